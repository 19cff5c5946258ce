// Stand-in for AndEngine (GLES2): an RGBA colour with components from 0 to 1, and packed colour constants.
package org.andengine.util.color;

public class Color {
	public static final Color RED = new Color(1, 0, 0);

	public static final int WHITE_ABGR_PACKED_INT = 0xFFFFFFFF;
	public static final int BLACK_ABGR_PACKED_INT = 0xFF000000;
	public static final int YELLOW_ARGB_PACKED_INT = 0xFFFFFF00;
	public static final int RED_ARGB_PACKED_INT = 0xFFFF0000;

	private float mRed, mGreen, mBlue, mAlpha;

	public Color(final float pRed, final float pGreen, final float pBlue) {
		this(pRed, pGreen, pBlue, 1);
	}

	public Color(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		set(pRed, pGreen, pBlue, pAlpha);
	}

	/**
	 * This stub only stores the four fields, while AndEngine's Color also repacks its ABGR values
	 * on every set.
	 */
	public void set(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
		mAlpha = pAlpha;
	}

	public float getRed() {
		return mRed;
	}

	public float getGreen() {
		return mGreen;
	}

	public float getBlue() {
		return mBlue;
	}

	public float getAlpha() {
		return mAlpha;
	}

	public void setAlpha(final float pAlpha) {
		mAlpha = pAlpha;
	}
}
