/*
 * Makes a cactus enemy that sets no speed or range of its own. It only starts a looping animation
 * over all its frames at 150, a slower loop than the 100 or 60 the other enemies here pass.
 */
package com.galredex.jungle.adventures.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.galredex.jungle.adventures.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Standing cactus that cannot be stomped (GameScene), only shot.
 */
public abstract class Cactus extends EnemyBase {

    public Cactus(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
            BodyDef.BodyType bodyType, FixtureDef fixtureDef, BoundCamera camera,
            GameScene gameScene) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, camera);
        loop(getTileCount(), 150);
    }
}
