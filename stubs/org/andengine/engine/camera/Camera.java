// Stand-in for AndEngine (GLES2 AnchorCenter): the visible rectangle of the scene; follows a chase entity and carries the HUD.
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;

public class Camera {
    private float mXMin, mXMax, mYMin, mYMax;
    private HUD mHUD;
    private IEntity mChaseEntity;

    public Camera(float pX, float pY, float pWidth, float pHeight) {
        mXMin = pX;
        mXMax = pX + pWidth;
        mYMin = pY;
        mYMax = pY + pHeight;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    public float getWidth() {
        return mXMax - mXMin;
    }

    public float getHeight() {
        return mYMax - mYMin;
    }

    public float getCenterX() {
        return (mXMin + mXMax) * 0.5f;
    }

    public float getCenterY() {
        return (mYMin + mYMax) * 0.5f;
    }

    public void setCenter(float pCenterX, float pCenterY) {
        float dX = pCenterX - getCenterX(), dY = pCenterY - getCenterY();
        mXMin += dX;
        mXMax += dX;
        mYMin += dY;
        mYMax += dY;
    }

    public HUD getHUD() {
        return mHUD;
    }

    public void setHUD(HUD pHUD) {
        mHUD = pHUD;
        if (pHUD != null) {
            pHUD.setCamera(this);
        }
    }

    public void setChaseEntity(IEntity pChaseEntity) {
        mChaseEntity = pChaseEntity;
    }

    /** Updates the HUD, then centres on the chase entity. */
    public void onUpdate(float pSecondsElapsed) {
        if (mHUD != null) {
            mHUD.onUpdate(pSecondsElapsed);
        }
        if (mChaseEntity != null) {
            float[] center = mChaseEntity.getSceneCenterCoordinates();
            setCenter(center[0], center[1]);
        }
    }
}
