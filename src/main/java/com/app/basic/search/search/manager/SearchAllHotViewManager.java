/*
 * Drives the hot-search panel: binds its list and empty view, builds a SearchHotAdapter from
 * hot-word data, and reacts to clicks on its entries. Clicking a vertical tag routes straight to
 * that tag's link. Clicking a horizontal entry, either a hot word or a locally stored history
 * record, sends a search request whose result comes back through feedback and is forwarded to the
 * event listener under a numeric code. The clicked indices and history flag are saved to and
 * restored from a Bundle, and after a restore the next setData call puts focus back on the
 * vertical tag that was selected. bindView must run before setData, setMFocus or
 * setViewVisibility, since they use the views it looks up.
 */
package com.app.basic.search.search.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.app.basic.R;
import com.app.basic.search.search.adapter.SearchHotAdapter;
import com.app.basic.search.search.model.SearchDataModel;
import com.app.basic.search.search.model.SearchLogReporter;
import com.app.basic.search.search.parser.SearchRequests;
import com.app.basic.search.search.view.SearchAllHotView;
import com.app.basic.search.search.view.SearchVerticalHotView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.bi.BiLogHelper;
import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.trans.event.EventParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.plugin.res.ResManager;

import java.util.Arrays;
import java.util.List;

public class SearchAllHotViewManager extends BasicTokenViewManager {
    private SearchAllHotView hotView;
    private Context context;
    private FocusRecyclerView recyclerView;
    private SearchHotAdapter adapter;
    /**
     * Search type sent with hot-word requests; history requests send "launcher" instead.
     */
    private String contentType;
    /**
     * Layout template: "template_long" needs tags and supports focus restore, "template_video"
     * needs hot items.
     */
    private String templateCode;
    /**
     * Starts as an empty instance and is replaced only by hot-word data passed to setData.
     */
    private SearchDataModel.SearchHotWordData hotData = new SearchDataModel.SearchHotWordData();
    /**
     * Index of the last clicked vertical tag and of the last clicked horizontal entry; a click on
     * one kind resets the other to -1, and -1 means nothing is selected.
     */
    private int verticalIndex = -1;
    private int horizontalIndex = -1;

    public static final String SEARCH_ALL_HOT_CURRENT_VERTICAL_INDEX_KEY = "search_all_hot_View_current_vertical_index";
    public static final String SEARCH_ALL_HOT_CURRENT_HORIZONTAL_INDEX_KEY = "search_all_hot_View_current_horizontal_index";
    //记录是否点击的历史记录，默认是点击热搜
    public static final String SEARCH_ALL_HOT_IS_HISTORY_KEY = "search_is_history_index";

    /**
     * Keyword of the last horizontal click; feedback forwards it when a request succeeds without
     * data.
     */
    public String keyword;
    /**
     * Set by onRevertBundle and cleared by the next setData call that builds an adapter.
     */
    private boolean needRestoreFocus;
    private boolean isHistory;
    private CommonErrorView emptyView;
    /**
     * Set from outside when a button held focus; the next history record that gains focus scrolls
     * into view once and clears it.
     */
    private boolean isButtonFocused;

