// Stand-in for AndEngine (GLES2 AnchorCenter): one pointer's touch, in scene (or camera-scene) coordinates.
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
    public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
    public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
    public static final int ACTION_UP = MotionEvent.ACTION_UP;

    private float mX, mY;
    private final int mAction, mPointerID;

    /**
     * AndEngine hands out pooled events through TouchEvent.obtain and keeps the MotionEvent; this
     * stub is built directly and keeps no MotionEvent.
     */
    public TouchEvent(float pX, float pY, int pAction, int pPointerID) {
        mX = pX;
        mY = pY;
        mAction = pAction;
        mPointerID = pPointerID;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public void set(float pX, float pY) {
        mX = pX;
        mY = pY;
    }

    public int getAction() {
        return mAction;
    }

    public int getPointerID() {
        return mPointerID;
    }

    public boolean isActionDown() {
        return mAction == ACTION_DOWN;
    }

    public boolean isActionUp() {
        return mAction == ACTION_UP;
    }

    public boolean isActionMove() {
        return mAction == ACTION_MOVE;
    }

    public boolean isActionCancel() {
        return mAction == MotionEvent.ACTION_CANCEL;
    }

    public boolean isActionOutside() {
        return mAction == MotionEvent.ACTION_OUTSIDE;
    }
}
