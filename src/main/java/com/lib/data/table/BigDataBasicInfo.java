/*
 * Parses one recommendation payload into a list of CardInfo, stamping each card with the payload's
 * biz and alg and skipping any card that TableDataHelp.checkCardInfo matches against one already
 * kept. Type 2 payloads carry a status and nest biz, alg and items under data; other types read
 * them at the top level. getNext hands the parsed cards out round-robin, and clone gives a copy
 * with its own cloned cards.
 */
package com.lib.data.table;

import com.lib.service.ServiceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 获取大数据接口基础信息
 */
public class BigDataBasicInfo implements IRecommendInfo , Cloneable{

	private final String TAG = "BigDataBasicInfo";
	public boolean mStartConsumptionInter;
	public int status;

	public String biz;
	public String alg;

	public ArrayList<CardInfo> mCardInfos;
	public int bigDataType;
	public long requestTime;

	/**
	 * Cursor for getNext; it wraps to 0 when it reaches the list size.
	 */
	private int nextIndex = 0;

	/**
	 * bigDataType is set before parserInfo runs because it chooses the payload layout and the log
	 * codes.
	 */
	public BigDataBasicInfo(String parserData, int dataType){
		this.bigDataType = dataType;
		parserInfo(parserData);
	}

	public CardInfo getNext(){
		CardInfo cardInfo = null;
		if (mCardInfos == null || mCardInfos.isEmpty()){
			return null;
		}
		// Checked before the read as well, because the list can shrink between calls, for example
		// when BigDataAggregationInfo.removeAll takes cards out of it.
		if (nextIndex >= mCardInfos.size()){
			nextIndex = 0;
		}
		cardInfo = mCardInfos.get(nextIndex);
		nextIndex ++;
		// Example with three cards: calls return items 0, 1 and 2, and after the third the cursor
		// wraps to 0, so the fourth call returns item 0 again.
		if (nextIndex >= mCardInfos.size()){
			nextIndex = 0;
		}
		return cardInfo;
	}

	@Override
	public void parserInfo(String parserData) {
		try {

			// A fresh list on every parse, so mCardInfos is never null afterwards, even when
			// parsing fails.
			mCardInfos = new ArrayList<CardInfo>();

			JSONObject object = new JSONObject(parserData);
			if (bigDataType == 2) {
				status = object.optInt("status");
				JSONArray array = null;
				JSONObject dataObject = object.optJSONObject("data");
				// A non-200 status leaves array null and ends in the items-is-null log; a 200
				// status without a data object throws and is logged as a parse error.
				if (status == 200) {
					biz = dataObject.optString("biz");
					alg = dataObject.optString("alg");
					array = dataObject.optJSONArray("items");
				} else {
					array = null;
				}
				if (array != null && array.length() > 0){
					CardInfo cardInfo;
					for (int i = 0; i < array.length(); i++) {
						cardInfo = new CardInfo(array.get(i).toString(), true);
						cardInfo.biz = biz;
						cardInfo.alg = alg;
						boolean exist = false;
						// Linear scan against every kept card, so parsing n items costs up to n
						// squared comparisons.
						for (CardInfo info : mCardInfos) {
							if (TableDataHelp.getInstance().checkCardInfo(info, cardInfo)){
								exist = true;
								break;
							}
						}
						if (!exist) {
							mCardInfos.add(cardInfo);
						}
					}
				} else {
						switch (bigDataType){
							case 2:
								ServiceManager
										.getLogService()
										.publish(TAG,
												"001-002-0010-" +
														"interestrecommend items is null");
								break;
							case 3:
								ServiceManager
										.getLogService()
										.publish(TAG,
												"001-002-0013-" +
														"aggregation items is null");
								break;
							default:
								break;
						}
				}
			} else {

				biz = object.optString("biz");
				alg = object.optString("alg");
				JSONArray array = object.optJSONArray("items");
				if (array != null && array.length() > 0) {
					CardInfo cardInfo;
					for (int i = 0; i < array.length(); i++) {
						cardInfo = new CardInfo(array.get(i).toString(), true);
						cardInfo.biz = biz;
						cardInfo.alg = alg;
						boolean exist = false;
						for (CardInfo info : mCardInfos) {
							if (TableDataHelp.getInstance().checkCardInfo(info, cardInfo)) {
								exist = true;
								break;
							}
						}
						if (!exist) {
							mCardInfos.add(cardInfo);
						}
					}
				} else {
					switch (bigDataType) {
						case 2:
							ServiceManager
									.getLogService()
									.publish(TAG,
											"001-002-0010-" +
													"interestrecommend items is null");
							break;
						case 3:
							ServiceManager
									.getLogService()
									.publish(TAG,
											"001-002-0013-" +
													"aggregation items is null");
							break;
						default:
							break;
					}
				}
			}
		} catch (Exception e) {
			// Log codes follow the type: 2 for interest recommendations, 3 for aggregation blocks;
			// other types only print the stack trace.
			switch (bigDataType){
				case 2:
					ServiceManager
							.getLogService()
							.publish(TAG,
									"001-002-0009-" +
											"interestrecommend parser error");
					break;
				case 3:
					ServiceManager
							.getLogService()
							.publish(TAG,
									"001-002-0012-" +
											"aggregation parser error");
					break;
				default:
					break;
			}
			e.printStackTrace();
		}
	}

	@Override
	public ArrayList<CardInfo> getCardInfos() {
		// An empty list is reported as null, so callers check for null rather than for emptiness.
		if (mCardInfos == null || mCardInfos.size() == 0){
			return null;
		}
		return mCardInfos;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		BigDataBasicInfo basicInfo = (BigDataBasicInfo)super.clone();
		try{
			// Gives the copy its own list of cloned cards, so adding or removing cards in one list
			// does not touch the other; nextIndex and the remaining fields come across as copied
			// by super.clone.
			basicInfo.mCardInfos = new ArrayList<CardInfo>();
			CardInfo cloneData;
			for (int i = 0 ; i < mCardInfos.size() ;i ++){
				cloneData = (CardInfo)mCardInfos.get(i).clone();
				basicInfo.mCardInfos.add(cloneData);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return basicInfo;
	}
}
