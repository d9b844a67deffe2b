/*
 * Starts the push client and routes its events. init first removes a push dex older than 1.2.5,
 * then registers this object as the message handler, initializes Push, hands it the stored ids and
 * dex path, registers the broadcast receiver, starts the long-connection timeout and finally
 * starts Push. onMsg passes each event kind to LongConnectionHelper, except dex loads, which go to
 * PluginReporter. The receiver is static state shared by all instances and cleared by
 * unregisterReceiver.
 */
package com.lib.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.hm.push.defineout.PushDefine;
import com.hm.push.main.Push;
import com.hm.push.msginout.IMsgHandler;
import com.lib.service.ServiceManager;
import com.lib.util.receiver.PushReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PushManager implements IMsgHandler {

    private static final String TAG = "MoretvPush";
    private static PushManager instance;
    public static PushManager getInstance(){
        if(instance==null){
            instance = new PushManager();
        }
        return instance;
    }


    public void init(Context context){
        removeOldDex();
        Push.setMsgHandler(this);
        Push.init(context);
        initPushIds(context);
        registerReceiver(context);
        LongConnectionHelper.getInstance().setContext(context.getApplicationContext());
        LongConnectionHelper.getInstance().startConnectTimeout();
        Push.start(context.getApplicationContext(), null);

    }

    private void removeOldDex() {
        try {
            String curDexVersion = (String) DataStore.getPref("push_dex_version", (Object) "");
            // A missing version counts as too low. The stored version is set to 1.2.5 only when a
            // dex file was actually deleted. Example: "1.2.4" differs from "1.2.5" in the third
            // part, 4 - 5 = -1 < 0, so the dex is removed.
            if (TextUtils.isEmpty(curDexVersion) || compareVersion(curDexVersion, "1.2.5") < 0){
                ServiceManager.getLogService().publish(TAG, "current dex version is : "+ curDexVersion + " : 1.2.5, too low, remove");
                String destPath =PushDexUpdater.getPushDexPath();
                File destDex = new File(destPath);
                if (destDex.exists()) {
                    destDex.delete();
                    DataStore.putPref("push_dex_version", "1.2.5");
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "check dex version error", e);
        }
    }

    /**
     * Compares the dot-separated parts as numbers, counting missing parts as 0, and returns the
     * first nonzero difference. So "1.10" against "1.2.5" gives 10 - 2 = 8 (newer), and "1.2"
     * equals "1.2.0".
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int diff = versionPart(pa, i) - versionPart(pb, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        // Keeps only the leading digits of the trimmed part, so "5-beta" gives 5 and "rc1" gives
        // 0. A part too long for an int throws, which removeOldDex catches and logs.
        String digits = i < parts.length ? parts[i].trim().replaceAll("\\D.*$", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * Static, so only the first registration in the process takes effect; null means not
     * registered.
     */
    private static BroadcastReceiver pushReceiver;
    private void registerReceiver(Context applicationContext) {
        if(pushReceiver ==null) {
            IntentFilter filter = new IntentFilter(PushDefine.MSG_BOARDCAST_OUT);
            pushReceiver = new PushReceiver();
            applicationContext.getApplicationContext().registerReceiver(pushReceiver, filter);
        }
    }

    private void initPushIds(Context context) {
        // Push.initId reads this list by position: the stored user id at 0, the device id at 2,
        // the dex path at 6 (the same file as PushDexUpdater) and the service name at 7, with the
        // other slots empty.
        List<String> lstInfo = new ArrayList<String>();
        lstInfo.add(CommonUtil.getStoredUserId());
        lstInfo.add("");
        lstInfo.add(CommonUtil.getStoredDeviceId());
        lstInfo.add("");
        lstInfo.add("");
        lstInfo.add("");
        lstInfo.add(context.getFilesDir()+ "/push.jar");

        String MSG_SERVER_NAME = "com.quadarix.push.dex.service";
        lstInfo.add(MSG_SERVER_NAME);
        Push.initId(lstInfo);
    }

    public void unregisterReceiver(Context applicationContext) {
        if (pushReceiver!=null) {
            applicationContext.getApplicationContext().unregisterReceiver(pushReceiver);
            pushReceiver = null;
        }
    }

    @Override
    public void onMsg(int onMsgReceive, int errorCode, String message, String deviceLoginResponse) {
        if (onMsgReceive == PushDefine.onDeviceLogin) {
            LongConnectionHelper.getInstance().onDeviceLogin(errorCode, message, deviceLoginResponse);
        } else if (onMsgReceive == PushDefine.onUserLogin) {
            LongConnectionHelper.getInstance().onAccountResponse(message);
        } else if (onMsgReceive == PushDefine.unAvailable) {
            LongConnectionHelper.getInstance().onDeviceLogin(errorCode, message, null);
        } else if (onMsgReceive == PushDefine.onMsgReceive) {
            LongConnectionHelper.getInstance().onMessageReceived(message);
        } else if (onMsgReceive == PushDefine.disConnect) {
            LongConnectionHelper.getInstance().onDisconnected(errorCode, message);

        } else if (onMsgReceive == PushDefine.onBi) {
            LongConnectionHelper.getInstance().reportBiMessage(message);
        }  else if(onMsgReceive == PushDefine.onDexLoad){
            // A null message counts as a failed load.
            PluginReporter.reportKeepAlive("load",message==null,message);
        }
    }
}
