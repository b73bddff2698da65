/*
 * Shows a game-over overlay that either offers to continue from a checkpoint or shows a
 * level-failed dialog. When checkpoint data is flagged, it offers a paid, video or invite continue
 * under a countdown; otherwise, or once the countdown runs out, it builds the level-failed dialog.
 * Both dialogs hang off one entity placed at the camera centre, and the countdown's timer handler
 * is registered on that entity, paused on button presses and restarted by failure callbacks.
 * Continuing or restarting unloads the parent game scene and this scene, then asks SceneManager to
 * restart the level with the checkpoint data. Selecting a level unloads game textures and loads
 * the level select scene instead.
 */
package com.galredex.jungle.adventures.scene;

import android.widget.Toast;

import com.galredex.jungle.adventures.Config;
import com.galredex.jungle.adventures.GameActivity;
import com.galredex.jungle.adventures.R;
import com.galredex.jungle.adventures.extras.DialogLoading;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.manager.SceneManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import zensaria.myinterface.IDoBackGround;
import zensaria.util.L;
import zensaria.util.UtilLib;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

/**
 * Holds the engine, camera and parent scene so the dialogs can reset the camera and unload both
 * scenes when the player leaves. Touch areas are registered on this scene while the sprites are
 * attached under the shared entity.
 */
public class GameOverScene extends Scene {

    /* The camera */
    private BoundCamera camera;

    /* The resources manager */
    private ResourcesManager resourcesManager;

    /* The vertex buffer object manager */
    private VertexBufferObjectManager vbom;

    /* The parent gameScene */
    private GameScene parentScene;

    /* The activity */
    private GameActivity gameActivity;

    /* The engine */
    private Engine engine;

    /* The current level */
    private int currentLevel;

    /**
     * The countdown's repeating one-second handler, or null before the first start;
     * startTimerCountDown replaces it, and button presses unregister it from the entity to pause
     * it.
     */
    private TimerHandler timerHandler;
    /**
     * Root of both dialogs, positioned at the camera centre; its scale and alpha show or hide
     * whichever dialog is attached.
     */
    private Entity entity;
    /**
     * Translucent 1200 by 704 overlay of the continue dialog; it is hidden by scaling and moving
     * it away once the countdown ends.
     */
    private Rectangle rectangle;

    private Text textTime;
    private String textString;
    /**
     * Seconds left to choose a continue option. Nothing in this class resets it, so a paused
     * countdown resumes from the value it had.
     */
    private int timeCountDown = 5;

    /**
     * Asks the activity to load an interstitial before the scene is built, so the ad can be ready
     * by the time the failed dialog shows one.
     */
    public GameOverScene(BoundCamera pCamera, ResourcesManager pResourcesManager, VertexBufferObjectManager pVertexBufferObjectManager, GameScene pParentScene, Engine pEngine, int currentLevel, String textString) {
        this.camera = pCamera;
        this.resourcesManager = pResourcesManager;
        this.vbom = pVertexBufferObjectManager;
        this.parentScene = pParentScene;
        this.engine = pEngine;
        this.currentLevel = currentLevel;
        this.textString = textString;
        gameActivity = ResourcesManager.getInstance().activity;
        ResourcesManager.getInstance().activity.loadInterstitial();
        createScene();
    }

    public void createScene() {
        // Sets the manager's game-finished flag and shows the ad view as soon as the game is over.
        resourcesManager.gameFinishedInApp = true;
        resourcesManager.activity.setAdVisible(true);

        // This scene draws no background of its own.
        setBackgroundEnabled(false);

        entity = new Entity();
        entity.setPosition(camera.getCenterX(), camera.getCenterY());
        // Starts fully transparent; showDialogFailed later fades it from 0 to 1 with an
        // AlphaModifier.
        entity.setAlpha(0);
        attachChild(entity);

        setTouchAreaBindingOnActionDownEnabled(true);
        // Continuing is offered only while the checkpoint data is flagged; the countdown clears
        // that flag when it expires, so the continue dialog is not offered again in this scene.
        if (resourcesManager.dataCheckPointDied.isCheck()) {
            showDialogConfirmContinue(entity);
        } else {
            showDialogFailedWithAds();
        }
    }

