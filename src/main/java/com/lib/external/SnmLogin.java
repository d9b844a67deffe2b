/*
 * Abstract login contract with one void method, so an implementation must hand its outcome to the
 * callback argument. It takes the whole Application rather than a plain context.
 */
package com.lib.external;

import android.app.Application;

/**
 * Device login to the operator's TV manager.
 */
public abstract class SnmLogin {
    public abstract void login(Application context, String source, String accountId, String userId, String productLine,
                               String channel, String versionName, String videoVersion, String vendorInfo, String modelNum,
                               String boardNum, String macAddress, String ip, String playerVersion, String ChannelId,
                               String deviceName, String resolution, SnmLoginCallBack callback);
}
