// Stand-in for the Google Play game services (saved app state); the service is not rebuilt here.
package com.google.android.gms.appstate;

/** Nothing is saved here: every state key loads at once with no data. */
public final class AppStateClient {
	public static final int STATUS_OK = 0;

	public void loadState(final OnStateLoadedListener pListener, final int pStateKey) {
		pListener.onStateLoaded(STATUS_OK, pStateKey, null);
	}
}
