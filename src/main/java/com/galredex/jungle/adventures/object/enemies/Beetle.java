/*
 * Makes a ground walker that sets speed 2 and loops every frame of its sheet.
 */
package com.galredex.jungle.adventures.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Worm: walks between walls, all frames of its sheet looping.
 */
public abstract class Beetle extends EnemyBase {

    public Beetle(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
            BodyDef.BodyType bodyType, FixtureDef fixtureDef, BoundCamera camera) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, camera);
        // Assigned after the super constructor returns, so anything the base constructor does with
        // speed sees the earlier value.
        speed = 2;
        loop(getTileCount(), 100);
    }
}
