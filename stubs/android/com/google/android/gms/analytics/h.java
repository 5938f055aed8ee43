// Stand-in for the analytics SDK's tracker: keeps the resource it was configured by.
package com.google.android.gms.analytics;

public class h {
    public final int configResId;

    h(int configResId) {
        this.configResId = configResId;
    }
}
