/*
 * Builds and runs the game's main menu: a full-screen background sprite, an animated title and a
 * child MenuScene of five scaled sprite buttons whose clicks come back to onMenuItemClicked, which
 * dispatches on each item's ID. createScene also does start-up bookkeeping. It bumps launch
 * counters in two shared-preference files, writes default volumes on first use and applies them to
 * the engine, and may post a reward dialog to the UI thread. It also starts the menu music and
 * creates a new countdown scene that is handed that music.
 */
package com.galredex.jungle.adventures.scene;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.galredex.jungle.adventures.base.BaseScene;
import com.galredex.jungle.adventures.base.CookieInfoDialog;
import com.galredex.jungle.adventures.extras.SoundAdjustScreen;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.manager.SceneManager;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.util.GLState;

public class MainMenuScene extends BaseScene implements MenuScene.IOnMenuItemClickListener
{
	/**
	 * Holds the buttons; it is replaced as child scene while SoundAdjustScreen is shown.
	 */
	private MenuScene menuChildScene;
	
	/**
	 * IDs given to each SpriteMenuItem and matched in onMenuItemClicked; an ID with no case there,
	 * such as MENU_SHARE, falls to default and returns false.
	 */
	private final int MENU_PLAY = 0;
	private final int MENU_OPTIONS = 1;
	private final int MENU_EXIT = 2;
	private final int MENU_SOUND = 3;
	private final int MENU_RATE = 4;
	private final int MENU_SHARE = 5;
	private final int MENU_OTHER = 6;
	private final int MENU_WATCH_VIDEO = 7;
	
	private Music music;
	
	/**
	 * Kept as a field so the click handler and changeStatusButtonWatchVideo can toggle its
	 * visibility later.
	 */
	IMenuItem watchVideoItem;
	
	private SharedPreferences prefs;
	
