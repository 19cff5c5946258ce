package fensato.wmb;

import Element.GrowButton;
import Element.TimeBar;

import GameLevel.GameLevel_2;

import Layer.LevelPauseLayer;
import Layer.ManagedLayer;
import Layer.SelectLevelLayer;

import Manager.GameManager;
import Manager.ResourceManager;
import Manager.SceneManager;

import Menu.MainMenu;

import android.app.AlertDialog;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class BackTest {

	/** Menu, Classic, the picker's second button (mode 1), then the level loads. */
	private static GameActivity play() {
		final GameActivity activity = GameHost.launchToMenu();
		GameHost.tap(activity, GameHost.sprite(MainMenu.getInstance(), ResourceManager.classicTR));
		GameHost.tap(activity, GameHost.find(SelectLevelLayer.getInstance(), GrowButton.class).get(1));
		// Two seconds, more than the level's loading screen needs.
		GameHost.run(2f);
		return activity;
	}

	/** The share of the level's time left, as its TimeBar shows it. */
	private static float clock(final Scene pLevel) {
		return GameHost.find(pLevel, TimeBar.class).get(0).getChildByIndex(0).getScaleX();
	}

	/** The clock runs, then Back shows the pause layer and the clock stands while it shows. */
	private static void assertBackStopsClock(final GameActivity pActivity, final Scene pLevel, final ManagedLayer pPause) {
		final float running = clock(pLevel);
		GameHost.run(1f);
		// The clock must be seen falling first, or the stopped check proves nothing.
		assertTrue(clock(pLevel) < running);
		pActivity.onBackPressed();
		assertTrue(SceneManager.getInstance().mIsLayerShown);
		assertSame(pPause, pLevel.getChildScene());
		final float stopped = clock(pLevel);
		GameHost.run(2f);
		// Exactly equal: no update may reach the clock while the pause shows.
		assertEquals(stopped, clock(pLevel), 0f);
		assertSame(pPause, pLevel.getChildScene());
	}

	/** Back in a classic level pauses it and its clock; Resume lets the clock go on; Menu, with Back during the slide-out, returns reset. */
	@Test
	public void backPausesTheLevelAndItsClock() {
		final GameActivity activity = play();
		final GameLevel_2 level = (GameLevel_2) SceneManager.getInstance().mCurrentScene;
		final LevelPauseLayer pause = LevelPauseLayer.getInstance();
		assertBackStopsClock(activity, level, pause);
		// On the pause layer, nextButtonTR resumes.
		GameHost.tap(activity, GameHost.sprite(pause, ResourceManager.nextButtonTR));
		// Half a second lets the slide-out end and hideLayer run.
		GameHost.run(0.5f);
		assertFalse(SceneManager.getInstance().mIsLayerShown);
		assertFalse(level.hasChildScene());
		assertSame(level, SceneManager.getInstance().mCurrentScene);

		assertBackStopsClock(activity, level, pause);
		// Back during the slide-out must not stop the return to the menu.
		GameHost.tapThenBack(activity, GameHost.sprite(pause, ResourceManager.backMenuButtonTR));
		GameHost.run(0.5f);
		assertMenuWithGameReset(activity);
	}

	/** Back during a level's loading screen pauses it, and the pause stays once the level has loaded. */
	@Test
	public void backWhileTheLevelLoadsKeepsThePause() {
		final GameActivity activity = GameHost.launchToMenu();
		GameHost.tap(activity, GameHost.sprite(MainMenu.getInstance(), ResourceManager.classicTR));
		// The first picker button this time, with the level still behind its loading screen.
		GameHost.tap(activity, GameHost.find(SelectLevelLayer.getInstance(), GrowButton.class).get(0));
		final Scene level = SceneManager.getInstance().mCurrentScene;
		// Back before any frame runs: the pause replaces the loading screen as child scene, and
		// SceneManager keeps it when loading ends.
		activity.onBackPressed();
		GameHost.run(2f);
		assertSame(LevelPauseLayer.getInstance(), level.getChildScene());
		assertTrue(SceneManager.getInstance().mIsLayerShown);
	}

	private static void assertMenuWithGameReset(final GameActivity pActivity) {
		assertSame(MainMenu.getInstance(), SceneManager.getInstance().mCurrentScene);
		assertSame(MainMenu.getInstance(), pActivity.getEngine().getScene());
		assertFalse(SceneManager.getInstance().mIsLayerShown);
		// Reset values: type 0, mode 0, level 1, score 0, five Finds.
		assertEquals(0, GameManager.getGameType());
		assertEquals(0, GameManager.getGameMode());
		assertEquals(1, GameManager.getGameLevel());
		assertEquals(0, GameManager.getGameScore());
		assertEquals(5, GameManager.getFindTime());
	}

	/** Back while the picker shows slides it out, with no quit dialog. */
	@Test
	public void backWhileALayerShowsSlidesItOut() {
		final GameActivity activity = GameHost.launchToMenu();
		GameHost.tap(activity, GameHost.sprite(MainMenu.getInstance(), ResourceManager.timeAttackTR));
		final Sprite box = GameHost.sprite(SelectLevelLayer.getInstance(), ResourceManager.messageBoxTR);
		final float shown = box.getY();
		activity.onBackPressed();
		GameHost.run(0.05f);
		// After 0.05 s the box's y has grown, but the layer still counts as shown.
		assertTrue(box.getY() > shown);
		assertTrue(SceneManager.getInstance().mIsLayerShown);
		GameHost.run(0.5f);
		assertFalse(SceneManager.getInstance().mIsLayerShown);
		assertFalse(MainMenu.getInstance().hasChildScene());
		// No quit dialog was created at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Back on the splash and on the menu asks to quit; No closes, Rate opens the game link and stores rating 1. */
	@Test
	public void backOnSplashAndMenuAsksToQuit() {
		final GameActivity activity = GameHost.launch();
		activity.onBackPressed();
		final AlertDialog onSplash = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(onSplash.isShowing());
		// Not cancelable: Back or an outside touch cannot close it, only its buttons.
		assertFalse(shadowOf(onSplash).isCancelable());
		onSplash.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		GameHost.run(0f);
		assertFalse(onSplash.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Five seconds take the splash through to the menu.
		GameHost.run(5f);
		assertSame(MainMenu.getInstance(), activity.getEngine().getScene());
		activity.onBackPressed();
		final AlertDialog onMenu = ShadowAlertDialog.getLatestAlertDialog();
		// Each Back asks with a new dialog.
		assertNotSame(onSplash, onMenu);
		assertTrue(onMenu.isShowing());
		// The neutral button is Rate.
		onMenu.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		GameHost.run(0f);
		assertFalse(onMenu.isShowing());
		MenuTest.assertViews(activity, GameManager.getGameLink());
		assertEquals(1, MenuTest.rating(activity));
	}
}
