/*
 * Moves a platform in a zigzag by swapping its body velocity only at two turning heights, so the
 * body coasts in a straight line between them. The constructor starts it going up and right.
 * move() turns it down at 10 m above the start height and back up at the start height. The
 * sideways sign flips only at the bottom, so one up-and-down pair drifts right and the next drifts
 * left.
 */
package com.galredex.jungle.adventures.object;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Goes up 320 px from where it starts and down again at 6 m/s while drifting sideways at half that:
 * up-right, down-right, then up-left, down-left back to the start, and so on.
 */
public abstract class Platform_ZigZag extends MovingPlatform {

    /**
     * True while the platform is on its rising leg; protected so subclasses can read which leg is
     * under way.
     */
    protected boolean goUp = true;

    /**
     * Body y in metres at construction; the top turn is 10 m above it, which is 320 px at 32 px
     * per metre.
     */
    private final float bottom;
    /**
     * Sign of the sideways drift: +1 is right, -1 is left.
     */
    private float directionX = 1;

    public Platform_ZigZag(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
                           BodyDef.BodyType bodyType, FixtureDef fixtureDef, BoundCamera camera, int type, Player player, float moveX, int lvl) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, camera, type, player, moveX, lvl);
        vel = 6;
        bottom = body.getPosition().y;
        // Starts at vel/2 sideways and vel up, which is 3 m/s right and 6 m/s up with vel = 6.
        body.setLinearVelocity(vel / 2, vel);
    }

    @Override
    protected void move(float pSecondsElapsed) {
        // The checks use >= and <= rather than equality because each step moves the body 0.1 m (6
        // m/s over a 1/60 s frame) and it seldom lands exactly on a turn height, so it can pass a
        // turn by up to one step before reversing.
        if (goUp && body.getPosition().y >= bottom + 10) {
            goUp = false;
            body.setLinearVelocity(directionX * vel / 2, -vel);
        } else if (!goUp && body.getPosition().y <= bottom) {
            goUp = true;
            // The sign flips only here, at the bottom, so the next up-and-down pair drifts the
            // other way.
            directionX = -directionX;
            body.setLinearVelocity(directionX * vel / 2, vel);
        }
    }
}
