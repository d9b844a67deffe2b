/*
 * Turns a setting group into list rows of two kinds: an item titled exactly "switchItem" becomes a
 * SettingCommonSelect filled from its option list, and any other item becomes a
 * SettingCommonItemView. On construction and on updateData it counts distinct item titles as the
 * view type count, then matches the page title against localized strings to load the stored choice
 * for that page as display text. getView compares that text with each row's subtitle to choose a
 * checkbox or arrow icon. MoreInfoAdapter subclasses it and reads mDataItems and mContext
 * directly.
 */
package com.app.newsetting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.helper.SettingTextUtils;
import com.app.newsetting.pref.SettingPreferences;
import com.app.newsetting.view.SettingCommonItemView;
import com.app.newsetting.view.SettingCommonSelect;
import com.app.settings.R;
import com.quadarix.helper.DefinitionPrefs;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.HashSet;

public class SettingListAdapter extends BaseAdapter {

	/**
	 * Item list shared with subclasses; stays null when no group was given.
	 */
	protected ArrayList<SettingDefine.Item> mDataItems;
    protected Context mContext;
    private String mPageTitle;
    /**
     * Number of distinct item titles, raised to at least 1 by getViewTypeCount.
     */
    protected int mViewTypeCount = 1;
    
    /**
     * Display text of the stored value for the current page, compared with row subtitles in
     * getView; while it is empty, checkbox marking is off.
     */
    private String mSelectedTitle = "";

    public SettingListAdapter(Context context, SettingDefine.ItemGroup data) {
        super();
        mContext = context;
        if(data != null) {
            mDataItems = data.items;
            mPageTitle = data.title;
        }
        // Must run after mDataItems is set because countType reads it; getAttributeByTitle
        // likewise needs mPageTitle assigned first.
        mViewTypeCount = countType();

        getAttributeByTitle();
    }
    
    /**
     * A null group keeps the previous items and title, but the type count and selection are still
     * recomputed and the list is notified.
     */
    public void updateData(SettingDefine.ItemGroup data) {
        if(data != null) {
            mDataItems = data.items;
            mPageTitle = data.title;
        }
        mViewTypeCount = countType();
        getAttributeByTitle();
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
    	return true;
    }

    @Override
    public int getCount() {
        return mDataItems == null ? 0 : mDataItems.size(); 
    }