	@Override
	public void createScene()
	{
		resourcesManager.activity.setAdVisible(false);
		// With binding on, move and up events keep going to the touch area that received the down
		// event, even if the finger leaves it.
		this.setTouchAreaBindingOnActionDownEnabled(true);
		createBackground();
		createMenuChildScene();
		// Clears any entity the camera was following, so the menu is drawn from a fixed camera.
		camera.setChaseEntity(null);
		
		prefs = ResourcesManager.getInstance().activity.getSharedPreferences("sound", Context.MODE_PRIVATE);
		int firstStar = prefs.getInt("firstStart", 0);
		prefs.edit().putInt("firstStart", firstStar + 1).commit();
		
		// The -100 default is only returned when the key is absent, so a first launch stores 0.2
		// for music while any saved non-negative value is left alone.
		if (prefs.getFloat("sound_music", -100) < 0)
			prefs.edit().putFloat("sound_music", 0.2f).commit();
		
		if (prefs.getFloat("sound_effects", -100) < 0)
			prefs.edit().putFloat("sound_effects", 1.0f).commit();
		
		// Because the keys were seeded just above, the fallback of 1 is reached only if they are
		// still missing.
		ResourcesManager.getInstance().engine.getMusicManager().setMasterVolume(prefs.getFloat("sound_music", 1));
		ResourcesManager.getInstance().engine.getSoundManager().setMasterVolume(prefs.getFloat("sound_effects", 1));
		
		if (resourcesManager.showAppGratisInfo)
		{
	        // An AlertDialog must be built and shown on the activity's UI thread, so the builder
	        // runs inside a posted Runnable rather than here.
	        resourcesManager.activity.runOnUiThread(new Runnable() {
	            @Override public void run() {
	            	 	AlertDialog.Builder dialog = new AlertDialog.Builder(resourcesManager.activity);

	                dialog.setTitle("Congrats!");
	                dialog.setMessage(resourcesManager.reward_message);
	                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    	 dialog.cancel();
	                    }
	                });

	                dialog.show();
	            }
	        });
		}
        
        new CookieInfoDialog(resourcesManager.activity);
        
        music = ResourcesManager.getInstance().menu_music;
        // The isPlaying check keeps music that is already running from being restarted when the
        // menu is rebuilt.
        if (music != null && !music.isPlaying())
       {
        	music.play();
       }
        
        // A fresh countdown scene is built on every menu creation.
        ResourcesManager.getInstance().countDownScene = new CountDownScene(resourcesManager, vbom, this, music);

        // Separate preference file whose counter goes up by one on every menu creation.
        SharedPreferences prefsGP = ResourcesManager.getInstance().activity.getSharedPreferences("play_games", Context.MODE_PRIVATE);
		int timesPlayedGP = prefsGP.getInt("timesPlayedGP", 0);
		prefsGP.edit().putInt("timesPlayedGP", timesPlayedGP + 1).commit();
	}

	@Override
	public void onBackKeyPressed() {
	}
		
	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_MENU;
	}

	@Override
	public void disposeScene() {
	}
	
    @Override
    public boolean onMenuItemClicked(final MenuScene pMenuScene, final IMenuItem pMenuItem, final float pMenuItemLocalX, final float pMenuItemLocalY) {
    	
    	// The click sound is optional; a null sound is skipped and the click is still handled.
    	if (resourcesManager.bubble_sound != null)
		resourcesManager.bubble_sound.play();
    	
        switch(pMenuItem.getID())
        {
        case MENU_PLAY:
        	
        	// Menu textures are unloaded before the level-select scene is loaded, so nothing on
        	// this menu may be drawn after this point.
        	ResourcesManager.getInstance().unloadMenuTextures();
        	SceneManager.getInstance().loadLevelSelectScene(engine);        	        
            return true;
            
        case MENU_OPTIONS:
        	
            return true;
        case MENU_EXIT:
        	resourcesManager.activity.showDialogBack();
        	return true;  
        case MENU_SOUND:
        	// The sound screen takes over as child scene and receives menuChildScene alongside
        	// this scene.
        	setChildScene(new SoundAdjustScreen(vbom, this, menuChildScene));
        	return true;
        case MENU_RATE:
        	resourcesManager.activity.rateApp();
        	return true;
        case MENU_OTHER:
        	   resourcesManager.activity.moreGame();
        	return true;    
        
        case MENU_WATCH_VIDEO:
        	
        	// Hidden at once so the button cannot be tapped again while the video runs;
        	// changeStatusButtonWatchVideo can show it again.
        	watchVideoItem.setVisible(false);
        	resourcesManager.activity.showUnityVideoRewardForButtonWatchVideoGetFreeCoin();
        	return true;
            
        default:
            return false;
        }
    }
	
	private void createBackground()
	{
		// The sprite is centred at (600, 352) with size 1200×704, so it spans x 0–1200 and y
		// 0–704, and dithering is switched on before every draw.
		attachChild(new Sprite(600, 352, 1200, 704, resourcesManager.loadingregion, vbom){
	    @Override
	    protected void preDraw(GLState pGLState, Camera pCamera) {
	       super.preDraw(pGLState, pCamera);
	       pGLState.enableDither();            
	    }
	    });
	}
	
	private void createMenuChildScene()
	{
		menuChildScene = new MenuScene(camera);
		
		float scaleNormal = 1.0f;
		float scaleItem = 1.1f;
		
		AnimatedSprite textJungle = new AnimatedSprite(220, 580, resourcesManager.text_jungle_region, vbom);
		textJungle.setScale(1.4f);
		// Five durations, one per animation frame, give a 600 ms loop.
		textJungle.animate(new long[]{120,120,120,120,120});
		attachChild(textJungle);
		
		// Menu Items
		final IMenuItem playMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_PLAY, resourcesManager.play_region, vbom), scaleItem, scaleNormal); 	
		final IMenuItem soundItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_SOUND, resourcesManager.sound_region, vbom), scaleItem, scaleNormal); 	
		final IMenuItem exitItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_EXIT, resourcesManager.exit_region, vbom), scaleItem, scaleNormal); 			
		final IMenuItem rateItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_RATE, resourcesManager.rate_region, vbom), scaleItem, scaleNormal); 	
		watchVideoItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_WATCH_VIDEO, resourcesManager.watch_video_get_coin_region, vbom), scaleItem, scaleNormal); 			
		
		menuChildScene.addMenuItem(watchVideoItem);
		menuChildScene.addMenuItem(playMenuItem);
		menuChildScene.addMenuItem(soundItem);	
		menuChildScene.addMenuItem(exitItem);
		menuChildScene.addMenuItem(rateItem);

		// buildAnimations lays the items out itself, so the explicit setPosition calls must follow
		// it or they would be overwritten.
		menuChildScene.buildAnimations();
		menuChildScene.setBackgroundEnabled(false);

		playMenuItem.setPosition(130, 300);
		soundItem.setPosition(270, 260);
		rateItem.setPosition(190,170);
		exitItem.setPosition(60,180);
		watchVideoItem.setPosition(1060, 420);
		// Must run after setPosition, because the modifiers capture the current x and y. From
		// (1060, 420) the button moves to (1050, 410) in 0.4 s and back, looping every 0.8 s.
		animationButtonWatchVideo(watchVideoItem);

		menuChildScene.setOnMenuItemClickListener(this);
		
		setChildScene(menuChildScene);
	}
	
	/**
	 * Returns early while resources, the activity or the button are not yet set; otherwise
	 * visibility follows canShowVideoUnity.
	 */
	public void changeStatusButtonWatchVideo()
	{
		if (resourcesManager == null)
			return;
		if (resourcesManager.activity == null)
			return;
		if (watchVideoItem == null)
			return;
		watchVideoItem.setVisible(resourcesManager.activity.canShowVideoUnity());
	}
	
	private void animationButtonWatchVideo(IMenuItem watchVideoItem)
	{
		float DISTANCE = 10;
		float TIME = 0.4f;
		MoveModifier moveModifierBack = new MoveModifier(TIME, watchVideoItem.getX(), watchVideoItem.getY(), watchVideoItem.getX() - DISTANCE, watchVideoItem.getY() - DISTANCE);
		MoveModifier moveModifierForward = new MoveModifier(TIME, watchVideoItem.getX() - DISTANCE, watchVideoItem.getY() - DISTANCE, watchVideoItem.getX(), watchVideoItem.getY());
		SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(moveModifierBack, moveModifierForward);
		LoopEntityModifier loopEntityModifier = new LoopEntityModifier(sequenceEntityModifier);
		watchVideoItem.registerEntityModifier(loopEntityModifier);
	}

	@Override
	public boolean onKeyPressed(int keyCode, KeyEvent event) {
		// Returning false leaves every key event unconsumed by this scene.
		return false;
	}
}
