/*
 * Plays level objects through the real game scene and checks what ends up in the physics world and
 * the scene. Each test first starts a level from the menu via play(), which fills the scene and
 * player fields that every helper reads. The player is moved either with HUD touches on the driver
 * or by setting his body's transform directly. After each action, game time is run before anything
 * is checked. Positions are in camera pixels, and Box2D values are converted at 32 pixels per
 * meter: put() divides by 32, and span() multiplies by 32.
 */
package com.galredex.jungle.adventures.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.galredex.jungle.adventures.GameDriver;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.object.bonus.CoinBlock;
import com.galredex.jungle.adventures.scene.GameScene;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The level's objects played through the game: the level is started from the menu, the player is
 * driven with the HUD and, where the way there is long, put in place as the checkpoint code does.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelObjectsTest {

    /**
     * Used as an offset: standing on a surface whose top is at y gives y + STANDING_Y - 96; for
     * the row top at 288 that is 332.6.
     */
    private static final float STANDING_Y = 140.6f; // player's y standing on the ground top (96)

    private GameDriver game;
    private GameScene scene;
    private Player player;

    /**
     * Three seconds reach the menu before the level is started; scene and player are read only
     * after startLevel, since the level builds them.
     */
    private void play(int level) {
        game = new GameDriver();
        game.run(3);
        game.startLevel(level);
        scene = ResourcesManager.getInstance().gameScene;
        player = scene.player;
    }

    /**
     * Pixels are divided by 32 for Box2D meters; half a second lets the player fall and settle
     * before anything is checked.
     */
    private void put(float x, float y) {
        player.getBody().setTransform(x / 32f, y / 32f, 0);
        game.run(0.5f);
    }

    /**
     * Touches the camera point 1104,224 and holds it for 0.3 s before release, then runs 0.7 s so
     * the jump lands.
     */
    private void jump() {
        game.down(0, 1104, 224);
        game.run(0.3f);
        game.up(0);
        game.run(0.7f);
    }

    /**
     * The named scene field is read through GameDriver.field and cast without a check to whatever
     * type the caller expects.
     */
    private <T> T field(String name) {
        return GameDriver.field(scene, name);
    }

    private BlockBase block(int x) {
        // Reads row 13 of the scene's block grid at column x/32 - 1, e.g. x 480 gives column 14
        // and x 448 gives column 13; a cell with no block gives null.
        return this.<BlockBase[][]>field("blocksArray")[13][x / 32 - 1];
    }

    /**
     * Adds the edge's local vertices to the body's position and scales by 32; returns {left x,
     * left y, right x} in pixels.
     */
    private static float[] span(Body line) {
        EdgeShape edge = (EdgeShape) line.getFixtureList().get(0).getShape();
        Vector2 a = new Vector2(), b = new Vector2();
        edge.getVertex1(a);
        edge.getVertex2(b);
        return new float[]{(line.getPosition().x + a.x) * 32, (line.getPosition().y + a.y) * 32, (line.getPosition().x + b.x) * 32};
    }

    /**
     * Only the scene's direct children are searched, and the platform nearest by straight-line
     * distance wins; with none in the scene the result is null.
     */
    private MovingPlatform platformNear(float x, float y) {
        MovingPlatform best = null;
        for (int i = 0; i < scene.getChildCount(); i++) {
            if (scene.getChildByIndex(i) instanceof MovingPlatform) {
                MovingPlatform p = (MovingPlatform) scene.getChildByIndex(i);
                if (best == null || Math.hypot(p.getX() - x, p.getY() - y) < Math.hypot(best.getX() - x, best.getY() - y)) best = p;
            }
        }
        return best;
    }

    @Test
    public void playerStandsOnGroundAndOnABlockRunAndWalksOffItsEnd() throws Exception {
        play(2);
        assertEquals(STANDING_Y, player.getY(), 1);
        assertEquals(1, player.footContacts);

        // The destroyable row x 448..832 has one line along its top (y 288).
        Body line = block(480).lineBody;
        assertSame(line, block(800).lineBody);
        assertEquals(448, span(line)[0], 0.1);
        assertEquals(288, span(line)[1], 0.1);
        assertEquals(832, span(line)[2], 0.1);
        // Dropped from y 360 onto the row top at 288, he should stand at 288 + 140.6 - 96 = 332.6.
        put(560, 360);
        assertEquals(288 + STANDING_Y - 96, player.getY(), 1);
        assertEquals(1, player.footContacts);
        boolean onLine = false;
        // Contact order is not fixed, so the line body and the "foot" fixture are matched with the
        // line as either fixture A or fixture B.
        for (Contact contact : line.getWorld().getContactList()) {
            onLine |= contact.isTouching() && (contact.getFixtureA().getBody() == line && "foot".equals(contact.getFixtureB().getUserData())
                    || contact.getFixtureB().getBody() == line && "foot".equals(contact.getFixtureA().getUserData()));
        }
        assertTrue(onLine);

        // Holding the camera point 330,150 for a second moves him right past the row's end at 832,
        // and he falls back to ground level.
        game.down(0, 330, 150);
        game.run(1);
        game.up(0);
        game.run(0.5f);
        assertTrue(player.getX() > 870);
        assertEquals(STANDING_Y, player.getY(), 1);
        assertEquals(1, player.footContacts);
    }

    @Test
    public void bonusBlocksReleaseItemsThePlayerCollects() throws Exception {
        play(2);
        // Star: caught as it leaves the block; the player is protected.
        put(1440, STANDING_Y);
        jump();
        assertEquals(250, (int) field("score"));
        assertTrue(player.isProtectedByStar());

        // Diamond: it pops out onto the block's top, where the player picks it up (and the coin
        // above).
        put(1504, STANDING_Y);
        int coins = scene.coinsCollected;
        jump();
        put(1504, 360);
        assertEquals(650, (int) field("score"));
        assertEquals(coins + 51, scene.coinsCollected);

        // Mushroom: it slides off the block to the right; the player runs after it and grows.
        put(1568, STANDING_Y);
        jump();
        game.run(1);
        game.down(0, 330, 150);
        // He runs after the mushroom for at most 20 × 0.1 s, stopping early once his state leaves
        // 0.
        for (int i = 0; i < 20 && player.playerState == 0; i++) {
            game.run(0.1f);
        }
        game.up(0);
        game.run(1);
        assertEquals(1, player.playerState);
        assertEquals(750, (int) field("score"));
        assertEquals(10, (int) field("bulletCount"));

        // A hidden block appears when hit and stays in the grid; its coin pops out.
        put(1888, STANDING_Y);
        // Before the hit, the hidden block's grid cell is empty; after the hit, a visible block
        // fills it.
        assertNull(block(1888));
        coins = scene.coinsCollected;
        jump();
        assertNotNull(block(1888));
        assertTrue(block(1888).isVisible());
        assertEquals(coins + 1, scene.coinsCollected);
        assertEquals(800, (int) field("score"));
        // The block's coin is the scene's last child, a CoinBlock that is no longer visible once
        // collected.
        Entity coin = (Entity) scene.getChildByIndex(scene.getChildCount() - 1);
        assertTrue(coin instanceof CoinBlock && !coin.isVisible());
        put(1888, 360);
        assertEquals(288 + STANDING_Y - 96, player.getY(), 2);

        // The hidden mushroom block gives the grown player a flower: he can shoot.
        put(2016, STANDING_Y);
        jump();
        game.run(1);
        put(2016, 380);
        assertEquals(2, player.playerState);
        assertEquals(900, (int) field("score"));
        assertEquals(20, (int) field("bulletCount"));
        // The tap at 976,96 fires one bullet, taking the count from 20 to 19.
        game.tap(976, 96);
        assertEquals(19, (int) field("bulletCount"));
    }

    @Test
    public void grownPlayerBreaksABlockAndTheLineSplits() throws Exception {
        play(2);
        // He is grown directly and given 1.5 s before being put under the block, since only a
        // grown player breaks it here.
        player.increasePlayerState(1);
        game.run(1.5f);
        Body line = block(608).lineBody;
        put(608, STANDING_Y);
        jump();
        assertNull(block(608));
        assertFalse(line.isActive());
        assertEquals(1, scene.blockDestroyed);
        // 480 and 544 keep a line, as do 672..800.
        float[] left = span(block(544).lineBody), right = span(block(672).lineBody);
        assertTrue(block(480).lineBody.isActive() && block(800).lineBody.isActive());
        assertSame(block(480).lineBody, block(544).lineBody);
        assertSame(block(672).lineBody, block(800).lineBody);
        assertEquals(448, left[0], 0.1);
        assertEquals(576, left[2], 0.1);
        assertEquals(640, right[0], 0.1);
        assertEquals(832, right[2], 0.1);
    }

    @Test
    public void standingBlockCrumblesUnderThePlayer() throws Exception {
        play(2);
        BlockBase block = block(2784);
        Body line = block.lineBody;
        assertSame(line, block(2720).lineBody);
        put(2784, 360);
        game.run(1);
        assertFalse(block.isVisible());
        // The cast holds because this grid cell is built as a StandDestroyableBlock; its own body
        // is checked inactive along with the shared line.
        assertFalse(((StandDestroyableBlock) block).body.isActive());
        assertNull(block(2784));
        assertFalse(line.isActive());
        assertEquals(STANDING_Y, player.getY(), 1);
        assertNotNull(block(2720));
        assertTrue(block(2720).isVisible());
    }

    @Test
    public void trampolineThrowsAFallingPlayerUp() throws Exception {
        play(2);
        // Dropped from y 260 onto the spring (top 157), he is thrown higher than he fell from.
        player.getBody().setTransform(2592 / 32f, 260 / 32f, 0);
        float top = 0;
        for (int i = 0; i < 60; i++) {
            game.run(0.02f);
            top = Math.max(top, player.getY());
        }
        assertTrue(top > 330);
    }

    @Test
    public void movingPlatformsCarryThePlayer() throws Exception {
        play(3);
        // Horizontal, 5 m around x 400 over the pit: the player rides it both ways.
        MovingPlatform platform = platformNear(400, 80);
        // The platform's y of 80 plus half its height, 16, gives its top at 96, so he stands at 80
        // + 16 + 140.6 - 96 = 140.6, about the 141 he is put at.
        put(platform.getX(), 141);
        float offset = player.getX() - platform.getX(), min = 1000, max = 0;
        for (int i = 0; i < 30; i++) {
            game.run(0.1f);
            assertEquals(offset, player.getX() - platform.getX(), 2);
            assertEquals(80 + 16 + STANDING_Y - 96, player.getY(), 2);
            min = Math.min(min, platform.getX());
            max = Math.max(max, platform.getX());
        }
        // Five meters is 160 pixels, so the platform swings from 320 to 480 around x 400.
        assertEquals(320, min, 10);
        assertEquals(480, max, 10);

        // Vertical, 6 m up from y 80: it lifts the player and takes him back down.
        platform = platformNear(752, 80);
        put(platform.getX(), platform.getY() + 70);
        float top = 0;
        for (int i = 0; i < 45; i++) {
            game.run(0.1f);
            assertEquals(platform.getY() + 16 + STANDING_Y - 96, player.getY(), 8);
            top = Math.max(top, platform.getY());
        }
        // Six meters up is 192 pixels above y 80; the 4.5 s of sampling covers the top of its
        // travel.
        assertEquals(80 + 192, top, 10);
    }

    @Test
    public void parallaxBackgroundFollowsTheCamera() throws Exception {
        play(1);
        // Two backgrounds (factors -4 and -3.5), each a shape and one copy after it.
        Entity layer = (Entity) scene.getChildByIndex(0);
        // The far and near layers are children 0 and 2 of the first child; children 1 and 3 are
        // their copies.
        float camera = ResourcesManager.getInstance().camera.getXMin(), far = layer.getChildByIndex(0).getX(), near = layer.getChildByIndex(2).getX();
        game.down(0, 330, 150);
        game.run(2);
        game.up(0);
        float moved = ResourcesManager.getInstance().camera.getXMin() - camera;
        camera += moved;
        assertTrue(moved > 100);
        // A layer with factor -4 shifts by moved × (1 - 1/4) = 3/4 of the camera's move, and one
        // with -3.5 by moved × (1 - 1/3.5) = 5/7.
        assertEquals(moved * 3 / 4, layer.getChildByIndex(0).getX() - far, 1);
        assertEquals(moved * 5 / 7, layer.getChildByIndex(2).getX() - near, 1);
        for (int k = 0; k < 4; k += 2) {
            // For each shape k and its copy k+1: shape k's x less 600 must be at or left of the
            // camera's left edge, and the copy's x plus 600 at or right of its right edge, for a
            // view 1200 wide.
            assertTrue(layer.getChildByIndex(k).getX() - 600 <= camera && layer.getChildByIndex(k + 1).getX() + 600 >= camera + 1200);
        }
    }
}
