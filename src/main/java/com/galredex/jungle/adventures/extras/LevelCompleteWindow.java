/*
 * Builds the end-of-level dialog as an AndEngine rectangle laid over the game scene. The
 * constructor makes the fixed art and three stars. display() does the rest when a level is
 * cleared: it saves the level's score and stars in the "levels" preferences, adds this run's
 * totals to the "play_games" preferences, counts the score up on screen while lighting stars, and
 * calls attachButtons for restart, level select and next level. The window is attached at scale 0
 * and grows to full size only in the completion callback of showFullScreenRandom; the next-level
 * button's per-frame update then hides the loading dialog. Buttons act only after a 2.5 second
 * timer sets canExit, and each needs both a down and an up on itself.
 */
package com.galredex.jungle.adventures.extras;

import android.content.Context;
import android.content.SharedPreferences;

import com.galredex.jungle.adventures.Config;
import com.galredex.jungle.adventures.GameActivity;
import com.galredex.jungle.adventures.R;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.manager.SceneManager;
import com.galredex.jungle.adventures.scene.GameScene;

import java.util.ArrayList;

import zensaria.myinterface.IDoBackGround;
import zensaria.util.L;
import zensaria.util.UtilLib;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.Shape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

/**
 * A 1200 by 704 transparent rectangle, the same size as the camera bounds the buttons restore,
 * that is the parent of the dialog sprites, so moving or scaling it moves or scales the whole
 * window.
 */
public class LevelCompleteWindow extends Rectangle
{
	/**
	 * Full-window backdrop, and also the parent of the two promo icons from addIconMoreGame, whose
	 * corner positions are computed from its size.
	 */
	Sprite bg_dialog;
	/**
	 * Previous record for this level, read from the saved world string; reset to "0" at each
	 * display so a first clear compares against zero.
	 */
	private String bestScore = "0";
	/**
	 * Horizontal middle of the window, 600 for the 1200 width; stars, score texts and the three
	 * bottom buttons are laid out from it.
	 */
	private float center;
	/**
	 * star1 is the middle star and star2 and star3 the left and right ones; tile 0 is set once a
	 * star is earned and tile 1 before.
	 */
	private TiledSprite star1, star2, star3;
	/**
	 * Gate for the three navigation buttons; display clears it and a 2.5 second timer sets it, so
	 * earlier taps do nothing.
	 */
	private boolean canExit = false;
	/**
	 * Time in milliseconds when the window was scaled to full size, used only to log how long the
	 * loading dialog stayed up.
	 */
	private long timeStart;
	/**
	 * Set when the window turns visible with the loading dialog shown; the next-level button's
	 * update clears it after hiding that dialog.
	 */
	private boolean isShowDialogLoading = false;
	public LevelCompleteWindow(VertexBufferObjectManager pSpriteVertexBufferObject)
	{
		// Builds the window once; the parts that depend on the score wait for display, which needs
		// the scene, camera and level result.
		super(0, 0, 1200, 704, pSpriteVertexBufferObject);

		// Only the rectangle's own fill turns transparent; the dialog art comes from its child
		// sprites.
		setColor(Color.TRANSPARENT);

		center = getWidth()/2;

		// Stretched to the full rectangle size rather than drawn at its texture size.
		bg_dialog = new Sprite(getWidth() / 2, getHeight() / 2, getWidth(), getHeight(),
				ResourcesManager.getInstance().bg_dialog_region,
				pSpriteVertexBufferObject);
		this.attachChild(bg_dialog);

		final ITextureRegion bg_dialog_win_region = ResourcesManager.getInstance().bg_dialog_win_region;
		final Sprite bg_dialog_win = new Sprite(getWidth()/2, getHeight()/2,
				bg_dialog_win_region, pSpriteVertexBufferObject);
		this.attachChild(bg_dialog_win);

		// Centred horizontally at y 500 and spun forever by animationEffect; attached before the
		// title so the title draws over it.
		Sprite effect = new Sprite(getWidth() / 2, 500,
				ResourcesManager.getInstance().round_effects_region, pSpriteVertexBufferObject);
		this.attachChild(effect);
		animationEffect(effect);

		// Placed with its upper edge at the window's full height: y is the height minus half the
		// region height.
		final Sprite title = new Sprite(getWidth()/2,
				getHeight() - ResourcesManager.getInstance().title_completed_level_region.getHeight()/2,
				ResourcesManager.getInstance().title_completed_level_region,
				pSpriteVertexBufferObject);
		this.attachChild(title);

		// Moved after creation from the window's middle to y 270, where the score text is later
		// placed.
		bg_dialog_win.setY(270);

		attachStars(pSpriteVertexBufferObject);

		this.setAlpha(0);
	}

