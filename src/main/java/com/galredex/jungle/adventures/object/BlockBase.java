/*
 * Animated sprite with two public int fields, colArray and rowArray, and a Box2D Body field
 * lineBody for other code to fill. The constructor only forwards to AnimatedSprite.
 */
package com.galredex.jungle.adventures.object;

import com.badlogic.gdx.physics.box2d.Body;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BlockBase extends AnimatedSprite {

    public int colArray;
    public int rowArray;
    public Body lineBody;

    public BlockBase(float pX, float pY, ITiledTextureRegion tiledTextureRegion, VertexBufferObjectManager vertexBufferObjectManager) {
        super(pX, pY, tiledTextureRegion, vertexBufferObjectManager);
    }
}
