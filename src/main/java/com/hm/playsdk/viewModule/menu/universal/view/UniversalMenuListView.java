/*
 * Builds a two-row bottom menu for the player: a first row of categories and, above it, a second
 * row whose items come from the focused category's children, or a titbits group view in place of
 * that row for TITBITS categories. setData or updateData supplies the first-row items and
 * buildSecondMenuMap indexes their children by title; show(true) picks the starting category from
 * mFocusType and fills the second row through createSecondMenu. getCurrFocusView then names the
 * initial focus target, and the key handlers move focus between rows using the shared flags
 * mIsFocusFirst, mIsKeyDown and mIsDownFocus. show(false) hides the menu and calls reset, while
 * release drops all data, so setData must run again before the next show.
 */
package com.hm.playsdk.viewModule.menu.universal.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.hm.playsdk.R;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.helper.TempPlayRecordHelper;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.defaults.ClipPlayInfo;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.player.PlayBIHelper;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.hm.playsdk.viewModule.baseview.titbitsGroup.TitbitsGroupView;
import com.hm.playsdk.viewModule.menu.MenuHelper;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.hm.playsdk.viewModule.menu.define.MenuItem;
import com.hm.playsdk.viewModule.menu.universal.view.adapter.UniversalMenuAdapter;
import com.hm.playsdk.viewModule.menu.util.MenuClickHelper;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the two FocusRecyclerView rows and the titbits view, and keeps which first-row item drives
 * the second row, which views hold focus and which key is in progress.
 */
public class UniversalMenuListView extends AbstractPlayRelativeLayout {

    private FocusRecyclerView mFirstMenuView;
    private FocusRecyclerView mSecondMenuView;

    private UniversalMenuAdapter mFirstAdapter;
    private UniversalMenuAdapter mSecondAdapter;

    /**
     * Children are looked up by the first-level item's title, so two first-level items sharing a
     * title share one entry, and the later item in the list wins.
     */
    private ArrayList<MenuItem> mFirstMenuItems;
    private Map<String, ArrayList<MenuItem>> mSecondMenuMap;

    /**
     * First-level item whose children currently fill the second row; compared by title in
     * onFocusChange to decide whether the second row needs rebuilding.
     */
    private MenuItem mFocusFirstMenuItem;

    private TitbitsGroupView mTitbitsGroupView;

    /**
     * View handed to the focus manager as the current target; when it is mTitbitsGroupView, both
     * key handlers forward events to that view instead of handling them here.
     */
    private View mCurrSelectedView = null;
    /**
     * First-row view to return focus to when DOWN is pressed from the second row.
     */
    private View mFirstSelectedView = null;
    /**
     * Second-row view to return to on UP; it is kept only for the episode, program and titbits
     * categories and is null otherwise, so UP falls back to mSecondMenuSelectedIndex.
     */
    private View mSecondFocusView = null;

    /**
     * Set by a key down that was not sent to the titbits view; a DOWN key up only moves focus when
     * this is set, so a stray key up with no matching down here does nothing.
     */
    private boolean mIsKeyDown = false;
    private boolean mIsFocusFirst = false;
    /**
     * Set when DOWN moves focus into the first row so the resulting focus change does not rebuild
     * the second row; onFocusChange clears it after one use.
     */
    private boolean mIsDownFocus = false;

    /**
     * Position the second row scrolls to and the position used to look up its view when focus
     * moves up.
     */
    private int mSecondMenuSelectedIndex = 0;
    /**
     * Key context that opened the menu, given by setFocusType; 3 makes the DEFINITION category the
     * starting one, 1 and other values start at the first category and differ only in the reported
     * direction.
     */
    private int mFocusType = -1;
    /**
     * Read by mSecondItemDecoration at layout time, so it must be set before the second row lays
     * out new items.
     */
    private MenuDefine.TYPE_MENU_ITEM mMenuType;

    private MenuClickHelper.OnMenuItemClickListener mMenuItemClickListener;


    public UniversalMenuListView(Context context) {
        super(context);
        init(context);
    }

