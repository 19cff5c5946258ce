// Stand-in for AndEngine (GLES2): a change applied to an entity over time by its updates.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public interface IEntityModifier {
	public void onUpdate(final float pSecondsElapsed, final IEntity pItem);

	public boolean isFinished();
}
