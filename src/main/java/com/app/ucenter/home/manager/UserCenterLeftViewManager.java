/*
 * Drives the left tab column of the user center. It loads tab definitions from an in-memory cache
 * or a JSON config, turns tabs with cateId 1 into header views, gives all tabs to the adapter, and
 * selects the tab that matches curCateId. Selection changes go through a debounced Handler that
 * maps list positions back to tabInfos indexes and calls switchTab, which asks the page listener
 * to release the old content and request the new content. Saved state (scroll offset and category)
 * is read back in onRevertBundle. The restoringState flag then makes setData and getTitleParts use
 * that state instead of the entrance code and the computed offset.
 */
package com.app.ucenter.home.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.app.ucenter.R;
import com.app.ucenter.UCenterHistory;
import com.app.ucenter.UCenterReport;
import com.app.ucenter.home.adapter.UserCenterLeftTabAdapter;
import com.app.ucenter.home.model.UCenterTabInfo;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.lib.baseView.channel.ChannelLeftViewManager;
import com.lib.baseView.channel.view.ChannelLeftListHeadItemView;
import com.lib.core.AppInitializer;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.view.widget.CorrectFocusListView;
import com.lib.view.widget.badge.BadgeView;
import com.lib.view.widget.navi.NaviTabLayout;
import com.quadarix.android.message.MessageMonitor;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.List;

public class UserCenterLeftViewManager extends ChannelLeftViewManager {
    private static final String LOG_TAG = "UserCenterLeftViewManager";

    /**
     * Key for the memory storage entry that caches the parsed tab list, so the JSON config is read
     * only when that entry holds no List.
     */
    public static final String TAB_CONFIG_KEY = "tab_configure"; // 存储tab数据的关键词

    public static final int INVALID_INDEX = -1;
    /**
     * Action codes for eventListener.handleViewManager: the content request carries the chosen
     * UCenterTabInfo and the release carries null, while the focus code arrives through
     * handleMessage; the values are 1, 2 and 3.
     */
    public static final int HANDLE_CONTENT_REQUEST = 1;
    public static final int HANDLE_RELEASE_MODEL = HANDLE_CONTENT_REQUEST + 1; // 释放资源
    public static final int HANDLE_FOCUS_REQUEST = HANDLE_RELEASE_MODEL + 1; // 获取焦点

    /**
     * Category of the selected tab; it starts at 2 and can be replaced by the entrance code in
     * setData, a restored bundle, a click on the message head, or switchTab.
     */
    private int curCateId = 2;
    private UserCenterLeftTabAdapter tabAdapter;
    /**
     * Number of header views built by the last getHeadItemViews call; the position arithmetic in
     * the handler and getTitleParts assumes these header tabs are the first headItemCount entries
     * of tabInfos.
     */
    private int headItemCount = 0;

    /**
     * Set by onRevertBundle and cleared by applyTabSelectStatus; while it is set, setData ignores
     * the entrance code and getTitleParts uses the saved scrollY.
     */
    private boolean restoringState = false;
    /**
     * Y of the row view handled last, or 0 when the message carried no view; it is saved to the
     * bundle and reused as the selection offset on restore.
     */
    private int scrollY = 0;
    /**
     * List position handled last; it is forced to 1 after a what-1 message so the guard in case 0
     * can recognise the matching selection event.
     */
    private int lastPosition = -1;
    private boolean msgBtnClicked = false; // 消息按钮点击标记

