/*
 * Drives the game with Robolectric through GameDriver taps, key presses and timed engine steps,
 * and checks what happens after the player dies in level 1. Each play test starts a new game,
 * enters level 1 and runs right into the worm until the game over scene is the level's child
 * scene. The tests then use the continue offer (coins through the store, video, invite), its
 * failed dialog (video reward, shop, restart, level select) and a video that is not ready. The
 * tests read the ResourcesManager singleton's gameScene and dataCheckPointDied afresh after each
 * step, because a continue or restart replaces the scene. A last test checks that unloading a
 * scene disposes and detaches every child.
 */
package com.galredex.jungle.adventures.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.vending.billing.IabHelper;
import com.facebook.share.widget.AppInviteDialog;
import com.galredex.jungle.adventures.Config;
import com.galredex.jungle.adventures.GameDriver;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.manager.SceneManager;

import com.unity3d.ads.UnityAds;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Dying in level 1 after its checkpoint (x 832): running right into the worm. The continue offer
 * is at screen (300, 195) coins, (600, 200) video, (900, 195) invite; the failed dialog's
 * restart, level select and shop at (438|600|762, 120).
 */
@RunWith(RobolectricTestRunner.class)
public class GameOverSceneTest {

    /**
     * The singleton's gameScene is swapped on each continue or restart, so it is read again after
     * one rather than kept.
     */
    private final ResourcesManager rm = ResourcesManager.getInstance();

    /** A fresh start, through the menu into level 1. */
    private static GameDriver startLevel1() {
        GameDriver game = new GameDriver();
        // Three seconds take the game past the splash to the main menu before a level can be
        // chosen.
        game.run(3);
        game.startLevel(1);
        return game;
    }

    /** Holds right until the player dies, then waits for the game over scene. */
    private GameOverScene die(GameDriver game) {
        // Captured before dying because the game over scene is looked up as this scene's child.
        GameScene level = rm.gameScene;
        // Pointer 0 held at x 300 is the right half of the d-pad, so the player keeps running into
        // the worm.
        game.down(0, 300, 150);
        // Forty steps of 0.25 s cap the wait at 10 s of game time, so a player who never dies ends
        // the loop instead of hanging the test.
        for (int i = 0; i < 40 && !level.player.dead; i++) {
            game.run(0.25f);
        }
        game.up(0);
        // After the release, three more seconds give the game over scene time to be attached.
        game.run(3);
        return (GameOverScene) level.getChildScene();
    }

    private void assertContinuedAtCheckpoint(GameScene before) {
        assertNotSame(before, rm.gameScene);
        // The checkpoint stores x as 832/32 in world units; the rebuilt player must stand within a
        // pixel of 832.
        assertEquals(832, rm.gameScene.player.getX(), 1);
    }

    @Test
    public void continueByCoinsAfterTheStoreByVideoAndByInvite() {
        GameDriver game = startLevel1();
        SharedPreferences gp = game.activity.getSharedPreferences("play_games", Context.MODE_PRIVATE);
        GameScene level = rm.gameScene;
        GameOverScene over = die(game);
        // the coins saved at the checkpoint are too few: the store opens and the countdown stops
        int coins = gp.getInt("coinsCollectedGP", 0);
        // Precondition: with fewer coins than a continue costs, the coins button opens the store
        // instead of continuing.
        assertTrue(coins < Config.COIN_CONTINUE);
        game.tap(300, 195);
        // Eight seconds outlast the countdown that ends the offer within 7 s in the other tests,
        // so the checkpoint still being set shows the countdown stopped.
        game.run(8);
        assertTrue(over.getChildScene() instanceof StoreScene);
        assertTrue(rm.dataCheckPointDied.isCheck());
        // 200 coins for 1$: unpaid nothing, paid they are saved; back from the store continues
        drag(game, -1600);
        // The first tap buys without payment and must leave the saved coins unchanged.
        game.tap(560, 115);
        game.run(0.3f);
        assertEquals(coins, gp.getInt("coinsCollectedGP", 0));
        // Only the next purchase is paid, so the second tap is the one that adds the 200 coins.
        IabHelper.payNextPurchaseForTest();
        game.tap(560, 115);
        assertEquals(coins + 200, gp.getInt("coinsCollectedGP", 0));
        game.tap(600, 312);
        // The store's back button at (68, 634) closes it, and the continue it was opened for now
        // goes through.
        game.tap(68, 634);
        game.run(5);
        // 200 bought minus the 50 the continue takes leaves 150 above the starting count.
        assertEquals(coins + 150, gp.getInt("coinsCollectedGP", 0));
        assertContinuedAtCheckpoint(level);

        // The continue made a new scene, so the next death is compared against that one.
        level = rm.gameScene;
        die(game);
        game.tap(600, 200);
        game.run(5);
        assertContinuedAtCheckpoint(level);

        level = rm.gameScene;
        die(game);
        // Makes the next invite report success, so the invite button continues like the others.
        AppInviteDialog.completeNextInviteForTest();
        game.tap(900, 195);
        game.run(5);
        assertContinuedAtCheckpoint(level);
    }

