/*
 * Ties the engine's startup to the game's services. AndEngine calls onCreateEngineOptions,
 * onCreateResources, onCreateScene and onPopulateScene in turn, so ResourcesManager is ready
 * before SceneManager builds the splash and, a second later, the menu. Ad and billing setup runs
 * in onCreate, after super.onCreate has built the layout the banner needs. Two preference files
 * hold shared state: "in_app_billing_prefs" keeps the remove_ads flag and unlocked worlds, and
 * "play_games" keeps the coin balance that purchases, videos and the continue offer all change.
 * Rewarded videos report back through the single videoListener slot, which showUnityVideoReward
 * fills and the finish callback empties.
 */
package com.galredex.jungle.adventures;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Purchase;
import com.facebook.CallbackManager;
import com.galredex.jungle.adventures.base.BaseScene;
import com.galredex.jungle.adventures.extras.DialogLoading;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.manager.SceneManager;
import com.galredex.jungle.adventures.scene.GameScene;
import com.galredex.jungle.adventures.scene.MainMenuScene;
import com.raltavan.MoreDialog;
import com.raltavan.fragment.MoreGameSuggestDialog;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.BaseGameActivity;

import dg.admob.AdMobAdConfig;
import lib.galredex.admanager.AdManager;
import lib.galredex.admanager.KeyAdMobParameter;
import lib.galredex.admanager.KeyAdParameter;
import lib.galredex.admanager.KeyFacebookParameter;
import zensaria.myinterface.OnAdsListener;
import zensaria.util.ExtraUtils;
import zensaria.util.UtilLib;

/**
 * The game's activity: starts the engine on a 1200x704 camera, hands key presses to the current
 * scene and serves the scenes' calls for ads, videos, purchases and the store pages. Scenes call
 * in from the engine's thread, so every call that touches views moves to the UI thread.
 */
public class GameActivity extends BaseGameActivity {

    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    /**
     * Name the banner is created under in onCreate and destroyed under in onDestroy; both calls
     * must use the same value.
     */
    private static final String KEY_BANNER = "GameActivity";

    /**
     * Kept so onCreateResources can hand the same camera to ResourcesManager.
     */
    private BoundCamera camera;
    private LinearLayout layoutBanner;
    private View layoutSocial;
    private DialogLoading dialogLoading;
    /**
     * Set by the store scene and null while nothing listens; the purchase listener checks for null
     * before it reports.
     */
    private OnMessageStore onMessageStore;
    /**
     * Reward callback of the video now on screen. It holds at most one, and a later show replaces
     * it.
     */
    private OnVideoCompletedUnityListener videoListener;

    /**
     * Set up in onCreate and disposed in onDestroy; onActivityResult offers every result to it
     * first.
     */
    public IabHelper mHelper;
    public CallbackManager callbackManager;

    public interface OnShowAdsFullScreenCompleted {
        void OnShowCompleted();
    }

    public interface OnMessageStore {
        void OnShowMessage(String message);
    }

    public interface OnVideoCompletedUnityListener {
        void onVideoCompleted();

        void onVideoHide();
    }

