package jobs;

import com.lib.util.CommonUtil;
import com.lib.util.DataStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;
import start.Tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 1, the start on a new TV: App and StartActivity set up the domains, config, plugins and the
 * device login, ask for the user agreement, skip the open-screen ad on the first launch and end
 * on the launcher home.
 */
@RunWith(RobolectricTestRunner.class)
public class Job01StartTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @Test
    public void firstStartAsksTheAgreementAndEndsOnTheHome() throws Exception {
        Tv tv = new Tv();
        tv.start(3000);
        assertEquals(Tv.START, tv.top().getClass().getName());
        assertTrue(tv.texts().contains("同意"));

        tv.press("ENTER");
        tv.settle(6000);
        assertEquals("1", DataStore.getPref("key_user_agreement_config", "0"));
        assertEquals("com.lib.control.activity.SingleActivity", tv.top().getClass().getName());
        assertEquals("com.app.launcher.activity.LauncherActivity", tv.page());
        assertTrue(tv.texts().toString(), tv.texts().containsAll(java.util.Arrays.asList("推荐", "电影", "电视剧", "今日推荐")));
        // the device login of the start gave this TV its user id from the server
        assertTrue(CommonUtil.getStoredUserId().startsWith("guest-001-"));
        // the broadcast platform's device sign-in and its report (a host with its own port) reached the server
        assertEquals(1, StubServer.received("/Service/Login/").size());
        assertTrue(StubServer.received("/mddlog").size() > 0);
    }
}
