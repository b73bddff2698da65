// Stand-in for AndEngine's FontManager: handed to the fonts; nothing is drawn, so there are no glyph textures to keep.
package org.andengine.opengl.font;

public class FontManager {
}
