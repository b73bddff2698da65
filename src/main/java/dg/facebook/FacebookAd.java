/*
 * Manages Facebook Audience Network ads through a lazily created shared instance: one reusable
 * interstitial, one banner held in adView, and any number of keyed banners kept in a map.
 * initInterstitialAd builds and loads the interstitial, which reloads itself after each dismissal.
 * The show methods display it only once it reports loaded, either directly, after a delay, at
 * random, or before finishing an activity. Interstitial and adView events go to the two public
 * listener fields, while loadBanner reports to a per-call OnAdsListener and registers its view
 * under keyManager so destroy(keyManager) can release it later. onDestroy releases adView and the
 * interstitial.
 */
package dg.facebook;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.HashMap;

import zensaria.AdSizeBanner;
import zensaria.myinterface.IHandler;
import zensaria.myinterface.OnAdsListener;
import zensaria.util.L;
import zensaria.util.UtilLib;

public class FacebookAd {

    public interface MyInterstitialAdListener{
        void onAdLoaded();
        void onAdClicked();
        void onInterstitialDisplayed();
        void onInterstitialDismissed();
        void onError();
    }
    public interface MyAdViewAdListener{
        void onAdLoaded();
        void onAdClicked();
        void onError();
    }
    /**
     * Read by every adView created through initAdView at the moment each event fires, so setting
     * it also affects a banner that is already loading.
     */
    public MyAdViewAdListener mMyAdViewAdListener;
    /**
     * Read by every interstitial event. showInterstitialAd_And_Finish_Activity overwrites it,
     * replacing any listener set earlier.
     */
    public MyInterstitialAdListener mMyInterstitialAdListener;
    private final String TAG = "AdManager";

    public static final String KEY_FACEBOOK_BANNER_TEST = "YOUR_PLACEMENT_ID";
    public static final String KEY_FACEBOOK_ADVANCED_TEST = "YOUR_PLACEMENT_ID";
    public static final String KEY_FACEBOOK_FULL_TEST = "YOUR_PLACEMENT_ID";

