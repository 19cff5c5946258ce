// Stand-in for the Google Play game services (sign-in and leaderboards); the service is not rebuilt here.
package com.google.android.gms.games;

public interface Player {
	String getPlayerId();
}
