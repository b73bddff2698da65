// Stand-in for AndEngine (GLES2 AnchorCenter): a sized, touchable entity that can collide.
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;

public interface IShape extends IEntity, ITouchArea {
    boolean collidesWith(IShape pOtherShape);
}
