// Stand-in for the AdMob SDK's interstitial ad. Nothing is fetched: a request fails with no fill
// on the main looper, unless a test has called deliverNext() first, in which case it loads.
// Showing it reports opened, and closed on a later turn of the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h {
    private static int fills;
    public static int shown;
    private String adUnitId;
    private a_2 listener;
    private boolean loaded;

    public h(Context context) {}

    // Test hook: the next request loads an ad.
    public static void deliverNext() {
        fills++;
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(c_2 request) {
        final boolean fill = fills > 0;
        if (fill) fills--;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (listener == null) return;
                if (fill) listener.e();
                else listener.a(a_2.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        if (!loaded) return;
        loaded = false;
        shown++;
        if (listener != null) {
            listener.b();
            // the user closes it later
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.c();
                }
            });
        }
    }
}
