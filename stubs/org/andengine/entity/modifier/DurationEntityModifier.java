// Stand-in for AndEngine (GLES2): a modifier that runs from one value to another over its duration, then calls onModifierFinished once.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Unlike AndEngine, this modifier keeps no listeners, so nothing is told when it starts or
 * finishes.
 */
public abstract class DurationEntityModifier implements IEntityModifier {
	protected final float mDuration;
	private float mSecondsElapsed;
	private boolean mFinished;

	public DurationEntityModifier(final float pDuration) {
		mDuration = pDuration;
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (mFinished) {
			return;
		}
		mSecondsElapsed = Math.min(mSecondsElapsed + pSecondsElapsed, mDuration);
		onSetValues(pItem, mDuration > 0 ? mSecondsElapsed / mDuration : 1);
		if (mSecondsElapsed >= mDuration) {
			mFinished = true;
			onModifierFinished(pItem);
		}
	}

	protected abstract void onSetValues(final IEntity pItem, final float pPercentageDone);

	protected void onModifierFinished(final IEntity pItem) {
	}

	protected static float between(final float pFrom, final float pTo, final float pPercentageDone) {
		return pFrom + (pTo - pFrom) * pPercentageDone;
	}
}
