// Stand-in for AndEngine's Music: a track's playback state; no sound output.
package org.andengine.audio.music;

import android.content.Context;

import org.andengine.audio.BaseAudioEntity;

import java.io.IOException;

public class Music extends BaseAudioEntity {

    Music(final Context pContext, final String pAssetPath) throws IOException {
        super(pContext, pAssetPath);
    }

    public boolean isPlaying() {
        return this.mPlaying;
    }

    /** Nothing is heard, so the position is not kept. */
    public void seekTo(final int pMilliseconds) {
    }
}
