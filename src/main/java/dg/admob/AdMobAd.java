/*
 * Wraps the Google Mobile Ads SDK in one shared instance that builds, loads and shows a banner, a
 * medium-rectangle view, native express views, tracked banners and a self-reloading interstitial.
 * Most load and show methods check the isShow flag first, so turning it off stops new requests and
 * shows. SDK callbacks are forwarded to listener fields on the instance. Callers set those fields
 * before the matching init or show call, and since the fields are shared, the last listener set
 * receives the events. Banners from loadBanner are kept in a map by keyManager so destroy can
 * release them, while the banner built for addAdView_For_LayoutView lives in the adView field and
 * is released by onDestroyAdView.
 */
package dg.admob;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.HashMap;

import zensaria.AdSizeBanner;
import zensaria.myinterface.IHandler;
import zensaria.myinterface.OnAdsListener;
import zensaria.util.L;
import zensaria.util.UtilLib;

public class AdMobAd {
    public static final String KEY_ADMOB_BANNER_TEST = "ca-app-pub-3940256099942544/6300978111";
    public static final String KEY_ADMOB_FULL_SCREEN_TEST = "ca-app-pub-3940256099942544/1033173712";
    public static final String KEY_ADMOB_VIDEO_SCREEN_TEST = "ca-app-pub-3940256099942544/5224354917";
    public static final String KEY_ADMOB_ADVANCED_TEST = "ca-app-pub-3940256099942544/2247696110";
    public static final String KEY_ADMOB_APP_ID_TEST = "ca-app-pub-3940256099942544~3347511713";
    /**
     * Read each time an interstitial callback fires, so replacing it also redirects the events of
     * an ad that is already loading or showing.
     */
    public MyInterstitialAdListener interstitialAdListener;
    /**
     * Shared by every native express view built here, from both initNativeExpressAdView and
     * getNativeExpressAdView, and read when each callback fires.
     */
    public MyNativeAdListener myNativeAdListener;
    /**
     * adViewAdListener is copied by iniAdview when it builds a banner, while
     * mMyAdViewAdListener300x250 is read at callback time.
     */
    public MyAdViewAdListener adViewAdListener, mMyAdViewAdListener300x250;
    public AdView adView;
    public AdView adView300x250;
    /**
     * Defaults to true, so ads are requested until setIsShow(false) is called.
     */
    public boolean isShow = true;
    public InterstitialAd interstitialAd;
    public NativeExpressAdView nativeExpressAdView;
    /**
     * Last SDK event seen for adView300x250. It starts null, which forces the first build.
     * iniAdView300x250 reuses the current view only while this is onAdLoaded.
     */
    private OnAdview300x250 onAdview300x250;

    /**
     * One value per forwarded callback, recorded so a loaded view can be told apart from a failed,
     * closed or opened one.
     */
    private enum OnAdview300x250 {
        onAdClosed,
        onAdFailedToLoad,
        onAdLeftApplication,
        onAdLoaded,
        onAdOpened
    }

    /**
     * Key = keyManager, value = AdView;
     */
    private HashMap<String, AdView> adViewHashMap;

    public AdMobAd() {
        adViewHashMap = new HashMap<>();
    }

    public static AdMobAd adMobAd;

    /**
     * Lazily creates the shared instance on the first call. The constructor is also public, so an
     * instance built directly keeps its own listeners, views and map.
     */
    public static AdMobAd getInstance() {
        if (adMobAd == null)
            adMobAd = new AdMobAd();
        return adMobAd;
    }

