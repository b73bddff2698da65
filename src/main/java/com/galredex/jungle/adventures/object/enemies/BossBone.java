package com.galredex.jungle.adventures.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.galredex.jungle.adventures.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A bone (or snowball) thrown at the player: it flies spinning towards the side the player was
 * on and leaves the game once off screen.
 */
public abstract class BossBone extends EnemyBase {

    // contact flag of the bones GameScene throws
    protected boolean collided = false;

    public BossBone(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
            BodyDef.BodyType bodyType, FixtureDef fixtureDef, BoundCamera camera) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, camera);
        // Aimed once, at creation. A player level with pX counts as to the right.
        direction = ResourcesManager.getInstance().gameScene.player.getX() < pX ? -1 : 1;
        // Flies straight at 10 m/s toward that side.
        body.setLinearVelocity(direction * 10, 0);
        // Spins one full turn every 0.5 s, in the direction of flight.
        registerEntityModifier(new LoopEntityModifier(new RotationModifier(0.5f, 0, direction * 360)));
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // Leaves once started and out of the camera's view.
        if (started && !isDead() && isCulled(camera))
            remove();
    }
}
