/*
 * Runs two timers on one Android Handler. The first is a position refresh that calls the player's
 * setPlayTime once a second until it is paused. The second is a one-shot start-play timeout that
 * sends the player a fixed play event unless it is cancelled in time. The handler is created
 * lazily with this object as its callback, so it runs on the looper of the thread that first
 * starts a timer. Both timers use the player passed with the latest start request, and release
 * cancels both timers and drops the handler and the player.
 */
package com.hm.playsdk.model.timerefresh;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.IModel;

public class PlayTimeRefreshModel implements Handler.Callback, IModel{

    private static final String TAG = "BaseTimeRefreshImpl";
    private static final int MSG_REFRESH_POSITION = 1000;
    /**
     * 启动播放超时
    */
    private static final int MSG_PLAY_TIMEOUT = 2000;
    private static final long REFRESH_INTERVAL = 1000L;

    private Handler handler;

    private TvbPlayer player;

    @Override
    public Object doAction(TvbPlayer player, String action, Object object) {
        if ("refreshPosition".equals(action)) {  //更新播放时间的
            this.player = player;
            if (handler == null) {
                handler = new Handler(this);
            }
            // Removing any pending refresh first keeps at most one in the queue, so repeated
            // refreshPosition calls restart the one-second wait instead of stacking loops.
            handler.removeMessages(MSG_REFRESH_POSITION);
            handler.sendEmptyMessageDelayed(MSG_REFRESH_POSITION, REFRESH_INTERVAL);
        } else if ("pauseRefreshPosition".equals(action)) {
            if (handler != null) {
                handler.removeMessages(MSG_REFRESH_POSITION);
            }

        } else if ("startPlayTimeOut".equals(action)) {
            this.player = player;
            PlayUtil.logError(TAG + " MODEL_EVENT_START_PLAY_TIMEOUT time:" + object);
            // Only a Long delay in milliseconds starts the timeout; any other object is logged and
            // ignored.
            if (object instanceof Long) {
                if (handler == null) {
                    handler = new Handler(this);
                }
                handler.removeMessages(MSG_PLAY_TIMEOUT);
                handler.sendEmptyMessageDelayed(MSG_PLAY_TIMEOUT, (Long) object);
            }

        } else if ("endPlayTimeOut".equals(action)) {
            if (handler != null) {
                handler.removeMessages(MSG_PLAY_TIMEOUT);
            }
        }
        return null;
    }

    @Override
    public void release() {
        if (handler != null) {
            handler.removeMessages(MSG_REFRESH_POSITION);
            handler.removeMessages(MSG_PLAY_TIMEOUT);
            handler = null;
        }
        player = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_POSITION:
                if (player != null) {
                    player.setPlayTime();
                }
                // Rescheduling itself keeps the loop going; after release the handler is null, so
                // a message already being dispatched does not restart it.
                if(handler != null){
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_POSITION, REFRESH_INTERVAL);
                }
                return true;
            case MSG_PLAY_TIMEOUT:
                if (handler != null) {
                    handler.removeMessages(MSG_PLAY_TIMEOUT);
                }
                if(player!= null){
                    Bundle data = new Bundle();
                    data.putString("lastUrl", "");
                    data.putString("type", "400101");
                    data.putString("what", "0");
                    data.putString("extra", "0");
                    data.putString("lastDownloadNum", "0");
                    StringBuffer buffer = new StringBuffer();
                    // BIString joins the type, what and extra values with underscores, giving
                    // "400101_0_0".
                    buffer.append("400101").append("_").append("0").append("_").append("0");
                    data.putString("BIString", buffer.toString());
                    player.onReceivePlayEvent(109, data);
                }
                return true;
        }
        return false;
    }
}
