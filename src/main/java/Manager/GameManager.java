/*
 * Holds the current game's state (level, mode, score, bonus, type, find and shuffle counts,
 * sign-in and delayed-submit flags) in one lazily created instance, which every static getter and
 * setter reaches through getInstance. It also stores an integer level in private shared
 * preferences, opens store links through an ACTION_VIEW intent, and builds shuffled face arrays.
 * The preference and link helpers reach the activity through ResourceManager.getActivity, so
 * ResourceManager.setup must have run before they are called.
 */
package Manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;

public class GameManager {

	/**
	 * Created on the first getInstance call; assigning this field directly replaces the state that
	 * every static accessor reads.
	 */
	public static GameManager INSTANCE;
	private static final String SHARED_DATA_SETTING = "SATTHAT_SETTING";
	private static final String SHARED_LEVEL = "CURRENT_LEV";
	private static final String MY_GAME_LINK = "market://details?id=com.example.tiles";
	private static final String MY_ACOGAME = "market://search?q=pub:SampleStudio";
	private static final String MY_FB_LINK = "market://details?id=com.example.cards";

	private int	findTime;
	private int	shuffleTime;
	private int gameLevel;
	private int	gameScore;
	private int	gameMode;
	private int bonusScore;
	private int gameType;
	private boolean delayToSubmit;	
	private boolean isSignIn;

	public static GameManager getInstance() {

		if (null == INSTANCE) {
			INSTANCE = new GameManager();
		}	
		return INSTANCE;
	}

	/**
	 * Restores the start-of-game values: level 1, mode 0, score 0, five finds, five shuffles, no
	 * bonus and type 0. The sign-in and delayed-submit flags keep their current values.
	 */
	public static void resetAllVariable () {
		setGameLevel(1);
		setGameMode(0);
		setGameScore(0);
		setFindTime(5);
		setShuffleTime(5);
		setBonusScore(0);
		setGameType(0);
	}


	public static String getGameLink() {
		return MY_GAME_LINK;
	}

	public static String getAcogameLink() {
		return MY_ACOGAME;
	}

	public static String getFBLink() {
		return MY_FB_LINK;
	}

	public static void clickLink(String linkUrl) {		
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(linkUrl));
		ResourceManager.getActivity().startActivity(i);
	}	

	/**
	 * apply updates the in-memory preferences at once, so getIntShareValue sees the value
	 * immediately, while the write to disk happens later.
	 */
	public static void saveIntShareValue (String keyValue, int value) {
		ResourceManager.getActivity().getSharedPreferences(SHARED_DATA_SETTING, Activity.MODE_PRIVATE).edit().putInt (keyValue, value).apply();
	}



	/**
	 * A missing key reads as 1, so an unsaved level looks the same as a saved level of 1.
	 */
	public static int getIntShareValue (String keyValue) {
		return ResourceManager.getActivity().getSharedPreferences(SHARED_DATA_SETTING, Activity.MODE_PRIVATE).getInt(keyValue, 1);
	}

	public static int getSaveLevel () {
		return getIntShareValue(SHARED_LEVEL);
	}
	
	/**
	 * True only once a level above 1 has been stored, because a missing key reads as 1.
	 */
	public static boolean isDataSave () {
		return getIntShareValue(SHARED_LEVEL) > 1;
	}
 
	
	public static int getGameMode() {
		return getInstance().gameMode;
	}


	public static void setGameMode(int gameMode) {
		getInstance().gameMode = gameMode;
	}


	public static int getGameScore() {
		return getInstance().gameScore;
	}


	public static void setGameScore(int gameScore) {
		getInstance().gameScore = gameScore;
	}


	public static int getGameLevel() {
		return getInstance().gameLevel;
	}


	public static void setGameLevel(int gameLevel) {
		getInstance().gameLevel = gameLevel;
	}

	/**
	 * Builds number*4 values in which each of 0..number-1 appears exactly four times, then
	 * shuffles them; e.g. number 3 gives twelve entries, four each of 0, 1 and 2, in random order.
	 */
	public static int[] randomFace(int number) {						

		int[] temp = new int[number * 4];
		for (int a = 0; a < 4; a++) {
			for(int i = 0; i < number; i++) {			
				temp[(a * number) + i] = i;
			}
		}
		return shuffleArrayInt(temp, number * 4);
	}

	/**
	 * Shuffles the first length entries into a new array the size of Array; slots from length
	 * onward stay 0, and a length above Array.length throws on the copy.
	 */
	public static int[] shuffleArrayInt(int[] Array, int length){
		int[] temp2 = new int[Array.length];

		int i = 0;
		ArrayList<Integer> tempList = new ArrayList<Integer>();
		while (i < length) {
			tempList.add(Array[i]);
			i++;
		}
		Collections.shuffle(tempList);
		for (i = 0; i < length; i++) {
			temp2[i] = tempList.get(i);
		}
		return temp2;
	}

	/**
	 * An instance method, but it adds to the singleton's score whatever instance it is called on.
	 */
	public void addScore (int score) {
		getInstance().gameScore += score;
	}


	public static int getFindTime() {
		return getInstance().findTime;
	}


	public static void setFindTime(int findTime) {
		getInstance().findTime = findTime;
	}


	public static int getShuffleTime() {
		return getInstance().shuffleTime;
	}

	public static void setShuffleTime(int shuffleTime) {
		getInstance().shuffleTime = shuffleTime;
	}

	public static int getBonusScore() {
		return getInstance().bonusScore;
	}


	public static void setBonusScore(int score) {
		getInstance().bonusScore = score;
	}

	public static int getGameType() {
		return getInstance().gameType;
	}

	public static void setGameType(int gameType) {
		getInstance().gameType = gameType;
	}

	public static boolean isSignIn() {
		return getInstance().isSignIn;
	}

	public static void setSignIn(boolean isSignIn) {
		getInstance().isSignIn = isSignIn;
	}
	
	public static void setDelayToSubmit(boolean b) {
		getInstance().delayToSubmit = b;
	}
	
	public static boolean getDelayToSubmit() {
		return getInstance().delayToSubmit;
	}
	
}
