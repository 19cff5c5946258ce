// Stand-in for AndEngine (GLES2): a line from (x1, y1) to (x2, y2); moving it moves both ends.
package org.andengine.entity.primitive;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Shape {
	public Line(final float pX1, final float pY1, final float pX2, final float pY2, final float pLineWidth, final VertexBufferObjectManager pVertexBufferObjectManager) {
		// pLineWidth is dropped here, while AndEngine draws the line that wide.
		super(pX1, pY1, pX2 - pX1, pY2 - pY1);
	}
}
