package com.galredex.jungle.adventures.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.galredex.jungle.adventures.Config;
import com.galredex.jungle.adventures.GameDriver;
import com.galredex.jungle.adventures.R;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.manager.SceneManager;
import com.galredex.jungle.adventures.object.DataCheckPointDied;
import com.galredex.jungle.adventures.object.FlameBullet;
import com.galredex.jungle.adventures.object.Player;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** A level played with the HUD and the keys: checkpoint, time, the bonus areas and the flag. */
@RunWith(RobolectricTestRunner.class)
public class GameSceneTest {

    private final ResourcesManager rm = ResourcesManager.getInstance();
    private GameDriver game;
    private GameScene scene;
    private Player player;

    private SharedPreferences start() {
        game = new GameDriver();
        game.run(3);
        // Returns the "levels" preferences so a test can preset them before a level starts.
        return game.activity.getSharedPreferences("levels", Context.MODE_PRIVATE);
    }

    private void level(int level) {
        game.startLevel(level);
        scene = rm.gameScene;
        // The player belongs to the scene and is taken again on every level load.
        player = scene.player;
    }

    /** Holds the d-pad's right (x 300) or left (x 60) half. */
    private void hold(float x, float seconds) {
        game.down(0, x, 150);
        game.run(seconds);
        game.up(0);
        // Half a second after release lets the player come to rest before positions are compared.
        game.run(0.5f);
    }

    /** Jumps, holding right for the time given. */
    private void jumpRight(float seconds) {
        // Pointer 1 holds the jump button while pointer 0 holds right. Jump is pressed first and
        // released last, so the whole jump is spent moving right.
        game.down(1, 1104, 224);
        game.down(0, 300, 150);
        game.run(seconds);
        game.up(0);
        game.run(0.1f);
        game.up(1);
        game.run(1);
    }

    /** Pause, level select (with the levels before this one cleared), the level. */
    private void toLevel(int level) {
        // Each "points,stars;" entry marks one earlier level as cleared. Level 6 gets five
        // entries, "0,1;0,1;0,1;0,1;0,1;".
        game.activity.getSharedPreferences("levels", Context.MODE_PRIVATE).edit().putString("points0", "0,1;".repeat(level - 1)).commit();
        // Pause button, then level select in the pause scene.
        game.tap(80, 650);
        game.run(1);
        game.tap(762, 120);
        game.run(1);

        // Buttons sit five to a row, 150 px apart from x 300, and rows run 150 px down from y 590.
        // Level 6 is at (300, 440) and level 5 at (900, 590).
        game.tap(300 + (level - 1) % 5 * 150, 590 - (level - 1) / 5 * 150);
        game.run(4);
        scene = rm.gameScene;
        player = scene.player;
    }

    private void jump() {
        game.down(1, 1104, 224);
        game.run(0.3f);
        game.up(1);
    }

    private static boolean shows(Entity entity, String text) {
        for (int i = 0; i < entity.getChildCount(); i++) {
            Entity child = (Entity) entity.getChildByIndex(i);
            // && binds tighter than ||, so this matches a Text with that string or any descendant
            // that shows it.
            if (child instanceof Text && ((Text) child).getText().toString().equals(text) || shows(child, text)) {
                return true;
            }
        }
        return false;
    }

    private int bulletsFlying() {
        int flying = 0;
        for (int i = 0; i < scene.getChildCount(); i++) {
            // Only visible bullets count. A FlameBullet still attached but hidden is not flying.
            if (scene.getChildByIndex(i) instanceof FlameBullet && ((FlameBullet) scene.getChildByIndex(i)).isVisible()) {
                flying++;
            }
        }
        return flying;
    }

