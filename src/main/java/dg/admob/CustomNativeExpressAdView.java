/*
 * Loads a Google Mobile Ads native express ad of a caller-chosen AdSize and, when a container is
 * supplied, shows it as that container's only child. Each loadAds call creates a new
 * NativeExpressAdView and resets isLoaded. It also registers a listener that sets isLoaded on
 * success, forwards every event to the optional MyNativeAdListener and starts a fresh load
 * whenever the ad is closed. The static helper builds and loads an instance in one call for
 * callers that only need the ad placed in a layout.
 */
package dg.admob;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import zensaria.util.L;

public class CustomNativeExpressAdView {
    private NativeExpressAdView nativeExpressAdView;
    private Activity activity;
    private String keyNativeExpress;
    private AdSize adSize;
    /**
     * True only between an onAdLoaded and the next loadAds call, and it refers to the current
     * nativeExpressAdView, not to any earlier one.
     */
    private boolean isLoaded = false;
    public CustomNativeExpressAdView(Activity activity, String keyNativeExpress, AdSize adSize){
        this.activity = activity;
        this.keyNativeExpress = keyNativeExpress;
        this.adSize = adSize;
    }
    public CustomNativeExpressAdView(Activity activity, String keyNativeExpress, AdSize adSize, LinearLayout layoutAds){
        this.activity = activity;
        this.keyNativeExpress = keyNativeExpress;
        this.adSize = adSize;
        this.layoutAds = layoutAds;
    }
    public interface MyNativeAdListener{
        void onAdLoaded();
        void onAdFailedToLoad();
        void onAdOpened();
        void onAdLeftApplication();
        void onAdClosed();
    }
    private MyNativeAdListener myNativeAdListener;
    private LinearLayout layoutAds;
    /**
     * When AdMobAd.getInstance().isShow() is false, nothing changes, including isLoaded and the
     * existing view.
     */
    public void loadAds(){
        if(AdMobAd.getInstance().isShow()){
            isLoaded = false;
            nativeExpressAdView = new NativeExpressAdView(activity);
            nativeExpressAdView.setAdUnitId(keyNativeExpress);
            nativeExpressAdView.setAdSize(adSize);
            nativeExpressAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Reloading here replaces nativeExpressAdView and resets isLoaded before the
                    // caller's onAdClosed runs, so that callback already sees the new,
                    // not-yet-loaded view. If isShow() is now false, the old view and state stay.
                    loadAds();
                    if(myNativeAdListener != null){
                        myNativeAdListener.onAdClosed();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if(activity != null){
                        L.e("CustomNativeExpressAdView onAdFailedToLoad keyNativeExpress = " + keyNativeExpress + " CLASS: " + activity.getLocalClassName());
                    }
                    if(myNativeAdListener != null){
                        myNativeAdListener.onAdFailedToLoad();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    if(myNativeAdListener != null){
                        myNativeAdListener.onAdLeftApplication();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if(myNativeAdListener != null){
                        myNativeAdListener.onAdOpened();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    isLoaded = true;
                    if(layoutAds != null){
                        // Clearing the container first leaves it holding only this ad and discards
                        // any other children. Each reload's new view replaces the previous one
                        // here.
                        layoutAds.removeAllViews();
                        layoutAds.addView(nativeExpressAdView);
                    }
                    if(myNativeAdListener != null){
                        myNativeAdListener.onAdLoaded();
                    }
                }
            });

            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            // Start loading the ad.
            nativeExpressAdView.loadAd(adRequest);
        }
    }

    public NativeExpressAdView getNativeExpressAdView() {
        return nativeExpressAdView;
    }

    public void setNativeExpressAdView(NativeExpressAdView nativeExpressAdView) {
        this.nativeExpressAdView = nativeExpressAdView;
    }

    public MyNativeAdListener getMyNativeAdListener() {
        return myNativeAdListener;
    }

    public void setMyNativeAdListener(MyNativeAdListener myNativeAdListener) {
        this.myNativeAdListener = myNativeAdListener;
    }
    /**
     * The instance is not returned, so no MyNativeAdListener can be attached and isLoaded cannot
     * be read. The caller reaches the ad afterwards only through layoutAds.
     */
    public static void addNativeExpressAdViewForLayoutAds(Activity activity, String keyNativeExpress, AdSize adSize, LinearLayout layoutAds){
        CustomNativeExpressAdView customNativeExpressAdView = new CustomNativeExpressAdView(activity, keyNativeExpress, adSize, layoutAds);
        customNativeExpressAdView.loadAds();
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }
}