    @Test
    public void failedInviteRestartsTheCountdownThenRestartAndLevelSelect() {
        GameDriver game = startLevel1();
        GameScene level = rm.gameScene;
        die(game);
        game.tap(900, 195);
        // The invite did not complete, so the countdown restarts and after 7 s the offer is gone:
        // same scene, checkpoint cleared.
        game.run(7);
        assertSame(level, rm.gameScene);
        assertFalse(rm.dataCheckPointDied.isCheck());
        // the failed dialog: a video for 20 coins, the shop and back, restart
        SharedPreferences gp = game.activity.getSharedPreferences("play_games", Context.MODE_PRIVATE);
        int coins = gp.getInt("coinsCollectedGP", 0);
        // The failed dialog's video button at (940, 430) pays the video reward at once.
        game.tap(940, 430);
        assertEquals(coins + Config.COIN_REWARD_VIDEO_UNITY, gp.getInt("coinsCollectedGP", 0));
        GameOverScene over = (GameOverScene) level.getChildScene();
        game.tap(762, 120);
        game.run(2);
        assertTrue(over.getChildScene() instanceof StoreScene);
        // Closing the store returns to the failed dialog, leaving it with no child scene.
        game.tap(68, 634);
        assertNull(over.getChildScene());

        game.tap(438, 120);
        game.run(5);
        assertNotSame(level, rm.gameScene);
        // Restart rebuilds the level from its start at x 96 rather than from the checkpoint.
        assertEquals(96, rm.gameScene.player.getX(), 1);

        die(game);
        // Seven seconds let the continue offer run out so the failed dialog's level select button
        // can be tapped.
        game.run(7);
        game.tap(600, 120);
        game.run(1);
        assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, SceneManager.getInstance().getCurrentSceneType());
    }

    @Test
    public void aVideoThatDoesNotPlayLetsTheCountdownRunOut() {
        GameDriver game = startLevel1();
        GameScene level = rm.gameScene;
        die(game);
        // The video button is pressed but held, so its action only runs on release.
        game.down(0, 600, 200);
        game.run(0.1f);
        // another show has just taken the video, so it is not ready when the button is released
        UnityAds.show(game.activity);
        game.up(0);
        // With no video, the release does nothing and the countdown runs out: the same scene stays
        // and the checkpoint is cleared.
        game.run(7);
        assertSame(level, rm.gameScene);
        assertFalse(rm.dataCheckPointDied.isCheck());
    }

    @Test
    public void unloadingASceneDisposesEachChild() {
        GameDriver game = new GameDriver();
        final List<IEntity> disposed = new ArrayList<>();
        Scene scene = new Scene();
        for (int i = 0; i < 3; i++) {
            // Each child records its own disposal, so the count shows whether unloadScene reached
            // all three.
            scene.attachChild(new Entity() {
                @Override
                public void dispose() {
                    disposed.add(this);
                }
            });
        }
        rm.unloadScene(scene);
        // One engine step is run before asserting, which allows for disposal done on an update
        // rather than inside the call.
        game.run(0.1f);
        assertEquals(3, disposed.size());
        assertEquals(0, scene.getChildCount());
    }

    /**
     * Swipes 800 px left per pass (1000 to 200) until dx is covered; -1600 gives two passes, and
     * zero or a positive dx gives none.
     */
    private static void drag(GameDriver game, float dx) {
        for (float moved = 0; moved > dx; moved -= 800) {
            game.down(0, 1000, 400);
            game.run(0.1f);
            game.move(0, 600, 400);
            game.run(0.1f);
            game.move(0, 200, 400);
            game.up(0);
            game.run(0.1f);
        }
    }
}
