/*
 * Maps a content type string to a PlayDefine play mode. Unmatched or null strings give MODE_VOD,
 * and the type argument is not read.
 */
package com.hm.playsdk.log;

import com.hm.playsdk.define.PlayDefine;

public class LiveTypeMapper {

	public static int getLiveTypeCode(int type, String contentType) {
		int mType = PlayDefine.PlayMode.MODE_VOD;
		if ("cyclelive".equals(contentType)) {
			mType = PlayDefine.PlayMode.MODE_CYCLE;
		} else if ("live".equals(contentType)) {
			mType = PlayDefine.PlayMode.MODE_LIVE;
		} else if ("webcast".equals(contentType)) {
			mType = PlayDefine.PlayMode.MODE_WEBCAST;
		} else if("sportlive".equals(contentType)){
			mType = PlayDefine.PlayMode.MODE_SPORTLIVE;
		}
		return mType;
	}
}
