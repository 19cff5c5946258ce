/*
 * Pool of effect sprites sized a seventeenth of the camera width by an eighth of its height. Each
 * sprite, when attached, becomes opaque and visible and plays its animation once at 100 ms per
 * frame, then fades by one alpha unit per second. At alpha 0.1 or below it hides and, on the
 * update thread, detaches and returns itself to this pool.
 */
package Pool;

import Manager.ResourceManager;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.util.adt.pool.GenericPool;

public class MagicPool extends GenericPool<AnimatedSprite> {

	@Override
	protected AnimatedSprite onAllocatePoolItem() {		
		return new AnimatedSprite(0, 0, ResourceManager.getCameraW() / 17f,
				ResourceManager.getCameraH() / 8f, ResourceManager.magicTTR,
				ResourceManager.getInstance().engine
						.getVertexBufferObjectManager()) {
			// Keeps a reference to the sprite for the Runnable below, where this would mean the
			// Runnable.
			AnimatedSprite magic = this;

			@Override
			public void onAttached() {
				// Resetting alpha and visibility here lets a recycled, faded sprite start fresh.
				this.setCullingEnabled(true);
				this.setVisible(true);
				this.setAlpha(1f);
				this.animate(100,false);
				super.onAttached();
			}
			
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
					
					// Starting from 1, alpha reaches 0.1 after about 0.9 seconds of updates.
					this.setAlpha(this.getAlpha() - pSecondsElapsed);
					if (this.getAlpha() <= 0.1f) {
						this.setVisible(false);
						ResourceManager.getInstance().engine
								.runOnUpdateThread(new Runnable() {
									@Override
									public void run() { 
										magic.detachSelf();
										recyclePoolItem(magic);
										
									}
								});
					}
				super.onManagedUpdate(pSecondsElapsed);

			}

		};
	}

}
