/*
 * Runs one timed level of a pair-matching tile game on a 17 by 10 grid, whose inner 15 by 8 cells
 * hold the 120 visible pieces. onLoadLevel builds the scene in ordered loading steps. Taps go to
 * touchItem, which asks isRouted and findRoute for a path of at most two turns through cleared
 * cells. A matched pair fades out, is scored and, from level 2 to 9, nearby pieces slide into the
 * gaps through swapPiece. A half-second TimerHandler drives gameStage, draining the time bar
 * during play and opening the result layer a few ticks after a win or loss, while the find and
 * shuffle buttons reuse checkNumMove, getHint and shuffleBoard, and nextLevel or backToMenu tear
 * the scene down through removeAll.
 */
package GameLevel;

import Element.GrowChangeButton;
import Element.PieceItem;
import Element.TimeBar;

import Layer.LevelLoseLayer;
import Layer.LevelPauseLayer;
import Layer.LevelVictoryLayer;
import Layer.LevelWinLayer;

import Manager.GameManager;
import Manager.ResourceManager;
import Manager.SFXManager;
import Manager.SceneManager;

import Pool.MagicPool;

import android.util.Log;

import fensato.wmb.R;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class GameLevel_2 extends ManagedGameScene {
	private static final String mLOADING_STEP_STRING_1 = "Loading background...";
	private static final String mLOADING_STEP_STRING_2 = "Loading map...";
	private static final String mLOADING_STEP_STRING_3 = "Loading Wall...";
	private static final String mLOADING_STEP_STRING_4 = "Show item...";
	private static final String mLOADING_STEP_STRING_5 = "Show enemy...";
	private static final String mLOADING_STEP_STRING_6 = "Create Timer...";
	/**
	 * Values of gameStage. The timer callback reads it on each tick, and piece touches are ignored
	 * unless it is STATE_PLAY.
	 */
	private static final int STATE_PAUSE = 0, STATE_PLAY = 1, STATE_WIN = 2, STATE_LOSE = 3;
	public static final float CAMERA_W = ResourceManager.getInstance().cameraWidth;
	private static final float CAMERA_H = ResourceManager.getInstance().cameraHeight,
			HALF_W = CAMERA_W * 0.5f,
			HALF_H = CAMERA_H * 0.5f;
	private static final float SCALE_X = ResourceManager.getScaleX(),
			SCALE_Y = ResourceManager.getScaleY();
	/**
	 * totalPiece equals the inner cell count (gameCol-2)*(gameRow-2) = 15*8 = 120, because the
	 * loader fills exactly those cells and the win check waits for remainPiece to reach zero.
	 * TOTAL_TIME counts 0.5 s timer ticks, so 600 ticks give 300 seconds.
	 */
	private static final int gameCol = 17, gameRow = 10, totalNumber = 30,
			totalPiece = 120, TOTAL_TIME = 600, BONUS_RATE = 8;
	/**
	 * A cell is a seventeenth of the camera width and a tenth of its height, so the whole grid,
	 * hidden border included, spans the camera exactly.
	 */
	private static float ITEMS_W = CAMERA_W / gameCol,
			ITEMS_H = CAMERA_H / gameRow,
			ITEM_SPACE_X = 0, ITEM_SPACE_Y = 0;
	/**
	 * Slide durations in seconds: the first gap of a pair moves its neighbours in 0.3 s and the
	 * second in 0.45 s. The other sizes are derived from the camera size and the cell size.
	 */
	private static final float FIRST_MODIFI = 0.3f,
								SECOND_MODIFI= 0.45f,
								TIMEBAR_W = CAMERA_W*0.4f,
								TIMEBAR_H = ITEMS_H*0.5f,
								BUTTON_W = ITEMS_H*1.32f,
								BUTTON_H = TIMEBAR_H*1.5f,
								TEXT_W = CAMERA_W*0.3f,
								TEXT_H = BUTTON_H*2f;
	/**
	 * Timer ticks to wait after a win or loss before the result layer opens; 5 ticks at 0.5 s is
	 * 2.5 seconds.
	 */
	private static final int DELAY_TIME = 5;
	private static final VertexBufferObjectManager VERTEX = ResourceManager.getEngine().getVertexBufferObjectManager();
	/**
	 * Parent of all pieces, route lines and magic sprites, so moving it, as the intro slide does,
	 * moves the whole board.
	 */
	private Entity gameEnt;
	private MagicPool magicPool = new MagicPool();
	private Text scoreText;
	private TimeBar timeBar;
	/**
	 * card1 and card2 hold the {column, row} of the last removed pair, so the slide effects know
	 * where the gaps are.
	 */
	private int[] levelFaces, card1, card2;
	/**
	 * The currently selected piece, or null when nothing is selected.
	 */
	private PieceItem firstItem;
	/**
	 * i and j are shared loop counters written by the loader, countTurn, shuffleBoard and the
	 * slide effects. rCount is the cell count of the best route found, and tempCount is the depth
	 * of the route being searched.
	 */
	private int i, j,cardX,cardY, rCount, halfRow, halfCol, remainPiece, maxPieces, tempCount, gameTimeCount, totalTime;
	/**
	 * rX and rY keep the best route's cells, while tempXs and tempYs hold the route under
	 * construction; each has one slot per grid cell (170).
	 */
	private int rX[], rY[],tempXs[],tempYs[];
	/**
	 * Position of cell [1][1] inside gameEnt, used by drawLine as its origin.
	 */
	private float initX, initY;
	private PieceItem pieceItems[][];
	private TimerHandler gameTimer;
	/**
	 * findRoute may only step on cells that are not ALIVE. MARKED flags a cell on the route being
	 * searched.
	 */
	private static final int REMOVED = 0, ALIVE = 1, MARKED = 2;
	/**
	 * Direction of the step that reached each route cell; the start cell is stored with none.
	 */
	private direct drs[];
	private String itemPath;
	/**
	 * Counts ticks since the game left STATE_PLAY, up to DELAY_TIME.
	 */
	private int gameStage,delays;
	private enum direct {left,right,up,down,none};
	public GameLevel_2() {
		// Mode 0 uses one item sheet and any other mode uses the other; both are cut later as a 6
		// by 5 tile grid, matching the 30 faces.
		if (GameManager.getGameMode() == 0) {
			itemPath = "Item0.png";
		} else {
			itemPath = "Item1.png";
		}
		gameTimeCount = TOTAL_TIME;
		totalTime = TOTAL_TIME;
		// One face index per visible piece, read in the order the loader visits the inner cells.
		levelFaces = GameManager.randomFace(totalNumber);
		maxPieces = gameCol * gameRow;
		rX = new int[maxPieces];
		rY = new int[maxPieces];
		tempXs = new int[maxPieces];
		tempYs = new int[maxPieces];
		drs = new direct[maxPieces];
		remainPiece = totalPiece;
		gameStage = STATE_PAUSE;
		delays = 0;
		// gameStage ends as STATE_PLAY, so taps count as soon as the pieces are registered.
		gameStage = STATE_PLAY;
		ResourceManager.getInstance().activity.loadInterstitialRq();
		
	}

	@Override
	public void onLoadLevel() {
		// Steps run in the order they are added. Later steps use gameEnt from this one and
		// pieceItems from the second.
		addLoadingStep(new LoadingRunnable(mLOADING_STEP_STRING_1, this) {
			@Override
			public void onLoad() {
				final Sprite backgroundSprite = new Sprite(0f, 0f, CAMERA_W,CAMERA_H,ResourceManager.gameBGTR,ResourceManager.getInstance().engine.getVertexBufferObjectManager());
				backgroundSprite.setAlpha(0.6f);
				attachChild(backgroundSprite);
				
				// The board starts one screen height below the top and is slid up by the
				// MoveModifier in the last step.
				gameEnt = new Entity(0f, CAMERA_H);
				attachChild(gameEnt);
				
				// Four pooled magic sprites are made in advance; each match takes two.
				magicPool.batchAllocatePoolItems(4);
			}
		});
		addLoadingStep(new LoadingRunnable(mLOADING_STEP_STRING_2, this) {
			int count = 0;
			@Override
			public void onLoad() {
				pieceItems = new PieceItem[gameCol][gameRow];
				TiledTextureRegion gameTTR = ResourceManager.getInstance().getTTR(itemPath, 6, 5), 
								   ringTTR = ResourceManager.getInstance().getTTR("RingItem.png", 2, 2);
				// Cells are created column by column. count advances only on inner cells, so faces
				// 0 to 119 land on the 120 visible pieces, and each border cell takes whatever
				// face count currently points to.
				for (i = 0; i < gameCol; i++) {
					for (j = 0; j < gameRow; j++) {
						pieceItems[i][j] = new PieceItem(0f, 0f, ITEMS_W,ITEMS_H,gameTTR,VERTEX, i, j, levelFaces[count], ALIVE, gameCol,gameRow, ringTTR) {
									@Override
									public boolean onAreaTouched(
											TouchEvent pTouchScene,
											float pTouchAreaLocalX,
											float pTouchAreaLocalY) {
										// Touches are ignored while paused, won or lost; returning
										// false leaves the event unhandled.
										if (gameStage != STATE_PLAY) {
											return false;
										}
										// The piece dims while it is pressed, and only the release
										// counts as a tap.
										if (pTouchScene.isActionDown()) {
											this.setAlpha(0.5f);
										}
										if (pTouchScene.isActionUp()) {
											this.setAlpha(1f);
											SFXManager.playTouchSound();
											touchItem(this);
										}
										return true;
									}
								};
						// only inner cells are shown; the outer ring stays as an invisible border
						if (i!= 0&&j!=0&&i!=(gameCol-1)&&j!=(gameRow-1)) {
							registerTouchArea(pieceItems[i][j]);
							gameEnt.attachChild(pieceItems[i][j]);
							// Since ITEMS_W is CAMERA_W/17, HALF_W - 8.5*ITEMS_W is 0, so this
							// reduces to x = i*ITEMS_W and y = j*ITEMS_H. For example, cell [1][1]
							// sits at (ITEMS_W, ITEMS_H).
							pieceItems[i][j].setPosition(HALF_W-(0.5f+(gameCol-1)*0.5f)*(ITEMS_W+ITEM_SPACE_X)+i*(ITEMS_W+ITEM_SPACE_X), HALF_H-(0.5f+(gameRow-1)*0.5f)*(ITEMS_H+ITEM_SPACE_Y)+j*(ITEMS_H+ITEM_SPACE_Y));
							// count stops at 119, so it never reads past the 120th face.
							if (count < (totalPiece - 1)) {
								count++;
							}
						}
					}

				}
				// Taken once, after placement, as the origin for the route lines.
				initX = pieceItems[1][1].getX();
				initY = pieceItems[1][1].getY();
				// halfRow 5 and halfCol 8 split the board for the two-way and centring slide
				// effects.
				halfRow = gameRow / 2;
				halfCol = gameCol / 2;
				
			}
		});
		addLoadingStep(new LoadingRunnable(mLOADING_STEP_STRING_3,this) {
			
			@Override
			public void onLoad() {
				// The Text has room for 20 characters and rewrites itself every frame from the
				// game score, so the label plus the score must fit in 20 characters.
				scoreText = new Text(5f, 5f,
						ResourceManager.font20White,
						"Score:xxxx", 20, VERTEX) {
					@Override
					protected void onManagedUpdate(float pSecondsElapsed) {
						super.onManagedUpdate(pSecondsElapsed);
						this.setText((ResourceManager.getActivity()
								.getString(R.string.score_name))
								+ GameManager.getGameScore());
					}
				};
				scoreText.setCullingEnabled(true);
				attachChild(scoreText);
				
				timeBar = new TimeBar(HALF_W - TIMEBAR_W*0.5f, 5f, TIMEBAR_W, TIMEBAR_H, VERTEX);
				attachChild(timeBar);
				Text levelText = new Text(0f, timeBar.getY(),ResourceManager.font20White,"L:"+GameManager.getGameLevel(), VERTEX);
				// Placed 2 px left of the time bar, using the width of the text that was just
				// built.
				levelText.setX(timeBar.getX()-levelText.getWidth()-2);
				attachChild(levelText);
				// Each tap spends one find charge. If no piece can be matched, it reshuffles
				// instead of hinting, so a charge is used either way; with no charges left, the
				// tap does nothing. The label shows the remaining count every frame.
				GrowChangeButton findButton = new GrowChangeButton(timeBar.getX()+TIMEBAR_W+5, 5f, BUTTON_W, BUTTON_H, ResourceManager.findButtonTR, "99", VERTEX) {
					@Override
					public void onClick() {
						if (GameManager.getFindTime() > 0) {
							GameManager.setFindTime(GameManager.getFindTime() - 1);
							if (checkNumMove() == 0) {
								SFXManager.playShuffleSound();
								shuffleBoard();
							} else {
								SFXManager.playFindSound();
								getHint();
							}
						}

					}

					@Override
					protected void onManagedUpdate(float pSecondsElapsed) {
						super.onManagedUpdate(pSecondsElapsed);
						updateText(GameManager.getFindTime() + "");
					}
				};
				findButton.setCullingEnabled(true);
				registerTouchArea(findButton);
				attachChild(findButton);

				// Each tap spends one shuffle charge and reshuffles; with no charges left, the tap
				// does nothing.
				GrowChangeButton shuffleButton = new GrowChangeButton(findButton.getX()+BUTTON_W+5, 5f, BUTTON_W, BUTTON_H, ResourceManager.shuffleButtonTR, "99", VERTEX) {
					@Override
					public void onClick() {
						if (GameManager.getShuffleTime() > 0) {
							SFXManager.playShuffleSound();
							GameManager.setShuffleTime(GameManager.getShuffleTime()-1);
							shuffleBoard();
						}
					}
					@Override
					protected void onManagedUpdate(float pSecondsElapsed) {
						super.onManagedUpdate(pSecondsElapsed);
						updateText(GameManager.getShuffleTime() + "");
					}
				};
				shuffleButton.setCullingEnabled(true);
				registerTouchArea(shuffleButton);
				attachChild(shuffleButton);
				
			}
		});
		addLoadingStep(new LoadingRunnable(mLOADING_STEP_STRING_4,this) {
			
			@Override
			public void onLoad() {
				
			}
		});
		addLoadingStep(new LoadingRunnable(mLOADING_STEP_STRING_5, this) {

			@Override
			public void onLoad() {

			}
		});
		addLoadingStep(new LoadingRunnable(mLOADING_STEP_STRING_6, this) {

			@Override
			public void onLoad() {
				System.gc();
				// TimerHandler is built without auto-reset, so the callback re-arms it through
				// reset at the end of each tick. The tick that opens the lose or win layer returns
				// early, which stops the timer. For example, with 300 of 600 ticks left, the bar
				// is set to 50.
				gameTimer = new TimerHandler(0.5f, new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						// In STATE_PAUSE the tick only re-arms.
						if (gameStage == STATE_PLAY) {
							if (gameTimeCount > 0) {
								gameTimeCount--;
								timeBar.updateCompleted(100f * gameTimeCount/ totalTime);
							} else {
								gameStage=STATE_LOSE;
								loseGame();
							}
						}else if(gameStage==STATE_LOSE){
							delays++;
							if(delays>=DELAY_TIME){
								SceneManager.getInstance().showLayer(LevelLoseLayer.getInstance(GameLevel_2.this), false, true, true);
								return;
							}
						}else if(gameStage==STATE_WIN){
							delays++;
							if(delays>=DELAY_TIME){
								completedLevel();
								return;
							}
						}
						gameTimer.reset();
					}
				});
				registerUpdateHandler(gameTimer);
				// card1 and card2 are only allocated here, in the last loading step.
				card1 = new int[2];
				card2 = new int[2];
				// Slides the board up over 0.5 s, from y = CAMERA_H to gameRow*SCALE_Y above the
				// top, with x staying at 0.
				gameEnt.registerEntityModifier(new MoveModifier(0.5f,0f,0f,CAMERA_H,-gameRow*SCALE_Y));
			}
		});
	}

	/**
	 * Levels below 9 show the level-win layer. Level 9 and above show the victory layer with its
	 * own sound.
	 */
	private void completedLevel(){
		if (GameManager.getGameLevel() < 9) {
			SceneManager.getInstance().showLayer(LevelWinLayer.getInstance(this), false, true, true);
		}else{
			SFXManager.playVicSound();
			SceneManager.getInstance().showLayer(LevelVictoryLayer.getInstance(this), false, true, true);
		}
	}
	/**
	 * Handles one tap as a two-step selection. The first tap rings a piece, and tapping the same
	 * piece again clears the selection. Tapping a piece of another type moves the selection there.
	 * Tapping one of the same type removes both only if isRouted finds a path; otherwise both
	 * rings clear and nothing stays selected.
	 */
	private void touchItem(final PieceItem item) {
		if (firstItem == null) {
			firstItem = item;
			firstItem.hideAndShowRing(true);
		} else {
			if (firstItem == item) {
				firstItem.hideAndShowRing(false);
				firstItem = null;
			} else {
				if (item.getType() == firstItem.getType()) {
					
					if (isRouted(firstItem, item)) {
						// Uses rCount, rX and rY as left by the isRouted call just above.
						drawLine(rCount, rX, rY);
						unregisterTouchArea(firstItem);
						unregisterTouchArea(item);
						// The pair's grid cells are copied before removal because the slide
						// effects then move pieces and rely on these gap coordinates.
						card1[0] = firstItem.getPX();
						card1[1] = firstItem.getPY();
						card2[0] = item.getPX();
						card2[1] = item.getPY();
						AnimatedSprite magic1 = magicPool.obtainPoolItem();
						AnimatedSprite magic2 = magicPool.obtainPoolItem();
						magic1.setPosition(firstItem);
						magic2.setPosition(item);
						gameEnt.attachChild(magic1);
						gameEnt.attachChild(magic2);
						removeItems(item);
						removeItems(firstItem);
						firstItem = null;
						SFXManager.playRightSound();
						drawLine(rCount, rX, rY);
						// Each pair is worth level*ticksLeft/20 in integer division; at level 3
						// with 400 ticks left, that is 1200/20 = 60 points. The last pair switches
						// to STATE_WIN instead of sliding.
						if (remainPiece >= 2) {
							remainPiece -= 2;
							GameManager.getInstance().addScore((GameManager.getGameLevel() * gameTimeCount) / 20);
							if (remainPiece == 0) {
								gameStage = STATE_WIN;
								winGame();
							} else {
								slideEffect(GameManager.getGameLevel());
							}
						}
					}else{
						SFXManager.playWrongSound();
						firstItem.hideAndShowRing(false);
						item.hideAndShowRing(false);
						firstItem=null;
					}
				}else{
					firstItem.hideAndShowRing(false);
					item.hideAndShowRing(true);
					firstItem=item;
				}
			}
		}
	}

	private void removeItems(final PieceItem item) {
		item.hideAndShowRing(false);
		// REMOVED at once, as remainPiece already counts the piece out during its fade.
		item.setState(REMOVED);
		AlphaModifier alMof=new AlphaModifier(0.2f, 1f, 0f){
			@Override
			protected void onModifierFinished(IEntity pItem) {
				super.onModifierFinished(pItem);
				item.destroy();
			}
		};
		item.registerEntityModifier(alMof);
	}

	/**
	 * Draws one red 5 px segment between each two consecutive route cells, so a route of pathCount
	 * cells gives pathCount-1 segments. Because initX equals ITEMS_W, x works out to pathX*ITEMS_W
	 * + ITEMS_W/2, half a cell past the cell's position, and y works the same way. For example, a
	 * border cell at column 0 maps to x = ITEMS_W/2.
	 */
	private void drawLine(final int pathCount, final int[] pathX,
			final int[] pathY) {
		for (int i = 0; i < pathCount; i++) {
			if (i != pathCount - 1) {
				final float x1, y1, x2, y2;
				x1 = (pathX[i] * (ITEMS_W+ITEM_SPACE_X)) - ITEMS_W * 0.5f + initX;
				x2 = (pathX[i + 1] * (ITEMS_W+ITEM_SPACE_X)) - ITEMS_W * 0.5f
						+ initX;
				y1 = pathY[i] * (ITEMS_H+ITEM_SPACE_Y) - ITEMS_H * 0.5f + initY;
				y2 = (pathY[i + 1] * (ITEMS_H+ITEM_SPACE_Y)) - ITEMS_H * 0.5f
						+ initY;
				final Line lineEffect = new Line(x1, y1, x2, y2, 5f, VERTEX) {
					int count = 0;

					@Override
					protected void onManagedUpdate(float pSecondsElapsed) {
						super.onManagedUpdate(pSecondsElapsed);
						// Counts update frames, not seconds, so the line's lifetime depends on the
						// frame rate.
						if (count < 10) {
							count++;
						} else {
							this.setIgnoreUpdate(true);
							destroyLine(this);
						}
					}
				};
				lineEffect.setColor(Color.RED);
				gameEnt.attachChild(lineEffect);
			}
		}
	}

	/**
	 * Detach and dispose are queued on the update thread instead of running inside the line's own
	 * update.
	 */
	protected void destroyLine(final Line line) {
		ResourceManager.getInstance().engine.runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				if (line != null) {
					line.detachSelf();
					line.dispose();
				}
			}
		});
	}

	/**
	 * Marks both ends REMOVED so findRoute may enter them, searches from card2 toward card1
	 * (cardX, cardY), then restores both to ALIVE. rCount starts at Integer.MAX_VALUE and only
	 * drops when a route reaches card1, so that value means there is no route. The best route is
	 * left in rX, rY and rCount, and later calls overwrite it.
	 */
	private boolean isRouted(final PieceItem card1, final PieceItem card2) {
		card1.setState(REMOVED);
		card2.setState(REMOVED);

		cardX = card1.getPX();
		cardY = card1.getPY();
		rCount = Integer.MAX_VALUE;
		tempCount = 0;
		findRoute(card2.getPX(), card2.getPY(), direct.none);
		card1.setState(ALIVE);
		card2.setState(ALIVE);
		return (rCount != Integer.MAX_VALUE);
	}

	// depth-first search for the shortest path with at most two turns
	private void findRoute(final int dx, final int dy, final direct drc) {
		// Stepping outside the 17 by 10 grid or onto an ALIVE piece ends the branch.
		if ((dx >= 0) && (dx < gameCol) && (dy >= 0) && (dy < gameRow)&&(pieceItems[dx][dy].getState() != ALIVE)) {
			// An ArrayIndexOutOfBoundsException anywhere in this branch is swallowed, which
			// abandons the branch.
			try {
				// The cell and its arrival direction are stored before the turns are counted, so a
				// step that would make a third turn is dropped without entering the cell.
				tempXs[tempCount] = dx;
				tempYs[tempCount] = dy;
				drs[tempCount]=drc;
				if (countTurn(drs, tempCount+1) > 2) {
					return;
				}
				tempCount++;
				pieceItems[dx][dy].setState(MARKED);
				// Reaching card1 keeps the route only if it has fewer cells than the best one so
				// far; any other cell tries all four neighbours.
				if ((dx == cardX) && (dy == cardY)) {
					if (tempCount < rCount) {
						rCount = tempCount;
						for (int i = 0; i < tempCount; i++) {
							rX[i] = tempXs[i];
							rY[i] = tempYs[i];
						}
					}
				} else {
					findRoute(dx - 1, dy, direct.left);
					findRoute(dx + 1, dy, direct.right);
					findRoute(dx, dy - 1, direct.up);
					findRoute(dx, dy + 1, direct.down);
				}
				// Backtracks by popping the cell and setting it back to REMOVED; isRouted then
				// restores the two end cells.
				tempCount--;
				pieceItems[dx][dy].setState(REMOVED);
			} catch (ArrayIndexOutOfBoundsException aioobe) {
			}
		}
	}
	/**
	 * Counts direction changes from index 2 up to tCount-1, so the first move away from the start
	 * (index 1, after none) is not a turn. For example, none, left, left, up, up, right changes at
	 * indices 3 and 5, which is two turns and still allowed. It loops on the shared field i, so no
	 * loop over i may call isRouted inside it.
	 */
	private int countTurn(direct[] d,int tCount){
		int count=0;
		for(i=2;i<tCount;i++){
			if(d[i-1]!=d[i]){
				count++;
			}
		}
		return count;
	}
	/**
	 * Collects the types of every cell that is not REMOVED, shuffles them with
	 * GameManager.shuffleArrayInt, and writes them back in the same scan order, so pieces keep
	 * their cells and only their faces move. It repeats until more than a quarter of the remaining
	 * pieces can be matched; with 40 left, at least 11 must be movable. The array is sized
	 * remainPiece, so that count must equal the number of non-REMOVED cells.
	 */
	private void shuffleBoard() {
		int tempsPiecesName[], shufflePiece[];
		int count;

		do {
			count = 0;
			tempsPiecesName = new int[remainPiece];
			for (i = 0; i < gameCol; i++) {
				for (j = 0; j < gameRow; j++) {
					if (pieceItems[i][j].getState() != REMOVED) {
						tempsPiecesName[count] = pieceItems[i][j].getType();
						count++;
					}
				}
			}
			shufflePiece = GameManager.shuffleArrayInt(tempsPiecesName,
					remainPiece);
			count = 0;
			for (i = 0; i < gameCol; i++) {
				for (j = 0; j < gameRow; j++) {
					if (pieceItems[i][j].getState() != REMOVED) {
						pieceItems[i][j].setType(shufflePiece[count]);
						count++;
					}
				}
			}
		} while (checkNumMove() <= (remainPiece / 4));
	}

	/**
	 * Counts inner pieces that have at least one routable partner, so each matchable pair adds 2.
	 * Every piece runs a full checkMovable scan, with a route search per same-type candidate, so
	 * the cost grows quickly with the number of pieces, and each search overwrites the route
	 * buffers.
	 */
	private int checkNumMove() {
		int movableTime = 0;
		for (int ii = 1; ii < gameCol - 1; ii++) {
			for (int jj = 1; jj < gameRow - 1; jj++) {
				if (pieceItems[ii][jj] != null) {
					if ((pieceItems[ii][jj].getState() != REMOVED)
							&& (checkMovable(ii, jj))) {
						movableTime++;
					}
				}
			}
		}
		return movableTime;
	}

	/**
	 * Returns true on the first other inner piece of the same type that isRouted can reach,
	 * leaving both loops. find is reset before each try, so only the last attempt counts.
	 */
	private boolean checkMovable(int xx, int yy) {
		boolean find = false;
		for (int ii = 1; ii < gameCol - 1; ii++) {
			for (int jj = 1; jj < gameRow - 1; jj++) {
				if ((xx == ii) && (yy == jj)) {
					// if pos1==pos2 then do nothing
				} else if ((pieceItems[ii][jj].getState() != REMOVED)
						&& ((pieceItems[xx][yy].getType()) == (pieceItems[ii][jj]
								.getType()))) {
					find = false;
					if (isRouted(pieceItems[xx][yy], pieceItems[ii][jj])) {
						find = true;
						break;
					}
				}
			}
			if (find) {
				break;
			}
		}
		return find;
	}

	/**
	 * Rings the first movable piece found when scanning column by column. Its partner is not shown
	 * and firstItem is not changed, so the ring is only a visual cue.
	 */
	private void getHint() {
		for (int ii = 1; ii < gameCol - 1; ii++) {
			for (int jj = 1; jj < gameRow - 1; jj++) {
				if ((pieceItems[ii][jj].getState() != REMOVED)
						&& (checkMovable(ii, jj))) {
					Log.d("IJ=", ii + ":" + jj);
					pieceItems[ii][jj].hideAndShowRing(true);
					return;
				}
			}
		}
	}
	/**
	 * Plays the lose sound and adds a text sprite that starts just past the right edge at
	 * mid-height. On its first update, once its width is known, it registers a 0.8 s move to the
	 * horizontal centre.
	 */
	private void loseGame(){
		SFXManager.playLoseSound();
		TextureRegion loseTextTR = ResourceManager.getInstance().getTR(ResourceManager.getActivity().getString(R.string.LoseLevel));
		final Sprite loseSprite=new Sprite(GameLevel_2.CAMERA_W, 0.5f*GameLevel_2.CAMERA_H, GameLevel_2.TEXT_W, GameLevel_2.TEXT_H, loseTextTR, GameLevel_2.VERTEX){
			boolean isLoad=false;
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				if(!isLoad){
					isLoad=true;
					this.registerEntityModifier(new MoveModifier(0.8f, this.getX(), GameLevel_2.HALF_W-(this.getWidth()*0.5f), this.getY(), this.getY()));
				}
			}
		};
		this.attachChild(loseSprite);
	}
	/**
	 * The bonus is 8 times the remaining find plus shuffle charges and is added to the score; with
	 * 3 finds and 2 shuffles left, it is 40. The win banner then slides in the same way as in
	 * loseGame.
	 */
	private void winGame() {
		SFXManager.playWinSound();
		GameManager.setBonusScore(BONUS_RATE*(GameManager.getFindTime()+GameManager.getShuffleTime()));
		GameManager.setGameScore(GameManager.getGameScore()+GameManager.getBonusScore());
		TextureRegion winTextTR = ResourceManager.getInstance().getTR(ResourceManager.getActivity().getString(R.string.WinLevel));
		final Sprite winSprite=new Sprite(GameLevel_2.CAMERA_W, 0.5f*GameLevel_2.CAMERA_H, GameLevel_2.TEXT_W, GameLevel_2.TEXT_H, winTextTR, GameLevel_2.VERTEX){
			boolean isLoad=false;
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				if(!isLoad){
					isLoad=true;
					this.registerEntityModifier(new MoveModifier(0.8f, this.getX(), GameLevel_2.HALF_W-(this.getWidth()*0.5f), this.getY(), this.getY()));
				}
			}
		};
		this.attachChild(winSprite);
	}

	/**
	 * Queues teardown on the update thread: it stops the timer, drops the grid and buffers,
	 * unloads the scene and requests garbage collection. Because the work is only queued, the
	 * caller carries on before it runs.
	 */
	private void removeAll() {
		ResourceManager.getInstance().engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				unregisterUpdateHandler(gameTimer);
				gameTimer = null;
				for (int i = 0; i < gameCol; i++) {
					for (int j = 0; j < gameRow; j++) {
						pieceItems[i][j] = null;
					}
				}
				pieceItems = null;
				levelFaces = null;
				rX = rY = tempYs = tempXs = null;
				drs=null;
				SceneManager.getInstance().unloadScene(GameLevel_2.this);
				System.gc();
			}
		});
	}

	/**
	 * Adds one find charge and one shuffle charge, each capped at 5, raises the level, and shows a
	 * fresh GameLevel_2, which reads the new level as it loads.
	 */
	public void nextLevel() {
		removeAll();
		if (GameManager.getFindTime() < 5) {
			GameManager.setFindTime(GameManager.getFindTime() + 1);
		}
		if (GameManager.getShuffleTime() < 5) {
			GameManager.setShuffleTime(GameManager.getShuffleTime() + 1);
		}
		GameManager.setGameLevel(GameManager.getGameLevel() + 1);
		SceneManager.getInstance().showScene(new GameLevel_2());

	}
	/**
	 * Picks the gap-filling movement by level: 2 and 3 shift along rows, 4 and 5 along columns, 6
	 * and 7 toward the middle, and 8 and 9 split at the halfway line. Level 1 and levels above 9
	 * leave the gaps in place.
	 */
	private void slideEffect(int stage){
		switch (stage) {
		case 2:
			leftToRightEffect();
			break;
		case 3:
			rightToLeftEffect();
			break;
		case 4:
			downToUpEffect();
			break;
		case 5:
			upToDownEffect();
			break;
		case 6:
			toHozCenterEffect();
			break;
		case 7:
			toVerCenterEffect();
			break;
		case 8:
			leftAndRightEffect();
			break;
		case 9:
			upAndDownEffect();
			break;

		default:
			break;
		}
	}
	/**
	 * Bubbles each gap up its column by swapping it with the piece above, so the pieces above move
	 * one row down. When both gaps share a column, card1 is first made the upper one, because
	 * bubbling the lower gap first would push the upper gap down a row and leave card1 wrong.
	 */
	private void upToDownEffect() {
		if (card1[0] == card2[0]) {
			if ((card1[1] > card2[1])) {
				swapCards(1);
			}
		}
		for (i = card1[1]; i > 1; i--) {
			swapPiece(card1[0], i, card1[0], i - 1);
			// The modifier goes on the piece now in slot i, the one that came from i-1. Its target
			// uses the loader's cell formula, so the piece ends exactly on cell i.
			pieceItems[card1[0]][i]
					.registerEntityModifier(new MoveModifier(FIRST_MODIFI,
							pieceItems[card1[0]][i].getX(),
							HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
									+ card1[0] * (ITEMS_W + ITEM_SPACE_X),
							pieceItems[card1[0]][i].getY(),
							HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
									+ i * (ITEMS_H + ITEM_SPACE_Y)));
		}
		for (i = card2[1]; i > 0; i--) {
			swapPiece(card2[0], i, card2[0], i - 1);
			pieceItems[card2[0]][i]
					.registerEntityModifier(new MoveModifier(SECOND_MODIFI,
							pieceItems[card2[0]][i].getX(),
							HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
									+ card2[0] * (ITEMS_W + ITEM_SPACE_X),
							pieceItems[card2[0]][i].getY(),
							HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
									+ i * (ITEMS_H + ITEM_SPACE_Y)));
		}
	}

	/**
	 * Mirror of upToDownEffect: gaps bubble down to row gameRow-2 (8), the pieces below each gap
	 * move up one row, and in a shared column card1 is made the lower gap so it is handled first.
	 */
	private void downToUpEffect() {
		if (card1[0] == card2[0]) {
			if ((card1[1] < card2[1])) {
				swapCards(1);
			}
		}
		for (i = card1[1]; i < gameRow - 2; i++) {
			swapPiece(card1[0], i, card1[0], i + 1);
			pieceItems[card1[0]][i]
					.registerEntityModifier(new MoveModifier(FIRST_MODIFI,
							pieceItems[card1[0]][i].getX(),
							HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
									+ card1[0] * (ITEMS_W + ITEM_SPACE_X),
							pieceItems[card1[0]][i].getY(),
							HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
									+ i * (ITEMS_H + ITEM_SPACE_Y)));
		}
		for (i = card2[1]; i < gameRow - 2; i++) {
			swapPiece(card2[0], i, card2[0], i + 1);
			pieceItems[card2[0]][i]
					.registerEntityModifier(new MoveModifier(SECOND_MODIFI,
							pieceItems[card2[0]][i].getX(),
							HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
									+ card2[0] * (ITEMS_W + ITEM_SPACE_X),
							pieceItems[card2[0]][i].getY(),
							HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
									+ i * (ITEMS_H + ITEM_SPACE_Y)));
		}
	}

	/**
	 * Gaps bubble left to column 1, moving the pieces on their left one column right. In a shared
	 * row, card1 is made the left gap so handling it first leaves the right gap's column valid.
	 */
	private void leftToRightEffect() {
		if (card1[1] == card2[1]) {
			if ((card1[0] > card2[0])) {
				swapCards(0);
			}
		}
		for (i = card1[0]; i > 1; i--) {
			swapPiece(i, card1[1], i - 1, card1[1]);
			pieceItems[i][card1[1]]
					.registerEntityModifier(new MoveModifier(FIRST_MODIFI,
							pieceItems[i][card1[1]].getX(),
							HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
									+ i * (ITEMS_W + ITEM_SPACE_X),
							pieceItems[i][card1[1]].getY(),
							HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
									+ card1[1] * (ITEMS_H + ITEM_SPACE_Y)));
		}
		for (i = card2[0]; i > 1; i--) {
			swapPiece(i, card2[1], i - 1, card2[1]);
			pieceItems[i][card2[1]]
					.registerEntityModifier(new MoveModifier(SECOND_MODIFI,
							pieceItems[i][card2[1]].getX(),
							HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
									+ i * (ITEMS_W + ITEM_SPACE_X),
							pieceItems[i][card2[1]].getY(),
							HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
									+ card2[1] * (ITEMS_H + ITEM_SPACE_Y)));
		}
	}

	/**
	 * Gaps bubble right to column gameCol-2 (15). In a shared row, card1 is made the right gap so
	 * it is handled first.
	 */
	private void rightToLeftEffect() {
		if (card1[1] == card2[1]) {
			if ((card1[0] < card2[0])) {
				swapCards(0);
			}
		}
		for (i = card1[0]; i < gameCol-2; i++) {
			swapPiece(i, card1[1], i + 1, card1[1]);
			pieceItems[i][card1[1]]
					.registerEntityModifier(new MoveModifier(FIRST_MODIFI,
							pieceItems[i][card1[1]].getX(),
							HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
									+ i * (ITEMS_W + ITEM_SPACE_X),
							pieceItems[i][card1[1]].getY(),
							HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
									+ card1[1] * (ITEMS_H + ITEM_SPACE_Y)));
		}
		for (i = card2[0]; i < gameCol-2; i++) {
			swapPiece(i, card2[1], i + 1, card2[1]);
			pieceItems[i][card2[1]]
					.registerEntityModifier(new MoveModifier(SECOND_MODIFI,
							pieceItems[i][card2[1]].getX(),
							HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
									+ i * (ITEMS_W + ITEM_SPACE_X),
							pieceItems[i][card2[1]].getY(),
							HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
									+ card2[1] * (ITEMS_H + ITEM_SPACE_Y)));
		}
	}

	/**
	 * A gap left of halfCol (8) bubbles toward the left edge, and any other gap toward the right.
	 * When both share a row in the same half, card1 becomes the gap nearer that half's edge, so
	 * handling it first leaves the other gap in place.
	 */
	private void leftAndRightEffect() {
		if (card1[1] == card2[1]) {
			if ((card1[0] < halfCol) && (card2[0] < halfCol)) {
				if ((card1[0] > card2[0])) {
					swapCards(0);
				}
			} else if ((card1[0] >= halfCol) && (card2[0] >= halfCol)) {
				if ((card2[0] > card1[0])) {
					swapCards(0);
				}
			}
		}
		if(card1[0]<halfCol){
			for (i = card1[0]; i > 1; i--) {
				swapPiece(i, card1[1], i - 1, card1[1]);
				pieceItems[i][card1[1]]
						.registerEntityModifier(new MoveModifier(FIRST_MODIFI,
								pieceItems[i][card1[1]].getX(),
								HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
										+ i * (ITEMS_W + ITEM_SPACE_X),
								pieceItems[i][card1[1]].getY(),
								HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
										+ card1[1] * (ITEMS_H + ITEM_SPACE_Y)));
			}
		}else{
			for (i = card1[0]; i < gameCol-1; i++) {
				swapPiece(i, card1[1], i + 1, card1[1]);
				pieceItems[i][card1[1]]
						.registerEntityModifier(new MoveModifier(FIRST_MODIFI,
								pieceItems[i][card1[1]].getX(),
								HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
										+ i * (ITEMS_W + ITEM_SPACE_X),
								pieceItems[i][card1[1]].getY(),
								HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
										+ card1[1] * (ITEMS_H + ITEM_SPACE_Y)));
			}
		}
		if(card2[0]<halfCol){
			for (i = card2[0]; i > 1; i--) {
				swapPiece(i, card2[1], i - 1, card2[1]);
				pieceItems[i][card2[1]]
						.registerEntityModifier(new MoveModifier(SECOND_MODIFI,
								pieceItems[i][card2[1]].getX(),
								HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
										+ i * (ITEMS_W + ITEM_SPACE_X),
								pieceItems[i][card2[1]].getY(),
								HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
										+ card2[1] * (ITEMS_H + ITEM_SPACE_Y)));
			}
		}else{
			for (i = card2[0]; i < gameCol-1; i++) {
				swapPiece(i, card2[1], i + 1, card2[1]);
				pieceItems[i][card2[1]]
						.registerEntityModifier(new MoveModifier(SECOND_MODIFI,
								pieceItems[i][card2[1]].getX(),
								HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
										+ i * (ITEMS_W + ITEM_SPACE_X),
								pieceItems[i][card2[1]].getY(),
								HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
										+ card2[1] * (ITEMS_H + ITEM_SPACE_Y)));
			}
		}
	}
	/**
	 * Same split by rows: gaps above halfRow (5) bubble to row 1 and the rest to row gameRow-2
	 * (8), with the same ordering rule in a shared column.
	 */
	private void upAndDownEffect(){
		if (card1[0] == card2[0]) {
			if ((card1[1] < halfRow) && (card2[1] < halfRow)) {
				if ((card1[1] > card2[1])) {
					swapCards(1);
				}
			} else if ((card1[1] >= halfRow) && (card2[1] >= halfRow)) {
				if ((card2[1] > card1[1])) {
					swapCards(1);
				}
			}
		}
		if(card1[1]<halfRow){
			for (i = card1[1]; i > 1; i--) {
				swapPiece(card1[0], i, card1[0], i - 1);
				pieceItems[card1[0]][i]
						.registerEntityModifier(new MoveModifier(FIRST_MODIFI,
								pieceItems[card1[0]][i].getX(),
								HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
										+ card1[0] * (ITEMS_W + ITEM_SPACE_X),
								pieceItems[card1[0]][i].getY(),
								HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
										+ i * (ITEMS_H + ITEM_SPACE_Y)));
			}
		}else{
			for (i = card1[1]; i < gameRow-2; i++) {
				swapPiece(card1[0], i, card1[0], i + 1);
				pieceItems[card1[0]][i]
						.registerEntityModifier(new MoveModifier(FIRST_MODIFI,
								pieceItems[card1[0]][i].getX(),
								HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
										+ card1[0] * (ITEMS_W + ITEM_SPACE_X),
								pieceItems[card1[0]][i].getY(),
								HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
										+ i * (ITEMS_H + ITEM_SPACE_Y)));
			}
		}
		if(card2[1]<halfRow){
			for (i = card2[1]; i > 1; i--) {
				swapPiece(card2[0], i, card2[0], i - 1);
				pieceItems[card2[0]][i]
						.registerEntityModifier(new MoveModifier(SECOND_MODIFI,
								pieceItems[card2[0]][i].getX(),
								HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
										+ card2[0] * (ITEMS_W + ITEM_SPACE_X),
								pieceItems[card2[0]][i].getY(),
								HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
										+ i * (ITEMS_H + ITEM_SPACE_Y)));
			}
		}else{
			for (i = card2[1]; i < gameRow-2; i++) {
				swapPiece(card2[0], i, card2[0], i + 1);
				pieceItems[card2[0]][i]
						.registerEntityModifier(new MoveModifier(SECOND_MODIFI,
								pieceItems[card2[0]][i].getX(),
								HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
										+ card2[0] * (ITEMS_W + ITEM_SPACE_X),
								pieceItems[card2[0]][i].getY(),
								HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
										+ i * (ITEMS_H + ITEM_SPACE_Y)));
			}
		}
	}
	/**
	 * Carries both gaps toward the middle columns. In a shared row, the listed cases handle the
	 * gap nearer the middle first, so the farther gap's column is still correct. The first pass
	 * animates in 0.3 s and the second in 0.45 s.
	 */
	private void toHozCenterEffect(){
		if(card1[1]==card2[1]){
			if((card1[0]<card2[0])&&(card1[0]<halfCol)){
				card2ToHozCenter(FIRST_MODIFI);
				card1ToHozCenter(SECOND_MODIFI);
			}else if((card1[0]<card2[0])&&(card1[0]>halfCol)){
				card1ToHozCenter(FIRST_MODIFI);
				card2ToHozCenter(SECOND_MODIFI);
			}else if((card1[0]>card2[0])&&(card1[0]>halfCol)){
				card2ToHozCenter(FIRST_MODIFI);
				card1ToHozCenter(SECOND_MODIFI);
			}else{
				card1ToHozCenter(FIRST_MODIFI);
				card2ToHozCenter(SECOND_MODIFI);
			}
		}else{
			card1ToHozCenter(FIRST_MODIFI);
			card2ToHozCenter(SECOND_MODIFI);
		}
	}
	/**
	 * A gap left of halfCol moves right until column halfCol-1 (7); otherwise it moves left until
	 * column halfCol (8). Each piece it passes moves one column outward. For example, a gap at
	 * column 3 swaps through 4 to 7, moving the pieces from columns 4 to 7 one column left.
	 */
	private void card2ToHozCenter(final float time){
		if(card2[0]<halfCol){
			for (int col = card2[0]; col < halfCol-1; col++) {
				swapPiece(col, card2[1], col + 1, card2[1]);
				pieceItems[col][card2[1]].registerEntityModifier(new MoveModifier(time,
										pieceItems[col][card2[1]].getX(),
									HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
											+ col * (ITEMS_W + ITEM_SPACE_X),
									pieceItems[col][card2[1]].getY(),
									HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
											+ card2[1] * (ITEMS_H + ITEM_SPACE_Y)));
			}
		}else{
			for (int col = card2[0]; col > halfCol; col--) {
				swapPiece(col, card2[1], col - 1, card2[1]);
				pieceItems[col][card2[1]].registerEntityModifier(new MoveModifier(time,
										pieceItems[col][card2[1]].getX(),
									HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
											+ col * (ITEMS_W + ITEM_SPACE_X),
									pieceItems[col][card2[1]].getY(),
									HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
											+ card2[1] * (ITEMS_H + ITEM_SPACE_Y)));
			}
		}
	}
	/**
	 * Same movement for card1's gap, with the duration chosen by toHozCenterEffect.
	 */
	private void card1ToHozCenter(final float time){
		if(card1[0]<halfCol){
			for (int col = card1[0]; col < halfCol-1; col++) {
				swapPiece(col, card1[1], col + 1, card1[1]);
				pieceItems[col][card1[1]].registerEntityModifier(new MoveModifier(time,
										pieceItems[col][card1[1]].getX(),
									HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
											+ col * (ITEMS_W + ITEM_SPACE_X),
									pieceItems[col][card1[1]].getY(),
									HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
											+ card1[1] * (ITEMS_H + ITEM_SPACE_Y)));
			}
		}else{
			for (int col = card1[0]; col > halfCol; col--) {
				swapPiece(col, card1[1], col - 1, card1[1]);
				pieceItems[col][card1[1]].registerEntityModifier(new MoveModifier(time,
										pieceItems[col][card1[1]].getX(),
									HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
											+ col * (ITEMS_W + ITEM_SPACE_X),
									pieceItems[col][card1[1]].getY(),
									HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
											+ card1[1] * (ITEMS_H + ITEM_SPACE_Y)));
			}
		}
	}
	/**
	 * Vertical counterpart: gaps move toward rows halfRow-1 (4) and halfRow (5), and in a shared
	 * column the gap nearer the middle is handled first in the listed cases.
	 */
	private void toVerCenterEffect(){
		if(card1[0]==card2[0]){
			if((card1[1]<card2[1])&&(card1[1]<halfRow)){
				card2ToVerCenter(FIRST_MODIFI);
				card1ToVerCenter(SECOND_MODIFI);
			}else if((card1[1]<card2[1])&&(card1[1]>halfRow)){
				card1ToVerCenter(FIRST_MODIFI);
				card2ToVerCenter(SECOND_MODIFI);
			}else if((card1[1]>card2[1])&&(card1[1]>halfRow)){
				card2ToVerCenter(FIRST_MODIFI);
				card1ToVerCenter(SECOND_MODIFI);
			}else{
				card1ToVerCenter(FIRST_MODIFI);
				card2ToVerCenter(SECOND_MODIFI);
			}
		}else{
			card1ToVerCenter(FIRST_MODIFI);
			card2ToVerCenter(SECOND_MODIFI);
		}
	}
	/**
	 * A gap above halfRow moves down to row 4, and one at or below it moves up to row 5. For
	 * example, a gap at row 8 swaps through 7, 6 and 5, moving those pieces one row down.
	 */
	private void card1ToVerCenter(final float time){
		if(card1[1]<halfRow){
			for (int row = card1[1]; row < halfRow-1; row++) {
				swapPiece(card1[0], row,card1[0], row + 1);
				pieceItems[card1[0]][row].registerEntityModifier(new MoveModifier(time,
										pieceItems[card1[0]][row].getX(),
									HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
											+ card1[0] * (ITEMS_W + ITEM_SPACE_X),
									pieceItems[card1[0]][row].getY(),
									HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
											+ row * (ITEMS_H + ITEM_SPACE_Y)));
			}
		}else{
			for (int row = card1[1]; row > halfRow; row--) {
				swapPiece(card1[0], row,card1[0], row - 1);
				pieceItems[card1[0]][row].registerEntityModifier(new MoveModifier(time,
										pieceItems[card1[0]][row].getX(),
									HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
											+ card1[0] * (ITEMS_W + ITEM_SPACE_X),
									pieceItems[card1[0]][row].getY(),
									HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
											+ row * (ITEMS_H + ITEM_SPACE_Y)));
			}
		}
	}
	/**
	 * Same movement for card2's gap, with the duration chosen by toVerCenterEffect.
	 */
	private void card2ToVerCenter(final float time){
		if(card2[1]<halfRow){
			for (int row = card2[1]; row < halfRow-1; row++) {
				swapPiece(card2[0], row,card2[0], row + 1);
				pieceItems[card2[0]][row].registerEntityModifier(new MoveModifier(time,
										pieceItems[card2[0]][row].getX(),
									HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
											+ card2[0] * (ITEMS_W + ITEM_SPACE_X),
									pieceItems[card2[0]][row].getY(),
									HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
											+ row * (ITEMS_H + ITEM_SPACE_Y)));
			}
		}else{
			for (int row = card2[1]; row > halfRow; row--) {
				swapPiece(card2[0], row,card2[0], row - 1);
				pieceItems[card2[0]][row].registerEntityModifier(new MoveModifier(time,
										pieceItems[card2[0]][row].getX(),
									HALF_W - (ITEMS_W + ITEM_SPACE_X) * 0.5f * gameCol
											+ card2[0] * (ITEMS_W + ITEM_SPACE_X),
									pieceItems[card2[0]][row].getY(),
									HALF_H - (ITEMS_H + ITEM_SPACE_Y) * 0.5f * gameRow
											+ row * (ITEMS_H + ITEM_SPACE_Y)));
			}
		}
	}
	/**
	 * p 0 swaps only the columns, and any other value swaps only the rows. Callers use it only
	 * when the other coordinate is equal, so this exchanges the two gaps.
	 */
	private void swapCards(int p) {
		int temp;
		if (p == 0) {
			temp = card1[0];
			card1[0] = card2[0];
			card2[0] = temp;
		} else {
			temp = card1[1];
			card1[1] = card2[1];
			card2[1] = temp;
		}
	}

	/**
	 * Swaps two grid slots and rewrites each piece's stored column and row to match its new slot,
	 * so later touches and route searches see the right cells. The on-screen move is left to the
	 * caller's MoveModifier.
	 */
	private void swapPiece(int dx1, int dy1, int dx2, int dy2) {
		PieceItem temp;
		temp = pieceItems[dx2][dy2];
		pieceItems[dx2][dy2] = pieceItems[dx1][dy1];
		pieceItems[dx1][dy1] = temp;
		pieceItems[dx1][dy1].setPx(dx1);
		pieceItems[dx1][dy1].setPy(dy1);
		pieceItems[dx2][dy2].setPx(dx2);
		pieceItems[dx2][dy2].setPy(dy2);

	}

	/**
	 * Resets GameManager's variables, queues the teardown, shows the main menu and requests an
	 * interstitial load.
	 */
	public void backToMenu() {
		GameManager.resetAllVariable();
		removeAll();
		SceneManager.getInstance().showMainMenu();
		ResourceManager.getInstance().activity.loadInterstitialRq();
		
	}

	private void gotoHighScore() {
		removeAll();
	}
	/**
	 * Shows the pause layer over the scene; gameStage is not changed here.
	 */
	public void pauseGame(){
		SceneManager.getInstance().showLayer(
				LevelPauseLayer.getInstance(this), false, true, true);
	}
}
