// Stand-in for AndEngine (GLES2, non-AnchorCenter package): the same colour and constants as util.adt.color.Color.
package org.andengine.util.color;

public class Color extends org.andengine.util.adt.color.Color {
    public Color(float pRed, float pGreen, float pBlue, float pAlpha) {
        super(pRed, pGreen, pBlue, pAlpha);
    }
}
