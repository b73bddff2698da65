// Stand-in for AndEngine (GLES2 AnchorCenter): runs modifiers one after another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier implements IEntityModifier {
    private final IEntityModifier[] mSubModifiers;
    private int mCurrentIndex;

    public SequenceEntityModifier(IEntityModifier... pEntityModifiers) {
        // An empty list is accepted here and counts as finished at once. AndEngine's sequence
        // modifier throws IllegalArgumentException for an empty one.
        mSubModifiers = pEntityModifiers;
    }

    @Override
    public float onUpdate(float pSecondsElapsed, IEntity pItem) {
        float remaining = pSecondsElapsed;
        while (remaining > 0 && !isFinished()) {
            IEntityModifier current = mSubModifiers[mCurrentIndex];
            remaining -= current.onUpdate(remaining, pItem);
            if (current.isFinished()) {
                mCurrentIndex++;
            }
        }
        return pSecondsElapsed - remaining;
    }

    @Override
    public void reset() {
        mCurrentIndex = 0;
        for (IEntityModifier modifier : mSubModifiers) {
            modifier.reset();
        }
    }

    @Override
    public boolean isFinished() {
        return mCurrentIndex >= mSubModifiers.length;
    }
}
