package com.galredex.jungle.adventures.object.bonus;

import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Fire flower: it rises in 1 s out of the 64 px block it is made in (11 px above the block's
 * centre) onto its top and stays there.
 */
public abstract class Flower_shot extends AnimatedSprite {

    public Flower_shot(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);

        this.animate(100);
        // The top of the 64 px block is 32 - 11 = 21 px above pY. Adding half the flower's height
        // puts its bottom edge on that top.
        registerEntityModifier(new MoveYModifier(1f, pY, pY + 21 + getHeight() / 2));
    }

    public void collidedStart() {
        // It has no body; hiding it and ignoring updates is enough to take it out of play.
        this.setVisible(false);
        this.setIgnoreUpdate(true);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        Collided();
    }

    public abstract void Collided();
}
