package com.app.tools.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Registered by AppManager for PACKAGE_ADDED with the package scheme. When the added package is one
 * that AppManager tracks, its install is finished there.
 */
public class AppInstallerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || data == null) {
            return;
        }
        String packageName = data.getSchemeSpecificPart();
        if (packageName != null && AppManager.getInstance().apkInfos.containsKey(packageName)) {
            AppManager.getInstance().finishInstall(packageName);
        }
    }
}
