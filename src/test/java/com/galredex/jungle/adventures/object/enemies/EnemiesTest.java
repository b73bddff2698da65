/*
 * Checks enemy behaviour in live levels. level() first seeds the saved player state, the bullet
 * count and the bought store items into shared preferences, then starts the level so the game
 * reads them. Enemies are found by type anywhere in the scene tree. The player is moved by HUD
 * touches, by a shooting tap, or by placing his body directly above an enemy. Scene counters, the
 * score field and enemy flags are checked after the game has run.
 */
package com.galredex.jungle.adventures.object.enemies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.galredex.jungle.adventures.GameDriver;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.object.Player;
import com.galredex.jungle.adventures.scene.GameScene;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The enemies in play: each test starts a level of the game through level select and drives the
 * player with the HUD; the player's state, bullets and store items are given as the game saves
 * and buys them, and where the way is long the player is put in place as the checkpoints do.
 */
@RunWith(RobolectricTestRunner.class)
public class EnemiesTest {

    private GameDriver game;
    private GameScene scene;
    private Player player;

    /**
     * Preferences are written and committed before startLevel, so the level loads with this state,
     * these bullets and these store flags; the level-1 value is stored under "playerStateInLevel".
     */
    private void level(int level, int playerState, int bullets, String... storeItems) {
        game = new GameDriver();
        game.run(4);
        game.activity.getSharedPreferences("levels", Context.MODE_PRIVATE).edit().putInt("playerState", playerState)
                .putInt("playerStateInLevel", level - 1).putInt("bullets", bullets).commit();
        SharedPreferences.Editor store = game.activity.getSharedPreferences("in_app_billing_prefs", Context.MODE_PRIVATE).edit();
        for (String item : storeItems)
            store.putBoolean(item, true);
        store.commit();
        game.startLevel(level);
        scene = ResourcesManager.getInstance().gameScene;
        player = scene.player;
    }

    /**
     * Depth-first: a child of the wanted type is returned at once, otherwise its own children are
     * searched, and the first match in child order wins; with no match anywhere the result is
     * null.
     */
    private <T> T find(Class<T> type, Entity in) {
        for (int i = 0; i < in.getChildCount(); i++) {
            Entity child = (Entity) in.getChildByIndex(i);
            T found = type.isInstance(child) ? type.cast(child) : find(type, child);
            if (found != null)
                return found;
        }
        return null;
    }

    private <T> T find(Class<T> type) {
        return find(type, scene);
    }

    private int field(String name) {
        return GameDriver.<Integer>field(scene, name);
    }

    /**
     * Places the player 150 pixels above the enemy, shifted by dx pixels, divided by 32 for
     * meters; the caller runs time to let him fall.
     */
    private void dropPlayerOn(EnemyBase enemy, float dx) {
        player.getBody().setTransform((enemy.getX() + dx) / 32f, (enemy.getY() + 150) / 32f, 0);
    }

    private void shoot() {
        game.tap(976, 96);
    }

    @Test
    public void walkerTurnsAtObstacleAndDiesUnderAStomp() throws Exception {
        level(1, 0, 0);
        Beetle worm = find(Beetle.class);
        float minX = worm.getX();
        // Runs up to 20 × 0.2 s until the worm faces the other way, keeping the smallest x it
        // reached.
        for (int i = 0; i < 20 && !worm.isFlippedHorizontal(); i++) {
            game.run(0.2f);
            minX = Math.min(minX, worm.getX());
        }
        game.run(0.4f);
        // the obstacle's right side is x 944; the worm is 64 wide and walks back right
        assertTrue(minX > 944 + 28 && minX < 944 + 40 && worm.getX() > minX + 10);
        assertTrue(worm.isFlippedHorizontal());

        int score = field("score"), coins = scene.coinsCollected;
        dropPlayerOn(worm, 0);
        game.run(0.6f);
        assertTrue(worm.isDead());
        assertEquals(1, scene.enemiesKilled);
        // a coin over the worm may be caught on the way down
        assertEquals(score + 100 + 50 * (scene.coinsCollected - coins), field("score"));
        game.run(2);
        assertFalse(worm.isVisible());
        assertFalse(player.dead);
    }

    @Test
    public void aHighJumpBounceLeavesTheNextJumpAtItsSpeed() {
        level(1, 0, 0);
        Beetle worm = find(Beetle.class);
        player.setJumpHigh();
        dropPlayerOn(worm, 0);
        game.run(0.6f);
        assertTrue(worm.isDead());
        game.run(2);
        // Finger 1 presses jump right after the bounce; the vertical velocity is checked at the
        // press, before any game time runs.
        game.down(1, 1104, 224);
        assertEquals(20, player.getBody().getLinearVelocity().y, 1);
        game.up(1);
    }

