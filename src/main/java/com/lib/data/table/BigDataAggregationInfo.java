/*
 * Parses a response whose data array holds one tagged block per entry, turning each block into a
 * BigDataBasicInfo of type 3 keyed by its tag in insertion order. getCardInfos flattens the cards
 * of all blocks in that order, and removeAll deletes given cards from every block so later reads
 * no longer see them.
 */
package com.lib.data.table;

import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigDataAggregationInfo implements IRecommendInfo{
	public String cacheDate;
	public int status;
	public LinkedHashMap<String, BigDataBasicInfo> aggregationInfoMap = new LinkedHashMap<String, BigDataBasicInfo>();
	public ArrayList<String> bigDataTags = new ArrayList<>();

	private ArrayList<CardInfo> cardInfos = new ArrayList<CardInfo>();

	public BigDataAggregationInfo(String parserData) {
		parserInfo(parserData);
	}
	@Override
	public void parserInfo(String parserData) {
		try {
			JSONObject object = new JSONObject(parserData);
			status = object.optInt("status");
			cacheDate = object.optString("cacheDate");
			// Only status 200 fills the map; other statuses leave it empty, so getCardInfos
			// returns null. A missing data array or tag throws, and the catch keeps whatever
			// entries were added before it.
			if (status == 200) {
				JSONArray array = object.optJSONArray("data");
				String tag;
				JSONObject infoObject;
				for (int i = 0; i < array.length(); i++) {
					infoObject = (JSONObject) array.get(i);
					tag = infoObject.getString("tag");
					ServiceManager
							.getLogService()
							.publish("BigDataAggregationInfo",
									"tag:" + tag);
					bigDataTags.add(tag);
					// A repeated tag is appended to bigDataTags again but replaces the earlier map
					// entry.
					aggregationInfoMap.put(tag, new BigDataBasicInfo(infoObject.toString(), 3));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public ArrayList<CardInfo> getCardInfos() {
		if (aggregationInfoMap == null || aggregationInfoMap.size() == 0){
			return null;
		}
		// The same list is cleared and refilled on each call, so a list returned earlier changes
		// too.
		cardInfos.clear();
		Iterator<String> iterator = aggregationInfoMap.keySet().iterator();
		String key;
		while (iterator.hasNext()){
			key = iterator.next();
			cardInfos.addAll(aggregationInfoMap.get(key).mCardInfos);
		}
		return cardInfos;
	}
	/**
	 * @param list
	 * 从缓存中移除的cardInfo
	 */
	public void removeAll(ArrayList<CardInfo> list){
		try {
			if (!CollectionUtil.isEmpty(list)){
				for (CardInfo cardInfo:list){
					ServiceManager
							.getLogService()
							.publish("BigDataAggregationInfo",
									"removeAll cardInfo" + cardInfo.title);
				}
				Iterator<String> iterator = aggregationInfoMap.keySet().iterator();
				String key;
				while (iterator.hasNext()) {
					key = iterator.next();
					ServiceManager
							.getLogService()
							.publish("BigDataAggregationInfo",
									"removeAll key" + key);
					// List.removeAll drops each card equal to one in the given list; any exception
					// here is swallowed silently.
					aggregationInfoMap.get(key).mCardInfos.removeAll(list);
				}
			}
		} catch (Exception e){

		}

	}
}
