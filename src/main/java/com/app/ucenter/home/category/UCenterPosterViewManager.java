/*
 * Shows a focusable poster grid of history-style entries for the current user-center tab and keeps
 * keyboard focus on a sensible item as the data changes. handleMessage is the entry point: the
 * first tab message builds the grid, later ones re-template or refresh it, hide and show messages
 * detach and reattach the same grid, and delete or clear messages change the stored history and
 * then move focus again. A click records the item's position, offset and sid+vid key, updates
 * episode state for some tab types, and routes to the content. onSaveBundle and onRevertBundle
 * carry that key and offset so restoreFocus can reselect the same item when the grid is built.
 * setData must hand over the right-panel manager before any message or scroll that uses it.
 */
package com.app.ucenter.home.category;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.app.ucenter.R;
import com.app.ucenter.UCenterHistory;
import com.app.ucenter.UCenterReport;
import com.app.ucenter.task.UCenterDbOperations;
import com.app.ucenter.home.adapter.UCenterPosterAdapter;
import com.app.ucenter.home.manager.UserCenterRightViewManager;
import com.app.ucenter.home.model.UCenterTabInfo;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.hm.playsdk.helper.vodPlayList.SinglePagePlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.lib.account.task.UserDataHttpRequests;
import com.lib.baseView.widget.FocusExtGridView;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.router.PlayData2.PlayDataBuilder;
import com.lib.router.PlayData2.PlayDataFormatter;
import com.lib.trans.page.bus.BaseViewManager;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.List;

public class UCenterPosterViewManager extends BaseViewManager {

    private static final String TAG = "UCenterPosterViewManager";

    /**
     * Current tab; its type picks the history data, the router mapping and the episode-update
     * rules, and its templateCode picks the grid geometry.
     */
    private UCenterTabInfo tabInfo;
    protected FocusFrameLayout rootLayout;
    private FocusExtGridView gridView;
    /**
     * Also acts as a flag: null means the grid has not been built yet, which is how message 257
     * chooses between building and updating.
     */
    private UCenterPosterAdapter adapter;
    /**
     * Set only through setData and used without null checks by messages 516 and 517, by scrolling
     * and by restoreFocus.
     */
    private UserCenterRightViewManager rightViewManager;

    /**
     * Set only by onRevertBundle and consumed once by restoreFocus.
     */
    private boolean pendingRestore = false;
    /**
     * Key of the last clicked item, built as sid + vid, so findFocusedIndex can find the same item
     * again even if its position moved.
     */
    private String lastSid;
    /**
     * Y of the clicked item view inside the grid, given back to setSelectionFromTop so the item
     * reappears at the same offset.
     */
    private int scrollY = 0;
    /**
     * Grid position of the last click, -1 for none; findFocusedIndex falls back to it when lastSid
     * is no longer in the list.
     */
    private int focusPos = -1;
    /**
     * Captured by message 518 and used by 516; while it stays -1, a 516 message deletes nothing.
     */
    private int selectedPosition = -1;//删除历史记录用到
    /**
     * Read from the revert bundle; when true, restoreFocus skips one focus restore.
     */
    private boolean clickMsgBtn =false;

    @Override
    public void bindView(View view) {
        super.bindView(view);
        rootLayout = (FocusFrameLayout) view;
    }

    @Override
    public <T> void setData(T data) {
        // Any other data type is ignored, leaving rightViewManager unchanged.
        if (data instanceof UserCenterRightViewManager) {
            rightViewManager = (UserCenterRightViewManager) data;
        }
    }

