/*
 * Shows a singleton time-attack result overlay: a dimmed backdrop and a panel with a title image,
 * the current score from GameManager, and two buttons, one opening the game's link and one
 * returning to the menu. onShowLayer re-centres the panel, refreshes the score and makes returning
 * to the menu the default choice. A button click sets the two flags and calls onHideLayer, which
 * registers mSlideOutUpdateHandler. Once the panel has moved past its centred position by half its
 * height, the handler hides the layer, opens the link if that was chosen, and calls backToMenu on
 * the TimeAttack level passed to getInstance(TimeAttack).
 */
package Layer;

import Element.GrowButton;

import GameLevel.TimeAttack;

import Manager.GameManager;
import Manager.ResourceManager;
import Manager.SceneManager;

import fensato.wmb.R;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.TextureOptions;

public class TALevelLoseLayer extends ManagedLayer {
	private static final TALevelLoseLayer INSTANCE = new TALevelLoseLayer();

	/**
	 * These sizes are fixed when the class is initialised on first use, so ResourceManager must
	 * already report the camera size by then; with an 800x480 camera the panel is 720x384, the
	 * title 288x72 and each button 90x90.
	 */
	private static final float BG_W = ResourceManager.getCameraW() * 0.9f;
	private static final float BG_H = ResourceManager.getCameraH() * 0.8f;

	private static final float TITLE_W = BG_W * 0.4f;
	private static final float TITLE_H = TITLE_W * 0.25f;

	private static final float BUTTON_W = BG_W / 8;
	private static final float BUTTON_H = BUTTON_W;

	private boolean mIsGoingBackMenu = false;
	private boolean mIsGoingToRate = false;

	private Sprite mLayerBG;
	private Text scoreText;

	private TimeAttack mCurrentLevel;

	// ======================================================
	// INSTANCE
	// ======================================================
	private static TALevelLoseLayer getInstance() {
		return INSTANCE;
	}

	public static TALevelLoseLayer getInstance(TimeAttack pCurrentLevel) {
		INSTANCE.setCurrentLevel(pCurrentLevel);
		return INSTANCE;
	}

	@Override
	public void onLoadLayer() {
		this.setTouchAreaBindingOnActionDownEnabled(true);
		this.setTouchAreaBindingOnActionMoveEnabled(true);

		Rectangle fadableBGRect = new Rectangle(0,
				0,
				ResourceManager.getInstance().cameraWidth,
				ResourceManager.getInstance().cameraHeight,
				ResourceManager.getInstance().activity
						.getVertexBufferObjectManager());
		fadableBGRect.setColor(0f, 0f, 0f, .8f);
		this.attachChild(fadableBGRect);

		// *** Creating Layer ***
		mLayerBG = new Sprite(0,
				0,
				BG_W,
				BG_H,
				ResourceManager.messageBoxTR,
				ResourceManager.getInstance().activity
						.getVertexBufferObjectManager());
		mLayerBG.setPosition(ResourceManager.getInstance().cameraWidth * .5f
				- BG_W * .5f,
				ResourceManager.getCameraH() * .5f
				- BG_H * .5f);
		this.attachChild(mLayerBG);
		
		// Centred horizontally, and offset from the panel's origin by half the title's own height.
		Sprite titleSP = new Sprite(mLayerBG.getWidth() * 0.5f - TITLE_W * 0.5f, TITLE_H * 0.5f, TITLE_W, TITLE_H,
									ResourceManager.getLimitableTR(ResourceManager.getActivity().getString(R.string.Failed),
																   TextureOptions.BILINEAR_PREMULTIPLYALPHA),
									ResourceManager.getInstance().engine.getVertexBufferObjectManager());
		mLayerBG.attachChild(titleSP);
		
		// *** Creating Score Text ***
		scoreText = new Text(0, 0, ResourceManager.font28Yellow, "Score:9999", 20, ResourceManager.getInstance().activity.getVertexBufferObjectManager());
		scoreText.setPosition(mLayerBG.getWidth() * .5f - scoreText.getWidth() * .5f, 
							  mLayerBG.getHeight() * .5f - scoreText.getHeight() * .5f);
		mLayerBG.attachChild(scoreText);
		
		GrowButton rateButton =  new GrowButton(0, 0, BUTTON_W, BUTTON_H,
												ResourceManager.rateButtonTR,
												ResourceManager.getInstance().activity.getVertexBufferObjectManager()) {
			
			@Override
			public void onClick() {
				mIsGoingToRate = true;
				mIsGoingBackMenu = false;
				onHideLayer();
			}
		};
		// In the 720-wide example this button starts at 360 - 135 = 225 and the menu button at 360
		// + 45 = 405, leaving a one-button gap centred on the panel; both sit at 65% of the panel
		// height.
		rateButton.setPosition(mLayerBG.getWidth() * 0.5f - BUTTON_W * 1.5f,
								mLayerBG.getHeight() *0.65f);
		mLayerBG.attachChild(rateButton);
		registerTouchArea(rateButton);
		
		GrowButton backMenu = new GrowButton(0, 0, BUTTON_W, BUTTON_H,
											 ResourceManager.backMenuButtonTR,
											 ResourceManager.getInstance().activity.getVertexBufferObjectManager()) {
			
			@Override
			public void onClick() {
				mIsGoingToRate = false;
				mIsGoingBackMenu = true;
				onHideLayer();
			}
		};
		mLayerBG.attachChild(backMenu);
		backMenu.setPosition(mLayerBG.getWidth() * 0.5f + BUTTON_W * 0.5f,
							 rateButton.getY());
		registerTouchArea(backMenu);
	}

