/*
 * Runs a timed tile-matching level on a 17 by 10 grid whose outer ring holds no visible tiles. Two
 * tiles of the same type are removed when a path of non-ALIVE cells with at most two turns joins
 * them. Loading steps build the background, the grid, the score, time bar and find button, then a
 * half-second timer that counts down, and after a win or loss waits before showing the result
 * layer. Touches go through touchItem, which asks isRouted and findRoute for a path, draws it,
 * removes the pair and, from level 2 on, slides the other tiles by a level-specific pattern using
 * card1, card2 and swapPiece. The grid array, the route buffers and the loop fields i and j are
 * instance state shared by these methods, and removeAll clears it on the update thread when the
 * level is left.
 */
package GameLevel;

import Element.GrowChangeButton;
import Element.PieceItem;
import Element.TimeBar;

import Layer.TALevelLoseLayer;
import Layer.TALevelPauseLayer;
import Layer.TALevelVictoryLayer;
import Layer.TALevelWinLayer;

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

public class TimeAttack extends ManagedGameScene {
    /**
     * Labels for the six loading steps, added in this order by onLoadLevel.
     */
    private static final String mLOADING_STEP_STRING_1 = "Loading background...";
    private static final String mLOADING_STEP_STRING_2 = "Loading map...";
    private static final String mLOADING_STEP_STRING_3 = "Loading Wall...";
    private static final String mLOADING_STEP_STRING_4 = "Show item...";
    private static final String mLOADING_STEP_STRING_5 = "Show enemy...";
    private static final String mLOADING_STEP_STRING_6 = "Create Timer...";

    /**
     * Read once from ResourceManager when the class loads, so every instance uses the same camera
     * size and scale.
     */
    private static final VertexBufferObjectManager VERTEX = ResourceManager.getEngine().getVertexBufferObjectManager();
    public static final float CAMERA_W = ResourceManager.getInstance().cameraWidth;
    private static final float CAMERA_H = ResourceManager.getInstance().cameraHeight;
    private static final float HALF_W = CAMERA_W * 0.5f;
    private static final float HALF_H = CAMERA_H * 0.5f;
    private static final float SCALE_X = ResourceManager.getScaleX();
    private static final float SCALE_Y = ResourceManager.getScaleY();
    /**
     * Slide durations in seconds: the cell handled first in a slide effect moves in 0.3 s, the
     * second in 0.45 s.
     */
    private static final float FIRST_MODIFI = 0.3f;
    private static final float SECOND_MODIFI = 0.45f;

    /**
     * The interior is (17 - 2) by (10 - 2) = 120 cells, the same as totalPiece, so every interior
     * cell starts with a tile; totalNumber is 120 / 4 = 30.
     */
    private static final int gameCol = 17;
    private static final int gameRow = 10;
    private static final int totalPiece = 120;
    private static final int totalNumber = totalPiece / 4;
    /**
     * Tiles divide the camera evenly: an 800 by 480 camera gives tiles of about 47.06 by 48
     * pixels.
     */
    private static float ITEMS_W = CAMERA_W / gameCol;
    private static float ITEMS_H = CAMERA_H / gameRow;
    private static final float TIMEBAR_W = CAMERA_W * 0.4f;
    private static final float TIMEBAR_H = ITEMS_H * 0.5f;
    /**
     * Sizes chain from the tile height: with 48-pixel tiles the bar is 24 high, the button 36 high
     * and 63.36 wide, and result text 72 high.
     */
    private static final float BUTTON_W = ITEMS_H * 1.32f;
    private static final float BUTTON_H = TIMEBAR_H * 1.5f;
    private static final float TEXT_W = CAMERA_W * 0.3f;
    private static final float TEXT_H = BUTTON_H * 2.0f;
    private static float ITEM_SPACE_X;
    private static float ITEM_SPACE_Y;

    /**
     * BONUS_RATE multiplies unused find and shuffle charges in winGame; DELAY_TIME is five
     * half-second ticks, 2.5 s, between a win or loss and its result layer.
     */
    private static final int BONUS_RATE = 8;
    private static final int DELAY_TIME = 5;
    /**
     * Only STATE_PLAY lets tiles react to touches and lets the timer count down.
     */
    private static final int STATE_PAUSE = 0;
    private static final int STATE_PLAY = 1;
    private static final int STATE_WIN = 2;
    private static final int STATE_LOSE = 3;
    
    /**
     * Supplies the effect sprites shown on a removed pair, two per match.
     */
    private MagicPool magicPool = new MagicPool();

    private Text scoreText;
    /**
     * Loop counters kept as fields and reused by several methods, countTurn among them, so a
     * method that loops over i must not call another that does the same inside that loop.
     */
    private int i, j;
    /**
     * Parent of the tiles, route lines and effect sprites, so the whole board can be moved as one.
     */
    private Entity gameEnt;
    private int gameStage;
    private int delays;
    private String itemPath;
    
    private enum direct{left, right, up, down, none};

    /**
     * gameTimeCount is the ticks left out of totalTime; at 0.5 s per tick, 60 ticks is 30 seconds.
     */
    private int gameTimeCount;
    private int totalTime, halfCol, halfRow;
    /**
     * Tile chosen by the first touch of a pair, or null when nothing is selected.
     */
    private PieceItem firstItem;
    private int[] levelFaces;
    private TimeBar timeBar;

    private float initX, initY;
    private TimerHandler gameTimer;

    /**
     * Tiles still on the board; each match takes 2, and reaching 0 wins.
     */
    private int remainPiece;

    /**
     * rCount is the cell count of the best route found in the current search, Integer.MAX_VALUE
     * when none; tempCount is the depth of the path being explored.
     */
    private int rCount;
    private int tempCount;

    private PieceItem[][] pieceItems;
    /**
     * ALIVE cells stop a route, REMOVED cells are open space, and MARKED is set on a cell while it
     * lies on the path being explored.
     */
    private final static int ALIVE = 1;
    private final static int MARKED = 2;
    private final static int REMOVED = 0;

    /**
     * Target cell of the route search, taken from the first tile passed to isRouted.
     */
    private int cardX, cardY;
    /**
     * rX and rY hold the best route found; tempXs, tempYs and drs hold the path being explored,
     * with the direction used to enter each cell.
     */
    private int[] rX, rY, tempXs, tempYs;
    /**
     * Grid coordinates of the last removed pair, saved by touchItem and reordered by the slide
     * effects.
     */
    private int[] card1, card2;
    private direct[] drs;
    /**
     * Capacity of the route buffers, 120 + 50 = 170 cells.
     */
    private int maxPieces = totalPiece + 50;
    
