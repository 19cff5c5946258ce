// Stand-in for AndEngine (GLES2): zoom camera with velocity limits; they are ignored, moves are applied at once.
package org.andengine.engine.camera;

public class SmoothCamera extends ZoomCamera {
	public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight, final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
		super(pX, pY, pWidth, pHeight);
	}

	public void setCenterDirect(final float pCenterX, final float pCenterY) {
		super.setCenter(pCenterX, pCenterY);
	}

	public void setZoomFactorDirect(final float pZoomFactor) {
		super.setZoomFactor(pZoomFactor);
	}
}
