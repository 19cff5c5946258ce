/*
 * Hosts the AndEngine game on Android and ties it to ads, Google Play Games sign-in, leaderboards
 * and launch-count bookkeeping. The engine calls onCreateEngineOptions, which sizes the camera
 * from the physical screen, then onCreateResources, which hands that size and its scale to
 * ResourceManager and bumps a launch counter, then onCreateScene, which may ask for a rating and
 * shows the splash scene. onSetContentView stacks a banner ad over the render surface, and
 * onCreate prepares an interstitial and a GameHelper whose listener records sign-in state in
 * GameManager and flushes a delayed score submission. After the first successful sign-in,
 * leaderboard pages are requested and merged into a sorted list of other players' scores. Settings
 * go through static helpers on one private SharedPreferences file.
 */
package fensato.wmb;

import GameLevel.GameLevel_2;
import GameLevel.TimeAttack;

import Manager.GameManager;
import Manager.ResourceManager;
import Manager.SceneManager;

import Menu.MainMenu;
import Menu.ManagedMenuScene;
import Menu.SplashScreen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appstate.OnStateLoadedListener;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.example.games.basegameutils.GameHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * Serves as the AndEngine activity and as the callback target for Play Games leaderboard loads,
 * app-state loads and GameHelper sign-in events.
 */
