/*
 * Plays time attack levels by touch, setting up boards and clocks through TimeAttack's private
 * fields by reflection: pieceItems is the grid of tiles, gameTimeCount the ticks left, and
 * remainPiece a count of tiles left. Each test reaches a level from the menu through
 * startTimeAttack, sets a state, taps tiles or layer buttons, and runs the looper's clock so that
 * timers and slides finish. Results are read from GameManager's score, level and find time, from
 * SceneManager's current layer, and from the intents and interstitial shows the activity produced.
 */
package fensato.wmb;

import Element.GrowButton;
import Element.PieceItem;

import GameLevel.TimeAttack;

import Layer.SelectLevelLayer;
import Layer.TALevelLoseLayer;
import Layer.TALevelPauseLayer;
import Layer.TALevelVictoryLayer;
import Layer.TALevelWinLayer;

import Manager.GameManager;
import Manager.ResourceManager;
import Manager.SceneManager;

import Menu.MainMenu;

import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class TimeAttackTest {

	/** A touched pair scores level x ticks left / 5 and refills the clock to 60 ticks. */
	@Test
	public void matchByTouchScoresAndRefillsClock() throws Exception {
		final GameActivity activity = GameHost.launchToMenu();
		final TimeAttack level = startTimeAttack(activity);
		final PieceItem[][] items = get(level, "pieceItems");
		// Both tiles get type 7 so they match; with the clock set to 54 at level 1, the pair
		// scores 1 × 54 / 5 = 10 under integer division.
		items[3][2].setType(7);
		items[3][3].setType(7);
		set(level, "gameTimeCount", 54);
		GameHost.tap(activity, items[3][2]);
		GameHost.tap(activity, items[3][3]);
		assertEquals(10, GameManager.getGameScore());
		// The refill to 60 is checked as at least 59, leaving one tick of slack for the wait after
		// the tap.
		assertTrue((int) get(level, "gameTimeCount") >= 59);
		GameHost.run(0.5f);
		// Half a second later both matched tiles are at state 0.
		assertEquals(0, items[3][2].getState());
		assertEquals(0, items[3][3].getState());
	}

	/** Clock out: lose banner, then TALevelLoseLayer with the score; Rate opens the link, Menu (Back during its slide-out) leaves; each leaves with an interstitial. */
	@Test
	public void clockOutShowsLoseLayerAndBackToMenuShowsInterstitial() throws Exception {
		final GameActivity activity = GameHost.launchToMenu();
		// One interstitial object serves the whole test, so its show count climbs from 1 to 2
		// across the two exits.
		final InterstitialAd ad = get(activity, "interstitialAd");
		TimeAttack level = startTimeAttack(activity);
		GameManager.setGameScore(42);
		set(level, "gameTimeCount", 1);
		// From 1 tick left, two seconds bring the lose banner: the level's newest child, centred
		// on the camera width, while no layer is current yet.
		GameHost.run(2f);
		final IEntity banner = level.getChildByIndex(level.getChildCount() - 1);
		assertTrue(banner instanceof Sprite);
		assertEquals(TimeAttack.CAMERA_W * 0.5f, banner.getX() + ((Sprite) banner).getWidth() * 0.5f, 0.01f);
		assertNull(SceneManager.getInstance().mCurrentLayer);
		GameHost.run(2f);
		// Two more seconds bring the lose layer, whose only text is the score set above.
		assertSame(TALevelLoseLayer.getInstance(level), SceneManager.getInstance().mCurrentLayer);
		assertEquals(List.of("Score:42"), texts(TALevelLoseLayer.getInstance(level)));

		GameHost.tap(activity, GameHost.sprite(TALevelLoseLayer.getInstance(level), ResourceManager.rateButtonTR));
		GameHost.run(0.5f);
		assertEquals(GameManager.getGameLink(), shadowOf(activity).getNextStartedActivity().getDataString());
		assertSame(MainMenu.getInstance(), activity.getEngine().getScene());
		// Rate both opens the game link and returns to the menu, showing the interstitial once.
		assertEquals(1, ad.getShowCount());

		level = startTimeAttack(activity);
		set(level, "gameTimeCount", 0);
		// With the clock at 0, 4 s cover both waits above, the banner and then the layer.
		GameHost.run(4f);
		GameHost.tapThenBack(activity, GameHost.sprite(TALevelLoseLayer.getInstance(level), ResourceManager.backMenuButtonTR));
		GameHost.run(0.5f);
		// Menu starts no activity, so nothing is left in the started queue.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertSame(MainMenu.getInstance(), activity.getEngine().getScene());
		assertEquals(2, ad.getShowCount());
	}

	/** A cleared board below level 9: TALevelWinLayer with Score and Bonus; Next (Back during its slide-out) adds a find and starts level + 1 once; Menu leaves. */
	@Test
	public void clearedBoardShowsWinLayerThenNextLevel() throws Exception {
		final GameActivity activity = GameHost.launchToMenu();
		TimeAttack level = startTimeAttack(activity);
		// At level 1 the last pair scores 1 × 54 / 5 = 10 and the cleared board adds a bonus of
		// 80, giving 90 before any wait.
		clearBoard(activity, level);
		assertEquals(90, GameManager.getGameScore());
		GameHost.run(3f);
		assertSame(TALevelWinLayer.getInstance(level), SceneManager.getInstance().mCurrentLayer);
		// Texts come in the depth-first order GameHost.find visits them, so Bonus precedes Score.
		assertEquals(List.of("Bonus:80", "Score:90"), texts(TALevelWinLayer.getInstance(level)));

		GameHost.tapThenBack(activity, GameHost.sprite(TALevelWinLayer.getInstance(level), ResourceManager.nextButtonTR));
		// The next level must be a new TimeAttack at level 2 with find time 6, started once
		// although Back was pressed during the slide-out.
		GameHost.run(1.7f);
		final TimeAttack next = (TimeAttack) activity.getEngine().getScene();
		assertTrue(next != level);
		assertEquals(2, GameManager.getGameLevel());
		assertEquals(6, GameManager.getFindTime());

		clearBoard(activity, next);
		// At level 2 the pair scores 2 × 54 / 5 = 21.6, truncated to 21, and the bonus this time
		// is 88.
		assertEquals(90 + 21 + 88, GameManager.getGameScore());
		GameHost.run(3f);
		assertSame(TALevelWinLayer.getInstance(next), SceneManager.getInstance().mCurrentLayer);
		GameHost.tap(activity, GameHost.sprite(TALevelWinLayer.getInstance(next), ResourceManager.backMenuButtonTR));
		GameHost.run(0.5f);
		assertSame(MainMenu.getInstance(), activity.getEngine().getScene());
		// Leaving through Menu sets the level back to 1.
		assertEquals(1, GameManager.getGameLevel());
	}

	/** A cleared board at level 9 shows TALevelVictoryLayer; its Rate opens the link and goes to the menu. */
	@Test
	public void clearedBoardAtLevelNineShowsVictoryLayer() throws Exception {
		final GameActivity activity = GameHost.launchToMenu();
		final TimeAttack level = startTimeAttack(activity);
		// The level is raised to 9 after the level has started; clearing the board then leads to
		// the victory layer instead of the win layer.
		GameManager.setGameLevel(9);
		clearBoard(activity, level);
		GameHost.run(3f);
		assertSame(TALevelVictoryLayer.getInstance(level), SceneManager.getInstance().mCurrentLayer);
		GameHost.tap(activity, GameHost.sprite(TALevelVictoryLayer.getInstance(level), ResourceManager.rateButtonTR));
		GameHost.run(0.5f);
		assertEquals(GameManager.getGameLink(), shadowOf(activity).getNextStartedActivity().getDataString());
		assertSame(MainMenu.getInstance(), activity.getEngine().getScene());
	}

	/** Back pauses time attack with TALevelPauseLayer: the clock stands until Resume; Menu leaves with the game reset. */
	@Test
	public void backShowsPauseLayerAndStopsClock() throws Exception {
		final GameActivity activity = GameHost.launchToMenu();
		final TimeAttack level = startTimeAttack(activity);
		// Back pauses the level, making the pause layer current.
		activity.onBackPressed();
		assertSame(TALevelPauseLayer.getInstance(), SceneManager.getInstance().mCurrentLayer);
		final int ticks = get(level, "gameTimeCount");
		GameHost.run(2f);
		// Two seconds while paused leave the tick count untouched.
		assertEquals(ticks, (int) get(level, "gameTimeCount"));
		GameHost.tap(activity, GameHost.sprite(TALevelPauseLayer.getInstance(), ResourceManager.nextButtonTR));
		GameHost.run(2f);
		assertNull(SceneManager.getInstance().mCurrentLayer);
		// After Resume, the pause layer's nextButtonTR, the count must fall by at least 3 over the
		// 2.4 s of tap and wait.
		assertTrue((int) get(level, "gameTimeCount") < ticks - 2);
		GameManager.setGameScore(30);
		activity.onBackPressed();
		GameHost.tap(activity, GameHost.sprite(TALevelPauseLayer.getInstance(), ResourceManager.backMenuButtonTR));
		GameHost.run(0.5f);
		assertSame(MainMenu.getInstance(), activity.getEngine().getScene());
		// Menu from the pause layer zeroes the score that was set to 30 just before.
		assertEquals(0, GameManager.getGameScore());
	}

	/** Level 7 pulls the matched cells toward the middle rows: every tile stays in its cell, drawn there. */
	@Test
	public void levelSevenSlideKeepsTilesInTheirCells() throws Exception {
		final GameActivity activity = GameHost.launchToMenu();
		// The level is set before starting so that the board is built at level 7.
		GameManager.setGameLevel(7);
		final TimeAttack level = startTimeAttack(activity);
		final PieceItem[][] items = get(level, "pieceItems");
		// Each row names one pair as {i1, j1, i2, j2}: two cells adjacent in j, one pair at i = 4
		// and one at i = 10.
		for (final int[] p : new int[][] { { 4, 6, 4, 7 }, { 10, 4, 10, 3 } }) {
			items[p[0]][p[1]].setType(9);
			items[p[2]][p[3]].setType(9);
			GameHost.tap(activity, items[p[0]][p[1]]);
			GameHost.tap(activity, items[p[2]][p[3]]);
			GameHost.run(0.5f);
			// Over the 17 by 10 grid, every tile must keep PX, PY equal to its indices, and each
			// tile at state 1 must be drawn at i × width, j × height, within 0.01.
			for (int i = 0; i < 17; i++) {
				for (int j = 0; j < 10; j++) {
					final PieceItem item = items[i][j];
					assertEquals(i + "," + j, item.getPX() + "," + item.getPY());
					if (item.getState() == 1) {
						assertEquals(i + "," + j, i * item.getWidth(), item.getX(), 0.01f);
						assertEquals(i + "," + j, j * item.getHeight(), item.getY(), 0.01f);
					}
				}
			}
		}
	}

	private static TimeAttack startTimeAttack(final GameActivity pActivity) {
		GameHost.tap(pActivity, GameHost.sprite(MainMenu.getInstance(), ResourceManager.timeAttackTR));
		// The picker's first GrowButton starts mode 0; 1.5 s covers its slide-out and the level
		// start.
		GameHost.tap(pActivity, GameHost.find(SelectLevelLayer.getInstance(), GrowButton.class).get(0));
		GameHost.run(1.5f);
		return (TimeAttack) pActivity.getEngine().getScene();
	}

	/** Leaves one pair on the board, as if the rest were matched, and matches it by touch with 54 ticks left. */
	private static void clearBoard(final GameActivity pActivity, final TimeAttack pLevel) throws Exception {
		final PieceItem[][] items = get(pLevel, "pieceItems");
		// Only the inner cells, i from 1 to 15 and j from 1 to 8, are cleared; the outer ring of
		// the grid is left as built.
		for (int i = 1; i < 16; i++) {
			for (int j = 1; j < 9; j++) {
				items[i][j].setState(0);
				items[i][j].setVisible(false);
			}
		}
		items[5][4].setState(1);
		items[6][4].setState(1);
		items[5][4].setType(2);
		items[6][4].setType(2);
		set(pLevel, "remainPiece", 2);
		set(pLevel, "gameTimeCount", 54);
		// remainPiece 2 matches the two tiles left at state 1, so touching this pair with 54 ticks
		// left empties the board.
		GameHost.tap(pActivity, items[5][4]);
		GameHost.tap(pActivity, items[6][4]);
	}

	private static List<String> texts(final IEntity pLayer) {
		final List<String> texts = new ArrayList<String>();
		for (final Text text : GameHost.find(pLayer, Text.class)) {
			texts.add(text.getText().toString());
		}
		return texts;
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(final Object pObject, final String pName) throws Exception {
		// The unchecked cast is not checked here; a field of another type fails only where the
		// caller assigns the result.
		return (T) field(pObject, pName).get(pObject);
	}

	/**
	 * Field.set unboxes an Integer into an int field, so a call such as set(level,
	 * "gameTimeCount", 54) works on a primitive.
	 */
	private static void set(final Object pObject, final String pName, final Object pValue) throws Exception {
		field(pObject, pName).set(pObject, pValue);
	}

	private static Field field(final Object pObject, final String pName) throws Exception {
		// getDeclaredField searches only the object's runtime class, not its superclasses, and
		// throws NoSuchFieldException when the name is absent; setAccessible lets private fields
		// be read and written.
		final Field field = pObject.getClass().getDeclaredField(pName);
		field.setAccessible(true);
		return field;
	}
}
