/*
 * Collects the identifiers shown in the program-info tip into a string map. It reads the current
 * play info and play controller from PlayInfoCenter, and the account and device values from
 * CommonUtil. VodProgramTip builds this map on every resume and hands it straight to
 * VodProgramTipView.setData.
 */
package com.hm.playsdk.viewModule.tips.programInfo;

import android.content.Context;

import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.lib.util.CommonUtil;

import java.util.HashMap;

public class ProgramInfoParams implements IPlayBase {

    /**
     * Returns an empty map, never null, when the play info or the controller is missing or
     * isShowProgramInfo is false. Every get on it then yields null, so the view hides all six
     * rows.
     */
    public HashMap<String, String> buildParams(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
        PlayAdController adController = PlayInfoCenter.getPlayParams();
        if (playInfo != null && adController != null && adController.isShowProgramInfo) {
            // Without a current video item, vid and cid are left out, but the other four keys are
            // still filled.
            if (adController.getCurrentVideoItem() != null) {
                params.put("vid", adController.getCurrentVideoItem().vid);
                params.put("cid", adController.getCurrentVideoItem().cid);
            }
            params.put("sid", playInfo.getSid());
            params.put("userId", CommonUtil.getAccountOrUserId());
            params.put("version", CommonUtil.getSerialAndDevice(context));
            params.put("deviceId", CommonUtil.getStoredDeviceId());
        }
        return params;
    }

    @Override
    public void release() {

    }

}
