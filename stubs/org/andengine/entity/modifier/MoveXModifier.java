// Stand-in for AndEngine (GLES2 AnchorCenter): moves an entity along x.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class MoveXModifier extends EntityModifier {
    public MoveXModifier(float pDuration, float pFromX, float pToX, IEntityModifierListener pListener) {
        this(pDuration, pFromX, pToX, pListener, null);
    }

    public MoveXModifier(float pDuration, float pFromX, float pToX, IEaseFunction pEaseFunction) {
        this(pDuration, pFromX, pToX, null, pEaseFunction);
    }

    public MoveXModifier(float pDuration, float pFromX, float pToX, IEntityModifierListener pListener, IEaseFunction pEaseFunction) {
        super(pDuration, pListener, pEaseFunction, new float[] {pFromX}, new float[] {pToX});
    }

    @Override
    protected void onSetValues(IEntity pItem, float[] pValues) {
        pItem.setX(pValues[0]);
    }
}
