/*
 * Picks between Facebook and AdMob for interstitial, banner and native advanced ads, and loads
 * them with a fallback from one network to the other. One shared AdManager holds the Advertisement
 * config and the KeyAdParameter keys. Each public entry point checks its show flag and network
 * access, then hands callLoadAd a CallLoadAd whose four methods load one network, the other, or
 * one with the other as fallback; callLoadAd runs at most one of them, chosen from the config.
 * Interstitials are loaded ahead of time: load callbacks set two ready flags, and
 * showInterstitialAd reads them later. setKeyAdParameter must run before any load, and a Facebook
 * advanced-ad timeout switches the config to AdMob only.
 */
package lib.galredex.admanager;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bazooka.networklibs.core.model.Advertisement;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import dg.admob.AdMobAd;
import dg.admob.AdMobAdvanced;
import dg.admob.AppInstallOptions;
import dg.admob.OnAppInstallListener;
import dg.facebook.FacebookAd;
import dg.facebook.FacebookAdvanced;
import dg.facebook.FacebookAdvancedOptions;
import dg.facebook.OnFacebookAdvancedListener;
import dg.facebook.OnFacebookTimeOutListener;

import zensaria.AdSizeAdvanced;
import zensaria.AdSizeBanner;
import zensaria.myinterface.OnAdsListener;
import zensaria.util.L;
import zensaria.util.UtilLib;

/**
 * Keeps the ad configuration and sends every load through callLoadAd; callers reach it through
 * getInstance so that the show flags, key set and interstitial state are shared.
 */
public class AdManager {
    private final String TAG = "AdManager";
    /**
     * Sets which networks are used and in what order; null means Facebook first with AdMob as
     * fallback. onlyAdMob, onlyFacebook and setAdvertisement replace it.
     */
    private Advertisement advertisement = null;
    private boolean isTestAd = true;
    /**
     * When false, initInterstitialAd loads nothing and showInterstitialAd reports a close at once,
     * even if an ad is ready.
     */
    private boolean isShowFull = true;
    /**
     * When false, createBanner loads nothing and reports OnCloseAds.
     */
    private boolean isShowBanner = true;
    /**
     * When false, createAdvancedAndAddView loads nothing and reports OnCloseAds.
     */
    private boolean isShowAdvanced = true;
    private boolean isAdvanced = true;
    /**
     * These two flags record which network holds a loaded interstitial. Every load callback sets
     * at most one of them true, so both are never true together, and showInterstitialAd checks
     * AdMob first.
     */
    private boolean showInterstitialAdMob = false;
    private boolean showInterstitialFacebook = false;
    /**
     * Holds the ad unit keys for each network. callLoadAd does nothing while this is null, and
     * every loader reads its key from here.
     */
    private KeyAdParameter keyAdParameter;
    /**
     * Created lazily by getInstance and set back to null by clear.
     */
    public static AdManager adManager;
    /**
     * Replaced on each showInterstitialAd(listener) call. The dismiss callbacks installed at load
     * time read this field only when they fire, so they report to the listener from the latest
     * show call, not the one current at load time.
     */
    private OnAdsListener onAdsListener = null;

    /**
     * Static slots for preset native ad views: an AdMob NativeAppInstallAdView and a Facebook
     * RelativeLayout for each screen. They outlive any one manager instance, and in this class
     * only clear() resets them.
     */
    public static NativeAppInstallAdView adViewAdMob100dpForLibPicImage_Detail;

    public static RelativeLayout adViewFacebook100dpForLibPicImage_Detail;

    public static NativeAppInstallAdView adViewAdMob100dpForLibPicImage_Category;

    public static RelativeLayout adViewFacebook100dpForLibPicImage_Category;

    public static NativeAppInstallAdView adViewAdMob100dpForSticker;

    public static RelativeLayout adViewFacebook100dpForSticker;

    /**
     * Returns the shared manager, creating it on first use or after clear(). Because the
     * constructor registers the Facebook timeout listener, each new instance registers it again.
     */
    public static AdManager getInstance() {
        if (adManager == null) {
            adManager = new AdManager();
            L.e("AdManager", "Create new AdManager");
        }
        return adManager;
    }

    /**
     * When a Facebook advanced ad times out, this switches the config to AdMob only, so from then
     * on callLoadAd takes the load-only-AdMob branch for every ad kind. The listener goes on
     * whatever FacebookAdvanced.getInstance() returns at construction time.
     */
    public AdManager() {
        FacebookAdvanced.getInstance().setOnFacebookTimeOutListener(new OnFacebookTimeOutListener() {
            @Override
            public void OnTimeOut() {
                onlyAdMob();
                L.e(TAG, "Facebook time out, set AdMob true, only load AdMob");
            }
        });
    }