    @Override
    public Object getItem(int position) {
        return (mDataItems == null || position >= mDataItems.size()) ? null : mDataItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem returns null past the end, in which case convertView is returned untouched.
        SettingDefine.Item data = (SettingDefine.Item) getItem(position);

        if (data != null) {
            int type = getItemViewType(position);
            if(1 == type) {
                // The instanceof check matters because a recycled view may have been built for the
                // other row type.
                if (convertView == null ||  !(convertView instanceof SettingCommonSelect)) {
                    convertView = new SettingCommonSelect(mContext);
                }
                
                ((SettingCommonSelect)convertView).setData(data.optionList);
            } else if(0 == type) {
                if (convertView == null || !(convertView instanceof SettingCommonItemView)) {
                    convertView = new SettingCommonItemView(mContext);
                }
                
                if(!TextUtils.isEmpty(mSelectedTitle)) {
                    // Example: on the definition page, if the stored definition's text equals this
                    // row's subtitle, the row gets checkbox icons. setIcons writes onto the item's
                    // commonItem, so the icons stay on the data object.
                    if(mSelectedTitle.equals(data.subtitle)) {
                        data.commonItem.setIcons(R.drawable.common_icon_checkbox_normal, R.drawable.common_icon_checkbox_focused);
                        ((SettingCommonItemView)convertView).setDetailIconVisble(true);
                    } else {
                        // Unselected TEXT_CHECKED rows hide the detail icon; other unselected rows
                        // show arrow icons.
                        if(data.commonItem.itemType == SettingDefine.CommonItemType.TEXT_CHECKED) {
                            ((SettingCommonItemView)convertView).setDetailIconVisble(false);
                        } else {
                            data.commonItem.setIcons(R.drawable.common_icon_arrow_normal_right, R.drawable.common_icon_arrow_highlighted_right);
                            ((SettingCommonItemView)convertView).setDetailIconVisble(true);
                        }
                    }
                    
                    ((SettingCommonItemView)convertView).setDefinitionTag(0, "");
                } else {
                    // With no known selection every row gets arrows; detail icon visibility and
                    // the definition tag stay as the recycled view left them.
                    data.commonItem.setIcons(R.drawable.common_icon_arrow_normal_right, R.drawable.common_icon_arrow_highlighted_right);
                }
                
                // Rows whose subtitle is network diagnosis, net speed, clear cache or play test,
                // and every row on the feedback page, switch to the LEFT_TEXT layout.
                if(ResManager.getInstance().getString(R.string.sys_general_net_diagnosis).equals(data.subtitle) || 
                        ResManager.getInstance().getString(R.string.sys_general_net_speed).equals(data.subtitle)
                        || ResManager.getInstance().getString(R.string.setting_title_clear_cache).equals(data.subtitle)
                        || ResManager.getInstance().getString(R.string.setting_title_feedback).equals(mPageTitle)
                        || ResManager.getInstance().getString(R.string.setting_title_play_test).equals(data.subtitle)) {
                    ((SettingCommonItemView)convertView).setItemType(SettingCommonItemView.SettingItemType.LEFT_TEXT);
                }
                
                ((SettingCommonItemView)convertView).setData(data.commonItem);
            }
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // countType returns 0 for an empty list, so an empty group still reports one view type.
        if(mViewTypeCount < 1) {
            mViewTypeCount = 1;
        }
        return mViewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
    	// The row type depends only on whether the item's title is exactly "switchItem"; other
    	// titles give 0.
    	return "switchItem".equals(mDataItems.get(position).title)?1:0;
    }

    /**
     * Checks the page title against each localized page name in turn. The first match sets
     * mSelectedTitle to the text form of the matching stored preference, for example the current
     * play scale through getRatioText. When nothing matches, the field keeps its earlier value,
     * which is empty unless an earlier call set it.
     */
    private void getAttributeByTitle() {
        if(ResManager.getInstance().getString(R.string.setting_title_definition).equals(mPageTitle)) {
            mSelectedTitle = SettingTextUtils.getDefinitionText(DefinitionPrefs.getInstance().getDefinition(false, false));
        } 
        else if(ResManager.getInstance().getString(R.string.setting_title_videoratio).equals(mPageTitle)) {
            mSelectedTitle = SettingTextUtils.getRatioText(SettingPreferences.getInstance().getPlayScale());
        } 
        else if(ResManager.getInstance().getString(R.string.setting_title_skiptitle).equals(mPageTitle)) {
            mSelectedTitle = SettingTextUtils.getSelectText(SettingPreferences.getInstance().isSkipTitleTrailer(), false);
        } 
        else if(ResManager.getInstance().getString(R.string.sys_general_message).equals(mPageTitle)) {
            mSelectedTitle = SettingTextUtils.getSelectText(SettingPreferences.getInstance().isNotification(),false);
        } 
        else if(ResManager.getInstance().getString(R.string.sys_general_autostart).equals(mPageTitle)) {
            mSelectedTitle = SettingTextUtils.getSelectText(SettingPreferences.getInstance().isAutoStart(),false);
        }
        else if(ResManager.getInstance().getString(R.string.setting_title_detail_scaleplayview).equals(mPageTitle)) {
            mSelectedTitle = SettingTextUtils.getSelectText(SettingPreferences.getInstance().isDetailPlayStatus(),true);
        }
        else if(ResManager.getInstance().getString(R.string.setting_title_remotevolume).equals(mPageTitle)) {
            mSelectedTitle = SettingTextUtils.getSelectText(SettingPreferences.getInstance().isRemoteVolModel(),false);
        }
        else if(ResManager.getInstance().getString(R.string.setting_title_simple_model).equals(mPageTitle)) {
            mSelectedTitle = SettingTextUtils.getSelectText(SettingPreferences.getInstance().isSimplifyModelSupported(),false);            
        }
        else if(ResManager.getInstance().getString(R.string.sys_general_screenprotect).equals(mPageTitle)) {
            mSelectedTitle = SettingTextUtils.getTimeoutText(SettingPreferences.getInstance().getScreenProtectTimeIndex());            
        }
        else if(ResManager.getInstance().getString(R.string.setting_title_quit_persuade).equals(mPageTitle)) {
            mSelectedTitle = SettingTextUtils.getSelectText(SettingPreferences.getInstance().isQuitPersuadeSwitch(),false);            
        }
        
        
    }

    private int countType() {
        // Builds a HashSet through an anonymous subclass's initializer and counts the distinct
        // titles. Example: titles "a", "a", "switchItem" give 2. A null title counts once, and an
        // empty list gives 0.
        return mDataItems == null ? 1 : (new HashSet<String>(){{           
            for(SettingDefine.Item item : mDataItems) {
                add(item.title);
            }
        }}).size();
    }
}
