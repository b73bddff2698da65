// Stand-in for AndEngine's SoundManager: created Sounds and their master volume.
package org.andengine.audio.sound;

import org.andengine.audio.BaseAudioManager;

public class SoundManager extends BaseAudioManager {
}
