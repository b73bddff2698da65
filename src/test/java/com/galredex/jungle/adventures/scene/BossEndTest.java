/*
 * Checks what follows a castle boss's death, from the player's side. bossDies() runs a level from
 * the menu, calls onDie() on each Skeleton in the scene, and gives the game 4 s to respond. Each
 * test then reads saved preferences and the scene, and taps the windows that appear.
 */
package com.galredex.jungle.adventures.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.galredex.jungle.adventures.GameDriver;
import com.galredex.jungle.adventures.R;
import com.galredex.jungle.adventures.extras.GameCompleteWindow;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.manager.SceneManager;
import com.galredex.jungle.adventures.object.enemies.Skeleton;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * What follows a castle boss's death, from the player's side. The boss dies as the game ends
 * it: its onDie(), which EnemyBase calls when the last hit kills it (the fight itself is the
 * enemies' tests').
 */
@RunWith(RobolectricTestRunner.class)
public class BossEndTest {

    /**
     * Singleton read after startLevel, so gameScene and currentLevelForLoading belong to the level
     * just started.
     */
    private final ResourcesManager rm = ResourcesManager.getInstance();

    private GameScene bossDies(GameDriver game, int level) {
        game.run(3);
        game.startLevel(level);
        GameScene scene = rm.gameScene;
        // Only the scene's direct children are checked; onDie() is called on every Skeleton among
        // them, without the hits of a fight.
        for (int i = 0; i < scene.getChildCount(); i++) {
            IEntity child = scene.getChildByIndex(i);
            if (child instanceof Skeleton) {
                ((Skeleton) child).onDie();
            }
        }
        game.run(4);
        return scene;
    }

    @Test
    public void castleBossUnlocksTheNextWorldInLevelSelect() {
        GameDriver game = new GameDriver();
        SharedPreferences levels = game.activity.getSharedPreferences("levels", Context.MODE_PRIVATE);
        bossDies(game, 10);
        assertTrue(levels.getBoolean("world_unlocked1", false));
        // the level complete window's level select, the next world's page, its first level
        game.tap(600, 120);
        game.run(1);
        game.tap(1120, 370);
        game.run(1);
        game.tap(300, 590);
        game.run(4);
        assertEquals(SceneManager.SceneType.SCENE_GAME, SceneManager.getInstance().getCurrentSceneType());
        assertEquals(21, rm.currentLevelForLoading);
    }

    @Test
    public void lastBossShowsGameCompleteWindow() {
        GameDriver game = new GameDriver();
        SharedPreferences levels = game.activity.getSharedPreferences("levels", Context.MODE_PRIVATE);
        GameScene scene = bossDies(game, 80);
        GameCompleteWindow window = null;
        for (int i = 0; i < scene.getChildCount(); i++) {
            if (scene.getChildByIndex(i) instanceof GameCompleteWindow) {
                window = (GameCompleteWindow) scene.getChildByIndex(i);
            }
        }
        assertNotNull(window);
        // The saved points for world 3 are ';'-separated, and all 20 entries must be there once
        // the last boss dies.
        assertEquals(20, levels.getString("points3", "").split(";").length);

        // Of the window's three buttons at x 438, 600 and 762, the first two open dialogs told
        // apart by their titles, and the third leads to level select.
        game.tap(438, 120);
        assertTrue(dialogShows(game, R.string.more_game_title));
        ShadowDialog.getLatestDialog().dismiss();
        game.tap(600, 120);
        assertTrue(dialogShows(game, R.string.rate_title));
        ShadowDialog.getLatestDialog().dismiss();
        game.tap(762, 120);
        game.run(1);
        assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, SceneManager.getInstance().getCurrentSceneType());
    }

    /**
     * Matches the dialog's title, in square brackets, within the driver's screen text.
     */
    private static boolean dialogShows(GameDriver game, int title) {
        return game.screen().contains("[" + game.activity.getString(title) + "]");
    }
}
