/*
 * Builds and runs a vertically scrolling list of recommendation rows for one site section, with an
 * optional preview player and episode list in the first row. A data-response message drives
 * setData or a reload: loadContents reads the site's tables from DataStore by viewToken and
 * flattens them into title rows and content rows. While flattening it sets the player flags and
 * elements, registers race elements with the periodic refresher, and queues big-data requests.
 * updateFocusRect then finds the focus manager layout, recreates the player delegate and hands it
 * the preview rectangle. bindView must run before setData, and onRevertBundle must run before data
 * arrives for focus to be restored.
 */
package com.app.basic.rec.manager;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.app.basic.PageTracker;
import com.app.basic.R;
import com.app.basic.rec.RecViewTypeHelper;
import com.app.basic.rec.album.PeriodicRefresher;
import com.app.basic.rec.album.PlayerDelegate;
import com.app.basic.rec.album.SubjectCardUtil;
import com.app.basic.rec.holder.RecHolderFactory;
import com.app.basic.rec.task.LinkCacheManager;
import com.app.basic.rec.widget.IVSListItem;
import com.app.basic.rec.widget.RecListWidget;
import com.app.basic.rec.widget.RecPlayNoTitleWidget;
import com.app.basic.rec.widget.RecPlayWidget;
import com.app.basic.rec.widget.RecVSListWidget;
import com.app.basic.vod.VodTemplateUtils;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.ad.util.AdOperationUtil;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.baseView.rowview.resume.ResumeData;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableInfos;
import com.lib.data.table.TableItemInfo;
import com.lib.router.AppRouterUtil;
import com.lib.trans.event.EventParams;
import com.lib.util.DataStore;
import com.quadarix.rowreuse.adapter.RowRecycleAdapter;
import com.quadarix.rowreuse.base.IRowItemView;
import com.quadarix.rowreuse.base.IRowView;
import com.quadarix.rowreuse.baseview.FocusRowRecycleView;
import com.quadarix.rowreuse.baseview.RowView;
import com.quadarix.rowreuse.factory.RowItemViewFactory;
import com.quadarix.rowreuse.holder.RowHolder;
import com.quadarix.rowreuse.listener.IRowItemListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * desc   :视图逻辑管理层<br/>
 */

public class RecViewManager extends BasicTokenViewManager {

    static final String TAG = "RecViewManager";

    // handle events
    public static final int HANDLE_EVENT_DATA_RESPONSE = 0x100;
    /**
     * Release empties and detaches the list but keeps contentInfos; restore rebinds that kept list
     * and re-adds the row view.
     */
    public static final int HANDLE_EVENT_DATA_RELEASE = 0x107;
    public final static int HANDLE_EVENT_DATA_RESTORE = 0x108;

    /**
     * Created in setData before loadContents, because loadContents adds race elements to it; it is
     * paused while the list scrolls and released on stop or data release.
     */
    private PeriodicRefresher raceManager;

    /**
     * Bundle key under which onSaveBundle stores the ResumeData that onRevertBundle reads back.
     */
    static final String RESUME_DATA_KEY = "KEY_RESUME_DATA";

    /**
     * Layout given to bindView; the row view is added to it, removed on release and added again on
     * restore.
     */
    private ViewGroup container;
    private FocusRowRecycleView rowRecycleView;
    /**
     * Recreated by findFocusManager whenever a focus manager layout is found, destroying the
     * previous instance first.
     */
    private PlayerDelegate recPlayer;

    /** 推荐位数据注入，负责复杂数据类型分类展示 */
    private List<RecommendContentInfo> contentInfos;

    /**
     * Created the first time a non-null content list exists, either in setData or on a later data
     * response.
     */
    RowRecycleAdapter adapter;
    /**
     * Set only for the first row of the first table; handleMessage clears these flags before
     * reloading for another site.
     */
    boolean hasNoTitlePlayer = false;   // 是否包含播放器
    boolean hasPlayerItem = false;   // 是否包含播放器
    boolean hasPlayerListItem = false;  // 是否包含选集
    /**
     * First-row player element whose rectangle becomes focusRect; when a player list is also
     * present its image is replaced with an episode thumbnail.
     */
    private ElementInfo previewElement;
    private ElementInfo playerListElement;

    /**
     * Nearest FocusManagerLayout ancestor of the container, found by findFocusManager and passed
     * to the player delegate.
     */
    private FocusManagerLayout focusManager;
    private Rect focusRect;

    /** 当前栏目编码 */
    private String siteCode;
    /** 当前栏目信息 */
    private GlobalModel.ContentInfo.ContentItemInfo site = null;

    /**
     * Filled by onSaveBundle or onRevertBundle; read by loadContents to pick the restored episode
     * thumbnail and by focusRestoreTask.
     */
    ResumeData resumeData;
    /** 数据是否已释放 */
    private boolean dataReleased = false;
    /** 上次上报曝光的元素编码 */
    private String lastElementCode = "";

    /**
     * Used as the site code when no site object has been received.
     */
    private String defaultSiteCode; // 消息直接传入的栏目编码

