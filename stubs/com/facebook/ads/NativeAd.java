// Stand-in for Facebook Audience Network's NativeAd: loads on the main thread with plain texts and no icon.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    private final AdLoad load = new AdLoad(this);

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        load.listener = adListener;
    }

    public void loadAd() {
        load.load();
    }

    public boolean isAdLoaded() {
        return load.loaded;
    }

    /**
     * The title is fixed here, whereas Audience Network returns the loaded ad's own title.
     */
    public String getAdTitle() {
        return "Test ad";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getAdBody() {
        return "";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public Image getAdIcon() {
        return null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public void destroy() {
        load.destroy();
    }

    public static class Image {
    }
}
