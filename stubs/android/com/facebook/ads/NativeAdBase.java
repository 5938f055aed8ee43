// Stand-in for Facebook Audience Network's native ad base.
package com.facebook.ads;

import android.content.Context;

public abstract class NativeAdBase implements Ad {
    final Context context;
    private NativeAdListener listener;
    private boolean loaded;

    NativeAdBase(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        AudienceNetworkAds.answer(this, listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Empty here; Audience Network's version detaches the ad from its registered views.
     */
    public void unregisterView() {}

    @Override
    public void destroy() {
        loaded = false;
    }
}
