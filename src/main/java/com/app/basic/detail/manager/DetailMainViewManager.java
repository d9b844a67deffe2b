/*
 * Runs the main scrolling area of a detail page: a recycler whose top header is the detail info
 * view, with recommendation rows below it, plus a full-size play view laid over the focus layout.
 * bindView must run first, because it creates the recycler, the adapter and the play view that
 * every other method uses. Page events arrive through handleViewManager and drive the play view,
 * which pauses when the list scrolls and resumes back at the top. Episode changes reload titbits
 * from a memory cache or over HTTP, which inserts, updates or removes a titbits row. Focus is
 * written in onSaveBundle, read back in onRevertBundle, and applied by restoreFocus once
 * updateRecommendData delivers rows.
 */
package com.app.basic.detail.manager;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.app.basic.R;
import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.adapter.DetailRowAdapter;
import com.app.basic.detail.data.AlbumInfo;
import com.app.basic.detail.data.DetailItem;
import com.app.basic.detail.data.DetailRowData;
import com.app.basic.detail.module.detailInfo.DetailInfoView;
import com.app.basic.detail.module.detailInfo.baseInfo.DetailPlayView;
import com.app.basic.detail.module.detailInfo.episodeChoose.view.EpisodeChooseItemView;
import com.app.basic.detail.module.recycle.DetailRecyclerView;
import com.app.basic.detail.module.wonderful.WonderfulView;
import com.app.basic.detail.util.DetailReporter;
import com.app.basic.detail.util.DetailUtils;
import com.app.basic.detail.util.ViewFinder;
import com.telvino.lib.uisdk.util.DirectionUtils;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.impl.defaults.RowItem;
import com.hm.playsdk.store.TitbitsMemoryCache;
import com.hm.playsdk.viewModule.menu.universal.view.EpisodeProgramItemView;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.CollectionUtil;
import com.quadarix.rowreuse.adapter.RowRecycleAdapter;
import com.quadarix.rowreuse.baseview.RowItemView;
import com.quadarix.rowreuse.listener.IRowItemListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 负责详情页主界面数据的初始化
 */
public class DetailMainViewManager extends BaseViewManager implements DetailDefine.DetailEventId, BasePageManager.EventListener {

    private final static String LOG_TAG = "DetailMainViewManager";

    /**
     * Bundle key for the adapter position of the row holding focus, written by onSaveBundle and
     * read by onRevertBundle.
     */
    private final static String MAIN_RECYCLER_POSITION_KEY = "main_recycler_focus_memory_position";

    /**
     * Bundle key for the distance in pixels between that row's top and the focus layout's top,
     * passed to scrollToPositionWithOffset on restore.
     */
    private final static String MAIN_RECYCLER_OFFSET_KEY = "main_recycler_focus_memory_offset";

    private static final int PREVIEW_TOP_LENGTH = ScaleUtil.scale(300);
    private static final int PREVIEW_BOTTOM_LENGTH = ScaleUtil.scale(300);

    private Context mContext;

    private DetailRecyclerView mRecyclerView;

    private DetailPlayView mPlayView;

    private RowRecycleAdapter<DetailRowData, DetailItem> mAdapter;

    private List<DetailRowData> mRowList;

    /**
     * Focus captured before an overlay or the player takes it. The small-window branch of
     * handleViewManager reads it once and then clears it, and onSaveBundle prefers it when it is
     * an episode program item.
     */
    private View mLastFocusedView;

    /**
     * Focus recorded by refreshRows just before the data change, so afterLayout can put focus back
     * on it if the relayout dropped it.
     */
    private View mFocusViewBeforeRefresh;

    //除顶级placeview外，各内容是否默认不播放
    private boolean mPlayEnabled = false;

    /**
     * True when refreshPlayView last took its top-position path and started the play view. The
     * scroll, back-key and resume handlers use it to skip calling refreshPlayView again when the
     * play view is already set up.
     */
    private boolean mAtTopPosition = false;

    /**
     * Set by onRevertBundle and consumed once by restoreFocus. updateProgramInfo also passes it to
     * the info manager so both sides agree on whether a restore is pending.
     */
    private boolean mNeedRestoreFocus;

    private Bundle mSavedBundle;

    /**
     * Restored scroll offset for the focused row; 0 when the bundle had none.
     */
    private int mFocusOffset;

    /**
     * Restored row position, which also decides the play path. refreshPlayView only shows and
     * starts the play view when this is 0, so the top handlers reset it to 0 before calling
     * refreshPlayView.
     */
    private int mFocusPosition;

