/*
 * Holds one navigation section: its title, code, action type, icon URLs and the
 * RecommendContentInfo entries shown under it. A section is filled in one of three ways: from an
 * anchor plus its slice of page elements, from one module JSON string, or through the class-taking
 * parser that builds contents reflectively. Each path gives every content this section's code. A
 * section whose JSON sets showInSimpleModel to 0 skips content parsing while simplify mode is on,
 * clone copies the content list deeply, and getCardInfos flattens the cards of all contents.
 */
package com.lib.data.table;

import android.text.TextUtils;

import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.lib.util.CommonUtil;
import com.lib.view.widget.navi.INaviItemInfo;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class TableItemInfo implements INaviItemInfo,Cloneable {
	/**
	 * 栏目名称
	 */
	public String tableName;
	
	public String tableType;
	
	public String tableCode;

	public String actionType;

	public String textDefaultUrl;
	public String textFocusUrl;
	public int isDefault;
	
	/**
	 * Appended to by the parsers in element order.
	 */
	public Vector<RecommendContentInfo> recommendContentInfos = 
			new Vector<RecommendContentInfo>();
	
	private int drawable;
	private int focusDrawable;
	/**
	 * Stays -1 until setContentPosition is called.
	 */
	private int contentPosition = -1;
	/**
	 * 精简模式的标识
	 * 为0时栏目在精简模式下不显示
	 */
	public int showInSimpleModel = 1;

	public TableItemInfo() {
		super();
	}

	public TableItemInfo(AnchorPointInfo anchorPointInfo
			, ArrayList<JSONObject> elementJsonObList) {
		super();
		// Without an anchor, or with no elements, the item keeps every default and gets no
		// contents.
		if (anchorPointInfo != null && !CollectionUtil.isEmpty(elementJsonObList)) {
			this.tableName = anchorPointInfo.title;
			// tableType and actionType both take the anchor's actionType.
			this.tableType = anchorPointInfo.actionType;
			this.tableCode = anchorPointInfo.code;
			this.actionType = anchorPointInfo.actionType;
			this.textDefaultUrl = anchorPointInfo.textDefaultUrl;
			this.textFocusUrl = anchorPointInfo.textFocusUrl;
			this.isDefault = anchorPointInfo.isDefault;
			
			if (showInSimpleModel == 0 && AppShareManager.getInstance().isSimplifyMode()) {
				ServiceManager.getLogService().publish("LauncherTableItemInfo", "simplifyMode return");
			}else {
				for (int i = 0; i < elementJsonObList.size(); i++) {
					// Each element is handed over as a string, together with this section's code.
					RecommendContentInfo recommendContentInfo = 
							new RecommendContentInfo(elementJsonObList.get(i).toString(),this.tableCode);
					recommendContentInfos.add(recommendContentInfo);
				}				
			}

		}
	}

	public TableItemInfo(String mDataStr) {
		super();
		// Null or empty input leaves every field at its default and the content list empty.
		if (mDataStr != null && !TextUtils.isEmpty(mDataStr)) {
			parserTableItemInfo(mDataStr);
		}
	}

	protected void parserTableItemInfo(String mDataStr) {
		JSONObject jRootObj;
		try {
			jRootObj = new JSONObject(mDataStr);
			tableName = jRootObj.optString("title");
			tableType = jRootObj.optString("type");
			tableCode = jRootObj.optString("code");
			actionType = jRootObj.optString("actionType");
			textDefaultUrl =  jRootObj.optString("textDefaultUrl");
			textFocusUrl = jRootObj.optString("textFocusUrl");
			isDefault =  jRootObj.optInt("isDefault");
			// A missing or non-numeric key makes getInt throw and leaves -1, so the default 1
			// stays; an explicit -1 behaves the same way.
			int temp = -1;
			try {
				temp = jRootObj.getInt("showInSimpleModel");
			} catch (Exception e) {
				ServiceManager.getLogService().publish(TableItemInfo.class.getSimpleName(), "showInSimpleModel not exist");
			}
			
			if (temp != -1) {
				
				showInSimpleModel = temp;
			}

			// With showInSimpleModel 0 in simplify mode, the section keeps its header fields but
			// gets no contents.
			if (showInSimpleModel == 0 && CommonUtil.isSimplifyMode()) {
				ServiceManager.getLogService().publish(TableItemInfo.class.getSimpleName(), "simplifyMode return");
			}else {
				JSONArray jElements = jRootObj
						.optJSONArray("elements");
				RecommendContentInfo temp1;
				// optJSONArray returns null when "elements" is missing, so length() throws; the
				// catch logs it and keeps the header fields already set.
				for (int i = 0; i < jElements.length(); i++) {
					temp1 = new RecommendContentInfo(jElements.optJSONObject(i).toString(),tableCode);
					recommendContentInfos.add(temp1);
				}				
			}

		} catch (Exception e) {
			ServiceManager.getLogService().publish(TableItemInfo.class.getSimpleName(), "parserTableItemInfo Exception");
			e.printStackTrace();
		}
	}
	
	/**
	 * 带有class的解析方法
	 * @param mDataStr
	 * @param RecommendContentInfoClass
	 * @param CardLayoutInfoClass
	 * @param CardInfoClass
	 */
	public void parserTableItemInfo(String mDataStr,
			Class<? extends RecommendContentInfo> RecommendContentInfoClass,
			Class<? extends CardLayoutInfo> CardLayoutInfoClass,
			Class<? extends CardInfo> CardInfoClass) {
		JSONObject jRootObj;
		try {
			jRootObj = new JSONObject(mDataStr);
			tableName = jRootObj.optString("title");
			tableType = jRootObj.optString("type");
			tableCode = jRootObj.optString("code");
			actionType = jRootObj.optString("actionType");
			textDefaultUrl =  jRootObj.optString("textDefaultUrl");
			textFocusUrl = jRootObj.optString("textFocusUrl");
			isDefault =  jRootObj.optInt("isDefault");
			
			int temp = -1;
			try {
				temp = jRootObj.getInt("showInSimpleModel");
			} catch (Exception e) {
				ServiceManager.getLogService().publish(TableItemInfo.class.getSimpleName(), "showInSimpleModel not exist");
			}
			
			if (temp != -1) {
				
				showInSimpleModel = temp;
			}

			if (showInSimpleModel == 0 && CommonUtil.isSimplifyMode()) {
				ServiceManager.getLogService().publish(TableItemInfo.class.getSimpleName(), "simplifyMode return");
			}else {
				JSONArray jElements = jRootObj
						.optJSONArray("elements");

				RecommendContentInfo temp1;
				for (int i = 0; i < jElements.length(); i++) {
					// RecommendContentInfoClass needs a public (String, Class, Class) constructor;
					// tableCode is set after construction because that constructor takes no code.
					temp1 = RecommendContentInfoClass.getConstructor(String.class, Class.class, Class.class)
							.newInstance(jElements.optJSONObject(i).toString(), CardLayoutInfoClass, CardInfoClass);
					temp1.tableCode = this.tableCode;
					recommendContentInfos.add(temp1);
				}				
			}

		
		} catch (Exception e) {
			ServiceManager.getLogService().publish(TableItemInfo.class.getSimpleName(), "parserTableItemInfo Exception");
			e.printStackTrace();
		}
	}


	/**
	 * Implement {@link Cloneable}
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// super.clone copies drawable, focusDrawable, contentPosition and the strings; only the
		// content list is rebuilt, with each entry cloned.
		TableItemInfo table = (TableItemInfo) super.clone();
		table.recommendContentInfos = new Vector<RecommendContentInfo>();
		RecommendContentInfo temp, temp2;

		for (int i = 0; i < recommendContentInfos.size(); i++) {
			temp = recommendContentInfos.get(i);

			temp2 = (RecommendContentInfo) temp.clone();
			table.recommendContentInfos.add(temp2);
		}
		return table;
	}

	
	public ArrayList<CardInfo> getCardInfos() {
		// Returns null when there are no contents; contents whose getCardInfos returns null are
		// skipped.
		if (recommendContentInfos == null || recommendContentInfos.size() == 0) {
			return null;
		}
		ArrayList<CardInfo> cardInfos = new ArrayList<CardInfo>();
		RecommendContentInfo temp;
		ArrayList<CardInfo> temInfos;
		for (int i = 0; i < recommendContentInfos.size(); i++) {
			temp = recommendContentInfos.get(i);
			temInfos = temp.getCardInfos();
			if (temp != null && temInfos!=null) {
				cardInfos.addAll(temInfos);
			}

		}
		return cardInfos;
	}

	public int getContentPosition() {
		return contentPosition;
	}

	public void setContentPosition(int contentPosition) {
		this.contentPosition = contentPosition;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	public int getFocusDrawable() {
		return focusDrawable;
	}

	public void setFocusDrawable(int focusDrawable) {
		this.focusDrawable = focusDrawable;
	}

	public boolean canShowImg()
	{
		// True only when both the default and the focus icon URLs are non-empty.
		return !TextUtils.isEmpty(textFocusUrl) && !TextUtils.isEmpty(textDefaultUrl);
	}

	@Override
	public String getTitle()
	{
		return tableName;
	}

	@Override
	public String getDefaultUrl()
	{
		return textDefaultUrl;
	}

	@Override
	public String getFocusUrl()
	{
		return textFocusUrl;
	}
	
	
}
