/*
 * Handles two player actions, member authorization and an SNM playback check, and turns each
 * outcome into a message on PlayMsgCenter. doAction moves every call onto the main thread, and
 * dispatchAction then routes on the action string. Member auth stores the request's authType in a
 * field that later callbacks read: the charge-page close listener, dialog dismiss handlers,
 * recheckPlayAuthRights and getExitReason. A new request overwrites it. Outcomes are either a
 * restart through "doStartPlay" or an exit whose reason string comes from getExitReason. The SNM
 * check sends an HTTP request and only acts when the answer signals failure.
 */
package com.hm.playsdk.model.memberauth;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.R;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.define.msg.ControllerMsg;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.log.PlayRequestParams;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.AbstractModel;
import com.hm.playsdk.player.PlayBIHelper;
import com.hm.playsdk.viewModule.ViewMessages;
import com.lib.account.AccountManager;
import com.lib.account.MemberManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.account.SecurityKeyManager;
import com.lib.account.task.AccountMemberHttpRequest;
import com.lib.am.util.AMDialogUtil;
import com.lib.am.util.AccountMemberLog;
import com.lib.control.PageManager;
import com.lib.external.AppShareManager;
import com.lib.ota.OtaUpdateManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.dialog.DialogWindow;
import com.plugin.res.ResManager;

import java.util.HashMap;
import java.util.Map;

public class PlayAuthAction extends AbstractModel {

    private static final String LOG_TAG = "BasePlayAuthImpl";
    /**
     * Written on each memberAuth request. Read asynchronously by callbacks, so they see whatever
     * type the latest request set. Only the values 2 to 6 select distinct branches.
     */
    private int authType;// 鉴权失败类型
    /**
     * Every close of the charge page triggers a full rights recheck, whatever bussType or
     * resultCode reports. The result of the payment is therefore taken from checkRights, not from
     * this callback.
     */
    private MoreTvAMDefine.OnMemberChargeListener memberChargeListener = new MoreTvAMDefine.OnMemberChargeListener() {
        @Override
        public void onClosePage(int bussType, int resultCode, Object object) {
            //支付关闭界面都重新鉴权，在鉴权里面处理
            recheckPlayAuthRights();
        }
    };

