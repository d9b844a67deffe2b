/*
 * Shows plugin download progress. onResume looks up the download task for the given URL and picks
 * the cycle or normal layout. It then starts two handler loops: one polls the task every 500 ms
 * and maps its percentage onto the first half of the view's scale, the other refreshes the speed
 * every second. When the task reaches 100, a third loop advances the view by one point every 200
 * ms until it is full. onStop clears the task, which ends polling, and reverses the loading and
 * refresh-time messages sent by onResume.
 */
package com.hm.playsdk.viewModule.tips.pluginloadtip;

import android.content.Context;
import android.os.Message;
import android.widget.RelativeLayout;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.tips.PlayTipView;
import com.lib.download.DownloadManager;
import com.lib.download.model.PluginInfo;

public class PluginLoadingModule extends PlayTipView<PluginLoadingView> {
    private static final int MAX_TICKS = 30;
    /**
     * Download progress 0 to 100 maps onto 0 to 50 of the view; for example, 60 percent gives pos
     * 30.
     */
    private static final float HALF_SCALE = 50.0F;
    private static final int MSG_SET_PROGRESS = 1000;
    private static final int MSG_ADVANCE_PROGRESS = 1001;
    private static final int MSG_REFRESH_SPEED = 1002;
    private static final int RETRY_LIMIT = 6;

    public PluginLoadingModule() {
        super("pluginloadTip");
        animated = true;
    }

    @Override
    public void onCreate(Context context, RelativeLayout group, int widthDelta) {
        view = new PluginLoadingView(context);
        super.onCreate(context, group, widthDelta);
    }

    private PluginInfo loadStatus;

    @Override
    public void onResume(Object data) {
        super.onResume(data);
        ViewMessages.showLoading(32);
        String url = data instanceof String ? (String) data : "";
        PlayData playData = PlayInfoCenter.getPlayData();
        boolean isCycle = playData != null && playData.getPlayMode() == PlayDefine.PlayMode.MODE_CYCLE;
        view.initView(isCycle);
        loadStatus = DownloadManager.getTask(url);
        // Without a matching task, the list is requested instead and no progress or speed loop
        // starts.
        if (loadStatus == null) {
            ViewMessages.showListIfAvailable(false, null);
        } else {
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_REFRESH, "refreshTime"));
            updateProgress();
            refreshSpeed();
        }
    }

    private void updateProgress() {
        // Clearing both pending messages first keeps a single loop running, whether this is called
        // from onResume or from the handler.
        removeMessage(MSG_ADVANCE_PROGRESS);
        removeMessage(MSG_SET_PROGRESS);
        if (!isActive() || loadStatus == null)
            return;
        int progress = loadStatus.progress;
        int pos = (int) (HALF_SCALE / 100f * progress);
        // Once the download is done, the advance loop fills the view from where it stands. From 50
        // that takes 50 steps of 200 ms, about 10 seconds.
        if (progress >= 100) {
            sendMessageDelayed2(MSG_ADVANCE_PROGRESS, 200);
        } else {
            Message message = Message.obtain();
            message.what = MSG_SET_PROGRESS;
            message.arg1 = pos;
            // pos is computed now but applied 500 ms later. handleMessage then calls
            // updateProgress again, which repeats the poll.
            getHandler().sendMessageDelayed(message, 500);
        }
    }

    @Override
    public void onStop(Object data) {
        super.onStop(data);
        // A MSG_SET_PROGRESS already queued is not removed, so it fires once more; updateProgress
        // then stops because loadStatus is null.
        loadStatus = null;
        ViewMessages.showLoading(-32);
        removeMessage(MSG_ADVANCE_PROGRESS);
        removeMessage(MSG_REFRESH_SPEED);
        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_REFRESH, "stopRefreshTime"));
    }


    @Override
    public int getWeight() {
        PlayData playData = PlayInfoCenter.getPlayData();
        return playData != null && playData.getPlayMode() == PlayDefine.PlayMode.MODE_CYCLE ? 10 : 90;
    }


    @Override
    public boolean handleMessage(Message msg) {
        // With no view, every message is reported as handled and dropped.
        if (view == null)
            return true;
        switch (msg.what) {
            case MSG_SET_PROGRESS:
                view.setProgress(msg.arg1);
                updateProgress();
                break;
            case MSG_ADVANCE_PROGRESS:
                removeMessage(MSG_ADVANCE_PROGRESS);
                if (view.addProgress(1))
                    sendMessageDelayed2(MSG_ADVANCE_PROGRESS, 200);
                break;
            case MSG_REFRESH_SPEED:
                refreshSpeed();
                break;
            default:
                return super.handleMessage(msg);
        }
        return true;
    }

    private void refreshSpeed() {
        if (view != null) {
            long l = 0;
            try {
                // Any exception here, such as from missing play parameters, leaves the speed at 0.
                l = PlayInfoCenter.getPlayParams().speed;
            } catch (Exception e) {
            }
            view.setSpeed(l);
            // The one-second speed loop continues only while the inherited status is 1 or 2.
            if (status == 1 || status == 2) {
                sendMessageDelayed2(MSG_REFRESH_SPEED, 1000);
            }
        }
    }
}
