/*
 * Runs a full-screen live-channel page made of a player and a hidden menu that holds a category
 * list and a program list. Keys arrive through dispatchKeyEvent. While the menu is hidden, Enter,
 * Up and Down keys that the player leaves unhandled are posted to the handler, which either steps
 * through the playing list or opens the menu. Category focus is debounced through the handler and
 * reported through eventListener, and program lists arrive through setProgramData. The list shown
 * in the menu is kept in pendingPrograms and only becomes currentPrograms when a program is played
 * from it. Timed handler messages hide the menu and the playing-info overlay, and setCategoryData
 * must run before the first setProgramData because that first call starts playback.
 */
package com.app.basic.play.liveChannel;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.app.basic.R;
import com.app.basic.play.liveChannel.adapter.LiveChannelCategoryAdapter;
import com.app.basic.play.liveChannel.adapter.LiveChannelProgramAdapter;
import com.app.basic.play.liveChannel.view.LiveChannelProgramItemView;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.log.PlayUtil;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.baseView.widget.ProgressBar;
import com.lib.control.PageManager;
import com.lib.data.model.GlobalModel;
import com.lib.router.BackPressHandler;
import com.lib.service.ServiceManager;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.navi.NaviTabLayout;
import com.lib.view.widget.toast.ToastWidget;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.Iterator;

public class LiveChannelViewManager extends BaseViewManager {

    private FocusManagerLayout focusLayout;
    private PlayerView playerView;

    private View menuLayout;
    private FocusRecyclerView categoryList;
    private FocusRecyclerView programList;
    private ProgressBar programLoading;
    private CommonErrorView errorView;

    private LiveChannelPlayingProgramViewManager playingProgramManager;

    private LiveChannelCategoryAdapter categoryAdapter;
    private LiveChannelProgramAdapter programAdapter;

    private ArrayList<GlobalModel.NavigationInfo> currentPrograms;  // 当前正在播放的节目列表
    /**
     * Always the list most recently passed to setProgramData, which may belong to a category other
     * than the playing one; playProgramAt copies it into currentPrograms when playing from the
     * menu.
     */
    private ArrayList<GlobalModel.NavigationInfo> pendingPrograms;  // 加载中的节目列表

    /**
     * Used both as the preview margin of each list and as the offset when scrolling the category
     * list to the playing category.
     */
    private int previewLength = ScaleUtil.scale(200);

    /**
     * Indexes currentPrograms when stepping with Up or Down; handleKeyMessage keeps it between 0
     * and size-1 on that path.
     */
    private int programIndex;  // 播放的节目顺序
    private int playingCategoryIndex; // 播放的节目类型顺序
    /**
     * Passed to the program adapter as the playing position when the menu shows a list that is not
     * the playing one, so no item is marked.
     */
    private final int noIndex = -1;

    /**
     * Handler delays in milliseconds: the menu hides 5000 ms after the last key, the playing-info
     * overlay after 2000 ms, and a category is loaded 300 ms after focus settles on it.
     */
    private final int menuTimeout = 5000;
    private final int playingInfoTimeout = 2000;
    private final int focusDelay = 300;
    /**
     * Top gap above the first item of each list, also used as the scroll offset for the program
     * list.
     */
    private final int topSpace = ScaleUtil.scale(48);

    /**
     * True until the first setProgramData call, which starts playback and focuses the player
     * instead of updating the menu.
     */
    private boolean firstLoad = true;

    /**
     * Cleared on Left or Right so the list losing focus keeps its highlighted item, and set again
     * on Up or Down, where a blurred item is unhighlighted.
     */
    private boolean clearSelectionOnBlur = true;
    private int focusedCategoryIndex = -1;
    private int focusedProgramIndex = -1;

