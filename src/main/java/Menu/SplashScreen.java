/*
 * Splash scene that shows a logo on a white background and, after four one-second timer periods,
 * asks SceneManager for the main menu. The logo's atlas, region and sprite are static and built at
 * class initialization, so ResourceManager's engine, context and scale values must exist before
 * the class is touched. onLoadScene loads the atlas and starts the timer; unloadSplashTextures
 * releases the atlas again.
 */
package Menu;

import Manager.ResourceManager;
import Manager.SceneManager;

import fensato.wmb.GameSmoothCamera;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;

public class SplashScreen extends ManagedSplasScreen {

	/**
	 * Held statically so the callback can reset it; each onLoadScene replaces it.
	 */
	private static TimerHandler timer;

	// ===========================================================
	// Fields
	// ===========================================================
	
	private static final BitmapTextureAtlas arrasolLogoTextureAtlas = new BitmapTextureAtlas(
			ResourceManager.getInstance().engine.getTextureManager(), 330, 110,
			TextureOptions.BILINEAR);
	private static final ITextureRegion arrasolTextureRegion = BitmapTextureAtlasTextureRegionFactory
			.createFromAsset(arrasolLogoTextureAtlas,
					ResourceManager.getContext(), "AcogameLogo.png", 0, 0);
	/**
	 * Logo is 300 by 80 scaled units, centred on x; with a width of 800 and scaleX 1 it starts at
	 * x 250. On y it is offset a full logo height from the centre, not half.
	 */
	private static final Sprite arraSolLogo = new Sprite( ResourceManager
			.getInstance().cameraWidth
			* 0.5f - ResourceManager.getInstance().scaleX * 300 * 0.5f,
			ResourceManager.getInstance().cameraHeight * 0.5f
					- ResourceManager.getInstance().scaleY * 80,
			ResourceManager.getInstance().scaleX * 300,
			ResourceManager.getInstance().scaleY * 80,
			arrasolTextureRegion,
			ResourceManager.getInstance().engine
					.getVertexBufferObjectManager());

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public Scene onLoadingScreenLoadAndShown() {
		// No separate loading scene is supplied for the splash.
		return null;
	}

	@Override
	public void onLoadingScreenUnloadAndHidden() {
	}

	@Override
	public void onLoadScene() {

		ResourceManager.getCamera();
		GameSmoothCamera.setupForMenus();
		
		arrasolLogoTextureAtlas.load();
		setBackgroundEnabled(true);
		setBackground(new Background(1f, 1f, 1f));
		attachChild(arraSolLogo);
		// Trace: fires at 1 s (count 0 to 1, reset), 2 s (1 to 2), 3 s (2 to 3), then at 4 s count
		// is 3 and the main menu is requested; no reset follows, so it does not fire again.
		timer = new TimerHandler(1f, new ITimerCallback() {
			int count = 0;
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if (count < 3) {
					count++;
					timer.reset();
					return;
				} else {
					SceneManager.getInstance().showMainMenu();
					return;
				}
			}
		});
		registerUpdateHandler(timer);

	}

	@Override
	public void onShowScene() {
		
	}

	@Override
	public void onHideScene() {	
	}

	@Override
	public void unloadSplashTextures() {

		arrasolLogoTextureAtlas.unload();
	}


	
	
	
}
