/*
 * Loads native app-install and content ads through the AdMob AdLoader and shows each loaded ad,
 * bound to an inflated or caller-supplied ad view, inside a caller's LinearLayout. The public
 * reloadAds methods pick a height variant and forward to a private request method, which builds
 * the loader, starts the request and, when a non-empty key is given, records the ad view in one of
 * two maps. The load callback later fills the view from the ad's assets, applies optional colors
 * and swaps it into the container. destroy(key) looks the key up in both maps, removes it and
 * destroys the views it finds.
 */
package dg.admob;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.HashMap;
import java.util.List;

import zensaria.AdSizeAdvanced;
import zensaria.util.L;

/**
 * Shared through a lazily created single instance, so every caller writes to the same pair of key
 * maps.
 */
public class AdMobAdvanced {

	/**
	 * Tag passed with each diagnostic message from this class.
	 */
	private final String TAG = "AdMobAdvanced";
	/**
	 * Held until clear() drops it; the next getInstance() then builds a new instance with empty
	 * maps.
	 */
	private static AdMobAdvanced adMobAdvanced;
	/**
	 * Only read when building the 300dp video options; nothing in this class changes it, so 300dp
	 * video ads start muted.
	 */
	private boolean isStartMuted = true;
	/**
	 * Maps a caller's key to the last app-install view requested under it; a second request with
	 * the same key replaces the earlier entry without destroying it.
	 */
	private HashMap<String, NativeAppInstallAdView> nativeAppInstallAdViewHashMap;
	/**
	 * Same role as the app-install map but for content ad views; one key may be present in both
	 * maps at once.
	 */
	private HashMap<String, NativeContentAdView> nativeContentAdViewHashMap;

	/**
	 * Private so instances come only from getInstance().
	 */
	private AdMobAdvanced() {
		nativeAppInstallAdViewHashMap = new HashMap<>();
		nativeContentAdViewHashMap = new HashMap<>();
	}

	/**
	 * Creates the instance on first use and returns the same one until clear() is called.
	 */
	public static AdMobAdvanced getInstance() {
		if (adMobAdvanced == null)
			adMobAdvanced = new AdMobAdvanced();
		return adMobAdvanced;
	}

	/**
	 * Only drops the static reference; views still held in the old instance's maps are not
	 * destroyed by this call.
	 */
	public static void clear() {
		adMobAdvanced = null;
	}

	/**
	 * 1. `keyManaget` is a `nullable` variable, is used with `destroy(key)`
	 */
	public void reloadAdsAppInstall(Activity activity,
									String idAds,
									AdSizeAdvanced adSizeAdvanced,
									LinearLayout bannerContainer,
									OnAppInstallListener onAppInstallListener,
									String keyManaget) {
		// Any size other than the two handled values falls through both branches, so no request is
		// made and no listener is called.
		if (adSizeAdvanced == AdSizeAdvanced.HEIGHT_100DP)
			requestAdAppInstall100dp(activity, idAds, bannerContainer, null,
					onAppInstallListener, null, keyManaget);
		else if (adSizeAdvanced == AdSizeAdvanced.HEIGHT_300DP)
			requestAdAppInstall300dp(activity, idAds, bannerContainer, null,
					onAppInstallListener, null, keyManaget);
	}

	/**
	 * 1. `nativeAppInstallAdView` is a `nullable` variable, use this variable when you want to customize advanced
	 * 2. `keyManaget` is a `nullable` variable, is used with `destroy(key)`
	 */
	public void reloadAdsAppInstall(Activity activity,
									String idAds,
									AdSizeAdvanced adSizeAdvanced,
									LinearLayout bannerContainer,
									NativeAppInstallAdView nativeAppInstallAdView,
									OnAppInstallListener onAppInstallListener,
									String keyManaget) {
		// Same size dispatch, but passes the caller's own ad view so the ad is bound into a custom
		// layout instead of an inflated one.
		if (adSizeAdvanced == AdSizeAdvanced.HEIGHT_100DP)
			requestAdAppInstall100dp(activity, idAds, bannerContainer, nativeAppInstallAdView,
					onAppInstallListener, null, keyManaget);
		else if (adSizeAdvanced == AdSizeAdvanced.HEIGHT_300DP)
			requestAdAppInstall300dp(activity, idAds, bannerContainer, nativeAppInstallAdView,
					onAppInstallListener, null, keyManaget);
	}