    /**
     * Each newly focused category restarts a 300 ms MSG_SELECT_CATEGORY timer, so moving quickly
     * through several categories only requests the last one; refocusing the current index sends
     * nothing.
     */
    private LiveChannelDefine.OnLiveChannelMenuListener categoryListener = new LiveChannelDefine.OnLiveChannelMenuListener() {
        @Override
        public void onClick(View v, int position) {
        }

        @Override
        public void onFocused(View v, int position, boolean isFocused) {
            ServiceManager.getLogService().develop(TAG, "categoryMenu, position : " + position + ", focus : " + isFocused);
            if(isFocused) {
                if(categoryList.getLastSelectedView() != v) {
                    categoryList.setLastSelectedView(v);
                }
                if(focusedCategoryIndex != position) {
                    focusedCategoryIndex = position;
                    handler.removeMessages(MSG_SELECT_CATEGORY);
                    Message message = handler.obtainMessage(MSG_SELECT_CATEGORY);
                    message.obj = position;
                    handler.sendMessageDelayed(message, focusDelay);
                }
            } else {
                // Sideways moves keep the highlight so the user can see which category the program
                // list belongs to.
                if(clearSelectionOnBlur) {
                    if(categoryList.getLastSelectedView() != null) {
                        categoryList.getLastSelectedView().setSelected(false);
                    }
                }
            }
        }
    };

    private LiveChannelDefine.OnLiveChannelMenuListener programListener = new LiveChannelDefine.OnLiveChannelMenuListener() {

        @Override
        public void onClick(View v, int position) {
            // Clicking the program already playing in the playing category is ignored, so its
            // stream is not restarted.
            if(isPlayingSelected()) {
                return;
            }
            playProgramAt(position);
        }

        @Override
        public void onFocused(View v, int position, boolean isFocused) {
            ServiceManager.getLogService().develop(TAG, "programMenu, position : " + position + ", focus : " + isFocused);
            if(isFocused) {
                // Read by isPlayingSelected to decide whether the menu focus still sits on the
                // playing program.
                focusedProgramIndex = position;
                if(programList.getLastSelectedView() != v) {
                    programList.setLastSelectedView(v);
                }
            } else {
                if(clearSelectionOnBlur) {
                    if(programList.getLastSelectedView() != null) {
                        programList.getLastSelectedView().setSelected(false);
                    }
                }
            }
        }
    };

    @Override
    public void bindView(View view) {
        super.bindView(view);
        focusLayout = (FocusManagerLayout) view.findViewById(R.id.live_channel_rootview);
        // Initial focus is placed explicitly, on the player, after the first program list is
        // loaded.
        focusLayout.setFindFirstFocusEnable(false);

        playerView = (PlayerView) view.findViewById(R.id.live_channel_playerview);
        playerView.setPlayEventListener(playerListener);
        playerView.setFocusable(true);

        menuLayout = view.findViewById(R.id.live_channel_menu_layout);
        categoryList = (FocusRecyclerView) view.findViewById(R.id.live_channel_channel_list);
        programList = (FocusRecyclerView) view.findViewById(R.id.live_channel_program_list);

        programLoading = (ProgressBar) view.findViewById(R.id.live_channel_program_pb);
        errorView = (CommonErrorView) view.findViewById(R.id.live_channel_program_error_notice);
        // Preset with the empty-category message; setProgramData shows it when a later list is
        // empty.
        errorView.setData(0, ResManager.getInstance().getString(R.string.live_channel_category_empty), "");

        playingProgramManager = new LiveChannelPlayingProgramViewManager();
        playingProgramManager.bindView(view);

        categoryAdapter = new LiveChannelCategoryAdapter(categoryListener);
        categoryList.setTag(R.id.find_focus_view, Integer.valueOf(1));
        setupList(categoryList, categoryAdapter);

        programAdapter = new LiveChannelProgramAdapter(programListener);
        programList.setTag(R.id.find_focus_view, Integer.valueOf(5));
        setupList(programList, programAdapter);
    }

