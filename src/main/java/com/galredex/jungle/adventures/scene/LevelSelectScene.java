/*
 * Builds the level-select screen as a horizontal strip with one 1200-pixel page per world of 20
 * levels, laid out in 4 rows of 5 buttons. Saved progress per world decides which buttons are
 * locked and which show a number or castle and stars. Arrow buttons slide the strip and the
 * background together between pages. canChangeWorld blocks a new slide until the current one
 * finishes. Tapping a level, the back button or the back key unloads this screen and asks
 * SceneManager for the next one.
 */
package com.galredex.jungle.adventures.scene;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.galredex.jungle.adventures.R;
import com.galredex.jungle.adventures.base.BaseScene;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.manager.SceneManager;

import zensaria.util.L;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class LevelSelectScene extends BaseScene
{
	/**
	 * Holds every world's level buttons, labels and arrows; sliding this one entity moves the
	 * whole strip.
	 */
	private Entity entity;
	/**
	 * Parent of the back and shop buttons and of the level strip, so one visibility switch covers
	 * them all.
	 */
	private Entity all;
	private Music music;
	private Sprite bg,splash;
	/**
	 * One entry per world, holding the button for that world's first level (level k*20+1);
	 * updateUnlockedWorlds uses it.
	 */
	private ButtonSprite[] worldButtons;
	private SharedPreferences inAppBillingPreferences;
	/**
	 * Index of the world page now shown; arrows change it, and it is passed to the store scene.
	 */
	private int  currentWorld;
	/**
	 * False while a page slide animation runs, so a second arrow tap cannot start an overlapping
	 * slide.
	 */
	boolean canChangeWorld = true;
	
	@Override
	public void createScene() 
	{
		inAppBillingPreferences = resourcesManager.activity.
				getSharedPreferences("in_app_billing_prefs", Context.MODE_PRIVATE);
		currentWorld = 0;

		resourcesManager.activity.setAdVisible(true);
		resourcesManager.gameFinishedInApp = true;

		all = new Entity();
		createBackground();
		createLevels();
		music = ResourcesManager.getInstance().menu_music;
		// The music only restarts from the beginning when it is not already playing, so music that
		// kept playing is not cut off.
		if(music != null)
			if (!music.isPlaying()) {		    
				music.seekTo(0);
				music.play();
			}
		// Publishes this scene through resourcesManager; the back button and the level buttons set
		// the field to null again when leaving.
		resourcesManager.lvlSelectScene = this;
	}
	

	private void createBackground()
	{ 	
		// The 5000-wide background sprite is shifted by 1250 for each world, so each page shows
		// its own part of the picture. Dithering is enabled in GL just before it is drawn.
		bg = new Sprite(2475, 352, 5000f, 720f, resourcesManager.load_screen_region, vbom) {
	        @Override
	        protected void preDraw(GLState pGLState, Camera pCamera) {
	            super.preDraw(pGLState, pCamera);
	            pGLState.enableDither();
	        }
		};
		attachChild(bg);
	}

	public void cancelButton()
	{
		// Makes the group of buttons and the level strip visible again.
		all.setVisible(true);
	}

	private void createLevels() 
	{		
		entity = new Entity();
		final float pYButtonBackAndShop = 610f;
		// Back button
		ButtonSprite btnBack = new ButtonSprite(80, pYButtonBackAndShop, resourcesManager.back_button_region, vbom) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

				// Leaving happens on release. Ads are hidden, textures and the scene are unloaded,
				// and the published scene reference is cleared before the menu loads.
				if (pSceneTouchEvent.isActionUp())
				{
					resourcesManager.activity.setAdVisible(false);
					ResourcesManager.getInstance().unloadLevelSelectTextures();
					resourcesManager.lvlSelectScene = null;
					resourcesManager.unloadScene(LevelSelectScene.this);
					SceneManager.getInstance().loadMenuScene(engine);
				}
				else if(pSceneTouchEvent.isActionDown())
				{
					if(resourcesManager.bubble_sound != null)
						resourcesManager.bubble_sound.play();
				}		
				return true;
			}
		};
		btnBack.setScale(1.2f);
		all.attachChild(btnBack);    
		registerTouchArea(btnBack);
		
		//Shop button
		ButtonSprite btnShop = new ButtonSprite(1110,pYButtonBackAndShop, resourcesManager.resetlevels_button_region, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionUp())
				{
					L.e("aa", ""+currentWorld);
					// The store opens as a child scene on top of this one, with the world
					// currently shown.
					setChildScene(new StoreScene(camera, resourcesManager, vbom, LevelSelectScene.this, engine,false, currentWorld, null, false), false, true, true);
				}
				else if(pSceneTouchEvent.isActionDown())
				{
					if(resourcesManager.bubble_sound != null)
						resourcesManager.bubble_sound.play();
				}			
				return true;
			}
		};
		btnShop.setScale(1.2f);
		all.attachChild(btnShop);
		registerTouchArea(btnShop);

		int pPosX;
		
		SharedPreferences prefs = ResourcesManager.getInstance().activity.getSharedPreferences("levels", Context.MODE_PRIVATE);
		int lvlsCount = Integer.parseInt(resourcesManager.activity.getString(R.string.show_levels_count));
		// Rounds up to whole worlds: 70 levels give 70 / 20 = 3 with a remainder of 10, so 4
		// worlds.
		int worlds_count = lvlsCount / 20;
		if (lvlsCount % 20 > 0)
			worlds_count++;
		
		worldButtons = new ButtonSprite[worlds_count];
		
		boolean unlockAll = resourcesManager.activity.getString(R.string.unlock_all_levels).equals("true");
		
		// Stays 0 in this method, so the lock tests only skip levels numbered 0 or lower.
		int unlockLevelsCount = 0;
		// Ends as one past the last world, other than the final world, whose saved entry list has
		// at least 20 items. The screen opens on that page when no world was requested.
		int shiftCount = 0;
		
		for(int k = 0; k < worlds_count; k++)
		{
			//Add arrows
			if(k > 0)
			{
				// The back arrow sits near the left edge of page k, and the next arrow near its
				// right edge; the first page has no back arrow and the last page has no next
				// arrow.
				ButtonSprite prevB = new ButtonSprite(20+60+k*1200,370,resourcesManager.change_button_region,vbom)
				{
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
					{
						super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
						if (canChangeWorld) {
							if(pSceneTouchEvent.isActionUp()) {
								currentWorld--;
								canChangeWorld = false;
								// The strip moves one page of 1200 while the background moves
								// 1250, one world's section of the picture. canChangeWorld is
								// reset only when the background slide finishes.
								entity.registerEntityModifier(new MoveXModifier(0.35f, entity.getX(), entity.getX() + 1200, EaseStrongOut.getInstance()));
								bg.registerEntityModifier(new MoveXModifier(0.35f, bg.getX(), bg.getX() + 1250, new IEntityModifier.IEntityModifierListener() {
									
									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) 
									{
										
									}
									
									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) 
									{
										canChangeWorld = true;
									}
								}, EaseStrongOut.getInstance()));
							}
							else if (pSceneTouchEvent.isActionDown()) {
								if(resourcesManager.bubble_sound != null)
									resourcesManager.bubble_sound.play();
							}
							return true;
						}
						// While a slide runs, the arrow does not consume the touch.
						return false;
					}
				};
				entity.attachChild(prevB);
				registerTouchArea(prevB);				
			}
			
			if(k < worlds_count - 1)
			{
				ButtonSprite nextB = new ButtonSprite(1120+k*1200,370,resourcesManager.change_button_region,vbom)
				{
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
					{
						super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
						if (canChangeWorld) {
							if(pSceneTouchEvent.isActionUp()) {
								currentWorld++;
								canChangeWorld = false;
								entity.registerEntityModifier(new MoveXModifier(0.35f, entity.getX(), entity.getX() - 1200, EaseStrongOut.getInstance()));
								bg.registerEntityModifier(new MoveXModifier(0.35f, bg.getX(), bg.getX() - 1250, new IEntityModifier.IEntityModifierListener() {
									
									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) 
									{
										
									}
									
									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) 
									{
										canChangeWorld = true;
									}
								}, EaseStrongOut.getInstance()));
							}
							else if (pSceneTouchEvent.isActionDown()) {
								if(resourcesManager.bubble_sound != null)
									resourcesManager.bubble_sound.play();
							}
							return true;
						}			
						return false;
					}
				};
				nextB.setFlippedHorizontal(true);
				entity.attachChild(nextB);
				registerTouchArea(nextB);
			}
			
			Text _titleWorld = new Text(380 + k*1200, 640, resourcesManager.font,(k*20+1)+" - "+(k*20+20), vbom);
			_titleWorld.setScale(0.75f);
			
			// Progress for world k is stored as ';'-separated entries, each read as
			// comma-separated fields with the star count second. A missing key yields [""], length
			// 1, which the lock test treats as no progress.
			String points = prefs.getString("points" + k, "");		
			String entries[] = points.split(";");		

			if(resourcesManager.setLevelSelectWorld < 0)
			{
				if(k != worlds_count-1)
				{
					if(entries.length>=20)
						shiftCount = k+1;
				}
			}
			for(int j = 0; j < 4; j++)
			{
				for(int i = 0; i < 5; i++)
				{
					pPosX = 300+k*1200;	
					// lvlsCount counts down once per button, so the last world stops adding
					// buttons when the configured total is used up. With 70 levels the fourth
					// world gets only its first 10.
					if(lvlsCount>0)
					{						
						final int worldIdx = k;
						final int rowIdx = j;
						final int colIdx = i;
						ButtonSprite button = new ButtonSprite(pPosX+i * 150 , 590-j * 150, resourcesManager.blank_button_region, vbom){
							// Set on touch-down, so a release that did not start on this button
							// cannot launch a level.
							boolean canExecute = false;
							@Override
							public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
							{
								super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

								switch(pSceneTouchEvent.getAction()) {
								case TouchEvent.ACTION_DOWN:
								{
									if(resourcesManager.bubble_sound != null)
										resourcesManager.bubble_sound.play();
									canExecute = true;
									return true;
								}
								case TouchEvent.ACTION_UP: 
								{
									if(canExecute)
									{
										if(music != null)
											music.pause();
										resourcesManager.lvlSelectScene = null;
										if(resourcesManager.dataCheckPointDied != null)
											resourcesManager.dataCheckPointDied.clearData();
										resourcesManager.unloadScene(LevelSelectScene.this);
										// Level number is world*20 + row*5 + column + 1; for
										// example world 1, row 2, column 3 gives 20 + 10 + 4 = 34.
										resourcesManager.currentLevelForLoading = worldIdx*20+(colIdx + 1) + rowIdx * 5;
										SceneManager.getInstance().loadGameScene(engine, worldIdx*20+(colIdx + 1) + rowIdx * 5);									
									}
									return true;
								}				
								}
								return false;
							}
						};

						if(j == 0 && i == 0)
						{
							worldButtons[k] = button;
						}
						
						entity.attachChild(button);
						
						// Tile 2 shows the level as locked
						if((k*20+(i + 1) + j * 5)!=k*20+1 && entries.length==1 && entries[0].equals("") && !unlockAll && (k*20+(i + 1) + j * 5) > unlockLevelsCount)				
							button.setCurrentTileIndex(2);
						else if(entries.length + k*20+1 < k*20+(i + 1) + j * 5 && !unlockAll && (k*20+(i + 1) + j * 5) > unlockLevelsCount)				
							button.setCurrentTileIndex(2);
						else if (k != 0 && !prefs.getBoolean("world_unlocked" + k, false) && !inAppBillingPreferences.getBoolean("world_unlocked" + k, false) && !unlockAll)
							button.setCurrentTileIndex(2);
						else
						{
							// Only unlocked buttons get a touch area, so locked ones ignore taps.
							registerTouchArea(button);
							
							// Levels whose number ends in 10 or 20 within a world, such as 10, 20
							// and 30, show a castle instead of a number.
							if((k*20+(i + 1) + j * 5)%20 == 0 || (k*20+(i + 1) + j * 5)%20 == 10)
							{
								Sprite castle = new Sprite(button.getX() + 2, button.getY() + 2,resourcesManager.castle_lvlselect_region,vbom);
								entity.attachChild(castle);
							}
							else
							{
								Text text = new Text(button.getX()+2, button.getY(), resourcesManager.font,
										String.valueOf(k*20+(i + 1) + j * 5), vbom);
								text.setScale(0.75f);
								entity.attachChild(text);
							}						
												
							// Stars appear for levels with a saved entry; entry j*5 + i belongs to
							// the button in row j, column i. Star counts "1" to "3" map to tiles 0
							// to 2.
							if((entries.length + k*20 >= k*20+(i + 1) + j * 5) && !entries[0].equals(""))
							{
								TiledSprite stars = new TiledSprite(button.getX(),button.getY()-40,resourcesManager.stars_levelselect_region, vbom);
								String sCount = entries[j*5 + i].split(",")[1];
								
								if(sCount.equals("1"))
									stars.setCurrentTileIndex(0);
								else if(sCount.equals("2"))
									stars.setCurrentTileIndex(1);
								else if(sCount.equals("3"))
									stars.setCurrentTileIndex(2);
										
								entity.attachChild(stars);
							}
						}
						lvlsCount--;
					}
				}	
			}
		}
		
		if(resourcesManager.setLevelSelectWorld < 0)
		{
			// Moving the strip by whole pages makes the chosen world's page the visible one.
			entity.setX(entity.getX() - shiftCount * 1200);
			bg.setX(bg.getX() - shiftCount * 1250);
			currentWorld = shiftCount;
			L.e("aa", "curr "+currentWorld);
		}
		else if(resourcesManager.setLevelSelectWorld >= 0)
		{
			L.e("", "dd"+resourcesManager.setLevelSelectWorld);
			entity.setX(entity.getX() - resourcesManager.setLevelSelectWorld * 1200);
			bg.setX(bg.getX() - resourcesManager.setLevelSelectWorld * 1250);
			currentWorld = resourcesManager.setLevelSelectWorld;
		}
		// A requested world is used for one build only; resetting to -1 makes the next build go
		// back to the automatic choice.
		resourcesManager.setLevelSelectWorld = -1;

		all.attachChild(entity);
		attachChild(all);		
			
		// Move and release events go to the area that received the touch-down, which canExecute
		// relies on.
		setTouchAreaBindingOnActionDownEnabled(true);
	}
	
	@Override
	public void onBackKeyPressed()
	{
		// Same exit as the back button, without clearing the published scene reference or
		// unloading the scene.
		if(resourcesManager.bubble_sound != null)
			resourcesManager.bubble_sound.play();
		resourcesManager.activity.setAdVisible(false);
		ResourcesManager.getInstance().unloadLevelSelectTextures();
		SceneManager.getInstance().loadMenuScene(engine);
	}

	@Override
	public SceneManager.SceneType getSceneType() 
	{
		return SceneManager.SceneType.SCENE_LEVELSELECT;
	}

	@Override
	public void disposeScene() 
	{
	}

	@Override
	public boolean onKeyPressed(int keyCode, KeyEvent event)
	{
		return false;	
	}
	
	public void updateUnlockedWorlds() {
		// Checks the purchase flags for worlds 1 to 3 only. If the world's first button is still
		// locked (tile 2), it is opened by setting tile 0, registering its touch area and adding
		// its level number label (21, 41, 61). The other buttons of that world are not changed
		// here.
		if (inAppBillingPreferences.getBoolean("world_unlocked1", false) && worldButtons[1].getCurrentTileIndex() == 2) {
			worldButtons[1].setCurrentTileIndex(0);
			registerTouchArea(worldButtons[1]);
			Text text = new Text(worldButtons[1].getX(), worldButtons[1].getY()-5.0f, resourcesManager.font,
					"21", vbom);
			text.setScale(0.75f);
			entity.attachChild(text);
		}
		if (inAppBillingPreferences.getBoolean("world_unlocked2", false) && worldButtons[2].getCurrentTileIndex() == 2) {
			worldButtons[2].setCurrentTileIndex(0);
			registerTouchArea(worldButtons[2]);
			Text text = new Text(worldButtons[2].getX(), worldButtons[2].getY()-5.0f, resourcesManager.font,
					"41", vbom);
			text.setScale(0.75f);
			entity.attachChild(text);
		}
		if (inAppBillingPreferences.getBoolean("world_unlocked3", false) && worldButtons[3].getCurrentTileIndex() == 2) {
			worldButtons[3].setCurrentTileIndex(0);
			registerTouchArea(worldButtons[3]);
			Text text = new Text(worldButtons[3].getX(), worldButtons[3].getY()-5.0f, resourcesManager.font,
					"61", vbom);
			text.setScale(0.75f);
			entity.attachChild(text);
		}
	}
}
