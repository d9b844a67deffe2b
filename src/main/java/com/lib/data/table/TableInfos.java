/*
 * Builds a page model from a JSON response: status fields from the root, then page code, title,
 * theme and a list of TableItemInfo sections from the "data" object. There are two parse paths.
 * parserInfo(String) splits a flat "elements" array into sections at each element that carries a
 * non-empty "anchorPoint". The class-taking parserInfo reads a "modules" array and builds each
 * section reflectively from subclasses the caller supplies. Both append to the shared tables
 * vector and skip a section whose showInSimpleModel is 0 while simplify mode is on, and
 * getCardInfos and hasData then walk tables down to the RecommendContentInfo level.
 */
package com.lib.data.table;

import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.util.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class TableInfos implements IRecommendInfo, Cloneable {
	
	public boolean isSameToPre;
	/**
	 * 容错属性
	 */
	public boolean isFaulttoleranced;
	
	public int status;
	public String message;
	public String cacheDate;
	
	public String pageCode;
	
	public String pageTitle;
	
	public int windowHighLowRuleFlag;
	
	public String tipsImgUrl;
	/**
	 * license url
	 */
	public String licenseUrl;
	/**
	 * Sections in parse order; the parsers only append, so parsing twice into one instance keeps
	 * the earlier sections too.
	 */
	public Vector<TableItemInfo> tables = new Vector<TableItemInfo>();
	public ThemeData themeData;
	
	public boolean layoutSameToPre = true;
	
	/**
	 * Holds each subject code once when it is filled through addSubjectCode.
	 */
	public List<String> subjectUpdateCodes = new Vector<String>();
	
	public int recommendContentInfoSize;
	



	public TableInfos() {
		super();
	}


	public TableInfos(String mDataStr) throws Exception {
		super();
		JSONObject jRootObj = new JSONObject(mDataStr);
		// The result is discarded; the call only makes construction throw when the root has no
		// "data" object, before parserInfo would catch and swallow that failure.
		jRootObj.getJSONObject("data");
		parserInfo(jRootObj);
	}

	
	public TableInfos(String mDataStr,
			Class<? extends TableItemInfo> tableItemInfoClass,
			Class<? extends RecommendContentInfo> recommendContentInfoClass,
			Class<? extends CardLayoutInfo> cardLayoutInfoClass,
			Class<? extends CardInfo> cardInfoClass) {
		// Parse errors are caught inside, so this constructor never throws; a bad string leaves a
		// partly filled object.
		parserInfo(mDataStr,tableItemInfoClass, recommendContentInfoClass, cardLayoutInfoClass, cardInfoClass);
	}

	/**
	 * Implement {@link Cloneable}
	 */
	@Override
	public TableInfos clone() throws CloneNotSupportedException {
		// super.clone copies fields by reference, so subjectUpdateCodes and any other list not
		// rebuilt below stays shared with the original.
		TableInfos table = (TableInfos) super.clone();
		
		if (themeData != null) {
			table.themeData = (ThemeData) themeData.clone();
		}
		
		if (tables != null) {
			table.tables = new Vector<TableItemInfo>();
			TableItemInfo temp,temp2;
			for (int i = 0; i < tables.size(); i++) {
				temp = tables.get(i);
				// Null entries are dropped, so the clone's tables can be shorter than the source.
				if (temp != null) {
					temp2 = (TableItemInfo) temp.clone(); 
					table.tables.add(temp2);
				}
			}
		}
		
		return table;
	}
	
	@Override
	public void parserInfo(String mDataStr) {
		try {
			// Any exception, malformed JSON included, is printed and swallowed, so the caller gets
			// no signal.
			parserInfo(new JSONObject(mDataStr));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parserInfo(JSONObject jRootObj) {
		try {
			status = jRootObj.optInt("status");
			message = jRootObj.optString("message");
			cacheDate = jRootObj.optString("cacheDate");
			
			// When "data" is missing this is null and the next line throws; the catch at the end
			// then leaves only status, message and cacheDate filled.
			JSONObject dataObj = jRootObj.optJSONObject("data");
			pageCode = dataObj.optString("code");
			pageTitle = dataObj.optString("title");
			tipsImgUrl = dataObj.optString("tipsImgUrl");
			licenseUrl = dataObj.optString("licenseUrl");
			// Read from the root object, unlike the other page fields, which come from "data".
			windowHighLowRuleFlag = jRootObj.optInt("windowHighLowRuleFlag");
			
			JSONObject jThemeData = dataObj.optJSONObject("theme");
			if (jThemeData != null) {
				// The theme object is turned back into a string and reparsed through ThemeData's
				// String constructor.
				themeData= new ThemeData(jThemeData.toString());	
			}
			
			JSONArray jElements = dataObj.optJSONArray("elements");
			ArrayList<Integer> anchorIndexInElements= new ArrayList<Integer>();
			
			ArrayList<JSONObject> elementJsonObList = null;
			Integer index;
			JSONObject jElement,jnchorPoint; 
			
			if (jElements != null && jElements.length()>0) {
				for (int j = 0; j < jElements.length(); j++) {
					jElement = jElements.optJSONObject(j);
					if (jElement!=null) {
						jnchorPoint = jElement.optJSONObject("anchorPoint");
						
						// An element counts as an anchor only when its anchorPoint object has at
						// least one key.
						if (jnchorPoint!=null && jnchorPoint.length()>0) {
							anchorIndexInElements.add(j);
						}
					}
				}
				//没有锚点就用默认的锚点
				if (anchorIndexInElements.size()==0) {
					// With no anchors, index 0 stands in, so the single-anchor path below puts
					// every element into one section.
					anchorIndexInElements.add(0);
				}
				if (anchorIndexInElements.size()>0) {
					AnchorPointInfo anchorPointInfo = null;
					int lastAnchorIndex = anchorIndexInElements.get(anchorIndexInElements.size()-1);
					//只有一个锚点的时候
					if (anchorIndexInElements.size() == 1) {
						 // The section's anchor comes from the one anchor element, wherever it
						 // sits, yet the section still spans every element from index 0 to the
						 // end.
						 jElement = jElements
								.optJSONObject(anchorIndexInElements.get(0));
						if (jElement != null) {
							anchorPointInfo = parseAnchorPoint(jElement
									.optJSONObject("anchorPoint"));
							// Falls back to a "default" title and code when that element has no
							// anchorPoint object at all; an empty anchorPoint object yields empty
							// strings instead.
							if (anchorPointInfo==null) {
								anchorPointInfo = initDefaultAnchorPoint();
							}
						}
						
						elementJsonObList = new ArrayList<JSONObject>();
						for (int j = 0; j < jElements.length(); j++) {
							elementJsonObList.add(jElements.optJSONObject(j));
						}

						tablesAddItem(anchorPointInfo, elementJsonObList);
					} else {
						// Each anchor closes the segment that began at the previous anchor, and
						// the last one also takes the tail. Example with 7 elements and anchors at
						// 0, 3, 5: index 0 adds nothing; index 3 adds elements 0–2 keyed by
						// element 0; index 5 adds elements 3–4 keyed by element 3, then, as the
						// last anchor, adds elements 5–6 keyed by element 5.
						Iterator<Integer> it = anchorIndexInElements
								.iterator();
						int preIndex = 0;
						while (it.hasNext()) {
							index = it.next();
							// second or later anchor
							if (index>preIndex) {
								// If the first anchor is not at 0, the elements before it form a
								// section keyed by element 0, whose anchorPoint is absent.
								// parseAnchorPoint then returns null, and TableItemInfo leaves
								// that section's fields unset.
								jElement = jElements.optJSONObject(preIndex);
								if (jElement!=null) {
									anchorPointInfo = parseAnchorPoint(jElement
											.optJSONObject("anchorPoint"));
								}
								
								elementJsonObList = new ArrayList<JSONObject>();
								for (int j = 0; j < index-preIndex; j++) {
									jElement = jElements.optJSONObject(preIndex+j);
									elementJsonObList.add(jElement);
								}
								tablesAddItem(anchorPointInfo, elementJsonObList);								
							}
							preIndex = index;
							//最后一个锚点，取到末尾的所有元素
							if (index == lastAnchorIndex) {
								elementJsonObList = new ArrayList<JSONObject>();
								
								jElement = jElements.optJSONObject(index);
								if (jElement!=null) {
									anchorPointInfo = parseAnchorPoint(jElement
											.optJSONObject("anchorPoint"));
								}
								
								for (int j = 0; j < jElements.length()-index; j++) {
									jElement = jElements.optJSONObject(index+j);
									elementJsonObList.add(jElement);
								}
								tablesAddItem(anchorPointInfo, elementJsonObList);	
							}
						}
						
					}
				}else {
					ServiceManager.getLogService().publish(TableItemInfo.class.getSimpleName(), "no anchor");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void parserInfo(String mDataStr,
			Class<? extends TableItemInfo> tableItemInfoClass,
			Class<? extends RecommendContentInfo> recommendContentInfoClass,
			Class<? extends CardLayoutInfo> cardLayoutInfoClass,
			Class<? extends CardInfo> cardInfoClass) {
		JSONObject jRootObj;
		try {
			jRootObj = new JSONObject(mDataStr);
			status = jRootObj.optInt("status");
			message = jRootObj.optString("message");
			cacheDate = jRootObj.optString("cacheDate");
			
			JSONObject dataObj = jRootObj.optJSONObject("data");
			pageCode = dataObj.optString("code");
			pageTitle = dataObj.optString("title");
			licenseUrl = dataObj.optString("licenseUrl");
			// Unlike parserInfo(String), a missing "theme" throws here, and the catch then skips
			// every module.
			themeData= new ThemeData(dataObj.optJSONObject("theme").toString());
			
			// getJSONArray throws when "modules" is absent, which ends the parse with no sections
			// added.
			JSONArray jElements = dataObj.getJSONArray("modules");
			TableItemInfo temp;
			if (jElements != null && jElements.length()>0) {
				for (int j = 0; j < jElements.length(); j++) {
					// getConstructor finds only a public (String, Class, Class, Class)
					// constructor. If the subclass lacks one, or any module fails, the catch stops
					// the loop, and modules already added stay in tables.
					temp = tableItemInfoClass.getConstructor(String.class, 
							Class.class,Class.class, Class.class).newInstance(
									jElements.optJSONObject(j).toString(),
									recommendContentInfoClass,
									cardLayoutInfoClass,
									cardInfoClass
							);
					// The module is kept unless its showInSimpleModel is 0 while CommonUtil
					// reports simplify mode; tablesAddItem makes the same test through
					// AppShareManager.
					if (temp.showInSimpleModel != 0) {

						tables.add(temp);
					}else if (!CommonUtil.isSimplifyMode()) {
						tables.add(temp);
					}
					

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public ArrayList<CardInfo> getCardInfos() {
		// Returns null rather than an empty list when there are no sections; otherwise it
		// concatenates each section's cards in section order.
		if (tables == null || tables.size() == 0) {
			return null;
		}
		ArrayList<CardInfo> cardInfos = new ArrayList<CardInfo>();
		TableItemInfo temp;
		ArrayList<CardInfo> temInfos;
		for (int i = 0; i < tables.size(); i++) {
			temp = tables.get(i);
			temInfos = temp.getCardInfos();
			if (temp != null && temp.getCardInfos() != null) {
				cardInfos.addAll(temInfos);
			}

		}
		return cardInfos;
	}
	
	/**
	 * True as soon as one section holds a RecommendContentInfo with non-empty elementInfos;
	 * sections or contents without elements do not count.
	 */
	public boolean hasData() {
		if (tables == null || tables.size() == 0) {
			return false;
		}
		for (TableItemInfo temp : tables) {
			if (temp.recommendContentInfos != null 
					&& temp.recommendContentInfos.size() > 0) {
				for (RecommendContentInfo info : temp.recommendContentInfos) {
					if (info.elementInfos != null 
							&& info.elementInfos.size() > 0) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	
	/**
	 * @param removeTables
	 */
	public void removeTables(List<TableItemInfo> removeTables) {
		// Vector.removeAll matches by equals, which TableItemInfo leaves as identity, so only the
		// same instances are removed.
		tables.removeAll(removeTables);
	}
	
	/**
	 * @param oldRecommendContentInfos
	 * @param removeRecommendContentInfos
	 */
	public void removeRecommendContentInfos(
			List<RecommendContentInfo> oldRecommendContentInfos
			,List<RecommendContentInfo> removeRecommendContentInfos) {
		
		// Works only on the list passed in; this object changes only if that list belongs to one
		// of its sections.
		oldRecommendContentInfos.removeAll(removeRecommendContentInfos);
	}
	
	/**
	 * 添加subjectcode
	 * @param subjectupdatecode
	 */
	public void addSubjectCode(String subjectupdatecode) {
		// Skips codes already present, so each code is stored once; does nothing once the list has
		// been set to null.
		if (subjectUpdateCodes!=null && !subjectUpdateCodes.contains(subjectupdatecode)) {
			subjectUpdateCodes.add(subjectupdatecode);
		}
	}
	
	/**
	 * 添加table数据
	 * @param anchorPointInfo 锚点数据
	 * @param elementJsonObList  这个锚点下的数据
	 */
	private void tablesAddItem(AnchorPointInfo anchorPointInfo
			, ArrayList<JSONObject> elementJsonObList) {
		// Adds the section unless its showInSimpleModel is 0 and AppShareManager reports simplify
		// mode.
		TableItemInfo temp = new TableItemInfo(anchorPointInfo, elementJsonObList);
		if (temp.showInSimpleModel != 0) {

			tables.add(temp);
		}else if (!AppShareManager.getInstance().isSimplifyMode()) {
			tables.add(temp);
		}
	}
	
	/**
	 * 只解析锚点
	 * @param jnchorPoint
	 * @return
	 */
	protected AnchorPointInfo parseAnchorPoint(JSONObject jnchorPoint) {
		// Returns null for null input. Missing keys give empty strings, isDefault 0 and
		// showInSimpleModel -1.
		AnchorPointInfo anchorPointInfo = null;
		if (jnchorPoint != null) {
			anchorPointInfo = new AnchorPointInfo();
			anchorPointInfo.title = jnchorPoint.optString("title");
			anchorPointInfo.code =jnchorPoint.optString("code");
			anchorPointInfo.isDefault =jnchorPoint.optInt("isDefault");
			anchorPointInfo.actionType = jnchorPoint.optString("actionType");
			anchorPointInfo.textDefaultUrl = jnchorPoint.optString("textDefaultUrl");
			anchorPointInfo.textFocusUrl = jnchorPoint.optString("textFocusUrl");
			anchorPointInfo.showInSimpleModel = jnchorPoint.optInt("showInSimpleModel",-1);
		}
		return anchorPointInfo;
	}
	
	private AnchorPointInfo initDefaultAnchorPoint() {
		// Used only when the single anchor element has no anchorPoint; isDefault and
		// showInSimpleModel keep their field defaults.
		AnchorPointInfo anchorPointInfo = new AnchorPointInfo();
		anchorPointInfo.textFocusUrl = "";
		anchorPointInfo.textDefaultUrl = "";
		anchorPointInfo.title = "default";
		anchorPointInfo.code = "default";
		
		return anchorPointInfo;
	}

}
