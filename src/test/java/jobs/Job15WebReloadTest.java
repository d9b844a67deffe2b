package jobs;

import android.webkit.WebView;

import com.lib.web.view.FocusWebManagerLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import server.StubServer;
import start.Tv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 15, a web page that loads after a failed load. A class of its own: the app signs in once a process, so each start behind the licence page needs its own JVM. */
@RunWith(RobolectricTestRunner.class)
public class Job15WebReloadTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @Test
    public void pageLoadedAfterAFailedLoadTakesTheKeys() throws Exception {
        Tv tv = Job11UserCenterTest.home();
        String url = "http://" + StubServer.address() + "/web/activity.html";
        Job11UserCenterTest.route(tv, 12, url);
        WebView view = ((FocusWebManagerLayout) tv.top().findViewById(com.app.web.R.id.web_view)).getWebView();
        ShadowWebView web = shadowOf(view);
        // the first load fails, the page then loads again
        web.getWebViewClient().onPageStarted(view, url, null);
        web.getWebViewClient().onReceivedError(view, -2, "net::ERR_CONNECTION_RESET", url);
        web.getWebViewClient().onPageFinished(view, url);
        web.getWebViewClient().onPageStarted(view, url, null);
        web.getWebViewClient().onPageFinished(view, url);
        String loaded = "javascript:execCommonEvent(1006,{\"status\":\"200\",\"hasLoad\":\"true\"})";
        Browse.until(tv, () -> loaded.equals(web.getLastLoadedUrl()));

        tv.press("DOWN");
        assertEquals("javascript:dispatchKeyEvent(4)", web.getLastLoadedUrl());
        tv.end();
    }
}
