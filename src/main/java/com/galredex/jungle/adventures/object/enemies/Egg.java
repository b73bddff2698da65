/*
 * Makes an egg that is given a downward velocity of 8 m/s at creation. Each update it is removed
 * once it is wholly below y = 0. The removal runs only while the egg is not dead.
 */
package com.galredex.jungle.adventures.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Dropped by a bird: falls straight down and leaves the game below the level.
 */
public abstract class Egg extends EnemyBase {

    public Egg(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
            BodyDef.BodyType bodyType, FixtureDef fixtureDef, BoundCamera camera) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, camera);
        // Negative y is downward here, with no sideways speed.
        body.setLinearVelocity(0, -8);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // With a 32 px tall egg, removal happens once y drops below -32.
        if (!isDead() && getY() < -getHeight())
            remove();
    }
}
