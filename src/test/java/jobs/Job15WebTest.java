package jobs;

import android.webkit.WebView;

import com.lib.util.CommonUtil;
import com.lib.web.jsbridge.PageSourceInterface;
import com.lib.web.jsbridge.WebAppBridge;
import com.lib.web.module.music.MusicPlayer;
import com.lib.web.view.FocusWebManagerLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.StubServer;
import start.Tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: a link of type 12 opens WebActivity on a page of the web server. The WebView runs no
 * JavaScript here, so the test plays its part: it fetches the page the app asked for, reports the
 * load to the app's WebViewClient and calls the bridges the app added (Android, localObj) as the
 * page's script does.
 */
@RunWith(RobolectricTestRunner.class)
public class Job15WebTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    /** The bridge the app added to the shown page's WebView under the name its script calls. */
    static WebAppBridge bridge(Tv tv) {
        WebView view = ((FocusWebManagerLayout) tv.top().findViewById(com.app.web.R.id.web_view)).getWebView();
        return (WebAppBridge) shadowOf(view).getJavascriptInterface("Android");
    }

    @Test
    public void pageOpensTakesTheKeysAndItsModulesAnswer() throws Exception {
        Tv tv = Job11UserCenterTest.home();
        String url = "http://" + StubServer.address() + "/web/activity.html";
        Job11UserCenterTest.route(tv, 12, url);
        assertEquals("com.app.web.home.WebActivity", tv.page());
        WebView view = ((FocusWebManagerLayout) tv.top().findViewById(com.app.web.R.id.web_view)).getWebView();
        ShadowWebView web = shadowOf(view);
        WebAppBridge android = bridge(tv);
        // the page the app loads is the one the page's script reads back as its keyword (query 4)
        assertEquals(url, android.getCommonInfo("4"));
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        web.getWebViewClient().onPageStarted(view, url, null);
        web.getWebViewClient().onPageFinished(view, url);
        ((PageSourceInterface) web.getJavascriptInterface("localObj")).showSource("<head>" + html + "</head>");
        // the script module tells the page it has loaded
        String loaded = "javascript:execCommonEvent(1006,{\"status\":\"200\",\"hasLoad\":\"true\"})";
        Browse.until(tv, () -> loaded.equals(web.getLastLoadedUrl()));
        assertEquals(loaded, web.getLastLoadedUrl());

        // the remote's keys go to the page, BACK too
        tv.press("DOWN");
        assertEquals("javascript:dispatchKeyEvent(4)", web.getLastLoadedUrl());
        tv.press("BACK");
        assertEquals("javascript:dispatchKeyEvent(6)", web.getLastLoadedUrl());
        assertEquals("com.app.web.home.WebActivity", tv.page());

        // the page asks the system and account modules
        assertEquals(CommonUtil.getStoredDeviceId(), android.getCommonInfo("9"));
        assertEquals("false", android.getCommonInfo("21"));

        // the music module plays the page's music, which starts once prepared and stops as the page is left
        android.execCommonEvent(1, "http://" + StubServer.address() + "/media/song.mp3");
        Browse.until(tv, () -> MusicPlayer.getInstance().mediaPlayer != null
                && shadowOf(MusicPlayer.getInstance().mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MusicPlayer.getInstance().mediaPlayer).getState());

        // the page's own back leaves it
        android.back();
        Browse.until(tv, () -> "com.app.launcher.activity.LauncherActivity".equals(tv.page()));
        assertEquals("com.app.launcher.activity.LauncherActivity", tv.page());
        assertNull(MusicPlayer.getInstance().mediaPlayer);

        // the route module opens the program a page links to
        Job11UserCenterTest.route(tv, 12, url);
        bridge(tv).execCommonEvent(4, "page=detail&sid=tv001");
        Browse.until(tv, () -> tv.texts().contains("山海之间"));
        assertEquals("com.app.basic.detail.DetailHomeActivity", tv.page());
        tv.end();
    }
}
