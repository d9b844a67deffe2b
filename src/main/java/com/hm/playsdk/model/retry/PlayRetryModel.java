/*
 * Drives automatic replay after a playback failure. On first use it sizes a retry budget and delay
 * from the concrete requester behind the dispatcher. Each later call either spends one retry and
 * schedules a restart on a BaseTimer, or sends autoSource to the source action once the budget is
 * gone or a page declines retrying. The model name resetPlayEventData clears the budget so that
 * the next call sizes it again.
 */
package com.hm.playsdk.model.retry;

import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.helper.BaseTimer;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.info.impl.PlayInfoRequestDispatcher;
import com.hm.playsdk.info.impl.defaults.VodPlayInfoRequester;
import com.hm.playsdk.info.impl.webcast.WebCastPlayInfoRequester;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.IModel;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.viewModule.ViewMessages;

/*
 *  自动重试Model
 */
public class PlayRetryModel implements IModel {

    /**
     * Remaining retries, decremented once per scheduled restart, so a VOD requester gets three
     * restarts before autoSource is sent.
     */
    private int              retryCount       = 0;
    // 重试间隔（秒）
    private int              retryDelay       = 0;
    private boolean          isInited         = false;

    @Override
    public Object doAction(final TvbPlayer player, String model, Object object) {
        // Sizing happens once per init cycle; release() clears isInited, so the budget is
        // recomputed from whatever requester is current at that time.
        if (!isInited) {
            isInited = true;
            IPlayInfoRequest request = PlayInfoCenter.getInstance().infoRequester;
            if (request instanceof PlayInfoRequestDispatcher) {
                request = ((PlayInfoRequestDispatcher) request).getRequester();
                if (request instanceof VodPlayInfoRequester) {
                    retryCount = 3;
                    retryDelay = 0;
                } else if (request instanceof WebCastPlayInfoRequester) {
                    retryCount = 10;
                    retryDelay = 10;
                } else {
                    retryCount = 5;
                    retryDelay = 0;
                }
            } else {
                retryCount = 5;
                retryDelay = 0;
            }
        }

        if ("resetPlayEventData".equals(model)) {
            release();
        } else {
            playRetry(player);
        }
        return true;
    }

    @Override
    public void release() {
        retryCount = 0;
        retryDelay = 0;
        isInited = false;
    }

    private void playRetry(final TvbPlayer player) {
        PlayUtil.logDebug("BasePlayEventImpl playRetry mRetryCount:" + retryCount);

        Object result = PlayMsgCenter.getInstance().sendMsgForResult(new MsgPlayEvent(32));
        // Only an explicit Boolean false from event 32 stops retrying; null or any other result
        // falls through to the retry count.
        if (result instanceof Boolean && !(Boolean)result) {
            PlayUtil.logDebug("BasePlayEventImpl playRetry page not need retry!");
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_SOURCE, "autoSource"));
            return;
        }

        if (retryCount > 0) {
            retryCount--;
            BaseTimer timer = new BaseTimer();
            // The seconds value is scaled by 1000, so a web-cast requester waits 10 * 1000 = 10000
            // and the other requesters wait 0.
            timer.start(retryDelay * 1000, new BaseTimer.TimerCallBack() {
                @Override
                public void callback() {
                    // Skipped if the play session was released while the timer was waiting, so no
                    // restart follows a teardown.
                    if (!PlayInfoCenter.getInstance().isRelease) {
                        ViewMessages.showLoading(true);
                        PlayInfoCenter.getPlayParams().isLoading = true;
                        PlayInfoCenter.getPlayParams().isPlayStarted = false;
                        if (player != null) {
                            player.doStartPlay(true);
                        }
                    }
                }
            });
        } else {
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_SOURCE, "autoSource"));
        }
    }

}