	/**
	 * 1. `appInstallOptions` is a `nullable` variable
	 * 2. `keyManaget` is a `nullable` variable, is used with `destroy(key)`
	 */
	public void reloadAdsAppInstall(Activity activity,
									String idAds,
									AdSizeAdvanced adSizeAdvanced,
									LinearLayout bannerContainer,
									OnAppInstallListener onAppInstallListener,
									AppInstallOptions appInstallOptions,
									String keyManaget) {
		// Same size dispatch with default inflated layouts, passing the styling options through to
		// the fill step.
		if (adSizeAdvanced == AdSizeAdvanced.HEIGHT_100DP)
			requestAdAppInstall100dp(activity, idAds, bannerContainer, null,
					onAppInstallListener, appInstallOptions, keyManaget);
		else if (adSizeAdvanced == AdSizeAdvanced.HEIGHT_300DP)
			requestAdAppInstall300dp(activity, idAds, bannerContainer, null,
					onAppInstallListener, appInstallOptions, keyManaget);
	}

	/**
	 * 1. `nativeAppInstallAdView` is a `nullable` variable, use this variable when you want to customize advanced
	 * 2. `appInstallOptions` is a `nullable` variable
	 * 3. `keyManaget` is a `nullable` variable, is used with `destroy(key)`
	 */
	public void reloadAdsAppInstall(Activity activity,
									String idAds,
									AdSizeAdvanced adSizeAdvanced,
									LinearLayout bannerContainer,
									NativeAppInstallAdView nativeAppInstallAdView,
									OnAppInstallListener onAppInstallListener,
									AppInstallOptions appInstallOptions,
									String keyManaget) {
		// Fullest overload: the other three reloadAdsAppInstall overloads supply null for the
		// view, the options or both.
		if (adSizeAdvanced == AdSizeAdvanced.HEIGHT_100DP)
			requestAdAppInstall100dp(activity, idAds, bannerContainer, nativeAppInstallAdView,
					onAppInstallListener, appInstallOptions, keyManaget);
		else if (adSizeAdvanced == AdSizeAdvanced.HEIGHT_300DP)
			requestAdAppInstall300dp(activity, idAds, bannerContainer, nativeAppInstallAdView,
					onAppInstallListener, appInstallOptions, keyManaget);
	}

	/**
	 * 1. `keyManaget` is a `nullable` variable, is used with `destroy(key)`
	 */
	public void reloadAdsContent(Activity activity,
								 String idAds,
								 LinearLayout bannerContainer,
								 OnAppContentListener onAppContentListener,
								 String keyManaget) {
		// Content ads have a single 100dp layout, so no size is taken and no custom view or
		// options are accepted.
		requestAdContent100dp(activity, idAds, bannerContainer, onAppContentListener, keyManaget);
	}

	/**
	 * Forwards with a null view, so the 300dp layout is inflated.
	 */
	private void requestAdAppInstall300dp(Activity activity,
										  String idAds,
										  LinearLayout bannerContainer,
										  OnAppInstallListener onAppInstallListener,
										  AppInstallOptions appInstallOptions,
										  String keyManaget) {
		requestAdAppInstall300dp(activity, idAds, bannerContainer, null,
				onAppInstallListener, appInstallOptions, keyManaget);
	}

