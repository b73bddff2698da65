// Stand-in for AndEngine's MusicFactory: Music from asset files (the asset must exist).
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public class MusicFactory {

    private static String sAssetBasePath = "";

    public static void setAssetBasePath(final String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext, final String pAssetPath) throws IOException {
        // Unlike AndEngine, the manager never gets this music.
        return new Music(pContext, sAssetBasePath + pAssetPath);
    }
}
