// Stand-in for AndEngine's TextureRegion: position and size of an image within its texture.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegion implements ITextureRegion {

    protected final ITexture mTexture;
    protected float mTextureX;
    protected float mTextureY;
    protected float mTextureWidth;
    protected float mTextureHeight;

    public TextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pTextureWidth, final float pTextureHeight) {
        this.mTexture = pTexture;
        this.mTextureX = pTextureX;
        this.mTextureY = pTextureY;
        this.mTextureWidth = pTextureWidth;
        this.mTextureHeight = pTextureHeight;
    }

    public void setTexturePosition(final float pTextureX, final float pTextureY) {
        this.mTextureX = pTextureX;
        this.mTextureY = pTextureY;
    }

    /** Full size in the texture; the placement of an atlas source uses it (a tiled region's getWidth is one tile). */
    public float getTextureWidth() {
        return this.mTextureWidth;
    }

    public float getTextureHeight() {
        return this.mTextureHeight;
    }

    @Override
    public void setTextureSize(final float pTextureWidth, final float pTextureHeight) {
        this.mTextureWidth = pTextureWidth;
        this.mTextureHeight = pTextureHeight;
    }

    @Override
    public float getWidth() {
        return this.mTextureWidth;
    }

    @Override
    public float getHeight() {
        return this.mTextureHeight;
    }
}
