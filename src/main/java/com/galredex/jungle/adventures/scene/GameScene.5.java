package com.galredex.jungle.adventures.scene;

import android.content.SharedPreferences;
import com.badlogic.gdx.physics.box2d.Body;
import com.galredex.jungle.adventures.R;
import com.galredex.jungle.adventures.base.BaseScene;
import com.galredex.jungle.adventures.extras.ParallaxLayer;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.object.FlameBullet;
import com.galredex.jungle.adventures.object.Player;
import java.util.ArrayList;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

public class GameScene extends BaseScene {
    private HUD gameHUD;
    private Text scoreText;
    private Text timeText;
    private ButtonSprite downArrow;
    private Sprite bgCoin;
    private TiledSprite leftArrow;

    public Entity bonusBackEntity;
    private TiledSprite jumpArrow;
    private TiledSprite shotArrow;
    private TiledSprite rightArrow;

    private Text coinText;
    public int coinsCollected = 0;
    public boolean levelFinished = false;
    public boolean pauseTime = false;
    private float pipeEnterX, pipeEndX, pipeEndY;
    private boolean canEnterPipe = false;
    //bonus levels
    private boolean isWaterBonus = false;
    private float maxXBounds, maxXBounds2;
    private boolean pipeTypeDownArrowEnter;

    public TMXTiledMap mTMXTiledMap;
    private ArrayList<FlameBullet> activeBullets;
    private int score = 0;
    private int time = 400;

    //Shared Preferences
    SharedPreferences prefsGP;
    private SharedPreferences prefs;

    private int currentLevel;
    public Player player;
    public Music music;

    private void createHUD() {
        gameHUD = new HUD();


        // game controls
        float buttonAlpha = 0.4f;
        Rectangle controlsLeftRight = new Rectangle(180, 150, 400, 160, vbom) {

            int area = 0;

            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                                         final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

                switch (pSceneTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                    case TouchEvent.ACTION_MOVE:
                        // The dpad rectangle is split down the middle: the left half runs left and
                        // the right half runs right. The area field holds the current side (0
                        // none, 1 left, 2 right), so the run and animation restart only when the
                        // side changes, not on every MOVE event.
                        if (pTouchAreaLocalX < this.getWidth() / 2f) {
                            if (area == 2 || area == 0) {
                                rightArrow.setCurrentTileIndex(0);
                                leftArrow.setCurrentTileIndex(1);
                                area = 1;
                                player.setRun(false);
                                player.startAnimation();
                            }
                        } else {
                            if (area == 1 || area == 0) {
                                rightArrow.setCurrentTileIndex(1);
                                leftArrow.setCurrentTileIndex(0);
                                area = 2;
                                player.setRun(true);
                                player.startAnimation();
                            }
                        }
                        break;
                    case TouchEvent.ACTION_UP:
                        area = 0;
                        player.cancelRun();
                        rightArrow.setCurrentTileIndex(0);
                        leftArrow.setCurrentTileIndex(0);
                        break;

                }

                return true;
            }
        };
        controlsLeftRight.setColor(Color.TRANSPARENT);

        Sprite dpad = new Sprite(controlsLeftRight.getWidth() / 2f, controlsLeftRight.getHeight() / 2f, resourcesManager.dpad, vbom);
        rightArrow = new TiledSprite(dpad.getWidth() - 35, dpad.getHeight() / 2f, resourcesManager.dpad_button, vbom);
        rightArrow.setAlpha(buttonAlpha);
        leftArrow = new TiledSprite(35, dpad.getHeight() / 2f, resourcesManager.dpad_button, vbom);
        leftArrow.setFlippedHorizontal(true);
        leftArrow.setAlpha(buttonAlpha);