    @Override
    public void bindView(View view) {
        super.bindView(view);
        hotView = ((SearchAllHotView) view);
        context = hotView.getContext();
        emptyView = (CommonErrorView) hotView.findViewById(R.id.search_all_hot_empty_view);
        emptyView.setData(0, ResManager.getInstance().getString(R.string.search_hot_normal_title), null);
        recyclerView = (FocusRecyclerView) hotView.findViewById(R.id.search_all_hot_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, 1, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setPreviewTopLength(400);
        recyclerView.setPreviewBottomLength(220);
        recyclerView.setPreloadBottomSpace(20);
        recyclerView.setDisableVerticalParentFocusSearch(true);
        // Without an item animator, rebinding rows does not animate.
        recyclerView.setItemAnimator(null);
        recyclerView.setOnScrollListener(new FocusRecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading is paused while dragging or settling and resumed in every other state.
                switch (newState) {
                    case FocusRecyclerView.SCROLL_STATE_DRAGGING:
                        ImageLoader.getInstance().pause();
                        break;
                    case FocusRecyclerView.SCROLL_STATE_SETTLING:
                        ImageLoader.getInstance().pause();
                        break;
                    case FocusRecyclerView.SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume();
                        break;
                    default:
                        ImageLoader.getInstance().resume();
                }
            }
        });
    }

    public void setContentType(String type, String templateCode) {
        this.contentType = type;
        this.templateCode = templateCode;
    }

    @Override
    public <T> void setData(T data) {
        // A null argument shows the empty view; data of any other type leaves the previous hotData
        // in place and checks that again.
        if (data == null) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            if (data instanceof SearchDataModel.SearchHotWordData) {
                hotData = (SearchDataModel.SearchHotWordData) data;
            }
            if (hotData == null) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            } else if("template_long".equals(templateCode) && hotData != null && hotData.tags == null){
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            } else if("template_video".equals(templateCode) && hotData != null && hotData.items == null){
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            }else {
                emptyView.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                // A new adapter is built on every call that gets this far, so all three listeners
                // are attached again each time.
                adapter = new SearchHotAdapter(templateCode, hotData);
                recyclerView.setAdapter(adapter);
                adapter.setVerticalClickListener(new OnItemVerticalHotViewClickListener() {
                    @Override
                    public void onClickListener(View view, int pos) {
                        // The vertical index recorded here is what onSaveBundle stores and
                        // setMFocus later focuses.
                        verticalIndex = pos;
                        horizontalIndex = -1;
                        GlobalModel.NavigationInfo item = hotData.tags.get(pos);
                        // Positions are reported one-based: tag 0 is reported as "1".
                        SearchLogReporter.reportLocationClick(BiLogHelper.getInstance().getCurrentPageName(), SearchPageManager.currentChannelType,
                                "" + item.linkType, item.linkValue, "" + (verticalIndex + 1), "everyone_search", item.title);
                        AppRouterUtil.routerTo(context, new BasicRouterInfo.BasicRouterInfoBuilder()
                                .setLinkType(item.linkType)
                                .setLinkValue(item.linkValue)
                                .setPackageName(item.packageName)
                                .setJumpParameter(item.jumpParameter)
                                .setContentType(item.contentType)
                                .setSid(item.sid)
                                .build());
                    }
                });
                adapter.setHorizontalClickListener(new OnItemHorizontalHotViewClickListener() {
                    @Override
                    public void onClickListener(View view, int pos, boolean isHistoryRecord) {
                        verticalIndex = -1;
                        horizontalIndex = pos;
                        isHistory = isHistoryRecord;
                        onHotItemClick(pos, isHistoryRecord);
                    }
                });
                adapter.setHorizontalFocusChangeListener(new OnItemHorizontalHotViewFocusChangeListener() {
                    @Override
                    public void onFocusChangeListener(View view, boolean hasFocus, int pos, boolean isHistoryRecord, int recyclerViewIndex) {
                        // Only a history record gaining focus straight after a button uses the
                        // flag; moving from a button onto a history row scrolls the list to that
                        // row's index.
                        if (hasFocus && isHistoryRecord && isButtonFocused) {
                            isButtonFocused = false;
                            recyclerView.scrollToPosition(recyclerViewIndex);
                        }
                    }
                });
                // Focus is restored once per revert, and only when a vertical tag was selected.
                if (needRestoreFocus) {
                    needRestoreFocus = false;
                    if (verticalIndex > -1) {
                        setMFocus();
                    }
                }
            }
        }
    }


    /**
     * False until setData has built an adapter.
     */
    public boolean getAllHotViewIsHistoryRecord() {
        if (adapter != null) {
            return adapter.hasHistory();
        }
        return false;
    }

    public void setIsButtonFocused(boolean isButtonFocused) {
        this.isButtonFocused = isButtonFocused;
    }

    /**
     * 调整数据的时候设置不选中
     */
    public void setDataInit() {
        verticalIndex = -1;
        horizontalIndex = -1;
    }

    public void setMFocus() {
        // The Handler posts to the calling thread's looper with a 1 ms delay, so the lookup runs
        // after the current message and can find rows created after setAdapter.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Restore handles only the first row and only the "template_long" layout, where
                // that row is a SearchVerticalHotView holding the tags.
                View childView = recyclerView.getChildAt(0);
                if (childView != null) {
                    if("template_long".equals(templateCode)) {
                        SearchVerticalHotView verticalHotView = (SearchVerticalHotView) childView;
                        View focusView = verticalHotView.getFocusView(verticalIndex);
                        if (focusView != null) {
                            hotView.peekFocusManagerLayout().setFocusedView(focusView, 0);
                        }
                    }
                }
            }
        }, 1);
    }

    private void onHotItemClick(int position, boolean localRecord) {
        // pinyin stays empty and isShow stays "true" unless a history record supplies them.
        String pinyin = "";
        String isShow = "true";
        String type = contentType;
        keyword = "";


        if (localRecord) {//本地记录
            // History is one stored string of records separated by ";".
            final String result = (String) AppInitializer.getStorageManager().getSharedPreferenceData(SearchDataModel.historyRecordKey, "", 2);
            if (!TextUtils.isEmpty(result)) {
                List<String> list = Arrays.asList(result.split(";"));
                if (list != null && list.size() > 0) {
                    // A position past the stored records does nothing, not even a report.
                    if (position >= list.size()) {
                        return;
                    }

                    // Each record is "keyword,rest", where rest is either "pinyin&isShow" or just
                    // the pinyin. Example: "abc,xyz&false" gives keyword "abc", pinyin "xyz" and
                    // isShow "false", while "abc,xyz" keeps isShow "true".
                    String histroyStr1 = list.get(position);
                    String[] histroyStr2 = histroyStr1.split(",");
                    keyword = histroyStr2[0];
                    String[] histroyStr3 = histroyStr2[1].split("&");
                    if (histroyStr3.length > 1) {
                        pinyin = histroyStr3[0];
                        isShow = histroyStr3[1];
                    } else {
                        pinyin = histroyStr2[1];
                    }

                    SearchLogReporter.reportLocationClick(BiLogHelper.getInstance().getCurrentPageName(), SearchPageManager.currentChannelType, "", "", (horizontalIndex + 1) + "", "history", keyword);
                    type = "launcher";
                }
            }
        } else {
            // Hot-word branch: the item's link serves as pinyin, and a position outside the items
            // leaves keyword empty, so nothing is sent.
            if (hotData != null && position < hotData.items.size()) {
                keyword = hotData.items.get(position).keyword;
                pinyin = hotData.items.get(position).link;
                type = contentType;
                SearchLogReporter.reportLocationClick(BiLogHelper.getInstance().getCurrentPageName(), SearchPageManager.currentChannelType, "", "", (horizontalIndex + 1) + "", "match_word", keyword);
            }
        }
        // Codes 768 and 1024 hand the pinyin and the display flag to the event listener before the
        // request starts.
        if (!TextUtils.isEmpty(keyword)) {
            eventListener.handleViewManager(getViewManagerId(), 768, pinyin);
            eventListener.handleViewManager(getViewManagerId(), 1024, isShow);

            // isShow "false" sends a pinyin search and any other value an associate search; both
            // answer through feedback.
            if (isShow.equals("false")) {//展示的是拼音
                SearchRequests.requestPinyinResult(keyword, type, viewToken, feedback);

            } else {
                SearchRequests.requestSearchAssociateResult(keyword, type, viewToken, feedback);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE, so the panel keeps its space in the layout.
     */
    public void setViewVisibility(boolean isVisible) {
        if (isVisible) {
            hotView.setVisibility(View.VISIBLE);
        } else {
            hotView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Receives both request kinds. Success without data sends code 256 with the last keyword,
     * success with data sends code 512 with the data, and a failed request sends nothing.
     */
    private final EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        /**
         * @param type 类型
         * @param flag true 成功    false 失败
         * @param obj 带回的数据
         */
        public <T> void processFeedback(int type, String msg, boolean flag, T obj) {
            if (flag) {
                if (obj == null) {
                    eventListener.handleViewManager(getViewManagerId(), 256, keyword);
                } else {
                    eventListener.handleViewManager(getViewManagerId(), 512, obj);

                }
            }
        }
    };

    @Override
    public <T> void onSaveBundle(T data) {
        super.onSaveBundle(data);
        // Stores both indices and the history flag under the keys above so onRevertBundle can read
        // them back.
        if (data != null && data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            bundle.putInt(SEARCH_ALL_HOT_CURRENT_VERTICAL_INDEX_KEY, verticalIndex);
            bundle.putInt(SEARCH_ALL_HOT_CURRENT_HORIZONTAL_INDEX_KEY, horizontalIndex);
            bundle.putBoolean(SEARCH_ALL_HOT_IS_HISTORY_KEY, isHistory);
        }
    }

    @Override
    public <T> void onRevertBundle(T data) {
        super.onRevertBundle(data);
        if (data != null && data instanceof Bundle) {
            // Any restore marks focus for restoring; keys absent from the Bundle read as 0 and
            // false, not -1.
            needRestoreFocus = true;
            Bundle bundle = (Bundle) data;
            verticalIndex = bundle.getInt(SEARCH_ALL_HOT_CURRENT_VERTICAL_INDEX_KEY);
            horizontalIndex = bundle.getInt(SEARCH_ALL_HOT_CURRENT_HORIZONTAL_INDEX_KEY);
            isHistory = bundle.getBoolean(SEARCH_ALL_HOT_IS_HISTORY_KEY);
        }


    }


    /**
     * Callbacks the hot adapter calls; the horizontal ones also say whether the entry is a local
     * history record, and the focus one carries the list position to scroll to.
     */
    public interface OnItemVerticalHotViewClickListener {
        void onClickListener(View view, int pos);
    }

    public interface OnItemVerticalHotViewFocusChangeListener {
        void onFocusChangeListener(View view, boolean hasFocus, int pos);
    }

    public interface OnItemHorizontalHotViewClickListener {
        void onClickListener(View view, int pos, boolean localHotData);
    }

    public interface OnItemHorizontalHotViewFocusChangeListener {
        void onFocusChangeListener(View view, boolean hasFocus, int pos, boolean localHotData, int recyclerViewIndex);
    }
}
