// Stand-in for Facebook Audience Network's native banner template: a plain labelled view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class NativeBannerAdView {
    public enum Type { HEIGHT_50, HEIGHT_100, HEIGHT_120 }

    /**
     * The ad and Type are ignored, unlike Audience Network.
     */
    public static View render(Context context, NativeBannerAd ad, Type type) {
        TextView view = new TextView(context);
        view.setText("Sponsored");
        return view;
    }
}
