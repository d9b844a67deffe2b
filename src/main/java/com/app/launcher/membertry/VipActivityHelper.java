/*
 * Coordinates the member-try popup through one shared instance. requestMemberTry posts device and
 * account data to the shade endpoint once, and MemberTryParser picks and stores a DataConfig. On
 * success, startDownload fetches the GIF background for vip users, or the static image otherwise,
 * with retries and a timeout timer. Download success, exhausted retries and the timer all lead to
 * tryShowDialog. tryShowDialog shows the dialog only when in-memory flags and canShow allow;
 * otherwise it sets vipDialogNeedShow so a caller can try again. Each show time is saved per
 * shadeId so checkIntervalElapsed can limit how often a shade appears.
 */
package com.app.launcher.membertry;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.app.launcher.dao.dataManage.LauncherBiUtil;
import com.app.tools.AppUtil;
import com.hm.playsdk.log.PlayUtil;
import com.lib.control.PageManager;
import com.lib.data.model.config.DataConfig;
import com.lib.external.AppShareManager;
import com.lib.https.HttpRequest;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.BaseTimer;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;
import com.lib.util.filedownload.FileDownLoadListener;
import com.lib.util.filedownload.FileDownLoadManager;
import com.lib.util.filedownload.FileDownLoadParams;
import com.lib.view.R;
import com.lib.view.widget.popup.TopWindowHelper;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONObject;

public class VipActivityHelper {

    private static final String TAG = "VipActivityHelper";
    /**
     * Created on first use and shared by the GIF and image paths. If a download has not finished
     * within TIMEOUT_MILLIS, its callback calls tryShowDialog.
     */
    private BaseTimer timer;
    private static final int TIMEOUT_MILLIS = 45000;
    /**
     * With retryCount starting at 0, a failing file gets one first attempt plus 3 retries (counts
     * 1, 2, 3) before the fallback runs.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private int retryCount = 0;
    private static VipActivityHelper instance = null;
    /**
     * Set before the request is sent, so later calls do nothing even if this request fails; the
     * code here never resets it.
     */
    private boolean requested = false;
    private MemberTryDialog dialog;
    /**
     * Set when tryShowDialog was blocked by a flag, and cleared when it goes ahead to show.
     */
    private boolean vipDialogNeedShow = false;
    /**
     * Set on entry to tryShowDialog and cleared only when the flags block it. After a show attempt
     * it stays true, so later calls return at once. The download callbacks read it to stop
     * retrying.
     */
    private boolean dialogPending = false;
    private final static String BACKGROUND_IMAGE_NAME = "vipDialogBackgroundImage";
    private final static String GIF_FILE_NAME = "vipDialogBackgroundGif";

    /**
     * Taken from PlayUtil.isPlayBlocked in startDownload; it chooses between the GIF and the
     * image, and the dialog reads it through isVip.
     */
    private boolean vip = false;
    private static final String SHOW_TIME_PREFIX = "show_time_";
    private boolean canShow = true;

    private VipActivityHelper() {
    }

    public static VipActivityHelper getInstance() {
        if (instance == null) {
            instance = new VipActivityHelper();
        }
        return instance;
    }

