/*
 * Shows a single shared "failed" overlay over a level: a dimmed full-screen rectangle and a
 * centred message box holding a title, the game score and two buttons. onLoadLayer builds the
 * widgets once, and onShowLayer recentres the box, refreshes the score and makes returning to the
 * menu the default choice. Either button records a choice and starts the slide-out handler. That
 * handler moves the box down, hides the layer through SceneManager, then acts on the choice for
 * the level last passed to getInstance.
 */
package Layer;

import Element.GrowButton;

import GameLevel.GameLevel_2;

import Manager.GameManager;
import Manager.ResourceManager;
import Manager.SceneManager;

import fensato.wmb.R;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.TextureOptions;

public class LevelLoseLayer extends ManagedLayer {

	private static final LevelLoseLayer INSTANCE = new LevelLoseLayer();

	/**
	 * These sizes are computed when the class initialises, so ResourceManager must know the camera
	 * size before LevelLoseLayer is first used. For example, an 800x480 camera gives a 720x384 box
	 * and 90x90 buttons.
	 */
	private static final float BG_W = 0.9f * ResourceManager.getCameraW();
	private static final float BG_H = 0.8f * ResourceManager.getCameraH();

	private static final float TITLE_W = BG_W * 0.4f;
	private static final float TITLE_H = TITLE_W * 0.25f;

	private static final float BUTTON_W = BG_W / 8;
	private static final float BUTTON_H = BUTTON_W;

	private Sprite mLayerBG;
	private Text scoreText;
	private GameLevel_2 mCurrentLevel;
	private boolean mIsGoingBackMenu = false;
	private boolean mIsGoingToRate = false;

	public LevelLoseLayer() {
	}

	private static LevelLoseLayer getInstance() {
		return INSTANCE;
	}

	/**
	 * Each call replaces the level on the shared instance, and the slide-out handler calls
	 * backToMenu on whichever level was set last.
	 */
	public static LevelLoseLayer getInstance(final GameLevel_2 pCurrentLevel) {
		INSTANCE.setCurrentLevel(pCurrentLevel);
		return INSTANCE;
	}

	@Override
	public void onLoadLayer() {
		// With binding on, a button that took the down event keeps receiving move and up events
		// even if the finger slides off it.
		setTouchAreaBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionMoveEnabled(true);

		Rectangle fadableBGRect = new Rectangle(
				0,
				0,
				ResourceManager.getInstance().cameraWidth,
				ResourceManager.getInstance().cameraHeight,
				ResourceManager.getInstance().activity.getVertexBufferObjectManager());
		fadableBGRect.setColor(0, 0, 0, 0.8f);
		attachChild(fadableBGRect);

		mLayerBG = new Sprite(
				0,
				0,
				BG_W,
				BG_H,
				ResourceManager.messageBoxTR,
				ResourceManager.getInstance().activity.getVertexBufferObjectManager());
		mLayerBG.setPosition(
				ResourceManager.getInstance().cameraWidth * 0.5f - BG_W * 0.5f,
				ResourceManager.getCameraH() * 0.5f - BG_H * 0.5f);
		attachChild(mLayerBG);

		Sprite titleSP = new Sprite(
				mLayerBG.getWidth() * 0.5f - TITLE_W * 0.5f,
				TITLE_H * 0.5f,
				TITLE_W,
				TITLE_H,
				ResourceManager.getLimitableTR(ResourceManager.getActivity().getString(R.string.Failed), TextureOptions.BILINEAR_PREMULTIPLYALPHA),
				ResourceManager.getInstance().engine.getVertexBufferObjectManager());
		mLayerBG.attachChild(titleSP);

		// The Text has room for 20 characters, so the score line set in onShowLayer has to fit in
		// that capacity.
		scoreText = new Text(
				0,
				0,
				ResourceManager.font28Yellow,
				"Score:9999",
				20,
				ResourceManager.getInstance().activity
						.getVertexBufferObjectManager());
		scoreText
				.setPosition(
						mLayerBG.getWidth() * 0.5f - scoreText.getWidth()
								* 0.5f,
						mLayerBG.getHeight() * 0.5f - scoreText.getHeight()
								* 0.5f);
		mLayerBG.attachChild(scoreText);

		GrowButton rateButton = new GrowButton(
				0,
				0,
				BUTTON_W,
				BUTTON_H,
				ResourceManager.rateButtonTR,
				ResourceManager.getInstance().activity.getVertexBufferObjectManager()) {

			@Override
			public void onClick() {
				mIsGoingToRate = true;
				mIsGoingBackMenu = false;
				onHideLayer();
			}
		};
		// Rate spans centre-1.5W to centre-0.5W and back spans centre+0.5W to centre+1.5W, so the
		// pair sits symmetrically with one button width between them.
		rateButton.setPosition(
				(mLayerBG.getWidth() * 0.5f - BUTTON_W * 1.5f),
				(mLayerBG.getHeight() * 0.65f));
		mLayerBG.attachChild(rateButton);
		registerTouchArea(rateButton);

		GrowButton backMenu = new GrowButton(
				0,
				0,
				BUTTON_W,
				BUTTON_H,
				ResourceManager.backMenuButtonTR,
				ResourceManager.getInstance().activity
						.getVertexBufferObjectManager()) {

			@Override
			public void onClick() {
				mIsGoingToRate = false;
				mIsGoingBackMenu = true;
				onHideLayer();
			}
		};
		mLayerBG.attachChild(backMenu);
		backMenu.setPosition(mLayerBG.getWidth() * 0.5f + BUTTON_W
				* 0.5f, rateButton.getY());
		registerTouchArea(backMenu);

	}

