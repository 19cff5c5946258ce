/*
 * A SmoothCamera with the usual movement and zoom limits, plus a static helper that puts the
 * shared camera back to its menu view.
 */
package fensato.wmb;

import Manager.ResourceManager;

import org.andengine.engine.camera.SmoothCamera;

/**
 * The game's camera.
 */
public class GameSmoothCamera extends SmoothCamera {

	public GameSmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight, final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
		super(pX, pY, pWidth, pHeight, pMaxVelocityX, pMaxVelocityY, pMaxZoomFactorChange);
	}

	/**
	 * Menus show the whole camera area, unzoomed and centred.
	 */
	public static void setupForMenus() {
		final GameSmoothCamera camera = ResourceManager.getCamera();
		camera.setZoomFactorDirect(1f);
		// The Direct setters jump at once instead of easing; the centre is half the camera size,
		// 400, 240 for an 800 x 480 camera.
		camera.setCenterDirect(ResourceManager.getCameraW() * 0.5f, ResourceManager.getCameraH() * 0.5f);
	}
}
