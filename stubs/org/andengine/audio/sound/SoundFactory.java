// Stand-in for AndEngine's SoundFactory: Sounds from asset files (the asset must exist).
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {

    private static String sAssetBasePath = "";

    public static void setAssetBasePath(final String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
        // Unlike AndEngine, the manager never gets this sound.
        return new Sound(pContext, sAssetBasePath + pAssetPath);
    }
}
