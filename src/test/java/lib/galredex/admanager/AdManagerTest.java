/*
 * Tests AdManager's banner, interstitial and native loading across AdMob and Facebook. It also
 * tests three AdMob and Facebook helpers directly. AdRequest.testErrorCode and
 * AdError.testErrorMessage decide whether each network's load fails, and tearDown puts them back
 * so loads succeed. Every callback appends one word to events, so a test reads the caller's
 * results in order. The singletons are cleared in setUp, so network order and stored configuration
 * never leak between tests.
 */
package lib.galredex.admanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bazooka.networklibs.core.model.Advertisement;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.facebook.ads.AdError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import dg.admob.AdMobAd;
import dg.facebook.FacebookAd;
import dg.facebook.FacebookAdvanced;
import zensaria.AdSizeAdvanced;
import zensaria.myinterface.OnAdsListener;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private Activity activity;
    private LinearLayout container;
    private AdManager adManager;
    private final StringBuilder events = new StringBuilder();
    /**
     * For example, one success reads "loaded ", and a fallback that ends in success still reads
     * just "loaded ".
     */
    private final OnAdsListener listener = new OnAdsListener() {
        @Override
        public void OnLoaded() {
            events.append("loaded ");
        }

        @Override
        public void OnLoadFail() {
            events.append("fail ");
        }

        @Override
        public void OnCloseAds() {
            events.append("close ");
        }
    };

    @Before
    public void setUp() {
        // Clears the three singletons so each test starts from a fresh AdManager, AdMob and
        // Facebook instance.
        AdManager.clear();
        AdMobAd.adMobAd = null;
        FacebookAd.facebookAds = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new LinearLayout(activity);
        adManager = AdManager.getInstance();
        adManager.setKeyAdParameter(new KeyAdParameter(new KeyAdMobParameter("am-banner", "am-full", "am-native"),
                new KeyFacebookParameter("fb-banner", "fb-native", "fb-full")));
    }

    @After
    public void tearDown() {
        // -1 and null are the values under which loads succeed in these tests.
        AdRequest.testErrorCode = -1;
        AdError.testErrorMessage = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View loadBanner() {
        container.removeAllViews();
        events.setLength(0);
        adManager.createBanner(activity, container, listener, "banner");
        idle();
        // Each load, whether first try or fallback, must leave exactly one view in the container.
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    /**
     * Both networks enabled; the first-network flag, local country and Facebook country list come
     * from the caller.
     */
    private static Advertisement both(boolean typeAdFirst, String local, String countries) {
        Advertisement advertisement = new Advertisement();
        advertisement.setAdMob(true);
        advertisement.setFacebook(true);
        advertisement.setTypeAdFirst(typeAdFirst);
        advertisement.setLocal(local);
        advertisement.setListCountryFacebookTarget(countries);
        return advertisement;
    }

    @Test
    public void bannerTriesNetworksInConfiguredOrderAndFallsBack() {
        // no configuration: Facebook first
        assertTrue(loadBanner() instanceof com.facebook.ads.AdView);
        assertEquals("loaded ", events.toString());

        // Facebook fails: AdMob's banner fills the container, the caller hears one result
        AdError.testErrorMessage = "no fill";
        // One "loaded " only: the failed Facebook attempt is never reported to the caller.
        assertTrue(loadBanner() instanceof com.google.android.gms.ads.AdView);
        assertEquals("loaded ", events.toString());
        AdError.testErrorMessage = null;

        // With both networks on: typeAdFirst true and local US, which is in the list, gives AdMob;
        // local JP, not in the list, gives Facebook; typeAdFirst false gives AdMob.
        adManager.setAdvertisement(both(true, "US", "VN,US"));
        assertTrue(loadBanner() instanceof com.google.android.gms.ads.AdView);
        adManager.setAdvertisement(both(true, "JP", "VN,US"));
        assertTrue(loadBanner() instanceof com.facebook.ads.AdView);
        adManager.setAdvertisement(both(false, "", null));
        assertTrue(loadBanner() instanceof com.google.android.gms.ads.AdView);

        // AdMob first fails: Facebook's banner
        AdRequest.testErrorCode = 3;
        assertTrue(loadBanner() instanceof com.facebook.ads.AdView);
        assertEquals("loaded ", events.toString());
    }

    @Test
    public void bannerFailsWhenBothNetworksFail() {
        AdRequest.testErrorCode = 3;
        AdError.testErrorMessage = "no fill";
        adManager.createBanner(activity, container, listener, "banner");
        idle();
        assertEquals(0, container.getChildCount());
        // A single "fail " after both tries, and nothing left in the container.
        assertEquals("fail ", events.toString());
    }

    @Test
    public void shownInterstitialClosesIntoOnCloseAds() {
        adManager.initInterstitialAd(activity);
        idle();
        adManager.showInterstitialAd(listener);
        // Nothing is reported synchronously; the close arrives once the main looper runs the show.
        assertEquals("", events.toString());
        idle();
        assertEquals("close ", events.toString());
    }

    @Test
    public void interstitialThatCannotShowClosesAtOnce() {
        AdRequest.testErrorCode = 3;
        AdError.testErrorMessage = "no fill";
        adManager.initInterstitialAd(activity);
        idle();
        adManager.showInterstitialAd(listener);
        // With no loaded ad, show reports the close at once, without waiting for the looper.
        assertEquals("close ", events.toString());
    }

    @Test
    public void facebookTimeOutSwitchesToAdMobOnly() {
        AdError.testErrorMessage = "no fill";
        adManager.createAdvancedAndAddView(activity, container, AdSizeAdvanced.HEIGHT_300DP, listener, "native");
        idle();
        // Facebook's native failure falls back to an AdMob install view.
        assertTrue(container.getChildAt(0) instanceof NativeAppInstallAdView);
        assertEquals("loaded ", events.toString());
        assertNull(adManager.getAdvertisement());

        // Advancing the main looper's clock by five seconds lets the delayed step run, and it
        // stores an AdMob-only configuration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(adManager.getAdvertisement().isAdMob());
        assertFalse(adManager.getAdvertisement().isFacebook());
    }

    @Test
    public void aBannerThatFailsCollapsesOnlyItsOwnLayout() {
        LinearLayout first = new LinearLayout(activity), second = new LinearLayout(activity);
        first.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        second.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AdRequest.testErrorCode = 3;
        // Both requests are issued before idle, yet the first fails and the second succeeds, so
        // each request's result is fixed when it is made.
        AdMobAd.getInstance().addAdView_For_LayoutView(activity, first, "am-banner", false);
        AdRequest.testErrorCode = -1;
        AdMobAd.getInstance().addAdView_For_LayoutView(activity, second, "am-banner", false);
        idle();
        // The failed layout collapses to 0 height with its ad view gone; the other keeps
        // wrap-content and stays visible.
        assertEquals(0, first.getLayoutParams().height);
        assertEquals(View.GONE, first.getChildAt(0).getVisibility());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, second.getLayoutParams().height);
        assertEquals(View.VISIBLE, second.getChildAt(0).getVisibility());
    }

    @Test
    public void adMobTurnedOffRequestsNoBannerAndFinishesAtOnce() {
        AdMobAd adMob = AdMobAd.getInstance();
        adMob.iniInterstitialAd(activity, "am-full");
        idle();
        // Turned off after the interstitial loaded; loadBanner then adds no view and reports
        // nothing.
        adMob.setIsShow(false);
        adMob.loadBanner(activity, "am-banner", container, null, listener, "banner");
        idle();
        assertEquals(0, container.getChildCount());
        assertEquals("", events.toString());
        adMob.showInterstitialAd_And_Finish_Activity(activity);
        // The activity finishes at once rather than after an interstitial.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void facebookNativeAdReloadedIntoTheSameViewReplacesIt() {
        RelativeLayout adView = (RelativeLayout) View.inflate(activity, dg.facebook.R.layout.facebook_advanced_layout_100dp, null);
        for (int i = 0; i < 2; i++) {
            FacebookAdvanced.getInstance().reloadAds(activity, "fb-native", container, adView, AdSizeAdvanced.HEIGHT_100DP, null, "native");
            idle();
        }
        // The second load replaces the first, leaving a single child, the adView passed in.
        assertEquals(1, container.getChildCount());
        assertEquals(adView, container.getChildAt(0));
    }
}
