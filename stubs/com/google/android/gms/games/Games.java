// Stand-in for the Play Games services entry point; no game server is reached. Leaderboards keeps
// each board's best submitted score in this process.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games {
    private Games() {
    }

    public static final class Leaderboards {
        /** Best score submitted to each leaderboard, by its id. */
        public static final Map<String, Long> best = new HashMap<>();

        private Leaderboards() {
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Long old = best.get(leaderboardId);
            if (old == null || score > old) best.put(leaderboardId, score);
        }
    }
}
