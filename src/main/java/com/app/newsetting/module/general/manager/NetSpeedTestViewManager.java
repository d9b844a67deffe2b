/*
 * Runs a network speed test screen: setData fills in the IP, MAC, DNS and gateway values and
 * starts a NetSpeedDownload whose progress moves the speed dial. The download reports through
 * speedCallBack, which turns each report into a Message for handler, so the dial and hint text
 * change in handleMessage. The speed-test URL from SettingPreferences may hold several mirrors
 * separated by semicolons, tried in order when a file is missing, and a built-in address is used
 * when none is set. BACK stops the download and resets the dial before handing event 768 to the
 * page handler.
 */
package com.app.newsetting.module.general.manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.newsetting.helper.NetSpeedDownload;
import com.app.newsetting.module.general.view.SpeedInfoTextView;
import com.app.newsetting.module.general.view.SpeedTableView;
import com.app.newsetting.pref.SettingPreferences;
import com.app.settings.R;
import com.app.tools.NetworkUtils;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.conner.RoundCornerView;
import com.lib.service.ServiceManager;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.CommonUtil;
import com.plugin.res.ResManager;

/**
 * 网速测试
 */
public class NetSpeedTestViewManager extends BaseViewManager {
    public final String logTag = "NetSpeedTestViewManager";
    private SpeedTableView speedTable;

    private SpeedInfoTextView infoText;

    private FocusTextView mindText;

    /**
     * Message what codes sent by speedCallBack and handled in handler.
     */
    public static final int SPEEDNUM = 1;
    public static final int SPEEDFINISH = 2;
    public static final int NOTNET = 3;

    private RoundCornerView bigBg, smallBg;

    /**
     * Index of the mirror being tried; reset to 0 by each startDownload and advanced by
     * fileNotFound.
     */
    private int fileIndex = 0;
    /**
     * Null when the configured URL has no semicolon, so a missing file ends the test at once.
     */
    private String[] mirrorUrls = null;

    @Override
    public void bindView(View root) {
        super.bindView(root);
        mindText = (FocusTextView) root.findViewById(R.id.setting_speed_mind);
        speedTable = (SpeedTableView) root.findViewById(R.id.setting_speed_view_table);
        infoText = (SpeedInfoTextView) root.findViewById(R.id.setting_speed_view_infotext);
        bigBg = (RoundCornerView) root.findViewById(R.id.setting_speed_big);
        smallBg = (RoundCornerView) root.findViewById(R.id.setting_speed_small);
    }