	@Override
	public void onUnloadLayer() {

	}

	@Override
	public void onShowLayer() {
		// The box is recentred on every show because the previous slide-out left it pushed down.
		mLayerBG.setPosition(
				ResourceManager.getInstance().cameraWidth * 0.5f - mLayerBG.getWidth()
						* 0.5f,
				ResourceManager.getInstance().cameraHeight * 0.5f - mLayerBG.getHeight()
						* 0.5f);
		// With the menu as the default, a slide-out started by onHideLayer without a button tap
		// still leaves for the menu.
		mIsGoingBackMenu = true;
		mIsGoingToRate = false;
		scoreText.setText(ResourceManager.getActivity().getString(R.string.Score) + GameManager.getGameScore());
	}

	@Override
	public void onHideLayer() {
		// Unregistered first, so a second tap or Back during the slide-out does not run it twice.
		ResourceManager.getInstance().engine
				.unregisterUpdateHandler(mSlideOutUpdateHandler);
		ResourceManager.getInstance().engine
				.registerUpdateHandler(mSlideOutUpdateHandler);
	}

	IUpdateHandler mSlideInUpdateHandler = new IUpdateHandler() {

		@Override
		public void onUpdate(float pSecondsElapsed) {
			if (mLayerBG.getY() > 0) {
				mLayerBG.setY(Math.max(mLayerBG.getY() - 3000f
						* pSecondsElapsed, 0));
			} else {
				ResourceManager.getInstance().engine
						.unregisterUpdateHandler(this);
				SceneManager.getInstance().hideLayer();
			}
		}

		@Override
		public void reset() {

		}
	};

	/**
	 * The handler moves the box down at 3000 units per second until it reaches cameraHeight/2 +
	 * height/2. With a 480 camera and a 384 box, it starts at y 48 and stops at 432, which takes
	 * about eight frames at 60 fps.
	 */
	IUpdateHandler mSlideOutUpdateHandler = new IUpdateHandler() {

		@Override
		public void onUpdate(float pSecondsElapsed) {
			if (mLayerBG.getY() < ResourceManager.getInstance().cameraHeight
					/ 2f
					+ mLayerBG.getHeight()
					/ 2f) {
				mLayerBG.setY(Math.min(mLayerBG.getY() + 3000f
						* pSecondsElapsed,
						ResourceManager.getInstance().cameraHeight
								/ 2f
								+ mLayerBG.getHeight()
								/ 2f));
			} else {
				ResourceManager.getInstance().engine
						.unregisterUpdateHandler(this);
				SceneManager.getInstance().hideLayer();

				// onShowLayer and both buttons set the flags as opposites, so after a show only
				// one branch runs and backToMenu is called once. Rate also opens the game link.
				if (mIsGoingToRate) {
					GameManager.clickLink(GameManager.getGameLink());
					mCurrentLevel.backToMenu();
				}

				if (mIsGoingBackMenu) {
					mCurrentLevel.backToMenu();
				}
			}
		}

		@Override
		public void reset() {

		}
	};

	public void setCurrentLevel(final GameLevel_2 pCurrentLevel) {
		mCurrentLevel = pCurrentLevel;
	}
}
