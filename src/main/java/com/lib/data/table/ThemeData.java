/*
 * Holds a page theme: background URL, tab colors, extension heights and a PageColorInfo that
 * splits a 1080-pixel height into colored bands. It is filled either by parsing a JSON string or
 * by converte from an EXHomeThemeData, and both routes build the bands with the same
 * percent-to-pixel walk. clone copies the PageColorInfo, so a copy can change its bands
 * independently.
 */
package com.lib.data.table;

import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主题换肤接口的对象
 */
public class ThemeData implements Serializable,Cloneable{
	/**
	 * 页面的背景图片
	 */
	public String pageBackGroundUrl;
	/**
	 * 选中的tab的背景色
	 */
	public String tabSelectBackGroundColor;
	/**
	 * tab获得焦点的背景色颜色
	 */
	public String tabFocusBackGroundColor;
	/**
	 * 文字颜色
	 */
	public String tabTextColor;
	/**
	 * tab获取焦点之后的文字颜色
	 */
	public String tabTextFocusColor;
	/**
	 * 二级栏目下延伸高度
	 */
	public int secondItemExtensionHeight;
	/**
	 * 三级栏目下延伸高度
	 */
	public int thirdItemExtensionHeight;
	/**
	 * 背景色相关；
	 */
	public PageColorInfo pageColorInfo;
	
	public ThemeData() {
		super();
	}
	
	public ThemeData(String mDataStr){
		super();
		// Null or empty input only logs a message and leaves every field at its default,
		// pageColorInfo as null.
		if (mDataStr != null && !TextUtils.isEmpty(mDataStr)) {
			parserThemeData(mDataStr);
		}else {
			ServiceManager.getLogService().publish("LauncherTableItemInfo", "001-001-0003-ThemeData is null");
		}
	}