	@Override
	public void onShowLayer() {
		mLayerBG.setPosition(ResourceManager.getInstance().cameraWidth * .5f
				- mLayerBG.getWidth() * .5f,
				ResourceManager.getInstance().cameraHeight * .5f
						- mLayerBG.getHeight() * .5f);
		// Defaulting to the menu means a slide-out started without a button press still ends in
		// backToMenu.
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

	@Override
	public void onUnloadLayer() {
	}

	IUpdateHandler mSlideInUpdateHandler = new IUpdateHandler() {

		@Override
		public void reset() {
		}

		@Override
		public void onUpdate(float pSecondsElapsed) {
			// Lowers the panel's Y toward 0 at 3000 units per second; on arrival it hides the
			// layer but does not leave the level.
			if (mLayerBG.getY() > 0) {
				mLayerBG.setY(Math.max(mLayerBG.getY() - 3000f
						* pSecondsElapsed, 0));
			} else {
				ResourceManager.getInstance().engine
						.unregisterUpdateHandler(this);
				SceneManager.getInstance().hideLayer();
			}
		}
	};

	IUpdateHandler mSlideOutUpdateHandler = new IUpdateHandler() {

		@Override
		public void reset() {
		}

		@Override
		public void onUpdate(float pSecondsElapsed) {
			// The target Y is half the camera height plus half the panel height; in the 800x480
			// example the panel moves from 48 to 432, and Math.min clamps the last step onto that
			// value.
			if (mLayerBG.getY() < ResourceManager.getInstance().cameraHeight * .5f
					+ mLayerBG.getHeight() * .5f) {
				mLayerBG.setY(Math.min(mLayerBG.getY() + 3000f
						* pSecondsElapsed,
						ResourceManager.getInstance().cameraHeight * .5f
								+ mLayerBG.getHeight() * .5f));
			} else {
				ResourceManager.getInstance().engine
						.unregisterUpdateHandler(this);
				// Hiding comes first. A rate choice opens the game link and then also returns to
				// the menu; since the flags are never both true, a finished slide-out calls
				// backToMenu once, and mCurrentLevel must be non-null by then.
				SceneManager.getInstance().hideLayer();
				
				if (mIsGoingToRate) {
					GameManager.clickLink(GameManager.getGameLink());
					mCurrentLevel.backToMenu();
				}

				if (mIsGoingBackMenu) {
					mCurrentLevel.backToMenu();
				}
			}
		}
	};

	public void setCurrentLevel(TimeAttack pCurrentLevel) {
		this.mCurrentLevel = pCurrentLevel;
	}
}
