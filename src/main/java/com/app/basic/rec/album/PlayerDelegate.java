/*
 * Drives an inline PlayerView for the first row of a FocusRowRecycleView, in no-title mode
 * (optionally stepping through list child cards) or titled play-widget mode. bindData adds the
 * player and picks a card. startPlayByInfo either requests play data from SubjectUtil or
 * AlbumPlayHelper, whose replies return through the handler tagged with selectedIndex, or builds
 * PlayData directly. startPlayData plays only while the first child is adapter position 0 at
 * baseY, then schedules MSG_PLAY_SUCCESS to hide the cover. Player end, exit and error events
 * advance or restore the cover; onPause/onResume follow scrolling; reset and destroy tear down.
 */
package com.app.basic.rec.album;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.basic.PageTracker;
import com.app.basic.rec.widget.RecListWidget;
import com.app.basic.rec.widget.RecPlayNoTitleWidget;
import com.app.basic.rec.widget.RecPlayWidget;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.player.PlayBIHelper;
import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.control.PageManager;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.lib.view.widget.toast.ToastWidget;
import com.quadarix.rowreuse.baseview.FocusRowRecycleView;

import java.util.ArrayList;
import java.util.List;
import com.hm.playsdk.define.PlayDefine;

public class PlayerDelegate {

    private static final String TAG = "PlayerDelegate";
    /**
     * Card source in play-widget mode; its data is the card that gets played and reported.
     */
    private ElementInfo playElement;
    /**
     * Holds the child cards (data.childrenInfos) that selectedIndex points into in list mode.
     */
    private ElementInfo listElement;
    private FrameLayout container;
    // 播放器
    private PlayerView playerView;

    public PlayerDelegate() {
        isEnabled = true;
    }

    /**
     * 播放结束后停放播放器并恢复播放窗的封面。
     */
    private void resetPlayWidget() {
        if (isPlayWidgetMode && playWidget != null) {
            if (playWidget == null || playerView == null) {
                return;
            }


            // Drops a pending success message so the cover is not hidden again after it is
            // restored below.
            if (handler != null) {
                handler.removeMessages(MSG_PLAY_SUCCESS);
            }

            playerView.setFocusable(false);
            // Passes false, the reverse of the true call in showPlayerOrToast, and makes the
            // player unfocusable so focus returns to the row.
            playerView.setPlayStatus(PlayDefine.PLAY_STATUS.SET_SCALEMODE, false);
            playWidget.loadImg(playWidget.getData().data.imgUrl);
            setViewVisible(playWidget.mPlayerView, true);
        }
    }

    private boolean isNoTitleMode;
    private boolean isPlayWidgetMode;// 有标题的播放窗模式
    private boolean hasList;
    private boolean isLoop;

    private RecPlayNoTitleWidget noTitleWidget;
    private RecPlayWidget playWidget;
    private RecListWidget listWidget;
    private FocusChangeTask pendingTask;
    private Rect playRect;
    private GlobalModel.ContentInfo.ContentItemInfo feedbackInfo;

    public void setFeedbackInfo(GlobalModel.ContentInfo.ContentItemInfo feedbackInfo) {
        this.feedbackInfo = feedbackInfo;
    }

    private FocusRowRecycleView rowView;
    private boolean needsInit = true;
    private float baseY = 0f;

    private boolean isEnabled = true;// 是否使用窗口播放功能

    /**
     * 尝试播放下一个子数据，没有可播放的数据时显示当前封面
     */
    private void showNextChildImage() {
        // Example with four children and selectedIndex 3: nextIndex 4 is wrapped to 0 inside
        // selectPlayInfo. If a card is found there, selectedIndex already points at it here.
        int nextIndex = selectedIndex + 1;
        if (selectPlayInfo(playRect, nextIndex)) {
            CardInfo info = listElement.getData().childrenInfos.get(selectedIndex);
            noTitleWidget.loadNetImg(info.imgUrl);
            setViewVisible(noTitleWidget.mImgView, true);
            AdOperationUtil.checkIfNeedNofityPlayerAdEvent(AdDefine.AdInteractEvent.SHOW, info, 0);
        } else if (hasList && playerView != null && noTitleWidget != null) {
            // selectPlayInfo left selectedIndex at the wrapped or next index, so this steps back
            // to the child that just played and shows its cover.
            nextIndex--;// 没有可播放的下一个item，恢复到当前的selectedIndex
            selectedIndex = nextIndex;
            String imgUrl = listElement.getData().childrenInfos.get(selectedIndex).imgUrl;
            noTitleWidget.loadNetImg(imgUrl);
            playerView.setFocusable(false);
            playerView.setPlayStatus(PlayDefine.PLAY_STATUS.SET_SCALEMODE, false);
            setViewVisible(noTitleWidget.mImgView, true);
        }
    }

