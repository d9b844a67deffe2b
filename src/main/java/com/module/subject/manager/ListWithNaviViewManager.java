/*
 * Drives a two-pane screen held in a NavDoubleListView, with a navigation list on the left and a
 * program list on the right. bindView wires the listeners, and it must run before any call that
 * touches the views. handleMessage receives navigation data and page events from
 * GroupSubjectPageManager, and setData fills the program list from a VideoDetail and places its
 * scroll and focus. onSaveBundle and onRevertBundle persist focus and scroll state, and a revert
 * makes the next setData restore that state instead of jumping to the playing item. Which program
 * is treated as playing depends on the current and previous nav codes kept in the PlaybackSession
 * singleton.
 */
package com.module.subject.manager;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.data.model.GlobalModel;
import com.lib.hostbusiness.R;
import com.lib.service.ServiceManager;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.view.widget.navi.INaviItemView;
import com.module.subject.adapter.ProgramListAdapter;
import com.module.subject.cache.SubjectListLayout;
import com.module.subject.cache.SubjectStats;
import com.module.subject.cache.SubjectUtils;
import com.module.subject.widget.NavDoubleListView;
import com.module.subject.widget.NaviListView;
import com.module.subject.widget.ProgramListItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 管理双列表试图：左列表和右边的图标（由多个节目单图标组成）列表
 *
 */
public class ListWithNaviViewManager extends BaseViewManager {
    private static final String TAG = "ListWithNaviViewManager";

    /**
     * Focus-area codes written to the bundle; getFocusedAreaIndex only ever produces
     * NOFOCUS_ON_LIST, FOCUS_ON_NAVLIST or FOCUS_ON_PROGRAMLIST.
     */
    public static final int NOFOCUS_ON_LIST = -1;
    public static final int FOCUS_ON_NAVLIST = 0x01; // 焦点在图标列表焦点
    public static final int FOCUS_ON_PROGRAMLIST = 0x02; // 焦点在节目单列表焦点
    public static final int FOCUS_ON_PLAYBTN = 0x03; // 焦点在播放按钮处
    /**
     * Bundle keys; each value written in onSaveBundle is read back under the same key in
     * onRevertBundle.
     */
    private static final String KEY_NAV_LIST_FOCUS_INDEX = "nav_list_focus_index_key";
    private static final String KEY_NAV_LIST_FOCUS_OFFSET = "nav_list_focus_offset_key";
    private static final String KEY_LIST_FOCUS_INDEX = "list_focus_index_key";
    private static final String KEY_FOCUS_AREA_INDEX = "focus_area_index_key";
    private static final String KEY_PROGRAM_PLAY_INDEX = "program_play_index_key";
    private static final String KEY_FOCUS_AREA_SELECTED = "focus_area_selected_key";
    private NavDoubleListView navDoubleListView;
    private FocusManagerLayout focusManagerLayout;
    /**
     * Paging direction last reported by programRefreshListener; setData uses it to decide whether
     * the list is pre-positioned and where focus enters.
     */
    private NavDoubleListView.PAGE_STATUS pageStatus = NavDoubleListView.PAGE_STATUS.PAGE_REFRESH;
    private FocusListView programListView;
    private ArrayList<GlobalModel.NaviItem> navItems;
    private ArrayList<GlobalModel.NavigationInfo> programItems;
    /**
     * Restored from the bundle; setData's restore path picks nav focus, program focus or selection
     * only, from this value.
     */
    private int focusAreaIndex = FOCUS_ON_NAVLIST;// 保存焦点区域位置
    /**
     * Set by onRevertBundle and cleared by the next setData that finds subject items, so only that
     * one call restores instead of locating the playing item.
     */
    private boolean isRestoring; // 是否为返回前台
    private String navCode;
    private int navFocusIndex; // 保存图标节目单列表的位置（图标列表）
    private int navFocusOffset; // 保存图标节目单列表位置的偏移量（图标列表）
    private int listFocusIndex; // 保存节目单的焦点位置（列表）
    private boolean focusAreaSelected;
    private int playingIndex; // 当前播放项所在的位置（列表）
    private GlobalModel.VideoDetail currentModel;
    /**
     * Maps each nav item sid to its list position and is rebuilt on EVENT_INIT_NAV. It is null
     * until then, hence the null checks, and a duplicate sid keeps the later index.
     */
    private Map<String, Integer> navIndexMap;
    /**
     * Snapshot of the program list's first visible row and visible row count, taken when focus
     * moves to an adjacent nav item; setData uses it to keep the playing row in view.
     */
    private int playingFirstTopPosition = 0;
    private int playingChildCount = 0;
    /**
     * lastNavCode is the nav code most recently requested from the focus listener; curNavCode
     * holds the session's previous code at that moment.
     */
    private String lastNavCode = "";
    private String curNavCode = "";
    /**
     * isAutoSwitch is set by switchNavi and updateAutoSwitch; needRefresh marks that the next
     * setData follows a nav switch rather than a first load.
     */
    private boolean isAutoSwitch = false;
    private boolean needRefresh = false;
    boolean isInited = false;

