// Stand-in for the Google Play services ad service (AdMob); the service is not rebuilt here.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private String mAdUnitId;
	private AdRequest mAdRequest;

	public AdView(final Context pContext) {
		super(pContext);
	}

	public void setAdUnitId(final String pAdUnitId) {
		this.mAdUnitId = pAdUnitId;
	}

	public String getAdUnitId() {
		return this.mAdUnitId;
	}

	/**
	 * Ignores the size, unlike AdMob's AdView.
	 */
	public void setAdSize(final AdSize pAdSize) {
	}

	/** No ad is served here; the banner remembers the request it was asked to load. */
	public void loadAd(final AdRequest pAdRequest) {
		this.mAdRequest = pAdRequest;
	}

	public AdRequest getLoadedAdRequest() {
		return this.mAdRequest;
	}
}
