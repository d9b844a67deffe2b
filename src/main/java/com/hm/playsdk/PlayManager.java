/*
 * Fronts one player view. attachView binds a context and a view, and play builds a controller on
 * first use and opens the given PlayData on it. release stops that controller and drops it, so the
 * next play starts fresh. Shared state lives in PlayInfoCenter: the current player id is pointed
 * at this view's hashCode before building or stopping, and the stored play data, list helper and
 * index record are updated from the incoming data. Status, options, keys, suspend and the
 * presenter go to the controller and give null, false or nothing when none exists, while focus
 * changes go straight to the listener.
 */
package com.hm.playsdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.msg.ControllerExtraMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.helper.TempPlayRecordHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.PlayInfoManager;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.viewModule.base.IPlayPresenter;

public class PlayManager {
    private Context context;
    private PlayerView playerView;
    /**
     * Kept here so it outlives controller rebuilds: play reapplies it to each new controller, and
     * setEventListener also forwards it to a live one.
     */
    private IPlayerEventListener eventListener;
    /**
     * Null until the first play and again after release; whether it is null decides if play builds
     * a new controller.
     */
    private com.hm.playsdk.controller.PlayController viewModule;


    /**
     * 设置播放容器
     */
    public void attachView(Context context, PlayerView playerView) {
        this.context = context;
        this.playerView = playerView;
        // Marks this view as the current player by its identity hash; play reads playerView, so
        // this call must come first.
        PlayInfoCenter.setCurrentPlayView(playerView.hashCode());
    }

    private void initPlayParams(PlayData playData) {
        PlayUtil.logInfo("PlayManager initPlayParams playData:" + playData);
        PlayAdController params = PlayInfoCenter.getPlayParams();
        PlayData curPlayData = PlayInfoCenter.getPlayData();
        // The old item's index is recorded only when skipIndexRecord is off and the index changes
        // to a different video. The sid is compared only when the vid test fails, for example when
        // either vid is empty.
        if (params != null && !params.skipIndexRecord && curPlayData != null && playData != null
                && curPlayData.getPlayIndex() != playData.getPlayIndex()) {
            if (!TextUtils.isEmpty(curPlayData.getVid()) && !TextUtils.isEmpty(playData.getVid())
                    && !TextUtils.equals(curPlayData.getVid(), playData.getVid())) {
                PlayUtil.recordPlayIndex(curPlayData);
            } else if (!TextUtils.isEmpty(curPlayData.getSid()) && !TextUtils.isEmpty(playData.getSid())
                    && !TextUtils.equals(curPlayData.getSid(), playData.getSid())) {
                PlayUtil.recordPlayIndex(curPlayData);
            }
        }
        // First play after construction or release: the shared info manager is replaced and the
        // release flag cleared before the play data is stored and the controller built.
        if (viewModule == null) {
            if (PlayInfoCenter.mCurrentPlayerId != playerView.hashCode()) {
                PlayInfoCenter.setCurrentPlayView(playerView.hashCode());
            }
            //实例化基础类
            PlayInfoCenter.getInstance().infoManager = new PlayInfoManager();
            PlayInfoCenter.getInstance().isRelease = false;
            //初始化基本信息
            PlayInfoCenter.getManager().setPlayData(playData);
            viewModule = new com.hm.playsdk.controller.PlayController(context, playerView, playData);
        }
        //保存播放信息
        TempPlayRecordHelper.getInstance().saveTempPlayRecord();
        //注册帮助类
        if (playData != null) {
            // The needRegistListHelper flag suppresses registration for this call only, because it
            // is cleared right after in either case.
            if (!PlayInfoCenter.getInstance().needRegistListHelper) {
                PlayInfoCenter.registPlayListHelper(playData.getPlayListHelper(), false);
            }
        }
        PlayInfoCenter.getInstance().needRegistListHelper = false;
        //设置实体
        if (curPlayData != null && playData != null) {
            PlayUtil.logInfo("PlayManager initPlayParams curPlayData:" + curPlayData);
            // Worked case: same vid and sid but play mode 0 before and 1 now sets diff, so the new
            // data replaces the stored one. curPlayData was read before any store above.
            boolean diff = false;
            if (!TextUtils.isEmpty(curPlayData.getVid()) && !TextUtils.isEmpty(playData.getVid())
                    && !TextUtils.equals(curPlayData.getVid(), playData.getVid())) {
                diff = true;
            } else if (!TextUtils.isEmpty(curPlayData.getSid()) && !TextUtils.isEmpty(playData.getSid())
                    && !TextUtils.equals(curPlayData.getSid(), playData.getSid())) {
                diff = true;
            }
            if (playData.getPlayMode() != curPlayData.getPlayMode()) {
                diff = true;
            }
            if (diff) {
                PlayInfoCenter.getManager().setPlayData(playData);
            }
        }
        //打开视频播放
        viewModule.open(context, playerView, playData);
        viewModule.setEventListener(eventListener);
        if (PlayInfoCenter.getInstance().playListHelper != null) {
            PlayInfoCenter.getInstance().playListHelper.setData(playData);
        }
    }

    /**
     * 播放监听
     */
    public void setEventListener(IPlayerEventListener listener) {
        eventListener = listener;
        if (viewModule != null) {
            viewModule.setEventListener(eventListener);
        }
    }

    /**
     * 初始化播放器设置,开始播放视频
     */
    public void play(PlayData playData) {
        initPlayParams(playData);
    }


    /**
     * 关闭播放器,释放
     */
    public void release() {
        if (viewModule != null) {
            // A new page's view may have taken the current player id: stop this view's own play.
            if (PlayInfoCenter.mCurrentPlayerId != playerView.hashCode()) {
                PlayInfoCenter.setCurrentPlayView(playerView.hashCode());
            }
            viewModule.stopPlay();
            // Cleared so that isPlaying and the forwarders see no controller and the next play
            // builds a new one.
            viewModule = null;
        }
    }


    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        return viewModule != null && viewModule.checkReady();
    }


    /**
     * 获取播放状态
     */
    public Object getOption(int flag) {
        return viewModule != null ? viewModule.getPlayStatus(flag) : null;
    }

    /**
     * 设置播放状态
     */
    public void setOption(int key, Object value) {
        if (viewModule != null) {
            viewModule.setPlayStatus(key, value);
        }
    }


    /**
     * 控制焦点：
     */
    public void dispatchFocusChange(boolean gainFocus, int direction){
        if (eventListener != null){
            eventListener.onFocusChange(gainFocus, direction);
        }
    }

    /**
     * 控制播放器提示语的显示
     */
    public void showNoticeTip(String tip, boolean isPermanent) {
        // Status is 1 for a null or empty tip and 0 otherwise; the tip and its permanence travel
        // as the message payload.
        int status = TextUtils.isEmpty(tip) ? 1 : 0;
        ControllerExtraMsg msg = new ControllerExtraMsg(status, "tips", "noticetip",
                new Object[]{tip, isPermanent});
        PlayMsgCenter.getInstance().sendMsg(msg);
    }


    /**
     * 获取播放器Presenter
     */
    public IPlayPresenter getPresenter(){
        return viewModule != null ? viewModule.getPresenter() : null;
    }


    /**
     * 按键分发，优先给播放器
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (viewModule != null) {
            return viewModule.onKeyEvent(event);
        }
        return false;
    }


    /**
     * 播放器挂起
     */
    public void suspend() {
        if (viewModule != null) {
            viewModule.suspend();
        }
    }


}
