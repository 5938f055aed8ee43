// Stand-in for Facebook Audience Network's native ad template: a plain labelled view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class NativeAdView {
    public static View render(Context context, NativeAd ad) {
        TextView view = new TextView(context);
        view.setText("Sponsored");
        return view;
    }
}