    @Test
    public void hudAndKeysRunJumpAndShootThePauseAndStoreButtonsOpenTheirScenes() {
        // The player ended the last level with the flower and one bullet.
        start().edit().putInt("playerState", 2).putInt("playerStateInLevel", 1).putInt("bullets", 1).commit();
        level(1);
        assertTrue(shows(rm.camera.getHUD(), game.activity.getString(R.string.score) + "\n0"));
        float x = player.getX();
        hold(300, 1);
        // One second of holding right covers more than 300 px.
        assertTrue(player.getX() > x + 300);
        x = player.getX();
        game.run(1);
        // Releasing stops the player within 1 px.
        assertEquals(x, player.getX(), 1);
        hold(60, 0.5f);
        assertTrue(player.getX() < x - 100);
        jump();
        assertTrue(player.getY() > 250);
        game.run(1);
        // A second after the jump the player is back on the ground.
        assertEquals(140.6, player.getY(), 1);

        // D runs right and A left, each until the key is released.
        x = player.getX();
        game.key(KeyEvent.KEYCODE_D);
        assertTrue(player.getX() > x + 10);
        x = player.getX();
        game.run(1);
        assertEquals(x, player.getX(), 1);
        game.key(KeyEvent.KEYCODE_A);
        assertTrue(player.getX() < x - 10);
        x = player.getX();
        game.run(1);
        assertEquals(x, player.getX(), 1);

        // Z shoots while bullets are left; the HUD's shot button shoots with the flower.
        game.key(KeyEvent.KEYCODE_Z);
        assertEquals(1, bulletsFlying());
        game.run(2);
        assertEquals(0, bulletsFlying());
        game.key(KeyEvent.KEYCODE_Z);
        // The only bullet is spent, so Z no longer shoots.
        assertEquals(0, bulletsFlying());
        game.tap(976, 96);
        assertEquals(1, bulletsFlying());

        game.tap(80, 650);
        game.run(1);
        assertTrue(scene.getChildScene() instanceof PauseScene);
        game.tap(438, 120);
        game.run(0.5f);
        assertNull(scene.getChildScene());
        // Two buttons open the store, one at (80, 550) and one at (780, 657). Back returns to the
        // level each time.
        for (float[] button : new float[][]{{80, 550}, {780, 657}}) {
            game.tap(button[0], button[1]);
            game.run(1);
            assertTrue(scene.getChildScene() instanceof StoreScene);
            game.tap(68, 634);
            game.run(0.5f);
            assertNull(scene.getChildScene());
        }

        // Running into the worm costs the flower and one of the two lives, not the run.
        game.down(0, 300, 150);
        // Runs at most 5 s, until the flower is lost.
        for (int i = 0; i < 50 && player.playerState > 0; i++) {
            game.run(0.1f);
        }
        game.up(0);
        game.run(0.5f);
        assertEquals(0, player.playerState);
        assertFalse(player.dead);
        assertEquals(1, player.getLifes());
    }

    @Test
    public void theCheckpointRestoresPositionTimeAndScoreAfterTheTimeRunsOut() throws Exception {
        start();
        level(1);
        hold(300, 2.2f);
        DataCheckPointDied saved = rm.dataCheckPointDied;
        assertTrue(saved.isCheck());
        // Positions are kept in physics units of 32 px, so the checkpoint at x 832 is stored as
        // 832 / 32 = 26.
        assertEquals(832 / 32f, saved.getpX(), 0.01);
        int time = saved.getTime();
        int score = saved.getScore();
        assertTrue(time < 400 && score > 0);

        // "Hurry up!" shows 175 s after the checkpoint, and the time runs out 25 s later.
        game.run(175);
        assertTrue(game.screen().contains("Text (600, 450) 315x70 \"Hurry up!\""));
        game.run(25);
        assertTrue(scene.getChildScene() instanceof GameOverScene);
        assertTrue(saved.isTimeOut());

        // Continue (by video) restarts at the checkpoint with its time and score.
        game.tap(600, 200);
        game.run(0.5f);
        assertNotSame(scene, rm.gameScene);
        assertEquals(832, rm.gameScene.player.getX(), 1);
        assertTrue(game.screen().contains("Text (80, 8) 60x40 \"" + time + "\""));
        // Reads the private field by its name, so renaming "score" breaks this check.
        assertEquals(score, (int) GameDriver.field(rm.gameScene, "score"));
    }

