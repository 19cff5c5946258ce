// Stand-in for AndEngine (GLES2): a rectangle of a texture, with its texture coordinates (UV).
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegion implements ITextureRegion {
	protected final ITexture mTexture;
	protected final float mTextureX, mTextureY, mTextureWidth, mTextureHeight;
	protected final boolean mRotated;
	protected float mU, mV, mU2, mV2;

	public TextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pTextureWidth, final float pTextureHeight, final boolean pRotated) {
		mTexture = pTexture;
		mTextureX = pTextureX;
		mTextureY = pTextureY;
		mTextureWidth = pTextureWidth;
		mTextureHeight = pTextureHeight;
		mRotated = pRotated;
		updateUV();
	}

	public void updateUV() {
		final float textureWidth = mTexture.getWidth();
		final float textureHeight = mTexture.getHeight();
		mU = mTextureX / textureWidth;
		mU2 = (mTextureX + mTextureWidth) / textureWidth;
		mV = mTextureY / textureHeight;
		mV2 = (mTextureY + mTextureHeight) / textureHeight;
	}

	@Override
	public float getTextureX() {
		return mTextureX;
	}

	@Override
	public float getTextureY() {
		return mTextureY;
	}

	/**
	 * Width and height here ignore rotation, while AndEngine swaps them for a rotated region.
	 */
	@Override
	public float getWidth() {
		return mTextureWidth;
	}

	@Override
	public float getHeight() {
		return mTextureHeight;
	}

	@Override
	public ITexture getTexture() {
		return mTexture;
	}

	public boolean isRotated() {
		return mRotated;
	}
}
