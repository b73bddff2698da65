package com.galredex.jungle.adventures.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.galredex.jungle.adventures.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Its projectile filter lets it pass through the ground, so it swims by itself: once started it
 * sinks slowly and, whenever it is below its start, pushes itself up and towards the player.
 */
public abstract class Octopus extends EnemyBase {

    public Octopus(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
            BodyDef.BodyType bodyType, FixtureDef fixtureDef, BoundCamera camera) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, camera);
        // Hangs without gravity until started.
        body.setGravityScale(0);
        loop(getTileCount(), 150);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // Fires at or below the start while not rising, so each push repeats after it sinks back.
        if (started && !isDead() && getY() <= startY && body.getLinearVelocity().y <= 0) {
            // Gravity of 0.2 gives the slow sink between pushes.
            body.setGravityScale(0.2f);
            // 2 m/s towards the player and 5 m/s up.
            body.setLinearVelocity(ResourcesManager.getInstance().gameScene.player.getX() < getX() ? -2 : 2, 5);
        }
    }
}
