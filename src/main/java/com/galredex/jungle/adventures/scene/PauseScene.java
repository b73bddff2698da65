/*
 * Builds a pause overlay shown over a running GameScene: a half-transparent black panel with a
 * title, a paused-player picture, three buttons, an optional reward-video button and two pulsing
 * icons for other games. The constructor builds everything through createScene, which attaches a
 * root entity centred on the camera and fades it in. Each button acts when a touch is released and
 * plays the bubble sound when it is pressed. Resume clears the child scene and restarts the audio,
 * while restart and level select reset the camera and the checkpoint state in ResourcesManager and
 * then hand off to SceneManager. The static helpers take the scene and panel as parameters and
 * read everything else from the ResourcesManager singleton, not from instance fields.
 */
package com.galredex.jungle.adventures.scene;

import com.galredex.jungle.adventures.Config;
import com.galredex.jungle.adventures.extras.DialogLoading;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.manager.SceneManager;

import java.util.ArrayList;

import zensaria.util.L;
import zensaria.util.UtilLib;

import org.andengine.audio.music.Music;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.Shape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

class PauseScene extends Scene {

	private BoundCamera camera;
	private VertexBufferObjectManager vbom;
	private Engine engine;
	private ResourcesManager resourcesManager;
	/**
	 * The game scene under this overlay; the buttons use it to drop the overlay, unload the level
	 * or add reward coins.
	 */
	private GameScene parentScene;
	/**
	 * Used both to restart the same level and to work out which level-select world to open.
	 */
	private int currentLevel;

	/**
	 * Set after createScene has run, which works because it is only read inside the resume
	 * handler, when a touch arrives. It may be null, and that handler checks for it.
	 */
	private Music music;

	public PauseScene(BoundCamera camera,
			ResourcesManager resourceManager,VertexBufferObjectManager vbom, GameScene parentScene, Engine engine, int currentLevel,Music music) {
		this.camera = camera;
		this.resourcesManager = resourceManager;
		this.vbom = vbom;
		this.parentScene = parentScene;
		this.engine = engine;
		this.currentLevel = currentLevel;
		createScene();
		this.music = music;
	}

