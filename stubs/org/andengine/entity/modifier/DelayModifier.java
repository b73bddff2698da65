// Stand-in for AndEngine (GLES2 AnchorCenter): waits for its duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class DelayModifier extends EntityModifier {
    public DelayModifier(float pDuration) {
        this(pDuration, null);
    }

    public DelayModifier(float pDuration, IEntityModifierListener pListener) {
        super(pDuration, pListener, null, new float[0], new float[0]);
    }

    @Override
    protected void onSetValues(IEntity pItem, float[] pValues) {
    }
}
