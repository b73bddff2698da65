package com.galredex.jungle.adventures.object;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * One lift of a shaft made by MultiplePlatformsController: it rises (type 1) and, once above the
 * shaft's top, starts again from its bottom (both in px).
 */
public class MultipleVerticalPlatform extends MovingPlatform {

    private final float bottom, top;

    public MultipleVerticalPlatform(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
                                    BodyDef.BodyType bodyType, FixtureDef fixtureDef, BoundCamera camera, int type, Player player, float moveX, int lvl, float bottom, float top) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, camera, type, player, moveX, lvl);
        // Converted from px to metres at 32 px per metre, so they compare with body positions.
        this.bottom = bottom / 32f;
        this.top = top / 32f;
    }

    @Override
    protected void move(float pSecondsElapsed) {
        // This replaces the turn-around, so a lift never comes down. Once past the top it jumps
        // back to the bottom, upright.
        if (body.getPosition().y > top) {
            body.setTransform(body.getPosition().x, bottom, 0);
        }
    }

    @Override
    public void Collided() {
        // A rising lift carries the player by contact alone.
    }
}
