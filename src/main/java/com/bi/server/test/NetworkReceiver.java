/*
 * On each broadcast, sets config.enabled to whether the network is connected. While connected, and
 * until a test-environment check has succeeded, it asks the server at configUrl whether this
 * device should use the test server, adding the device's MAC without colons as an extra path
 * segment. A successful reply stores the answer in useTestServer and sets checkedTestServer.
 */
package com.bi.server.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bi.config.event.EventParams;
import com.bi.server.BIManager;
import com.bi.server.config.BIConfig2;
import com.bi.server.net.NetUtils;

public class NetworkReceiver extends BroadcastReceiver
{
    static final String TAG = "NetworkReceiver";

    @Override
    public void onReceive(final Context context, Intent intent)
    {
        final BIConfig2 config = BIManager.getInstance().getConfig();

        boolean isConnected = NetUtils.isNetworkConnected(context);

        if(isConnected)
        {
            config.enabled = true;
        }
        else
        {
            config.enabled = false;
        }

        Log.v(TAG, "isConnected: " + isConnected + " isCheckedTestServer: " + config.checkedTestServer);

        // Nothing stops a second request if another connected broadcast arrives before the first
        // reply.
        if(isConnected && !config.checkedTestServer)
        {
            String testUrl = config.configUrl;

            String mac = NetUtils.getMacAddress(context);

            if(mac != null)
            {
                mac = mac.replace(":", "");
            }

            // A null or empty MAC leaves the request at the bare configUrl.
            if(!TextUtils.isEmpty(mac))
            {
                testUrl += "/" + mac;
            }

            TestEnvRequester.requestTestEnv(testUrl, new EventParams.IFeedback()
            {
                @Override
                public <T> void processFeedback(int code, String str, boolean bSuccess, T result)
                {
                    // The check is marked done only when bSuccess is true and result is a Boolean;
                    // otherwise a later connected broadcast asks again.
                    if(bSuccess && result instanceof Boolean)
                    {
                        Boolean isTestEnv = (Boolean) result;
                        config.checkedTestServer = true;
                        config.useTestServer = isTestEnv;

                        Log.v(TAG, "request test env..." + isTestEnv);
                    }
                }
            });
        }
    }
}
