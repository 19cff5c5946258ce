/*
 * An abstract button, GrowNamedButton with an empty name, keeping the position, size, texture and
 * vertex buffer manager it is given.
 */
package Element;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A GrowNamedButton without a name.
 */
public abstract class GrowButton extends GrowNamedButton {

	public GrowButton(final float pX, final float pY, final float pWidth, final float pHeight, final ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, "", pVertexBufferObjectManager);
	}
}
