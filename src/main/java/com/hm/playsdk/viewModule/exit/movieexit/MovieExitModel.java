/*
 * Fetches the recommendation list synchronously through a controller message and hands it to the
 * one registered listener. The lookup sid is the current play info's sid, or the channel sid when
 * the play info is a CyclePlayInfo whose channel has a non-empty sid. With no current play info,
 * nothing is sent and the listener is not called.
 */
package com.hm.playsdk.viewModule.exit.movieexit;

import android.text.TextUtils;

import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.cycle.model.CyclePlayInfo;
import com.hm.playsdk.model.base.PlayModelDefine;

import java.util.List;

/**
 *
 * 退出Model层
 */
public class MovieExitModel {
    private onDataGetListener mDataGetListener;

    public void loadRecommendList() {
        String sid = "";
        if (PlayInfoCenter.getPlayInfo() != null) {
            sid = PlayInfoCenter.getPlayInfo().getSid();

            PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
            if (playInfo instanceof CyclePlayInfo) {
                CyclePlayInfo mInfo = (CyclePlayInfo) playInfo;
                if (mInfo.channel != null && !TextUtils.isEmpty(mInfo.channel.sid)) {
                    sid = mInfo.channel.sid;
                }
            }

            // The reply is passed to the listener as it comes, cast to a PlayInfo list.
            Object obj = PlayMsgCenter.getInstance().sendMsgForResult(new ControllerStrMsg(PlayModelDefine.ID.ACTION_RECOMMEND, "getRecommendData", sid));

            if (mDataGetListener != null) {
                mDataGetListener.onGetData((List<PlayInfo>) obj);
            }
        }
    }

    public void setDataGetListener(onDataGetListener dataGetListener) {
        this.mDataGetListener = dataGetListener;
    }

    public static interface onDataGetListener {
        public void onGetData(List<PlayInfo> list);
    }

}