	/**
	 * 解析数据
	 * 
	 * @param mDataStr
	 */
	private void parserThemeData(String mDataStr) {
		JSONObject jRootObj;
		try {
			JSONArray mJsonPageitemcolors;
			jRootObj = new JSONObject(mDataStr);
			pageBackGroundUrl = jRootObj.optString("pageBackGroundUrl");
			tabSelectBackGroundColor = jRootObj.optString("tabSelectBackGroundColor");
			tabFocusBackGroundColor = jRootObj.optString("tabFocusBackGroundColor");
			tabTextColor = jRootObj.optString("tabTextColor");
			tabTextFocusColor = jRootObj.optString("tabTextFocusColor");
			secondItemExtensionHeight = jRootObj.optInt("secondItemExtensionHeight");
			thirdItemExtensionHeight = jRootObj.optInt("thirdItemExtensionHeight");
			// getJSONArray throws when the key is absent; the catch then leaves pageColorInfo null
			// while the fields above stay set.
			mJsonPageitemcolors = jRootObj.getJSONArray("pxpageBackGroundColorProp");
			createPageColorInfo(mJsonPageitemcolors);
		} catch (Exception e) {
			ServiceManager.getLogService().publish(ThemeData.class.getSimpleName(), "parserThemeData Exception");
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * @param mJsonPageitemcolors
	 */
	private void createPageColorInfo(JSONArray mJsonPageitemcolors) {
		int temp = 0;
		PageItemColorInfo pageItemColorInfo;
		JSONObject tempJson;
		//初始化
		pageColorInfo = new PageColorInfo();
		// Each entry's percent becomes a band that starts where the previous band ended. Example
		// with percents 30, 50, 10: heights 324, 540, 108 give bands 0–324, 324–864 and 864–972,
		// and the last band is then stretched to 1080.
		for (int i = 0; i < mJsonPageitemcolors.length(); i++) {
			pageItemColorInfo = new PageItemColorInfo();
			pageColorInfo.pageItemColorInfos.add(pageItemColorInfo);
			tempJson = mJsonPageitemcolors.optJSONObject(i);
			pageItemColorInfo.color = tempJson.optString("color");
			pageItemColorInfo.top = temp;
			//按1080的高度换算百分比
			int height = (int) (tempJson.optInt("percent") / 100.0F * 1080.0F);
			// A band that reaches 1080 is clamped there and ends the walk. Example with percents
			// 60, 50: 648 + 540 = 1188, so the second band runs 648–1080 and any later entries are
			// ignored.
			if (height + temp >= 1080) {
				pageItemColorInfo.bottom = 1080;
				break;
			}
			pageItemColorInfo.bottom = temp + height;
			temp = pageItemColorInfo.bottom;
			// Any gap left when the heights sum below 1080 goes to the last band.
			if (i == mJsonPageitemcolors.length()-1) {
				if (pageItemColorInfo.bottom < 1080) {
					pageItemColorInfo.bottom = 1080;					
				}
			}
		}
	}

	/**
	 * 背景色相关
	 * @param pxpageBackGroundColorProp
	 */
	private void createPageColorInfo(
			List<EXPageBackGroundColorProp> pxpageBackGroundColorProp) {
		// An empty list returns before pageColorInfo is replaced, so after converte the empty
		// PageColorInfo created there remains.
		if (CollectionUtil.isEmpty(pxpageBackGroundColorProp)) {
			return;
		}
		int temp = 0;
		PageItemColorInfo pageItemColorInfo;
		EXPageBackGroundColorProp tempProp;
		//初始化
		pageColorInfo = new PageColorInfo();
		// Same band walk as the JSON version, reading color and percent from each prop.
		for (int i = 0; i < pxpageBackGroundColorProp.size(); i++) {
			pageItemColorInfo = new PageItemColorInfo();
			pageColorInfo.pageItemColorInfos.add(pageItemColorInfo);
			tempProp = pxpageBackGroundColorProp.get(i);
			pageItemColorInfo.color = tempProp.color;
			pageItemColorInfo.top = temp;
			//按1080的高度换算百分比
			int height = (int) (tempProp.percent / 100.0F * 1080.0F);
			if (height + temp >= 1080) {
				pageItemColorInfo.bottom = 1080;
				break;
			}
			pageItemColorInfo.bottom = height + temp;
			temp = pageItemColorInfo.bottom;
			if (i == pxpageBackGroundColorProp.size()-1) {
				if (pageItemColorInfo.bottom < 1080) {
					pageItemColorInfo.bottom = 1080;					
				}
			}
		}
	}

	/**
	 * Implement {@link Cloneable}
	 */
	@Override
	protected Object clone() 
			throws CloneNotSupportedException {
		// super.clone shares references; pageColorInfo is cloned so the bands are not shared,
		// while the strings are immutable and need no copy.
		ThemeData theme =  (ThemeData) super.clone();
		if (theme.pageColorInfo != null) {
			theme.pageColorInfo = (PageColorInfo) theme.pageColorInfo.clone();
		}
		return theme;
	}

	@Override
	public String toString() {
		// Only the background URL and pageColorInfo appear; the other theme fields are left out.
		String mstr = String.format("pageBackGroundUrl=%s&pageColorInfo=%s"
				, pageBackGroundUrl,pageColorInfo);
		return mstr;
	}

	/**
	 * @param exHomeThemeData
	 */
	public void converte(EXHomeThemeData exHomeThemeData) {
		// A null argument changes nothing; otherwise every field is overwritten and a fresh
		// PageColorInfo is set before the bands are rebuilt.
		if (exHomeThemeData!=null) {
			this.pageBackGroundUrl = exHomeThemeData.pageBackGroundUrl;
			this.tabSelectBackGroundColor = exHomeThemeData.tabSelectBackGroundColor;
			this.tabFocusBackGroundColor = exHomeThemeData.tabFocusBackGroundColor;
			this.tabTextColor = exHomeThemeData.tabTextColor;
			this.tabTextFocusColor = exHomeThemeData.tabTextFocusColor;
			this.secondItemExtensionHeight = exHomeThemeData.secondItemExtensionHeight;
			this.thirdItemExtensionHeight = exHomeThemeData.thirdItemExtensionHeight;
			this.pageColorInfo = new PageColorInfo();
			createPageColorInfo(exHomeThemeData.pxpageBackGroundColorProp);
		}
	}

}
