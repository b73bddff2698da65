/*
 * Base for a block that either bounces or breaks when hit. It owns a solid static body and a
 * helper body2 that is built on the same sprite and kept inactive. afterCollision(false) shifts
 * body2 by 10 px and bounces the sprite 20 px. afterCollision(true) hides the sprite, shifts body2
 * by 15 px, and later turns both bodies off. Subclasses supply Collided, which is called every
 * frame.
 */
package com.galredex.jungle.adventures.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class DestroyableBlock extends BlockBase {

    public Body body;
    public Body body2;
    public int type;
    public float initPos;

    /**
     * The value -999 marks a y that has not been recorded yet; the first afterCollision stores the
     * sprite's y here.
     */
    public float py = -999;

    public DestroyableBlock(float pX, float pY, ITiledTextureRegion mTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, PhysicsWorld physicsWorld, FixtureDef fixtureDef) {
        super(pX, pY, mTiledTextureRegion, pVertexBufferObjectManager);


        this.setCullingEnabled(true);
        createPhysicsBody(physicsWorld, fixtureDef);
        initPos = body.getPosition().y;


    }

    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef fixtureDef) {
        body = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody, fixtureDef);
        body.setUserData("ground");
        body2 = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody, fixtureDef);
        body2.setUserData("ground");
        body2.setActive(false);

    }

    public void afterCollision(boolean isDestroy) {
        // Caching the first y means a hit that lands mid-bounce, when getY is up to 20 px off,
        // still bounces from the rest position and not from the shifted one.
        if (py == -999) {
            py = this.getY();
        }
        if (!isDestroy) {
            body2.setActive(true);
            // Push the helper body up by 10 px (in meters) while the block bounces
            body2.setTransform(body2.getPosition().x, body2.getPosition().y + 0.3125f, 0);
            // The sprite moves for 0.1 s to py + 20 and for 0.1 s back. The listener on the second
            // move resets and deactivates body2 when the whole 0.2 s bounce ends.
            registerEntityModifier(new SequenceEntityModifier(new MoveYModifier(0.1f, py, py + 20), new MoveYModifier(0.1f, py + 20, py, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {

                }

                @Override
                public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {

                    body2.setTransform(body2.getPosition().x, initPos, 0);
                    body2.setActive(false);
                }
            })));
        } else {
            // Timeline of the destroy path: at 0 s the sprite hides and body2 is shifted 15 px. At
            // 0.1 s body2 returns to initPos and goes inactive. After another 0.2 s, about 0.3 s
            // after the hit, body is turned off.
            this.setVisible(false);
            body2.setActive(true);
            // Push the helper body up by 15 px (in meters) before the block goes away
            body2.setTransform(body2.getPosition().x, body2.getPosition().y + 0.46875f, 0);
            registerEntityModifier(new DelayModifier(0.1f, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {
                    body2.setTransform(body2.getPosition().x, initPos, 0);
                    // A TimerHandler built without an auto-reset flag fires once, so body is
                    // deactivated a single time.
                    registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback() {
                        @Override
                        public void onTimePassed(TimerHandler pTimerHandler) {
                            body.setActive(false);
                        }
                    }));
                    body2.setActive(false);
                }
            }));
        }


    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // Collided runs every frame after super, including while the destroyed block is hidden.
        Collided();
    }

    public abstract void Collided();
}
