/*
 * Drives a three-column carousel menu: groups in the first list, the focused group's channels in
 * the second, and one day of programs for the focused channel in the third. Focus on the first two
 * lists is debounced through mHandle, so the channel list is refilled, or the listener is asked
 * for programs, only after focus rests for mDuration ms. The host supplies adapters through
 * setData, receives clicks and requests through OnProgramMenuListener, and feeds each
 * reqProgramList result back through updateProgramList. The mLevel* fields name what is playing
 * and the mCur* fields what is being browsed, and play marks appear only where the two agree.
 * Pressing right on the channel list slides the whole view left to reveal the program list, and
 * pressing left slides it back.
 */
package com.hm.playsdk.viewModule.list.carousel.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.hm.playsdk.R;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.cycle.model.ChannelInfo;
import com.hm.playsdk.info.impl.cycle.model.CycleChannelInfo;
import com.hm.playsdk.info.impl.cycle.model.CyclePlayInfo;
import com.hm.playsdk.log.PlayRequestParams;
import com.hm.playsdk.player.PlayBIHelper;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.exit.shortexit.ShortExitSpacingDecoration;
import com.hm.playsdk.viewModule.list.AbstractPlayListView;
import com.hm.playsdk.viewModule.list.carousel.adapter.PrimaryAdapter;
import com.hm.playsdk.viewModule.list.carousel.adapter.SecondaryAdapter;
import com.hm.playsdk.viewModule.list.carousel.adapter.ThirdAdapter;
import com.hm.playsdk.viewModule.list.carousel.view.item.PrimaryItemView;
import com.hm.playsdk.viewModule.list.carousel.view.item.SecondaryItemView;
import com.hm.playsdk.viewModule.list.carousel.view.item.ThirdItemView;
import android.animation.AnimatorListenerAdapter;
import com.lib.control.PageManager;
import com.lib.service.ServiceManager;
import com.lib.view.widget.toast.ToastWidget;
import com.plugin.res.ResManager;

/**
 * 轮播节目选择列表view。
 */
public class ProgramMenuListView extends AbstractPlayListView {
    /**
     * Tag sent with every log line this view publishes.
     */
    private static final String TAG = "ProgramMenuListView";

    /**
     * 一级、二级、三级列表
     */
    private BaseListView mPrimaryListView, mSecondaryListView, mThirdListView;

    /**
     * Adapters stay null until setData runs, and setLastPlayChannelInfo drops the whole call while
     * any of them is missing.
     */
    private PrimaryAdapter mPrimaryAdapter;
    private SecondaryAdapter mSecondaryAdapter;
    private ThirdAdapter mThirdAdapter;

    /**
     * Duration in ms shared by the slide in translateLayout and the program list's fade in animIn
     * and animOut.
     */
    private static final int TRANSLATE_DURATION = 200;
    /**
     * Set to true by an up/down key down and to false by left/right, before focus moves, so the
     * blur handlers clear the old item's selected look within a column but keep it when focus
     * leaves the column.
     */
    private boolean mIsInListView = false;//是否正在列表内上下移动焦点

    /**
     * Debounce window: each new focus message removes the pending one of the same kind, so only
     * the last focus within 100 ms triggers a refill or a request.
     */
    private int mDuration = 100;//延迟处理焦点变化的时间，单位ms

    //当前播放的一级分类code
    public String mLevelOneGroupCode = "";
    //当前播放的二级频道code
    public String mLevelTwoStationCode = "";
    //三级当前播放子节目的item——sid
    public String mLevelThreeItemSid = "";
    //一级分类列表当前的index
    public int mGroupIndex = 0;
    //二级频道列表当前的index
    public int mChannelIndex = 0;
    //当前浏览的组code
    private String mCurLevelOneGroup = "";
    //当前浏览的频道code
    private String mCurLevelTwoChannel = "";
    //当前浏览的子节目item——sid
    private String mCurLevelThreeProgram = "";

    //是否已经平移layout
    private boolean mHasTransLate = false;
    //三级列表item是否能获取焦点（在加载完成后才允许获取焦点）
    private boolean mCanFocusThirdItem = false;
    /**
     * Channel of the most recent program request, written in requestOneDayProgram.
     */
    private ChannelInfo mItemInfo;

    /**
     * Message codes for mHandle: the level-1 message carries the focused group code in obj, and
     * the level-2 message carries the focused ChannelInfo.
     */
    private static final int MSG_LEVEL1_FOCUS_CHANGE = 0;
    private static final int MSG_LEVEL2_FOCUS_CHANGE = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so the
     * delayed focus work runs on that thread.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LEVEL1_FOCUS_CHANGE:
                    // Group code that the group focus listener got from selectChannel for the
                    // focused row.
                    String grouCode = (String) msg.obj;
                    //这里需要将已经保存的lastSelectedView置为null，因为Adapter进行了数据更新操作
                    mSecondaryListView.setLastSelectedView(null);
                    // The adapter is switched to the focused group before the notify, so the
                    // rebind shows that group's channels.
                    mSecondaryAdapter.selectGroup(grouCode);
                    //二级列表数据更新
                    mSecondaryAdapter.notifyDataSetChanged();
                    // Only while the browsed group is the playing one is the playing channel
                    // scrolled to, selected and marked; any other group is shown from its first
                    // channel.
                    if (TextUtils.equals(mCurLevelOneGroup, mLevelOneGroupCode)) {
                        int selectedIndex = mSecondaryAdapter.indexOfProgram(mLevelTwoStationCode);//找到当前播放的频道的索引，找到列表中该频道并聚焦
                        // The 48 scaled px offset is the same as the top gap the item decoration
                        // gives to item 0.
                        mSecondaryListView.getRecyclerView().scrollToPositionWithOffset(selectedIndex, ScaleUtil.scale(48));
                        //找到该item的聚焦操作需要延迟执行
                        selectSpecialView(mSecondaryListView.getRecyclerView(), selectedIndex);
                        // Posted so it runs after the rebind has laid out the new children; the
                        // playing mark moves from the group column to the channel column.
                        mSecondaryListView.getRecyclerView().post(new Runnable() {
                            @Override
                            public void run() {
                                //在这里需要清空一级列表的播放状态
                                mPrimaryListView.cleanPlayState();
                                mSecondaryListView.setViewPlayState(mLevelTwoStationCode);
                            }
                        });
                    } else {
                        mSecondaryListView.getRecyclerView().scrollToPositionWithOffset(0, ScaleUtil.scale(48));
                    }
                    break;