    @Override
    public <T> void handleMessage(int what, T obj) {
        super.handleMessage(what, obj);
        switch (what) {
            case 257: //标签页改变，需要更新数据
                // First tab message: obj must be a UCenterTabInfo, the root is emptied, and
                // initView builds the grid and tries a pending focus restore.
                if (adapter == null) {
                    tabInfo = (UCenterTabInfo) obj;
                    rootLayout.removeAllViews();
                    initView();
                } else {
                    //分类的类型变了，需要重置数据，重新设置焦点
                    UCenterTabInfo temp = (UCenterTabInfo) obj;
                    // Only a change of tab type re-templates the grid and scrolls back to the top;
                    // the same type just refreshes the current data.
                    if (temp.type != tabInfo.type) {
                        tabInfo = temp;
                        applyTemplateLayout();
                        adapter.setSiteItemInfo(tabInfo);
                        gridView.setSelectionFromTop(0, 0);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case 514: //隐藏页面时需要删除内容
                if (adapter != null) {
                    // Clearing the adapter's tab info and detaching the grid drops its content
                    // while the field keeps the grid instance for message 515.
                    adapter.setSiteItemInfo(null);
                }
                if (gridView != null) {
                    rootLayout.removeView(gridView);
                    gridView.removeAllViewsInLayout();
                }
                break;
            case 515: //页面重新显示时候复原
                if (gridView != null) {
                    // Reattaches the same grid with the same width and height parameters that
                    // createGridView used, then gives the adapter its tab info again.
                    rootLayout.addView(gridView, new FrameLayout.LayoutParams(1564, FrameLayout.LayoutParams.MATCH_PARENT));
                    adapter.setSiteItemInfo(tabInfo);
                }
                break;
            case 516: //开始删除历史记录
                if (selectedPosition >= 0) {
                    // Removes the entry at the captured position from the history of the current
                    // tab type before the grid refresh.
                    UCenterHistory.deleteHistoryItem(tabInfo.type, selectedPosition);
                    adapter.notifyDataSetChanged();
                    // Nothing is left to focus, so focus goes to the left menu.
                    if (adapter.getCount() == 0) {
                        rightViewManager.makeLeftManagerFocused();
                    } else {
                        if (gridView != null) {
                            // Posted so the grid lays out the new data first; the position is
                            // clamped to the last index, e.g. deleting index 4 of 5 leaves 4 items
                            // and selects index 3, and the child index is taken relative to the
                            // first visible position.
                            gridView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (selectedPosition >= adapter.getCount()) {
                                        selectedPosition = adapter.getCount() - 1;
                                    }
                                    View focusedView = gridView.getChildAt(selectedPosition - gridView.getFirstVisiblePosition());
                                    focusedView = gridView.getFocusView(focusedView);
                                    gridView.peekFocusManagerLayout().setFocusedView(focusedView, View.FOCUS_DOWN);
                                }
                            });
                        }
                    }
                }
                break;
            case 517://清空历史记录
                // All history of this type is gone and the grid is empty, so focus moves to the
                // left menu.
                UCenterHistory.clearHistoryByType(tabInfo.type);
                adapter.notifyDataSetChanged();
                rightViewManager.makeLeftManagerFocused();
                break;
            case 518: //记录要删除的item
                if (gridView != null) {
                    // Must arrive before 516, which deletes the position stored here.
                    selectedPosition = gridView.getSelectedItemPosition();
                }
                break;
            case 519: //取消要删除的内容
                if (gridView != null) {
                    // Posted so focus is placed on the still-selected item after any pending
                    // layout has run.
                    gridView.post(new Runnable() {
                        @Override
                        public void run() {
                            View focusedView = gridView.getSelectedView();
                            focusedView = gridView.getFocusView(focusedView);
                            gridView.peekFocusManagerLayout().setFocusedView(focusedView, View.FOCUS_DOWN);
                        }
                    });
                }
                break;
            case 1041: // 焦点切回当前选中的item
                if (gridView != null) {
                    // Same posted refocus as 519, used whenever focus should return to the grid's
                    // selected item.
                    gridView.post(new Runnable() {
                        @Override
                        public void run() {
                            View focusedView = gridView.getSelectedView();
                            focusedView = gridView.getFocusView(focusedView);

                            gridView.peekFocusManagerLayout().setFocusedView(focusedView, View.FOCUS_DOWN);
                        }
                    });
                }
                break;

        }
    }

    private void initView() {
        // The grid is created and attached before the adapter is set, and restoreFocus runs last
        // so findFocusedIndex can read the adapter's list.
        createGridView();
        adapter = new UCenterPosterAdapter(rootLayout.getContext(), tabInfo);
        gridView.setAdapter(adapter);
        restoreFocus();
    }

    private void createGridView() {
        gridView = new FocusExtGridView(rootLayout.getContext());
        gridView.setTag(R.id.find_focus_view, 1);
        gridView.setIgnoreEdge(true);
        gridView.setClipChildren(false);
        gridView.setClipToPadding(false);
        gridView.setDisableParentFocusSearch(true);
        gridView.setStretchMode(0);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are cast to history records, so the adapter must return that type.
                DBDefine.INFO_HISTORY info = (DBDefine.INFO_HISTORY) adapter.getItem(position);
                // These three values are what onSaveBundle saves and restoreFocus later uses to
                // find the item again.
                focusPos = position;
                scrollY = (int) view.getY();
                lastSid = info.sid + info.vid;
                //上报点击event
                UCenterReport.reportStationContentClick(tabInfo.name, position, getRouterType(tabInfo.type, info), info.type, info.sid);
                //查看是否有更新
                markEpisodeUpdated(info);

                BasicRouterInfo.BasicRouterInfoBuilder builder = new BasicRouterInfo.BasicRouterInfoBuilder();
                builder.setLinkType(getRouterType(tabInfo.type, info));
                builder.setSid(info.sid);
                builder.setLinkValue(info.sid);
                builder.setDataSource(info.dataSource);
                builder.setTitle(info.title);
                builder.setContentType(info.type);
                builder.setFrom("true");
                // Only tab type 5 attaches play data and registers a play list before routing.
                if(5 == tabInfo.type){
                    registerPlayList(builder, info, position);//注册播放列表
                }
                AppRouterUtil.routerTo(gridView.getContext(), builder.build());
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View child = gridView.getChildAt(firstVisibleItem);
                // Title state is true only while the first item is at the top and its child starts
                // below the grid's top edge, which the scaled top padding set by the layout
                // methods allows; any other scroll sets it false.
                if (firstVisibleItem == 0 && child!=null && child.getTop() > 0) {
                    rightViewManager.setTitleViewState(true);
                } else {
                    rightViewManager.setTitleViewState(false);
                }
            }
        });
        // Needs tabInfo set; the 1564 width matches the reattach in message 515.
        applyTemplateLayout();
        rootLayout.addView(gridView, new FrameLayout.LayoutParams(1564, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void registerPlayList(BasicRouterInfo.BasicRouterInfoBuilder builder, DBDefine.INFO_HISTORY info, int position) {
        List<DBDefine.INFO_HISTORY> list = UCenterHistory.loadHistory(tabInfo.type);
        // With no loaded history the method returns and the route goes ahead without play data.
        if(null == builder || null == info || null==list){
            return;
        }
        PlayDataBuilder dataBuilder = new PlayDataBuilder();
        // The play index is the clicked grid position, used as an index into infoList, which is
        // filled in the same order as the loaded history.
        dataBuilder.setPlayIndex(position);
        builder.setPlayDataInfo(PlayDataFormatter.toQueryString(dataBuilder.build()));
        List<PlayInfo> infoList = new ArrayList<>();
        PlayInfo temp;
        for (int i = 0; i < list.size(); i++) {
            DBDefine.INFO_HISTORY item = list.get(i);
            temp = new PlayInfo();
            // Each entry's episodeSid becomes the play sid and its sid becomes the pid, while
            // contentType comes from the clicked item for every entry.
            temp.sid = item.episodeSid;
            temp.pid = item.sid;
            temp.vid = item.vid;
            temp.title = item.title;
            temp.imgUrl = item.imgHorizentalUrl;
            temp.horizontalIcon = item.imgHorizentalUrl;
            temp.linkType = item.linkType;
            temp.contentType = info.type;
            temp.markCode = item.markCode;
            infoList.add(temp);
        }
        PlayInfoCenter.registPlayListHelper(SinglePagePlayListHelper.create(infoList), true);
    }

    //视频有更新，本地入库
    private void markEpisodeUpdated(DBDefine.INFO_HISTORY info) {
        // Only tab types 2 and 3 track episode updates; other types return at once.
        if (info == null || tabInfo==null) {
            return;
        }
        if(tabInfo.type != 2 &&
                tabInfo.type != 3){
            return ;
        }
        // Starts from the stored flag and also counts a higher update episode, e.g. update "12"
        // over browse "10" gives true; a parse failure is printed and the stored flag alone
        // decides.
        boolean hasUpdated = info.updateFlag;
        try {
            if (Integer.valueOf(info.updateEpisode) > Integer.valueOf(info.browseEpisode)) {
                hasUpdated = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (hasUpdated) {
            // The local record gets only its episode field written and its update flag cleared;
            // type 2 then also moves browseEpisode up and re-adds the history entry, and type 3
            // re-adds the collect entry.
            DBDefine.HistoryParam param = new DBDefine.HistoryParam();
            param.updateEpisode = info.updateEpisode;
            param.sid = info.sid;
            param.updateFlag = false;
            param.onlyUpdateEpisode = true;
            UCenterDbOperations.updateRecord(tabInfo.type, param, null);
            if (tabInfo.type == 2) {
                info.browseEpisode = info.updateEpisode;
                UserDataHttpRequests.addHistory(info);
            } else {
                UserDataHttpRequests.addCollect(info.sid, info.type, info.updateEpisode, null);
            }
        }
    }

    private int getRouterType(int pageFrom, DBDefine.INFO_HISTORY history) {
        // Stays -1 for an unlisted pageFrom, or for type 5 with no positive linkType. E.g.
        // pageFrom 4 with linkType 0 gives 4, with linkType 12 gives 12; pageFrom 2 gives 1, or 84
        // for a "carousel" item.
        int routerType = -1;
        switch (pageFrom) {
            case 2:
            case 3:
                routerType = 1;
                if (history != null) {
                    if("carousel".equals(history.type)){
                        routerType = 84;
                    }
                }
                break;
            case 4:
            case 6:
                routerType = 4;
                if (history != null && history.linkType > 0) {
                    routerType = history.linkType;
                }
                break; 
            case 5:
                if (history != null && history.linkType > 0) {
                    routerType = history.linkType;
                }
                break;
            case 7:
                routerType = 69;
                break;
        }
        return routerType;
    }


    //尝试恢复焦点
    private void restoreFocus() {
        // Runs at most once per revert, and only when initView builds the grid.
        if (!pendingRestore) {
            return;
        }
        pendingRestore = false;
        if(clickMsgBtn){
            clickMsgBtn=false;
            return ;
        }
        // Returns -1 only when there is no adapter or its list is empty.
        focusPos = findFocusedIndex();
        if (focusPos == -1) { //找不到，将焦点切到左侧菜单上
            rightViewManager.makeLeftManagerFocused();
        } else {
            if(gridView!=null){
                // Selects the item at its saved offset, then waits 200 ms so child views exist
                // before focus is set on the selected view.
                gridView.setSelectionFromTop(focusPos, scrollY);
                gridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (gridView != null) {
                            if (gridView.peekFocusManagerLayout() != null) {
                                View focusedView = gridView.getSelectedView();
                                focusedView = gridView.getFocusView(focusedView);
                                gridView.peekFocusManagerLayout().setFocusedView(focusedView, View.FOCUS_DOWN);
                            }
                        }
                    }
                }, 200);
            }
            // Reset so a stale click position is not used again as a fallback.
            focusPos = -1;
        }
    }

    //尝试找到正确的焦点
    private int findFocusedIndex() {
        // Looks for an entry whose sid + vid equals lastSid; if none matches, it keeps the saved
        // click position when it is still in range, else takes the last index, e.g. 3 items with
        // focusPos 5 gives 2.
        int findPos = -1;
        if (adapter == null) {
            return findPos;
        }
        List<DBDefine.INFO_HISTORY> list = adapter.getHistoryList();
        if (list == null || list.size() == 0) {
            return findPos;
        } else {
            //焦点没有删除
            for (int i = 0, n = list.size(); i < n; i++) {
                DBDefine.INFO_HISTORY histroy = list.get(i);
                if (histroy != null && (histroy.sid + histroy.vid).equals(lastSid)) {
                    findPos = i;
                    return findPos;
                }
            }
            //焦点删除
            int listSize = list.size();
            if (focusPos >= 0 && focusPos < listSize) { //恢复为删除位置的焦点
                findPos = focusPos;
            } else {//焦点在列表外面
                findPos = listSize - 1;
            }
        }
        return findPos;
    }

    private void applyTemplateLayout() {
        // An unknown templateCode leaves the grid geometry unchanged: default settings on first
        // build, the previous template's after a tab change.
        if ("template_code_star".equals(tabInfo.templateCode)) { //明星
            applyStarLayout();
        } else if ("template_code_single_title".equals(tabInfo.templateCode)) {
            applySingleTitleLayout();
        } else if ("template_code_double_title".equals(tabInfo.templateCode)) {
            applyDoubleTitleLayout();
        } else if ("template_code_subject".equals(tabInfo.templateCode)) {
            applySubjectLayout();
        } else if ("template_short_horizontal_double_title".equals(tabInfo.templateCode)) {
            applyShortHorizontalLayout();
        }
    }

    //明星
    private void applyStarLayout() {
        // Star, single-title and double-title templates set the same geometry: 6 columns of scaled
        // width 230 with 32 spacing.
        gridView.setNumColumns(6);
        gridView.setColumnWidth(ScaleUtil.scale(230));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(ScaleUtil.scale(32));
        gridView.setHorizontalSpacing(ScaleUtil.scale(32));
        gridView.setPreviewBottomLength(ScaleUtil.scale(60));
        gridView.setPadding(0, ScaleUtil.scale(150), 0, 0);
    }

    private void applySingleTitleLayout() {
        gridView.setNumColumns(6);
        gridView.setColumnWidth(ScaleUtil.scale(230));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(ScaleUtil.scale(32));
        gridView.setHorizontalSpacing(ScaleUtil.scale(32));
        gridView.setPreviewBottomLength(ScaleUtil.scale(60));
        gridView.setPadding(0, ScaleUtil.scale(150), 0, 0);
    }

    private void applyDoubleTitleLayout() {
        gridView.setNumColumns(6);
        gridView.setColumnWidth(ScaleUtil.scale(230));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(ScaleUtil.scale(32));
        gridView.setHorizontalSpacing(ScaleUtil.scale(32));
        gridView.setPreviewBottomLength(ScaleUtil.scale(60));
        gridView.setPadding(0, ScaleUtil.scale(150), 0, 0);
    }

    private void applySubjectLayout() {
        // Three wider columns of scaled width 492 with a shorter preview bottom length of 45.
        gridView.setNumColumns(3);
        gridView.setColumnWidth(ScaleUtil.scale(492));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(ScaleUtil.scale(32));
        gridView.setHorizontalSpacing(ScaleUtil.scale(36));
        gridView.setPreviewBottomLength(ScaleUtil.scale(45));
        gridView.setPadding(0, ScaleUtil.scale(150), 0, 0);
    }

    private void applyShortHorizontalLayout() {
        // Four columns of scaled width 361.
        gridView.setNumColumns(4);
        gridView.setColumnWidth(ScaleUtil.scale(361));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(ScaleUtil.scale(32));
        gridView.setHorizontalSpacing(ScaleUtil.scale(36));
        gridView.setPreviewBottomLength(ScaleUtil.scale(60));
        gridView.setPadding(0, ScaleUtil.scale(150), 0, 0);
    }

    @Override
    public <T> void onSaveBundle(T obj) {
        // Only a Bundle is written; clickMsgBtn is read back on revert but is not written here.
        if (obj instanceof Bundle) {
            Bundle bundle = (Bundle) obj;
            bundle.putInt("scrollY", scrollY);
            bundle.putInt("focusPos", focusPos);
            bundle.putString("lastSid", lastSid);
        }
    }

    @Override
    public <T> void onRevertBundle(T obj) {
        if (obj instanceof Bundle) {
            Bundle bundle = (Bundle) obj;
            // Arms restoreFocus for the next grid build; a key missing from the bundle reads back
            // as 0, null or false.
            pendingRestore = true;
            scrollY = bundle.getInt("scrollY");
            focusPos = bundle.getInt("focusPos");
            lastSid = bundle.getString("lastSid");
            clickMsgBtn=bundle.getBoolean("clickMsgBtn");
        }
    }
}
