/*
 * Menu scene base that runs onUnloadScene on unload only when the scene is loaded.
 */
package Menu;

import fensato.wmb.ManagedScene;

public abstract class ManagedMenuScene extends ManagedScene {

	public ManagedMenuScene(float pLoadingTime){
		super(pLoadingTime);
	}

	@Override
	public void onUnloadManagedScene() {
		if (this.isLoaded)
			this.onUnloadScene();
	}


}
