/*
 * A one-second repeating timer counts down from a counter that start resets, so the same scene can
 * be started again. Its last tick clears the game scene's child scene, puts the HUD's y back to 0,
 * sets the game scene's gameStarted flag and plays the given music.
 */
package com.galredex.jungle.adventures.scene;

import com.galredex.jungle.adventures.manager.ResourcesManager;

import org.andengine.audio.music.Music;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Counts 3, 2, 1 over the level as a child scene, then starts the level: the HUD comes back,
 * the game is marked as started and the level music plays.
 */
public class CountDownScene extends Scene {
    private ResourcesManager resourcesManager;
    private Text countText;
    private int count;

    public CountDownScene(ResourcesManager resourcesManager, VertexBufferObjectManager vbom, MainMenuScene menuScene, Music menuMusic) {
        this.resourcesManager = resourcesManager;
        setBackgroundEnabled(false);
        // The text starts as "0123" so its buffer has room for the digits set later, because
        // AndEngine's Text caps its length at the initial string's length.
        countText = new Text(600, 352, resourcesManager.fontLoad, "0123", vbom);
        attachChild(countText);
    }

    public void start(final GameScene gameScene, final Music music, int lvl) {
        // 3 shows at once, the first tick shows 2 and the second shows 1. The third tick reaches 0
        // and starts the level, so the countdown takes three seconds.
        count = 3;
        countText.setText(String.valueOf(count));
        registerUpdateHandler(new TimerHandler(1f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                count--;
                if (count > 0) {
                    countText.setText(String.valueOf(count));
                    return;
                }
                // Removing the handler stops the ticks; without this the count would go below zero
                // and the start steps would repeat every second.
                unregisterUpdateHandler(pTimerHandler);
                gameScene.clearChildScene();
                resourcesManager.camera.getHUD().setY(0);
                gameScene.gameStarted = true;
                // With no music the level still starts, just silently.
                if (music != null) {
                    music.play();
                }
            }
        }));
    }
}
