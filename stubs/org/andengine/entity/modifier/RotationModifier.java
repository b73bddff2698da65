// Stand-in for AndEngine (GLES2 AnchorCenter): turns an entity.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationModifier extends EntityModifier {
    public RotationModifier(float pDuration, float pFromRotation, float pToRotation) {
        super(pDuration, null, null, new float[] {pFromRotation}, new float[] {pToRotation});
    }

    @Override
    protected void onSetValues(IEntity pItem, float[] pValues) {
        pItem.setRotation(pValues[0]);
    }
}
