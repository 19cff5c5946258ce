package Layer;

import org.andengine.entity.scene.Scene;

/**
 * A panel that SceneManager shows as the current scene's child scene. It is loaded on its first
 * show only.
 */
public abstract class ManagedLayer extends Scene {
	/**
	 * Set before onLoadLayer runs and never reset here, so each instance loads once.
	 */
	public boolean mHasLoaded = false;

	public void onShowManagedLayer() {
		if (!mHasLoaded) {
			mHasLoaded = true;
			onLoadLayer();
		}
		onShowLayer();
	}

	public abstract void onLoadLayer();

	public abstract void onUnloadLayer();

	public abstract void onShowLayer();

	public abstract void onHideLayer();
}
