// Stand-in for the AdMob SDK's initializer (not served; an ad service is not rebuilt here).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static String appId;

    public static void initialize(Context context, String applicationId) {
        // Only records the ID, while the SDK's initialize also starts the ads service.
        appId = applicationId;
    }
}
