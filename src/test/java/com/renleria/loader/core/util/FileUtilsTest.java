/*
 * Checks that FileUtils.removeStaleFiles, given the current plugins, deletes an older plugin
 * archive from the plugins/apk folder. It must keep every current archive and extracted directory.
 * The test builds the folder tree under the application's files directory, runs one cleanup, then
 * checks which files remain.
 */
package com.renleria.loader.core.util;

import android.app.Application;

import com.renleria.loader.modle.PluginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Cleaning the plugin folder keeps each configured plugin's current archive and extracted
 * directory and removes older versions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilsTest {

    /**
     * Stores the version in apkPath, and the files below are named as packageName followed by that
     * value, for example "live" and "2" give live2.apk and the directory live2.
     */
    private static PluginInfo plugin(String name, String version) {
        PluginInfo info = new PluginInfo();
        info.packageName = name;
        info.apkPath = version;
        return info;
    }

    @Test
    public void staleFilesGoAndEveryCurrentPluginStays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "plugins/apk");
        // The opt folder is created empty beside apk, so the cleanup runs on a plugins folder that
        // has both subfolders.
        new File(app.getFilesDir(), "plugins/opt").mkdirs();
        new File(apk, "live2").mkdirs();
        new File(apk, "livehome1").mkdirs();
        // Only live1.apk has no matching plugin entry; the other two archives each have an
        // extracted directory of the same name.
        for (String name : new String[]{"live1.apk", "live2.apk", "livehome1.apk"}) {
            new File(apk, name).createNewFile();
        }

        // "live" is a prefix of "livehome", so livehome1.apk and livehome1 also start with "live".
        // They must survive even though the current live version is 2.
        FileUtils.removeStaleFiles(app, Arrays.asList(plugin("live", "2"), plugin("livehome", "1")));

        // The one outdated archive, version 1 of live, is the only file expected to go.
        assertFalse(new File(apk, "live1.apk").exists());
        assertTrue(new File(apk, "live2.apk").exists());
        assertTrue(new File(apk, "live2").exists());
        assertTrue(new File(apk, "livehome1.apk").exists());
        assertTrue(new File(apk, "livehome1").exists());
    }
}
