// Stand-in for AndEngine (GLES2 AnchorCenter): scales an entity.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ScaleModifier extends EntityModifier {
    public ScaleModifier(float pDuration, float pFromScale, float pToScale) {
        this(pDuration, pFromScale, pToScale, null);
    }

    public ScaleModifier(float pDuration, float pFromScale, float pToScale, IEntityModifierListener pListener) {
        super(pDuration, pListener, null, new float[] {pFromScale, pFromScale}, new float[] {pToScale, pToScale});
    }

    public ScaleModifier(float pDuration, float pFromScaleX, float pToScaleX, float pFromScaleY, float pToScaleY) {
        super(pDuration, null, null, new float[] {pFromScaleX, pFromScaleY}, new float[] {pToScaleX, pToScaleY});
    }

    @Override
    protected void onSetValues(IEntity pItem, float[] pValues) {
        pItem.setScale(pValues[0], pValues[1]);
    }
}
