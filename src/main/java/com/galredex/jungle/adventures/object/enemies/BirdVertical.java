/*
 * Makes a flier with speed 2 and a range of 120. It sets vertical to true, the only change here
 * that differs in kind from the horizontal fliers and walkers. It loops all frames of its sheet.
 */
package com.galredex.jungle.adventures.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Flies up and down, 120 px either side of its start.
 */
public abstract class BirdVertical extends EnemyBase {

    public BirdVertical(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
            BodyDef.BodyType bodyType, FixtureDef fixtureDef, BoundCamera camera) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, camera);
        speed = 2;
        range = 120;
        // Switches the base movement to the vertical axis.
        vertical = true;
        loop(getTileCount(), 100);
    }
}