    /**
     * Replaces the nativeExpressAdView field with a new view and starts its request, and the
     * caller reads the field afterwards to place the view. An earlier view is dropped from the
     * field but not destroyed.
     */
    public void initNativeExpressAdView(final Activity activity, String keyNativeExpress, AdSize adSize) {
        if (isShow) {
            nativeExpressAdView = new NativeExpressAdView(activity);
            nativeExpressAdView.setAdUnitId(keyNativeExpress);
            nativeExpressAdView.setAdSize(adSize);
            nativeExpressAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (myNativeAdListener != null)
                        myNativeAdListener.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    super.onAdFailedToLoad(error);
                    L.e("AdMobAd", "nativeExpressAdView onAdFailedToLoad");
                    if (myNativeAdListener != null)
                        myNativeAdListener.onAdFailedToLoad();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    L.e("AdMobAd", "nativeExpressAdView onAdLeftApplication");
                    if (myNativeAdListener != null)
                        myNativeAdListener.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    L.e("AdMobAd", "nativeExpressAdView onAdOpened");
                    if (myNativeAdListener != null)
                        myNativeAdListener.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    L.e("AdMobAd", "nativeExpressAdView onAdLoaded");
                    if (myNativeAdListener != null)
                        myNativeAdListener.onAdLoaded();
                }
            });
            // The listener is attached before loadAd, so every result of this request reaches it.
            final AdRequest adRequest = new AdRequest.Builder().build();
            nativeExpressAdView.loadAd(adRequest);
        }
    }

    /**
     * Unlike initNativeExpressAdView, this returns a fresh view and leaves the field alone, so
     * several can coexist. They all share myNativeAdListener, so a callback does not tell which
     * view fired. When isShow is false the view is still returned, but with no unit id, size or
     * request.
     */
    public NativeExpressAdView getNativeExpressAdView(final Activity activity, final String keyNativeExpress, AdSize adSize) {
        NativeExpressAdView nativeExpressAdView = new NativeExpressAdView(activity);
        if (isShow) {
            nativeExpressAdView.setAdUnitId(keyNativeExpress);
            nativeExpressAdView.setAdSize(adSize);
            nativeExpressAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (myNativeAdListener != null)
                        myNativeAdListener.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    super.onAdFailedToLoad(error);
                    // The key is logged so that failures of different ad units can be told apart.
                    L.e("AdMobAd", "nativeExpressAdView onAdFailedToLoad keyNativeExpress = " + keyNativeExpress);
                    if (myNativeAdListener != null)
                        myNativeAdListener.onAdFailedToLoad();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    L.e("AdMobAd", "nativeExpressAdView onAdLeftApplication");
                    if (myNativeAdListener != null)
                        myNativeAdListener.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    L.e("AdMobAd", "nativeExpressAdView onAdOpened");
                    if (myNativeAdListener != null)
                        myNativeAdListener.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    L.e("AdMobAd", "nativeExpressAdView onAdLoaded");
                    if (myNativeAdListener != null)
                        myNativeAdListener.onAdLoaded();
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            nativeExpressAdView.loadAd(adRequest);
        }
        return nativeExpressAdView;
    }

    /**
     * Creates and loads a new interstitial only when there is none or the current one has not
     * finished loading. A loaded ad is kept, so repeated calls do not discard it, but a call
     * during a pending request starts a new object and request.
     */
    public void iniInterstitialAd(final Activity mActivity, String idAdmob) {
        if (!isShow)
            return;
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            interstitialAd = new InterstitialAd(mActivity);
            interstitialAd.setAdUnitId(idAdmob);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Requests the next ad as soon as one closes, so a later show finds a loaded
                    // ad without another iniInterstitialAd call. A failed request is not retried
                    // here.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                    if (interstitialAdListener != null)
                        interstitialAdListener.onAdClosed();
                    L.e("AdMobAd", "iniInterstitialAd onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    super.onAdFailedToLoad(error);
                    if (interstitialAdListener != null)
                        interstitialAdListener.onAdFailedToLoad();
                    L.e("AdMobAd", "iniInterstitialAd onAdFailedToLoad");
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    if (interstitialAdListener != null)
                        interstitialAdListener.onAdLeftApplication();
                    L.e("AdMobAd", "iniInterstitialAd onAdLeftApplication");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (interstitialAdListener != null)
                        interstitialAdListener.onAdLoaded();
                    L.e("AdMobAd", "iniInterstitialAd onAdLoaded");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (interstitialAdListener != null)
                        interstitialAdListener.onAdOpened();
                    L.e("AdMobAd", "iniInterstitialAd onAdOpened");
                }
            });
        }
    }

    /**
     * Shows only an already loaded ad. Otherwise it does nothing and does not request one. The
     * check runs inside the work passed to UtilLib.handlerDoWork.
     */
    public void showInterstitialAd() {
        if (isShow) {
            UtilLib.getInstance().handlerDoWork(new IHandler() {
                @Override
                public void doWork() {
                    // Both checks run at work time, so an ad that finishes loading between the
                    // call and the work is still shown.
                    if (interstitialAd != null) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets the shared listener inside the posted work and then calls showInterstitialAd, so the
     * listener is in place before the show. The listener is replaced even when isShow is false.
     */
    public void showInterstitialAd(final MyInterstitialAdListener mMyInterstitialAdListener) {
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                interstitialAdListener = mMyInterstitialAdListener;
                showInterstitialAd();
            }
        });
    }

    //ShowAdsWithProbability
    public void showInterstitialAdRandom(int totalRandom) {
        // Shows only when UtilLib.getRandomIndex(0, totalRandom) returns 0, so a larger
        // totalRandom makes a show less likely. The exact odds follow that helper's range rule.
        if (UtilLib.getInstance().getRandomIndex(0, totalRandom) == 0) {
            showInterstitialAd();
        }
    }

    /**
     * timeDelay is passed straight to UtilLib.handlerDelay. isShow and the load state are checked
     * when the delay ends, not when the work is scheduled.
     */
    public void showInterstitialAdDelay(int timeDelay) {
        UtilLib.getInstance().handlerDelay(new IHandler() {
            @Override
            public void doWork() {
                showInterstitialAd();
            }
        }, timeDelay);
    }

    /**
     * Finishes the activity at once when ads are off, there is no network or no loaded ad,
     * otherwise finishes it after the ad closes or fails. The shared interstitial listener is
     * replaced, so a listener set elsewhere stops receiving events.
     */
    public void showInterstitialAd_And_Finish_Activity(final Activity mActivity) {
        // Each condition that would leave the user waiting for an ad that cannot appear ends the
        // activity right away, before any listener is replaced.
        if (!isShow || !UtilLib.getInstance().haveNetworkConnection(mActivity) || !isInterstitialAdsLoaded()) {
            mActivity.finish();
            return;
        }
        // Stays in the shared field after the activity finishes, until another listener replaces
        // it.
        interstitialAdListener = new MyInterstitialAdListener() {
            @Override
            public void onAdClosed() {
                mActivity.finish();
            }

            @Override
            public void onAdFailedToLoad() {
                mActivity.finish();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        };
        showInterstitialAd();
    }

    /**
     * Builds a new banner into the shared adView field each time it is called. The previous one is
     * not destroyed; its listener keeps its own banner and the adViewAdListener set for it.
     */
    private void iniAdview(final Activity mActivity, String keyAdmob, boolean isSmartBanner) {
        if (!isShow)
            return;
        // Writes both the field and a local. Callbacks use the local, so a later call that
        // replaces the field does not move this banner's hide-on-failure step to another view.
        final AdView adView = this.adView = new AdView(mActivity);
        // Copied now, so setAdViewAdListener must run before this method for the listener to
        // receive this banner's events.
        final MyAdViewAdListener adViewAdListener = this.adViewAdListener;
        if (!isSmartBanner) {
            adView.setAdSize(AdSize.BANNER);
        } else {
            adView.setAdSize(AdSize.SMART_BANNER);
        }
        adView.setAdUnitId(keyAdmob);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (adViewAdListener != null)
                    adViewAdListener.onAdClosed();
                L.e("AdMobAd", "iniAdview onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
                if (adViewAdListener != null)
                    adViewAdListener.onAdFailedToLoad();
                // Hides the banner so a failed request takes no space in its parent.
                adView.setVisibility(View.GONE);
                L.e("AdMobAd", "iniAdview onAdFailedToLoad");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                if (adViewAdListener != null)
                    adViewAdListener.onAdLeftApplication();

                L.e("AdMobAd", "iniAdview onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (adViewAdListener != null)
                    adViewAdListener.onAdLoaded();

                L.e("AdMobAd", "iniAdview onAdLoaded");

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (adViewAdListener != null)
                    adViewAdListener.onAdOpened();

                L.e("AdMobAd", "iniAdview onAdOpened");
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Sets the collapsing listener before iniAdview, because iniAdview copies the listener when it
     * builds the banner. On failure the container's layout height is set to 0. A null layout or
     * isShow false returns before anything changes.
     */
    public void addAdView_For_LayoutView(final Activity mActivity, final LinearLayout layoutAdmob, String keyAdmob, boolean isSmartBanner) {
        if (layoutAdmob == null)
            return;
        if (!isShow)
            return;
        setAdViewAdListener(new MyAdViewAdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad() {
                layoutAdmob.getLayoutParams().height = 0;
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });

        iniAdview(mActivity, keyAdmob, isSmartBanner);
        // Adds the adView field that iniAdview has just set. The view enters the layout while its
        // request is still running.
        layoutAdmob.addView(adView);
    }

    /**
     * Same as the LinearLayout overload, but finds the container in the activity by id. The result
     * is cast to LinearLayout, so another view type at that id throws ClassCastException.
     */
    public void addAdView_For_LayoutView(final Activity mActivity, int id_layout_admob, String keyAdmob, boolean isSmartBanner) {
        final LinearLayout admob = (LinearLayout) mActivity
                .findViewById(id_layout_admob);
        if (admob == null)
            return;
        if (!isShow)
            return;
        setAdViewAdListener(new MyAdViewAdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad() {
                admob.getLayoutParams().height = 0;
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });

        iniAdview(mActivity, keyAdmob, isSmartBanner);
        admob.addView(adView);
    }

    /**
     * Same flow, but the container is looked up inside the given view v, as for a fragment or
     * inflated layout.
     */
    public void addAdView_For_LayoutView(final Activity mActivity, int id_layout_admob, View v, String keyAdmob, boolean isSmartBanner) {
        final LinearLayout admob = (LinearLayout) v.findViewById(id_layout_admob);
        if (admob == null)
            return;
        if (!isShow)
            return;
        setAdViewAdListener(new MyAdViewAdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad() {
                admob.getLayoutParams().height = 0;
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });

        iniAdview(mActivity, keyAdmob, isSmartBanner);
        admob.addView(adView);
    }

    /**
     * Builds a new medium rectangle only when none exists or its last event was not onAdLoaded,
     * and otherwise reuses the loaded view across screens. For example, after onAdFailedToLoad the
     * next call builds and requests a new view, and after onAdLoaded it returns at once.
     */
    public void iniAdView300x250(final Activity mActivity, String keyAdmob) {
        if (!isShow)
            return;
        if (adView300x250 == null || onAdview300x250 != OnAdview300x250.onAdLoaded) {
            adView300x250 = new AdView(mActivity);
            adView300x250.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView300x250.setAdUnitId(keyAdmob);
            adView300x250.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    L.e("AdMobAd", "iniAdView300x250 onAdClosed");
                    // Set before the reload below. The state then moves to onAdLoaded or
                    // onAdFailedToLoad when that request ends.
                    onAdview300x250 = OnAdview300x250.onAdClosed;
                    if (mMyAdViewAdListener300x250 != null)
                        mMyAdViewAdListener300x250.onAdClosed();
                    // Reloads the same view after a close, so its next display has a fresh ad.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView300x250.loadAd(adRequest);
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    super.onAdFailedToLoad(error);
                    L.e("AdMobAd", "iniAdView300x250 onAdFailedToLoad");
                    onAdview300x250 = OnAdview300x250.onAdFailedToLoad;
                    if (mMyAdViewAdListener300x250 != null)
                        mMyAdViewAdListener300x250.onAdFailedToLoad();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    L.e("AdMobAd", "iniAdView300x250 onAdLeftApplication");
                    onAdview300x250 = OnAdview300x250.onAdLeftApplication;
                    if (mMyAdViewAdListener300x250 != null)
                        mMyAdViewAdListener300x250.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    L.e("AdMobAd", "iniAdView300x250 onAdLoaded");
                    // This state is what lets the next iniAdView300x250 call keep the view instead
                    // of building another.
                    onAdview300x250 = OnAdview300x250.onAdLoaded;
                    if (mMyAdViewAdListener300x250 != null)
                        mMyAdViewAdListener300x250.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    L.e("AdMobAd", "iniAdView300x250 onAdOpened");
                    onAdview300x250 = OnAdview300x250.onAdOpened;
                    if (mMyAdViewAdListener300x250 != null)
                        mMyAdViewAdListener300x250.onAdOpened();
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            adView300x250.loadAd(adRequest);
        }
    }

    /**
     * Clears the container, makes sure a view exists, then detaches it from any previous parent,
     * because Android's addView throws IllegalStateException for a view that already has a parent.
     */
    public void addAdView300x250_For_LayoutView(final Activity mActivity, int id_layout_admob, View v, String keyAdmob) {
        final LinearLayout admob = (LinearLayout) v
                .findViewById(id_layout_admob);
        if (admob == null)
            return;
        if (!isShow)
            return;
        admob.removeAllViews();
        iniAdView300x250(mActivity, keyAdmob);
        // adView300x250 cannot be null here: isShow was true above, and iniAdView300x250 builds a
        // view whenever none exists.
        if (adView300x250.getParent() != null) {
            ((ViewGroup) adView300x250.getParent())
                    .removeView(adView300x250);
        }
        admob.addView(adView300x250);
    }

    /**
     * Same flow as the overload above, with the container looked up in the activity.
     */
    public void addAdView300x250_For_LayoutView(final Activity mActivity, int id_layout_admob, String keyAdmob) {
        final LinearLayout admob = (LinearLayout) mActivity
                .findViewById(id_layout_admob);
        if (admob == null)
            return;
        if (!isShow)
            return;
        admob.removeAllViews();
        iniAdView300x250(mActivity, keyAdmob);
        if (adView300x250.getParent() != null) {
            ((ViewGroup) adView300x250.getParent())
                    .removeView(adView300x250);
        }
        admob.addView(adView300x250);
    }

    /**
     * Same flow for a container passed in directly. The 300x250 view moves from wherever it was
     * shown before into this layout.
     */
    public void addAdView300x250_For_LayoutView(final Activity mActivity, final LinearLayout layoutAdmob, String keyAdmob) {
        if (layoutAdmob == null)
            return;
        if (!isShow)
            return;
        layoutAdmob.removeAllViews();
        iniAdView300x250(mActivity, keyAdmob);

        if (adView300x250.getParent() != null) {
            ((ViewGroup) adView300x250.getParent())
                    .removeView(adView300x250);
        }
        layoutAdmob.addView(adView300x250);
    }

    /**
     * Forwards with no listener. A null size would mean a 50dp banner.
     */
    public void loadBanner(final Activity mActivity, String keyBanner, final LinearLayout layoutContainer, AdSizeBanner adSizeBanner, final String keyManager) {
        this.loadBanner(mActivity, keyBanner, layoutContainer, adSizeBanner, null, keyManager);
    }

    /**
     * Forwards with a null size and listener, so a standard BANNER is used and no load events are
     * reported.
     */
    public void loadBanner(final Activity mActivity, String keyBanner, final LinearLayout layoutContainer, final String keyManager) {
        this.loadBanner(mActivity, keyBanner, layoutContainer, null, null, keyManager);
    }

    /**
     * Each call makes its own AdView and adds it to the container only after it loads, so the old
     * content stays until then. A failure leaves the container unchanged. Only when keyManager is
     * not null and not empty is the view tracked for destroy(keyManager). Nothing is requested
     * while isShow is false.
     */
    public void loadBanner(final Activity mActivity, String keyBanner, final LinearLayout layoutContainer, AdSizeBanner adSizeBanner, final OnAdsListener onAdsListener, final String keyManager) {
        if (!isShow)
            return;
        final AdView adView = new AdView(mActivity);

        // Size mapping: null or HEIGHT_50DP gives BANNER, HEIGHT_100DP gives LARGE_BANNER, and any
        // other value gives MEDIUM_RECTANGLE.
        if (adSizeBanner == null || adSizeBanner == AdSizeBanner.HEIGHT_50DP) {
            adView.setAdSize(AdSize.BANNER);
        } else if (adSizeBanner == AdSizeBanner.HEIGHT_100DP) {
            adView.setAdSize(AdSize.LARGE_BANNER);
        } else {
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        }
        adView.setAdUnitId(keyBanner);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                // Only the failure and load events are forwarded, and they go to onAdsListener
                // rather than the shared listener fields.
                super.onAdFailedToLoad(error);
                L.e("loadBannerAdMob", "onAdFailedToLoad, keyManager = " + keyManager + "\terrorCode = " + error);
                if (onAdsListener != null)
                    onAdsListener.OnLoadFail();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                L.e("loadBannerAdMob", "onAdLoaded, keyManager = " + keyManager);
                // Detaches first in case the view already has a parent, such as when onAdLoaded
                // fires again for a banner already placed in this container.
                ViewGroup viewGroup = (ViewGroup) adView
                        .getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(adView);
                }
                // Removes whatever the container held, including an earlier banner, which is not
                // destroyed here.
                layoutContainer.removeAllViews();
                layoutContainer.addView(adView);

                if (onAdsListener != null)
                    onAdsListener.OnLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // A second call with the same keyManager overwrites the entry, so the earlier view can no
        // longer be reached by destroy.
        if (keyManager != null && keyManager.length() > 0) {
            adViewHashMap.put(keyManager, adView);
        }
    }

    /**
     * Destroys and forgets the banner stored under keyManager. An unknown key does nothing. A null
     * key finds nothing, because loadBanner never stores one.
     */
    public void destroy(String keyManager) {
        AdView adView = adViewHashMap.get(keyManager);
        if (adView != null) {
            adView.destroy();
            adViewHashMap.remove(keyManager);
        }
    }

    /**
     * Destroys only the banner held in the adView field, which comes from iniAdview or setAdView.
     * The field keeps the destroyed view, and tracked banners, the 300x250 and native views are
     * untouched.
     */
    public void onDestroyAdView() {
        if (adView != null) {
            adView.destroy();
        }
    }

    public MyAdViewAdListener getAdViewAdListener() {
        return adViewAdListener;
    }

    /**
     * Affects only banners that iniAdview builds after this call. The addAdView_For_LayoutView
     * methods overwrite it with their own collapsing listener.
     */
    public void setAdViewAdListener(MyAdViewAdListener adViewAdListener) {
        this.adViewAdListener = adViewAdListener;
    }

    public MyInterstitialAdListener getInterstitialAdListener() {
        return interstitialAdListener;
    }

    /**
     * Takes effect for the next interstitial callback, including one for an ad already loading.
     */
    public void setInterstitialAdListener(
            MyInterstitialAdListener interstitialAdListener) {
        this.interstitialAdListener = interstitialAdListener;
    }

    /**
     * Callbacks carry no error code. The failure code is only logged by the SDK listeners above.
     */
    public interface MyAdViewAdListener {
        void onAdClosed();

        void onAdFailedToLoad();

        void onAdLeftApplication();

        void onAdLoaded();

        void onAdOpened();
    }

    public interface MyInterstitialAdListener {
        void onAdClosed();

        void onAdFailedToLoad();

        void onAdLeftApplication();

        void onAdLoaded();

        void onAdOpened();
    }

    public MyAdViewAdListener getmMyAdViewAdListener300x250() {
        return mMyAdViewAdListener300x250;
    }

    /**
     * Read at callback time, so setting it also covers a 300x250 view that is already loading.
     */
    public void setmMyAdViewAdListener300x250(
            MyAdViewAdListener mMyAdViewAdListener300x250) {
        this.mMyAdViewAdListener300x250 = mMyAdViewAdListener300x250;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Turning it off does not destroy or hide views already shown. It only stops the methods that
     * check it from loading and showing.
     */
    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    /**
     * False when no interstitial was ever created. showInterstitialAd_And_Finish_Activity uses
     * this to decide whether to wait for an ad.
     */
    public boolean isInterstitialAdsLoaded() {
        if (interstitialAd != null) {
            return interstitialAd.isLoaded();
        } else {
            return false;
        }
    }

    public MyNativeAdListener getMyNativeAdListener() {
        return myNativeAdListener;
    }

    public void setMyNativeAdListener(MyNativeAdListener myNativeAdListener) {
        this.myNativeAdListener = myNativeAdListener;
    }

    public AdView getAdView() {
        return adView;
    }

    /**
     * Replaces the view that getAdView returns and onDestroyAdView destroys. It does not add the
     * view to any layout.
     */
    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    /**
     * Same five callbacks as the other listener types, forwarded from every native express view
     * built here.
     */
    public interface MyNativeAdListener {
        void onAdClosed();

        void onAdFailedToLoad();

        void onAdLeftApplication();

        void onAdLoaded();

        void onAdOpened();
    }
}
