// Stand-in for AndEngine (GLES2): scene tree node with position, scale, colour, children, update handlers and modifiers.
package org.andengine.entity;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.UpdateHandlerList;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public class Entity implements IEntity {
	protected float mX, mY;
	protected float mScaleX = 1;
	protected final Color mColor = new Color(1, 1, 1, 1);
	protected boolean mVisible = true, mIgnoreUpdate;
	protected IEntity mParent;
	private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
	private final UpdateHandlerList mUpdateHandlers = new UpdateHandlerList();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();

	public Entity() {
	}

	public Entity(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	@Override
	public float getX() {
		return mX;
	}

	@Override
	public float getY() {
		return mY;
	}

	public void setX(final float pX) {
		mX = pX;
	}

	public void setY(final float pY) {
		mY = pY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public void setPosition(final IEntity pOtherEntity) {
		setPosition(pOtherEntity.getX(), pOtherEntity.getY());
	}

	@Override
	public float getScaleX() {
		return mScaleX;
	}

	@Override
	public void setScale(final float pScale) {
		mScaleX = pScale;
	}

	public void setScaleX(final float pScaleX) {
		mScaleX = pScaleX;
	}

	public float getAlpha() {
		return mColor.getAlpha();
	}

	@Override
	public void setAlpha(final float pAlpha) {
		mColor.setAlpha(pAlpha);
	}

	public void setColor(final Color pColor) {
		mColor.set(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), pColor.getAlpha());
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		mColor.set(pRed, pGreen, pBlue, mColor.getAlpha());
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		mColor.set(pRed, pGreen, pBlue, pAlpha);
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(final boolean pVisible) {
		mVisible = pVisible;
	}

	/**
	 * Does nothing in this stub, whereas AndEngine's Entity stores the flag and uses it to skip
	 * drawing entities outside the camera.
	 */
	public void setCullingEnabled(final boolean pCullingEnabled) {
	}

	public void setIgnoreUpdate(final boolean pIgnoreUpdate) {
		mIgnoreUpdate = pIgnoreUpdate;
	}

	@Override
	public boolean hasParent() {
		return mParent != null;
	}

	@Override
	public IEntity getParent() {
		return mParent;
	}

	@Override
	public void setParent(final IEntity pEntity) {
		mParent = pEntity;
	}

	@Override
	public int getChildCount() {
		return mChildren.size();
	}

	@Override
	public IEntity getChildByIndex(final int pIndex) {
		return mChildren.get(pIndex);
	}

	public void attachChild(final IEntity pEntity) throws IllegalStateException {
		if (pEntity.hasParent()) {
			throw new IllegalStateException("pEntity '" + pEntity.getClass().getName() + "' already has a parent: '" + pEntity.getParent().getClass().getName() + "'. New parent: '" + getClass().getName() + "'!");
		}
		mChildren.add(pEntity);
		pEntity.setParent(this);
		pEntity.onAttached();
	}

	@Override
	public boolean detachChild(final IEntity pEntity) {
		if (!mChildren.remove(pEntity)) {
			return false;
		}
		pEntity.setParent(null);
		pEntity.onDetached();
		return true;
	}

	public void detachChildren() {
		while (!mChildren.isEmpty()) {
			detachChild(mChildren.get(mChildren.size() - 1));
		}
	}

	public boolean detachSelf() {
		return mParent != null && mParent.detachChild(this);
	}

	@Override
	public void onAttached() {
	}

	@Override
	public void onDetached() {
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return mUpdateHandlers.remove(pUpdateHandler);
	}

	public void clearUpdateHandlers() {
		mUpdateHandlers.clear();
	}

	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		mEntityModifiers.add(pEntityModifier);
	}

	public void clearEntityModifiers() {
		mEntityModifiers.clear();
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (!mIgnoreUpdate) {
			onManagedUpdate(pSecondsElapsed);
		}
	}

	/** Update handlers, then modifiers (a finished one drops out), then children, each walked by index. */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		mUpdateHandlers.onUpdate(pSecondsElapsed);
		for (int i = 0; i < mEntityModifiers.size(); i++) {
			final IEntityModifier entityModifier = mEntityModifiers.get(i);
			entityModifier.onUpdate(pSecondsElapsed, this);
			if (entityModifier.isFinished()) {
				mEntityModifiers.remove(entityModifier);
			}
			i = UpdateHandlerList.indexAfterUpdate(mEntityModifiers, entityModifier, i);
		}
		for (int i = 0; i < mChildren.size(); i++) {
			final IEntity child = mChildren.get(i);
			child.onUpdate(pSecondsElapsed);
			i = UpdateHandlerList.indexAfterUpdate(mChildren, child, i);
		}
	}

	/** Adds the positions of this entity and its parents; scale is not taken into account. */
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		final float[] coordinates = { pX + mX, pY + mY };
		for (IEntity parent = mParent; parent != null; parent = parent.getParent()) {
			coordinates[0] += parent.getX();
			coordinates[1] += parent.getY();
		}
		return coordinates;
	}

	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		// Only the summed positions are subtracted; AndEngine applies the inverse of the entity's
		// full scene transformation, so scale and rotation also count there.
		final float[] origin = convertLocalToSceneCoordinates(0, 0);
		return new float[] { pX - origin[0], pY - origin[1] };
	}

	/**
	 * Does nothing here, whereas AndEngine's Entity marks itself as disposed.
	 */
	public void dispose() {
	}
}
