/*
 * Maps rank strings to badge visibility and drawable ids: talk ranks "1" to "10" and fan ranks "1"
 * to "5" show a badge, and anything else hides it. Callers pair each visibility method with its
 * background method, because the background methods return 0 for ranks that are hidden.
 */
package com.dorvilix.doodledoodle.common.utils;

import android.view.View;

import com.dorvilix.doodledoodle.R;

public class BadgeUtils {
	// talk badge
	public static int getVisibilityTalkRankingBadge(String talkRank) {
		// rank 1~10 => visible
		int visibility = View.GONE;
		
		// The literal comes first in each comparison, so a null rank simply fails to match and
		// yields GONE; ranks are matched as exact text, so "01" or " 1" stay hidden.
		if("1".equals(talkRank) || "2".equals(talkRank) || "3".equals(talkRank) || "4".equals(talkRank) ||
				"5".equals(talkRank) || "6".equals(talkRank) || "7".equals(talkRank) || "8".equals(talkRank) ||
				"9".equals(talkRank) || "10".equals(talkRank)) {
			visibility = View.VISIBLE;
		}
		
		return visibility;
	}
	
	public static int getBackgroundResourceTalkRankingBadge(String talkRank) {
		// 0 is returned for any rank outside the mapped set, so the result is only meaningful as a
		// background once the visibility check has passed.
		int drawbleResource = 0;
		
		if("1".equals(talkRank)) {
			drawbleResource = R.drawable.doodle_badge_57;
		} else if("2".equals(talkRank)) {
			drawbleResource = R.drawable.doodle_badge_58;
		} else if("3".equals(talkRank)) {
			drawbleResource = R.drawable.doodle_badge_59;
		} else if("4".equals(talkRank)) {
			drawbleResource = R.drawable.doodle_badge_60;
		} else if("5".equals(talkRank)) {
			drawbleResource = R.drawable.doodle_badge_61;
		} else if("6".equals(talkRank)) {
			drawbleResource = R.drawable.doodle_badge_62;
		} else if("7".equals(talkRank)) {
			drawbleResource = R.drawable.doodle_badge_63;
		} else if("8".equals(talkRank)) {
			drawbleResource = R.drawable.doodle_badge_64;
		} else if("9".equals(talkRank)) {
			drawbleResource = R.drawable.doodle_badge_65;
		} else if("10".equals(talkRank)) {
			// Rank "10" maps to doodle_badge_56, below the 57 to 65 sequence used for ranks 1 to
			// 9.
			drawbleResource = R.drawable.doodle_badge_56;			
		}
		
		return drawbleResource;
	}

	// fan badge
	public static int getVisibilityFanRankingBadge(String fanRank) {
		// rank 1~5 => visible
		int visibility = View.GONE;
		
		if("1".equals(fanRank) || "2".equals(fanRank) || "3".equals(fanRank) || "4".equals(fanRank) || "5".equals(fanRank)) {
			visibility = View.VISIBLE;
		}
		
		return visibility;
	}
	
	public static int getBackgroundResourceFanRankingBadge(String fanRank) {
		int drawbleResource = 0;
		
		if("1".equals(fanRank)) {
			drawbleResource = R.drawable.doodle_nickname_leader_1;
		} else if("2".equals(fanRank)) {
			drawbleResource = R.drawable.doodle_nickname_leader_2;
		} else if("3".equals(fanRank)) {
			drawbleResource = R.drawable.doodle_nickname_leader_3;
		} else if("4".equals(fanRank)) {
			drawbleResource = R.drawable.doodle_nickname_leader_4;
		} else if("5".equals(fanRank)) {
			drawbleResource = R.drawable.doodle_nickname_leader_5;
		}
		
		return drawbleResource;
	}
	
}
