// Stand-in for the Google Play game services (sign-in and leaderboards); the service is not rebuilt here.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public interface LeaderboardScore {
	Player getScoreHolder();

	long getRawScore();

	String getScoreHolderDisplayName();
}
