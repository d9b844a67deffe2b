/*
 * Plays a video end to end through the player SDK against a local HttpServer. The server answers
 * the HTTP DNS, config and play-service paths, and the tv.server system property points the SDK at
 * that server. setUp starts the server, initialises the SDK, creates the play view and attaches
 * listeners that record events and error codes. Each test sets adList, or replaces the
 * play-service handler, before calling start. It then polls the main looper while sleeping until
 * an event or the player view appears. tearDown releases the SDK, stops the server and clears the
 * property.
 */
package com.melsanix.common.Ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.melsanix.common.Ad.Listener.OnErronListener;
import com.melsanix.common.Ad.Listener.OnInitializedListener;
import com.melsanix.common.Ad.Listener.OnStateChangedListener;
import com.melsanix.common.Ad.Model.ParameterModel;
import com.melsanix.common.Ad.Model.SdkStartModel;
import com.melsanix.common.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A play through the player SDK: the play service, reached through the HTTP DNS answer of the
 * tv.server setting, gives a picture pre-roll; it counts down on the view, ends, and the video
 * stream is handed to the player. Without an ad in the answer the stream goes to the player at
 * once.
 */
@RunWith(RobolectricTestRunner.class)
public class PreRollThroughServiceTest {
    private HttpServer server;
    /**
     * This field is volatile because the test thread sets it and the server's handler thread reads
     * it when the play-service request arrives.
     */
    private volatile String adList;
    /**
     * Callbacks append to these lists while the polling loops read them; the copy-on-write lists
     * let those reads proceed without locking.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> errors = new CopyOnWriteArrayList<>();
    private MelsaNixView view;

    /**
     * The Content-Length is the UTF-8 byte count, and closing the body stream completes the
     * exchange.
     */
    private static void answer(HttpExchange exchange, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port. The host string is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String host = "127.0.0.1:" + server.getAddress().getPort();
        // The HTTP DNS answer names this server for the SDK's service hosts.
        server.createContext("/d", exchange -> answer(exchange, host + ";0"));
        // The config answer sets openHttpDns to 1, which brings the "/d" answer into play.
        server.createContext("/api/config", exchange -> answer(exchange, "{\"data\":{\"isLogUploadOpen\":0,\"openHttpDns\":1}}"));
        // adList is read when each request arrives, so the value a test sets before start is what
        // gets served. The stream URL points back at this server.
        server.createContext("/api/playService", exchange -> answer(exchange,
                "{\"err_code\":\"0\",\"err_msg\":\"\",\"data\":{\"isVip\":\"0\",\"openHttpDns\":0,\"adList\":" + adList + ","
                        + "\"videoInfoList\":[{\"languageType\":\"0\",\"cdnType\":2,\"playInfoList\":[{\"videoBiteId\":\"1\","
                        + "\"voideBiteName\":\"SD\",\"videoUrl\":\"http://" + host + "/v100.m3u8\",\"videoId\":\"v100\"}]}]}}"));
        server.start();
        // The property is set before initSdk so that the SDK finds this server from the start.
        System.setProperty("tv.server", host);

        Application app = RuntimeEnvironment.getApplication();
        ParameterModel parameters = new ParameterModel();
        parameters.setAccount_id("user1");
        parameters.setApp_id("app");
        parameters.setApp_secret("secret");
        MelsaNix.getInstance().initSdk(parameters, new OnInitializedListener() {
            @Override
            public void onSuccess() {
                events.add("init");
            }

            @Override
            public void onFailed(String msg) {
                events.add("init failed");
            }
        });
        // The view is created after initSdk has been called, and the listeners are attached before
        // any start.
        view = MelsaNix.getInstance().createPlayView(app);
        view.setOnErronListener(new OnErronListener() {
            @Override
            public void sdkErron(String errorCode, String errorMsg) {
                errors.add(errorCode);
            }
        });
        // Only ad start, ad end and errors are recorded; the other callbacks are ignored.
        view.setOnStateChangedListener(new OnStateChangedListener() {
            public void onPrepared() {}
            public void onAdStart() { events.add("adStart"); }
            public void onAdEnd(int adType) { events.add("adEnd"); }
            public void onAdSkip() {}
            public void onAdPaused() {}
            public void onStarted() {}
            public void onPaused() {}
            public void onCompleted() {}
            public void onStopped() {}
            public void onError(int type, String message) { events.add("error " + type); }
            public void onNext() {}
        });
    }

    @After
    public void tearDown() {
        // The SDK is released before the server stops, then the property is cleared so the next
        // test starts fresh.
        MelsaNix.getInstance().release();
        server.stop(0);
        System.clearProperty("tv.server");
    }

    /**
     * Every test plays the same video and episode, which the play-service answer names as v100.
     */
    private void start() throws InterruptedException {
        SdkStartModel model = new SdkStartModel();
        model.setVideo_id("v100");
        model.setEpisodeNo("1");
        MelsaNix.getInstance().start(model);
    }

    private void waitFor(String event) throws InterruptedException {
        // The loop waits up to 15 s of real time. Answers come back on other threads, so each
        // round idles the main looper and sleeps 20 ms. The failure message includes events and
        // errors.
        long end = System.currentTimeMillis() + 15000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(event + " in " + events + ", errors " + errors, events.contains(event));
    }

    private void waitForPlayer() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // Polls in the same way until the view has a player, which is how the tests detect that
        // the stream was handed over.
        while (view.getSdkPlayerView() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("stream handed to the player; errors " + errors, view.getSdkPlayerView());
    }

    @Test
    public void pictureStartAdPlaysBeforeTheVideo() throws Exception {
        // This is one picture start ad of 2 seconds with an empty URL, so no image needs loading.
        adList = "[{\"adId\":\"a1\",\"adType\":\"1\",\"adContentType\":\"1\",\"adUrl\":\"\",\"adTime\":\"2\"}]";
        start();
        waitFor("adStart");
        // While the ad shows, no player exists yet.
        assertNull("the video waits for the ad", view.getSdkPlayerView());
        TextView countdown = view.findViewById(R.id.tv_center_center);
        assertEquals("广告剩余时间：2秒", countdown.getText().toString());

        // One second of looper time moves the countdown from 2 to 1, and the ad has not ended yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("广告剩余时间：1秒", countdown.getText().toString());
        assertTrue(!events.contains("adEnd"));

        // The second tick ends the ad, and only then does the player get the stream.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(events.contains("adEnd"));
        waitForPlayer();
        assertTrue(errors.isEmpty());
    }

    @Test
    public void failedAnswerReachesTheErrorListener() throws Exception {
        // The play-service path is replaced before start, and it answers 500 with no body (a
        // length of -1).
        server.removeContext("/api/playService");
        server.createContext("/api/playService", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        start();
        // The loop waits at most 500 × 20 ms = 10 s for the first error code.
        for (int i = 0; i < 500 && errors.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one error, 20001, must arrive, and no player may be created.
        assertEquals("[20001]", errors.toString());
        assertNull(view.getSdkPlayerView());
    }

    @Test
    public void answerWithoutAdPlaysTheVideoAtOnce() throws Exception {
        // With an empty ad list the player gets the stream without any ad starting.
        adList = "[]";
        start();
        waitForPlayer();
        assertTrue(!events.contains("adStart"));
    }
}