    @Test
    public void pipesAndTheBalloonLeadIntoTheBonusAreasAndBack() {
        // Level 4: down the pipe into the underground area, out by its exit pipe.
        start();
        level(4);
        hold(300, 2.5f);
        jumpRight(0.3f);
        // The HUD button at (180, 110) takes the pipe the player stands on.
        game.tap(180, 110);
        game.run(3);
        assertEquals(2624, player.getX(), 1);
        hold(300, 3);
        jumpRight(0.3f);
        game.tap(180, 110);
        game.run(3);
        assertEquals(1280, player.getX(), 1);

        // Level 6: the pipe leads into the water, where the player swims, and its exit pipe out.
        toLevel(6);
        hold(300, 2);
        jumpRight(0.3f);
        game.tap(180, 110);
        game.run(3);
        assertTrue(player.isSwimming);
        assertEquals(2464, player.getX(), 1);
        // Sets the body in physics units, (3360, 205) px / 32, which puts the player at the exit
        // pipe.
        player.getBody().setTransform(3360 / 32f, 205 / 32f, 0);
        game.run(0.3f);
        game.tap(180, 110);
        game.run(3);
        assertFalse(player.isSwimming);
        assertEquals(1376, player.getX(), 1);

        // Level 5: the bonus block's balloon carries the player to the clouds; falling off them
        // lands him back in the level.
        toLevel(5);
        hold(300, 0.75f);
        jump();
        game.run(2);
        hold(60, 0.4f);
        jumpRight(0.2f);
        game.run(3);
        assertEquals(2528, player.getX(), 1);
        hold(60, 0.4f);
        game.run(3);
        assertEquals(1056, player.getX(), 1);
    }

    private void runToTheFlag() {
        // Restart and Next replace the level scene, so it is taken again on every run.
        scene = rm.gameScene;
        game.down(0, 300, 150);
        game.run(2.2f);
        jump();
        game.run(1.5f);
        jump();
        game.run(1);
        game.up(0);
        // Eight seconds let the finish window come up after the flag.
        game.run(8);
    }

    @Test
    public void theFlagEndsTheLevelSavesItAndTheWindowLeadsOn() {
        SharedPreferences levels = start();
        level(1);
        runToTheFlag();
        String shown = game.screen();
        assertTrue(shown.contains("TiledSprite (720, 360) 90x90 tile 0\n    Text (600, 270) 455x70 \"Score:\t\t\t3500\""));
        // A cleared level is saved as "points,stars;".
        assertEquals("3500,3;", levels.getString("points0", ""));
        SharedPreferences coins = game.activity.getSharedPreferences("play_games", Context.MODE_PRIVATE);
        assertEquals(scene.coinsCollected, coins.getInt("coinsCollectedGP", 0));

        // The video gives 20 coins; a more-games icon opens the market.
        int before = coins.getInt("coinsCollectedGP", 0);
        game.tap(940, 430);
        game.run(1);
        assertEquals(before + Config.COIN_REWARD_VIDEO_UNITY, coins.getInt("coinsCollectedGP", 0));
        game.tap(50, 654);
        assertTrue(shadowOf(game.activity).getNextStartedActivity().getDataString().startsWith("market://details?id="));

        // Restart plays the level again; level select then shows level 2 open and level 1's stars.
        game.tap(438, 120);
        game.run(4.5f);
        assertNotSame(scene, rm.gameScene);
        runToTheFlag();
        game.tap(600, 120);
        game.run(1);
        assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, SceneManager.getInstance().getCurrentSceneType());
        shown = game.screen();
        // Level 1's stars are at tile 2 for three stars (stars - 1; one star shows tile 0). Level
        // 2's button is at tile 0, which means open.
        assertTrue(shown.contains("TiledSprite (300, 550) 120x36 tile 2\n      ButtonSprite (450, 590) 130x130 tile 0"));

        // Level 1 again from level select; its window's Next loads level 2.
        game.tap(300, 590);
        game.run(4);
        runToTheFlag();
        game.tap(762, 120);
        game.run(4.5f);
        assertNotSame(scene, rm.gameScene);
        // Only level 2 has a Trampoline, so it was the level loaded.
        assertTrue(game.screen().contains("Trampoline"));
    }
}