    @Override
    public Object doAction(final TvbPlayer tvbPlayer, final String action, final Object data) {
        // Off the main thread, the dispatch is posted to the top activity's UI thread and runs
        // later. Callers therefore cannot learn the outcome from the return value.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            dispatchAction(tvbPlayer, action, data);
        } else {
            PageManager.getInstance().getTopActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dispatchAction(tvbPlayer, action, data);
                }
            });
        }
        // Returns true for every action, including unknown actions and actions whose data was
        // ignored.
        return true;
    }

    protected void dispatchAction(TvbPlayer tvbPlayer, String action, Object data) {
        PlayUtil.logTaggedDebug(LOG_TAG, "doAction : " + action + " - " + data);

        if ("memberAuth".equals(action)) {
            // For play data with jump type 4, authorization is skipped entirely. ControllerMsg(1,
            // 1) is sent and no rights are checked.
            if (PlayInfoCenter.getPlayData() != null && PlayInfoCenter.getPlayData().getJumpType() == 4) {
                PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(1, 1));
            } else {
                // Data that is null or not a Map is dropped without any message being sent.
                if (data != null && data instanceof Map<?, ?>) {
                    //鉴权
                    @SuppressWarnings("unchecked")
                    Map<String, Object> params = (Map<String, Object>) data;
                    handleMemberAuth(params);
                }
            }
        } else if ("snmPlayAuth".equals(action)) {
            if (data != null && data instanceof Map<?, ?>) {
                // The cast is unchecked. Values are later read as strings, for example "playType"
                // in checkSnmAuth.
                checkSnmAuth((Map<String, String>) data);
            }
        }
    }

    /**
     * 处理会员鉴权
     */
    private void handleMemberAuth(Map<String, Object> params) {
        //鉴权
        authType = (int) params.get("memberAuthType");
        PlayAdController playerParams = PlayInfoCenter.getPlayParams();
        // Outside full screen, no member page or dialog is shown. Only auth codes for type 5 get
        // special handling here, and every other path ends in a rights recheck.
        if (playerParams != null && !playerParams.isFullScreen) {
            PlayUtil.logTaggedDebug(LOG_TAG, "doMemberAuth is not in full screen");
            if (5 == authType) {
                int authCode = (int) params.get("authCode");
                authCode = AccountMemberLog.normalizeCode(authCode);
                //只有非VIP节才不用弹出处理
                if (!PlayUtil.isVipRequired() && (666 == authCode || 888 == authCode)) {
                    PlayUtil.logTaggedDebug(LOG_TAG, "doMemberAuth free video and authcode:" + authCode);
                    return;
                }
                //99999 时重新加载密钥
                else if (99999 == authCode) {
                    // The keys are reloaded, and flow continues into the recheck below.
                    SecurityKeyManager.getInstance().reloadSecretKeysInfo();
                }

                //直接退出播放
                if (85555 == authCode) {
                    // This exits with the force-exit reason and skips the recheck.
                    PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(5, "playauthfaildexitwithforceexit"));
                    return;
                }
            }
            recheckPlayAuthRights();
        } else {
            // In full screen, type 5 goes through auth-code handling and types 2, 3, 4 and 6 open
            // the member page. Any other type does nothing.
            switch (authType) {
                case 5:
                    int authCode = (int) params.get("authCode");
                    handleAuthCode(authCode);
                    break;
                case 2:
                case 3:
                case 4:
                case 6:
                    openMemberPage();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 打开会员页面
     */
    private void openMemberPage() {
        // The member page opens only when an enabled support item exists for the current product
        // code. Otherwise an error dialog replaces it, and its dismiss handler decides whether
        // playback exits.
        MoreTvAMDefine.MemberSupportItem support = MemberManager.getInstance().findSupportItemWithNotice(PlayUtil.getCurrentProductCode(), false);
        if (support != null && support.enabled) {
            PlayAdController playerParams = PlayInfoCenter.getPlayParams();
            if (playerParams != null) {
                // This flag is cleared again in recheckPlayAuthRights, which the close listener
                // calls when the charge page closes.
                playerParams.isMemberPageShowing = true;
            }
            MoreTvAMDefine.ChargeParams params = new MoreTvAMDefine.ChargeParams();
            params.addFlag(1);
            params.memberCode = PlayUtil.getCurrentProductCode();
            params.sid = PlayUtil.getCurrentPid();
            PlayInfo playerInfo = PlayInfoCenter.getPlayInfo();
            // A title is passed only for VOD play info that has a parent. Otherwise the charge
            // params keep their default title.
            if (playerInfo instanceof VodPlayInfo && ((VodPlayInfo) playerInfo).parentInfo != null) {
                params.title = ((VodPlayInfo) playerInfo).parentInfo.getTitle();
            }
            params.isAuth = true;

            params.extraParams = new HashMap<>();

            // The failure type is translated by PlayBIHelper into a status text carried with the
            // charge request.
            params.extraParams.put("authentication_status", PlayBIHelper.getResultText(authType));
            params.closeListener = memberChargeListener;

            MemberManager.getInstance().charge(params);
        } else {
            ViewMessages.showWaitingLoading(false);
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // On dismiss, type 4 sends ControllerStrMsg(5, "1", true), but only while the
                    // player is not released. Every other type exits with getExitReason.
                    if (authType != 4) {
                        PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(5, getExitReason()));
                    } else {
                        if (!PlayInfoCenter.getInstance().isRelease) {
                            ViewMessages.showWaitingLoading(false);
                            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(5, "1", true));
                        }
                    }
                }
            };
            // When a newer version exists, a two-button dialog offers an upgrade route. Otherwise
            // a one-button dialog is shown. Each case publishes and reports its own error code.
            if (OtaUpdateManager.getInstance().hasNewVersion()) {
                ServiceManager.getLogService().publish("play--", "member auth fail upgrade 002-004-0012");
                PlayBIHelper.reportErrorDialog("002-004-0012");
                AMDialogUtil.showTwoButtonDialog("", "播放失败，数据获取异常或当前版本不支持", "取消", null, "去升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        BasicRouterInfo.BasicRouterInfoBuilder builder = new BasicRouterInfo.BasicRouterInfoBuilder();
                        builder.setLinkType(78);
                        builder.setLinkValue("upgrade");

                        Uri uri = AppRouterUtil.getCurrPageRouteUri();
                        String linkType = uri == null ? null : uri.getQueryParameter("linkType");
                        // If the current page route has linkType 100033, the upgrade route uses
                        // the "keyFinishAndStart" operate mode. A null route Uri yields a null
                        // linkType, which does not match.
                        if (String.valueOf(100033).equalsIgnoreCase(linkType)) {
                            builder.setOperateMode("keyFinishAndStart");
                        }
                        AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(), builder.build());
                    }
                }, dismissListener);
            } else {
                ServiceManager.getLogService().publish("play--", "member auth fail 002-004-0011");
                PlayBIHelper.reportErrorDialog("002-004-0011");
                AMDialogUtil.showSimpleDialog("", "播放失败，数据获取异常或当前版本不支持", "取消", dismissListener);
            }
        }
    }

    /**
     * 重新检查播放权限
     */
    private void recheckPlayAuthRights() {
        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        // Without play params there is nothing to restart or exit, so even the charge-close path
        // does nothing.
        if (playParams == null) {
            PlayUtil.logTaggedDebug(LOG_TAG, "recheckPlayAuthRights playerParams is null");
            return;
        }
        playParams.isMemberPageShowing = false;  //可能是支付页关闭，重新鉴权
        // Rights are checked for the current product code and pid.
        boolean hasRights = MemberManager.getInstance().checkRights(PlayUtil.getCurrentProductCode(), PlayUtil.getCurrentPid());
        PlayUtil.logTaggedDebug(LOG_TAG, "recheckPlayAuthRights hasRights : " + hasRights + ", authType : " + authType);
        if (hasRights) {
            // With rights, try-see state is cleared so that the restarted playback is not limited
            // to a trial.
            playParams.isTrySee = false;
            playParams.trySeeTime = 0;
            ViewMessages.showWaitingLoading(false);
            ViewMessages.showPlayToSee(false);
            ControllerStrMsg controllerMsg = new ControllerStrMsg(0, "doStartPlay", true);
            PlayMsgCenter.getInstance().sendMsg(controllerMsg);
        } else {
            // Without rights, type 4 sends ControllerStrMsg(5, "1", true). Types 5, 3 and 2 exit
            // with getExitReason; for example, type 2 gives "playauthfaildexitwithtoseecomplete".
            // Type 6 and any other type exit with "checkvipbackexit".
            if (4 == authType) {
                ViewMessages.showWaitingLoading(false);
                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(5, "1", true));
            } else {
                if (CollectionUtil.containsInt(authType, new int[]{5, 3, 2})) {
                    PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(5, getExitReason()));
                } else {
                    PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(5, "checkvipbackexit"));
                }
            }
        }
    }

    /**
     * 处理帐号权限错误的情况
     */
    private void handleAuthCode(int authCode) {
        boolean vipRequired = PlayUtil.isVipRequired();
        // The free-program test uses the raw auth code. Normalization happens only in the else
        // branch, so the later checks compare the normalized value.
        if (!vipRequired && (666 == authCode || 888 == authCode)) {
            PlayUtil.logTaggedDebug(LOG_TAG, "free video and authcode:" + authCode);
        } else {
            int errorCode = AccountMemberLog.normalizeCode(authCode);
            PlayUtil.logTaggedDebug(LOG_TAG, "translate auth code to error : " + errorCode + ", is vip program : " + vipRequired);

            // Both codes mark the cached token invalid. A free program shows a toast and restarts.
            // A VIP program shows a re-login dialog: a successful login opens the member page, and
            // a failed one rechecks rights.
            if (88888 == errorCode //
                    || 85555 == errorCode) {
                //刷新缓存的token失效状态
                AccountManager.getInstance().onTokenInvalid();
                if (!vipRequired) {
                    PlayUtil.showToast("帐户信息失效,请重新登录");
                    PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(0, "doStartPlay", null));
                } else {
                    String errorMessage;
                    if (errorCode == 85555) {
                        errorMessage = ResManager.getInstance().getString(R.string.access_token_invalid_force);
                    } else if (errorCode == 88888) {
                        errorMessage = ResManager.getInstance().getString(R.string.access_token_invalid);
                    } else {
                        errorMessage = ResManager.getInstance().getString(R.string.access_token_other);
                    }
                    AMDialogUtil.showReLoginDialogWithMessage(new AMDialogUtil.OnReLoginCallback() {
                        @Override
                        public void onLoginResult(boolean isSuceess) {
                            PlayUtil.logTaggedDebug(LOG_TAG, "login result : " + isSuceess);
                            if (isSuceess) {
                                openMemberPage();
                            } else {
                                recheckPlayAuthRights();
                            }
                        }
                    }, errorMessage);
                }
                // The return keeps the flow away from the error dialog and member page below.
                return;

            } else if (77777 == errorCode) {
                // The token refresh is asynchronous. Its callback does nothing once the player is
                // released. Success restarts playback; on failure the account is logged out, then
                // VIP programs exit and free programs restart.
                AccountMemberHttpRequest.refreshAccessToken(new EventParams.IFeedback() {
                    @Override
                    public <T> void processFeedback(int type, String desc, boolean bln, T result) {
                        if (!PlayInfoCenter.getInstance().isRelease) {
                            if (bln) {
                                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(0, "doStartPlay", null));
                            } else {
                                AccountManager.getInstance().logout();
                                if (vipRequired) {
                                    PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(5, getExitReason()));
                                } else {
                                    PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(0, "doStartPlay", null));
                                }
                            }
                        }
                    }
                });
                return;
            } else if (99999 == errorCode) {
                // Unlike 77777 and the token codes, 99999 does not return. After the keys reload
                // it falls through to the checks below; since the value is positive, it opens the
                // member page.
                SecurityKeyManager.getInstance().reloadSecretKeysInfo();
            }

            // A negative code shows an error dialog, and dismissing it exits playback; -18 gets
            // its own title and message. A zero or positive code opens the member page.
            if (errorCode < 0) {
                String title = "数据获取失败";
                String message = "不能获取信息或网络连接有问题";

                if (-18 == errorCode) {
                    title = "操作失败";
                    message = "服务器开了个小差，请稍后再试";
                }

                new DialogWindow.DialogBuilder(PlaySDK.getCurrentActivity())
                        .setTitle(title)
                        .setMessage(message)
                        .setNegativeButton("确定", null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(5, getExitReason()));
                            }
                        })
                        .show();
            } else {
                openMemberPage();//打开相应的支付页面
            }
        }
    }

    /**
     * 获取播放退出的原因
     */
    private String getExitReason() {
        // Types 3, 2 and 6 map to fixed reasons. For other types the try-see state decides. For
        // example, with isTrySee true and trySeeTime 30 the reason is
        // "playauthfaildexitwithtoseecomplete", while trySeeTime 0 or missing play params give
        // "playauthfaildexitwithnotosee".
        String exitReason;
        if (authType == 3) {
            exitReason = "playauthfaildexitwithnotosee";
        } else if (authType == 2) {
            exitReason = "playauthfaildexitwithtoseecomplete";
        } else if (authType == 6) {
            exitReason = "checkvipbackexit";
        } else {
            PlayAdController playerParams = PlayInfoCenter.getPlayParams();
            if (playerParams != null) {
                boolean isFinish = (playerParams.isTrySee && playerParams.trySeeTime > 0);
                if (isFinish) {//试看播放完成
                    exitReason = "playauthfaildexitwithtoseecomplete";
                } else {
                    exitReason = "playauthfaildexitwithnotosee";
                }
            } else {
                exitReason = "playauthfaildexitwithnotosee";
            }
        }
        return exitReason;
    }

    private void checkSnmAuth(Map<String, String> params) {
        PlayAdController playerParams = PlayInfoCenter.getPlayParams();
        if (playerParams == null) {
            return;
        }
        // The check runs only when the params request it. The settings switch defaults to enabled
        // when no settings object exists.
        boolean needCheck = playerParams.needSnmAuth;
        boolean checkEnabled = true;
        if (AppShareManager.getInstance().getSettings() != null) {
            checkEnabled = AppShareManager.getInstance().getSettings().sPlayAuthenSwitch;
        }

        PlayUtil.logTaggedDebug(LOG_TAG, "NeedCallSNMAuth : " + needCheck + ", SNMAuthEnable : " + checkEnabled);

        if (!needCheck || !checkEnabled) {
            return;
        }
        //重置为未调用状态
        playerParams.needSnmAuth = false;

        // needSnmAuth was cleared above, before this check. A missing video item therefore still
        // consumes the pending check, and it is not retried.
        VideoItem currentUrlItem = playerParams.getCurrentVideoItem();
        if (currentUrlItem == null) {
            PlayUtil.logTaggedDebug(LOG_TAG, "playUrl is null");
            return;
        }

        String aid;
        String msid = "";
        String lvid = "";
        int type = 1;

        String pid = PlayUtil.getCurrentPid();
        String sid = PlayUtil.getCurrentSid();

        // For live content, aid is the sid, and type is 2 for "sports" or "sportlive" content and
        // 3 otherwise. For VOD, type stays 1, aid is the pid, and the source video and album ids
        // are sent.
        boolean isLive = PlayInfoCenter.getInstance().infoRequester.isLive();
        if (isLive) {
            aid = sid;
            String contentType = PlayUtil.getCurrentContentType();
            if ("sports".equals(contentType) || "sportlive".equals(contentType)) {
                type = 2;
            } else {
                type = 3;
            }
        } else {
            lvid = currentUrlItem.sourceVideoId;
            msid = currentUrlItem.sourceAlbumId;
            aid = pid;
        }
        // playType comes from the caller's map and is null when absent.
        String paramsStr = PlayRequestParams.getSnmAuthInfo(msid, lvid, aid, type, params.get("playType"));
        PlayUtil.logTaggedInfo(LOG_TAG, "snm auth params : " + paramsStr);
        PlaySDK.getHttpRequest().requestSnmAuth(paramsStr, new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int type, String desc, boolean bln, T result) {
                PlayUtil.logTaggedInfo(LOG_TAG, "snm auth result : " + result);
                // Only a successful response whose result is the string "998" counts as failure.
                // It sends ControllerStrMsg(3, true), shows a toast and exits with
                // "snmauthfaildexit". Any other response, including a failed request, is ignored.
                if (bln && result instanceof String && "998".equals(String.valueOf(result))) {
                    PlayUtil.logTaggedDebug(LOG_TAG, "snm auth faild");
                    PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(3, true));
                    PlayUtil.showToast("云视听播控平台鉴权失败");
                    PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(5, "snmauthfaildexit"));
                }
            }
        });
    }
}
