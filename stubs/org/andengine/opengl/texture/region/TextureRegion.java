// Stand-in for AndEngine's TextureRegion: the size of an image within its texture.
package org.andengine.opengl.texture.region;

public class TextureRegion implements ITextureRegion {

    protected float mTextureWidth;
    protected float mTextureHeight;

    public TextureRegion(final float pTextureWidth, final float pTextureHeight) {
        this.mTextureWidth = pTextureWidth;
        this.mTextureHeight = pTextureHeight;
    }

    /** Full size in the texture; the atlas builder places by it (a tiled region's getWidth is one tile). */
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