    private List<UCenterTabInfo> tabInfos;
    private BadgeView tipBadge;
    /**
     * Two message kinds arrive here: what 0 comes from onItemSelectedListener and carries a list
     * position plus the row view, and what 1 comes from getTitleParts and carries a tabInfos index
     * with no view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PositionMessage positionMessage = (PositionMessage) msg.obj;
            int position = positionMessage.position;
            if (positionMessage.view != null) {
                // scrollY is updated for both kinds of message, so a what-1 message, which has no
                // view, resets it to 0.
                scrollY = (int) positionMessage.view.getY();
            }
            else {
                scrollY = 0;
            }
            switch (msg.what) {
                case 0: {
                    // With one header tab, a what-1 message has already switched to tabInfos[1],
                    // and list position 1 maps to that same index, so the next selection at
                    // position 1 is skipped instead of requesting the same tab again.
                    if (lastPosition == 1 && position == lastPosition && headItemCount > 0) {
                        break;
                    }
                    int index = position;
                    if (headItemCount > 0) {
                        // List position 0 is the header container, so positions are shifted onto
                        // tabInfos: with headItemCount 1, position 3 gives index 1 + 3 - 1 = 3,
                        // and position 0 gives index 0, the header tab.
                        index = headItemCount + position - 1;
                    }
                    switchTab(index);
                }
                break;
                case 1:
                    // Here position is already a tabInfos index, so it is not shifted; the return
                    // skips the lastPosition assignment below.
                    switchTab(position);
                    lastPosition = 1;
                    return;
            }
            lastPosition = position;
        }
    };

    @Override
    public void bindView(View view) {
        super.bindView(view);
        CorrectFocusListView listView = leftView.getListView();
        if (listView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            // Pushes the list down by 140 design units, scaled to the screen by ScaleUtil.
            params.topMargin = ScaleUtil.scale(140);
            listView.setLayoutParams(params);
        }
    }

    @Override
    public <T> void setData(T dataObject) {
        // Reloaded on each setData call; getHeadItemViews, getAdapter, getTitleParts and switchTab
        // all read this list.
        tabInfos = loadTabInfos();
        String entrance = (String) dataObject;
        // The entrance code picks the starting tab only on a fresh open, because on restore the
        // curCateId from the bundle takes priority; if no tab matches, curCateId keeps its value.
        if (!restoringState && !TextUtils.isEmpty(entrance)) {
            for (int i = 0; i < tabInfos.size(); i++) {
                UCenterTabInfo tempInfo = tabInfos.get(i);
                if (tempInfo.entranceCode.equals(entrance)) {
                    curCateId = tempInfo.cateId;
                    break;
                }
            }
        }
        reportCurrentTab();
        if (restoringState) {
            // Stops the focus layout from focusing its first child by itself, so that after a
            // restore the focus is placed by applyTabSelectStatus.
            leftView.getFocusManagerLayout().setFindFirstFocusEnable(false);
        }
        super.setData(dataObject);
        // Selects and positions the row for curCateId once the tab data has been handed to the
        // base class.
        getTitleParts();
    }

    @Override
    public void setTitleSize(int titleSize) {
        super.setTitleSize(titleSize);
    }

    @Override
    public String[] getTitleAndSubTitle() {
        String title = ResManager.getInstance().getString(R.string.user_center_title);
        String subTitle = "";
        String[] titles = {title, subTitle};
        return titles;
    }

    @Override
    public List<? extends View> getHeadItemViews() {
        // headItemCount is recounted on every call.
        headItemCount = 0;
        List<UCenterTabInfo> hotList = tabInfos;
        List<View> headViewList = new ArrayList<View>();
        UCenterTabInfo info;
        for (int i = 0; i < hotList.size(); i++) {
            info = hotList.get(i);
            if (1 == info.cateId) { // 显示消息按钮
                ChannelLeftListHeadItemView headItemView = new ChannelLeftListHeadItemView(leftView.getContext());
                headItemView.setTitle(info.title);
                headItemView.setIcon(R.drawable.ic_navi_notifi_normal);
                headItemView.setFocusIcon(R.drawable.ic_navi_notifi_focused);
                // A click on the head goes to TabClickListener, which routes to another page
                // instead of calling switchTab.
                headItemView.setOnClickListener(new TabClickListener(info));
                // focusMessageHead searches for tag 1 to find this view among the header
                // container's children.
                headItemView.setTag(Integer.valueOf(1));
                // The red-dot state is read once, from the unread count at the moment the view is
                // built.
                if (MessageMonitor.getInstance().getUnreadCount() > 0) {
                    headItemView.setRemindIconState(true);
                    ServiceManager.getLogService().develop(LOG_TAG, "oh, it has message");
                } else {
                    headItemView.setRemindIconState(false);
                    ServiceManager.getLogService().develop(LOG_TAG, "no message to show!");
                }
                headViewList.add(headItemView);
                headItemCount += 1;
            }
        }
        return headViewList;
    }

    @Override
    public BaseAdapter getAdapter() {
        // A new adapter is built on each call and uses headItemCount as the last getHeadItemViews
        // call left it, so that call needs to come first.
        tabAdapter = new UserCenterLeftTabAdapter(tabInfos, headItemCount);
        return tabAdapter;
    }

    @Override
    public <T> void handleMessage(int action, T obj) {
        super.handleMessage(action, obj);
        switch (action) {
            case HANDLE_FOCUS_REQUEST: {
                ServiceManager.getLogService().develop(LOG_TAG, "mCurCateId=" + curCateId + " selectPos=" + leftView.getListView().getSelectedItemPosition());
                // With header tabs present, selected position 0 is the header container, so focus
                // goes to the message view inside it rather than to the container.
                if (leftView.getListView().getSelectedItemPosition() == 0 && headItemCount > 0) {
                    focusMessageHead();
                } else {
                    leftView.getFocusManagerLayout().setFocusedView(leftView.getListView().getSelectedView(), View.FOCUS_DOWN);
                }
            }
            break;
        }
    }

    @Override
    public void onItemSelectedListener(AdapterView parent, View view, int position, long id) {
        Message message = handler.obtainMessage();
        message.what = 0;
        message.obj = new PositionMessage(view, position);
        // 贴心的适应长按某焦点方向键，tab页不断滚动的情况
        handler.removeMessages(0);
        // Each new selection cancels the pending one, so tabs switch only when a position stays
        // selected for 200 ms.
        handler.sendMessageDelayed(message, 200);

        // 记录listview上最后选中的tab
        CorrectFocusListView listView = leftView.getListView();
        // setSelectStatus later marks this remembered view as selected or resets it.
        if (null != listView && view != listView.getLastSelectedView()) {
            listView.setLastSelectedView(view);
        }
    }

    public boolean hasFocus() {
        return leftView.hasFocus();
    }

    public void setSelectStatus(boolean selected) {
        View selectedView = leftView.getListView().getLastSelectedView();
        // Only NaviTabLayout rows have select styling; for any other view, or null, nothing
        // happens.
        if (selectedView instanceof NaviTabLayout) {
            if (selected) {
                ((NaviTabLayout) selectedView).setSelectStatus();
            } else {
                ((NaviTabLayout) selectedView).resetStatus();
            }
        }
    }

    /**
     * Linear search by cateId; it returns null when tabInfos is not loaded yet or when no tab has
     * curCateId.
     */
    public UCenterTabInfo getCurTabInfo() {
        if (tabInfos != null) {
            for (int i = 0; i < tabInfos.size(); i++) {
                UCenterTabInfo info = tabInfos.get(i);
                if (info.cateId == curCateId) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * 设置左侧当前焦点tab是否显示更新角标
     *
     * @param show 是否显示角标
     */
    public void setUpdateTipIcon(boolean show) {
        CorrectFocusListView listView = leftView.getListView();
        if (listView != null) {
            // Nothing happens unless the list's focused child is a NaviTabLayout.
            View focusChild = listView.getFocusedChild();
            if (focusChild instanceof NaviTabLayout) {
                // The badge is created once, on the first focused row, and later calls reuse that
                // same badge object.
                if (tipBadge == null) {
                    tipBadge = BadgeView.target(focusChild);
                }
                if (show) {
                    tipBadge.setVisibility(View.VISIBLE);
                    tipBadge.setLayoutGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT).setBadgeMargin(0, 0, ScaleUtil.scale(30), 0)
                            .setSize(ScaleUtil.scale(18), ScaleUtil.scale(18))
                            .setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.indicator_navi_new));
                } else {
                    if (tipBadge != null) {
                        tipBadge.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    private void getTitleParts() {
        // For INVALID_INDEX, list position 1 is selected at offset 177 without searching the tabs.
        if (curCateId == INVALID_INDEX) {
            leftView.setSelectPositionFrom(1, 177);
            return;
        }
        UCenterTabInfo info = null;
        boolean bFinded = false;
        int index = 0;
        for (index = 0; index < tabInfos.size(); index++) {
            info = tabInfos.get(index);
            if (info.cateId == curCateId) {
                bFinded = true;
                break;
            }
        }
        int pos = 0;
        if (bFinded) {
            // A header tab is not a list row, so pos stays 0 (the header row) and content for
            // tabInfos[headItemCount], the first list tab, is requested through a delayed what-1
            // message; any pending selection message is cancelled first.
            if (index < headItemCount) {
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = new PositionMessage(headItemCount);
                handler.removeMessages(0);
                handler.sendMessageDelayed(message, 200);
            } else {
                if (headItemCount > 0) {
                    // With headItemCount 1 this leaves the index unchanged; with 2, index 3 gives
                    // 3 - 2 + 1 = 2.
                    pos = index - headItemCount + 1;
                } else {
                    pos = index;
                }
            }

            int itemHeight = 90;
            // Uses a row height of 90 plus headHeight from the base class, so pos 2 gives
            // headHeight + 180; on restore the saved scrollY replaces this value.
            int defaultY = headHeight + pos * itemHeight;
            defaultY = restoringState ? scrollY : defaultY;
            leftView.setSelectPositionFrom(pos, defaultY);
            applyTabSelectStatus(pos, info.cateId);
        }
    }

    private List<UCenterTabInfo> loadTabInfos() {
        // 先判断有否缓存
        List<UCenterTabInfo> infos = null;
        Object cachedData = AppInitializer.getStorageManager().getMemoryData(TAB_CONFIG_KEY);
        if (cachedData instanceof List) {
            infos = (ArrayList<UCenterTabInfo>) cachedData;
        } else {
            // 然后从配置文件中读取
            infos = UCenterHistory.loadTabConfig("ucenter_config.json", leftView.getContext());
            // Stored so that later setData calls reuse the parsed list instead of reading the file
            // again.
            AppInitializer.getStorageManager().saveMemoryData(TAB_CONFIG_KEY, infos);
        }
        return infos;
    }

    private void applyTabSelectStatus(final int position, final int cateId) {
        // Acts only on the first positioning after a restore; because the flag is cleared here,
        // later setData calls use the entrance code again.
        if (restoringState) {
            restoringState = false;
            // Posted so that the list has laid out its children before they are looked up.
            leftView.post(new Runnable() {
                @Override
                public void run() {
                    if (cateId == 1) {
                        focusMessageHead();
                    }
                    View view = null;
                    if (position == 0) {
                        // Child 0 is the header container, so the first real row is child 1.
                        view = leftView.getListView().getChildAt(1);
                    } else {
                        view = leftView.getListView().getSelectedView();
                    }
                    if (view instanceof NaviTabLayout) {
                        NaviTabLayout naviTabLayout = (NaviTabLayout) view;
                        naviTabLayout.setSelectStatus();
                    }
                }
            });
        }
    }

    private void focusMessageHead() {
        // Child 0 of the list is treated as the header container, and the message view inside it
        // is found by its tag rather than by its index.
        ViewGroup headContainer = (ViewGroup) leftView.getListView().getChildAt(0);
        View focusView = null;
        if (headContainer != null && headContainer.getChildCount() > 0) {
            for (int i = 0; i < headContainer.getChildCount(); i++) {
                View v = headContainer.getChildAt(i);
                Object tag = v.getTag();
                // 消息按钮的tag为1
                if (tag instanceof Integer && ((Integer) tag).intValue() == 1) {
                    focusView = headContainer.getChildAt(i);
                    break;
                }
            }
        }

        // Does nothing if no header child has tag 1 or if the focus layout is missing.
        if (focusView != null && leftView.getFocusManagerLayout() != null) {
            leftView.getFocusManagerLayout().setFocusedView(focusView, View.FOCUS_DOWN);
        }
    }

    class TabClickListener implements View.OnClickListener {
        private UCenterTabInfo tabInfo = null;

        public TabClickListener(UCenterTabInfo tabInfo) {
            this.tabInfo = tabInfo;
        }

        @Override
        public void onClick(View view) {
            msgBtnClicked = true;
            UCenterReport.reportNoticeClick();
            // The content is not switched here; curCateId only points at the message tab so that a
            // saved bundle records it.
            curCateId = tabInfo.cateId;
            BasicRouterInfo.BasicRouterInfoBuilder builder = new BasicRouterInfo.BasicRouterInfoBuilder();
            // Routes through AppRouterUtil with link type 85 instead of loading content on the
            // right side.
            builder.setLinkType(85);
            AppRouterUtil.routerTo(leftView.getContext(), builder.build());
        }
    }

    /**
     * 切换tab
     *
     * @param selectPos 选择第几个tab进行切换
     */
    private void switchTab(int selectPos) {
        // 切换tab前先释放前一个view manager占用的资源
        eventListener.handleViewManager(getViewManagerId(), HANDLE_RELEASE_MODEL, null);

        // selectPos is a tabInfos index, not a list position; the handler maps positions to
        // indexes before calling this method.
        UCenterTabInfo info = tabInfos.get(selectPos);
        curCateId = info.cateId;
        // 请求右侧页面内容
        eventListener.handleViewManager(getViewManagerId(), HANDLE_CONTENT_REQUEST, info);
    }

    /**
     * Handler payload holding the selected row view (null when built from a position alone) and
     * either a list position (what 0) or a tabInfos index (what 1).
     */
    class PositionMessage {
        public View view;
        public int position;

        public PositionMessage(View view, int position) {
            this.view = view;
            this.position = position;
        }

        public PositionMessage(int position) {
            this.position = position;
        }
    }

    private void reportCurrentTab() {
        UCenterTabInfo info = getCurTabInfo();
        // Nothing is reported when no tab matches curCateId.
        if (info != null) {
            UCenterReport.reportEntranceClick(info.entranceCode);
        }
    }

    @Override
    public <T> void onSaveBundle(T params) {
        if (params instanceof Bundle) {
            Bundle bundle = (Bundle) params;
            // onRevertBundle reads scrollY and cateId back to rebuild the selection.
            bundle.putInt("scrollY", scrollY);
            bundle.putInt("cateId", curCateId);
            bundle.putBoolean("clickMsgBtn", msgBtnClicked);
        }
    }

    @Override
    public <T> void onRevertBundle(T params) {
        if (params instanceof Bundle) {
            // Makes the next setData and getTitleParts use these saved values instead of the
            // entrance code and the computed offset.
            restoringState = true;
            Bundle bundle = (Bundle) params;
            scrollY = bundle.getInt("scrollY");
            curCateId = bundle.getInt("cateId");
        }
    }
}