    public void showDialogConfirmContinue(Entity entity) {
        // The rectangle matches the 1200 by 704 world used by the camera bounds, so its centre is
        // (600, 352) in its own coordinates.
        rectangle = new Rectangle(0, 0, 1200, 704, vbom);
        rectangle.setColor(Color.BLACK);
        rectangle.setAlpha(0.7f);
        entity.attachChild(rectangle);
        float centerX = rectangle.getWidth() / 2;
        float centerY = rectangle.getHeight() / 2;

        Sprite spriteTitle = new Sprite(centerX, 550, resourcesManager.title_continue_region, vbom);
        rectangle.attachChild(spriteTitle);

        textTime = new Text(centerX, centerY, resourcesManager.font, timeCountDown + "", vbom);
        textTime.setScale(1.4f);
        rectangle.attachChild(textTime);
        // The countdown starts before the buttons exist; a press on any of them pauses it.
        startTimerCountDown();

        final float DISTANCE_X = 200;

        final float pYButton = 200;
        // The coin button sits 5 below the video button's y of 200. Its x is overwritten later,
        // when all three buttons are laid out around the video button.
        final ButtonSprite btnCoin = new ButtonSprite(centerX - DISTANCE_X, pYButton - 5, resourcesManager.button_50_coin_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionUp()) {
                    // Tries to pay for the continue with coins. If the purchase fails, the
                    // countdown is stopped and the store opens for the current world,
                    // (currentLevel - 1) / 20, so levels 1 to 20 give world 0 and level 21 gives
                    // world 1.
                    if (gameActivity.buyByCoinForContinueGame()) {
                        continueGame();
                    } else {
                        entity.unregisterUpdateHandler(timerHandler);
                        StoreScene storeScene = new StoreScene(camera, resourcesManager, vbom, GameOverScene.this, engine, false, (currentLevel - 1) / 20, null, false);
                        storeScene.setOnListenerStoreScene(new StoreScene.OnListenerStoreScene() {
                            @Override
                            public void OnBackClick() {
                                // Coming back from the store retries the purchase, so coins bought
                                // there are spent at once; otherwise the countdown resumes from
                                // the second it was paused at.
                                if (gameActivity.buyByCoinForContinueGame()) {
                                    continueGame();
                                } else {
                                    startTimerCountDown();
                                }
                            }
                        });
                        setChildScene(storeScene, false, true, true);
                    }
                } else if (pSceneTouchEvent.isActionDown()) {
                    if (resourcesManager.bubble_sound != null) {
                        resourcesManager.bubble_sound.play();
                    }
                    // Pressing any button pauses the countdown. It resumes only through
                    // startTimerCountDown, on store back, a failed invite or an unfinished video.
                    entity.unregisterUpdateHandler(timerHandler);
                }
                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        rectangle.attachChild(btnCoin);
        registerTouchArea(btnCoin);

        // Kept in a field because its own touch handler and the network check below refer to it.
        btnVideo = new ButtonSprite(centerX + DISTANCE_X, pYButton, resourcesManager.btn_watch_video_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                // An alpha below 1 marks the button as disabled, set by the network check; the
                // touch is then ignored and false is returned.
                if (btnVideo.getAlpha() < 1) return false;
                if (pSceneTouchEvent.isActionUp()) {
                    // A finished video continues the game, while a video closed early resumes the
                    // countdown.
                    gameActivity.showUnityVideoReward(new GameActivity.OnVideoCompletedUnityListener() {
                        @Override
                        public void onVideoCompleted() {
                            continueGame();
                        }

                        @Override
                        public void onVideoHide() {
                            startTimerCountDown();
                        }
                    });
                } else if (pSceneTouchEvent.isActionDown()) {
                    if (resourcesManager.bubble_sound != null) {
                        resourcesManager.bubble_sound.play();
                    }
                    entity.unregisterUpdateHandler(timerHandler);
                }
                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        rectangle.attachChild(btnVideo);
        registerTouchArea(btnVideo);
        // Runs on the UI thread to query the network and the video provider. When either is
        // unavailable, the button is dimmed to 0.7 and its touch area is removed.
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!UtilLib.getInstance().haveNetworkConnection(gameActivity) || !gameActivity.canShowVideoUnity()) {
                    btnVideo.setAlpha(0.7f);
                    unregisterTouchArea(btnVideo);
                }
            }
        });
        // Shares its initial x with the video button; the layout below separates them.
        final ButtonSprite btnInviteFriend = new ButtonSprite(centerX + DISTANCE_X, pYButton - 5, resourcesManager.button_invite_friend_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionUp()) {
                    // A successful invite continues the game, while a cancel or error resumes the
                    // countdown.
                    inviteFriends(new DialogLoading.IClose() {
                        @Override
                        public void OnClose() {
                            continueGame();
                        }
                    }, new DialogLoading.IClose() {
                        @Override
                        public void OnClose() {
                            startTimerCountDown();
                        }
                    });
                } else if (pSceneTouchEvent.isActionDown()) {
                    if (resourcesManager.bubble_sound != null) {
                        resourcesManager.bubble_sound.play();
                    }
                    entity.unregisterUpdateHandler(timerHandler);
                }
                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        rectangle.attachChild(btnInviteFriend);
        registerTouchArea(btnInviteFriend);

        // Final layout centres the video button at 600, with the coin button at 300 and the invite
        // button at 900, 300 apart on each side.
        btnVideo.setX(centerX);

        btnCoin.setX(btnVideo.getX() - 300);
        btnInviteFriend.setX(btnVideo.getX() + 300);
    }

    /**
     * Shows the platform's app-invite dialog and reports the outcome through the two callbacks,
     * either of which may be null. When canShow() is false, nothing is shown and neither callback
     * runs.
     */
    private void inviteFriends(final DialogLoading.IClose iCloseSuccess, final DialogLoading.IClose iCloseFail) {
        if (AppInviteDialog.canShow()) {
            AppInviteContent content
                    = new AppInviteContent.Builder()
                    .setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID")
                    .setPreviewImageUrl(Config.LINK_IMAGE_SHOW_WHEN_INVITE_FRIEND_FACEBOOK)
                    .build();
            AppInviteDialog appInviteDialog = new AppInviteDialog(resourcesManager.activity);
            // Results arrive through the activity's callbackManager, so the dialog must be built
            // with the same activity that owns that manager.
            appInviteDialog.registerCallback(resourcesManager.activity.callbackManager,
                    new FacebookCallback<AppInviteDialog.Result>() {
                        @Override
                        public void onSuccess(AppInviteDialog.Result result) {
                            // The toast is posted to the UI thread, and the callback then runs on
                            // the current thread without waiting for it.
                            resourcesManager.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(resourcesManager.activity, resourcesManager.activity.getString(R.string.toast_message_invite_friend_success), Toast.LENGTH_SHORT).show();
                                }
                            });
                            if (iCloseSuccess != null)
                                iCloseSuccess.OnClose();
                        }

                        @Override
                        public void onCancel() {
                            L.e("AppInvite", "onCancel");
                            resourcesManager.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(resourcesManager.activity, resourcesManager.activity.getString(R.string.toast_message_invite_friend_fail), Toast.LENGTH_SHORT).show();
                                }
                            });
                            if (iCloseFail != null)
                                iCloseFail.OnClose();
                        }

                        @Override
                        public void onError(FacebookException error) {
                            L.e("AppInvite", "onError");
                            resourcesManager.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(resourcesManager.activity, resourcesManager.activity.getString(R.string.toast_message_invite_friend_fail), Toast.LENGTH_SHORT).show();
                                }
                            });
                            if (iCloseFail != null)
                                iCloseFail.OnClose();
                        }
                    });
            appInviteDialog.show(content);
        }
    }

    /**
     * Removing any earlier handler first keeps a single handler ticking; otherwise two would each
     * decrement once a second. With timeCountDown at 5, the ticks show 4, 3, 2, 1, 0, and the
     * sixth tick, about six seconds in, switches to the failed dialog.
     */
    public void startTimerCountDown() {
        if (timerHandler != null) {
            entity.unregisterUpdateHandler(timerHandler);
            timerHandler = null;
        }
        timerHandler = new TimerHandler(1, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                if (timeCountDown <= 0) {
                    entity.unregisterUpdateHandler(pTimerHandler);
                    // The overlay is scaled to zero and moved far off instead of being detached;
                    // its buttons remain registered as touch areas.
                    rectangle.setScale(0);
                    rectangle.setX(-1000000);
                    // Clearing the checkpoint data here means a later restart from the failed
                    // dialog starts without it.
                    resourcesManager.dataCheckPointDied.setCheck(false);
                    resourcesManager.dataCheckPointDied.clearData();
                    showDialogFailedWithAds();
                } else {
                    timeCountDown--;
                    textTime.setText(timeCountDown + "");
                }
            }
        });
        entity.registerUpdateHandler(timerHandler);
    }

    /**
     * Resets the camera to the full 1200 by 704 world, centred at (600, 352) with no chase entity,
     * before both scenes are unloaded. The level then restarts with whatever checkpoint data is
     * still held: set on the continue paths, already cleared on the restart button.
     */
    public void continueGame() {
        camera.setBounds(0, 0, 1200, 704);
        camera.setChaseEntity(null);
        camera.setCenter(600, 352);
        parentScene.unloadScene();
        resourcesManager.unloadScene(this);
        SceneManager.getInstance().restartGameScene(engine, currentLevel, ResourcesManager.getInstance().dataCheckPointDied);
    }

    /**
     * The failed dialog is built in the background step, holding the engine lock so the update
     * thread does not walk the scene while it grows, then a full-screen ad is shown on completion.
     * Once the ad finishes, a loading dialog is displayed and the entity is made visible.
     */
    private void showDialogFailedWithAds() {
        resourcesManager.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is attached while the entity's scale is 0, so it stays invisible
                // until the ad finishes.
                UtilLib.getInstance().doBackGround(new IDoBackGround() {
                    @Override
                    public void onDoBackGround(boolean isCancelled) {
                        L.e("TEST", "onDoBackGround");
                        engine.getEngineLock().lock();
                        try {
                            showDialogFailed(entity);
                        } finally {
                            engine.getEngineLock().unlock();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        L.e("TEST", "onCompleted");
                        // Config.MAX_RANDOM_GAME_OVER_SCENE is passed to the activity, which
                        // decides whether an ad is shown.
                        gameActivity.showFullScreenRandom(new GameActivity.OnShowAdsFullScreenCompleted() {
                            @Override
                            public void OnShowCompleted() {
                                L.e("TEST", "onDoBackGround");
                                gameActivity.showDialogLoading();
                                // Undoes the zero scale set by showDialogFailed. The flag and
                                // start time are read by the shop button's update hook, which
                                // hides the loading dialog on the first frame the entity is
                                // visible again.
                                entity.setScale(1);
                                isShowDialogLoading = true;
                                timeStart = System.currentTimeMillis();
                            }
                        }, Config.MAX_RANDOM_GAME_OVER_SCENE);
                    }
                });
            }
        });
    }

    /**
     * Builds the failed dialog under the given entity. The caller holds the engine lock and later
     * restores the entity's scale.
     */
    public void showDialogFailed(final Entity entity) {
        entity.setScale(0);

        // The full-screen backdrop is placed at the entity origin, which sits at the camera
        // centre.
        Sprite bg_dialog = new Sprite(0, 0, 1200, 704,
                ResourcesManager.getInstance().bg_dialog_region, vbom);
        entity.attachChild(bg_dialog);

        ITextureRegion bg_dialog_win_region = ResourcesManager.getInstance().bg_dialog_win_region;
        Sprite bg_dialog_win = new Sprite(bg_dialog.getWidth() / 2, bg_dialog.getHeight() / 2, bg_dialog_win_region, vbom);
        bg_dialog_win.setY(270);
        bg_dialog.attachChild(bg_dialog_win);

        // The title's y is the backdrop height minus half the title height, for example 704 - 40 =
        // 664 for a title 80 high, so it sits against the backdrop's top.
        Sprite title = new Sprite(bg_dialog.getWidth() / 2,
                bg_dialog.getHeight() - ResourcesManager.getInstance().title_level_failed_region.getHeight() / 2,
                ResourcesManager.getInstance().title_level_failed_region, vbom);
        bg_dialog.attachChild(title);

        Sprite playerDied = new Sprite(bg_dialog_win.getWidth() / 2, bg_dialog_win.getHeight() / 2f + 50, ResourcesManager.getInstance().status_player_died_region, vbom);
        playerDied.setScale(1.3f);
        bg_dialog_win.attachChild(playerDied);

        final float DISTANCE_X = 162;

        final float pYButton = 120;
        // The three buttons share y 120 and are spaced 162 apart: restart at 438, select level at
        // 600 and shop at 762 for the 1200-wide backdrop.
        final ButtonSprite btnRestart = new ButtonSprite(bg_dialog.getWidth() / 2 - DISTANCE_X, pYButton, resourcesManager.restart_button_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionUp()) {
                    // The checkpoint is cleared before continueGame, so the restart receives
                    // cleared checkpoint data.
                    resourcesManager.dataCheckPointDied.setCheck(false);
                    resourcesManager.dataCheckPointDied.clearData();
                    continueGame();
                } else if (pSceneTouchEvent.isActionDown()) {
                    if (resourcesManager.bubble_sound != null) {
                        resourcesManager.bubble_sound.play();
                    }
                }
                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        ButtonSprite btnSelectLevel = new ButtonSprite(bg_dialog.getWidth() / 2, pYButton, resourcesManager.selectlevel_button_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionUp()) {
                    selectLevel();
                } else if (pSceneTouchEvent.isActionDown()) {
                    if (resourcesManager.bubble_sound != null) {
                        resourcesManager.bubble_sound.play();
                    }
                }
                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };

        final ButtonSprite btnShop = new ButtonSprite(bg_dialog.getWidth() / 2 + DISTANCE_X, pYButton, resourcesManager.store_button_region, vbom) {
            // Set on a press and consumed on release, so a release acts only after a press on this
            // same button. The method always returns true, consuming every touch on the button.
            boolean canExecute = false;

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionDown()) {
                    if (resourcesManager.bubble_sound != null) {
                        ResourcesManager.getInstance().bubble_sound.play();
                    }
                    canExecute = true;
                } else if (pSceneTouchEvent.isActionUp() && canExecute) {
                    canExecute = false;
                    setChildScene(new StoreScene(camera, resourcesManager, vbom, GameOverScene.this, engine, false,
                            (currentLevel - 1) / 20, null, false), false, true, true);
                }
                return true;
            }

            @Override
            protected void onManagedUpdate(float pSecondsElapsed) {
                super.onManagedUpdate(pSecondsElapsed);
                if (isShowDialogLoading && entity.getScaleX() > 0) {
                    L.e("TEST", "isShowDialogLoading timeDelay = " + (System.currentTimeMillis() - timeStart));
                    isShowDialogLoading = false;
                    gameActivity.hideDialogLoading();
                }
            }
        };

        // The extra video button is added only if a video can be shown at the moment the dialog is
        // built.
        if (resourcesManager.activity.canShowVideoUnity()) {
            ButtonSprite btnWatchVideo = new ButtonSprite(940, 430, resourcesManager.watch_video_get_coin_region, vbom) {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                    if (pSceneTouchEvent.isActionUp()) {
                        // Hides itself by scale on release, before the activity plays the reward
                        // video; its touch area stays registered.
                        setScale(0);
                        resourcesManager.activity.showUnityVideoRewardForButtonWatchVideoGetFreeCoin();
                    } else if (pSceneTouchEvent.isActionDown()) {
                        if (resourcesManager.bubble_sound != null) {
                            resourcesManager.bubble_sound.play();
                        }
                    }
                    return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                }
            };
            registerTouchArea(btnWatchVideo);
            bg_dialog.attachChild(btnWatchVideo);
            animationButtonWatchVideo(btnWatchVideo);
        }

        bg_dialog.attachChild(btnShop);
        bg_dialog.attachChild(btnRestart);
        bg_dialog.attachChild(btnSelectLevel);

        registerTouchArea(btnShop);
        registerTouchArea(btnRestart);
        registerTouchArea(btnSelectLevel);

        // All three buttons are scaled by 1.2 about their own positions, so the 162 spacing
        // between them is unchanged.
        final float pScale = 1.2f;
        btnShop.setScale(pScale);
        btnRestart.setScale(pScale);
        btnSelectLevel.setScale(pScale);

        // Fades the entity from alpha 0 to 1 over one second.
        entity.registerEntityModifier(new AlphaModifier(1, 0, 1));

        ResourcesManager.getInstance().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread, like the other activity-side calls in this class, and
                // added under the engine lock, as the update thread walks the scene.
                engine.getEngineLock().lock();
                try {
                    PauseScene.addIconMoreGame(GameOverScene.this, bg_dialog);
                } finally {
                    engine.getEngineLock().unlock();
                }
            }
        });
    }

    /**
     * Loops the button diagonally by 10 pixels and back, 0.4 seconds each way. For a button at
     * (940, 430), it moves to (930, 420) and returns, every 0.8 seconds.
     */
    private void animationButtonWatchVideo(ButtonSprite buttonSprite) {
        final float DISTANCE = 10;
        final float TIME = 0.4f;
        MoveModifier moveModifier1 = new MoveModifier(TIME, buttonSprite.getX(), buttonSprite.getY(),
                buttonSprite.getX() - DISTANCE, buttonSprite.getY() - DISTANCE);
        MoveModifier moveModifier2 = new MoveModifier(TIME, buttonSprite.getX() - DISTANCE, buttonSprite.getY() - DISTANCE,
                buttonSprite.getX(), buttonSprite.getY());
        SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(moveModifier1, moveModifier2);
        LoopEntityModifier loopEntityModifier = new LoopEntityModifier(sequenceEntityModifier);
        buttonSprite.registerEntityModifier(loopEntityModifier);
    }

    /*
         * When we select the level, we first need to reset the camera
         * then we need to unload all on this scene
         * and the last thing is to load the level select scene
         */
    private void selectLevel() {
        // Unlike continueGame, this also removes the HUD and centres the camera at y 240 instead
        // of 352.
        camera.setHUD(null);
        camera.setBounds(0, 0, 1200, 704);
        camera.setChaseEntity(null);
        camera.setCenter(600, 240);
        // Level select opens on the current world, (currentLevel - 1) / 20; for example, level 45
        // gives world 2.
        resourcesManager.setLevelSelectWorld = (currentLevel - 1) / 20;
        ResourcesManager.getInstance().unloadGameTextures();
        parentScene.unloadScene();
        resourcesManager.unloadScene(this);
        // Both the checkpoint flag and the checkpoint data are cleared before the level select
        // scene loads.
        resourcesManager.checkpointReached = false;
        resourcesManager.dataCheckPointDied.clearData();
        SceneManager.getInstance().loadLevelSelectScene(engine);
    }

    private ButtonSprite btnVideo;
    /**
     * Set once the post-ad loading dialog is shown, and cleared by the shop button's update hook
     * after it hides that dialog.
     */
    private boolean isShowDialogLoading = false;
    /**
     * Time at which the loading dialog was shown, used only to log how long it stayed on screen.
     */
    private long timeStart;
}
