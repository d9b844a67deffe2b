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
}
