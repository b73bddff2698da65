// Stand-in for AndEngine's SoundManager: the master volume of Sounds.
package org.andengine.audio.sound;

import org.andengine.audio.BaseAudioManager;

public class SoundManager extends BaseAudioManager {
}
