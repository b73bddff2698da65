/*
 * Plays a coin that spins while it rises 100 px in 0.25 s and then falls 40 px in 0.15 s. It hides
 * and stops updating after 0.4 s. It has no body and no collision hook, so it is purely visual.
 */
package com.galredex.jungle.adventures.object.bonus;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

/**
 * Coin jumping out of a hit block: it spins, rises 100 px, drops back 40 px and is gone.
 */
public class CoinBlock extends AnimatedSprite {

    public CoinBlock(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);

        // Fast spin: 50 ms per frame, looping.
        this.animate(50);
        // The listener is attached only to the second modifier, so it fires when the whole 0.4 s
        // sequence ends and leaves the coin 60 px above where it started.
        registerEntityModifier(new SequenceEntityModifier(new MoveYModifier(0.25f, pY, pY + 100), new MoveYModifier(0.15f, pY + 100, pY + 60, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                setVisible(false);
                setIgnoreUpdate(true);
            }
        })));
    }
}
