/*
 * Loads a Facebook native ad (com.facebook.ads), renders it into a caller's container, and keeps
 * loaded ads under a caller key so they can be destroyed later. Callers take the shared instance
 * from getInstance and call a reloadAds overload; every overload funnels into the eight-argument
 * version. That version starts the request, and on success its listener picks or inflates an ad
 * view and hands it to fillData, which binds text, images, colours and click targets. destroy(key)
 * releases the ad stored under that key. A timeout check, shared across calls through isTimeOut,
 * fires the time-out listener when an ad is still not loaded after the delay.
 */
package dg.facebook;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zensaria.AdSizeAdvanced;
import zensaria.myinterface.IHandler;
import zensaria.util.L;
import zensaria.util.UtilLib;

public class FacebookAdvanced {
    private final String TAG = FacebookAdvanced.class.getSimpleName();
    /**
     * Shared instance created lazily by getInstance and dropped by clear.
     */
    private static FacebookAdvanced facebookAdvanced;
    /**
     * Maps each caller's keyManager to the last NativeAd loaded under it, so destroy can find it;
     * a second load under the same key replaces the entry.
     */
    private HashMap<String, NativeAd> nativeAdHashMap = new HashMap<>();
    /**
     * Set true the first time an ad misses the timeout check; this class never sets it back to
     * false, so afterwards no reloadAds call on this instance schedules another check.
     */
    private boolean isTimeOut = false;
    /**
     * Read only when the timeout check fires, so setting it after reloadAds still takes effect if
     * done before the delay ends.
     */
    private OnFacebookTimeOutListener onFacebookTimeOutListener;

    /**
     * A null field means clear was called or nothing was created yet; the new instance starts with
     * an empty map and isTimeOut false.
     */
    public static FacebookAdvanced getInstance() {
        if (facebookAdvanced == null) {
            facebookAdvanced = new FacebookAdvanced();
            L.e(FacebookAdvanced.class.getSimpleName(), "Create new FacebookAdvanced");
        }
        return facebookAdvanced;
    }

    /**
     * Instances built here directly have their own map and timeout flag, separate from the one
     * getInstance returns.
     */
    public FacebookAdvanced() {
    }

    /**
     * Drops only the reference; ads held in the old instance's map are not destroyed by this call.
     */
    public static void clear() {
        facebookAdvanced = null;
    }

    /**
     * Uses the caller's own ad view and no styling options.
     */
    public void reloadAds(Activity activity,
                          String keyAds,
                          LinearLayout layoutContainer,
                          RelativeLayout adViewFacebook,
                          AdSizeAdvanced adSizeAdvanced,
                          OnFacebookAdvancedListener onFacebookAdvancedListener,
                          String keyManager
    ) {
        reloadAds(activity, keyAds, layoutContainer, adViewFacebook, adSizeAdvanced, onFacebookAdvancedListener, null
                , keyManager);

    }

    /**
     * Passes no ad view, so one is inflated on load, and no styling options.
     */
    public void reloadAds(Activity activity,
                          String keyAds,
                          LinearLayout layoutContainer,
                          AdSizeAdvanced adSizeAdvanced,
                          OnFacebookAdvancedListener onFacebookAdvancedListener,
                          String keyManager
    ) {
        reloadAds(activity, keyAds, layoutContainer, null, adSizeAdvanced, onFacebookAdvancedListener, null, keyManager);
    }

