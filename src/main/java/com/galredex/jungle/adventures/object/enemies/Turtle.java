package com.galredex.jungle.adventures.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Walker with a shell, like the snail; bullets do not hurt it (GameScene).
 * The sliding shell takes the filter given (mask, category).
 */
public abstract class Turtle extends EnemyBase {

    public Turtle(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
            BodyDef.BodyType bodyType, FixtureDef fixtureDef, short maskBits, short categoryBits, BoundCamera camera) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, camera);
        // The mask and category given here are the filter the sliding shell takes.
        setShell(maskBits, categoryBits);
        // Faster than the snail, which moves at 1.
        speed = 1.5f;
        // The last tile is the shell, so the count passed stops before it; same timing as the
        // snail.
        loop(getTileCount() - 1, 120);
    }
}
