// Stand-in for AndEngine (GLES2): a typeface at a size and colour, measuring text with android.graphics.Paint.
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class Font {
	private final FontManager mFontManager;
	private final ITexture mTexture;
	private final Typeface mTypeface;
	private final float mSize;
	private final Paint mPaint = new Paint();

	public Font(final FontManager pFontManager, final ITexture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		mFontManager = pFontManager;
		mTexture = pTexture;
		mTypeface = pTypeface;
		mSize = pSize;
		mPaint.setTypeface(pTypeface);
		mPaint.setTextSize(pSize);
		mPaint.setAntiAlias(pAntiAlias);
		mPaint.setColor(pColor);
	}

	public ITexture getTexture() {
		return mTexture;
	}

	public Typeface getTypeface() {
		return mTypeface;
	}

	public float getSize() {
		return mSize;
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
