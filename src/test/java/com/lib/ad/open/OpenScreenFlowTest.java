/*
 * Runs ApiOpenScreenManager against a loopback HttpServer that returns whatever body the test
 * sets. The server is reached through the tv.server system property and a domains.txt file that
 * lists it under the vod domain. The manager reports through a callback that appends "ad", "none"
 * or "timeout" to results, and waitForResult pumps the main looper until one arrives. Each test
 * sets body, calls requestOpenScreenAd, then checks the callback, the query the server saw and
 * what the manager keeps.
 */
package com.lib.ad.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dradavex.client.config.DomainConfig;
import com.dradavex.client.spc.SPCDomainGetter;
import com.dradavex.domainservice.DomainServer;
import com.dradavex.params.DomainServerParams;
import com.lib.ad.open.define.AdDefine;
import com.lib.core.AppInitializer;
import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.lib.util.CommonUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start page asks the open-screen service for its ad: with an ad in the answer it is told
 * there is one and gets the item to show; with an empty list it goes on without one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenScreenFlowTest {
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads body and writes query, while the test
     * thread writes body and reads query.
     */
    private volatile String body;
    private volatile String query;
    private final List<String> results = new ArrayList<>();
    private ApiOpenScreenManager manager;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v/openscreen/item/list", exchange -> {
            query = exchange.getRequestURI().getQuery();
            // The body is read when the request arrives, so it must be set before
            // requestOpenScreenAd is called.
            byte[] bytes = body.getBytes("UTF-8");
            // The length sent is the byte count of the UTF-8 encoding, not the string length.
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        // Host and port only, with no scheme; the same text goes into the property and the domain
        // list.
        String host = "127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("tv.server", host);

        Application app = RuntimeEnvironment.getApplication();
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
        CommonUtil.setAppContext(app);
        // The domain list the updater saved: the vod domain is the local service.
        FileWriter writer = new FileWriter(new File(app.getFilesDir(), "domains.txt"));
        // Here status is a string, and the group lists the bare host:port.
        writer.write("{\"status\":\"200\",\"domains\":[{\"name\":\"vod\",\"group\":[\"" + host + "\"]}]}");
        writer.close();
        // The domain module of the main process: its server reads the list, the getter asks it.
        DomainServer.init(new DomainServerParams(app));
        DomainConfig.registDefaultDomainGetter(new SPCDomainGetter(app));
        // Clears any ad list an earlier test stored in memory, so getAdInfo reflects only this
        // request.
        AppInitializer.getStorageManager().deleteMemoryData(AdDefine.OPEN_SCREEN_AD_LIST);

        manager = new ApiOpenScreenManager();
        // Both the view and the last argument are null; only the callback is used here.
        manager.initView(null, new ApiOpenScreenManager.ShowOpenScreenAdCallback() {
            @Override
            public void hasAdData() {
                results.add("ad");
            }

            @Override
            public void hasNoAd() {
                results.add("none");
            }

            @Override
            public void requestOutTime() {
                results.add("timeout");
            }
        }, null);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("tv.server");
    }

    /**
     * Polls for up to 10 s of wall time, running pending main-looper tasks every 20 ms, because
     * the request completes off the test thread. On timeout it returns quietly, so an empty
     * results then fails at results.get(0).
     */
    private void waitForResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void answerWithAnAdGivesTheItemToShow() throws Exception {
        body = OpenScreenAdListParserTest.ONE_AD;
        manager.requestOpenScreenAd(5000, 2000);
        waitForResult();

        assertEquals("ad", results.get(0));
        // The request names the ad slot by code splashad, the code carried in the canned answer.
        assertTrue(query.contains("code=splashad"));
        // The image URL of the material is the horizontalIcon of ONE_AD, not its verticalIcon.
        assertEquals("http://127.0.0.1/splash.png", manager.getAdInfo().getMaterial().getImageUrl());
        assertTrue(manager.isCanLink());
    }

    @Test
    public void emptyAnswerGoesOnWithoutAd() throws Exception {
        body = OpenScreenAdListParserTest.NO_AD;
        manager.requestOpenScreenAd(5000, 2000);
        waitForResult();

        assertEquals("none", results.get(0));
        assertNull(manager.getAdInfo());
        // The request timer that is still running reports nothing more.
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        // Advancing looper time by six seconds runs any delayed tasks still queued; results
        // keeping one entry shows that no timeout follows the earlier "none".
        assertEquals(1, results.size());
    }
}