    /**
     * Hides the dialog first. Value 0 is tracked as cancel, and any other value routes to the
     * configured link and is tracked as involve.
     */
    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            TopWindowHelper.hideView(PageManager.getInstance().getTopActivity(), VipActivityHelper.this.dialog);
            if (which == 0) {
                LauncherBiUtil.trackSupernatantClick("click", "cancel");
            } else {
                routeToLink();
                LauncherBiUtil.trackSupernatantClick("click", "involve");
            }
        }
    };

    /**
     * 弹窗被销毁的时候的回调
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (VipActivityHelper.this.dialog != null) {
                VipActivityHelper.this.dialog.onRelease();
                VipActivityHelper.this.dialog = null;
            }
        }
    };

    /**
     * 弹窗取消的回调
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            LauncherBiUtil.trackSupernatantClick("click", "back");
        }
    };


    public void requestMemberTry() {
        try {
            if (!requested) {
                requested = true;
                String apiHost = DomainUtil.httpHost("distribute");
                String urlValue = "/activity-external-api/shade";
                String url = UrlBuilder.joinUrl(apiHost, urlValue, null);
                JSONObject params = new JSONObject();
                params.put("accountId", CommonUtil.getAccountId());
                params.put("deviceId", CommonUtil.getStoredDeviceId());
                params.put("userId", CommonUtil.getStoredUserId());
                params.put("openId", "");
                params.put("sn", "");
                params.put("guid", "");
                Object obj = DataStore.getMemory("device_login_open_time");
                // Sends 0 when the stored open time is missing or is not a Long.
                params.put("openTime", obj instanceof Long ? (Long) obj : 0L);
                params.put("appName", "tvbc");
                long time = ServiceManager.getTimeService().getMillis();
                // The sign uses the same timestamp that is sent; for time 1000 the input is
                // "tvbc_1000_".
                String signKey = CommonUtil.generateSign("tvbc_" + time + "_");
                params.put("timestamp", time);
                params.put("signkey", signKey);
                params.put("mac", CommonUtil.getBluetoothMac());
                params.put("versionCode", AppUtil.getVersionCode(CommonUtil.getAppContext()));
                params.put("aoc", CommonUtil.getDistrictCode(true));
                params.put("aop", CommonUtil.getCityCode(true));
                // The one-argument URLEncoder.encode uses the platform default charset.
                params.put("productModel", URLEncoder.encode(AppUtil.getProductModel()));
                params.put("promotionChannel", CommonUtil.getChannelNo());
                params.put("ip", CommonUtil.getInfoIp(true));
                params.put("ispCode", CommonUtil.getInfoCode(true));
                ServiceManager.getLogService().develop(TAG, "requestActivitySign params : " + params.toString());
                ServiceManager.getLogService().develop(TAG, "requestActivitySign url : " + url);
                // MemberTryParser handles the response, and feedback then receives whether it
                // succeeded.
                HttpRequest.postRequest(url, params.toString(), feedback, new MemberTryParser());
            }
        } catch (Exception e) {
            // requested stays true after an exception, so this instance does not send the request
            // again.
            ServiceManager.getLogService().publish(TAG, "requestMemberTryData->Exception: " + e.toString());
        }
    }

    /**
     * 频次判断
     */
    public boolean checkIntervalElapsed(JSONObject jsonObject) {
        ServiceManager.getLogService().develop(TAG, "shadeObject = " + jsonObject);
        if (jsonObject != null) {
            String shadeId = jsonObject.optString("shadeId");
            int intervalDay = jsonObject.optInt("intervalDay", -1);
            long currentTime = System.currentTimeMillis();
            if (TextUtils.isEmpty(shadeId) || intervalDay <= -1) {
                return false;
            }
            Object lastShowTimeMills = DataStore.getPref(SHOW_TIME_PREFIX + shadeId, 0L);
            // Divides the elapsed milliseconds by 86,400,000 in float arithmetic, which keeps
            // fractional days.
            float day = (currentTime - (lastShowTimeMills instanceof Long ? (Long) lastShowTimeMills : 0L)) / (1000f * 60 * 60 * 24);
            ServiceManager.getLogService().develop(TAG, "day = " + day + " intervalDay = " + intervalDay);
            if (day >= intervalDay) {
                return true;
            }
        }
        return false;
    }


    /**
     * Only a successful response starts the download; on failure nothing further happens.
     */
    private EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int topic, String msg, boolean success, T param) {
            if (success) {
                startDownload();
            }
        }
    };

    public boolean isVip() {
        return vip;
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    public boolean getCanShow() {
        return canShow;
    }

    /**
     * Fixed names in the app's internal files directory, so each download overwrites the previous
     * file and the dialog reads the same path.
     */
    public String getFilePath(boolean isGif) {
        String fileName = isGif ? GIF_FILE_NAME : BACKGROUND_IMAGE_NAME;
        return CommonUtil.getAppContext().getFilesDir() + File.separator + fileName;
    }

    public boolean isVipDialogNeedShow() {
        return vipDialogNeedShow;
    }

    /**
     * Requires the member_dialog_can_show memory value to be Boolean true, the update dialog not
     * to be showing, and canShow to be true. If the config is null, nothing is shown, yet
     * dialogPending stays true.
     */
    public void tryShowDialog() {
        if (dialogPending) {
            return;
        }
        dialogPending = true;
        Object dialogCanShowMemo = DataStore.getMemory("member_dialog_can_show");
        Object isUpdateDialogShowingMemo = DataStore.getMemory("update_dialog_is_showing");
        boolean updateDialogShowing = isUpdateDialogShowingMemo instanceof Boolean ? (boolean) isUpdateDialogShowingMemo : false;
        if ((!(dialogCanShowMemo instanceof Boolean) ? false : (Boolean) dialogCanShowMemo) && !updateDialogShowing && canShow) {
            DataConfig shadeInfo = AppShareManager.getInstance().getDataConfig();
            if (shadeInfo != null) {
                vipDialogNeedShow = false;
                ServiceManager.getLogService().develop(TAG, "show vip dialog");
                showDialog();
                // Records the show time after showing, keyed by shadeId, which
                // checkIntervalElapsed reads on the next parse.
                DataStore.putPref(SHOW_TIME_PREFIX + shadeInfo.shadeId, System.currentTimeMillis());
            }
        } else {
            vipDialogNeedShow = true;
            dialogPending = false;
        }
        ServiceManager.getLogService().develop(TAG, "canShowVipDialog : mIsVipDialogNeedShow = " + vipDialogNeedShow);
    }

    /**
     * Resets retryCount for a new download cycle. With neither asset configured, it tries to show
     * the dialog at once with the layout's default picture.
     */
    private void startDownload() {
        DataConfig shadeInfo = AppShareManager.getInstance().getDataConfig();
        vip = PlayUtil.isPlayBlocked();
        if (shadeInfo != null) {
            retryCount = 0;
            if (vip && !TextUtils.isEmpty(shadeInfo.backGif) && !TextUtils.isEmpty(shadeInfo.backGifMd5)) {
                if (timer == null) {
                    timer = new BaseTimer();
                }
                // The timer starts before the download so a slow download still leads to a show
                // attempt after 45 seconds; success cancels it.
                timer.startTimer(TIMEOUT_MILLIS, timerCallback);
                FileDownLoadManager.download(shadeInfo.backGif, getFilePath(true), shadeInfo.backGifMd5, gifDownloadCallback);
            } else if (!TextUtils.isEmpty(shadeInfo.backImg) && !TextUtils.isEmpty(shadeInfo.backImgMd5)) {
                if (timer == null) {
                    timer = new BaseTimer();
                }
                timer.startTimer(TIMEOUT_MILLIS, timerCallback);
                FileDownLoadManager.download(shadeInfo.backImg, getFilePath(false), shadeInfo.backImgMd5, imageDownloadCallback);
            } else {
                tryShowDialog();
            }
        }
    }

    private void showDialog() {
        LauncherBiUtil.trackSupernatantClick("view", "");
        dialog = new MemberTryDialog(PageManager.getInstance().getTopActivity());
        dialog.setMemberTryClickListener(clickListener);
        dialog.setTag(R.id.pop_cancle_listener, cancelListener);
        dialog.setTag(R.id.pop_dismiss_listener, dismissListener);
        TopWindowHelper.showDialog(PageManager.getInstance().getTopActivity(), dialog, 0);
    }

    //Gif背景下载的回调
    private FileDownLoadListener gifDownloadCallback = new FileDownLoadListener() {
        @Override
        public void onFileLoad(boolean isSuccess, FileDownLoadParams params) {
            if (isSuccess) {
                if (timer != null) {
                    timer.cancel();
                }
                tryShowDialog();
            } else {
                DataConfig shadeInfo = AppShareManager.getInstance().getDataConfig();
                // Once a show attempt has already happened or the retries are used up, it switches
                // to the static image with a fresh retry count if one is configured; otherwise it
                // tries to show.
                if (dialogPending || retryCount >= MAX_RETRY_COUNT) {
                    ServiceManager.getLogService().publish(TAG, "download gif last time fail");
                    if (!TextUtils.isEmpty(shadeInfo.backImg) && !TextUtils.isEmpty(shadeInfo.backImgMd5)) {
                        retryCount = 0;
                        FileDownLoadManager.download(shadeInfo.backImg, getFilePath(false), shadeInfo.backImgMd5, imageDownloadCallback);
                    } else {
                        tryShowDialog();
                    }
                } else {
                    retryCount++;
                    ServiceManager.getLogService().publish(TAG, "downLoadMemberTryGif count = " + retryCount);
                    if (shadeInfo != null) {
                        ServiceManager.getLogService().publish(TAG, "downLoadMemberTryGif url = " + shadeInfo.backGif);
                        FileDownLoadManager.download(shadeInfo.backGif, getFilePath(true), shadeInfo.backGifMd5, gifDownloadCallback);
                    }
                }
            }
        }

        @Override
        public void onFileLoadEnd(boolean isSuccess, FileDownLoadParams params) {
        }
    };

    //背景图片下载的回调
    private FileDownLoadListener imageDownloadCallback = new FileDownLoadListener() {
        @Override
        public void onFileLoad(boolean isSuccess, FileDownLoadParams params) {
            if (isSuccess) {
                if (timer != null) {
                    timer.cancel();
                }
                tryShowDialog();
            } else {
                // Same stop rule as the GIF path, but with no further fallback; it tries to show
                // with whatever picture initData can find.
                if (dialogPending || retryCount >= MAX_RETRY_COUNT) {
                    ServiceManager.getLogService().publish(TAG, "download background last time fail");
                    tryShowDialog();
                } else {
                    retryCount++;
                    ServiceManager.getLogService().publish(TAG, "downLoadMemberTryImg count = " + retryCount);
                    DataConfig shadeInfo = AppShareManager.getInstance().getDataConfig();
                    if (shadeInfo != null) {
                        ServiceManager.getLogService().publish(TAG, "downLoadMemberTryImg url = " + shadeInfo.backImg);
                        FileDownLoadManager.download(shadeInfo.backImg, getFilePath(false), shadeInfo.backImgMd5, imageDownloadCallback);
                    }
                }
            }
        }

        @Override
        public void onFileLoadEnd(boolean isSuccess, FileDownLoadParams params) {
        }
    };

    /**
     * Fires when the timeout elapses. If a show attempt has already run, dialogPending makes this
     * call return at once.
     */
    private BaseTimer.TimerCallBack timerCallback = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            tryShowDialog();
        }
    };

    /**
     * 路由方式
     */
    private void routeToLink() {
        DataConfig shadeInfo = AppShareManager.getInstance().getDataConfig();
        if (shadeInfo != null) {
            BasicRouterInfo basicRouterInfo = new BasicRouterInfo();
            basicRouterInfo = new BasicRouterInfo();
            basicRouterInfo.linkType = shadeInfo.linkType;
            basicRouterInfo.linkValue = shadeInfo.linkValue;
            basicRouterInfo.dataSource = shadeInfo.dataSource;
            basicRouterInfo.parentSid = shadeInfo.parentSid;
            basicRouterInfo.packageName = shadeInfo.packageName;
            basicRouterInfo.jumpParameter = shadeInfo.restUri;
            basicRouterInfo.from = "from_vip_activity";
            AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(), basicRouterInfo);
        }
    }
}
