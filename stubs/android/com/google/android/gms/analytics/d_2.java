// Stand-in for the analytics SDK's entry point (an outside service; nothing is sent).
package com.google.android.gms.analytics;

import android.content.Context;

public class d_2 {
    private final Context context;

    private d_2(Context context) {
        this.context = context;
    }

    public static d_2 a(Context context) {
        return new d_2(context.getApplicationContext());
    }

    // A tracker configured by the given XML resource.
    public h a(int configResId) {
        return new h(configResId);
    }
}