    // 初始化
    private void init(Context context) {
        // Lets child views draw outside this layout's bounds; the rows and the container repeat
        // this so that item views can extend past their parents.
        setClipChildren(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        initFirstMenu(context);
        initSecondMenu(context);
    }

    private void initFirstMenu(Context context) {
        mFirstMenuView = new FocusRecyclerView(context);
        mFirstMenuView.setClipToPadding(false);
        mFirstMenuView.setClipChildren(false);
        mFirstMenuView.setFocusable(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, 0, false);
        mFirstMenuView.setLayoutManager(linearLayoutManager);
        // First row is 100 scaled units tall on the bottom edge; its 132 left margin matches the
        // second row's 132 left padding, so both rows start at the same x.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScaleUtil.scale(100));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.leftMargin = ScaleUtil.scale(132);
        addView(mFirstMenuView, layoutParams);

        mFirstMenuView.setTag(R.id.find_focus_view, Integer.valueOf(1));

    }

    private void initSecondMenu(Context context) {
        FocusRelativeLayout container = new FocusRelativeLayout(context);
        container.setClipChildren(false);
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The container is lifted 148 scaled units off the bottom, which places the second row
        // above the 100-unit first row.
        containerLayoutParams.bottomMargin = ScaleUtil.scale(148);

        addView(container, containerLayoutParams);

        mSecondMenuView = new FocusRecyclerView(context);
        mSecondMenuView.setClipToPadding(false);
        mSecondMenuView.setClipChildren(false);
        mSecondMenuView.setFocusable(true);
        mSecondMenuView.setFocusMemoryEnabled(true);
        // Focus memory lets the row refocus its last item, and the disabled horizontal parent
        // search keeps LEFT and RIGHT inside the row.
        mSecondMenuView.setDisableHorizontalParentFocusSearch(true);
        mSecondMenuView.setItemAnimator(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, 0, false);
        mSecondMenuView.setLayoutManager(linearLayoutManager);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Left padding together with setClipToPadding(false) lets items scroll into the padded
        // strip instead of being cut off there.
        mSecondMenuView.setPadding(ScaleUtil.scale(132), 0, 0, 0);
        container.addView(mSecondMenuView, layoutParams);

        // The titbits view shares the container with the second row and starts hidden;
        // createSecondMenu shows one of the two depending on the focused category.
        mTitbitsGroupView = new TitbitsGroupView(context);
        mTitbitsGroupView.setLogPrefix("Player");
        mTitbitsGroupView.setTitbitsItemListener(mTitbitsItemListener);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        container.addView(mTitbitsGroupView, layoutParams);
        mTitbitsGroupView.setVisibility(GONE);
    }


    // 第一级菜单数据
    public void setData(ArrayList<MenuItem> meunInfos) {
        // A null or empty list is ignored and the previous items stay; otherwise a new adapter is
        // built for the first row and the child map is rebuilt from the new items.
        if (meunInfos != null && meunInfos.size() > 0) {
            mFirstMenuItems = meunInfos;
            mFirstAdapter = new UniversalMenuAdapter(mFirstMenuItems, mUniversalMenuListener);
            mFirstMenuView.setAdapter(mFirstAdapter);
            mIsFocusFirst = false;
            buildSecondMenuMap();
        }
    }


    /**
     * Applies the latest mFirstMenuItems to the first row. While the row is still scrolling it
     * calls updateData again, which stops the scroll and reposts this runnable 50 ms later, so the
     * refresh repeats until scrolling has stopped. It then rebinds the first row, remembering the
     * selected child's position so the selected look can be put back on whichever view now sits
     * there.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (mFirstMenuView == null) {
                return;
            }
            if (mFirstMenuView.isScrolling()) {
                updateData(mFirstMenuItems);
            } else {
                // Position is taken before notifyDataSetChanged, because afterwards the old view
                // may be rebound to another item.
                final int position = mFirstMenuView.getChildPosition(mFirstSelectedView);
                final FocusManagerLayout managerLayout = PlayInfoCenter.getInstance().managerLayout;
                if (managerLayout != null) {
                    // Focus requests are ignored while views are rebound; each posted branch below
                    // turns this off again.
                    managerLayout.ignoreRequestFocus(true);
                }
                if (mFirstAdapter != null) {
                    mFirstAdapter.setItems(mFirstMenuItems);
                    mFirstAdapter.notifyDataSetChanged();
                }
                buildSecondMenuMap();
                if (mIsFocusFirst) {
                    // Posted so the lookup runs after the row has laid out the rebound views;
                    // focus is handed back to the first row only if it had focus before the
                    // refresh.
                    mFirstMenuView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (managerLayout != null) {
                                managerLayout.ignoreRequestFocus(false);
                            }
                            mFirstSelectedView = mFirstMenuView.getLayoutManager().findViewByPosition(position);
                            if (mFirstSelectedView instanceof IUniversalMenuItemView) {
                                mFirstMenuView.setLastSelectedView(mFirstSelectedView);
                                mCurrSelectedView = mFirstSelectedView;
                                ((IUniversalMenuItemView) mFirstSelectedView).setSelectStatus();
                                if (managerLayout != null) {
                                    managerLayout.setFocusedView(mCurrSelectedView, 0);
                                }
                            }
                        }
                    });
                } else {
                    mFirstMenuView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (managerLayout != null) {
                                managerLayout.ignoreRequestFocus(false);
                            }
                            mFirstSelectedView = mFirstMenuView.getLayoutManager().findViewByPosition(position);
                            if (mFirstSelectedView instanceof IUniversalMenuItemView) {
                                mFirstMenuView.setLastSelectedView(mFirstSelectedView);
                                ((IUniversalMenuItemView) mFirstSelectedView).setSelectStatus();
                            }
                        }
                    });
                }
            }
        }
    };


    // 刷新菜单数据
    public void updateData(ArrayList<MenuItem> meunInfos) {
        // Null or empty input is ignored. The list is stored before any scheduling, so a pending
        // refresh always applies the latest list.
        if (mFirstMenuView == null || meunInfos == null || meunInfos.size() <= 0) {
            return;
        }
        mFirstMenuItems = meunInfos;
        // If either row is scrolling, both scrolls are stopped and the refresh waits 50 ms;
        // otherwise it runs on the next pass of the message queue.
        if ((mFirstMenuView != null && mFirstMenuView.isScrolling()) ||
                (mSecondMenuView != null && mSecondMenuView.isScrolling())) {
            if (mFirstMenuView != null) {
                mFirstMenuView.stopScroll();
            }
            if (mSecondMenuView != null) {
                mSecondMenuView.stopScroll();
            }
            this.postDelayed(refreshRunnable, 50);
        } else {
            post(refreshRunnable);
        }
    }

    // 设置菜单项的点击事件
    public void setMenuItemClickListener(MenuClickHelper.OnMenuItemClickListener itemClickListener) {
        this.mMenuItemClickListener = itemClickListener;
    }

    // 设置按键弹出的菜单栏, 用于确定初始焦点
    public void setFocusType(int keyEventType) {
        this.mFocusType = keyEventType;
    }

    // 生成二级菜单数据
    private void buildSecondMenuMap() {
        // Rebuilds the title-to-children map in place, so the map returned by getSecondMenuMap
        // reflects the change.
        if (mFirstMenuItems == null || mFirstMenuItems.size() <= 0) {
            return;
        }
        if (mSecondMenuMap == null) {
            mSecondMenuMap = new HashMap<>();
        } else {
            mSecondMenuMap.clear();
        }
        for (int i = 0; i < mFirstMenuItems.size(); i++) {
            final MenuItem firstItem = mFirstMenuItems.get(i);

            // 选集
            if (firstItem.dataType == MenuDefine.TYPE_MENU_DATA.EPISODE) {
                mSecondMenuMap.put(firstItem.title, (ArrayList<MenuItem>) firstItem.children);
            }

            if (!CollectionUtil.isEmpty(firstItem.children)) {
                final ArrayList<MenuItem> secondMenuItems = (ArrayList<MenuItem>) firstItem.children;
                if (secondMenuItems != null && secondMenuItems.size() > 0) {
                    mSecondMenuMap.put(firstItem.title, secondMenuItems);
                }
            }
        }
    }

    //根据一级菜单生成第二级菜单，默认选中第二级菜单
    private void createSecondMenu() {
        // With no focused category, no title or no entry for that title, the method returns before
        // touching anything, so the second row keeps what it last showed.
        if (mFocusFirstMenuItem == null
                || TextUtils.isEmpty(mFocusFirstMenuItem.title)
                || null == mSecondMenuMap
                || !mSecondMenuMap.containsKey(mFocusFirstMenuItem.title)) {
            return;
        }

        final boolean isTitbits = mFocusFirstMenuItem.dataType == MenuDefine.TYPE_MENU_DATA.TITBITS;
        // 花絮菜单
        if (isTitbits) {
            mSecondMenuView.setVisibility(GONE);
        } else {
            mSecondMenuView.setVisibility(View.VISIBLE);
        }
        // The decoration is removed first and re-added in each styling branch, so repeated calls
        // never stack it twice.
        mSecondMenuView.removeItemDecoration(mSecondItemDecoration);
        if (mTitbitsGroupView != null) {
            mTitbitsGroupView.setVisibility(GONE);
        }

        //初始化选中第二级菜单的位置
        mSecondMenuSelectedIndex = 0;
        MenuDefine.TYPE_MENU_ITEM type = null;
        // Copies the children so the adapter works on its own list rather than the list stored in
        // the map.
        final ArrayList<MenuItem> secondLevelList = new ArrayList<MenuItem>();
        secondLevelList.addAll(mSecondMenuMap.get(mFocusFirstMenuItem.title));
        if (mFocusFirstMenuItem.dataType == MenuDefine.TYPE_MENU_DATA.EPISODE) { // 选集
            type = MenuHelper.getMenuItemType();
        } else if (mFocusFirstMenuItem.dataType == MenuDefine.TYPE_MENU_DATA.TITBITS) {
            final PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
            if (playInfo instanceof VodPlayInfo && mTitbitsGroupView != null) {
                mSecondMenuView.setVisibility(GONE);
                mTitbitsGroupView.setVisibility(VISIBLE);
                PlayData playData = PlayInfoCenter.getPlayData();
                // With a session id, the sub items are grouped under that id; without one, the
                // plain list form is used.
                if (playData != null && !TextUtils.isEmpty(playData.getSid())) {
                    mTitbitsGroupView.setData(playData.getSid(), ((VodPlayInfo) playInfo).subItems);
                } else {
                    mTitbitsGroupView.setData(((VodPlayInfo) playInfo).subItems, false);
                }
                // The titbits click handler sets jump type 1 when it starts a clip and 0 for the
                // main video, so 1 here means playback came from the titbits list and its playing
                // clip should be highlighted.
                boolean isCurrentPopupGroup = playData != null
                        && playData.getJumpType() == 1;
                String playingVid = playInfo.getVid();
                // 如果是特殊播放, 需要特殊处理
                if (!isCurrentPopupGroup && PlayInfoCenter.getInstance().detailInfo != null
                        && PlayUtil.isSpecialDetailPlay()) {
                    VodPlayInfo vodPlayInfo = (VodPlayInfo) PlayInfoCenter.getInstance().detailInfo;
                    isCurrentPopupGroup = TextUtils.equals(MenuDefine.LIST_TYPE_EPISODE, vodPlayInfo.listType);
                    playingVid = playInfo.getSid();
                }
                if (isCurrentPopupGroup && playData != null) {
                    mTitbitsGroupView.changePlayingVid(playData.getTitbitsGroupIndex(), playingVid);
                }
                return;
            }
        } else if (secondLevelList.size() > 0) {
            // Other categories take their item style from the first child's itemType.
            MenuItem secondItem = secondLevelList.get(0);
            if (secondItem != null) { // 其他
                type = secondItem.itemType;
            }
        }
        mMenuType = type;
        //初始化二级菜单样式
        RelativeLayout.LayoutParams secondMenuParams = (RelativeLayout.LayoutParams) mSecondMenuView.getLayoutParams();
        // Each style sets the row height and how far the row previews beyond the focused item. For
        // example, if scale returned its input unchanged, the left preview would be (1920 - 153) /
        // 2 = 1767 / 2 = 883 by integer division.
        if (mMenuType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NORMAL) {
            if (secondLevelList.size() > 0) {
                MenuItem secondItem = secondLevelList.get(0);
                if (secondItem != null) {
                    secondMenuParams.height = ScaleUtil.scale(108);
                    mSecondMenuView.setPreviewLeftLength((ScaleUtil.scale(1920) - ScaleUtil.scale(153)) / 2);
                    mSecondMenuView.setPreviewRightLength(ScaleUtil.scale(516));
                    mSecondMenuView.addItemDecoration(mSecondItemDecoration);
                    // Normal items start on the first child marked selected unless the category
                    // title is KEY_NO_PRESELECT; if none is marked, the index stays 0.
                    if (!MenuDefine.KEY_NO_PRESELECT.equals(mFocusFirstMenuItem.title)) {
                        for (int i = 0; i < secondLevelList.size(); i++) {
                            final MenuItem item = secondLevelList.get(i);
                            if (item.selected) {
                                mSecondMenuSelectedIndex = i;
                                break;
                            }
                        }
                    }
                }
            }
        } else if (mMenuType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_PROGRAM
                || mMenuType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_SHORT) {
            secondMenuParams.height = ScaleUtil.scale(267);
            mSecondMenuView.setPreviewLeftLength((ScaleUtil.scale(1920) - ScaleUtil.scale(153)) / 2);
            mSecondMenuView.setPreviewRightLength((ScaleUtil.scale(1920) - ScaleUtil.scale(153)) / 2);
            // Program, short, title and number styles start on the current play index instead of a
            // selected flag.
            mSecondMenuSelectedIndex = PlayUtil.getCurrentPlayIndex();
            mSecondMenuView.addItemDecoration(mSecondItemDecoration);
        } else if (mMenuType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_TITLE) {
            secondMenuParams.height = ScaleUtil.scale(194);
            mSecondMenuView.setPreviewLeftLength((ScaleUtil.scale(1920) - ScaleUtil.scale(153)) / 2);
            mSecondMenuView.setPreviewRightLength((ScaleUtil.scale(1920) - ScaleUtil.scale(153)) / 2);
            mSecondMenuSelectedIndex = PlayUtil.getCurrentPlayIndex();
            mSecondMenuView.addItemDecoration(mSecondItemDecoration);
        } else if (mMenuType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NUMBER) {
            secondMenuParams.height = ScaleUtil.scale(90);
            mSecondMenuView.setPreviewLeftLength((ScaleUtil.scale(1920) - ScaleUtil.scale(153)) / 2);
            mSecondMenuView.setPreviewRightLength((ScaleUtil.scale(1920) - ScaleUtil.scale(153)) / 2);
            mSecondMenuSelectedIndex = PlayUtil.getCurrentPlayIndex();
            mSecondMenuView.addItemDecoration(mSecondItemDecoration);
        } else {
            mSecondMenuView.addItemDecoration(mSecondItemDecoration);
        }

        // Reached for TITBITS only when the early return above did not apply (no titbits view, or
        // no VodPlayInfo); with a VodPlayInfo the index becomes its totalCount.
        if (mFocusFirstMenuItem.dataType == MenuDefine.TYPE_MENU_DATA.TITBITS) {
            final PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
            if (playInfo instanceof VodPlayInfo) {
                mSecondMenuSelectedIndex = ((VodPlayInfo) playInfo).totalCount;
            }
        }

        mSecondMenuView.setLayoutParams(secondMenuParams);

        // The adapter is created once; later calls rebind the same adapter with new items, with
        // focus requests suppressed while it rebinds.
        if (null == mSecondAdapter) {
            mSecondAdapter = new UniversalMenuAdapter(secondLevelList, mUniversalMenuListener);
            mSecondAdapter.setDataType(mFocusFirstMenuItem.dataType);
            mSecondAdapter.setItemType(mMenuType);
            mSecondMenuView.setAdapter(mSecondAdapter);
        } else {
            FocusManagerLayout managerLayout = PlayInfoCenter.getInstance().managerLayout;
            if (managerLayout != null) {
                managerLayout.ignoreRequestFocus(true);
            }
            mSecondAdapter.setDataType(mFocusFirstMenuItem.dataType);
            mSecondAdapter.setItemType(mMenuType);
            mSecondAdapter.setItems(secondLevelList);
            mSecondAdapter.notifyDataSetChanged();
        }

        // Puts the starting item at offset 0 from the row's start; any exception is logged and
        // swallowed so the menu still appears.
        try {
            mSecondMenuView.scrollToPositionWithOffset(mSecondMenuSelectedIndex, 0);
        } catch (Exception e) {
            PlayUtil.logError("UniversalMenuListView createSecondMenu exception e:" + e.getMessage());
        }
    }

    // 当前焦点元素
    public View getCurrFocusView() {
        // Fills the focus targets lazily after show. The second-row view may be null if the row
        // has not laid out yet.
        if (null == mCurrSelectedView) {
            mCurrSelectedView = mSecondMenuView.getLayoutManager().findViewByPosition(mSecondMenuSelectedIndex);
            mSecondFocusView = mCurrSelectedView;
        }
        if (null == mFirstSelectedView) {
            // Focus type 3 makes the DEFINITION category the first-row selection, falling back to
            // position 0 when none exists.
            if (mFocusType == 3) {
                mFirstSelectedView = mFirstMenuView.getLayoutManager().findViewByPosition(0);
                for (int i = 0; i < mFirstMenuItems.size(); i++) {
                    final MenuItem menuItem = mFirstMenuItems.get(i);
                    if (menuItem.dataType == MenuDefine.TYPE_MENU_DATA.DEFINITION) {
                        mFirstSelectedView = mFirstMenuView.getLayoutManager().findViewByPosition(i);
                        break;
                    }
                }
            } else {
                mFirstSelectedView = mFirstMenuView.getLayoutManager().findViewByPosition(0);
                // Titbits become the starting focus for special detail playback, or when there is
                // no play list or it is empty, for example when getTotleCount returns 0.
                boolean isPopupTitbits = PlayUtil.isSpecialDetailPlay();
                if (!isPopupTitbits) {
                    IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
                    isPopupTitbits = playListHelper == null || playListHelper.getTotleCount() <= 0;
                }
                PlayData playData = PlayInfoCenter.getPlayData();
                PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
                if (isPopupTitbits && playData != null && playInfo instanceof VodPlayInfo) {
                    VodPlayInfo vodPlayInfo = (VodPlayInfo) playInfo;
                    if (!CollectionUtil.isEmpty(vodPlayInfo.subItems)) {
                        // resumeFocus gets true only when the jump type is 0 and this is not
                        // special detail playback; a jump type of 1 gets false, and other jump
                        // types skip the call.
                        if (playData.getJumpType() == 0) {
                            mTitbitsGroupView.resumeFocus(PlayUtil.isSpecialDetailPlay() ? false : true);
                        } else if (playData.getJumpType() == 1) {
                            mTitbitsGroupView.resumeFocus(false);
                        }
                        mCurrSelectedView = mTitbitsGroupView;
                        if (null != mFirstSelectedView) {
                            ((IUniversalMenuItemView) mFirstSelectedView).setSelectStatus();
                        }
                        // Returns null while mCurrSelectedView holds the titbits view, so key
                        // events reach the titbits view even though the caller is given no view to
                        // focus.
                        return null;
                    }
                }
            }
            if (null != mFirstSelectedView) {
                ((IUniversalMenuItemView) mFirstSelectedView).setSelectStatus();
            }
        }
        return mCurrSelectedView;
    }

    /**
     * Returns the live map, which buildSecondMenuMap refills and release sets to null.
     */
    public Map<String, ArrayList<MenuItem>> getSecondMenuMap() {
        return mSecondMenuMap;
    }


    // 显示或隐藏菜单
    public void show(boolean isVisible) {
        // Requires setData to have supplied a non-empty list, since get(0) is read directly. The
        // starting category is chosen and the second row is filled before the menu becomes
        // visible, so the first frame already shows the right content.
        if (isVisible) {
            if (mFocusType == 3) {
                PlayBIHelper.reportListPop("menu", "clarity");
                // Starts on the first category and switches to the DEFINITION one when the list
                // has it.
                mFocusFirstMenuItem = mFirstMenuItems.get(0);
                // 选中清晰度
                for (int i = 0; i < mFirstMenuItems.size(); i++) {
                    final MenuItem menuItem = mFirstMenuItems.get(i);
                    if (menuItem.dataType == MenuDefine.TYPE_MENU_DATA.DEFINITION) {
                        mFocusFirstMenuItem = menuItem;
                        break;
                    }
                }
            } else {
                mFocusFirstMenuItem = mFirstMenuItems.get(0);
                if (mFocusType == 1) {
                    PlayBIHelper.reportListPop("up", "selected");
                } else {
                    PlayBIHelper.reportListPop("down", "selected");
                }
            }
            createSecondMenu();
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
            // Leaving while the scale category is focused sends the current playScale in a save
            // message, so a scale changed while browsing is kept.
            if (mFocusFirstMenuItem != null
                    &&  MenuDefine.KEY_SCALE.equals(mFocusFirstMenuItem.title)
                    && mSecondMenuMap != null
                    && mSecondMenuMap.containsKey(mFocusFirstMenuItem.title)) {
                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg
                        (6, "changeScaleSave",
                                Integer.valueOf(PlayInfoCenter.getPlayParams().playScale)));
            }
            reset();
        }
    }

