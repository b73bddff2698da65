// Stand-in for AndEngine's Sound: a sound effect's playback state; no sound output.
package org.andengine.audio.sound;

import android.content.Context;

import org.andengine.audio.BaseAudioEntity;

import java.io.IOException;

public class Sound extends BaseAudioEntity {

    Sound(final Context pContext, final String pAssetPath) throws IOException {
        super(pContext, pAssetPath);
    }
}