    /**
     * True while an episode source is playing and false after a titbits source starts. It selects
     * which focus request and which wonderful-view cleanup happen on the next switch.
     */
    private boolean mIsFirstPlay = true;

    private DetailInfoViewManager mInfoViewManager;

    private DetailMinorViewManager mMinorViewManager;

    /**
     * Both managers are kept for the lifetime of this manager: the info manager owns the header
     * view and toolbar, and the minor manager owns the summary and stage-photo overlays.
     */
    public DetailMainViewManager(DetailInfoViewManager infoManager, DetailMinorViewManager minorViewManager) {
        this.mInfoViewManager = infoManager;
        this.mMinorViewManager = minorViewManager;
    }

    /**
     * Registers this manager as the data singleton's event listener and shares the focus layout
     * with it. The focus layout is either the bound view itself or one found through
     * DirectionUtils.
     */
    @Override
    public void bindView(View focusLayout) {
        super.bindView(focusLayout);
        mContext = focusLayout.getContext();

        DetailDataManager.getInstance().setEventListener(this);

        final FocusManagerLayout focusLayouter;
        if (focusLayout instanceof FocusManagerLayout) {
            focusLayouter = (FocusManagerLayout) focusLayout;
        } else {
            focusLayouter = DirectionUtils.findFocusManagerLayout(focusLayout);
        }
        DetailDataManager.getInstance().setFocusLayout(focusLayouter);
        focusLayouter.setFindFirstFocusEnable(false);
        focusLayouter.setBackgroundDrawable(null);

        // Preloading and preview lengths are scaled values, so they stay in proportion across
        // screen resolutions.
        mRecyclerView = (DetailRecyclerView) focusLayout.findViewById(R.id.detail_home_recycler_view);
        mRecyclerView.setOnScrollListener(mScrollListener);
        mRecyclerView.addItemDecoration(new RowSpacingDecoration());
        mRecyclerView.setPreloadTopSpace(ScaleUtil.scale(540));
        mRecyclerView.setPreloadBottomSpace(ScaleUtil.scale(540));
        mRecyclerView.setPreviewTopLength(PREVIEW_TOP_LENGTH);
        mRecyclerView.setPreviewBottomLength(PREVIEW_BOTTOM_LENGTH);
        //上下居中萃取包括第一行
        mRecyclerView.setCenterIncludeFirstRow(true);

        // The play view is added to the focus layout, not to the list, and stays GONE until
        // refreshPlayView finds the list at position 0.
        mPlayView = new DetailPlayView(mContext);
        mPlayView.setClipChildren(false);
        focusLayouter.addView(mPlayView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPlayView.setVisibility(View.GONE);

        // The info view becomes the adapter's top view, so adapter position 0 is always the header
        // and row data starts after getTopViewCount.
        DetailInfoView infoView = mInfoViewManager.getDetailInfoView();
        infoView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        // The adapter starts with no row data; rows arrive only through updateRecommendData and
        // the titbits path.
        mAdapter = new RowRecycleAdapter<DetailRowData, DetailItem>(null, mRowItemListener, new DetailRowAdapter(mContext));
        mAdapter.addTopView(infoView);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * No-op; data reaches this manager through updateProgramInfo and updateRecommendData instead.
     */
    @Deprecated
    @Override
    public <T> void setData(T data) {
    }

    public void updateStagePhotoEntranceView() {
        mInfoViewManager.handleMessage(ID_SHOW_STAGEPHOTO, null);
    }

    /**
     * Passes the pending-restore flag along with the detail info, then re-evaluates the play view,
     * because the lock flag read in refreshPlayView may have changed with the new info.
     */
    public void updateProgramInfo() {
        mInfoViewManager.setData(DetailDataManager.getInstance().getDetailInfo(), mNeedRestoreFocus);
        refreshPlayView();
    }

    /**
     * The toolbar is reset even when the list is empty or null, but rows are only replaced when
     * the list is non-empty. restoreFocus runs after refreshRows so that the saved position refers
     * to the new rows.
     */
    public void updateRecommendData(List<DetailRowData> rcmdListData) {
        mInfoViewManager.resetToolbar();//刷新完毕后从第一按钮（如果有）开始
        if (!CollectionUtil.isEmpty(rcmdListData)) {
            mRowList = rcmdListData;
            mAdapter.setRowData(mRowList);
            refreshRows();
            restoreFocus();
        }
    }

    /**
     * Play is only enabled while the data manager's refreshLocked flag is set; otherwise nothing
     * else runs. For example, with a restored position of 3, mAtTopPosition becomes false and the
     * play view is left as it is. It is started only later, once a top handler resets the position
     * to 0 and calls this again. When detail info is missing, a tip view is shown instead of
     * starting playback.
     */
    private void refreshPlayView() {
        mPlayEnabled = DetailDataManager.getInstance().refreshLocked;
        if (mPlayEnabled) {
            DetailUtils.developDetailInfo(LOG_TAG, "mPosition : " + mFocusPosition + ", " + mRecyclerView.getFocusedChild());
            if (mFocusPosition != 0) {
                mAtTopPosition = false;
            } else {
                mAtTopPosition = true;
                mPlayView.setVisibility(View.VISIBLE);
                mPlayView.setOnPlayEventCallBack(mPlayEventCallBack);
                AlbumInfo detailInfo = DetailDataManager.getInstance().getDetailInfo();
                if (detailInfo != null) {
                    //设置数据，播放
                    mPlayView.setData(detailInfo);
                } else {
                    mPlayView.showDetailPlayTipView(23);
                }
            }
        }
    }

    /**
     * Central event switch for the page. Two groups fall through: showing the stage photo
     * continues into the summary handling, and hiding either overlay continues into the
     * small-window focus restore.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> void handleViewManager(int viewPageId, int event, T data) {
        DetailUtils.developDetailInfo(LOG_TAG, "receive event : " + event + " with " + data);
        switch (event) {
            // No break. When stage photos are enabled, this falls through to the ID_SHOW_SUMMERY handling:
            // remember focus, forward the event and pause playback.
            case ID_SHOW_STAGEPHOTO:
                if (!mMinorViewManager.isStagePhotoEnable()) {
                    return;
                }
            case ID_SHOW_SUMMERY:
                // Focus is captured before the overlay opens, so the small-window branch can
                // return it to the same view after the overlay closes.
                mLastFocusedView = DetailDataManager.getInstance().getFocusLayout().getFocusedView();
                mMinorViewManager.handleMessage(event, true);
                if (mPlayEnabled) {
                    mPlayView.playPause(false);
                }
                break;
            // Both play-view click and fullscreen record focus first, so that returning to the
            // small window restores it.
            case ID_PLAY_VIEW_CLICK:
            case ID_PLAY_FULLSCREEN:
                if (mPlayEnabled) {
                    mLastFocusedView = DetailDataManager.getInstance().getFocusLayout().getFocusedView();
                    mPlayView.doClickEvent();
                }
                break;
            // Ignored unless the payload is a Boolean.
            case ID_PLAY_VIEW_FOCUS:
                if (mPlayEnabled && (data instanceof Boolean)) {
                    mPlayView.setFocus((Boolean) data);
                }
                break;
            case ID_HIDE_STAGE_PHOTO:
            case ID_HIDE_SUMMARY:
                if (mPlayEnabled) {
                    mPlayView.playPause(true);
                }
            // The hide cases resume playback and then fall through to this focus restore.
            case ID_PLAY_SMALL_WINDOW:
                // Focus is only restored once neither overlay is showing. Episode items are
                // special-cased: while an episode is playing, the info manager handles the
                // small-window message itself. While titbits are playing, it is asked for its
                // first focusable view instead.
                if (!mMinorViewManager.isStagePhotoShow() && !mMinorViewManager.isSummaryViewShow()) {
                    if (mLastFocusedView != null) {
                        if (mLastFocusedView instanceof EpisodeChooseItemView || mLastFocusedView instanceof EpisodeProgramItemView) {
                            if (mIsFirstPlay) {
                                mInfoViewManager.handleMessage(ID_PLAY_SMALL_WINDOW, null);
                            } else {
                                mInfoViewManager.handleMessage(ID_REQ_FIRST_FOCUS_VIEW, true);
                            }
                        } else {
                            DetailDataManager.getInstance().setFocusedView(mLastFocusedView);
                        }
                        // Cleared so that one captured view is restored at most once.
                        mLastFocusedView = null;
                    }
                }
                break;
            case ID_EPISODE_CLICK:
            case ID_TITBITS_CLICK:
                // Both clicks require a PlayData payload; any other payload is dropped.
                if (data instanceof PlayData) {
                    handlePlayEvent(event, (PlayData) data);
                }
                break;
            case ID_PAY_SUCEESS_TO_PLAY:
                if (mPlayEnabled) {
                    mPlayView.receivePaySuccess();
                }
                break;
            case ID_PLAY_OPENVIP:
                if (mPlayEnabled) {
                    if (mPlayView != null)
                        mPlayView.playOpenVip();
                }
                break;
            case ID_HOME_DETAIL_STOP:
                if (mPlayEnabled) {
                    mPlayView.playPause(false);
                }
                break;
            // Resume only restarts playback when the summary is closed and the list sits at the
            // very top, meaning its first child is the info view with a top of 0.
            case ID_HOME_DETAIL_RESUME:
                if (!mMinorViewManager.isSummaryViewShow()) {
                    View focusView = mRecyclerView.getChildAt(0);
                    if (mPlayEnabled && focusView instanceof DetailInfoView && focusView.getTop() == 0) {
                        mPlayView.playPause(true);
                        if (!mAtTopPosition) {
                            mFocusPosition = 0;
                            refreshPlayView();
                        }
                    }
                }
                break;

        }
    }

    /**
     * With play enabled, the episode or titbits starts inline in the play view, and the current
     * focus is remembered first. Otherwise the detail info is handed to PlayInfoCenter and the app
     * routes to another page with a fixed link type, carrying the play data as a URI together with
     * the page's alg and biz values. An episode click with play disabled also starts a titbits
     * load and reports an exposure of the episode area.
     */
    private void handlePlayEvent(int playEventId, PlayData data) {
        if (ID_EPISODE_CLICK == playEventId) {
            if (mPlayEnabled) {
                mLastFocusedView = DetailDataManager.getInstance().getFocusLayout().getFocusedView();
            } else {
                loadTitbits();
                DetailReporter.reportAreaExpose("episode_choose", "", "");
            }
        } else if (ID_TITBITS_CLICK == playEventId) {
            if (mPlayEnabled) {
                mLastFocusedView = DetailDataManager.getInstance().getFocusLayout().getFocusedView();
                PlayInfoCenter.setDetailInfo(DetailDataManager.getInstance().getPlayInfo(), false);
            }
        }

        if (mPlayEnabled) {
            mPlayView.startPlay(data);
        } else {
            PlayInfoCenter.setDetailInfo(DetailDataManager.getInstance().getPlayInfo(), true);
            BasicRouterInfo.BasicRouterInfoBuilder builder = new BasicRouterInfo.BasicRouterInfoBuilder();
            builder.setLinkType(100033);
            builder.setPlayDataInfo(PlayData.UrlParser.toUri(data));
            builder.setAlg(DetailDataManager.getInstance().alg);
            builder.setBiz(DetailDataManager.getInstance().biz);
            AppRouterUtil.routerTo(mContext, builder.build());
        }
    }

    /**
     * While the player is fullscreen it gets the key first. Only a BACK key-up is intercepted
     * here: when the list is scrolled away from the top, the list jumps back to position 0, the
     * first header control takes focus, playback resumes, and the key is consumed. BACK key-down,
     * and BACK at the top, fall through to the base class.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mPlayEnabled && mPlayView != null && mPlayView.playIsFullScreen() && mPlayView.dispatchKeyEvent(event)) {
            return true;
        } else {
            //处理返回键
            if (KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    View view = mRecyclerView.getChildAt(0);
                    if (!(view instanceof DetailInfoView) || view.getTop() != 0) {//sub view from topview
                        mRecyclerView.scrollToPosition(0);
                        mInfoViewManager.handleMessage(ID_REQ_FIRST_FOCUS_VIEW, true);
                        if (mPlayEnabled) {
                            mPlayView.playPause(true);
                            if (!mAtTopPosition) {
                                mFocusPosition = 0;
                                refreshPlayView();
                            }
                        }
                        DetailDataManager.getInstance().notifyAdScroll();
                        DetailReporter.reportFocusBack();
                        return true;
                    }
                }
            }
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * playingSid is captured up front so the callback can tell whether the episode changed while
     * the request was in flight. A non-empty memory cache for the sid and episode pair skips the
     * request entirely.
     */
    private void loadTitbits() {
        final String playingSid = DetailDataManager.getInstance().playingSid;
        List<RowItem> cache = TitbitsMemoryCache.getCache(DetailDataManager.getInstance().getSid(), playingSid);
        if (!CollectionUtil.isEmpty(cache)) {
            applyTitbits(cache);
        } else {
            PlaySDK.getHttpRequest().requestTitbits(DetailDataManager.getInstance().getSid(), playingSid, new EventParams.IFeedback() {

                /**
                 * @param type      返回接口编码
                 * @param msg       返回信息说明
                 * @param hasResult 表示接口反馈是成功，还是失败（网络异常等情况）
                 * @param object    返回核心数据实体
                 */
                @SuppressWarnings("unchecked")
                @Override
                public <T> void processFeedback(int type, String msg, boolean hasResult, T object) {
                    // On failure, or on a non-list result, the list stays null, and applyTitbits
                    // treats that as empty, which removes any existing titbits row.
                    List<RowItem> list = null;
                    if (hasResult && (object instanceof List)) {
                        list = (List<RowItem>) object;
                    }

                    // Falls back to the first playable source only when the play view is in an
                    // error state and the same episode is still the playing one.
                    if (mPlayView != null && mPlayView.isPlayError() && TextUtils.equals(playingSid, DetailDataManager.getInstance().playingSid)) {
                        DetailUtils.playFirstPlayable(playingSid);
                    }
                    applyTitbits(list);
                }
            });
        }
    }

    /**
     * Keeps the titbits row in step with the playing episode. The change only applies while play
     * is enabled, the page has titbits, and titbitsIndex is inside mRowList. When titbitsKey is
     * non-empty, a type 500 header sits at pos and the type 200 titbits row at pos + 1, so preRow
     * is taken from pos + 1. The module cache is updated for any valid index, even when nothing
     * changed.
     */
    private void applyTitbits(List<RowItem> list) {
        if (mRowList != null && mPlayEnabled && DetailDataManager.getInstance().hasTitbits()) {
            int pos = DetailDataManager.getInstance().titbitsIndex;
            if (pos >= 0 && pos < mRowList.size()) {
                boolean hasTitbitsStore = !TextUtils.isEmpty(DetailDataManager.getInstance().titbitsKey);
                DetailRowData preRow = mRowList.get(pos);
                if (hasTitbitsStore && pos + 1 < mRowList.size()) {
                    preRow = mRowList.get(pos + 1);
                }

                DetailRowData rowData;
                // Empty result with an existing titbits row removes it. For example, with rows [A,
                // header, titbits, B], pos 1 and a key set: the first remove drops the header and
                // the second remove at the same index drops the shifted titbits row, leaving [A,
                // B].
                if (CollectionUtil.isEmpty(list)) {
                    if (200 == preRow.getRowViewType()){
                        DetailUtils.developDetailInfo(LOG_TAG, "pre episode titbits not null, but current episode null");
                        mRowList.remove(pos);
                        if (hasTitbitsStore) {
                            mRowList.remove(pos);
                        }
                        mAdapter.setRowData(mRowList);
                        refreshRows();
                    } else {
                        DetailUtils.developDetailInfo(LOG_TAG, "pre episode and current episode all have no data");
                    }
                } else {
                    // A non-empty result with an existing titbits row only swaps its items in
                    // place.
                    if (200 == preRow.getRowViewType()) {
                        DetailUtils.developDetailInfo(LOG_TAG, "pre episode and current episode all have data");
                        preRow.wonderfulItems = list;
                    } else {
                        DetailUtils.developDetailInfo(LOG_TAG, "pre episode titbits null, current episode not null");
                        // Otherwise a new titbits row is inserted at pos. A header added
                        // afterwards at the same pos pushes it to pos + 1, which is the layout the
                        // lookup above expects.
                        rowData = new DetailRowData();
                        rowData.setRowViewType(200);
                        rowData.summary = DetailDataManager.getInstance().titbitsKey;
                        rowData.subtitle = DetailDataManager.getInstance().titbitsTag;
                        rowData.wonderfulItems = list;
                        mRowList.add(pos, rowData);

                        if (hasTitbitsStore) {
                            DetailRowData headerVideo = new DetailRowData();
                            headerVideo.setRowViewType(500);
                            headerVideo.summary = DetailDataManager.getInstance().titbitsKey;
                            mRowList.add(pos, headerVideo);
                        }
                    }
                    mAdapter.setRowData(mRowList);
                    refreshRows();
                }
                DetailDataCacheManager.getInstance().updateModules(DetailDataManager.getInstance().getSid(), mRowList);
            } else {
                DetailUtils.developDetailInfo(LOG_TAG, "tibits index is invalid : " + pos + " - " + mRowList.size());
            }
        }
    }

    /**
     * Records focus, installs a one-shot layout listener, then notifies the adapter. The listener
     * must be set before notifyDataSetChanged, or the post-change layout would pass without it.
     * After that layout, the listener removes itself and, only if focus was lost, puts focus back
     * on the old view or asks the info manager for its first focusable view.
     */
    private void refreshRows() {
        mFocusViewBeforeRefresh = DetailDataManager.getInstance().getFocusedView();
        mRecyclerView.setOnLayoutDueToDataSetHasChangedListener(new FocusRecyclerView.OnLayoutDueToDataSetHasChangedListener() {
            @Override
            public void beforeLayout(int focusPosition) {
            }

            @Override
            public void afterLayout(int focusPosition) {
                mRecyclerView.setOnLayoutDueToDataSetHasChangedListener(null);
                if (DetailDataManager.getInstance().getFocusedView() == null) {
                    if (mFocusViewBeforeRefresh != null) {
                        DetailDataManager.getInstance().setFocusedView(mFocusViewBeforeRefresh);
                    } else {
                        //这里只需要跳到第一个有效焦点上
                        mInfoViewManager.handleMessage(ID_REQ_FIRST_FOCUS_VIEW, null);
                    }
                }
            }
        });
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Any vertical scroll pauses a visible play view. When scrolling goes idle with the info view
     * flush at the top, playback resumes and, if needed, the play view is re-set at position 0.
     * Image loading is paused while dragging or settling and resumed otherwise.
     */
    private FocusRecyclerView.OnScrollListener mScrollListener = new FocusRecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (mPlayEnabled && mPlayView.getVisibility() == View.VISIBLE && dy != 0) {
                DetailUtils.developDetailInfo(LOG_TAG, "mDetailPlayView pause");
                mPlayView.playPause(false);
            }
        }

        @Override
        public void onScrollStateChanged(FocusRecyclerView recyclerView, int state) {
            super.onScrollStateChanged(recyclerView, state);
            switch (state) {
                case FocusRecyclerView.SCROLL_STATE_IDLE:
                    //idle
                    ImageLoader.getInstance().resume();
                    View view = recyclerView.getChildAt(0);
                    if (mPlayEnabled && view instanceof DetailInfoView && view.getTop() == 0) {
                        mPlayView.playPause(true);
                        if (!mAtTopPosition) {
                            mFocusPosition = 0;
                            refreshPlayView();
                        }
                    }
                    DetailDataManager.getInstance().notifyAdScroll();
                    break;
                case FocusRecyclerView.SCROLL_STATE_DRAGGING:
                    //dragging
                    ImageLoader.getInstance().pause();
                    break;
                case FocusRecyclerView.SCROLL_STATE_SETTLING:
                    //free scroll
                    ImageLoader.getInstance().pause();
                    break;
                default:
                    ImageLoader.getInstance().resume();
                    break;
            }
        }
    };

    /**
     * Clicks on recommendation items build router info from the item's fields and open the target.
     * Views that are not RowItemView, or that carry no data, are ignored. onKey returns false, so
     * keys continue to normal handling.
     */
    private IRowItemListener mRowItemListener = new IRowItemListener() {

        @Override
        public void onClick(View itemView) {
            if (itemView instanceof RowItemView) {
                RowItemView rowItemView = (RowItemView) itemView;
                DetailItem item = (DetailItem) rowItemView.getData();
                if (item != null && mContext != null) {
                    DetailReporter.reportItemClick(item);
                    BasicRouterInfo.BasicRouterInfoBuilder builder = new BasicRouterInfo.BasicRouterInfoBuilder();
                    builder.setSid(item.sid);
                    builder.setParentSid(item.parentSid);
                    builder.setContentType(item.contentType);
                    builder.setTitle(item.title);
                    builder.setLinkType(item.linkType);
                    builder.setLinkValue(item.linkValue);
                    builder.setBiz(item.biz);
                    builder.setAlg(item.alg);
                    AppRouterUtil.routerTo(mContext, builder.build());
                }
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }

    };

    /**
     * Callbacks from the play view as sources change; they keep the titbits row, the wonderful
     * view animations and the info manager's episode state in step with what is playing.
     */
    private DetailPlayView.OnPlayEventCallBack mPlayEventCallBack = new DetailPlayView.OnPlayEventCallBack() {

        @Override
        public void onEpisodeStartPlay(String sid, boolean isAutoSwitch) {
            DetailUtils.publishDetailInfo(LOG_TAG, "onEpisodeStartPlay : pre eid " + DetailDataManager.getInstance().playingSid);
            DetailUtils.publishDetailInfo(LOG_TAG, "onEpisodeStartPlay : curr eid " + sid + ", autoSwitch : " + isAutoSwitch);
            // The thumbnailSimple episode style is treated as a titbits start in group 0.
            if ("thumbnailSimple".equals(DetailDataManager.getInstance().getDetailInfo().episodeStyle)) {
                //单片吐槽片源切换
                onTitbitsStartPlay(0, sid, isAutoSwitch);
            } else if (!TextUtils.isEmpty(sid)) {
                // Coming back from titbits to an episode, the wonderful view's playing animation
                // is cleared.
                if (!mIsFirstPlay) {
                    WonderfulView wonderfulView = findWonderfulView();
                    if (wonderfulView != null) {
                        wonderfulView.clearPlayingAnim();
                    }
                }
                mIsFirstPlay = true;
                // Titbits reload only when the episode actually changes; restarting the same
                // episode makes no new request.
                if (!TextUtils.equals(DetailDataManager.getInstance().playingSid, sid)) {
                    DetailDataManager.getInstance().playingSid = sid;
                    loadTitbits();
                }
                // Only automatic switches are reported, so the info manager can move its episode
                // selection to the new sid.
                if (isAutoSwitch) {
                    mInfoViewManager.handleMessage(ID_PLAYER_EPISODE_CB, sid);
                }
            }
        }

        @Override
        public void onTitbitsStartPlay(int group, String sid, boolean isAutoSwitch) {
            DetailUtils.publishDetailInfo(LOG_TAG, "onTitbitsStartPlay : " + group + " - " + sid + " - " + isAutoSwitch);
            // ID_PLAYER_EPISODE_CLEAR_STATU is sent only on the switch from episode to titbits, not on each titbits
            // change.
            if (mIsFirstPlay) {
                mInfoViewManager.handleMessage(ID_PLAYER_EPISODE_CLEAR_STATU, null);
            }
            mIsFirstPlay = false;
            // User-chosen titbits do not change the wonderful view's title animation here; only
            // automatic switches do.
            if (isAutoSwitch) {
                //修改Wonderful标题blink动画显示
                WonderfulView wonderfulView = findWonderfulView();
                if (wonderfulView != null) {
                    wonderfulView.changeTitbisPlay(group, sid);
                }
            }
        }

        // Scrolls the list to position 0 and resumes playback, but only when play is enabled.
        @Override
        public void onScrollToTop() {
            if (mPlayEnabled && mRecyclerView != null) {
                mRecyclerView.scrollToPosition(0);
                mPlayView.playPause(true);
            }
        }

        // Returns the first attached child that is a WonderfulView, or null when that row is not
        // currently laid out.
        private WonderfulView findWonderfulView() {
            WonderfulView wonderfulView = null;
            int childCount = mRecyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View itemView = mRecyclerView.getChildAt(i);
                if (itemView instanceof WonderfulView) {
                    wonderfulView = (WonderfulView) itemView;
                    break;
                }
            }
            return wonderfulView;
        }
    };

    /**
     * data must be a Bundle. An episode program item remembered in mLastFocusedView takes
     * priority, because focus has moved to the player. The offset comes from converting an empty
     * rect from focus-layout coordinates into the row's coordinates: a row 120 px below the layout
     * top gives a rect top of -120, and 120 is stored. If the conversion throws, nothing more is
     * saved.
     */
    @Override
    public <T> void onSaveBundle(T data) {
        super.onSaveBundle(data);
        Bundle bundle = (Bundle) data;
        View focusView;
        if (mLastFocusedView instanceof EpisodeProgramItemView) {
            focusView = mLastFocusedView;
        } else {
            focusView = DetailDataManager.getInstance().getFocusedView();
        }

        if (focusView != null) {
            DetailUtils.developDetailInfo(LOG_TAG, "focused view : " + focusView.getClass().getName());
            View rowItemView = ViewFinder.findRowView(focusView);

            if (rowItemView == null) {
                rowItemView = focusView;
            }

            if (rowItemView != null) {
                try {
                    Rect rect = new Rect();
                    DetailDataManager.getInstance().getFocusLayout().offsetRectIntoDescendantCoords(rowItemView, rect);
                    bundle.putInt(MAIN_RECYCLER_OFFSET_KEY, Math.abs(rect.top));
                } catch (Exception e) {
                    return;
                }
            }

            View focusMemoryView = ViewFinder.findFocusMemoryView(focusView);
            if (focusMemoryView != null) {
                // Focus inside the info view always saves position 0, since the header is adapter
                // position 0.
                boolean isStagePhotoShowWhenEnterPlay = ViewFinder.findViewOfClass(focusView, DetailInfoView.class) != null;
                int pos;
                if (isStagePhotoShowWhenEnterPlay) {
                    pos = 0;
                } else {
                    pos = mRecyclerView.getChildPosition(focusMemoryView);
                }
                DetailUtils.developDetailInfo(LOG_TAG, focusMemoryView.getClass().getName() + " positon is : " + pos);
                bundle.putInt(MAIN_RECYCLER_POSITION_KEY, pos);
                // The tag lets restoreFocus find the matching row; the row then writes its own
                // state into the same bundle.
                bundle.putString("key_focus_memory_tag", ((DetailDefine.IFocusMemory) focusMemoryView).getFocusMemoryTag());
                ((DetailDefine.IFocusMemory) focusMemoryView).onFocusStore(bundle);
            } else if (mLastFocusedView instanceof EpisodeChooseItemView) {
                bundle.putBoolean("key_episode_listView_has_focus", true);
                bundle.putString("key_focus_memory_tag", "episode_choose");
            } else if (mLastFocusedView != null && mLastFocusedView.getTag() instanceof Integer) {
                bundle.putString("key_focus_memory_tag", "base_info");
            }
        } else {
            DetailUtils.developDetailInfo(LOG_TAG, "donot find focused view");
        }

        DetailUtils.developDetailInfo(LOG_TAG, "onSaveBundle : " + data);
    }

    /**
     * A wonderful tag cancels any restore and drops the bundle. Any other tag arms restoreFocus
     * with a position and offset, each defaulting to 0.
     */
    @Override
    public <T> void onRevertBundle(T data) {
        super.onRevertBundle(data);
        if (null != data && data instanceof Bundle) {
            mSavedBundle = (Bundle) data;
            String tag = mSavedBundle.getString("key_focus_memory_tag");
            if ("wonderful".equals(tag)) {
                //当记忆页为wonderful页面时,自定义位置不需要恢复焦点
                mNeedRestoreFocus = false;
                mSavedBundle = null;
            } else {
                mNeedRestoreFocus = true;
                DetailUtils.developDetailInfo(LOG_TAG, "revert bundle : " + mSavedBundle);
                mFocusPosition = mSavedBundle.getInt(MAIN_RECYCLER_POSITION_KEY, 0);
                mFocusOffset = mSavedBundle.getInt(MAIN_RECYCLER_OFFSET_KEY, 0);
            }
        }
    }

    /**
     * Runs at most once per revert. The list scrolls first, and the row walk is posted so that it
     * runs after the scroll has laid out children. The info view always receives the bundle, while
     * the walk stops at the first IFocusMemory row whose tag matches.
     */
    private void restoreFocus() {
        DetailUtils.developDetailInfo(LOG_TAG, "resume focus ：" + mNeedRestoreFocus + ", offset : " + mFocusOffset + ", pos : " + mFocusPosition);
        if (mNeedRestoreFocus) {
            mNeedRestoreFocus = false;
            mRecyclerView.scrollToPositionWithOffset(mFocusPosition, mFocusOffset);
            mRecyclerView.post(new Runnable() {
                public void run() {
                    String tag = mSavedBundle.getString("key_focus_memory_tag", "");
                    int childCount = mRecyclerView.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        View itemView = mRecyclerView.getChildAt(index);
                        if (itemView instanceof DetailInfoView) {
                            mInfoViewManager.onRevertBundle(mSavedBundle);
                        } else if (itemView instanceof DetailDefine.IFocusMemory) {
                            if (TextUtils.equals(tag, ((DetailDefine.IFocusMemory) itemView).getFocusMemoryTag())) {
                                ((DetailDefine.IFocusMemory) itemView).onFocusRestore(mSavedBundle);
                                break;
                            }
                        } else {
                            DetailUtils.developDetailInfo(LOG_TAG, "Unkown focus resume item : " + itemView.getClass().getName());
                        }
                    }
                    // When a non-zero saved position still leaves the list at the very top, the
                    // position is reset to 0 so playback starts there.
                    View focusView = mRecyclerView.getChildAt(0);
                    if (mFocusPosition > 0 && focusView instanceof DetailInfoView && focusView.getTop() == 0){
                        mFocusPosition = 0;
                        refreshPlayView();
                    }
                }
            });
        }
    }


