/*
 * Checks level select with Robolectric through GameDriver, by tapping Play from the main menu and
 * reading the text dump of the screen. Buttons use tile 0 when open and tile 2 when locked. The
 * locks come from the "levels" preferences and from a world-unlock purchase. Pages are 1200 px
 * wide, so world 2 begins at x 1500 and world 3 at x 2700. The tests preset the saved progress
 * before opening level select. The second test follows a chosen level through the loading scene
 * and the countdown into play.
 */
package com.galredex.jungle.adventures.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.vending.billing.IabHelper;
import com.galredex.jungle.adventures.GameDriver;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.manager.SceneManager;
import com.galredex.jungle.adventures.manager.SceneManager.SceneType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level select: pages, locks by progress, boss kills and purchases, the shop, back, and choosing a level. */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectSceneTest {

    /**
     * JUnit makes a new instance per test, so each test gets a new game and driver.
     */
    private final GameDriver game = new GameDriver();
    private final ResourcesManager rm = ResourcesManager.getInstance();

    /**
     * Taps Play on the menu, waits for level select and returns the screen dump for string checks.
     */
    private String play() {
        game.tap(130, 300);
        game.run(1);
        assertEquals(SceneType.SCENE_LEVELSELECT, SceneManager.getInstance().getCurrentSceneType());
        return game.screen();
    }

    /**
     * Level select's back button at (80, 610) returns to the main menu.
     */
    private void back() {
        game.tap(80, 610);
        game.run(1);
        assertEquals(SceneType.SCENE_MENU, SceneManager.getInstance().getCurrentSceneType());
    }

    @Test
    public void pagesShowLevelsLockedByProgressBossKillsAndPurchases() {
        game.run(3);
        // A new game: only level 1 is open; the rest of world 1 and world 2 are locked.
        String shown = play();
        assertTrue(shown.contains("ButtonSprite (300, 590) 130x130 tile 0\n      Text (302, 590) 35x70 \"1\""));
        assertTrue(shown.contains("ButtonSprite (450, 590) 130x130 tile 2"));
        assertTrue(shown.contains("ButtonSprite (1500, 590) 130x130 tile 2"));
        // Tapping a locked level leaves level select in place.
        game.tap(450, 590);
        assertEquals(SceneType.SCENE_LEVELSELECT, SceneManager.getInstance().getCurrentSceneType());
        // The arrows page through the worlds.
        game.tap(1120, 370);
        game.run(0.5f);
        assertTrue(game.screen().contains("    Entity (-1200, 0)"));
        game.tap(1120, 370);
        game.run(0.5f);
        game.tap(80, 370);
        game.run(0.5f);
        assertTrue(game.screen().contains("    Entity (-1200, 0)"));
        back();

        // Three levels cleared: levels 1-4 open with their stars, 5 locked.
        SharedPreferences levels = game.activity.getSharedPreferences("levels", Context.MODE_PRIVATE);
        // Each "score,stars;" entry clears one level: three entries open levels 1 to 4 (x 300 to
        // 750) and lock level 5 at 900.
        levels.edit().putString("points0", "100,1;200,2;300,3;").commit();
        shown = play();
        assertTrue(shown.contains("ButtonSprite (750, 590) 130x130 tile 0"));
        assertTrue(shown.contains("ButtonSprite (900, 590) 130x130 tile 2"));
        // The star strip's tile is stars minus one, so level 1 shows tile 0 and level 3 shows tile
        // 2.
        assertTrue(shown.contains("TiledSprite (300, 550) 120x36 tile 0"));
        assertTrue(shown.contains("TiledSprite (600, 550) 120x36 tile 2"));
        back();

        // World 1 cleared and its boss killed: the page opens on world 2, whose first level is open.
        levels.edit().putString("points0", "100,1;".repeat(20)).putBoolean("world_unlocked1", true).commit();
        shown = play();
        assertTrue(shown.contains("    Entity (-1200, 0)"));
        // Level 21 is at 1200 + 300 = 1500 and now open.
        assertTrue(shown.contains("ButtonSprite (1500, 590) 130x130 tile 0\n      Text (1502, 590) 70x70 \"21\""));
        assertTrue(shown.contains("ButtonSprite (1650, 590) 130x130 tile 2"));
        assertTrue(shown.contains("ButtonSprite (2700, 590) 130x130 tile 2"));

        // World 3 bought while level select is shown: its first level opens, labelled 41.
        IabHelper.payNextPurchaseForTest();
        // The paid purchase is saved as world_unlocked2, and level select updates while it is
        // shown.
        game.activity.mHelper.launchPurchaseFlow(game.activity, "unlock_world_3", 10001, game.activity.mPurchaseFinishedListener, "");
        game.run(0.5f);
        assertTrue(game.activity.getSharedPreferences("in_app_billing_prefs", Context.MODE_PRIVATE).getBoolean("world_unlocked2", false));
        shown = game.screen();
        assertTrue(shown.contains("ButtonSprite (2700, 590) 130x130 tile 0"));
        assertTrue(shown.contains("Text (2700, 585) 70x70 \"41\""));
        // The label "40" must not appear anywhere on the screen.
        assertFalse(shown.contains("\"40\""));

        // The shop button opens the store over level select.
        game.tap(1110, 610);
        game.run(1);
        assertTrue(rm.lvlSelectScene.getChildScene() instanceof StoreScene);
    }

    @Test
    public void choosingALevelLoadsItThroughTheLoadingSceneAndTheCountdown() {
        game.run(3);
        game.activity.getSharedPreferences("levels", Context.MODE_PRIVATE).edit()
                .putString("points0", "100,1;".repeat(20)).putBoolean("world_unlocked1", true).commit();
        play();
        // The page opens on world 2, so screen x 300 is level 21.
        game.down(0, 300, 590);
        game.run(0.05f);
        game.up(0);
        // The loading scene shows world 2's part of the background.
        assertEquals(SceneType.SCENE_LOADING, SceneManager.getInstance().getCurrentSceneType());
        assertTrue(game.screen().contains("LoadingScene (0, 0) 0x0\n  Sprite (1225, 352)"));
        // After 0.15 s the game scene is current with the loading scene as its child, and 0.3 s
        // later the countdown shows "3".
        game.run(0.15f);
        GameScene scene = rm.gameScene;
        assertEquals(SceneType.SCENE_GAME, SceneManager.getInstance().getCurrentSceneType());
        assertTrue(scene.getChildScene() instanceof LoadingScene);
        game.run(0.3f);
        assertTrue(game.screen().contains("CountDownScene (0, 0) 0x0\n  Text (600, 352) 35x70 \"3\""));
        assertFalse(scene.gameStarted);
        // Three seconds end the countdown: the child scene is gone, play has started and the HUD
        // is back at y 0.
        game.run(3);
        assertEquals(null, scene.getChildScene());
        assertTrue(scene.gameStarted);
        assertEquals(0, rm.camera.getHUD().getY(), 0);
    }
}
