/*
 * Shows the victory panel over a dimmed screen. The panel is a singleton layer that builds its
 * box, title, score text and two buttons once in onLoadLayer, then recentres the box and refreshes
 * the score on each onShowLayer. getInstance(GameLevel_2) stores the level that the layer calls
 * back into later. Either button records its choice in two flags and calls onHideLayer, which
 * starts the slide-out handler. When the box has left the screen, the handler hides the layer
 * through SceneManager and then acts on the flags. Each show resets the flags, so a hide started
 * without a button tap leads back to the menu.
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

public class LevelVictoryLayer extends ManagedLayer {
	//Singleton
	private final static LevelVictoryLayer INSTANCE = new LevelVictoryLayer();
	
	/**
	 * Sizes are fractions of the camera. On an 800x480 camera the box is 720x384, the title 288x72
	 * and each square button 90x90.
	 */
	private static final float BG_W = ResourceManager.getCameraW() * 0.9f;
	private static final float BG_H = ResourceManager.getCameraH() * 0.8f;
	private static final float TITLE_W = BG_W * 0.4f;
	private static final float TITLE_H = TITLE_W * 0.25f;
	private static final float BUTTON_W = BG_W / 8f;
	private static final float BUTTON_H = BUTTON_W;
	
	/**
	 * This is the level whose backToMenu runs when the slide-out finishes, so it must be set
	 * through getInstance(GameLevel_2) before the layer is hidden.
	 */
	private GameLevel_2 mCurrentLevel;	
	private Sprite mLayerBG;
	private Text finalScore;
	
	private static LevelVictoryLayer getInstance() {
		return INSTANCE;
	}
	
	/**
	 * The layer is a single shared instance, so each call replaces the stored level and the most
	 * recent caller's level is the one used.
	 */
	public static LevelVictoryLayer getInstance(GameLevel_2 pGameLevel) {
		INSTANCE.setCurrentLevel(pGameLevel);	
		
		return INSTANCE;
	}

	@Override
	public void onLoadLayer() {
		// With touch binding on, a button that gets ACTION_DOWN keeps receiving the move and up
		// events of that touch even if the finger drifts off it.
		setTouchAreaBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionMoveEnabled(true);
		
		// This is a full-screen black rectangle at 0.8 alpha. It is attached before the box, so it
		// draws underneath it and dims the scene behind.
		Rectangle fadableBGRect = new Rectangle( 0, 0, ResourceManager.getInstance().cameraWidth, ResourceManager.getInstance().cameraHeight, ResourceManager.getInstance().activity.getVertexBufferObjectManager());
		fadableBGRect.setColor(0, 0, 0, 0.8f);
		attachChild(fadableBGRect);
		
		mLayerBG = new Sprite( 0, 0, BG_W, BG_H, ResourceManager.messageBoxTR, ResourceManager.getInstance().activity.getVertexBufferObjectManager());		
		mLayerBG.setPosition(ResourceManager.getInstance().cameraWidth * 0.5f - BG_W * 0.5f, ResourceManager.getCameraH() * 0.5f - BG_H * 0.5f);
		attachChild(mLayerBG);
			
			// Children of mLayerBG are placed relative to the box. The title is centred
			// horizontally, with half a title height of margin above it.
			Sprite titleSP = new Sprite(mLayerBG.getWidth() * 0.5f -TITLE_W * 0.5f, 
											TITLE_H * 0.5f, 
											TITLE_W, TITLE_H, 
											ResourceManager.getLimitableTR(ResourceManager.getActivity().getString(R.string.Victory),TextureOptions.BILINEAR_PREMULTIPLYALPHA),
											ResourceManager.getInstance().engine.getVertexBufferObjectManager());
			mLayerBG.attachChild(titleSP);
			
			// Centred on the score at load; onShowLayer sets the score of each show. The 20 is the
			// character capacity.
			finalScore = new Text(0, 0, ResourceManager.font28Yellow, ResourceManager.getActivity().getString(R.string.Score) + GameManager.getGameScore(), 20, ResourceManager.getInstance().activity.getVertexBufferObjectManager());			
			finalScore.setPosition(mLayerBG.getWidth() * 0.5f - finalScore.getWidth() * 0.5f, mLayerBG.getHeight() * 0.5f - finalScore.getHeight() * 0.5f);
			mLayerBG.attachChild(finalScore);
			
			GrowButton rate = new GrowButton(0, 0, BUTTON_W, BUTTON_H, ResourceManager.rateButtonTR, ResourceManager.getInstance().activity.getVertexBufferObjectManager()){					
				@Override
				public void onClick() {	
					mIsGoingToRate= true;
					mIsGoingBackMenu=false;
					onHideLayer();					
				}				
			};			
			// On an 800x480 camera, the rate button sits at X 360-135=225 and the back button at
			// 360+45=405. This leaves one button width (90) between them, with the pair centred on
			// the box at 65% of its height.
			rate.setPosition(mLayerBG.getWidth() * 0.5f - BUTTON_W*1.5f, mLayerBG.getHeight() * 0.65f);
			mLayerBG.attachChild(rate);	
			// Attaching the button to the box only draws it, and this registration is what lets
			// the layer route taps to it.
			registerTouchArea(rate);
			
			GrowButton backMenu = new GrowButton(0, 0, BUTTON_W, BUTTON_H, ResourceManager.backMenuButtonTR, ResourceManager.getInstance().activity.getVertexBufferObjectManager()){					
				@Override
				public void onClick() {	
					mIsGoingToRate= false;
					mIsGoingBackMenu=true;
					onHideLayer();					
				}				
			};
			mLayerBG.attachChild(backMenu);
			backMenu.setPosition(mLayerBG.getWidth() * 0.5f + BUTTON_W * 0.5f, rate.getY());
			registerTouchArea(backMenu);
			
	}

	@Override
	public void onShowLayer() {
		// The slide-out leaves the box below the screen, so each show moves it back to the centre
		// before it is drawn.
		mLayerBG.setPosition(ResourceManager.getInstance().cameraWidth * 0.5f - mLayerBG.getWidth() * 0.5f, ResourceManager.getInstance().cameraHeight * 0.5f - mLayerBG.getHeight() * 0.5f);
		// The default outcome is the menu, so a hide that no button started still ends in
		// backToMenu.
		mIsGoingBackMenu = true;
		mIsGoingToRate=false;
		finalScore.setText(ResourceManager.getActivity().getString(R.string.Score) + GameManager.getGameScore());

	}
	
	IUpdateHandler mSlideInUpdateHandler = new IUpdateHandler() {
		@Override
		public void onUpdate(float pSecondsElapsed) {
			if (mLayerBG.getY() > 0) {
				mLayerBG.setY(Math.max(mLayerBG.getY() - 3000 * pSecondsElapsed, 0));
			} else {
				ResourceManager.getInstance().engine.unregisterUpdateHandler(this);
				SceneManager.getInstance().hideLayer();
			}
		}

		@Override
		public void reset() {
		}
	};
	
	private boolean mIsGoingBackMenu = false;
	private boolean mIsGoingToRate = false;
	IUpdateHandler mSlideOutUpdateHandler = new IUpdateHandler() {
		@Override
		public void onUpdate(float pSecondsElapsed) {
			// The box moves down by 3000 px per second until its Y reaches half the camera height
			// plus half the box height. For 480 and 384 that target is 432, reached from the
			// centred Y of 48 in about 0.13 s. Math.min lands it exactly on the target, and the
			// else branch runs on the next frame.
			if (mLayerBG.getY() < ResourceManager.getInstance().cameraHeight / 2 + mLayerBG.getHeight() / 2) {
				mLayerBG.setY(Math.min(mLayerBG.getY() + 3000 * pSecondsElapsed, ResourceManager.getInstance().cameraHeight / 2 + mLayerBG.getHeight() / 2));
			} else {
				ResourceManager.getInstance().engine.unregisterUpdateHandler(this);
				// The layer is hidden before the level is told to change, and the handler has
				// already removed itself, so this block runs once per hide.
				SceneManager.getInstance().hideLayer();
				
				// Rating opens the game link through GameManager and then also returns to the
				// menu.
				if( mIsGoingToRate ){
					GameManager.clickLink(GameManager.getGameLink());
					mCurrentLevel.backToMenu();
				}
				
				if( mIsGoingBackMenu ){
					mCurrentLevel.backToMenu();
				}
			}
		}

		@Override
		public void reset() {
		}
	};
	
	@Override
	public void onHideLayer() {
		// Hiding is deferred: the handler removes itself and finishes the hide once the slide-out
		// completes.
		// Unregistered first, so a second tap or Back during the slide-out does not run it twice.
		ResourceManager.getInstance().engine.unregisterUpdateHandler(mSlideOutUpdateHandler);
		ResourceManager.getInstance().engine.registerUpdateHandler(mSlideOutUpdateHandler);
	}

	@Override
	public void onUnloadLayer() {
	}

	public void setCurrentLevel(GameLevel_2 mCurrentLevel) {
		this.mCurrentLevel = mCurrentLevel;
	}

}
