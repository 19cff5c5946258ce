// Stand-in for the Google Play game services (sign-in and leaderboards); the service is not rebuilt here.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardVariant {
	int TIME_SPAN_ALL_TIME = 2;
	int COLLECTION_PUBLIC = 0;
	int COLLECTION_SOCIAL = 1;
}
