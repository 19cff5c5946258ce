/*
 * A horizontal progress bar: a red rectangle holding a green fill, 90% of its height and centred
 * vertically, whose width follows a percentage.
 */
package Element;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class TimeBar extends Rectangle{
	
	private Rectangle percentRect;
	private float thisW, thisH;
	
	public TimeBar(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager vertex) {
		super(pX, pY, pWidth, pHeight, vertex);
		this.setColor(Color.RED);
		
		thisW = pWidth;
		thisH = pHeight;
		
		percentRect = new Rectangle(0, 0, thisW, thisH * 0.9f, vertex);
		percentRect.setColor(0.07f, 0.94f, 0.34f);
		percentRect.setY(pHeight * 0.5f - percentRect.getHeight() * 0.5f);
		attachChild(percentRect);
	}

	public void updateCompleted(float percent) {
		if(percent > 100) {
			percent = 100;
		}
		
		// Only values above 100 are capped. Scaling shrinks the fill around its centre, so x is
		// shifted to keep the left edge at 0. For example, with width 200 at 50%, x = -100 + 50 =
		// -50, giving a visible span of 0 to 100.
		percentRect.setScaleX(percent / 100.0f);
		float minX = 0 - thisW / 2;
		
		percentRect.setPosition(minX + percentRect.getWidth() * (percent / 100.0f) / 2, percentRect.getY());
	}

}
