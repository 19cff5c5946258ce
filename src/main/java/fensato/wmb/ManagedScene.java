package fensato.wmb;

import org.andengine.entity.scene.Scene;

/**
 * A scene that SceneManager loads, shows, hides and unloads. A minimum loading time above 0 gives
 * it a loading screen, shown as its child scene while it loads.
 */
public abstract class ManagedScene extends Scene {
	public final boolean hasLoadingScreen;
	public final float minLoadingScreenTime;
	public boolean isLoaded = false;

	public ManagedScene(final float pLoadingScreenMinimumSecondsShown) {
		minLoadingScreenTime = pLoadingScreenMinimumSecondsShown;
		// A time of 0 or less gives no loading screen.
		hasLoadingScreen = (minLoadingScreenTime > 0f);
	}

	public void onLoadManagedScene() {
		if (!isLoaded) {
			onLoadScene();
			// Set only after onLoadScene returns, so a load that throws stays unloaded.
			isLoaded = true;
		}
	}

	public void onShowManagedScene() {
		onShowScene();
	}

	public void onHideManagedScene() {
		onHideScene();
	}

	public void onUnloadManagedScene() {
		if (isLoaded) {
			// Cleared before onUnloadScene, so a call made during unloading does nothing.
			isLoaded = false;
			onUnloadScene();
		}
	}

	public abstract Scene onLoadingScreenLoadAndShown();

	public abstract void onLoadingScreenUnloadAndHidden();

	public abstract void onLoadScene();

	public abstract void onShowScene();

	public abstract void onHideScene();

	public abstract void onUnloadScene();
}