                case MSG_LEVEL2_FOCUS_CHANGE:
                    // Debounced channel focus: request that channel's day of programs for the
                    // third list.
                    ChannelInfo channelInfo = (ChannelInfo) msg.obj;
                    //这里需要将已经保存的lastSelectedView置为null，因为Adapter进行了数据更新操作
                    mThirdListView.setLastSelectedView(null);
                    // Page -1 is passed straight on to reqProgramList; the request also blocks
                    // right-key entry into the program list until a row is selected.
                    requestOneDayProgram(-1, channelInfo);
                    break;
            }
        }
    };

    /**
     * Station code of the channel item that had focus when notifyUpdateSecondList rebinds; an
     * empty string means no channel item had focus and nothing is refocused.
     */
    private String mNeedFocusStationCode = null;
    /**
     * Acts only on PrimaryItemView, so a focus change on any other view that reaches this listener
     * is ignored.
     */
    private View.OnFocusChangeListener mLevelOneFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof PrimaryItemView) {
                if (hasFocus) {
                    // getChildPosition gives the row of v, and selectChannel turns that row into a
                    // group code; an empty code stops all further work, including the play-state
                    // update.
                    int focusedPosition = mPrimaryListView.getRecyclerView().getChildPosition(v);
                    ServiceManager.getLogService().publish(TAG, "mPrimaryListener, " + "hasFocus=" + hasFocus + " --position=" + focusedPosition);

                    String channeleCode = mPrimaryAdapter.selectChannel(focusedPosition);
                    if (!TextUtils.isEmpty(channeleCode)) {
                        // Regaining focus on the view already remembered does not post the refill
                        // again, so returning to the current group keeps the channel list
                        // unchanged.
                        if (mPrimaryListView.getLastSelectedView() != v) {
                            mPrimaryListView.setLastSelectedView(v);
                            Message msg = mHandle.obtainMessage();
                            msg.what = MSG_LEVEL1_FOCUS_CHANGE;
                            msg.obj = channeleCode;
                            mHandle.removeMessages(MSG_LEVEL1_FOCUS_CHANGE);
                            mHandle.sendMessageDelayed(msg, mDuration);
                        }

                        // The browsed group is updated at once, ahead of the delayed refill, so
                        // switchChannelPlayStatus below and the handler later compare against the
                        // new code.
                        mCurLevelOneGroup = channeleCode;
                        PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
                        // The cycle play info records the browsed group as its source; onShow
                        // resets it to the playing group.
                        if (playInfo instanceof CyclePlayInfo) {
                            ((CyclePlayInfo) playInfo).source = channeleCode;
                        }

                        switchChannelPlayStatus();
                    }
                } else {
                    // On blur the remembered row keeps its selected look only when focus leaves
                    // the column (left/right), not when it moves within it (up/down).
                    View lastSelectedView = mPrimaryListView.getLastSelectedView();
                    if (lastSelectedView != null) {
                        if (mIsInListView) {
                            lastSelectedView.setSelected(false);
                        } else {
                            lastSelectedView.setSelected(true);
                        }
                    }

                }
            }
        }
    };

    private View.OnFocusChangeListener mLevelTwoFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof SecondaryItemView) {
                if (hasFocus) {
                    // Channel items carry their station code as tag; findProgram resolves it, and
                    // a null result skips all further work.
                    String tag = (String) (v.getTag());
                    ChannelInfo channelInfo = mSecondaryAdapter.findProgram(tag);
                    if (channelInfo != null) {
                        ServiceManager.getLogService().publish(TAG, "mSecondaryListView, " + "hasFocus=" + hasFocus + " --stationCode=" + channelInfo.stationCode);
                        // Unlike the group list, the request is posted again even when the same
                        // view regains focus, so every return to a channel reloads its programs
                        // after the delay.
                        if (mSecondaryListView.getLastSelectedView() != v) {
                            mSecondaryListView.setLastSelectedView(v);
                        }

                        Message msg = mHandle.obtainMessage();
                        msg.what = MSG_LEVEL2_FOCUS_CHANGE;
                        msg.obj = channelInfo;
                        mHandle.removeMessages(MSG_LEVEL2_FOCUS_CHANGE);
                        mHandle.sendMessageDelayed(msg, mDuration);

                        if (channelInfo != null) {
                            mCurLevelTwoChannel = channelInfo.stationCode;
                        }

                        // Runs at once, so marks follow focus without waiting for the debounce.
                        switchChannelPlayStatus();
                    }
                } else {
                    View lastSelectedView = mSecondaryListView.getLastSelectedView();
                    if (lastSelectedView != null) {
                        if (mIsInListView) {
                            lastSelectedView.setSelected(false);
                        } else {
                            lastSelectedView.setSelected(true);
                        }
                    }
                }
            }
        }
    };

    /**
     * Program rows only update the remembered view and the channel mark; they post no delayed
     * work.
     */
    private View.OnFocusChangeListener mLevelThreeFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof ThirdItemView) {
                if (hasFocus) {
                    if (mThirdListView.getLastSelectedView() != v) {
                        mThirdListView.setLastSelectedView(v);
                    }

                    //需要将二级播放状态关闭
                    if (TextUtils.equals(mCurLevelTwoChannel, mLevelTwoStationCode)) {
                        mSecondaryListView.cleanPlayState();
                    }
                } else {
                    View lastSelectedView = mThirdListView.getLastSelectedView();
                    if (lastSelectedView != null) {
                        if (mIsInListView) {
                            lastSelectedView.setSelected(false);
                        } else {
                            lastSelectedView.setSelected(true);
                        }
                    }
                }
            }
        }
    };

    /**
     * If the program list is open, the layout snaps back with duration 0 before the channel switch
     * is handled.
     */
    private OnClickListener mLevelTwoClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mHasTransLate) {
                translateLayout(mThirdListView.getShowView(), false, 0);
            }
            onLevelTwoClick(v);
        }
    };

    /**
     * 三级节目列表点击处理
     */
    private OnClickListener mLevelThreeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The channel is looked up from the browsed code rather than from the clicked view,
            // because the program list holds mCurLevelTwoChannel's programs.
            ChannelInfo channelInfo = mSecondaryAdapter.findProgram(mCurLevelTwoChannel);
            int position = mThirdListView.getRecyclerView().getChildPosition(v);
            ChannelInfo.ChannelDay.ProgramInfo program = mThirdAdapter.getProgram(position);
            String sid = mThirdAdapter.getSidAt(position);
            // For type "3" channels only a program whose getTimePeriod result is 2 acts: it
            // becomes the playing sid and the channel click is replayed on the channel list's
            // remembered view. onLevelTwoClick still ignores that replay when the channel is
            // already playing, and other programs in such channels do nothing.
            if (channelInfo != null && "3".equals(channelInfo.type)) {
                if (program != null && PlayRequestParams.getTimePeriod(program.beginMillis,//
                        program.endMillis) == 2) {
                    mLevelThreeItemSid = sid;
                    mThirdAdapter.setPlayingSid(sid);
                    View lastSelectedView = mSecondaryListView.getLastSelectedView();
                    if (lastSelectedView != null) {
                        onLevelTwoClick(lastSelectedView);
                    }
                }
            } else {
                // Other channel types report the click, then either show a toast when linkType is
                // 99 or pass the program and the channel sid to the listener; with no listener,
                // channel or program nothing happens.
                if (mListener != null) {
                    if (channelInfo != null && program != null) {
                        String programTitle = program == null ? "" : program.title;
                        uploadPanelClickBI(true, programTitle);

                        if (program.linkType == 99) {
                            ToastWidget.makeText(PageManager.getInstance().getTopActivity(), "无可跳转节目", ToastWidget.LENGTH_SHORT).show();
                        } else {
                            mListener.onProgramClick(mThirdAdapter.getProgram(position), channelInfo.sid);
                        }
                    }
                }
            }
        }
    };
    /**
     * All wiring is in init; adapters come later through setData.
     */
    public ProgramMenuListView(Context context) {
        super(context);
        init();
    }

    /**
     * Builds the three columns from the inflated layout; each gets a vertical layout manager, its
     * level's focus listener, preview and preload lengths, and a 48 scaled px top gap before item
     * 0.
     */
    private void init() {
        // The container itself does not take focus; focus lands on the list items.
        setFocusable(false);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ResManager.getInstance().inflate(R.layout.view_carousel_list_view, this, true);

        // 一级分类
        mPrimaryListView = (BaseListView) findViewById(R.id.primary_menu_list_view);
        mPrimaryListView.setTag(R.id.find_focus_view, 1);
        mPrimaryListView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        mPrimaryListView.getRecyclerView().addItemDecoration(new ShortExitSpacingDecoration(0, 0, 0, 18));
        mPrimaryListView.getRecyclerView().setOnFocusChangeListener(mLevelOneFocusListener);
        mPrimaryListView.getRecyclerView().setDisableVerticalParentFocusSearch(true);
        mPrimaryListView.getRecyclerView().setPreviewTopLength(ScaleUtil.scale(200));
        mPrimaryListView.getRecyclerView().setPreviewBottomLength(ScaleUtil.scale(200));
        mPrimaryListView.getRecyclerView().setPreloadTopSpace(ScaleUtil.scale(300));
        mPrimaryListView.getRecyclerView().setPreloadBottomSpace(ScaleUtil.scale(300));
        mPrimaryListView.setListViewVisible(true);
        //首个item顶部留出间距
        mPrimaryListView.getRecyclerView().addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                // getViewLayoutPosition is the layout position, so only the first row gets the
                // gap, the same 48 used when scrolling to a row with an offset.
                if (((FocusRecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() == 0) {
                    outRect.top = ScaleUtil.scale(48);
                }
            }
        });

        // 二级节目列表
        mSecondaryListView = (BaseListView) findViewById(R.id.secondary_menu_list_view);
        mSecondaryListView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        mSecondaryListView.getRecyclerView().setTag(R.id.find_focus_view, 5);
        mSecondaryListView.getRecyclerView().setOnFocusChangeListener(mLevelTwoFocusListener);
        mSecondaryListView.getRecyclerView().setDisableVerticalParentFocusSearch(true);
        mSecondaryListView.getRecyclerView().setPreviewTopLength(ScaleUtil.scale(200));
        mSecondaryListView.getRecyclerView().setPreviewBottomLength(ScaleUtil.scale(200));
        mSecondaryListView.getRecyclerView().setPreloadTopSpace(ScaleUtil.scale(300));
        mSecondaryListView.getRecyclerView().setPreloadBottomSpace(ScaleUtil.scale(300));
        mSecondaryListView.setListViewVisible(true);
        mSecondaryListView.getRecyclerView().addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                if (((FocusRecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() == 0) {
                    outRect.top = ScaleUtil.scale(48);
                }
            }
        });

        // 三级列表
        mThirdListView = (BaseListView) findViewById(R.id.third_menu_list_view);
        mThirdListView.setLeftIconVisible(true);
        mThirdListView.setRightIconVisible(false);
        mThirdListView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        mThirdListView.getRecyclerView().setTag(R.id.find_focus_view, 5);
        mThirdListView.getRecyclerView().setOnFocusChangeListener(mLevelThreeFocusListener);
        mThirdListView.getRecyclerView().setDisableVerticalParentFocusSearch(true);
        mThirdListView.getRecyclerView().setPreviewTopLength(ScaleUtil.scale(100));
        mThirdListView.getRecyclerView().setPreviewBottomLength(ScaleUtil.scale(200));
        mThirdListView.getRecyclerView().setPreloadTopSpace(ScaleUtil.scale(300));
        mThirdListView.getRecyclerView().setPreloadBottomSpace(ScaleUtil.scale(300));
        // The program column starts fully transparent and hidden; animIn fades it in when the
        // layout slides left.
        mThirdListView.getRecyclerView().setAlpha(0);
        mThirdListView.setListViewVisible(false);
        mThirdListView.getRecyclerView().addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                if(((FocusRecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() == 0){
                    outRect.top = ScaleUtil.scale(48);
                }
            }
        });
        // When the program list's scroll state becomes 0, focus is put back on its remembered view
        // through the shared FocusManagerLayout, so the selected row keeps focus once scrolling
        // stops; without a manager layout nothing happens.
        mThirdListView.getRecyclerView().setOnScrollListener(new FocusRecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(FocusRecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
                FocusManagerLayout managerLayout = PlayInfoCenter.getInstance().managerLayout;
                //滚动停止后聚焦到上次选中的view
                if (i == 0
                        && managerLayout != null) {
                    managerLayout.setFocusedView(recyclerView.getLastSelectedView(),
                        View.FOCUS_DOWN);
                }
            }
        });
    }

    /**
     * 设置上次播放的频道信息，并刷新各级列表的数据和播放状态
     */
    public void setLastPlayChannelInfo(String groupCode, int groupIndex, String channelCode, int channelIndex, String programSid) {
        ServiceManager.getLogService().publish(TAG, "groupCode=" + groupCode + "--groupIndex=" + groupIndex + "--channelCode=" + channelCode + "--channelIndex=" + channelIndex + "--programSid=" + programSid);
        // Needs all three adapters from setData; before that none of the state below is changed.
        if (mPrimaryAdapter == null || mSecondaryAdapter == null || mThirdAdapter == null) {
            return;
        }

        // The program sid comes from the current play info, not from the programSid argument,
        // which is only logged.
        String sid = getCurPlayProgramSid();
        // For the history group, the passed channel code is looked up with indexOfProgram,
        // channelIndex becomes that row, and the code is replaced by the found channel's
        // stationCode when one exists.
        if ("carousel_history_record".equals(groupCode)) {
            channelIndex = mSecondaryAdapter.indexOfProgram(channelCode);
            ChannelInfo channelInfo = mSecondaryAdapter.getProgram(channelIndex);
            if (channelInfo != null) {
                channelCode = channelInfo.stationCode;
            }
        }

        // Playing and browsed codes are set equal here, so right after this call every play-state
        // check treats the playing entries as the browsed ones.
        mLevelOneGroupCode = groupCode;
        mLevelTwoStationCode = channelCode;
        mGroupIndex = groupIndex;
        mChannelIndex = channelIndex;
        mLevelThreeItemSid = sid;

        //to keep the play Status
        mCurLevelOneGroup = groupCode;
        mCurLevelTwoChannel = channelCode;
        mCurLevelThreeProgram = sid;

        // 一级分类、二级节目数据加载
        mPrimaryAdapter.notifyDataSetChanged();
        mSecondaryAdapter.selectGroup(groupCode);
        mSecondaryAdapter.notifyDataSetChanged();

        // 三级
        mThirdAdapter.setPlayingSid(sid);

        // An open program list snaps back at once.
        if (mHasTransLate) {
            translateLayout(mThirdListView.getShowView(), false, 0);
        }

        // The group and channel columns are shown again and the program column hidden, whatever
        // state the menu was left in.
        mPrimaryListView.setListViewVisible(true);
        mPrimaryListView.getRecyclerView().setAlpha(1.0f);//一级显示
        mSecondaryListView.setListViewVisible(true);
        mThirdListView.setListViewVisible(false);

        //在进入的时候就需要保持当前高亮的位置在中间
        mPrimaryListView.getRecyclerView().scrollToPositionWithOffset(groupIndex, ScaleUtil.scale(540));
        // Both columns scroll with the same 540 scaled px offset, unlike the 48 px used after
        // focus changes.
        mSecondaryListView.getRecyclerView().scrollToPositionWithOffset(channelIndex, ScaleUtil.scale(540));

        //对上边的操作进行延时，相当于让其中的循环操作后执行
        mPrimaryListView.getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                ServiceManager.getLogService().publish(TAG, "find mPrimaryListView selected view..");
                int count = mPrimaryListView.getRecyclerView().getChildCount();
                View targetView = null;
                for (int i = 0; i < count; i++) {
                    View child = mPrimaryListView.getRecyclerView().getChildAt(i);
                    ServiceManager.getLogService().publish(TAG, "mPrimaryListView, tag=" + child.getTag());
                    if (child != null && child.getTag().equals(mLevelOneGroupCode)) {
                        ServiceManager.getLogService().publish(TAG, "seek the mPrimaryListView ... tag=" + child.getTag());
                        targetView = child;
                        break;
                    }
                }
                mPrimaryListView.setLastSelectedView(targetView);
            }
        });

        //对上边的操作进行延时，相当于让其中的循环操作后执行
        mSecondaryListView.getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                ServiceManager.getLogService().publish(TAG, "find mSecondaryListView selected view..");
                int count = mSecondaryListView.getRecyclerView().getChildCount();
                View targetView = null;
                for (int i = 0; i < count; i++) {
                    View child = mSecondaryListView.getRecyclerView().getChildAt(i);
                    ServiceManager.getLogService().publish(TAG, "mSecondaryListView, tag=" + child.getTag());
                    if (child != null && child.getTag().equals(mLevelTwoStationCode)) {
                        ServiceManager.getLogService().publish(TAG, "seek the mSecondaryListView ... tag=" + child.getTag());
                        targetView = child;
                        break;
                    }
                }
                mSecondaryListView.setLastSelectedView(targetView);
            }
        });
    }

    /**
     * 设置各级列表的Adapter
     */
    public void setData(PrimaryAdapter primaryAdapter, SecondaryAdapter secondaryAdapter, ThirdAdapter threeAdapter) {
        // Click listeners go to the adapters; focus listeners were already set on the
        // RecyclerViews in init.
        mPrimaryAdapter = primaryAdapter;
        mSecondaryAdapter = secondaryAdapter;
        mSecondaryAdapter.setClickListener(mLevelTwoClickListener);
        mThirdAdapter = threeAdapter;
        mThirdAdapter.setClickListener(mLevelThreeClickListener);

        // 对层级列表进行绑定，使用mPrimaryListView的视图操作recyclerView；不是BaseListView
        mPrimaryListView.getRecyclerView().setAdapter(mPrimaryAdapter);
        // Scrolls to the indexes from the last setLastPlayChannelInfo, or to 0 before any such
        // call.
        mPrimaryListView.getRecyclerView().scrollToPosition(mGroupIndex);

        mSecondaryListView.getRecyclerView().setAdapter(mSecondaryAdapter);
        mSecondaryListView.getRecyclerView().scrollToPosition(mChannelIndex);

        // The program list gets no scroll here; its row is chosen when updateProgramList loads
        // data.
        mThirdListView.getRecyclerView().setAdapter(mThirdAdapter);
    }

    /**
     * Host callbacks: getPlayProgramInfo is called from onShow, reqProgramList from
     * requestOneDayProgram, and onChannelClick and onProgramClick from item clicks.
     */
    public interface OnProgramMenuListener {
        public void getPlayProgramInfo(); //频道信息更新

        public void reqProgramList(int page, String channelType, String stationSid);

        public void onChannelClick(String groupCode, int groupIndex, String channelSid, int channelIndex);

        public void onProgramClick(Object program, String channelId);

        public String getPlayingItemSid();
    }

    /**
     * Optional; each use below checks for null, so without a listener clicks and program requests
     * are ignored.
     */
    private OnProgramMenuListener mListener;

    /**
     * Can be set at any time; it is read when an event happens, not stored in the adapters.
     */
    public void setProgramMenuListener(OnProgramMenuListener listener) {
        mListener = listener;
    }

    /**
     * 处理列表间的按键切换和面板计时
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key down stops the panel timer and every key up other than back starts it again,
        // so the timer only runs while no key is held.
        int keyCode = KeyEventUtil.getKeyCode(event);

        // 处理按键按下事件
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            stopTimer();
            switch (keyCode) {
                // Back is consumed on key down so only the key-up branch acts on it.
                case KeyEvent.KEYCODE_BACK:
                    stopTimer();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Set before super dispatches the key, so the focus listeners already see it
                    // when focus moves.
                    mIsInListView = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    mIsInListView = false;
                    // Left from the channel column while open: hide the loading view, fade out and
                    // slide back the program list, and keep the channel row selected.
                    if (mSecondaryListView.hasFocus()) {
                        if (mHasTransLate) {
                            //是否显示loadingView
                            mThirdListView.showLoadingView(false);
                            animOut(mThirdListView.getShowView());
                            translateLayout(mThirdListView.getShowView(), false, TRANSLATE_DURATION);

                            //设置二级图标选中状态
                            View lastSelectedView = mSecondaryListView.getLastSelectedView();
                            if (lastSelectedView != null) {
                                lastSelectedView.setSelected(true);
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    mIsInListView = false;
                    // Right from the channel column while closed: show the empty tip if the
                    // program adapter has no rows, then fade in and slide left.
                    if (mSecondaryListView.hasFocus()) {
                        if (!mHasTransLate) {
                            //是否显示错误提示
                            if ((mThirdAdapter != null) && mThirdAdapter.getItemCount() == 0) {
                                mThirdListView.showErrorTips(true, 0);
                            } else {
                                mThirdListView.showErrorTips(false, 0);
                            }
                            animIn(mThirdListView.getShowView());
                            translateLayout(mThirdListView.getShowView(), true, TRANSLATE_DURATION);
                        }
                    }

                    // The playing sid is filled in lazily, so the program list can find and mark
                    // it.
                    if (mSecondaryListView.hasFocus()) {
                        if (mListener != null && TextUtils.isEmpty(mLevelThreeItemSid)) {
                            mLevelThreeItemSid = getCurPlayProgramSid();
                        }
                    }

                    // While programs are loading, mCanFocusThirdItem is false and the key is
                    // swallowed here, after the slide has already started, so focus stays on the
                    // channel column.
                    if (mSecondaryListView.hasFocus()) {
                        if (!mCanFocusThirdItem) {
                            //三级列表未加载完成时拦截右键
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Back on key up closes the list and shows the cycle info tip instead of passing the
            // key on.
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    stopTimer();
                    ViewMessages.showList(false);
                    ViewMessages.showCycleInfoTip(true);
                    return true;
                default:
                    startTimer();
            }
        }

        // Up, down and right keys that are not swallowed are left to the focus handling of super.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Re-reads the playing sid and selects the program row at the play params' carouselIndex; this
     * also allows right-key entry again.
     */
    public void updateProgramItemSid() {
        mLevelThreeItemSid = getCurPlayProgramSid();
        ServiceManager.getLogService().publish(TAG, "updateProgramItemSid---> mLevelThreeItemSid=" + mLevelThreeItemSid);
        selectSpecialView(mThirdListView.getRecyclerView(), PlayInfoCenter.getPlayParams().carouselIndex);
    }

    /**
     * Result handler for reqProgramList: loads the programs under the browsed channel code and
     * selects the row to show. Loading and error views are updated here.
     */
    public void updateProgramList(int page, boolean result, ChannelInfo channelInfo) {
        // 隐藏loading加载条
        mThirdListView.showLoadingView(false);
        ServiceManager.getLogService().publish(TAG, "updateProgramList---> mHasTransLate=" + mHasTransLate + " ,mCurLevelTwoChannel=" + mCurLevelTwoChannel);

        // Fills the playing sid if it is still empty, before findPlayPosition below uses it.
        if (mListener != null && TextUtils.isEmpty(mLevelThreeItemSid)) {
            mLevelThreeItemSid = getCurPlayProgramSid();
        }
        // Error tips are shown only while the program list is open; a closed list left empty gets
        // its tip from the right key later.
        if (result) {
            mThirdAdapter.setPrograms(mCurLevelTwoChannel, channelInfo);
            mThirdAdapter.notifyDataSetChanged();
            if (mThirdAdapter.getItemCount() > 0) {
                if (mHasTransLate) {
                    mThirdListView.showErrorTips(false, 1);
                }
                mThirdListView.showContentView(true);
                int seekPosition;
                // The row comes from channelInfo.playIndex when isYoukuChannel() holds for the
                // playing channel with playIndex above 0, or when the channel type is "4".
                // Otherwise findPlayPosition looks for the playing sid, told whether this is the
                // playing channel. E.g. playIndex 3 on the locked playing channel scrolls to row
                // 3.
                if (isYoukuChannel() && TextUtils.equals(mCurLevelTwoChannel, mLevelTwoStationCode) && channelInfo.playIndex > 0) {
                    seekPosition = channelInfo.playIndex;
                } else if (channelInfo != null && TextUtils.equals(channelInfo.type, "4")) {
                    seekPosition = channelInfo.playIndex;
                } else {
                    seekPosition = mThirdAdapter.findPlayPosition(mLevelThreeItemSid, TextUtils.equals(mCurLevelTwoChannel, mLevelTwoStationCode));
                }
                ServiceManager.getLogService().publish(TAG, "updateProgramList---> mLevelThreeItemSid=" + mLevelThreeItemSid + " ,seekPos=" + seekPosition);
                //跳到当前播放位置
                mThirdListView.getRecyclerView().scrollToPositionWithOffset(seekPosition, ScaleUtil.scale(48));
                // selectSpecialView also allows right-key entry again; on an empty or failed
                // result it is not called here, so entry stays blocked until another
                // selectSpecialView call runs.
                selectSpecialView(mThirdListView.getRecyclerView(), seekPosition);
            } else if (mHasTransLate) {
                mThirdListView.showErrorTips(true, 1);
            }
        } else {
            if (mHasTransLate) {
                mThirdListView.showErrorTips(true, 1);
            }
        }
    }

    /**
     * Rebinds the channel list in place and, if a channel item had focus, refocuses the item with
     * the same station code after layout, or the first child when that item is not attached.
     */
    public void notifyUpdateSecondList() {
        // Does nothing while the channel column is not visible or before setData.
        if (mSecondaryListView == null || mSecondaryListView.getVisibility() != View.VISIBLE
                || mSecondaryAdapter == null) {
            return;
        }

        // Reset on each call, so a code from an earlier call is never reused.
        mNeedFocusStationCode = "";
        FocusManagerLayout managerLayout = PlayInfoCenter.getInstance().managerLayout;
        if (managerLayout != null) {
            View focusedView = managerLayout.getFocusedView();
            if (focusedView instanceof SecondaryItemView) {
                mNeedFocusStationCode = (String) (focusedView.getTag());
            }
        }
        mSecondaryAdapter.notifyDataSetChanged();
        ServiceManager.getLogService().publish(TAG, "notifyUpdateSecondList()...mNeedFocusStationCode=" + mNeedFocusStationCode);

        if (!TextUtils.isEmpty(mNeedFocusStationCode)) {
            mSecondaryListView.post(new Runnable() {
                @Override
                public void run() {
                    int count = mSecondaryListView.getRecyclerView().getChildCount();
                    View targetView = null;
                    for (int i = 0; i < count; i++) {
                        View child = mSecondaryListView.getRecyclerView().getChildAt(i);
                        if (child != null && mNeedFocusStationCode.equals(child.getTag())) {
                            targetView = child;
                            break;
                        }
                    }
                    if (targetView == null) {
                        targetView = mSecondaryListView.getRecyclerView().getChildAt(0);
                    }
                    // Focus is moved only if this view is still shown when the posted runnable
                    // runs.
                    if (isShown() && managerLayout != null) {
                        managerLayout.setFocusedView(targetView, View.FOCUS_DOWN);
                    }
                }
            });
        }
    }

    /**
     * 获取当前播放节目的sid
     */
    private String getCurPlayProgramSid() {
        // Empty string when play info is not cycle info. When locked, it is the sid of the program
        // row at carouselIndex in the third adapter, so it depends on which channel's programs are
        // loaded; otherwise it is baseInfo's sid, or empty without baseInfo.
        String sid = "";
        if (PlayInfoCenter.getPlayInfo() instanceof CyclePlayInfo) {
            CyclePlayInfo cyclePlayInfo = (CyclePlayInfo) PlayInfoCenter.getPlayInfo();
            if (cyclePlayInfo.locked) {
                //获取播放的是那一部电影
                if (PlayInfoCenter.getPlayParams() == null || mThirdAdapter == null) {
                    return sid;
                }
                int programIndex = PlayInfoCenter.getPlayParams().carouselIndex;
                ChannelInfo.ChannelDay.ProgramInfo program = mThirdAdapter.getProgram(programIndex);
                sid = program == null ? "" : program.sid;
            } else {
                if (cyclePlayInfo.baseInfo != null) {
                    sid = cyclePlayInfo.baseInfo.getSid();
                }
            }
        }
        return sid;
    }

    /**
     * 检测正在播放的program是不是优酷的
     */
    private boolean isYoukuChannel() {
        // True exactly when the cycle play info is locked, the same test getCurPlayProgramSid uses
        // to pick the sid by row.
        if (PlayInfoCenter.getPlayInfo() instanceof CyclePlayInfo) {
            CyclePlayInfo cyclePlayInfo = (CyclePlayInfo) PlayInfoCenter.getPlayInfo();
            return cyclePlayInfo.locked;
        }
        return false;
    }

    /**
     * Switches playback to the clicked channel; a click on the channel already playing does
     * nothing. The browsed group becomes the playing group.
     */
    private void onLevelTwoClick(View v) {
        int index = mSecondaryListView.getRecyclerView().getChildPosition(v);
        ChannelInfo channelInfo = mSecondaryAdapter.getProgram(index);
        //多次点击同一个频道不响应
        if (channelInfo != null && !channelInfo.stationCode.equals(mLevelTwoStationCode)) {
            //保留本次切台状态
            mLevelOneGroupCode = mCurLevelOneGroup;
            mLevelTwoStationCode = channelInfo.stationCode;
            // Play marks are updated before the listener is told, using the focus as it is at
            // click time.
            clickChangePlayState();

            if (mListener != null) {
                ServiceManager.getLogService().publish(TAG, "SecondaryListView click, mLevelOneGroupCode=" + mLevelOneGroupCode + " --channelSid=" + channelInfo.sid + " --channelName=" + channelInfo.name + " --channelIndex=" + channelInfo.index);
                uploadPanelClickBI(false, "");
                // Sends the group adapter's selected index and the channel's own position field,
                // not the view's row.
                mListener.onChannelClick(mLevelOneGroupCode, mPrimaryAdapter.getSelectedIndex(), channelInfo.sid, channelInfo.position);
            }

        }
    }

    /**
     * 根据焦点所在列表切换各级view的播放状态
     */
    private void switchChannelPlayStatus() {

        // Within a column (up/down) only the focused column updates its own mark, and only when
        // the selections above it match what plays. Entering a column also moves marks: with group
        // "A" playing and focus on group "B", the group column marks "A" and the channel mark is
        // cleared.
        if (mIsInListView) {
            if (mPrimaryListView.hasFocus()) {
                if (!mLevelOneGroupCode.equals(mCurLevelOneGroup)) {
                    mPrimaryListView.setViewPlayState(mLevelOneGroupCode);
                }
            } else if (mSecondaryListView.hasFocus()) {
                if (mCurLevelOneGroup.equals(mLevelOneGroupCode)) {
                    mSecondaryListView.setViewPlayState(mLevelTwoStationCode);
                }
            } else if (mThirdListView.hasFocus()) {
                if (mCurLevelOneGroup.equals(mLevelOneGroupCode) && mCurLevelTwoChannel.equals(mLevelTwoStationCode)) {
                    mThirdListView.setViewPlayState(mLevelThreeItemSid);
                }
            }
        } else {
            if (mPrimaryListView.hasFocus()) {
                if (!mLevelOneGroupCode.equals(mCurLevelOneGroup)) {
                    mPrimaryListView.setViewPlayState(mLevelOneGroupCode);
                    mSecondaryListView.cleanPlayState();
                } else {
                    mSecondaryListView.setViewPlayState(mLevelTwoStationCode);
                }

            }
            // The channel mark comes back only while the program list is closed.
            if (mSecondaryListView.hasFocus()) {
                if (mCurLevelOneGroup.equals(mLevelOneGroupCode)) {
                    if (!mHasTransLate) {
                        mSecondaryListView.setViewPlayState(mLevelTwoStationCode);
                        mPrimaryListView.cleanPlayState();
                    }
                }
            }
            // Focus in the program list: mark the playing program if this is the playing channel,
            // otherwise clear the program marks.
            if (mThirdListView.hasFocus()) {
                if (mCurLevelTwoChannel.equals(mLevelTwoStationCode)) {
                    mSecondaryListView.cleanPlayState();
                    mThirdListView.setViewPlayState(mLevelThreeItemSid);
                } else {
                    mThirdListView.cleanPlayState();
                }
            }
        }


    }

    /**
     * After a click the focused column takes the mark and the other two are cleared.
     */
    private void clickChangePlayState() {
        if (mSecondaryListView.hasFocus()) {
            mSecondaryListView.setViewPlayState(mLevelTwoStationCode);
            mPrimaryListView.cleanPlayState();
            mThirdListView.cleanPlayState();
        }
        if (mThirdListView.hasFocus()) {
            mThirdListView.setViewPlayState(mLevelThreeItemSid);
            mPrimaryListView.cleanPlayState();
            mSecondaryListView.cleanPlayState();
        }
    }

    /**
     * Posted so findViewByPosition sees the layout from the scroll just before; an unattached row
     * gives null as the remembered view. The runnable always ends by allowing focus into the
     * program list.
     */
    private void selectSpecialView(final FocusRecyclerView listView, final int selIndex) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                View targetView = listView.getLayoutManager().findViewByPosition(selIndex);
                if (listView.getLastSelectedView() != targetView) {
                    listView.setLastSelectedView(targetView);
                }

                // 三级列表还需要显示节目播放小图标
                if (TextUtils.equals(mCurLevelOneGroup, mLevelOneGroupCode) &&  //
                        TextUtils.equals(mCurLevelTwoChannel, mLevelTwoStationCode) && targetView instanceof ThirdItemView) {
                    ((ThirdItemView) targetView).setPlayFlag(true);
                    // While open, the channel mark is cleared and the program row shows its play
                    // icon.
                    if (mHasTransLate) {
                        mSecondaryListView.cleanPlayState();
                        ((ThirdItemView) targetView).showPlayIcon();
                    }
                }
                mCanFocusThirdItem = true;
            }
        });
    }

    /**
     * Fades to full opacity over TRANSLATE_DURATION.
     */
    private void animIn(View view) {
        view.animate().setDuration(TRANSLATE_DURATION).alpha(1f).start();
    }

    private void animOut(View view) {
        view.animate().setDuration(TRANSLATE_DURATION).alpha(0f).start();
    }

    /**
     * Slide distance: the view moves 276 scaled px left when the program list opens.
     */
    private int TRANs_DISTANCE = ScaleUtil.scale(276);

    /**
     * isLeft true opens the program list, false closes it. mHasTransLate changes at call time,
     * before the animation ends, so key handling sees the new state at once; a duration of 0 gives
     * an instant reset.
     */
    private void translateLayout(final View curView, boolean isLeft, int duration) {
        if (isLeft) {
            mHasTransLate = true;
            // On open, curView is shown at the start; at the end the group column is hidden and
            // the side icons swap.
            this.animate().translationX(-TRANs_DISTANCE).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    curView.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mPrimaryListView.setRightIconVisible(true);
                    mThirdListView.setLeftIconVisible(false);
                    mPrimaryListView.getRecyclerView().setAlpha(0);//一级消失
                    mPrimaryListView.getRecyclerView().setVisibility(View.INVISIBLE);//一级消失
                }
            }).start();

        } else {
            mHasTransLate = false;
            // On close, the group column returns at the start and curView is hidden at the end.
            this.animate().translationX(0).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mPrimaryListView.getRecyclerView().setAlpha(1f);//一级显示
                    mPrimaryListView.getRecyclerView().setVisibility(View.VISIBLE);//一级显示
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mPrimaryListView.setRightIconVisible(false);
                    mThirdListView.setLeftIconVisible(true);
                    curView.setVisibility(View.INVISIBLE);
                }
            }).start();
        }
    }

    /**
     * 请求一天的节目
     */
    private void requestOneDayProgram(int page, ChannelInfo item) {
        // Needs a listener and a channel; otherwise nothing changes, not even mCanFocusThirdItem.
        // When it runs, right-key entry is blocked until a row is selected.
        if (mListener != null && item != null) {

            mCanFocusThirdItem = false;
            mItemInfo = item;
            ServiceManager.getLogService().publish(TAG, "requestOneDayProgram--->sid=" + item.sid + " ,type=" + item.type);
            // The loading view is shown only while the program list is open and focus is on the
            // channel column.
            if (mSecondaryListView.hasFocus() && mHasTransLate) {
                mThirdListView.showLoadingView(true);
            }
            mListener.reqProgramList(page, item.type, item.sid);
        }
    }

    /**
     * Asks the host to refresh play info, shows the view, resets the play source to the playing
     * group, and requests programs for the channel at mChannelIndex before the superclass show
     * logic.
     */
    @Override
    public void onShow() {
        ServiceManager.getLogService().publish(TAG, "onShow()");
        if (mListener != null) {
            mListener.getPlayProgramInfo();
        }

        setVisibility(View.VISIBLE);

        PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo instanceof CyclePlayInfo) {
            ((CyclePlayInfo) playInfo).source = ((CyclePlayInfo) playInfo).groupCode;
        }
        ServiceManager.getLogService().publish(TAG, "begin to request threeLevel programList...");
        // When getProgram yields null, requestOneDayProgram does nothing.
        if (mSecondaryAdapter != null && mChannelIndex >= 0) {
            ChannelInfo info = mSecondaryAdapter.getProgram(mChannelIndex);
            requestOneDayProgram(-1, info);
        }
        super.onShow();
    }

    @Override
    public void onHide() {
        ServiceManager.getLogService().publish(TAG, "onHide()");
        // Each column's remembered view is cleared; getDefaultFocueView then falls back to the
        // first channel child until setLastPlayChannelInfo's posted lookups set it again.
        setVisibility(View.INVISIBLE);

        if (mPrimaryListView != null) {
            mPrimaryListView.setLastSelectedView(null);
        }
        if (mSecondaryListView != null) {
            mSecondaryListView.setLastSelectedView(null);
        }
        if (mThirdListView != null) {
            mThirdListView.setLastSelectedView(null);
        }
    }

    @Override
    public void release() {

    }

    /**
     * 加载完成后，分类列表的高亮状态和获取焦点的状态。
     */
    @Override
    public View getDefaultFocueView() {
        ServiceManager.getLogService().publish(TAG, "getDefaultFocusView()");
        // Marks the remembered group as selected, then returns the channel column's remembered
        // view, or its first child when none; with no attached child the result is null.
        if (mPrimaryListView.getLastSelectedView() instanceof PrimaryItemView) {
            ServiceManager.getLogService().publish(TAG, "mPrimaryListView selected view tag=" + mPrimaryListView.getLastSelectedView().getTag());
            ((PrimaryItemView) mPrimaryListView.getLastSelectedView()).setSelectStatus();
        }

        View curView = null;
        //默认聚焦二级列表
        if (mSecondaryListView != null) {
            curView = mSecondaryListView.getLastSelectedView();
            if (curView == null) {
                curView = mSecondaryListView.getRecyclerView().getChildAt(0);
            }
        }
        return curView;
    }

    /**
     * Names come from the browsed codes, and a missing group gives an empty name. The group code
     * sent is the playing one while the channel code is the browsed one, and movieType is "video"
     * for program clicks and "channel" for channel clicks.
     */
    private void uploadPanelClickBI(boolean isClickProgram, String programTitle) {
        String groupName = "";
        if (mPrimaryAdapter != null) {
            CycleChannelInfo.ChannelGroup channelGroup = mPrimaryAdapter.findChannel(mCurLevelOneGroup);
            groupName = channelGroup == null ? "" : channelGroup.groupName;
        }
        String channelName = "";
        if (mSecondaryAdapter != null) {
            channelName = mSecondaryAdapter.findProgram(mCurLevelTwoChannel).name;
        }
        String movieType = isClickProgram ? "video" : "channel";

        PlayBIHelper.reportCarouselChannelClick(mLevelOneGroupCode, groupName, mCurLevelTwoChannel,//
                channelName, mLevelThreeItemSid, programTitle, movieType);
    }
}