        downArrow = new ButtonSprite(dpad.getWidth() / 2f, 35, resourcesManager.down_button_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                switch (pSceneTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        player.setSquatTileIndex();

                        // canEnterPipe and the pipe coordinates are fields of this scene. Pressing
                        // down while canEnterPipe is true either enters a pipe or exits one,
                        // depending on pipeTypeDownArrowEnter.
                        if (canEnterPipe) {
                            if (pipeTypeDownArrowEnter) {
                                // Entering a pipe puts the map layer above the player (z 1 against
                                // 0), so the player is drawn hidden inside the pipe.
                                // sortLayersBack undoes this.
                                sortLayers();
                                player.animateEnterPipe(pipeEnterX, maxXBounds, GameScene.this, maxXBounds2);
                                if (isWaterBonus)
                                    player.isSwimming = true;
                            } else {
                                player.animateExitPipe(pipeEndX, pipeEndY, maxXBounds, GameScene.this);
                                if (isWaterBonus)
                                    player.isSwimming = false;
                            }
                        }
                        break;
                    case TouchEvent.ACTION_UP:
                        // Going back to the idle frame happens only when the player is standing on
                        // something and is not in the second pipe state. Otherwise the squat frame
                        // stays until the game changes it.
                        if (!player.isInPipe2 && player.footContacts > 0)
                            player.setIdleTileIndex();
                        break;
                }

                return true;
            }
        };
        downArrow.setAlpha(buttonAlpha);

        Rectangle controls = new Rectangle(1020, 110, 360, 160, vbom) {

            int area = 0;
            boolean touched = false;
            boolean canShot = true;

            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                                         final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

                switch (pSceneTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                    case TouchEvent.ACTION_MOVE:
                        if (pTouchAreaLocalX < this.getWidth() / 2f) {
                            if (area == 2 || area == 0) {
                                jumpArrow.setCurrentTileIndex(0);
                                shotArrow.setCurrentTileIndex(1);
                                // This drops any timers left from an earlier jump press, including
                                // the repeating addJump handler, before the run-fast timer below
                                // is armed.
                                this.clearUpdateHandlers();
                                area = 1;
                                touched = true;
                                // The player switches to fast running only if the shot half is
                                // still the active area after 0.7 s and the player is not
                                // swimming. Moving to the jump half sets touched to false, which
                                // cancels the switch.
                                this.registerUpdateHandler(new TimerHandler(0.7f, new ITimerCallback() {

                                    @Override
                                    public void onTimePassed(final TimerHandler pTimerHandler) {

                                        if (touched && !player.isSwimming) {
                                            player.setRunFast();
                                        }
                                    }
                                }));

                                // Shooting needs playerState 2, and canShot allows one shot per
                                // press. The flag goes back to true only on ACTION_UP, so sliding
                                // across the left half during one touch cannot fire again.
                                if (player.playerState == 2 && canShot) {
                                    canShot = false;
                                    // Bullets come from a fixed pool; the first one whose body is
                                    // inactive is reused. When every body is active the press
                                    // fires nothing, and no ammo is spent, since changeBullets(-1)
                                    // runs only after a bullet is launched.
                                    for (int i = 0; i < activeBullets.size(); i++) {
                                        Body body = activeBullets.get(i).body;
                                        if (!body.isActive()) {
                                            player.startShotAnimation();
                                            if (resourcesManager.shot_sound != null)
                                                resourcesManager.shot_sound.play();
                                            activeBullets.get(i).setVisible(true);
                                            body.setActive(true);

                                            activeBullets.get(i).setScale(0.8f);

                                            float vel = 25;
                                            activeBullets.get(i).setFlippedHorizontal(false);
                                            if (player.isFlippedHorizontal()) {
                                                vel = -vel;
                                                activeBullets.get(i).setFlippedHorizontal(true);
                                            }

                                            // pixels to physics meters
                                            body.setTransform((player.getX() + vel) / 32.0f,
                                                    player.getY() / 32.0f, 0);
                                            activeBullets.get(i).setCanUpdate();
                                            activeBullets.get(i).initVelocity = vel;
                                            activeBullets.get(i).stopAnimation();
                                            activeBullets.get(i).setCurrentTileIndex(0);
                                            body.setLinearVelocity(vel, 0f);
                                            activeBullets.get(i).startRotation(vel);

                                            changeBullets(-1);
                                            break;
                                        }
                                    }
                                }

                            }
                        } else {
                            // While the player is resizing a jump press is ignored. The area stays
                            // unchanged, so the jump can start on a later MOVE event once the
                            // resizing ends.
                            if ((area == 1 || area == 0) && !player.resizing) {
                                jumpArrow.setCurrentTileIndex(1);
                                shotArrow.setCurrentTileIndex(0);
                                area = 2;
                                touched = false;

                                // Pressing jump sets touched to false. If no shot-half press sets
                                // it back within 3.5 s, the run speed drops back to slow. Later
                                // shot presses do not clear this timer, because they only clear
                                // update handlers that are still registered.
                                this.registerUpdateHandler(new TimerHandler(3.5f, new ITimerCallback() {

                                    @Override
                                    public void onTimePassed(final TimerHandler pTimerHandler) {

                                        if (!touched) {
                                            player.setRunSlow();
                                            touched = true;
                                        }
                                    }
                                }));

                                // This repeats every 0.01 s for as long as the jump half is held,
                                // so holding makes the jump longer. It is removed only by
                                // clearUpdateHandlers, either on ACTION_UP or when the touch
                                // slides back to the shot half.
                                this.registerUpdateHandler(new TimerHandler(0.01f, true, new ITimerCallback() {
                                    @Override
                                    public void onTimePassed(TimerHandler pTimerHandler) {
                                        player.addJump();
                                    }
                                }));

                                player.jump(1);
                            }
                        }
                        break;
                    case TouchEvent.ACTION_UP:
                        canShot = true;
                        area = 0;
                        jumpArrow.setCurrentTileIndex(0);
                        shotArrow.setCurrentTileIndex(0);
                        this.clearUpdateHandlers();
                        touched = false;
                        this.registerUpdateHandler(new TimerHandler(3.5f, new ITimerCallback() {

                            @Override
                            public void onTimePassed(final TimerHandler pTimerHandler) {

                                if (!touched) {
                                    player.setRunSlow();
                                    touched = true;
                                }
                            }
                        }));
                        break;

                }

                return true;
            }
        };
        // The touch rectangle is shifted by (+20, +50) after it is built, and then rotated -45
        // degrees. The two buttons are rotated by +45 degrees, which cancels the parent rotation
        // so they appear upright.
        controls.setY(controls.getY() + 50);
        controls.setX(controls.getX() + 20);
        controls.setColor(Color.TRANSPARENT);

        float pAlpha = 0.8f;
        jumpArrow = new TiledSprite(controls.getWidth() / 4f * 3f, controls.getHeight() / 2f, resourcesManager.jump_arrow_button_region, vbom);
        jumpArrow.setAlpha(pAlpha);
        shotArrow = new TiledSprite(controls.getWidth() / 4f, controls.getHeight() / 2f, resourcesManager.shot_button_region, vbom);
        shotArrow.setAlpha(pAlpha);

        controls.setRotation(-45);
        jumpArrow.setRotation(-controls.getRotation());
        shotArrow.setRotation(-controls.getRotation());

        ButtonSprite pause = new ButtonSprite(80, 650, resourcesManager.pause_button_region, vbom) {

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionUp()) {
                    // Moving the HUD far off screen hides it while the child scene is shown. The
                    // pause and store scenes are expected to move it back.
                    gameHUD.setY(-1000);

                    if (resourcesManager.isBossFight) {
                        // Any exception from pausing the boss sound is swallowed, so opening the
                        // pause menu cannot fail here.
                        try {
                            resourcesManager.bossFightSound.pause();
                        } catch (Exception e) {
                        }
                    }
                    setChildScene(new PauseScene(camera, resourcesManager, vbom, GameScene.this, engine, currentLevel, music), false, true, true);
                    if (music != null)
                        music.pause();
                } else if (pSceneTouchEvent.isActionDown() && resourcesManager.bubble_sound != null)
                    resourcesManager.bubble_sound.play();

                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        pause.setScale(0.9f);

        ButtonSprite store = new ButtonSprite(80, 550, resourcesManager.store_small_button_region, vbom) {

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionUp()) {
                    camera.getHUD().setY(-5000);

                    if (resourcesManager.isBossFight) {
                        try {
                            resourcesManager.bossFightSound.pause();
                        } catch (Exception e) {
                        }
                    }

                    this.clearEntityModifiers();
                    this.setScale(0.9f);
                    // Once the store has been opened this flag stops the pulsing effect on later
                    // scene loads. The coin count is saved first so the store reads the current
                    // total.
                    prefs.edit().putBoolean("storeClicked", true).commit();
                    prefsGP.edit().putInt("coinsCollectedGP", coinsCollected).commit();
                    if (music != null)
                        music.pause();
                    // The integer division groups levels into blocks of 20: levels 1 to 20 give 0,
                    // and 21 to 40 give 1.
                    setChildScene(new StoreScene(camera, resourcesManager, vbom, GameScene.this, engine, true, (int) (currentLevel - 1) / 20, music, false), false, true, true);
                } else if (pSceneTouchEvent.isActionDown() && resourcesManager.bubble_sound != null)
                    resourcesManager.bubble_sound.play();

                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };

        store.setScale(0.9f);
        // The store button pulses between scale 0.9 and 1 every second, but only until it has been
        // clicked once.
        if (!prefs.getBoolean("storeClicked", false))
            store.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
                    new ScaleModifier(1, 0.9f, 1), new ScaleModifier(1, 1, 0.9f))));


        // The text is built with every digit in it so its glyph buffer is large enough for any
        // score. The real label is set right after.
        scoreText = new Text(220, 605, resourcesManager.fontSmall, "Score:\n0123456789", new TextOptions(HorizontalAlign.LEFT), vbom);


        scoreText.setAnchorCenter(0, 0);
        scoreText.setText(resourcesManager.activity.getString(R.string.score) + "\n0");

        //time background and text
        float pXBgTime = 400, pYBgTime = 704 - resourcesManager.bg_time.getHeight() / 2f - 20;
        Sprite bgTime = new Sprite(pXBgTime, pYBgTime, resourcesManager.bg_time, vbom);
        gameHUD.attachChild(bgTime);

        timeText = new Text(bgTime.getWidth() / 2f, 0, resourcesManager.fontSmall, "" + time, new TextOptions(HorizontalAlign.LEFT), vbom);
        timeText.setAnchorCenter(0, 0);
        timeText.setScale(0.7f);
        timeText.setY(bgTime.getHeight() / 2f - timeText.getHeight() / 2f);
        bgTime.attachChild(timeText);

        //coin background and text
        float pXBgCoin = 700, pYBgCoin = 704 - resourcesManager.bg_coin.getHeight() / 2f - 20;
        bgCoin = new Sprite(pXBgCoin, pYBgCoin, resourcesManager.bg_coin, vbom);
        gameHUD.attachChild(bgCoin);

        // A capacity of 10 characters limits how many digits the coin count can show.
        coinText = new Text(0, 0, resourcesManager.fontSmall, "" + coinsCollected, 10, vbom);
        coinText.setX(bgCoin.getWidth() / 2f + 15);
        coinText.setY(bgCoin.getHeight() / 2f - 3);
        coinText.setScale(0.7f);
        bgCoin.attachChild(coinText);

        ButtonSprite addCoinsButton = new ButtonSprite(180, 1 + bgCoin.getHeight() / 2f, resourcesManager.plus_coins_button_region, vbom) {

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionUp()) {
                    camera.getHUD().setY(-5000);
                    if (resourcesManager.isBossFight) {
                        try {
                            resourcesManager.bossFightSound.pause();
                        } catch (Exception e) {
                        }
                    }

                    if (music != null)
                        music.pause();

                    setChildScene(new StoreScene(camera, resourcesManager, vbom, GameScene.this, engine, true, (int) (currentLevel - 1) / 20, music, true), false, true, true);
                } else if (pSceneTouchEvent.isActionDown() && resourcesManager.bubble_sound != null)
                    resourcesManager.bubble_sound.play();

                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };

        addCoinsButton.setScale(0.85f);
        bgCoin.attachChild(addCoinsButton);
        gameHUD.registerTouchArea(addCoinsButton);
        // With action-down binding on, a touch stays bound to the HUD element it first pressed.
        // This lets a held control keep getting MOVE and UP events after the finger leaves it.
        gameHUD.setTouchAreaBindingOnActionDownEnabled(true);


        gameHUD.registerTouchArea(pause);
        gameHUD.registerTouchArea(controls);
        gameHUD.registerTouchArea(controlsLeftRight);
        gameHUD.registerTouchArea(downArrow);
        gameHUD.registerTouchArea(store);

        dpad.attachChild(leftArrow);
        dpad.attachChild(rightArrow);
        dpad.attachChild(downArrow);
        dpad.setAlpha(buttonAlpha);
        controlsLeftRight.attachChild(dpad);

        controls.attachChild(jumpArrow);
        controls.attachChild(shotArrow);

        gameHUD.attachChild(store);
        gameHUD.attachChild(pause);
        gameHUD.attachChild(controls);
        gameHUD.attachChild(controlsLeftRight);

        camera.setHUD(gameHUD);
    }


    /**
     * This does nothing once the level has finished, so a pause that happens on the end screen
     * cannot cover it.
     */
    public void pauseScene() {
        if (!levelFinished) {
            gameHUD.setY(-1000);
            setChildScene(new PauseScene(camera, resourcesManager, vbom, GameScene.this, engine, currentLevel, music), false, true, true);
        }
    }

    /**
     * This restores normal drawing order after a pipe: the map goes behind the player (z 0 against
     * 3).
     */
    public void sortLayersBack() {
        mTMXTiledMap.setZIndex(0);
        player.setZIndex(3);
        sortChildren();
    }

    public void sortLayers() {
        mTMXTiledMap.setZIndex(1);
        player.setZIndex(0);
        sortChildren();
    }


    private void updateTime() {
        {
            // The timer ticks every 0.5 s, and each tick counts down one unit while pauseTime is
            // false. From the starting value of 400 that takes 200 s.
            this.registerUpdateHandler(new TimerHandler(0.5f, true, new ITimerCallback() {
                boolean animationStarted = false;

                @Override
                public void onTimePassed(final TimerHandler pTimerHandler) {
                    if (!pauseTime) {
                        if (time > 0) {
                            // When 50 units are left, the hurry-up warning starts once: a looping
                            // pulse on the time text, a message, and a sound. After a 2 s delay
                            // the message fades out over 5 s.
                            if (time <= 50 && !animationStarted) {
                                timeText.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
                                        new ScaleModifier(0.9f, 0.5f, 0.7f), new ScaleModifier(0.9f, 0.7f, 0.5f))));

                                animationStarted = true;
                                final Text hurryUpText = new Text(600, 450, resourcesManager.font, resourcesManager.activity.getString(R.string.hurry_up),
                                        vbom);
                                gameHUD.attachChild(hurryUpText);
                                if (resourcesManager.runningtime_sound != null)
                                    resourcesManager.runningtime_sound.play();
                                registerEntityModifier(new DelayModifier(2, new IEntityModifier.IEntityModifierListener() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                    }

                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                        hurryUpText.registerEntityModifier(new AlphaModifier(5, 1, 0));
                                    }
                                }));

                            }
                            timeText.setText("" + time);
                        } else
                            playerDie(true, true);

                        time--;
                    }
                }
            }));
        }
    }

    private void createBackground() {

        // The width is the number of map columns times 2 times 32 pixels, for example 100 columns
        // give 6400.
        ParallaxLayer parallaxLayer = new ParallaxLayer(camera, true, mTMXTiledMap.getTileColumns() * 2 * 32, true);

        int ii = 0;

        // The regions are walked in reverse, so the last region gets factor -4.0 and each earlier
        // one adds 0.5. For example, four layers get -4.0, -3.5, -3.0 and -2.5.
        for (int i = resourcesManager.backgroundRegions.size() - 1; i >= 0; i--) {
            final Sprite sprite = new Sprite(600, 352, 1200, 704,
                    ResourcesManager.getInstance().backgroundRegions.get(i), vbom);
            parallaxLayer.attachParallaxEntity(new ParallaxLayer.ParallaxEntity(-4.0f + ii * 0.5f, sprite, true, 1));
            ii++;
        }

        attachChild(parallaxLayer);

        // This is a hidden holder attached after the parallax layer, so it draws above the
        // background. It is left for the bonus-area code to fill and show.
        bonusBackEntity = new Entity(0, 0);
        bonusBackEntity.setVisible(false);
        attachChild(bonusBackEntity);

    }


}
