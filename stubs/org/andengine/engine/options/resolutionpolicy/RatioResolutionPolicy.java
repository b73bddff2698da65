// Stand-in for AndEngine (GLES2 AnchorCenter): keeps the render surface at the given aspect ratio.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
    private final float mRatio;

    public RatioResolutionPolicy(float pWidthRatio, float pHeightRatio) {
        mRatio = pWidthRatio / pHeightRatio;
    }

    public float getRatio() {
        return mRatio;
    }
}