    /**
     * Playback is finished on stop, not just paused.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mPlayView != null) {
            mPlayView.finishPlay();
        }
    }

    /**
     * The callback is detached and the play view removed from its parent before references are
     * cleared. The info manager is destroyed here too, because this manager holds it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayView != null) {
            mPlayView.setOnPlayEventCallBack(null);
            ViewParent parent = mPlayView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mPlayView);
            }
        }
        if (mInfoViewManager != null) {
            mInfoViewManager.onDestroy();
        }
        mPlayEventCallBack = null;
        mContext = null;
    }

    /**
     * Every row gets DETAIL_ITEM_AREA_INTERVAL of bottom spacing, except type 500 rows, which get
     * 0. Positions below getTopViewCount, which is the info header, are never looked up in the row
     * data.
     */
    private class RowSpacingDecoration extends FocusRecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildAdapterPosition(view);
            int bottomSpace = DetailDefine.DETAIL_ITEM_AREA_INTERVAL;
            // 当前DetailRow为TitbitsTips时Space为0
            if (!CollectionUtil.isEmpty(mRowList) && pos >= mAdapter.getTopViewCount() && mAdapter.getRowData(pos).getRowViewType() == 500) {
                bottomSpace = 0;
            }
            outRect.bottom = bottomSpace;
        }
    }

}
