// Stand-in for the AdMob SDK's interstitial ad. Nothing is fetched: a request fails with no fill
// on the main looper, unless a test has called deliverNext() first, in which case it loads.
// Showing it reports opened, and closed on a later turn of the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private static int fills;
    public static int shown;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {}

    // Test hook: the next request loads an ad.
    public static void deliverNext() {
        fills++;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No ad unit id is needed here, while AdMob's interstitial throws if loadAd comes before
     * setAdUnitId.
     */
    public void loadAd(AdRequest request) {
        final boolean fill = fills > 0;
        if (fill) fills--;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (listener == null) return;
                if (fill) listener.onAdLoaded();
                else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        shown++;
        if (listener != null) {
            listener.onAdOpened();
            // the user closes it later
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdClosed();
                }
            });
        }
    }
}
