/*
 * Drives the search-result screen: bindView wires the empty view, progress bar, vertical result
 * list and category tab list, and setData flattens a SearchResultData into one list of rows plus
 * one tab per non-empty category. The adapter's click and focus listeners, the delayed runnables
 * and dispatchKeyEvent all share currentCategory, cateIndex, pendingScrollPosition,
 * lastFocusedView and the cate* flags, which keep the highlighted tab in step with the focused row
 * and move focus between list and tabs on left and right keys. For state restoration,
 * onRevertBundle must run before setIsAssociateResult and setData. setIsAssociateResult compares
 * the new word with the restored one, and setData reads isRestoring and sameAssociateWord to
 * decide whether to put focus back on the saved row.
 */
package com.app.basic.search.search.manager;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.app.basic.R;
import com.app.basic.detail.util.DetailUtils;
import com.app.basic.search.search.adapter.SearchResultAdapter;
import com.app.basic.search.search.adapter.SearchResultCateAdapter;
import com.app.basic.search.search.model.SearchDataModel;
import com.app.basic.search.search.model.SearchDataModel.SearchResultData;
import com.app.basic.search.search.model.SearchDataModel.SearchResultData.SearchResultExtra.SearchResultExtraItem;
import com.app.basic.search.search.model.SearchDataModel.SearchResultData.SearchResultHeader.SearchResultHeaderItem;
import com.app.basic.search.search.model.SearchDataModel.SearchResultData.SearchResultItem;
import com.app.basic.search.search.model.SearchLogReporter;
import com.app.basic.search.search.util.SearchNumberUtil;
import com.app.basic.search.search.view.SearchItemLongView;
import com.app.basic.search.search.view.SearchItemShortView;
import com.app.basic.search.search.view.SearchItemStarView;
import com.app.basic.search.search.view.SearchItemSubjectView;
import com.app.basic.search.search.view.SearchResultView;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.baseView.widget.FocusSubjectView;
import com.lib.baseView.widget.ProgressBar;
import com.lib.core.AppInitializer;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.util.CommonUtil;
import com.lib.view.widget.navi.NaviTabLayout;
import com.lib.view.widget.tab.TabListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The view manager behind SearchResultView; eventListener and getViewManagerId used below come
 * from BasicTokenViewManager.
 */
public class SearchResultViewManager extends BasicTokenViewManager {
    /**
     * Last list row view that gained focus. setData clears it, the focus listeners set it, and
     * setResetFocusedView and the left key on a tab send focus back to it.
     */
    private View lastFocusedView;

    /**
     * Click callback for ordinary result rows; the implementation below uses reportPosition as an
     * index into allItems.
     */
    public interface OnItemViewClickListener {
        void onClickListener(View view, SearchResultItem info, int reportPosition);
    }

    /**
     * Focus callback for ordinary rows; the implementation below returns true only when it has
     * moved focus to a different view itself.
     */
    public interface OnItemViewFocusChangeListener {
        boolean onFocusChangeListener(View view, boolean hasFocus, SearchResultItem info, int reportPosition, final View selectView);
    }

    /**
     * Click callback for 专题 and 导演演员 cells: reportPosition indexes subjectItems or starItems,
     * recyclePosition is the adapter row.
     */
    public interface OnItemActorViewClickListener {
        void onClickListener(View view, int reportPosition, int recyclePosition);
    }

    /**
     * Focus callback for 专题 and 导演演员 cells; the implementation tells the two apart by whether
     * parentView is a FocusSubjectView.
     */
    public interface OnItemActorViewFocusChangeListener {
        void onFocusChangeListener(View view, int reportPosition, boolean isSelected, View parentView);
    }

    /**
     * Fired when a category tab gains or loses focus; it feeds cateListFocused and
     * cateItemFocused.
     */
    public interface OnItemCateListViewFocusChangeListener {
        void onFocusChangeListener(View view, boolean hasFocus);
    }

    /**
     * Bundle keys written by onSaveBundle and read back by onRevertBundle.
     */
    public static final String SEARCH_RESULT_ASSOCIATE_WORDS = "search_result_associate_words";
    public static final String SEARCH_RESULT_TYPE_KEY = "search_result_type_key";
    public static final String SEARCH_RESULT_RECYCLE_FIRST_CHILD_POSITION =
            "search_result_recyclerView_focus_position";
    public static final String SEARCH_RESULT_RECYCLE_FIRST_CHILD_OFFSET = "search_result_recyclerView_focus_offset";
    public static final String SEARCH_RESULT_SPECIAL_COLUMN_CURRENT_POSITION =
            "search_result_special_column_current_position";
    /**
     * Initials stored next to associateWord in each search-history entry and sent with click
     * reports.
     */
    private String associateInitials = "";
    private String resultType;
    private String associateWord = "";
    /**
     * Appended after "&" in the history entry that setSaveSearchHistoryRecord writes.
     */
    private boolean isAssociate = true;
    private CommonErrorView emptyView;
    private TabListView cateTabList;
    private SearchResultCateAdapter cateAdapter;
    private List<SearchResultExtraItem> subjectItems;
    private List<SearchResultHeaderItem> starItems;
    private FocusRecyclerView recyclerView;
    private SearchResultAdapter itemAdapter;
    private ProgressBar loadingProgress;
    private SearchResultData resultData;
    /**
     * cateNames and cateCounts are parallel: entry i of each describes tab i, and the count is the
     * number of list rows that tab occupies.
     */
    private List<String> cateNames = new ArrayList<String>();
    private List<Integer> cateCounts = new ArrayList<Integer>();
    /**
     * Items of every non-empty group concatenated in group order, so a row's adapter position
     * doubles as its index here for ordinary rows.
     */
    private List<SearchResultItem> allItems;
    private boolean hasStarCate = false;
    private SearchResultView resultView;
    private String selectedCategory;
    private boolean isKeyBoardInput;
    private boolean isRestoring; // 状态恢复的标志
    private boolean sameAssociateWord; // 状态恢复时联想词是否相同
    private String lastCategory; // 上一个被选中的tab的类型

