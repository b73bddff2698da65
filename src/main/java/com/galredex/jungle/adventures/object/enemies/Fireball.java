package com.galredex.jungle.adventures.object.enemies;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Castle fireball leaping 250 px out of the lava and back, then resting a second, over and over.
 * It has no body; GameScene's Collided() tests it against the player every frame.
 */
public abstract class Fireball extends AnimatedSprite {

    public Fireball(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, BoundCamera camera) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
        setCullingEnabled(true);
        animate(100);
        registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
                new MoveYModifier(0.8f, pY, pY + 250), new MoveYModifier(0.8f, pY + 250, pY), new DelayModifier(1))));
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        Collided();
    }

    public abstract void Collided();
}
