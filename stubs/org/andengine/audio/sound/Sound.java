// Stand-in for AndEngine (GLES2): a sound loaded in the SoundPool, played with its volume and rate.
package org.andengine.audio.sound;

public class Sound {
	private final SoundManager mSoundManager;
	private final int mSoundID;
	private int mStreamID;
	private float mVolume = 1, mRate = 1;

	public Sound(final SoundManager pSoundManager, final int pSoundID) {
		mSoundManager = pSoundManager;
		mSoundID = pSoundID;
	}

	public void play() {
		mStreamID = mSoundManager.getSoundPool().play(mSoundID, mVolume, mVolume, 1, 0, mRate);
	}

	public void setVolume(final float pVolume) {
		mVolume = pVolume;
		if (mStreamID != 0) {
			mSoundManager.getSoundPool().setVolume(mStreamID, pVolume, pVolume);
		}
	}

	public void setRate(final float pRate) {
		mRate = pRate;
		if (mStreamID != 0) {
			mSoundManager.getSoundPool().setRate(mStreamID, pRate);
		}
	}
}