    // 重置状态
    private void reset() {
        // Clears the selected look on the remembered views, then picks the default category the
        // same way show does, so the title comparison in onFocusChange starts from the category
        // the next show will use.
        if (mCurrSelectedView instanceof IUniversalMenuItemView) {
            ((IUniversalMenuItemView) mCurrSelectedView).resetStatus();
        }
        if (mFirstSelectedView instanceof IUniversalMenuItemView) {
            ((IUniversalMenuItemView) mFirstSelectedView).resetStatus();
        }
        if (mFirstMenuItems != null && mFirstMenuItems.size() > 0) {
            if (mFocusType == 3) {
                for (int i = 0; i < mFirstMenuItems.size(); i++) {
                    final MenuItem menuItem = mFirstMenuItems.get(i);
                    if (menuItem.dataType == MenuDefine.TYPE_MENU_DATA.DEFINITION) {
                        mFocusFirstMenuItem = menuItem;
                        break;
                    }
                }
            } else {
                mFocusFirstMenuItem = mFirstMenuItems.get(0);
            }
        }
        // Nulling the views makes the next getCurrFocusView look up fresh ones; mIsDownFocus and
        // the second-row adapter are left as they are.
        mCurrSelectedView = null;
        mSecondFocusView = null;
        mFirstSelectedView = null;
        mIsFocusFirst = false;
        mIsKeyDown = false;
    }