    @Test
    public void kickedShellSlidesIntoAnotherEnemy() {
        level(43, 0, 0);
        Turtle turtle = find(Turtle.class);
        Beetle worm = find(Beetle.class);
        // on its right half, so the kick sends the shell left, to the worm
        dropPlayerOn(turtle, 20);
        game.run(0.4f);
        // Right after the stomp, the turtle shows the last frame of its tiles.
        assertEquals(turtle.getTileCount() - 1, turtle.getCurrentTileIndex());
        game.run(1);
        assertTrue(turtle.isSliding);
        for (int i = 0; i < 30 && !worm.isDead(); i++)
            game.run(0.2f);
        assertTrue(worm.isDead());
        assertFalse(turtle.isDead());
        assertEquals(1, scene.enemiesKilled);
    }

    @Test
    public void flameBulletKillsAnEnemy() throws Exception {
        // Saved state 2 with 5 bullets: one shot kills the worm, scores 100 and leaves 4 bullets.
        level(1, 2, 5);
        Beetle worm = find(Beetle.class);
        shoot();
        game.run(1.2f);
        assertTrue(worm.isDead());
        assertEquals(1, scene.enemiesKilled);
        assertEquals(100, field("score"));
        assertEquals(4, field("bulletCount"));
    }

    @Test
    public void enemyShrinksABigPlayerAndKillsASmallOne() {
        level(1, 1, 0);
        Beetle worm = find(Beetle.class);
        game.down(0, 330, 150);
        // He runs right for up to 30 × 0.2 s until contact with the worm takes his state from 1 to
        // 0.
        for (int i = 0; i < 30 && player.playerState == 1; i++)
            game.run(0.2f);
        game.up(0);
        assertEquals(0, player.playerState);
        assertFalse(player.dead);
        // the worm walks to its far obstacle and back into the standing player
        for (int i = 0; i < 50 && !player.dead; i++)
            game.run(0.2f);
        assertTrue(player.dead);
        assertFalse(worm.isDead());
    }

    @Test
    public void starPowerDoesNotKillASaw() {
        // The SKU_SHIELD flag is stored as bought, and the player runs for 2.5 s straight past the
        // saw.
        level(10, 0, 0, "SKU_SHIELD");
        Saw saw = find(Saw.class);
        game.down(0, 330, 150);
        game.run(2.5f);
        game.up(0);
        assertTrue(player.getX() > saw.getX() + 100);
        assertFalse(saw.isDead());
        assertTrue(saw.isVisible());
        assertEquals(0, scene.enemiesKilled);
        assertFalse(player.dead);
    }

    @Test
    public void birdDropsAnEggThatHurts() {
        level(3, 1, 0);
        Bird bird = find(Bird.class);
        Egg egg = null;
        // Waits up to 50 × 0.2 s for an egg to appear anywhere in the scene.
        for (int i = 0; i < 50 && egg == null; i++) {
            game.run(0.2f);
            egg = find(Egg.class);
        }
        assertTrue(egg.getY() < bird.getY() && Math.abs(egg.getX() - bird.getX()) < 30);
        // He is put on the ground under the egg so it falls onto him; with saved state 1, the hit
        // takes him to 0.
        player.getBody().setTransform(egg.getX() / 32f, 140 / 32f, 0);
        game.run(2.6f);
        assertEquals(0, player.playerState);
        // it falls through the ground and out of the level
        assertFalse(egg.isVisible());
    }

    @Test
    public void bossThrowsTakesHitsAndItsDeathFinishesTheLevel() {
        level(10, 2, 30);
        Skeleton boss = find(Skeleton.class);
        player.getBody().setTransform(1950 / 32f, 140 / 32f, 0);
        boolean threw = false;
        // Hits are counted as drops in the boss's life between shots, so a shot that misses adds
        // nothing.
        int hits = 0, life = boss.life;
        for (int i = 0; i < 50 && !boss.isDead(); i++) {
            // The boss fight flag is allowed to be off only before the first shot.
            assertTrue(ResourcesManager.getInstance().isBossFight || i == 0);
            shoot();
            game.run(0.1f);
            threw |= find(BossBone.class) != null;
            hits += life - boss.life;
            life = boss.life;
        }
        game.run(0.5f);
        assertTrue(threw);
        assertEquals(5, hits);
        assertTrue(boss.isDead() && scene.levelFinished);
        assertFalse(ResourcesManager.getInstance().isBossFight);
        assertTrue(game.activity.getSharedPreferences("levels", Context.MODE_PRIVATE).getBoolean("world_unlocked1", false));
        assertTrue(game.screen().contains("LevelCompleteWindow"));
    }
}
