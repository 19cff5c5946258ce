/*
 * Robolectric tests that drive GameActivity through GameHost and check its banner, interstitial,
 * sign-in and leaderboard calls. Each test launches an activity, sets state through GameManager's
 * static setters, calls the activity's post methods, then checks results through helpers: board
 * reads a leaderboard with a separate GamesClient, competitors reads the activity's private score
 * entries by reflection, and assertShows checks the next started intent. GameManager keeps
 * sign-in, delay, score and game type between calls, so the order of setters and post calls
 * decides each outcome.
 */
package fensato.wmb;

import Element.GrowButton;

import GameLevel.GameLevel_2;

import Manager.GameManager;
import Manager.ResourceManager;
import Manager.SceneManager;

import Menu.MainMenu;

import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.example.games.basegameutils.GameHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.andengine.opengl.view.RenderSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The leaderboards are shared by all tests here: other players go only to the time attack board. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class AdsAndGamesTest {
	/**
	 * Scores submitted for the local player are stored under this id, so board lookups by ME find
	 * them.
	 */
	private static final String ME = GameHelper.LOCAL_PLAYER_ID;

	/** Banner over the render surface at the bottom centre; interstitial requested by a level, shown once loaded. */
	@Test
	public void bannerOverSurfaceAndInterstitialAtLevelStart() throws Exception {
		final GameActivity a = GameHost.launchToMenu();
		// The content view's first child is the FrameLayout holding the render surface and, drawn
		// after it, the banner.
		final FrameLayout content = (FrameLayout) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, content.getChildCount());
		assertTrue(content.getChildAt(0) instanceof RenderSurfaceView);
		final AdView banner = (AdView) content.getChildAt(1);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		assertEquals(a.getString(R.string.banner_id), banner.getAdUnitId());
		assertNotNull(banner.getLoadedAdRequest());

		final InterstitialAd ad = (InterstitialAd) field(a, "interstitialAd");
		assertEquals(a.getString(R.string.interstital_id), ad.getAdUnitId());
		// No level has asked for an ad yet, so showing does nothing and the count stays 0.
		a.showInterstitialAd();
		assertEquals(0, ad.getShowCount());

		// Classic opens the level picker as the current layer; its first GrowButton starts a
		// level, and one second of engine time lets the loading screen finish.
		GameHost.tap(a, GameHost.sprite(MainMenu.getInstance(), ResourceManager.classicTR));
		GameHost.tap(a, GameHost.find(SceneManager.getInstance().mCurrentLayer, GrowButton.class).get(0));
		GameHost.run(1f);
		assertTrue(SceneManager.getInstance().mCurrentScene instanceof GameLevel_2);
		assertTrue(ad.isLoaded());
		// Two show calls in a row after loading count one show.
		a.showInterstitialAd();
		a.showInterstitialAd();
		assertEquals(1, ad.getShowCount());
	}

	/** Submit and show reach the board only while signed in; sign-in and sign-out by the activity. */
	@Test
	public void submitAndShowOnlyWhileSignedIn() {
		final GameActivity a = GameHost.launch();
		assertFalse(GameManager.isSignIn());
		// Signed out, the score 7 is not stored and no leaderboard intent is started.
		a.postSubmitScore("job11", 7);
		a.postShowLeaderboard("job11");
		assertFalse(board("job11").containsKey(ME));
		assertNull(shadowOf(a).getNextStartedActivity());

		// Sign-in through the activity sets GameManager's flag at once and starts no activity of
		// its own.
		a.postStartSignIn();
		assertTrue(GameManager.isSignIn());
		assertNull(shadowOf(a).getNextStartedActivity());
		a.postSubmitScore("job11", 7);
		a.postShowLeaderboard("job11");
		assertEquals(Long.valueOf(7), board("job11").get(ME));
		assertShows(a, "job11");

		// After sign-out the 9 is dropped, so the board still holds the earlier 7.
		a.postStartSignOut();
		a.postSubmitScore("job11", 9);
		a.postShowLeaderboard("job11");
		assertEquals(Long.valueOf(7), board("job11").get(ME));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** Only the first failed automatic sign-in of the activity clears the flags; returning to the app fails again. */
	@Test
	public void onlyFirstSignInFailureClearsFlags() {
		final ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).create();
		GameManager.setSignIn(true);
		GameManager.setDelayToSubmit(true);
		// start runs the automatic sign-in; its failure here clears both flags set just before.
		c.start();
		assertFalse(GameManager.isSignIn());
		assertFalse(GameManager.getDelayToSubmit());

		GameManager.setSignIn(true);
		GameManager.setDelayToSubmit(true);
		// The same activity started again fails again but leaves the flags set.
		c.stop().restart().start();
		assertTrue(GameManager.isSignIn());
		assertTrue(GameManager.getDelayToSubmit());
	}

	/** The first sign-in merges the game type's board, all but the local player, ascending; later sign-ins load nothing. */
	@Test
	public void signInLoadsCompetitorsOfGameTypeOnce() throws Exception {
		final GameActivity classic = GameHost.launch();
		final String ta = classic.getString(R.string.leaderboard_time_attack_mode);
		// The local player's classic score and two other players' time attack scores are stored
		// before any sign-in.
		new GamesClient(ME, GameHelper.LOCAL_PLAYER_NAME).submitScore(classic.getString(R.string.leaderboard_classic_mode), 10);
		new GamesClient("p2", "Two").submitScore(ta, 50);
		new GamesClient("p3", "Three").submitScore(ta, 20);
		// Game type 1 reads the classic board, which holds only the local player, so no competitor
		// is loaded.
		GameManager.setGameType(1);
		classic.postStartSignIn();
		assertEquals(Arrays.asList(), competitors(classic));

		final GameActivity timeAttack = GameHost.launch();
		// The second activity's sign-in loads the time attack board in ascending order: p3 with 20
		// before p2 with 50.
		timeAttack.postStartSignIn();
		assertEquals(Arrays.asList("p3:20", "p2:50"), competitors(timeAttack));

		// p4's 30 never shows up, as a later sign-in of the same activity loads nothing.
		new GamesClient("p4", "Four").submitScore(ta, 30);
		timeAttack.postStartSignOut();
		timeAttack.postStartSignIn();
		assertEquals(Arrays.asList("p3:20", "p2:50"), competitors(timeAttack));
	}

	/** postAndShowScore: the game type's board, only scores above 1, always shown; a delayed submit goes out at sign-in. */
	@Test
	public void postAndShowScoreByGameTypeAndDelayedSubmit() {
		final GameActivity a = GameHost.launch();
		final String ta = a.getString(R.string.leaderboard_time_attack_mode), classic = a.getString(R.string.leaderboard_classic_mode);
		// With type 1, score 40 and the delay flag set, sign-in submits 40 to the classic board,
		// shows that board and clears the flag.
		GameManager.setGameType(1);
		GameManager.setGameScore(40);
		GameManager.setDelayToSubmit(true);
		a.postStartSignIn();
		assertFalse(GameManager.getDelayToSubmit());
		assertEquals(Long.valueOf(40), board(classic).get(ME));
		assertShows(a, classic);

		GameManager.setGameType(0);
		// A score of 1 is not submitted, yet the time attack board is still shown; a score of 2 is
		// submitted.
		GameManager.setGameScore(1);
		a.postAndShowScore();
		assertFalse(board(ta).containsKey(ME));
		assertShows(a, ta);
		GameManager.setGameScore(2);
		a.postAndShowScore();
		assertEquals(Long.valueOf(2), board(ta).get(ME));
		assertShows(a, ta);
	}

	/**
	 * Takes the next intent from the shadow's started-activity queue, so each call checks one
	 * intent; none started makes getAction throw a NullPointerException.
	 */
	private static void assertShows(final GameActivity pActivity, final String pBoard) {
		final Intent intent = shadowOf(pActivity).getNextStartedActivity();
		assertEquals(GamesClient.ACTION_SHOW_LEADERBOARD, intent.getAction());
		assertEquals(pBoard, intent.getStringExtra(GamesClient.EXTRA_LEADERBOARD_ID));
	}

	/**
	 * Maps player id to raw score for up to 25 all-time public top scores; the map is filled
	 * inside the callback, so it holds data only if loadTopScores calls back before returning.
	 */
	private static Map<String, Long> board(final String pBoard) {
		final Map<String, Long> scores = new HashMap<String, Long>();
		new GamesClient("reader", "Reader").loadTopScores((pStatus, pBoardRead, pScores) -> {
			for (int i = 0; i < pScores.getCount(); i++) {
				scores.put(pScores.get(i).getScoreHolder().getPlayerId(), pScores.get(i).getRawScore());
			}
		}, pBoard, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 25);
		return scores;
	}

	/**
	 * Reads the private mScoreEntries list and each entry's id and score fields by reflection,
	 * giving strings such as p3:20 in the list's order.
	 */
	private static List<String> competitors(final GameActivity pActivity) throws Exception {
		final List<String> list = new ArrayList<String>();
		for (final Object entry : (List<?>) field(pActivity, "mScoreEntries")) {
			list.add(field(entry, "id") + ":" + field(entry, "score"));
		}
		return list;
	}

	/**
	 * getDeclaredField finds only fields declared on the object's own class, not inherited ones;
	 * setAccessible lets private fields be read.
	 */
	private static Object field(final Object pObject, final String pName) throws Exception {
		final Field field = pObject.getClass().getDeclaredField(pName);
		field.setAccessible(true);
		return field.get(pObject);
	}
}