    /**
     * Drops all data and releases the titbits view; the pending refresh is removed so it does not
     * run after release.
     */
    public void release() {
        mCurrSelectedView = null;
        mSecondFocusView = null;
        mFirstSelectedView = null;
        mFocusFirstMenuItem = null;
        mFirstMenuItems = null;
        mSecondMenuMap = null;
        mIsFocusFirst = false;
        mIsKeyDown = false;
        if (mTitbitsGroupView != null) {
            mTitbitsGroupView.release();
        }
        mTitbitsGroupView = null;
        removeCallbacks(refreshRunnable);
    }

    // 焦点从一级菜单移到二级菜单
    private void doKeyUpEvent() {
        // Chooses where focus goes when UP leaves the first row: the remembered second-row view,
        // then the titbits view for TITBITS, then whatever view sits at mSecondMenuSelectedIndex.
        // If that lookup finds no view, focus does not move.
        mIsFocusFirst = false;
        PlayUtil.logDebug("UniversalMenuListView doKeyUpEvent secondMenuSelectedIndex:" +
                mSecondMenuSelectedIndex + " secondFocusView:" + mSecondFocusView);
        if (mSecondFocusView != null) {
            mCurrSelectedView = mSecondFocusView;
        } else if (mFocusFirstMenuItem != null
                && mFocusFirstMenuItem.dataType == MenuDefine.TYPE_MENU_DATA.TITBITS) {
            mCurrSelectedView = mTitbitsGroupView;
        } else {
            mCurrSelectedView = mSecondMenuView.getViewByPosition(mSecondMenuSelectedIndex);
        }
        if (mCurrSelectedView != null) {
            FocusManagerLayout managerLayout = PlayInfoCenter.getInstance().managerLayout;
            if (managerLayout != null)
                managerLayout.setFocusedView(mCurrSelectedView, View.FOCUS_UP);
        }
    }

