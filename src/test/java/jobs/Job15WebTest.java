package jobs;

import android.view.View;
import android.webkit.WebView;

import com.lib.util.CommonUtil;
import com.lib.web.jsbridge.PageSourceInterface;
import com.lib.web.jsbridge.PlayWebBridge;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: a link of type 12 opens WebActivity on a page of the web server. The WebView runs no
 * JavaScript here, so the test plays its part: it fetches the page the app asked for, reports the
 * load to the app's WebViewClient and calls the bridges the app added (Android, PlayController,
 * localObj) as the page's script does.
 */
@RunWith(RobolectricTestRunner.class)
public class Job15WebTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    /** Opens the page at path as a poster with link type 12 does, and loads it as the WebView would. */
    private static WebView open(Tv tv, String path) throws Exception {
        String url = "http://" + StubServer.address() + path;
        Browse.open(tv, Browse.link(12, url));
        assertEquals("com.app.web.home.WebActivity", tv.page());
        WebView web = ((FocusWebManagerLayout) tv.top().findViewById(com.app.web.R.id.web_view)).getWebView();
        ShadowWebView shadow = shadowOf(web);
        // the page the app loads is the one the page's script reads back as its keyword (query 4)
        assertEquals(url, ((WebAppBridge) shadow.getJavascriptInterface("Android")).getCommonInfo("4"));
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        shadow.getWebViewClient().onPageStarted(web, url, null);
        shadow.getWebViewClient().onPageFinished(web, url);
        ((PageSourceInterface) shadow.getJavascriptInterface("localObj")).showSource("<head>" + html + "</head>");
        tv.settle(500);
        return web;
    }

    @Test
    public void pageOpensTakesTheKeysAndItsBridgesAnswer() throws Exception {
        Tv tv = Browse.home();
        WebView view = open(tv, "/web/activity.html");
        assertEquals(View.VISIBLE, view.getVisibility());
        ShadowWebView web = shadowOf(view);
        // the script module tells the page it has loaded
        assertEquals("javascript:execCommonEvent(1006,{\"status\":\"200\",\"hasLoad\":\"true\"})", web.getLastLoadedUrl());

        // the remote's keys go to the page, BACK too
        tv.press("DOWN");
        assertEquals("javascript:dispatchKeyEvent(4)", web.getLastLoadedUrl());
        tv.press("BACK");
        assertEquals("javascript:dispatchKeyEvent(6)", web.getLastLoadedUrl());
        assertEquals("com.app.web.home.WebActivity", tv.page());

        // the page asks the system and account modules
        WebAppBridge android = (WebAppBridge) web.getJavascriptInterface("Android");
        assertEquals(CommonUtil.getStoredDeviceId(), android.getCommonInfo("9"));
        assertEquals("false", android.getCommonInfo("21"));

        // the player module plays a program in the page, the pre-roll first
        PlayWebBridge player = (PlayWebBridge) web.getJavascriptInterface("PlayController");
        player.execPlayEvent(2, "{\"contentType\":\"tv\",\"sid\":\"tv001|tv001e1\",\"title\":\"第1集\"}");
        for (int i = 0; i < 30 && !tv.texts().toString().contains("广告剩余时间"); i++) {
            tv.settle(100);
        }
        assertTrue(tv.texts().toString(), tv.texts().toString().contains("广告剩余时间"));
        player.execPlayEvent(8, "");
        tv.settle(500);

        // the music module plays the page's music, which starts once prepared and stops as the page is left
        android.execCommonEvent(1, "http://" + StubServer.address() + "/media/song.mp3");
        tv.settle(1000);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MusicPlayer.getInstance().mediaPlayer).getState());
        assertFalse(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("Exit"));

        // the page's own back leaves it
        android.back();
        tv.settle(1000);
        assertEquals("com.app.launcher.activity.LauncherActivity", tv.page());
        assertNull(MusicPlayer.getInstance().mediaPlayer);

        // a page the server lacks (its 404 page) leaves the keys to the app: BACK leaves it
        web = shadowOf(open(tv, "/web/gone.html"));
        tv.press("DOWN");
        assertTrue(web.getLastLoadedUrl(), !web.getLastLoadedUrl().startsWith("javascript:dispatchKeyEvent"));
        tv.press("BACK");
        assertEquals("com.app.launcher.activity.LauncherActivity", tv.page());

        // the route module opens the program a page links to
        web = shadowOf(open(tv, "/web/activity.html"));
        ((WebAppBridge) web.getJavascriptInterface("Android")).execCommonEvent(4, "page=detail&sid=tv001");
        tv.settle(3000);
        assertEquals("com.app.basic.detail.DetailHomeActivity", tv.page());
        assertTrue(tv.texts().toString(), tv.texts().contains("山海之间"));
        tv.end();
    }
}
