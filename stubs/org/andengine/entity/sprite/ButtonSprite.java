// Stand-in for AndEngine (GLES2 AnchorCenter): a tiled sprite with tile 0 normal, 1 pressed, 2 disabled (when the region has them).
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends TiledSprite {
    private boolean mPressed;

    public ButtonSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    public ButtonSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
    }

    private void setPressed(boolean pPressed) {
        mPressed = pPressed;
        setCurrentTileIndex(pPressed && getTileCount() > 1 ? 1 : 0);
    }

    /**
     * This stub has no click listener and no enabled state, so tile 2 is never shown; AndEngine's
     * ButtonSprite shows that tile when disabled and reports a click on release.
     */
    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (pSceneTouchEvent.isActionDown()) {
            setPressed(true);
        } else if (mPressed && (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()
                || !contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()))) {
            setPressed(false);
        }
        return true;
    }
}
