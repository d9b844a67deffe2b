/*
 * Runs a filter search screen: a six-column poster grid whose header is a widget of filter rows,
 * plus a title bar and a tip bar that swap as the header scrolls in and out of view. setData must
 * first receive the FilterChoices, which sets the selections and builds the query string. A later
 * ContentPage sets the result count, builds the header once and sizes the grid. Header clicks and
 * idle scrolling send PageRequest objects to eventListener. Selections, focus and scroll state go
 * into a Bundle, and the restoring flag set by onRevertBundle changes how the next build runs.
 */
package com.app.basic.search.filter.manager;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.basic.PageTracker;
import com.app.basic.R;
import com.app.basic.search.filter.view.FilterGridView;
import com.app.basic.search.filter.view.FilterHeadLinearLayout;
import com.app.basic.search.filter.view.FilterHeadWidget;
import com.app.basic.search.filter.view.FilterPosterAdapter;
import com.app.basic.search.model.SearchModels;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.baseView.widget.ProgressBar;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;
import com.lib.view.widget.scroll.PauseOnScrollListener;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterViewManager extends BasicTokenViewManager {
    /**
     * Sent as the first argument of every eventListener.handleViewManager call here, so the
     * receiver can tell which manager sent the request.
     */
    public static final int FILTER_VIEW_MANAGER_ID = 1;

    /**
     * Action codes read by handleMessage: one refreshes the adapter, the other hides the progress
     * bar and shows the no-result layout.
     */
    public static final int NOTIFY_DATA_CHANGED = 1;
    public static final int REQUEST_ERROR = 2;

    /**
     * Action for loading one more result page; a header click sends the literal action 1 instead.
     */
    public static final int FILTER_VIEW_PAGE_LOAD = 2;
    //====头部保存的key
    static final String SELECTED_POSITIONS_KEY = "KEY_HEAD_SELECTED_POSITIONS";
    static final String FOCUS_POSITIONS_KEY = "KEY_HEAD_FOCUS_POSITIONS";
    static final String CLICK_POSITION_KEY = "KEY_BODY_CLICK_POSITION";
    static final String SCROLL_Y_KEY = "KEY_SCROLL_Y";
    /**
     * The per-row header scroll keys are written only when the head widget returns a non-null row
     * list, so onRevertBundle checks for the X key before reading either list.
     */
    static final String SCROLL_X_PARAM_KEY = "KEY_HEAD_SCROLLX_PARAM";
    static final String SCROLL_Y_PARAM_KEY = "KEY_HEAD_SCROLLY_PARAM";
    private FocusManagerLayout rootLayout;
    private View titleViews;
    private View tipViews;
    private TextView tipTitle;
    private TextView tipResult;
    private TextView resultNum;

    private FilterHeadWidget headWidget;

    private FilterPosterAdapter adapter;
    private FilterGridView gridView;

    private ProgressBar progressBar;

    private FocusRelativeLayout noResultLayout;

    /**
     * The order of codes matches the indexes of selectedPositions; buildQueryParams and
     * buildSelectedText both pair them by index.
     */
    private SearchModels.FilterChoices filterData;//所有数据

    /**
     * Set by onRevertBundle and cleared at the end of the first updateGrid build, so it only
     * affects the first build after a restore.
     */
    boolean restoring = false;
    /**
     * Y of the last clicked grid item; a fresh build resets it to scale(60), the same value used
     * as the header spacing.
     */
    int scrollY = 0;

    private int resultCount;
    private String queryParams = "";
    private FocusTextView titleText = null;

    /**
     * One chosen index per filter code, where 0 is the first choice; all zeros means no filter is
     * narrowed. Header clicks and onRevertBundle replace the whole list.
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();
    /**
     * Header focus indexes read from the bundle and passed to the head widget when it is first
     * built.
     */
    private int[] focusPositions = null;
    private ArrayList<Integer> scrollXParams = null;
    private ArrayList<Integer> scrollYParams = null;


    private FocusLinearLayout tipLayout = null;

    /**
     * Called when the grid header scrolls in or out of view: visible shows the tip bar with the
     * chosen filter text and reports the condition, hidden shows the title bar instead. The back
     * key also resets the header's initial status first.
     */
    private final FilterGridView.OnHeadVisibleChangedListener headVisibleListener = new FilterGridView.OnHeadVisibleChangedListener() {
        @Override
        public void headVisibleChanged(boolean visible, int keyCode) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                headWidget.resetInitStatus();
            }
            if (visible) {
                tipViews.setVisibility(View.VISIBLE);
                tipTitle.setText(buildSelectedText());
                titleViews.setVisibility(View.INVISIBLE);
                PageTracker.reportFilterCondition(viewToken);
            } else {
                tipViews.setVisibility(View.INVISIBLE);
                titleViews.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Adapter index of the last opened item, with header rows excluded; it is saved and restored
     * with the bundle.
     */
    private int clickPosition = 0;

    @Override
    public void bindView(View v) {
        super.bindView(v);

        rootLayout = (FocusManagerLayout) v;
        rootLayout.setFocusSearchPreFocusFirst(false);

        // Must run after rootLayout is assigned, because initGridView finds the grid through it.
        initGridView();

        titleViews = v.findViewById(R.id.filter_title_views);
        tipViews = v.findViewById(R.id.filter_tip_views);
        tipTitle = (TextView) tipViews.findViewById(R.id.filter_tip_title);
        tipResult = (TextView) tipViews.findViewById(R.id.filter_tip_result);
        tipResult.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.filter_numbers_bg_small));
        titleText = (FocusTextView) v.findViewById(R.id.filter_title_text);
        tipLayout = (FocusLinearLayout) v.findViewById(R.id.filter_tip_layout);

        resultNum = (TextView) titleViews.findViewById(R.id.filter_result_num);
        resultNum.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.filter_numbers_bg_small));

        progressBar = (ProgressBar) v.findViewById(R.id.progressbar);

        noResultLayout = (FocusRelativeLayout) v.findViewById(R.id.filter_search_no_result_layout);
        CommonErrorView errorView = (CommonErrorView) v.findViewById(R.id.filter_search_no_error_view);
        errorView.setData(2, ResManager.getInstance().getString(R.string.filter_search_no_content), null);
    }



    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down up and down presses go to the grid's focus handling; everything else
        // returns false and passes on unhandled.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                return gridView.handleFocusGrid(keyCode);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                return gridView.handleFocusGrid(keyCode);
            }
        }
        return false;
    }

    @Override
    public <T> void setData(T data) {
        // Both branches need the FilterChoices first: the ContentPage branch reads filterData in
        // buildSelectedText and initHeadWidget.
        if (data != null && data instanceof SearchModels.FilterChoices) {
            filterData = (SearchModels.FilterChoices) data;
            initSelections();
            buildQueryParams();
        } else if (data instanceof SearchModels.ContentPage) {
            progressBar.setVisibility(View.INVISIBLE);
            resultCount = 0;
            if (((SearchModels.ContentPage) data).pageInfo != null) {
                // The count comes from pageInfo.type; with no pageInfo it stays 0, which shows the
                // no-result layout.
                resultCount = ((SearchModels.ContentPage) data).pageInfo.type;
            }
            boolean allZero = isAllZero();
            updateResultCount(allZero);
            initHeadWidget(allZero);
            updateGrid();
        }

    }

    @Override
    public <T> void handleMessage(int action, T data) {
        super.handleMessage(action, data);
        switch (action) {
            case NOTIFY_DATA_CHANGED:
                adapter.notifyDataSetChanged();
                break;

            case REQUEST_ERROR:
                progressBar.setVisibility(View.INVISIBLE);
                noResultLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Also true for an empty list, so with no filter codes the counts stay hidden.
     */
    private boolean isAllZero() {
        for (Integer index : selectedPositions) {
            if (index != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 更新左上角筛选条件
     */
    private void updateResultCount(boolean allZero) {
        // A count of 0 shows "0" and the no-result layout; any other count hides that layout and
        // prints the number in both bars.
        if (resultCount == 0) {
            tipResult.setText("0");
            resultNum.setText("0");
            noResultLayout.setVisibility(View.VISIBLE);
        } else {
            noResultLayout.setVisibility(View.INVISIBLE);
            tipResult.setText(String.format("%d", resultCount));
            resultNum.setText(String.format("%d", resultCount));
        }
        // Counts are shown only when at least one filter is moved off its first choice.
        if (!allZero) {
            tipResult.setVisibility(View.VISIBLE);
            resultNum.setVisibility(View.VISIBLE);
        } else {
            tipResult.setVisibility(View.INVISIBLE);
            resultNum.setVisibility(View.INVISIBLE);
        }
        tipTitle.setText(buildSelectedText());
    }

    private void updateGrid() {

        // The first call attaches the header, creates the adapter and sets the start state; later
        // calls only resize and refresh the existing adapter.
        if (adapter == null) {
            gridView.addHeaderView(headWidget);
            adapter = new FilterPosterAdapter(resultCount, FilterPageManager.PAGE_SIZE, viewToken);
            gridView.setAdapter(adapter);
            tipViews.setVisibility(View.VISIBLE);

            // Bottom padding is 84 scaled units when results fill exactly a second row of six (7
            // to 12 items), else 40; for example 10 results give 84, and 6 or 13 give 40.
            if (resultCount > 6
                    && resultCount <= 12) {
                gridView.setPadding(ScaleUtil.scale(132), 0, ScaleUtil.scale(132), ScaleUtil.scale(84));
            } else {
                gridView.setPadding(ScaleUtil.scale(132), 0, ScaleUtil.scale(132), ScaleUtil.scale(40));
            }
            // A fresh build resets the scroll mark and click position; a restored build hides the
            // tip layout when the saved item Y differs from the default scale(60).
            if (!restoring) {
                scrollY = ScaleUtil.scale(60);
                clickPosition = 0;
            } else {
                if (scrollY != ScaleUtil.scale(60)) {
                    tipLayout.setVisibility(View.INVISIBLE);
                }
            }
            gridView.setSelectionInt(0);
            restoring = false;
            return;
        }

        adapter.setCount(resultCount);
        if (resultCount > 6
                && resultCount <= 12) {
            gridView.setPadding(ScaleUtil.scale(132), 0, ScaleUtil.scale(132), ScaleUtil.scale(84));
        } else {
            gridView.setPadding(ScaleUtil.scale(132), 0, ScaleUtil.scale(132), ScaleUtil.scale(40));
        }
        adapter.notifyDataSetChanged();
        gridView.setSelectionInt(0);
    }

    private void initHeadWidget(boolean allZero) {
        // Builds the header only once; later ContentPage results return here at once, so the
        // header keeps its own state after filter clicks.
        if (headWidget == null) {
            headWidget = new FilterHeadWidget(rootLayout.getContext());
            gridView.setHeadView(headWidget);
            titleText.setText(filterData.name);
        } else {
            return;
        }

        // Saved header row offsets are applied only after a restore and only when the bundle held
        // them.
        if (restoring) {
            if (null != scrollXParams) {
                headWidget.setFocusScrollParam(scrollXParams, scrollYParams);
            }
        }
        ServiceManager.getLogService().publish("test","test:1");
        //如果有保存下来的位置信息
        if (null != focusPositions) {
            ServiceManager.getLogService().publish("test","test:2");
            headWidget.setFocusPosition(focusPositions);

        }

        headWidget.setFilterData(filterData, selectedPositions);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        headWidget.setLayoutParams(layoutParams);

        // A header click stores the new selections, rebuilds the query and asks for page 1. It
        // removes the cached page map first so that paged loading starts from an empty map. The
        // grid is then emptied and the progress bar shown until new data arrives.
        headWidget.setOnItemClickListener(new FilterHeadWidget.OnItemClickListener() {
            @Override
            public void onItemClick(List<Integer> selectedPosition) {
                selectedPositions = selectedPosition;
                if (eventListener != null) {
                    buildQueryParams();
                    PageRequest request = new PageRequest(queryParams, 1);

                    DataStore.removeAttr(viewToken, "KEY_RETRIEVAL_PROG");
                    eventListener.handleViewManager(FILTER_VIEW_MANAGER_ID, 1, request);
                }
                adapter.setCount(0);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Joins one "&code=choiceCode" pair per selection: codes ["a","b"] with selections [0,2] give
     * "&a=" plus the code of choice 0 of a, then "&b=" plus the code of choice 2 of b. The list
     * must not be longer than filterData.codes.
     */
    private void buildQueryParams() {
        queryParams = "";
        int size = selectedPositions.size();
        for (int i = 0; i < size; i++) {
            String code = filterData.codes.get(i);
            List<SearchModels.FilterChoices.FilterChoice> filterChoices = filterData.choicesByCode.get(code);
            String paramKey = String.format("&%s=%s", code, filterChoices.get(selectedPositions.get(i)).code);
            queryParams += paramKey;
        }
    }

    private void initGridView() {

        // Six fixed columns of scaled width 246 with 36-unit gaps; stretch mode 0 keeps the column
        // width as set.
        int verticalSpacing = ScaleUtil.scale(36);
        int horizontalSpacing = ScaleUtil.scale(36);
        int paddingTop = ScaleUtil.scale(60);

        gridView = (FilterGridView) rootLayout.findViewById(R.id.filter_grid_view);

        gridView.setStretchMode(0);
        gridView.setNumColumns(6);

        gridView.setColumnWidth(ScaleUtil.scale(246));
        gridView.setHasChildOverlappingRendering(true);

        gridView.setVerticalSpacing(verticalSpacing);
        gridView.setHorizontalSpacing(horizontalSpacing);

        gridView.setHeaderViewVerticalSpacing(paddingTop);
        // The top preview length subtracts the 60-unit header spacing, leaving 60 scaled units
        // above a focused row.
        gridView.setPreviewTopLength(ScaleUtil.scale(120) - paddingTop);
        gridView.setPreviewBottomLength(ScaleUtil.scale(400));
        gridView.setHeaderOrFooterPreviewTopLength(0);
        gridView.setOffsetPreViewLength(false);

        gridView.setClipToPadding(false);
        gridView.setSmoothScrollOneFrameDelta(ScaleUtil.scale(186));

        gridView.setOnHeadVisibleChangedListener(headVisibleListener);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The grid position counts header rows, so the header count is subtracted before
                // indexing the adapter; scrollY records where the clicked item sat.
                scrollY = (int)view.getY();
                int pos = position - gridView.getHeaderViewsCount();
                clickPosition = pos;
                openItem((GlobalModel.NavigationInfo) adapter.getItem(pos), pos);
            }
        });

        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position,
                                       long id) {
                // With the single header added in updateGrid, positions 0 to 6 cover the header
                // and the first poster row, where the tip layout stays visible.
                if (position <= 6) {
                    //如果前六个
                    setTipVisible(true);
                } else {
                    setTipVisible(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        gridView.setOnScrollListener(new PauseOnScrollListener(true, true, new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Page numbers start at 1: positions 0 to PAGE_SIZE-1 give page 1, and PAGE_SIZE
                // to 2*PAGE_SIZE-1 give page 2. The last page uses the first visible position plus
                // the child count minus header rows.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // pages hold 50 items each and are numbered from 1
                    int firstVisibleItemIndex = gridView.getFirstVisiblePosition() / FilterPageManager.PAGE_SIZE + 1;
                    int lastVisibleItemIndex = (gridView.getFirstVisiblePosition() +
                            gridView.getChildCount() - gridView.getHeaderViewsCount()) / FilterPageManager.PAGE_SIZE + 1;
                    // Nothing is requested until the cached page map exists. Pages with no map
                    // entry are requested, and when the visible span covers more than two pages
                    // the page after the first one is requested as well.
                    Map tvInfoMap = DataStore.getAttr(viewToken, "KEY_RETRIEVAL_PROG", Map.class);
                    if (tvInfoMap != null) {
                        if (firstVisibleItemIndex == lastVisibleItemIndex
                                && tvInfoMap.get(firstVisibleItemIndex) == null) {
                            requestPage(firstVisibleItemIndex);
                        } else {
                            if (tvInfoMap.get(firstVisibleItemIndex) == null) {
                                requestPage(firstVisibleItemIndex);
                            }

                            if (tvInfoMap.get(lastVisibleItemIndex) == null) {
                                requestPage(lastVisibleItemIndex);
                            }

                            if (lastVisibleItemIndex - firstVisibleItemIndex > 1) {
                                requestPage(firstVisibleItemIndex + 1);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        }));

    }

    /**
     * Each request carries the current query string, so pages loaded by scrolling use the latest
     * header selection.
     */
    private void requestPage(int i) {
        if (eventListener != null) {
            PageRequest request = new PageRequest(queryParams, i);
            eventListener.handleViewManager(FILTER_VIEW_MANAGER_ID, FILTER_VIEW_PAGE_LOAD, request);
        }
    }


    private void openItem(GlobalModel.NavigationInfo navInfo, int position) {
        // Items the adapter returns as null are ignored; others are reported with their adapter
        // position and then routed to.
        if (navInfo != null) {
            PageTracker.reportStationItemClick(position, navInfo);
            AppRouterUtil.routerTo(rootLayout.getContext(), navInfo);
        }
    }

    /**
     * Joins the chosen names with "/", so names "All" and "Movie" give "All/Movie". When every
     * selection is 0, the empty list included, the filter set's own name is returned instead.
     */
    private String buildSelectedText() {
        StringBuilder builder = new StringBuilder();
        int size = selectedPositions.size();
        int index = 0;
        for (int i = 0; i < size; i++) {
            String code = filterData.codes.get(i);
            builder.append(filterData.choicesByCode.get(code).get(selectedPositions.get(i)).name);
            if (selectedPositions.get(i) == 0) {
                index++;
            }
            if (i < size - 1) {
                builder.append("/");
            }
        }

        if (index == size) {
            return filterData.name;
        }

        return builder.toString();
    }

    private void initSelections() {
        // A fresh start appends one 0 per filter code to the list; after a restore the bundle's
        // list is kept, and the root layout is told that a focused view will be set later.
        if (!restoring) {
            for (int i = 0; i < filterData.codes.size(); i++) {
                selectedPositions.add(Integer.valueOf(0));
            }
        }
        if (restoring) {
            rootLayout.willSetFocusedViewInFuture();
        }
    }


    private void saveHeadScrollState(Bundle bundle) {
        List<FilterHeadLinearLayout> headLayoutList = headWidget.getHeadLayoutList();
        // The two lists are created once and cleared before each save, so they always hold one
        // entry per current header row.
        if (null == scrollXParams) {
            scrollXParams = new ArrayList<>();
            scrollYParams = new ArrayList<>();
        }
        scrollXParams.clear();
        scrollYParams.clear();
        if (null != headLayoutList) {
            for (int i = 0; i < headLayoutList.size(); i++) {
                FilterHeadLinearLayout layout = headLayoutList.get(i);
                scrollXParams.add(Integer.valueOf(layout.getScrollX()));
                scrollYParams.add(Integer.valueOf(layout.getScrollY()));
                ServiceManager.getLogService().publish("test","FilterViewManager:i"+i+" x:"+layout.getScrollX()+" y:"+layout.getScrollY());
            }
            bundle.putIntegerArrayList(SCROLL_X_PARAM_KEY,scrollXParams);
            bundle.putIntegerArrayList(SCROLL_Y_PARAM_KEY,scrollYParams);
        }
    }

    @Override
    public <T> void onSaveBundle(T bundle) {
        super.onSaveBundle(bundle);
        Bundle b = (Bundle) bundle;
        b.putIntegerArrayList(SELECTED_POSITIONS_KEY, (ArrayList<Integer>) selectedPositions);
        b.putInt(CLICK_POSITION_KEY, clickPosition);
        b.putInt(SCROLL_Y_KEY, scrollY);

        // Header focus and row scroll state are saved only once the header has been built by a
        // ContentPage.
        if (null != headWidget) {
            b.putIntArray(FOCUS_POSITIONS_KEY, headWidget.getFocusPosition());
            saveHeadScrollState(b);
        }

    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);

        // Setting restoring here makes the next initSelections, initHeadWidget and updateGrid use
        // the values read below instead of defaults.
        restoring = true;
        Bundle b = (Bundle) bundle;
        selectedPositions = b.getIntegerArrayList(SELECTED_POSITIONS_KEY);
        clickPosition = b.getInt(CLICK_POSITION_KEY);
        scrollY = b.getInt(SCROLL_Y_KEY, 0);
        focusPositions = b.getIntArray(FOCUS_POSITIONS_KEY);
        // Clearing both lists first keeps offsets from an earlier restore when this bundle has
        // none.
        scrollXParams = null;
        scrollYParams = null;
        if (b.containsKey(SCROLL_X_PARAM_KEY)) {
            scrollXParams = b.getIntegerArrayList(SCROLL_X_PARAM_KEY);
            scrollYParams = b.getIntegerArrayList(SCROLL_Y_PARAM_KEY);
        }
    }

    /**
     * tip是否可见
     */
    private void setTipVisible(boolean visible) {
        // Only switches between VISIBLE and INVISIBLE; a layout in any other state is left as it
        // is.
        if (tipLayout != null) {
            if (visible) {
                if (tipLayout.getVisibility() == View.INVISIBLE) {
                    tipLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (tipLayout.getVisibility() == View.VISIBLE) {
                    tipLayout.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    /**
     * The request a page load sends to eventListener: keyword holds the "&code=value" query
     * string, and page is the page number starting at 1.
     */
    public static class PageRequest {
        public String keyword;
        public int page;

        public PageRequest(String keyword, int page) {
            this.keyword = keyword;
            this.page = page;
        }
    }
}
