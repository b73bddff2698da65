// Stand-in for AndEngine (GLES2 AnchorCenter): calls back once, or every interval with auto-reset, as time passes.
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
    private final float mTimerSeconds;
    private float mTimerSecondsElapsed;
    private boolean mTimerCallbackTriggered;
    private final boolean mAutoReset;
    private final ITimerCallback mTimerCallback;

    public TimerHandler(float pTimerSeconds, ITimerCallback pTimerCallback) {
        this(pTimerSeconds, false, pTimerCallback);
    }

    public TimerHandler(float pTimerSeconds, boolean pAutoReset, ITimerCallback pTimerCallback) {
        mTimerSeconds = pTimerSeconds;
        mAutoReset = pAutoReset;
        mTimerCallback = pTimerCallback;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        if (mAutoReset) {
            mTimerSecondsElapsed += pSecondsElapsed;
            while (mTimerSecondsElapsed >= mTimerSeconds) {
                mTimerSecondsElapsed -= mTimerSeconds;
                mTimerCallback.onTimePassed(this);
            }
        } else if (!mTimerCallbackTriggered) {
            mTimerSecondsElapsed += pSecondsElapsed;
            if (mTimerSecondsElapsed >= mTimerSeconds) {
                mTimerCallbackTriggered = true;
                mTimerCallback.onTimePassed(this);
            }
        }
    }

    @Override
    public void reset() {
        mTimerCallbackTriggered = false;
        mTimerSecondsElapsed = 0;
    }
}
