// Stand-in for AndEngine (GLES2 AnchorCenter): keeps the render surface at an aspect ratio; there is no render surface here.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
    /**
     * The ratios are ignored in this stub; AndEngine sizes the render surface to them.
     */
    public RatioResolutionPolicy(float pWidthRatio, float pHeightRatio) {
    }
}
