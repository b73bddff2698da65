// Stand-in for AndEngine (GLES2 AnchorCenter): root entity with touch areas and an optional (modal) child scene.
package org.andengine.entity.scene;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

import java.util.ArrayList;
import java.util.HashMap;

public class Scene extends Entity {
    private Scene mParentScene;
    private Scene mChildScene;
    private boolean mChildSceneModalUpdate, mChildSceneModalTouch;
    private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
    private final HashMap<Integer, ITouchArea> mTouchAreaBindings = new HashMap<Integer, ITouchArea>();
    private boolean mTouchAreaBindingOnActionDownEnabled;

    // ----- child scenes -----

    public void setChildScene(Scene pChildScene) {
        setChildScene(pChildScene, false, false, false);
    }

    /**
     * pModalDraw is ignored in this stub, since nothing is drawn; in AndEngine it keeps the parent
     * scene from being drawn under the child.
     */
    public void setChildScene(Scene pChildScene, boolean pModalDraw, boolean pModalUpdate, boolean pModalTouch) {
        pChildScene.mParentScene = this;
        mChildScene = pChildScene;
        mChildSceneModalUpdate = pModalUpdate;
        mChildSceneModalTouch = pModalTouch;
    }

    public Scene getChildScene() {
        return mChildScene;
    }

    public void clearChildScene() {
        mChildScene = null;
    }

    public void back() {
        clearChildScene();
        if (mParentScene != null) {
            mParentScene.clearChildScene();
            mParentScene = null;
        }
    }

    /** No background is drawn. */
    public void setBackgroundEnabled(boolean pEnabled) {
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        Scene childScene = mChildScene;
        if (childScene == null || !mChildSceneModalUpdate) {
            super.onManagedUpdate(pSecondsElapsed);
        }
        if (childScene != null) {
            childScene.onUpdate(pSecondsElapsed);
        }
    }

    // ----- touch -----

    public void registerTouchArea(ITouchArea pTouchArea) {
        mTouchAreas.add(pTouchArea);
    }

    public boolean unregisterTouchArea(ITouchArea pTouchArea) {
        return mTouchAreas.remove(pTouchArea);
    }

    public void clearTouchAreas() {
        mTouchAreas.clear();
    }

    public void setTouchAreaBindingOnActionDownEnabled(boolean pEnabled) {
        mTouchAreaBindingOnActionDownEnabled = pEnabled;
        if (!pEnabled) {
            mTouchAreaBindings.clear();
        }
    }

    /**
     * A bound area gets its pointer's later events first; then the child scene (a modal one ends it there); then the
     * areas under the touch, the last registered first.
     */
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        int pointerID = pSceneTouchEvent.getPointerID();
        if (!pSceneTouchEvent.isActionDown() && mTouchAreaBindingOnActionDownEnabled) {
            ITouchArea boundArea = mTouchAreaBindings.get(pointerID);
            if (boundArea != null) {
                boolean handled = onAreaTouchEvent(pSceneTouchEvent, boundArea);
                if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
                    mTouchAreaBindings.remove(pointerID);
                }
                if (handled) {
                    return true;
                }
            }
        }
        Scene childScene = mChildScene;
        if (childScene != null) {
            if (childScene.onSceneTouchEvent(pSceneTouchEvent)) {
                return true;
            } else if (mChildSceneModalTouch) {
                return false;
            }
        }
        ITouchArea[] areas = mTouchAreas.toArray(new ITouchArea[0]);
        for (int i = areas.length - 1; i >= 0; i--) {
            if (areas[i].contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()) && onAreaTouchEvent(pSceneTouchEvent, areas[i])) {
                if (mTouchAreaBindingOnActionDownEnabled && pSceneTouchEvent.isActionDown()) {
                    mTouchAreaBindings.put(pointerID, areas[i]);
                }
                return true;
            }
        }
        return false;
    }

    /** The area handles the touch itself; a MenuScene handles its items. */
    protected boolean onAreaTouchEvent(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea) {
        float[] local = pTouchArea.convertSceneCoordinatesToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
        return pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
    }
}
