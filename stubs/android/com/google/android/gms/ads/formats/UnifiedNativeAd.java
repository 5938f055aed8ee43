// Stand-in for the AdMob SDK's unified native ad: only what a test builds and hands to the loader
// stand-in.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public class UnifiedNativeAd {
    private final String headline, body, callToAction, price, store, advertiser;
    private final Image icon;
    private final Double starRating;

    /**
     * A public constructor lets a test build an ad; in the SDK this class is abstract and ads come
     * from the ad loader.
     */
    public UnifiedNativeAd(String headline, String body, String callToAction, Drawable icon, String price,
                           String store, Double starRating, String advertiser) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon == null ? null : new Image(icon);
        this.price = price;
        this.store = store;
        this.starRating = starRating;
        this.advertiser = advertiser;
    }

    public String getHeadline() { return headline; }
    public String getBody() { return body; }
    public String getCallToAction() { return callToAction; }
    public Image getIcon() { return icon; }
    public String getPrice() { return price; }
    public String getStore() { return store; }
    public Double getStarRating() { return starRating; }
    public String getAdvertiser() { return advertiser; }

    // An image asset
    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    // Called when a native ad has loaded
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
