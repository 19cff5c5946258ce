// Stand-in for AndEngine (GLES2): a node of the scene tree; its position is relative to its parent.
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public interface IEntity {
	public float getX();
	public float getY();
	public void setX(final float pX);
	public void setY(final float pY);
	public void setPosition(final float pX, final float pY);
	public void setPosition(final IEntity pOtherEntity);

	public float getScaleX();
	public float getScaleY();
	public void setScale(final float pScale);
	public void setScaleX(final float pScaleX);
	public void setScaleY(final float pScaleY);

	public float getAlpha();
	public void setAlpha(final float pAlpha);
	public Color getColor();
	public void setColor(final Color pColor);
	public void setColor(final float pRed, final float pGreen, final float pBlue);
	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha);

	public boolean isVisible();
	public void setVisible(final boolean pVisible);
	public boolean isCullingEnabled();
	public void setCullingEnabled(final boolean pCullingEnabled);
	public boolean isIgnoreUpdate();
	public void setIgnoreUpdate(final boolean pIgnoreUpdate);

	public boolean hasParent();
	public IEntity getParent();
	public void setParent(final IEntity pEntity);
	public int getChildCount();
	public IEntity getChildByIndex(final int pIndex);
	public void attachChild(final IEntity pEntity) throws IllegalStateException;
	public boolean detachChild(final IEntity pEntity);
	public void detachChildren();
	public boolean detachSelf();
	public void onAttached();
	public void onDetached();

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler);
	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler);
	public void clearUpdateHandlers();
	public void registerEntityModifier(final IEntityModifier pEntityModifier);
	public void clearEntityModifiers();
	public int getEntityModifierCount();
	public void onUpdate(final float pSecondsElapsed);

	public float[] convertLocalToSceneCoordinates(final float pX, final float pY);
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY);

	public boolean isDisposed();
	public void dispose();
}
