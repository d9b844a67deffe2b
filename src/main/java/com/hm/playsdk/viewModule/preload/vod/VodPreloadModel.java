/*
 * Drives a once-per-second callback that reports the current load speed from the shared play
 * params. start marks the model running, asks the controller to refresh its time and runs the
 * first tick at once; each tick then reschedules itself through the handler until stop clears the
 * flag or PlayInfoCenter reports release. release drops the preload info and every queued handler
 * message, and the listener may be set at any time or left null.
 */
package com.hm.playsdk.viewModule.preload.vod;

import android.os.Handler;
import android.os.Message;

import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.model.base.PlayModelDefine;

/**
 * 视频提前加载 Model
 *
 */
public class VodPreloadModel implements IPlayBase {
    /** 定时更新加载速度*/
    private static final int MSG_UPDATE_TIME = 0;
    /**
     * Built without a looper argument, so it posts to the looper of the thread that creates this
     * model; each MSG_UPDATE_TIME message runs the next tick.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_UPDATE_TIME:
                    scheduleUpdate();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private long getSpeed() {
        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        return playParams != null ? playParams.speed : 0;
    }
    private boolean running;
    public void stop(){
        this.running = false;
        // Removing the queued tick ends the loop at once instead of waiting for the next check of
        // running.
        handler.removeMessages(MSG_UPDATE_TIME);
    }

    public void start(){
        this.running = true;
        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_REFRESH, "refreshTime"));
        scheduleUpdate();
    }

    /**
     * Removing the pending message first keeps at most one tick queued, so repeated start calls do
     * not stack. Ticks run every 1000 ms and report the load speed, or 0 without play params, until
     * stop or release.
     */
    private void scheduleUpdate(){
        //remove任务
        handler.removeMessages(MSG_UPDATE_TIME);
        //如果已销毁或者暂停，则不在定时
        if(PlayInfoCenter.getInstance().isRelease || !running){
            return;
        }
        if(updateListener != null){
            updateListener.onUpdate(getSpeed());
        }
        handler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
    }


    /** 预加载信息*/
    private PreloadInfo info;
    public static class PreloadInfo{
        public String url;
        public String key;
        public long duration;
        public String title;
        public boolean finished;
    }

    @Override
    public void release() {
        // release leaves running unchanged; clearing all handler messages is what stops further
        // ticks until start is called again.
        info = null;
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    private OnUpdateListener updateListener;

    public void setUpdateListener(OnUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public interface OnUpdateListener{
        void onUpdate(long speed);
    }
}
