// Stand-in for Facebook Audience Network's NativeAd: loads on the main thread with plain texts and no icon.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener adListener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        final String error = AdError.testErrorMessage;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = error == null;
                if (adListener == null)
                    return;
                if (loaded)
                    adListener.onAdLoaded(NativeAd.this);
                else
                    adListener.onError(NativeAd.this, new AdError(error));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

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

    /**
     * No icon is served here.
     */
    public Image getAdIcon() {
        return null;
    }

    /**
     * Only an image the ad serves is shown; without one the view is left empty.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(null);
    }

    /**
     * A click on any of the given views reaches the listener as an ad click.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adListener != null)
                        adListener.onAdClicked(NativeAd.this);
                }
            });
        }
    }

    @Override
    public void destroy() {
        adListener = null;
        loaded = false;
    }

    public static class Image {
    }
}
