/*
 * Shows a single shared pause overlay: a dimmed screen and a centred box with a title, a resume
 * button and a menu button. onLoadLayer builds it once, and onShowLayer plays the button sound,
 * recentres the box and makes resuming the default choice. A tap records the choice and starts the
 * slide-out handler. That handler moves the box down, hides the layer through SceneManager and,
 * for the menu choice only, calls backToMenu on the level last passed to getInstance.
 */
package Layer;

import Element.GrowButton;

import GameLevel.GameLevel_2;

import Manager.ResourceManager;
import Manager.SFXManager;
import Manager.SceneManager;

import fensato.wmb.R;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;

public class LevelPauseLayer extends ManagedLayer {
	private static final LevelPauseLayer INSTANCE = new LevelPauseLayer();

	/**
	 * These are computed at class initialisation, so the camera size must be set first. For
	 * example, 800x480 gives a 700x380.16 box and 87.5-unit buttons.
	 */
	private static final float BG_W = 0.875f * ResourceManager.getCameraW();
	private static final float BG_H = 0.792f * ResourceManager.getCameraH();

	private static final float TITLE_W = BG_W * 0.5f;
	private static final float TITLE_H = TITLE_W * 0.2f;

	private static final float BUTTON_W = BG_W / 8;
	private static final float BUTTON_H = BUTTON_W;

	private Sprite mLayerBG;
	private boolean mIsGoingToMenu = false;
	private boolean mIsGoingBackGame = true;
	private GameLevel_2 mCurrentLevel;

	public LevelPauseLayer() {
	}

	public static LevelPauseLayer getInstance() {
		return INSTANCE;
	}

	/**
	 * Each call replaces the level on the shared instance, and the menu choice uses the level set
	 * last.
	 */
	public static LevelPauseLayer getInstance(final GameLevel_2 pCurrentLevel) {
		INSTANCE.setCurrentLevel(pCurrentLevel);
		return INSTANCE;
	}

	@Override
	public void onHideLayer() {
		// Unregistered first, so a second tap or Back during the slide-out does not run it twice.
		ResourceManager.getInstance().engine
				.unregisterUpdateHandler(mSlideOutUpdateHandler);
		ResourceManager.getInstance().engine
				.registerUpdateHandler(mSlideOutUpdateHandler);
	}

	@Override
	public void onLoadLayer() {
		// Create the dark translucent background mask
		setTouchAreaBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionMoveEnabled(true);
		Rectangle fadableBGRect = new Rectangle(
				0,
				0,
				ResourceManager.getInstance().cameraWidth,
				ResourceManager.getInstance().cameraHeight,
				ResourceManager.getInstance().activity
						.getVertexBufferObjectManager());
		fadableBGRect.setColor(0, 0, 0, 0.8f);
		attachChild(fadableBGRect);

		// Create mLayerBG
		mLayerBG = new Sprite(
				0,
				0,
				BG_W,
				BG_H,
				ResourceManager.messageBoxTR,
				ResourceManager.getInstance().activity
						.getVertexBufferObjectManager());
		// Only X is set here; onShowLayer sets Y on every show, which also undoes the downward
		// shift left by the last slide-out.
		mLayerBG.setX(ResourceManager.getInstance().cameraWidth * 0.5f
				- mLayerBG.getWidth() * 0.5f);

		attachChild(mLayerBG);

		// The title is a child of the box, so its position is relative to the box. With a 700 box
		// it is 350x70 and sits 42 below the box's top.
		Sprite titleText = new Sprite(
				BG_W * 0.5f - TITLE_W * 0.5f,
				TITLE_H * 0.6f,
				TITLE_W,
				TITLE_H,
				ResourceManager.getLimitableTR(ResourceManager.getActivity().getString(R.string.PauseGame), TextureOptions.BILINEAR_PREMULTIPLYALPHA),
				ResourceManager.getInstance().engine
						.getVertexBufferObjectManager());
		mLayerBG.attachChild(titleText);

		GrowButton ReturnToLevelButton = new GrowButton(
				0,
				0,
				BUTTON_W,
				BUTTON_H,
				ResourceManager.nextButtonTR,
				ResourceManager.getInstance().activity
						.getVertexBufferObjectManager()) {

			@Override
			public void onClick() {
				mIsGoingBackGame = true;
				mIsGoingToMenu = false;
				onHideLayer();
			}
		};
		// Both buttons sit at half the box height, symmetric about its centre with one button
		// width between them.
		ReturnToLevelButton.setPosition(
				(mLayerBG.getWidth() * 0.5f - 1.5f * BUTTON_W),
				(mLayerBG.getHeight() * 0.5f));
		mLayerBG.attachChild(ReturnToLevelButton);
		registerTouchArea(ReturnToLevelButton);

		GrowButton BackMenuButton = new GrowButton(
				0,
				0,
				BUTTON_W,
				BUTTON_H,
				ResourceManager.backMenuButtonTR,
				ResourceManager.getInstance().activity
						.getVertexBufferObjectManager()) {

			@Override
			public void onClick() {
				mIsGoingBackGame = false;
				mIsGoingToMenu = true;
				onHideLayer();
			}
		};
		mLayerBG.attachChild(BackMenuButton);
		BackMenuButton.setPosition(mLayerBG.getWidth() * 0.5f + BUTTON_W
				* 0.5f, (mLayerBG.getHeight() * 0.5f));
		registerTouchArea(BackMenuButton);

	}

	@Override
	public void onUnloadLayer() {

	}

	@Override
	public void onShowLayer() {
		SFXManager.playButtonSound();
		mLayerBG.setPosition(
				ResourceManager.getInstance().cameraWidth * 0.5f - mLayerBG.getWidth()
						* 0.5f,
				ResourceManager.getInstance().cameraHeight * 0.5f - mLayerBG.getHeight()
						* 0.5f);
		// With resuming as the default, a slide-out not started from the menu button only hides
		// the layer and the level carries on.
		mIsGoingBackGame = true;
		mIsGoingToMenu = false;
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
			}
		}

		@Override
		public void reset() {

		}
	};

	/**
	 * The handler moves the box down at 3000 units per second until it reaches cameraHeight/2 +
	 * height/2. On the following frame it unregisters itself and hides the layer.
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
				// Resuming needs no call, because hiding the layer is enough.
				if (mIsGoingToMenu) {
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
