package com.hm.playsdk.log;

public class LiveTypeMapper {

	/**
	 * Maps contentType to a live type code. Null or unknown content types give 0.
	 */
	public static int getLiveTypeCode(int type, String contentType) {
		int mType = 0;
		if ("cyclelive".equals(contentType)) {
			mType = 2;
		} else if ("live".equals(contentType)) {
			mType = 1;
		} else if ("webcast".equals(contentType)) {
			mType = 5;
		} else if("sportlive".equals(contentType)){
			mType = 6;
		}
		return mType;
	}
}
