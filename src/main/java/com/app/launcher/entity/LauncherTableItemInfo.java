/*
 * Holds one launcher home table. Its title, code, action type and tab images come from an anchor
 * point or from a table JSON object, and its recommend contents are LauncherRecommendContent
 * objects tagged with the table's action type and code. In simplify mode, a table with
 * showInSimpleModel 0 is left without contents. fillBigData and collectElementCodes then work over
 * those contents to serve the big-data requests made by LauncherTableInfos.
 */
package com.app.launcher.entity;

import android.text.TextUtils;

import com.lib.data.table.AnchorPointInfo;
import com.lib.data.table.BigDataMouldInfo;
import com.lib.data.table.CardInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableItemInfo;
import com.lib.data.table.ThemeData;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主界面的有栏目数据。
 */
public class LauncherTableItemInfo extends TableItemInfo {

	/**
	 * Per-table theme, set only through setThemeData; no constructor here fills it.
	 */
	private  ThemeData themeData;
	
	/**
	 * Reused by collectElementCodes, which clears and refills it on each call.
	 */
	private ArrayList<String> elementCodes = new ArrayList<String>();

	public LauncherTableItemInfo(String jsonString) {
		if (jsonString == null || TextUtils.isEmpty(jsonString))
			return;
		parserTableItemInfo(jsonString);
	}

	/**
	 * Copies the anchor's fields, with tableType taken from the anchor's actionType. A null anchor
	 * or an empty list leaves a table with no name and no contents.
	 */
	public LauncherTableItemInfo(AnchorPointInfo anchorPointInfo, ArrayList<JSONObject> objs) {
		if (anchorPointInfo != null && !CollectionUtil.isEmpty(objs)) {
			tableName = anchorPointInfo.title;
			tableType = anchorPointInfo.actionType;
			tableCode = anchorPointInfo.code;
			actionType = anchorPointInfo.actionType;
			textDefaultUrl = anchorPointInfo.textDefaultUrl;
			textFocusUrl = anchorPointInfo.textFocusUrl;
			isDefault = anchorPointInfo.isDefault;
		} else {
			return;
		}
		// showInSimpleModel is not assigned by this constructor, so the test sees the field's
		// initial value from TableItemInfo.
		if (showInSimpleModel == 0 && AppShareManager.getInstance().isSimplifyMode()) {
			ServiceManager.getLogService().publish("LauncherTableItemInfo", "simplifyMode return");
			return;
		}
		LauncherRecommendContent recommendContentInfo = null;
		for (int i = 0; i < objs.size(); i++) {
			// A null entry in objs throws NullPointerException out of the constructor, which
			// parserInfo in LauncherTableInfos catches.
			recommendContentInfo = new LauncherRecommendContent(objs.get(i).toString(), actionType, tableCode);
			recommendContentInfos.add(recommendContentInfo);
		}
	}

	public LauncherTableItemInfo(ArrayList<LauncherRecommendContent> contentInfos, AnchorPointInfo anchorPointInfo) {
		if (anchorPointInfo != null && !CollectionUtil.isEmpty(contentInfos)) {
			tableName = anchorPointInfo.title;
			tableType = anchorPointInfo.actionType;
			tableCode = anchorPointInfo.code;
			actionType = anchorPointInfo.actionType;
			textDefaultUrl = anchorPointInfo.textDefaultUrl;
			textFocusUrl = anchorPointInfo.textFocusUrl;
			isDefault = anchorPointInfo.isDefault;
		} else {
			return;
		}
		if (showInSimpleModel == 0 && AppShareManager.getInstance().isSimplifyMode()) {
			ServiceManager.getLogService().publish("LauncherTableItemInfo", "simplifyMode return");
			return;
		}
		// Adds the given content objects themselves; they are not copied.
		recommendContentInfos.addAll(contentInfos);
	}
	
	public LauncherTableItemInfo(){
		
	}