    @Override
    public EngineOptions onCreateEngineOptions() {
        // The 1200x704 world matches the 704 px level height that Physics converts map y values
        // against.
        camera = new BoundCamera(0, 0, 1200, 704);
        // RatioResolutionPolicy keeps the 1200:704 aspect on any screen, scaling the view and
        // leaving bars where the screen's ratio differs; the first argument asks for full screen.
        EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(1200, 704), camera);
        engineOptions.getAudioOptions().setNeedsMusic(true).setNeedsSound(true);
        engineOptions.getTouchOptions().setNeedsMultiTouch(true);
        return engineOptions;
    }

    /**
     * The engine's view goes under the banner and the social overlay of the activity's layout.
     */
    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_game);
        ((FrameLayout) findViewById(R.id.layout_engine)).addView(mRenderSurfaceView, 0);
        // Both views are looked up once here, so setAdVisible and setShowHideLayoutSocial can
        // toggle them later from the UI thread.
        layoutBanner = (LinearLayout) findViewById(R.id.layout_banner);
        layoutSocial = findViewById(R.id.layout_social);
    }

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        // BaseGameActivity's onCreate creates the engine and calls onSetContentView, so
        // layoutBanner is already set when createBanner uses it below.
        super.onCreate(pSavedInstanceState);

        AdMobAdConfig.initAdMob(this, KeyAds.ID_ADMOB);
        AdManager.getInstance().setKeyAdParameter(new KeyAdParameter(
                new KeyAdMobParameter(KeyAds.KEY_ADMOB_BANNER, KeyAds.KEY_ADMOB_FULL_BANNER, KeyAds.KEY_ADMOB_ADVANCED),
                new KeyFacebookParameter(KeyAds.KEY_FACEBOOK_BANNER, KeyAds.KEY_FACEBOOK_NATIVE, KeyAds.KEY_FACEBOOK_FULL)));
        // A stored remove_ads purchase turns banner and interstitials off before the banner is
        // created, so a buyer never sees one load; the purchase listener writes this same flag.
        if (getSharedPreferences("in_app_billing_prefs", MODE_PRIVATE).getBoolean("remove_ads", false)) {
            AdManager.getInstance().setShowBanner(false);
            AdManager.getInstance().setShowFull(false);
        }
        AdManager.getInstance().createBanner(this, layoutBanner, KEY_BANNER);
        AdManager.getInstance().initInterstitialAd(this);

        UnityAds.initialize(this, Config.ID_UNITY_ADS, new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                // When a video becomes ready while the menu is showing, the menu refreshes its
                // watch-video button.
                if (SceneManager.getInstance().getCurrentScene() instanceof MainMenuScene) {
                    ((MainMenuScene) SceneManager.getInstance().getCurrentScene()).changeStatusButtonWatchVideo();
                }
            }

            @Override
            public void onUnityAdsStart(String placementId) {
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                // The slot is emptied before the call, so a second finish event finds null and
                // does nothing, and each listener is called at most once.
                OnVideoCompletedUnityListener listener = videoListener;
                videoListener = null;
                if (listener == null) {
                    return;
                }
                // Only a fully watched video earns the reward; a skipped or failed one ends in
                // onVideoHide.
                if (finishState == UnityAds.FinishState.COMPLETED) {
                    listener.onVideoCompleted();
                } else {
                    listener.onVideoHide();
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            }
        });

        // Receives the activity results that billing does not claim in onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        mHelper = new IabHelper(this, BASE64_PUBLIC_KEY);
        // Setup runs asynchronously, and its result is not used here.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
            }
        });
    }

    @Override
    public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) {
        // ResourcesManager gets the engine, camera and buffer manager before onCreateScene creates
        // any scene.
        ResourcesManager.prepareManager(mEngine, this, camera, getVertexBufferObjectManager());
        pOnCreateResourcesCallback.onCreateResourcesFinished();
    }

    @Override
    public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) {
        SceneManager.getInstance().createSplashScene(pOnCreateSceneCallback);
    }

    @Override
    public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) {
        // The splash stays for a second, then the menu loads behind it.
        mEngine.registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                // Removing the spent handler takes it off the engine's update list, so the menu is
                // created only once.
                mEngine.unregisterUpdateHandler(pTimerHandler);
                SceneManager.getInstance().createMenuScene();
            }
        }));
        // Reported at once, so the splash shows while the timer runs.
        pOnPopulateSceneCallback.onPopulateSceneFinished();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseScene scene = SceneManager.getInstance().getCurrentScene();
        // Before the splash exists no scene can take keys, so Android's default handling applies.
        if (scene == null) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The menu's own back does nothing; here back asks to leave, as the Exit item does.
            if (SceneManager.getInstance().getCurrentSceneType() == SceneManager.SceneType.SCENE_MENU) {
                showDialogBack();
            } else {
                scene.onBackKeyPressed();
            }
            // Back is always consumed, so the system never closes the activity on its own; leaving
            // goes only through the dialog's exit.
            return true;
        }
        // Other keys go to the scene first, and the default handling runs only when the scene does
        // not take them.
        return scene.onKeyPressed(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        BaseScene scene = SceneManager.getInstance().getCurrentScene();
        // Back is left out because onKeyDown has already handled it.
        if (scene != null && keyCode != KeyEvent.KEYCODE_BACK && scene.onKeyPressed(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a level in play is paused when the app is left; the type check guards the cast to
        // GameScene.
        if (SceneManager.getInstance().getCurrentSceneType() == SceneManager.SceneType.SCENE_GAME) {
            ((GameScene) SceneManager.getInstance().getCurrentScene()).pauseScene();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true for the billing flow's own request; any other result
        // goes to the Facebook manager and then to the default handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Billing and the banner are released after the activity's own teardown; the banner is
        // found by KEY_BANNER.
        mHelper.dispose();
        AdManager.getInstance().destroy(KEY_BANNER);
    }

    // ---------------------------------------------
    // Purchases
    // ---------------------------------------------

    public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // A failed or cancelled purchase changes nothing and shows no message.
            if (result.isFailure()) {
                return;
            }
            String sku = purchase.getSku();
            SharedPreferences inAppBillingPreferences = getSharedPreferences("in_app_billing_prefs", MODE_PRIVATE);
            if (sku.startsWith("item_")) {
                // Coin packs carry their amount in the SKU: "item_500" splits into "item" and
                // "500", which adds 500 coins. Consuming the purchase lets the same pack be bought
                // again.
                addCoins(Integer.parseInt(sku.split("_")[1]));
                mHelper.consumeAsync(purchase, null);
            } else if (sku.startsWith("unlock_world_")) {
                // "unlock_world_3" gives 3, which is stored as "world_unlocked2", because the
                // saved flags count worlds from zero.
                int world = Integer.parseInt(sku.substring("unlock_world_".length()));
                inAppBillingPreferences.edit().putBoolean("world_unlocked" + (world - 1), true).commit();
                if (ResourcesManager.getInstance().lvlSelectScene != null) {
                    ResourcesManager.getInstance().lvlSelectScene.updateUnlockedWorlds();
                }
            } else if (sku.equals("remove_ads")) {
                // onCreate reads the same flag, so ads stay off on later starts; the three calls
                // below turn them off for this run.
                inAppBillingPreferences.edit().putBoolean("remove_ads", true).commit();
                AdManager.getInstance().setShowBanner(false);
                AdManager.getInstance().setShowFull(false);
                setAdVisible(false);
            }
            // Every successful purchase, of any SKU, is reported to the store when a listener is
            // set.
            if (onMessageStore != null) {
                onMessageStore.OnShowMessage(getString(R.string.store_purchase_successfull));
            }
        }
    };

    /**
     * Adds to the saved coin balance and shows it in the store when the store is open.
     */
    private void addCoins(int coins) {
        SharedPreferences prefsGP = getSharedPreferences("play_games", MODE_PRIVATE);
        // Read, add and write go into a single commit: a balance of 120 plus 500 saves 620.
        prefsGP.edit().putInt(Config.KEY_SHARED_SAVE_COIN, prefsGP.getInt(Config.KEY_SHARED_SAVE_COIN, 0) + coins).commit();
        if (ResourcesManager.getInstance().storeScene != null) {
            ResourcesManager.getInstance().storeScene.updateCoins();
        }
    }

    public boolean buyByCoinForContinueGame() {
        SharedPreferences prefsGP = getSharedPreferences("play_games", MODE_PRIVATE);
        int coins = prefsGP.getInt(Config.KEY_SHARED_SAVE_COIN, 0);
        // With too few coins the balance stays as it is and false tells the caller to refuse; with
        // exactly COIN_CONTINUE the balance drops to 0.
        if (coins < Config.COIN_CONTINUE) {
            return false;
        }
        prefsGP.edit().putInt(Config.KEY_SHARED_SAVE_COIN, coins - Config.COIN_CONTINUE).commit();
        return true;
    }

    public void setOnMessageStore(OnMessageStore onMessageStore) {
        this.onMessageStore = onMessageStore;
    }

    // ---------------------------------------------
    // Videos
    // ---------------------------------------------

    public boolean canShowVideoUnity() {
        return UnityAds.isReady();
    }

    public void showUnityVideoReward(final OnVideoCompletedUnityListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread, because readiness can change after the caller's
                // canShowVideoUnity. Without a video the listener hears onVideoHide at once and
                // nothing is stored.
                if (!UnityAds.isReady()) {
                    listener.onVideoHide();
                    return;
                }
                // Stored before show so that onUnityAdsFinish can find it.
                videoListener = listener;
                UnityAds.show(GameActivity.this);
            }
        });
    }

    public void showUnityVideoRewardForButtonWatchVideoGetFreeCoin() {
        showUnityVideoReward(new OnVideoCompletedUnityListener() {
            @Override
            public void onVideoCompleted() {
                // Coins are saved first, then onVideoHide refreshes the menu's button just as it
                // would after a skipped video.
                addCoins(Config.COIN_REWARD_VIDEO_UNITY);
                onVideoHide();
            }

            @Override
            public void onVideoHide() {
                if (SceneManager.getInstance().getCurrentScene() instanceof MainMenuScene) {
                    ((MainMenuScene) SceneManager.getInstance().getCurrentScene()).changeStatusButtonWatchVideo();
                }
            }
        });
    }

    /**
     * In a running level the caller adds the coins itself when iClose is called, so nothing is
     * saved here.
     */
    public void showUnityVideoRewardForButtonWatchVideoGetFreeCoin(final DialogLoading.IClose iClose) {
        showUnityVideoReward(new OnVideoCompletedUnityListener() {
            @Override
            public void onVideoCompleted() {
                // Only a completed video calls iClose; a skipped one gives nothing.
                iClose.OnClose();
            }

            @Override
            public void onVideoHide() {
            }
        });
    }

    public void showUnityVideoRewardForShop() {
        showUnityVideoReward(new OnVideoCompletedUnityListener() {
            @Override
            public void onVideoCompleted() {
                // addCoins also refreshes the store scene's count when ResourcesManager holds one.
                addCoins(Config.COIN_REWARD_VIDEO_UNITY);
            }

            @Override
            public void onVideoHide() {
            }
        });
    }

    // ---------------------------------------------
    // Ads and dialogs
    // ---------------------------------------------

    public void setAdVisible(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // GONE rather than INVISIBLE frees the banner's space in the layout.
                layoutBanner.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void setShowHideLayoutSocial(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutSocial.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void loadInterstitial() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().initInterstitialAd(GameActivity.this);
            }
        });
    }

    /**
     * Shows an interstitial with a chance of one in bound + 1, then calls back; without an ad the
     * call back comes at once.
     */
    public void showFullScreenRandom(final OnShowAdsFullScreenCompleted listener, final int bound) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (UtilLib.getInstance().getRandomIndex(0, bound) != 0) {
                    listener.OnShowCompleted();
                    return;
                }
                AdManager.getInstance().showInterstitialAd(new OnAdsListener() {
                    @Override
                    public void OnLoaded() {
                    }

                    @Override
                    public void OnLoadFail() {
                    }

                    @Override
                    public void OnCloseAds() {
                        // The caller's callback waits until the ad has been closed.
                        listener.OnShowCompleted();
                    }
                });
            }
        });
    }

    public void showDialogLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogLoading = new DialogLoading(GameActivity.this, null);
                dialogLoading.show();
            }
        });
    }

    public void hideDialogLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check makes a call with no dialog shown harmless, and clearing the
                // field makes a second call do nothing.
                if (dialogLoading != null) {
                    dialogLoading.getDialog().dismiss();
                    dialogLoading = null;
                }
            }
        });
    }

    public void showDialogBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog lives in the support fragment manager under the tag "exit". Exit
                // finishes the activity, while cancel only closes the dialog.
                final MoreGameSuggestDialog dialog = MoreGameSuggestDialog.newInstance();
                dialog.setListener(new MoreGameSuggestDialog.OnClickDialog() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onExit() {
                        dialog.dismiss();
                        // Finishing runs onDestroy, which releases billing and the banner.
                        finish();
                    }
                });
                dialog.show(getSupportFragmentManager(), "exit");
            }
        });
    }

    public void rateApp() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MoreDialog.rateMyApp(GameActivity.this, R.string.rate_title, R.string.rate_message);
            }
        });
    }

    public void moreGame() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MoreDialog.openMoreAppInStore(GameActivity.this, Config.NAME_STORE_GAME, R.string.more_game_title, R.string.more_game_message);
            }
        });
    }

    public void showApp(String packageName) {
        ExtraUtils.openMarket(this, packageName);
    }
}
