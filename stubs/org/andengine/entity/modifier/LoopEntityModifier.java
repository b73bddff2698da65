// Stand-in for AndEngine (GLES2 AnchorCenter): repeats a modifier a number of times, or forever.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class LoopEntityModifier implements IEntityModifier {
    private static final int LOOP_CONTINUOUS = -1;

    private final IEntityModifier mEntityModifier;
    private final int mLoopCount;
    private final IEntityModifierListener mEntityModifierListener;
    private int mLoop;
    private boolean mStarted, mFinished;

    public LoopEntityModifier(IEntityModifier pEntityModifier) {
        this(pEntityModifier, LOOP_CONTINUOUS, null);
    }

    public LoopEntityModifier(IEntityModifier pEntityModifier, int pLoopCount, IEntityModifierListener pListener) {
        mEntityModifier = pEntityModifier;
        mLoopCount = pLoopCount;
        mEntityModifierListener = pListener;
    }

    @Override
    public float onUpdate(float pSecondsElapsed, IEntity pItem) {
        if (mFinished) {
            return 0;
        }
        if (!mStarted) {
            mStarted = true;
            if (mEntityModifierListener != null) {
                mEntityModifierListener.onModifierStarted(this, pItem);
            }
        }
        float remaining = pSecondsElapsed;
        while (remaining > 0 && !mFinished) {
            remaining -= mEntityModifier.onUpdate(remaining, pItem);
            if (mEntityModifier.isFinished()) {
                mLoop++;
                if (mLoopCount != LOOP_CONTINUOUS && mLoop >= mLoopCount) {
                    mFinished = true;
                    if (mEntityModifierListener != null) {
                        mEntityModifierListener.onModifierFinished(this, pItem);
                    }
                } else {
                    mEntityModifier.reset();
                }
            }
        }
        return pSecondsElapsed - remaining;
    }

    @Override
    public void reset() {
        mLoop = 0;
        mStarted = false;
        mFinished = false;
        mEntityModifier.reset();
    }

    @Override
    public boolean isFinished() {
        return mFinished;
    }
}