    public TimeAttack() {
    	// Mode 0 uses the first tile sheet; any other mode uses the second.
    	if (GameManager.getGameMode() == 0) {
    		itemPath = "Item0.png";
    	}
    	else{
    		itemPath = "Item1.png";
    	}
        gameTimeCount = 60;
        totalTime = 60;
        levelFaces = GameManager.randomFace(totalNumber);
        rX = new int[maxPieces];
        rY = new int[maxPieces];
        tempXs = new int[maxPieces];
        tempYs = new int[maxPieces];
        drs = new direct[maxPieces];
        remainPiece = totalPiece;
        gameStage = STATE_PAUSE;
        delays = 0;
        gameStage = STATE_PLAY;
        // The interstitial is requested here and shown later by backToMenu.
        ResourceManager.getInstance().activity.loadInterstitialRq();
    }

    @Override
    public void onLoadLevel() {
        // Steps run in the order added; later steps rely on gameEnt from this one, pieceItems from
        // the next and timeBar from the third.
        addLoadingStep(new LoadingRunnable(mLOADING_STEP_STRING_1, this) {
            @Override
            public void onLoad() {
                final Sprite backgroundSprite = new Sprite(0, 0, CAMERA_W, CAMERA_H,
                        ResourceManager.gameBGTR, ResourceManager.getInstance().engine
                                .getVertexBufferObjectManager());
                backgroundSprite.setAlpha(0.6f);
                attachChild(backgroundSprite);
                // The board starts one screen height down, off camera; the last step slides it up.
                gameEnt = new Entity(0, CAMERA_H);
                attachChild(gameEnt);
                // Four effect sprites are created ahead of time, enough for the first two matches.
                magicPool.batchAllocatePoolItems(4);
            }
        });

        addLoadingStep(new LoadingRunnable(mLOADING_STEP_STRING_2, this) {
			// Advances only for interior cells, so the 120 interior cells take entries 0 to 119 in
			// column-major order; the cap keeps it at 119, and each border cell takes whatever
			// entry count points at when it is built.
			int count = 0;
            @Override
            public void onLoad() {
                pieceItems = new PieceItem[gameCol][gameRow];
                // Tile sheet cut 6 columns by 5 rows; ring sheet 2 by 2.
                TiledTextureRegion gameTTR = ResourceManager.getInstance().getTTR(itemPath, 6, 5);
                TiledTextureRegion ringTTR = ResourceManager.getInstance().getTTR("RingItem.png", 2, 2);
                for (i = 0; i < gameCol; i++) {
                    for (j = 0; j < gameRow; j++) {
                        pieceItems[i][j] = new PieceItem(0, 0, ITEMS_W, ITEMS_H, gameTTR,
                        		VERTEX, i, j, levelFaces[count], ALIVE, gameCol, gameRow, ringTTR) {
                            @Override
                            public boolean onAreaTouched(TouchEvent pTouchScene, float pTouchAreaLocalX,
                                    float pTouchAreaLocalY) {
                            	// Outside STATE_PLAY the touch is not consumed, so after a win or
                            	// loss the board no longer reacts.
                            	if (gameStage != STATE_PLAY) {
									return false;
								}
                                // Pressing only dims the tile; selection happens on release.
                                if (pTouchScene.isActionDown()) {
                                    setAlpha(0.5f);
                                }
                                if (pTouchScene.isActionUp()) {
                                    setAlpha(1);
                                	SFXManager.playTouchSound();
                                	touchItem(this);
                                }
                                return true;
                            }
                        };
                        // border cells stay off the board as empty route space
                        if (i == 0 || j == 0 || i == gameCol - 1 || j == gameRow - 1) {
                            continue;
                        }
                        registerTouchArea(pieceItems[i][j]);
                        gameEnt.attachChild(pieceItems[i][j]);
                        // Column i's left edge is HALF_W minus 8.5 column widths plus i widths,
                        // centring the 17 columns; rows use gameRow / 2 = 5. With 800 pixels and
                        // 47.06-pixel tiles and no spacing, column 1 sits at 400 - 400 + 47.06 =
                        // 47.06.
                        pieceItems[i][j].setPosition(HALF_W - (gameCol * 0.5f) * (ITEMS_W + ITEM_SPACE_X) + i
                                * (ITEMS_W + ITEM_SPACE_X), HALF_H - (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + j
                                * (ITEMS_H + ITEM_SPACE_Y));
                        if (count < totalPiece - 1) {
                        	count++;
                        }
                    }
                }
                // Position of the first interior cell, the origin drawLine uses to turn grid
                // coordinates into scene coordinates.
                initX = pieceItems[1][1].getX();
                initY = pieceItems[1][1].getY();
                // Integer division gives halfRow 5 and halfCol 8, the split points of the split
                // and centre slides.
                halfRow = gameRow / 2;
                halfCol = gameCol / 2;
            }
        });

        addLoadingStep(new LoadingRunnable(mLOADING_STEP_STRING_3, this) {
            @Override
            public void onLoad() {
                // The placeholder sizes the text buffer at 20 characters; the text is rebuilt each
                // frame from the current score.
                scoreText = new Text(5, 5, ResourceManager.font20White, "Score:xxxx", 20, VERTEX) {
                    @Override
                    protected void onManagedUpdate(float pSecondsElapsed) {
                        super.onManagedUpdate(pSecondsElapsed);
                        setText(ResourceManager.getActivity().getString(R.string.score_name)
                                + GameManager.getGameScore());
                    }
                };
                scoreText.setCullingEnabled(true);
                attachChild(scoreText);
                timeBar = new TimeBar(HALF_W - TIMEBAR_W * 0.5f, 5, TIMEBAR_W, TIMEBAR_H, VERTEX);
                attachChild(timeBar);
                final Text levelText = new Text(0, timeBar.getY(), ResourceManager.font20White, "L:" + GameManager.getGameLevel(), VERTEX);
                // Right-aligned to the time bar with a 2-pixel gap.
                levelText.setX(timeBar.getX() - levelText.getWidth() - 2);
                attachChild(levelText);
                // Each press spends one find charge and refills the timer; with no matchable tile
                // it shuffles, otherwise it rings one. With no charges left a press does nothing.
                final GrowChangeButton findButton = new GrowChangeButton(timeBar.getX() + timeBar.getWidth() + 5, 5,
                        BUTTON_W, BUTTON_H, ResourceManager.findButtonTR, "99", VERTEX) {
                    @Override
                    public void onClick() {
                        if (GameManager.getFindTime() > 0) {
                            GameManager.setFindTime(GameManager.getFindTime() - 1);
                            resetTime();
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
                        // Shows the remaining find charges, refreshed every frame.
                        updateText("" + GameManager.getFindTime());
                    }
                };
                findButton.setCullingEnabled(true);
                registerTouchArea(findButton);
                attachChild(findButton);
            }
        });

        addLoadingStep(new LoadingRunnable(mLOADING_STEP_STRING_4, this) {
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
                // Fires every 0.5 s. In play it counts down and sets the bar percent, e.g. 45 of
                // 60 ticks shows 75%, and at 0 it switches to STATE_LOSE. In the lose or win state
                // it counts DELAY_TIME ticks, shows the result and returns before the reset, which
                // stops the timer.
                gameTimer = new TimerHandler(0.5f, new ITimerCallback() {
                    @Override
                    public void onTimePassed(TimerHandler pTimerHandler) {
                        if (gameStage == STATE_PLAY) {
                            if (gameTimeCount > 0) {
                                gameTimeCount--;
                                timeBar.updateCompleted(100f * gameTimeCount / totalTime);
                            } else {
                            	gameStage = STATE_LOSE;
                                loseGame();
                            }
                        } else if (gameStage == STATE_LOSE) {
                            delays++;
                            if (delays >= DELAY_TIME) {
                                SceneManager.getInstance().showLayer(TALevelLoseLayer.getInstance(TimeAttack.this), false, true, true);
                                return;
                            }
                        } else if (gameStage == STATE_WIN) {
                            delays++;
                            if (delays >= DELAY_TIME) {
                                completedLevel();
                                return;
                            }
                        }
                        // A TimerHandler fires once unless reset, so this keeps it ticking, also
                        // in STATE_PAUSE, where nothing else changes.
                        gameTimer.reset();
                    }
                });
                registerUpdateHandler(gameTimer);
                // touchItem writes the coordinates of each matched pair into these.
                card1 = new int[2];
                card2 = new int[2];
                // Slides the board over 0.5 s from y = CAMERA_H to -gameRow * SCALE_Y, which is
                // -10 at scale 1.
                gameEnt.registerEntityModifier(new MoveModifier(0.5f, 0, 0, CAMERA_H, -gameRow * SCALE_Y));
            }
        });
    }

    /**
     * Levels below 9 show the win layer; level 9 and above show the final victory layer.
     */
    private void completedLevel() {
        if (GameManager.getGameLevel() < 9) {
        	SceneManager.getInstance().showLayer(TALevelWinLayer.getInstance(this), false, true, true);
        } else {
        	SFXManager.playVicSound();
			SceneManager.getInstance().showLayer(TALevelVictoryLayer.getInstance(this), false, true, true);
		}
	}

	/**
	 * First touch selects and rings a tile; touching it again deselects it; a tile of another type
	 * takes over the selection; a tile of the same type is removed with the first when isRouted
	 * finds a path, otherwise both are deselected.
	 */
	private void touchItem(PieceItem item) {
        if (firstItem == null) {
            firstItem = item;
            firstItem.hideAndShowRing(true);
        } else {
            if (firstItem == item) {
                firstItem.hideAndShowRing(false);
                firstItem = null;
                return;
            }
            if (item.getType() == firstItem.getType()) {
                if (isRouted(firstItem, item)) {
                	drawLine(rCount, rX, rY);
                    unregisterTouchArea(firstItem);
                    unregisterTouchArea(item);
                    // Saved before removal so the slide effect knows which two cells were emptied.
                    card1[0] = firstItem.getPX();
                    card1[1] = firstItem.getPY();
                    card2[0] = item.getPX();
                    card2[1] = item.getPY();
                    // Each sprite is placed on its tile's position inside gameEnt.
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
                    // Score per match is level * ticks left / 5 in integer arithmetic: level 3
                    // with 47 ticks left gives 141 / 5 = 28.
                    if (remainPiece >= 2) {
                    	remainPiece = remainPiece - 2;
                    	GameManager.getInstance().addScore(GameManager.getGameLevel() * gameTimeCount / 5);
                        // A match refills the timer to 60 ticks.
                        resetTime();
                        if (remainPiece == 0) {
                        	gameStage = STATE_WIN;
                        	winGame();
                        }
                        else {
                        	// The level number picks the slide pattern; it runs only while tiles
                        	// remain.
                        	slideEffect(GameManager.getGameLevel());
                        }
                    }
                } else {
                    // Same type but no path within two turns: both rings are cleared and nothing
                    // is selected.
                    SFXManager.playWrongSound();
                	firstItem.hideAndShowRing(false);
                	item.hideAndShowRing(false);
                    firstItem = null;
                }
            } else {
                // Different type: the new tile becomes the selection.
                firstItem.hideAndShowRing(false);
                item.hideAndShowRing(true);
                firstItem = item;
            }
        }
    }
    
    private void removeItems(final PieceItem item) {
    	item.hideAndShowRing(false);
        // The tile is REMOVED at once, as remainPiece already counts it out, then fades out over
        // 0.2 s and is destroyed after the fade.
        item.setState(REMOVED);
        AlphaModifier alMof = new AlphaModifier(0.2f, 1, 0){
        	@Override
        	protected void onModifierFinished(IEntity pItem) {
        		super.onModifierFinished(pItem);
        		item.destroy();
        	}
        };
        item.registerEntityModifier(alMof);
	}

	/**
	 * Joins each pair of consecutive route cells with a red segment, lineCount - 1 segments in
	 * all. Cell column c maps to c * (ITEMS_W + ITEM_SPACE_X) - ITEMS_W / 2 + initX; with zero
	 * spacing column 1 lands at initX + ITEMS_W / 2, the centre of its tile, and border column 0
	 * half a tile left of initX.
	 */
	private void drawLine(int lineCount, int[] lineXs, int[] lineYs) {
        for (int i = 0; i < lineCount; i++) {
            if (i != lineCount - 1) {
            	float x1 = lineXs[i] * (ITEMS_W + ITEM_SPACE_X) - ITEMS_W * 0.5f + initX;
            	float x2 = lineXs[i + 1] * (ITEMS_W + ITEM_SPACE_X) - ITEMS_W * 0.5f + initX;
            	float y1 = lineYs[i] * (ITEMS_H + ITEM_SPACE_Y) - ITEMS_H * 0.5f + initY;
            	float y2 = lineYs[i + 1] * (ITEMS_H + ITEM_SPACE_Y) - ITEMS_H * 0.5f + initY;
                final Line lineEffect = new Line(x1, y1, x2, y2, 5, VERTEX){
                	// Counts frames: after ten updates the next one stops updating and queues
                	// removal, so a segment shows for about eleven frames.
                	int count = 0;
					@Override
					protected void onManagedUpdate(float pSecondsElapsed) {
						super.onManagedUpdate(pSecondsElapsed);
						if (count < 10) {
							count++;
						}
						else{
							setIgnoreUpdate(true);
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
     * Detaching is queued on the update thread so the line is not taken out of gameEnt while its
     * children are being updated.
     */
    protected void destroyLine(final Line line) {
        ResourceManager.getInstance().engine.runOnUpdateThread(new Runnable(){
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
	 * Both tiles are set REMOVED during the search, because an ALIVE cell stops findRoute, which
	 * starts on item2 and must enter item1; both are set ALIVE again afterwards. The result is
	 * true when any route with at most two turns exists, and that route is left in rX, rY and
	 * rCount.
	 */
	private boolean isRouted(PieceItem item1, PieceItem item2) {
		item1.setState(REMOVED);
		item2.setState(REMOVED);
        cardX = item1.getPX();
        cardY = item1.getPY();
        rCount = Integer.MAX_VALUE;
        tempCount = 0;
        findRoute(item2.getPX(), item2.getPY(), direct.none);
        item1.setState(ALIVE);
        item2.setState(ALIVE);
        return rCount != Integer.MAX_VALUE;
    }

    // depth-first search for the shortest route with at most two turns
    private void findRoute(int dx, int dy, direct drc) {
        // Cells outside the 17 by 10 grid end this branch.
        if (dx < 0 || dx >= gameCol || dy < 0 || dy >= gameRow) {
            return;
        }
        // Only ALIVE blocks; REMOVED and MARKED cells can be entered, so depth is bounded by the
        // turn limit and the buffer size.
        if (pieceItems[dx][dy].getState() == ALIVE) {
            return;
        }
        try {
            tempXs[tempCount] = dx;
            tempYs[tempCount] = dy;
            drs[tempCount] = drc;
            // The step is recorded before the turn count, and the branch is dropped when it needs
            // more than two turns.
            if (countTurn(drs, tempCount + 1) > 2) {
                return;
            }
            tempCount++;
            pieceItems[dx][dy].setState(MARKED);
            // At the target the path is kept only if it has fewer cells than the best so far, and
            // the search does not go beyond it.
            if (dx == cardX && dy == cardY) {
                if (tempCount < rCount) {
                    rCount = tempCount;
                    for (int i = 0; i < rCount; i++) {
                        rX[i] = tempXs[i];
                        rY[i] = tempYs[i];
                    }
                }
            } else {
                // Expands left, right, up and down in that order, labelling each step with its
                // direction for countTurn.
                findRoute(dx - 1, dy, direct.left);
                findRoute(dx + 1, dy, direct.right);
                findRoute(dx, dy - 1, direct.up);
                findRoute(dx, dy + 1, direct.down);
            }
            // Undone on the way back, so the cell is REMOVED again once this branch is explored.
            tempCount--;
            pieceItems[dx][dy].setState(REMOVED);
        } catch (ArrayIndexOutOfBoundsException e) {

        }
    }

    /**
     * Counts changes between neighbouring entries from d[1] to d[tCount - 1]; d[0] is the start's
     * none and is never compared, so the first move is free. Example: none, right, right, down,
     * left has changes at indices 3 and 4, so 2 turns.
     */
    private int countTurn(direct[] d, int tCount) {
        int count = 0;
        for (i = 2; i < tCount; i++) {
            if (d[i - 1] != d[i]) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * Gathers the types of every cell not REMOVED in column-major order, shuffles them with
     * GameManager.shuffleArrayInt and writes them back to the same cells, so tiles keep their
     * places and only types move. The loop repeats until more than remainPiece / 4 tiles are
     * matchable, e.g. more than 10 with 40 tiles left.
     */
    private void shuffleBoard() {
        int[] tempsPiecesName = new int[remainPiece];
        int count;
        int[] shufflePiece;
        do {
            count = 0;
            for (i = 0; i < gameCol; i++) {
                for (j = 0; j < gameRow; j++) {
                    if (pieceItems[i][j].getState() != REMOVED) {
                        tempsPiecesName[count] = pieceItems[i][j].getType();
                        count++;
                    }
                }
            }
            shufflePiece = GameManager.shuffleArrayInt(tempsPiecesName, remainPiece);
            count = 0;
            for (i = 0; i < gameCol; i++) {
                for (j = 0; j < gameRow; j++) {
                    if (pieceItems[i][j].getState() != REMOVED) {
                        pieceItems[i][j].setType(shufflePiece[count]);
                        count++;
                    }
                }
            }
        } while (checkNumMove() <= remainPiece / 4);
    }
    
    /**
     * Counts interior tiles that have a routable partner of the same type; a matchable pair counts
     * both tiles, so 0 means no move is left.
     */
    private int checkNumMove() {
        int movableTime = 0;
        for (int ii = 1; ii < gameCol - 1; ii++) {
            for (int jj = 1; jj < gameRow - 1; jj++) {
                if (pieceItems[ii][jj] != null && pieceItems[ii][jj].getState() != REMOVED) {
                    if (checkMovable(ii, jj)) {
                        movableTime++;
                    }
                }
            }
        }
        return movableTime;
    }
    
    /**
     * Tries every other interior tile that is not REMOVED and has the same type, stopping at the
     * first one isRouted reaches; a call can run one route search per such tile.
     */
    private boolean checkMovable(int xx, int yy) {
        for (int ii = 1; ii < gameCol - 1; ii++) {
            for (int jj = 1; jj < gameRow - 1; jj++) {
                if (!(xx == ii && yy == jj) && pieceItems[ii][jj].getState() != REMOVED) {
                    if (pieceItems[xx][yy].getType() == pieceItems[ii][jj].getType()) {
                        if (isRouted(pieceItems[xx][yy], pieceItems[ii][jj])) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Scans columns, then rows, rings the first matchable tile and stops; firstItem is not
     * changed, so the hint is only visual.
     */
    private void getHint() {
        outerloop: for (int ii = 1; ii < gameCol - 1; ii++) {
            for (int jj = 1; jj < gameRow - 1; jj++) {
                if (pieceItems[ii][jj].getState() != REMOVED) {
                    if (checkMovable(ii, jj)) {
                        Log.d("IJ=", ii + ":" + jj);
                        pieceItems[ii][jj].hideAndShowRing(true);
                        break outerloop;
                    }
                }
            }
        }
    }
    
    /**
     * The lose text starts at the right edge at half height and, on its first frame, gets a 0.8 s
     * move to the horizontal centre; the flag keeps the move from being registered again.
     */
    private void loseGame() {
        SFXManager.playLoseSound();
        final TextureRegion loseTextTR = ResourceManager.getInstance().getTR(
                ResourceManager.getActivity().getString(R.string.LoseLevel));
        final Sprite loseSprite = new Sprite(CAMERA_W, 0.5f * CAMERA_H,
                TEXT_W, TEXT_H, loseTextTR, VERTEX) {
            boolean isLoad = false;

            @Override
            protected void onManagedUpdate(float pSecondsElapsed) {
                super.onManagedUpdate(pSecondsElapsed);
                if (!isLoad) {
                    isLoad = true;
                    registerEntityModifier(new MoveModifier(0.8f, getX(), HALF_W - getWidth() * 0.5f, getY(),
                            getY()));
                }
            }
        };
        attachChild(loseSprite);
    }
    
    /**
     * Bonus is (find + shuffle charges) * 8, e.g. 2 and 1 left give 24, added to the score before
     * the win text slides in the same way as in loseGame.
     */
    private void winGame() {
    	SFXManager.playWinSound();
    	GameManager.setBonusScore((GameManager.getFindTime() + GameManager.getShuffleTime()) * BONUS_RATE);
    	GameManager.setGameScore(GameManager.getGameScore() + GameManager.getBonusScore());
        final TextureRegion winTextTR = ResourceManager.getInstance().getTR(
                ResourceManager.getActivity().getString(R.string.WinLevel));
        final Sprite winSprite = new Sprite(CAMERA_W, 0.5f * CAMERA_H,
                TEXT_W, TEXT_H, winTextTR, VERTEX) {
            boolean isLoad = false;

            @Override
            protected void onManagedUpdate(float pSecondsElapsed) {
                super.onManagedUpdate(pSecondsElapsed);
                if (!isLoad) {
                    isLoad = true;
                    registerEntityModifier(new MoveModifier(0.8f, 
                    		getX(), HALF_W - getWidth() * 0.5f, getY(), getY()));
                }
            }
        };
        attachChild(winSprite);
    }

    /**
     * Queued on the update thread: stops the timer, drops the grid, faces and route buffers, then
     * unloads the scene.
     */
    private void removeAll() {
        ResourceManager.getInstance().engine.runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                unregisterUpdateHandler(gameTimer);
                gameTimer = null;
                for(int i = 0; i < gameCol; i++)
                 for(int j = 0; j < gameRow; j++) {
                	 pieceItems[i][j] = null;
                 }
                pieceItems = null;
                levelFaces = null;
                rX = rY =  tempXs = tempYs = null;
                drs = null;
                SceneManager.getInstance().unloadScene(TimeAttack.this);
                System.gc();
            }
        });
    }
    
    /**
     * removeAll is only queued, so the new scene is built and shown before the old one is cleared;
     * the level and one extra find charge are set first so the new level reads them while loading.
     */
    public void nextLevel() {
        removeAll();
        GameManager.setFindTime(GameManager.getFindTime() + 1);
        GameManager.setGameLevel(GameManager.getGameLevel() + 1);
        SceneManager.getInstance().showScene(new TimeAttack());
    }


    /*
     * 2: LeftToRight 3: RightToLeft 4: DownToUp 5: UpToDown 6: ToHorizontalCenter
     * 7: ToVeticalCenter 8: ToLeftAndRight 9: ToUpAndDown
     */
    private void slideEffect(int stage) {
        // The case is the level number; level 1 and levels above 9 have no case, so tiles stay
        // where they are.
        switch (stage) {
        case 2:
            // left to right
            leftToRightEffect();
            break;
        case 3:
            // right to left
            rightToLeftEffect();
            break;
        case 4:
            // down to up
            downToUpEffect();
            break;
        case 5:
            // up to down
            upToDownEffect();
            break;
        case 6:
            // to horizontal center
            toHozCenterEffect();
            break;
        case 7:
            // to vertical center
            toVerCenterEffect();
            break;
        case 8:
            // to ho left and right
            leftAndRightEffect();
            break;
        case 9:
            // to ho up and down
            upAndDownEffect();
            break;
        }
    }
    
    private void upToDownEffect() {
        // card1 = down
        // card2 = up
        if (card1[0] == card2[0] && card1[1] > card2[1]) {
            // card1 > card2 > up to down(card2 to card1)
            // swap card2 to card 1
            swapCards(1);
        }
        // Bubbles card1's empty cell to row 1 by swapping it with row i - 1; each tile moved into
        // row i glides to row i's layout position. The swapCards above puts the smaller row first
        // when both share a column, so this pass shifts only rows above card1 and card2's stored
        // row stays valid. Example: row 4 swaps 4-3, 3-2, 2-1.
        for (i = card1[1]; i > 1; i--) {
            swapPiece(card1[0], i, card1[0], i - 1);
            pieceItems[card1[0]][i].registerEntityModifier(new MoveModifier(FIRST_MODIFI, 
            		pieceItems[card1[0]][i].getX(), HALF_W - (gameCol * 0.5f)
                    * (ITEMS_W + ITEM_SPACE_X)
                    + card1[0] * (ITEMS_W + ITEM_SPACE_X), pieceItems[card1[0]][i].getY(), HALF_H
                    - (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + i * (ITEMS_H + ITEM_SPACE_Y)));
        }
        // Then card2's empty cell is bubbled upward with the slower duration.
        for (i = card2[1]; i > 0; i--) {
            swapPiece(card2[0], i, card2[0], i - 1);
            pieceItems[card2[0]][i].registerEntityModifier(new MoveModifier(SECOND_MODIFI, 
            		pieceItems[card2[0]][i].getX(), HALF_W - (gameCol * 0.5f)
                    * (ITEMS_W + ITEM_SPACE_X)
                    + card2[0] * (ITEMS_W + ITEM_SPACE_X), pieceItems[card2[0]][i].getY(), HALF_H
                    - (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + i * (ITEMS_H + ITEM_SPACE_Y)));
        }
    }
    
    private void downToUpEffect() {
        // card1 = up
        // card2 = down
        if (card1[0] == card2[0] && card1[1] < card2[1]) {
            // card1 < card2 > down to up(card2 to card1)
            // swap card2 > card1
            swapCards(1);
        }
        // Bubbles the empty cells the other way, to row gameRow - 2 = 8; the swapCards above puts
        // the larger row first when both share a column, so card2's row is not shifted by card1's
        // pass.
        for (i = card1[1]; i < gameRow - 2; i++) {
            swapPiece(card1[0], i, card1[0], i + 1);
            pieceItems[card1[0]][i].registerEntityModifier(new MoveModifier(FIRST_MODIFI, 
            		pieceItems[card1[0]][i].getX(), HALF_W - (gameCol * 0.5f)
                    * (ITEMS_W + ITEM_SPACE_X)
                    + card1[0] * (ITEMS_W + ITEM_SPACE_X), pieceItems[card1[0]][i].getY(), HALF_H
                    - (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + i * (ITEMS_H + ITEM_SPACE_Y)));
        }
        for (i = card2[1]; i < gameRow - 2; i++) {
            swapPiece(card2[0], i, card2[0], i + 1);
            pieceItems[card2[0]][i].registerEntityModifier(new MoveModifier(SECOND_MODIFI, 
            		pieceItems[card2[0]][i].getX(), HALF_W - (gameCol * 0.5f)
                    * (ITEMS_W + ITEM_SPACE_X)
                    + card2[0] * (ITEMS_W + ITEM_SPACE_X), pieceItems[card2[0]][i].getY(), HALF_H
                    - (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + i * (ITEMS_H + ITEM_SPACE_Y)));
        }
    }
    
    private void leftToRightEffect() {
        // card1 left
        // card2 right
        if (card1[1] == card2[1] && card1[0] > card2[0]) {
            // card1 row same card2 & card1 > card2
            // swap card2 to card1
            swapCards(0);
        }
        // In a shared row card1 is now the left cell, so its pass to column 1 shifts only columns
        // left of it and leaves card2's column valid.
        for (i = card1[0]; i > 1; i--) {
            swapPiece(i, card1[1], i - 1, card1[1]);
            pieceItems[i][card1[1]].registerEntityModifier(new MoveModifier(FIRST_MODIFI, 
            		pieceItems[i][card1[1]].getX(), HALF_W - (gameCol * 0.5f)
                    * (ITEMS_W + ITEM_SPACE_X)
                    + i * (ITEMS_W + ITEM_SPACE_X), pieceItems[i][card1[1]].getY(), HALF_H
                    - (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + card1[1] * (ITEMS_H + ITEM_SPACE_Y)));
        }
        for (i = card2[0]; i > 1; i--) {
            swapPiece(i, card2[1], i - 1, card2[1]);
            pieceItems[i][card2[1]].registerEntityModifier(new MoveModifier(SECOND_MODIFI, 
            		pieceItems[i][card2[1]].getX(), HALF_W - (gameCol * 0.5f)
                    * (ITEMS_W + ITEM_SPACE_X)
                    + i * (ITEMS_W + ITEM_SPACE_X), pieceItems[i][card2[1]].getY(), HALF_H
                    - (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + card2[1] * (ITEMS_H + ITEM_SPACE_Y)));
        }
    }
    
    private void rightToLeftEffect() {
        // card1 right
        // card2 left
        if (card1[1] == card2[1] && card1[0] < card2[0]) {
            // card1 row same card2 & card1 < card2
            // swap card2 to card1
            swapCards(0);
        }
        // Mirror of leftToRightEffect: in a shared row card1 is now the right cell, and empty
        // cells move to column gameCol - 2 = 15.
        for (i = card1[0]; i < gameCol - 2; i++) {
            swapPiece(i, card1[1], i + 1, card1[1]);
            pieceItems[i][card1[1]].registerEntityModifier(new MoveModifier(FIRST_MODIFI, 
            		pieceItems[i][card1[1]].getX(), HALF_W - (gameCol * 0.5f)
                    * (ITEMS_W + ITEM_SPACE_X)
                    + i * (ITEMS_W + ITEM_SPACE_X), pieceItems[i][card1[1]].getY(), HALF_H
                    - (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + card1[1] * (ITEMS_H + ITEM_SPACE_Y)));
        }
        for (i = card2[0]; i < gameCol - 2; i++) {
            swapPiece(i, card2[1], i + 1, card2[1]);
            pieceItems[i][card2[1]].registerEntityModifier(new MoveModifier(SECOND_MODIFI, 
            		pieceItems[i][card2[1]].getX(), HALF_W - (gameCol * 0.5f)
                    * (ITEMS_W + ITEM_SPACE_X)
                    + i * (ITEMS_W + ITEM_SPACE_X), pieceItems[i][card2[1]].getY(), HALF_H
                    - (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + card2[1] * (ITEMS_H + ITEM_SPACE_Y)));
        }
    }
    
    private void leftAndRightEffect() {
        // card1 left
        // card2 right
        if (card1[1] == card2[1]) {
            // card1 row same card2
            if (card1[0] < halfCol && card2[0] < halfCol) {
                // card1 < halfCol and card2 < halfCol
                if (card1[0] > card2[0]) {
                    // card1 left > card2 left
                    // swap card2 > card1
                    swapCards(0);
                }
            } else if (card1[0] >= halfCol && card2[0] >= halfCol) {
                // card1 right >= halfCol and card2 right >= halfCol
                if (card2[0] > card1[0]) {
                    // card2 > card1
                    // swap card2 > card1
                    swapCards(0);
                }
            }
        }
        // Cells left of halfCol (8) move to the left edge, the others to the right edge.
        if (card1[0] < halfCol) {
            // card1 is left -> right to left
            for (i = card1[0]; i > 1; i--) {
                swapPiece(i, card1[1], i - 1, card1[1]);
                pieceItems[i][card1[1]].registerEntityModifier(new MoveModifier(FIRST_MODIFI, 
                		pieceItems[i][card1[1]].getX(), HALF_W - (gameCol * 0.5f)
                        * (ITEMS_W + ITEM_SPACE_X)
                        + i * (ITEMS_W + ITEM_SPACE_X), pieceItems[i][card1[1]].getY(), HALF_H
                        - (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + card1[1]
                        * (ITEMS_H + ITEM_SPACE_Y)));
            }
        } else {
            // card1 is right -> left to right
            for (i = card1[0]; i < gameCol - 1; i++) {
                swapPiece(i, card1[1], i + 1, card1[1]);
                pieceItems[i][card1[1]].registerEntityModifier(new MoveModifier(FIRST_MODIFI, 
                		pieceItems[i][card1[1]].getX(), HALF_W - (gameCol * 0.5f)
                        * (ITEMS_W + ITEM_SPACE_X)
                        + i * (ITEMS_W + ITEM_SPACE_X), pieceItems[i][card1[1]].getY(), HALF_H
                        - (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + card1[1]
                        * (ITEMS_H + ITEM_SPACE_Y)));
            }
        }
        if (card2[0] < halfCol) {
            // card2 is left -> right to left
            for (i = card2[0]; i > 1; i--) {
                swapPiece(i, card2[1], i - 1, card2[1]);
                pieceItems[i][card2[1]].registerEntityModifier(new MoveModifier(SECOND_MODIFI, 
                		pieceItems[i][card2[1]].getX(), HALF_W - (gameCol * 0.5f)
                        * (ITEMS_W + ITEM_SPACE_X)
                        + i * (ITEMS_W + ITEM_SPACE_X), pieceItems[i][card2[1]].getY(), HALF_H
                        - (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + card2[1]
                        * (ITEMS_H + ITEM_SPACE_Y)));
            }
        } else {
            // card2 is right -> left to right
            for (i = card2[0]; i < gameCol - 1; i++) {
                swapPiece(i, card2[1], i + 1, card2[1]);
                pieceItems[i][card2[1]].registerEntityModifier(new MoveModifier(SECOND_MODIFI, 
                		pieceItems[i][card2[1]].getX(), HALF_W - (gameCol * 0.5f)
                        * (ITEMS_W + ITEM_SPACE_X)
                        + i * (ITEMS_W + ITEM_SPACE_X), pieceItems[i][card2[1]].getY(), HALF_H
                        - (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + card2[1]
                        * (ITEMS_H + ITEM_SPACE_Y)));
            }
        }
    }

    private void upAndDownEffect() {
        // card1 up
        // card2 down
        if (card1[0] == card2[0]) {
            // card1 column same card2
            if (card1[1] < halfRow && card2[1] < halfRow) {
                // card1 < halfRow and card2 < halfRow
                if (card1[1] > card2[1]) {
                    // card1 up > card2 up
                    // swap card2 > card1
                    swapCards(1);
                }
            } else if (card1[1] >= halfRow && card2[1] >= halfRow) {
                // card1 down >= halfRow and card2 down >= halfRow
                if (card2[1] > card1[1]) {
                    // card2 > card1
                    // swap card2 > card1
                    swapCards(1);
                }
            }
        }
        // Cells above halfRow (5) move toward row 1, the others toward row 8.
        if (card1[1] < halfRow) {
            // card1 is up -> down to up
            for (i = card1[1]; i > 1; i--) {
                swapPiece(card1[0], i, card1[0], i - 1);
                pieceItems[card1[0]][i].registerEntityModifier(new MoveModifier(FIRST_MODIFI, 
                		pieceItems[card1[0]][i].getX(), HALF_W - (gameCol * 0.5f)
                        * (ITEMS_W + ITEM_SPACE_X)
                        + card1[0] * (ITEMS_W + ITEM_SPACE_X), pieceItems[card1[0]][i].getY(), HALF_H
                        - (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + i * (ITEMS_H + ITEM_SPACE_Y)));
            }
        } else {
            // card1 is down -> up to down
            for (i = card1[1]; i < gameRow - 2; i++) {
                swapPiece(card1[0], i, card1[0], i + 1);
                pieceItems[card1[0]][i].registerEntityModifier(new MoveModifier(FIRST_MODIFI, 
                		pieceItems[card1[0]][i].getX(), HALF_W - (gameCol * 0.5f)
                        * (ITEMS_W + ITEM_SPACE_X)
                        + card1[0] * (ITEMS_W + ITEM_SPACE_X), pieceItems[card1[0]][i].getY(), HALF_H
                        - (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + i * (ITEMS_H + ITEM_SPACE_Y)));
            }
        }
        if (card2[1] < halfRow) {
            // card2 is up -> down to up
            for (i = card2[1]; i > 1; i--) {
                swapPiece(card2[0], i, card2[0], i - 1);
                pieceItems[card2[0]][i].registerEntityModifier(new MoveModifier(SECOND_MODIFI, 
                		pieceItems[card2[0]][i].getX(), HALF_W - (gameCol * 0.5f)
                        * (ITEMS_W + ITEM_SPACE_X)
                        + card2[0] * (ITEMS_W + ITEM_SPACE_X), pieceItems[card2[0]][i].getY(), HALF_H
                        - (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + i * (ITEMS_H + ITEM_SPACE_Y)));
            }
        } else {
            // card2 is down -> up to down
            for (i = card2[1]; i < gameRow - 2; i++) {
                swapPiece(card2[0], i, card2[0], i + 1);
                pieceItems[card2[0]][i].registerEntityModifier(new MoveModifier(SECOND_MODIFI, 
                		pieceItems[card2[0]][i].getX(), HALF_W - (gameCol * 0.5f)
                        * (ITEMS_W + ITEM_SPACE_X)
                        + card2[0] * (ITEMS_W + ITEM_SPACE_X), pieceItems[card2[0]][i].getY(), HALF_H
                        - (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + i * (ITEMS_H + ITEM_SPACE_Y)));
            }
        }
    }

    /**
     * The two removed cells are moved toward the centre column. The order of card1ToHozCenter and
     * card2ToHozCenter decides which card is handled first and so which one's position the other
     * pass sees.
     */
    private void toHozCenterEffect() {
    	// row same, left to right or reverse
        if (card1[1] == card2[1]) {
            // card1 row equals card2
            if (card1[0] < card2[0] && card1[0] < halfCol) {
                // card1 x < card2 x and card1 < halfCol ---> to left
                // same sence, card2 to left, card1 to right
                // card2 to left
                card2ToHozCenter(FIRST_MODIFI);
                // card1 to right
                card1ToHozCenter(SECOND_MODIFI);
            } else if (card1[0] < card2[0] && card1[0] > halfCol) {
                // card2 to left, card1 to right
                // card1 to left
                card1ToHozCenter(FIRST_MODIFI);
                // card2 left
                card2ToHozCenter(SECOND_MODIFI);
            } else if (card1[0] > card2[0] && card1[0] > halfCol) {
                // card1 x > card2 x and card1 x > halfCol
                // card2 to right
                card2ToHozCenter(FIRST_MODIFI);
                // card1 to left
                card1ToHozCenter(SECOND_MODIFI);
            } else {
                // card1 to left
                card1ToHozCenter(FIRST_MODIFI);
                // card2 left
                card2ToHozCenter(SECOND_MODIFI);
            }
        } else {
            // card1 to left
            card1ToHozCenter(FIRST_MODIFI);
            // card2 left
            card2ToHozCenter(SECOND_MODIFI);
        }
    }
    
    /**
     * An empty cell left of centre moves right to column halfCol - 1 = 7, one right of it moves
     * left to column halfCol = 8. Example: column 3 swaps 3-4, 4-5, 5-6, 6-7, and tiles from
     * columns 4 to 7 shift one left.
     */
    private void card2ToHozCenter(float tTime) {
        if (card2[0] < halfCol) {
            // left > ho center
            for (int col = card2[0]; col < halfCol - 1; col++) {
                swapPiece(col, card2[1], col + 1, card2[1]);
                pieceItems[col][card2[1]].registerEntityModifier(new MoveModifier(tTime,
                		pieceItems[col][card2[1]].getX(), HALF_W - (gameCol * 0.5f)
                        * (ITEMS_W + ITEM_SPACE_X)
                        + col * (ITEMS_W + ITEM_SPACE_X), pieceItems[col][card2[1]].getY(), HALF_H
                        - (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + card2[1]
                        * (ITEMS_H + ITEM_SPACE_Y)));
            }
        } else {
            // right > ho center
            for (int col = card2[0]; col > halfCol; col--) {
                swapPiece(col, card2[1], col - 1, card2[1]);
                pieceItems[col][card2[1]].registerEntityModifier(new MoveModifier(tTime, 
                		pieceItems[col][card2[1]].getX(), HALF_W - (gameCol * 0.5f)
                        * (ITEMS_W + ITEM_SPACE_X)
                        + col * (ITEMS_W + ITEM_SPACE_X), pieceItems[col][card2[1]].getY(), HALF_H
                        - (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + card2[1]
                        * (ITEMS_H + ITEM_SPACE_Y)));
            }
        }
    }

	/**
	 * Same as card2ToHozCenter, for card1.
	 */
	private void card1ToHozCenter(float tTime) {
		// Column 12 would swap 12-11 down to 9-8, ending the empty cell in column 8.
		if (card1[0] < halfCol) {
			// card1 left -> ho center
			for (int col = card1[0]; col < halfCol - 1; col++) {
				swapPiece(col, card1[1], col + 1, card1[1]);
				pieceItems[col][card1[1]].registerEntityModifier(new MoveModifier(tTime,
                		pieceItems[col][card1[1]].getX(), HALF_W - (gameCol * 0.5f)
                        * (ITEMS_W + ITEM_SPACE_X)
                        + col * (ITEMS_W + ITEM_SPACE_X), pieceItems[col][card1[1]].getY(), HALF_H
                        - (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + card1[1]
                        * (ITEMS_H + ITEM_SPACE_Y)));
			}
		} else {
			// card1 right - > ho center
			for (int col = card1[0]; col > halfCol; col--) {
				swapPiece(col, card1[1], col - 1, card1[1]);
				pieceItems[col][card1[1]].registerEntityModifier(new MoveModifier(tTime, 
				                pieceItems[col][card1[1]].getX(), HALF_W - (gameCol * 0.5f)
	                            * (ITEMS_W + ITEM_SPACE_X)
	                            + col * (ITEMS_W + ITEM_SPACE_X), pieceItems[col][card1[1]].getY(), HALF_H
	                            - (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + card1[1]
	                            * (ITEMS_H + ITEM_SPACE_Y)));
			}
		}
	}
    
    private void toVerCenterEffect() {
		// Same ordering as toHozCenterEffect, applied to two cells in one column.
		if (card1[0] == card2[0]) {
			if (card1[1] < card2[1] && card1[1] < halfRow) {
				// card1 up < card2 down & card1 up < halfRow
				// cards move to center
				card2ToVerCenter(FIRST_MODIFI);
				card1ToVerCenter(SECOND_MODIFI);
			} else if (card1[1] < card2[1] && card1[1] > halfRow) {
				card1ToVerCenter(FIRST_MODIFI);
				card2ToVerCenter(SECOND_MODIFI);
			} else if (card1[1] > card2[1] && card1[1] > halfRow) {
				card2ToVerCenter(FIRST_MODIFI);
				card1ToVerCenter(SECOND_MODIFI);
			} else {
				card1ToVerCenter(FIRST_MODIFI);
				card2ToVerCenter(SECOND_MODIFI);
			}
		} else {
			card1ToVerCenter(FIRST_MODIFI);
			card2ToVerCenter(SECOND_MODIFI);
		}
	}

	/**
	 * An empty cell above the centre moves down to row halfRow - 1 = 4, one below it moves up to
	 * row halfRow = 5; tiles passed over shift one row and glide to place.
	 */
	private void card1ToVerCenter(float tTime) {
		if (card1[1] < halfRow) {
			for (int row = card1[1]; row < halfRow - 1; row++) {
				swapPiece(card1[0], row, card1[0], row + 1);
				pieceItems[card1[0]][row].registerEntityModifier(new MoveModifier(tTime, 
						pieceItems[card1[0]][row].getX(), HALF_W - (gameCol * 0.5f)
								* (ITEMS_W + ITEM_SPACE_X)
								+ card1[0] * (ITEMS_W + ITEM_SPACE_X), pieceItems[card1[0]][row].getY(), HALF_H
								- (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + row	* (ITEMS_H + ITEM_SPACE_Y)));
			}
		} else {
			for (int row = card1[1]; row > halfRow; row--) {
				swapPiece(card1[0], row, card1[0], row - 1);
				pieceItems[card1[0]][row].registerEntityModifier(new MoveModifier(tTime, 
						pieceItems[card1[0]][row].getX(), HALF_W - (gameCol * 0.5f)
								* (ITEMS_W + ITEM_SPACE_X)
								+ card1[0] * (ITEMS_W + ITEM_SPACE_X), pieceItems[card1[0]][row].getY(), HALF_H
								- (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + row	* (ITEMS_H + ITEM_SPACE_Y)));
			}
		}
	}

	/**
	 * Same as card1ToVerCenter, for card2.
	 */
	private void card2ToVerCenter(float tTime) {
		if (card2[1] < halfRow) {
			for (int row = card2[1]; row < halfRow - 1; row++) {
				swapPiece(card2[0], row, card2[0], row + 1);
				pieceItems[card2[0]][row].registerEntityModifier(new MoveModifier(tTime, 
						pieceItems[card2[0]][row].getX(), HALF_W - (gameCol * 0.5f)
								* (ITEMS_W + ITEM_SPACE_X)
								+ card2[0] * (ITEMS_W + ITEM_SPACE_X), pieceItems[card2[0]][row].getY(), HALF_H
								- (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + row	* (ITEMS_H + ITEM_SPACE_Y)));
			}
		} else {
			for (int row = card2[1]; row > halfRow; row--) {
				swapPiece(card2[0], row, card2[0], row - 1);
				pieceItems[card2[0]][row].registerEntityModifier(new MoveModifier(tTime, 
						pieceItems[card2[0]][row].getX(), HALF_W - (gameCol * 0.5f)
								* (ITEMS_W + ITEM_SPACE_X)
								+ card2[0] * (ITEMS_W + ITEM_SPACE_X), pieceItems[card2[0]][row].getY(), HALF_H
								- (gameRow / 2) * (ITEMS_H + ITEM_SPACE_Y) + row	* (ITEMS_H + ITEM_SPACE_Y)));
			}
		}
	}

    /**
     * p = 0 swaps the columns, otherwise the rows; only one coordinate is swapped, and callers use
     * it only when the other coordinate is the same for both cards.
     */
    private void swapCards(int p) {
        int temp;
        if (p == 0) {
            // horizontal swap
            temp = card1[0];
            card1[0] = card2[0];
            card2[0] = temp;
        } else {
            // vertical swap
            temp = card1[1];
            card1[1] = card2[1];
            card2[1] = temp;
        }
    }
    
    /**
     * Swaps the two references, then writes each tile's grid coordinates back, so getPX and getPY
     * always match the array index that touchItem, isRouted and the slides read.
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
     * Resets the shared game values, queues cleanup, returns to the main menu and shows the
     * interstitial requested in the constructor.
     */
    public void backToMenu() {
        GameManager.resetAllVariable();
        removeAll();
        SceneManager.getInstance().showMainMenu();
        ResourceManager.getInstance().activity.showInterstitialAd();
    }

    /**
     * Only queues the level cleanup; it shows no other scene.
     */
    private void gotoHighScore() {
        removeAll();
    }

    /**
     * Shows the pause layer; gameStage is not changed here.
     */
    public void pauseGame() {
        SceneManager.getInstance().showLayer(TALevelPauseLayer.getInstance(this), false, true, true);
    }

    /**
     * Refills both counters to 60 ticks, 30 seconds.
     */
    public void resetTime() {
        gameTimeCount = 60;
        totalTime = 60;
    }
}
