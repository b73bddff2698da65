/*
 * Singleton that owns the game's scenes and switches the engine between them. The splash scene
 * comes first through the create-scene callback. createMenu then loads shared and menu resources
 * in the background, builds the menu and loading scenes, drops the splash and shows the menu. The
 * later transitions need that loading scene to exist: each one shows it, does its loading in a
 * one-shot 0.1 s engine timer, and then swaps in the next scene.
 */
package com.galredex.jungle.adventures.manager;

import com.galredex.jungle.adventures.Config;
import com.galredex.jungle.adventures.GameActivity;
import com.galredex.jungle.adventures.base.BaseScene;
import com.galredex.jungle.adventures.object.DataCheckPointDied;
import com.galredex.jungle.adventures.scene.GameScene;
import com.galredex.jungle.adventures.scene.LevelSelectScene;
import com.galredex.jungle.adventures.scene.LoadingScene;
import com.galredex.jungle.adventures.scene.MainMenuScene;
import com.galredex.jungle.adventures.scene.SplashScene;

import zensaria.myinterface.IDoBackGround;
import zensaria.util.SharePrefUtils;
import zensaria.util.UtilLib;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.IGameInterface;

public class SceneManager {

	// ---------------------------------------------
	// VARIABLES
	// ---------------------------------------------

	private static final SceneManager INSTANCE = new SceneManager();

	/**
	 * Stays SCENE_SPLASH until the first setScene, because createSplashScene sets currentScene
	 * without touching this field.
	 */
	private SceneType currentSceneType = SceneType.SCENE_SPLASH;

	private BaseScene splashScene;
	private BaseScene menuScene;
	private BaseScene levelSelectScene;
	private BaseScene gameScene;
	private BaseScene currentScene;
	private Scene pauseScene;

	private Engine engine = ResourcesManager.getInstance().engine;
	public LoadingScene loadingScene;

	public enum SceneType {
		SCENE_SPLASH, SCENE_MENU, SCENE_GAME, SCENE_LOADING, SCENE_LEVELSELECT
	}

	// ---------------------------------------------
	// CLASS LOGIC
	// ---------------------------------------------

	public void setScene(BaseScene scene) {
		engine.setScene(scene);
		currentScene = scene;
		currentSceneType = scene.getSceneType();
	}

	/**
	 * Maps each type to its stored scene field. For the menu it also refreshes the watch-video
	 * button after the switch.
	 */
	public void setScene(SceneType sceneType) {
		switch (sceneType) {
		case SCENE_MENU:
			setScene(menuScene);
			MainMenuScene mainScene = (MainMenuScene) menuScene;
			if (mainScene != null) {
				mainScene.changeStatusButtonWatchVideo();
			}
			break;
		case SCENE_GAME:
			setScene(gameScene);
			break;
		case SCENE_SPLASH:
			setScene(splashScene);
			break;
		case SCENE_LOADING:
			setScene(loadingScene);
			break;
		case SCENE_LEVELSELECT:
			setScene(levelSelectScene);
			break;
		}
	}

	public void createMenuScene() {
		createMenu();
	}

