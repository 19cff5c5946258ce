/*
 * Shows an end-of-game Time Attack message box with the final score and two buttons: one opens the
 * game's link and then returns to the menu, the other returns straight to the menu. A single
 * shared instance is used, and getInstance(TimeAttack) records the level to act on before it is
 * shown. onLoadLayer builds the sprites once, and onShowLayer re-centres the box and refreshes the
 * score. A button click records its choice in two flags and calls onHideLayer, which starts a
 * per-frame handler that slides the box down. When the slide stops, that handler hides the layer
 * and runs the chosen action on the stored level.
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

public class TALevelVictoryLayer extends ManagedLayer{

	/**
	 * Created when the class loads and shared by every caller, so the level passed last to
	 * getInstance(TimeAttack) is the one the buttons act on.
	 */
	private static final TALevelVictoryLayer INSTANCE = new TALevelVictoryLayer();

	/**
	 * Sizes are fractions of the camera, read when the class initialises; on an 800x480 camera the
	 * box is 720x384, the title 288x72 and each square button 90x90.
	 */
	private static final float BG_W = 0.9f*ResourceManager.getCameraW(),
			BG_H = 0.8f*ResourceManager.getCameraH();
	private static final float TITLE_W = BG_W*0.4f, TITLE_H = 0.25f*TITLE_W;
	private static final float BUTTON_W = BG_W/8, BUTTON_H = BUTTON_W;
	
	private Sprite mLayerBG;
	
	private Text finalScore;
	/**
	 * These choose which action the slide-out runs; each click sets exactly one of them true, and
	 * onShowLayer resets them to the menu choice.
	 */
	private boolean mIsGoingBackMenu=false,mIsGoingToRate=false;
	private TimeAttack mCurrentLevel;
	
	private static TALevelVictoryLayer getInstance()
	{
		return INSTANCE;
	}
	public static TALevelVictoryLayer getInstance(TimeAttack currentLevel)
	{
		// Must be called before the box is dismissed, because the slide-out handler calls
		// backToMenu on this level.
		INSTANCE.setCurrentLevel(currentLevel);
		return INSTANCE;
	};
	@Override
	public void onLoadLayer() {
		// Binding keeps sending move and up events to the button that took the down event, even if
		// the finger slides off it.
		setTouchAreaBindingOnActionDownEnabled(true);
	    setTouchAreaBindingOnActionMoveEnabled(true);
	    
		Rectangle fadableBGRect=new Rectangle(0, 0, 
				ResourceManager.getInstance().cameraWidth, 
				ResourceManager.getInstance().cameraHeight, 
				ResourceManager.getInstance().activity.getVertexBufferObjectManager());
		// Black at 80% opacity over the whole camera dims the game behind the box.
		fadableBGRect.setColor(0, 0, 0, 0.8f);
		this.attachChild(fadableBGRect);
		
		//Background
		mLayerBG=new Sprite(0,
				0,
				BG_W, BG_H, 
				ResourceManager.messageBoxTR,
				ResourceManager.getInstance().activity.getVertexBufferObjectManager());
		mLayerBG.setPosition(ResourceManager.getInstance().cameraWidth*0.5f-BG_W*0.5f,
				ResourceManager.getCameraH()*0.5f-BG_H*0.5f);
		this.attachChild(mLayerBG);
		
		//Title
		Sprite titleSP=new Sprite(mLayerBG.getWidth()*0.5f-TITLE_W*0.5f, TITLE_H*0.5f, TITLE_W, TITLE_H, 
				ResourceManager.getLimitableTR(ResourceManager.getActivity().getString(R.string.Victory),
						TextureOptions.BILINEAR_PREMULTIPLYALPHA), ResourceManager.getInstance().engine.getVertexBufferObjectManager());
		mLayerBG.attachChild(titleSP);
		
		//FinalScore
		finalScore=new Text(0,
				0,
				ResourceManager.font28Yellow, 
				ResourceManager.getActivity().getString(R.string.Score)+GameManager.getGameScore(), 
				20, 
				ResourceManager.getInstance().activity.getVertexBufferObjectManager());
		// Centred after construction because the text's width is only known once built; onShowLayer
		// sets the score of each show.
		finalScore.setPosition(mLayerBG.getWidth()*0.5f-finalScore.getWidth()*0.5f,
				mLayerBG.getHeight()*0.5f-finalScore.getHeight()*0.5f);
		mLayerBG.attachChild(finalScore);
		
		//RateButton
		GrowButton rateButton=new GrowButton(0f,
				0f,
					BUTTON_W,  BUTTON_H,
					ResourceManager.rateButtonTR, 
					ResourceManager.getInstance().activity.getVertexBufferObjectManager()) 
			{
				@Override
				public void onClick() {
					mIsGoingToRate=true;
					mIsGoingBackMenu=false;
					onHideLayer();
				}
			};
		// Rate sits 1.5 button widths left of the box centre and Back 0.5 widths right, leaving
		// one button width between them; with 90-wide buttons in a 720 box they span 225-315 and
		// 405-495.
		rateButton.setPosition(mLayerBG.getWidth()*0.5f-BUTTON_W*1.5f, mLayerBG.getHeight()*0.6f);
		mLayerBG.attachChild(rateButton);
		// Without registration the button is drawn but never receives touches.
		registerTouchArea(rateButton);
		
		//Back Menu Button
		GrowButton backMenu=new GrowButton(0f,
				0f,
					BUTTON_W,  BUTTON_H,
					ResourceManager.backMenuButtonTR, 
					ResourceManager.getInstance().activity.getVertexBufferObjectManager()) 
			{
				@Override
				public void onClick() {
					mIsGoingToRate=false;
					mIsGoingBackMenu=true;
					onHideLayer();
				}
			};
			mLayerBG.attachChild(backMenu);
			backMenu.setPosition(mLayerBG.getWidth()*0.5f+BUTTON_W*0.5f
					, rateButton.getY());
			registerTouchArea(backMenu);	
	}

	@Override
	public void onShowLayer() {
		// Puts the box back at the centre, because an earlier slide-out left it lower down.
		mLayerBG.setPosition(ResourceManager.getInstance().cameraWidth*0.5f-mLayerBG.getWidth()*0.5f,
				ResourceManager.getInstance().cameraHeight*0.5f-mLayerBG.getHeight()*0.5f);
		// Back-to-menu is the default, so a hide that arrives without a button click still returns
		// to the menu.
		mIsGoingBackMenu=true;mIsGoingToRate=false;
		finalScore.setText(ResourceManager.getActivity().getString(R.string.Score)+GameManager.getGameScore());
	}

	@Override
	public void onHideLayer() {
		// Clicks only start the slide; the level action waits until the box is off screen.
		// Unregistered first, so a second tap or Back during the slide-out does not run it twice.
		ResourceManager.getInstance().engine.unregisterUpdateHandler(mSlideOutUpdateHandler);
		ResourceManager.getInstance().engine.registerUpdateHandler(mSlideOutUpdateHandler);
	}

	@Override
	public void onUnloadLayer() {
		
	}
	
	public void setCurrentLevel(TimeAttack currentLevel)
	{
		mCurrentLevel=currentLevel;
	}
	
	IUpdateHandler mSlideInUpdateHandler=new IUpdateHandler() {
		
		@Override
		public void reset() {		
		}
		
		@Override
		public void onUpdate(float pSecondsElapsed) {
			if(mLayerBG.getY()>0)
			{
				// Moves the box up 3000 units per second, clamped at 0 so that it stops exactly at
				// the top edge.
				mLayerBG.setY(Math.max(mLayerBG.getY()-3000*pSecondsElapsed, 0));
			}
			else
			{
				ResourceManager.getInstance().engine.unregisterUpdateHandler(this);
				SceneManager.getInstance().hideLayer();
			}
		}
	};
	
	//Slides the box down out of view, then acts on the chosen button
	IUpdateHandler mSlideOutUpdateHandler=new IUpdateHandler() {
		
		@Override
		public void reset() {
		}
		
		@Override
		public void onUpdate(float pSecondsElapsed) {
			// The target is the box's own height below its centred position; on a 480-high camera
			// the box moves from Y 48 to 432, which is 384 units at 3000 per second, about 0.13 s.
			if(mLayerBG.getY()<ResourceManager.getInstance().cameraHeight*0.5f+mLayerBG.getHeight()*0.5f)
			{
				// Math.min lands the last step exactly on the target, so the else branch runs on
				// the following frame.
				mLayerBG.setY(Math.min(mLayerBG.getY()+3000*pSecondsElapsed,
						ResourceManager.getInstance().cameraHeight*0.5f+mLayerBG.getHeight()*0.5f));
			}
			else
			{
				// The handler removes itself first, so the action runs only once; the layer is
				// hidden before the level action runs.
				ResourceManager.getInstance().engine.unregisterUpdateHandler(this);
				SceneManager.getInstance().hideLayer();
				if(mIsGoingToRate)
				{
					// Rating opens the link and then also returns to the menu.
					GameManager.clickLink(GameManager.getGameLink());
					mCurrentLevel.backToMenu();
				}
				if(mIsGoingBackMenu)
				{
					mCurrentLevel.backToMenu();
				}
			}
		}
	};
}