    private Context context;
    /**
     * Whether the result list should take focus once bound; setResultShowFocused forces it false
     * during a restore.
     */
    private boolean listNeedFocus;
    /**
     * Key code of the last ACTION_DOWN seen by dispatchKeyEvent. Focus callbacks triggered by that
     * key read it to tell a right-key exit apart from other moves.
     */
    private int lastKeyAction;
    /**
     * Set by tab and row focus callbacks; cateItemFocused decides in dispatchKeyEvent whether a
     * left key belongs to the tab list.
     */
    public boolean cateListFocused;
    public boolean cateItemFocused;
    /**
     * True once the selected tab changes, until a list row or 专题/导演演员 cell gains focus again. A
     * left key from the tabs then lands on the new tab's first row.
     */
    public boolean cateChanged;

    private String titleText = "";
    /**
     * Name of the active tab, matched against cateNames by indexOfCate; it is saved to and
     * restored from the Bundle.
     */
    private String currentCategory = "电影电视";
    private int cateIndex = 0;
    /**
     * Adapter position of the last focused or clicked row, saved and restored so the list can
     * scroll back to it.
     */
    private int focusItemPosition;
    /**
     * Index of the last focused or clicked cell within subjectItems or starItems. Taken modulo 2
     * for 专题 or 3 for 导演演员, it gives the column within a row.
     */
    private int specialColumnPosition;
    /**
     * Distance from the focus layout's top to the saved focused view, read back from the Bundle
     * and used when scrolling on restore.
     */
    private int focusItemOffset;
    private boolean unusedFlag = false;
    // 显示某分类时，该分类的第一条出现的position
    private List<Integer> cateStartPositions = new ArrayList<>();
    public String reportPageId;
    public String reportPageName;
    /**
     * First row of the tab just selected, waiting to receive focus when the list is re-entered;
     * NO_POSITION means no tab-driven jump is pending.
     */
    private int pendingScrollPosition = 0;
    /**
     * Set on each bind so that the first row or cell to gain focus is pushed through the
     * FocusManagerLayout.
     */
    private boolean pendingInitialFocus;
    private static final int NO_POSITION = -1;
    private Handler uiHandler;
    /**
     * Scrolls so the pending row sits at the top with offset 1. It is posted 350 ms after a tab
     * selection, and earlier posts are removed first, so fast tab moves scroll only once, for the
     * last tab.
     */
    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            recyclerView.scrollToPositionWithOffset(pendingScrollPosition, 1);
        }
    };
    /**
     * Set when the row focus callback has steered focus into a 专题/导演演员 cell, so the cell's own
     * callback just accepts it and skips the category update.
     */
    private boolean actorFocusPending = false;
    public boolean recordHistory = true; // 为false时跳过一次历史记录保存

    @Override
    public void bindView(View rootView) {
        this.resultView = (SearchResultView) rootView;
        this.context = resultView.getContext();
        // 空结果view
        emptyView = (CommonErrorView) resultView.findViewById(R.id.search_result_empty_view);
        // The empty view shows the normal-title string from ResManager, with no extra action.
        emptyView.setData(0, ResManager.getInstance().getString(R.string.search_result_normal_title), null);
        // 搜索中的进度条
        loadingProgress = (ProgressBar) resultView.findViewById(R.id.search_result_progressbar);
        // 搜索结果列表
        recyclerView = (FocusRecyclerView) resultView.findViewById(R.id.search_result_recycler_view);
        // Lets row children draw outside the list's bounds.
        recyclerView.setClipChildren(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, 1, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Gives 310 scaled pixels of preview and preload space at both the top and the bottom of
        // the list.
        recyclerView.setPreviewTopLength(ScaleUtil.scale(310));
        recyclerView.setPreviewBottomLength(ScaleUtil.scale(310));
        recyclerView.setPreloadTopSpace(ScaleUtil.scale(310));
        recyclerView.setPreloadBottomSpace(ScaleUtil.scale(310));
        recyclerView.setDisableVerticalParentFocusSearch(true);
        ((android.support.v7.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setOnScrollListener(new FocusRecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading pauses while the list is dragged or flinging and resumes once it
                // is idle.
                switch (newState) {
                    case FocusRecyclerView.SCROLL_STATE_IDLE: // 静止状态
                        ImageLoader.getInstance().resume();
                        break;
                    case FocusRecyclerView.SCROLL_STATE_DRAGGING: // 拖动中
                        ImageLoader.getInstance().pause();
                        break;
                    case FocusRecyclerView.SCROLL_STATE_SETTLING: // 惯性滑动
                        ImageLoader.getInstance().pause();
                        break;
                    default:
                        ImageLoader.getInstance().resume();
                        break;
                }
            }
        });
        uiHandler = CommonUtil.getMainHandler();
        // 搜索结果分类tab
        cateTabList = (TabListView) resultView.findViewById(R.id.search_res_catelist);
        // Keeps focus searches from the tab list from escaping to its parent; left and right moves
        // are handled in dispatchKeyEvent instead.
        cateTabList.setDisableParentFocusSearch(true);
        // 设置tab之间的间距
        cateTabList.setDividerHeight(4);
        cateTabList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Reacts only to a real change of tab. Re-selecting the current index or an index
                // past cateNames does nothing, so pendingScrollPosition and scrollTask stay as
                // they were.
                if (cateNames != null && position < cateNames.size() && cateIndex != position) {
                    cateChanged = true;
                    cateIndex = position; // 更新当前的tab索引位置
                    selectedCategory = cateNames.get(position);// 显示中文名
                    currentCategory = selectedCategory; // 记录分类类型
                    // For example, with start positions 0, 3 and 8, selecting tab 2 sets the
                    // pending row to 8 and scrolls there 350 ms later.
                    pendingScrollPosition = getCurrentCategoryFirstSelectedPosition(position);
                    uiHandler.removeCallbacks(scrollTask);
                    uiHandler.postDelayed(scrollTask, 350);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    // 是联想结果还是搜索结果
    public void setIsAssociateResult(boolean isAssociate, String associateWord) {
        // titleText is picked from the isAssociate value held before this call; the new flag is
        // stored just after.
        if (this.isAssociate) {
            titleText = "搜索联想词";
        } else {
            titleText = "搜索结果页";
        }
        this.isAssociate = isAssociate;
        // sameAssociateWord is true only when both the stored word (possibly restored by
        // onRevertBundle) and the new one are non-empty and equal. For example, "abc" against
        // "abc" gives true, while an empty word on either side gives false.
        if (!TextUtils.isEmpty(associateWord) && !TextUtils.isEmpty(this.associateWord)) {
            if (associateWord.equals(this.associateWord)) {
                sameAssociateWord = true;
            } else {
                sameAssociateWord = false;
            }
        } else {
            sameAssociateWord = false;
        }
        this.associateWord = associateWord;
    }

    // 联想词的首字母
    public void setAssociateInitials(String initials, boolean inputorSearch) {
        associateInitials = initials;
        isKeyBoardInput = inputorSearch;
    }

    // 保存搜索联想历史记录
    public void setSaveSearchHistoryRecord() {
        // A false recordHistory skips exactly one save and re-arms itself, so the next call saves
        // again.
        if (!recordHistory) {
            recordHistory = true;
        } else {
            try {
                // History is written only when both the word and its initials are non-empty; any
                // exception leaves the stored history as it was.
                if (!TextUtils.isEmpty(associateWord) && !TextUtils.isEmpty(associateInitials)) {
                    // Stored history is a ";"-joined list of entries shaped
                    // "word,initials&isAssociate", newest first.
                    String historyWords = (String)AppInitializer.getStorageManager()
                            .getSharedPreferenceData(SearchDataModel.historyRecordKey, "", 2);
                    List<String> wordList = new ArrayList<String>();
                    List<String> historyResult = new ArrayList<String>();
                    if (!TextUtils.isEmpty(historyWords)) {
                        historyResult = Arrays.asList(historyWords.split(";"));
                        if (historyResult != null && !historyResult.isEmpty()) {
                            wordList = new ArrayList<String>(historyResult);
                            if (wordList != null && wordList.size() > 0) {
                                int key_length = wordList.size();
                                // Removes the first entry whose word part equals associateWord, so
                                // a repeated search moves to the front instead of appearing twice.
                                for (int i = 0; i < key_length; i++) {
                                    String[] subList = wordList.get(i).split(",");
                                    String subString = subList[0];
                                    if (subString.equals(associateWord)) {
                                        wordList.remove(i);
                                        key_length = wordList.size();
                                        break;
                                    }
                                }
                                // Trims one entry from the end when ten or more remain. Ten
                                // entries with no match drop to nine, then the new entry brings
                                // the list back to ten.
                                if (key_length >= 10) {
                                    wordList.remove(key_length - 1);
                                }
                            }
                        }
                    }
                    // For example, word "abc", initials "ab" and isAssociate true give the entry
                    // "abc,ab&true".
                    wordList.add(0, associateWord + "," + associateInitials + "&" + isAssociate);
                    String resultStr = DetailUtils.joinStringsWith(wordList, ";");
                    AppInitializer.getStorageManager().saveSharedPreferenceData(SearchDataModel.historyRecordKey,
                            resultStr, 2);
                }
            } catch (Exception e) {
            }
        }
    }

    // 根据内容类型设置当前分类
    public void setResultType(String contentType) {
        // Maps a content type to its tab name, with any unlisted type falling back to "电影电视".
        // During a restore the mapping is skipped, so the restored currentCategory survives.
        resultType = contentType;
        if (!isRestoring) {
            switch (contentType) {
                case "launcher":
                case "tv":
                case "movie":
                    currentCategory = "电影电视";
                    break;
                case "jilu":
                case "zongyi":
                    currentCategory = "综艺纪实";
                    break;
                case "kids":
                case "comic":
                    currentCategory = "动漫少儿";
                    break;
                case "hot":
                case "interest":
                    currentCategory = "资讯奇趣";
                    break;
                case "sports":
                    currentCategory = "体育";
                    break;
                case "xiqu":
                case "mv":
                    currentCategory = "音乐";
                    break;
                case "game":
                    currentCategory = "游戏";
                    break;
                default:
                    currentCategory = "电影电视";
                    break;
            }
        }
    }

    // 设置加载中标志
    public void setProgressShow() {
        // Shows the progress bar only if it exists and is not already shown.
        if (loadingProgress != null){
            if(!loadingProgress.isShown()) {
                loadingProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    // 设置搜索结果是否获取焦点
    public void setResultShowFocused(boolean result) {
        // During a restore the list is not asked to take focus, since setData then places focus on
        // the saved row itself.
        if (isRestoring) {
            listNeedFocus = false;
        } else {
            listNeedFocus = result;
        }
    }

    @Override
    public <T> void setData(T data) {
        // Cleared first so that a view from an earlier result set is never refocused.
        lastFocusedView = null;
        // A null result shows the empty view; a non-null value of any other type is ignored.
        if (data == null) {
            showEmptyView();
        } else if (data instanceof SearchResultData) {
            hasStarCate = false;
            resultData = (SearchResultData) data;
            if (resultData != null) {
                // The result's image and link fields are kept as the page id and page name for
                // click reports.
                reportPageId = resultData.image;
                reportPageName = resultData.link;
            }
            prepareCateData();
            if (cateNames.size() > 0) {
                loadingProgress.setVisibility(View.INVISIBLE);
                eventListener.handleViewManager(getViewManagerId(), 512, null);
                // Refilled below with one start position per tab, in tab order.
                cateStartPositions.clear();
                HashMap<String, String> keylist = new HashMap<String, String>();
                List<String> cateNameList = new ArrayList<String>();
                int startPosition = 0;
                // Each category starts where the previous ones end, so a start position is the
                // running sum of the earlier counts. For example, counts 3, 5 and 2 give starts 0,
                // 3 and 8. These starts index cateStartPositions by tab and key keylist by
                // adapter position.
                for (int i = 0; i < cateNames.size(); i++) {
                    String cateName = cateNames.get(i);
                    String countText = cateCounts.get(i).toString();
                    cateNameList.add(cateName);
                    if (i == 0) {
                        startPosition = 0;
                    } else {
                        if (i >= 1) {
                            startPosition += cateCounts.get(i - 1);
                        }
                    }
                    // The tab title shows a count in parentheses. For 专题 and 导演演员 it is the number
                    // of items, not the row count held in cateCounts, so five 导演演员 items show
                    // "(5)" whatever their row count is.
                    String cateCount = cateName + "(" + ("专题".equals(cateName) ? "" + resultData.extra.items.size() : "导演演员".equals(cateName)
                            ? "" + resultData.header.items.size() : countText) + ")";
                    // keylist is keyed by the adapter position of each category's first row and
                    // handed to SearchResultAdapter.
                    keylist.put("title" + startPosition, cateCount);
                    keylist.put("index" + startPosition, "index" + startPosition);
                    cateStartPositions.add(startPosition);
                }
                cateTabList.setVisibility(View.VISIBLE);
                // Drops the tab list's remembered selected view, since the tabs are rebuilt for
                // the new result.
                cateTabList.resetLastSelectView();
                cateAdapter = new SearchResultCateAdapter(context, cateNameList);
                cateAdapter.notifyDataSetChanged();
                // Tab focus sets both flags together, which is what lets dispatchKeyEvent route a
                // left key to the tab list.
                cateAdapter.setCateListViewFocusChangeListener(new OnItemCateListViewFocusChangeListener() {
                    @Override
                    public void onFocusChangeListener(View itemview, boolean result) {
                        cateListFocused = result;
                        cateItemFocused = result;
                    }
                });
                // 某tab重新获取焦点后要改变一些背景
                cateTabList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ((NaviTabLayout) cateTabList
                                .getChildAt(indexOfCate(currentCategory)) != null) {
                            ((NaviTabLayout) cateTabList
                                    .getChildAt(indexOfCate(currentCategory))).setSelectStatus();
                        }
                    }
                }, 100);
                // Turns off automatic first-focus finding in the focus layout, since focus is
                // placed explicitly by the restore path or the focus listeners.
                getFocusManager().setFindFirstFocusEnable(false);
                // indexOfCate returns 0 when currentCategory is not among the tabs, so the first
                // tab is then selected.
                cateTabList.setSelectionFromTop(indexOfCate(currentCategory));
                bindItemAdapter(keylist);
                if (cateNames != null && cateNames.size() > 0) {
                    selectedCategory = cateNames.get(indexOfCate(currentCategory));
                }
                // Focus is restored only when this bind follows onRevertBundle and the search word
                // is unchanged. Otherwise the list simply scrolls to the current tab's first row.
                if (isRestoring && sameAssociateWord) {
                    isRestoring = false;
                    // Stops the focus gain caused by the restore from writing the history entry
                    // again.
                    recordHistory = false;
                    // recyclerView列表滑动到某个位置
                    recyclerView.getLayoutManager().scrollToPositionWithOffset(focusItemPosition,
                            focusItemOffset - ScaleUtil.scale(150));
                    // Posted so the rows exist after scrolling. The target child index is the
                    // saved position minus the first visible position; for example, saved row 12
                    // with first visible row 10 gives child 2.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            View child = recyclerView.getChildAt(0);
                            int firstPosition = recyclerView.getChildPosition(child);
                            View view = recyclerView.getChildAt(focusItemPosition - firstPosition);
                            View focusView = null;
                            if (view instanceof SearchItemLongView) {
                                focusView = ((SearchItemLongView) view).getFocusView();
                            } else if (view instanceof SearchItemShortView) {
                                focusView = ((SearchItemShortView) view).getFocusView();
                            } else if (view instanceof SearchItemSubjectView) {
                                // Picks the cell inside the row from the saved column, using the
                                // same row widths as prepareCateData: 2 for 专题 and 3 for 导演演员.
                                focusView = ((SearchItemSubjectView) view)
                                        .getFocusItemView(specialColumnPosition % 2);
                            } else if (view instanceof SearchItemStarView) {
                                focusView = ((SearchItemStarView) view)
                                        .getFocusItemView(specialColumnPosition % 3);
                            }
                            pendingScrollPosition = NO_POSITION;
                            if (focusView != null) {
                                getFocusManager().setFocusedView(focusView, View.FOCUS_DOWN);
                            }
                        }
                    }, 1);
                } else {
                    isRestoring = false;
                    recyclerView.scrollToPositionWithOffset(
                            getCurrentCategoryFirstSelectedPosition(indexOfCate(currentCategory)),
                            NO_POSITION);
                }
            } else {
                showEmptyView();
                cateTabList.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Linear search by exact name, returning the first match; it returns 0 when nothing matches or
     * the list is empty.
     */
    private int indexOfCate(String adding) {
        int position = 0;
        for (int i = 0; i < cateNames.size(); i++) {
            String cate = cateNames.get(i);
            if (adding.equals(cate)) {
                position = i;
                break;
            }
        }
        return position;
    }

    // 显示空结果提示
    private void showEmptyView() {
        // Notifies the listener through eventListener, then hides the progress bar, list and tabs
        // behind the empty view.
        eventListener.handleViewManager(getViewManagerId(), 256, null);
        loadingProgress.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        cateTabList.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
    }

    // 处理分类数据
    private void prepareCateData() {
        // Rebuilds the category lists on each call, in a fixed order: non-empty groups first, then
        // the extra (专题) block, then the header (导演演员) block.
        cateNames.clear();
        cateCounts.clear();
        subjectItems = new ArrayList<>();
        starItems = new ArrayList<>();
        allItems = new ArrayList<>();
        if (resultData.groups != null && resultData.groups.size() > 0) {
            for (int i = 0; i < resultData.groups.size(); i++) {
                // Groups without items get no tab and add nothing to allItems, so tab indices need
                // not match indices in resultData.groups.
                if (resultData.groups.get(i).items.size() > 0) {
                    allItems.addAll(resultData.groups.get(i).items);
                    cateCounts.add(resultData.groups.get(i).items.size());
                    cateNames.add(resultData.groups.get(i).title);
                }
            }
        }
        // 专题extra数据
        if (resultData.extra != null && resultData.extra.items != null && resultData.extra.items.size() > 0) {
            if (subjectItems == null) {
                subjectItems = new ArrayList<>();
            } else {
                subjectItems.clear();
            }
            subjectItems.addAll(resultData.extra.items);
            cateNames.add(resultData.extra.title);
            // The count stored is the number of two-cell rows from pageCount, not the item count,
            // because start positions are counted in list rows.
            cateCounts.add(SearchNumberUtil.pageCount(resultData.extra.items.size(), 2));
        }
        // 导演演员header数据
        if (resultData.header != null && resultData.header.items != null && resultData.header.items.size() > 0) {
            if (starItems == null) {
                starItems = new ArrayList<SearchResultData.SearchResultHeader.SearchResultHeaderItem>();
            } else {
                starItems.clear();
            }
            starItems.addAll(resultData.header.items);
            cateNames.add(resultData.header.title);
            // Same rule as above, with three cells per row.
            cateCounts.add(SearchNumberUtil.pageCount(resultData.header.items.size(), 3));
            hasStarCate = true;
        }
    }

    private void bindItemAdapter(HashMap<String, String> keylist) {
        recyclerView.setVisibility(View.VISIBLE);
        // A fresh adapter is built on every bind from the lists that prepareCateData just filled.
        itemAdapter = new SearchResultAdapter(context, allItems, keylist, subjectItems, starItems);
        recyclerView.setAdapter(itemAdapter);
        emptyView.setVisibility(View.INVISIBLE);
        resultView.setListNeedFocus(listNeedFocus);
        // The first row or cell to gain focus after this bind is routed through the focus layout.
        pendingInitialFocus = true;
        // 搜索结果中item点击监听
        itemAdapter.setItemClickListener(new OnItemViewClickListener() {
            @Override
            public void onClickListener(View view, SearchResultItem info, int reportPosition) {
                // A click whose position is outside allItems is ignored.
                if (allItems != null && reportPosition < allItems.size()) {
                    SearchResultItem item = allItems.get(reportPosition);
                    // Reports a 1-based position: a click on row 0 is reported as "1".
                    SearchLogReporter.reportResultClick(item.sid, "" + (reportPosition + 1),
                            associateWord, associateInitials, isKeyBoardInput, currentCategory,
                            "" + item.linkType, reportPageId, reportPageName);
                    routeToDetail(item);
                }

            }
        });
        // 搜索结果中item焦点变化监听
        itemAdapter.setItemFocusChangeListener(new OnItemViewFocusChangeListener() {
            @Override
            public boolean onFocusChangeListener(View view, boolean result, SearchResultItem info,
                    int reportPosition, final View selectView) {
                // While a right key moves within the 专题 or 導演演員 rows, the focus change is left
                // alone, so no category, history or flag update happens.
                if (lastKeyAction == KeyEvent.KEYCODE_DPAD_RIGHT && (currentCategory == "专题"
                        || currentCategory == "导演演员")) {
                    return false;
                }
                cateListFocused = result;
                if (result) {
                    if (view != null) {
                        // tab换页的情况下，执行如下处理
                        if (pendingScrollPosition != NO_POSITION) {
                            if (pendingScrollPosition != reportPosition) {
                                if ("专题".equals(currentCategory) || "导演演员".equals(currentCategory)) {
                                    recyclerView.getChildAt(0);
                                    View focusView = null;
                                    // Scans the first five visible children for the first 导演演员 or
                                    // 专题 row and takes its focus view.
                                    for (int i = 0; i < 5; i++) {
                                        View childView = recyclerView.getChildAt(i);
                                        if (recyclerView.getChildAt(i) instanceof SearchItemStarView) {
                                            focusView = ((SearchItemStarView) childView).getFocusView();
                                            break;
                                        } else if (recyclerView.getChildAt(i) instanceof SearchItemSubjectView) {
                                            focusView = ((SearchItemSubjectView) childView).getFocusView();
                                            break;
                                        }
                                    }
                                    actorFocusPending = true;
                                    if (focusView != null) {
                                        getFocusManager().setFocusedView(focusView, 0);
                                    }
                                    return true;
                                } else {
                                    // 查找当前屏幕上第一个item的索引，需要保证childCount>0
                                    View child = recyclerView.getChildAt(0);
                                    int firstPosition = recyclerView.getChildPosition(child);
                                    View targetChild = recyclerView
                                            .getChildAt(pendingScrollPosition - firstPosition);
                                    View focusView = null;
                                    if (targetChild instanceof SearchItemLongView) {
                                        focusView = ((SearchItemLongView) targetChild).getFocusView();
                                    } else if (targetChild instanceof SearchItemShortView) {
                                        focusView = ((SearchItemShortView) targetChild).getFocusView();
                                    }
                                    pendingScrollPosition = NO_POSITION;
                                    if (focusView != null) {
                                        getFocusManager().setFocusedView(focusView, View.FOCUS_DOWN);
                                    }
                                    return true;
                                }
                            } else {
                                // Focus already landed on the target row, so the pending jump is
                                // done.
                                pendingScrollPosition = NO_POSITION;
                            }
                        }
                        view.setSelected(true);
                    }
                    if (pendingInitialFocus && view != null) {
                        pendingInitialFocus = false;
                        getFocusManager().setFocusedView(view, 0);
                    }
                    // 根据获焦view的位置，改变联想词cate的背景
                    lastCategory = currentCategory;
                    setResultType(info.contentType);
                    if (!lastCategory.equalsIgnoreCase(currentCategory)) {
                        cateTabList.updateSelectedItem(indexOfCate(currentCategory));
                    }
                    cateIndex = indexOfCate(currentCategory);
                    focusItemPosition = reportPosition;
                    // Every focus gain in the list also saves the search to history, unless
                    // recordHistory asks to skip once.
                    setSaveSearchHistoryRecord();
                    cateChanged = false;
                    lastFocusedView = view;
                } else {
                    if (view != null) {
                        view.setSelected(false);
                    }
                    // 按右键离开时，焦点移回当前tab
                    if (lastKeyAction == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Posted so that the return to the current tab runs after the list
                                // has finished moving focus.
                                if (subjectItems != null || starItems != null) {
                                    getFocusManager().setFocusedView(
                                            cateTabList.getChildAt(cateIndex), 0);
                                }
                            }
                        }, 1);
                    }
                }
                return false;
            }
        });
        // 专题/演员的item点击监听
        itemAdapter.setActorItemClickListener(new OnItemActorViewClickListener() {
            @Override
            public void onClickListener(View view, int reportPosition, int recyclePosition) {
                // Stores the row and column of the clicked cell so that onSaveBundle can record
                // them.
                focusItemPosition = recyclePosition;
                specialColumnPosition = reportPosition;
                // The active category decides whether reportPosition indexes subjectItems or
                // starItems; an index outside that list is ignored.
                if (currentCategory == "专题") {
                    if (subjectItems != null && reportPosition < subjectItems.size()) {
                        SearchResultExtraItem item = subjectItems.get(reportPosition);
                        SearchLogReporter.reportResultClick(item.sid, "" + (reportPosition + 1),
                                associateWord, associateInitials, isKeyBoardInput, currentCategory,
                                "4", reportPageId,
                                reportPageName);
                        routeToDetail(item);
                    }
                } else {
                    if (starItems != null && reportPosition < starItems.size()) {
                        SearchResultHeaderItem item = starItems.get(reportPosition);
                        SearchLogReporter.reportResultClick(item.sid, "" + (reportPosition + 1),
                                associateWord, associateInitials, isKeyBoardInput, currentCategory,
                                "69", reportPageId,
                                reportPageName);
                        routeToDetail(item);
                    }
                }
            }
        });
        // 专题/演员的焦点变化监听
        itemAdapter.setActorItemFocusChangeListener(new OnItemActorViewFocusChangeListener() {
            @Override
            public void onFocusChangeListener(View view, int reportPosition, boolean result,
                    View selectView) {
                cateListFocused = result;
                // Any focus change in a 专题/导演演员 cell cancels a pending tab jump.
                pendingScrollPosition = NO_POSITION;
                if (result) {
                    if (view != null) {
                        // Focus was steered here by the row callback: record the view and hand it
                        // to the focus layout, leaving the category alone.
                        if (actorFocusPending && view != null) {
                            actorFocusPending = false;
                            lastFocusedView = view;
                            getFocusManager().setFocusedView(view, 0);
                        } else {
                            if (pendingInitialFocus && view != null) {
                                pendingInitialFocus = false;
                                getFocusManager().setFocusedView(view, 0);
                            }
                            lastCategory = currentCategory;
                            // The category follows the kind of cell: a FocusSubjectView means 专题,
                            // anything else 导演演员.
                            if (selectView instanceof FocusSubjectView) {
                                currentCategory = "专题";
                            } else {
                                currentCategory = "导演演员";
                            }
                            if (!lastCategory.equalsIgnoreCase(currentCategory)) {
                                cateTabList.updateSelectedItem(indexOfCate(currentCategory));
                            }
                            cateChanged = false;
                            cateIndex = indexOfCate(currentCategory); // 更新当前的tab索引位置
                            specialColumnPosition = reportPosition;
                            setSaveSearchHistoryRecord();
                            lastFocusedView = view;
                        }
                    }
                } else {
                    // On a right-key exit the pending jump is re-armed to the current tab's first
                    // row, so the next focus gain in the list is steered there.
                    if (lastKeyAction == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        try {
                            pendingScrollPosition = getCurrentCategoryFirstSelectedPosition(
                                    indexOfCate(currentCategory));
                        } catch (Exception e) {
                        }
                    }
                    if (view != null) {
                        view.setSelected(false);
                    }
                }
            }
        });
    }

    // 恢复最新的焦点
    public void setResetFocusedView() {
        // Runs 1 ms later. It prefers lastFocusedView; otherwise it focuses the current tab's
        // first row, using cell 0 for 专题 and 导演演员 rows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pendingScrollPosition = NO_POSITION;
                if (lastFocusedView != null) {
                    getFocusManager().setFocusedView(lastFocusedView, View.FOCUS_DOWN);
                } else {
                    // 查找当前屏幕上第一个item的索引，需要保证childCount>0
                    View child = recyclerView.getChildAt(0);
                    int firstPosition = recyclerView.getChildPosition(child);
                    View view = recyclerView.getChildAt(
                            getCurrentCategoryFirstSelectedPosition(indexOfCate(currentCategory))
                                    - firstPosition);
                    View focusView = null;
                    if (view instanceof SearchItemLongView) {
                        focusView = ((SearchItemLongView) view).getFocusView();
                    } else if (view instanceof SearchItemShortView) {
                        focusView = ((SearchItemShortView) view).getFocusView();
                    } else if (view instanceof SearchItemSubjectView) {
                        focusView = ((SearchItemSubjectView) view).getFocusItemView(0);
                    } else if (view instanceof SearchItemStarView) {
                        focusView = ((SearchItemStarView) view).getFocusItemView(0);
                    }
                    if (focusView != null) {
                        getFocusManager().setFocusedView(focusView, View.FOCUS_DOWN);
                    }
                }
            }
        }, 1);
    }

    // 显示某分类时，该分类的第一条出现的index
    public int getCurrentCategoryFirstSelectedPosition(int index) {
        // Returns the start row of tab index. With starts 0, 3 and 8, index 1 gives 3; an empty
        // list gives 0, and an out-of-range index throws inside the try and also gives 0.
        try {
            if (cateStartPositions != null && cateStartPositions.size() > 0) {
                return cateStartPositions.get(index);
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) { 
        // Only key-down events are handled. lastKeyAction is recorded first, so focus callbacks
        // fired while this key is handled already see it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            lastKeyAction = KeyEventUtil.getKeyCode(event); 
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // With a tab focused, the tab list handles left first; if it doesn't consume the
                // key, focus goes back into the list.
                if (cateItemFocused) {
                    if (cateTabList.dispatchKeyEvent(event)) {
                        return true;
                    }
                    // After a tab change, left lands on the new tab's first row
                    // (pendingScrollPosition) rather than on the last focused row.
                    if (cateChanged) {
                        cateChanged = false;
                        View child = recyclerView.getChildAt(0);
                        int firstPosition = recyclerView.getChildPosition(child);
                        View view = recyclerView
                                .getChildAt(pendingScrollPosition - firstPosition);
                        View focusView = null;
                        if (view instanceof SearchItemLongView) {
                            focusView = ((SearchItemLongView) view).getFocusView();
                        } else if (view instanceof SearchItemShortView) {
                            focusView = ((SearchItemShortView) view).getFocusView();
                        } else if (view instanceof SearchItemSubjectView) {
                            focusView = ((SearchItemSubjectView) view).getFocusView();
                        } else if (view instanceof SearchItemStarView) {
                            focusView = ((SearchItemStarView) view).getFocusView();
                        }
                        pendingScrollPosition = NO_POSITION;
                        if (focusView != null) {
                            getFocusManager().setFocusedView(focusView, View.FOCUS_LEFT);
                        }
                    } else {
                        // 焦点在tab上时，按左键直接回到上次获焦的item
                        getFocusManager().setFocusedView(lastFocusedView, View.FOCUS_LEFT);
                    }
                    // Each return from the tabs into the list is reported with the channel type
                    // and the active category.
                    SearchLogReporter.reportTabView(SearchPageManager.currentChannelType,
                            currentCategory);
                    return true;
                }
                // 非专题/演员分类，或在专题/演员的第一列时，左键交给外层处理
                if (currentCategory == "专题" || currentCategory == "导演演员") {
                    if (currentCategory == "专题") {
                        // Only the first column passes left outward. For example, 专题 cell 4 gives
                        // 4 % 2 = 0 and is handed to eventListener, while cell 5 falls through to
                        // the default handling.
                        if (specialColumnPosition % 2 == 0) {
                            eventListener.handleViewManager(-2, 0, null);
                            return true;
                        }
                    } else if (currentCategory == "导演演员") {
                        if (specialColumnPosition % 3 == 0) {
                            eventListener.handleViewManager(-2, 0, null);
                            return true;
                        }
                    }
                } else {
                    eventListener.handleViewManager(-2, 0, null);
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right moves to the current tab from the last column of a 专题/导演演员 row, from a
                // one-item block, or from any ordinary row. For example, 专题 cell 3 gives (3 + 1) %
                // 2 = 0 and goes to the tab.
                if (!cateItemFocused) {
                    // 非专题/演员分类，或在专题/演员的最后一列时，右键将焦点移到tab
                    if (currentCategory == "专题") {
                        if (subjectItems.size() > 1) {
                            if ((specialColumnPosition + 1) % 2 == 0) {
                                setSpecialCateListViewFocused();
                                return true;
                            }
                        } else {
                            setSpecialCateListViewFocused();
                            return true;
                        }
                    } else if (currentCategory == "导演演员") {
                        if (starItems.size() > 1) {
                            if ((specialColumnPosition + 1) % 3 == 0) {
                                setSpecialCateListViewFocused();
                                return true;
                            }
                        } else {
                            setSpecialCateListViewFocused();
                            return true;
                        }
                    } else {
                        setSpecialCateListViewFocused();
                        return true;
                    }
                }
            }
        }
        // Any key not handled above goes to the base class.
        return super.dispatchKeyEvent(event);
    }

    // 将焦点指向当前分类的tab
    public void setSpecialCateListViewFocused() {
        // Moves focus to the tab child at cateIndex.
        getFocusManager().setFocusedView(cateTabList.getChildAt(cateIndex), 0);
    }

    /**
     * Builds routing info from whichever of the three item types was clicked. Header and extra
     * items use iconSize as link type and information as link value, and extra items also set data
     * source 0.
     */
    private void routeToDetail(Object mData) {
        if (mData != null) {
            BasicRouterInfo.BasicRouterInfoBuilder builder = new BasicRouterInfo.BasicRouterInfoBuilder();
            if (mData instanceof SearchResultItem) {
                SearchResultItem resultitem = (SearchResultItem) mData;
                builder.setLinkType(resultitem.linkType);
                builder.setLinkValue(resultitem.linkValue);
                builder.setContentType(resultitem.contentType);
            } else if (mData instanceof SearchResultHeaderItem) {
                SearchResultHeaderItem resultitem = (SearchResultHeaderItem) mData;
                builder.setLinkType(resultitem.iconSize);
                builder.setLinkValue(resultitem.information);
            } else if (mData instanceof SearchResultExtraItem) {
                SearchResultExtraItem resultitem = (SearchResultExtraItem) mData;
                builder.setLinkType(resultitem.iconSize);
                builder.setLinkValue(resultitem.information);
                builder.setDataSource(0);
            }
            AppRouterUtil.routerTo(context, builder.build());
        }
    }

    /**
     * Showing is skipped when the view is already shown; hiding uses INVISIBLE, so the view keeps
     * its layout space.
     */
    public void setViewVisibility(boolean visibility) {
        if (visibility) {
            if (!resultView.isShown()) {
                resultView.setVisibility(View.VISIBLE);
            }
        } else {
            resultView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Walks up the parent chain to the nearest FocusManagerLayout, returning null if none is
     * found; callers use the result without a null check.
     */
    FocusManagerLayout getFocusManager() {
        FocusManagerLayout ffl = null;
        ViewParent parent = resultView.getParent();
        // 获取上一层布局view的父类对象
        while (!(parent instanceof FocusManagerLayout)) {
            if (parent == null) {
                break;
            }
            parent = parent.getParent();
        }
        if (parent instanceof FocusManagerLayout) {
            ffl = (FocusManagerLayout) parent;
        }
        return ffl;
    }

    /**
     * 存储Bundle信息
     */
    @Override
    public <T> void onSaveBundle(T bundle) {
        super.onSaveBundle(bundle);
        if (bundle != null) {
            if (bundle instanceof Bundle) {
                Bundle savedInstance = (Bundle) bundle;
                // Saves the active tab, the search word, and the row and column of the last focus
                // so onRevertBundle can bring them back.
                savedInstance.putString(SEARCH_RESULT_TYPE_KEY, currentCategory);
                savedInstance.putString(SEARCH_RESULT_ASSOCIATE_WORDS, associateWord);
                savedInstance.putInt(SEARCH_RESULT_RECYCLE_FIRST_CHILD_POSITION, focusItemPosition);
                savedInstance.putInt(SEARCH_RESULT_SPECIAL_COLUMN_CURRENT_POSITION,
                        specialColumnPosition);
                // The offset is saved only when something has focus. Offsetting an empty rect into
                // the focused view's coordinates makes top the negative of that view's distance
                // from the layout, hence the absolute value.
                View mFocusedView = getFocusManager().getFocusedView();
                if (mFocusedView != null) {
                    Rect rect = new Rect();
                    getFocusManager().offsetRectIntoDescendantCoords(mFocusedView, rect);
                    savedInstance.putInt(SEARCH_RESULT_RECYCLE_FIRST_CHILD_OFFSET,
                            Math.abs(rect.top));
                }
            }
        }
    }

    // 从Bundle恢复状态
    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
        if (bundle != null) {
            if (bundle instanceof Bundle) {
                // Marks a restore in progress. Until setData ends it, setResultType keeps the
                // restored category and setResultShowFocused keeps the list from taking focus.
                isRestoring = bundle != null ? true : false;
                Bundle savedInstance = (Bundle) bundle;
                currentCategory = savedInstance.getString(SEARCH_RESULT_TYPE_KEY);
                associateWord = savedInstance.getString(SEARCH_RESULT_ASSOCIATE_WORDS);
                focusItemPosition = savedInstance.getInt(SEARCH_RESULT_RECYCLE_FIRST_CHILD_POSITION);
                // Bundle.getInt returns 0 when the offset was never saved because nothing had
                // focus.
                focusItemOffset = savedInstance.getInt(SEARCH_RESULT_RECYCLE_FIRST_CHILD_OFFSET);
                specialColumnPosition = savedInstance
                        .getInt(SEARCH_RESULT_SPECIAL_COLUMN_CURRENT_POSITION);
            }
        }
    }
}
