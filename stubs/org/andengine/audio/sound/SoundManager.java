// Stand-in for AndEngine (GLES2): the android.media.SoundPool that sounds are loaded into and played from.
package org.andengine.audio.sound;

import android.media.SoundPool;

public class SoundManager {
	private final SoundPool mSoundPool;

	public SoundManager(final int pMaxSimultaneousStreams) {
		mSoundPool = new SoundPool.Builder().setMaxStreams(pMaxSimultaneousStreams).build();
	}

	public SoundPool getSoundPool() {
		return mSoundPool;
	}
}