    /**
     * Replaces the config with a new one that enables only AdMob. typeAdFirst false, an empty
     * local and a null target list mean no country check applies; the field and setAdvertisement
     * both end up holding the same object.
     */
    public void onlyAdMob() {
        advertisement = new Advertisement();
        advertisement.setAdMob(true);
        advertisement.setFacebook(false);
        advertisement.setTypeAdFirst(false);
        advertisement.setLocal("");
        advertisement.setListCountryFacebookTarget(null);
        setAdvertisement(advertisement);
    }

    /**
     * Works like onlyAdMob but enables only Facebook, so callLoadAd takes the load-only-Facebook
     * branch.
     */
    public void onlyFacebook() {
        advertisement = new Advertisement();
        advertisement.setAdMob(false);
        advertisement.setFacebook(true);
        advertisement.setTypeAdFirst(false);
        advertisement.setLocal("");
        advertisement.setListCountryFacebookTarget(null);
        setAdvertisement(advertisement);
    }

    /**
     * Resets all shared state: the next getInstance builds a manager with default flags and no
     * keys, the advanced-ad helper singletons are cleared, and the static view slots are emptied.
     * Load callbacks still pending are inner objects of the old instance, so they keep updating
     * that instance and not the new one.
     */
    public static void clear() {
        adManager = null;
        FacebookAdvanced.clear();
        AdMobAdvanced.clear();
        adViewAdMob100dpForLibPicImage_Detail = null;
        adViewFacebook100dpForLibPicImage_Detail = null;
        adViewAdMob100dpForLibPicImage_Category = null;
        adViewFacebook100dpForLibPicImage_Category = null;
        adViewAdMob100dpForSticker = null;
        adViewFacebook100dpForSticker = null;
    }

    /**
     * Runs one of the four load strategies, or none. With no keys set, nothing runs and no
     * listener hears anything. With no config, Facebook goes first and AdMob is the fallback. With
     * both networks on, AdMob goes first unless typeAdFirst is true and the local is missing from
     * the Facebook target list. With one network on, only that one loads, and with neither on,
     * nothing loads.
     */
    private void callLoadAd(CallLoadAd callLoadAd) {
        if (keyAdParameter != null) {
            if (advertisement == null) {
                L.e(TAG, "CallLoadAd: \t advertisement = null, First load Facebook, fail load AdMob");
                callLoadAd.loadFacebookLoadAdMob();
            } else {
                if (advertisement.isAdMob() && advertisement.isFacebook()) {
                    // both Facebook and AdMob enabled
                    if (advertisement.isTypeAdFirst()) {
                        // order depends on whether local is in the Facebook target country list
                        L.e(TAG, "CallLoadAd: \t  isTypeAdFirst = true");

                        // Example: local "GB" with target list "US,GB" splits into [US, GB] and
                        // matches, so AdMob loads first with Facebook as fallback. Local "FR"
                        // finds no match, so Facebook loads first. An empty local or an empty
                        // target string always counts as no match.
                        String local = advertisement.getLocal();
                        String[] listDataFacebookLocation = getListCountryFacebook(advertisement.getListCountryFacebookTarget());
                        if (isContainTargetFacebookCountry(local, listDataFacebookLocation)) {
                            // local is in the Facebook target country list
                            L.e(TAG, "CallLoadAd: \t  Load AdMob if fail load Facebook. isContainTargetFacebookCountry = true");
                            callLoadAd.loadAdMobLoadFacebook();
                        } else {
                            L.e(TAG, "CallLoadAd: \t  Load Facebook if fail load AdMob");
                            callLoadAd.loadFacebookLoadAdMob();
                        }
                    } else {
                        // load quang cao Admob truoc sau do moi load facebook
                        L.e(TAG, "CallLoadAd: \t  isTypeAdFirst = false, Load AdMob if fail load Facebook");
                        callLoadAd.loadAdMobLoadFacebook();
                    }
                } else {
                    // Load chi Facebook hoac AdMob
                    if (advertisement.isFacebook()) {
                        L.e(TAG, "CallLoadAd: \t  Load only Facebook");
                        callLoadAd.loadFacebook();
                    } else {
                        if (advertisement.isAdMob()) {
                            L.e(TAG, "CallLoadAd: \t  Load only AdMob");
                            callLoadAd.loadAdMob();
                        }
                    }
                }
            }
        }
    }

    /**
     * Four load strategies for one kind of ad. Each entry point implements them for its own kind,
     * and callLoadAd decides which single method runs.
     */
    private interface CallLoadAd {
        void loadFacebook();

        void loadAdMob();

        void loadAdMobLoadFacebook();

        void loadFacebookLoadAdMob();
    }

