// Stand-in for the Swarm game network's leaderboard, whose service can't be had here: it hands
// out a leaderboard for any id and keeps the scores submitted to it in memory, by leaderboard id.
package com.swarmconnect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwarmLeaderboard {
	public static final Map<Integer, List<Integer>> submittedScores = new HashMap<Integer, List<Integer>>();
	private final int id;

	private SwarmLeaderboard(int id) {
		this.id = id;
	}

	public interface GotLeaderboardCB {
		void gotLeaderboard(SwarmLeaderboard leaderboard);
	}

	public static void getLeaderboardById(int id, GotLeaderboardCB callback) {
		callback.gotLeaderboard(new SwarmLeaderboard(id));
	}

	public void submitScore(int score) {
		if (!submittedScores.containsKey(id)) {
			submittedScores.put(id, new ArrayList<Integer>());
		}
		submittedScores.get(id).add(score);
	}
}
