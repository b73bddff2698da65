// Stand-in for Google Mobile Ads' NativeAd: the common base of native ads and their images.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    /**
     * The one image a served ad carries; no picture is downloaded here, so it has no drawable.
     */
    static final Image IMAGE = new Image();

    public CharSequence getHeadline() {
        return "Test ad";
    }

    public List<Image> getImages() {
        return Collections.singletonList(IMAGE);
    }

    public static class Image {
        public Drawable getDrawable() {
            return null;
        }
    }
}
