// Stand-in for the AdMob SDK's native ad loader and its builder. Nothing is fetched: a request
// fails with no fill on the main looper, unless a test handed an ad to deliverNext(ad).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.j;

import java.util.ArrayDeque;

public class b_2 {
    private static final ArrayDeque<j> ads = new ArrayDeque<>();
    private final j.a_2 loadedListener;
    private final com.google.android.gms.ads.a_2 listener;

    b_2(j.a_2 loadedListener, com.google.android.gms.ads.a_2 listener) {
        this.loadedListener = loadedListener;
        this.listener = listener;
    }

    // Test hook: the next request delivers this ad.
    public static void deliverNext(j ad) {
        ads.add(ad);
    }

    public void a(c_2 request) {
        final j ad = ads.poll();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad != null) {
                    if (loadedListener != null) loadedListener.a(ad);
                } else if (listener != null) {
                    listener.a(com.google.android.gms.ads.a_2.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class a_2 {
        private j.a_2 loadedListener;
        private com.google.android.gms.ads.a_2 listener;

        public a_2(Context context, String adUnitId) {}

        public a_2 a(j.a_2 loadedListener) {
            this.loadedListener = loadedListener;
            return this;
        }

        public a_2 a(com.google.android.gms.ads.formats.c_2 options) {
            return this;
        }

        public a_2 a(com.google.android.gms.ads.a_2 listener) {
            this.listener = listener;
            return this;
        }

        public b_2 a() {
            return new b_2(loadedListener, listener);
        }
    }
}
