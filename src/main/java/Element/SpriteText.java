/*
 * A sprite with a black text label centred on it, placed once at construction from the label's
 * initial size.
 */
package Element;

import Manager.ResourceManager;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteText extends Sprite {
    private Text questionText;

    public SpriteText(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, String content, VertexBufferObjectManager vertex) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, vertex);
        // The label is private and never changed afterwards, so the content is fixed for the
        // object's life.
        questionText = new Text(0, 0, ResourceManager.font20Black, content, vertex);
        questionText.setPosition(pWidth * 0.5f - questionText.getWidth() * 0.5f, pHeight * 0.5f - questionText.getHeight() * 0.5f);
        attachChild(questionText);
    }
}
