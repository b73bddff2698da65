// Stand-in for AndEngine's BitmapTextureAtlas: a texture of a given size whose load/unload is bookkeeping in the TextureManager.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas implements ITexture {

    protected final TextureManager mTextureManager;
    protected final int mWidth;
    protected final int mHeight;
    protected final TextureOptions mTextureOptions;

    public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
        this.mTextureManager = pTextureManager;
        this.mWidth = pWidth;
        this.mHeight = pHeight;
        this.mTextureOptions = pTextureOptions;
    }

    public int getWidth() {
        return this.mWidth;
    }

    public int getHeight() {
        return this.mHeight;
    }

    @Override
    public void load() {
        this.mTextureManager.loadTexture(this);
    }

    @Override
    public void unload() {
        this.mTextureManager.unloadTexture(this);
    }
}