    // 菜单项点击与焦点监听
    private IUniversalMenuListener mUniversalMenuListener = new IUniversalMenuListener() {
        @Override
        public void onClick(View view) {

            // 二级菜单Item点击
            if (view instanceof UniversalNormalItemView) {
                final MenuItem itemInfo = ((UniversalNormalItemView) view).getItemInfo();
                if (mMenuItemClickListener != null) {
                    mMenuItemClickListener.onMenuItemClick(itemInfo);
                }
                ViewMessages.showUniversalMenu(false);
            }

            // 二级菜单Item点击
            if (view instanceof IUniversalMenuItemView) {
                MenuItem itemInfo = ((IUniversalMenuItemView) view).getItemInfo();
                MenuDefine.TYPE_MENU_DATA type = itemInfo.dataType;
                // 选集和花絮菜单才需要回调
                if (type == MenuDefine.TYPE_MENU_DATA.EPISODE ||
                        type == MenuDefine.TYPE_MENU_DATA.TITBITS) {
                    if (mMenuItemClickListener != null) {
                        mMenuItemClickListener.onMenuItemClick(itemInfo);
                    }
                }
            }
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            // 一级菜单焦点改变
            if (view instanceof NaviMenuItemView) {
                if (hasFocus) {
                    ((NaviMenuItemView) view).setSelectStatus();
                    mIsFocusFirst = true;
                    mCurrSelectedView = view;
                    mFirstSelectedView = view;
                    MenuItem itemInfo = ((NaviMenuItemView) view).getItemInfo();
                    if (itemInfo != null) {
                        PlayBIHelper.reportListChange(itemInfo.title);
                    }
                    // The second row is rebuilt only when the newly focused category's title
                    // differs and focus did not arrive through DOWN. For example, DOWN from an
                    // episode item lands on its category with no rebuild, and moving LEFT then
                    // rebuilds the row for the next category.
                    if (!mIsDownFocus) {
                        mSecondFocusView = null;
                        if (mFocusFirstMenuItem != null
                                && itemInfo != null
                                && !TextUtils.equals(mFocusFirstMenuItem.title, itemInfo.title)) {
                            mFocusFirstMenuItem = itemInfo;
                            createSecondMenu();
                        }
                    }
                    mIsDownFocus = false;
                }
            }

            // 二级菜单焦点改变
            if (view instanceof IUniversalMenuItemView) {
                if (hasFocus) {
                    // A second-row view is remembered only under the episode, program and titbits
                    // categories; other categories return to their selected index on UP.
                    if (!(view instanceof NaviMenuItemView)) {
                        if (mFocusFirstMenuItem != null
                                && !TextUtils.equals(mFocusFirstMenuItem.title, MenuDefine.KEY_EPISODE)
                                && !TextUtils.equals(mFocusFirstMenuItem.title, MenuDefine.KEY_PROGRAM)
                                && !TextUtils.equals(mFocusFirstMenuItem.title, MenuDefine.KEY_TITBITS)) {
                            mSecondFocusView = null;
                        } else {
                            mSecondFocusView = view;
                        }
                    }

                    // Focus on a normal item also notifies the click listener's onItemSelected, so
                    // a selection can act before any click.
                    if (view instanceof UniversalNormalItemView) {
                        if (mMenuItemClickListener != null) {
                            mMenuItemClickListener.onItemSelected(((UniversalNormalItemView) view).getItemInfo());
                        }
                    }
                }
            }

        }
    };