    /**
     * Created on the first getInstance() call and reused afterwards. The public constructor still
     * allows separate instances with their own fields.
     */
    public static FacebookAd facebookAds;
    public static FacebookAd getInstance(){
        if(facebookAds == null){
            facebookAds = new FacebookAd();
        }
        return facebookAds;
    }
    public FacebookAd(){
    }
    /**
     * A loaded interstitial is kept so its ready ad is not thrown away. A new one is built and
     * loaded only when none exists or the current one has not finished loading, which includes one
     * whose load is still pending or has failed.
     */
    public void initInterstitialAd(final Activity mActivity, String keyFacebook){
        if(interstitialAd == null || !interstitialAd.isAdLoaded()){
            interstitialAd = new InterstitialAd(mActivity, keyFacebook);
            // Set listeners for the Interstitial Ad
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    if(mMyInterstitialAdListener != null){
                        mMyInterstitialAdListener.onInterstitialDisplayed();
                    }
                    L.e("FacebookAd", "initInterstitialAd onInterstitialDisplayed");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    if(mMyInterstitialAdListener != null){
                        mMyInterstitialAdListener.onInterstitialDismissed();
                    }
                    L.e("FacebookAd", "initInterstitialAd onInterstitialDismissed");
                    // Reloading the same object right after dismissal prepares the next ad, so
                    // later show calls can succeed without calling initInterstitialAd again.
                    interstitialAd.loadAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    if(mMyInterstitialAdListener != null){
                        mMyInterstitialAdListener.onError();
                    }
                    L.e("FacebookAd", "initInterstitialAd onError = " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if(mMyInterstitialAdListener != null){
                        mMyInterstitialAdListener.onAdLoaded();
                    }
                    L.e("FacebookAd", "initInterstitialAd onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    if(mMyInterstitialAdListener != null){
                        mMyInterstitialAdListener.onAdClicked();
                    }
                    L.e("FacebookAd", "initInterstitialAd onAdClicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            // Load a new interstitial ad
            interstitialAd.loadAd();
        }
    }
    /**
     * The loaded check runs inside the work given to UtilLib's handlerDoWork. If no interstitial
     * has loaded by the time that work runs, the request is dropped, not queued.
     */
    public void showInterstitialAd(){
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                if(interstitialAd != null && interstitialAd.isAdLoaded()){
                    interstitialAd.show();// Show the ad overlay
                }
            }
        });
    }
    public void showInterstitialAdRandom(int indexBound){
        // Shows only when getRandomIndex(0, indexBound) returns 0; any other result skips the ad
        // for this call.
        if(UtilLib.getInstance().getRandomIndex(0, indexBound) == 0){
            showInterstitialAd();
        }
    }
    /**
     * Defers the whole showInterstitialAd call, including its loaded check, by delay as
     * interpreted by UtilLib.handlerDelay.
     */
    public void showInterstitialAdDelay(int delay){
        UtilLib.getInstance().handlerDelay(new IHandler() {
            @Override
            public void doWork() {
                showInterstitialAd();
            }
        }, delay);
    }
    public void showInterstitialAd_And_Finish_Activity(final Activity mActivity){
        // Without a ready ad the activity closes at once. Otherwise closing waits for the ad to be
        // dismissed or to report an error.
        if(interstitialAd == null || !interstitialAd.isAdLoaded()){
            mActivity.finish();
        }else{
            mMyInterstitialAdListener = new MyInterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed() {

                }

                @Override
                public void onInterstitialDismissed() {
                    mActivity.finish();
                }

                @Override
                public void onError() {
                    mActivity.finish();
                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClicked() {

                }
            };
            showInterstitialAd();
        }
    }
    /**
     * Each call replaces adView with a new 50dp banner. The caller must add it to a layout and
     * call loadAd, as both addAdView_For_LayoutView overloads do.
     */
    private void initAdView(Activity mActivity, String keyFacebook){
        adView = new AdView(mActivity, keyFacebook, AdSize.BANNER_HEIGHT_50);
        // Set a listener to get notified on changes or when the user interact with the ad.
        adView.setAdListener(new AdListener() {
            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if(mMyAdViewAdListener != null){
                    mMyAdViewAdListener.onError();
                }
                L.e("FacebookAd", "initAdView onError");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if(mMyAdViewAdListener != null){
                    mMyAdViewAdListener.onAdLoaded();
                }
                L.e("FacebookAd", "initAdView onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                if(mMyAdViewAdListener != null){
                    mMyAdViewAdListener.onAdClicked();
                }
                L.e("FacebookAd", "initAdView onAdClicked");
            }
        });
    }
    public void addAdView_For_LayoutView(Activity mActivity, int idLayout, String keyFacebook){
        initAdView(mActivity, keyFacebook);

        // idLayout must name a LinearLayout in the activity's view tree. Another view type fails
        // the cast, and a missing id makes findViewById return null, so addView throws
        // NullPointerException.
        LinearLayout layout = (LinearLayout)mActivity.findViewById(idLayout);
        layout.addView(adView);
        // Initiate a request to load an ad.
        adView.loadAd();
    }
    public void addAdView_For_LayoutView(Activity mActivity, int idLayout, View mView, String keyFacebook){
        initAdView(mActivity, keyFacebook);

        // Same as the overload above, but searches inside mView instead of the activity.
        LinearLayout layout = (LinearLayout)mView.findViewById(idLayout);
        layout.addView(adView);
        // Initiate a request to load an ad.
        adView.loadAd();
    }
    /**
     * Releases only adView; the interstitial and keyed banners stay alive.
     */
    public void onDestroyAdView(){
        if(adView != null){
            adView.destroy();
        }
    }
    /**
     * Keyed banners from loadBanner are not held in adView and must be released with
     * destroy(keyManager).
     */
    public void onDestroy(){
        if(adView != null){
            adView.destroy();
        }
        if(interstitialAd != null){
            interstitialAd.destroy();
        }
    }
    /**
     * Null until initInterstitialAd first runs.
     */
    public InterstitialAd interstitialAd;
    public AdView adView;
    private void loadBanner(Activity mActivity, String keyBanner, LinearLayout layoutContainer, String keyManager){
        loadBanner(mActivity, keyBanner, layoutContainer, null, null, keyManager);
    }
    private void loadBanner(Activity mActivity, String keyBanner, LinearLayout layoutContainer, AdSizeBanner adSizeBanner, String keyManager){
        loadBanner(mActivity, keyBanner, layoutContainer, adSizeBanner, null, keyManager);
    }
    public void loadBanner(Activity mActivity, String keyBanner, LinearLayout layoutContainer, AdSizeBanner adSizeBanner, OnAdsListener onAdsListener, final String keyManager){
        L.e(TAG, "Facebook : Start load banner");
        AdSize adSize;
        // Size mapping: null or HEIGHT_50DP gives BANNER_HEIGHT_50, HEIGHT_100DP gives
        // BANNER_HEIGHT_90, and any other value gives RECTANGLE_HEIGHT_250.
        if(adSizeBanner == null || adSizeBanner == AdSizeBanner.HEIGHT_50DP){
            adSize = AdSize.BANNER_HEIGHT_50;
        }else if(adSizeBanner == AdSizeBanner.HEIGHT_100DP){
            adSize = AdSize.BANNER_HEIGHT_90;
        }else{
            adSize = AdSize.RECTANGLE_HEIGHT_250;
        }

        // A new local view for each call, separate from the adView field, so keyed banners never
        // disturb the one built by initAdView.
        final AdView view = new AdView(mActivity, keyBanner, adSize);

        view.setAdListener(new AdListener() {
            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                L.e(TAG, "Facebook : Load banner error "
                        + "keyManager = "+keyManager
                        + "\t AdError = "+adError.getErrorMessage());
                if(onAdsListener != null){
                    onAdsListener.OnLoadFail();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                L.e(TAG, "Facebook : Load banner done "
                        + "keyManager = "+keyManager);

                // Detaching from any previous parent first avoids an IllegalStateException from
                // addView. Clearing the container then makes it show only this banner.
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                if(viewGroup != null){
                    viewGroup.removeView(view);
                    L.e(TAG, "Facebook : Remove adView");
                }

                layoutContainer.removeAllViews();
                layoutContainer.addView(view);

                if(onAdsListener != null){
                    onAdsListener.OnLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        view.loadAd();

        // Registered right after the load starts, before any callback. A null or empty key leaves
        // the view untracked. A repeated key replaces the earlier entry, so destroy then reaches
        // only the latest view.
        if(keyManager != null && keyManager.length() > 0){
            adViewHashMap.put(keyManager, view);
        }
    }
    private HashMap<String, AdView> adViewHashMap = new HashMap<>();
    /**
     * Unknown keys are ignored. Because the entry is removed after destroy, a second call with the
     * same key does nothing.
     */
    public void destroy(String keyManager){
        AdView mAdView = adViewHashMap.get(keyManager);
        if(mAdView != null){
            mAdView.destroy();
            L.e(TAG, "Facebook : Destroy adView");
            adViewHashMap.remove(keyManager);
        }
    }

    public MyAdViewAdListener getMyAdViewAdListener() {
        return mMyAdViewAdListener;
    }

    public void setMyAdViewAdListener(MyAdViewAdListener mMyAdViewAdListener) {
        this.mMyAdViewAdListener = mMyAdViewAdListener;
    }

    public MyInterstitialAdListener getMyInterstitialAdListener() {
        return mMyInterstitialAdListener;
    }

    public void setMyInterstitialAdListener(MyInterstitialAdListener mMyInterstitialAdListener) {
        this.mMyInterstitialAdListener = mMyInterstitialAdListener;
    }
}
