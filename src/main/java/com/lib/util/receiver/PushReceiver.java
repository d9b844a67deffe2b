/*
 * Receives push broadcasts, reads the message type, error code, message and login response extras,
 * logs them and forwards all four to the PushManager singleton.
 */
package com.lib.util.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lib.service.ServiceManager;
import com.lib.util.PushManager;

public class PushReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing int extras default to -1; missing strings arrive as null.
        int msgtype = intent.getIntExtra("msgType", -1);
        int error = intent.getIntExtra("ErrorCode", -1);
        String msg = intent.getStringExtra("msg");
        String rsp = intent.getStringExtra("deviceLoginResponse");
        ServiceManager.getLogService().publish("onReceive","msgtype:"+msgtype+",error:"+error+",msg:"+msg+",rsp:"+rsp);
        PushManager.getInstance().onMsg(msgtype, error, msg, rsp);
    }
}