    /**
     * activity, keyAds and layoutContainer are required; the view, options and both listeners may
     * be null. Each call builds a new NativeAd, so each reload is a separate request.
     */
    public void reloadAds(Activity activity,
                          String keyAds,
                          LinearLayout layoutContainer,
                          RelativeLayout adViewFacebook,
                          AdSizeAdvanced adSizeAdvanced,
                          OnFacebookAdvancedListener onFacebookAdvancedListener,
                          FacebookAdvancedOptions facebookAdvancedOptions,
                          String keyManager
    ) {

        final NativeAd nativeAd = new NativeAd(activity, keyAds);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The SDK's error message is the only detail forwarded to OnAdLoadFail.
                String mess = adError.getErrorMessage();
                L.e(TAG, "onError = " + mess);

                if (onFacebookAdvancedListener != null) {
                    onFacebookAdvancedListener.OnAdLoadFail(mess);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {

                L.e(TAG, "onAdLoaded");
                // A supplied view is used as is; otherwise one is inflated below.
                RelativeLayout adView = adViewFacebook;

                LayoutInflater inflater = LayoutInflater.from(activity);
                // Any size other than HEIGHT_300DP, including null, gets the 100dp layout.
                if (adSizeAdvanced == AdSizeAdvanced.HEIGHT_300DP) {
                    if (adView == null) {
                        // Inflated with attachToRoot false, since fillData itself clears
                        // layoutContainer and adds the view.
                        adView = (RelativeLayout) inflater.inflate(R.layout.facebook_advanced_layout_300dp, layoutContainer, false);
                    }

                    fillData(activity, nativeAd, adSizeAdvanced, adView, layoutContainer, facebookAdvancedOptions);
                } else {

                    if (adView == null) {
                        adView = (RelativeLayout) inflater.inflate(R.layout.facebook_advanced_layout_100dp,
                                layoutContainer, false);
                    }

                    fillData(activity, nativeAd, adSizeAdvanced, adView, layoutContainer, facebookAdvancedOptions);

                }

                // Called after fillData, so the container already shows the filled ad when the
                // listener runs.
                if (onFacebookAdvancedListener != null) {
                    onFacebookAdvancedListener.OnAdLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {


            }

            @Override
            public void onLoggingImpression(Ad ad) {


            }
        });
        nativeAd.loadAd();


        // A null or empty keyManager is not stored, so destroy cannot later reach that ad. The
        // entry is put right after the request starts, before it has loaded or failed.
        if (keyManager != null && keyManager.length() > 0) {

            this.nativeAdHashMap.put(keyManager, nativeAd);
            L.e(TAG, "Add keyManager = " + keyManager + " nativeAdHashMap.size = " + nativeAdHashMap.size());
        }

        if (!isTimeOut) {
            // Asks UtilLib to run doWork after a delay argument of 5000; each call schedules its
            // own check for its own nativeAd.
            UtilLib.getInstance().handlerDelay(new IHandler() {
                @Override
                public void doWork() {
                    // An ad that has loaded by then causes nothing; a failed load also counts as
                    // not loaded and triggers the time-out listener.
                    if (!nativeAd.isAdLoaded()) {
                        isTimeOut = true;
                        if (onFacebookTimeOutListener != null) {
                            onFacebookTimeOutListener.OnTimeOut();
                        }

                        L.e(TAG, "");
                        L.e(TAG, "Facebook time out");
                    }
                }
            }, 5000);
        }


    }

    private void fillData(Activity activity, NativeAd nativeAd, AdSizeAdvanced adSizeAdvanced, RelativeLayout adView,
                          LinearLayout layoutContainer, FacebookAdvancedOptions facebookAdvancedOptions) {
        // The ad view replaces what layoutContainer holds before its children are filled. It is
        // detached from any earlier parent first, because addView throws when a caller-supplied
        // view is used again.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        layoutContainer.removeAllViews();
        layoutContainer.addView(adView);

        // The layout in use, whether inflated or supplied by the caller, must contain each of
        // these ids, or the casts and setter calls below fail.
        RelativeLayout mainView = (RelativeLayout) adView.findViewById(R.id.mainView);
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = null;
        // Only the 300dp layout is looked up for a media view; every later use is guarded by the
        // same size check.
        if (adSizeAdvanced == AdSizeAdvanced.HEIGHT_300DP) {
            nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        }

        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        TextView nativeAdCallToAction = (TextView) adView.findViewById(R.id.native_ad_call_to_action);

// Set the Text.
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdBody.setText(nativeAd.getAdBody());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

// Download and display the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        if (adSizeAdvanced == AdSizeAdvanced.HEIGHT_300DP) {
            nativeAdMedia.setNativeAd(nativeAd);
        }


// Add adChoices icon
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
        // The container is emptied first so a reused ad view ends up with exactly one
        // AdChoicesView.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adChoicesView);


        // A zero colour from the options means the layout's own value is kept, so a colour whose
        // int value is 0 (fully transparent) cannot be applied here.
        if (facebookAdvancedOptions != null) {
            int backgroundView = facebookAdvancedOptions.getBackgroundView();
            if (backgroundView != 0) {
                mainView.setBackgroundColor(backgroundView);
            }

            int titleTextColor = facebookAdvancedOptions.getTitleTextColor();
            if (titleTextColor != 0) {
                nativeAdTitle.setTextColor(titleTextColor);
            }

            int socialTextColor = facebookAdvancedOptions.getSocialTextColor();
            if (socialTextColor != 0) {
                nativeAdSocialContext.setTextColor(socialTextColor);
            }


            Drawable selectorButton = facebookAdvancedOptions.getSelectorButton();
            if (selectorButton != null) {
                nativeAdCallToAction.setBackground(selectorButton);
            }

            int buttonCallActionTextColor = facebookAdvancedOptions.getButtonTextColor();
            if (buttonCallActionTextColor != 0) {
                nativeAdCallToAction.setTextColor(buttonCallActionTextColor);
            }


        }


// Register the title, CTA button, media and icon to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        if (adSizeAdvanced == AdSizeAdvanced.HEIGHT_300DP) {
            clickableViews.add(nativeAdMedia);
        }
        clickableViews.add(nativeAdIcon);
        // adView is registered for interaction, with title, call-to-action, icon and, for 300dp,
        // the media view as the clickable parts.
        nativeAd.registerViewForInteraction(adView, clickableViews);
    }


    /**
     * Unknown or already destroyed keys do nothing; the entry is removed before destroy so the map
     * never keeps a destroyed ad.
     */
    public void destroy(String keyManager) {

        NativeAd nativeAd = this.nativeAdHashMap.get(keyManager);
        if (nativeAd != null) {
            this.nativeAdHashMap.remove(keyManager);
            nativeAd.destroy();
            L.e(TAG, "");
            L.e(TAG, "destroy keyManager = " + keyManager + " \t nativeAdHashMap.size = " + nativeAdHashMap.size());
        }
    }

    public OnFacebookTimeOutListener getOnFacebookTimeOutListener() {
        return onFacebookTimeOutListener;
    }

    public void setOnFacebookTimeOutListener(OnFacebookTimeOutListener onFacebookTimeOutListener) {
        this.onFacebookTimeOutListener = onFacebookTimeOutListener;
    }
}
