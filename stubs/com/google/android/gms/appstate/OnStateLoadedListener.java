// Stand-in for the Google Play game services (saved app state); the service is not rebuilt here.
package com.google.android.gms.appstate;

public interface OnStateLoadedListener {
	void onStateLoaded(int pStatusCode, int pStateKey, byte[] pLocalData);

	void onStateConflict(int pStateKey, String pResolvedVersion, byte[] pLocalData, byte[] pServerData);
}
