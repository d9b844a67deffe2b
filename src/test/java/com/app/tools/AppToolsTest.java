/*
 * Tests AppManager's install tracking under Robolectric. A DOWNLOADING ApkInfo is put straight
 * into apkInfos, then two package-added broadcasts are sent and the main looper is idled so the
 * receiver runs. Only the tracked package may reach onInstallFinished, and its entry must then be
 * gone from apkInfos.
 */
package com.app.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.app.tools.app.AppManager;
import com.app.tools.app.down.DownLoadFeedback;
import com.app.tools.app.model.ApkInfo;
import com.app.tools.app.model.ApkStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The install tracking of AppManager fed by the package-added broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class AppToolsTest {

    @Test
    public void packageAddedFinishesOnlyTrackedInstalls() {
        Context context = RuntimeEnvironment.getApplication();
        AppManager manager = AppManager.getInstance();
        // Initialised with the application context, the same context the broadcasts are sent on
        // below.
        manager.initialize(context);
        final List<String> finished = new ArrayList<>();
        // Only onInstallFinished records anything; the other callbacks are left empty.
        manager.setDownLoadFeedback(new DownLoadFeedback() {
            public void onProgressChanged(String packageName, double progress) {
            }

            public void onError(String packageName, String errorMsg) {
            }

            public void onDownloadEnd(String packageName) {
            }

            public void onInstallFinished(String packageName) {
                finished.add(packageName);
            }
        });
        // The last constructor argument and the second argument of getApkStatus are both 2.
        ApkInfo apk = new ApkInfo("a.apk", "2.0", "com.example.tracked", "http://127.0.0.1/a.apk", "", 2);
        apk.status = ApkStatus.DOWNLOADING;
        // Put straight into the public map under its package name, so the manager tracks it
        // without any download having run.
        manager.apkInfos.put(apk.packageName, apk);
        assertEquals(ApkStatus.DOWNLOADING, manager.getApkStatus("com.example.tracked", 2));

        // A broadcast for an untracked package is sent first; it must not produce a callback.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.tracked")));
        // Robolectric queues broadcasts on the main looper, so nothing is received until the
        // looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, finished.size());
        assertEquals("com.example.tracked", finished.get(0));
        // The entry is dropped, so the status comes from the package manager again.
        assertFalse(manager.apkInfos.containsKey("com.example.tracked"));
        assertEquals(ApkStatus.NOT_INSTALLED, manager.getApkStatus("com.example.tracked", 2));
    }
}