    /**
     * No-arg Handler, bound to the looper of the thread that creates this delegate; asynchronous
     * play-data replies arrive here with arg1 set to the selectedIndex at request time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUBJECT_PLAY_GOT:
                    // Stale replies are dropped: if focus moved from child 1 to 2 before child 1's
                    // data arrived, arg1 1 differs from 2 and nothing happens.
                    if (msg.arg1 == selectedIndex) {// 只处理当前selectedIndex的结果
                        PlayData playData = SubjectUtil.buildPlayData(msg.obj, playRect);
                        if (playData != null) {
                            startPlayData(playData);
                        } else if (isNoTitleMode && hasList) {
                            showNextChildImage();
                        } else {
                            setImageVisible(true);// 播放失败，显示封面图片
                        }
                    }
                    break;
                case MSG_PLAY_SUCCESS:
                    onPlaySuccess();
                    break;
                case MSG_ALBUM_PLAY_GOT:
                    if (msg.arg1 == selectedIndex) {
                        CardInfo cardInfo = null;
                        // Picks the card the reply belongs to by mode; when neither branch
                        // matches, null is passed to buildPlayData.
                        if (isNoTitleMode && hasList) {
                            cardInfo = listElement.getData().childrenInfos.get(selectedIndex);
                        } else if (isPlayWidgetMode) {
                            cardInfo = playElement.getData();
                        }
                        PlayData playData = AlbumPlayHelper.buildPlayData(cardInfo, msg.obj, playRect);
                        if (playData != null) {
                            startPlayData(playData);
                        } else {
                            // List mode falls through to the next playable child; other modes just
                            // show the cover again.
                            if (isNoTitleMode && hasList) {
                                showNextChildImage();
                            } else {
                                setImageVisible(true);// 播放失败，显示封面图片
                            }
                        }
                    }
                    break;
                case MSG_UPDATE_NO_TITLE:
                    // Same fallback as a failed reply: try the next child in list mode, otherwise
                    // show the cover.
                    if (isNoTitleMode && hasList) {
                        showNextChildImage();
                    } else {
                        setImageVisible(true);
                    }
                    break;
            }
        }
    };

    /**
     * Message codes only need to be distinct from each other within this handler; stopPlayer and
     * destroy remove all four.
     */
    private static final int MSG_SUBJECT_PLAY_GOT = 1;
    private static final int MSG_PLAY_SUCCESS = 2;
    private static final int MSG_ALBUM_PLAY_GOT = 3;
    private static final int MSG_UPDATE_NO_TITLE = 4;
    /**
     * True after playback ends, exits or errors; makes a click on the window show the end toast
     * instead of enlarging the player.
     */
    private boolean isPlayEnded = false;

    private IPlayerEventListener playerListener = new AbstractPlayerEventListener() {

        @Override
        public void onPlayInfoReady(PlayInfo playInfo, PlayInfo listInfo, int playTpye) {
            super.onPlayInfoReady(playInfo, listInfo, playTpye);
            if (isPlayWidgetMode && TextUtils.isEmpty(playInfo.getTitle())) {
            }
        }

        @Override
        public void onPlayTimeChanged(long playTimeAll, long curPlayTime, long totalPlayTime) {
            super.onPlayTimeChanged(playTimeAll, curPlayTime, totalPlayTime);
        }

        @Override
        public Object onPlayEvent(MsgPlayEvent event) {
            if (event == null) {
                return super.onPlayEvent(event);
            }
            // Clears the ended flag, and if reset ran while playback was still coming up, stops
            // the player immediately.
            if (event.getMsgId() == 10) {
                isPlayEnded = false;
                if (isReleased) {
                    stopPlayer();
                }
            } else if (event.getMsgId() == 4) {// 全屏->窗口
                playerView.setFocusable(false);
                // Raises the same ancestor as bindWidgets for this mode, so the small window stays
                // above neighbouring views after returning from full screen.
                if (isNoTitleMode) {
                    ((View) rowView.getParent().getParent()).bringToFront();
                } else if (isPlayWidgetMode) {
                    ((View) rowView.getParent()).bringToFront();
                }
                PageTracker.reportWindowSwitch("window");
            } else if (event.getMsgId() == 3) {// 窗口->全屏
                playerView.setFocusable(true);
                PageTracker.reportWindowSwitch("full");
            } else if (event.getMsgId() == 2) { // 播放结束
                // List mode advances to the next child; play-widget mode marks the end and
                // restores its cover. Both run when both flags are set.
                if (hasList) {
                    showNextChildImage();
                }
                if (isPlayWidgetMode) {
                    isPlayEnded = true;
                    resetPlayWidget();
                }
            } else if (event.getMsgId() == 0) {
            } else if (event.getMsgId() == 23) {
                isPlayEnded = false;
            } else if (event.getMsgId() == 14) {
                // These three ids return a value chosen here instead of the default handling; id 8
                // answers whether the player view is currently visible.
                return false;
            } else if (event.getMsgId() == 25) {
                return true;
            } else if (event.getMsgId() == 8) {
                return playerView.getVisibility() == View.VISIBLE ? true : false;
            }
            return super.onPlayEvent(event);
        }

        @Override
        public void exit(String action) {
            super.exit(action);
            ServiceManager.getLogService().develop(TAG, "exit");
            // Exit is treated like the end of playback: mark ended, advance the list and restore
            // the play-widget cover.
            isPlayEnded = true;
            if (hasList) {
                showNextChildImage();
            }
            resetPlayWidget();
        }

        @Override
        public boolean handPlayerError(int error) {
            ServiceManager.getLogService().develop(TAG, "handPlayerError");
            // Errors take the same path as exit and are reported as handled to the player by
            // returning true.
            isPlayEnded = true;
            if (hasList) {
                showNextChildImage();
            }
            resetPlayWidget();
            return true;
        }
    };

