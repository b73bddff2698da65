// Stand-in for AndEngine's StrokeFont: a Font drawn with an outline (nothing is drawn here).
package org.andengine.opengl.font;

import org.andengine.opengl.texture.ITexture;

public class StrokeFont extends Font {

    StrokeFont(final FontManager pFontManager, final ITexture pTexture, final float pSize) {
        super(pFontManager, pTexture, pSize);
    }
}
