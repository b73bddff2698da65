/*
 * Makes a static ground block that crumbles once touched. afterCollision() starts a single 600 ms,
 * three-frame animation and ignores later calls. When the animation ends, the block is hidden, its
 * body is deactivated and the scene's line bodies are updated. The block then stops updating, so
 * Collided() is no longer run each frame.
 */
package com.galredex.jungle.adventures.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.scene.GameScene;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Block that crumbles under the player: its three frames play once, then it goes away with its
 * body and leaves the block grid and its line body.
 */
public abstract class StandDestroyableBlock extends BlockBase {

    /**
     * Static box body built from the sprite's own size and position.
     */
    public Body body;

    /**
     * Set by the first afterCollision() call and never cleared, so one block can crumble only
     * once.
     */
    private boolean crumbling = false;

    public StandDestroyableBlock(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, PhysicsWorld physicsWorld, FixtureDef fixtureDef) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);

        this.setCullingEnabled(true);

        body = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody, fixtureDef);
        // Tags the body with the string "ground" in its user data.
        body.setUserData("ground");
    }

    // Called on every frame the player stands on the block; only the first call counts.
    public void afterCollision(final GameScene gameScene) {
        // The guard keeps repeated calls from the same contact from restarting the animation or
        // replaying the sound.
        if (crumbling) {
            return;
        }
        crumbling = true;

        // The sound may not be loaded, so it plays only when present.
        if (ResourcesManager.getInstance().iceblock3_sound != null)
            ResourcesManager.getInstance().iceblock3_sound.play();

        // Plays three frames at 200 ms each without looping, so the block disappears 0.6 s after
        // the first contact.
        this.animate(new long[]{200, 200, 200}, false, new IAnimationListener() {
            @Override
            public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
            }

            @Override
            public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
            }

            @Override
            public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
            }

            @Override
            public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
                setVisible(false);
                // Deactivating the body takes it out of the simulation, so the player falls
                // through where the block was.
                body.setActive(false);
                gameScene.editLineBodies(StandDestroyableBlock.this, false);
                // Also stops onManagedUpdate, so Collided() is not called again for this block.
                setIgnoreUpdate(true);
            }
        });
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // Runs after the base update, so each frame's check sees the frame index the animation has
        // just set.
        Collided();
    }

    public abstract void Collided();
}
