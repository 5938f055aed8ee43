// Stand-in for Facebook Audience Network's entry point. Nothing is fetched: every load fails
// through onError on the main looper, unless a test's own call to fillNext(n) lets the next n
// loads succeed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    private static boolean initialized;
    private static int fills;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    // Test hook
    public static void fillNext(int count) {
        fills = count;
    }

    // Answers a load on the main looper: the ad loads when a fill is left, else it fails.
    static void answer(final Ad ad, final AdListener listener, final Runnable onLoaded) {
        final boolean fill = fills > 0;
        if (fill) fills--;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) onLoaded.run();
                if (listener == null) return;
                if (fill) listener.onAdLoaded(ad);
                else listener.onError(ad, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
            }
        });
    }
}
