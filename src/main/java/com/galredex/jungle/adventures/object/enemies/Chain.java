package com.galredex.jungle.adventures.object.enemies;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Fire chain turning about its centre once every 4 s, clockwise or not. It has no body;
 * GameScene's Collided() tests it against the player every frame.
 */
public abstract class Chain extends Sprite {

    public Chain(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,
            BoundCamera camera, boolean clockwise) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
        // Not drawn while out of view.
        setCullingEnabled(true);
        // One full turn every 4 s; a negative angle turns the other way.
        registerEntityModifier(new LoopEntityModifier(new RotationModifier(4, 0, clockwise ? 360 : -360)));
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // The collision test runs every frame because no body reports contacts for it.
        Collided();
    }

    public abstract void Collided();
}
