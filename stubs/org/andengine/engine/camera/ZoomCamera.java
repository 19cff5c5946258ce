// Stand-in for AndEngine (GLES2): a camera whose visible width and height are divided by its zoom factor.
package org.andengine.engine.camera;

public class ZoomCamera extends Camera {
	private float mZoomFactor = 1;

	public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public void setZoomFactor(final float pZoomFactor) {
		mZoomFactor = pZoomFactor;
	}

	@Override
	public float getWidth() {
		return super.getWidth() / mZoomFactor;
	}

	@Override
	public float getHeight() {
		return super.getHeight() / mZoomFactor;
	}

	@Override
	public float getXMin() {
		return getCenterX() - getWidth() * 0.5f;
	}

	@Override
	public float getYMin() {
		return getCenterY() - getHeight() * 0.5f;
	}
}
