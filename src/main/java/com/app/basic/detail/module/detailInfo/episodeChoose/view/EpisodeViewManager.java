/*
 * Runs the episode picker on the album detail page: one list of episodes and one list of range
 * tabs, which keep each other in step. bind stores the album data and the playing episode id.
 * updatePlayingSid then finds that episode's index and its tab, creates both adapters on its first
 * real call, and scrolls both lists to the selection. Focus on an episode moves the tab marker to
 * that episode's range, while focus on a tab jumps the episode list to the start of that range.
 * The item views exist only after layout, so the selected and focused markers are set by posted
 * Runnables, which also run again whenever scrolling stops.
 */
package com.app.basic.detail.module.detailInfo.episodeChoose.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.basic.R;
import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.data.AlbumInfo;
import com.app.basic.detail.data.DetailStateInfo;
import com.app.basic.detail.data.Episode;
import com.app.basic.detail.manager.DetailDataManager;
import com.app.basic.detail.module.detailInfo.episodeChoose.adapter.EpisodeChooseAdapter;
import com.app.basic.detail.module.detailInfo.episodeChoose.adapter.EpisodeTabAdapter;
import com.app.basic.detail.util.DetailReporter;
import com.app.basic.detail.util.DetailUtils;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.log.PlayUtil;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.control.PageManager;
import com.lib.core.AppInitializer;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.toast.ToastWidget;
import com.plugin.res.ResManager;

import java.util.List;

