package fensato.wmb;

import Element.GrowButton;
import Element.PieceItem;
import Element.TimeBar;
import GameLevel.GameLevel_2;
import Layer.LevelLoseLayer;
import Layer.LevelVictoryLayer;
import Layer.LevelWinLayer;
import Layer.SelectLevelLayer;
import Manager.GameManager;
import Manager.ResourceManager;
import Manager.SFXManager;
import Manager.SceneManager;
import Menu.MainMenu;

import android.content.Intent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.IntBinaryOperator;

import org.andengine.audio.sound.Sound;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ClassicLevelTest {
	/** STUCK: no two tiles of a full board can be joined; PAIRS: vertical pairs, four tiles a face. */
	private static final IntBinaryOperator STUCK = (i, j) -> (i + j) % 30, PAIRS = (i, j) -> ((i - 1) * 4 + (j - 1) / 2) % 30;
	private GameActivity mActivity;
	private GameLevel_2 mLevel;
	private PieceItem[][] mPieces;

	/** 4 x 30 faces on the inner 15x8 of 17x10, a pair going by touch, the TimeBar following the clock. */
	@Test
	public void classicDealsTheBoardAndAPairGoes() throws Exception {
		start(1);
		List<Integer> faces = new ArrayList<Integer>();
		// The 170 cells of 17 x 10 in column order: i / 10 is the column, i % 10 the row.
		for (int i = 0; i < 170; i++) {
			// Inner means column 1 to 15 and row 1 to 8: % 16 and % 9 are 0 only on the border.
			boolean inner = i / 10 % 16 > 0 && i % 10 % 9 > 0;
			PieceItem piece = mPieces[i / 10][i % 10];
			assertEquals(Arrays.asList(inner, inner, inner ? 1 : 0), Arrays.asList(piece.hasParent(), mLevel.getTouchAreas().contains(piece), piece.getState()));
			// 120 live tiles, four of each face 0 to 29; this list is built already sorted.
			if (i < 120) faces.add(i / 4);
		}
		assertEquals(faces, faces(true));
		pair(27, 5, 4, 5, 5);
		Rectangle bar = GameHost.find(GameHost.find(mLevel, TimeBar.class).get(0), Rectangle.class).get(0);
		int ticks = get("gameTimeCount");
		GameHost.run(10.24f);
		// 10.24 s takes about 20 ticks, one per 0.512 s, with 1 either way allowed.
		assertEquals(ticks - 20, (int) get("gameTimeCount"), 1);
		// A full bar is 600 ticks.
		assertEquals((int) get("gameTimeCount") / 600f, bar.getScaleX(), 1e-4f);
	}

	/** Around the border matches; three turns is refused; deselect; the selection moves. */
	@Test
	public void onlyRoutesOfTwoTurnsMatch() throws Exception {
		start(1);
		deal(STUCK);
		int[] wrong = spy("wrongSound");
		// Same face on (2, 1) and (13, 1): joined through the border row 0.
		pair(24, 2, 1, 13, 1);
		mPieces[1][3].setType(25);
		mPieces[3][1].setType(25);
		tap(1, 3);
		tap(3, 1);
		// Refused: 118 left from the first pair, and one wrong sound.
		assertEquals(Arrays.asList(118, 1), Arrays.asList(get("remainPiece"), wrong[0]));
		assertEquals(Arrays.asList(), rings());
		tap(8, 4);
		// 84 is column 8, row 4; a second tap on it deselects.
		assertEquals(Arrays.asList(84), rings());
		tap(8, 4);
		assertEquals(Arrays.asList(), rings());
		mPieces[10][6].setType(26);
		mPieces[10][7].setType(26);
		tap(8, 4);
		tap(10, 6);
		// A tile of another face moves the selection to itself.
		assertEquals(Arrays.asList(106), rings());
		tap(10, 7);
		assertEquals(116, (int) get("remainPiece"));
	}

	/** Find rings a tile with a partner, or shuffles; Shuffle re-deals the tiles left; the labels count down. */
	@Test
	public void findAndShuffleSpendTheirCharges() throws Exception {
		start(1);
		deal(STUCK);
		Sprite find = GameHost.sprite(mLevel, ResourceManager.findButtonTR), shuffle = GameHost.sprite(mLevel, ResourceManager.shuffleButtonTR);
		List<Integer> faces = faces(true);
		// The count label sits in the left half of the button.
		assertTrue(GameHost.find(find, Text.class).get(0).getX() < find.getWidth() * 0.5f);
		GameHost.touch(mActivity, find, 0f);
		GameHost.run(0.3f);
		// Under STUCK nothing can be joined, so Find shuffles instead: the same faces, Find down
		// to 4, Shuffle still 5.
		assertEquals(Arrays.asList("4", "5", faces), Arrays.asList(label(find), label(shuffle), faces(true)));
		assertTrue(movable() > 30);
		deal(STUCK);
		mPieces[6][4].setType(27);
		mPieces[7][4].setType(27);
		for (int n = 3; n >= 0; n--) {
			GameHost.tap(mActivity, find);
			// One joinable pair: each Find rings (6, 4) and spends a charge, 3 down to 0.
			assertEquals(Arrays.asList("" + n, Arrays.asList(64)), Arrays.asList(label(find), rings()));
		}
		pair(27, 6, 4, 7, 4);
		for (int n = 4; n >= -1; n--) {
			faces = faces(n >= 0);
			GameHost.tap(mActivity, n < 0 ? find : shuffle);
			assertEquals(Arrays.asList("" + Math.max(n, 0), faces, Arrays.asList()), Arrays.asList(label(shuffle), faces(n >= 0), rings()));
			// Each shuffle leaves more than a quarter of the live tiles joinable.
			assertTrue(n < 0 || movable() > (int) get("remainPiece") / 4);
			// A joinable pair is taken off after each step so the board changes.
			pair(-1, pairAt(false));
		}
		faces = faces(false);
		GameHost.tap(mActivity, shuffle);
		// Shuffle with no charges left moves no tile, and Find stays at 0.
		assertEquals(Arrays.asList(faces, "0"), Arrays.asList(faces(false), label(find)));
	}

	/** Shuffle while a matched pair still fades re-deals only the tiles left. */
	@Test
	public void shuffleWhileAPairFadesDealsTheTilesLeft() throws Exception {
		start(1);
		mPieces[5][4].setType(27);
		mPieces[5][5].setType(27);
		tap(5, 4);
		// Nothing runs after this touch, so the pair is still fading.
		GameHost.touch(mActivity, mPieces[5][5], 0f);
		List<Integer> faces = faces(true);
		GameHost.tap(mActivity, GameHost.sprite(mLevel, ResourceManager.shuffleButtonTR));
		// The fading pair already counts as gone and is not dealt back.
		assertEquals(Arrays.asList(118, 118, faces), Arrays.asList(get("remainPiece"), faces.size(), faces(true)));
	}

	/** A cleared board wins with the bonus; Next goes on with a charge more (up to 5); Menu resets. */
	@Test
	public void clearingTheBoardWinsThenNextThenMenu() throws Exception {
		start(1);
		deal(PAIRS);
		GameHost.tap(mActivity, GameHost.sprite(mLevel, ResourceManager.findButtonTR));
		clear();
		// 8 per charge left: 4 Finds plus 5 Shuffles give 72.
		assertEquals(8 * (4 + 5), GameManager.getBonusScore());
		Scene layer = layer(LevelWinLayer.class);
		assertTrue(texts(layer).containsAll(Arrays.asList("Score:" + GameManager.getGameScore(), "Bonus:72")));
		int score = GameManager.getGameScore();
		GameHost.tap(mActivity, GameHost.sprite(layer, ResourceManager.nextButtonTR));
		GameHost.run(2.5f);
		level();
		// Next: level 2, Find back to 5 (4 + 1), Shuffle already at its cap of 5, score kept.
		assertEquals(Arrays.asList(2, 5, 5, score), Arrays.asList(GameManager.getGameLevel(), GameManager.getFindTime(), GameManager.getShuffleTime(), GameManager.getGameScore()));
		assertTrue(texts(mLevel).contains("L:2"));
		deal(PAIRS);
		clear();
		GameHost.tap(mActivity, GameHost.sprite(layer(LevelWinLayer.class), ResourceManager.backMenuButtonTR));
		backAtMenu(false);
	}

	/** Level 9 won shows LevelVictoryLayer, the clock out LevelLoseLayer, each with the score; Rate opens the link, both buttons go to the menu, once with Back during the slide-out too. */
	@Test
	public void victoryAndLossLayersLeadToTheMenu() throws Exception {
		start(9);
		// k 0 and 1 win level 9, k 2 and 3 lose it; even k taps Rate, odd k Menu; k 3 also presses
		// Back during the slide-out.
		for (int k = 0; k < 4; k++) {
			int[] sound = spy(k < 2 ? "victorySound" : "loseSound");
			if (k < 2) {
				GameManager.setGameScore(100 * k);
				deal(PAIRS);
				clear();
			} else {
				pair(27, 5, 4, 5, 5);
				// 2 ticks left, so 1.6 s runs the clock out.
				field(GameLevel_2.class, "gameTimeCount").set(mLevel, 2);
				GameHost.run(1.6f);
				tap(9, 4);
				// After the loss a tap rings nothing.
				assertEquals(Arrays.asList(), rings());
			}
			Scene layer = layer(k < 2 ? LevelVictoryLayer.class : LevelLoseLayer.class);
			assertEquals(1, sound[0]);
			assertTrue(texts(layer).contains("Score:" + GameManager.getGameScore()));
			Sprite button = GameHost.sprite(layer, k % 2 == 0 ? ResourceManager.rateButtonTR : ResourceManager.backMenuButtonTR);
			if (k < 3) GameHost.tap(mActivity, button);
			else GameHost.tapThenBack(mActivity, button);
			backAtMenu(k % 2 == 0);
			play(9);
		}
	}

	/** On levels 2 to 9 each match slides the board; every piece stays in the grid once, drawn in its own cell. */
	@Test
	public void slideEffectsKeepEveryTileInItsCell() throws Exception {
		int[][] taps = { { 8, 5, 8, 6 }, { 7, 4, 7, 5 }, { 8, 6, 9, 6 }, { 9, 3, 8, 3 }, { 3, 2, 3, 3 }, { 4, 3, 4, 2 }, { 5, 6, 5, 7 },
				{ 6, 7, 6, 6 }, { 2, 7, 3, 7 }, { 3, 8, 2, 8 }, { 12, 2, 13, 2 }, { 14, 3, 13, 3 } };
		for (int level = 2; level <= 9; level++) {
			start(level);
			Set<PieceItem> all = new HashSet<PieceItem>();
			for (PieceItem[] column : mPieces) all.addAll(Arrays.asList(column));
			for (int[] t : taps) {
				// Slides move tiles, so each listed pair stands for the nearest live pair on the
				// same sides of the centre.
				int[] p = like(t);
				Set<PieceItem> alive = check(all);
				alive.removeAll(Arrays.asList(mPieces[p[0]][p[1]], mPieces[p[2]][p[3]]));
				pair(28, p);
				// Exactly the matched two are gone; every other piece keeps its cell.
				assertEquals(alive, check(all));
			}
		}
	}

	private void start(int pLevel) throws Exception {
		mActivity = GameHost.launchToMenu();
		play(pLevel);
	}

	/** From the menu: Classic, the second mode, the loading screen; the level set first as a saved game would. */
	private void play(int pLevel) throws Exception {
		GameManager.setGameLevel(pLevel);
		GameHost.tap(mActivity, GameHost.sprite(MainMenu.getInstance(), ResourceManager.classicTR));
		GameHost.tap(mActivity, GameHost.find(SelectLevelLayer.getInstance(), GrowButton.class).get(1));
		// 2.5 s covers the loading screen.
		GameHost.run(2.5f);
		level();
	}

	private void level() throws Exception {
		mLevel = (GameLevel_2) SceneManager.getInstance().mCurrentScene;
		mPieces = get("pieceItems");
	}

	private static Field field(Class<?> pClass, String pName) throws Exception {
		Field field = pClass.getDeclaredField(pName);
		field.setAccessible(true);
		return field;
	}

	@SuppressWarnings("unchecked")
	private <T> T get(String pName) throws Exception {
		return (T) field(GameLevel_2.class, pName).get(mLevel);
	}

	private static int[] spy(String pSound) throws Exception {
		int[] plays = { 0 };
		// The static sound is replaced by one that only counts its plays.
		field(SFXManager.class, pSound).set(null, new Sound(null, 0) {
			@Override
			public void play() {
				plays[0]++;
			}
		});
		return plays;
	}

	private void deal(IntBinaryOperator pFace) {
		// Inner cells only; the border keeps what it had.
		for (int i = 1; i < 16; i++) for (int j = 1; j < 9; j++) mPieces[i][j].setType(pFace.applyAsInt(i, j));
	}

	private void tap(int pX, int pY) {
		GameHost.tap(mActivity, mPieces[pX][pY]);
	}

	private boolean alive(int pX, int pY) {
		return mPieces[pX][pY].getState() == 1;
	}

	/** The live tiles (10 x column + row) showing their ring. */
	private List<Integer> rings() {
		List<Integer> rings = new ArrayList<Integer>();
		for (int i = 1; i < 16; i++) for (int j = 1; j < 9; j++) {
			// Child 0 of a live piece is its ring.
			AnimatedSprite ring = alive(i, j) ? (AnimatedSprite) mPieces[i][j].getChildByIndex(0) : null;
			if (ring != null && ring.isVisible() && ring.isAnimationRunning()) rings.add(i * 10 + j);
		}
		return rings;
	}

	/** Gives two tiles (x1, y1, x2, y2) one face (-1: the first's) and taps them: both go, the score rises by level x ticks left / 20. */
	private void pair(int pFace, int... pCells) throws Exception {
		PieceItem a = mPieces[pCells[0]][pCells[1]], b = mPieces[pCells[2]][pCells[3]];
		a.setType(pFace < 0 ? a.getType() : pFace);
		b.setType(a.getType());
		int remain = get("remainPiece"), score = GameManager.getGameScore(), level = GameManager.getGameLevel();
		GameHost.tap(mActivity, a);
		// The score may use this tick or the next, so both gains pass. Example: level 2 with 300
		// ticks left gains 2 x 300 / 20 = 30.
		int ticks = get("gameTimeCount");
		GameHost.tap(mActivity, b);
		GameHost.run(0.5f);
		assertEquals(remain - 2, (int) get("remainPiece"));
		// Clearing the last pair also adds the bonus, taken out here.
		int gain = GameManager.getGameScore() - score - (remain == 2 ? GameManager.getBonusScore() : 0);
		assertTrue(gain == level * ticks / 20 || gain == level * (ticks - 1) / 20);
		assertFalse(a.hasParent() || b.hasParent() || a.getState() != 0 || b.getState() != 0 || mLevel.getTouchAreas().contains(a) || mLevel.getTouchAreas().contains(b));
	}

	private void clear() throws Exception {
		while ((int) get("remainPiece") > 0) pair(-1, pairAt(true));
	}

	/** The first two live tiles of one face side by side (pNear) or else joined. */
	private int[] pairAt(boolean pNear) {
		// partner runs twice: once to test, once for the result.
		for (int x = 1; x < 16; x++) for (int y = 1; y < 9; y++) if (partner(x, y, pNear) != null) return partner(x, y, pNear);
		throw new AssertionError("no pair");
	}

	private int[] partner(int pX, int pY, boolean pNear) {
		for (int x = 1; x < 16; x++) for (int y = 1; y < 9; y++) {
			if ((x != pX || y != pY) && alive(pX, pY) && alive(x, y) && mPieces[pX][pY].getType() == mPieces[x][y].getType()
					&& (pNear ? Math.abs(x - pX) + Math.abs(y - pY) == 1 : linked(pX, pY, x, y))) return new int[] { pX, pY, x, y };
		}
		return null;
	}

	/** Joined by at most three straight runs (two turns) through empty cells, the border included. */
	private boolean linked(int pX1, int pY1, int pX2, int pY2) {
		// Cells as 10 x column + row, e.g. (3, 7) is 37; rows stay below 10, so each code is
		// unique.
		Set<Integer> reach = new HashSet<Integer>(Arrays.asList(pX1 * 10 + pY1));
		// Each run extends every cell reached so far in four directions, so three runs allow two
		// turns; iterating a copy lets reach grow meanwhile.
		for (int run = 0; run < 3; run++) for (int c : new ArrayList<Integer>(reach)) for (int d = 0; d < 4; d++) {
			// Java's % keeps the sign, so d = 0 to 3 steps by (-1, 0), (0, -1), (1, 0), (0, 1);
			// the bounds 0 to 16 and 0 to 9 include the border.
			for (int x = c / 10 + (d - 1) % 2, y = c % 10 + (d - 2) % 2; x >= 0 && x < 17 && y >= 0 && y < 10; x += (d - 1) % 2, y += (d - 2) % 2) {
				if (x == pX2 && y == pY2) return true;
				// The target is checked first, so it does not block its own route.
				if (alive(x, y)) break;
				reach.add(x * 10 + y);
			}
		}
		return false;
	}

	/** How many live tiles have a partner they can be joined to. */
	private int movable() {
		int movable = 0;
		for (int x = 1; x < 16; x++) for (int y = 1; y < 9; y++) movable += partner(x, y, false) != null ? 1 : 0;
		return movable;
	}

	/** The faces of the tiles left, sorted or in cell order. */
	private List<Integer> faces(boolean pSorted) {
		List<Integer> faces = new ArrayList<Integer>();
		for (int i = 0; i < 17; i++) for (int j = 0; j < 10; j++) if (alive(i, j)) faces.add(mPieces[i][j].getType());
		if (pSorted) faces.sort(null);
		return faces;
	}

	/** The live pair nearest the given one and on the same sides of the centre (column 8, row 5) as it. */
	private int[] like(int[] t) {
		int[] found = null;
		for (int x = 1, best = 99; x < 16; x++) for (int y = 1; y < 9; y++) {
			int x2 = x + t[2] - t[0], y2 = y + t[3] - t[1], distance = Math.abs(x - t[0]) + Math.abs(y - t[1]);
			// x2 stays within 0 to 16 and y2 within 0 to 9, so % 16 and % 9 keep the second cell
			// inner.
			if (x2 % 16 > 0 && y2 % 9 > 0 && distance < best && alive(x, y) && alive(x2, y2) && side(x, y) == side(t[0], t[1]) && side(x2, y2) == side(t[2], t[3])) {
				found = new int[] { x, y, x2, y2 };
				best = distance;
			}
		}
		assertNotNull(Arrays.toString(t), found);
		return found;
	}

	private static int side(int pX, int pY) {
		// Example: (3, 7) gives -1 x 3 + 1 = -2; column 8 or row 5 gives 0 on that axis.
		return Integer.signum(pX - 8) * 3 + Integer.signum(pY - 5);
	}

	/** Each piece once in the grid, knowing its cell; returns the live ones, each drawn in its own inner cell. */
	private Set<PieceItem> check(Set<PieceItem> pAll) {
		Set<PieceItem> seen = new HashSet<PieceItem>(), alive = new HashSet<PieceItem>();
		for (int i = 0; i < 17; i++) for (int j = 0; j < 10; j++) {
			PieceItem piece = mPieces[i][j];
			seen.add(piece);
			// getPX and getPY must follow a piece when a slide moves it.
			assertEquals(i + "," + j, piece.getPX() + "," + piece.getPY());
			if (alive(i, j)) {
				alive.add(piece);
				assertTrue(i > 0 && j > 0 && i < 16 && j < 9 && piece.hasParent());
				// Drawn at column x width, row x height, within 0.01.
				assertTrue("level " + GameManager.getGameLevel() + " cell " + i + "," + j, Math.abs(i * piece.getWidth() - piece.getX()) + Math.abs(j * piece.getHeight() - piece.getY()) < 0.01f);
			}
		}
		assertEquals(pAll, seen);
		return alive;
	}

	/** About 2.5 s after the outcome, the layer over the level, the banner in the middle of the screen. */
	private Scene layer(Class<? extends Scene> pLayer) {
		// 2.8 s covers the 2.5 s before the layer and its slide-in.
		GameHost.run(2.8f);
		assertTrue(pLayer.isInstance(SceneManager.getInstance().mCurrentLayer));
		assertSame(SceneManager.getInstance().mCurrentLayer, mLevel.getChildScene());
		// The outcome banner is the level's last child.
		Sprite banner = (Sprite) mLevel.getChildByIndex(mLevel.getChildCount() - 1);
		assertEquals(ResourceManager.getCameraW() * 0.5f, banner.getX() + banner.getWidth() * 0.5f, 0.5f);
		return mLevel.getChildScene();
	}

	private void backAtMenu(boolean pRated) {
		// One second for the slide-out and the move to the menu.
		GameHost.run(1f);
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(pRated ? GameManager.getGameLink() : null, intent == null ? null : intent.getDataString());
		assertSame(MainMenu.getInstance(), mActivity.getEngine().getScene());
		// Reset: level 1, score 0, five Finds, five Shuffles, type 0.
		assertEquals(Arrays.asList(1, 0, 5, 5, 0), Arrays.asList(GameManager.getGameLevel(), GameManager.getGameScore(), GameManager.getFindTime(), GameManager.getShuffleTime(), GameManager.getGameType()));
	}

	private static List<String> texts(IEntity pRoot) {
		List<String> texts = new ArrayList<String>();
		for (Text text : GameHost.find(pRoot, Text.class)) texts.add(text.getText().toString());
		return texts;
	}

	private static String label(Sprite pButton) {
		return texts(pButton).get(0);
	}
}
