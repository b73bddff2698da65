// Stand-in for AndEngine (GLES2 AnchorCenter): base of the timed modifiers; moves values from their start to their end over the duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class EntityModifier implements IEntityModifier {
    private final float mDuration;
    private final float[] mFromValues, mToValues;
    private final IEntityModifierListener mEntityModifierListener;
    private final IEaseFunction mEaseFunction;
    private float mSecondsElapsed;
    private boolean mStarted, mFinished;

    protected EntityModifier(float pDuration, IEntityModifierListener pListener, IEaseFunction pEaseFunction, float[] pFromValues, float[] pToValues) {
        mDuration = pDuration;
        mEntityModifierListener = pListener;
        mEaseFunction = pEaseFunction;
        mFromValues = pFromValues;
        mToValues = pToValues;
    }

    protected abstract void onSetValues(IEntity pItem, float[] pValues);

    @Override
    public float onUpdate(float pSecondsElapsed, IEntity pItem) {
        if (mFinished) {
            return 0;
        }
        if (!mStarted) {
            mStarted = true;
            onSetValues(pItem, mFromValues);
            if (mEntityModifierListener != null) {
                mEntityModifierListener.onModifierStarted(this, pItem);
            }
        }
        float used = Math.min(pSecondsElapsed, mDuration - mSecondsElapsed);
        mSecondsElapsed = used < pSecondsElapsed ? mDuration : mSecondsElapsed + used;
        float percentage = mSecondsElapsed >= mDuration ? 1
                : mEaseFunction != null ? mEaseFunction.getPercentage(mSecondsElapsed, mDuration) : mSecondsElapsed / mDuration;
        float[] values = new float[mFromValues.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = mFromValues[i] + (mToValues[i] - mFromValues[i]) * percentage;
        }
        onSetValues(pItem, values);
        if (mSecondsElapsed >= mDuration) {
            mFinished = true;
            if (mEntityModifierListener != null) {
                mEntityModifierListener.onModifierFinished(this, pItem);
            }
        }
        return used;
    }

    @Override
    public void reset() {
        mStarted = false;
        mFinished = false;
        mSecondsElapsed = 0;
    }

    @Override
    public boolean isFinished() {
        return mFinished;
    }
}
