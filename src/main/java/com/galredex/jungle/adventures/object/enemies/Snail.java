package com.galredex.jungle.adventures.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Slow walker with a shell: the first stomp leaves only the shell (its last tile), which a kick sends sliding.
 * The sliding shell takes the filter given (mask, category).
 */
public abstract class Snail extends EnemyBase {

    public Snail(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
            BodyDef.BodyType bodyType, FixtureDef fixtureDef, short maskBits, short categoryBits, BoundCamera camera) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, camera);
        // The mask and category given here are the filter the sliding shell takes.
        setShell(maskBits, categoryBits);
        // Slowest walker: the turtle moves at 1.5.
        speed = 1;
        // The last tile is the shell, so the count passed stops before it.
        loop(getTileCount() - 1, 120);
    }
}
