// Stand-in for AndEngine (GLES2 AnchorCenter): whether the engine needs music and sound (the stand-in has both).
package org.andengine.engine.options;

public class AudioOptions {
    public AudioOptions setNeedsMusic(boolean pNeedsMusic) {
        return this;
    }

    public AudioOptions setNeedsSound(boolean pNeedsSound) {
        return this;
    }
}
