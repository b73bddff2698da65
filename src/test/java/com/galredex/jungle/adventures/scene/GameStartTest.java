/*
 * Checks the game from its launch with Robolectric and GameDriver: the splash, the main menu with
 * its policy dialog and default sound volumes, and each menu button in turn. Each test builds a
 * new GameDriver and mostly reaches the menu by running 3 s of game time. The tests read the
 * current scene and engine through the SceneManager and ResourcesManager singletons. Covered are
 * Play (loading scene then level select), the sound screen, Rate, Exit and Back, Watch video, and
 * a level's countdown start.
 */
package com.galredex.jungle.adventures.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.galredex.jungle.adventures.Config;
import com.galredex.jungle.adventures.GameActivity;
import com.galredex.jungle.adventures.GameDriver;
import com.galredex.jungle.adventures.R;
import com.galredex.jungle.adventures.extras.SoundAdjustScreen;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.manager.SceneManager;
import com.galredex.jungle.adventures.manager.SceneManager.SceneType;

import org.andengine.engine.Engine;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game from its start: splash, main menu and each menu button, and a level's start. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    /**
     * Set by each test, either directly or through toMenu, before any helper uses it.
     */
    private GameDriver game;

    /**
     * Three seconds cover the splash, after which the main menu is the current scene.
     */
    private void toMenu() {
        game = new GameDriver();
        game.run(3);
    }

    private static Engine engine() {
        return ResourcesManager.getInstance().engine;
    }

    private static SceneType shown() {
        return SceneManager.getInstance().getCurrentSceneType();
    }

    /**
     * Casts the current scene, so it is only valid while the main menu is shown.
     */
    private static MainMenuScene menu() {
        return (MainMenuScene) SceneManager.getInstance().getCurrentScene();
    }

    @Test
    public void startsWithTheSplashThenTheMenuWithPolicyDialogAndSoundDefaults() {
        game = new GameDriver();
        SplashScene splash = (SplashScene) engine().getScene();
        // Child 1 of the splash is its animated sprite, which must already be running before any
        // time passes.
        assertTrue(((AnimatedSprite) splash.getChildByIndex(1)).isAnimationRunning());
        game.run(3);
        assertEquals(SceneType.SCENE_MENU, shown());
        assertSame(menu(), engine().getScene());
        // The first menu visit shows the cookies policy dialog, read here as the latest alert
        // dialog.
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(policy.isShowing());
        assertEquals(game.activity.getString(R.string.cookies_title), shadowOf(policy).getTitle());
        SharedPreferences sound = game.activity.getSharedPreferences("sound", Context.MODE_PRIVATE);
        // The -1 default makes a missing key fail: first launch must store music 0.2 and effects
        // 1, and apply the same values to the engine's managers.
        assertEquals(0.2f, sound.getFloat("sound_music", -1), 0);
        assertEquals(1f, sound.getFloat("sound_effects", -1), 0);
        assertEquals(0.2f, engine().getMusicManager().getMasterVolume(), 0);
        assertEquals(1f, engine().getSoundManager().getMasterVolume(), 0);
    }

    /** Also SceneManager's timer-driven switch: the loading scene first, level select 0.1 s later. */
    @Test
    public void playShowsLoadingThenLevelSelect() {
        toMenu();
        // Play at (130, 300) is pressed and released after 0.1 s, and its action runs on release.
        game.down(0, 130, 300);
        game.run(0.1f);
        game.up(0);
        assertEquals(SceneType.SCENE_LOADING, shown());
        // At 0.06 s the switch timer has not fired, so the loading scene must still be current.
        game.run(0.06f);
        assertEquals(SceneType.SCENE_LOADING, shown());
        game.run(0.1f);
        assertEquals(SceneType.SCENE_LEVELSELECT, shown());
        // The scene the manager reports must also be the engine's active scene.
        assertSame(SceneManager.getInstance().getCurrentScene(), engine().getScene());
    }

    @Test
    public void soundScreenStoresAndAppliesVolumesAndATapBesideReturnsToTheButtons() {
        toMenu();
        MainMenuScene menu = menu();
        // Kept to check that closing the sound screen restores this same buttons scene.
        Scene buttons = menu.getChildScene();
        game.tap(270, 260);
        assertTrue(menu.getChildScene() instanceof SoundAdjustScreen);
        game.tap(535, 400); // the music knob sits at 0.2 of 450..750, x 510
        game.tap(730, 280); // the effects knob at 1.0, x 750
        SharedPreferences sound = game.activity.getSharedPreferences("sound", Context.MODE_PRIVATE);
        // Volume is (x - 450) / 300 on the 450..750 track: the tap at 535 gives 85/300, about
        // 0.283, and the tap at 730 gives 280/300, about 0.933.
        assertEquals(85 / 300f, sound.getFloat("sound_music", -1), 1e-4f);
        assertEquals(280 / 300f, sound.getFloat("sound_effects", -1), 1e-4f);
        assertEquals(85 / 300f, engine().getMusicManager().getMasterVolume(), 1e-4f);
        assertEquals(280 / 300f, engine().getSoundManager().getMasterVolume(), 1e-4f);
        // A tap outside the sound panel closes it.
        game.tap(600, 180);
        assertSame(buttons, menu.getChildScene());
    }

    @Test
    public void rateOpensThePromptThenTheStorePage() {
        toMenu();
        game.tap(190, 170);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.activity.getString(R.string.rate_title), shadowOf(rate).getTitle());
        // The positive button starts the store intent; the short run lets it be recorded before
        // reading it.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        game.run(0.1f);
        assertEquals("market://details?id=" + game.activity.getPackageName(),
                shadowOf(game.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitAndBackAskToLeaveWhereExitClosesAndCancelKeeps() {
        toMenu();
        // The Exit button at (60, 180) opens the confirmation dialog fragment tagged "exit".
        game.tap(60, 180);
        DialogFragment exit = exitDialog();
        TextView title = exit.getDialog().findViewById(com.raltavan.R.id.text_dialog_suggest_title);
        assertEquals(game.activity.getString(com.raltavan.R.string.message_confirm_exit_app), title.getText().toString());
        exit.getDialog().findViewById(com.raltavan.R.id.text_view_cancel).performClick();
        game.run(0.1f);
        // Cancel removes the fragment and leaves the activity running.
        assertFalse(exit.isAdded());
        assertFalse(game.activity.isFinishing());

        // The Back key brings up the same dialog, and its exit button finishes the activity.
        game.key(KeyEvent.KEYCODE_BACK);
        exitDialog().getDialog().findViewById(com.raltavan.R.id.text_view_exit).performClick();
        assertTrue(game.activity.isFinishing());
    }

    private DialogFragment exitDialog() {
        // Half a second lets the fragment transaction run so the dialog exists and shows.
        game.run(0.5f);
        DialogFragment dialog = (DialogFragment) game.activity.getSupportFragmentManager().findFragmentByTag("exit");
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    @Test
    public void watchVideoGivesCoinsAndTheButtonFollowsCanShowVideo() {
        toMenu();
        GameActivity activity = game.activity;
        // While a video can be shown, the menu's Watch video item is visible.
        assertTrue(activity.canShowVideoUnity());
        assertTrue(((Entity) menu().watchVideoItem).isVisible());
        game.down(0, 1055, 415);
        game.run(0.1f);
        game.up(0);
        // While the video plays it cannot be shown again, so the item hides.
        assertFalse(activity.canShowVideoUnity());
        assertFalse(((Entity) menu().watchVideoItem).isVisible());
        game.run(0.1f);
        // Once the video ends, the saved coin key holds exactly one video reward, and the item
        // shows again.
        assertEquals(Config.COIN_REWARD_VIDEO_UNITY,
                activity.getSharedPreferences("play_games", Context.MODE_PRIVATE).getInt(Config.KEY_SHARED_SAVE_COIN, 0));
        assertTrue(activity.canShowVideoUnity());
        assertTrue(((Entity) menu().watchVideoItem).isVisible());
    }

    /** The countdown holds the level; then the HUD is back, the music plays, the player stands. */
    @Test
    public void aLevelStartsAfterTheCountdownAndThePlayerLandsOnTheGround() {
        toMenu();
        ResourcesManager resources = ResourcesManager.getInstance();
        game.tap(130, 300);
        game.run(1);
        // Level 1 is the first button on level select's first page.
        game.tap(300, 590); // level 1 in level select
        game.run(0.5f);
        GameScene level = resources.gameScene;
        // The countdown scene is the level's child scene while the countdown shows "3".
        assertSame(resources.countDownScene, level.getChildScene());
        assertEquals("3", ((Text) resources.countDownScene.getChildByIndex(0)).getText().toString());
        // The HUD sits at y -2000 during the countdown and returns to 0 when play starts.
        assertEquals(-2000, resources.camera.getHUD().getY(), 0);
        assertFalse(level.gameStarted);
        game.run(3);
        assertNull(level.getChildScene());
        assertEquals(0, resources.camera.getHUD().getY(), 0);
        assertTrue(level.gameStarted);
        assertTrue(resources.world1_music.isPlaying());
        // After the fall the player has one foot contact and is on the ground, and beginBeforeEnd
        // is 1.
        assertEquals(1, level.player.footContacts);
        assertTrue(level.player.onGround);
        assertEquals(1, level.beginBeforeEnd);
    }
}
