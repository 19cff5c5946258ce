/*
 * Shows the Time Attack level-passed message box with the bonus and score earned, plus buttons to
 * continue to the next level or return to the menu. The single shared instance is given the
 * current level through getInstance(TimeAttack). onLoadLayer builds the dim background, box,
 * title, two texts and two buttons once. onShowLayer re-centres the box, makes the next level the
 * default choice and fills in the texts. A click sets one of two flags and calls onHideLayer,
 * which registers a per-frame handler that slides the box down, then hides the layer and calls
 * nextLevel or backToMenu on the stored level.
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
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.TextureOptions;

public class TALevelWinLayer extends ManagedLayer{

	/**
	 * Created at class load and shared by every caller, so the buttons act on whatever level was
	 * passed to getInstance(TimeAttack) last.
	 */
	private static final TALevelWinLayer INSTANCE = new TALevelWinLayer();

	/**
	 * Sizes are camera fractions read when the class initialises; an 800x480 camera gives a
	 * 720x384 box, a 288x72 title and 90x90 buttons.
	 */
	private static final float BG_W = 0.9f*ResourceManager.getCameraW(),
			BG_H = 0.8f*ResourceManager.getCameraH();
	private static final float TITLE_W = BG_W*0.4f, TITLE_H = 0.25f*TITLE_W;
	private static final float BUTTON_W = BG_W/8, BUTTON_H = BUTTON_W;
	
	private Sprite mLayerBG;
	private Text bonusText,scoreText;
	private Text levelText;
	/**
	 * These choose what the slide-out does; each click leaves exactly one of them true.
	 */
	private boolean mIsGoingBackMenu=false,mIsGoingToNextLevel=false;
	private TimeAttack mCurrentLevel;
	
	private AnimatedSprite[] GemAS;
	
	private static TALevelWinLayer getInstance()
	{
		return INSTANCE;
	}
	public static TALevelWinLayer getInstance(TimeAttack currentLevel)
	{
		// Must run before the box is dismissed, because both handlers call nextLevel or backToMenu
		// on this level.
		INSTANCE.setCurrentLevel(currentLevel);
		return INSTANCE;
	};
	@Override
	public void onLoadLayer() {
		// Keeps delivering move and up events to the button that received the down event, even
		// after the finger leaves it.
		setTouchAreaBindingOnActionDownEnabled(true);
	    setTouchAreaBindingOnActionMoveEnabled(true);
	    
		Rectangle fadableBGRect=new Rectangle(0, 0, 
				ResourceManager.getInstance().cameraWidth, 
				ResourceManager.getInstance().cameraHeight, 
				ResourceManager.getInstance().activity.getVertexBufferObjectManager());
		// An 80%-opaque black rectangle the size of the camera dims the level underneath.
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
				ResourceManager.getLimitableTR(ResourceManager.getActivity().getString(R.string.Pass),
						TextureOptions.BILINEAR_PREMULTIPLYALPHA), ResourceManager.getInstance().engine.getVertexBufferObjectManager());
		mLayerBG.attachChild(titleSP);
			
		//Bonus and score
		bonusText=new Text(0,
				0,
				ResourceManager.font28Yellow, 
				"Bonus:9999", 
				20, 
				ResourceManager.getInstance().activity.getVertexBufferObjectManager());
		// The placeholder string sets the width used for centring; onShowLayer later replaces the
		// text but leaves this position unchanged. The 20 is the most characters that setText can
		// hold later.
		bonusText.setPosition(mLayerBG.getWidth()*0.5f-bonusText.getWidth()*0.5f,
				TITLE_H*1.5f);
		mLayerBG.attachChild(bonusText);
		
		scoreText=new Text(0,
				0,
				ResourceManager.font28Yellow, 
				"Score:9999", 
				20, 
				ResourceManager.getInstance().activity.getVertexBufferObjectManager());
		// The score text shares the bonus text's left edge and sits about one line height lower,
		// below the 1.5 title heights used by the title.
		scoreText.setPosition(bonusText.getX(),
				TITLE_H*1.52f+scoreText.getHeight()*1.1f);
		mLayerBG.attachChild(scoreText);
		
		//Continue Button
		GrowButton nextLevel=new GrowButton(0f,
				0f,
					BUTTON_W,  BUTTON_H,
					ResourceManager.nextButtonTR, 
					ResourceManager.getInstance().activity.getVertexBufferObjectManager()) 
			{
				@Override
				public void onClick() {
					mIsGoingToNextLevel=true;
					mIsGoingBackMenu=false;
					onHideLayer();
				}
			};
		// The buttons sit one score line below the score text, at 1.5 widths left and 0.5 widths
		// right of centre, which leaves one button width between them.
		nextLevel.setPosition(mLayerBG.getWidth()*0.5f-BUTTON_W*1.5f
				,scoreText.getY()+scoreText.getHeight()*1.1f);
		mLayerBG.attachChild(nextLevel);
		// An unregistered button is drawn but never receives touches.
		registerTouchArea(nextLevel);
		
		//Back Menu Button
		GrowButton backMenu=new GrowButton(0f,
				0f,
					BUTTON_W,  BUTTON_H,
					ResourceManager.backMenuButtonTR, 
					ResourceManager.getInstance().activity.getVertexBufferObjectManager()) 
			{
				@Override
				public void onClick() {
					mIsGoingToNextLevel=false;
					mIsGoingBackMenu=true;
					onHideLayer();
				}
			};
			mLayerBG.attachChild(backMenu);
			backMenu.setPosition(mLayerBG.getWidth()*0.5f+BUTTON_W*0.5f
					, nextLevel.getY());
			registerTouchArea(backMenu);	
	}

	@Override
	public void onShowLayer() {
		// Re-centres the box, because the previous slide-out left it lower down.
		mLayerBG.setPosition(ResourceManager.getInstance().cameraWidth*0.5f-mLayerBG.getWidth()*0.5f,
				ResourceManager.getInstance().cameraHeight*0.5f-mLayerBG.getHeight()*0.5f);
		// Next level is the default, so a hide that arrives without a click advances the game
		// rather than returning to the menu.
		mIsGoingBackMenu=false;
		mIsGoingToNextLevel=true;
		
		// Refreshed on every show because the same Text objects are reused from level to level.
		scoreText.setText(ResourceManager.getActivity().getString(R.string.Score)+
				GameManager.getGameScore());
		bonusText.setText(ResourceManager.getActivity().getString(R.string.bonus)+
				GameManager.getBonusScore());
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
				// Moves the box up 3000 units per second and clamps it at 0, so it stops exactly
				// at the top edge.
				mLayerBG.setY(Math.max(mLayerBG.getY()-3000*pSecondsElapsed, 0));
			}
			else
			{
				ResourceManager.getInstance().engine.unregisterUpdateHandler(this);
				SceneManager.getInstance().hideLayer();
				// Once the box reaches the top, this handler also runs the chosen level action, as
				// the slide-out does.
				if(mIsGoingToNextLevel)
				{
					mCurrentLevel.nextLevel();
				}
				if(mIsGoingBackMenu)
				{
					mCurrentLevel.backToMenu();
				}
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
			// the box moves from Y 48 to 432, about 0.13 s at 3000 units per second.
			if(mLayerBG.getY()<ResourceManager.getInstance().cameraHeight*0.5f+mLayerBG.getHeight()*0.5f)
			{
				// Math.min makes the last step land exactly on the target, so the else branch runs
				// on the next frame.
				mLayerBG.setY(Math.min(mLayerBG.getY()+3000*pSecondsElapsed,
						ResourceManager.getInstance().cameraHeight*0.5f+mLayerBG.getHeight()*0.5f));
			}
			else
			{
				// The handler unregisters itself first so the level action runs only once, and the
				// layer is hidden before it.
				ResourceManager.getInstance().engine.unregisterUpdateHandler(this);
				SceneManager.getInstance().hideLayer();
				// After onShowLayer or any click, at most one flag is true, so only one of these
				// two calls runs.
				if(mIsGoingToNextLevel)
				{
					mCurrentLevel.nextLevel();
				}
				if(mIsGoingBackMenu)
				{
					mCurrentLevel.backToMenu();
				}
			}
		}
	};
}
