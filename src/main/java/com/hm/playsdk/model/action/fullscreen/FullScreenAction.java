/*
 * Switches the playback view into or out of full screen when params is a Boolean, updating the
 * shared play params, the view messages, the watermark, the background and the scale; any other
 * params returns false.
 */
package com.hm.playsdk.model.action.fullscreen;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.AbstractModel;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.viewModule.ViewMessages;

public class FullScreenAction extends AbstractModel {

    @Override
    public Object doAction(TvbPlayer player, String action, Object params) {
        if (params instanceof Boolean) {
            boolean isFull = (Boolean) params;
            PlayUtil.logInfo("FullScreenImpl changeToFullScreen isFull:" + isFull);

            PlayAdController playAd = PlayInfoCenter.getPlayParams();

            // With no play params the action stops here but still returns true.
            if (playAd == null) {
                return true;
            }

            playAd.isFullScreen = isFull;
            // Full screen sends a null rect; leaving it sends the rect held in the play data, so
            // getPlayData must be non-null on that path.
            ViewMessages.sendRectMessage(isFull ? null : PlayInfoCenter.getPlayData().getRect());

            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_WATERMASK, "makeWaterMaskView", true));

            if (playAd.singleCycle) {
                ViewMessages.showSingCycle(isFull);
            }

            if (isFull) {
                if (playAd.showPlayToSeeTip && playAd.playToSeeEnabled) {
                    ViewMessages.showPlayToSee(true);
                }

                playAd.container.setBackgroundColor(0xff000000);
            } else {
                ViewMessages.showInfo(false);
                ViewMessages.showPlayToSee(false);
                playAd.container.setBackgroundColor(0x00000000);
            }

            // Event 3 is sent on entering full screen and 4 on leaving, before the player itself
            // is told.
            PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(isFull ? 3 : 4));
            if (player != null) {
                player.setFullScreen(isFull);
            }

            // A locked scale forces scale 4 on the player; otherwise, or with no player, the saved
            // playScale is sent again through ACTION_SCALE.
            if (player != null && (playAd.lockScale || playAd.lockScaleOnFull)) {
                player.setChangeScale(4, true);
            } else {
                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_SCALE, "changeScaleSave", playAd.playScale));
            }
            return true;
        }
        return false;
    }
}