    // 第二级菜单的布局管理
    private FocusRecyclerView.ItemDecoration mSecondItemDecoration = new FocusRecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
            // Sets only the right gap: the last item gets 132 scaled units, mirroring the row's
            // 132 left padding, and the others get a per-style gap, for example 15 for number
            // items. A null or other style sets no gap.
            int position = ((FocusRecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            boolean isLast = position == parent.getAdapter().getItemCount() - 1;

            if (mMenuType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_PROGRAM
                    || mMenuType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_SHORT) {
                outRect.right = isLast ? ScaleUtil.scale(132) : ScaleUtil.scale(36);
            } else if (mMenuType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_TITLE) {
                outRect.right = isLast ? ScaleUtil.scale(132) : ScaleUtil.scale(36);
            } else if (mMenuType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NUMBER) {
                outRect.right = isLast ? ScaleUtil.scale(132) : ScaleUtil.scale(15);
            } else if (mMenuType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NORMAL) {
                outRect.right = isLast ? ScaleUtil.scale(132) : ScaleUtil.scale(24);
            }
        }
    };


    // 花絮监听器
    private OnRecyclerItemListener<ClipPlayInfo> mTitbitsItemListener = new OnRecyclerItemListener<ClipPlayInfo>() {
        @Override
        public void onItemClickListener(View itemView, int position, ClipPlayInfo data) {
            // Clicks with null data are ignored. The exit event and reports are sent before the
            // same-clip check, so clicking the clip that is already playing still sends them.
            if (data != null) {
                PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(21));
                PlayBIHelper.reportPlayEvent("userexit");
                PlayBIHelper.reportListClick(data.contentId, MenuDefine.KEY_TITBITS, data.title);
                // A clip that is not the main video and has a link type other than 95 is handed on
                // through a play-event message; main videos and type 95 clips are played here.
                if (!data.isMainVideo && data.linkType != 95) {
                    PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(29, data));
                } else {
                    PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
                    if (playInfo instanceof VodPlayInfo) {
                        String playingSid = mTitbitsGroupView.getPlayingGroupTitle();
                        // totalCount serves as the playing index here. If both the clicked
                        // position and the group title match what is playing, the menu only
                        // closes.
                        int playingVid = ((VodPlayInfo) playInfo).totalCount;
                        String currSid = "";
                        if (((VodPlayInfo) playInfo).mainItem != null) {
                            currSid = ((VodPlayInfo) playInfo).mainItem.title;
                        }
                        PlayUtil.logDebug("toPlayIndex : " + position + ", currPlayIndex : " + playingVid);
                        PlayUtil.logDebug("toPlayGroupTitle : " + playingSid + ", currPlayGroupTitle : " + currSid);

                        if (position == playingVid && TextUtils.equals(playingSid, currSid)) {
                            hideMenu();
                            return;
                        }
                    }
                    PlayData playData = PlayInfoCenter.getPlayData();
                    // The clicked position and the shown group index are stored before playback
                    // changes, so createSecondMenu can highlight the clip later.
                    data.playIndex = position;
                    if (playData != null && mTitbitsGroupView != null) {
                        playData.changeTitbitsGroupIndex(mTitbitsGroupView.getShowingGroupIndex());
                    }
                    // Leaving the main video (jump type 0) saves the temporary record, and the
                    // play record unless live, then sets jump type 1 and hides the play-to-see
                    // view if it is showing.
                    if (playData != null && playData.getJumpType() == 0) {
                        TempPlayRecordHelper.getInstance().saveTempPlayRecord();
                        IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
                        if (infoRequester != null && !infoRequester.isLive()) {
                            infoRequester.savePlayRecord(false);
                        }
                        playData.changeJumpType(1);
                        PlayAdController playParams = PlayInfoCenter.getPlayParams();
                        if (playParams != null && playParams.playToSeeShowing) {
                            playParams.playToSeeShowing = false;
                            ViewMessages.showPlayToSee(false);
                        }
                    }
                    // Choosing the main video sets the jump type back to 0, even after it was set
                    // to 1 just above.
                    if (data.isMainVideo && playData != null) {
                        playData.changeJumpType(0);
                    }
                    PlayInfo info = data.toPlayInfo();
                    PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_CHANGEPLAY, info));
                    hideMenu();
                }
            }
        }

        @Override
        public void onItemFocusChangeListener(View itemView, int position, boolean hasFocus, ClipPlayInfo data) {

        }
    };


    @Override
    public boolean onGetKeyDown(int keyCode, KeyEvent event) {
        // While the titbits view is current it receives every key down. Other keys are marked as
        // pressed and reported as handled here, and moving focus is left to onGetKeyUp.
        if (mCurrSelectedView == mTitbitsGroupView) {
            return mTitbitsGroupView.dispatchKeyEvent(event);
        }
        mIsKeyDown = true;
        // UP from the first row under a TITBITS category is passed to the base handler instead.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && mIsFocusFirst) {
            if (mFocusFirstMenuItem != null && mFocusFirstMenuItem.dataType == MenuDefine.TYPE_MENU_DATA.TITBITS) {
                return super.onGetKeyDown(keyCode, event);
            }
        }
        return true;
    }

    @Override
    public boolean onGetKeyUp(int keyCode, KeyEvent event) {
        int key = KeyEventUtil.getKeyCode(event);
        // BACK closes the menu whichever view is current, before the titbits view could take the
        // key.
        if (key == KeyEvent.KEYCODE_BACK) {
            mIsKeyDown = false;
            ViewMessages.showUniversalMenu(false);
        } else if (mCurrSelectedView == mTitbitsGroupView) {
            return mTitbitsGroupView.dispatchKeyEvent(event);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && mIsFocusFirst) {
            mIsKeyDown = false;
            // UP under a TITBITS category makes the titbits view current and lets the base handler
            // move focus; any other category moves focus through doKeyUpEvent.
            if (mFocusFirstMenuItem != null && mFocusFirstMenuItem.dataType == MenuDefine.TYPE_MENU_DATA.TITBITS) {
                mCurrSelectedView = mTitbitsGroupView;
                return super.onGetKeyUp(keyCode, event);
            }
            doKeyUpEvent();
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && !mIsFocusFirst && mIsKeyDown) {
            mIsKeyDown = false;
            mIsFocusFirst = true;
            mIsDownFocus = true;
            FocusManagerLayout managerLayout = PlayInfoCenter.getInstance().managerLayout;
            if (managerLayout != null)
                managerLayout.setFocusedView(mFirstSelectedView, View.FOCUS_DOWN);
            // Leaving the scale category's options also saves the current playScale, matching what
            // show(false) does.
            if (mFocusFirstMenuItem != null
                    && MenuDefine.KEY_SCALE.equals(mFocusFirstMenuItem.title)
                    && mSecondMenuMap != null
                    && mSecondMenuMap.containsKey(mFocusFirstMenuItem.title)) {
                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg
                        (6, "changeScaleSave", Integer.valueOf(PlayInfoCenter.getPlayParams().playScale)));
            }
        } else {
            mIsKeyDown = false;
        }
        return true;
    }

    /**
     * Closes the menu; if the info view's vod info answers the query, the time display is hidden
     * with argument 2 as well.
     */
    private void hideMenu() {
        ViewMessages.showUniversalMenu(false);
        if (PlayUtil.queryMessage("info", "vodinfo")) {
            ViewMessages.showTime(false, Integer.valueOf(2));
        }
    }
}
