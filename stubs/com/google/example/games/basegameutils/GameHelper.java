// Stand-in for the BaseGameUtils GameHelper (sign-in to Google Play game services); the service is not rebuilt here.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.games.GamesClient;

/**
 * There is no account on this machine: the automatic sign-in at onStart fails unless the user
 * signed in before; a user-initiated sign-in signs a local player in.
 */
public class GameHelper {
	public static final String LOCAL_PLAYER_ID = "local-player";
	public static final String LOCAL_PLAYER_NAME = "Local Player";

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private GameHelperListener mListener;
	private boolean mSignedIn;
	private boolean mDebugLog;
	private String mDebugTag = "GameHelper";
	private final GamesClient mGamesClient = new GamesClient(LOCAL_PLAYER_ID, LOCAL_PLAYER_NAME);
	private final AppStateClient mAppStateClient = new AppStateClient();

	/**
	 * The activity is ignored here, though the real helper needs it to connect and to show sign-in
	 * screens.
	 */
	public GameHelper(final Activity pActivity) {
	}

	public void enableDebugLog(final boolean pEnabled, final String pTag) {
		this.mDebugLog = pEnabled;
		this.mDebugTag = pTag;
	}

	public void setup(final GameHelperListener pListener) {
		this.mListener = pListener;
	}

	public void onStart(final Activity pActivity) {
		debugLog("onStart: automatic sign-in " + (this.mSignedIn ? "succeeded" : "failed, no account"));
		if (this.mSignedIn) {
			this.mListener.onSignInSucceeded();
		} else {
			this.mListener.onSignInFailed();
		}
	}

	public void onStop() {
		debugLog("onStop");
	}

	/** No sign-in activity is ever started here, so no result belongs to this helper. */
	public void onActivityResult(final int pRequestCode, final int pResultCode, final Intent pData) {
	}

	public GamesClient getGamesClient() {
		return this.mGamesClient;
	}

	public AppStateClient getAppStateClient() {
		return this.mAppStateClient;
	}

	public boolean isSignedIn() {
		return this.mSignedIn;
	}

	public void beginUserInitiatedSignIn() {
		this.mSignedIn = true;
		debugLog("signed in as " + LOCAL_PLAYER_ID);
		this.mListener.onSignInSucceeded();
	}

	public void signOut() {
		this.mSignedIn = false;
		debugLog("signed out");
	}

	private void debugLog(final String pMessage) {
		if (this.mDebugLog) {
			Log.d(this.mDebugTag, pMessage);
		}
	}
}
