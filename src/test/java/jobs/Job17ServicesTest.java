package jobs;

import com.dradavex.domainservice.DomainServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;
import start.Tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 17: the services the app's start brings up do their work: the start's events are recorded,
 * batched and uploaded to the BI log server, and the domain service updates the domain list from the
 * domain server.
 */
@RunWith(RobolectricTestRunner.class)
public class Job17ServicesTest {
    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @Test
    public void startEventsAreUploadedAndDomainServiceUpdatesTheDomains() throws Exception {
        Tv tv = new Tv();
        tv.start(5000);
        tv.press("ENTER");
        // push, behind the licence page: the start's PushService loaded the push SDK (its stand-in), which
        // signed the device in at the push server; a home-page message posted there for the device goes SDK ->
        // PushReceiver -> LongConnectionHelper -> LinkMessageManager -> the launcher's listener, which asks the
        // home layout anew with the message's timestamp
        Browse.behindLicence(tv);
        for (int i = 0; i < 20 && StubServer.received("/push/device/login").isEmpty(); i++) {
            tv.settle(500);
        }
        tv.settle(1000);
        assertTrue("the long connection is up", com.lib.util.LinkMessageManager.getInstance().isAvailable());
        assertEquals("the device-login answer's real_ip", "127.0.0.1", com.lib.util.DataStore.getMemory("keyKeepAliveIp"));
        server.PushService.post(com.lib.util.CommonUtil.getStoredDeviceId(),
                "{\"business_type\":\"tvb_cms_1_all_homepage\",\"business_data\":{\"data\":{\"timestamp\":\"job17\"}}}");
        for (int i = 0; i < 20 && !homeAskedWith("job17"); i++) {
            tv.settle(500);
        }
        assertTrue("the launcher refreshed its home widget for the message", homeAskedWith("job17"));
        for (int i = 0; i < 30 && uploaded("\"log_type\":\"enter\"") == null; i++) {
            tv.settle(1000);
        }
        String upload = uploaded("\"log_type\":\"enter\"");
        assertTrue("the start's enter event reached the BI server in a batch", upload != null && upload.startsWith("{\"logs\":["));
        // the domain server's list names another log host than the built-in logupload.service.example
        assertEquals("log.service.example", DomainServer.getInstance().getDomain("logupload"));
    }

    /** The body of the first BI upload that holds text, or null. */
    private static String uploaded(String text) {
        for (StubServer.Request r : StubServer.received("/log/")) {
            if ("POST".equals(r.method) && r.body.contains(text)) {
                return r.body;
            }
        }
        return null;
    }

    /** Whether the launcher asked the home layout with this timestamp. */
    private static boolean homeAskedWith(String timestamp) {
        return StubServer.received("/v/page/detailByAll").stream().anyMatch(r -> timestamp.equals(r.query.get("timestamp")));
    }
}
