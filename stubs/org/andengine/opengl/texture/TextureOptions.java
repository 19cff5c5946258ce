// Stand-in for AndEngine (GLES2): texture filtering options; without GL they change nothing.
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions(false);
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions(true);

	public TextureOptions(final boolean pPreMultiplyAlpha) {
	}
}
