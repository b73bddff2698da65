// Stand-in for AndEngine (GLES2 AnchorCenter): a sized entity; touch test and collision use its box in scene coordinates.
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

public abstract class Shape extends Entity implements IShape {
    public Shape(float pX, float pY, float pWidth, float pHeight) {
        super(pX, pY, pWidth, pHeight);
    }

    /** Axis-aligned bounding boxes in scene coordinates overlap. */
    @Override
    public boolean collidesWith(IShape pOtherShape) {
        // AndEngine checks the rotated corners; here only the two scene bounds boxes are compared.
        float[] a = getSceneBounds();
        float[] b = ((Entity) pOtherShape).getSceneBounds();
        return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
    }

    @Override
    public boolean contains(float pX, float pY) {
        float[] local = convertSceneCoordinatesToLocalCoordinates(pX, pY);
        return local[0] >= 0 && local[0] <= getWidth() && local[1] >= 0 && local[1] <= getHeight();
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        return false;
    }
}
