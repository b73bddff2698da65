/*
 * Builds and runs an in-game shop overlay: a scrollable row of item cards over a fixed background,
 * a coin counter and a modal message popup. The constructor registers the scene with the
 * ResourcesManager and the activity, then builds the entities on a background worker under the
 * engine lock. When building finishes it asks the activity for a full-screen ad, and only in that
 * callback are the hidden background and row scaled up. Taps on a card either spend stored coins,
 * start a billing purchase or call an activity action. The back button tears down shared state and
 * hands the coin total back to the running game scene.
 */
package com.galredex.jungle.adventures.scene;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.galredex.jungle.adventures.Config;
import com.galredex.jungle.adventures.GameActivity;
import com.galredex.jungle.adventures.R;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import zensaria.myinterface.IDoBackGround;
import zensaria.util.L;
import zensaria.util.UtilLib;

import org.andengine.audio.music.Music;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

public class StoreScene extends Scene implements GameActivity.OnMessageStore {

    /**
     * Product identifiers passed to the billing helper; the four coin-priced ones also serve as
     * boolean keys in the in_app_billing_prefs file.
     */
    public static final String SKU_ADS = "remove_ads";

    public static final String SKU_MUSHROOM = "SKU_MUSHROOM";
    public static final String SKU_FLOWER = "SKU_FLOWER";
    public static final String SKU_SHIELD = "SKU_SHIELD";
    public static final String SKU_HIDE_BLOCK = "SKU_HIDE_BLOCK";  // Show hidden blocks

    public static final String SKU_WORLD2 = "unlock_world_2";
    public static final String SKU_WORLD3 = "unlock_world_3";
    public static final String SKU_WORLD4 = "unlock_world_4";


    /**
     * Coin pack identifiers; each one appears only in SKUS and goes through the billing branch of
     * onButtonBuyClick.
     */
    public static final String item_1$ = "item_200_coin";    //200 coins
    public static final String item_3$ = "item_1000_coin";
    public static final String item_9$ = "item_5000_coin";
    public static final String item_13$ = "item_10000_coin";


    /**
     * Resolved from the singleton during field initialisation, so it must stay declared above
     * titles, whose initializer calls getString on it.
     */
    GameActivity gameActivity = ResourcesManager.getInstance().activity;
    /**
     * Marker value placed in SKUS; onButtonBuyClick opens the activity's more-games action for it
     * instead of a purchase.
     */
    String storeGame = "STORE_GAME";

    private BoundCamera camera;
    private ResourcesManager resourcesManager;
    private VertexBufferObjectManager vbom;
    private Sprite iconCoin;
    private Text coinsTxt;
    private Scene parentScene;
    private Engine engine;
    private Music music;
    boolean restoreHud;
    private int worldIndex;
    Sprite bgDialog;
    Rectangle rectangle;
    Text textMessage;
    private int currentLevel;
    private SharedPreferences prefsGP;
    private int coins;
    private boolean onlyFreeCoins;


    /**
     * titles, price, SKUS, tileIndexes, coinsPrice and sharedPrefsSuccess are parallel arrays of
     * 14 entries indexed by card position; createScene loops over SKUS.length and reads the others
     * at the same index, so they must stay the same length.
     */
    private String[] titles = {"Remove ADS", "20 coins", "Meat", "Banana", "Shield", "Show Hidden\nBlocks", "Free coins", "200 coins", "1000 coins", "5000 coins", "10000 coins", gameActivity.getString(R.string.store_unlock_world2), gameActivity.getString(R.string.store_unlock_world3), gameActivity.getString(R.string.store_unlock_world4)};
    private String[] price = {"1$", "Free\nWatch Video", "200 coins", "300 coins", "250 coins", "300 coins", "Free\nInstall App", "1$", "3$", "9$", "13$", "3$", "3$", "3$"};
    private String[] SKUS = {SKU_ADS, "WATCH_VIDEO_REWARDED", SKU_MUSHROOM, SKU_FLOWER, SKU_SHIELD, SKU_HIDE_BLOCK, storeGame,
            item_1$, item_3$, item_9$, item_13$,
            SKU_WORLD2, SKU_WORLD3, SKU_WORLD4};
    /**
     * Frame numbers in the storeIcons tiled region; the five coin and free-action cards share
     * frame 8.
     */
    private int[] tileIndexes = {0, 8, 1, 2, 3, 4, 8,
            8, 8, 8, 8,
            5, 6, 7};