    /**
     * Item views are chosen from each element's view type and row holders from the row view type;
     * the holder factory receives this factory so rows can build their own item views.
     */
    private RowItemViewFactory<RecommendContentInfo, ElementInfo> rowViewFactory = new RowItemViewFactory<RecommendContentInfo, ElementInfo>() {

        @Override
        protected IRowItemView<ElementInfo> createItemView(ViewGroup parentView, ElementInfo data) {
            return RecViewTypeHelper.createRowItemView(parentView, data);
        }

        @Override
        protected RowHolder<RecommendContentInfo, ElementInfo> createRowHolder(ViewGroup parentView, int viewType) {
            return RecHolderFactory.createRowView(parentView, viewType, rowViewFactory);
        }
    };

    private IRowItemListener itemListener = new IRowItemListener() {
        @Override
        public void onClick(View view) {
            // The clicked view is either the item view itself or a direct child of one; the item
            // view carries the ElementInfo.
            IRowItemView rv = null;
            if (view instanceof IRowItemView) {
                rv = (IRowItemView) view;
            } else if (view.getParent() instanceof IRowItemView) {
                rv = (IRowItemView) view.getParent();
            }
            // Recording the clicked view lets saveResumeData find the focus position later.
            rowRecycleView.setLastSelectedView(view);
            ElementInfo elementInfo = (ElementInfo) rv.getData();

            // Both player view types are handed to the player delegate; every other type is
            // reported and routed to a new page.
            if (!"playerNoTitle".equals(elementInfo.getViewType()) && !"player".equals(elementInfo.getViewType())) {

                // A carousel routes to the child card it is currently showing, at carouselIndex,
                // and reports that index with the click.
                if ("carousel".equals(elementInfo.getViewType())) {
                    int fousePosition = elementInfo.data.carouselIndex;
                    //轮播路由取childrenInfo 数据
                    CardInfo cardInfo = elementInfo.data.childrenInfos.get(fousePosition);
                    PageTracker.reportCardClickAt(cardInfo, fousePosition);
                    PageTracker.reportPageAreaExpose(elementInfo.data);
                    AppRouterUtil.routerTo(rowRecycleView.getContext(), cardInfo);
                } else {
                    PageTracker.reportCardClick(elementInfo.data);
                    PageTracker.reportPageAreaExpose(elementInfo.data);
                    AppRouterUtil.routerTo(rowRecycleView.getContext(), elementInfo.data);
                }
            } else {
                PageTracker.reportPageAreaExpose(elementInfo.data);
                recPlayer.onElementClick(elementInfo);
            }
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Gaining focus records the view for saveResumeData; focus on either player widget is
            // also reported as window focus.
            if (hasFocus) {
                rowRecycleView.setLastSelectedView(view);
                if (view instanceof RecPlayNoTitleWidget || view instanceof RecPlayWidget) {
                    PageTracker.reportWindowFocus();
                }
            } else {
                // Exposure is reported when focus leaves an element whose code differs from the
                // last reported one, so leaving A twice in a row reports once, while A, B, A
                // reports three times.
                if (view instanceof IRowItemView) {
                    IRowItemView rv = (IRowItemView) view;
                    ElementInfo elementInfo = (ElementInfo) rv.getData();
                    if (!elementInfo.data.elementCode.equals(lastElementCode)) {
                        lastElementCode = elementInfo.data.elementCode;
                        PageTracker.reportPageAreaExpose(elementInfo.data);
                    }
                } else if (view.getParent() instanceof IRowItemView) {
                    IRowItemView rv = (IRowItemView) view.getParent();
                    ElementInfo elementInfo = (ElementInfo) rv.getData();
                    if (!elementInfo.data.elementCode.equals(lastElementCode)) {
                        lastElementCode = elementInfo.data.elementCode;
                        PageTracker.reportPageAreaExpose(elementInfo.data);
                    }
                }
            }
        }
    };

    // -----------------恢复生命周期-------------------
    private boolean restorePending = false;
    private boolean focusEnabled = true;

    // ----------------ui参数--------------------
    private FocusRecyclerView.ItemDecoration spacingDecorator = new FocusRecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent,
                      FocusRecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int count = adapter.getItemCount();
            int pos = ((FocusRecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            RecommendContentInfo curInfo = (RecommendContentInfo) adapter.getRowData(pos);
            RecommendContentInfo nextInfo = null;
            if (pos + 1 < count) {
                nextInfo = (RecommendContentInfo) adapter.getRowData(pos + 1);
            }
            // Layout position is zero-based, so pos + 1 equal to the item count means this is the
            // last row.
            int curItemPosition = pos + 1;
            if (curItemPosition == count) {
                outRect.bottom = ScaleUtil.scale(100);
            } else {
                if (curInfo.getRowViewType() == -1) {
                    outRect.bottom = ScaleUtil.scale(24);
                } else {
                    if (nextInfo != null && nextInfo.getRowViewType() == -1) {
                        outRect.bottom = ScaleUtil.scale(48);
                    } else {
                        outRect.bottom = ScaleUtil.scale(36);
                    }
                }
            }
        }
    };

