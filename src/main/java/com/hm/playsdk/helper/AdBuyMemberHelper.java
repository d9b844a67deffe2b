package com.hm.playsdk.helper;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.viewModule.ViewMessages;
import com.lib.ad.util.AdAccess;
import com.lib.account.MemberManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.am.util.AccountMemberLog;
import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalModel;

import java.util.HashMap;
import java.util.List;

public class AdBuyMemberHelper {
    private GlobalModel.CopyrightInfo memberInfo = null;

    private static AdBuyMemberHelper instance;

    private AdBuyMemberHelper() {
    }

    /**
     * Every call takes the class lock, creates the single instance on first use and returns it.
     */
    public static AdBuyMemberHelper getInstance() {
        synchronized (AdBuyMemberHelper.class) {
            if (instance == null)
                instance = new AdBuyMemberHelper();

            return instance;
        }
    }

    /**
     * 开始前贴广告
     */
    public void startPreAd() {
        PlayAdController params = PlayInfoCenter.getPlayParams();
        if (params != null) {
            AdAccess ad = AdAccess.ins();
            // Building the tip map here also refreshes memberInfo for later key handling. Nothing
            // happens when there are no play params.
            ad.actionPlayPreSpecAdStart(params.getPreSpecView(), getMemberTipMap(), params.preAdParam); 
        }
    }
    
    /**
     * 获取广告显示项：跳至购买会员相关参数的Map集合；<br/>
     * 如果该字典中有数据，就是有该影片版权商的配置信息
     * @return  HashMap
     */
    public HashMap<String, Object> getMemberTipMap() {
        PlayAdController params = PlayInfoCenter.getPlayParams();
        String copyrightCode = "";
        if (params != null && params.getCurrentVideoItem() != null) {
            if (params.getCurrentVideoItem().vodInfo != null) {
                copyrightCode = params.getCurrentVideoItem().vodInfo.copyrightCode;
                PlayUtil.logWarn("AdBuyMemberHelper, getMemberTipMap copyrightCode="+copyrightCode);
            }
        }

        memberInfo = null;
        if (!TextUtils.isEmpty(copyrightCode)) {
            List<GlobalModel.CopyrightInfo> cList = (List<GlobalModel.CopyrightInfo>) AppInitializer.getStorageManager().getMemoryData("ad_member_configure_info");
            if (cList != null && cList.size() > 0) {
                for (GlobalModel.CopyrightInfo item : cList) {
                    if (item.copyright.equalsIgnoreCase(copyrightCode)) {
                        memberInfo = item;
                        break;
                    }
                }
            }
        }
        
        HashMap<String, Object> memberMap = new HashMap<>();
        // canJump is a Boolean, and tipTxt is the entry's title or an empty string when nothing
        // matched.
        memberMap.put("canJump", memberInfo != null);
        memberMap.put("tipTxt", memberInfo == null ? "" : memberInfo.title);
        
        PlayUtil.logWarn("AdBuyMemberHelper, getMemberTipMap params:" + (memberInfo == null ? "null" : memberInfo.toString()));
        
        return memberMap;
    }
    
    public void endPreAd() {
        AdAccess ad = AdAccess.ins();
        ad.actionPlayPreSpecAdEnd(PlayInfoCenter.getPlayParams().getPreSpecView());
    }
    
    public boolean doPreAdKeyEvent(KeyEvent event) {
        //当有会员项时，检测按键事件
        boolean needDoKeyEvent = memberInfo != null && KeyEvent.KEYCODE_DPAD_RIGHT == KeyEventUtil.getKeyCode(event);
        PlayUtil.logWarn("AdBuyMemberHelper, doPreAdKeyEvent...., needDoKeyEvent="+needDoKeyEvent);

        if (needDoKeyEvent) {
            if (KeyEvent.ACTION_UP == event.getAction()) {
                //调用MemberManager
                final PlayAdController playParams = PlayInfoCenter.getPlayParams();
                
                MoreTvAMDefine.OnMemberChargeListener closeListener = new MoreTvAMDefine.OnMemberChargeListener() {

                    @Override
                    public void onClosePage(int pageTag, int exitType, Object data) {
                        // The pause flag is cleared only if a pre or mid ad is still showing when
                        // the page closes.
                        if (playParams != null && (playParams.preAdShowing || playParams.midAdShowing)) {
                            PlayUtil.logWarn("AdBuyMemberHelper self ad play!");
                            playParams.selfAdPaused = false;
                        }

                        // For an allowed page tag and exit type, playback restarts through a
                        // doStartPlay message carrying true. Otherwise a "tvb" player gets back
                        // the tip that was hidden before the page opened.
                        if (AccountMemberLog.isAllowedCode(pageTag, exitType)) {
                            PlayUtil.logWarn("AdBuyMemberHelper, begin to replay....");
                            ControllerStrMsg msg = new ControllerStrMsg(0, "doStartPlay", Boolean.valueOf(true));
                            PlayMsgCenter.getInstance().sendMsg(msg);
                        } else {
                            if (playParams != null && "tvb".equals(playParams.playerType)) {
                                ViewMessages.showYoukuPreAdTip(true);
                            }
                        }
                    }
                };

                // The ad is marked paused for as long as the charge page is in front of it.
                if (playParams != null && (playParams.preAdShowing || playParams.midAdShowing)) {
                    PlayUtil.logWarn("AdBuyMemberHelper self ad pause!");
                    playParams.selfAdPaused = true;
                }

                if (playParams != null && "tvb".equals(playParams.playerType)) {
                    ViewMessages.showYoukuPreAdTip(false);
                }
                PlayUtil.logWarn("AdBuyMemberHelper, linkType=" + memberInfo.linkType + " ,linkValue=" + memberInfo.linkValue);
                
                MoreTvAMDefine.ChargeParams cParams = new MoreTvAMDefine.ChargeParams();
                cParams.addFlag(1);
                cParams.memberCode = memberInfo.linkValue;
                // The charge request carries the current play id as sid and, for VOD playback with
                // a parent, the parent's title.
                cParams.sid = PlayUtil.getCurrentPid();
                PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
                if (playInfo instanceof VodPlayInfo) {
                    VodPlayInfo vInfo = (VodPlayInfo)playInfo;
                    if (vInfo.parentInfo != null) {
                        cParams.title = vInfo.parentInfo.getTitle();
                    }
                }

                //mid_play_ad：中插广告内容页
                //pre_play_ad：前贴(片头)广告内容页
                if (playParams != null && playParams.isPlayStarted) {
                    // fromKey depends only on isPlayStarted: once playback has started, the ad is
                    // treated as a mid ad; otherwise, or with no params, it is treated as
                    // pre-roll.
                    cParams.fromKey = ("mid_play_ad");
                } else {
                    cParams.fromKey = ("pre_play_ad");
                }
                cParams.closeListener = closeListener;

                MemberManager.getInstance().charge(cParams);
            }
        }
        return needDoKeyEvent;
    }
}
