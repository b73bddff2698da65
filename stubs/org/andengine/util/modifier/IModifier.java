// Stand-in for AndEngine (GLES2 AnchorCenter): something that changes an item over time.
package org.andengine.util.modifier;

public interface IModifier<T> {
    /** Returns the seconds it used. */
    float onUpdate(float pSecondsElapsed, T pItem);

    void reset();

    boolean isFinished();
}