    @Override
    public <T> void setData(T data) {
        showNetworkInfo();
        // Clears the error state left by an earlier failed run before the new download starts.
        speedTable.setError(false);
        startDownload();
        bigBg.setCustomAlpha(0.3f);
        smallBg.setCustomAlpha(0.3f);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (KeyEventUtil.getKeyCode(event)) {
                case KeyEvent.KEYCODE_BACK:
                    back();
                    eventListener.handleViewManager(getViewManagerId(), 768, null);
                    return true;
            }
        }
        return false;
    }

    public void back() {
        mindText.setVisibility(View.INVISIBLE);
        // downloader stays null until the first setData starts a test.
        if (downloader != null) {
            downloader.stop();
        }
        if (speedTable != null) {
            speedTable.pointerBack();
        }
    }

    private void showNetworkInfo() {
        String ip = NetworkUtils.getIpAddress(CommonUtil.getAppContext());
        ServiceManager.getLogService().develop(logTag, "setIpInfo ip = " + ip);
        // Each empty value is replaced with an all-zero placeholder, so the info view gets four
        // non-empty strings.
        if (TextUtils.isEmpty(ip)) {
            ip = "0.0.0.0";
        }
        String mac = NetworkUtils.getMacAddress(CommonUtil.getAppContext());
        ServiceManager.getLogService().develop(logTag, "setIpInfo mac = " + mac);
        if (TextUtils.isEmpty(mac)) {
            mac = "00:00:00:00:00:00";
        }
        String dns = "0.0.0.0";
        String dnsList[] = NetworkUtils.getDnsServers();
        // DNS takes the first entry if it is non-empty, otherwise the second, otherwise the
        // placeholder.
        if (dnsList != null) {
            if (TextUtils.isEmpty(dnsList[0])) {
                if (!TextUtils.isEmpty(dnsList[1])) {
                    dns = dnsList[1];
                }
            } else {
                dns = dnsList[0];
            }
        }
        String gateway = NetworkUtils.getGateway(CommonUtil.getAppContext());
        ServiceManager.getLogService().develop(logTag, "setIpInfo gate = " + gateway);
        if (TextUtils.isEmpty(gateway)) {
            gateway = "0.0.0.0";
        }
        infoText.setData(ip, mac, dns, gateway);
    }

    private NetSpeedDownload downloader = null;

    private void startDownload() {

        // One downloader is kept across runs, with speedCallBack bound when it is created.
        if (downloader == null) {
            downloader = new NetSpeedDownload(speedCallBack);
        }
        // Mirror state is reset so each run starts from the first mirror.
        fileIndex = 0;
        mirrorUrls = null;
        String downUrl = SettingPreferences.getInstance().getSpeedDetectionUrl();
        ServiceManager.getLogService().develop(logTag, "downUrl = " + downUrl);
        if (TextUtils.isEmpty(downUrl)) {
            downUrl = "https://qd.myapp.com/myapp/qqteam/AndroidQQ/mobileqq_android.apk";
        } else if (downUrl.contains(";")) {
            mirrorUrls = downUrl.split(";");
            downUrl = mirrorUrls[fileIndex];
        }
        downloader.start(downUrl);
    }

    private NetSpeedDownload.NetSpeedCallBack speedCallBack = new NetSpeedDownload.NetSpeedCallBack() {

        // Progress travels as a boxed Long in msg.obj and is applied in handler.
        @Override
        public void speed(long speedNum) {
            Message msg = new Message();
            msg.what = SPEEDNUM;
            msg.obj = speedNum;

            handler.sendMessage(msg);
        }

        @Override
        public void noNet() {

            Message msg = new Message();
            msg.what = NOTNET;

            handler.sendMessage(msg);
        }

        @Override
        public void fileNotFound() {
            // Moves to the next mirror and reports no network after the last one. With no mirror
            // list, a missing file reports no network at once.
            fileIndex++;
            if (mirrorUrls != null) {
                if (fileIndex >= mirrorUrls.length) {
                    noNet();
                } else {
                    downloader.start(mirrorUrls[fileIndex]);
                }
            } else {
                noNet();
            }
        }

        @Override
        public void speedFinish() {

            Message msg = new Message();
            msg.what = SPEEDFINISH;

            handler.sendMessage(msg);
        }
    };

    private void updateSpeed(int speedNum) {
        speedTable.setSpeed(speedNum);
    }

    private void showDownloadFinish() {
        ServiceManager.getLogService().develop(logTag, "finish:---=");
        mindText.setVisibility(View.VISIBLE);
        mindText.setText(ResManager.getInstance().getString(R.string.setting_optimize_download_finish));
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs this
     * manager; view updates run there, whatever thread invokes speedCallBack.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SPEEDNUM:
                    if (msg.obj != null) {
                        long speedNum = ((Long) msg.obj).longValue();
                        // The speed is narrowed to int, so values beyond the int range wrap.
                        updateSpeed((int) speedNum);
                    }
                    // The testing hint is shown for every speed message, even one without a value.
                    mindText.setVisibility(View.VISIBLE);
                    mindText.setText(ResManager.getInstance().getString(R.string.setting_optimize_speed_testing));
                    break;

                case SPEEDFINISH:

                    showDownloadFinish();
                    break;

                case NOTNET:

                    mindText.setVisibility(View.VISIBLE);
                    mindText.setText(ResManager.getInstance().getString(R.string.setting_optimize_speed_test_error));
                    // The error state stays on the dial until the next setData clears it.
                    speedTable.setError(true);
                    break;
                default:
                    break;

            }

        }
    };
}
