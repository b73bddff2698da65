// Stand-in for AndEngine's Sound: a sound effect's playback state; no sound output.
package org.andengine.audio.sound;

import org.andengine.audio.BaseAudioEntity;

public class Sound extends BaseAudioEntity {

    Sound(final SoundManager pSoundManager) {
        super(pSoundManager);
    }
}