    @Override
    public void bindView(View containerView) {
        super.bindView(containerView);
        // containerView must itself be a FocusManagerLayout, or this cast throws.
        focusManagerLayout = (FocusManagerLayout) containerView;
        focusManagerLayout.setFindFirstFocusEnable(false);
        navDoubleListView = (NavDoubleListView) containerView.findViewById(R.id.view_double_list);
        navDoubleListView.setNavFocusChangeListener(navFocusChangeListener);
        navDoubleListView.setOnProgramListFocusChangeListener(programRefreshListener);
        navDoubleListView.setOnProgramListItemClickListener(programItemClickListener);
        navDoubleListView.setEventListener(eventListener);
        navDoubleListView.setFocusManagerLayout(focusManagerLayout);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void setData(T param) {
        if (param instanceof GlobalModel.VideoDetail) {
            focusManagerLayout.ignoreRequestFocus(true);
            navDoubleListView.getNullDataTxt().setVisibility(View.INVISIBLE);
            currentModel = (GlobalModel.VideoDetail) param;
            navCode = currentModel.channelName;
            // A channel name missing from the map leaves navFocusIndex at its earlier value.
            if (navIndexMap != null && navIndexMap.get(navCode) != null) {
                navFocusIndex = navIndexMap.get(navCode);
            }
            // Without subject items nothing else is changed, including the restore flag, so a
            // pending restore waits for a model that has items.
            if (SubjectUtils.hasSubjectItems(currentModel)) {
                navDoubleListView.getProgramListView().setVisibility(View.VISIBLE);
                // Only the first icon cache entry supplies the program rows.
                programItems = currentModel.iconCache.get(0).items;
                // While restoring, the selection flag from the bundle is kept; otherwise the list
                // is marked selected only when the session's previous and current nav codes match.
                if (!isRestoring) {
                    focusAreaSelected = PlaybackSession.getInstance().isNavCodeMatched();
                }
                navDoubleListView.getProgramListView().setSelected(focusAreaSelected);

                // The list is pre-positioned by paging direction before the new data is set.
                if (pageStatus == NavDoubleListView.PAGE_STATUS.PAGE_DOWN) {
                    navDoubleListView.getProgramListView().setSelectionInt(0);
                } else if (pageStatus == NavDoubleListView.PAGE_STATUS.PAGE_UP) {
                    navDoubleListView.getProgramListView().setSelectionInt(999);
                }

                navDoubleListView.setProgramListData(programItems, navFocusIndex, playingIndex);
                // 非恢复时定位到播放项，恢复时还原之前的焦点和列表位置
                if (!isRestoring) {

                    // Manual nav switch: shift the saved window so the playing row stays visible.
                    // Example: playingIndex 10, top 5 and 7 rows gives index 5, which is at least
                    // 5, so with more than 11 items the top becomes 10 - 4 = 6. With playingIndex
                    // 3 and top 5, index is -2, so the top becomes 3.
                    if (needRefresh && !isAutoSwitch) {
                        int index = playingIndex - playingFirstTopPosition;
                        if (index >= playingChildCount - 2 && playingIndex < navDoubleListView.getProgramListAdapter().getCount() - 1) {
                            playingFirstTopPosition = playingIndex - (playingChildCount - 3);
                        } else if (index < 0) {
                            playingFirstTopPosition = playingIndex;
                        }
                    } else {
                        // First load or auto switch: find the row whose linkValue equals the
                        // second code stored for this channel and make it both the top row and the
                        // adapter's play index. The loop stops at the first match, and an empty or
                        // null code skips the search.
                        if (PlaybackSession.getInstance().getCurrentModel() != null) {
                            String targetCode = PlaybackSession.getInstance().getSecondCode(currentModel.channelName);
                            ArrayList<GlobalModel.NavigationInfo> progs = currentModel.iconCache.get(0).items;
                            if (!TextUtils.isEmpty(targetCode) && SubjectUtils.hasSubjectItems(currentModel)) {
                                for (int i = 0; i < progs.size(); i++) {
                                    String code = progs.get(i).linkValue;
                                    if (targetCode.equals(code)) {
                                        playingFirstTopPosition = i;
                                        navDoubleListView.getProgramListAdapter().setCurrentPlayIndex(playingFirstTopPosition);
                                        ServiceManager.getLogService().develop(TAG, "secondCode -- " + targetCode + " mPlayingFirstTopPosition = " + playingFirstTopPosition);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Posted so that positioning runs after the list has taken the new data.
                    navDoubleListView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The saved top row is used only while the channel on screen is the
                            // playing one and the switch was manual; otherwise the list starts at
                            // row 0.
                            int position = PlaybackSession.getInstance().isNavCodeMatched() && !isAutoSwitch ? playingFirstTopPosition : 0;
                            if (pageStatus == NavDoubleListView.PAGE_STATUS.PAGE_REFRESH) {
                                navDoubleListView.getProgramListView().setSelectionFromTop(position);
                            } else if (pageStatus == NavDoubleListView.PAGE_STATUS.PAGE_UP) {
                                // Paging up lands on the last row with the last-row padding and
                                // gives focus to the list as if entered from below; paging down
                                // lands on row 0 from above.
                                int selectedItem = navDoubleListView.getProgramListAdapter().getCount();
                                navDoubleListView.getProgramListView().setSelectionFromTop(selectedItem - 1, SubjectListLayout.LIST_LAST_PADDING_TOP);
                                focusManagerLayout.setFocusedView(navDoubleListView.getProgramListView(), View.FOCUS_UP);
                            } else if (pageStatus == NavDoubleListView.PAGE_STATUS.PAGE_DOWN) {
                                navDoubleListView.getProgramListView().setSelectionFromTop(0, SubjectListLayout.LIST_FIRST_PADDING_TOP);
                                focusManagerLayout.setFocusedView(navDoubleListView.getProgramListView(), View.FOCUS_DOWN);
                            }
                        }
                    });
                } else {
                    // Restore path: the program list returns to the saved playing row and the nav
                    // list to its saved index and pixel offset.
                    navDoubleListView.getProgramListView().setSelectionFromTop(playingIndex, getItemTopPadding(playingIndex));
                    navDoubleListView.getNavListView().scrollToPositionWithOffset(navFocusIndex, navFocusOffset);
                    if (FOCUS_ON_NAVLIST == focusAreaIndex) {
                        // Posted so the nav row view is looked up after the scroll above has been
                        // applied.
                        navDoubleListView.post(new Runnable() {
                            @Override
                            public void run() {
                                View view = navDoubleListView.getNavListView().getLayoutManager().findViewByPosition(navFocusIndex);
                                focusManagerLayout.setFocusedView(view, 0);
                                navDoubleListView.getNavListView().setLastSelectedView(view);
                            }
                        });
                    } else if (FOCUS_ON_PROGRAMLIST == focusAreaIndex) {
                        // The nav row is only marked selected while focus goes to the program
                        // list.
                        navDoubleListView.post(new Runnable() {
                            @Override
                            public void run() {
                                INaviItemView selectedView = (INaviItemView) navDoubleListView.getNavListView().getLayoutManager().findViewByPosition(navFocusIndex);
                                if (selectedView != null) {
                                    selectedView.setSelectStatus();
                                }

                                focusManagerLayout.setFocusedView(navDoubleListView.getProgramListView(), 0);
                            }
                        });
                    } else {
                        // With focus outside both lists, only the nav selection marker and
                        // last-selected view are restored.
                        navDoubleListView.post(new Runnable() {
                            @Override
                            public void run() {
                                INaviItemView selectedView = (INaviItemView) navDoubleListView.getNavListView().getLayoutManager().findViewByPosition(navFocusIndex);
                                if (selectedView != null) {
                                    selectedView.setSelectStatus();
                                    navDoubleListView.getNavListView().setLastSelectedView((View) selectedView);
                                }
                            }
                        });
                    }
                    // Cleared so later refreshes take the locate-the-playing-row path.
                    isRestoring = false;
                }
            }
        }
    }

    @Override
    public <T> void onSaveBundle(T param) {
        super.onSaveBundle(param);
        if (param instanceof Bundle) {
            Bundle bundle = (Bundle) param;
            // The offset is measured relative to the nav list, so rect.top can later be fed to
            // scrollToPositionWithOffset.
            INaviItemView selectedItemView = (INaviItemView) navDoubleListView.getNavListView().getLastSelectedView();
            Rect rect = new Rect();
            // With no last selected view the cast call throws and is logged; rect then keeps top
            // 0, so an offset of 0 is saved.
            try {
                ((View) selectedItemView).getDrawingRect(rect);
                navDoubleListView.getNavListView().offsetDescendantRectToMyCoords((View) selectedItemView, rect);
            } catch (Exception e) {
                ServiceManager.getLogService().develop(TAG, "onSaveBundle execption " + e);
            }

            bundle.putInt(KEY_FOCUS_AREA_INDEX, getFocusedAreaIndex());
            // Position 0 is saved when no nav row has been selected.
            bundle.putInt(KEY_NAV_LIST_FOCUS_INDEX, (selectedItemView != null ? selectedItemView.getPosition() : 0));
            bundle.putInt(KEY_NAV_LIST_FOCUS_OFFSET, rect.top);
            bundle.putInt(KEY_LIST_FOCUS_INDEX, navDoubleListView.getProgramListView().getSelectedItemPosition());
            bundle.putBoolean(KEY_FOCUS_AREA_SELECTED, navDoubleListView.getProgramListView().isSelected());
            bundle.putInt(KEY_PROGRAM_PLAY_INDEX, playingIndex);
        }
    }

    @Override
    public <T> void onRevertBundle(T param) {
        super.onRevertBundle(param);
        if (param instanceof Bundle) {
            // A missing key reads back as 0 or false; a focus area of 0 matches no constant and
            // falls to the selection-only branch in setData.
            isRestoring = true;
            Bundle bundle = (Bundle) param;
            focusAreaIndex = bundle.getInt(KEY_FOCUS_AREA_INDEX);
            playingIndex = bundle.getInt(KEY_PROGRAM_PLAY_INDEX);
            navFocusIndex = bundle.getInt(KEY_NAV_LIST_FOCUS_INDEX);
            navFocusOffset = bundle.getInt(KEY_NAV_LIST_FOCUS_OFFSET);
            listFocusIndex = bundle.getInt(KEY_LIST_FOCUS_INDEX);
            focusAreaSelected = bundle.getBoolean(KEY_FOCUS_AREA_SELECTED);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // Only key-down events while the double list holds focus are handled; everything else
        // returns false.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && navDoubleListView.hasFocus()) {
            // DPAD_LEFT from the program list is consumed and reported to eventListener under this
            // manager's id instead of moving focus inside the double list.
            if (navDoubleListView.getProListViewFocused() && KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                handled = true;
                if (eventListener != null) {
                    eventListener.handleViewManager(this.getViewManagerId(), 1383, null);
                }
            } else {
                handled = navDoubleListView.dispatchKeyEvent(event);
            }
        }
        return handled;
    }

    @Override
    public <T> void handleMessage(int type, T param) {
        super.handleMessage(type, param);
        switch (type) {
            case GroupSubjectPageManager.EVENT_SHOW_LOADING: { // 设置节目单加载状态
                // A non-Boolean param turns loading off.
                Boolean loading = false;
                if (param instanceof Boolean) {
                    loading = (Boolean) param;
                }
                navDoubleListView.setListLoading(loading);
                break;
            }
            case GroupSubjectPageManager.EVENT_INIT_NAV: { // 设置图标列表数据
                if (param instanceof ArrayList) {
                    navItems = (ArrayList<GlobalModel.NaviItem>) param;
                    // The map is replaced, not merged, so positions always match the newest nav
                    // list.
                    navIndexMap = new HashMap<String, Integer>();
                    if (navItems != null) {
                        int size = navItems.size();
                        for (int i = 0; i < size; i++) {
                            navIndexMap.put(navItems.get(i).sid, i);
                        }
                        navDoubleListView.setNavListData(navItems);
                    }

                }
                break;
            }
            case GroupSubjectPageManager.EVENT_UPDATE_PLAYINDEX: { // 设置当前播放位置
                if (param instanceof Integer) {
                    this.playingIndex = (Integer) param;
                }
                break;
            }
            // param is cast to String unchecked. With the nav list focused, focus is cleared, the
            // nav list scrolls to the item and the item is refocused after 200 ms. Otherwise the
            // item is marked selected and the program list is focused at playingIndex after 200
            // ms.
            case GroupSubjectPageManager.EVENT_FOCUS_RIGHT: { // 更新播放状态
                if (navDoubleListView.getNavListView().hasFocus()) {
                    navCode = (String) param;
                    if (navIndexMap != null && navIndexMap.get(navCode) != null) {
                        navFocusIndex = navIndexMap.get(navCode);
                    }
                    ServiceManager.getLogService().develop(TAG, "mFocusedNavPosition = " + navFocusIndex);
                    NaviListView mVerticalListView = navDoubleListView.getNavListView();
                    if (mVerticalListView != null) {
                        focusManagerLayout.clearFocus();
                        mVerticalListView.scrollToPositionWithOffset(navFocusIndex, mVerticalListView.getPreviewTopLength());
                    }
                    navDoubleListView.postDelayed(focusNavRunnable, 200);
                } else {
                    navCode = (String) param;
                    if (navIndexMap != null && navIndexMap.get(navCode) != null) {
                        navFocusIndex = navIndexMap.get(navCode);
                    }
                    NaviListView mVerticalListView = navDoubleListView.getNavListView();
                    if (mVerticalListView != null) {
                        mVerticalListView.scrollToPositionWithOffset(navFocusIndex, mVerticalListView.getPreviewTopLength());
                    }
                    navDoubleListView.changeNavSelectedStatus(navFocusIndex);
                    navDoubleListView.postDelayed(focusProgramRunnable, 200);
                }
                break;
            }
            case GroupSubjectPageManager.EVENT_SHOW_NODATAINFO: { // 显示或隐藏无数据提示
                // A non-Boolean param hides the hint.
                Boolean showHint = false;
                if (param instanceof Boolean) {
                    showHint = (Boolean) param;
                }
                navDoubleListView.getNullDataTxt().setVisibility(showHint ? View.VISIBLE : View.INVISIBLE);
                break;
            }
            case GroupSubjectPageManager.EVENT_SHOW_PROGRAMLIST: { // 显示或隐藏节目单列表
                // Unlike the hint case, a non-Boolean param leaves visibility unchanged.
                Boolean showProgramList = false;
                if (param instanceof Boolean) {
                    showProgramList = (Boolean) param;
                    if (showProgramList) {
                        navDoubleListView.getProgramListView().setVisibility(View.VISIBLE);
                    } else {
                        navDoubleListView.getProgramListView().setVisibility(View.INVISIBLE);
                    }
                }
                break;
            }
            // After focusing the item, the focus listener is called directly, so new data is
            // requested when the code differs from the session's current one.
            case GroupSubjectPageManager.EVENT_SWITCH_NAV: { // 焦点移到指定的图标
                if (param instanceof String) {
                    navCode = (String) param;
                    if (navIndexMap != null && navIndexMap.get(navCode) != null) {
                        navFocusIndex = navIndexMap.get(navCode);
                    }
                    navDoubleListView.post(focusNavRunnable);
                    navFocusChangeListener.onFocusChange(true, navCode);
                }
                break;
            }
            // Focus is cleared first so the nav list can scroll before the delayed runnable
            // focuses the target row.
            case GroupSubjectPageManager.EVENT_FOCUS_NAV: { // 滚动到指定的图标并延时获取焦点
                if (param instanceof String) {
                    navCode = (String) param;
                    if (navIndexMap != null && navIndexMap.get(navCode) != null) {
                        navFocusIndex = navIndexMap.get(navCode);
                    }
                    NaviListView mVerticalListView = navDoubleListView.getNavListView();
                    if (mVerticalListView != null) {
                        focusManagerLayout.clearFocus();
                        mVerticalListView.scrollToPositionWithOffset(navFocusIndex, mVerticalListView.getPreviewTopLength());
                    }
                    navDoubleListView.postDelayed(focusNavRunnable, 200);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 改变整列表为播放中状态
     */
    public void setPlayListStatus(int position) {
        // Caches the list in the field setPlayingStatus reads, so this must come before those
        // calls.
        programListView = navDoubleListView.getProgramListView();
        if (navDoubleListView.getProgramListAdapter() != null) {
            navDoubleListView.getProgramListAdapter().setCurrentPlayIndex(position);
        }
        // 单独改变当前焦点的item状态，刷新当前item的视图
        setPlayingStatus(playingIndex, false);// 取消旧item的播放状态
        // Puts the new row half the list height from the top, e.g. 300 px for a 600 px list.
        programListView.setSelectionFromTop(position, navDoubleListView.getProgramListView().getHeight() / 2);
        setPlayingStatus(position, true);// 设定新item的播放状态
        playingIndex = position;
    }

    /**
     * 改变新Item的播放状态
     */
    public void updatePlayIndex(int position) {
        // Same switch as setPlayListStatus without scrolling; the adapter must be a
        // ProgramListAdapter.
        programListView = navDoubleListView.getProgramListView();
        if (programListView.getAdapter() != null) {
            ((ProgramListAdapter) programListView.getAdapter()).setCurrentPlayIndex(position);
        }
        // 单独改变当前焦点的item状态，刷新当前item的视图
        setPlayingStatus(playingIndex, false);// 取消旧item的播放状态
        setPlayingStatus(position, true);// 设定新item的播放状态
        playingIndex = position;
    }

    public int getCurrentPlayingIndex() {
        return playingIndex;
    }

    /**
     * Only a row on screen is touched; the child index is position minus the first visible
     * position, e.g. position 12 with first 10 gives child 2. programListView must have been set
     * first.
     */
    private void setPlayingStatus(int position, boolean playing) {
        int first = programListView.getFirstVisiblePosition();
        int last = programListView.getLastVisiblePosition();
        if (first <= position && position <= last) {
            ProgramListItemView item = (ProgramListItemView) programListView.getChildAt(position - first);
            if (item != null) {
                item.setPlayingStatus(playing);
            }
        }
    }

    /**
     * isAuto:是否为自动切换
     */
    public void switchNavi(boolean isAuto, boolean isDownLoad, boolean isFoucus) {
        // The flag is stored before delegating so the setData that follows sees it.
        isAutoSwitch = isAuto;
        navDoubleListView.switchNavi(isAuto, isDownLoad, isFoucus);
    }

    /**
     * needRefresh makes the next setData keep the playing row in view unless the switch is
     * automatic.
     */
    public void updateAutoSwitch(boolean isAuto) {
        this.isAutoSwitch = isAuto;
        needRefresh = true;
    }

    public boolean hasFocus() {
        return navDoubleListView.hasFocus();
    }

    /**
     * @return true 表示保存时焦点在图标列表或节目单列表上
     */
    public boolean isResumeFocusList() {
        // Default FOCUS_ON_NAVLIST and a missing bundle key (0) both return true.
        return focusAreaIndex != NOFOCUS_ON_LIST;
    }

    /**
     * @return <li>1表示焦点在图标列表；<li>2表示焦点在节目单列表；<li>-1表示焦点不在列表上
     */
    public int getFocusedAreaIndex() {
        int result = NOFOCUS_ON_LIST;
        if (navDoubleListView.getNavListView().hasFocus()) {
            result = FOCUS_ON_NAVLIST;
        } else if (navDoubleListView.getProgramListView().hasFocus()) {
            result = FOCUS_ON_PROGRAMLIST;
        }
        return result;
    }

    /**
     * Top offset that puts program row offset in the slot it occupied on screen. Middle rows use
     * slot 3, and rows near either end use slots 0 to 6. With count 20: offset 2 gives slot 2,
     * offset 17 gives 6 - 2 = 4, and offset 18 gives 5. Offset 0 and offset 19 use the fixed first
     * and last paddings; offset 10 gives FIRST + 3 * (HEIGHT + GAP).
     */
    private int getItemTopPadding(int offset) {
        int count = navDoubleListView.getProgramListAdapter().getCount();
        int rowIndex = 3;
        if (offset <= 3 || offset >= count - 3) {
            rowIndex = (offset > count - 3 || (offset == count - 3 && offset > 3)) && offset < count ? 6 - (count - offset - 1) : offset;
        }
        int topPadding;
        if (offset == 0) {
            topPadding = SubjectListLayout.LIST_FIRST_PADDING_TOP;
        } else if (offset == count - 1) {
            topPadding = SubjectListLayout.LIST_LAST_PADDING_TOP;
        } else {
            topPadding = SubjectListLayout.LIST_FIRST_PADDING_TOP + rowIndex * (SubjectListLayout.LIST_HEIGHT + SubjectListLayout.LIST_GAP);
        }

        return topPadding;
    }

    /**
     * Acts only when a nav row gains focus with a code different from the session's current code.
     * It then hides the list and hint, shows loading, reports the change, updates the session and
     * asks the page for that row's data.
     */
    private NavDoubleListView.OnNavListFocusChangeListener navFocusChangeListener = new NavDoubleListView.OnNavListFocusChangeListener() {
        @Override
        public void onFocusChange(boolean hasFocus, String navItemCode) {
            if (hasFocus) {
                String focusedNavCode = PlaybackSession.getInstance().getCurNavCode();
                ServiceManager.getLogService().develop(TAG, "onFocusChange hasFocus -- navItemCode -- " + navItemCode + " curNavCode = " + focusedNavCode);
                if (!TextUtils.isEmpty(navItemCode) && !navItemCode.equals(focusedNavCode)) {
                    navDoubleListView.getProgramListView().setVisibility(View.INVISIBLE);
                    navDoubleListView.getNullDataTxt().setVisibility(View.INVISIBLE);
                    navDoubleListView.setListLoading(true);
                    needRefresh = true;
                    SubjectStats.reportNavigationChange(navItemCode, currentModel == null ? "" : currentModel.coverUrl, currentModel == null ? "" : currentModel.posterUrl);
                    int currentIndex = 0, callIndex = 0, subjectIndex = 0;
                    // Codes missing from the map count as position 0.
                    callIndex = navIndexMap != null && navIndexMap.get(navItemCode) != null ? navIndexMap.get(navItemCode) : 0;
                    curNavCode = PlaybackSession.getInstance().getPreNavCode();
                    currentIndex = navIndexMap != null && navIndexMap.get(curNavCode) != null ? navIndexMap.get(curNavCode) : 0;
                    subjectIndex = navIndexMap != null && navIndexMap.get(lastNavCode) != null ? navIndexMap.get(lastNavCode) : 0;
                    // The visible window is snapshotted only when the new row is directly next to
                    // the previous code and on the side away from the last request. Example:
                    // previous 5, new 4, last 6 gives 5 - 4 = 1 and 4 < 6.
                    if ((currentIndex - callIndex == 1 && callIndex < subjectIndex)
                            || (callIndex - currentIndex == 1 && callIndex > subjectIndex)) {
                        playingFirstTopPosition = navDoubleListView.getProgramListView().getFirstVisiblePosition();
                        playingChildCount = navDoubleListView.getProgramListView().getChildCount();
                    }
                    lastNavCode = navItemCode;
                    if (navIndexMap != null && navIndexMap.get(lastNavCode) != null) {
                        navFocusIndex = navIndexMap.get(lastNavCode);
                    }
                    // On an automatic switch the new code also becomes the previous code, so
                    // isNavCodeMatched stays true and setData still marks the playing row.
                    if (isAutoSwitch) {
                        curNavCode = lastNavCode;
                        PlaybackSession.getInstance().setPreNavCode(curNavCode);
                    }
                    // Updated before the data request so setData compares against the new code.
                    PlaybackSession.getInstance().setCurNavCode(lastNavCode);
                    if (eventListener != null) {
                        eventListener.handleViewManager(getViewManagerId(), GroupSubjectPageManager.EVENT_REQUEST_DATA, navItemCode);
                    }
                }
            }
        }
    };
    private NavDoubleListView.OnProgramListRefreshListener programRefreshListener = new NavDoubleListView.OnProgramListRefreshListener() {

        @Override
        public void onFocusChange(NavDoubleListView.PAGE_STATUS status) {
            // Stored for setData; only PAGE_GAINFOCUS triggers the exposure report.
            pageStatus = status;
            if (NavDoubleListView.PAGE_STATUS.PAGE_GAINFOCUS == status) {
                lastNavCode = PlaybackSession.getInstance().getCurNavCode();
                String width = currentModel == null ? "" : currentModel.width + "";
                // Empty when the nav code is unmapped or no nav data has arrived.
                String position = navIndexMap != null && navIndexMap.get(lastNavCode) != null ? navIndexMap.get(lastNavCode) + "" : "";
                String categorySource = currentModel == null ? "" : currentModel.status + "";
                String coverUrl = currentModel == null ? "" : currentModel.coverUrl;
                String posterUrl = currentModel == null ? "" : currentModel.posterUrl;
                String albumSid = currentModel == null ? "" : currentModel.albumSid;
                SubjectStats.reportSubjectExpose(lastNavCode, width, position + "", categorySource, albumSid, coverUrl, posterUrl);
            }
        }
    };
    private AdapterView.OnItemClickListener programItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Carries the clicked position and the list's selected flag, and is sent under the
            // program list manager's id rather than this manager's.
            SubjectListLayout.TemplateSwitch switchTag = new SubjectListLayout.TemplateSwitch();
            switchTag.templateModel = position;
            switchTag.enabled = parent.isSelected();
            if (eventListener != null) {
                eventListener.handleViewManager(GroupSubjectPageManager.PROGRAM_LIST_VIEW_MANAGER_ID, GroupSubjectPageManager.MSG_ITEMCLICK_DATA, switchTag);
            }
            // Clicking makes the channel on screen the playing one, so isNavCodeMatched becomes
            // true.
            PlaybackSession.getInstance().setPreNavCode(PlaybackSession.getInstance().getCurNavCode());
            updatePlayIndex(position);
            playingIndex = position;
            Object obj = navDoubleListView.getProgramListAdapter().getItem(position);
            if (obj instanceof GlobalModel.NavigationInfo) {
                GlobalModel.NavigationInfo navInfo = (GlobalModel.NavigationInfo) obj;
                if (currentModel != null) {
                    // First icon cache name, or empty without icon data.
                    String sid = currentModel.iconCache != null && currentModel.iconCache.size() > 0 ? currentModel.iconCache.get(0).name : "";
                    String pageCode = PlaybackSession.getInstance().getStaticNavCode();
                    // Position is reported 1-based.
                    SubjectStats.reportSubjectClick(currentModel.channelName, pageCode, "" + currentModel.width, sid, String.valueOf(position + 1), "", navInfo.linkType + "", navInfo.linkValue, navInfo.title, navInfo.parentSid, navInfo.alg, navInfo.biz);
                }
            }
        }
    };
    private Runnable focusNavRunnable = new Runnable() {
        public void run() {
            // navCode is read when the runnable runs, so a later event's code replaces one posted
            // earlier.
            if (navIndexMap.get(navCode) != null) {
                int focusIndex = navIndexMap.get(navCode);
                ServiceManager.getLogService().develop(TAG, "mFocusNavListRunnable -- focusIndex = " + focusIndex);
                View view = navDoubleListView.getNavListView().getLayoutManager().findViewByPosition(focusIndex);
                focusManagerLayout.setFocusedView(view, 0);
            }
        }
    };
    private Runnable focusProgramRunnable = new Runnable() {
        public void run() {
            // playingIndex is read at run time, after any update made during the delay.
            navDoubleListView.getProgramListView().setSelectionFromTop(playingIndex, SubjectListLayout.LIST_FIRST_PADDING_TOP);
            focusManagerLayout.setFocusedView(navDoubleListView.getProgramListView(), 0);
        }
    };

}
