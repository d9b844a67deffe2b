/*
 * Supplies category tab titles to a list view, rendering each as a NaviTextTabLayout row and
 * reporting row focus changes to an optional listener. The title list is fixed at construction and
 * is read directly by getCount and getItem.
 */
package com.app.basic.search.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.basic.R;
import com.app.basic.search.search.manager.SearchResultViewManager;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.lib.view.widget.navi.NaviTextTabLayout;
import com.plugin.res.ResManager;

import java.util.List;

public class SearchResultCateAdapter extends BaseAdapter {

    private Context mContext;
    // 焦点监听
    SearchResultViewManager.OnItemCateListViewFocusChangeListener mCateListViewFocusChangeListener;

    /**
     * Held by reference; a null list yields an empty adapter.
     */
    private List<String> mTitleList;

    public SearchResultCateAdapter(Context context, List<String> titleList) {
        this.mContext = context;
        this.mTitleList = titleList;
    }

    @Override
    public int getCount() {
        return mTitleList == null ? 0 : mTitleList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTitleList == null ? null : mTitleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        final String model = (String) getItem(position);
        // Size, text size and colors are applied only when a row is first created; recycled rows
        // keep them, and only their position and text are updated below.
        if (null == convertView) {
            convertView = new NaviTextTabLayout(mContext);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtil.scale(96)));
            ((NaviTextTabLayout) convertView).setNaviPath(1);
            ((NaviTextTabLayout) convertView).setTextSize(ScaleUtil.scale(30));
            ((NaviTextTabLayout) convertView).setColor(ResManager.getInstance().getColor(R.color.white_80),
                    ResManager.getInstance().getColor(R.color.notif_color),
                    ResManager.getInstance().getColor(R.color.white),
                    ResManager.getInstance().getColor(R.color.white));
        }

        // Failures while setting the position or text are printed and swallowed, so the row is
        // still returned.
        try {
            ((NaviTextTabLayout) convertView).setPosition(position);
            ((NaviTextTabLayout) convertView).setTabText(model + "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Re-installed on each bind; it forwards the row view and the focus flag but not the
        // position.
        convertView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (mCateListViewFocusChangeListener != null) {
                    mCateListViewFocusChangeListener.onFocusChangeListener(view, b);
                }
            }
        });
        return convertView;
    }

    /**
     * Replaces any earlier listener; rows read the field at the moment focus changes, so rows
     * created before this call also use the new one.
     */
    public void setCateListViewFocusChangeListener(SearchResultViewManager.OnItemCateListViewFocusChangeListener onItemListViewFocusChangeListener) {
        mCateListViewFocusChangeListener = onItemListViewFocusChangeListener;
    }
}
