package com.galredex.jungle.adventures.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.object.Player;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Block that hangs in the air until the player passes below, then drops. Once landed it stays
 * as ground (the filter given, mask and category, and the "ground" user data), harmless, and
 * the player can stand on it. It cannot be killed.
 */
public abstract class FallingBlockEnemy extends EnemyBase {

    /**
     * The collision filter applied once the block has landed.
     */
    private final short groundMaskBits, groundCategoryBits;
    private boolean dropped = false;

    public FallingBlockEnemy(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
            BodyDef.BodyType bodyType, FixtureDef fixtureDef, BoundCamera camera, short maskBits, short categoryBits) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, camera);
        // die() ignores it, so shots and shells leave it in place.
        isKillable = false;
        groundMaskBits = maskBits;
        groundCategoryBits = categoryBits;
        // Hangs in place until dropped.
        body.setGravityScale(0);
        // Only the first row of the sheet loops while hanging.
        loop(getTileCount() / 2, 200);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        Player player = ResourcesManager.getInstance().gameScene.player;
        // Drops once it has been on screen and the player is lower and within one block width
        // sideways.
        if (!dropped && started && player.getY() < getY() && Math.abs(player.getX() - getX()) < getWidth()) {
            dropped = true;
            body.setGravityScale(1);
            // the second row of the sheet is the falling block
            stopAnimation(getTileCount() / 2);
        } else if (dropped && !isProtected && landed()) {
            isProtected = true;
            if (!isCulled(camera) && ResourcesManager.getInstance().falling_block_sound != null)
                ResourcesManager.getInstance().falling_block_sound.play();
            setFilter(groundMaskBits, groundCategoryBits);
            // Static and tagged "ground", so it stays put and the contact listener treats it as
            // floor.
            body.setType(BodyDef.BodyType.StaticBody);
            body.setUserData("ground");
        }
    }
}
