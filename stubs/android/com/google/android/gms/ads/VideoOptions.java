// Stand-in for the AdMob SDK's video options and their builder.
package com.google.android.gms.ads;

public class VideoOptions {
    public final boolean startMuted;

    VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class Builder {
        private boolean muted = true;

        public Builder setStartMuted(boolean startMuted) {
            muted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(muted);
        }
    }
}
