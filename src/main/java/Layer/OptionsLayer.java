/*
 * Holds an options layer as a singleton whose load, unload, show and hide callbacks all have empty
 * bodies. It keeps a background sprite field and two update handlers that move that sprite at 3000
 * pixels per second. One raises it to Y 0 and then removes itself. The other lowers it below the
 * screen, removes itself and asks SceneManager to hide the layer.
 */
package Layer;

import Manager.ResourceManager;
import Manager.SceneManager;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.sprite.Sprite;

public class OptionsLayer extends ManagedLayer {
	
	private final static OptionsLayer INSTANCE = new OptionsLayer();
	
	public static OptionsLayer getInstance() { return INSTANCE; }
	
	private Sprite LayerBG;
	
	@Override
	public void onLoadLayer() {
		
	}

	@Override
	public void onUnloadLayer() {
	}

	@Override
	public void onShowLayer() {
	}
	
	IUpdateHandler mSlideInUpdateHandler = new IUpdateHandler() {
		@Override
		public void onUpdate(float pSecondsElapsed) {
			// Y falls by 3000 px per second and Math.max stops it at exactly 0. The handler
			// unregisters once Y is no longer above 0, without hiding the layer.
			if (LayerBG.getY() > 0) {
				LayerBG.setY(Math.max(LayerBG.getY() - 3000 * pSecondsElapsed, 0));
			} else {
				ResourceManager.getInstance().engine.unregisterUpdateHandler(this);
			}
		}

		@Override
		public void reset() {
		}
	};
	
	IUpdateHandler mSlideOutUpdateHandler = new IUpdateHandler() {
		@Override
		public void onUpdate(float pSecondsElapsed) {
			// The target is half the camera height plus half the sprite height. Math.min lands on
			// it, and the next frame unregisters the handler and hides the layer.
			if (LayerBG.getY() < ResourceManager.getInstance().cameraHeight / 2 + LayerBG.getHeight() / 2) {
				LayerBG.setY(Math.min(LayerBG.getY() + 3000 * pSecondsElapsed, ResourceManager.getInstance().cameraHeight / 2 + LayerBG.getHeight() / 2));
			} else {
				ResourceManager.getInstance().engine.unregisterUpdateHandler(this);
				SceneManager.getInstance().hideLayer();
			}
		}

		@Override
		public void reset() {
		}
	};

	@Override
	public void onHideLayer() {
	}

}
