/*
 * Builds a lethal spinning hazard: the blade turns on screen while its body keeps its unrotated
 * box and collision.
 */
package com.galredex.jungle.adventures.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Spinning blade that cannot be killed.
 */
public abstract class Saw extends EnemyBase {

    public Saw(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
            BodyDef.BodyType bodyType, FixtureDef fixtureDef, BoundCamera camera) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, camera);
        // With this cleared die() returns at once, so a hit that would kill does nothing and the
        // others only cost a life and set off the blink; it never falls.
        isKillable = false;
        // One full turn per second; the physics connector does not copy the body's rotation, so
        // this spin is not overwritten.
        registerEntityModifier(new LoopEntityModifier(new RotationModifier(1, 0, 360)));
    }
}