	/**
	 * Every index from 0 to totalItem - 1 is stored as a string, and one is drawn at random and
	 * removed before the second draw. That way the left and right icons always show different
	 * tiles, provided the region has at least two tiles.
	 */
	public static void addIconMoreGame(final Scene scene, final Shape bg_dialog) {
		ArrayList<String> listIndex = new ArrayList<String>();
		int totalItem = ResourcesManager.getInstance().list_more_game_region.getTileCount();
		L.e("addIconMoreGame", "totalItem = " + totalItem);
		for (int i = 0 ; i < totalItem ; i++) {
			listIndex.add("" + i);
		}

		int indexLeft = UtilLib.getInstance().getRandomIndex(0, listIndex.size() - 1);
		int valueLeft = Integer.parseInt(listIndex.get(indexLeft));
		listIndex.remove(indexLeft);

		L.e("addIconMoreGame","listIndex size = " + listIndex.size());
		int indexRight = UtilLib.getInstance().getRandomIndex(0, listIndex.size() - 1);
		int valueRight = Integer.parseInt(listIndex.get(indexRight));

		L.e("addIconMoreGame","valueLeft = " + valueLeft);
		L.e("addIconMoreGame","valueRight = " + valueRight);

		// On release it opens the entry of Config.PACKAGE_NAME_LIST_GAME at the shown tile index,
		// so that array has to line up with the tiles of list_more_game_region.
		AnimatedSprite iconLeft = new AnimatedSprite(0, 0, ResourcesManager.getInstance().list_more_game_region, ResourcesManager.getInstance().vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionUp()) {
					ResourcesManager.getInstance().activity.showApp(Config.PACKAGE_NAME_LIST_GAME[getCurrentTileIndex()]);
				} else if (pSceneTouchEvent.isActionDown()) {
					if (ResourcesManager.getInstance().bubble_sound != null) {
						ResourcesManager.getInstance().bubble_sound.play();
					}
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		// AndEngine places an entity by its centre with y pointing up, so half the width puts the
		// left edge on the panel's left edge, and height minus half height puts the top edge on
		// the panel's top edge.
		iconLeft.setX(iconLeft.getWidth() / 2);
		iconLeft.setY(bg_dialog.getHeight()  - iconLeft.getHeight() / 2);

		iconLeft.setCurrentTileIndex(valueLeft);
		scene.registerTouchArea(iconLeft);
		bg_dialog.attachChild(iconLeft);
		
		AnimatedSprite iconRight = new AnimatedSprite(0, 0, ResourcesManager.getInstance().list_more_game_region, ResourcesManager.getInstance().vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionUp()) {
					ResourcesManager.getInstance().activity.showApp(Config.PACKAGE_NAME_LIST_GAME[getCurrentTileIndex()]);
				} else if (pSceneTouchEvent.isActionDown()) {
					if (ResourcesManager.getInstance().bubble_sound != null) {
						ResourcesManager.getInstance().bubble_sound.play();
					}
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		// Mirrors the left icon: the right edge sits on the panel's right edge, at the same
		// top-aligned height.
		iconRight.setX(bg_dialog.getWidth()  - iconRight.getWidth() / 2);
		iconRight.setY(bg_dialog.getHeight()  - iconRight.getHeight() / 2);

		iconRight.setCurrentTileIndex(valueRight);
		scene.registerTouchArea(iconRight);
		bg_dialog.attachChild(iconRight);
		addAnimationForIcon(iconLeft);
		addAnimationForIcon(iconRight);
	}

	/**
	 * Scales from 0.8 to 0.9 over 0.5 seconds and back again, so each pulse takes one second and
	 * repeats with no end.
	 */
	public static void addAnimationForIcon(AnimatedSprite animatedSprite) {
		SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(
				new ScaleModifier(0.5f, 0.8f, 0.9f),
				new ScaleModifier(0.5f, 0.9f, 0.8f));
		animatedSprite.registerEntityModifier(new LoopEntityModifier(sequenceEntityModifier));
	}


	public void createScene() {
		// The ad is turned on when the pause opens and turned off again only by resume.
		resourcesManager.activity.setAdVisible(true);
		// With the background off, the paused game scene stays visible behind the overlay.
		setBackgroundEnabled(false);
		Entity bg = new Entity();
		bg.setPosition(camera.getCenterX(), camera.getCenterY());
		bg.setAlpha(0.0f);

		// The panel sits at (0,0) inside bg, so its centre lands on the camera centre. Its
		// children are placed from its lower-left corner, so (600,352) is its middle.
		Rectangle bg_dialog = new Rectangle(0, 0, 1200, 704, vbom);
		bg_dialog.setColor(Color.BLACK);
		bg_dialog.setAlpha(0.5f);
		bg.attachChild(bg_dialog);
		
		ITextureRegion bg_dialog_win_region = ResourcesManager.getInstance().bg_dialog_win_region;
		Sprite bg_dialog_win = new Sprite(bg_dialog.getWidth()/2, bg_dialog.getHeight()/2, bg_dialog_win_region, vbom);
		// Replaces the centred y from the constructor, so the window is centred horizontally but
		// its centre sits at y 270.
		bg_dialog_win.setY(270);
		bg_dialog.attachChild(bg_dialog_win);
		
		Sprite title = new Sprite(bg_dialog.getWidth() / 2, bg_dialog.getHeight() - ResourcesManager.getInstance().title_pause_region.getHeight() / 2, ResourcesManager.getInstance().title_pause_region, vbom);
		
		bg_dialog.attachChild(title);

		Sprite playerPaused = new Sprite(bg_dialog_win.getWidth() / 2, bg_dialog_win.getHeight() / 2 + 50,ResourcesManager.getInstance().status_player_pause_region, vbom);
		
		playerPaused.setScale(1.3f);
		bg_dialog_win.attachChild(playerPaused);

		final float DISTANCE_X = 162;
		final float pYButton = 120;
		
		// With the panel 1200 wide this is 600, so resume, restart and level select sit at x 438,
		// 600 and 762, all at y 120.
		float pXButton = bg_dialog.getWidth() / 2;

		ButtonSprite resume = new ButtonSprite(pXButton - DISTANCE_X, pYButton, resourcesManager.resume_button_region, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if(pSceneTouchEvent.isActionUp()) {					
					resourcesManager.unloadScene(PauseScene.this);
					// Removes this overlay from the game scene it was set on as a child scene, so
					// the game scene gets input again.
					parentScene.clearChildScene();
					camera.getHUD().setY(0);
					if(music!=null){
						music.resume();
					}
					resourcesManager.activity.setAdVisible(false);

					if (resourcesManager.isBossFight) {
						// Any exception from resuming the boss-fight sound is swallowed, so resume
						// still finishes.
						try {
							resourcesManager.bossFightSound.resume();
						} catch (Exception e) {

						}
					}
				}  else if (pSceneTouchEvent.isActionDown()) {
					if (resourcesManager.bubble_sound != null)
						resourcesManager.bubble_sound.play();
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};

		ButtonSprite restart = new ButtonSprite(pXButton, pYButton, resourcesManager.restart_button_region, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if(pSceneTouchEvent.isActionUp()) {
                    // Resets the camera to the 1200 by 704 area, stops following the player and
                    // centres it at (600,352), the middle of that area, so the restarted level
                    // does not start from the old camera state.
                    camera.setBounds(0, 0, 1200, 704);
					camera.setChaseEntity(null);
					camera.setCenter(600, 352);

					parentScene.unloadScene();
					resourcesManager.unloadScene(PauseScene.this);
					// The checkpoint is cleared before the restart, so the level begins from its
					// start and not from the last checkpoint.
					resourcesManager.checkpointReached = false;
					resourcesManager.dataCheckPointDied.clearData();

					SceneManager.getInstance().restartGameScene(engine, currentLevel, null);

				} else if (pSceneTouchEvent.isActionDown()) {
					if (resourcesManager.bubble_sound != null)
						resourcesManager.bubble_sound.play();
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};

		ButtonSprite level = new ButtonSprite(pXButton + DISTANCE_X, pYButton, resourcesManager.selectlevel_button_region, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if(pSceneTouchEvent.isActionUp()) {
					// The HUD is removed entirely here, while resume only moves it back to y 0.
					camera.setHUD(null);
					camera.setBounds(0, 0, 1200, 704);
					camera.setChaseEntity(null);
					camera.setCenter(600, 240);
					// Integer division turns level numbers into groups of twenty: levels 1 to 20
					// give world 0, 21 to 40 give world 1, and level 41 gives world 2.
					resourcesManager.setLevelSelectWorld = (currentLevel-1)/20;
					ResourcesManager.getInstance().unloadGameTextures();
					parentScene.unloadScene();
					resourcesManager.unloadScene(PauseScene.this);
					resourcesManager.checkpointReached = false;
					resourcesManager.dataCheckPointDied.clearData();
					resourcesManager.gameFinishedInApp = true;
					SceneManager.getInstance().loadLevelSelectScene(engine);
				}  else if (pSceneTouchEvent.isActionDown()) {
					if (resourcesManager.bubble_sound != null)
						resourcesManager.bubble_sound.play();
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		
		// The reward button is built, placed and animated only when the activity reports that a
		// video can be shown.
		if(resourcesManager.activity.canShowVideoUnity()) {
			final ButtonSprite btnWatchVideo = new ButtonSprite(940, 430, resourcesManager.watch_video_get_coin_region, vbom) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					if(pSceneTouchEvent.isActionUp()){
						// Scale 0 hides the button once it is released, before the video is
						// requested.
						this.setScale(0f);
						resourcesManager.activity.showUnityVideoRewardForButtonWatchVideoGetFreeCoin(new DialogLoading.IClose() {
							@Override
							public void OnClose() {
								// Coins are only added from the close callback that
								// showUnityVideoRewardForButtonWatchVideoGetFreeCoin receives.
								parentScene.addToCoin(Config.COIN_REWARD_VIDEO_UNITY);
							}
						});
					}else if(pSceneTouchEvent.isActionDown()){
						if(resourcesManager.bubble_sound != null)
							resourcesManager.bubble_sound.play();
					}
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
			};
			bg_dialog.attachChild(btnWatchVideo);
			registerTouchArea(btnWatchVideo);
			
			// The button is already at (940,430) here, which the bobbing animation needs.
			animationButtonWatchVideo(btnWatchVideo);
		}

		registerTouchArea(resume);
		registerTouchArea(restart);
		registerTouchArea(level);

		
		resume.setScale(1.2f);
		restart.setScale(1.2f);
		level.setScale(1.2f);

		bg_dialog.attachChild(resume);
		bg_dialog.attachChild(restart);
		bg_dialog.attachChild(level);

		// The icons are added from the UI thread, as the activity requests, under the engine lock,
		// as the update thread walks the scene.
		ResourcesManager.getInstance().activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				engine.getEngineLock().lock();
				try {
					// This runnable may run after createScene has returned, so the two icons can
					// appear slightly after the rest of the panel.
					addIconMoreGame(PauseScene.this, bg_dialog);
				} finally {
					engine.getEngineLock().unlock();
				}
			}
		});

		// With binding on, the move and release events of a touch go to the area that got the
		// press, so a button still sees its own release.
		setTouchAreaBindingOnActionDownEnabled(true); //Have to be called for touchmove to work
		attachChild(bg);
		// Runs last, so the fade over one second starts once the whole tree is attached.
		bg.registerEntityModifier(new AlphaModifier(1.0f, 0.0f, 1.0f));
	}
	
	/**
	 * Bobs the button 10 units diagonally down-left and back, 0.4 seconds each way, forever. It uses
	 * the button's position when called, so it must run after the button is placed.
	 */
	private void animationButtonWatchVideo(ButtonSprite buttonSprite){
		final float DISTANCE = 10;
		final float TIME = 0.4f;
		// For a button at (940,430), this moves it to (930,420), and the second modifier moves it
		// back.
		MoveModifier moveModifier1 = new MoveModifier(TIME, buttonSprite.getX(), buttonSprite.getY(), buttonSprite.getX() - DISTANCE, buttonSprite.getY() - DISTANCE);
		MoveModifier moveModifier2 = new MoveModifier(TIME, buttonSprite.getX() - DISTANCE, buttonSprite.getY() - DISTANCE, buttonSprite.getX(), buttonSprite.getY());
			
		SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(moveModifier1, moveModifier2);
		LoopEntityModifier loopEntityModifier = new LoopEntityModifier(sequenceEntityModifier);
		buttonSprite.registerEntityModifier(loopEntityModifier);
	}

}
