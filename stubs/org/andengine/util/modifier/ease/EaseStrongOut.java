// Stand-in for AndEngine (GLES2 AnchorCenter): quintic ease-out.
package org.andengine.util.modifier.ease;

public class EaseStrongOut implements IEaseFunction {
    private static final EaseStrongOut INSTANCE = new EaseStrongOut();

    public static EaseStrongOut getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float pSecondsElapsed, float pDuration) {
        float t = pSecondsElapsed / pDuration - 1;
        return 1 + t * t * t * t * t;
    }
}
