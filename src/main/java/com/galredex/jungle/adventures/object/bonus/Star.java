/*
 * Makes a star whose dynamic circle body is thrown up and sideways and then left to physics. A
 * position-only connector keeps the sprite on it. Collided() runs every frame, and collidedStart()
 * hides it and takes its body out of the simulation.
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
 * Invincibility star: a bouncing ball body tagged "star" that jumps out of its block and bounces
 * along sideways (the contact listener lets it through ground it is under).
 */
public abstract class Star extends AnimatedSprite {

    public Body body;

    public Star(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, PhysicsWorld physicsWorld, FixtureDef fixtureDef) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);

        this.animate(100);

        // A circle rather than a box, so it rolls and bounces off edges instead of catching on
        // them.
        body = PhysicsFactory.createCircleBody(physicsWorld, this, BodyDef.BodyType.DynamicBody, fixtureDef);
        // Contact handling can pick out this body by its "star" user data.
        body.setUserData("star");
        // Launched at 4 m/s to the right and 15 m/s up.
        body.setLinearVelocity(4, 15);
        // Position true and rotation false: the sprite follows the body but never turns with it.
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, false));
    }

    public void collidedStart() {
        this.setVisible(false);
        // The deactivated body no longer touches anything.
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
