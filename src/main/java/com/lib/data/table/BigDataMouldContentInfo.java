/*
 * Parses one element: its cards from items and its layout slots from layout.items, then pairs card
 * i with slot i into an ElementInfo. Paired cards move to joinCardInfoArrayList, and getCardInfos
 * returns only the cards left without a slot; reductionJoinData puts the paired ones back in
 * front.
 */
package com.lib.data.table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 从大数据元数据中，取个元数据子内容信息（每个子内容信息都包含了很多卡片信息）
 */
public class BigDataMouldContentInfo implements IRecommendInfo{
	public String title;
	public String elementCode;
	public String biz;
	public String alg;
	public JSONObject layoutOb;

	public ArrayList<ElementInfo> elementInfos = new ArrayList<>();
	private ArrayList<CardInfo> cardInfoArrayList = new ArrayList<>();
	/** 已与布局信息组装成ElementInfo的卡片集合*/
	private ArrayList<CardInfo> joinCardInfoArrayList = new ArrayList<>();

	public BigDataMouldContentInfo(String parserData){
		parserInfo(parserData);
	}

	@Override
	public void parserInfo(String parserData) {
		try {
			JSONObject contentObject = new JSONObject(parserData);
			title = contentObject.optString("title");
			elementCode = contentObject.optString("code");
			biz = contentObject.optString("biz");
			alg = contentObject.optString("alg");
			layoutOb = contentObject.optJSONObject("layout");
			// A missing layout object throws here, before any card is parsed, so the element ends
			// with no cards and no ElementInfos.
			JSONArray layoutarray = layoutOb.optJSONArray("items");

			JSONArray array = contentObject.optJSONArray("items");
			CardInfo cardInfo;
			for (int i = 0 ; i < array.length() ; i ++){
				cardInfo = new CardInfo(array.get(i).toString(), true);
				cardInfo.elementCode = elementCode;
				cardInfo.alg = alg;
				cardInfo.biz = biz;
				cardInfoArrayList.add(cardInfo);
			}
			CardLayoutInfo positionInfo;

			ElementInfo joinInfo;
			ArrayList<CardLayoutInfo> cardLayoutInfos = new ArrayList<>();
			joinCardInfoArrayList.clear();
			for (int i=0;i<layoutarray.length();i++){
				positionInfo = new CardLayoutInfo(layoutarray.get(i).toString());
				cardLayoutInfos.add(positionInfo);
				// Example: 5 cards and 3 slots give 3 ElementInfos and leave 2 cards; 2 cards and
				// 3 slots give 2 ElementInfos and leave none. Shape 0 and index -1 make each
				// paired card's locationIndex 0.
				if (cardInfoArrayList.size() > i){
					joinInfo = new ElementInfo(positionInfo, cardInfoArrayList.get(i),0,-1);
					joinCardInfoArrayList.add(cardInfoArrayList.get(i));
					elementInfos.add(joinInfo);
				}
			}
			cardInfoArrayList.removeAll(joinCardInfoArrayList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将已经组装过的卡片再放回到缓存集合的头部
	 */
	public void reductionJoinData(){
		// Each call prepends the paired cards again without clearing joinCardInfoArrayList, so
		// repeated calls add them more than once.
		if (cardInfoArrayList != null){
			cardInfoArrayList.addAll(0, joinCardInfoArrayList);
		}
	}

	@Override
	public ArrayList<CardInfo> getCardInfos() {
		return cardInfoArrayList;
	}
}
