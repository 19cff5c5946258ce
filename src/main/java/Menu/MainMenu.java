/*
 * Builds the main menu scene: while menu resources load, a loading scene shows a text, and
 * onLoadScene then attaches the background, three named mode buttons and a row of small link and
 * sound buttons. Tapping a named button plays a sound and passes the button's name to clickMenu,
 * which matches it case-insensitively against the string array to choose a game type and open the
 * level-selection layer, or to open a link. startGame later uses that stored game type to pick
 * TimeAttack or GameLevel_2. All layout constants are static and read ResourceManager's camera
 * size at class initialization, so ResourceManager must be ready before MainMenu is first used.
 */
package Menu;

import Element.GrowButton;
import Element.GrowNamedButton;

import GameLevel.GameLevel_2;
import GameLevel.TimeAttack;

import Layer.SelectLevelLayer;

import Manager.GameManager;
import Manager.ResourceManager;
import Manager.SFXManager;
import Manager.SceneManager;

import android.widget.Toast;

import fensato.wmb.R;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class MainMenu extends ManagedMenuScene {

	private static final float cameraH = ResourceManager.getInstance().cameraHeight;
	private static final float cameraW = ResourceManager.getInstance().cameraWidth;
	private static final float halfWidth = cameraW * 0.5f;
	private static final float halfHeight = cameraH * 0.5f;
	private static final float SCALE_X = ResourceManager.getScaleX();

	/**
	 * Buttons are a fifth of the camera width with a 0.35 aspect; for an 800-wide camera that is
	 * 160 by 56.
	 */
	private static final float BUTTON_W = cameraW / 5f;
	private static final float BUTTON_H = BUTTON_W*0.35f;
	private static final float MENU_INIT_X = halfWidth;
	/**
	 * clickMenu and the button loop read indexes 0 to 2, so the array needs at least three
	 * entries, in the order time attack, classic, link.
	 */
	private static final String[] MENU_NAMES = ResourceManager.getActivity().getResources().getStringArray(R.array.menu_button);

	/**
	 * Static fields initialize in textual order, so this instance is built after the layout
	 * constants above but before VERTEX; the constructor does not read VERTEX, and onLoadScene
	 * runs later.
	 */
	public static final MainMenu INSTANCE = new MainMenu();
	private static final VertexBufferObjectManager VERTEX = ResourceManager
			.getInstance().engine.getVertexBufferObjectManager();
	private GrowNamedButton[] menuButtons;


	public static MainMenu getInstance() {
		return INSTANCE;
	}
	
	public MainMenu(){
		super(0.001f);
		// Binding on down and move keeps sending a touch's events to the area it started on, so a
		// press-and-release lands on one button even if the finger drifts.
		this.setTouchAreaBindingOnActionDownEnabled(true);
		this.setTouchAreaBindingOnActionMoveEnabled(true);
	}
	public MainMenu(float pLoadingTime) {
		super(pLoadingTime);
	}

	@Override
	public Scene onLoadingScreenLoadAndShown() {
		// Menu textures are loaded here, before the menu scene itself is built in onLoadScene.
		ResourceManager.loadMenuResource();

		Scene MenuLoadingScene = new Scene();
		MenuLoadingScene.attachChild(new Text(halfWidth - 100*SCALE_X,
				halfHeight, ResourceManager.font20White,
				ResourceManager.getActivity().getString(R.string.LoadingText),
				ResourceManager.getInstance().engine
						.getVertexBufferObjectManager()));
		return MenuLoadingScene;
	}

	@Override
	public void onLoadingScreenUnloadAndHidden() {
	}

	@Override
	public void onLoadScene() {
		Sprite backgroundSprite = new Sprite(0, 0, cameraW, cameraH, ResourceManager.menuBGTR, ResourceManager
						.getInstance().engine.getVertexBufferObjectManager());
		this.attachChild(backgroundSprite);

		menuButtons = new GrowNamedButton[3];
		for (int i = 0; i < 3; i++) {
			// Texture follows the index (0 time attack, 1 classic, 2 link button) and the name
			// comes from MENU_NAMES; the starting position is overwritten after the loop.
			menuButtons[i] = new GrowNamedButton(MENU_INIT_X, 0, BUTTON_W,
					BUTTON_H,
					i == 0 ? ResourceManager.timeAttackTR : (i==1? ResourceManager.classicTR :ResourceManager.acogameButtonTR),
							MENU_NAMES[i], VERTEX) {
				@Override
				public void onClick() {
					SFXManager.playButtonSound();
					// The name given to the button at creation is what clickMenu matches to decide
					// the action.
					clickMenu(getName());
				}
			};
			this.registerTouchArea(menuButtons[i]);
			this.attachChild(menuButtons[i]);
		}

		// Classic sits centred on x; with an 800 by 480 camera and 160 by 56 buttons it goes to
		// (320, 268), time attack to (160, 324) and the link button to (480, 324).
		menuButtons[1].setPosition(cameraW * 0.5f - BUTTON_W * 0.5f, cameraH * 0.5f + BUTTON_H * 0.5f);
		menuButtons[0].setPosition(menuButtons[1].getX() - BUTTON_W, menuButtons[1].getY() + BUTTON_H);
		menuButtons[2].setPosition(menuButtons[1].getX() + BUTTON_W, menuButtons[0].getY());

		// Small square buttons have side BUTTON_H, y 5, and x at 0.5, 1.6 and 2.7 button heights,
		// leaving a gap of a tenth of a height; with BUTTON_H 56 that is x 28, 89.6 and 151.2.
		GrowButton likeButton = new GrowButton(BUTTON_H * 0.5f, 5f, BUTTON_H, BUTTON_H, 
				ResourceManager.getLimitableTR("FBButton.png",TextureOptions.BILINEAR_PREMULTIPLYALPHA), VERTEX) {
			@Override
			public void onClick() {
				GameManager.clickLink(GameManager.getFBLink());
			}
		};
		this.registerTouchArea(likeButton);
		this.attachChild(likeButton);	
		
		GrowButton rateButton = new GrowButton(BUTTON_H * 1.6f, 5f, BUTTON_H, BUTTON_H, 
				ResourceManager.rateButtonTR, VERTEX) {
			@Override
			public void onClick() {
				GameManager.clickLink(GameManager.getGameLink());
			}
		};
		this.registerTouchArea(rateButton);
		this.attachChild(rateButton);
		
		AnimatedSprite soundButton= new AnimatedSprite(BUTTON_H * 2.7f, 5f, BUTTON_H, BUTTON_H,ResourceManager.soundButtonTTR,VERTEX){
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				// The frame is re-derived from the mute flag on every update, frame 1 when muted
				// and frame 0 otherwise, so it also follows mute changes made elsewhere.
				if (SFXManager.isSoundMuted())
					this.stopAnimation(1);
				else
					this.stopAnimation(0);
			}
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Press dims the button; only the release restores it and flips mute, so one tap
				// toggles once and move events change nothing.
				if (pSceneTouchEvent.isActionDown()){
					this.setAlpha(0.5f);
				}else if (pSceneTouchEvent.isActionUp()){
					this.setAlpha(1f);
					SFXManager.setSoundMuted(!SFXManager.isSoundMuted());
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		soundButton.setCullingEnabled(true);
		this.registerTouchArea(soundButton);
		this.attachChild(soundButton);

	}
	
	@Override
	public void onShowScene() {
		
	}

	@Override
	public void onHideScene() {
		
	}

	@Override
	public void onUnloadScene() {
	}

	@SuppressWarnings("unused")
	private void makeToastText(final String mess) {
		ResourceManager.getInstance().activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Toast toast = Toast.makeText(ResourceManager.getContext(), mess, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	/**
	 * A name matching neither of the first two entries falls through to the link branch; if two
	 * entries were equal, the earlier branch wins.
	 */
	private void clickMenu(String name) {
		if (name.compareToIgnoreCase(MENU_NAMES[0]) == 0){				// Time Attack
			// Game type 0 is read back by startGame to launch TimeAttack.
			GameManager.setGameType(0);
			SceneManager.getInstance().showLayer(
					SelectLevelLayer.getInstance(this), false, true, true);

		}else if (name.compareToIgnoreCase(MENU_NAMES[1]) == 0){		// Classic
			GameManager.setGameType(1);
			SceneManager.getInstance().showLayer(
					SelectLevelLayer.getInstance(this), false, true, true);
		}
		else														// Acogame
			GameManager.clickLink(GameManager.getAcogameLink());
	}
	
	/**
	 * Each call builds a new level scene; any game type other than 0 leads to GameLevel_2.
	 */
	public void startGame(int whichMode){
		GameManager.getInstance();
		GameManager.setGameMode(whichMode);
		if (GameManager.getGameType() == 0)
			SceneManager.getInstance().showScene(new TimeAttack());
		else
			SceneManager.getInstance().showScene(new GameLevel_2());
	}
}
