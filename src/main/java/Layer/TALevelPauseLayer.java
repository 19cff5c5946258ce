/*
 * Shows a singleton pause overlay for a time-attack level: a dimmed backdrop and a panel with a
 * title image and a row of three buttons to resume, return to the menu, or toggle sound.
 * onShowLayer plays the click sound, re-centres the panel and makes resuming the default choice.
 * The resume and menu buttons set the two flags and call onHideLayer, which registers
 * mSlideOutUpdateHandler. Once the panel has moved past its centred position by half its height,
 * that handler hides the layer through SceneManager and, for the menu choice only, calls
 * backToMenu on the level given to getInstance(TimeAttack).
 */
package Layer;

import Element.GrowButton;

import GameLevel.TimeAttack;

import Manager.ResourceManager;
import Manager.SFXManager;
import Manager.SceneManager;

import fensato.wmb.R;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;

public class TALevelPauseLayer extends ManagedLayer {
	private static final TALevelPauseLayer INSTANCE = new TALevelPauseLayer();
	
	// --- Layer Constants ---
	private static final float BG_W = ResourceManager.getCameraW()*0.875f;
	/**
	 * These sizes are fixed at class initialisation from the camera size, so ResourceManager must
	 * know that size before first use; on an 800x480 camera the panel is 700 by about 380, the
	 * title 350x70 and each button 87.5 square.
	 */
	private static final float BG_H = ResourceManager.getCameraH()*0.792f;
	
	private static final float TITLE_W = BG_W*0.5f;
	private static final float TITLE_H = TITLE_W*0.2f;
	
	private static final float BUTTON_W = BG_W/8;
	private static final float BUTTON_H = BUTTON_W;

	private boolean mIsGoingToMenu = false;
	/**
	 * Defaults to resuming; onShowLayer resets both flags each time, so no earlier choice carries
	 * over to a later pause.
	 */
	private boolean mIsGoingBackGame = true; 

	private TimeAttack mCurrentLevel;
	private Sprite mLayerBG;

	// ======================================================
	// INSTANCE
	// ======================================================
	public static TALevelPauseLayer getInstance() {
		return INSTANCE;
	}

