// Stand-in for the Google Play services ad service (AdMob); the service is not rebuilt here.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(final int pErrorCode) {
	}
}
