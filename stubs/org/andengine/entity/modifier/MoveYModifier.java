// Stand-in for AndEngine (GLES2 AnchorCenter): moves an entity along y.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveYModifier extends EntityModifier {
    public MoveYModifier(float pDuration, float pFromY, float pToY) {
        this(pDuration, pFromY, pToY, null);
    }

    public MoveYModifier(float pDuration, float pFromY, float pToY, IEntityModifierListener pListener) {
        super(pDuration, pListener, null, new float[] {pFromY}, new float[] {pToY});
    }

    @Override
    protected void onSetValues(IEntity pItem, float[] pValues) {
        pItem.setY(pValues[0]);
    }
}
