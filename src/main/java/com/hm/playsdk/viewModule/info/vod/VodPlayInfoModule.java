/*
 * Drives the VOD info panel's lifecycle around a VodPlayInfoView. onCreate builds the view and
 * seeds the title before base setup. onResume either hides the panel, when it cannot take focus
 * and the controller does not claim it, or refreshes title, clarity, progress and view mode from
 * PlayInfoCenter and then reports the shown state. onStop reports the hidden state, onReset clears
 * the pause ad view, and onFullScreen keeps the resume-from-begin prompt in charge while it is
 * showing.
 */
package com.hm.playsdk.viewModule.info.vod;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.msg.ControllerExtraMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.log.DefinitionUtil;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.info.InfoPresenter;
import com.lib.ad.util.AdAccess;

public class VodPlayInfoModule extends InfoPresenter<VodPlayInfoView> {

    public VodPlayInfoModule() {
        super("vodinfo");
    }

    @Override
    public void onCreate(Context ctx, RelativeLayout container, int index) {
        // The view must exist before super.onCreate, which receives it through view.
        this.view = new VodPlayInfoView(ctx);
        if (PlayInfoCenter.getPlayInfo() != null) {
            this.view.setTitle(PlayInfoCenter.getPlayInfo().getTitle());
        }
        super.onCreate(ctx, container, index);
    }

    @Override
    public void onResume(Object data) {

        if (!needFoucs()) {
            //在无焦点的时候，需要问问控制模块，是否需要展示点播面板，如果需要，继续展示并消费掉当前
            Object o = PlayMsgCenter.getInstance().sendMsgForResult(new ControllerExtraMsg(6, "menu", null));
            // Any reply other than Boolean true, including null, counts as no: the panel is hidden
            // and the rest of onResume, with its state reports, is skipped.
            if (!(o instanceof Boolean) || !(Boolean) o) {
                PlayUtil.logInfo("current is not need focus , hide vod play info view");
                ViewMessages.showInfo(false);
                return;
            }
        }
        if (this.isCreated && this.view != null) {
            this.view.setTitle(PlayInfoCenter.getPlayInfo().getTitle());
        }

        // positionFloor is the shown position and totalTime the seek bar length.
        long position = PlayInfoCenter.getPlayParams().positionFloor;
        long totalTime = PlayInfoCenter.getPlayParams().totalTime;

        if (this.view != null) {
            this.view.setClarity(DefinitionUtil.normalizeDefinition(PlayInfoCenter.getPlayParams().definition));
            this.view.setProgress(position, totalTime);
            // Non-Integer data leaves the current mode alone; the view treats 5 as the
            // resume-from-begin prompt and any other value as a control type.
            if (data instanceof Integer) {
                this.view.setViewType((Integer) data);
            }
        }
        super.onResume(data);

        // Reported only after the base resume succeeds; onStop sends the counterpart values (-2,
        // false).
        ViewMessages.setShowState(Integer.valueOf(2));
        ViewMessages.updateModuleState(true, Integer.valueOf(2));
    }

    @Override
    public void onReset(Object obj) {
        super.onReset(obj);
        // This is the same pause ad view the view adopted as a child in its init.
        AdAccess.ins().actionPlayPauseClear(PlayInfoCenter.getPlayParams().getPauseView());
    }

    @Override
    public void onStop(Object obj) {
        super.onStop(obj);
        ViewMessages.setShowState(Integer.valueOf(-2));
        ViewMessages.updateModuleState(false, Integer.valueOf(2));
    }

    @Override
    public boolean needFoucs() {
        // True only when neither a "menu" nor an "exit" message is queued and an info requester
        // exists that is not live.
        boolean result = false;
        if(!PlayUtil.queryMessageByKey("menu")
                && !PlayUtil.queryMessageByKey("exit")) {
            IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
            if (infoRequester != null && !infoRequester.isLive()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * @param isFullScreen 是否全屏
     * @param mFullPlayRect 全屏的矩阵
     */
    @Override
    public void onFullScreen(boolean isFullScreen, Rect mFullPlayRect) {
        PlayAdController adCtr = PlayInfoCenter.getPlayParams();
        // While the prompt is showing, base handling is bypassed: the prompt follows the
        // full-screen flag, and when status is 1 or 2 the view is made visible again.
        if(null != adCtr && adCtr.isShowingToBegin && null != view) {
            view.showToBeginText(isFullScreen);
            if((getStatus() == 1
                    || getStatus() == 2)
                    && view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            super.onFullScreen(isFullScreen, mFullPlayRect);
        }
    }
}
