// Stand-in for the Google Play services ad service (AdMob); the service is not rebuilt here.
package com.google.android.gms.ads;

public final class AdRequest {
	private AdRequest() {
	}

	/** No ads are served here, so a test device changes nothing. */
	public static final class Builder {
		public Builder addTestDevice(final String pDeviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