    /**
     * Lets onScrolled pause the player only once per scroll; it is reset when scrolling goes idle.
     */
    private boolean hasScrolled = false;
    /**
     * Read by feedbackListener to decide whether visible rows can be rebound at once or must wait.
     */
    private int scrollState = FocusRecyclerView.SCROLL_STATE_IDLE;

    private FocusRecyclerView.OnScrollListener scrollListener = new FocusRecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            scrollState = newState;
            dispatchScrollState(newState);

            // Idle resumes the refresher, image loading and, when a player is shown, playback; any
            // other state pauses all three.
            if (newState == FocusRecyclerView.SCROLL_STATE_IDLE) {
                raceManager.setPaused(false);
                hasScrolled = false;
                ImageLoader.getInstance().resume();
                if (hasNoTitlePlayer || hasPlayerItem) {
                    recPlayer.onResume();
                }
            } else {
                raceManager.setPaused(true);
                ImageLoader.getInstance().pause();
                if (hasNoTitlePlayer || hasPlayerItem) {
                    recPlayer.onPause();
                }
            }
        }

        @Override
        public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward movement (positive dy) pauses the player here; upward scrolling relies
            // on the state change.
            if (dy > 0 && !hasScrolled) {
                hasScrolled = true;
                if (hasNoTitlePlayer || hasPlayerItem) {
                    recPlayer.onPause();
                }
            }
        }
    };

    /**
     * Only children that are RowView instances receive the scroll state; other children are
     * skipped.
     */
    private void dispatchScrollState(int state) {
        int count = rowRecycleView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = rowRecycleView.getChildAt(i);
            if (view instanceof RowView) {
                ((RowView) view).onScrollState(state);
            }
        }
    }

    @Override
    public void bindView(View layout) {
        super.bindView(layout);
        container = (ViewGroup) layout;
    }

    @Override
    public <T> void setData(T styleList) {
        // A new row view is built on each call; padding of 132 on both sides applies unless
        // loadContents later sets the site padding.
        rowRecycleView = new FocusRowRecycleView(container.getContext());
        rowRecycleView.setPadding(ScaleUtil.scale(132), 0, ScaleUtil.scale(132), 0);
        rowRecycleView.setClipToPadding(false);
        rowRecycleView.setHasFixedSize(true);
        rowViewFactory.setPoolSize(2);

        // The refresher must exist before loadContents, which registers race elements with it.
        raceManager = new PeriodicRefresher(rowRecycleView);

        // false means an initial load rather than a site switch; null means no data or no table
        // for the site, and then nothing is attached.
        contentInfos = loadContents(false);
        if (contentInfos != null) {
            adapter = new RowRecycleAdapter<>(contentInfos, itemListener, rowViewFactory);
            rowRecycleView.setAdapter(adapter);
            container.addView(rowRecycleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // Runs after loading because it reads previewElement and the player flags, and after
            // addView so the container's parent chain is in place.
            updateFocusRect();

            // While a restore is pending, the layout's automatic first-focus search is turned off
            // so restoreFocus decides where focus lands.
            if (restorePending && focusManager != null) {
                focusManager.setFindFirstFocusEnable(false);
            }

            rowRecycleView.setClipChildren(false);
            rowRecycleView.setIgnoreMoveLength(ScaleUtil.scale(20));

            rowRecycleView.setTag(R.id.find_focus_view, 3);
            rowRecycleView.setClipToPadding(false);

            rowRecycleView.addItemDecoration(spacingDecorator);

            rowRecycleView.setPreloadTopSpace(ScaleUtil.scale(540));
            rowRecycleView.setPreloadBottomSpace(ScaleUtil.scale(540));
            rowRecycleView.setPreviewTopLength(ScaleUtil.scale(200));
            rowRecycleView.setPreviewBottomLength(ScaleUtil.scale(200));
            // The result of adjusting the container's clip padding decides whether vertical focus
            // search may leave the list at the top; leaving at the bottom is always blocked.
            boolean disableParentFocus = VodTemplateUtils.adjustClipPadding(container);
            rowRecycleView.setDisableVerticalParentFocusSearch(disableParentFocus);
            rowRecycleView.setDisableVerticalBottomParentFocusSearch(true);

            rowRecycleView.setOnScrollListener(scrollListener);

            // A no-title player brings the container's parent to the front, while a titled player
            // brings only the container forward.
            if (hasNoTitlePlayer) {
                ((View) container.getParent()).bringToFront();
            }
            if (hasPlayerItem) {
                container.bringToFront();
            }

            // The pending restore is consumed here, so it runs at most once per onRevertBundle.
            if (restorePending) {
                restorePending = false;
                restoreFocus();
            }
        }
    }

    /**
     * 解析请求数据
     *
     * @param isSwitchSite 切换栏目
     */
    private List<RecommendContentInfo> loadContents(boolean isSwitchSite) {
        // The stored map is keyed by site code; a missing map or a missing table for the code
        // gives null.
        Map<String, TableInfos> data = DataStore.getAttr(viewToken, "rec", Map.class);

        if (data == null) {
            return null;
        }
        TableInfos tableInfos = null;
        // The code before the first '^' is used, so "abc^x" becomes "abc"; a site object also sets
        // a left padding of 290 with no right padding.
        if (site != null) {
            String[] split = site.siteCode.split("\\^");
            this.siteCode = split[0];
            tableInfos = data.get(siteCode);
            rowRecycleView.setPadding(ScaleUtil.scale(290), 0, 0, 0);
        } else {
            this.siteCode = defaultSiteCode;
            tableInfos = data.get(siteCode);
        }

        if (tableInfos == null) {
            return null;
        }

        // When big data is already cached for this site it is applied at the end; otherwise
        // requests are gathered into bigDataRequired.
        boolean loaded = SubjectCardUtil.hasBigData(siteCode, viewToken);

        List<String> bigDataRequired = new ArrayList<>();
        List<RecommendContentInfo> contentInfoList = new ArrayList<>();

        boolean playerCodeAssigned;

        // Counts rows actually added, title rows included, so it always equals the list index the
        // current content row would get.
        int rowPosition = 0;
        for (int i = 0, length = tableInfos.tables.size(); i < length; i++) {
            TableItemInfo itemInfo = tableInfos.tables.get(i);

            for (int j = 0, size = itemInfo.recommendContentInfos.size(); j < size; j++) {
                RecommendContentInfo contentInfo = itemInfo.recommendContentInfos.get(j);
                // Rows with dataType 4 take big data; refreshVisibleItems later rebinds exactly
                // those rows.
                boolean needBigData = contentInfo.dataType == 4;

                // The extra title row has row view type -1, which the spacing decorator uses, and
                // carries the name, element code and big-data flag of its content row.
                if (contentInfo.needShowTitle()) {
                    //有标题的Row
                    RecommendContentInfo titleInfo = new RecommendContentInfo();
                    titleInfo.elementName = contentInfo.elementName;
                    titleInfo.bigDataElementCode = contentInfo.elementCode;
                    if (needBigData) {
                        titleInfo.dataType = 4;
                    }
                    titleInfo.rowViewType = -1;
                    contentInfoList.add(titleInfo);
                    rowPosition++;
                }
                String elementCode = contentInfo.elementCode;
                String category = contentInfo.bigDataCategory;

                // 只有 大数据对应模板，且没有拿到数据 才去拼接请求string
                contentInfo.bigDataElementCode = contentInfo.elementCode;

                // A request id joins element code and category with '|', and duplicates are
                // dropped, so two rows with code E and category C add one "E|C".
                if (!loaded && needBigData && !TextUtils.isEmpty(category)) {
                    String id = elementCode + "|" + category;
                    if (!bigDataRequired.contains(id)) {
                        bigDataRequired.add(id);
                    }
                }
                playerCodeAssigned = false;
                // Each element gets the row index and a view type; the type picks the player,
                // player list and race handling below.
                for (int k = 0, total = contentInfo.elementInfos.size(); k < total; k++) {
                    ElementInfo elementInfo = contentInfo.elementInfos.get(k);
                    elementInfo.setRowPosition(rowPosition);
                    RecViewTypeHelper.assignViewType(contentInfo, elementInfo);
                    // A no-title player anywhere marks the row so it is dropped later, unless it
                    // is the first row of the first table, where it becomes the preview element.
                    if (elementInfo.getViewType().equals("playerNoTitle")) {
                        playerCodeAssigned = true;
                        if (i == 0 && rowPosition == 0) {
                            previewElement = elementInfo;
                            elementInfo.setPreviewTopLength(0);
                            hasNoTitlePlayer = true;
                            playerCodeAssigned = true;
                        }
                    } else if (elementInfo.getViewType().equals("player")) {
                        if (i == 0 && rowPosition == 0) {// 首页 首行 元素
                            previewElement = elementInfo;
                            hasPlayerItem = true;
                        }
                    } else if (elementInfo.getViewType().equals("player_list")) {
                        if (i == 0 && rowPosition == 0) {// 首页 首行 元素
                            playerListElement = elementInfo;
                            playerListElement.setPreviewTopLength(0);
                            hasPlayerListItem = true;
                            // The preview image comes from an episode: when restoring, child
                            // focusChildInnerIndex / 2 (6 gives 3) unless the saved index is -1;
                            // on a site switch the selected child; on first load child 0, which is
                            // also marked selected.
                            if (hasNoTitlePlayer) { //选集
                                if (restorePending && resumeData != null) {
                                    int index = resumeData.focusChildInnerIndex / 2;
                                    if (resumeData.focusChildInnerIndex != -1) {
                                        previewElement.data.imgUrl = playerListElement.data.childrenInfos
                                                .get(index).imgUrl;
                                    }
                                } else {
                                    if (isSwitchSite) {
                                        int selectedIndex = SubjectCardUtil.findSelectedIndex(playerListElement.data.childrenInfos);
                                        previewElement.data.imgUrl = playerListElement.data.childrenInfos.get(selectedIndex).imgUrl;
                                    } else {
                                        previewElement.data.imgUrl = playerListElement.data.childrenInfos.get(0).imgUrl;
                                        playerListElement.data.childrenInfos.get(0).isSelected = true;
                                    }

                                }
                            }
                        }
                    } else if (elementInfo.getViewType().equals("race")) {
                        // Race elements are handed to the refresher, which is started in
                        // updateFocusRect.
                        raceManager.addElement(elementInfo);
                    }
                }

                // For the first row, both players together, a no-title player without a list, or a
                // list without a no-title player all clear the flags and drop the row; only a
                // no-title player with a list, or neither, keeps the flags and the row.
                if (i == 0 && rowPosition == 0 && (hasNoTitlePlayer && hasPlayerItem)) {
                    hasNoTitlePlayer = false;
                    hasPlayerItem = false;
                    hasPlayerListItem = false;
                    continue;
                } else if (i == 0 && rowPosition == 0 && (hasNoTitlePlayer && !hasPlayerListItem)) {
                    hasNoTitlePlayer = false;
                    hasPlayerItem = false;
                    hasPlayerListItem = false;
                    continue;
                } else if (i == 0 && rowPosition == 0 && (!hasNoTitlePlayer && hasPlayerListItem)) {
                    hasNoTitlePlayer = false;
                    hasPlayerItem = false;
                    hasPlayerListItem = false;
                    continue;
                } else if ((i > 0 || rowPosition > 0) && playerCodeAssigned) {
                    continue;
                }

                // The row right under a no-title player sits at index 2 with a title row and 1
                // without; its top elements (y 0) get preview lengths 150 on top and 930 minus
                // their height below, so a height of 300 gives 630.
                if (contentInfo.needShowTitle()) {
                    if ((rowPosition == 2) && hasNoTitlePlayer) {
                        for (int k = 0, total = contentInfo.elementInfos.size(); k < total; k++) {
                            ElementInfo elementInfo = contentInfo.elementInfos.get(k);
                            int height = elementInfo.getRect().height();
                            if (elementInfo.mCardLayoutInfo.y == 0) {
                                elementInfo.setPreviewTopLength(ScaleUtil.scale(150));
                                elementInfo.setPreviewBottomLength(ScaleUtil.scale((930 - height)));
                            }

                        }
                    }
                } else {
                    if ((rowPosition == 1) && hasNoTitlePlayer) {
                        for (int k = 0, total = contentInfo.elementInfos.size(); k < total; k++) {
                            ElementInfo elementInfo = contentInfo.elementInfos.get(k);
                            int height = elementInfo.getRect().height();
                            if (elementInfo.mCardLayoutInfo.y == 0) {
                                elementInfo.setPreviewTopLength(ScaleUtil.scale(150));
                                elementInfo.setPreviewBottomLength(ScaleUtil.scale((930 - height)));
                            }
                        }
                    }
                }


                // Row view type 0 marks a content row, as opposed to the -1 of title rows.
                rowPosition++;
                contentInfo.setRowViewType(0);
                contentInfoList.add(contentInfo);
            }
        }

        // Cached big data is applied now; otherwise the queued ids are requested and
        // feedbackListener applies the answer later.
        if (loaded) {
            SubjectCardUtil.applyBigData(contentInfoList, SubjectCardUtil.getBigData(siteCode, viewToken));
        }
        if (!loaded && !bigDataRequired.isEmpty()) {
            LinkCacheManager.requestChannelTheme(PageTracker.channelType, PageTracker.sourceChannel, siteCode,
                    bigDataRequired, feedbackListener);
        }

        if(SubjectCardUtil.hasRefreshSids(siteCode,viewToken)){
            SubjectCardUtil.refreshSids(siteCode,viewToken);
        }
        //合并对应的广告位数据
        if (site != null && !TextUtils.isEmpty(site.contentType)) {
            AdOperationUtil.mergeChannelAdInfo(site, contentInfoList);
        }

        return contentInfoList;
    }

    /**
     * Rebinds only attached rows whose data is dataType 4, mapping each child's layout position to
     * contentInfos.
     */
    private void refreshVisibleItems() {
        if (rowRecycleView == null) {
            return;
        }

        int count = rowRecycleView.getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup view = (ViewGroup) rowRecycleView.getChildAt(i);
            int position = ((FocusRecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            RecommendContentInfo tableItemInfo = contentInfos.get(position);
            if (tableItemInfo.dataType == 4) {
                RowHolder holder = (RowHolder) rowRecycleView.getChildViewHolder(view);
                holder.bindData(tableItemInfo);
            }
        }
    }

    /**
     * focusRect is the preview element's scaled rectangle moved by the origin of the container, or
     * of its parent when that parent is not a focus manager layout, plus all paddings; with left
     * 0, right 100, top 0, bottom 50, origin (0,0) and 132 left padding, and a scale that leaves
     * values unchanged, this gives (132,0,232,50).
     */
    private void updateFocusRect() {
        findFocusManager();

        int containerX = 0;
        int containerY = 0;
        int containerPaddingLeft = 0;
        int containerPaddingTop = 0;
        if (container.getParent() instanceof FocusManagerLayout) {
            containerX = (int) container.getX();
            containerY = (int) container.getY();
            containerPaddingLeft = container.getPaddingLeft() + rowRecycleView.getPaddingLeft();
            containerPaddingTop = container.getPaddingTop() + rowRecycleView.getPaddingTop();
        } else {
            View focusManager = (View) container.getParent();
            containerX = (int) focusManager.getX();
            containerY = (int) focusManager.getY();
            containerPaddingLeft = focusManager.getPaddingLeft() + container.getPaddingLeft()
                    + rowRecycleView.getPaddingLeft();
            containerPaddingTop = focusManager.getPaddingTop() + container.getPaddingTop()
                    + rowRecycleView.getPaddingTop();
        }

        focusRect = new Rect();

        if (previewElement != null) {
            int left = ScaleUtil.scale(previewElement.getRect().left);
            int right = ScaleUtil.scale(previewElement.getRect().right);
            int top = ScaleUtil.scale(previewElement.getRect().top);
            int bottom = ScaleUtil.scale(previewElement.getRect().bottom);
            int x = left, y = top, w = right - left, h = bottom - top;
            x += containerPaddingLeft + containerX;
            y += containerPaddingTop + containerY;
            focusRect.set(x, y, x + w, y + h);
        } else {
            // Without a preview element only the origin is kept, with right and bottom left at 0.
            focusRect = new Rect(containerPaddingLeft + containerX, containerPaddingTop + containerY, 0, 0);
        }

        recPlayer.bindData(focusManager, hasNoTitlePlayer, hasPlayerItem, hasPlayerListItem,
                focusRect, previewElement, playerListElement, restorePending);

        // The refresher starts here, after the race elements have been registered during loading.
        raceManager.startRefresh();
    }

    /**
     * Walks up from the container to the first FocusManagerLayout; if none is found the field
     * keeps its previous value and the player delegate is not recreated.
     */
    private void findFocusManager() {
        ViewParent viewParent = container.getParent();
        if (!(viewParent instanceof FocusManagerLayout)) {
            do {
                if (viewParent == null) {
                    break;
                }

                if (viewParent instanceof FocusManagerLayout) {
                    focusManager = (FocusManagerLayout) viewParent;
                    break;
                }

                viewParent = viewParent.getParent();
            } while (true);
        } else {
            focusManager = (FocusManagerLayout) viewParent;
        }

        if (focusManager != null) {
            if (recPlayer != null) {
                recPlayer.destroy();
            }
            recPlayer = new PlayerDelegate();
            recPlayer.setFeedbackInfo(site);
            recPlayer.setRowView(rowRecycleView);
        }
    }

    /**
     * Messages arrive with either a site object, a site code string or another payload, and all
     * three cases share the data-response branch.
     */
    @Override
    public <T> void handleMessage(int msgId, T bundle) {
        super.handleMessage(msgId, bundle);
        switch (msgId) {
            case HANDLE_EVENT_DATA_RESPONSE:
                // On the first response, before any row view exists, the bundle becomes the site
                // or the default code and setData builds the whole list.
                dataReleased = false;

                if (rowRecycleView == null) {
                    if (bundle != null && bundle instanceof GlobalModel.ContentInfo.ContentItemInfo) {
                        site = (GlobalModel.ContentInfo.ContentItemInfo) bundle;
                    } else if (bundle != null && bundle instanceof String) {
                        defaultSiteCode = (String) bundle;
                    }
                    setData(bundle);
                    break;
                }
                // A different site, or no content yet, clears the player state and reloads;
                // passing true when content existed selects the site-switch thumbnail rule.
                if (bundle != null && bundle instanceof GlobalModel.ContentInfo.ContentItemInfo) {
                    GlobalModel.ContentInfo.ContentItemInfo newSite = (GlobalModel.ContentInfo.ContentItemInfo) bundle;

                    if (site == null || contentInfos == null || !newSite.siteCode.equals(site.siteCode)) {
                        site = newSite;
                        hasNoTitlePlayer = false;
                        hasPlayerItem = false;
                        hasPlayerListItem = false;
                        previewElement = null;
                        playerListElement = null;
                        contentInfos = loadContents(contentInfos != null);
                        updateFocusRect();
                    }
                } else if (contentInfos == null) {
                    contentInfos = loadContents(false);
                    if (contentInfos != null) {
                        updateFocusRect();
                    }
                }
                if (contentInfos == null) {
                    break;
                }

                // The adapter is still absent when the first setData found no content.
                if (adapter == null) {
                    adapter = new RowRecycleAdapter<>(contentInfos, itemListener, rowViewFactory);
                    rowRecycleView.setAdapter(adapter);
                } else {
                    adapter.setRowData(contentInfos);
                    adapter.notifyDataSetChanged();
                }

                recPlayer.bindData(focusManager, hasNoTitlePlayer, hasPlayerItem, hasPlayerListItem,
                        focusRect, previewElement, playerListElement, restorePending);

                // After a release removed the row view, a new response adds it back to the empty
                // container.
                if (container.getChildCount() == 0) {
                    container.addView(rowRecycleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }

                break;
            // Release resets the player, scrolls to the top and empties the adapter before
            // removing the views; contentInfos stays for a later restore.
            case HANDLE_EVENT_DATA_RELEASE:
                dataReleased = true;

                if (hasNoTitlePlayer || hasPlayerItem) {
                    if (recPlayer != null) {
                        recPlayer.reset();
                    }
                }
                AdOperationUtil.unRegiesterPosterCreater();
                if (rowRecycleView != null && adapter != null) {
                    List<RecommendContentInfo> newItemList = new ArrayList<>();
                    rowRecycleView.getLayoutManager().scrollToPosition(0);
                    adapter.setRowData(newItemList);
                    adapter.notifyDataSetChanged();
                    container.removeAllViews();
                }
                if (raceManager != null) {
                    raceManager.release();
                }
                break;
            // Restore only acts when the row view exists, rebinding the kept rows and restarting
            // the refresher before re-adding the view.
            case HANDLE_EVENT_DATA_RESTORE:
                if (rowRecycleView != null) {
                    dataReleased = false;
                    if (adapter != null && contentInfos != null) {
                        adapter.setRowData(contentInfos);
                        adapter.notifyDataSetChanged();
                    }
                    raceManager.startRefresh();
                    container.addView(rowRecycleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
                break;
            // Merges ad info into the current rows and rebinds visible rows whose element codes
            // are in the merged result.
            case 3840:
                if (contentInfos != null) {
                    List<RecommendContentInfo> recommendContentInfos = AdOperationUtil.mergeChannelAdInfo(site, contentInfos);
                    adapter.setRowData(contentInfos);
                    refreshAdItems(recommendContentInfos);
                }
                break;
        }
    }

    /**
     * Collects the element codes of the given rows, then rebinds each attached row whose code is
     * among them; null or empty input does nothing.
     */
    private void refreshAdItems(List<RecommendContentInfo> contentInfos) {
        if (this.rowRecycleView == null || contentInfos == null || contentInfos.size() <= 0)
            return;
        List<String> advertisePosition = new ArrayList<>();
        for (RecommendContentInfo contentInfo : contentInfos) {
            advertisePosition.add(contentInfo.elementCode);
        }
        int count = rowRecycleView.getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup view = (ViewGroup) rowRecycleView.getChildAt(i);
            int position = ((FocusRecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            RecommendContentInfo contentInfo = this.contentInfos.get(position);
            if (advertisePosition.contains(contentInfo.elementCode)) {
                RowHolder holder = (RowHolder) rowRecycleView.getChildViewHolder(view);
                holder.bindData(contentInfo);
            }
        }
    }

    /**
     * Handles the big-data response; applying it fills contentInfos, ads are merged again, and
     * visible rows are rebound now when idle or posted to the row view's queue during a scroll.
     */
    private EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {

        @Override
        public <T> void processFeedback(int callbackId, String msg, boolean success, T result) {

            if (dataReleased || !success || rowRecycleView == null) { // 异步过程可能已经回收了数据
                return;
            }

            SubjectCardUtil.applyBigData(contentInfos, SubjectCardUtil.getBigData(siteCode, viewToken));
            if (site != null && !TextUtils.isEmpty(site.contentType)) {
                AdOperationUtil.mergeChannelAdInfo(site, contentInfos);
            }
            if (scrollState == FocusRecyclerView.SCROLL_STATE_IDLE) {
                refreshVisibleItems();
            } else {
                rowRecycleView.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshVisibleItems();
                    }
                });
            }
        }
    };

    /**
     * Scrolls the saved row to its saved offset, then posts the focus task so it runs after the
     * list has laid out the new children.
     */
    private void restoreFocus() {
        if (resumeData == null) {
            return;
        }

        rowRecycleView.getLayoutManager().scrollToPositionWithOffset(resumeData.focusRowPosition, resumeData.focusRowOffset);

        new Handler().post(focusRestoreTask);
    }

    /**
     * Converts the saved adapter position to a child index by subtracting the first attached
     * child's position, so row 7 with row 5 first gives child 2, then scans forward to the first
     * RowView.
     */
    private Runnable focusRestoreTask = new Runnable() {
        @Override
        public void run() {
            View child = rowRecycleView.getChildAt(0);
            if (child != null) {
                int start = ((FocusRecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();

                int row = resumeData != null ? resumeData.focusRowPosition : 0;
                int startRow = row - start;

                View viewItem;
                do {
                    viewItem = rowRecycleView.getChildAt(startRow);
                    startRow++;
                } while (!(startRow >= rowRecycleView.getChildCount() || viewItem instanceof RowView));

                if (viewItem != null && viewItem instanceof RowView) {
                    RowView rowView = (RowView) viewItem;
                    int childCount = rowView.getChildCount();
                    int index = 0;
                    // The saved child index is used only when it is below the row's child count;
                    // otherwise the first child gets focus.
                    if (resumeData != null && resumeData.focusChildIndex < childCount) {
                        index = resumeData.focusChildIndex;
                    }

                    child = ((RowView) viewItem).getChildAt(index);
                    if (child instanceof IRowItemView) {
                        IRowItemView itemView = (IRowItemView) child;
                        ElementInfo elementInfo = (ElementInfo) itemView.getData();
                        if ("player_list".equals(elementInfo.getViewType())
                                || "race".equals(elementInfo.getViewType())) {
                            // In an episode list the saved inner index picks the child to focus,
                            // while a race list is told the index directly and is not gated by
                            // focusEnabled.
                            if (child instanceof RecListWidget) {
                                ViewGroup viewGroup = (ViewGroup) child;
                                View prevSelected = viewGroup.getChildAt(resumeData.focusChildInnerIndex);
                                if (focusEnabled) {
                                    rowRecycleView.getFocusManagerLayout().setFocusedViewWithoutAnimation(prevSelected, View.FOCUS_DOWN);
                                }
                            } else if (child instanceof RecVSListWidget) {
                                RecVSListWidget race = (RecVSListWidget) child;
                                race.setFocusIndex(resumeData.focusChildInnerIndex);
                            }
                        } else {
                            // 聚焦当前元素
                            View view = itemView.getFocusView();
                            if (focusEnabled) {
                                rowRecycleView.getFocusManagerLayout().setFocusedViewWithoutAnimation(view, View.FOCUS_DOWN);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Climbs from the last selected view to its row, recording the item's index within the row
     * and, for player list or race items, the inner index; null results for no row view, no
     * selection, no enclosing row, or a failed offset computation.
     */
    private ResumeData saveResumeData() {
        if (rowRecycleView == null) {
            return null;
        }
        View selectedView = rowRecycleView.getLastSelectedView();
        if (selectedView == null) {
            return null;
        }

        int extraIndex = -1;
        int childIndex = 0;

        View child = selectedView;
        IRowView rowView = null;
        if (selectedView instanceof IRowView) {
            rowView = (IRowView) selectedView;
        } else {
            // 查找焦点元素所在的父容器View
            while (rowView == null && child != null) {
                if (child.getParent() instanceof IRowView) {
                    rowView = (IRowView) child.getParent();
                    childIndex = ((ViewGroup) rowView).indexOfChild(child);

                    IRowItemView itemView = (IRowItemView) child;
                    ElementInfo elementInfo = (ElementInfo) itemView.getData();
                    if ("player_list".equals(elementInfo.getViewType())
                            || "race".equals(elementInfo.getViewType())) {
                        if (selectedView instanceof IVSListItem) {
                            // RecVSListWidget 的焦点元素的索引
                            extraIndex = ((IVSListItem) selectedView).getPosition();
                        } else {
                            // RecListWidget 的焦点元素的索引
                            extraIndex = ((ViewGroup) child).indexOfChild(selectedView);
                        }
                    }
                } else if (child.getParent() instanceof View) {
                    child = (View) child.getParent();
                } else {
                    break;
                }
            }
        }

        if (rowView == null) {
            return null;
        }

        ResumeData resumeData = new ResumeData();
        // The offset is the row's top in the list's coordinates, which restoreFocus passes to
        // scrollToPositionWithOffset.
        resumeData.focusRowPosition = ((FocusRecyclerView.LayoutParams) ((View) rowView).getLayoutParams()).getViewAdapterPosition();
        Rect drawingRect = new Rect();
        try {
            ((View) rowView).getDrawingRect(drawingRect);
            rowRecycleView.offsetDescendantRectToMyCoords((View) rowView, drawingRect);
        } catch (Exception e) {
            return null;
        }
        resumeData.focusRowOffset = drawingRect.top;
        resumeData.focusChildIndex = childIndex;
        resumeData.focusChildInnerIndex = extraIndex;
        return resumeData;
    }


    // -------------------生命周期-------------------
    @Override
    public void onStop() {
        super.onStop();

        dataReleased = true;

        if (feedbackListener != null) {
            feedbackListener = null;
        }

        if (recPlayer != null) {
            recPlayer.destroy();   // 释放保存的播放器资源
        }

        if (raceManager != null) {
            raceManager.release();
        }

        if (rowRecycleView != null) {
            rowRecycleView.stopAllRows();
        }
        AdOperationUtil.unRegiesterPosterCreater();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataReleased = true;
        AdOperationUtil.unRegiesterPosterCreater();
    }

    @Override
    public <T> void onSaveBundle(T bundle) {
        super.onSaveBundle(bundle);
        Bundle args = (Bundle) bundle;
        resumeData =
                saveResumeData();
        args.putSerializable(RESUME_DATA_KEY, resumeData);
    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
        Bundle args = (Bundle) bundle;

        restorePending = true;
        boolean isSiteFocused = args.getBoolean("KEY_FOCUS_SITE_FOCUSED", false);
        boolean isToolBarFocused = args.getBoolean("KEY_FOCUS_TOOLBAR_FOCUSED", false);
        // 栏目与工具条都未聚焦时，才恢复列表内焦点
        this.focusEnabled = !isSiteFocused && !isToolBarFocused;
        resumeData = (ResumeData) args.getSerializable(RESUME_DATA_KEY);
    }
}