	/**
	 * 解析栏目信息。
	 *
	 * @param  jsonString 栏目信息
	 */
	@Override
	protected void parserTableItemInfo(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// 获取栏目必要字段 。
			tableName = jsonObject.optString("title");
			tableType = jsonObject.optString("type");
			tableCode = jsonObject.optString("code");
			actionType = jsonObject.optString("actionType");
			textDefaultUrl = jsonObject.optString("textDefaultUrl");
			textFocusUrl = jsonObject.optString("textFocusUrl");
			isDefault = jsonObject.optInt("isDefault");
			try {
				// getInt throws when the key is missing, and the catch logs it. A value of -1 is
				// also ignored, so in both cases the inherited default stays.
				int show = jsonObject.getInt("showInSimpleModel");
				if (show != -1)
					showInSimpleModel = show;
			} catch (Exception e) {
				ServiceManager.getLogService().publish("LauncherTableItemInfo", "001-002-0028-showInSimpleModel not exist");
			}
			// Returning here leaves the table with its header fields but no contents.
			if (showInSimpleModel == 0 && AppShareManager.getInstance().isSimplifyMode()) {
				ServiceManager.getLogService().publish("LauncherTableItemInfo", "simplifyMode return");
				return;
			}
			JSONArray elements = jsonObject.optJSONArray("elements");
			LauncherRecommendContent recommendContentInfo = null;
			if (elements != null && elements.length() > 0) {
				for (int i = 0; i < elements.length(); i++) {
					// A null array entry throws; the catch logs a parse error and keeps the
					// contents added so far.
					recommendContentInfo = new LauncherRecommendContent(elements.optJSONObject(i).toString(), actionType, tableCode);
					recommendContentInfos.add(recommendContentInfo);
				}
			} else {
				ServiceManager.getLogService().publish("LauncherTableItemInfo", "001-001-0006-elements is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ServiceManager.getLogService().publish("LauncherTableItemInfo",
					"001-001-0002-LauncherTableItemInfo parserInfo error");
		}
	}

	/**
	 * 添加大数据的内容。
	 *
	 * @param bigDataMouldInfo
	 */
	public void fillBigData(BigDataMouldInfo bigDataMouldInfo) {
		// Only contents of dataType 1 whose elementCode has an entry in the map get big-data
		// elements appended. A null argument or a non-LauncherRecommendContent entry throws, and
		// the catch stops the remaining contents.
		try {
			LauncherRecommendContent recommentContentInfo = null;
			for (int i = 0; i < recommendContentInfos.size(); i++) {
				recommentContentInfo = (LauncherRecommendContent) recommendContentInfos.get(i);
				if (recommentContentInfo != null && recommentContentInfo.dataType == 1) {
					if (bigDataMouldInfo.bigDataContentInfoMap.get(recommentContentInfo.elementCode) != null) {
						recommentContentInfo.appendBigDataElements(bigDataMouldInfo.bigDataContentInfoMap
								.get(recommentContentInfo.elementCode));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always false for this class, so hasFlaggedTables in LauncherTableInfos finds no flagged
	 * table among instances of it.
	 */
	public boolean isExcluded() {
		return false;
	}

	/**
	 * 收集当前栏目所有content的元素ID。
     */
	public ArrayList<String> collectElementCodes() {
		try {
			// Returns the same list object on every call, so a list held from an earlier call
			// changes when this runs again.
			elementCodes.clear();
			for(RecommendContentInfo info : recommendContentInfos) {
				if(info.dataType == 1 || info.dataType == 2) {
					if(!TextUtils.isEmpty(info.elementCode)) {
						elementCodes.add(info.elementCode);
					}
				} else {
					// Contents of other types count only when a card has recommendType 1 and a
					// tag. Their code is added once, and it is not checked for emptiness.
					for(CardInfo cardInfo : info.getCardInfos()) {
						if(cardInfo.recommendType == 1 && !TextUtils.isEmpty(cardInfo.tag)) {
							elementCodes.add(info.elementCode);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return elementCodes;
	}

	public void setThemeData(ThemeData themeData) {
		this.themeData = themeData;
	}

	public ThemeData getThemeData() {
		return themeData;
	}
}
