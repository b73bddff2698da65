/*
 * Drives the store through a GameDriver from two entry points, the level select and the HUD inside
 * a level. It checks coin and purchase state in the two SharedPreferences files the game keeps.
 * start() seeds 300 coins before the first run, so every price check is relative to that amount.
 * Buy taps are x positions along the item row laid out in the class comment, and drags shift that
 * row left before items off screen can be tapped. Each test then enters a level to see the bought
 * item take effect there.
 */
package com.galredex.jungle.adventures.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.vending.billing.IabHelper;
import com.galredex.jungle.adventures.GameDriver;
import com.galredex.jungle.adventures.R;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.manager.SceneManager;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.ButtonSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The store's row of items, item i's buy button at screen (200 + 280 i + row offset, 115); the
 * row is dragged left. Back at (68, 634), the message's OK at (600, 312).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreSceneTest {

    private final ResourcesManager rm = ResourcesManager.getInstance();
    private GameDriver game;
    private SharedPreferences coins, billing;

    private void start() {
        game = new GameDriver();
        coins = game.activity.getSharedPreferences("play_games", Context.MODE_PRIVATE);
        billing = game.activity.getSharedPreferences("in_app_billing_prefs", Context.MODE_PRIVATE);
        // Written before the game's first run, so the game starts with 300 coins.
        coins.edit().putInt("coinsCollectedGP", 300).commit();
        game.run(3);
    }

    private void buy(float x) {
        game.tap(x, 115);
        // Lets the store handle the tap before the test reads the preferences.
        game.run(0.3f);
    }

    @Test
    public void fromLevelSelectCoinItemsVideoRealMoneyAndTheItemInTheNextLevel() {
        start();
        game.tap(130, 300);
        game.run(1);
        LevelSelectScene select = (LevelSelectScene) SceneManager.getInstance().getCurrentScene();
        game.tap(1110, 610);
        game.run(2);
        StoreScene store = (StoreScene) select.getChildScene();
        // Meat for 200 of the 300 coins; Banana for 300 is too dear; a video gives 20
        buy(760);
        assertEquals(100, coins.getInt("coinsCollectedGP", 0));
        assertTrue(billing.getBoolean("SKU_MUSHROOM", false));
        buy(1040);
        assertEquals(100, coins.getInt("coinsCollectedGP", 0));
        assertFalse(billing.getBoolean("SKU_FLOWER", false));
        // The refusal leaves both the coin count and the flag unchanged and says why in a toast.
        assertEquals(game.activity.getString(R.string.store_purchase_no_coins), ShadowToast.getTextOfLatestToast());
        buy(480);
        // 100 + 20 = 120.
        assertEquals(120, coins.getInt("coinsCollectedGP", 0));
        // real money: Remove ADS unpaid; Unlock World 2 paid, which the open level select shows
        buy(200);
        assertFalse(billing.getBoolean("remove_ads", false));
        // An unpaid purchase shows no message box.
        assertFalse(store.rectangle.isVisible());
        // Three drags of 800 pixels to the left, from x 1000 to 200, move the row until the Unlock
        // World 2 button lies under x 880.
        for (int i = 0; i < 3; i++) {
            game.down(0, 1000, 400);
            game.run(0.1f);
            game.move(0, 200, 400);
            game.up(0);
        }
        // The Remove ADS attempt before this call stayed unpaid; the purchase after it is recorded
        // as paid.
        IabHelper.payNextPurchaseForTest();
        buy(880);
        assertTrue(billing.getBoolean("world_unlocked1", false));
        assertTrue(store.rectangle.isVisible());
        assertEquals(game.activity.getString(R.string.store_purchase_successfull), store.textMessage.getText().toString());
        // The same level select object, still open below the store, now shows its button at (1500,
        // 590) with tile 0.
        assertEquals(0, levelButton(select, 1500, 590).getCurrentTileIndex());
        // OK closes the message, then Back closes the store.
        game.tap(600, 312);
        game.tap(68, 634);
        assertNull(select.getChildScene());

        game.tap(300, 590);
        game.run(4);
        // The level started from the select gets the Meat bought earlier: the player state is 1
        // and the SKU_MUSHROOM flag has been spent.
        assertEquals(1, rm.gameScene.player.playerState);
        assertFalse(billing.getBoolean("SKU_MUSHROOM", false));
    }

    @Test
    public void fromTheHudTheShieldAtOnce() {
        start();
        game.startLevel(1);
        GameScene level = rm.gameScene;
        // a drag while the store still builds its row (its build waits for the engine) does nothing
        game.down(0, 80, 550);
        game.run(0.1f);
        // Holding the engine lock keeps the engine from running while the finger lifts and the
        // drag arrives, so both reach the store before its row exists.
        rm.engine.getEngineLock().lock();
        game.up(0);
        game.down(0, 1000, 400);
        game.up(0);
        rm.engine.getEngineLock().unlock();
        game.run(2);
        assertTrue(level.getChildScene() instanceof StoreScene);
        game.down(0, 1000, 400);
        game.run(0.1f);
        game.move(0, 200, 400);
        game.up(0);
        // Bought after one drag; the price is 300 − 50 = 250 coins.
        buy(520);
        assertEquals(50, coins.getInt("coinsCollectedGP", 0));
        game.tap(68, 634);
        assertNull(level.getChildScene());
        assertEquals(0, rm.camera.getHUD().getY(), 0);
        // The coins spent in the store also leave the running level's count, and the shield
        // applies at once, so its flag is never stored.
        assertEquals(50, level.coinsCollected);
        assertTrue(level.player.isProtectedByStar());
        assertFalse(billing.getBoolean("SKU_SHIELD", false));
    }

    /**
     * Depth-first search for a ButtonSprite at exactly (x, y); returns null when none matches.
     */
    private static ButtonSprite levelButton(Entity entity, float x, float y) {
        for (int i = 0; i < entity.getChildCount(); i++) {
            Entity child = (Entity) entity.getChildByIndex(i);
            if (child instanceof ButtonSprite && child.getX() == x && child.getY() == y) {
                return (ButtonSprite) child;
            }
            ButtonSprite button = levelButton(child, x, y);
            if (button != null) {
                return button;
            }
        }
        return null;
    }
}
