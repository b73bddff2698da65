/*
 * Wraps a Google Mobile Ads banner: the constructors store the activity, ad unit id, size choice
 * and an optional container, and loadAds builds a fresh AdView from those values and starts a
 * request. When the ad loads it is placed in the container, if one was given. Each AdListener
 * callback is forwarded to the optional MyAdViewAdListener. Setters for the id and size take
 * effect only on the next loadAds call, and setVisibility acts on whichever AdView the last load
 * created.
 */
package dg.admob;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import zensaria.util.L;

public class CustomAdView {
    /**
     * Optional callback target. Every SDK event checks it for null and reads it when the event
     * fires, so it may be set before or after loadAds.
     */
    private MyAdViewAdListener mMyAdViewAdListener;
    /**
     * A reduced event set passed on from the SDK listener; the failure callback drops the SDK
     * error code.
     */
    public interface MyAdViewAdListener{
        void onAdLoaded();
        void onAdFailedToLoad();
        void onAdOpened();
        void onAdLeftApplication();
        void onAdClosed();
    }
    private AdView adView;
    private boolean isSmartBanner;
    private String keyAdView;
    private Activity activity;
    /**
     * Stays null with the three-argument constructor, in which case the caller must place
     * getAdView() itself.
     */
    private LinearLayout layoutAds;
    public CustomAdView(Activity activity, String keyAdView, boolean isSmartBanner){
        this.activity = activity;
        this.keyAdView = keyAdView;
        this.isSmartBanner = isSmartBanner;
    }
    public CustomAdView(Activity activity, String keyAdView, boolean isSmartBanner, LinearLayout layoutAds){
        this.activity = activity;
        this.keyAdView = keyAdView;
        this.isSmartBanner = isSmartBanner;
        this.layoutAds = layoutAds;
    }
    /**
     * Nothing changes unless AdMobAd.getInstance().isShow() is true. Otherwise each call replaces
     * adView with a new instance, so a view obtained from an earlier getAdView() no longer
     * receives setVisibility changes.
     */
    public void loadAds(){
        if(AdMobAd.getInstance().isShow()){
            // Create an ad.
            adView = new AdView(activity);
            if(!isSmartBanner){
                adView.setAdSize(AdSize.BANNER);
            }else{
                adView.setAdSize(AdSize.SMART_BANNER);
            }
            adView.setAdUnitId(keyAdView);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Removing first keeps a repeated onAdLoaded for the same view from adding it
                    // twice. addView throws IllegalStateException for a child that already has a
                    // parent.
                    if(layoutAds != null){
                        layoutAds.removeView(adView);
                        layoutAds.addView(adView);
                    }
                    if(mMyAdViewAdListener != null){
                        mMyAdViewAdListener.onAdLoaded();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if(activity != null){
                        L.e("CustomAdView onAdFailedToLoad keyAdView = " + keyAdView + " CLASS: " + activity.getLocalClassName());
                    }
                    if(mMyAdViewAdListener != null){
                        mMyAdViewAdListener.onAdFailedToLoad();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if(mMyAdViewAdListener != null){
                        mMyAdViewAdListener.onAdOpened();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    if(mMyAdViewAdListener != null){
                        mMyAdViewAdListener.onAdLeftApplication();
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if(mMyAdViewAdListener != null){
                        mMyAdViewAdListener.onAdClosed();
                    }
                }
            });

            // Start loading the ad.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }
    /**
     * While adView is still null the call is ignored. False maps to GONE, so the banner's space in
     * the layout collapses instead of staying reserved.
     */
    public void setVisibility(boolean isVisibility){
        if(adView != null){
            adView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
    }

    public String getKeyAdView() {
        return keyAdView;
    }

    public void setKeyAdView(String keyAdView) {
        this.keyAdView = keyAdView;
    }

    public boolean isSmartBanner() {
        return isSmartBanner;
    }

    public void setSmartBanner(boolean smartBanner) {
        isSmartBanner = smartBanner;
    }

    public AdView getAdView() {
        return adView;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    public MyAdViewAdListener getMyAdViewAdListener() {
        return mMyAdViewAdListener;
    }

    public void setMyAdViewAdListener(MyAdViewAdListener mMyAdViewAdListener) {
        this.mMyAdViewAdListener = mMyAdViewAdListener;
    }
}
