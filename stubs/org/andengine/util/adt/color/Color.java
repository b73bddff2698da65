// Stand-in for AndEngine (GLES2 AnchorCenter): an RGBA colour with the constants the game uses.
package org.andengine.util.adt.color;

public class Color {
    public static final Color BLACK = new Color(0, 0, 0, 1);
    public static final Color PINK = new Color(1, 0.5f, 0.5f, 1);
    public static final Color TRANSPARENT = new Color(0, 0, 0, 0);
    public static final int WHITE_ABGR_PACKED_INT = 0xFFFFFFFF;
    public static final int BLACK_ABGR_PACKED_INT = 0xFF000000;

    /**
     * AndEngine's Color also keeps a packed ABGR value in step with these floats; this stub keeps
     * only the four floats.
     */
    private float mRed, mGreen, mBlue, mAlpha;

    public Color(float pRed, float pGreen, float pBlue, float pAlpha) {
        set(pRed, pGreen, pBlue, pAlpha);
    }

    public float getRed() { return mRed; }
    public float getGreen() { return mGreen; }
    public float getBlue() { return mBlue; }
    public float getAlpha() { return mAlpha; }

    public void set(float pRed, float pGreen, float pBlue, float pAlpha) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
        mAlpha = pAlpha;
    }

    public void set(Color pColor) {
        set(pColor.mRed, pColor.mGreen, pColor.mBlue, pColor.mAlpha);
    }

    public void setAlpha(float pAlpha) {
        mAlpha = pAlpha;
    }
}
