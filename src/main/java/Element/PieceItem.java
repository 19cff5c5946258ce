/*
 * A grid piece sprite that stores its column and row, shows a tile chosen by its type, and carries
 * a child ring animation that can be switched on and off.
 */
package Element;

import Manager.ResourceManager;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class PieceItem extends AnimatedSprite {
	private int px;
	private int py;
	private int typeFace;
	private int state;
	private AnimatedSprite ringAS;

	public PieceItem(float pX, float pY, float pWidth, float pHeight, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager vertex, int px, int py, int type, int state, int col, int row, TiledTextureRegion ringTTR) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, vertex);
		this.px = px;
		this.py = py;
		this.typeFace = type;
		// At construction, cells on the outer edge of a col by row grid show tile 22 and get state
		// 0, ignoring the given type and state. For example, with col 8, px 0 or 7 counts as an
		// edge.
		if (px == 0 || py == 0 || px == col - 1 || py == row - 1) {
			this.stopAnimation(22);
			this.state = 0;
		} else {
			this.stopAnimation(type);
			this.state = state;
		}

		// The ring starts visible, frozen on tile 0, until hideAndShowRing is called.
		ringAS = new AnimatedSprite(0, 0, pWidth, pHeight, ringTTR, vertex);
		ringAS.stopAnimation(0);
		attachChild(ringAS);
	}

	public int getPX() {
		return this.px;
	}

	public int getPY() {
		return this.py;
	}

	public int getType() {
		return this.typeFace;
	}

	/**
	 * Changes the shown tile as well as the stored type, edge cells included.
	 */
	public void setType(int type) {
		this.typeFace = type;
		this.stopAnimation(type);
	}

	/**
	 * Updates the grid coordinate only; the sprite's screen position does not move.
	 */
	public void setPx(int px) {
		this.px = px;
	}

	public void setPy(int py) {
		this.py = py;
	}

	public void destroy() {
		// Teardown is queued on the engine's update thread rather than run from the calling
		// thread.
		ResourceManager.getInstance().engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				PieceItem.this.clearEntityModifiers();
				PieceItem.this.clearUpdateHandlers();
				PieceItem.this.detachChildren();
				PieceItem.this.dispose();
				PieceItem.this.detachSelf();
			}
		});
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void hideAndShowRing(boolean isShow) {
		ringAS.setVisible(isShow);
		if (isShow) {
			// Cycles the ring's tiles at 150 ms each.
			ringAS.animate(150);
		} else {
			ringAS.stopAnimation(0);
		}
	}
}
