package com.galredex.jungle.adventures.object.bonus;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

/**
 * Mushroom that grows the player. It rises in 1 s out of the 64 px block it is made in (10 px
 * above the block's centre) onto its top; then its body takes over and it slides along at 4 m/s,
 * turning round at walls.
 */
public abstract class Mushroom extends Sprite {

    public Body body;

    private float speed = 4;

    public Mushroom(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, final PhysicsWorld physicsWorld, FixtureDef fixtureDef) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);

        body = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.DynamicBody, fixtureDef);
        body.setFixedRotation(true);
        // Inactive while rising, so gravity and contacts do not fight the MoveYModifier.
        body.setActive(false);

        // The top of the block is 32 - 10 = 22 px above pY, plus half the height so the mushroom
        // sits on it.
        registerEntityModifier(new MoveYModifier(1f, pY, pY + 22 + getHeight() / 2, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                // The body is still where it was made; it moves to the sprite, in metres at 32 px
                // each, before waking.
                body.setTransform(getX() / 32f, getY() / 32f, 0);
                body.setActive(true);
                body.setLinearVelocity(speed, 0);
                // Linked only now, so during the rise the body cannot override the sprite's
                // position.
                physicsWorld.registerPhysicsConnector(new PhysicsConnector(Mushroom.this, body, true, false));
            }
        }));
    }

    public void collidedStart() {
        this.setVisible(false);
        body.setActive(false);
        this.setIgnoreUpdate(true);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (body.isActive()) {
            // A wall stops it; it then goes back the other way.
            if (Math.abs(body.getLinearVelocity().x) < 1) {
                // A speed of 4 set every frame drops below 1 only when something blocks it.
                speed = -speed;
            }
            // Reapplied every frame so friction cannot slow it; vertical speed is kept for
            // falling.
            body.setLinearVelocity(speed, body.getLinearVelocity().y);
        }
        Collided();
    }

    public abstract void Collided();
}
