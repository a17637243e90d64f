/*
 * Stand-in for the Play Games client library's AchievementBuffer: the achievements one load
 * answered, as copies taken when it was made.
 */
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

public class AchievementBuffer {
	final List<Achievement> achievements = new ArrayList<Achievement>();

	public int getCount() {
		return achievements.size();
	}

	public Achievement get(int p_index) {
		return achievements.get(p_index);
	}

	public void release() {
		achievements.clear();
	}
}
