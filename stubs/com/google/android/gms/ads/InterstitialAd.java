// Stand-in for the Google Play services ad service (AdMob); the service is not rebuilt here.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private String mAdUnitId;
	private AdListener mAdListener;
	private boolean mLoaded;
	private int mShowCount;

	/**
	 * The context is ignored here; the real ad uses it to load and show.
	 */
	public InterstitialAd(final Context pContext) {
	}

	public void setAdUnitId(final String pAdUnitId) {
		this.mAdUnitId = pAdUnitId;
	}

	public String getAdUnitId() {
		return this.mAdUnitId;
	}

	public void setAdListener(final AdListener pAdListener) {
		this.mAdListener = pAdListener;
	}

	/** Loading always succeeds here and is told to the listener at once. */
	public void loadAd(final AdRequest pAdRequest) {
		this.mLoaded = true;
		if (this.mAdListener != null) {
			this.mAdListener.onAdLoaded();
		}
	}

	public boolean isLoaded() {
		return this.mLoaded;
	}

	/** A loaded ad is shown once; it has to be loaded again before the next show. */
	public void show() {
		if (this.mLoaded) {
			this.mLoaded = false;
			this.mShowCount++;
		}
	}

	public int getShowCount() {
		return this.mShowCount;
	}
}
