// Stand-in for AndEngine (GLES2): the colour a scene is cleared with.
package org.andengine.entity.scene.background;

public class Background {
	/**
	 * The colour is dropped here; AndEngine clears the screen with it.
	 */
	public Background(final float pRed, final float pGreen, final float pBlue) {
	}
}
