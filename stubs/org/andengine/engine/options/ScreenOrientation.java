// Stand-in for AndEngine (GLES2 AnchorCenter): the activity's screen orientation.
package org.andengine.engine.options;

public enum ScreenOrientation {
    /**
     * AndEngine also has portrait and sensor orientations; this stub has only this one.
     */
    LANDSCAPE_FIXED
}