	/**
	 * Starts an asynchronous app-install request; the view is chosen now, but it is filled and
	 * attached only when the ad arrives.
	 */
	private void requestAdAppInstall300dp(Activity activity,
										  String idAds,
										  LinearLayout bannerContainer,
										  NativeAppInstallAdView nativeAppInstallAdView,
										  OnAppInstallListener onAppInstallListener,
										  AppInstallOptions appInstallOptions,
										  String keyManaget) {
		AdLoader.Builder builder = new AdLoader.Builder(activity, idAds);

		NativeAppInstallAdView adView;
		// A caller-supplied view takes precedence over the bundled 300dp layout.
		if (nativeAppInstallAdView != null) {
			adView = nativeAppInstallAdView;
			// With a custom view, the options object is reset before the request, and that same
			// object is later handed to the fill step.
			if (appInstallOptions != null) {
				appInstallOptions.reset();
				L.e(TAG, "Custom nativeAppInstallAdView, appInstallOptions reset");
			}
		} else
			adView = (NativeAppInstallAdView) activity.getLayoutInflater().inflate(R.layout.admob_ad_app_install_300dp, null);
		// The load listener and the key map both use this one reference, so the view that gets
		// filled is the same one destroy(key) will find.
		final NativeAppInstallAdView adViewFinal = adView;

		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
				// The listener hears of success before the view is filled and attached, so it
				// cannot yet see the ad in the container.
				if (onAppInstallListener != null)
					onAppInstallListener.OnAdLoaded();

				// A view can have only one parent; reusing a custom or earlier view without
				// detaching it would make addView throw.
				ViewGroup viewGroup = (ViewGroup) adViewFinal.getParent();
				if (viewGroup != null)
					viewGroup.removeView(adViewFinal);

				// Fill before attaching so the container shows the ad with its assets and colors
				// already set.
				fillDataAppInstallAdView300dp(ad, adViewFinal, appInstallOptions);
				// Clearing first keeps exactly one ad in the container, replacing whatever it
				// held.
				bannerContainer.removeAllViews();
				bannerContainer.addView(adViewFinal);
			}
		});

		// Only the 300dp request sets video options; the 100dp requests build their options
		// without them.
		VideoOptions videoOptions = new VideoOptions.Builder()
				.setStartMuted(isStartMuted)
				.build();
		// Asks for portrait images and for more than one image; the fill step only ever uses the
		// first.
		NativeAdOptions adOptions = new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions)
				.setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT)
				.setRequestMultipleImages(true)
				.build();
		builder.withNativeAdOptions(adOptions);

		// Only load failure is handled; the error code is folded into a message naming this method
		// for the listener.
		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				String messageError = "requestAdAppInstall300dp \t Failed to load native ad: " + errorCode;
				L.e(TAG, "messageError = " + messageError);

				if (onAppInstallListener != null)
					onAppInstallListener.OnAdLoadFail(messageError);
			}
		}).build();
		// loadAd returns at once; the callbacks above run later, after the key below is already
		// recorded.
		adLoader.loadAd(new AdRequest.Builder().build());

		// The view is stored whether or not the load later succeeds; a null or empty key skips
		// tracking, so destroy cannot reach that view.
		if (keyManaget != null && keyManaget.length() > 0) {
			nativeAppInstallAdViewHashMap.put(keyManaget, adViewFinal);
			L.e(TAG, "Add keyManager = " + keyManaget + " nativeAppInstallAdViewHashMap.size = " + nativeAppInstallAdViewHashMap.size());
		}
	}

	/**
	 * Binds one loaded app-install ad into the 300dp view, registering each asset view with the ad
	 * view before handing it the ad.
	 */
	private void fillDataAppInstallAdView300dp(NativeAppInstallAd nativeAppInstallAd,
											   NativeAppInstallAdView adView,
											   AppInstallOptions appInstallOptions) {
		// The controller decides below whether the media slot shows video or a still image.
		VideoController vc = nativeAppInstallAd.getVideoController();
		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				super.onVideoEnd();
			}
		});

		// These calls tell the ad view which child shows which asset, so the SDK can attribute
		// clicks on them.
		adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
		adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action_300dp));
		adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
		adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
		adView.setStoreView(adView.findViewById(R.id.appinstall_store));

		// Container whose background the options may recolor.
		LinearLayout mainViewAppInstall300dp = (LinearLayout) adView.findViewById(R.id.mainView);
		AppCompatTextView headLine = (AppCompatTextView) adView.getHeadlineView();
		// If the layout lacks a headline view, nothing is filled and setNativeAd is never called,
		// leaving the view unbound.
		if (headLine != null) {
			headLine.setText(nativeAppInstallAd.getHeadline());

			TextView buttonCallAction = (TextView) adView.getCallToActionView();
			buttonCallAction.setText(nativeAppInstallAd.getCallToAction());

			((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

			// The layout holds both a media view and an image view; exactly one is made visible.
			MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
			ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

			// For example, a video ad shows the MediaView and hides the image; an image-only ad
			// does the reverse and registers the ImageView instead.
			if (vc.hasVideoContent()) {
				adView.setMediaView(mediaView);
				mediaView.setVisibility(View.VISIBLE);
				mainImageView.setVisibility(View.GONE);
			} else {
				adView.setImageView(mainImageView);
				mediaView.setVisibility(View.GONE);
				mainImageView.setVisibility(View.VISIBLE);

				// A non-video ad with no image leaves the image view empty.
				List<NativeAd.Image> images = nativeAppInstallAd.getImages();
				// Only the first of the requested images is shown.
				if (images.size() > 0)
					mainImageView.setImageDrawable(images.get(0).getDrawable());
			}

			// INVISIBLE rather than GONE keeps the store and rating slots' space, so the layout
			// does not shift when an ad lacks them.
			TextView textViewStore = (TextView) adView.getStoreView();
			if (nativeAppInstallAd.getStore() == null)
				textViewStore.setVisibility(View.INVISIBLE);
			else {
				textViewStore.setVisibility(View.VISIBLE);
				textViewStore.setText(nativeAppInstallAd.getStore());
			}

			RatingBar ratingBar = (RatingBar) adView.getStarRatingView();
			// A null rating hides the bar; otherwise the Double is narrowed to float for the
			// RatingBar.
			if (nativeAppInstallAd.getStarRating() == null)
				ratingBar.setVisibility(View.INVISIBLE);
			else {
				ratingBar.setRating(nativeAppInstallAd.getStarRating().floatValue());
				ratingBar.setVisibility(View.VISIBLE);
			}

			// A zero color or null drawable means unset and keeps the layout's own look; zero is
			// also fully transparent black, so it cannot be chosen as a color.
			if (appInstallOptions != null) {
				int backgroundViewColor = appInstallOptions.getBackgroundView();
				if (backgroundViewColor != 0) {
					mainViewAppInstall300dp.setBackgroundColor(backgroundViewColor);
				}
				int headLineColor = appInstallOptions.getHeadlineTextColor();
				if (headLineColor != 0) {
					headLine.setTextColor(headLineColor);
				}

				int storeTextColor = appInstallOptions.getStoreTextColor();
				if (storeTextColor != 0) {
					textViewStore.setTextColor(storeTextColor);
				}

				Drawable drawable = appInstallOptions.getSelectorButton();
				if (drawable != null) {
					buttonCallAction.setBackground(drawable);
				}

				int buttonCallActionTextColor = appInstallOptions.getButtonTextColor();
				if (buttonCallActionTextColor != 0) {
					buttonCallAction.setTextColor(buttonCallActionTextColor);
				}
			}
			// Called last, after every asset view is registered and filled, so the SDK binds the
			// ad to a complete view.
			adView.setNativeAd(nativeAppInstallAd);
		}
	}

	/**
	 * Mirrors the 300dp request with the 100dp layout, but a custom view does not reset the
	 * options and no video options are sent.
	 */
	private void requestAdAppInstall100dp(Activity activity, String idAds,
										  LinearLayout bannerContainer,
										  NativeAppInstallAdView nativeAppInstallAdView,
										  OnAppInstallListener onAppInstallListener,
										  AppInstallOptions appInstallOptions,
										  String keyManaget) {
		AdLoader.Builder builder = new AdLoader.Builder(activity, idAds);

		NativeAppInstallAdView adView;
		// Caller's view wins over the bundled 100dp layout.
		if (nativeAppInstallAdView != null)
			adView = nativeAppInstallAdView;
		else
			adView = (NativeAppInstallAdView) activity.getLayoutInflater().inflate(R.layout.admob_ad_app_install_100dp, null);
		final NativeAppInstallAdView adViewFinal = adView;

		// Same order as the 300dp path: notify, detach from any old parent, fill, then replace the
		// container's contents.
		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
				if (onAppInstallListener != null)
					onAppInstallListener.OnAdLoaded();

				ViewGroup viewGroup = (ViewGroup) adViewFinal.getParent();
				if (viewGroup != null)
					viewGroup.removeView(adViewFinal);

				fillDataAppInstallAdView100dp(ad, adViewFinal, appInstallOptions);
				bannerContainer.removeAllViews();
				bannerContainer.addView(adViewFinal);
			}
		});

		// Portrait, multi-image options without video settings.
		NativeAdOptions adOptions = new NativeAdOptions.Builder().setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT)
				.setRequestMultipleImages(true).build();
		builder.withNativeAdOptions(adOptions);

		// Failure message names this method so the listener can tell which request failed.
		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				String messageError = "requestAdAppInstall100dp \t Failed to load native ad: " + errorCode;
				L.e(TAG, "messageError = " + messageError);

				if (onAppInstallListener != null)
					onAppInstallListener.OnAdLoadFail(messageError);
			}
		}).build();
		// Asynchronous; success or failure arrives later through the listeners above.
		adLoader.loadAd(new AdRequest.Builder().build());

		// Recorded right after the request is started, regardless of its outcome.
		if (keyManaget != null && keyManaget.length() > 0) {
			nativeAppInstallAdViewHashMap.put(keyManaget, adViewFinal);
			L.e(TAG, "Add keyManager = " + keyManaget + " nativeAppInstallAdViewHashMap.size = " + nativeAppInstallAdViewHashMap.size());
		}
	}

	/**
	 * Content-ad counterpart of the 100dp app-install request, always using the bundled layout.
	 */
	private void requestAdContent100dp(Activity activity, String idAds,
									   LinearLayout bannerContainer,
									   OnAppContentListener onAppContentListener,
									   String keyManaget) {
		AdLoader.Builder builder = new AdLoader.Builder(activity, idAds);

		// A fresh view is inflated on every call and has no parent yet, so the load callback need
		// not detach it.
		final NativeContentAdView adViewFinal = (NativeContentAdView) activity.getLayoutInflater().inflate(R.layout.admob_ad_content_100dp, null);

		// The listener is told first, then the view is filled and swapped into the container.
		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd ad) {
				if (onAppContentListener != null)
					onAppContentListener.OnAdLoaded();

				// Binds headline, body, call-to-action, advertiser and image into the new view.
				fillDataContentAdView100dp(ad, adViewFinal);
				bannerContainer.removeAllViews();
				bannerContainer.addView(adViewFinal);
			}
		});

		// Same image options as the 100dp app-install request.
		NativeAdOptions adOptions = new NativeAdOptions.Builder().setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT)
				.setRequestMultipleImages(true).build();
		builder.withNativeAdOptions(adOptions);

		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				String messageError = "requestAdContent100dp \t Failed to load native ad: " + errorCode;
				L.e(TAG, "messageError = " + messageError);

				if (onAppContentListener != null)
					onAppContentListener.OnAdLoadFail(messageError);
			}
		}).build();
		// Result arrives through the content or failure listener after this returns.
		adLoader.loadAd(new AdRequest.Builder().build());

		// A null or empty key leaves this view out of the content map, so destroy cannot reach it.
		if (keyManaget != null && keyManaget.length() > 0) {
			nativeContentAdViewHashMap.put(keyManaget, adViewFinal);
			L.e(TAG, "Add keyManager = " + keyManaget + " nativeContentAdViewHashMap.size = " + nativeContentAdViewHashMap.size());
		}
	}

	/**
	 * Fills the content view only when its layout provides a headline view; the ad is bound to the
	 * view at the end of that branch.
	 */
	private void fillDataContentAdView100dp(NativeContentAd nativeContentAd, NativeContentAdView adView) {
		// Registers every asset view before any text is set, so the getters below return these
		// children.
		adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
		adView.setImageView(adView.findViewById(R.id.contentad_image));
		adView.setBodyView(adView.findViewById(R.id.contentad_body));
		adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
		adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

		// A missing headline view skips every text and image and leaves the ad unbound.
		TextView headLine = (TextView) adView.getHeadlineView();
		if (headLine != null) {
			headLine.setText(nativeContentAd.getHeadline());
			((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
			((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
			((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
			List<NativeAd.Image> images = nativeContentAd.getImages();

			// With no images the image view keeps whatever the layout gave it.
			if (images.size() > 0) {
				((ImageView) adView.getImageView()).setImageDrawable(
						images.get(0).getDrawable());
			}
			// Binding happens after all assets are set.
			adView.setNativeAd(nativeContentAd);
		}
	}

	/**
	 * Binds an app-install ad into the 100dp layout; unlike the 300dp fill it has no media or main
	 * image, only icon, text, store and rating.
	 */
	private void fillDataAppInstallAdView100dp(NativeAppInstallAd nativeAppInstallAd,
											   NativeAppInstallAdView adView,
											   AppInstallOptions appInstallOptions) {
		// These three checks only report null inputs; execution continues past them.
		if (nativeAppInstallAd == null) {
			L.e(TAG, "fillDataAppInstallAdView100dp nativeAppInstallAd = " + nativeAppInstallAd);
		}
		if (adView == null) {
			L.e(TAG, "fillDataAppInstallAdView100dp adView = " + adView);
		}
		if (appInstallOptions == null) {
			L.e(TAG, "fillDataAppInstallAdView100dp appInstallOptions = " + appInstallOptions);
		}
		// The call-to-action id differs from the 300dp one; the other ids are shared.
		adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
		adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action_100dp));
		adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
		adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
		adView.setStoreView(adView.findViewById(R.id.appinstall_store));

		LinearLayout mainViewAppInstall100dp = (LinearLayout) adView.findViewById(R.id.mainView);
		TextView headLine = (TextView) adView.getHeadlineView();
		// If the layout has no headline view, nothing below runs and the ad stays unbound.
		if (headLine != null) {
			headLine.setText(nativeAppInstallAd.getHeadline());

			TextView buttonCallAction = (TextView) adView.getCallToActionView();
			buttonCallAction.setText(nativeAppInstallAd.getCallToAction());

			((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

			TextView textViewStore = (TextView) adView.getStoreView();
			// Hidden but space-keeping when the ad has no store, matching the 300dp behavior.
			if (nativeAppInstallAd.getStore() == null) {
				textViewStore.setVisibility(View.INVISIBLE);
			} else {
				textViewStore.setVisibility(View.VISIBLE);
				textViewStore.setText(nativeAppInstallAd.getStore());
			}

			RatingBar ratingBar = (RatingBar) adView.getStarRatingView();
			if (nativeAppInstallAd.getStarRating() == null) {
				ratingBar.setVisibility(View.INVISIBLE);
			} else {
				ratingBar.setRating(nativeAppInstallAd.getStarRating().floatValue());
				ratingBar.setVisibility(View.VISIBLE);
			}

			// Same rule as the 300dp fill: zero colors and a null drawable leave the layout's
			// styling unchanged.
			if (appInstallOptions != null) {
				int backgroundViewColor = appInstallOptions.getBackgroundView();
				if (backgroundViewColor != 0) {
					mainViewAppInstall100dp.setBackgroundColor(backgroundViewColor);
				}
				int headLineColor = appInstallOptions.getHeadlineTextColor();
				if (headLineColor != 0) {
					headLine.setTextColor(headLineColor);
				}

				int storeTextColor = appInstallOptions.getStoreTextColor();
				if (storeTextColor != 0) {
					textViewStore.setTextColor(storeTextColor);
				}

				Drawable drawable = appInstallOptions.getSelectorButton();
				if (drawable != null) {
					buttonCallAction.setBackground(drawable);
				}

				int buttonCallActionTextColor = appInstallOptions.getButtonTextColor();
				if (buttonCallActionTextColor != 0) {
					buttonCallAction.setTextColor(buttonCallActionTextColor);
				}
			}
			// Last step, once every registered asset view is populated.
			adView.setNativeAd(nativeAppInstallAd);
		}
	}

	/**
	 * keyManaget is the key passed to the reloadAds methods
	 */
	public void destroy(String keyManaget) {
		// Both maps are checked because the same key may have been used for an app-install and a
		// content request; a key absent from both does nothing.
		NativeAppInstallAdView nativeAppInstallAdView = nativeAppInstallAdViewHashMap.get(keyManaget);
		NativeContentAdView nativeContentAdView = nativeContentAdViewHashMap.get(keyManaget);

		// The entry is removed before the view is destroyed, so a repeated destroy with the same
		// key finds nothing.
		if (nativeAppInstallAdView != null) {
			L.e(TAG, "");
			L.e(TAG, "destroy keyManager = " + keyManaget + " \t nativeAppInstallAdViewHashMap.size = " + nativeAppInstallAdViewHashMap.size());
			// The logged size above is taken before this removal, the content branch below logs
			// after it.
			nativeAppInstallAdViewHashMap.remove(keyManaget);
			nativeAppInstallAdView.destroy();
		}

		// Handled independently, so one call can destroy both kinds of view under a shared key.
		if (nativeContentAdView != null) {
			nativeContentAdViewHashMap.remove(keyManaget);
			L.e(TAG, "");
			L.e(TAG, "destroy keyManager = " + keyManaget + "\t nativeContentAdViewHashMap.size = " + nativeContentAdViewHashMap.size());
			// Only the view recorded last under this key is destroyed; any view replaced earlier
			// by the same key is not reached here.
			nativeContentAdView.destroy();
		}
	}
}
