/*
 * Parses a status-200 response whose elements array becomes BigDataMouldContentInfo objects keyed
 * by element code in arrival order. getCardInfos with a code returns that element's cards that
 * found no layout slot, while the no-argument form gathers the cards that were paired with slots
 * across all elements.
 */
package com.lib.data.table;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 拿取大数据元数据信息
 */
public class BigDataMouldInfo implements IRecommendInfo{
	public String cacheDate;
	public boolean isFaulttoleranced;
	public int status;
	public LinkedHashMap<String,BigDataMouldContentInfo> bigDataContentInfoMap = new LinkedHashMap<>();

	private ArrayList<CardInfo> mCardInfos = new ArrayList<>();

	public BigDataMouldInfo(String parserData){
		parserInfo(parserData);
	}

	@Override
	public void parserInfo(String parserData) {
		try {
			JSONObject object = new JSONObject(parserData);
			status = object.optInt("status");
			if (status == 200){
				cacheDate = object.optString("cacheDate");
				JSONArray array = object.optJSONArray("elements");
				BigDataMouldContentInfo contentInfo;
				for (int i = 0 ; i < array.length() ; i ++){
					contentInfo = new BigDataMouldContentInfo(array.get(i).toString());
					// A repeated code replaces the earlier element under that key.
					bigDataContentInfoMap.put(contentInfo.elementCode, contentInfo);
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public ArrayList<CardInfo> getCardInfos(String code){
		if (bigDataContentInfoMap == null || bigDataContentInfoMap.size() == 0 || TextUtils.isEmpty(code)){
			return null;
		}
		BigDataMouldContentInfo contentInfo = bigDataContentInfoMap.get(code);
		// Returns the element's live list, not a copy.
		return contentInfo == null ? null : contentInfo.getCardInfos();
	}

	@Override
	public ArrayList<CardInfo> getCardInfos() {
		if (bigDataContentInfoMap == null || bigDataContentInfoMap.size() == 0){
			return null;
		}
		// mCardInfos is reused and refilled on each call, so a list returned earlier changes too;
		// null ElementInfos are skipped.
		mCardInfos.clear();
		BigDataMouldContentInfo contentInfo;
		for (Map.Entry<String, BigDataMouldContentInfo> entry : bigDataContentInfoMap.entrySet()){
			contentInfo = entry.getValue();
			if (contentInfo.elementInfos == null || contentInfo.elementInfos.size() == 0){
				continue;
			}
			for (ElementInfo info: contentInfo.elementInfos){
				if (info != null){
					mCardInfos.add(info.data);
				}
			}
		}
		return mCardInfos;
	}
}
