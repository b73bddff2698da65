// Stand-in for AndEngine (GLES2 AnchorCenter): a camera scene of menu items; down/move selects an item, up clicks it.
package org.andengine.entity.scene.menu;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;

import java.util.ArrayList;

public class MenuScene extends CameraScene {
    private final ArrayList<IMenuItem> mMenuItems = new ArrayList<IMenuItem>();
    private IOnMenuItemClickListener mOnMenuItemClickListener;
    private IMenuItem mSelectedMenuItem;

    public MenuScene(Camera pCamera) {
        super(pCamera);
    }

    public void setOnMenuItemClickListener(IOnMenuItemClickListener pOnMenuItemClickListener) {
        mOnMenuItemClickListener = pOnMenuItemClickListener;
    }

    public void addMenuItem(IMenuItem pMenuItem) {
        mMenuItems.add(pMenuItem);
        attachChild(pMenuItem);
        registerTouchArea(pMenuItem);
    }

    /** Stacks the items in a column centred in the camera. */
    public void buildAnimations() {
        float height = 0;
        for (IMenuItem item : mMenuItems) {
            height += item.getHeight();
        }
        float y = (mCamera.getHeight() + height) / 2;
        for (IMenuItem item : mMenuItems) {
            item.setPosition(mCamera.getWidth() / 2, y - item.getHeight() / 2);
            y -= item.getHeight();
        }
    }

    /** Items that do not handle the touch themselves: down/move selects, up clicks. */
    @Override
    protected boolean onAreaTouchEvent(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea) {
        if (super.onAreaTouchEvent(pSceneTouchEvent, pTouchArea)) {
            return true;
        }
        IMenuItem menuItem = (IMenuItem) pTouchArea;
        if (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove()) {
            if (mSelectedMenuItem != null && mSelectedMenuItem != menuItem) {
                mSelectedMenuItem.onUnselected();
            }
            mSelectedMenuItem = menuItem;
            menuItem.onSelected();
        } else if (pSceneTouchEvent.isActionUp()) {
            if (mOnMenuItemClickListener != null) {
                float[] local = pTouchArea.convertSceneCoordinatesToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
                boolean handled = mOnMenuItemClickListener.onMenuItemClicked(this, menuItem, local[0], local[1]);
                menuItem.onUnselected();
                mSelectedMenuItem = null;
                return handled;
            }
        } else if (pSceneTouchEvent.isActionCancel()) {
            menuItem.onUnselected();
            mSelectedMenuItem = null;
        }
        return true;
    }

    @Override
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        boolean handled = super.onSceneTouchEvent(pSceneTouchEvent);
        if (!handled && mSelectedMenuItem != null) {
            mSelectedMenuItem.onUnselected();
            mSelectedMenuItem = null;
        }
        return handled;
    }

    public interface IOnMenuItemClickListener {
        boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY);
    }
}
