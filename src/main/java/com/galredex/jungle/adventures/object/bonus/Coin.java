/*
 * Makes a looping, spinning coin that calls Collided() every frame. When collected, it adds one
 * coin to the scene's count. It then fades out and rises for 0.3 s in parallel, after which it
 * hides and stops updating.
 */
package com.galredex.jungle.adventures.object.bonus;

import com.galredex.jungle.adventures.manager.ResourcesManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

/**
 * Spinning coin of the map; neighbouring coins (leftSide true or false) spin opposite ways.
 */
public abstract class Coin extends AnimatedSprite {

    public Coin(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, boolean leftSide) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);

        this.setCullingEnabled(true);
        // With leftSide true the sprite is not flipped; with false it is mirrored, so the same
        // frames appear to spin the other way.
        this.setFlippedHorizontal(!leftSide);
        // Advances one frame every 100 ms and loops.
        this.animate(100);
    }

    // Picked up: the coin is counted, flies 50 px up fading out, and is gone.
    public void collidedStart() {
        // Counts the coin at once, before the 0.3 s effect; nothing here marks the coin as taken.
        ResourcesManager.getInstance().gameScene.addToCoin(1);

        // Both modifiers run together over the same 0.3 s: alpha goes from 1 to 0 while y rises by
        // 50.
        registerEntityModifier(new AlphaModifier(0.3f, 1, 0));
        registerEntityModifier(new MoveYModifier(0.3f, getY(), getY() + 50, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                // Hides the coin and stops its updates, so Collided() no longer runs for it.
                iEntity.setVisible(false);
                iEntity.setIgnoreUpdate(true);
            }
        }));
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        Collided();
    }

    public abstract void Collided();
}
