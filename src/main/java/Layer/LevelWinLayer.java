/*
 * Shows the level-passed panel over a dimmed screen. The panel is a singleton layer that builds a
 * box with a title, bonus and score texts, and buttons for the next level and the menu once in
 * onLoadLayer. On each onShowLayer it recentres the box and refreshes both numbers from
 * GameManager. The buttons set one of two flags and call onHideLayer, which registers the
 * slide-out handler. When the box is off screen, that handler hides the layer and calls nextLevel
 * or backToMenu on the level stored by getInstance(GameLevel_2). Each show resets the flags so
 * that a hide with no button tap goes on to the next level.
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
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.TextureOptions;

public class LevelWinLayer extends ManagedLayer {
	//Singleton
	private final static LevelWinLayer INSTANCE = new LevelWinLayer();
	
	/**
	 * Layout fractions match the victory panel. On an 800x480 camera the box is 720x384, the title
	 * 288x72 and the buttons 90x90.
	 */
	private static final float BG_W = ResourceManager.getCameraW() * 0.9f;
	private static final float BG_H = ResourceManager.getCameraH() * 0.8f;
	private static final float TITLE_W = BG_W * 0.4f;
	private static final float TITLE_H = TITLE_W * 0.25f;
	private static final float BUTTON_W = BG_W / 8f;
	private static final float BUTTON_H = BUTTON_W;
	
	private AnimatedSprite[] GemAS;
	private GameLevel_2 mCurrentLevel;	
	private Sprite mLayerBG;
	private Text levelText; 
	private Text scoreText;
	private Text bonusText;	

	private static LevelWinLayer getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Every call overwrites the shared instance's level, so the level passed last receives
	 * nextLevel or backToMenu.
	 */
	public static LevelWinLayer getInstance(GameLevel_2 pGameLevel) {
		INSTANCE.setCurrentLevel(pGameLevel);	
		
		return INSTANCE;
	}

	@Override
	public void onLoadLayer() {
		setTouchAreaBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionMoveEnabled(true);
		
		// The black rectangle at 0.8 alpha is attached first so it draws beneath the box and dims
		// the game behind.
		Rectangle fadableBGRect = new Rectangle( 0, 0, ResourceManager.getInstance().cameraWidth, ResourceManager.getInstance().cameraHeight, ResourceManager.getInstance().activity.getVertexBufferObjectManager());
		fadableBGRect.setColor(0, 0, 0, 0.8f);
		attachChild(fadableBGRect);
		
		mLayerBG = new Sprite( 0, 0, BG_W, BG_H, ResourceManager.messageBoxTR, ResourceManager.getInstance().activity.getVertexBufferObjectManager());		
		mLayerBG.setPosition(ResourceManager.getInstance().cameraWidth * 0.5f - BG_W * 0.5f, ResourceManager.getCameraH() * 0.5f - BG_H * 0.5f);
		attachChild(mLayerBG);
			
			Sprite titleSP = new Sprite(mLayerBG.getWidth() * 0.5f -TITLE_W * 0.5f, 
											TITLE_H * 0.5f, 
											TITLE_W, TITLE_H, 
											ResourceManager.getLimitableTR(ResourceManager.getActivity().getString(R.string.Pass),TextureOptions.BILINEAR_PREMULTIPLYALPHA),
											ResourceManager.getInstance().engine.getVertexBufferObjectManager());
			mLayerBG.attachChild(titleSP);
			
			// The X is computed from the width of this initial string. onShowLayer later changes
			// the string but not the X, and scoreText reuses the same X. Each text can hold at
			// most 20 characters.
			bonusText = new Text(0, 0, ResourceManager.font28Yellow, "Bonus:9999", 20, ResourceManager.getInstance().activity.getVertexBufferObjectManager());			
			bonusText.setPosition(mLayerBG.getWidth() * 0.5f - bonusText.getWidth() * 0.5f, TITLE_H*1.5f);
			mLayerBG.attachChild(bonusText);
			
			scoreText = new Text(0, 0, ResourceManager.font28Yellow, "Score:9999", 20, ResourceManager.getInstance().activity.getVertexBufferObjectManager());			
			// The score sits left-aligned with the bonus, one 1.1 text height lower. The extra
			// 0.02 of a title height adds a small gap.
			scoreText.setPosition(bonusText.getX()  , TITLE_H*1.52f + scoreText.getHeight()*1.1f);
			mLayerBG.attachChild(scoreText);
			
			GrowButton nextLevel = new GrowButton(0, 0, BUTTON_W, BUTTON_H, ResourceManager.nextButtonTR, ResourceManager.getInstance().activity.getVertexBufferObjectManager()){					
				@Override
				public void onClick() {	
					mIsGoingToNextLevel= true;
					mIsGoingBackMenu=false;
					onHideLayer();					
				}				
			};			
			// The buttons form one row under the score. On an 800x480 camera the next button is at
			// X 225 and the menu button at X 405, which keeps them centred on the 720-wide box
			// with a 90 gap.
			nextLevel.setPosition(mLayerBG.getWidth() * 0.5f - BUTTON_W*1.5f, scoreText.getY() + scoreText.getHeight()*1.1f);
			mLayerBG.attachChild(nextLevel);	
			// Only registered touch areas receive taps, so attaching to mLayerBG alone would leave
			// the button inert.
			registerTouchArea(nextLevel);
			
			GrowButton backMenu = new GrowButton(0, 0, BUTTON_W, BUTTON_H, ResourceManager.backMenuButtonTR, ResourceManager.getInstance().activity.getVertexBufferObjectManager()){					
				@Override
				public void onClick() {	
					mIsGoingToNextLevel= false;
					mIsGoingBackMenu=true;
					onHideLayer();					
				}				
			};
			mLayerBG.attachChild(backMenu);
			backMenu.setPosition(mLayerBG.getWidth() * 0.5f + BUTTON_W * 0.5f, nextLevel.getY());
			registerTouchArea(backMenu);
			
	}

	
	@Override
	public void onShowLayer() {
		// The box is recentred because the last slide-out left it below the bottom edge.
		mLayerBG.setPosition(ResourceManager.getInstance().cameraWidth * 0.5f - mLayerBG.getWidth() * 0.5f, ResourceManager.getInstance().cameraHeight * 0.5f - mLayerBG.getHeight() * 0.5f);		
		mIsGoingBackMenu = false;
		// The default outcome is the next level, so any hide that no button chose still calls
		// nextLevel.
		mIsGoingToNextLevel=true;
		// The text is rebuilt from GameManager on every show, since the values shown at load are
		// not updated elsewhere.
		scoreText.setText(ResourceManager.getActivity().getString(R.string.Score) + GameManager.getGameScore());
		bonusText.setText(ResourceManager.getActivity().getString(R.string.bonus) + GameManager.getBonusScore());

	}
	
	IUpdateHandler mSlideInUpdateHandler = new IUpdateHandler() {
		@Override
		public void onUpdate(float pSecondsElapsed) {
			if (mLayerBG.getY() > 0) {
				mLayerBG.setY(Math.max(mLayerBG.getY() - 3000 * pSecondsElapsed, 0));
			} else {
				ResourceManager.getInstance().engine.unregisterUpdateHandler(this);
				SceneManager.getInstance().hideLayer();
				
				if( mIsGoingToNextLevel ){
					mCurrentLevel.nextLevel();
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
	
	private boolean mIsGoingBackMenu = false;
	private boolean mIsGoingToNextLevel = false;
	IUpdateHandler mSlideOutUpdateHandler = new IUpdateHandler() {
		@Override
		public void onUpdate(float pSecondsElapsed) {
			// The box descends at 3000 px per second, clamped to Y = half the camera height plus
			// half the box height (432 for 480 and 384). When the clamp is reached, the next frame
			// takes the else branch.
			if (mLayerBG.getY() < ResourceManager.getInstance().cameraHeight / 2 + mLayerBG.getHeight() / 2) {
				mLayerBG.setY(Math.min(mLayerBG.getY() + 3000 * pSecondsElapsed, ResourceManager.getInstance().cameraHeight / 2 + mLayerBG.getHeight() / 2));
			} else {
				// The handler removes itself before hiding and switching levels, so the completion
				// block runs once.
				ResourceManager.getInstance().engine.unregisterUpdateHandler(this);
				SceneManager.getInstance().hideLayer();
				
				// The button handlers set exactly one flag, so only one of these calls runs after
				// a button tap.
				if( mIsGoingToNextLevel ){
					mCurrentLevel.nextLevel();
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
		// The actual hide happens when the slide-out handler reaches its end.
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
