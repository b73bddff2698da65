// Stand-in for AndEngine (GLES2 AnchorCenter): the camera's overlay scene; it gets touches first, in camera coordinates.
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.CameraScene;

public class HUD extends CameraScene {
}