	public void createMenu() {
		// The Runnable is posted to Android's UI thread, which hands the loading to UtilLib's
		// background helper; onCompleted then does the scene switch.
		ResourcesManager.getInstance().activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				UtilLib.getInstance().doBackGround(new IDoBackGround() {

					@Override
					public void onDoBackGround(boolean isCancelled) {
						ResourcesManager.getInstance().loadLoadingBack();
						ResourcesManager.getInstance().LoadSounds();
						ResourcesManager.getInstance().LoadFonts();
						ResourcesManager.getInstance().loadMenuResources();
						ResourcesManager.getInstance().loadSharedGraphics();

						// The scenes are built only after all five resource loads return, and the
						// splash is disposed here, before onCompleted moves the engine to the
						// menu.
						menuScene = new MainMenuScene();
						loadingScene = new LoadingScene();
						disposeSplashScene();
					}

					@Override
					public void onCompleted() {
						// The flag reads false when absent, so the first run recorded in shared
						// preferences stores true and shows the menu at once. Every later run
						// shows the menu only from showFullScreenRandom's OnShowCompleted
						// callback.
						if (!SharePrefUtils.getBoolean(
								"FIRST_SHOW_ADS", false)) {
							SharePrefUtils.putBoolean(
									"FIRST_SHOW_ADS",
									true);

							MainMenuScene mainScene = (MainMenuScene) menuScene;
							if (mainScene != null) {
								mainScene.changeStatusButtonWatchVideo();
							}

							setScene(menuScene);
							ResourcesManager.getInstance().activity
									.setShowHideLayoutSocial(true);
						} else {
							ResourcesManager.getInstance().activity
									.showFullScreenRandom(
											new GameActivity.OnShowAdsFullScreenCompleted() {

												@Override
												public void OnShowCompleted() {
													MainMenuScene mainScene = (MainMenuScene) menuScene;
													if (mainScene != null) {
														mainScene
																.changeStatusButtonWatchVideo();
													}

													setScene(menuScene);
													ResourcesManager
															.getInstance().activity
															.setShowHideLayoutSocial(true);
												}
											}, Config.MAX_RANDOM_MAIN_MENU_SCENE);
						}

					}
				});
			}
		});
	}

	/**
	 * Shows the loading scene, drops the game scene reference and unloads menu textures. It then
	 * loads on a timer and builds a new LevelSelectScene on every call.
	 */
	public void loadLevelSelectScene(final Engine mEngine) {
		loadingScene.changeFrame();
		setScene(loadingScene);
		gameScene = null;
		ResourcesManager.getInstance().unloadMenuTextures();
		// One-shot 0.1 s timer that unregisters itself. The delay lets the engine draw the loading
		// scene before the loads below run on the update thread.
		mEngine.registerUpdateHandler(new TimerHandler(0.1f, false,
				new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						mEngine.unregisterUpdateHandler(pTimerHandler);

						// A first visit loads the level-select graphics and later visits call
						// loadLevelSelect; either way the old scene reference is replaced.
						if (levelSelectScene == null) {
							ResourcesManager.getInstance()
									.loadLevelSelectGraphics();
						} else {
							ResourcesManager.getInstance().loadLevelSelect();
						}
						ResourcesManager.getInstance().activity
								.setShowHideLayoutSocial(false);
						levelSelectScene = new LevelSelectScene();
						setScene(levelSelectScene);
					}
				}));
	}

	/**
	 * The callback hands splashScene to the engine, which is why currentScene is set here without
	 * going through setScene.
	 */
	public void createSplashScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) {
		ResourcesManager.getInstance().loadSplashScreen();
		splashScene = new SplashScene();
		currentScene = splashScene;
		pOnCreateSceneCallback.onCreateSceneFinished(splashScene);
	}

	/**
	 * Must run once, after createSplashScene, because splashScene is nulled here.
	 */
	private void disposeSplashScene() {
		ResourcesManager.getInstance().unloadSplashScreen();
		splashScene.disposeScene();
		splashScene = null;
	}

	public void loadGameScene(final Engine mEngine, final int lvl) {
		loadingScene.changeFrame();
		setScene(loadingScene);
		// Only these levels load extra sounds. For example lvl 30 or 40 calls loadBoss34Sounds,
		// lvl 60 calls loadBoss6Sounds, and lvl 25 matches no branch and loads none.
		if (lvl == 10 || lvl == 20) {
			ResourcesManager.getInstance().loadBoss12Sounds();
		} else if (lvl == 30 || lvl == 40) {
			ResourcesManager.getInstance().loadBoss34Sounds();
		} else if (lvl == 50) {
			ResourcesManager.getInstance().loadBoss5Sounds();
		} else if (lvl == 60) {
			ResourcesManager.getInstance().loadBoss6Sounds();
		} else if (lvl == 70 || lvl == 80) {
			ResourcesManager.getInstance().loadBoss78Sounds();
		}

		ResourcesManager.getInstance().unloadMenuTextures();
		ResourcesManager.getInstance().unloadLevelSelectTextures();
		mEngine.registerUpdateHandler(new TimerHandler(0.1f, false,
				new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						mEngine.unregisterUpdateHandler(pTimerHandler);
						ResourcesManager.getInstance().loadGameResources(lvl);
						gameScene = new GameScene(lvl, null);
						setScene(gameScene);
					}
				}));
	}

	/**
	 * Unlike loadGameScene, it loads and unloads no resources and reuses what the level already
	 * has; it passes the checkpoint data to the new GameScene.
	 */
	public void restartGameScene(final Engine mEngine, final int lvl,
			final DataCheckPointDied dataCheckPointDied) {
		loadingScene.changeFrame();
		setScene(loadingScene);
		mEngine.registerUpdateHandler(new TimerHandler(0.1f, false,
				new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						mEngine.unregisterUpdateHandler(pTimerHandler);
						gameScene = new GameScene(lvl, dataCheckPointDied);
						setScene(gameScene);
					}
				}));
	}

	/**
	 * Reloads the menu textures that other transitions unload, but reuses the existing menuScene
	 * object instead of building a new one.
	 */
	public void loadMenuScene(final Engine mEngine) {
		loadingScene.changeFrame();
		setScene(loadingScene);
		mEngine.registerUpdateHandler(new TimerHandler(0.1f, false,
				new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						mEngine.unregisterUpdateHandler(pTimerHandler);
						ResourcesManager.getInstance().loadMenuTextures();
						ResourcesManager.getInstance().activity
								.setShowHideLayoutSocial(true);

						MainMenuScene mainScene = (MainMenuScene) menuScene;
						if (mainScene != null) {
							mainScene.changeStatusButtonWatchVideo();
						}
						setScene(menuScene);
					}
				}));
	}

	// ---------------------------------------------
	// GETTERS AND SETTERS
	// ---------------------------------------------

	public static SceneManager getInstance() {
		return INSTANCE;
	}

	public SceneType getCurrentSceneType() {
		return currentSceneType;
	}

	public BaseScene getCurrentScene() {
		return currentScene;
	}

}
