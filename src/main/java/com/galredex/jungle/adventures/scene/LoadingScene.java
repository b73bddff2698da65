/*
 * Shows the loading screen: the shared load-screen background with a loading label on top.
 * changeFrame moves the background so it shows the section of the picture for the world of the
 * level being loaded. createScene must have run first, because changeFrame uses the sprite it
 * creates.
 */
package com.galredex.jungle.adventures.scene;

import android.view.KeyEvent;

import com.galredex.jungle.adventures.R;
import com.galredex.jungle.adventures.base.BaseScene;
import com.galredex.jungle.adventures.manager.SceneManager;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.util.GLState;

public class LoadingScene extends BaseScene
{
	Sprite bg;
	
	@Override
	public void createScene() 
	{		
		bg = new Sprite(2475f, 352f, 5000f, 720f, resourcesManager.load_screen_region, vbom) {
	        @Override
	        protected void preDraw(GLState pGLState, Camera pCamera) {
	            super.preDraw(pGLState, pCamera);
	            pGLState.enableDither();
	        }
		};
		attachChild(bg);
		
		Text _loadingText = new Text(600, 352, resourcesManager.fontLoad, activity.getString(R.string.loading), vbom);
		attachChild(_loadingText);		
	}

	@Override
	public void onBackKeyPressed()
	{
		
	}

	// Shows the background part that belongs to the world being loaded
	public void changeFrame()
	{
		int currentLevel = resourcesManager.currentLevelForLoading;
		// Levels 1 to 20 map to x 2475, 21 to 40 to 1225, and 41 to 60 to -25. Anything higher,
		// including levels past 80, maps to -1275. Each step is 1250, the same shift per world
		// that LevelSelectScene applies to its background.
		if(currentLevel <= 20)
			bg.setX(2475f);
		else if(currentLevel > 20 && currentLevel <=40)
			bg.setX(1225f);
		else if(currentLevel > 40 && currentLevel <=60)
			bg.setX(-25f);
		else
			bg.setX(-1275f);
	}
	
	@Override
	public SceneManager.SceneType getSceneType() 
	{
		return SceneManager.SceneType.SCENE_LOADING;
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
}
