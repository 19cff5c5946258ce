// Stand-in for AndEngine (GLES2): a node of the scene tree; its position is relative to its parent.
package org.andengine.entity;

public interface IEntity {
	public float getX();
	public float getY();
	public void setPosition(final float pX, final float pY);

	public float getScaleX();
	public void setScale(final float pScale);

	public void setAlpha(final float pAlpha);

	public boolean hasParent();
	public IEntity getParent();
	public void setParent(final IEntity pEntity);
	public int getChildCount();
	public IEntity getChildByIndex(final int pIndex);
	public boolean detachChild(final IEntity pEntity);
	public void onAttached();
	public void onDetached();

	public void onUpdate(final float pSecondsElapsed);
}
