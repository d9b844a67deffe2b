package jobs;

import com.lib.download.DownloadCallback;
import com.lib.download.DownloadManager;
import com.lib.download.model.PluginInfo;
import com.lib.ota.OtaUpdateManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.util.DataStore;
import com.quadarix.android.App;
import com.quadarix.android.config.AppConfigManager;
import com.quadarix.android.config.startup.PluginConfigUtils;
import com.quadarix.android.config.validate.ApkValidator;
import com.quadarix.android.config.validate.ValidateInfo;
import com.renleria.loader.core.cache.PluginCache;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StubServer;
import start.Tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 18: the app starts on its bundled config (its plugin list loaded from it); a minute later it asks the plugin
 * server for upgrades, fetches the server's app config, compares it with the one in use and, the plugin
 * batch being the same and the config version newer, keeps it: the next start runs on it. A plugin's
 * download chain reports its end to the latest caller.
 */
@RunWith(RobolectricTestRunner.class)
public class Job18PluginConfigUpgradeTest {
    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @Test
    public void serversConfigIsComparedAndKeptForTheNextStart() throws Exception {
        Tv tv = Job11UserCenterTest.home();
        tv.settle(5000);
        assertEquals("1.0.0", PluginConfigUtils.parseAppVersion(AppConfigManager.getInstance().loadConfig()));
        int asks = upgradeAsks().size();
        int configs = StubServer.received("/upgrade/appConfig").size();

        tv.pass(60_000);
        tv.settle(3000);
        assertEquals(asks + 1, upgradeAsks().size());
        assertEquals("1.0.0", upgradeAsks().get(asks).get("hostVersion", ""));
        assertEquals(configs + 1, StubServer.received("/upgrade/appConfig").size());
        File kept = new File(App.instance.getDir("config", 0), "app_config.json");
        String config = new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8);
        assertEquals("2.1.0.0", PluginConfigUtils.parseAppVersion(config));

        // the next start reads the kept config; one made for another app version is dropped for the bundled one
        AppConfigManager.getInstance().setConfig("");
        assertEquals("2.1.0.0", PluginConfigUtils.parseAppVersion(AppConfigManager.getInstance().loadConfig()));
        PluginConfigUtils.writeFile(kept.getPath(), config.replace("2.1.0.0", "1.1.0"));
        AppConfigManager.getInstance().setConfig("");
        assertEquals("1.0.0", PluginConfigUtils.parseAppVersion(AppConfigManager.getInstance().loadConfig()));
        assertFalse(kept.exists());

        // the plugin table drops a plugin's rows by its package name
        com.renleria.loader.modle.PluginInfo plugin = new com.renleria.loader.modle.PluginInfo("live", "2", "", null, 1, "1.0", "", "", "");
        PluginCache.savePlugins(Collections.singletonList(plugin));
        PluginCache.deletePlugins(Collections.singletonList("live"));
        assertTrue(PluginCache.queryPlugins().isEmpty());

        // A plugin asked for again while its download chain runs: the end goes to the latest caller.
        File jar = new File(App.instance.getFilesDir(), "p46.jar");
        Files.write(jar.toPath(), new byte[]{1});
        List<String> ends = new CopyOnWriteArrayList<>();
        DownloadCallback second = new DownloadCallback() {
            public void onStatusChanged(int status, PluginInfo task) {}
            public void onFinished(boolean succ, PluginInfo task) { ends.add("second " + succ); }
        };
        DownloadManager.start("p46", jar, null, null, "p46", "host", new DownloadCallback() {
            public void onStatusChanged(int status, PluginInfo task) {
                // the server has answered; the chain is still on its download step
                DownloadManager.start("p46", jar, null, null, "p46", "host", second);
            }
            public void onFinished(boolean succ, PluginInfo task) { ends.add("first " + succ); }
        });
        for (int i = 0; i < 50 && ends.isEmpty(); i++) {
            tv.settle(200);
        }
        assertEquals("[second true]", ends.toString());
        // a server version that differs from the stored one is an update, though it sorts lower as text
        DataStore.putPref("p46_version", "1.9.0");
        assertTrue(DownloadManager.getTask("p46").needsUpdate("1.10.0"));
        assertFalse(DownloadManager.getTask("p46").needsUpdate("1.9.0"));
    }

    /** A downloaded file passes the SHA-1 check when its digest begins with a zero. */
    @Test
    public void sha1WithLeadingZeroMatches() throws Exception {
        File apk = File.createTempFile("plugin", ".apk");
        Files.write(apk.toPath(), "i".getBytes(StandardCharsets.UTF_8));
        ValidateInfo info = new ValidateInfo.Builder().setPaths(Collections.singletonList(apk.getPath()))
                .setSha1("042dc4512fa3d391c5170cf3aa61e6a638f84342").build();
        assertTrue(ApkValidator.validate(info).isValid());
    }

    /** The app's plugin upgrade requests (the push dex updater asks the same server for its own type). */
    private static List<StubServer.Request> upgradeAsks() {
        List<StubServer.Request> out = new ArrayList<>();
        for (StubServer.Request r : StubServer.received("/upgrade/plugin")) {
            if ("businessModule".equals(r.get("pluginType", ""))) {
                out.add(r);
            }
        }
        return out;
    }
}
