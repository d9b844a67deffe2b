/*
 * Drives the left navigation column of an on-demand channel page. It looks up a site's content
 * info in a per-view store and moves filter and search entries to the front as head tabs, with the
 * rest shown in a recycler list. Focus changes on list items are debounced through focusHandler.
 * After the delay it records the item's Y offset and, if the position changed, asks the event
 * listener to load that item. setData either restores saved focus or sets initial focus by posting
 * runnables to the widget. onSaveBundle and onRevertBundle persist the focused site code, the list
 * offset and whether a site tab held focus; onRevertBundle has to run before setData for restoring
 * to take effect.
 */
package com.app.basic.vod;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.basic.PageTracker;
import com.app.basic.R;
import com.app.basic.vod.channel.NaviTabViewHolder;
import com.app.basic.vod.channel.VodChannelLeftViewManager;
import com.app.basic.vod.site.ProgramSiteRequest;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.baseView.channel.view.ChannelLeftListHeadItemView;
import com.lib.data.model.GlobalModel.ContentInfo;
import com.lib.data.model.GlobalModel.ContentInfo.ContentItemInfo;
import com.lib.router.AppRouterUtil;
import com.lib.util.DataStore;
import com.lib.util.ImageLoaderUtil;
import com.lib.view.widget.navi.NaviTabLayout;
import com.lib.view.widget.navi.NaviTextTabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 点播频道页左侧View类
 */
public class VodLeftViewManager extends VodChannelLeftViewManager {

    /**
     * Request ids sent to eventListener.handleViewManager, except HANDLE_FOCUS_REQUEST, which this
     * class receives in handleMessage.
     */
    public static final int HANDLE_CONTENT_REQUEST = 1;
    public static final int HANDLE_COLLECT_REQUEST = 2;
    public static final int HANDLE_TIMELINE_REQUEST = 3;
    public static final int HANDLE_FOCUS_REQUEST = 4;
    public static final int HANDLE_WEBVIEW_REQUEST = 5;
    public static final int HANDLE_TOOLBAR_LAYOUTCODE = 6;

    /**
     * Content info of the current site; its items list is reordered in place by getHeadItemViews,
     * and every index conversion depends on that order.
     */
    private ContentInfo programSite;

    /**
     * Bundle keys written by onSaveBundle and read back by onRevertBundle.
     */
    public static final String KEY_FOCUS_SITE_FOCUSED = "KEY_FOCUS_SITE_FOCUSED";
    static final String KEY_FOCUS_SITE_CODE_KEY = "KEY_FOCUS_SITE_CODE";
    static final String LIST_VIEW_OFFSET_KEY = "KEY_LIST_VIEW_OFFSET";

    boolean needsFocus;// 是否需要置焦，用于恢复显示

    boolean restoring = false; // 标识恢复显示过程
    /**
     * Y of the last selected list view, captured in focusHandler and reused as the scroll offset
     * when restoring.
     */
    int listOffset = 0; // ListView偏移Y距离，用于恢复显示

    private ContentItemInfo currentSite = null;
    private boolean hasSpecialHead = false; // 是否存在类型为7的特殊项
    /**
     * Number of filter (type 6) and search (type 2) items; after reordering they fill
     * items[0..headCount), so list position p maps to items[headCount + p].
     */
    private int headCount = 0; // 头部项的数量
    private String focusSiteCode = "";