    /**
     * Preloads an interstitial for a later showInterstitialAd call; it shows nothing and only sets
     * the ready flags through the load callbacks. When offline or when isShowFull is false, it
     * logs and returns, leaving the flags as they were.
     */
    public void initInterstitialAd(final Activity activity) {
        L.e(TAG, "Start load initInterstitialAd");
        if (isShowFull && UtilLib.getInstance().haveNetworkConnection(activity)) {
            callLoadAd(new CallLoadAd() {
                @Override
                public void loadFacebook() {
                    loadInterstitialAdFacebook(activity);
                }

                @Override
                public void loadAdMob() {
                    loadInterstitialAdAdMob(activity);
                }

                @Override
                public void loadAdMobLoadFacebook() {
                    loadInterstitialAd_AdMob_Fail_Load_Facebook(activity);
                }

                @Override
                public void loadFacebookLoadAdMob() {
                    loadInterstitialAd_Facebook_If_Fail_Load_AdMob(activity);
                }
            });
        } else {
            L.e(TAG, "isShowFull = false or network not connect : Stop load initInterstitialAd");
        }
    }

    /**
     * Loads an AdMob interstitial and tries Facebook if it fails, so the Facebook callbacks then
     * set the flags. If Facebook also fails, loadInterstitialAdFacebook clears both flags, and a
     * later show reports a close.
     */
    public void loadInterstitialAd_AdMob_Fail_Load_Facebook(final Activity activity) {
        AdMobAd.getInstance().setInterstitialAdListener(new AdMobAd.MyInterstitialAdListener() {
            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdFailedToLoad() {
                loadInterstitialAdFacebook(activity);
            }

            @Override
            public void onAdLoaded() {
                // Marks AdMob as the ready network and clears Facebook, so showInterstitialAd
                // shows only this ad.
                showInterstitialFacebook = false;
                showInterstitialAdMob = true;
            }

            @Override
            public void onAdClosed() {
                // Reports the close to the listener from the latest showInterstitialAd call; the
                // field is read when the ad closes.
                if (onAdsListener != null)
                    onAdsListener.OnCloseAds();
            }
        });
        // This method is public and can run without going through callLoadAd's key check, so
        // keyAdParameter must already be set.
        AdMobAd.getInstance().iniInterstitialAd(activity, keyAdParameter.getKeyAdMobParameter().getKEY_ADMOB_FULL());
    }

