/*
 * Runs the domain service and both HTTP DNS caches against an in-process HTTP server on a free
 * loopback port. /monitor counts probes and answers status 200. /d decrypts the queried name with
 * the app's or the BI SDK's cipher, answers two example names with a pair of loopback IPs and any
 * other name with an empty answer, and encrypts the reply with the same cipher. setUp puts the
 * server's host:port in the tv.server system property, where the DNS lookups find it, and tearDown
 * stops the server and clears the property. The counters start at zero for each test because JUnit
 * makes a new instance per test, so the exact totals asserted depend on no other test.
 */
package com.dradavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.bi.domain.client.dns.DnsCache;
import com.bi.domain.client.dns.DnsParser;
import com.bi.domain.http.HttpResponse;
import com.dradavex.client.DomainClient;
import com.dradavex.client.DomainGetter;
import com.dradavex.client.dns.DNSParser;
import com.dradavex.client.dns.DnsParseCache;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.domainservice.DomainServer;
import com.dradavex.network.Response;
import com.dradavex.params.DomainServerParams;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The domain service probes the domains of a group and answers with the first live one; HTTP DNS
 * answers, asked at the tv.server setting, are kept five minutes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DomainDetectTest {
    private HttpServer server;
    private final AtomicInteger dnsQueries = new AtomicInteger();
    /**
     * Both counters are incremented on the server's handler threads and read by the test thread,
     * hence atomic.
     */
    private final AtomicInteger probes = new AtomicInteger();
    /**
     * Serves as the tv.server value and also as a domain in a group, so probing that domain
     * reaches /monitor on this server.
     */
    private String host;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/monitor", exchange -> {
            probes.incrementAndGet();
            answer(exchange, "{\"status\":\"200\"}");
        });
        server.createContext("/d", exchange -> {
            dnsQueries.incrementAndGet();
            String query = exchange.getRequestURI().getQuery();
            // The encrypted name is read from the fourth character up to the first '&', so the
            // query must start with a three-character key and be followed by another parameter.
            String dn = query.substring(3, query.indexOf('&'));
            // The app and the BI SDK each encrypt with their own key, told apart by the id.
            boolean app = query.endsWith("id=YOUR_ID");
            String name = app ? DNSParser.decrypt(dn) : DnsParser.decrypt(dn);
            // Any other name gets an empty list, which the cache test uses to check that empty
            // answers are not kept.
            String ips = name.equals("vod.service.example") || name.equals("api.service.example") ? "127.0.0.1;127.0.0.2" : "";
            answer(exchange, app ? DNSParser.encrypt(ips) : DnsParser.encrypt(ips));
        });
        server.start();
        host = "127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("tv.server", host);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("tv.server");
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes("UTF-8");
        // The length header has to be sent before the body is written, so the text is encoded
        // first.
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    @Test
    public void detectionChoosesTheFirstLiveDomainOfTheGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The list the updater saved last: a dead domain before the live one.
        FileWriter writer = new FileWriter(new File(app.getFilesDir(), "domains.txt"));
        writer.write("{\"status\":\"200\",\"domains\":[{\"name\":\"vod\",\"group\":[\"127.0.0.1:1\",\"" + host + "\"]}]}");
        writer.close();
        DomainServer.init(new DomainServerParams(app));
        DomainServer server = DomainServer.getInstance();
        assertEquals("before detection the first listed domain", "127.0.0.1:1", server.getDomain("vod"));

        server.detectDomainByUser("vod");
        long end = System.currentTimeMillis() + 15000;
        // Polls for up to 15 seconds, pumping the main looper, until detection switches the
        // domain; the assertion below then reports a timeout as a mismatch.
        while (!host.equals(server.getDomain("vod")) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(host, server.getDomain("vod"));
    }

    @Test
    public void autoDetectionRunsAgainEachPeriod() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileWriter writer = new FileWriter(new File(app.getFilesDir(), "domains.txt"));
        // With a single domain in the group, the assertions below expect exactly one probe per
        // detection round.
        writer.write("{\"status\":\"200\",\"domains\":[{\"name\":\"vod\",\"group\":[\"" + host + "\"]}]}");
        writer.close();
        // The ten-minute guard between detections counts wall-clock time, which the looper's clock does not move.
        DomainServer.init(new DomainServerParams(app) {
            @Override
            public long getProtectAutoActive() {
                return 0;
            }
        });
        // Auto-detection is expected to schedule itself on the main looper, which idleMainLooper
        // then drives.
        DomainServer.getInstance().startAutoDetect(false);
        for (int round = 1; round <= 2; round++) {
            // Moves the looper clock 12 hours ahead to fire the next scheduled detection: after
            // round 1 the test expects 1 probe, after round 2 it expects 2.
            ShadowLooper.idleMainLooper(12, TimeUnit.HOURS);
            long end = System.currentTimeMillis() + 15000;
            while (probes.get() < round && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertEquals("probes after " + (12 * round) + " hours", round, probes.get());
        }
    }

    @Test
    public void dnsAnswersAreCachedUntilTheyExpire() {
        Response first = DnsParseCache.getActiveRsp("vod.service.example");
        assertEquals("127.0.0.1;127.0.0.2", first.getMsg());
        // A second lookup returns the same cached object without another request, so the count
        // stays at 1.
        assertSame(first, DnsParseCache.getActiveRsp("vod.service.example"));
        assertEquals(1, dnsQueries.get());

        // Sets the stash time 301 seconds back, just past the five-minute (300 second) lifetime,
        // so the next lookup asks again and the count becomes 2.
        first.setLastStashTime(System.currentTimeMillis() - 301000L);
        Response second = DnsParseCache.getActiveRsp("vod.service.example");
        assertNotSame(first, second);
        assertEquals(2, dnsQueries.get());

        // An empty answer is not kept: each lookup asks again.
        DnsParseCache.getActiveRsp("none.service.example");
        // Both empty lookups reach the server, taking the count from 2 to 4.
        DnsParseCache.getActiveRsp("none.service.example");
        assertEquals(4, dnsQueries.get());

        // The BI SDK keeps its own cache: this first lookup is request 5, and after the 301-second
        // backdating the next one is request 6.
        HttpResponse bi = DnsCache.getDns("vod.service.example");
        assertEquals("127.0.0.1;127.0.0.2", bi.getBody());
        assertSame(bi, DnsCache.getDns("vod.service.example"));
        bi.setTime(System.currentTimeMillis() - 301000L);
        assertNotSame(bi, DnsCache.getDns("vod.service.example"));
        assertEquals(6, dnsQueries.get());
    }

    @Test
    public void dnsFirstRequestFallsBackToTheDomainWhenItsIpsFail() {
        // Type 65552 asks the HTTP DNS IPs first, then the domain; here only the domain answers.
        final List<String> tries = new ArrayList<>();
        RequestInfo request = new RequestInfo();
        request.setDomainKey("api");
        request.setDnsParseType(65552);
        // Returns the same domain for every key; the three-argument get returns null and so gives
        // no replacement domain after a failure.
        new DomainClient(new DomainGetter() {
            public String get(String key) { return "api.service.example"; }
            public String get(String key, String lastDomain, int errorCode) { return null; }
        }, (info, result) -> {
            tries.add(info.getExtraDomain());
            return "api.service.example".equals(info.getExtraDomain()) ? 200 : 0;
        }, result -> { }).request(request);
        // Both IPs from the /d answer are tried in order, then the domain.
        assertEquals(Arrays.asList("127.0.0.1", "127.0.0.2", "api.service.example"), tries);
    }
}
