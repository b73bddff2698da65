/*
 * Shows a logo scaled three times and a player sprite animated at 70 ms a frame, both taken from
 * ResourcesManager regions. The scene ignores the back key and reports every key press as
 * unhandled. disposeScene tears the scene down.
 */
package com.galredex.jungle.adventures.scene;

import android.view.KeyEvent;

import com.galredex.jungle.adventures.base.BaseScene;
import com.galredex.jungle.adventures.manager.SceneManager;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;

/**
 * First scene on screen: the logo and the running player, shown while the menu loads.
 */
public class SplashScene extends BaseScene {
    private Sprite splash;
    private AnimatedSprite playerRun;

    @Override
    public void createScene() {
        splash = new Sprite(600, 452, resourcesManager.splash_region, vbom);
        splash.setScale(3f);
        attachChild(splash);
        playerRun = new AnimatedSprite(600, 260, resourcesManager.player_run_loading_region, vbom);
        playerRun.animate(70);
        attachChild(playerRun);
    }

    /**
     * Left empty so that back does nothing while the splash is on screen.
     */
    @Override
    public void onBackKeyPressed() {
    }

    @Override
    public SceneManager.SceneType getSceneType() {
        return SceneManager.SceneType.SCENE_SPLASH;
    }

    @Override
    public void disposeScene() {
        // Each sprite is detached and then disposed, and the scene then does the same to itself.
        splash.detachSelf();
        splash.dispose();
        playerRun.detachSelf();
        playerRun.dispose();
        this.detachSelf();
        this.dispose();
    }

    @Override
    public boolean onKeyPressed(int keyCode, KeyEvent event) {
        // Returning false leaves the key unhandled by this scene.
        return false;
    }
}
