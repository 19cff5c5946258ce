// Stand-in for the Google Play services ad service (AdMob); the service is not rebuilt here.
package com.google.android.gms.ads;

public final class AdSize {
	/** Full screen width, height chosen by the screen size. */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
