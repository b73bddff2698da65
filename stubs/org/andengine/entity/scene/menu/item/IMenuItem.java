// Stand-in for AndEngine (GLES2 AnchorCenter): an item of a MenuScene, known by its id.
package org.andengine.entity.scene.menu.item;

import org.andengine.entity.shape.IShape;

public interface IMenuItem extends IShape {
    int getID();

    void onSelected();

    void onUnselected();
}
