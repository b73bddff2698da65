// Stand-in for AndEngine's MusicManager: created Music and their master volume.
package org.andengine.audio.music;

import org.andengine.audio.BaseAudioManager;

public class MusicManager extends BaseAudioManager {
}
