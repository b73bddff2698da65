// Stand-in for AndEngine's audio entity base: playback state and volume kept as plain state, no sound output.
package org.andengine.audio;

public abstract class BaseAudioEntity {

    protected final BaseAudioManager mAudioManager;
    protected boolean mPlaying;
    protected boolean mLooping;
    protected boolean mReleased;
    protected float mVolume = 1.0f;

    protected BaseAudioEntity(final BaseAudioManager pAudioManager) {
        this.mAudioManager = pAudioManager;
    }

    public void play() {
        this.mPlaying = true;
    }

    public void stop() {
        this.mPlaying = false;
    }

    public void pause() {
        this.mPlaying = false;
    }

    public void resume() {
        this.mPlaying = true;
    }

    public void setLooping(final boolean pLooping) {
        this.mLooping = pLooping;
    }

    public float getVolume() {
        return this.mVolume;
    }

    public void setVolume(final float pVolume) {
        this.mVolume = pVolume;
    }

    /** The volume the entity would be heard at: its own volume times the manager's master volume. */
    public float getActualVolume() {
        return this.mVolume * this.mAudioManager.getMasterVolume();
    }

    public void release() {
        this.mPlaying = false;
        this.mReleased = true;
    }
}
