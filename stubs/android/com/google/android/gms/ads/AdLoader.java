// Stand-in for the AdMob SDK's native ad loader and its builder. Nothing is fetched: a request
// fails with no fill on the main looper, unless a test handed an ad to deliverNext(ad).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayDeque;

public class AdLoader {
    private static final ArrayDeque<UnifiedNativeAd> ads = new ArrayDeque<>();
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
    private final AdListener listener;

    AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener, AdListener listener) {
        this.loadedListener = loadedListener;
        this.listener = listener;
    }

    // Test hook: the next request delivers this ad.
    public static void deliverNext(UnifiedNativeAd ad) {
        ads.add(ad);
    }

    public void loadAd(AdRequest request) {
        final UnifiedNativeAd ad = ads.poll();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad != null) {
                    if (loadedListener != null) loadedListener.onUnifiedNativeAdLoaded(ad);
                } else if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
        private AdListener listener;

        /**
         * The context and ad unit id are ignored here, whereas AdMob requests ads for that unit.
         */
        public Builder(Context context, String adUnitId) {}

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener) {
            this.loadedListener = loadedListener;
            return this;
        }

        /**
         * The options are dropped here; AdMob applies them to the ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(loadedListener, listener);
        }
    }
}