	/**
	 * Turns the sprite from 0 to 360 degrees over 3 seconds and repeats without end.
	 */
	private void animationEffect(Sprite sprite) {
		RotationModifier rotationModifier = new RotationModifier(3, 0, 360);
		LoopEntityModifier loopEntityModifier = new LoopEntityModifier(rotationModifier);
		sprite.registerEntityModifier(loopEntityModifier);
	}

	/**
	 * Three stars share one tiled region: the middle one sits at y 410, and the side ones sit 120
	 * units either side of centre, lower at y 360.
	 */
	private void attachStars(VertexBufferObjectManager pSpriteVertexBufferObject) {
		star1 = new TiledSprite(center, 410,
				ResourcesManager.getInstance().complete_stars_region, pSpriteVertexBufferObject);
		star2 = new TiledSprite(center - 120, 360,
				ResourcesManager.getInstance().complete_stars_region, pSpriteVertexBufferObject);
		star3 = new TiledSprite(center + 120, 360,
				ResourcesManager.getInstance().complete_stars_region, pSpriteVertexBufferObject);
		this.attachChild(star1);
		this.attachChild(star2);
		this.attachChild(star3);
	}
	
	/**
	 * Adds the three navigation buttons in a row at y 120, 162 units apart, an optional
	 * watch-video button, and the promo icons. Every button is registered as a touch area of the
	 * given scene, and display calls this while holding the engine lock.
	 */
	private void attachButtons(final ResourcesManager resourcesManager, final GameScene scene, final int currentLevel) {
		final VertexBufferObjectManager pSpriteVertexBufferObject = resourcesManager.vbom;
		float pYButton = 120;
		float DISTANCE_X = 162;
		//restart button
		final ButtonSprite restart = new ButtonSprite(center - DISTANCE_X, pYButton,
				resourcesManager.restart_button_region, pSpriteVertexBufferObject)
		{
			// Set on a down on this button and checked on the up, so an up from a drag that began
			// elsewhere does not restart.
			boolean canExecute = false;
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
				{
					super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					if(pSceneTouchEvent.isActionDown()){
						if (ResourcesManager.getInstance().bubble_sound != null) {
							ResourcesManager.getInstance().bubble_sound.play();
						}
						canExecute = true;
					}
					else if(pSceneTouchEvent.isActionUp()) {
						if (canExecute) {
							if (canExit) {
								// Resets the camera to the 1200 by 704 area centred on it,
								// clearing the level's own bounds and chase target.
								resourcesManager.camera.setBounds(0, 0, 1200, 704);
								resourcesManager.camera.setChaseEntity(null);
								resourcesManager.camera.setCenter(600, 352);

								// Unloads the scene but keeps the game textures, unlike the other
								// two buttons, because the same level is built again.
								scene.unloadScene();
								// Cleared before the level is rebuilt; the other two buttons clear
								// it too.
								ResourcesManager.getInstance().checkpointReached = false;
								SceneManager.getInstance().restartGameScene(resourcesManager.engine, currentLevel, null);
							}
						}
					}
					return true;
				}
			};

		//back to menu button
		final ButtonSprite selectLevel = new ButtonSprite(center, pYButton,
				resourcesManager.selectlevel_button_region, pSpriteVertexBufferObject)
		{
			boolean canExecute = false;
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
				{
					super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					if(pSceneTouchEvent.isActionDown()){
						if (ResourcesManager.getInstance().bubble_sound != null) {
							ResourcesManager.getInstance().bubble_sound.play();
						}
						canExecute = true;
					}
					else if(pSceneTouchEvent.isActionUp()) {
						if (canExecute) {
							if (canExit) {
								// Also removes the HUD, unlike restart and next level, and centres
								// the camera lower, at y 240.
								resourcesManager.camera.setHUD(null);
								resourcesManager.camera.setBounds(0, 0, 1200, 704);
								resourcesManager.camera.setChaseEntity(null);
								resourcesManager.camera.setCenter(600, 240);
								// Picks the world page of the cleared level, 20 levels per world:
								// level 23 gives (23 - 1) / 20 = 1, and level 20 gives 0.
								ResourcesManager.getInstance().setLevelSelectWorld = (currentLevel - 1) / 20;
								// Game textures are freed before leaving, which restart does not
								// do.
								ResourcesManager.getInstance().unloadGameTextures();
								scene.unloadScene();
								ResourcesManager.getInstance().checkpointReached = false;

								//load the select level scene
								SceneManager.getInstance().loadLevelSelectScene(resourcesManager.engine);
							}
						}
					}
					return true;
				}
			};

		final ButtonSprite nextLevel = new ButtonSprite(center + DISTANCE_X, pYButton,
				resourcesManager.arrow150_button_region,
				pSpriteVertexBufferObject)
		{
			boolean canExecute = false;
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
				{
					super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					if(pSceneTouchEvent.isActionDown()){
						if (ResourcesManager.getInstance().bubble_sound != null) {
							ResourcesManager.getInstance().bubble_sound.play();
						}
						canExecute = true;
					}
					else if(pSceneTouchEvent.isActionUp()){
						if (canExecute) {
							if (canExit) {
								resourcesManager.camera.setBounds(0, 0, 1200, 704);
								resourcesManager.camera.setChaseEntity(null);
								resourcesManager.camera.setCenter(600, 352);

								ResourcesManager.getInstance().unloadGameTextures();
								scene.unloadScene();
								ResourcesManager.getInstance().checkpointReached = false;
								// Loads the level numbered one above the cleared one through the
								// full load path, after the textures were freed above.
								SceneManager.getInstance().loadGameScene(resourcesManager.engine, currentLevel + 1);
							}
						}
					}
					return true;
				}

			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);

				// hide the loading dialog once the window has been shown
				if (isShowDialogLoading) {
					// A scale above 0 means OnShowCompleted has run setScale(1f); until then the
					// window stays at scale 0.
					if (LevelCompleteWindow.this.getScaleX() > 0) {
						L.e("TEST", "isShowDialogLoading timeDelay = " + (System.currentTimeMillis() - timeStart));
						isShowDialogLoading = false;
						// Runs only once, because the flag is cleared in the same step.
						ResourcesManager.getInstance().activity.hideDialogLoading();
					}
				}
			}
		};

		attachChild(restart);
		attachChild(selectLevel);
		attachChild(nextLevel);

		// The watch-video button exists only when the activity reports that a video can be shown
		// right now.
		if (resourcesManager.activity.canShowVideoUnity()) {
			// button Watch Video
			ButtonSprite btnWatchVideo = new ButtonSprite(940, 430,
					resourcesManager.watch_video_get_coin_region,
					pSpriteVertexBufferObject)
			{
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
					{
						super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
						if (pSceneTouchEvent.isActionUp()) {
							// On release the button hides itself by scaling to 0 and asks the
							// activity for the reward video.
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
			scene.registerTouchArea(btnWatchVideo);
			attachChild(btnWatchVideo);
			// Started after the button is placed, because the loop's two end points are taken from
			// its position at this moment.
			animationButtonWatchVideo(btnWatchVideo);
		}

		// Scaled to 1.2 after construction; the 162-unit spacing is between centres, so the scale
		// does not change it.
		restart.setScale(1.2f);
		selectLevel.setScale(1.2f);
		nextLevel.setScale(1.2f);
		scene.registerTouchArea(restart);
		scene.registerTouchArea(selectLevel);
		scene.registerTouchArea(nextLevel);
		// The promo icons are added from the UI thread through runOnUiThread, under the engine
		// lock, as the update thread walks the scene.
		ResourcesManager.getInstance().activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ResourcesManager.getInstance().engine.getEngineLock().lock();
				try {
					addIconMoreGame(scene, bg_dialog);
				} finally {
					ResourcesManager.getInstance().engine.getEngineLock().unlock();
				}
			}
		});
	}

	/**
	 * Moves the button 10 units toward smaller x and smaller y over 0.4 seconds and back again,
	 * looping a 0.8 second bob.
	 */
	private void animationButtonWatchVideo(ButtonSprite buttonSprite) {
		float DISTANCE = 10;
		float TIME = 0.4f;
		MoveModifier moveModifier1 = new MoveModifier(TIME, buttonSprite.getX(), buttonSprite.getY(),
				buttonSprite.getX()- DISTANCE, buttonSprite.getY()- DISTANCE);
		MoveModifier moveModifier2 = new MoveModifier(TIME, buttonSprite.getX()- DISTANCE, buttonSprite.getY()- DISTANCE,
				buttonSprite.getX(), buttonSprite.getY());
		SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(moveModifier1, moveModifier2);
		LoopEntityModifier loopEntityModifier = new LoopEntityModifier(sequenceEntityModifier);
		buttonSprite.registerEntityModifier(loopEntityModifier);
	}

	/**
	 * Shows the result of a cleared level. Work goes to the UI thread and then to UtilLib's
	 * doBackGround. onDoBackGround saves the result and builds the window hidden at scale 0.
	 * onCompleted then asks for a full-screen display whose completion callback makes the window
	 * visible. maxScore sets the star thresholds.
	 */
	public void display(final GameScene scene, final Camera camera, final int currentLevel, final int score, final int maxScore,
						final int coinsCollected, final int killedEnemies, final int blocksDestroyed, final int hiddenFound)
	{
		ResourcesManager.getInstance().activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UtilLib.getInstance().doBackGround(new IDoBackGround() {
					@Override
					public void onDoBackGround(boolean isCancelled) {
						L.e("TEST", "onDoBackGround");
						// The window is built holding the engine lock, so the update thread does
						// not walk the scene while it grows.
						ResourcesManager.getInstance().engine.getEngineLock().lock();
						// Saved checkpoint data is cleared once the level is finished.
						ResourcesManager.getInstance().dataCheckPointDied.clearData();

						canExit = false;
						// Registered on this window, so the 2.5 seconds are counted by its
						// updates; loadInterstitial is requested at the same moment the buttons
						// are enabled.
						registerUpdateHandler(new TimerHandler(2.5f, new ITimerCallback() {
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								ResourcesManager.getInstance().activity.loadInterstitial();
								canExit = true;
							}
						}));

						ResourcesManager.getInstance().gameFinishedInApp = true;

						bestScore = "0";
						SharedPreferences prefs = ResourcesManager.getInstance().activity.getSharedPreferences("levels", Context.MODE_PRIVATE);
						// The "levels" preferences keep one string per world of 20 levels under
						// points0, points1 and so on, with one "score,stars;" entry per cleared
						// level in order, such as "1200,3;800,2;".
						String points = prefs.getString("points" + ((currentLevel - 1) / 20), "");
						// split drops trailing empty strings, so "1200,3;800,2;" gives two
						// entries, while an empty string gives one empty entry.
						String[] entries = points.split(";");

						SharedPreferences prefsGP = ResourcesManager.getInstance().activity.getSharedPreferences("play_games", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefsGP.edit();

						// Running totals in the "play_games" preferences: each is read, increased
						// by this run and written back below.
						int totalScoreGP = prefsGP.getInt("totalScoreGP", 0);
						totalScoreGP += score;
						// Coins are written as the value passed in rather than added to a stored
						// total.
						int coinsCollectedGP = coinsCollected;
						int enemiedKilledGP = prefsGP.getInt("enemiesKilledGP", 0) + killedEnemies;
						int blocksDestroyedGP = prefsGP.getInt("blocksDestroyedGP", 0) + blocksDestroyed;
						int hiddenBlocksGP = prefsGP.getInt("hiddenBlocksGP", 0) + hiddenFound;
						int levelsFinishedGP = 0;
						// Counts cleared levels in worlds 0 to 3 by their entry counts. The
						// strings are read as stored before this run's result is committed at the
						// end, so a level cleared for the first time now is not yet counted.
						for (int i = 0; i < 4; i++) {
							String point = prefs.getString("points" + i, "");
							if (!point.equals("")) {
								String[] worldEntries = point.split(";");
								levelsFinishedGP += worldEntries.length;
							}
						}
						L.e("aa", "" + levelsFinishedGP);

						editor.putInt("levelsFinishedGP", levelsFinishedGP);
						editor.putInt("totalScoreGP", totalScoreGP);
						editor.putInt(Config.KEY_SHARED_SAVE_COIN, coinsCollectedGP);
						editor.putInt("enemiesKilledGP", enemiedKilledGP);
						editor.putInt("blocksDestroyedGP", blocksDestroyedGP);
						editor.putInt("hiddenBlocksGP", hiddenBlocksGP);
						// commit writes synchronously and returns once the values are stored.
						editor.commit();

						// slotInWorld is the 1-based slot of this level within its 20-level world; for
						// level 23 the world is (23-1)/20 = 1 and the slot is (23-1)%20+1 = 3, so
						// a stored record exists only when the world string already has at least 3
						// entries.
						int slotInWorld = (currentLevel - 1) % 20 + 1;
						// An empty saved string splits into one empty element, so entries[0] being
						// empty means nothing has been saved yet for this world and the level is
						// treated as new.
						if (entries.length >= slotInWorld && !entries[0].equals("")) {
							// The stored record is the first comma field of this level's entry, so
							// "800,2" gives "800".
							bestScore = entries[(currentLevel - 1) % 20].split(",")[0];
							if (score > Integer.valueOf(bestScore)) {
								String stars = "1";
								// A new record gets its stars as a first clear does: two at
								// 60% of maxScore, three at 80%.
								if (score >= maxScore * 6.0f / 10.0f) {
									stars = "2";
									if (score >= maxScore * 8.0f / 10.0f) {
										stars = "3";
									}
								}
								// Only a beaten record rewrites the entry; the string is then
								// rebuilt with a ';' after each entry, restoring the trailing
								// separator that split removed.
								entries[(currentLevel - 1) % 20] = score + "," + stars;
								points = "";
								for (String lvl : entries) {
									points = points + lvl + ";";
								}
							}
						} else {
							// A first clear appends its entry at the end of the world string,
							// using the same 60% and 80% thresholds, so with maxScore 1000 a score
							// of 650 saves "650,2;".
							String stars = "1";
							if (score >= maxScore * 6.0f / 10.0f) {
								stars = "2";
								if (score >= maxScore * 8.0f / 10.0f) {
									stars = "3";
								}
							}

							points = points + score + "," + stars + ";";
						}

						// Written back even when nothing changed, in which case points is still
						// the string read at the start.
						prefs.edit().putString("points" + ((currentLevel - 1) / 20), points).commit();

						// The middle star starts earned and the side stars unearned, matching the
						// minimum of one saved star.
						star1.setCurrentTileIndex(0);
						star2.setCurrentTileIndex(1);
						star3.setCurrentTileIndex(1);

						// The 20-zero initial text reserves room for 20 characters in the
						// AndEngine Text, which later setText calls must fit; the shown text is
						// then replaced with "0".
						final Text text = new Text(center, 270, ResourcesManager.getInstance().font,
								"00000000000000000000", new TextOptions(HorizontalAlign.CENTER),
								ResourcesManager.getInstance().vbom);
						text.setScale(0.7f);
						text.setText("0");
						attachChild(text);

						// Second line, 60 units lower, left empty until the count-up ends, when it
						// shows either the new-record message or the old record.
						final Text textBest = new Text(center, 210, ResourcesManager.getInstance().font,
								"00000000000000000000", new TextOptions(HorizontalAlign.CENTER),
								ResourcesManager.getInstance().vbom);
						textBest.setScale(0.7f);
						textBest.setText("");
						attachChild(textBest);

						// Fires every 0.05 seconds with a step of score / 40, at least 1, so the
						// count takes about 40 ticks: score 1000 steps by 25, passes 1000 on tick
						// 41 and is clamped there. A score of 0 steps by 1 and is clamped to 0 on
						// the first tick.
						text.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback() {
							int increase = Math.max(1, score / 40);
							int counter = 0;

							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								counter += increase;

								// The animated star thresholds are 60% and 80% of maxScore, as
								// for the saved stars.
								if (counter >= maxScore * 6.0f / 10.0f) {
									star2.setCurrentTileIndex(0);
									if (counter >= maxScore * 8.0f / 10.0f) {
										star3.setCurrentTileIndex(0);
									}
								}
								// Once past the score the counter is clamped, the best-score line
								// is filled in, and clearUpdateHandlers removes this handler,
								// ending the count.
								if (counter > score) {
									counter = score;

									// bestScore still holds the record read before saving, so this
									// compares with the previous best; on a first clear it is "0",
									// so any positive score is a new record.
									if (score > Integer.parseInt(bestScore)) {
										// A one-shot timer on the window delays the high-score
										// sound by half a second.
										registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
											@Override
											public void onTimePassed(TimerHandler pTimerHandler) {
												if (ResourcesManager.getInstance().highScore_sound != null) {
													ResourcesManager.getInstance().highScore_sound.play();
												}
											}
										}));

										textBest.setText(ResourcesManager.getInstance().activity.getString(R.string.newhigh));
									} else {
										textBest.setText(ResourcesManager.getInstance().activity.getString(R.string.highscore)
												+ " " + Integer.parseInt(bestScore));
									}
									text.clearUpdateHandlers();
								}

								// Also runs on the final tick, so the shown value ends at exactly
								// score.
								text.setText(ResourcesManager.getInstance().activity.getString(R.string.score) + "\t\t\t" + counter);

							}
						}));

						// The buttons are added still inside the engine lock, because they are
						// registered on the same scene the window joins.
						attachButtons(ResourcesManager.getInstance(), scene, currentLevel);

						camera.setHUD(null);
						camera.setChaseEntity(null);
						L.e("a", camera.getCenterX() + "  " + camera.getCenterY());
						// Centres the window on the camera's current centre, since the level
						// camera may have scrolled and no longer chases anything.
						setPosition(camera.getCenterX(), camera.getCenterY());
						scene.registerTouchArea(star1);

						// Attached at scale 0 so it stays invisible until OnShowCompleted scales
						// it to 1.
						setScale(0);
						scene.attachChild(LevelCompleteWindow.this);
						ResourcesManager.getInstance().engine.getEngineLock().unlock();
					}

					@Override
					public void onCompleted() {
						L.e("TEST", "onCompleted");

						ResourcesManager.getInstance().activity.showFullScreenRandom(new GameActivity.OnShowAdsFullScreenCompleted() {
							@Override
							public void OnShowCompleted() {
								L.e("TEST", "onDoBackGround");
								// The loading dialog shown here is hidden on a later frame by the
								// next-level button's onManagedUpdate, once it sees the window's
								// scale above 0.
								ResourcesManager.getInstance().activity.showDialogLoading();
								setScale(1f);
								isShowDialogLoading = true;
								timeStart = System.currentTimeMillis();
							}
						}, Config.MAX_RANDOM_LEVEL_COMPLETED_SCENE);
					}
				});
			}
		});

	}

	/**
	 * Adds two promo icons to the upper corners of bg_dialog, each showing a different tile of
	 * list_more_game_region. The tile indices go into a list as strings; one is drawn at random
	 * and removed, so the second draw comes from the rest and cannot repeat it.
	 */
	public void addIconMoreGame(Scene scene, Shape bg_dialog) {
		ArrayList<String> listIndex = new ArrayList<String>();
		int totalItem = ResourcesManager.getInstance().list_more_game_region.getTileCount();
		L.e("addIconMoreGame", "totalItem = "+totalItem);
		for (int i = 0; i < totalItem; i++) {
			listIndex.add("" + i);
		}

		int indexLeft = UtilLib.getInstance().getRandomIndex(0, listIndex.size()-1);
		int valueLeft = Integer.parseInt(listIndex.get(indexLeft));
		listIndex.remove(indexLeft);
		L.e("addIconMoreGame", "listIndex size = "+listIndex.size());
		int indexRight = UtilLib.getInstance().getRandomIndex(0, listIndex.size()-1);
		int valueRight = Integer.parseInt(listIndex.get(indexRight));

		L.e("addIconMoreGame", "valueLeft = "+valueLeft);
		L.e("addIconMoreGame", "valueRight = "+valueRight);

		AnimatedSprite iconLeft = new AnimatedSprite(0, 0, ResourcesManager.getInstance().list_more_game_region, ResourcesManager.getInstance().vbom) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if(pSceneTouchEvent.isActionUp()){
					// The tile shown picks the package name, so Config.PACKAGE_NAME_LIST_GAME must
					// hold an entry for each tile index.
					ResourcesManager.getInstance().activity.showApp(Config.PACKAGE_NAME_LIST_GAME[getCurrentTileIndex()]);
				}
				else if (pSceneTouchEvent.isActionDown()) {
					if (ResourcesManager.getInstance().bubble_sound != null) {
						ResourcesManager.getInstance().bubble_sound.play();
					}
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		// Placed with its left edge and upper edge flush with the dialog, the upper edge taken at
		// the dialog height as for the title; iconRight mirrors this on the right edge.
		iconLeft.setX(iconLeft.getWidth()/2);
		iconLeft.setY(bg_dialog.getHeight() - iconLeft.getHeight()/2);
		iconLeft.setCurrentTileIndex(valueLeft);
		scene.registerTouchArea(iconLeft);
		bg_dialog.attachChild(iconLeft);

		AnimatedSprite iconRight = new AnimatedSprite(0, 0, ResourcesManager.getInstance().list_more_game_region, ResourcesManager.getInstance().vbom) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if(pSceneTouchEvent.isActionUp()){
					ResourcesManager.getInstance().activity.showApp(Config.PACKAGE_NAME_LIST_GAME[getCurrentTileIndex()]);
				}
				else if (pSceneTouchEvent.isActionDown()) {
					if (ResourcesManager.getInstance().bubble_sound != null) {
						ResourcesManager.getInstance().bubble_sound.play();
					}
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		iconRight.setX(bg_dialog.getWidth() - iconRight.getWidth()/2);
		iconRight.setY(bg_dialog.getHeight() - iconRight.getHeight()/2);
		iconRight.setCurrentTileIndex(valueRight);
		scene.registerTouchArea(iconRight);
		bg_dialog.attachChild(iconRight);

		addAnimationForIcon(iconLeft);
		addAnimationForIcon(iconRight);
	}
	/**
	 * Pulses the icon between 0.8 and 0.9 scale, half a second each way, repeating every second.
	 */
	public void addAnimationForIcon(AnimatedSprite animatedSprite) {
		SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(
				new ScaleModifier(0.5f, 0.8f, 0.9f),
				new ScaleModifier(0.5f, 0.9f, 0.8f));
		animatedSprite.registerEntityModifier(new LoopEntityModifier(sequenceEntityModifier));
	}
}
