// Stand-in for AndEngine (GLES2): tiles of one texture; as a plain region it stands for its first tile.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion implements ITiledTextureRegion {
	private final ITexture mTexture;
	private final ITextureRegion[] mTextureRegions;

	/**
	 * The sanity-check flag is ignored here, while AndEngine throws IllegalArgumentException when
	 * a region lies on another texture.
	 */
	public TiledTextureRegion(final ITexture pTexture, final boolean pPerformSameTextureSanityCheck, final ITextureRegion... pTextureRegions) {
		mTexture = pTexture;
		mTextureRegions = pTextureRegions;
	}

	@Override
	public int getTileCount() {
		return mTextureRegions.length;
	}

	@Override
	public ITextureRegion getTextureRegion(final int pTileIndex) {
		return mTextureRegions[pTileIndex];
	}

	@Override
	public float getTextureX() {
		return mTextureRegions[0].getTextureX();
	}

	@Override
	public float getTextureY() {
		return mTextureRegions[0].getTextureY();
	}

	@Override
	public float getWidth() {
		return mTextureRegions[0].getWidth();
	}

	@Override
	public float getHeight() {
		return mTextureRegions[0].getHeight();
	}

	@Override
	public ITexture getTexture() {
		return mTexture;
	}
}
