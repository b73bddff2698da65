// Stand-in for AndEngine's TiledTextureRegion: an image split by columns and rows into equal tiles.
package org.andengine.opengl.texture.region;

/**
 * AndEngine's tiled region tracks a current tile index; this stub keeps none, so it reports one
 * size for all of its tiles.
 */
public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {

    protected final int mTileColumns;
    protected final int mTileRows;

    public TiledTextureRegion(final float pTextureWidth, final float pTextureHeight, final int pTileColumns, final int pTileRows) {
        super(pTextureWidth, pTextureHeight);
        this.mTileColumns = pTileColumns;
        this.mTileRows = pTileRows;
    }

    @Override
    public int getTileCount() {
        return this.mTileColumns * this.mTileRows;
    }

    @Override
    public float getWidth() {
        return this.mTextureWidth / this.mTileColumns;
    }

    @Override
    public float getHeight() {
        return this.mTextureHeight / this.mTileRows;
    }
}
