package Manager;

import Layer.ManagedLayer;

import Menu.MainMenu;

import fensato.wmb.ManagedScene;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;

/**
 * Shows one managed scene at a time and, over it, at most one layer as its child scene.
 */
public class SceneManager {
	private static final SceneManager INSTANCE = new SceneManager();

	public ManagedScene mCurrentScene;
	public ManagedLayer mCurrentLayer;
	public boolean mIsLayerShown = false;

	public static SceneManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Hides and unloads the scene showing, then shows the new one. A scene with a loading screen
	 * shows it as its child scene until it has loaded and its minimum time has passed.
	 */
	public void showScene(final ManagedScene pManagedScene) {
		final Engine engine = ResourceManager.getEngine();
		// Showing the current scene again skips hide and unload; it stays loaded, so its load step
		// does nothing.
		if (mCurrentScene != null && mCurrentScene != pManagedScene) {
			mCurrentScene.onHideManagedScene();
			mCurrentScene.onUnloadManagedScene();
		}
		mCurrentScene = pManagedScene;
		// The engine gets the scene before it loads, so the loading screen draws meanwhile.
		engine.setScene(pManagedScene);
		if (pManagedScene.hasLoadingScreen) {
			final Scene loadingScreen = pManagedScene.onLoadingScreenLoadAndShown();
			pManagedScene.setChildScene(loadingScreen, true, true, true);
			engine.registerUpdateHandler(new IUpdateHandler() {
				private float mSecondsShown = 0f;

				@Override
				public void onUpdate(final float pSecondsElapsed) {
					// The loading screen has been set for a frame before the scene loads.
					pManagedScene.onLoadManagedScene();
					// Load is called every frame until the time is up, but isLoaded makes only the
					// first call work. Example: a 1 s minimum at 60 frames a second shows about 60
					// frames.
					mSecondsShown += pSecondsElapsed;
					if (mSecondsShown >= pManagedScene.minLoadingScreenTime) {
						// Unregistered first, so the scene is shown only once.
						engine.unregisterUpdateHandler(this);
						// A layer shown meanwhile (the pause on Back) stays.
						if (pManagedScene.getChildScene() == loadingScreen) {
							pManagedScene.clearChildScene();
						}
						pManagedScene.onLoadingScreenUnloadAndHidden();
						pManagedScene.onShowManagedScene();
					}
				}

				@Override
				public void reset() {
				}
			});
		} else {
			// No loading screen: load and show within this call.
			pManagedScene.onLoadManagedScene();
			pManagedScene.onShowManagedScene();
		}
	}

	public void showMainMenu() {
		showScene(MainMenu.getInstance());
	}

	/**
	 * Makes the layer the current scene's child scene; the flags suspend the scene's drawing,
	 * updates and touches while the layer shows.
	 */
	public void showLayer(final ManagedLayer pLayer, final boolean pSuspendCurrentSceneDrawing, final boolean pSuspendCurrentSceneUpdates, final boolean pSuspendCurrentSceneTouchEvents) {
		// Without its background the layer lets the scene below show through.
		pLayer.setBackgroundEnabled(false);
		mCurrentScene.setChildScene(pLayer, pSuspendCurrentSceneDrawing, pSuspendCurrentSceneUpdates, pSuspendCurrentSceneTouchEvents);
		// Loads the layer on its first show, then shows it.
		pLayer.onShowManagedLayer();
		mCurrentLayer = pLayer;
		mIsLayerShown = true;
	}

	/**
	 * Layers call this when their slide-out ends; it does not call onHideLayer.
	 */
	public void hideLayer() {
		// Clears whatever child scene is set, a loading screen included.
		mCurrentScene.clearChildScene();
		mCurrentLayer = null;
		mIsLayerShown = false;
	}

	public void unloadScene(final ManagedScene pManagedScene) {
		// Does nothing for a scene that is not loaded.
		pManagedScene.onUnloadManagedScene();
	}
}
