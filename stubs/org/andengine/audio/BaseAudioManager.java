// Stand-in for AndEngine's audio manager base: the master volume its entities are heard at.
package org.andengine.audio;

public abstract class BaseAudioManager {

    protected float mMasterVolume = 1.0f;

    public float getMasterVolume() {
        return this.mMasterVolume;
    }

    public void setMasterVolume(final float pMasterVolume) {
        // Only stored; AndEngine also applies it to managed entities.
        this.mMasterVolume = pMasterVolume;
    }
}
