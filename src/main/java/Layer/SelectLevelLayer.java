/*
 * Shows a singleton overlay with a dimmed full-screen backdrop and a message-box panel holding two
 * square buttons, each choosing a game mode to start from the main menu. Each button plays the
 * click sound, records its choice in the two flags and calls onHideLayer, which registers
 * mSlideOutUpdateHandler with the engine. That handler raises the panel's Y each frame until it
 * passes the centred position by half the panel's height. It then unregisters itself, asks
 * SceneManager to hide the layer and calls startGame with 0 or 1 on the stored MainMenu. The
 * MainMenu must be supplied through getInstance(MainMenu) or setMainMenu before a slide-out
 * finishes.
 */
package Layer;

import Element.GrowButton;

import Manager.ResourceManager;
import Manager.SFXManager;
import Manager.SceneManager;

import Menu.MainMenu;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SelectLevelLayer extends ManagedLayer {
	/**
	 * Created once when the class loads; both getInstance overloads return this same object, so a
	 * MainMenu set for one caller stays set for the next.
	 */
	private static final SelectLevelLayer INSTANCE = new SelectLevelLayer();

	/**
	 * A button click leaves exactly one of these two flags true; if a slide-out runs before any
	 * click, these defaults start mode 0.
	 */
	private boolean mIsGoingPikachu = true;
	private boolean mIsGoingFruit = false;

	private Sprite mLayerBG;

	private MainMenu mMainMenu;

	// ======================================================
	// INSTANCE
	// ======================================================
	public static SelectLevelLayer getInstance() {
		return INSTANCE;
	}

	/**
	 * Stores the menu before returning the shared instance, because the slide-out handler
	 * dereferences it when the panel finishes moving.
	 */
	public static SelectLevelLayer getInstance(MainMenu pMainMenu) {
		INSTANCE.setMainMenu(pMainMenu);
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
		// Black at 80% alpha across the whole camera, so the scene behind shows through dimmed.
		fadableBGRect.setColor(0f, 0f, 0f, .8f);
		this.attachChild(fadableBGRect);

		// *** Creating Layer ***
		mLayerBG = new Sprite(0,
				0,
				ResourceManager.getInstance().cameraWidth * .6f,
				ResourceManager.getInstance().cameraHeight * .6f,
				ResourceManager.messageBoxTR,
				ResourceManager.getInstance().activity
						.getVertexBufferObjectManager());
		// Only X is centred here; onShowLayer sets both coordinates each time the layer is shown.
		mLayerBG.setX(ResourceManager.getInstance().cameraWidth * .5f
				- mLayerBG.getWidth() * .5f);
		this.attachChild(mLayerBG);

		// *** PIKACHU BUTTON ***
		float tmpX = mLayerBG.getWidth() * .5f - mLayerBG.getWidth() * .3f * 1.3f;
		// With panel width W, each button is 0.3W square and tmpX above is 0.5W - 0.39W = 0.11W,
		// so this button spans 0.11W to 0.41W; tmpY subtracts half of the 0.3W height from the
		// panel's middle to centre it vertically.
		float tmpY = mLayerBG.getHeight() * .5f - mLayerBG.getWidth() * .3f * .5f;
		float tmpW = mLayerBG.getWidth() * .3f;
		float tmpH = mLayerBG.getWidth() * .3f;
		TextureRegion tmpTR = ResourceManager.getLimitableTR("PikachuButton.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		VertexBufferObjectManager tmpVBOM = ResourceManager.getInstance().engine.getVertexBufferObjectManager();
		GrowButton tmpGBTN = new GrowButton(tmpX, tmpY, tmpW, tmpH, tmpTR, tmpVBOM) {
			
			@Override
			public void onClick() {
				SFXManager.playButtonSound();
				
				mIsGoingPikachu = true;
				mIsGoingFruit = false;

				// Starts the slide-out; the chosen mode is started only after the panel has
				// finished moving.
				onHideLayer();
			}
		};
		mLayerBG.attachChild(tmpGBTN);
		registerTouchArea(tmpGBTN);

		// *** FRUIT BUTTON ***
		tmpX = mLayerBG.getWidth() * .5f + mLayerBG.getWidth() * .3f * .3f;
		// This button starts at 0.5W + 0.09W = 0.59W and ends at 0.89W, leaving the same 0.11W
		// margin on the right that the first button leaves on the left.
		tmpY = mLayerBG.getHeight() * .5f - mLayerBG.getWidth() * .3f * .5f;
		tmpW = mLayerBG.getWidth() * .3f;
		tmpH = mLayerBG.getWidth() * .3f;
		tmpTR = ResourceManager.getLimitableTR("FruitButton.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		tmpVBOM = ResourceManager.getInstance().engine.getVertexBufferObjectManager();
		tmpGBTN = new GrowButton(tmpX, tmpY, tmpW, tmpH, tmpTR, tmpVBOM) {
			
			@Override
			public void onClick() {
				SFXManager.playButtonSound();
				
				mIsGoingFruit = true;
				mIsGoingPikachu = false;

				onHideLayer();
			}
		};
		mLayerBG.attachChild(tmpGBTN);
		registerTouchArea(tmpGBTN);
	}

	@Override
	public void onShowLayer() {
		// Re-centres the panel on both axes, which undoes the Y left by a previous slide-out; for
		// example, a 480-high camera and a 288-high panel put it at Y = 96.
		mLayerBG.setPosition(ResourceManager.getInstance().cameraWidth * .5f
				- mLayerBG.getWidth() * .5f,
				ResourceManager.getInstance().cameraHeight * .5f
						- mLayerBG.getHeight() * .5f);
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

	/**
	 * Lowers the panel's Y toward 0 at 3000 units per second, clamped at 0, and unregisters itself
	 * once it arrives; it starts nothing else.
	 */
	IUpdateHandler mSlideInUpdateHandler = new IUpdateHandler() {

		@Override
		public void reset() {
		}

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
	};

	IUpdateHandler mSlideOutUpdateHandler = new IUpdateHandler() {

		@Override
		public void reset() {
		}

		@Override
		public void onUpdate(float pSecondsElapsed) {
			// The end value is half the camera height plus half the panel height; with the numbers
			// above the panel moves from 96 to 384, or 288 units in about 0.1 s. Math.min lands
			// the last step exactly on that value, so the else branch runs on the following frame.
			if (mLayerBG.getY() < ResourceManager.getInstance().cameraHeight * .5f
					+ mLayerBG.getHeight() * .5f) {
				mLayerBG.setY(Math.min(mLayerBG.getY() + 3000f
						* pSecondsElapsed,
						ResourceManager.getInstance().cameraHeight * .5f
								+ mLayerBG.getHeight() * .5f));
			} else {
				ResourceManager.getInstance().engine
						.unregisterUpdateHandler(this);

				// The layer is hidden before the game starts; the two flags are checked
				// separately, but the click handlers never leave both true, so startGame runs
				// once.
				SceneManager.getInstance().hideLayer();

				if (mIsGoingPikachu)
					mMainMenu.startGame(0);

				if (mIsGoingFruit)
					mMainMenu.startGame(1);
			}
		}
	};

	public void setMainMenu(MainMenu pMainMenu) {
		this.mMainMenu = pMainMenu;
	}
}
