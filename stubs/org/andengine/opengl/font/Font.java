// Stand-in for AndEngine's Font: a font of a given size on a texture; no glyphs are rendered.
package org.andengine.opengl.font;

import org.andengine.opengl.texture.ITexture;

public class Font implements IFont {

    protected final FontManager mFontManager;
    protected final ITexture mTexture;
    protected final float mSize;

    Font(final FontManager pFontManager, final ITexture pTexture, final float pSize) {
        this.mFontManager = pFontManager;
        this.mTexture = pTexture;
        this.mSize = pSize;
    }

    public void load() {
        this.mTexture.load();
        this.mFontManager.loadFont(this);
    }

    /** The font's pixel size. */
    @Override
    public float getLineHeight() {
        return this.mSize;
    }
}
