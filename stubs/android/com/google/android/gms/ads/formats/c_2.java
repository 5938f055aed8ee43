// Stand-in for the AdMob SDK's native ad options and their builder.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.l;

public class c_2 {
    public final l videoOptions;

    c_2(l videoOptions) {
        this.videoOptions = videoOptions;
    }

    public static class a_2 {
        private l videoOptions;

        public a_2 a(l videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public c_2 a() {
            return new c_2(videoOptions);
        }
    }
}
