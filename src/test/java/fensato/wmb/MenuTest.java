/*
 * Drives the main menu, the rate dialog and the level picker through GameHost, launching
 * GameActivity several times within one test and tapping buttons found by their texture region.
 * Each check reads what a user would see: the dialog shown, the intent started, the layer and
 * scene current in SceneManager, and GameManager's type and mode. The launch count and the rating
 * are kept in the activity's shared preferences, so they carry from one launch to the next within
 * a test, while GameHost.launch clears the scene state between launches.
 */
package fensato.wmb;

import Element.GrowButton;

import GameLevel.GameLevel_2;
import GameLevel.TimeAttack;

import Layer.SelectLevelLayer;

import Manager.GameManager;
import Manager.ResourceManager;
import Manager.SFXManager;
import Manager.SceneManager;

import Menu.MainMenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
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
public class MenuTest {

	/**
	 * Reads the stored rating, 0 when none has been written; the rate test expects it to become 1
	 * only after Rate is pressed.
	 */
	static int rating(final GameActivity pActivity) {
		return pActivity.getSharedPreferences("SatthatSetting", Context.MODE_PRIVATE).getInt("rating", 0);
	}

	static void assertViews(final GameActivity pActivity, final String pLink) {
		// Takes the oldest started intent not yet read, so each call consumes one; when no
		// activity was started it is null and the next line fails with a NullPointerException.
		final Intent intent = shadowOf(pActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(pLink, intent.getDataString());
	}

	/** The 3rd and 6th launch ask to rate; Later only closes, Rate opens the game link and ends the asking. */
	@Test
	public void rateDialogOnEveryThirdLaunchUntilRated() {
		GameHost.launch();
		GameHost.launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The third launch shows a dialog that Back cannot dismiss; Later, the negative button,
		// closes it without starting an activity or storing a rating.
		GameActivity activity = GameHost.launch();
		final AlertDialog third = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(third.isShowing());
		assertFalse(shadowOf(third).isCancelable());
		third.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Zero seconds still runs the looper's tasks already due, so the dismissal is processed
		// before the checks.
		GameHost.run(0f);
		assertFalse(third.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0, rating(activity));

		GameHost.launch();
		GameHost.launch();
		// Launches four and five show nothing new, since the latest dialog is still the third one.
		assertSame(third, ShadowAlertDialog.getLatestAlertDialog());
		activity = GameHost.launch();
		final AlertDialog sixth = ShadowAlertDialog.getLatestAlertDialog();
		// The sixth launch opens a new dialog; Rate, the positive button, starts a view of the
		// game link and stores rating 1.
		assertNotSame(third, sixth);
		sixth.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHost.run(0f);
		assertFalse(sixth.isShowing());
		assertViews(activity, GameManager.getGameLink());
		assertEquals(1, rating(activity));

		for (int i = 7; i <= 9; i++) {
			GameHost.launch();
		}
		// Launch nine is also a multiple of three, yet no new dialog appears once the rating is 1.
		assertSame(sixth, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The menu's buttons, touched where MainMenu places them. */
	@Test
	public void menuButtonsOpenPickerAndLinksAndToggleSound() {
		GameActivity activity = GameHost.launchToMenu();
		final MainMenu menu = MainMenu.getInstance();
		GameHost.tap(activity, GameHost.sprite(menu, ResourceManager.acogameButtonTR));
		assertViews(activity, GameManager.getAcogameLink());
		// This button is tapped by position rather than by texture: with a camera 800 wide, small
		// is 800 / 5 × 0.35 = 56 and the tap lands at (56, 33).
		final float small = ResourceManager.getCameraW() / 5f * 0.35f;
		GameHost.tap(activity, small, 5f + small * 0.5f);
		assertViews(activity, GameManager.getFBLink());
		// A hold of 0 puts down and up between two frames; the following 0.3 s gives the click
		// time to act, and no layer may open from it.
		GameHost.touch(activity, GameHost.sprite(menu, ResourceManager.rateButtonTR), 0f);
		GameHost.run(0.3f);
		assertViews(activity, GameManager.getGameLink());
		assertFalse(SceneManager.getInstance().mIsLayerShown);

		final AnimatedSprite sound = (AnimatedSprite) GameHost.sprite(menu, ResourceManager.soundButtonTTR);
		GameHost.tap(activity, sound);
		assertTrue(SFXManager.isSoundMuted());
		// Tile 1 of the sound sprite marks muted and tile 0 sound on, so two taps return to the
		// start.
		assertEquals(1, sound.getCurrentTileIndex());
		GameHost.tap(activity, sound);
		assertFalse(SFXManager.isSoundMuted());
		assertEquals(0, sound.getCurrentTileIndex());

		GameHost.tap(activity, GameHost.sprite(menu, ResourceManager.timeAttackTR));
		assertPickerShows(0);
		// The picker stays open after the first check, so a fresh launch returns to the menu; the
		// sprite lookup still searches the menu fetched earlier and throws AssertionError if that
		// scene no longer holds the classic button.
		activity = GameHost.launchToMenu();
		GameHost.tap(activity, GameHost.sprite(menu, ResourceManager.classicTR));
		assertPickerShows(1);
	}

	static void assertPickerShows(final int pGameType) {
		assertTrue(SceneManager.getInstance().mIsLayerShown);
		// The picker must be the menu's child scene, with game type 0 after the time attack button
		// and 1 after the classic button.
		assertSame(SelectLevelLayer.getInstance(), MainMenu.getInstance().getChildScene());
		assertEquals(pGameType, GameManager.getGameType());
	}

	/** The picker's first button plays mode 0, its second mode 1 (Back during the slide-out too), of the game type chosen on the menu; one game starts. */
	@Test
	public void pickerStartsTheChosenGameAfterItsSlideOut() {
		GameActivity activity = GameHost.launchToMenu();
		GameHost.tap(activity, GameHost.sprite(MainMenu.getInstance(), ResourceManager.timeAttackTR));
		pick(activity, 0, false);
		assertTrue(SceneManager.getInstance().mCurrentScene instanceof TimeAttack);
		assertEquals(0, GameManager.getGameMode());

		activity = GameHost.launchToMenu();
		GameHost.tap(activity, GameHost.sprite(MainMenu.getInstance(), ResourceManager.classicTR));
		// The second button with Back pressed during the slide-out must still start GameLevel_2 in
		// mode 1, and Back must neither cancel it nor start a second game.
		pick(activity, 1, true);
		assertTrue(SceneManager.getInstance().mCurrentScene instanceof GameLevel_2);
		assertEquals(1, GameManager.getGameMode());
		assertEquals(1, GameManager.getGameType());
	}

	/** Taps the picker's button, with Back during the slide-out (pBack) or not; one game starts. */
	private static void pick(final GameActivity pActivity, final int pButton, final boolean pBack) {
		final SelectLevelLayer picker = SelectLevelLayer.getInstance();
		// The message box is looked up before the tap so that its position can be checked once the
		// layer has slid out.
		final Sprite box = GameHost.sprite(picker, ResourceManager.messageBoxTR);
		if (pBack) {
			GameHost.tapThenBack(pActivity, GameHost.find(picker, GrowButton.class).get(pButton));
		} else {
			GameHost.tap(pActivity, GameHost.find(picker, GrowButton.class).get(pButton));
		}
		// Polls in 16 ms steps, at most 60 of them (about 0.96 s), until the engine leaves the
		// main menu; if it never does, the loop simply ends and the checks below fail.
		for (int tick = 0; tick < 60 && pActivity.getEngine().getScene() == MainMenu.getInstance(); tick++) {
			GameHost.run(0.016f);
		}
		final Scene game = pActivity.getEngine().getScene();
		// Two more seconds with the same scene show that no second game replaced the first.
		GameHost.run(2f);
		assertSame(game, pActivity.getEngine().getScene());
		// The box must end at (camera height + box height) / 2; with a camera 480 high and a box
		// 200 high that is 340.
		assertEquals((ResourceManager.getCameraH() + box.getHeight()) * 0.5f, box.getY(), 0.01f);
		assertFalse(SceneManager.getInstance().mIsLayerShown);
		// Once the game starts, no layer may stay current or shown, and the game scene must be
		// loaded, have no child scene and be the one the engine draws.
		assertNull(SceneManager.getInstance().mCurrentLayer);
		assertTrue(SceneManager.getInstance().mCurrentScene.isLoaded);
		assertFalse(SceneManager.getInstance().mCurrentScene.hasChildScene());
		assertSame(SceneManager.getInstance().mCurrentScene, pActivity.getEngine().getScene());
	}
}