    /**
     * Loads a Facebook interstitial with no fallback. On error both flags are cleared, so a later
     * show call reports a close at once instead of showing a stale ad.
     */
    private void loadInterstitialAdFacebook(final Activity activity) {
        L.e(TAG, "Start load initInterstitialAd Facebook");
        FacebookAd.getInstance().setMyInterstitialAdListener(new FacebookAd.MyInterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitialFacebook = true;
                showInterstitialAdMob = false;
                L.e(TAG, "Load initInterstitialAd Facebook done");
            }

            @Override
            public void onError() {
                // Clearing both flags also drops an AdMob ad that an earlier load marked as ready.
                showInterstitialFacebook = false;
                showInterstitialAdMob = false;
                L.e(TAG, "Load initInterstitialAd Facebook Error");
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onInterstitialDisplayed() {

            }

            @Override
            public void onInterstitialDismissed() {
                if (onAdsListener != null)
                    onAdsListener.OnCloseAds();
                L.e(TAG, "Close initInterstitialAd Facebook");
            }
        });
        FacebookAd.getInstance().initInterstitialAd(activity, keyAdParameter.getKeyFacebookParameter().getKEY_FACEBOOK_FULL());
    }

    /**
     * Loads a Facebook interstitial and falls back to AdMob on error. Unlike the plain Facebook
     * loader, the error path does not touch the flags; it leaves them to the AdMob callbacks.
     */
    private void loadInterstitialAd_Facebook_If_Fail_Load_AdMob(final Activity activity) {
        L.e(TAG, "Start load initInterstitialAd Facebook if fail then load initInterstitialAd AdMob");
        FacebookAd.getInstance().setMyInterstitialAdListener(new FacebookAd.MyInterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitialFacebook = true;
                showInterstitialAdMob = false;
                L.e(TAG, "Load initInterstitialAd Facebook done");
            }

            @Override
            public void onError() {
                L.e(TAG, "Load initInterstitialAd Facebook Error");
                // AdMob's callbacks now decide the flags: success marks AdMob ready, and failure
                // clears both flags.
                loadInterstitialAdAdMob(activity);
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onInterstitialDisplayed() {

            }

            @Override
            public void onInterstitialDismissed() {
                if (onAdsListener != null)
                    onAdsListener.OnCloseAds();
                L.e(TAG, "Close initInterstitialAd Facebook");
            }
        });
        FacebookAd.getInstance().initInterstitialAd(activity, keyAdParameter.getKeyFacebookParameter().getKEY_FACEBOOK_FULL());
    }

    /**
     * Loads an AdMob interstitial with no fallback. Success marks AdMob ready and failure clears
     * both flags.
     */
    private void loadInterstitialAdAdMob(final Activity activity) {
        L.e(TAG, "Start load initInterstitialAd AdMob");
        AdMobAd.getInstance().setInterstitialAdListener(new AdMobAd.MyInterstitialAdListener() {
            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdFailedToLoad() {
                showInterstitialFacebook = false;
                showInterstitialAdMob = false;
                L.e(TAG, "Load initInterstitialAd AdMob Error");
            }

            @Override
            public void onAdLoaded() {
                showInterstitialFacebook = false;
                showInterstitialAdMob = true;
                L.e(TAG, "Load initInterstitialAd AdMob done");
            }

            @Override
            public void onAdClosed() {
                if (onAdsListener != null)
                    onAdsListener.OnCloseAds();
                L.e(TAG, "Close initInterstitialAd AdMob");
            }
        });
        AdMobAd.getInstance().iniInterstitialAd(activity, keyAdParameter.getKeyAdMobParameter().getKEY_ADMOB_FULL());
    }

    /**
     * Shows the interstitial that is ready, checking AdMob first. When interstitials are off or
     * none is ready, it calls OnCloseAds at once so the caller can go on as if an ad had closed.
     * Example: Facebook fails in loadInterstitialAd_Facebook_If_Fail_Load_AdMob and AdMob then
     * loads, so showInterstitialAdMob is true and AdMob is shown.
     */
    private void showInterstitialAd() {
        if (!isShowFull) {
            if (onAdsListener != null)
                onAdsListener.OnCloseAds();
        } else {
            L.e(TAG, "Show InterstitialAd: \t  Call Show Full showInterstitialAdMob = " + showInterstitialAdMob + " showInterstitialFacebook = " + showInterstitialFacebook);
            if (showInterstitialAdMob) {
                L.e(TAG, "Show InterstitialAd: \t  Show Full AdMob");
                AdMobAd.getInstance().showInterstitialAd();
            } else {
                if (showInterstitialFacebook) {
                    L.e(TAG, "Show InterstitialAd: \t  Show Full Facebook");
                    FacebookAd.getInstance().showInterstitialAd();
                } else {
                    if (onAdsListener != null)
                        onAdsListener.OnCloseAds();
                }
            }
        }
    }

    public void showInterstitialAd(OnAdsListener onAdsListener) {
        // The listener must be stored before showing, so that both the immediate close path and
        // the later dismiss callbacks reach it.
        this.onAdsListener = onAdsListener;
        showInterstitialAd();
    }

    /**
     * Compares local against each code with an exact, case-sensitive equals. Codes must therefore
     * be written just as local is: "gb" or " GB" does not match "GB".
     */
    private boolean isContainTargetFacebookCountry(String local, String[] listTarget) {
        boolean isContainTargetFacebookCountry = false;
        if (!TextUtils.isEmpty(local) && listTarget != null && listTarget.length > 0) {
            for (String iso : listTarget) {
                if (iso.equals(local)) {
                    isContainTargetFacebookCountry = true;
                    break;
                }
            }
        }
        return isContainTargetFacebookCountry;
    }

    /**
     * Splits a comma-separated list into codes, or returns null for a null or empty string.
     * "US,GB" gives [US, GB], and String.split drops trailing empty parts, so "US,GB," gives the
     * same result.
     */
    private String[] getListCountryFacebook(String listTarget) {
        String[] listStrings = null;
        if (!TextUtils.isEmpty(listTarget)) {
            listStrings = listTarget.split(",");
        }
        return listStrings;
    }

    /**
     * This variant has no preset views: both view arguments are passed on as null.
     */
    public void createAdvancedAndAddView(final Activity activity,
                                         final LinearLayout layoutContainer,
                                         AdSizeAdvanced adSizeAdvanced,
                                         AppInstallOptions appInstallOptions,
                                         FacebookAdvancedOptions facebookAdvancedOptions,
                                         OnAdsListener onAdsListener,
                                         String keyManager) {
        createAdvancedAndAddView(activity, layoutContainer, null, null, adSizeAdvanced, appInstallOptions, facebookAdvancedOptions, onAdsListener, keyManager);
    }

    /**
     * This variant has no option objects: both options are passed on as null.
     */
    public void createAdvancedAndAddView(final Activity activity,
                                         final LinearLayout layoutContainer,
                                         final NativeAppInstallAdView nativeAppInstallAdView,
                                         final RelativeLayout adViewFacebook,
                                         AdSizeAdvanced adSizeAdvanced,
                                         OnAdsListener onAdsListener,
                                         String keyManager) {
        createAdvancedAndAddView(activity, layoutContainer, nativeAppInstallAdView, adViewFacebook, adSizeAdvanced, null, null, onAdsListener, keyManager);
    }

    public void createAdvancedAndAddView(final Activity activity,
                                         final LinearLayout layoutContainer,
                                         final NativeAppInstallAdView nativeAppInstallAdView,
                                         final RelativeLayout adViewFacebook,
                                         AdSizeAdvanced adSizeAdvanced,
                                         OnAdsListener onAdsListener) {
        // Same as the variant above, but with an empty keyManager.
        createAdvancedAndAddView(activity, layoutContainer, nativeAppInstallAdView, adViewFacebook, adSizeAdvanced, null, null, onAdsListener, "");
    }

    public void createAdvancedAndAddView(final Activity activity,
                                         final LinearLayout layoutContainer,
                                         AdSizeAdvanced adSizeAdvanced,
                                         OnAdsListener onAdsListener,
                                         String keyManager) {
        // This variant has neither preset views nor options, so all four are passed on as null.
        createAdvancedAndAddView(activity, layoutContainer, null, null, adSizeAdvanced, null, null, onAdsListener, keyManager);
    }

    /**
     * Loads a native advanced ad into layoutContainer using the strategy callLoadAd picks, and
     * reports OnLoaded or OnLoadFail to onAdsListener. When advanced ads are off or there is no
     * network, it reports OnCloseAds and returns. With no keys set, callLoadAd runs nothing and
     * the listener is never called. keyManager is passed to the helpers and is the kind of key
     * that destroy takes.
     */
    public void createAdvancedAndAddView(final Activity activity,
                                         final LinearLayout layoutContainer,
                                         final NativeAppInstallAdView nativeAppInstallAdView,
                                         final RelativeLayout adViewFacebook,
                                         AdSizeAdvanced adSizeAdvanced,
                                         AppInstallOptions appInstallOptions,
                                         FacebookAdvancedOptions facebookAdvancedOptions,
                                         OnAdsListener onAdsListener,
                                         String keyManager) {
        if (!isShowAdvanced || !UtilLib.getInstance().haveNetworkConnection(activity)) {
            if (onAdsListener != null)
                onAdsListener.OnCloseAds();
            return;
        }

        callLoadAd(new CallLoadAd() {
            @Override
            public void loadFacebook() {
                loadAdvancedFacebook(activity, layoutContainer, adViewFacebook, adSizeAdvanced, facebookAdvancedOptions, onAdsListener, keyManager);
            }

            @Override
            public void loadAdMob() {
                loadAdvancedAdMob(activity, layoutContainer, nativeAppInstallAdView, adSizeAdvanced, appInstallOptions, onAdsListener, keyManager);
            }

            @Override
            public void loadAdMobLoadFacebook() {
                loadAdvanced_AdMob_If_Fail_Load_Facebook(activity, layoutContainer, nativeAppInstallAdView, adViewFacebook, adSizeAdvanced, appInstallOptions, facebookAdvancedOptions, onAdsListener, keyManager);
            }

            @Override
            public void loadFacebookLoadAdMob() {
                loadAdvanced_Facebook_If_Fail_Load_AdMob(activity, layoutContainer, nativeAppInstallAdView, adViewFacebook, adSizeAdvanced, appInstallOptions, facebookAdvancedOptions, onAdsListener, keyManager);
            }
        });

    }

    /**
     * Passes no option objects on.
     */
    private void loadAdvanced_Facebook_If_Fail_Load_AdMob(final Activity activity,
                                                          final LinearLayout layoutContainer,
                                                          final NativeAppInstallAdView nativeAppInstallAdView,
                                                          final RelativeLayout adViewFacebook,
                                                          AdSizeAdvanced adSizeAdvanced,
                                                          OnAdsListener onAdsListener,
                                                          String keyManager) {
        loadAdvanced_Facebook_If_Fail_Load_AdMob(activity, layoutContainer, nativeAppInstallAdView, adViewFacebook, adSizeAdvanced, null, null, onAdsListener, keyManager);
    }

    /**
     * Passes no preset views on.
     */
    private void loadAdvanced_Facebook_If_Fail_Load_AdMob(final Activity activity,
                                                          final LinearLayout layoutContainer,
                                                          AdSizeAdvanced adSizeAdvanced,
                                                          AppInstallOptions appInstallOptions,
                                                          FacebookAdvancedOptions facebookAdvancedOptions,
                                                          OnAdsListener onAdsListener,
                                                          String keyManager) {
        loadAdvanced_Facebook_If_Fail_Load_AdMob(activity, layoutContainer, null, null, adSizeAdvanced, appInstallOptions, facebookAdvancedOptions, onAdsListener, keyManager);
    }

    /**
     * Tries a Facebook native ad first. Only when that fails does an AdMob app-install ad load
     * into the same container, so the caller hears the AdMob result only after a Facebook failure.
     */
    private void loadAdvanced_Facebook_If_Fail_Load_AdMob(final Activity activity,
                                                          final LinearLayout layoutContainer,
                                                          final NativeAppInstallAdView nativeAppInstallAdView,
                                                          final RelativeLayout adViewFacebook,
                                                          AdSizeAdvanced adSizeAdvanced,
                                                          AppInstallOptions appInstallOptions,
                                                          FacebookAdvancedOptions facebookAdvancedOptions,
                                                          OnAdsListener onAdsListener,
                                                          String keyManager) {
        // Final copies of the parameters that the nested listeners below read.
        final AdSizeAdvanced adSize = adSizeAdvanced;
        final AppInstallOptions _appInstallOptions = appInstallOptions;
        final FacebookAdvancedOptions _facebookAdvancedOptions = facebookAdvancedOptions;
        final OnAdsListener _onAdsListener = onAdsListener;
        final String _KeyManager = keyManager;

        FacebookAdvanced.getInstance().reloadAds(activity, keyAdParameter.getKeyFacebookParameter().getKEY_FACEBOOK_ADVANCED(), layoutContainer, adViewFacebook, adSizeAdvanced, new OnFacebookAdvancedListener() {
            @Override
            public void OnAdLoadFail(String messageError) {
                L.e(TAG, "A \t load facebook fail, start load adMob");
                // The fallback uses the same container, size and keyManager as the Facebook
                // attempt that failed, with the app-install options that attempt did not use.
                AdMobAdvanced.getInstance().reloadAdsAppInstall(activity, keyAdParameter.getKeyAdMobParameter().getKEY_ADMOB_ADVANCED(), adSize, layoutContainer, nativeAppInstallAdView, new OnAppInstallListener() {
                    @Override
                    public void OnAdLoadFail(String messageError) {
                        L.e(TAG, "A2 \t load AdMob fail");
                        if (_onAdsListener != null)
                            _onAdsListener.OnLoadFail();
                    }

                    @Override
                    public void OnAdLoaded() {
                        if (_onAdsListener != null)
                            _onAdsListener.OnLoaded();
                    }
                }, _appInstallOptions, _KeyManager);
            }

            @Override
            public void OnAdLoaded() {
                if (_onAdsListener != null)
                    _onAdsListener.OnLoaded();
            }
        }, _facebookAdvancedOptions, _KeyManager);
    }

    /**
     * Passes no option objects on.
     */
    private void loadAdvanced_AdMob_If_Fail_Load_Facebook(final Activity activity,
                                                          final LinearLayout layoutContainer,
                                                          final NativeAppInstallAdView nativeAppInstallAdView,
                                                          final RelativeLayout adViewFacebook,
                                                          final AdSizeAdvanced adSize,
                                                          OnAdsListener onAdsListener,
                                                          String keyManager) {
        loadAdvanced_AdMob_If_Fail_Load_Facebook(activity, layoutContainer, nativeAppInstallAdView, adViewFacebook, adSize, null, null, onAdsListener, keyManager);
    }

    /**
     * Passes no preset views on.
     */
    private void loadAdvanced_AdMob_If_Fail_Load_Facebook(final Activity activity,
                                                          final LinearLayout layoutContainer,
                                                          final AdSizeAdvanced adSize,
                                                          AppInstallOptions appInstallOptions,
                                                          FacebookAdvancedOptions facebookAdvancedOptions,
                                                          OnAdsListener onAdsListener,
                                                          String keyManager) {
        loadAdvanced_AdMob_If_Fail_Load_Facebook(activity, layoutContainer, null, null, adSize, appInstallOptions, facebookAdvancedOptions, onAdsListener, keyManager);
    }

    /**
     * Works the other way round from the Facebook-first loader: an AdMob app-install ad loads
     * first, and a Facebook native ad loads into the same container only after AdMob fails. A
     * Facebook failure then reaches the caller as OnLoadFail.
     */
    private void loadAdvanced_AdMob_If_Fail_Load_Facebook(final Activity activity,
                                                          final LinearLayout layoutContainer,
                                                          final NativeAppInstallAdView nativeAppInstallAdView,
                                                          final RelativeLayout adViewFacebook,
                                                          final AdSizeAdvanced adSize,
                                                          AppInstallOptions appInstallOptions,
                                                          FacebookAdvancedOptions facebookAdvancedOptions,
                                                          OnAdsListener onAdsListener,
                                                          String keyManager) {
        // Final copies of the parameters that the nested listeners below read.
        final AdSizeAdvanced _adSize = adSize;
        final AppInstallOptions _appInstallOptions = appInstallOptions;
        final FacebookAdvancedOptions _facebookAdvancedOptions = facebookAdvancedOptions;
        final OnAdsListener _onAdsListener = onAdsListener;
        final String _KeyManager = keyManager;

        AdMobAdvanced.getInstance().reloadAdsAppInstall(activity, keyAdParameter.getKeyAdMobParameter().getKEY_ADMOB_ADVANCED(), adSize, layoutContainer, nativeAppInstallAdView, new OnAppInstallListener() {
            @Override
            public void OnAdLoadFail(String messageError) {
                FacebookAdvanced.getInstance().reloadAds(activity, keyAdParameter.getKeyFacebookParameter().getKEY_FACEBOOK_ADVANCED(), layoutContainer, adViewFacebook, _adSize, new OnFacebookAdvancedListener() {
                    @Override
                    public void OnAdLoadFail(String messageError) {
                        if (_onAdsListener != null)
                            _onAdsListener.OnLoadFail();
                    }

                    @Override
                    public void OnAdLoaded() {
                        if (_onAdsListener != null)
                            _onAdsListener.OnLoaded();
                    }
                }, _facebookAdvancedOptions, _KeyManager);
            }

            @Override
            public void OnAdLoaded() {
                if (_onAdsListener != null)
                    _onAdsListener.OnLoaded();
            }
        }, _appInstallOptions, _KeyManager);

    }

    /**
     * Loads Facebook only. Its result goes to the listener unchanged, with no fallback.
     */
    private void loadAdvancedFacebook(final Activity activity,
                                      LinearLayout layoutContainer,
                                      RelativeLayout adViewFacebook,
                                      AdSizeAdvanced adSizeAdvanced,
                                      final FacebookAdvancedOptions facebookAdvancedOptions, final OnAdsListener onAdsListener,
                                      String keyManager) {
        FacebookAdvanced.getInstance().reloadAds(activity, keyAdParameter.getKeyFacebookParameter().getKEY_FACEBOOK_ADVANCED(), layoutContainer, adViewFacebook, adSizeAdvanced, new OnFacebookAdvancedListener() {
            @Override
            public void OnAdLoadFail(String messageError) {
                if (onAdsListener != null) {
                    onAdsListener.OnLoadFail();
                }
            }

            @Override
            public void OnAdLoaded() {
                if (onAdsListener != null) {
                    onAdsListener.OnLoaded();
                }
            }
        }, facebookAdvancedOptions, keyManager);
    }

    /**
     * Passes no app-install options on.
     */
    private void loadAdvancedAdMob(final Activity activity, LinearLayout layoutContainer, NativeAppInstallAdView nativeAppInstallAdView, AdSizeAdvanced adSizeAdvanced, OnAdsListener onAdsListener, String keyManager) {
        loadAdvancedAdMob(activity, layoutContainer, nativeAppInstallAdView, adSizeAdvanced, null, onAdsListener, keyManager);
    }

    /**
     * Passes no preset AdMob view on.
     */
    private void loadAdvancedAdMob(final Activity activity, LinearLayout layoutContainer, AdSizeAdvanced adSizeAdvanced, AppInstallOptions appInstallOptions, OnAdsListener onAdsListener, String keyManager) {
        loadAdvancedAdMob(activity, layoutContainer, null, adSizeAdvanced, appInstallOptions, onAdsListener, keyManager);
    }

    /**
     * Loads AdMob only. Its result goes to the listener unchanged, with no fallback.
     */
    private void loadAdvancedAdMob(final Activity activity, LinearLayout layoutContainer, NativeAppInstallAdView nativeAppInstallAdView, AdSizeAdvanced adSizeAdvanced, AppInstallOptions appInstallOptions, final OnAdsListener onAdsListener, String keyManager) {
        AdMobAdvanced.getInstance().reloadAdsAppInstall(activity, keyAdParameter.getKeyAdMobParameter().getKEY_ADMOB_ADVANCED(), adSizeAdvanced, layoutContainer, nativeAppInstallAdView, new OnAppInstallListener() {
            @Override
            public void OnAdLoadFail(String messageError) {
                if (onAdsListener != null)
                    onAdsListener.OnLoadFail();
            }

            @Override
            public void OnAdLoaded() {
                if (onAdsListener != null)
                    onAdsListener.OnLoaded();
            }
        }, appInstallOptions, keyManager);
    }

    /**
     * This variant has no listener, so load results go nowhere.
     */
    public void createBanner(final Activity activity, final LinearLayout layoutContainer, AdSizeBanner adSizeBanner, String keyManager) {
        createBanner(activity, layoutContainer, adSizeBanner, null, keyManager);
    }

    /**
     * This variant passes null for both the size and the listener.
     */
    public void createBanner(final Activity activity, final LinearLayout layoutContainer, String keyManager) {
        createBanner(activity, layoutContainer, null, null, keyManager);
    }

    /**
     * This variant passes a null size to the network helpers.
     */
    public void createBanner(final Activity activity, final LinearLayout layoutContainer, OnAdsListener onAdsListener, String keyManager) {
        createBanner(activity, layoutContainer, null, onAdsListener, keyManager);
    }

    /**
     * Loads a banner into layoutContainer using the chosen strategy. In the two fallback
     * strategies, an inner listener catches the first network's failure and starts the other
     * network, passing the caller's listener to that second load, so the caller hears its failure
     * directly. The first network's close events are dropped. With banners off or no network, the
     * caller gets OnCloseAds, not OnLoadFail.
     */
    public void createBanner(final Activity activity, final LinearLayout layoutContainer, AdSizeBanner adSizeBanner, OnAdsListener onAdsListener, String keyManager) {
        L.e(TAG, "Start create banner");
        if (isShowBanner && UtilLib.getInstance().haveNetworkConnection(activity)) {
            // Final copies of the parameters that the anonymous strategy and listeners below read.
            final AdSizeBanner _adSizeBanner = adSizeBanner;
            final OnAdsListener _onAdsListener = onAdsListener;
            final String _keyManager = keyManager;
            callLoadAd(new CallLoadAd() {
                @Override
                public void loadFacebook() {
                    FacebookAd.getInstance().loadBanner(activity, keyAdParameter.getKeyFacebookParameter().getKEY_FACEBOOK_BANNER(), layoutContainer, _adSizeBanner, _onAdsListener, _keyManager);
                }

                @Override
                public void loadAdMob() {
                    AdMobAd.getInstance().loadBanner(activity, keyAdParameter.getKeyAdMobParameter().getKEY_ADMOB_BANNER(), layoutContainer, _adSizeBanner, _onAdsListener, _keyManager);
                }

                @Override
                public void loadAdMobLoadFacebook() {
                    // The inner listener passes only success on; an AdMob failure starts the
                    // Facebook banner and does not reach the caller.
                    AdMobAd.getInstance().loadBanner(activity, keyAdParameter.getKeyAdMobParameter().getKEY_ADMOB_BANNER(), layoutContainer, _adSizeBanner, new OnAdsListener() {
                        @Override
                        public void OnCloseAds() {

                        }

                        @Override
                        public void OnLoadFail() {
                            FacebookAd.getInstance().loadBanner(activity, keyAdParameter.getKeyFacebookParameter().getKEY_FACEBOOK_BANNER(), layoutContainer, _adSizeBanner, _onAdsListener, _keyManager);
                        }

                        @Override
                        public void OnLoaded() {
                            if (_onAdsListener != null)
                                _onAdsListener.OnLoaded();
                        }
                    }, _keyManager);
                }

                @Override
                public void loadFacebookLoadAdMob() {
                    // The inner listener passes only success on; a Facebook failure starts the
                    // AdMob banner and does not reach the caller.
                    FacebookAd.getInstance().loadBanner(activity, keyAdParameter.getKeyFacebookParameter().getKEY_FACEBOOK_BANNER(), layoutContainer, _adSizeBanner, new OnAdsListener() {
                        @Override
                        public void OnCloseAds() {

                        }

                        @Override
                        public void OnLoadFail() {
                            AdMobAd.getInstance().loadBanner(activity, keyAdParameter.getKeyAdMobParameter().getKEY_ADMOB_BANNER(), layoutContainer, _adSizeBanner, _onAdsListener, _keyManager);
                        }

                        @Override
                        public void OnLoaded() {
                            if (_onAdsListener != null)
                                _onAdsListener.OnLoaded();
                        }
                    }, _keyManager);
                }
            });
        } else {
            if (onAdsListener != null)
                onAdsListener.OnCloseAds();
            L.e(TAG, "isShowBanner = false or network not connect. Stop create banner");
        }
    }

    /**
     * Calls destroy with the same key on all four helpers, the native and standard ones for both
     * networks. It does not touch the interstitial ready flags or the static view slots.
     */
    public void destroy(String keyManager) {
        AdMobAdvanced.getInstance().destroy(keyManager);
        FacebookAdvanced.getInstance().destroy(keyManager);
        AdMobAd.getInstance().destroy(keyManager);
        FacebookAd.getInstance().destroy(keyManager);
    }

    /**
     * May return null, which callLoadAd treats as Facebook first with AdMob as fallback.
     */
    public Advertisement getAdvertisement() {
        return advertisement;
    }

    /**
     * Takes effect on the next load; a load already in progress keeps the strategy chosen when it
     * started.
     */
    public void setAdvertisement(Advertisement advertisement) {
        this.advertisement = advertisement;
    }

    public KeyAdParameter getKeyAdParameter() {
        return keyAdParameter;
    }

    /**
     * Must be set before loading: until then callLoadAd runs no strategy, and the loaders read
     * their unit keys from this object.
     */
    public void setKeyAdParameter(KeyAdParameter keyAdParameter) {
        this.keyAdParameter = keyAdParameter;
    }

    public boolean isTestAd() {
        return isTestAd;
    }

    public void setTestAd(boolean testAd) {
        isTestAd = testAd;
    }

    public boolean isShowFull() {
        return isShowFull;
    }

    /**
     * Turning this off after loading also stops a ready interstitial from showing, since
     * showInterstitialAd checks the flag first.
     */
    public void setShowFull(boolean showFull) {
        isShowFull = showFull;
    }

    public boolean isShowBanner() {
        return isShowBanner;
    }

    /**
     * Checked only when createBanner is called; banners that are already loading are not affected.
     */
    public void setShowBanner(boolean showBanner) {
        isShowBanner = showBanner;
    }

    public boolean isShowAdvanced() {
        return isShowAdvanced;
    }

    /**
     * Checked only when createAdvancedAndAddView is called; native ads that are already loading
     * are not affected.
     */
    public void setShowAdvanced(boolean showAdvanced) {
        isShowAdvanced = showAdvanced;
    }

    public boolean isAdvanced() {
        return isAdvanced;
    }

    public void setAdvanced(boolean advanced) {
        isAdvanced = advanced;
    }
}
