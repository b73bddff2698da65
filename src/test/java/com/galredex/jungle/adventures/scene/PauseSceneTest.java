/*
 * Plays level 1 through a GameDriver. It taps the HUD pause button, then each button of the pause
 * dialog in turn, and checks the game state after each tap. The tap at (80, 650) opens a
 * PauseScene as the level's child scene. Each later round starts with that tap and a one-second
 * run so the dialog is open again. The level captured at the start is compared with the resources
 * manager's current scene, which tells a resume from a restart.
 */
package com.galredex.jungle.adventures.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galredex.jungle.adventures.Config;
import com.galredex.jungle.adventures.GameDriver;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.manager.SceneManager;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pause button of the HUD and the pause dialog's buttons in level 1. */
@RunWith(RobolectricTestRunner.class)
public class PauseSceneTest {

    @Test
    public void pauseResumeVideoMoreGameRestartAndLevelSelect() {
        GameDriver game = new GameDriver();
        game.run(3);
        game.startLevel(1);
        ResourcesManager rm = ResourcesManager.getInstance();
        GameScene level = rm.gameScene;
        // Baseline, so the video reward is checked as a difference and not as an absolute count.
        int coins = level.coinsCollected;

        game.tap(80, 650);
        game.run(1);
        assertTrue(level.getChildScene() instanceof PauseScene);
        assertFalse(level.music.isPlaying());
        // the video for 20 coins, then a more-game icon opens its game's store page
        game.tap(940, 430);
        assertEquals(coins + Config.COIN_REWARD_VIDEO_UNITY, level.coinsCollected);
        // The first AnimatedSprite under the pause scene; its tile index picks which package name
        // the expected store link must carry.
        AnimatedSprite icon = firstIcon(level.getChildScene());
        game.tap(icon.getX(), icon.getY());
        assertEquals("market://details?id=" + Config.PACKAGE_NAME_LIST_GAME[icon.getCurrentTileIndex()],
                shadowOf(game.activity).getNextStartedActivity().getDataString());

        // Resume: the child scene is gone, the HUD is back at y 0 and the music plays again.
        game.tap(438, 120);
        assertNull(level.getChildScene());
        assertEquals(0, rm.camera.getHUD().getY(), 0);
        assertTrue(level.music.isPlaying());

        game.tap(80, 650);
        game.run(1);
        game.tap(600, 120);
        game.run(5);
        // Restart builds a new GameScene, so the captured level is no longer current, and the
        // player starts again at x 96, within one unit.
        assertNotSame(level, rm.gameScene);
        assertEquals(96, rm.gameScene.player.getX(), 1);

        game.tap(80, 650);
        game.run(1);
        game.tap(762, 120);
        game.run(1);
        assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, SceneManager.getInstance().getCurrentSceneType());
    }

    /**
     * Depth-first, pre-order search: an AnimatedSprite child is returned without looking inside
     * it, and any other child is searched before its later siblings; null when the tree holds
     * none.
     */
    private static AnimatedSprite firstIcon(Entity entity) {
        for (int i = 0; i < entity.getChildCount(); i++) {
            Entity child = (Entity) entity.getChildByIndex(i);
            AnimatedSprite icon = child instanceof AnimatedSprite ? (AnimatedSprite) child : firstIcon(child);
            if (icon != null) {
                return icon;
            }
        }
        return null;
    }
}
