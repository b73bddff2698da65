// Stand-in for AndEngine (GLES2 AnchorCenter): wraps a menu item (held as its child) and scales it while selected.
package org.andengine.entity.scene.menu.item.decorator;

import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.shape.Shape;

public class ScaleMenuItemDecorator extends Shape implements IMenuItem {
    private final IMenuItem mMenuItem;
    private final float mSelectedScale, mUnselectedScale;

    public ScaleMenuItemDecorator(IMenuItem pMenuItem, float pSelectedScale, float pUnselectedScale) {
        super(pMenuItem.getX(), pMenuItem.getY(), pMenuItem.getWidth(), pMenuItem.getHeight());
        mMenuItem = pMenuItem;
        mSelectedScale = pSelectedScale;
        mUnselectedScale = pUnselectedScale;
        // AndEngine's decorator forwards entity calls such as position and scale to the wrapped
        // item, while this stub makes the item its child and scales itself.
        pMenuItem.setPosition(getWidth() / 2, getHeight() / 2);
        attachChild(pMenuItem);
        setScale(pUnselectedScale);
    }

    @Override
    public int getID() {
        return mMenuItem.getID();
    }

    @Override
    public void onSelected() {
        setScale(mSelectedScale);
        mMenuItem.onSelected();
    }

    @Override
    public void onUnselected() {
        setScale(mUnselectedScale);
        mMenuItem.onUnselected();
    }
}
