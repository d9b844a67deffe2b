/*
 * Supplies the tabs of a list that come after its first headCount entries, each drawn as a
 * NaviTextTabLayout sized 270 by 96 scaled units. getView creates a tab only when no view is
 * recycled, installs a draw-status rule based on focus direction and the last key, and caches the
 * tab in a holder. Every bind then passes the shifted list entry and its row position to setData.
 */
package com.app.ucenter.home.adapter;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.ucenter.R;
import com.app.ucenter.home.model.UCenterTabInfo;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.lib.view.widget.navi.INaviTabCalcDrawer;
import com.lib.view.widget.navi.NaviTabLayout;
import com.lib.view.widget.navi.NaviTextTabLayout;
import com.plugin.res.ResManager;

import java.util.List;

public class UserCenterLeftTabAdapter extends BaseAdapter {

    private List<UCenterTabInfo> mTabsList;
    private int mHeadCount;

    public UserCenterLeftTabAdapter(List<UCenterTabInfo> tabList, int headCount) {
        mHeadCount = headCount;
        mTabsList = tabList;
    }

    @Override
    public int getCount() {
        // Head entries are left out, so 10 tabs with headCount 2 give 8 rows.
        return mTabsList == null ? 0 : (mTabsList.size() - mHeadCount);
    }

    @Override
    public Object getItem(int position) {
        // Positions are shifted past the head entries; with headCount 2, row 0 returns list index
        // 2.
        return mTabsList.get(mHeadCount + position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        TabViewHolder holder;
        if (convertView == null) {
            holder = new TabViewHolder();
            convertView = new NaviTextTabLayout(parent.getContext());
            convertView.setLayoutParams(new AbsListView.LayoutParams(ScaleUtil.scale(270), ScaleUtil.scale(96)));
            holder.tabLayout = (NaviTabLayout) convertView;
            // The rule reads the parent's selected position, so parent must be an AbsListView.
            holder.tabLayout.setCalcDrawer(new INaviTabCalcDrawer() {
                @Override
                public boolean calcDrawStatus(boolean isTextFocused, int direction, int preDirection, int preKeycode, int position) {
                    int selectedPosition = ((AbsListView) parent).getSelectedItemPosition();
                    if (isTextFocused && direction == View.FOCUS_LEFT) {
                        return true;
                    }

                    if (isTextFocused && position == 0 && direction == View.FOCUS_DOWN) {
                        return true;
                    }

                    if (!isTextFocused && (direction == View.FOCUS_RIGHT || preKeycode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                        return true;
                    }

                    if (!isTextFocused && position == 0 && (selectedPosition == 0 || direction == View.FOCUS_UP || preKeycode == KeyEvent.KEYCODE_DPAD_UP)) {
                        return true;
                    }
                    return false;
                }
            });
            // Colours are set only when a tab is created; recycled tabs keep them.
            holder.tabLayout.setColor(ResManager.getInstance().getColor(R.color.white), ResManager.getInstance().getColor(R.color.white),
                    ResManager.getInstance().getColor(R.color.color_tab), ResManager.getInstance().getColor(R.color.color_tab));
            convertView.setTag(holder);
        } else {
            holder = (TabViewHolder) convertView.getTag();
        }
        // getItem already applies the headCount offset, so position is passed unchanged.
        UCenterTabInfo info = (UCenterTabInfo) getItem(position);
        holder.tabLayout.setData(info, position);
        return convertView;
    }

    class TabViewHolder {
        NaviTabLayout tabLayout;
    }
}
