// Stand-in for AndEngine (GLES2): a texture of a given size holding bitmap sources at positions; loading is bookkeeping.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class BitmapTextureAtlas implements ITexture {
	private final TextureManager mTextureManager;
	private final int mWidth, mHeight;

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		// The texture options are dropped here, unlike AndEngine, where they set filtering and
		// premultiplied alpha.
		mTextureManager = pTextureManager;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	/** Only checks that the source fits; nothing is uploaded. @throws IllegalArgumentException when it does not fit at that position. */
	public void addTextureAtlasSource(final IBitmapTextureAtlasSource pTextureAtlasSource, final int pTextureX, final int pTextureY) {
		if (pTextureX < 0 || pTextureY < 0 || pTextureX + pTextureAtlasSource.getTextureWidth() > mWidth || pTextureY + pTextureAtlasSource.getTextureHeight() > mHeight) {
			throw new IllegalArgumentException("Supplied texture atlas source (" + pTextureAtlasSource.getTextureWidth() + "x" + pTextureAtlasSource.getTextureHeight() + " at " + pTextureX + "," + pTextureY + ") exceeds the bounds of the " + mWidth + "x" + mHeight + " atlas");
		}
	}

	@Override
	public void load() {
		mTextureManager.loadTexture(this);
	}

	@Override
	public void unload() {
		mTextureManager.unloadTexture(this);
	}
}
