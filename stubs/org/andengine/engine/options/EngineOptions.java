// Stand-in for AndEngine (GLES2 AnchorCenter): what the activity asks of the engine.
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
    private final boolean mFullscreen;
    private final Camera mCamera;
    private final AudioOptions mAudioOptions = new AudioOptions();
    private final TouchOptions mTouchOptions = new TouchOptions();

    /** LANDSCAPE_FIXED is the only orientation; there is no render surface for the resolution policy to size. */
    public EngineOptions(boolean pFullscreen, ScreenOrientation pScreenOrientation, RatioResolutionPolicy pResolutionPolicy, Camera pCamera) {
        mFullscreen = pFullscreen;
        mCamera = pCamera;
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public AudioOptions getAudioOptions() {
        return mAudioOptions;
    }

    public TouchOptions getTouchOptions() {
        return mTouchOptions;
    }
}
