// Stand-in for AndEngine (GLES2 AnchorCenter): moves an entity from (fromX, fromY) to (toX, toY).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveModifier extends EntityModifier {
    public MoveModifier(float pDuration, float pFromX, float pFromY, float pToX, float pToY) {
        super(pDuration, null, null, new float[] {pFromX, pFromY}, new float[] {pToX, pToY});
    }

    @Override
    protected void onSetValues(IEntity pItem, float[] pValues) {
        pItem.setPosition(pValues[0], pValues[1]);
    }
}
