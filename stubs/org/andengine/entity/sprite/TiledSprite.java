// Stand-in for AndEngine (GLES2 AnchorCenter): a sprite showing one tile of a tiled region.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TiledSprite extends Sprite {
    private int mCurrentTileIndex;

    public TiledSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    TiledSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
    }

    /** A plain (untiled) region counts as one tile. */
    public int getTileCount() {
        return getTextureRegion() instanceof ITiledTextureRegion ? ((ITiledTextureRegion) getTextureRegion()).getTileCount() : 1;
    }

    public int getCurrentTileIndex() {
        return mCurrentTileIndex;
    }

    public void setCurrentTileIndex(int pCurrentTileIndex) {
        // Only the index is stored, whereas AndEngine's TiledSprite also switches the texture
        // coordinates to that tile.
        mCurrentTileIndex = pCurrentTileIndex;
    }
}
