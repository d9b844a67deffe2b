/*
 * Runs the BI client against an in-process HTTP server on a free loopback port and checks that a
 * posted event stays in the database until a second one arrives, and that both are then uploaded
 * as one signed JSON body and removed. startServer records every request, and logPosts picks out
 * the uploads. The server is started before BiStarter so that both configured URLs carry its port.
 * waitFor polls a condition while pumping the main looper, because the client finishes its work on
 * other threads and on that looper.
 */
package com.bi.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bi.client.BIAgent;
import com.bi.client.BIConfig;
import com.bi.client.event.BiEvent;
import com.bi.server.db.BIDataAccess;
import com.bi.server.db.BiQuery;
import com.bi.server.net.Md5Utils;
import com.rpc.client.BiStarter;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Events posted through the BI client are stored, batched once maxLogCount are pending, signed and
 * uploaded to the log server; the server's status 200 removes them from the table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BiUploadTest {
    private HttpServer server;
    /**
     * Written by the server's handler thread while the test thread reads, hence the copy-on-write
     * list; each entry holds the path, the body, the log-sign-ts header and the log-sign-value
     * header, either header being null when absent.
     */
    private final List<String[]> posts = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        // The null check covers a test that fails before startServer assigns the field; a delay of
        // 0 stops the server at once.
        if (server != null) server.stop(0);
    }

    private void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            String path = exchange.getRequestURI().getPath();
            posts.add(new String[]{path, bytes.toString("UTF-8"),
                    exchange.getRequestHeaders().getFirst("log-sign-ts"),
                    exchange.getRequestHeaders().getFirst("log-sign-value")});
            // Any path under /env gets the env answer; every other path, /log/KEY included, gets
            // status "200", which the test expects to clear the uploaded rows.
            byte[] answer = (path.startsWith("/env") ? "{\"env\":\"prod\"}" : "{\"status\":\"200\"}").getBytes("UTF-8");
            // The content length is sent before the body, so the answer is encoded to bytes first.
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
    }

    private List<String[]> logPosts() {
        List<String[]> list = new CopyOnWriteArrayList<>();
        // The env query is recorded in posts too, so only paths under /log count as uploads.
        for (String[] p : posts) if (p[0].startsWith("/log")) list.add(p);
        return list;
    }

    @Test
    public void eventsAreStoredBatchedAndUploaded() throws Exception {
        startServer();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Application app = RuntimeEnvironment.getApplication();

        BiStarter.start(app, new BIConfig.Builder()
                .setSignEnabled(false)   // no domain service for the upload
                .setEncrypted(false)     // no remote config
                .setLogMode(0)           // HTTP appender
                .setBiServer(base + "/log/KEY")
                .setEnvServer(base + "/env")
                .setPlatform("medusa")
                .build());
        // Lowered after start so that the second post reaches the batch size and starts the
        // upload.
        BIManager.getInstance().getConfig().maxLogCount = 2;
        // Connectivity makes the receiver ask the env server whether this is a test device.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Posting begins only once the client has finished its test-server check.
        waitFor(() -> BIManager.getInstance().getConfig().checkedTestServer);

        BIAgent.getInstance().post(new BiEvent.Builder().setType(1)
                .addParam("log_type", "click").addParams("{\"device_id\":\"d1\"}").build());
        waitFor(() -> BIDataAccess.countBi(new BiQuery(false, false, true, "")) == 1);
        assertTrue("one stored event is not uploaded yet", logPosts().isEmpty());

        BIAgent.getInstance().post(new BiEvent.Builder().setType(1).addParam("log_type", "play").build());
        // Both conditions are needed: the request reached the server, and the status 200 reply was
        // handled by deleting the stored rows.
        waitFor(() -> !logPosts().isEmpty() && BIDataAccess.countBi(new BiQuery(false, false, true, "")) == 0);

        List<String[]> uploads = logPosts();
        assertEquals(1, uploads.size());
        String[] upload = uploads.get(0);
        assertEquals("/log/KEY", upload[0]);
        JSONObject body = new JSONObject(upload[1]);
        JSONArray logs = body.getJSONArray("logs");
        assertEquals(2, logs.length());
        assertEquals("click", logs.getJSONObject(0).getString("log_type"));
        assertEquals("play", logs.getJSONObject(1).getString("log_type"));
        // The second of the two batched logs carries log_count 2.
        assertEquals(2, logs.getJSONObject(1).getInt("log_count"));
        assertEquals("d1", body.getJSONObject("base_info").getString("device_id"));
        // The signature must equal md5 of the config's sign key, then the log-sign-ts header, then
        // the body exactly as received.
        assertEquals(Md5Utils.md5(BIManager.getInstance().getConfig().signKey + upload[2] + upload[1]), upload[3]);
    }

    interface Condition {
        boolean met() throws Exception;
    }

    static void waitFor(Condition condition) throws Exception {
        // Gives the condition 15 seconds before the test fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