    /**
     * 处理播放成功逻辑。即开始在播放器上显示视频了。
     */
    private void onPlaySuccess() {
        ServiceManager.getLogService().develop(TAG, "handleSuccessPlay");
        // The cover is hidden only if the first visible child is still adapter position 0 at
        // baseY. If the row has scrolled away, the player is stored instead, though isPlayReady is
        // still set to true.
        if (rowView != null) {
            ViewGroup child = (ViewGroup) rowView.getChildAt(0);
            if (child != null) {
                int position = ((FocusRecyclerView.LayoutParams) child.getLayoutParams()).getViewPosition();
                isPlayReady = true;
                if (playerView != null) {
                    if (position == 0 && child.getY() == baseY) {
                        setImageVisible(false);
                    } else {
                        playerView.store();
                    }
                }
            }
        }
    }

    /**
     * 播放器是否已经启动
     */
    private boolean isPlayStarted = false;
    /**
     * Index into listElement's childrenInfos; volatile as it is read in posted runnables, handler
     * messages and FocusChangeTask.
     */
    private volatile int selectedIndex = 0;
    /**
     * Every window link requested through SubjectUtil, kept without duplicates so destroy can
     * evict each cached subject once.
     */
    private List<String> linkValues = new ArrayList<>();

    public void setRowView(FocusRowRecycleView rowView) {
        this.rowView = rowView;
    }

    /**
     * 绑定播放窗所在的父View和数据，按需创建播放器
     */
    public void bindData(FrameLayout container, boolean isNoTitleMode, boolean isPlayWidgetMode, boolean hasList, Rect playRect, ElementInfo playElement, ElementInfo listElement, boolean isLoop) {
        // Cleared first so that startPlayData, which refuses to start once released, works again
        // for the new binding.
        isReleased = false;

        this.container = container;
        this.isNoTitleMode = isNoTitleMode;
        this.isPlayWidgetMode = isPlayWidgetMode;
        this.hasList = hasList;
        this.playElement = playElement;
        this.listElement = listElement;
        this.isLoop = isLoop;//是否循环播放

        // The player must exist before selection, since initPlaySelection sets its small
        // background and startPlayData needs a non-null player.
        addPlayerView(playRect);
        initPlaySelection(playRect);
    }

    /**
     * 添加播放器
     *
     * @param playRect
     */
    private void addPlayerView(Rect playRect) {
        // Created only once and then reused across rebinds. It starts invisible and unfocusable
        // until playback succeeds or the user enlarges it.
        if (isEnabled && (isNoTitleMode || isPlayWidgetMode)) {
            if (playerView == null) {
                playerView = new PlayerView(container.getContext());
                playerView.setSmallBackground(playRect);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                playerView.setFocusable(false);
                playerView.setPlayEventListener(playerListener);
                playerView.setVisibility(View.INVISIBLE);
                container.addView(playerView, params);
            }
        }
    }