    /**
     * Shared setup for both lists: preload and preview margins, a linear layout manager, and extra
     * space above the first item only.
     */
    private void setupList(FocusRecyclerView list, FocusRecyclerView.Adapter adapter) {
        // Setup Recyclerview
        list.setAdapter(adapter);
        list.setPreloadTopSpace(ScaleUtil.scale(100));
        list.setPreloadBottomSpace(ScaleUtil.scale(100));

        list.setPreviewTopLength(previewLength);
        list.setPreviewBottomLength(previewLength);

        LinearLayoutManager layoutManager = new LinearLayoutManager(list.getContext());
        list.setLayoutManager(layoutManager);

        list.setDisableVerticalParentFocusSearch(true);
        list.setHasFixedSize(true);
        list.addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                FocusRecyclerView.LayoutParams layoutParams = (FocusRecyclerView.LayoutParams) view.getLayoutParams();
                int position = layoutParams.getViewLayoutPosition(); //获得itemView的位置
                // Only the item at position 0 gets the topSpace offset, so the gap appears once at
                // the top of the list.
                if (position == 0) {
                    outRect.top = topSpace;
                }
            }
        });
    }

    /**
     * Both the focused and the playing category start at categoryIndex, which must be a valid
     * index because the log line reads categories at that position.
     */
    public void setCategoryData(ArrayList<GlobalModel.ContentInfo.ContentItemInfo> categories, int categoryIndex) {
        focusedCategoryIndex = categoryIndex;
        playingCategoryIndex = categoryIndex;
        ServiceManager.getLogService().develop(TAG, "Init category : " + categories.get(categoryIndex).title + " : " + categoryIndex);

        categoryAdapter.setCategories(categories);
        // Places the playing category previewLength below the top of the list.
        categoryList.scrollToPositionWithOffset(playingCategoryIndex, previewLength);
    }

    /**
     * On first load, picks the program whose sid equals playingSid, or 0 if none matches; for sids
     * a, b, c and playingSid b this gives 1. After that the sid is ignored: the start is
     * programIndex if the focused category is the playing one, otherwise 0.
     */
    public void setProgramData(ArrayList<GlobalModel.NavigationInfo> programs, String playingSid) {
        ServiceManager.getLogService().develop(TAG, "program list update : sid = " + playingSid);

        if(firstLoad) {
            int playingIndex = 0;
            Iterator<GlobalModel.NavigationInfo> iterator = programs.iterator();
            int index = -1;
            while (iterator.hasNext()) {
                GlobalModel.NavigationInfo program = iterator.next();
                index++;
                if (TextUtils.equals(program.sid, playingSid)) {
                    playingIndex = index;
                    break;
                }
            }

            setProgramData(programs, playingIndex);

        } else {
            int playingIndex;
            if(focusedCategoryIndex == playingCategoryIndex) {
                playingIndex = programIndex;
            } else {
                playingIndex = 0;
            }
            setProgramData(programs, playingIndex);
        }
    }

    /**
     * changeIndex is the program to start playing on first load, and only a scroll target after
     * that.
     */
    public void setProgramData(ArrayList<GlobalModel.NavigationInfo> programs, int changeIndex) {
        ServiceManager.getLogService().develop(TAG, "program list update : initStatus = " + firstLoad + ", changeIndex = " + changeIndex);

        pendingPrograms = programs;

        // The playing marker goes on programIndex only when the list belongs to the playing
        // category or is the playing list itself; otherwise noIndex leaves every item unmarked.
        programAdapter.setPlayingPosition(focusedCategoryIndex == playingCategoryIndex || programs == currentPrograms ? programIndex : noIndex);
        programAdapter.setPrograms(programs);

        if(firstLoad) {
            firstLoad = false;

            // currentPrograms is still null here, so playProgramAt treats this as a menu play and
            // commits pendingPrograms and the focused category as playing.
            showPlayingAt(changeIndex);
            focusLayout.setFocusedView(playerView, 0);

        } else {
            programLoading.setVisibility(View.GONE);

            if(CollectionUtil.isEmpty(programs)) {
                errorView.setVisibility(View.VISIBLE);

            } else {
                errorView.setVisibility(View.GONE);
                programList.setVisibility(View.VISIBLE);
            }

            // Scrolls changeIndex to topSpace below the top and clears the state of the previously
            // selected program view.
            programList.scrollToPositionWithOffset(changeIndex, topSpace);
            if(programList.getLastSelectedView() != null) {
                ((LiveChannelProgramItemView)programList.getLastSelectedView()).resetStatus();
            }
        }
    }

    /**
     * Hides the list and the error notice until the next setProgramData hides the spinner again.
     */
    public void showProgramLoading() {
        programLoading.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        programList.setVisibility(View.GONE);
    }

    /**
     * When the player exits, playback is finished and a back press is raised to leave the page.
     */
    private IPlayerEventListener playerListener = new AbstractPlayerEventListener() {
        @Override
        public void exit(String entry) {
            ServiceManager.getLogService().publish(TAG, "exit : " + entry);
            if(playerView != null) {
                playerView.finishPlay();
            }
            BackPressHandler.handleBackPress();
        }
    };

    private final String TAG = "LiveChannelViewManager";

    private final int MSG_HIDE_MENU = 100;
    private final int MSG_SHOW_PROGRAM = 200;
    private final int MSG_HIDE_PROGRAM_INFO = 300;
    private final int MSG_SELECT_CATEGORY = 400;
    private final int MSG_LOG_FOCUS = 500;
    /**
     * Every message first removes pending copies of its own kind, so a delayed duplicate queued
     * earlier does not run a second time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            removeMessages(msg.what);
            // Hiding the menu returns focus to the player and scrolls the category list back to
            // the playing category if the user browsed elsewhere; focusedCategoryIndex itself is
            // realigned later in showMenu.
            if(MSG_HIDE_MENU == msg.what) {
                menuLayout.setVisibility(View.GONE);

                playingProgramManager.hideView();

                if(playingCategoryIndex != focusedCategoryIndex) {
                    categoryList.scrollToPositionWithOffset(playingCategoryIndex, previewLength);
                }

                playerView.setFocusable(true);
                focusLayout.setFocusedView(playerView, 0);

            } else if(MSG_SHOW_PROGRAM == msg.what) {
                removeMessages(MSG_HIDE_PROGRAM_INFO);
                removeMessages(MSG_HIDE_MENU);
                handleKeyMessage(msg.obj);

            } else if(MSG_HIDE_PROGRAM_INFO == msg.what) {
                playingProgramManager.hideView();

            } else if(MSG_SELECT_CATEGORY == msg.what) {
                // msg.obj is the position boxed by categoryListener.
                GlobalModel.ContentInfo.ContentItemInfo category = categoryAdapter.getCategory((Integer)msg.obj);

                eventListener.handleViewManager(0, 100, category);

            } else if(MSG_LOG_FOCUS == msg.what) {
                ServiceManager.getLogService().develop(TAG, "focusView : " + focusLayout.getFocusedView());
            }
        }
    };

    /**
     * True only when menu focus is on the playing program inside the playing category.
     */
    private boolean isPlayingSelected() {
        return focusedCategoryIndex == playingCategoryIndex
                && focusedProgramIndex == programIndex;
    }

    /**
     * Up and Down adjust volume in remote-volume mode, otherwise they step through the playing
     * list and stop with a toast at either end. With three programs, Down at index 2 shows the
     * toast, while Down at index 1 plays index 2. Any other key opens the menu with the info
     * overlay and a 5 s auto-hide.
     */
    private void handleKeyMessage(Object obj) {
        // Does nothing until a playing list has been committed by playProgramAt.
        if(CollectionUtil.isEmpty(currentPrograms)) {
            ServiceManager.getLogService().publish(TAG, "handleShowMenuAndPlayingInfo -> program list is empty");
            return;
        }

        if(obj instanceof Integer) {
            int keyCode = (Integer)obj;
            if(KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                if(PlayUtil.isRemoteVolumeModel()) {
                    PlayUtil.adjustVolume(true);
                    return;
                }

                if(programIndex == 0) {
                    ToastWidget.makeText(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.live_channel_no_program_to_switch), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Pre-decrement updates programIndex before the program at the new index is
                // played.
                showPlayingAt(--programIndex);
                return;

            } else if(KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                if(PlayUtil.isRemoteVolumeModel()) {
                    PlayUtil.adjustVolume(false);
                    return;
                }

                if(programIndex == currentPrograms.size()-1) {
                    ToastWidget.makeText(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.live_channel_no_program_to_switch), Toast.LENGTH_SHORT).show();
                    return;
                }

                showPlayingAt(++programIndex);
                return;
            }
        }

        showMenu();

        playingProgramManager.showView();
        handler.sendEmptyMessageDelayed(MSG_HIDE_MENU, menuTimeout);
    }

    /**
     * Plays the program and shows the info overlay, restarting its 2 s hide timer so repeated
     * steps keep it visible.
     */
    private void showPlayingAt(int index) {
        playProgramAt(index);

        playingProgramManager.showView();
        handler.removeMessages(MSG_HIDE_PROGRAM_INFO);
        handler.sendEmptyMessageDelayed(MSG_HIDE_PROGRAM_INFO, playingInfoTimeout);
    }

    /**
     * From the menu, or for the first program, this commits the menu's list and the focused
     * category as the playing ones before the program is looked up. Up/Down with the menu hidden
     * keep stepping through the playing list. If no program is found for the position, the
     * indices still change but playback does not.
     */
    private void playProgramAt(int position) {
        boolean fromMenu = menuLayout.getVisibility() == View.VISIBLE || currentPrograms == null;
        if(fromMenu) {
            currentPrograms = pendingPrograms;
            playingCategoryIndex = focusedCategoryIndex;
        }
        programIndex = position;

        // Menu plays look up the adapter's list; Up or Down steps read currentPrograms, whose
        // index handleKeyMessage has already bounded.
        GlobalModel.NavigationInfo program = fromMenu ? programAdapter.getProgram(position) : currentPrograms.get(position);
        if (program != null) {
            playingProgramManager.setData(program);
            playerView.setVisibility(View.VISIBLE);

            PlayData.Builder builder = new PlayData.Builder();
            builder.sid(program.sid);
            builder.playMode(PlayDefine.PlayMode.MODE_WEBCAST);
            builder.contentType("webcast");
            builder.title(program.title);
            playerView.startPlay(builder.create());
        }
    }

    /**
     * When the playing program is still focused, highlights and focus are restored as they were.
     * Otherwise the playing list is reloaded and the highlight and focus are moved back onto it.
     */
    private void showMenu() {
        menuLayout.setVisibility(View.VISIBLE);

        if(isPlayingSelected()) {
            // Focus
            ServiceManager.getLogService().develop(TAG, "playing item focus donot changed");

            // Restores the category highlight, which may have been cleared when the menu lost
            // focus.
            if(categoryList.getLastSelectedView() != null) {
                ((NaviTabLayout)categoryList.getLastSelectedView()).setSelectStatus();
            }
            focusLayout.setFocusedView(programList.getLastSelectedView(), 0);
            playerView.setFocusable(false);

        } else {
            // Display new list
            setProgramData(currentPrograms, programIndex);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Re-highlights the playing category when the user browsed to another one or
                    // nothing is selected yet.
                    if(playingCategoryIndex != focusedCategoryIndex || categoryList.getLastSelectedView() == null) {
                        if(categoryList.getLastSelectedView() != null) {
                            ((NaviTabLayout)categoryList.getLastSelectedView()).resetStatus();
                        }

                        FocusRecyclerView.ViewHolder viewHolder = categoryList.findViewHolderForAdapterPosition(playingCategoryIndex);
                        ServiceManager.getLogService().develop(TAG, "category viewHolder：" + viewHolder);
                        if(viewHolder != null) {
                            categoryList.setLastSelectedView(viewHolder.itemView);

                            ((NaviTabLayout)categoryList.getLastSelectedView()).setSelectStatus();
                        }

                        // Browsing state is discarded, so the menu again reflects the playing
                        // category.
                        focusedCategoryIndex = playingCategoryIndex;
                    }

                    // Focus
                    if(programAdapter.getItemCount() == 0) {
                        ServiceManager.getLogService().develop(TAG, "program data list is empty");
                        focusLayout.setFocusedView(categoryList.getLastSelectedView(), 0);
                        playerView.setFocusable(false);

                    } else {
                        // If the playing item has no view holder yet, focus is left where it was.
                        FocusRecyclerView.ViewHolder viewHolder = programList.findViewHolderForAdapterPosition(programIndex);

                        ServiceManager.getLogService().develop(TAG, "program viewHolder：" + viewHolder);
                        if(viewHolder != null) {
                            programList.setLastSelectedView(viewHolder.itemView);

                            if(viewHolder.itemView instanceof LiveChannelProgramItemView) {
                                focusLayout.setFocusedView(programList.getLastSelectedView(), 0);
                                playerView.setFocusable(false);

                                ((LiveChannelProgramItemView)viewHolder.itemView).setPlayingDrawable(programAdapter.getPlayingAnim());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * While the menu shows, every key cancels the hide timer. Left in the category list or Right
     * in the program list only restarts the timer and is consumed. On key down, Left or Right
     * keeps the highlight of the list being left and pre-highlights the target list. On key up,
     * Back hides the menu at once; other keys restart the 5 s timer and log the focused view.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;

        final int keyCode = KeyEventUtil.getKeyCode(event);

        if(menuLayout.getVisibility() == View.VISIBLE) {
            handler.removeMessages(MSG_HIDE_MENU);

            boolean reset = (categoryList.hasFocus() && KeyEvent.KEYCODE_DPAD_LEFT == keyCode
                    || programList.hasFocus() && KeyEvent.KEYCODE_DPAD_RIGHT == keyCode);
            if(reset) {
                handler.sendEmptyMessageDelayed(MSG_HIDE_MENU, menuTimeout);
                handled = true;

            } else {
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
                        clearSelectionOnBlur = false;

                        if(programList.hasFocus()) {
                            View view = categoryList.getLastSelectedView();
                            if(view != null) {
                                view.setSelected(true);
                            }
                        }
                    } else if(KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                        clearSelectionOnBlur = false;

                        if(categoryList.hasFocus()) {
                            View view = programList.getLastSelectedView();
                            if(view != null) {
                                view.setSelected(true);
                            }
                        }
                    } else if(KeyEvent.KEYCODE_DPAD_UP == keyCode || KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                        clearSelectionOnBlur = true;
                    }

                } else {
                    if(KeyEvent.KEYCODE_BACK == keyCode) {
                        handler.sendEmptyMessage(MSG_HIDE_MENU);
                        handled = true;
                        return handled;
                    }

                    handler.sendEmptyMessageDelayed(MSG_HIDE_MENU, menuTimeout);

                    handler.sendEmptyMessage(MSG_LOG_FOCUS);

                }
            }

        } else {
            // With the menu hidden, Enter, Up and Down go to the player first. If the player
            // leaves them unhandled, the key-up queues MSG_SHOW_PROGRAM carrying the key code, and
            // the base result is returned either way.
            if(KeyEvent.KEYCODE_ENTER == keyCode || KeyEvent.KEYCODE_DPAD_UP == keyCode || KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                handled = playerView.dispatchKeyEvent(event);
                ServiceManager.getLogService().develop(TAG, "playerview : " + handled + " : " + keyCode + " : " + event.getAction());

                if(!handled) {
                    if(event.getAction() == KeyEvent.ACTION_UP) {
                        if(View.GONE == menuLayout.getVisibility()) {
                            Message message = Message.obtain();
                            message.what = MSG_SHOW_PROGRAM;
                            message.obj = keyCode;
                            handler.sendMessage(message);
                        }
                    }
                }

                return super.dispatchKeyEvent(event);
            }

            // Back released while the info overlay shows closes only the overlay and stays on the
            // page.
            if(playingProgramManager.isShowing()
                    && event.getAction() == KeyEvent.ACTION_UP
                    && KeyEvent.KEYCODE_BACK == keyCode) {
                handler.sendEmptyMessage(MSG_HIDE_PROGRAM_INFO);
                return true;

            } else {
                // All other keys go straight to the player.
                handled = playerView.dispatchKeyEvent(event);
            }
        }

        // Keys no branch handled fall back to the base view manager.
        if(!handled) {
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

    @Override
    public <T> void setData(T state) {
        
    }
}
