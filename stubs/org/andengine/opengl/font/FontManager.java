// Stand-in for AndEngine's FontManager: keeps track of the fonts that are loaded.
package org.andengine.opengl.font;

import java.util.HashSet;

public class FontManager {

    private final HashSet<Font> mFontsLoaded = new HashSet<Font>();

    public synchronized void loadFont(final Font pFont) {
        this.mFontsLoaded.add(pFont);
    }
}
