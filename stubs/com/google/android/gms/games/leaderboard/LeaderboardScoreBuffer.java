// Stand-in for the Google Play game services (sign-in and leaderboards); the service is not rebuilt here.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.List;

public final class LeaderboardScoreBuffer {
	private final List<LeaderboardScore> mScores;

	public LeaderboardScoreBuffer(final List<? extends LeaderboardScore> pScores) {
		this.mScores = new ArrayList<LeaderboardScore>(pScores);
	}

	public int getCount() {
		return this.mScores.size();
	}

	public LeaderboardScore get(final int pIndex) {
		return this.mScores.get(pIndex);
	}

	/** Releases the scores it holds. */
	public void close() {
		this.mScores.clear();
	}
}
