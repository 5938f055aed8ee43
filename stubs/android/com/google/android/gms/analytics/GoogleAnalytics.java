// Stand-in for the analytics SDK's entry point (an outside service; nothing is sent).
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        // Makes a new object on each call, while the SDK returns one shared instance.
        return new GoogleAnalytics(context.getApplicationContext());
    }

    // A tracker configured by the given XML resource.
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