public class GameActivity extends BaseGameActivity implements
		OnStateLoadedListener, OnLeaderboardScoresLoadedListener,
		GameHelper.GameHelperListener {

	/** 顯示廣告 **/		
	private AdView adView;
	/**
	 * Full-screen ad, created in onCreate; loadInterstitialRq fills it and showInterstitialAd
	 * displays it only once a load has finished.
	 */
	private InterstitialAd interstitialAd;
	
	/** test game API**/
	public boolean isFirstLogin;
	// Request codes we use when invoking an external activity
	private static final int RC_UNUSED = 11999;

	/**
	 * Threshold for ScoreEntry.shown; nothing in this class assigns it after this line, so it
	 * stays 0 and only entries with a score of zero or less count as shown.
	 */
	private int mBaseScore = 0;

	// my player ID in scores
	private String mMyId = null;

	// Our GameHelper object
	public GameHelper mHelper;

	// did we ever successfully sign in?
	private boolean mSignInInitDone = false;

	private Button showButton;

	/**
	 * Reference resolution that layouts are designed for; the camera size and the scale factors
	 * passed to ResourceManager are measured against it.
	 */
	static float DESIGN_SCREEN_WIDTH_PIXELS = 800; // 與Magic Number對應
	static float DESIGN_SCREEN_HEIGHT_PIXELS = 480;

	/**
	 * Physical size of the reference screen, so camera size grows with real screen inches rather
	 * than with pixel count.
	 */
	static float DESIGN_SCREEN_HEIGHT_INCHES = 2.805118f; // 在此比例原始螢幕大小為
															// 800x480

	static float DESIGN_SCREEN_WIDTH_INCHES = 4.472441f; // 在此比例原始螢幕大小為 800x480

	/**
	 * Lower clamp for the computed camera width, so very small screens still get a usable camera.
	 */
	static float MIN_WIDTH_PIXELS = 320;

	/**
	 * Lower clamp for the computed camera height.
	 */
	static float MIN_HEIGHT_PIXELS = 240;

	/**
	 * Upper clamp for the computed camera width, twice the design width.
	 */
	static float MAX_WIDTH_PIXELS = 1600;

	/**
	 * Upper clamp for the computed camera height, twice the design height.
	 */
	static float MAX_HEIGHT_PIXELS = 960;

	/**
	 * Physical screen size in inches, filled in by onCreateEngineOptions from the display metrics.
	 */
	public float actualScreenWidthInches;
	public float actualScreenHeightInches;
	/**
	 * Camera size in world units, computed in onCreateEngineOptions and read again in
	 * onCreateResources, so the engine options step must run first.
	 */
	public float cameraHeight;
	public float cameraWidth;
	public GameSmoothCamera gameCamera;

	/**
	 * Keys inside the SHARED_PREFS_MAIN preference file; keys ending in a dot are prefixes that
	 * get a level number appended, as getLevelStars does.
	 */
	static final public String SHARED_PREFS_SOUNDS_MUTED = "mute.sounds";
	static final public String SHARED_PREFS_MUSIC_MUTED = "mute.music";

	static final public String SHARED_PREFS_LEVEL_STARS = "level.stars.";
	static final public String SHARED_PREFS_LEVEL_MAX_REACHED = "levels.reached.";
	/**
	 * Launch counter, raised by one in onCreateResources and tested modulo 3 in onCreateScene.
	 */
	static final public String SHARED_PREFS_ACTIVITY_START_COUNT = "count";
	static final public String SHARED_PREFS_HIGH_QUALITY_GRAPHICS = "quality";
	/**
	 * Set to 1 by rateGame; while it reads below 1 the rating prompt can appear again.
	 */
	static final public String SHARED_PREFS_RATING_SUCCESS = "rating";

	static final public String SHARED_PREFS_LEVEL_HIGHSCORE = "level.highscore.";

	/**
	 * Name of the single preference file that every read and write helper below uses.
	 */
	static final public String SHARED_PREFS_MAIN = "SatthatSetting"; // file

	/*
	 * How many times did user run game
	 */
	public int numTimesActivityOpened;

	/* Scores loaded per leaderboard request */
	private static final int MAX_SCORES_TO_LOAD = 25;
	// Google Play StateID
	private static final int OUR_STATE_KEY = 0;

	/**
	 * Exposed for other code; nothing in this class builds or attaches it.
	 */
	public RelativeLayout signInView;

	@Override
	public Engine onCreateEngine(EngineOptions pEngineOptions) {
		// The engine passed to ResourceManager.setup is cast to SwitchableEngine, so this must
		// stay that type or the cast in onCreateResources fails.
		return new SwitchableEngine(pEngineOptions, 50, false);
	}

	@Override
	public void onBackPressed() {

		// Back presses before the engine is registered with ResourceManager are ignored.
		if (ResourceManager.getInstance().engine != null) {
			// An open layer takes the back press first and is only hidden, leaving the scene
			// underneath alone.
			if (SceneManager.getInstance().mIsLayerShown) {
				SceneManager.getInstance().mCurrentLayer.onHideLayer();
			} else {
				// In a running level, back pauses the game instead of offering to quit; the match
				// is on the exact class, so subclasses of these levels fall through.
				if (SceneManager.getInstance().mCurrentScene.getClass().equals(
						GameLevel_2.class)) {
					((GameLevel_2) SceneManager.getInstance().mCurrentScene)
							.pauseGame();
				} else {
					// Any scene that is not one of the two level types ends in the quit dialog,
					// whichever way the ManagedMenuScene check below goes.
					if (SceneManager.getInstance().mCurrentScene.getClass()
							.equals(TimeAttack.class)) {
						((TimeAttack) SceneManager.getInstance().mCurrentScene)
								.pauseGame();
					} else {
						boolean superClass = SceneManager.getInstance().mCurrentScene
								.getClass().getGenericSuperclass()
								.equals(ManagedMenuScene.class);
						if (!SceneManager.getInstance().mCurrentScene
								.getClass().equals(MainMenu.class)
								& superClass) {
							askToQuit();
						} else {
							askToQuit();
						}
					}
				}
			}
		}
	}

	/*
	 * Menu on back button
	 */
	private void askToQuit() {
		// Posted to the UI thread, because the dialog has to be built and shown there.
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder adb = new AlertDialog.Builder(
						ResourceManager.getActivity());
				adb.setTitle(getString(R.string.AskQuit));

				adb.setPositiveButton(getString(R.string.ConfirmY),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								System.gc();
								// Quitting ends the whole process rather than just finishing the
								// activity.
								System.exit(0);

							}
						});

				adb.setNeutralButton(getString(R.string.ratebutton),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialogInterface, int i) {
								dialogInterface.cancel();
								// Closes the dialog, then opens the store page and marks the game
								// as rated.
								rateGame();

							}
						});

				adb.setNegativeButton(getString(R.string.ConfirmN),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
								dialogInterface.cancel();
							}
						});

				// Not cancelable, so only the three buttons close the dialog and back cannot
				// dismiss it.
				adb.setCancelable(false);
				adb.show();

			}
		});
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Real screen dimension
		
		actualScreenWidthInches = getResources().getDisplayMetrics().widthPixels
				/ getResources().getDisplayMetrics().xdpi;
		// Pixels divided by dots per inch gives the physical size, e.g. 1280 pixels at 320 dpi is
		// 4 inches.
		actualScreenHeightInches = getResources().getDisplayMetrics().heightPixels
				/ getResources().getDisplayMetrics().ydpi;
		
		
		//* Camera width
		cameraWidth = Math.round(Math.max(Math.min(
				DESIGN_SCREEN_WIDTH_PIXELS
						* (actualScreenWidthInches / DESIGN_SCREEN_WIDTH_INCHES),
				MAX_WIDTH_PIXELS), MIN_WIDTH_PIXELS));

		// Camera height
		cameraHeight = Math.round(Math.max(Math.min(
				DESIGN_SCREEN_HEIGHT_PIXELS
						* (actualScreenHeightInches / DESIGN_SCREEN_HEIGHT_INCHES),
				MAX_HEIGHT_PIXELS), MIN_HEIGHT_PIXELS));
		
		//Game camera
		gameCamera = new GameSmoothCamera(0, 0, cameraWidth, cameraHeight,
				2000, 4000, 0.5f);
		// Fullscreen, fixed landscape, and a fill policy that stretches the camera over the whole
		// surface whatever the aspect ratio.
		EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(), gameCamera);

		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);

		engineOptions.getRenderOptions().setDithering(true);
		// Multi-touch is enabled for touch input.
		engineOptions.getTouchOptions().setNeedsMultiTouch(true);

		engineOptions.getRenderOptions().setDithering(true);
		// At most two sound effects can play at the same time.
		engineOptions.getAudioOptions().getSoundOptions()
				.setMaxSimultaneousStreams(2);
		// Keeps the screen awake while the game runs.
		engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
		return engineOptions;
	}

	/* Shared Preferences */
	public static int writeIntToSharedPreferences(String pStr, int pValue) {
		// apply() writes in the background, and the value is handed back so calls can be chained,
		// as onCreateResources does with the launch count.
		ResourceManager.getActivity()
				.getSharedPreferences(SHARED_PREFS_MAIN,
						MODE_PRIVATE).edit().putInt(pStr, pValue).apply();

		return pValue;
	}

	public static int getIntFromSharedPreferences(String pStr) {
		// A key that was never written reads as 0, so an unplayed level has 0 stars and a first
		// launch starts the counter at 0.
		return ResourceManager.getActivity()
				.getSharedPreferences(SHARED_PREFS_MAIN,
						MODE_PRIVATE).getInt(pStr, 0);
	}

	public static void writeBooleanToSharedPreferences(String pStr,
			boolean pFlag) {
		ResourceManager.getActivity()
				.getSharedPreferences(SHARED_PREFS_MAIN,
						MODE_PRIVATE).edit().putBoolean(pStr, pFlag).apply();
	}

	public static boolean getBooleanFromSharedPreferences(String pStr) {
		// A missing key reads as false, so sounds and music count as not muted until set.
		return ResourceManager.getActivity()
				.getSharedPreferences(SHARED_PREFS_MAIN,
						MODE_PRIVATE).getBoolean(pStr, false);
	}

	public static int getLevelStars(int pLevelNumber) {
		// Looks up the key made from the prefix plus the level number, e.g. level 3 reads
		// "level.stars.3".
		return getIntFromSharedPreferences(SHARED_PREFS_LEVEL_STARS
				+ String.valueOf(pLevelNumber));
	}

	// ===========================================================
	// Creating Game Resources
	// ===========================================================

	@Override
	public void onCreateResources(
			final OnCreateResourcesCallback pOnCreateResourcesCallback) {

		// Hands over the activity, engine, camera size and the scale relative to 800x480, e.g. a
		// 1000-wide camera gives a 1.25 horizontal factor.
		ResourceManager.setup(this, getApplicationContext(),
				(SwitchableEngine) getEngine(), cameraWidth, cameraHeight,
				cameraWidth / DESIGN_SCREEN_WIDTH_PIXELS, cameraHeight
						/ DESIGN_SCREEN_HEIGHT_PIXELS);

		// Increments the stored launch count, so the third, sixth, ninth launch and so on leave it
		// divisible by 3.
		numTimesActivityOpened = getIntFromSharedPreferences(SHARED_PREFS_ACTIVITY_START_COUNT) + 1;
		writeIntToSharedPreferences(SHARED_PREFS_ACTIVITY_START_COUNT,
				numTimesActivityOpened);

		/*
		 * Get the boolean value from shared preference
		 */
		getBooleanFromSharedPreferences(SHARED_PREFS_HIGH_QUALITY_GRAPHICS);

		// Tells AndEngine resources are ready so it moves on to onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(
			final OnCreateSceneCallback pOnCreateSceneCallback) {

		// Asks for a rating on every third launch, and only until rateGame has stored the rated
		// flag.
		if (numTimesActivityOpened % 3 == 0
				&& getIntFromSharedPreferences(SHARED_PREFS_RATING_SUCCESS) < 1) {
			// The engine calls this method off the UI thread, so the dialog is posted to it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							GameActivity.this);

					builder.setTitle(getString(R.string.help_rate));
					builder.setMessage(R.string.rate_game)
							.setPositiveButton(
									getString(R.string.ratebutton),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											rateGame();
										}
									})
							.setNegativeButton(
									getString(R.string.rate_later),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// "Later" just closes the dialog; the prompt comes
											// back three launches on.
											return;
										}
									}).setCancelable(false);

					AlertDialog alert = builder.create();
					alert.show();
				}

			});
		}

		// Menu resources and GameManager state are set up before the splash scene is shown.
		ResourceManager.loadMenuResource();

		GameManager.resetAllVariable();
		SceneManager.getInstance().showScene(new SplashScreen());
		// Passes back whatever scene the engine now holds, after showScene has run.
		pOnCreateSceneCallback.onCreateSceneFinished(this.mEngine.getScene());
	}

	private void rateGame() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the game's store link with any app that handles ACTION_VIEW.
		intent.setData(Uri.parse(GameManager.getGameLink()));
		startActivity(intent);

		// indicate that user has already rate your game
		writeIntToSharedPreferences(SHARED_PREFS_RATING_SUCCESS, 1);
	}

	@Override
	public void onPopulateScene(final Scene pScene,
			final OnPopulateSceneCallback pOnPopulateSceneCallback) {

		// Nothing extra is added here; scene content is built by the scenes SceneManager shows.
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected synchronized void onResume() {
		super.onResume();

		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing the activity ends the whole process.
		System.exit(0);
	}

	/*
	 * Ads Google
	 */
	/**
	 * 創建廣告視圖
	 */

	@Override
	protected void onSetContentView() {

		// A FrameLayout stacks its children, so the render surface added first sits beneath the
		// banner added last.
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		this.adView = new AdView(this);
		this.adView.setAdUnitId(getString(R.string.banner_id));

		// SMART_BANNER lets AdMob size the banner to the screen width.
		this.adView.setAdSize(AdSize.SMART_BANNER);

		adView.refreshDrawableState();
		adView.setVisibility(View.VISIBLE);
		// 佈屬Admod視圖的位置
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		// Builds a banner request that names one test device, and starts loading it right away.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("D35140B0C3EF9CF7B39BBBCFD1C0C04A").build();
		adView.loadAd(adRequest);

		// 創建遊戲的SurfaceView，即描畫組件(Magic)
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		// The engine renders into this view, which fills the layout as set by
		// createSurfaceViewLayoutParams.
		this.mRenderSurfaceView.setRenderer(mEngine, this);

		final android.widget.FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				createSurfaceViewLayoutParams());

		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);

		// 將Admod視圖加入至FrameLayout
		frameLayout.addView(adView, adViewLayoutParams);
		// Installs the combined layout as the activity content.
		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {

		super.onCreate(pSavedInstanceState);

		// The interstitial is only configured here; loading is left to loadInterstitialRq.
		this.interstitialAd = new InterstitialAd(this);
		this.interstitialAd.setAdUnitId(getString(R.string.interstital_id));
		this.interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);

			}
		});

		// create game helper with all the features
		mHelper = new GameHelper(this);

		// Lets the failure handler below reset sign-in state only on the first failed attempt.
		isFirstLogin = true;

		// Create Game Helper class for GameHelper Listener
		mHelper.enableDebugLog(true, "GameHelper");

		// This listener is passed to setup instead of the activity itself, and after its own work
		// it forwards success to the activity's onSignInSucceeded.
		GameHelper.GameHelperListener gameHelperListener = new GameHelper.GameHelperListener() {
			@Override
			public void onSignInSucceeded() {
				GameManager.setSignIn(true);

				// A score that could not be sent while signed out is submitted and shown now, then
				// the pending flag is cleared so it is sent just once.
				if (GameManager.getDelayToSubmit()) {
					postAndShowScore();

					GameManager.setDelayToSubmit(false);
				}
				GameActivity.this.onSignInSucceeded();
			}

			@Override
			public void onSignInFailed() {
				// Only the first failure clears the sign-in and pending-submit flags; later
				// failures leave GameManager as it was.
				if (isFirstLogin) {
					GameManager.setSignIn(false);
					GameManager.setDelayToSubmit(false);
					isFirstLogin = false;
				}
			}
		};

		mHelper.setup(gameHelperListener);

	}

	/**
	 * Game type 0 goes to the time attack board and any other value to the classic board; the
	 * leaderboard is always opened, but only a score of 2 or more is submitted.
	 */
	public void postAndShowScore() {
		// Time attack mode or classic mode
		if (GameManager.getGameType() == 0) {
			// Time attack mode

			if (GameManager.getGameScore() > 1) {
				postSubmitScore(getString(R.string.leaderboard_time_attack_mode),
						GameManager.getGameScore());
			}
			postShowLeaderboard(getString(R.string.leaderboard_time_attack_mode));
		} else {
			// Classic mode

			if (GameManager.getGameScore() > 1) {
				postSubmitScore(getString(R.string.leaderboard_classic_mode),
						GameManager.getGameScore());
			}
			postShowLeaderboard(getString(R.string.leaderboard_classic_mode));
		}
	}

	/*
	 * Google ADMOB
	 */
	public void loadInterstitialRq() {

		// The request is built on the calling thread while the load itself runs on the UI thread.
		final AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("D35140B0C3EF9CF7B39BBBCFD1C0C04A").build();
		this.runOnUiThread(new Runnable() {
			public void run() {
				interstitialAd.loadAd(adRequest);
			}
		});
	}

	public void showInterstitialAd() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Only shows an ad that has finished loading; otherwise the call does nothing.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// GameHelper must see these lifecycle calls to connect and disconnect its clients.
		mHelper.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		mHelper.onStop();

	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		// Passes activity results on, including sign-in resolution results, so GameHelper can
		// finish the sign-in flow.
		mHelper.onActivityResult(request, response, data);
	}

	@Override
	public void onSignInFailed() {

	}

	@Override
	public void onSignInSucceeded() {
		// Runs only on the first success; later sign-ins in the same activity skip reloading
		// scores and state.
		if (!mSignInInitDone) {
			mSignInInitDone = true;

			GamesClient gamesClient = mHelper.getGamesClient();
			// Kept so onLeaderboardScoresLoaded can leave this player out of the competitor list.
			mMyId = gamesClient.getCurrentPlayerId();

			// Requests four pages from the current mode's leaderboard: scores around the player
			// and top scores, each for the public and social collections, all with up to 25
			// entries and all reported to onLeaderboardScoresLoaded.
			if (GameManager.getGameType() == 0) {
				// 所有的分數
				gamesClient
						.loadPlayerCenteredScores(
								this,
								getString(R.string.leaderboard_time_attack_mode),
								LeaderboardVariant.TIME_SPAN_ALL_TIME,
								LeaderboardVariant.COLLECTION_PUBLIC,
								MAX_SCORES_TO_LOAD);

				gamesClient
						.loadPlayerCenteredScores(
								this,
								getString(R.string.leaderboard_time_attack_mode),
								LeaderboardVariant.TIME_SPAN_ALL_TIME,
								LeaderboardVariant.COLLECTION_SOCIAL,
								MAX_SCORES_TO_LOAD);

				// 所有的分數(top 25)
				gamesClient
						.loadTopScores(
								this,
								getString(R.string.leaderboard_time_attack_mode),
								LeaderboardVariant.TIME_SPAN_ALL_TIME,
								LeaderboardVariant.COLLECTION_PUBLIC,
								MAX_SCORES_TO_LOAD);

				gamesClient
						.loadTopScores(
								this,
								getString(R.string.leaderboard_time_attack_mode),
								LeaderboardVariant.TIME_SPAN_ALL_TIME,
								LeaderboardVariant.COLLECTION_SOCIAL,
								MAX_SCORES_TO_LOAD);

			} else {
				// 所有的分數
				gamesClient
						.loadPlayerCenteredScores(
								this,
								getString(R.string.leaderboard_classic_mode),
								LeaderboardVariant.TIME_SPAN_ALL_TIME,
								LeaderboardVariant.COLLECTION_PUBLIC,
								MAX_SCORES_TO_LOAD);

				gamesClient
						.loadPlayerCenteredScores(
								this,
								getString(R.string.leaderboard_classic_mode),
								LeaderboardVariant.TIME_SPAN_ALL_TIME,
								LeaderboardVariant.COLLECTION_SOCIAL,
								MAX_SCORES_TO_LOAD);

				// 所有的分數(top 25)
				gamesClient
						.loadTopScores(
								this,
								getString(R.string.leaderboard_classic_mode),
								LeaderboardVariant.TIME_SPAN_ALL_TIME,
								LeaderboardVariant.COLLECTION_PUBLIC,
								MAX_SCORES_TO_LOAD);

				gamesClient
						.loadTopScores(
								this,
								getString(R.string.leaderboard_classic_mode),
								LeaderboardVariant.TIME_SPAN_ALL_TIME,
								LeaderboardVariant.COLLECTION_SOCIAL,
								MAX_SCORES_TO_LOAD);
			}

			// Start load state
			mHelper.getAppStateClient()
					.loadState(this, OUR_STATE_KEY);

		}
	}

	public void postSubmitScore(final String lbId, final long score) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// When not signed in the score is dropped without a retry here; postAndShowScore
				// is called again after sign-in only when GameManager's delay flag is set.
				if (mHelper.isSignedIn()) {
					// 連接正常送出
					GamesClient c = mHelper.getGamesClient();
					c.submitScore(lbId, score);

				}
			}
		});
	}

	public void postShowLeaderboard(final String lbId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mHelper.isSignedIn()) {
					GamesClient c = mHelper.getGamesClient();
					// The request code is ignored when the leaderboard screen returns.
					startActivityForResult(c.getLeaderboardIntent(lbId),
							RC_UNUSED);
				}
			}
		});
	}

	public void postStartSignIn() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mHelper.beginUserInitiatedSignIn();
			}
		});
	}

	public void postStartSignOut() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mHelper.signOut();
			}
		});
	}

	/**
	 * A competitor taken from leaderboard results; ordering is by score, lowest first.
	 */
	private class ScoreEntry implements Comparable<ScoreEntry> {
		// player's id
		String id;

		// display name
		String name;

		// score
		int score;

		// Shown to the player in-game?
		boolean shown;

		// Constructors
		ScoreEntry(String id, String n, int s) {
			this.id = id;

			// only show this player in-game if their score does not exceed
			// the base score
			shown = s <= mBaseScore;

			name = n;
			score = s;
		}

		void update(int s) {
			this.score = s;
			shown = s <= mBaseScore;
		}

		// Called by Collections.sort to sort the array
		public int compareTo(ScoreEntry se) {
			// Subtracting the scores gives a negative, zero or positive result, so
			// Collections.sort puts lower scores first.
			return score - se.score;
		}

		void update() {
			shown = score <= mBaseScore;
		}
	}

	// list of entries (all we need to fill the list of scores)
	private ArrayList<ScoreEntry> mScoreEntries = new ArrayList<ScoreEntry>();

	// Utility method: find a score entry given the player ID
	// Returns null if not found.
	private ScoreEntry findScoreEntry(String id) {
		// A linear scan by player id; returns the first match, or null when the player is new.
		for (int i = 0; i < mScoreEntries.size(); i++) {
			if (mScoreEntries.get(i).id.equals(id)) {
				return mScoreEntries.get(i);
			}
		}

		return null;
	}

	@Override
	public void onLeaderboardScoresLoaded(int statusCode, Leaderboard leaderboard,
			LeaderboardScoreBuffer scores) {
		// Stale network data is still merged; any other status skips the merge but still closes
		// the buffer.
		boolean doSync = (statusCode == GamesClient.STATUS_OK || statusCode == GamesClient.STATUS_NETWORK_ERROR_STALE_DATA);
		if (doSync) {
			// process scores just obtained from leaderboard into our array of
			// competitors
			for (int i = 0; i < scores.getCount(); i++) {
				LeaderboardScore score_ent = scores.get(i);
				String pid = score_ent.getScoreHolder().getPlayerId();
				ScoreEntry entry = findScoreEntry(pid);
				// The raw score is cast to int, and that value is what gets stored and compared.
				int s = (int) score_ent.getRawScore();
				String n = score_ent.getScoreHolderDisplayName();

				// don't include myself here as a competitor, as I am not a real
				// competitor to myself!
				if (!pid.equals(mMyId)) {
					// haven't seen this player yet, add it to list
					if (entry == null) {
						mScoreEntries.add(new ScoreEntry(pid, n, s));
					} else {
						// known player, update with higher score
						if (entry.score < s) {
							// Since all four requests report here, the same player can arrive more
							// than once; only a higher score replaces the stored one.
							entry.update(s);
						}
					}
				}
			}

			// sort our score entries
			Collections.sort(mScoreEntries);
		}
		// The buffer holds the loaded data until it is closed.
		scores.close();
	}

	/** Appstate listener **/
	@Override
	public void onStateConflict(int stateKey, String resolvedVersion,
			byte[] localData, byte[] serverData) {
	}

	@Override
	public void onStateLoaded(int statusCode, int stateKey, byte[] localData) {

	}

	
}
