// Stand-in for Facebook Audience Network's interstitial. Loads answer as AudienceNetworkAds
// says; show() reports displayed, then dismissed, on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    public static int shown;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean invalidated;

    /**
     * The context and placement id are ignored here, whereas Audience Network requests ads for the
     * given placement.
     */
    public InterstitialAd(Context context, String placementId) {}

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        // The listener is read when the answer arrives, so it may be set after loadAd().
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AudienceNetworkAds.answer(InterstitialAd.this, listener, new Runnable() {
                    @Override
                    public void run() {
                        loaded = true;
                    }
                });
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        shown++;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        loaded = false;
        invalidated = true;
    }
}
