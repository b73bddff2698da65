package com.galredex.jungle.adventures.object;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A platform going round a wheel, 128 px from its hub (platform_circle.png, put in the scene),
 * one turn in about 6 s; it starts at the wheel's lowest point, its map position.
 */
public abstract class PlatformMotorBig extends MovingPlatform {

    /**
     * Metres, at 32 px each: 4 × 32 = 128 px from the hub to the platform.
     */
    private static final float RADIUS = 4;
    /**
     * In radians per second, so one full turn takes 2π ≈ 6.3 s.
     */
    private static final float TURN_SPEED = 1;

    private final float centreX, centreY;

    public PlatformMotorBig(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
                            BodyDef.BodyType bodyType, FixtureDef fixtureDef, BoundCamera camera, int type, Player player, float moveX, GameScene gameScene, int lvl) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, camera, type, player, moveX, lvl);

        centreX = body.getPosition().x;
        // The hub sits one radius above the start. The first angle is then atan2(-4, 0) = -π/2, so
        // the platform starts at the wheel's lowest point.
        centreY = body.getPosition().y + RADIUS;

        // The wheel picture goes on the hub: pY + 4 × 32 px, matching centreY in metres.
        gameScene.attachChild(new Sprite(pX, pY + RADIUS * 32, ResourcesManager.getInstance().platform_circle_region, pVertexBufferObjectManager));
    }

    // The velocity that brings the body to the next point of the circle by the next update.
    @Override
    protected void move(float pSecondsElapsed) {
        // A zero step would divide by zero below.
        if (pSecondsElapsed <= 0) {
            return;
        }
        // Step the current angle on by TURN_SPEED × dt, e.g. 1/60 rad at 60 fps. It is read back
        // from the body, so drift from the ideal circle is corrected on every step.
        float angle = (float) Math.atan2(body.getPosition().y - centreY, body.getPosition().x - centreX) + TURN_SPEED * pSecondsElapsed;
        // The speed needed to cover the gap to the target point in exactly pSecondsElapsed.
        body.setLinearVelocity((centreX + RADIUS * (float) Math.cos(angle) - body.getPosition().x) / pSecondsElapsed,
                (centreY + RADIUS * (float) Math.sin(angle) - body.getPosition().y) / pSecondsElapsed);
    }
}