public class EpisodeViewManager {
    private static final String TAG = "EpisodeViewManage";
    private Context context;
    private EpisodeInfoView episodeInfoView;
    private FocusRecyclerView episodeRecyclerView;
    private EpisodeChooseAdapter episodeAdapter;
    private LinearLayoutManager episodeLayoutManager;
    private FocusRecyclerView tabRecyclerView;
    private EpisodeTabAdapter tabAdapter;
    private LinearLayoutManager tabLayoutManager;
    /**
     * Album data set by bind. It stays null until then, and most methods read it without a null
     * check, so bind must come first.
     */
    private AlbumInfo playConfig;
    /**
     * The episode view last marked selected. It is replaced by updateEpisodeSelection and is null
     * while that item is not laid out.
     */
    private View currentEpisodeView;
    private View currentTabView;
    /**
     * Eid of the playing episode. updatePlayingSid ignores a value equal to this one.
     */
    private String playingSid;
    /**
     * Index into the episode list in its current sort order, not into the album's original order.
     */
    private int selectedEpisodeIndex;
    private int selectedTabIndex;
    /**
     * Set when focus is asked for before the current episode view exists. The next
     * updateEpisodeSelection run that finds the view clears it and moves focus there.
     */
    private boolean pendingEpisodeFocus;
    /**
     * Results of getVisibilityState: 0 when not visible, 1 when strictly inside the visible range,
     * 2 when at its first or last position.
     */
    private static final int VISIBILITY_HIDDEN = 0;
    private static final int VISIBILITY_INSIDE = VISIBILITY_HIDDEN + 1;
    private static final int VISIBILITY_EDGE = VISIBILITY_INSIDE + 1;
    private OnRecyclerItemListener<Episode> episodeItemListener = new OnRecyclerItemListener<Episode>() {
        @Override
        public void onItemClickListener(View view, int position, Episode episode) {
            handleEpisodeClick(view, position, episode);
        }

        @Override
        public void onItemFocusChangeListener(View view, int position, boolean hasFocus, Episode episode) {
            handleEpisodeFocus(view, position, hasFocus, episode);
        }

        public void handleEpisodeFocus(View view, int position, boolean hasFocus, Episode episode) {
            if (hasFocus) {
                selectedEpisodeIndex = position;
                // Posted so the marker is moved after the focus change and any layout in progress
                // have finished.
                episodeRecyclerView.post(updateEpisodeSelection);
                int groupIndex = findGroupIndex(selectedEpisodeIndex);
                // An episode whose episode value is "0" never moves the tab. The tab is also left
                // alone when it already shows the right group.
                if (!"0".equals(episode.episode) && selectedTabIndex != groupIndex) {
                    /*如果tab显示，切换当前选择tab*/
                    if (tabRecyclerView != null && tabRecyclerView.getVisibility() == View.VISIBLE) {
                        selectedTabIndex = groupIndex;
                        // Uses the same scaled offset of 132 that refreshSelection uses, so both
                        // lists line up the same way.
                        tabRecyclerView.smoothScrollToPositionWithOffset(selectedTabIndex, ScaleUtil.scale(132));
                        if (currentTabView != null) {
                            currentTabView.post(updateTabSelection);
                        }
                    }
                }
                // During a scroll the info view is shown later by
                // episodeScrollListener when scrolling stops.
                if (episodeRecyclerView.getScrollState() == FocusRecyclerView.SCROLL_STATE_IDLE) {
                    showEpisodeInfo(view);
                }
            } else {
                // Losing focus hides the brief popup at once.
                episodeInfoView.setVisibility(View.GONE);
            }
        }

        public void handleEpisodeClick(View view, int position, Episode episode) {
            // Episodes that fail DetailUtils.isValidPair are not played, and only a short toast is
            // shown.
            if (episode != null && DetailUtils.isValidPair(episode.eid, episode.status)) {
                /* 上报 */
                DetailReporter.reportLinkStyleClick(playConfig.episodeStyle, episode.eid, episode.title, episode.episode);
                // Set at once so the item shows as playing before the posted updatePlayingSid
                // refreshes every flag.
                episode.isPlaying = true;
                final String sid = episode.eid;
                PlayData.Builder builder = new PlayData.Builder();
                builder.sid(episode.eid);
                // sid is the episode's eid and pid is the album's sid from the data manager.
                builder.pid(DetailDataManager.getInstance().getSid());
                builder.contentType(DetailDataManager.getInstance().getContentType());
                builder.title(episode.title);
                builder.playIndex(PlayUtil.reversePlayIndex(position));
                builder.jumpType(0);
                PlayData playData = builder.create();
                playData.isNeedFullScreen = true;
                // Playback is not started here. The request goes to the view manager as an
                // ID_EPISODE_CLICK event and asks for full screen.
                DetailDataManager.getInstance().notifyViewManager(DetailDefine.DetailEventId.ID_EPISODE_CLICK, playData);
                // Posted, so the index and marker update runs after this click has been
                // dispatched. If the sid is already the playing one, updatePlayingSid returns
                // early.
                episodeRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayingSid(sid);
                    }
                });
            } else {
                ToastWidget.makeText(PageManager.getInstance().getTopActivity(),
                        ResManager.getInstance().getString(R.string.detail_episode_absence), ToastWidget.LENGTH_SHORT).show();
            }
        }


    };
    private OnRecyclerItemListener<DetailStateInfo> tabItemListener = new OnRecyclerItemListener<DetailStateInfo>() {
        @Override
        public void onItemClickListener(View view, int position, DetailStateInfo group) {
            handleTabClick(view, position, group);
        }

        @Override
        public void onItemFocusChangeListener(View view, int position, boolean hasFocus, DetailStateInfo group) {
            handleTabFocus(view, position, hasFocus, group);
        }

        public void handleTabFocus(View view, int position, boolean hasFocus, DetailStateInfo group) {
            if (hasFocus) {
                // Re-marks the tab even when the focused tab has not changed.
                if (currentTabView != null) {
                    currentTabView.post(updateTabSelection);
                }
                // A change of tab selects the first episode of its range and smooth-scrolls there
                // in 200. For example, focusing a group with startIndex 30 selects episode 30.
                if (selectedTabIndex != position) {
                    selectedTabIndex = position;
                    selectedEpisodeIndex = group.startIndex;
                    episodeRecyclerView.smoothScrollToPositionWithOffset(selectedEpisodeIndex, ScaleUtil.scale(132), 200);
                    episodeRecyclerView.post(updateEpisodeSelection);
                }
            }
        }

        public void handleTabClick(View view, int position, DetailStateInfo group) {
            // Only the order toggle reacts to a click. Range tabs act on focus alone.
            if (group.isOrderToggle) {
                // The flag must flip before findGroupIndex runs below, because that method picks
                // the range list by reverseOrder.
                toggleSortOrder();
                episodeAdapter.reverseItems();
                tabAdapter.loadItems();
                // Mirrors the index so the same episode stays selected after the reverse. With 40
                // episodes, index 5 becomes 40 - 1 - 5 = 34.
                selectedEpisodeIndex = CollectionUtil.size(playConfig.episodes) - 1 - selectedEpisodeIndex;
                selectedTabIndex = findGroupIndex(selectedEpisodeIndex);
                refreshSelection();
                DetailDataManager.getInstance().refreshPlayInfo();
            }
        }
    };

    /**
     * Adapters are not set here. They are created on the first updatePlayingSid call that brings a
     * new, non-empty sid. The scroll listeners re-apply the selection markers whenever scrolling
     * stops.
     */
    public EpisodeViewManager(Context context, EpisodeInfoView episodeInfoView, FocusRecyclerView episodeRecyclerView, FocusRecyclerView tabRecyclerView) {
        this.context = context;
        this.episodeInfoView = episodeInfoView;
        this.episodeRecyclerView = episodeRecyclerView;
        this.episodeLayoutManager = new LinearLayoutManager(this.context, 0, false);
        this.episodeRecyclerView.setLayoutManager(episodeLayoutManager);
        this.episodeRecyclerView.setOnScrollListener(episodeScrollListener);
        this.tabRecyclerView = tabRecyclerView;
        this.tabLayoutManager = new LinearLayoutManager(this.context, 0, false);
        this.tabRecyclerView.setLayoutManager(tabLayoutManager);
        this.tabRecyclerView.setOnScrollListener(tabScrollListener);
    }

    /**
     * Always checks positiveRanges, whatever the current sort order.
     */
    public boolean hasEpisodeGroups() {
        return !CollectionUtil.isEmpty(playConfig.positiveRanges);
    }

    public boolean hasEpisodeFocus() {
        return episodeRecyclerView.hasFocus();
    }

    /**
     * Does nothing unless slow is true. If the current episode view or the focus layout is
     * missing, focus is deferred to the next updateEpisodeSelection run.
     */
    public void requestEpisodeFocus(final boolean slow) {
        if (slow && episodeRecyclerView != null) {
            if (currentEpisodeView != null && DetailDataManager.getInstance().getFocusLayout() != null) {
                DetailDataManager.getInstance().getFocusLayout().setFocusedView(currentEpisodeView, 0);
            } else {
                pendingEpisodeFocus = true;
            }
        }
    }

    /**
     * Unlike requestEpisodeFocus, nothing is deferred: if the view or focus layout is missing, the
     * call is dropped.
     */
    public void requestCurrentEpisodeFocus() {
        if (currentEpisodeView != null && DetailDataManager.getInstance().getFocusLayout() != null) {
            DetailDataManager.getInstance().getFocusLayout().setFocusedView(currentEpisodeView, 0);
        }
    }

    /**
     * Passing the sid that is already playing stores the new config but triggers no refresh.
     */
    public void bind(AlbumInfo playConfig, String playingSid) {
        this.playConfig = playConfig;
        updatePlayingSid(playingSid);
    }

    public void updatePlayingSid(String playingSid) {
        DetailUtils.publishDetailInfo(TAG, "setPlayingSid : " + playingSid);
        // An empty or unchanged sid leaves the adapters, indexes and markers as they are.
        if (TextUtils.isEmpty(playingSid) || TextUtils.equals(playingSid, this.playingSid)) {
            return;
        }
        this.playingSid = playingSid;
        // findPlayingIndex may overwrite this.playingSid with the first episode's eid when the sid
        // is not found.
        this.selectedEpisodeIndex = findPlayingIndex(this.playingSid);
        this.selectedTabIndex = findGroupIndex(selectedEpisodeIndex);
        // Adapters are built once. Later calls only notify them, so the views redraw the isPlaying
        // flags that findPlayingIndex just rewrote.
        if (episodeAdapter == null) {
            episodeAdapter = new EpisodeChooseAdapter(playConfig.episodeStyle);
            episodeAdapter.setOnItemListener(episodeItemListener);
            episodeRecyclerView.setAdapter(episodeAdapter);
            episodeAdapter.setItems(playConfig.episodes);
            // Posted because the item views exist only after the new adapter has been laid out.
            episodeRecyclerView.post(updateEpisodeSelection);
        } else {
            episodeAdapter.notifyDataSetChanged();
        }
        if (tabAdapter == null) {
            tabAdapter = new EpisodeTabAdapter();
            tabAdapter.setOnItemListener(tabItemListener);
            tabRecyclerView.setAdapter(tabAdapter);
            tabAdapter.loadItems();
            tabRecyclerView.post(updateTabSelection);
        } else {
            tabAdapter.notifyDataSetChanged();
        }
        refreshSelection();
    }

    /**
     * Clears the playing flag of the item at selectedEpisodeIndex. The animation is stopped only
     * when the current view is an EpisodeChooseItemView.
     */
    public void clearPlayingAnim() {
        Episode episode = episodeAdapter.getItem(selectedEpisodeIndex);
        episode.isPlaying = false;
        if (currentEpisodeView instanceof EpisodeChooseItemView) {
            ((EpisodeChooseItemView) currentEpisodeView).clearPlayingAnim();
        }
    }

    private void refreshSelection() {
        /* 刷新选集 */
        if (episodeRecyclerView != null) {
            // Items at the visible edge are scrolled too. With positions 3 to 8 visible, index 8
            // jumps into place, while index 5 stays where it is.
            if (VISIBILITY_INSIDE != getVisibilityState(episodeLayoutManager, selectedEpisodeIndex)) {
                episodeRecyclerView.scrollToPositionWithOffset(selectedEpisodeIndex, ScaleUtil.scale(132));
            }
            episodeRecyclerView.post(updateEpisodeSelection);
        }

        /* 刷新选集页 */
        if (tabRecyclerView != null && tabRecyclerView.getVisibility() == View.VISIBLE) {
            int scrollTabIndex = selectedTabIndex;
            // With the order toggle shown and tab 1 selected, the list scrolls to position 0 so
            // that position stays in view. The visibility test still uses tab 1.
            if (selectedTabIndex == 1 && playConfig.hasOrderToggle) {
                scrollTabIndex = 0;
            }
            if (VISIBILITY_INSIDE != getVisibilityState(tabLayoutManager, selectedTabIndex)) {
                tabRecyclerView.scrollToPositionWithOffset(scrollTabIndex, ScaleUtil.scale(132));
            }
            tabRecyclerView.post(updateTabSelection);
        }
    }

    /**
     * Any exception from the layout manager counts as hidden, so the caller scrolls to the item.
     */
    private int getVisibilityState(LinearLayoutManager lm, int index) {
        int visibilityState = VISIBILITY_HIDDEN;
        try {
            int firstPosition = lm.findFirstVisibleItemPosition();
            int lastPosition = lm.findLastVisibleItemPosition();
            if (index > firstPosition && index < lastPosition) {
                visibilityState = VISIBILITY_INSIDE;
            } else if (index == firstPosition || index == lastPosition) {
                visibilityState = VISIBILITY_EDGE;
            }
        } catch (Exception e) {
            visibilityState = VISIBILITY_HIDDEN;
        }
        return visibilityState;
    }

    /**
     * Rewrites isPlaying on every episode, setting true only where eid matches. An unknown sid
     * falls back to episode 0: with 10 episodes and no match, index 0 is returned and its eid
     * becomes playingSid. An empty list returns -1.
     */
    private int findPlayingIndex(String playingSid) {
        int count = CollectionUtil.size(playConfig.episodes);
        int index = -1;
        if (TextUtils.isEmpty(playingSid) || CollectionUtil.size(playConfig.episodes) <= 0) {
            index = -1;
        } else {
            for (int i = 0; i < count; i++) {
                Episode episode = playConfig.episodes.get(i);
                if (TextUtils.equals(playingSid, episode.eid)) {
                    episode.isPlaying = true;
                    index = i;
                } else {
                    episode.isPlaying = false;
                }
            }
        }
        // The fallback runs only for a non-empty list, which is why an empty list can still return
        // -1.
        if (-1 == index && count > 0) {
            Episode episode = playConfig.episodes.get(0);
            this.playingSid = episode.eid;
            episode.isPlaying = true;
            index = 0;
        }
        return index;
    }

    private int findGroupIndex(int episodeIndex) {
        // The shown navigation: the ranges of the current order.
        List<DetailStateInfo> groups = playConfig.reverseOrder ? playConfig.reverseRanges : playConfig.positiveRanges;
        int count = CollectionUtil.size(groups);
        for (int i = 0; i < count; i++) {
            DetailStateInfo group = groups.get(i);
            // The order toggle is skipped, as a tab click on it only toggles the sort order. The
            // range is inclusive at both ends: with startIndex 0 and endIndex 29, index 29 falls
            // in this group and index 30 in the next.
            if (!group.isOrderToggle && group.startIndex <= episodeIndex && episodeIndex <= group.endIndex) {
                return i;
            }
        }
        // Returns 0 when nothing matches, which covers empty range lists and an index of -1.
        return 0;
    }

    private void toggleSortOrder() {
        if (playConfig != null && !TextUtils.isEmpty(playConfig.sid)) {
            // The new order is kept in memory storage under the album sid, where the parser
            // reads it. Without a sid the flag is left unchanged.
            playConfig.reverseOrder = !playConfig.reverseOrder;
            AppInitializer.getStorageManager().saveMemoryData(playConfig.sid, playConfig.reverseOrder);
        }
    }

    private void showEpisodeInfo(View view) {
        // Shown only for the "number" style and only when the selected episode has a non-empty
        // brief. The item is read by selectedEpisodeIndex, not by the view passed in.
        if ("number".equals(playConfig.episodeStyle) && view != null) {
            Episode episode = episodeAdapter.getItem(selectedEpisodeIndex);
            if (episode != null && !TextUtils.isEmpty(episode.brief)) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) episodeInfoView.getLayoutParams();
                // Places the popup at the item's screen x minus a scaled 91.
                layoutParams.leftMargin = x - ScaleUtil.scale(91);
                episodeInfoView.setLayoutParams(layoutParams);
                episodeInfoView.setVisibility(View.VISIBLE);
                episodeInfoView.setData(episode.brief);
            }
        }
    }

    /**
     * Consumes the down key only while the episode list has focus and a tab view exists. Focus
     * moves on ACTION_DOWN, but the key-up also returns true.
     */
    public boolean handleDownKey(KeyEvent event) {
        boolean res = false;
        int keyCode = KeyEventUtil.getKeyCode(event);
        if (episodeRecyclerView.hasFocus() && KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
            if (currentTabView != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && DetailDataManager.getInstance().getFocusLayout() != null) {
                    DetailDataManager.getInstance().getFocusLayout().setFocusedView(currentTabView, 0);
                }
                res = true;
            }
        }
        return res;
    }

    /**
     * Unmarks the old view, then marks the view at the selected index. If that item is not laid
     * out yet, the view is null and the scroll listener runs this again once scrolling stops.
     */
    private Runnable updateEpisodeSelection = new Runnable() {
        @Override
        public void run() {
            if (currentEpisodeView != null) {
                currentEpisodeView.setSelected(false);
            }
            currentEpisodeView = episodeRecyclerView.getViewByPosition(selectedEpisodeIndex);
            if (currentEpisodeView != null) {
                currentEpisodeView.setSelected(true);
            }
            if (pendingEpisodeFocus && currentEpisodeView != null) {
                pendingEpisodeFocus = false;
                if (DetailDataManager.getInstance().getFocusLayout() != null) {
                    DetailDataManager.getInstance().getFocusLayout().setFocusedView(currentEpisodeView, 0);
                }
            }
        }
    };
    /**
     * Works like updateEpisodeSelection, but for the tab list and selectedTabIndex.
     */
    private Runnable updateTabSelection = new Runnable() {
        @Override
        public void run() {
            if (currentTabView != null) {
                currentTabView.setSelected(false);
            }
            currentTabView = tabRecyclerView.getViewByPosition(selectedTabIndex);
            if (currentTabView != null) {
                currentTabView.setSelected(true);
            }
            // With the order toggle shown, selecting tab 0 also marks the item at position 1, matching
            // refreshSelection, which scrolls to 0 when tab 1 is selected.
            if (selectedTabIndex == 0 && playConfig.hasOrderToggle) {
                View sortTabView = tabLayoutManager.findViewByPosition(1);
                if (sortTabView instanceof EpisodeChooseTabItem) {
                    ((EpisodeChooseTabItem) sortTabView).setSelectedStatus(true);
                }
            }
        }
    };
    /**
     * On idle it re-applies the marker and, if the list has focus, shows the brief. Any other
     * scroll state hides the popup.
     */
    private FocusRecyclerView.OnScrollListener episodeScrollListener = new FocusRecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == FocusRecyclerView.SCROLL_STATE_IDLE) {
                episodeRecyclerView.post(updateEpisodeSelection);
                if (episodeRecyclerView.hasFocus()) {
                    View view = episodeRecyclerView.getViewByPosition(selectedEpisodeIndex);
                    showEpisodeInfo(view);
                }
            } else {
                episodeInfoView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };
    /**
     * Re-applies the tab marker when scrolling stops. No popup is involved here.
     */
    private FocusRecyclerView.OnScrollListener tabScrollListener = new FocusRecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == FocusRecyclerView.SCROLL_STATE_IDLE) {
                tabRecyclerView.post(updateTabSelection);
            }
        }

        @Override
        public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }
    };
}
