// Stand-in for AndEngine (GLES2): a bitmap asset, with the pixel size read from the file's bounds.
package org.andengine.opengl.texture.atlas.bitmap.source;

import java.io.IOException;
import java.io.InputStream;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

public class AssetBitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
	private final int mTextureWidth, mTextureHeight;

	private AssetBitmapTextureAtlasSource(final int pTextureWidth, final int pTextureHeight) {
		mTextureWidth = pTextureWidth;
		mTextureHeight = pTextureHeight;
	}

	/** @throws IllegalArgumentException when the asset cannot be opened. */
	public static AssetBitmapTextureAtlasSource create(final AssetManager pAssetManager, final String pAssetPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pAssetManager.open(pAssetPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			// Here an asset that cannot be opened throws, while AndEngine logs the error and still
			// returns a source.
			throw new IllegalArgumentException("Failed loading bitmap asset: " + pAssetPath, e);
		}
		return new AssetBitmapTextureAtlasSource(options.outWidth, options.outHeight);
	}

	@Override
	public int getTextureWidth() {
		return mTextureWidth;
	}

	@Override
	public int getTextureHeight() {
		return mTextureHeight;
	}
}
