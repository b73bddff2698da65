// Stand-in for AndEngine (GLES2 AnchorCenter): a scene laid out in camera coordinates (0..width, 0..height of the view).
package org.andengine.entity.scene;

import org.andengine.engine.camera.Camera;
import org.andengine.input.touch.TouchEvent;

public class CameraScene extends Scene {
    protected Camera mCamera;

    public CameraScene() {
        this(null);
    }

    public CameraScene(Camera pCamera) {
        mCamera = pCamera;
    }

    public void setCamera(Camera pCamera) {
        mCamera = pCamera;
    }

    @Override
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        if (mCamera == null) {
            return false;
        }
        float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
        pSceneTouchEvent.set(x - mCamera.getXMin(), y - mCamera.getYMin());
        if (super.onSceneTouchEvent(pSceneTouchEvent)) {
            return true;
        }
        pSceneTouchEvent.set(x, y);
        return false;
    }
}
