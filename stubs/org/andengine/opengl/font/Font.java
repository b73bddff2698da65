// Stand-in for AndEngine's Font: a font of a given size; no glyphs are rendered.
package org.andengine.opengl.font;

public class Font {

    protected final float mSize;

    Font(final float pSize) {
        this.mSize = pSize;
    }

    /** Nothing is drawn, so there is nothing to load. */
    public void load() {
    }

    /** The font's pixel size. */
    public float getLineHeight() {
        // AndEngine's line height comes from the font metrics, not the size.
        return this.mSize;
    }
}
