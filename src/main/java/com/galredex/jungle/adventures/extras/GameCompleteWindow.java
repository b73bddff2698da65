package com.galredex.jungle.adventures.extras;

import android.content.Context;
import android.content.SharedPreferences;

import com.galredex.jungle.adventures.Config;
import com.galredex.jungle.adventures.R;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.manager.SceneManager;
import com.galredex.jungle.adventures.scene.GameScene;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

import zensaria.util.L;

/**
 * Game-complete overlay sized to the 1200x704 world; display() saves progress before addItem()
 * builds the UI.
 */
public class GameCompleteWindow extends Rectangle {

    /**
     * Set only by display(). The level-select button acts on a tap only when this is true.
     */
    private boolean canExit;
    /**
     * Stored best score for the current level. display() resets it to "0", and it stays "0" when
     * the level has no saved entry.
     */
    private String bestScore = "0";

    public GameCompleteWindow(VertexBufferObjectManager pSpriteVertexBufferObject) {
        // Starts at 0,0; addItem() later moves it to the camera centre.
        super(0, 0, 1200, 704, pSpriteVertexBufferObject);
        setColor(Color.TRANSPARENT);
        canExit = false;
    }

    public void display(final GameScene scene, Camera camera, final int currentLevel, int score, int maxScore, int coinsCollected, int killedEnemies, int blocksDestroyed, int hiddenFound) {
        canExit = true;
        ResourcesManager.getInstance().gameFinishedInApp = true;

        bestScore = "0";
        SharedPreferences prefs = ResourcesManager.getInstance().activity
                .getSharedPreferences("levels", Context.MODE_PRIVATE);
        // Scores are stored per world of 20 levels under "points" plus the world index. For
        // example, level 23 gives (23-1)/20 = 1, so the key is "points1". The value is a
        // ";"-separated list of "score,stars" pairs, one per level of that world in list order.
        String points = prefs.getString("points" + (currentLevel - 1) / 20, "");

        // An empty string splits into [""], which is why entries[0] is checked further down.
        String entries[] = points.split(";");
        //playGames
        SharedPreferences prefsGP = ResourcesManager.getInstance().activity
                .getSharedPreferences("play_games", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefsGP.edit();
        // Lifetime score, enemies, blocks and hidden blocks are added onto the stored totals.
        int totalScoreGP = prefsGP.getInt("totalScoreGP", 0);
        totalScoreGP += score;

        // Unlike the other totals, coins are saved as the value passed in, not added to a stored
        // count.
        int coinsCollectedGP = coinsCollected;

        int enemiedKilledGP = prefsGP.getInt("enemiesKilledGP", 0);
        enemiedKilledGP += killedEnemies;
        int blocksDestroyedGP = prefsGP.getInt("blocksDestroyedGP", 0);
        blocksDestroyedGP += blocksDestroyed;
        int hiddenBlocksGP = prefsGP.getInt("hiddenBlocksGP", 0);
        hiddenBlocksGP += hiddenFound;
        int levelsFinishedGP = 0;
        // Counts finished levels over worlds 0 to 3 by counting the entries in each stored list.
        // Empty lists are skipped, because splitting "" gives one element. The current level's
        // entry is only saved further down, so a first finish of this level is not part of this
        // count.
        for (int i = 0; i < 4; i++) {
            String point = prefs.getString("points" + i, "");
            if (point.equals("")) {
                continue;
            }
            String worldEntries[] = point.split(";");
            levelsFinishedGP += worldEntries.length;
        }
        L.e("aa", levelsFinishedGP + "");
        editor.putInt("levelsFinishedGP", levelsFinishedGP);
        editor.putInt("totalScoreGP", totalScoreGP);
        editor.putInt(Config.KEY_SHARED_SAVE_COIN, coinsCollectedGP);
        editor.putInt("enemiesKilledGP", enemiedKilledGP);
        editor.putInt("blocksDestroyedGP", blocksDestroyedGP);
        editor.putInt("hiddenBlocksGP", hiddenBlocksGP);
        editor.commit();
        // 1-based slot within the world; level 23 gives (22 % 20) + 1 = 3. The entry exists when
        // the list has at least that many items and is not the empty list.
        int slotInWorld = (currentLevel - 1) % 20 + 1;
        if (entries.length >= slotInWorld && !entries[0].equals("")) {
            // The first field of the stored pair is the score.
            bestScore = entries[(currentLevel - 1) % 20].split(",")[0];
            // Only a higher score rewrites the entry. Otherwise points is saved back unchanged.
            if (score > Integer.valueOf(bestScore)) {
                String stars = "1";
                // Stars are 1 below 60% of maxScore, 2 from 60% and 3 from 80%. For example,
                // maxScore 1000 and score 700 give 700 >= 600, so 2 stars.
                if (score >= maxScore * 6.0f / 10.0f) {
                    stars = "2";

                    // A replay needs 80% of maxScore for three stars, as a first finish below
                    // does.
                    if (score >= maxScore * 8.0f / 10.0f) {
                        stars = "3";
                    }
                }
                entries[(currentLevel - 1) % 20] = score + "," + stars;
                points = "";
                // Rebuilds the list with a ";" after every entry, the same format the first-finish
                // branch appends.
                for (String lvl : entries) {
                    points += lvl + ";";
                }
            }
        } else {
            // No entry exists for this slot, so a new pair is appended at the end of the list. Its
            // position there is what later lookups read as its slot.
            String stars = "1";
            if (score >= maxScore * 6.0f / 10.0f) {
                stars = "2";

                if (score >= maxScore * 8.0f / 10.0f) {
                    stars = "3";
                }
            }
            points += score + "," + stars + ";";
        }

        // Saved whether or not the score changed; commit() finishes writing before the UI is
        // built.
        prefs.edit()
                .putString("points" + (currentLevel - 1) / 20, points)
                .commit();

        addItem(scene, camera, currentLevel);
    }

    public void addItem(final GameScene scene, Camera camera, final int currentLevel) {
        VertexBufferObjectManager vbom = ResourcesManager.getInstance().vbom;
        final ResourcesManager resourcesManager = ResourcesManager.getInstance();
        // A backdrop the size of the whole window, centred on it.
        Sprite bg_dialog = new Sprite(getWidth() / 2, getHeight() / 2,
                getWidth(), getHeight(),
                ResourcesManager.getInstance().bg_dialog_region,
                vbom);
        attachChild(bg_dialog);

        ITextureRegion bg_dialog_win_region = ResourcesManager.getInstance().bg_dialog_win_region;
        Sprite bg_dialog_win = new Sprite(getWidth() / 2,
                getHeight() / 2,
                bg_dialog_win_region, vbom);
        // Moves the win panel to y 270, replacing the centred y it was created with.
        bg_dialog_win.setY(270f);
        attachChild(bg_dialog_win);

        // The y of height minus half the region height puts the title's top edge at the window's
        // top.
        Sprite title = new Sprite(getWidth() / 2, getHeight() - ResourcesManager.getInstance().title_victory_region.getHeight() / 2,
                ResourcesManager.getInstance().title_victory_region, vbom);
        attachChild(title);

        float center = getWidth() / 2;
        // One row of buttons at y 120, spaced 162 apart: more games on the left, rate in the
        // centre, level select on the right.
        final float pYButton = 120f, DISTANCE_X = 162f;
        ButtonSprite btnMoreGame = new ButtonSprite(center -
                DISTANCE_X, pYButton,
                resourcesManager.more_game_button_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                // The action happens on release; the press only plays the click sound, and only
                // when that sound is loaded.
                if (pSceneTouchEvent.isActionUp()) {
                    ResourcesManager.getInstance().activity.moreGame();
                } else if (pSceneTouchEvent.isActionDown()) {
                    if (resourcesManager.bubble_sound != null) {
                        resourcesManager.bubble_sound.play();
                    }
                }
                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };

        ButtonSprite btnRate = new ButtonSprite(center, pYButton,
                resourcesManager.rate_button_region,
                vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionUp()) {
                    ResourcesManager.getInstance().activity.rateApp();
                } else if (pSceneTouchEvent.isActionDown()) {
                    if (resourcesManager.bubble_sound != null) {
                        resourcesManager.bubble_sound.play();
                    }
                }
                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };

        ButtonSprite btnSelectLevel = new ButtonSprite(center + DISTANCE_X, pYButton,
                resourcesManager.selectlevel_button_region,
                vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionDown()) {
                    if (ResourcesManager.getInstance().bubble_sound != null) {
                        ResourcesManager.getInstance().bubble_sound.play();
                    }
                } else if (pSceneTouchEvent.isActionUp()) {

                    // On exit: drop the HUD and camera chase, reset bounds to the 1200x704 world
                    // and recentre, and remember this level's world (level 23 gives 1) so level
                    // select opens on it. Then release game textures and the scene, reset
                    // checkpoint state so it does not carry over, and load level select.
                    if (canExit) {
                        ResourcesManager.getInstance().camera.setHUD(null);
                        ResourcesManager.getInstance().camera.setBounds(0, 0, 1200, 704);
                        ResourcesManager.getInstance().camera.setChaseEntity(null);
                        ResourcesManager.getInstance().camera.setCenter(600, 240);
                        ResourcesManager.getInstance().setLevelSelectWorld = (currentLevel - 1) / 20;
                        ResourcesManager.getInstance().unloadGameTextures();
                        scene.unloadScene();

                        ResourcesManager.getInstance().checkpointReached = false;
                        ResourcesManager.getInstance().dataCheckPointDied.clearData();

                        SceneManager.getInstance().loadLevelSelectScene(ResourcesManager.getInstance().engine);
                    }
                }
                // Always consumes the touch, while the other two buttons return the superclass
                // result.
                return true;
            }
        };

        // Touch areas are registered on the scene, which only receives this window as a child at
        // the end of the method.
        scene.registerTouchArea(btnMoreGame);
        scene.registerTouchArea(btnRate);
        scene.registerTouchArea(btnSelectLevel);
        attachChild(btnMoreGame);
        attachChild(btnRate);
        attachChild(btnSelectLevel);
        Text textFinished = new Text(bg_dialog_win.getWidth() / 2, bg_dialog_win.getHeight() / 2 + 50f, ResourcesManager.getInstance().font, ResourcesManager.getInstance().activity.getString(R.string.game_finished), new TextOptions(HorizontalAlign.CENTER), ResourcesManager.getInstance().vbom);
        textFinished.setScale(0.6f);
        bg_dialog_win.attachChild(textFinished);
        // The HUD is removed and chasing stopped so the camera holds still while the window is
        // shown at its centre.
        camera.setHUD(null);
        camera.setChaseEntity(null);
        L.e("a", camera.getCenterX() + "  " + camera.getCenterY());
        // Placing the window at the camera centre makes it cover the visible view.
        this.setPosition(camera.getCenterX(), camera.getCenterY());
        scene.attachChild(this);
    }
}