    // coin prices and shared preference keys for items bought with coins
    private int[] coinsPrice = {0, 0, 200, 300, 250, 300, 0,
            0, 0, 0, 0,
            0, 0, 0};
    /**
     * For the four coin-priced cards, the key set to true in in_app_billing_prefs after a
     * successful coin purchase; every other entry is null and is not read.
     */
    private String[] sharedPrefsSuccess = {null, null, SKU_MUSHROOM, SKU_FLOWER, SKU_SHIELD, SKU_HIDE_BLOCK, null,
            null, null, null, null,
            null, null, null};

    /**
     * Zero means no drag is in progress; onSceneTouchEvent only moves the row while this is
     * positive.
     */
    private float dragStartX = 0;
    private Entity entity;
    /**
     * Row x at the moment of the press; each move is measured from it, not from the previous move.
     */
    private float entityPos;
    private float entityInitX;
    private float entityEndX;
    private float newPos;
    public StoreScene.OnListenerStoreScene onListenerStoreScene;
    /**
     * Handshake between the ad callback, which sets it with timeStart, and bgDialog's update,
     * which clears it and hides the loading dialog.
     */
    boolean isShowDialogLoading = false;
    long timeStart;

    public StoreScene(BoundCamera camera, ResourcesManager resourcesManager,
                      VertexBufferObjectManager vbom, Scene parentScene,
                      Engine engine, boolean restoreHud, int worldIndex,
                      Music music, boolean onlyFreeCoins) {

        this.restoreHud = restoreHud;
        this.camera = camera;
        this.resourcesManager = resourcesManager;
        this.vbom = vbom;
        this.parentScene = parentScene;
        this.engine = engine;
        this.worldIndex = worldIndex;
        this.music = music;
        // Published before any entity exists, so other code can reach this scene early; the back
        // button resets both fields.
        resourcesManager.storeOpened = true;

        prefsGP = ResourcesManager.getInstance().activity.getSharedPreferences("play_games", Context.MODE_PRIVATE);
        // Cached copy of the stored coin total; coin purchases change it and write it straight
        // back under the same key.
        coins = prefsGP.getInt(Config.KEY_SHARED_SAVE_COIN, 0); // update coins from share perference
        this.onlyFreeCoins = onlyFreeCoins;
        resourcesManager.storeScene = this;
        // With action-down binding, later move and up events go to the area pressed first, so a
        // buy button still sees its release after the finger leaves it.
        setTouchAreaBindingOnActionDownEnabled(true);

        // get sharedpref for In App Billing
        inAppBillingPreferences = resourcesManager.activity.getSharedPreferences("in_app_billing_prefs", Context.MODE_PRIVATE);
        // Lets the activity push text into the popup through OnShowMessage.
        gameActivity.setOnMessageStore(this);

        resourcesManager.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // createScene runs in the background, holding the engine lock so the update thread
                // does not walk the scene while it grows. The dialog and the item row start at
                // scale 0 and stay invisible until the ad callback below scales them to 1.
                UtilLib.getInstance().doBackGround(new IDoBackGround() {
                    @Override
                    public void onDoBackGround(boolean isCancelled) {
                        engine.getEngineLock().lock();
                        try {
                            createScene();
                        } finally {
                            engine.getEngineLock().unlock();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Runs after createScene has finished; the scene stays invisible until
                        // this ad callback fires and scales the background and row to 1.
                        gameActivity.showFullScreenRandom(new GameActivity.OnShowAdsFullScreenCompleted() {
                            @Override
                            public void OnShowCompleted() {
                                // The loading dialog stays up only until bgDialog's next update
                                // sees a non-zero scale and hides it.
                                gameActivity.showDialogLoading();
                                bgDialog.setScale(1f);
                                entity.setScale(1f);

                                isShowDialogLoading = true;
                                timeStart = System.currentTimeMillis();
                            }
                        }, Config.MAX_RANDOM_SHOP_SCENE);
                    }
                });

            }
        });

    }

    @Override
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        boolean visible = false;
        if (rectangle != null) {
            visible = rectangle.isVisible();
        }
        // While the popup overlay is visible, or before createScene has built the item row,
        // dragging the item row is disabled and touches go straight to the registered touch areas.
        if (visible || entity == null) {
            return super.onSceneTouchEvent(pSceneTouchEvent);
        }
        // A press records both the finger x and the row x so later moves can be applied as an
        // offset.
        if (pSceneTouchEvent.isActionDown()) {
            dragStartX = pSceneTouchEvent.getX();
            entityPos = entity.getX();
        } else if (pSceneTouchEvent.isActionUp()) {
            dragStartX = 0;
        } else if (pSceneTouchEvent.isActionMove()) {
            if (dragStartX > 0) {
                // Example: press at x 500 with the row at 0, move to 450, newPos = 0 - (500 - 450)
                // = -50, a leftward drag.
                newPos = entityPos - (dragStartX - pSceneTouchEvent.getX());
                // Rightward drags are clamped to entityInitX and leftward drags to entityEndX, so
                // the row cannot scroll past its first or last card.
                if (newPos >= entityPos) {
                    if (newPos <= entityInitX) {
                        entity.setX(newPos);
                    } else {
                        entity.setX(entityInitX);
                    }
                } else {
                    if (newPos >= entityEndX) {
                        entity.setX(newPos);
                    } else {
                        entity.setX(entityEndX);
                    }
                }
            }
        }

        return super.onSceneTouchEvent(pSceneTouchEvent);
    }

    public void createScene() {
        // Container for every card; created at the scene's position before setPosition runs, and
        // that x becomes the right-hand drag limit.
        entity = new Entity(getX(), getY());
        entityInitX = entity.getX();

        // Centres a 1200 by 704 layout area on the camera; all later coordinates are in that area.
        setPosition(camera.getCenterX() - (1200/2), camera.getCenterY() - (704/2));
        setBackgroundEnabled(false);
        bgDialog = new Sprite(1200/2, 704/2, 1200, 704, resourcesManager.bg_shop_region, vbom){
            @Override
            protected void preDraw(GLState pGLState, Camera pCamera) {
                super.preDraw(pGLState, pCamera);
                pGLState.enableDither();
            }

            @Override
            protected void onManagedUpdate(float pSecondsElapsed) {
                super.onManagedUpdate(pSecondsElapsed);
                // The first frame updated after the ad callback scales the background up hides the
                // loading dialog and logs how long it was shown.
                if (isShowDialogLoading && bgDialog.getScaleX() > 0){
                    L.e("TEST", "isShowDialogLoading timeDelay = " + (System.currentTimeMillis() - timeStart));
                    isShowDialogLoading = false;
                    gameActivity.hideDialogLoading();
                }
            }
        };
        // Both start at scale 0 so nothing shows until the ad callback in the constructor scales
        // them to 1.
        bgDialog.setScale(0f);
        entity.setScale(0f);

        attachChild(bgDialog);
        attachChild(entity);

        iconCoin = new Sprite(1055,  640, resourcesManager.icon_coin, vbom);
        iconCoin.setScale(1.1f);
        bgDialog.attachChild(iconCoin);

        // The six-character placeholder fixes the text's character capacity and the width used for
        // its x offset beside the coin icon; the real total is set afterwards.
        coinsTxt = new Text(0, iconCoin.getHeight() / 2f, resourcesManager.fontCoinShop, "000000", vbom);
        coinsTxt.setX(iconCoin.getWidth() + coinsTxt.getWidth() / 2f + 3);
        iconCoin.attachChild(coinsTxt);
        coinsTxt.setText(String.valueOf(coins));

        // Left offset of the first card, 10 units further right for the third-party store build.
        int pXStart = 200;
        if (resourcesManager.isThirdPartyStoreVersion){
            pXStart = 210;
        }

        float widthItem = resourcesManager.bg_item_list_shop_region.getWidth();
        float heightItem = resourcesManager.bg_item_list_shop_region.getHeight();
        // Cards are spaced one card width plus a 40 unit gap apart.
        float distanceItem = widthItem + 40;
        for (int i = 0; i < SKUS.length; i++) {
            final int itemIndex = i;
            float pXRect = pXStart + i*distanceItem;
            // Fully transparent rectangle used only as a card container; children are placed
            // relative to its size.
            Rectangle rect = new Rectangle(pXRect, 340, widthItem, heightItem, vbom);
            rect.setColor(Color.BLACK);
            rect.setAlpha(0f);
            entity.attachChild(rect);

            Sprite spriteBgItem = new Sprite(rect.getWidth()/2f,
                    rect.getHeight()/2f,
                    resourcesManager.bg_item_list_shop_region, vbom);
            rect.attachChild(spriteBgItem);

            // Within a card the icon sits at half height, the title at three quarters and the
            // price at one quarter.
            TiledSprite itemIcon = new TiledSprite(rect.getWidth()/2f, rect.getHeight()/6 * 3, resourcesManager.storeIcons, vbom);
            itemIcon.setCurrentTileIndex(tileIndexes[i]);
            itemIcon.setScale(1.4f);
            rect.attachChild(itemIcon);

            Text txt = new Text(rect.getWidth()/2f, rect.getHeight()/8 * 6, resourcesManager.fontSmall, titles[i], new TextOptions(HorizontalAlign.CENTER), vbom);
            txt.setScale(0.7f);
            rect.attachChild(txt);


            Text txtPrice = new Text(rect.getWidth()/2f, rect.getHeight()/8 * 2, resourcesManager.fontSmall, price[i], new TextOptions(HorizontalAlign.CENTER), vbom);
            txtPrice.setScale(0.7f);
            rect.attachChild(txtPrice);


            // The buy button sits a quarter of the card height below the card's bottom edge.
            ButtonSprite buyButton = new ButtonSprite(rect.getWidth()/2f,
                    rect.getHeight()/8 * -2f,
                    resourcesManager.button_buy_shop_region,
                    vbom) {

                // Per-button flag that a press started on this button and was not cancelled or
                // moved outside.
                boolean canBuy = false;

                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    boolean visible = false;
                    if (rectangle != null) {
                        visible = rectangle.isVisible();
                    }
                    if (!visible) {

                        if (pSceneTouchEvent.isActionDown()) {
                            canBuy = true;
                            buyInTime = true;
                            // Opens a 0.3 second window from the press; the timer clears buyInTime
                            // and removes itself.
                            registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
                                @Override
                                public void onTimePassed(TimerHandler timerHandler) {
                                    buyInTime = false;
                                    unregisterUpdateHandler(timerHandler);
                                }
                            }));
                        } else if (pSceneTouchEvent.isActionUp() && canBuy) {
                            // A release after the window has closed buys nothing, so long presses
                            // and drags over a card do not trigger a purchase.
                            if (buyInTime) {
                                if (resourcesManager.bubble_sound != null)
                                    resourcesManager.bubble_sound.play();
                                onButtonBuyClick(itemIndex);
                            }
                        } else if (pSceneTouchEvent.isActionOutside()) {
                            canBuy = false;
                        } else if (pSceneTouchEvent.isActionCancel()) {
                            canBuy = false;
                        }

                        return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                    } else {
                        // While the popup is visible the button reports the touch as unhandled and
                        // does nothing.
                        return false;
                    }
                }
            };

            registerTouchArea(buyButton);
            rect.attachChild(buyButton);
            // Recomputed for every card, so after the loop it reflects the last card: entityEndX =
            // 1050 - lastX. With a 200 wide card, lastX = 200 + 13 * 240 = 3320 and the row may
            // move to -2270.
            entityEndX = -(rect.getX() - 1200 + 150);
        }




        addButtonBack(bgDialog);

        // Built last so the overlay is attached after the row and the background and draws above
        // them.
        popUpMessageScene();

    }



    /**
     * Adds the close button to the background sprite; on release it undoes what the constructor
     * published and restores the game's audio and HUD.
     */
    private void addButtonBack(Sprite bg) {
        ButtonSprite buttonBack = new ButtonSprite(8 + resourcesManager.button_back_shop_region.getWidth()/2f,
                634,
                resourcesManager.button_back_shop_region,
                vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // The base call runs first so the button's pressed state follows the touch even
                // while the popup blocks the action.
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                boolean visible = false;
                if (rectangle != null) {
                    visible = rectangle.isVisible();
                }
                if (!visible) {
                    if (pSceneTouchEvent.isActionUp()) {
                        // Removes this scene from its parent, then clears storeOpened and
                        // storeScene so other code stops treating the shop as open.
                        parentScene.clearChildScene();
                        resourcesManager.storeOpened = false;
                        // play sound
                        if (resourcesManager.bubble_sound != null)
                            resourcesManager.bubble_sound.play();
                        resourcesManager.storeScene = null;
                        // Resume music
                        if (music != null)
                            music.resume();
                        // add coins collected to game scene
                        if (ResourcesManager.getInstance().gameScene != null && !ResourcesManager.getInstance().gameFinishedInApp) {
                            // Hands the current coin total to the game scene unless the game
                            // finished through an in-app path.
                            ResourcesManager.getInstance().gameScene.coinsCollected = coins;
                            ResourcesManager.getInstance().gameScene.addToCoin();
                            ResourcesManager.getInstance().gameScene.updateInAppBillingEvents();
                        }

                        // Puts the HUD back at y 0 only when the caller asked for it.
                        if (restoreHud)
                            camera.getHUD().setY(0f);

                        if (resourcesManager.isBossFight) {
                            try {
                                // Any exception from resuming the boss fight sound is caught and
                                // ignored, so closing the shop still finishes.
                                resourcesManager.bossFightSound.resume();
                            } catch (Exception e) {

                            }
                        }

                        if (onListenerStoreScene != null){
                            onListenerStoreScene.OnBackClick();
                        }

                    }
                    return true;
                }
                return false;
            }
        };
        registerTouchArea(buttonBack);
        bg.attachChild(buttonBack);

    }

    /**
     * One flag shared by every buy button: the latest press restarts it and any running timer can
     * clear it.
     */
    private boolean buyInTime = true;


    /**
     * Chooses the action by the card's SKU string, so reordering the parallel arrays changes which
     * card does what.
     */
    private void onButtonBuyClick(int itemIndex) {
        if (SKUS[itemIndex].equals(storeGame)){
            // show more game
            gameActivity.moreGame();
        }else if (SKUS[itemIndex].equals("INVITE_FRIENDS")){
            // INVITE_FRIENDS
            inviteFriends();
        }else if (SKUS[itemIndex].equals("WATCH_VIDEO_REWARDED")){
            // show unity video reward
            if (gameActivity != null){
                gameActivity.showUnityVideoRewardForShop();
            }
        }else if (SKUS[itemIndex].equals(SKU_FLOWER) || SKUS[itemIndex].equals(SKU_SHIELD) || SKUS[itemIndex].equals(SKU_HIDE_BLOCK) || SKUS[itemIndex].equals(SKU_MUSHROOM)){
            // Example: with 250 coins, buying the shield at 250 leaves 0, which is saved, shown
            // and followed by setting the SKU_SHIELD flag; with 249 coins only the no-coins toast
            // appears.
            if (coins >= coinsPrice[itemIndex]) {
                coins -= coinsPrice[itemIndex];
                // commit writes synchronously, so the new total is stored before the flag and the
                // toast.
                prefsGP.edit().putInt(Config.KEY_SHARED_SAVE_COIN, coins).commit();
                coinsTxt.setText(String.valueOf(coins));
                inAppBillingPreferences.edit().putBoolean(sharedPrefsSuccess[itemIndex], true).commit();

                showToast(resourcesManager.activity.getString(R.string.store_purchase_successfull));
                L.e("TAG", "sharedPrefsSuccess[ii] = " + sharedPrefsSuccess[itemIndex] + " coins = " + coins);
            } else {
                showToast(resourcesManager.activity.getString(R.string.store_purchase_no_coins));
            }
        }else{
            // purchase other in app product
            try {
                // Hands the SKU to the activity's billing helper with request code 10001; the
                // result goes to the activity's purchase listener. An IllegalStateException is
                // caught and nothing else happens.
                resourcesManager.activity.mHelper.launchPurchaseFlow(resourcesManager.activity,
                        SKUS[itemIndex],
                        10001,
                        resourcesManager.activity.mPurchaseFinishedListener,
                        "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
            } catch (IllegalStateException e) {
            }


        }
    }

    /**
     * Shows the invite dialog only when the SDK reports it can; success adds
     * Config.COIN_GET_INVITE to the stored coin total and opens the popup.
     */
    private void inviteFriends() {
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl("https://fb.me/000000000000000")
                    .setPreviewImageUrl(Config.LINK_IMAGE_SHOW_WHEN_INVITE_FRIEND_FACEBOOK)
                    .build();
            AppInviteDialog appInviteDialog = new AppInviteDialog(resourcesManager.activity);
            appInviteDialog.registerCallback(resourcesManager.activity.callbackManager,
                    new FacebookCallback<AppInviteDialog.Result>() {
                        @Override
                        public void onSuccess(AppInviteDialog.Result result) {
                            L.e("AppInvite", "onSuccess");
                            // The reward is added to the stored value rather than to the cached
                            // coins, and updateCoins then reloads the cache and the counter from
                            // it.
                            prefsGP.edit().putInt(Config.KEY_SHARED_SAVE_COIN, prefsGP.getInt(Config.KEY_SHARED_SAVE_COIN, 0) + Config.COIN_GET_INVITE).commit(); // add 100 coins
                            updateCoins();
                            showPopUpMessage(Config.MESSAGE_WHEN_INVITE_FRIEND_SUCCESS);
                        }

                        @Override
                        public void onCancel() {
                            L.e("AppInvite", "onCancel");

                            // The toast is posted to the UI thread, since the callback is not
                            // assumed to run there.
                            resourcesManager.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(resourcesManager.activity, resourcesManager.activity.getString(R.string.toast_message_invite_friend_fail), Toast.LENGTH_SHORT).show();

                                }
                            });
                        }

                        @Override
                        public void onError(FacebookException e) {
                            L.e("AppInvite", "onError");

                            resourcesManager.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(resourcesManager.activity, resourcesManager.activity.getString(R.string.toast_message_invite_friend_fail), Toast.LENGTH_SHORT).show();

                                }
                            });
                        }
                    });
            appInviteDialog.show(content);

        }
    }

    /**
     * Reloads coins from storage and refreshes the counter; it reads coinsTxt, so it must only run
     * after createScene.
     */
    public void updateCoins() {
        coins = prefsGP.getInt(Config.KEY_SHARED_SAVE_COIN, 0);
        coinsTxt.setText(String.valueOf(coins));
    }

    // set for In APP PURCHASE -> IN APP BILLING
    final SharedPreferences inAppBillingPreferences;

    /**
     * Posts the toast to the UI thread because purchases are handled on the engine's touch path.
     */
    private void showToast(final String message) {
        resourcesManager.activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(resourcesManager.activity,
                        message,
                        Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    // POPUP MESSAGE

    public void popUpMessageScene() {

        // Full-screen black overlay at 70 percent opacity; its visibility is the flag that the
        // touch handlers, the buy buttons and the back button check.
        rectangle = new Rectangle(1200/2, 704/2, 1200, 704, vbom);
        rectangle.setVisible(false);
        registerTouchArea(rectangle);
        rectangle.setColor(Color.BLACK);
        rectangle.setAlpha(0.7f);
        attachChild(rectangle);


        float pW = resourcesManager.bg_dialog_message_region.getWidth();
        float pH = resourcesManager.bg_dialog_message_region.getHeight();
        float pX = 1200 / 2f;
        float pY = 704 / 2f;

        // Message panel centred in the overlay, drawn with dithering like the shop background.
        Sprite bg = new Sprite(pX, pY, pW, pH,  resourcesManager.bg_dialog_message_region, vbom){
            @Override
            protected void preDraw(GLState pGLState, Camera pCamera) {
                super.preDraw(pGLState, pCamera);
                pGLState.enableDither();
            }
        };

        rectangle.attachChild(bg);

        // Set Text
        textMessage = new Text(bg.getWidth()/2f,
                130,
                resourcesManager.fontSmall,
                "",
                100,
                vbom);
        textMessage.setX(bg.getWidth()/2f);
        textMessage.setScale(0.7f);
        bg.attachChild(textMessage);

        // OK Button
        ButtonSprite buttonOk = new ButtonSprite(bg.getWidth()/2f,
                70,
                resourcesManager.btn_ok_region,
                vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionUp()){
                    rectangle.setVisible(false);
                } else if (pSceneTouchEvent.isActionDown()){
                    if (resourcesManager.bubble_sound != null)
                        resourcesManager.bubble_sound.play();
                }
                return true;
            }
        };
        registerTouchArea(buttonOk);
        bg.attachChild(buttonOk);

    }
    /**
     * Does nothing until popUpMessageScene has created the overlay.
     */
    public void showPopUpMessage(String message) {
        if (rectangle != null) {
            rectangle.setVisible(true);
            textMessage.setText(message);
        }
    }




    /**
     * Called by the activity through the OnMessageStore interface registered in the constructor.
     */
    @Override
    public void OnShowMessage(String message) {
        showPopUpMessage(message);
    }

    /**
     * Notified from the back button after the shop has closed and its shared state has been reset.
     */
    public interface OnListenerStoreScene {
        void OnBackClick();
    }

    public OnListenerStoreScene getOnListenerStoreScene() {
        return onListenerStoreScene;
    }

    /**
     * Setting null is allowed; the back button checks for null before calling it.
     */
    public void setOnListenerStoreScene(OnListenerStoreScene onListenerStoreScene) {
        this.onListenerStoreScene = onListenerStoreScene;
    }
}
