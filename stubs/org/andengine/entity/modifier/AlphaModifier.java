// Stand-in for AndEngine (GLES2 AnchorCenter): fades an entity's alpha.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends EntityModifier {
    public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha) {
        this(pDuration, pFromAlpha, pToAlpha, null);
    }

    public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha, IEntityModifierListener pListener) {
        super(pDuration, pListener, null, new float[] {pFromAlpha}, new float[] {pToAlpha});
    }

    @Override
    protected void onSetValues(IEntity pItem, float[] pValues) {
        pItem.setAlpha(pValues[0]);
    }
}
