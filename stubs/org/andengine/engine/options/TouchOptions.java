// Stand-in for AndEngine (GLES2 AnchorCenter): whether the engine handles several fingers.
package org.andengine.engine.options;

public class TouchOptions {
    private boolean mNeedsMultiTouch;

    public boolean needsMultiTouch() {
        return mNeedsMultiTouch;
    }

    public TouchOptions setNeedsMultiTouch(boolean pNeedsMultiTouch) {
        mNeedsMultiTouch = pNeedsMultiTouch;
        return this;
    }
}
