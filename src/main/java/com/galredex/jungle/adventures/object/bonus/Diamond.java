/*
 * Makes a diamond whose dynamic body is launched upward at 8 m/s, after which physics moves it. A
 * connector copies the body position onto the sprite. Collided() runs each frame, and
 * collidedStart() removes it from view and from the simulation.
 */
package com.galredex.jungle.adventures.object.bonus;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Sparkling diamond that pops up from its block and bounces down on it.
 */
public abstract class Diamond extends AnimatedSprite {

    public Body body;

    public Diamond(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, PhysicsWorld physicsWorld, FixtureDef fixtureDef) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);

        this.animate(150);

        // A dynamic box sized from the sprite, so gravity and the ground shape its fall and
        // bounce.
        body = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.DynamicBody, fixtureDef);
        // 8 m/s straight up, with no sideways speed.
        body.setLinearVelocity(0, 8);
        // Copies position but not rotation, so the sprite stays upright whatever the body does.
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, false));
    }

    public void collidedStart() {
        this.setVisible(false);
        // The inactive body stops colliding, so it cannot be picked up twice through contacts.
        body.setActive(false);
        this.setIgnoreUpdate(true);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        Collided();
    }

    public abstract void Collided();
}
