/*
 * Each slider maps its x between SLIDER_LEFT and SLIDER_RIGHT to a volume from 0 to 1, in both
 * directions. The saved value places the knob when the screen is built, and every drag writes the
 * new value back and sets the engine's music or sound master volume. The menu scene and its button
 * scene are kept so that an unhandled tap can restore the buttons.
 */
package com.galredex.jungle.adventures.extras;

import android.content.Context;
import android.content.SharedPreferences;

import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.scene.MainMenuScene;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Child scene of the main menu with two sliders, music and effects volume, saved in the "sound"
 * preferences the menu reads and applied at once. A tap beside the sliders goes back to the
 * menu's buttons.
 */
public class SoundAdjustScreen extends Scene {
    private static final float SLIDER_LEFT = 450, SLIDER_RIGHT = 750;
    private final MainMenuScene menuScene;
    private final MenuScene menuChildScene;

    public SoundAdjustScreen(VertexBufferObjectManager vbom, MainMenuScene menuScene, MenuScene menuChildScene) {
        setBackgroundEnabled(false);
        // Binding on action down keeps sending a drag to the slider it started on, even after the
        // finger leaves it.
        setTouchAreaBindingOnActionDownEnabled(true);
        final ResourcesManager resourcesManager = ResourcesManager.getInstance();
        final SharedPreferences prefs = resourcesManager.activity.getSharedPreferences("sound", Context.MODE_PRIVATE);
        attachChild(new Sprite(600, 352, resourcesManager.sound_adjust_region, vbom));
        addSlider(vbom, 400, "sound_music", prefs, 0.2f);
        addSlider(vbom, 280, "sound_effects", prefs, 1.0f);
        this.menuScene = menuScene;
        this.menuChildScene = menuChildScene;
    }

    @Override
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        // super returns false when no slider took the event, so only a release away from the
        // sliders returns to the menu. True is returned anyway, so the menu beneath gets no touch.
        if (!super.onSceneTouchEvent(pSceneTouchEvent) && pSceneTouchEvent.isActionUp()) {
            menuScene.setChildScene(menuChildScene);
        }
        return true;
    }

    private void addSlider(VertexBufferObjectManager vbom, float y, final String key, final SharedPreferences prefs, float defaultVolume) {
        final ResourcesManager resourcesManager = ResourcesManager.getInstance();
        // The defaults are 0.2 for music and 1.0 for effects; a volume of 0.5 would place the knob
        // at x 600.
        float volume = prefs.getFloat(key, defaultVolume);
        final TiledSprite slider = new TiledSprite(SLIDER_LEFT + volume * (SLIDER_RIGHT - SLIDER_LEFT), y, resourcesManager.slider_button_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                setCurrentTileIndex(pSceneTouchEvent.isActionUp() ? 0 : 1);
                // The knob is clamped to the track: a finger at x 800 gives 750 and volume 1, and
                // a finger at x 525 gives volume 0.25.
                setX(Math.max(SLIDER_LEFT, Math.min(SLIDER_RIGHT, pSceneTouchEvent.getX())));
                float volume = (getX() - SLIDER_LEFT) / (SLIDER_RIGHT - SLIDER_LEFT);
                prefs.edit().putFloat(key, volume).commit();
                if (key.equals("sound_music")) {
                    resourcesManager.engine.getMusicManager().setMasterVolume(volume);
                } else {
                    resourcesManager.engine.getSoundManager().setMasterVolume(volume);
                }
                return true;
            }
        };
        attachChild(slider);
        registerTouchArea(slider);
    }
}