	public static TALevelPauseLayer getInstance(TimeAttack pCurrentLevel) {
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
		this.setTouchAreaBindingOnActionDownEnabled(true);
		this.setTouchAreaBindingOnActionMoveEnabled(true);

		Rectangle fadableBGRect = new Rectangle(0,
				0,
				ResourceManager.getInstance().cameraWidth,
				ResourceManager.getInstance().cameraHeight,
				ResourceManager.getInstance().activity.getVertexBufferObjectManager());
		fadableBGRect.setColor(0f, 0f, 0f, .8f);
		this.attachChild(fadableBGRect);

		// *** Creating Layer ***
		mLayerBG = new Sprite(0,
				0,
				BG_W,
				BG_H,
				ResourceManager.messageBoxTR,
				ResourceManager.getInstance().activity.getVertexBufferObjectManager());
		// Only X is centred here; onShowLayer positions both axes each time the layer appears.
		mLayerBG.setX(ResourceManager.getInstance().cameraWidth * .5f
				- mLayerBG.getWidth() * .5f);
		this.attachChild(mLayerBG);

		// *** Creating Layer Title ***
		Sprite titleText = new Sprite(BG_W*0.5f-TITLE_W*0.5f, TITLE_H*0.6f,
				TITLE_W, TITLE_H, ResourceManager.getLimitableTR(ResourceManager.getActivity().getString(R.string.PauseGame), TextureOptions.BILINEAR_PREMULTIPLYALPHA), 
				ResourceManager.getInstance().engine.getVertexBufferObjectManager());
		mLayerBG.attachChild(titleText);

		// *** Creating Return To Game Buttons ***
		GrowButton ReturnToLevelButton = new GrowButton(0, 0,
				BUTTON_W, BUTTON_H, ResourceManager.nextButtonTR, 
				ResourceManager.getInstance().activity.getVertexBufferObjectManager()) {

			@Override
			public void onClick() {
				mIsGoingBackGame = true;
				mIsGoingToMenu = false;
				onHideLayer();
			}};
		// With button side B = BG_W/8 and panel width W, the three buttons start at 0.5W - 1.8B,
		// 0.5W - 0.5B and 0.5W + 0.8B. That leaves a gap of 0.3B between neighbours and equal
		// 0.275W margins on both sides, and every button uses this one's Y at half the panel
		// height.
		ReturnToLevelButton.setPosition(mLayerBG.getWidth()*0.5f-1.8f*BUTTON_W, mLayerBG.getHeight()*0.5f);
		mLayerBG.attachChild(ReturnToLevelButton);
		registerTouchArea(ReturnToLevelButton);

		// *** Creating Return To Main Menu Button ***
		GrowButton BackMenuButton = new GrowButton(0, 0,
				BUTTON_W, BUTTON_H, ResourceManager.backMenuButtonTR, 
				ResourceManager.getInstance().activity.getVertexBufferObjectManager()) {

			@Override
			public void onClick() {
				mIsGoingBackGame = false;
				mIsGoingToMenu = true;
				onHideLayer();
			}};
		mLayerBG.attachChild(BackMenuButton);
		BackMenuButton.setPosition(mLayerBG.getWidth()*0.5f - BUTTON_W*0.5f,
							  ReturnToLevelButton.getY());
		registerTouchArea(BackMenuButton);
		
		
		// sound switcher
		final AnimatedSprite soundBtn = new AnimatedSprite(mLayerBG.getWidth()*0.5f+BUTTON_W*0.8f, BackMenuButton.getY(), BUTTON_W, BUTTON_H,
				ResourceManager.soundButtonTTR,
				ResourceManager.getInstance().engine.getVertexBufferObjectManager()) {

			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				if (SFXManager.isSoundMuted())
					stopAnimation(1); 
				else
					stopAnimation(0);
			}

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Dims on press and restores alpha on every other event; only the release toggles
				// mute, and it sets the matching tile at once instead of waiting for the next
				// frame.
				if (pSceneTouchEvent.isActionDown()) {
					setAlpha(0.5f);
				} else if (pSceneTouchEvent.isActionUp()) {
					setAlpha(1f);
					if (SFXManager.isSoundMuted()) {
						SFXManager.setSoundMuted(false);
						stopAnimation(0);
					}
					else {
						SFXManager.setSoundMuted(true);
						stopAnimation(1);
					}
				} else {
					setAlpha(1f);
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
			}
		};
		// This button never calls onHideLayer, so the pause overlay stays open after toggling
		// sound.
		registerTouchArea(soundBtn);
		mLayerBG.attachChild(soundBtn);
		
	}

	@Override
	public void onShowLayer() {
		SFXManager.playButtonSound();
		mLayerBG.setPosition(ResourceManager.getInstance().cameraWidth * .5f
				- mLayerBG.getWidth() * .5f,
				ResourceManager.getInstance().cameraHeight * .5f
						- mLayerBG.getHeight() * .5f);
		mIsGoingBackGame = true;
		mIsGoingToMenu = false;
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
			// Lowers Y toward 0 at 3000 units per second, clamped at 0, then unregisters itself
			// without hiding the layer.
			if (mLayerBG.getY() > 0) {
				mLayerBG.setY(Math.max(mLayerBG.getY() - 3000f
						* pSecondsElapsed, 0));
			} else {
				ResourceManager.getInstance().engine
						.unregisterUpdateHandler(this);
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
			// example the panel starts near Y = 50 and ends near 430, about 0.13 s at 3000 units
			// per second.
			if (mLayerBG.getY() < ResourceManager.getInstance().cameraHeight * .5f
					+ mLayerBG.getHeight() * .5f) {
				mLayerBG.setY(Math.min(mLayerBG.getY() + 3000f
						* pSecondsElapsed,
						ResourceManager.getInstance().cameraHeight * .5f
								+ mLayerBG.getHeight() * .5f));
			} else {
				ResourceManager.getInstance().engine
						.unregisterUpdateHandler(this);
				// Hiding comes first for both choices. Resuming needs nothing more here, while the
				// menu choice also calls backToMenu, which requires a level set through
				// getInstance(TimeAttack).
				SceneManager.getInstance().hideLayer();

				if (mIsGoingToMenu)
					mCurrentLevel.backToMenu();
			}
		}
	};

	public void setCurrentLevel(TimeAttack pCurrentLevel) {
		this.mCurrentLevel = pCurrentLevel;
	}
}
