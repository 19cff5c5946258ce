// Stand-in for AndEngine (GLES2): a texture's size and its loaded state (bookkeeping only, no GL).
package org.andengine.opengl.texture;

public interface ITexture {
	public int getWidth();

	public int getHeight();

	public void load();

	public void unload();
}
