/*
 * Starts the fish by the player's horizontal distance rather than by coming on screen, launches it
 * from a repeating timer and brings it down by hand each frame. The timer only sets an upward
 * velocity; onManagedUpdate then takes 35 m/s off every second while the fish is above its start
 * or rising, and pins it at startY once it drops back there, so it rests until the next tick.
 */
package com.galredex.jungle.adventures.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.galredex.jungle.adventures.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Waits under water, harmless, until the player comes within 400 px, then leaps straight up
 * every 2.5 s and falls back to where it started. Its kinematic body gets the level's gravity
 * from here.
 */
public abstract class FlyingFish extends EnemyBase {

    public FlyingFish(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
            BodyDef.BodyType bodyType, FixtureDef fixtureDef, BoundCamera camera, short maskBits, short categoryBits) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, camera);
        loop(getTileCount(), 100);
        // The timer runs from construction, but a leap only happens once started is set, and a
        // dead fish is left to the base class's fall.
        registerUpdateHandler(new TimerHandler(2.5f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                if (started && !isDead()) {
                    // 18 m/s against the 35 m/s² applied below peaks after about 0.51 s, some 4.6
                    // m (148 px) up, and is back at the start after about 1.03 s, well inside the
                    // 2.5 s period.
                    body.setLinearVelocity(0, 18);
                    if (!isCulled(camera) && ResourcesManager.getInstance().flying_fish_sound != null)
                        ResourcesManager.getInstance().flying_fish_sound.play();
                }
            }
        }));
    }

    public void setStarted() {
        started = true;
    }

    @Override
    boolean canStart() {
        return Math.abs(ResourcesManager.getInstance().gameScene.player.getX() - getX()) < 400;
    }

    @Override
    public boolean isSuspended() {
        return !started;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (isDead())
            return;
        if (getY() > startY || body.getLinearVelocity().y > 0) {
            body.setLinearVelocity(0, body.getLinearVelocity().y - 35 * pSecondsElapsed);
        } else if (body.getLinearVelocity().y < 0) {
            body.setLinearVelocity(0, 0);
            // The sprite is in pixels and the body in metres, hence the division by 32; snapping
            // stops the fish from sinking past startY.
            body.setTransform(getX() / 32f, startY / 32f, 0);
        }
    }
}
