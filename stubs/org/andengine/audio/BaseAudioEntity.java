// Stand-in for AndEngine's audio entity base: playback state kept as plain state, no sound output.
package org.andengine.audio;

import android.content.Context;

import java.io.IOException;

public abstract class BaseAudioEntity {

    protected boolean mPlaying;

    /** The asset must exist. */
    protected BaseAudioEntity(final Context pContext, final String pAssetPath) throws IOException {
        pContext.getAssets().open(pAssetPath).close();
    }

    public void play() {
        this.mPlaying = true;
    }

    public void pause() {
        this.mPlaying = false;
    }

    public void resume() {
        this.mPlaying = true;
    }

    /** Nothing is heard, so there is nothing to repeat. */
    public void setLooping(final boolean pLooping) {
    }
}