    /**
     * 设置默认播放的区域、索引
     *
     * @param playRect
     */
    private void initPlaySelection(Rect playRect) {
        if (isEnabled) {
            this.playRect = new Rect();
            if (isPlayWidgetMode) {
                // Play-widget mode uses a copy with the bottom edge raised by ScaleUtil.scale(73);
                // e.g. if scale(73) is 73, a bottom of 400 becomes 327.
                this.playRect.set(playRect.left, playRect.top, playRect.right, playRect.bottom - ScaleUtil.scale(73));
            } else {
                // Other modes keep the caller's Rect itself, replacing the new Rect created above.
                this.playRect = playRect;
            }
            if (playerView != null) {
                playerView.setSmallBackground(this.playRect);
            }
            if (isNoTitleMode && hasList) {
                // In list mode the search starts at the index SubjectCardUtil picks from the
                // children, not at 0.
                selectedIndex = SubjectCardUtil.findSelectedIndex(listElement.getData().childrenInfos);
            }
            loadNoTitleImage(selectedIndex);
            selectPlayInfo(this.playRect, selectedIndex);
            // Only this first search uses the caller's isLoop; later searches from
            // showNextChildImage and FocusChangeTask pass false.
            this.isLoop = false;
        } else {
            // With inline play disabled, only the cover image is loaded.
            loadNoTitleImage(selectedIndex);
        }
    }

    /**
     * 选出要播放的数据并开始播放
     *
     * @param playRect     播放区域
     * @param initialIndex 开始查找的索引
     * @return 是否找到了可播放的数据
     */
    private boolean selectPlayInfo(Rect playRect, int initialIndex) {
        boolean startPlay = false;
        CardInfo cardInfo = null;
        if (isNoTitleMode && hasList) {
            // An index past the end wraps to 0, e.g. 4 with four children becomes 0.
            initialIndex = initialIndex >= listElement.getData().childrenInfos.size() ? 0 : initialIndex;
            cardInfo = SubjectCardUtil.findSelectableCard(listElement.getData().childrenInfos, initialIndex, isLoop);
            if (cardInfo != null) {
                // The found card may lie after initialIndex, so its actual index is looked up and
                // the list widget highlights it.
                selectedIndex = SubjectCardUtil.indexOfCard(listElement.getData().childrenInfos, cardInfo, initialIndex);
                if (listWidget != null) {
                    listWidget.setSelected(selectedIndex);
                }
            }
        } else if (isPlayWidgetMode) {
            cardInfo = playElement.getData();
            // A titled play widget plays only when its card has a non-empty windowLinkValue.
            if (TextUtils.isEmpty(cardInfo.windowLinkValue)) {
                cardInfo = null;
            }
        }
        if (cardInfo == null) {
            // Nothing playable: selectedIndex becomes the search start, which is the wrapped value
            // in list mode.
            selectedIndex = initialIndex;
        } else {
            startPlayByInfo(cardInfo, playRect);
            startPlay = true;
        }
        return startPlay;
    }

    private void startPlayByInfo(CardInfo cardInfo, Rect playRect) {
        // Three routes: windowLinkType 4 (not a player ad) loads a subject, types 95, 96 and 1
        // request album play data, and any other card is built into PlayData and started directly.
        if (isWindowPlayInfo(cardInfo)) {
            // An empty link while something is already playing stores the player instead of
            // issuing a request.
            if (TextUtils.isEmpty(cardInfo.windowLinkValue) && playerView != null && isPlayStarted) {
                playerView.store();// 已经空了直接关闭
            } else {
                // The reply comes back through the handler tagged with the current selectedIndex,
                // so a later focus change makes it stale.
                SubjectUtil.loadSubject(cardInfo.windowLinkValue, handler, selectedIndex);
                if (!linkValues.contains(cardInfo.windowLinkValue)) {
                    linkValues.add(cardInfo.windowLinkValue);
                }
            }
        } else if (isPlayLinkType(cardInfo)) {
            if (TextUtils.isEmpty(cardInfo.windowLinkValue) && playerView != null && isPlayStarted) {
                playerView.store();// 已经空了直接关闭
            } else {
                AlbumPlayHelper.requestAlbumPlay(cardInfo, handler, selectedIndex);
            }
        } else {
            PlayData playData = SubjectCardUtil.buildCardPlayData(cardInfo, playRect);// 播放具体的影片数据
            // Reporting fields are set on PlayBIHelper before playback starts, so they describe
            // this card.
            PlayBIHelper.channelType = PageTracker.channelType;
            if (feedbackInfo != null) {
                PlayBIHelper.pageIdentify = feedbackInfo.linkValue;
            }
            PlayInfoCenter.registPlayListHelper(null, false);
            startPlayData(playData);
        }
    }

    private boolean isWindowPlayInfo(CardInfo cardInfo) {
        return !AdOperationUtil.checkIsPlayerAd(cardInfo) && cardInfo.windowLinkType == 4;
    }

