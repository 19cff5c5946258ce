package Menu;

import fensato.wmb.ManagedScene;

/**
 * Base for the splash scene: no loading screen; unloading detaches what it showed and frees its
 * textures.
 */
public abstract class ManagedSplasScreen extends ManagedScene {

	public ManagedSplasScreen() {
		// 0 seconds means no loading screen, so SceneManager loads and shows it at once.
		super(0f);
	}

	public abstract void unloadSplashTextures();

	@Override
	public void onUnloadScene() {
		detachChildren();
		unloadSplashTextures();
	}
}
