// Stand-in for AndEngine's Music: a track's playback state (position, playing, looping); no sound output.
package org.andengine.audio.music;

import org.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {

    private int mPosition;

    Music(final MusicManager pMusicManager) {
        super(pMusicManager);
    }

    public boolean isPlaying() {
        return this.mPlaying;
    }

    @Override
    public void stop() {
        super.stop();
        this.mPosition = 0;
    }

    public void seekTo(final int pMilliseconds) {
        this.mPosition = pMilliseconds;
    }

    public int getPosition() {
        return this.mPosition;
    }
}
