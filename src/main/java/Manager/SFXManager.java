/*
 * Loads nine sound effects from mfx/ when the class is first used and plays them through static
 * methods that share one mute flag. Loading happens during class initialization and reads
 * ResourceManager's activity, so ResourceManager.setup must have run before any SFXManager method
 * is called. Each play method passes rate 1 and volume 1 to playSound, which skips playback while
 * sound is muted.
 */
package Manager;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;

public class SFXManager {
	
	private static final SFXManager INSTANCE = new SFXManager();
	
	/**
	 * These fields must keep no initializers: static initializers run in textual order after
	 * INSTANCE is built, so an explicit null here would erase what the constructor just loaded.
	 */
	private static Sound touchSound;
	private static Sound buttonSound;
	private static Sound winSound;
	private static Sound loseSound;
	private static Sound victorySound;
	
	private static Sound rightSound;
	private static Sound wrongSound;
	private static Sound findSound;
	private static Sound shuffleSound;
	
	/**
	 * These initializers run after the constructor, which never touches these flags, so both start
	 * as false.
	 */
	private static boolean mSoundsMuted = false;
	private static boolean mMusicMuted = false;
	
	public static SFXManager getInstance() {
		return INSTANCE;
	}
	
	public SFXManager() {
		
		// Sets the factory's global base path; each load below has its own try block, so one
		// missing file leaves only its own field null.
		SoundFactory.setAssetBasePath("mfx/");
		
		try {
			buttonSound = SoundFactory.createSoundFromAsset(ResourceManager.getInstance().activity.getSoundManager(), ResourceManager.getInstance().activity, "ButtonSound.ogg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			touchSound = SoundFactory.createSoundFromAsset(ResourceManager.getInstance().activity.getSoundManager(), ResourceManager.getInstance().activity, "TouchSound.ogg");
		} catch (IOException e) {
			e.printStackTrace();
		}
			
		try {
			winSound = SoundFactory.createSoundFromAsset(ResourceManager.getInstance().activity.getSoundManager(), ResourceManager.getInstance().activity, "WinSound.ogg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			loseSound = SoundFactory.createSoundFromAsset(ResourceManager.getInstance().activity.getSoundManager(), ResourceManager.getInstance().activity, "LoseSound.ogg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			rightSound = SoundFactory.createSoundFromAsset(ResourceManager.getInstance().activity.getSoundManager(), ResourceManager.getInstance().activity, "RightSound.ogg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			wrongSound = SoundFactory.createSoundFromAsset(ResourceManager.getInstance().activity.getSoundManager(), ResourceManager.getInstance().activity, "WrongSound.ogg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			findSound = SoundFactory.createSoundFromAsset(ResourceManager.getInstance().activity.getSoundManager(), ResourceManager.getInstance().activity, "FindSound.ogg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			shuffleSound = SoundFactory.createSoundFromAsset(ResourceManager.getInstance().activity.getSoundManager(), ResourceManager.getInstance().activity, "ShuffleSound.ogg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			victorySound = SoundFactory.createSoundFromAsset(ResourceManager.getInstance().activity.getSoundManager(), ResourceManager.getInstance().activity, "VictorySound.ogg");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isSoundMuted() {
		// The getInstance call ensures the sounds have been loaded before the flag is read.
		getInstance();
		return mSoundsMuted;
	}
	
	public static void setSoundMuted(boolean pMuted) {
		mSoundsMuted = pMuted;
		// Muted maps to volume 0 and unmuted to volume 1.
		setVolumeForAllSounds(pMuted ? 0 : 1);
	}
	
	/**
	 * Calls setVolume on all nine fields, so it relies on every sound having loaded.
	 */
	private static void setVolumeForAllSounds(float pVolume) {
		
		buttonSound.setVolume(pVolume);
		touchSound.setVolume(pVolume);
		winSound.setVolume(pVolume);
		loseSound.setVolume(pVolume);
		victorySound.setVolume(pVolume);
		rightSound.setVolume(pVolume);
		wrongSound.setVolume(pVolume);
		findSound.setVolume(pVolume);
		shuffleSound.setVolume(pVolume);
	}
	
	public static void setMusicMenuMuted(boolean isMuted) {
		getInstance();
		// Only stores the flag; it does not change the volume of the sound effects.
		mMusicMuted = isMuted;
	}
	
	public static void playTouchSound() {		
		playSound(touchSound, 1, 1);
	}
	
	public static void playButtonSound() {		
		playSound(buttonSound, 1, 1);
	}
		
	public static void playWinSound() {		
		playSound(winSound, 1, 1);
	}
	
	public static void playLoseSound() {		
		playSound(loseSound, 1, 1);
	}
	
	public static void playVicSound() {		
		playSound(victorySound, 1, 1);
	}
	
	
	public static void playWrongSound() {		
		playSound(wrongSound, 1, 1);
	}
	
	public static void playRightSound() {		
		playSound(rightSound, 1, 1);
	}
	
	public static void playFindSound() {		
		playSound(findSound, 1, 1);
	}
		
	public static void playShuffleSound() {		
		playSound(shuffleSound, 1, 1);
	}
	
	
	/**
	 * Rate and volume are set again on every play, so the volume of 0 left by setSoundMuted(true)
	 * goes back to 1 on the first sound played after unmuting.
	 */
	private static void playSound(Sound pSound, float pRate, float pVolume) {
		if(!isSoundMuted()) {
			pSound.setRate(pRate);
			pSound.setVolume(pVolume);
			pSound.play();
		}
	}
}
