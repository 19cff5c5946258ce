// Stand-in for AndEngine (GLES2): a typeface at a size and colour, measuring text with android.graphics.Paint.
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class Font {
	private final FontManager mFontManager;
	private final ITexture mTexture;
	private final Paint mPaint = new Paint();

	public Font(final FontManager pFontManager, final ITexture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		mFontManager = pFontManager;
		mTexture = pTexture;
		mPaint.setTypeface(pTypeface);
		mPaint.setTextSize(pSize);
		mPaint.setAntiAlias(pAntiAlias);
		mPaint.setColor(pColor);
	}

	/** Distance between two lines: descent - ascent + leading. */
	public float getLineHeight() {
		return mPaint.getFontMetricsInt(null);
	}

	public float measureText(final String pText) {
		return mPaint.measureText(pText);
	}

	public void load() {
		mTexture.load();
		mFontManager.loadFont(this);
	}
}
