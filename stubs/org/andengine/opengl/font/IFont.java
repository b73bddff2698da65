// Stand-in for AndEngine's IFont: what text layout needs from a font.
package org.andengine.opengl.font;

public interface IFont {

    float getLineHeight();
}
