// Stand-in for the analytics SDK's tracker: keeps the resource it was configured by.
package com.google.android.gms.analytics;

public class Tracker {
    public final int configResId;

    Tracker(int configResId) {
        this.configResId = configResId;
    }
}
