package jobs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import server.StubServer;
import start.Tv;

import static jobs.Job15WebTest.bridge;
import static org.junit.Assert.assertEquals;

/** Job 15, a page's route whose value holds a percent sign. A class of its own: the app signs in once a process, so each start behind the licence page needs its own JVM. */
@RunWith(RobolectricTestRunner.class)
public class Job15WebRouteTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @Test
    public void routeWithAPercentInAValueOpensTheProgram() throws Exception {
        Tv tv = Job11UserCenterTest.home();
        Job11UserCenterTest.route(tv, 12, "http://" + StubServer.address() + "/web/activity.html");
        // the page encodes its link once, as the route module decodes it once
        bridge(tv).execCommonEvent(4, "page=detail&sid=tv001&title=" + URLEncoder.encode("好评100%", "UTF-8"));
        Browse.until(tv, () -> tv.texts().contains("山海之间"));
        assertEquals("com.app.basic.detail.DetailHomeActivity", tv.page());
        tv.end();
    }
}
