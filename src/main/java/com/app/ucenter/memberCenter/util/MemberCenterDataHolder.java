package com.app.ucenter.memberCenter.util;

import com.lib.core.AppInitializer;
import com.lib.data.model.MemberRecommend;

import java.util.List;

public class MemberCenterDataHolder {

	// Parsed member center areas cached in memory by the request parser
	public static List<MemberRecommend.Section> getMemberCenterData() {
		// The key must match the one the page manager deletes. The result is null when nothing is
		// cached.
		return (List<MemberRecommend.Section>) AppInitializer.getStorageManager().getMemoryData(
				"com.lib.am.task.parser.MEMBER_CENTER_PARSER");
	}
}
