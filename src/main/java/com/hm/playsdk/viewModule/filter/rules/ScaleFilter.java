/*
 * Acts as a show filter for when the player is not full screen. In that state it lets through only
 * a fixed set of presenters: animated ones, the vod info panel when showVodInfo is set, and a
 * small list of tips chosen by id. Everything else is blocked. In full screen, nothing is blocked.
 */
package com.hm.playsdk.viewModule.filter.rules;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.viewModule.base.BasePresenter;
import com.hm.playsdk.viewModule.base.IPlayPresenter;
import com.hm.playsdk.viewModule.filter.base.IPresentShowFilter;

import java.util.List;

/**
 * 缩放拦截
 */
public class ScaleFilter implements IPresentShowFilter {
    @Override
    public boolean handPresenter(IPlayPresenter target, List<IPlayPresenter> filteList) {
        // A null target or missing play params both count as blocked.
        if (target == null) {
            return true;
        }
        PlayAdController adPlayParams = PlayInfoCenter.getPlayParams();
        if (adPlayParams == null) {
            return true;
        }
        if (adPlayParams.isFullScreen) {
            // 全屏时不拦截
            return false;
        } else {
            // This message is sent on every non-full-screen call. Its result is only used for the
            // "vodpreload" check, which passes only when the result is Boolean true.
            Object result = PlayMsgCenter.getInstance().sendMsgForResult(new MsgPlayEvent(25));

            // Animated presenters are let through so their rectangle can be laid out again.
            if (target instanceof BasePresenter && ((BasePresenter) target).isAnimated()) {
                PlayUtil.logDebug("scalefilter ,need replay rect, not filt, return.");
                return false;
            } else if (adPlayParams.showVodInfo && "vodinfo".equals(target.getId())) {
                return false;
            } else if ("loading".equals(target.getId())
                    || "watermask".equals(target.getId())
                    || "exceptiontip".equals(target.getId())
                    || ("vodpreload".equals(target.getId()) && result instanceof Boolean && (Boolean)result)
                    || "preadtip".equals(target.getId())
                    || "tvbpreadtip".equals(target.getId())
                    || "time".equals(target.getId())) {
                // For example, with the player not full screen, a target with id "time" is shown,
                // while a target with any id missing from this list is blocked.
                PlayUtil.logDebug("scalePage , not filt, return.");
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public void release() {

    }

}
