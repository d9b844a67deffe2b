package jobs;

import com.lib.util.CommonUtil;
import com.lib.util.DataStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.StubServer;
import start.Tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 1, the start on a new TV: App and StartActivity set up the domains, config, plugins and the
 * device login, ask for the user agreement, skip the open-screen ad on the first launch and come to
 * the launcher home. The licence check stays in force: the config server's stand-in never
 * authorises this TV and the broadcast platform's stand-in refuses its sign-in, so the licence
 * page comes over the home and the app goes no further; the other jobs wait behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class Job01StartTest {

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @Test
    public void firstStartAsksTheAgreementAndEndsBehindTheLicenceCheck() throws Exception {
        Tv tv = new Tv();
        tv.start(3000);
        assertEquals(Tv.START, tv.top().getClass().getName());
        assertTrue(tv.texts().contains("同意"));

        tv.press("ENTER");
        tv.settle(1000);
        assertEquals("1", DataStore.getPref("key_user_agreement_config", "0"));
        assertEquals("com.lib.control.activity.SingleActivity", tv.top().getClass().getName());
        tv.settle(6000);
        assertEquals("com.module.snmAuthentication.SNMAuthenticationActivity", tv.page());
        tv.settle(5000);
        assertEquals("com.module.snmAuthentication.SNMAuthenticationActivity", tv.page());
        // the device login of the start gave this TV its user id from the server
        assertTrue(CommonUtil.getStoredUserId().startsWith("guest-001-"));
        // the broadcast platform's device sign-in and its report (a host with its own port) reached the server
        assertEquals(1, StubServer.received("/Service/Login/").size());
        assertTrue(StubServer.received("/mddlog").size() > 0);
        // the start set the play SDK up once: each PlaySDK.init loads the play views' config, logging "initconfig"
        int playSdkSetUps = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("play--")) {
            playSdkSetUps += item.msg.contains("initconfig") ? 1 : 0;
        }
        assertEquals(1, playSdkSetUps);
    }
}