    /**
     * Items index of the last site sent to onSiteSelected; starting at -1 means the first
     * selection always fires.
     */
    private int lastPosition = -1;
    /**
     * True while a focus message for a new position is pending; dispatchKeyEvent swallows
     * DPAD_RIGHT until the handler clears it.
     */
    private boolean focusChanged = false; // 焦点是否已经移动到了其它的位置
    private Handler focusHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is always a FocusMessage whose position is a list position, not an items
            // index.
            FocusMessage fm = (FocusMessage) msg.obj;
            final int position = fm.position;
            if (fm.view != null) {
                listOffset = (int) fm.view.getY();
            } else {
                listOffset = 0;
            }
            // Converts the list position to an items index, e.g. headCount 2 and list position 3
            // give items[5].
            int newPosition = position + headCount;
            // Clearing the flag here re-enables DPAD_RIGHT once the delayed selection has been
            // handled.
            focusChanged = false;
            // Repeated focus on the same item does not reload its content.
            if (lastPosition != newPosition) {
                onSiteSelected(fm.view, newPosition);
            }
            lastPosition = newPosition;
        }
    };

    @Override
    public void setData(Object data) {

        // data is {contentType, site code to focus, packageName}; the site map is keyed by
        // contentType + packageName.
        String[] strings = (String[]) data;
        final String contentType = strings[0];
        String transFocusKey = strings[1];
        String packageName = strings[2];
        final Map<String, ContentInfo> progSitesMap = DataStore.getAttr(viewToken, "KEY_PROGSITE_LIST", Map.class);
        if (progSitesMap != null)
            this.programSite = progSitesMap.get(contentType + packageName);
        // Without a matching site nothing else runs, not even super.setData.
        if (programSite == null) {
            return;
        }
        // 非恢复时，使用传入的焦点SiteCode
        if (!restoring) {
            focusSiteCode = transFocusKey;
        }
        // 设置图片标题
        if (!TextUtils.isEmpty(programSite.linkValue)) {
            leftWidget.showImgTitle(true);
            leftWidget.setTitleImg(programSite.linkValue);
        }

        // The toolbar is told the site's packageName as layoutCode before the list is populated.
        Bundle bundle = new Bundle();
        bundle.putString("layoutCode", programSite.packageName);
        bundle.putString("contentType", contentType);
        eventListener.handleViewManager(getViewManagerId(), HANDLE_TOOLBAR_LAYOUTCODE, bundle);

        super.setData(data);

        // 如果高亮的焦点要跳转
        if (!TextUtils.isEmpty(focusSiteCode)) {
            for (int i = 0; i < programSite.items.size(); i++) {
                if (programSite.items.get(i).siteCode.equals(focusSiteCode)) {
                    // 判断归属头还是列表
                    boolean isTab = i < headCount;
                    // 如果是列表项
                    if (!isTab) {
                        // 确定ListView偏移高度
                        int offset = 0;
                        // A saved offset from restore wins; otherwise an estimated height decides
                        // whether to scroll at all.
                        if (listOffset != 0) {
                            offset = listOffset;
                        } else if (i != 0) {
                            // Estimates the item's bottom as rows of 80 plus gaps of 18 (scaled),
                            // e.g. headCount 2, i 5: 4*80 + 3*18 = 374; the list scrolls only when
                            // this exceeds previewTopLength, and then by that length.
                            int heightUtilToItem = (i - headCount + 1) * ScaleUtil.scale(80) + (i - headCount) * ScaleUtil
                                    .scale(18);
                            if (heightUtilToItem > previewTopLength)
                                offset = previewTopLength;
                        }

                        final int index = i;
                        final int scroll = offset;
                        if (restoring) { // 如果需要恢复
                            // Two nested posts: the first scrolls, and the second runs after that
                            // layout pass so the target child exists.
                            leftWidget.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (scroll > 0) {// 如果有偏移，则手工滚动偏移
                                        leftWidget.getListView().scrollToPositionWithOffset(index - headCount, scroll);
                                    }
                                    leftWidget.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            View firstView = leftWidget.getListView().getChildAt(0);
                                            if (firstView != null) {
                                                NaviTabLayout focusView;
                                                // Child views are indexed from the first visible
                                                // one, so the target child is focusPos - firstPos,
                                                // e.g. firstPos 2 and focusPos 5 give child 3.
                                                int firstPos = ((FocusRecyclerView.LayoutParams) firstView
                                                        .getLayoutParams()).getViewLayoutPosition();
                                                int focusPos = index - headCount;
                                                if (firstPos == focusPos) {
                                                    focusView = (NaviTabLayout) firstView;
                                                    focusPos = firstPos;
                                                } else {
                                                    focusView = (NaviTabLayout) leftWidget.getListView().getChildAt(
                                                            index - headCount - firstPos);
                                                }
                                                if (focusView != null) {
                                                    // The view is focused only if a site tab held focus
                                                    // when the state was saved; otherwise it is just
                                                    // highlighted, and needsFocus is cleared so this
                                                    // happens once.
                                                    if (needsFocus) { // 如果需要焦点，手工置焦
                                                        needsFocus = false;
                                                        leftWidget.getFocusManagerLayout().setFocusedView(focusView,
                                                                View.FOCUS_DOWN);
                                                    } else { // 没有就让其选中
                                                        focusView.setSelectStatus();
                                                    }
                                                    // 高亮后，还需要额外操作的话
                                                    Message msg = focusHandler.obtainMessage();
                                                    msg.what = 0;
                                                    msg.obj = new FocusMessage(focusView, focusPos);
                                                    focusHandler.removeMessages(0);
                                                    focusHandler.sendMessageDelayed(msg, 20);
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        } else {// 如果不需要恢复
                        // 滑动距离
                            leftWidget.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (scroll > 0) // 滑动
                                        leftWidget.getListView().scrollToPositionWithOffset(index - headCount, scroll);
                                    // The 200 ms delay lets the scroll settle before the child is
                                    // looked up; the focus then goes through ItemFocusListener,
                                    // which sends the selection.
                                    leftWidget.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            View firstView = leftWidget.getListView().getChildAt(0);
                                            if (firstView != null) {
                                                int firstPos = ((FocusRecyclerView.LayoutParams) firstView
                                                        .getLayoutParams()).getViewLayoutPosition();
                                                View focusView = leftWidget.getListView().getLayoutManager()
                                                        .getChildAt(index - headCount - firstPos);
                                                leftWidget.getFocusManagerLayout().setFocusedView(focusView,
                                                        View.FOCUS_DOWN);
                                            }
                                        }
                                    }, 200);
                                }
                            });

                        }
                    } else { // 如果在head

                        // A head match highlights the first list item and sends its selection as
                        // list position 0, then moves focus to the head view at index i 200 ms
                        // later.
                        final int position = i;
                        leftWidget.post(new Runnable() {

                            @Override
                            public void run() {
                                // 得到列表第一个item
                                View firstView = leftWidget.getListView().getChildAt(0);
                                if (firstView != null) {
                                    NaviTabLayout tabItem = (NaviTabLayout) firstView;
                                    tabItem.setSelectStatus();
                                    Message msg = focusHandler.obtainMessage();
                                    msg.what = 0;
                                    msg.obj = new FocusMessage(tabItem, 0);
                                    focusHandler.removeMessages(0);
                                    focusHandler.sendMessageDelayed(msg, 2);
                                    leftWidget.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            View focusView = leftWidget.getHeadView().getChildAt(position);
                                            leftWidget.getFocusManagerLayout().setFocusedView(focusView,
                                                    View.FOCUS_DOWN);

                                        }
                                    }, 200);
                                }
                            }
                        });

                    }
                    break;
                }
            }
        } else {
            leftWidget.post(new Runnable() {

                @Override
                public void run() {
                    View firstView = null;
                    // 存在特殊项时置焦到列表第二个item
                    if (hasSpecialHead) {
                        firstView = leftWidget.getListView().getChildAt(1);
                    } else {
                        firstView = leftWidget.getListView().getChildAt(0);
                    }
                    if (firstView != null) {
                        leftWidget.getFocusManagerLayout().setFocusedView(firstView, View.FOCUS_DOWN);
                    }
                }
            });
        }

    }

    @Override
    public <T> void handleMessage(int message, T obj) {
        super.handleMessage(message, obj);
        switch (message) {
            // Moves focus one step left from the currently focused view, if FocusFinder finds a
            // candidate.
            case HANDLE_FOCUS_REQUEST: {
                FocusManagerLayout fmLayout = leftWidget.getFocusManagerLayout();
                if (fmLayout != null) {
                    View focusedView = fmLayout.getFocusedView();
                    View leftView = FocusFinder.getInstance().findNextFocus(fmLayout, focusedView, View.FOCUS_LEFT);
                    if (leftView != null) {
                        fmLayout.setFocusedView(leftView, View.FOCUS_LEFT);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * position is an items index; the request id is chosen by checks in order, so a later match
     * overrides an earlier one, e.g. a collect site of type 45 sends HANDLE_WEBVIEW_REQUEST.
     */
    private void onSiteSelected(View focusedView, int position) {
        currentSite = programSite.items.get(position);
        focusSiteCode = currentSite.siteCode;
        int handleMsg = HANDLE_CONTENT_REQUEST;
        if ("collect".equals(focusSiteCode)) {
            handleMsg = HANDLE_COLLECT_REQUEST;
        }
        if (37 == currentSite.itemType
                || 44 == currentSite.itemType
                || 35 == currentSite.itemType) {
            handleMsg = HANDLE_TIMELINE_REQUEST;
        }
        if (45 == currentSite.itemType) {
            handleMsg = HANDLE_WEBVIEW_REQUEST;
        }

        // The image loader is restarted before the listener is asked to load the new content.
        ImageLoaderUtil.restartLoader();
        eventListener.handleViewManager(
                getViewManagerId(), handleMsg, currentSite);
    }

    @Override
    public String[] getTitleAndSubTitle() {
        return new String[]{programSite.sid, programSite.description};
    }

    @Override
    public List<View> getHeadItemViews() {
        List<View> tabs = new ArrayList<View>();

        // 特殊项(类型7)
        ContentItemInfo headItem = null;
        // 筛选
        ContentItemInfo filterItem = null;
        // 搜索
        ContentItemInfo searchItem = null;
        // headCount is recomputed on every call. hasSpecialHead only ever gets set here, never
        // cleared.
        headCount = 0;
        for (int i = 0; i < programSite.items.size(); i++) {
            ContentItemInfo contentItem = programSite.items.get(i);
            if (contentItem.itemType == 6) {
                headCount++;
                filterItem = contentItem;
            } else if (contentItem.itemType == 2) {
                headCount++;
                searchItem = contentItem;
            } else if (contentItem.itemType == 7) {
                hasSpecialHead = true;
                headItem = contentItem;
            }

        }

        // Each move inserts at index 0, so the final order is filter, search, special item, then
        // the rest; filter and search become the headCount head tabs.
        if (headItem != null) {
            programSite.items.remove(headItem);
            programSite.items.add(0, headItem);
        }
        if (searchItem != null) {

            programSite.items.remove(searchItem);
            programSite.items.add(0, searchItem);
        }
        if (filterItem != null) {
            programSite.items.remove(filterItem);
            programSite.items.add(0, filterItem);
        }

        // Only types 6 and 2 get head views; every other item is left to LeftListAdapter.
        for (int i = 0; i < programSite.items.size(); i++) {

            ContentItemInfo tabItem = programSite.items.get(i);
            String tabTag = tabItem.siteCode;
            String name = tabItem.title;

            if (tabItem.itemType == 6) {
                ChannelLeftListHeadItemView naviTabItem = new ChannelLeftListHeadItemView(leftWidget.getContext());
                naviTabItem.setTitle(name);
                naviTabItem.setIcon(R.drawable.channel_list_head_item_filter_normal);
                naviTabItem.setFocusIcon(R.drawable.channel_list_head_item_filter_focused);
                naviTabItem.setOnClickListener(new SiteClickListener(tabItem));
                naviTabItem.setOnFocusChangeListener(new SiteFocusListener(tabItem));
                tabs.add(naviTabItem);

                // 需要时恢复焦点到该项
                if (focusSiteCode.equals(tabTag) && needsFocus) {
                    leftWidget.getFocusManagerLayout().setFocusedView(naviTabItem, View.FOCUS_DOWN);
                }
            } else if (tabItem.itemType == 2) {
                ChannelLeftListHeadItemView naviTabItem = new ChannelLeftListHeadItemView(leftWidget.getContext());
                naviTabItem.setIcon(R.drawable.channel_list_head_item_search_normal);
                naviTabItem.setFocusIcon(R.drawable.channel_list_head_item_search_focused);
                naviTabItem.setTitle(name);
                naviTabItem.setOnClickListener(new SiteClickListener(tabItem));
                naviTabItem.setOnFocusChangeListener(new SiteFocusListener(tabItem));
                tabs.add(naviTabItem);

                // 需要时恢复焦点到该项
                if (focusSiteCode.equals(tabTag) && needsFocus) {
                    leftWidget.getFocusManagerLayout().setFocusedView(naviTabItem, View.FOCUS_DOWN);
                }
            }

        }
        return tabs;
    }

    @Override
    public FocusRecyclerView.Adapter getAdapter() {
        return new LeftListAdapter();
    }

    class LeftListAdapter extends FocusRecyclerView.Adapter {
        @Override
        public int getItemCount() {
            // The list shows every item after the head block; this relies on getHeadItemViews
            // having reordered items first.
            return programSite.items.size() - headCount;
        }

        @Override
        public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public NaviTabViewHolder createHolder(ViewGroup parent, int viewType) {
            NaviTextTabLayout tabItem = new NaviTextTabLayout(parent.getContext());

            return new NaviTabViewHolder(tabItem);
        }

        @Override
        public void onBindViewHolder(FocusRecyclerView.ViewHolder vh, int position) {
            bindHolder((NaviTabViewHolder) vh, position);
        }

        public void bindHolder(NaviTabViewHolder holder, int position) {
            ContentItemInfo tabItem = programSite.items.get(headCount + position);
            // The listener receives the list position, which focusHandler later converts back by
            // adding headCount.
            holder.bindDataWithColors(programSite.extraInfo, tabItem, position, new ItemFocusListener(position));
        }
    }

    /**
     * Debounces list focus so that only the last item focused within 500 ms triggers a content
     * request.
     */
    public class ItemFocusListener implements View.OnFocusChangeListener {
        private int position;

        public ItemFocusListener(int position) {
            this.position = position;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                leftWidget.getListView().setLastSelectedView(v);
                Message msg = focusHandler.obtainMessage();
                msg.what = 0;
                msg.obj = new FocusMessage(v, position);
                // Drops any pending selection, so fast key repeats do not load every item passed
                // over.
                focusHandler.removeMessages(0);
                if (position + headCount != lastPosition) {
                    focusChanged = true;
                }
                // The first focus after a restore is sent at once and ends the restore phase.
                if (restoring) {
                    restoring = false;
                    focusHandler.sendMessageDelayed(msg, 0);
                } else {
                    focusHandler.sendMessageDelayed(msg, 500);
                }
            }
        }
    }

    class FocusMessage {
        public View view;
        public int position;

        public FocusMessage(View view, int position) {
            this.view = view;
            this.position = position;
        }
    }

    /**
     * Before routing, it stamps the page id and channel type from PageTracker onto the item
     * itself.
     */
    class SiteClickListener implements View.OnClickListener {
        private ContentItemInfo item;

        public SiteClickListener(ContentItemInfo item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            focusSiteCode = item.siteCode;
            item.treeSite = PageTracker.pageIdentify;
            item.contentType = PageTracker.channelType;
            AppRouterUtil.routerTo(leftWidget.getContext(), item);
        }

    }

    class SiteFocusListener implements View.OnFocusChangeListener {
        private ContentItemInfo item;

        public SiteFocusListener(ContentItemInfo item) {
            this.item = item;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Runs on both focus gain and loss, so the code follows the last head tab to change
            // focus.
            focusSiteCode = item.siteCode;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = KeyEventUtil.getKeyCode(event);
        // Right presses are eaten while the list scrolls or a selection is pending, so the content
        // side is not entered with stale content.
        if ((action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && leftWidget.isScrolling())
                || (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && focusChanged)) {
            return true;
        } else {
            if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                String template = VodTemplateUtils.normalizeTemplate(currentSite);
                View focusedView = leftWidget.getListView().getFocusedChild();
                // A list item's tab view is reported only if its site data is ready, it is not a
                // filter or search entry, and a list child really holds focus.
                if (currentSite != null && ProgramSiteRequest.isItemReady(currentSite, viewToken)) {
                    if (currentSite.itemType != 6
                            && currentSite.itemType != 2 && focusedView != null
                            && focusedView.isFocused()) {
                        leftWidget.getListView().setLastSelectedView(focusedView);
                        PageTracker.reportTabView(focusSiteCode, template);
                    }
                }

            }
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending focus messages are dropped before the handler is released.
        if (focusHandler != null) {
            focusHandler.removeMessages(0);
            focusHandler = null;
        }
    }

    @Override
    public <T> void onSaveBundle(T obj) {
        super.onSaveBundle(obj);
        // A save ends any restore phase still in progress.
        restoring = false;
        Bundle outData = (Bundle) obj;
        View focusView = leftWidget.getFocusManagerLayout().getFocusedView();
        boolean focusSite = false;
        // Records whether focus was on a list tab or a head item, so the restore knows whether to
        // move focus back or just highlight.
        if (focusView instanceof NaviTabLayout || focusView instanceof ChannelLeftListHeadItemView) {
            focusSite = true;
        }
        outData.putBoolean(KEY_FOCUS_SITE_FOCUSED, focusSite);
        outData.putString(KEY_FOCUS_SITE_CODE_KEY, focusSiteCode);
        outData.putInt(LIST_VIEW_OFFSET_KEY, listOffset);
    }

    @Override
    public <T> void onRevertBundle(T obj) {
        super.onRevertBundle(obj);
        // Marks the next setData as a restore, so it keeps the saved site code and uses the saved
        // list offset.
        restoring = true;
        Bundle inData = (Bundle) obj;
        needsFocus = inData.getBoolean(KEY_FOCUS_SITE_FOCUSED, false);
        focusSiteCode = inData.getString(KEY_FOCUS_SITE_CODE_KEY, "");
        listOffset = inData.getInt(LIST_VIEW_OFFSET_KEY, 0);
    }
}
