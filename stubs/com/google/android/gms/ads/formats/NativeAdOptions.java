// Stand-in for Google Mobile Ads' NativeAdOptions.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    public static final int ORIENTATION_PORTRAIT = 2;

    private NativeAdOptions() {
    }

    public static final class Builder {
        /**
         * Settings are ignored here; the real builder keeps them.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public Builder setImageOrientation(int orientation) {
            return this;
        }

        public Builder setRequestMultipleImages(boolean multiple) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
