// Stand-in for AndEngine (GLES2): update handlers walked by index, so registering or unregistering during an update works.
package org.andengine.engine.handler;

import java.util.ArrayList;
import java.util.List;

public class UpdateHandlerList extends ArrayList<IUpdateHandler> implements IUpdateHandler {
	private static final long serialVersionUID = 1L;

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		// Walks first to last; real AndEngine walks last to first.
		for (int i = 0; i < size(); i++) {
			final IUpdateHandler updateHandler = get(i);
			updateHandler.onUpdate(pSecondsElapsed);
			i = indexAfterUpdate(this, updateHandler, i);
		}
	}

	@Override
	public void reset() {
		for (int i = 0; i < size(); i++) {
			get(i).reset();
		}
	}

	/** Where pItem (walked at pIndex) now stands; one before pIndex when it was removed, so the walk goes on with the item that moved into its place. */
	public static int indexAfterUpdate(final List<?> pList, final Object pItem, final int pIndex) {
		final int index = (pIndex < pList.size() && pList.get(pIndex) == pItem) ? pIndex : pList.indexOf(pItem);
		return index >= 0 ? index : pIndex - 1;
	}
}
