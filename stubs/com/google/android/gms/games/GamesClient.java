// Stand-in for the Google Play game services (sign-in and leaderboards); the service is not rebuilt here.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Leaderboards live in this process's memory, shared by every client: each board keeps the best
 * score of each player. Time span and collection are not told apart; loads answer at once.
 */
public final class GamesClient {
	public static final int STATUS_OK = 0;
	public static final int STATUS_NETWORK_ERROR_STALE_DATA = 3;

	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

	private static final Map<String, Map<String, Entry>> BOARDS = new HashMap<String, Map<String, Entry>>();

	private final String mPlayerId;
	private final String mDisplayName;

	public GamesClient(final String pPlayerId, final String pDisplayName) {
		this.mPlayerId = pPlayerId;
		this.mDisplayName = pDisplayName;
	}

	public String getCurrentPlayerId() {
		return this.mPlayerId;
	}

	/** Keeps the score only when it beats this player's best on the board. */
	public void submitScore(final String pLeaderboardId, final long pScore) {
		synchronized (BOARDS) {
			Map<String, Entry> board = BOARDS.get(pLeaderboardId);
			if (board == null) {
				board = new LinkedHashMap<String, Entry>();
				BOARDS.put(pLeaderboardId, board);
			}
			final Entry best = board.get(this.mPlayerId);
			// Here a higher score always wins, while real boards can be set to rank lower scores
			// first.
			if (best == null || best.mScore < pScore) {
				board.put(this.mPlayerId, new Entry(this.mPlayerId, this.mDisplayName, pScore));
			}
		}
	}

	public void loadTopScores(final OnLeaderboardScoresLoadedListener pListener, final String pLeaderboardId, final int pSpan, final int pCollection, final int pMaxResults) {
		final List<Entry> ranked = ranked(pLeaderboardId);
		answer(pListener, pLeaderboardId, ranked, 0, pMaxResults);
	}

	/** The window of at most pMaxResults scores around this player's rank (the top when unranked). */
	public void loadPlayerCenteredScores(final OnLeaderboardScoresLoadedListener pListener, final String pLeaderboardId, final int pSpan, final int pCollection, final int pMaxResults) {
		final List<Entry> ranked = ranked(pLeaderboardId);
		int rank = 0;
		for (int i = 0; i < ranked.size(); i++) {
			if (ranked.get(i).mPlayerId.equals(this.mPlayerId)) {
				rank = i;
			}
		}
		answer(pListener, pLeaderboardId, ranked, Math.max(0, Math.min(rank - pMaxResults / 2, ranked.size() - pMaxResults)), pMaxResults);
	}

	public Intent getLeaderboardIntent(final String pLeaderboardId) {
		return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, pLeaderboardId);
	}

	/** The board's scores, best first (equal scores in the order they were first posted). */
	private static List<Entry> ranked(final String pLeaderboardId) {
		final List<Entry> ranked = new ArrayList<Entry>();
		synchronized (BOARDS) {
			final Map<String, Entry> board = BOARDS.get(pLeaderboardId);
			if (board != null) {
				ranked.addAll(board.values());
			}
		}
		ranked.sort((a, b) -> Long.compare(b.mScore, a.mScore));
		return ranked;
	}

	private static void answer(final OnLeaderboardScoresLoadedListener pListener, final String pLeaderboardId, final List<Entry> pRanked, final int pStart, final int pMaxResults) {
		// pMaxResults is not checked here; the real client accepts only 1 to 25.
		final List<Entry> page = pRanked.subList(pStart, Math.min(pRanked.size(), pStart + Math.max(0, pMaxResults)));
		pListener.onLeaderboardScoresLoaded(STATUS_OK, () -> pLeaderboardId, new LeaderboardScoreBuffer(page));
	}

	private static final class Entry implements LeaderboardScore, Player {
		final String mPlayerId;
		final String mDisplayName;
		final long mScore;

		Entry(final String pPlayerId, final String pDisplayName, final long pScore) {
			this.mPlayerId = pPlayerId;
			this.mDisplayName = pDisplayName;
			this.mScore = pScore;
		}

		@Override
		public Player getScoreHolder() {
			return this;
		}

		@Override
		public long getRawScore() {
			return this.mScore;
		}

		@Override
		public String getScoreHolderDisplayName() {
			return this.mDisplayName;
		}

		@Override
		public String getPlayerId() {
			return this.mPlayerId;
		}
	}
}
