// Stand-in for AndEngine (GLES2 AnchorCenter): whether the engine needs music and sound.
package org.andengine.engine.options;

public class AudioOptions {
    private boolean mNeedsMusic, mNeedsSound;

    public AudioOptions setNeedsMusic(boolean pNeedsMusic) {
        mNeedsMusic = pNeedsMusic;
        return this;
    }

    public AudioOptions setNeedsSound(boolean pNeedsSound) {
        mNeedsSound = pNeedsSound;
        return this;
    }
}
