/*
 * Shows clips grouped under titles: a horizontal row of group titles, with a horizontal list below
 * it of the clips in the showing group; init builds both. setData fills a title-to-clips map and
 * the tab adapter. The showing group index follows tab focus, while the playing group index and
 * mPlayingInfo follow clip clicks, changePlayingVid and resumeFocus; the isPlaying flag on
 * ClipPlayInfo marks the playing clip. Two proxy listeners sit between the adapters and the
 * outside listeners, so this view updates its own state before forwarding. setData must run before
 * changePlayingVid or resumeFocus, because they read the map directly.
 */
package com.hm.playsdk.viewModule.baseview.titbitsGroup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.DirectionUtils;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.hm.playsdk.R;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.impl.defaults.ClipPlayInfo;
import com.hm.playsdk.info.impl.defaults.RowItem;
import com.hm.playsdk.viewModule.menu.universal.view.EpisodeProgramItemView;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TitbitsGroupView extends FocusRelativeLayout {

    /**
     * Marks that no group is playing; TabTitleAdapter.getTitle turns it into an empty title.
     */
    private static final int INDEX_INVALID = -1;

    private FocusRecyclerView mTabTitleRecycler;
    private LinearLayoutManager mTabTitleLayoutManager;
    private TabTitleAdapter mTabTitleAdapter;

    private FocusRecyclerView mTitbitsListRecycler;
    private LinearLayoutManager mTitbitsListLayoutManager;
    private TitbitsListAdapter mTitbitsListAdapter;

    /**
     * Keyed by group title, so groups with the same title share the last one's clip list, while
     * the tab row still lists both.
     */
    private Map<String, List<ClipPlayInfo>> mTitbitsGroup;
    /**
     * The clip whose isPlaying flag this view last set; the flag is cleared on it before another
     * clip is marked.
     */
    private ClipPlayInfo mPlayingInfo;

    /**
     * Left non-final so setLogPrefix can prepend to it; each call prepends again.
     */
    private String TAG = "TitbitsGroupView";

    public TitbitsGroupView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setFocusable(false);
        setClipChildren(false);

        mTabTitleRecycler = new FocusRecyclerView(context);
        mTabTitleRecycler.setId(R.id.titbits_group_tab_title);
        initRecyclerView(mTabTitleRecycler);

        mTabTitleRecycler.addItemDecoration(new TabTitleDecoration());
        mTabTitleLayoutManager = new LinearLayoutManager(context, 0, false);
        mTabTitleRecycler.setLayoutManager(mTabTitleLayoutManager);
        mTabTitleAdapter = new TabTitleAdapter();
        mTabTitleAdapter.setItemListener(mTabTitleItemListenerProxy);
        mTabTitleRecycler.setAdapter(mTabTitleAdapter);
        // The negative margins pull the tab row left and up past this layout's edge, which
        // setClipChildren(false) lets it draw into.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScaleUtil.scale(62));
        params.leftMargin = -ScaleUtil.scale(30);
        params.topMargin = -ScaleUtil.scale(8);
        addView(mTabTitleRecycler, params);

        mTitbitsListRecycler = new FocusRecyclerView(context);
        initRecyclerView(mTitbitsListRecycler);

        mTitbitsListRecycler.addItemDecoration(new TitbitsItemDecoration());
        mTitbitsListLayoutManager = new LinearLayoutManager(context, 0, false);
        mTitbitsListRecycler.setLayoutManager(mTitbitsListLayoutManager);
        mTitbitsListAdapter = new TitbitsListAdapter();
        mTitbitsListAdapter.setItemListener(mTitbitsItemListenerProxy);
        mTitbitsListRecycler.setAdapter(mTitbitsListAdapter);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, EpisodeProgramItemView.ITEM_HEIGHT);
        params.topMargin = ScaleUtil.scale(10);
        // The list is placed below the tab row by its id, which is why the tab recycler is given
        // one.
        params.addRule(RelativeLayout.BELOW, R.id.titbits_group_tab_title);
        addView(mTitbitsListRecycler, params);
    }

    private void initRecyclerView(FocusRecyclerView recyclerView) {
        recyclerView.setClipChildren(false);
        recyclerView.setDisableHorizontalParentFocusSearch(true);
        recyclerView.setHasFixedSize(true);

        recyclerView.setTag(R.id.find_focus_view, 1);
        recyclerView.setPreviewLeftLength(ScaleUtil.scale(775));
        recyclerView.setPreviewRightLength(ScaleUtil.scale(775));
    }

    public void setLogPrefix(String prefix) {
        TAG = prefix + TAG;
    }

    /**
     * The showing group is the one whose clips are in the list; the playing group holds the
     * playing clip. They differ while the user browses other tabs.
     */
    private int mShowingGroupIndex = 0;
    private int mPlayingGroupIndex = INDEX_INVALID;
    /**
     * setData(eid, data) compares against this value to skip reloading the same relation.
     */
    private String mTitbitsRelationEid = "";

    /**
     * Used both as the scroll offset and as the inset of the first and last items in both
     * decorations, so a scrolled-to item lines up with the first item's resting place.
     */
    private int mHorizontalPadding = ScaleUtil.scale(132);

    public void setData(List<RowItem> data, boolean isPlaying) {
        if (mTitbitsGroup == null) {
            mTitbitsGroup = new HashMap<>();
        }
        // The map is cleared on every call, so groups from earlier data never linger.
        mTitbitsGroup.clear();
        if (CollectionUtil.isEmpty(data)) {
            mTabTitleAdapter.setTitles(null, 0);
            mTitbitsListAdapter.setItems(null);
        } else {
            List<String> titles = new ArrayList<>();
            for (RowItem item : data) {
                mTitbitsGroup.put(item.title, item.items);
                titles.add(item.title);
            }

            // Starts at the first group unless the play data has jump type 1, in which case its
            // titbits group index is used as given.
            mShowingGroupIndex = 0;
            PlayData playData = PlayInfoCenter.getPlayData();
            if(playData!=null && playData.getJumpType()==1){
                mShowingGroupIndex = playData.getTitbitsGroupIndex();
            }
            mTabTitleAdapter.setTitles(titles, mShowingGroupIndex);
            // When already playing, the first clip of the showing group is taken as the playing
            // one and flagged.
            if (isPlaying) {
                mPlayingInfo = mTitbitsGroup.get(titles.get(mShowingGroupIndex)).get(0);
                mPlayingInfo.isPlaying = true;
                mPlayingGroupIndex = mShowingGroupIndex;
            }
            mTitbitsListAdapter.setItems(mTitbitsGroup.get(titles.get(mShowingGroupIndex)));
        }
    }

    public void setData(String eid, List<RowItem> data) {
        // Reloads only when the eid changes, and always loads as not playing.
        if (!TextUtils.equals(mTitbitsRelationEid, eid)) {
            mTitbitsRelationEid = eid;
            setData(data, false);
        }
    }

    public void changePlayingVid(int groupIndex, String vid) {
        ServiceManager.getLogService().publish(TAG,
                String.format("changePlayingVid : currShowingGroupIndex = %d, groupIndex = %d, vid = %s",
                        mShowingGroupIndex, groupIndex, vid));

        // The old clip's flag is cleared first, so this view leaves at most one clip flagged.
        if (mPlayingInfo != null) {
            mPlayingInfo.isPlaying = false;
            mPlayingInfo = null;
        }
        // Tab visuals change only when the group differs: the old tab is dimmed, and the new one
        // is scrolled into place and brightened. changeTabTitleStatus reaches only laid-out tabs.
        if (mShowingGroupIndex != groupIndex) {
            changeTabTitleStatus(mShowingGroupIndex, false);
            mShowingGroupIndex = groupIndex;
            mTabTitleRecycler.scrollToPositionWithOffset(groupIndex, mHorizontalPadding);
            changeTabTitleStatus(mShowingGroupIndex, true);
        }
        mPlayingGroupIndex = groupIndex;

        // The group is found through its tab title, and the first clip whose vid matches becomes
        // the playing one; if none matches, mPlayingInfo stays null and the list is not scrolled.
        List<ClipPlayInfo> infos = mTitbitsGroup.get(mTabTitleAdapter.getTitle(groupIndex));
        for (ClipPlayInfo info : infos) {
            if (TextUtils.equals(vid, info.vid)) {
                info.isPlaying = true;
                mPlayingInfo = info;
                ServiceManager.getLogService().publish(TAG, "playing index : " + mPlayingInfo.index);
                break;
            }
        }
        mTitbitsListAdapter.setItems(infos);
        if (mPlayingInfo != null) {
            // info.index is used as the adapter position, so it is expected to match the clip's
            // place in its group's list.
            mTitbitsListRecycler.scrollToPositionWithOffset(mPlayingInfo.index, mHorizontalPadding);
        }
    }

    public void resumeFocus(boolean playingEpisode) {
        // Dims the showing tab before the index changes, because the other branch may move it.
        changeTabTitleStatus(mShowingGroupIndex, false);

        // Playing an episode rather than a clip resets the view to the first clip of the first
        // group.
        if (playingEpisode) {
            // Show the first Episode
            mShowingGroupIndex = 0;
            resumeFocus(mShowingGroupIndex, 0);
        } else {
            mShowingGroupIndex = mPlayingGroupIndex;
            // The stored clip is trusted only while its flag is still set; after clearPlayingAnim,
            // the group is searched for a flagged clip, and failing that its first clip is
            // flagged.
            if (mPlayingInfo == null || !mPlayingInfo.isPlaying) {
                mPlayingInfo = null;
                List<ClipPlayInfo> infos = mTitbitsGroup.get(mTabTitleAdapter.getTitle(mPlayingGroupIndex));
                for (ClipPlayInfo info : infos) {
                    if (info.isPlaying) {
                        mPlayingInfo = info;
                        break;
                    }
                }
                if (mPlayingInfo == null) {
                    mPlayingInfo = infos.get(0);
                    mPlayingInfo.isPlaying = true;
                }
            }
            resumeFocus(mShowingGroupIndex, mPlayingInfo.index);
        }
    }

    /**
     * Scrolls and highlights the tab, loads that group's clips, then scrolls the list. Focus is
     * set in a posted task because the clip's item view exists only after the layout that follows
     * setItems.
     */
    private void resumeFocus(final int groupIndex, final int titbitsIndex) {
        mTabTitleRecycler.scrollToPositionWithOffset(groupIndex, mHorizontalPadding);
        changeTabTitleStatus(groupIndex, true);

        mTitbitsListAdapter.setItems(mTitbitsGroup.get(mTabTitleAdapter.getTitle(groupIndex)));
        mTitbitsListRecycler.scrollToPositionWithOffset(titbitsIndex, mHorizontalPadding);

        post(new Runnable() {
            @Override
            public void run() {
                FocusManagerLayout layout = DirectionUtils.findFocusManagerLayout(TitbitsGroupView.this);
                if (layout != null) {
                    layout.setFocusedView((mTitbitsListRecycler.getViewByPosition(titbitsIndex)), 0);
                }
            }
        });
    }

    /**
     * Clears the flag but keeps the reference; resumeFocus later treats the cleared flag as a cue
     * to search again. The list is rebound only when the playing group is the one shown.
     */
    public void clearPlayingAnim() {
        if (mPlayingInfo != null) {
            mPlayingInfo.isPlaying = false;
            if (mPlayingGroupIndex == mShowingGroupIndex) {
                mTitbitsListAdapter.setItems(mTitbitsGroup.get(mTabTitleAdapter.getTitle(mPlayingGroupIndex)));
            }
        }
    }

    public int getShowingGroupIndex() {
        return mShowingGroupIndex;
    }

    public int getPlayingGroupIndex() {
        return mPlayingGroupIndex;
    }

    public String getPlayingGroupTitle() {
        return mTabTitleAdapter.getTitle(mPlayingGroupIndex);
    }

    public String getShowingGroupTitle() {
        return mTabTitleAdapter.getTitle(mShowingGroupIndex);
    }

    /**
     * Only a laid-out tab is changed; an off-screen tab gets its colour from TabTitleAdapter.bind
     * and that adapter's own selectedTitle.
     */
    private void changeTabTitleStatus(int position, boolean isSelected) {
        View view = mTabTitleRecycler.getViewByPosition(position);
        if (view instanceof FocusTextView) {
            FocusTextView tabTitle = (FocusTextView) view;
            tabTitle.setSelected(isSelected);
            tabTitle.setTextColor(ResManager.getInstance().getColor(isSelected ? R.color.white_90 : R.color.white_40));
        }
    }

    /**
     * 若当前焦点在列表中，向上按键跳转到当前显示分组的TabTitle
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final boolean isCurrHasFocus = mTitbitsListRecycler.hasFocus();
        boolean handled;

        // Only the key-down of an up press is intercepted, and only while the clip list holds
        // focus. Focus goes to the showing group's tab, or to the tab row's first child when that
        // tab's holder is not laid out.
        if (isCurrHasFocus && KeyEvent.KEYCODE_DPAD_UP == KeyEventUtil.getKeyCode(event) && event.getAction() == KeyEvent.ACTION_DOWN) {
            final FocusManagerLayout focusLayout = DirectionUtils.findFocusManagerLayout(this);
            final FocusRecyclerView.ViewHolder holder = mTabTitleRecycler.findViewHolderForPosition(mShowingGroupIndex);
            if (focusLayout != null) {
                if (holder != null && holder.itemView != null) {
                    focusLayout.setFocusedView(holder.itemView, 0);
                } else {
                    focusLayout.setFocusedView(mTabTitleRecycler.getChildAt(0), 0);
                }
            }
            // The key is consumed even when no focus manager layout is found, so it never reaches
            // the default handling.
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * Clears only the flag; mPlayingInfo and both indexes keep their values.
     */
    public void release() {
        if (mPlayingInfo != null) {
            mPlayingInfo.isPlaying = false;
        }
    }

    private OnRecyclerItemListener<String> mTabTitleItemListener;
    private OnRecyclerItemListener<ClipPlayInfo> mTitbitsItemListener;

    public void setTabTitleItemListener(OnRecyclerItemListener<String> tabTitleItemListener) {
        mTabTitleItemListener = tabTitleItemListener;
    }

    public void setTitbitsItemListener(OnRecyclerItemListener<ClipPlayInfo> titbitsItemListener) {
        mTitbitsItemListener = titbitsItemListener;
    }

    /**
     * Updates this view's tab state on focus, then forwards both focus and clicks to the outside
     * tab listener.
     */
    private OnRecyclerItemListener<String> mTabTitleItemListenerProxy = new OnRecyclerItemListener<String>() {

        @Override
        public void onItemClickListener(View v, int position, String data) {
            onTabClicked(v, position, data);
        }

        @Override
        public void onItemFocusChangeListener(View v, int position, boolean hasFocus, String data) {
            onTabFocusChanged(v, position, hasFocus, data);
        }

        public void onTabFocusChanged(View v, final int position, boolean hasFocus, String title) {
            if (v instanceof FocusTextView) {
                final FocusTextView tabTitle = (FocusTextView) v;

                // A focused tab is plain white, brighter than the white_90 used for a shown but
                // unfocused tab.
                if (hasFocus) {
                    tabTitle.setTextColor(ResManager.getInstance().getColor(R.color.white));
                    tabTitle.setSelected(true);
                } else {
                    tabTitle.setSelected(false);
                    // The colour is chosen after a post, so the next tab's focus event can first
                    // update mShowingGroupIndex. For example, moving focus from tab 1 to tab 2
                    // sets the index to 2; the posted task then sees the row still focused and
                    // dims tab 1. Leaving the row from the showing tab keeps it white_90 and
                    // selected.
                    mTabTitleRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mTabTitleRecycler.hasFocus() && mShowingGroupIndex == position) {
                                tabTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_90));
                                tabTitle.setSelected(true);
                            } else {
                                tabTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                            }
                        }
                    });
                }
            }

            // Focusing a different tab swaps in its clips. After the new list is bound, it scrolls
            // to the playing clip if this is the playing group, and otherwise to the start.
            if (mShowingGroupIndex != position && hasFocus) {
                mShowingGroupIndex = position;
                mTitbitsListAdapter.setItems(mTitbitsGroup.get(title));
                mTitbitsListRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayingInfo != null && mShowingGroupIndex == mPlayingGroupIndex) {
                            mTitbitsListRecycler.scrollToPositionWithOffset(mPlayingInfo.index, mHorizontalPadding);
                        } else {
                            mTitbitsListRecycler.scrollToPosition(0);
                        }
                    }
                });
            }

            // Forwarded after the internal update, so the outside listener sees the new showing
            // index.
            if (mTabTitleItemListener != null) {
                mTabTitleItemListener.onItemFocusChangeListener(v, position, hasFocus, title);
            }
        }

        public void onTabClicked(View v, int position, String title) {
            if (mTabTitleItemListener != null) {
                mTabTitleItemListener.onItemClickListener(v, position, title);
            }
        }
    };

    private OnRecyclerItemListener<ClipPlayInfo> mTitbitsItemListenerProxy = new OnRecyclerItemListener<ClipPlayInfo>() {

        @Override
        public void onItemClickListener(View view, int position, ClipPlayInfo info) {
            onTitbitsClicked(view, position, info);
        }

        @Override
        public void onItemFocusChangeListener(View view, int position, boolean hasFocus, ClipPlayInfo info) {
            onTitbitsFocusChanged(view, position, hasFocus, info);
        }

        public void onTitbitsFocusChanged(View v, int position, boolean hasFocus, ClipPlayInfo data) {
            if (mTitbitsItemListener != null) {
                mTitbitsItemListener.onItemFocusChangeListener(v, position, hasFocus, data);
            }
        }

        // Unflags the previous clip and stops its animation, which is possible only when its group
        // is shown and its view is laid out; the clicked clip then becomes playing, and its group
        // becomes the playing group.
        public void onTitbitsClicked(View v, int position, ClipPlayInfo data) {
            if (mPlayingInfo != null) {
                mPlayingInfo.isPlaying = false;
                if (mPlayingGroupIndex == mShowingGroupIndex) {
                    View view = mTitbitsListRecycler.getViewByPosition(mPlayingInfo.index);
                    if (view instanceof EpisodeProgramItemView) {
                        ((EpisodeProgramItemView) view).setPlayingAnim(false);
                    }
                }
            }
            // The flag and animation are set only for an episode item view, but mPlayingInfo is
            // updated in either case.
            if (v instanceof EpisodeProgramItemView) {
                data.isPlaying = true;
                ((EpisodeProgramItemView) v).setPlayingAnim(true);
            }

            mPlayingInfo = data;
            mPlayingGroupIndex = mShowingGroupIndex;

            if (mTitbitsItemListener != null) {
                mTitbitsItemListener.onItemClickListener(v, position, data);
            }
        }
    };

    class TabTitleDecoration extends FocusRecyclerView.ItemDecoration {

        /**
         * Dividers are 30 scaled pixels tall and 2 wide, drawn 8 pixels right of each tab and
         * centred vertically. A 62-pixel tab gives a top offset of ceil((62 - 30) / 2) = 16.
         */
        private int dividerHeight = ScaleUtil.scale(30);
        private ColorDrawable dividerDrawable = new ColorDrawable(ResManager.getInstance().getColor(R.color.white_30));

        @Override
        public void onDraw(Canvas c, FocusRecyclerView parent, FocusRecyclerView.State state) {
            super.onDraw(c, parent, state);
            // 绘制分割线
            int itemNum = parent.getChildCount();
            // Stops one short, so no divider follows the last visible child.
            for (int i = 0; i < itemNum - 1; i++) {
                View childView = parent.getChildAt(i);
                int top = childView.getTop() + (int) Math.ceil((childView.getHeight() - dividerHeight) / 2.0);
                int left = childView.getRight() + ScaleUtil.scale(8);
                int right = left + ScaleUtil.scale(2);
                int bottom = top + dividerHeight;
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = ((FocusRecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            // The first tab gets the side padding plus 2 and the last gets the padding alone; the
            // 18-pixel gap between the others holds the divider.
            if (position == 0) {
                outRect.left = mHorizontalPadding + ScaleUtil.scale(2);
            }
            outRect.right = position == parent.getAdapter().getItemCount() - 1 ? mHorizontalPadding : ScaleUtil.scale(18);
        }
    }

    class TitbitsItemDecoration extends FocusRecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = ((FocusRecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            // The same inset scheme as the tabs, with a 36-pixel gap between clips.
            if (position == 0) {
                outRect.left = mHorizontalPadding;
            }
            outRect.right = (position == parent.getAdapter().getItemCount() - 1) ? mHorizontalPadding : ScaleUtil.scale(36);
        }
    }
}
