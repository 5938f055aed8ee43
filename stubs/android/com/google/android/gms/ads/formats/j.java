// Stand-in for the AdMob SDK's unified native ad: only what a test builds and hands to the loader
// stand-in. a() headline, c() body, e() call to action, d() icon, i() price, h() store,
// g() star rating, f() advertiser.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public class j {
    private final String headline, body, callToAction, price, store, advertiser;
    private final b_2 icon;
    private final Double starRating;

    public j(String headline, String body, String callToAction, Drawable icon, String price,
             String store, Double starRating, String advertiser) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon == null ? null : new b_2(icon);
        this.price = price;
        this.store = store;
        this.starRating = starRating;
        this.advertiser = advertiser;
    }

    public String a() { return headline; }
    public String c() { return body; }
    public String e() { return callToAction; }
    public b_2 d() { return icon; }
    public String i() { return price; }
    public String h() { return store; }
    public Double g() { return starRating; }
    public String f() { return advertiser; }

    // An image asset
    public static class b_2 {
        private final Drawable drawable;

        b_2(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable a() {
            return drawable;
        }
    }

    // Called when a native ad has loaded
    public interface a_2 {
        void a(j unifiedNativeAd);
    }
}