    private boolean isPlayLinkType(CardInfo cardInfo) {
        return cardInfo.windowLinkType == 95
                || cardInfo.windowLinkType == 96
                || cardInfo.windowLinkType == 1;

    }

    /**
     * 返回FocusRowRecycleView第一个子View的位置，没有子View时返回-1
     *
     * @return
     */
    private int getFirstChildPosition() {
        int firstChildPosition = -1;
        ViewGroup firstChild = (ViewGroup) rowView.getChildAt(0);
        if (firstChild == null) {
            return firstChildPosition;
        }

        FocusRecyclerView.LayoutParams lp = (FocusRecyclerView.LayoutParams) firstChild.getLayoutParams();
        firstChildPosition = lp.getViewPosition();
        return firstChildPosition;
    }

    private void startPlayData(PlayData playData) {
        ServiceManager.getLogService().develop("play-", "PlayerDelegate startPlayData....");
        // Ignored when no player exists or after reset; the posted check below repeats the reset
        // test because reset can run before the runnable does.
        if (playerView != null && !isReleased) {
            // Posted to the row view, so the position and Y checks run on its thread after work
            // already queued there.
            rowView.post(new Runnable() {
                @Override
                public void run() {
                    int position = -1;
                    ViewGroup firstChild = (ViewGroup) rowView.getChildAt(0);
                    if (firstChild != null && playerView != null) {
                        FocusRecyclerView.LayoutParams lp = (FocusRecyclerView.LayoutParams) firstChild.getLayoutParams();
                        position = lp.getViewPosition();
                        if (position == 0 && playData != null && handler != null && !isReleased) {
                            isPlayEnded = false;
                            float baseLineY = firstChild.getY();
                            // Starts only while the first child sits at baseY; a scrolled row
                            // leaves playback unstarted and the cover visible.
                            if (baseY == baseLineY) {
                                isPlayStarted = true;
                                boolean hasImg = true;
                                CardInfo cardInfo = null;
                                if (hasList) {
                                    if (listWidget != null) {
                                        listWidget.setSelected(selectedIndex);
                                    }
                                    cardInfo = listElement.data.childrenInfos.get(selectedIndex);
                                    hasImg = TextUtils.isEmpty(cardInfo.imgUrl) ? false : true;
                                    // Reported position is locationIndex * 100 + selectedIndex +
                                    // 1, e.g. locationIndex 3 and child 1 give 302; otherwise it
                                    // stays 0.
                                    position = cardInfo.locationIndex * 100 + selectedIndex + 1;
                                } else if (isPlayWidgetMode) {
                                    cardInfo = playElement.data;
                                }
                                playerView.startPlay(playData);
                                if (cardInfo != null) {
                                    PageTracker.applySourceClickInfo(cardInfo.tableCode, cardInfo.windowLinkValue, position, cardInfo.parentSid);
                                }

                                Message msg = handler.obtainMessage();
                                msg.what = MSG_PLAY_SUCCESS;
                                // The cover is hidden 3000 ms after start when the card has an
                                // image and after 1000 ms when it has none.
                                if (hasImg) {
                                    handler.sendMessageDelayed(msg, 3000);
                                } else {
                                    handler.sendMessageDelayed(msg, 1000);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 加载播放封面图片
     *
     * @param initialIndex
     */
    private void loadNoTitleImage(int initialIndex) {
        // One-shot per binding; reset sets needsInit back to true.
        if (needsInit && rowView != null) {
            needsInit = false;

            rowView.post(new Runnable() {
                @Override
                public void run() {
                    // Runs only when bindWidgets found the widgets in the first child at position
                    // 0; the cover is taken from initialIndex, not from selectedIndex.
                    if (bindWidgets(initialIndex) == 0) {
                        if (hasList) {
                            if (listWidget == null) {
                                return;
                            }
                            CardInfo cardInfo = listWidget.getData().data.childrenInfos.get(initialIndex);
                            if (noTitleWidget != null) {
                                noTitleWidget.loadNetImg(cardInfo.imgUrl);
                                AdOperationUtil.checkIfNeedNofityPlayerAdEvent(AdDefine.AdInteractEvent.SHOW, cardInfo, initialIndex);
                            }
                        }
                    }
                }
            });
        }
    }

    private int bindWidgets(int initialIndex) {
        // Returns -1 when there is no child or the first visible child is not adapter position 0;
        // otherwise looks up each widget by tag once, caches it until reset, and returns 0.
        ViewGroup firstChild = (ViewGroup) rowView.getChildAt(0);
        if (firstChild == null) {
            return -1;
        }

        int position = -1;

        FocusRecyclerView.LayoutParams lp = (FocusRecyclerView.LayoutParams) firstChild.getLayoutParams();
        position = lp.getViewPosition();
        if (position != 0) {
            return -1;
        }

        if (isNoTitleMode && noTitleWidget == null) {
            noTitleWidget = (RecPlayNoTitleWidget) firstChild.findViewWithTag("VIEW_NO_TITLE_TAG");
            ((View) rowView.getParent().getParent()).bringToFront();// 保持播放器在最上层
        }
        if (isPlayWidgetMode && playWidget == null) {
            playWidget = (RecPlayWidget) firstChild.findViewWithTag("VIEW_TAG");
            ((View) rowView.getParent()).bringToFront();// 保持播放器在最上层
        }

        if (hasList && listWidget == null) {
            listWidget = (RecListWidget) firstChild.findViewWithTag("VIEW_LIST_TAG");
            if (noTitleWidget != null) {
                // A negative selectedIndex falls back to the index passed in before the cover is
                // read.
                if (selectedIndex < 0) {
                    selectedIndex = initialIndex;
                }
                String imgUrl = listElement.data.childrenInfos.get(selectedIndex).imgUrl;
                noTitleWidget.loadNetImg(imgUrl);
            }
        }

        if (hasList && listWidget != null && noTitleWidget != null) {
            // Installed on every successful call, replacing the previous proxy.
            listWidget.setListenerProxy(new RecListWidget.CusOnFocusChangeListenerProxy() {
                @Override
                public void onFocusChange(View v, boolean hasFocus, int childPosition, CardInfo info) {
                    // Debounce: each focus change cancels the pending task and posts a new one
                    // after 200 ms, so fast scrolling through the list only switches to the last
                    // focused child.
                    if (pendingTask != null) {
                        listWidget.removeCallbacks(pendingTask);
                    }
                    if (noTitleWidget.getData() != null) {
                        pendingTask = new FocusChangeTask(noTitleWidget.getData(), listWidget.getData(), childPosition);
                        listWidget.postDelayed(pendingTask, 200);
                    }
                }
            });
        }
        return 0;
    }

    public void onElementClick(ElementInfo elementInfo) {
        int position = getFirstChildPosition();
        // In-window handling applies only to a click on row 0 while that row is at position 0;
        // anything else routes normally.
        if (position == 0 && elementInfo.getRowPosition() == 0) {
            CardInfo cardInfo = getCurrentCardInfo();// 根据当前子card的index拿到cardInfo对象
            if (cardInfo == null) {
                routeTo(elementInfo.data);
                return;
            }
            // Writes the clicked element's locationIndex onto the child card itself, so later
            // reporting uses it.
            cardInfo.locationIndex = elementInfo.data.locationIndex;
            if (isEnabled) {
                clickCardInfo(cardInfo);
            } else {
                routeTo(cardInfo);
            }
        } else {
            routeTo(elementInfo.data);
        }
    }

    private CardInfo getCurrentCardInfo() {
        CardInfo cardInfo = null;
        // Throws if the widget for the active mode was never found, since the cached widget is
        // used without a null check.
        if (isNoTitleMode && hasList) {// 无标题+列表状态
            cardInfo = listWidget.getData().data.childrenInfos.get(selectedIndex);
        } else if (isNoTitleMode) {// 无标题
            cardInfo = noTitleWidget.getData().data.childrenInfos.get(selectedIndex);
        } else if (isPlayWidgetMode) {// 有标题+播放
            cardInfo = playWidget.getData().data;
        }
        return cardInfo;
    }

    private void routeTo(CardInfo cardInfo) {
        AppRouterUtil.routerTo(rowView.getContext(), cardInfo);
    }

    private void clickCardInfo(CardInfo cardInfo) {
        // The ad check runs first; when it applies, the click only enlarges the player or shows
        // the toast.
        if (AdOperationUtil.checkIfNeedModifyAdJump(cardInfo, isPlayReady)) {
            showPlayerOrToast();
            return;
        }
        // clickBehavier 0 or no window link means navigate: the card's linkType and linkValue are
        // overwritten with its window values before routing.
        if (cardInfo.clickBehavier == 0 ||
                TextUtils.isEmpty(cardInfo.windowLinkValue)) {
            cardInfo.linkType = cardInfo.windowLinkType;
            cardInfo.linkValue = cardInfo.windowLinkValue;
            if (handler != null) {
                // A pending success message is dropped so the cover is not hidden while navigating
                // away.
                handler.removeMessages(MSG_PLAY_SUCCESS);
            }
            PageTracker.reportCardClick(cardInfo);
            AdOperationUtil.checkIfNeedNofityPlayerAdEvent(AdDefine.AdInteractEvent.CLICKED, cardInfo, 0);
            AppRouterUtil.routerTo(rowView.getContext(), cardInfo);
        } else {// 处理窗口事件
            showPlayerOrToast();
        }
    }

    private void showPlayerOrToast() {
        // Nothing happens when playback has neither ended nor produced a picture yet.
        if (isPlayEnded) {
            ToastWidget.makeText(PageManager.getInstance().getTopActivity(), "播放结束", ToastWidget.LENGTH_SHORT).show();
        } else {
            if (isPlayReady) {
                playerView.bringToFront();
                playerView.setFocusable(true);
                playerView.setPlayStatus(PlayDefine.PLAY_STATUS.SET_SCALEMODE, true);
            }
        }
    }

    public void onPause() {
        ServiceManager.getLogService().develop("play-", "PlayerDelegate onPause....");
        // Playback is parked when the first child is not at position 0 or has moved off baseY.
        int success = bindWidgets(selectedIndex);
        // When bindWidgets fails, baseY is used, and the condition below still holds through
        // success != 0.
        float baseLineY = success == 0 ? ((ViewGroup) rowView.getChildAt(0)).getY() : baseY;
        if (success != 0 || baseLineY != baseY) {
            if (playerView != null && isPlayStarted) {
                if (handler != null) {
                    handler.removeMessages(MSG_PLAY_SUCCESS);
                }
                CardInfo cardInfo = null;
                if (hasList && noTitleWidget != null) {
                    cardInfo = listElement.data.childrenInfos.get(selectedIndex);
                    String imgUrl = cardInfo.imgUrl;
                    noTitleWidget.loadNetImg(imgUrl);
                } else if (isPlayWidgetMode && playerView != null) {
                    cardInfo = playElement.data;
                }

                // The player is stored only for cards with a window link; the cover is shown in
                // every parked case.
                if (SubjectCardUtil.hasWindowLink(cardInfo)) {
                    playerView.store();
                }
                isPlayReady = false;
            }
            setImageVisible(true);
        }
    }

    public void onResume() {// 恢复行之后启动播放
        ServiceManager.getLogService().develop("play-", "PlayerDelegate onResume....");
        int success = bindWidgets(selectedIndex);
        // Any failure to bind at position 0 is handled as a pause.
        if (success == 0) {
            float baseLineY = ((ViewGroup) rowView.getChildAt(0)).getY();
            if (baseY == baseLineY) {
                CardInfo cardInfo = null;
                // Already playing: the success message is sent with no delay and the player
                // resumes. Otherwise, playback starts now for a window-link card or its cover is
                // shown.
                if (isPlayStarted && playerView != null) {
                    if (handler != null) {
                        handler.removeMessages(MSG_PLAY_SUCCESS);
                    }
                    if (hasList) {
                        cardInfo = listElement.data.childrenInfos.get(selectedIndex);
                    } else if (isPlayWidgetMode) {
                        cardInfo = playElement.data;
                    }
                    if (SubjectCardUtil.hasWindowLink(cardInfo)) {
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_PLAY_SUCCESS;

                        boolean hasImg = TextUtils.isEmpty(cardInfo.imgUrl) ? false : true;
                        if (hasImg) {
                            handler.sendMessageDelayed(msg, 0);
                        } else {
                            handler.sendMessageDelayed(msg, 0);
                        }
                        playerView.resume();
                    }
                } else {
                    if (hasList) {
                        cardInfo = listElement.data.childrenInfos.get(selectedIndex);
                    } else if (isPlayWidgetMode) {
                        cardInfo = playElement.data;
                    }
                    if (SubjectCardUtil.hasWindowLink(cardInfo)) {
                        isPlayReady = false;
                        startPlayByInfo(cardInfo, playRect);
                    } else {
                        showCover(cardInfo);
                    }
                }
            }
        } else {
            onPause();
        }
    }

    /**
     * Set once a picture is on screen; gates enlarging the player on click.
     */
    private volatile boolean isPlayReady = false;// 播放器是否已开始显示画面
    /**
     * Set by reset and cleared by bindData; checked by startPlayData and by the player event with
     * id 10.
     */
    private boolean isReleased = false;// 是否已回收

    public void reset() {
        // Marked released first, so already-posted start runnables and late player events see it.
        isReleased = true;

        setImageVisible(true);
        isNoTitleMode = false;
        isPlayWidgetMode = false;
        hasList = false;
        needsInit = true;
        isPlayStarted = false;
        isPlayReady = false;
        // The player and handler are kept for reuse; only the cached widgets are dropped, so the
        // next bindWidgets looks them up again.
        stopPlayer();

        if (playWidget != null) {
            playWidget = null;
        }
        if (noTitleWidget != null) {
            noTitleWidget = null;
        }
        if (listWidget != null) {
            listWidget = null;
        }
    }

    /**
     * 停止播放器并清除未处理的消息
     */
    private void stopPlayer() {
        // Removes every queued message type so a late reply cannot restart playback, then hides
        // and clears the player while leaving it in the container.
        if (playerView != null) {
            if (handler != null) {
                handler.removeMessages(MSG_SUBJECT_PLAY_GOT);
                handler.removeMessages(MSG_PLAY_SUCCESS);
                handler.removeMessages(MSG_ALBUM_PLAY_GOT);
                handler.removeMessages(MSG_UPDATE_NO_TITLE);
            }
            playerView.setVisibility(View.INVISIBLE);
            playerView.clearPlay();
        }
    }

    /**
     * 释放播放器
     */
    public void destroy() {
        // A null handler marks a finished destroy, so a second call returns here.
        if (handler == null) {// 已经释放过
            return;
        }
        if (playerView != null) {
            playerView.finishPlay();
            container.removeView(playerView);
            playerView = null;
        }

        handler.removeMessages(MSG_SUBJECT_PLAY_GOT);
        handler.removeMessages(MSG_PLAY_SUCCESS);
        handler.removeMessages(MSG_ALBUM_PLAY_GOT);
        handler.removeMessages(MSG_UPDATE_NO_TITLE);
        // After this, posted start runnables see a null handler and do nothing.
        handler = null;
        // 移除当前绑定的数据
        for (String link : linkValues) {
            // Evicts every subject this delegate requested during its lifetime.
            SubjectUtil.removeCachedSubject(link);
        }
    }

    /**
     * 列表焦点切换后延迟切换播放内容
     */
    class FocusChangeTask implements Runnable {
        /**
         * Holds the element data captured when focus changed; position is the focused child's
         * index.
         */
        private ElementInfo playElement;
        private ElementInfo listElement;
        private int position;

        public FocusChangeTask(ElementInfo playElement, ElementInfo listElement, int position) {
            this.playElement = playElement;
            this.listElement = listElement;
            this.position = position;
        }


        @Override
        public void run() {
            if (isEnabled) {
                if (isNoTitleMode && hasList) {
                    // A new child updates selectedIndex, shows its cover and cancels the pending
                    // success. A window-link child then plays; otherwise a running player is
                    // stored and the search moves on past that child.
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        CardInfo info = listElement.getData().childrenInfos.get(position);
                        showCover(info);

                        if (handler != null) {
                            handler.removeMessages(MSG_PLAY_SUCCESS);
                        }
                        if (SubjectCardUtil.hasWindowLink(info)) {
                            isPlayReady = false;
                            startPlayByInfo(info, playRect);
                        } else {
                            if (isPlayStarted && playerView != null) {
                                isPlayStarted = false;

                                playerView.store();
                                selectedIndex++;
                                selectPlayInfo(playRect, selectedIndex);
                            }
                        }
                    } else {
                        // Focus returning to the same child only shows the cover if nothing has
                        // started.
                        if (!isPlayStarted) {
                            CardInfo info = listElement.getData().childrenInfos.get(position);
                            showCover(info);
                        }
                    }
                }
            } else {
                // With inline play disabled, a focus change only swaps the cover image.
                if (isNoTitleMode && hasList) {
                    CardInfo info = listElement.getData().childrenInfos.get(position);
                    showCover(info);
                } else if (isNoTitleMode) {
                    CardInfo info = playElement.getData().childrenInfos.get(position);
                    showCover(info);
                }
            }
        }
    }

    private void setImageVisible(boolean visible) {
        // Only acts while the first visible child is position 0. In play-widget mode the view
        // toggled as the cover is playWidget.mPlayerView.
        int position = getFirstChildPosition();
        if (position == 0) {
            if (isNoTitleMode) {
                if (noTitleWidget != null) {
                    setViewVisible(noTitleWidget.mImgView, visible);
                }
            }
            if (isPlayWidgetMode) {
                if (playWidget != null) {
                    setViewVisible(playWidget.mPlayerView, visible);
                }
            }
        }
    }

    private void setViewVisible(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void showCover(CardInfo info) {
        // Needs a non-null noTitleWidget; also reports an ad SHOW event for the card with index 0.
        String imgUrl = info.imgUrl;
        noTitleWidget.loadNetImg(imgUrl);
        setViewVisible(noTitleWidget.mImgView, true);
        AdOperationUtil.checkIfNeedNofityPlayerAdEvent(AdDefine.AdInteractEvent.SHOW, info, 0);
    }

}
