/*
 * Every lift gets the shaft's bottom and top, so a lift that passes the top is moved back to the
 * bottom and the shaft keeps cycling.
 */
package com.galredex.jungle.adventures.object;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Builds a lift shaft from one map rectangle: one MultipleVerticalPlatform per 160 px of its
 * height, spread evenly from its bottom, all rising through it.
 */
public class MultiplePlatformsController {

    public MultipleVerticalPlatform[] load(TMXObject object, float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life,
                                           PhysicsWorld physicsWorld, BodyDef.BodyType bodyType, FixtureDef fixtureDef, BoundCamera camera, int type, Player player, float moveX, int lvl) {
        // Integer division: a 480 px shaft gets 3 lifts, and one of 100 px would get 0, so max
        // keeps at least 1.
        int count = Math.max(1, object.getHeight() / 160);
        float bottom = pY - object.getHeight() / 2f;
        float top = pY + object.getHeight() / 2f;

        MultipleVerticalPlatform[] platforms = new MultipleVerticalPlatform[count];
        for (int i = 0; i < count; i++) {
            // For a 480 px shaft centred at y 400, bottom is 160 and top is 640, and the lifts
            // start at 160, 320 and 480.
            platforms[i] = new MultipleVerticalPlatform(pX, bottom + i * object.getHeight() / (float) count, pTiledTextureRegion, pVertexBufferObjectManager, life,
                    physicsWorld, bodyType, fixtureDef, camera, type, player, moveX, lvl, bottom, top);
        }
        return platforms;
    }
}
