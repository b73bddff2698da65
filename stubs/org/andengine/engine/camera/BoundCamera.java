// Stand-in for AndEngine (GLES2 AnchorCenter): a camera whose view is kept inside bounds while they are enabled.
package org.andengine.engine.camera;

public class BoundCamera extends Camera {
    private boolean mBoundsEnabled;
    private float mBoundsXMin, mBoundsXMax, mBoundsYMin, mBoundsYMax;

    public BoundCamera(float pX, float pY, float pWidth, float pHeight) {
        super(pX, pY, pWidth, pHeight);
    }

    public void setBoundsEnabled(boolean pBoundsEnabled) {
        mBoundsEnabled = pBoundsEnabled;
    }

    public void setBounds(float pBoundsXMin, float pBoundsYMin, float pBoundsXMax, float pBoundsYMax) {
        mBoundsXMin = pBoundsXMin;
        mBoundsYMin = pBoundsYMin;
        mBoundsXMax = pBoundsXMax;
        mBoundsYMax = pBoundsYMax;
        setCenter(getCenterX(), getCenterY());
    }

    public float getBoundsXMin() {
        return mBoundsXMin;
    }

    public float getBoundsXMax() {
        return mBoundsXMax;
    }

    public float getBoundsYMax() {
        return mBoundsYMax;
    }

    /** With bounds enabled the centre is clamped so the view stays inside them (centred when they are smaller). */
    @Override
    public void setCenter(float pCenterX, float pCenterY) {
        if (mBoundsEnabled) {
            pCenterX = clamp(pCenterX, mBoundsXMin, mBoundsXMax, getWidth());
            pCenterY = clamp(pCenterY, mBoundsYMin, mBoundsYMax, getHeight());
        }
        super.setCenter(pCenterX, pCenterY);
    }

    private static float clamp(float pCenter, float pMin, float pMax, float pSize) {
        if (pMax - pMin < pSize) {
            return (pMin + pMax) * 0.5f;
        }
        return Math.max(pMin + pSize * 0.5f, Math.min(pMax - pSize * 0.5f, pCenter));
    }
}
