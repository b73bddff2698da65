// Stand-in for AndEngine's MusicManager: the master volume of Music.
package org.andengine.audio.music;

import org.andengine.audio.BaseAudioManager;

public class MusicManager extends BaseAudioManager {
}
