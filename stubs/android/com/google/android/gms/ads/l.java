// Stand-in for the AdMob SDK's video options and their builder (a(boolean) = start muted).
package com.google.android.gms.ads;

public class l {
    public final boolean startMuted;

    l(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class a_2 {
        private boolean muted = true;

        public a_2 a(boolean startMuted) {
            muted = startMuted;
            return this;
        }

        public l a() {
            return new l(muted);
        }
    }
}
