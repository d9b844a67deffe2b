/*
 * Starts a JDK HttpServer on a free loopback port with four contexts: an echo, a 404, a reply
 * delayed by 1.5 s and a 50 KB file. Requests go through HttpTask with HttpTaskParams, and through
 * HttpRequestFactory with HttpSettings. The echo handler writes the method, X-Token, Content-Type
 * and body into seen, which the tests read after the call returns. Results are checked as
 * HttpTaskResult status codes or HttpResponse net codes.
 */
package com.lib.tc.net;

import com.lib.trans.event.task.HttpTask;
import com.lib.trans.event.task.HttpTaskParams;
import com.lib.trans.event.task.HttpTaskResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The HTTP layer (HttpTask, UrlConnHttpSender) against a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    private HttpServer server;
    private String base;
    /**
     * Written on the server's thread and read on the test thread; the handler fills it before
     * replying, and the test reads it only after the reply is in.
     */
    private final Map<String, String> seen = new HashMap<>();

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            seen.put("method", ex.getRequestMethod());
            seen.put("X-Token", ex.getRequestHeaders().getFirst("X-Token"));
            seen.put("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
            seen.put("body", new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            // The reply holds a newline, which the GET test expects to be gone from the message.
            reply(ex, 200, "line1\nline2".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/missing", ex -> reply(ex, 404, "gone".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/slow", ex -> {
            try {
                // 1500 ms is longer than both the 300 ms timeout and the 1400 ms bound in the
                // timeout test.
                Thread.sleep(1500);
            } catch (InterruptedException ignored) {
            }
            reply(ex, 200, "late".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/file", ex -> {
            // 50 * 1024 = 51200 bytes, each the low byte of its index.
            byte[] data = new byte[50 * 1024];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) i;
            }
            reply(ex, 200, data);
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void getReadsBodyAndMapsStatus() {
        HttpTaskParams ok = new HttpTaskParams();
        ok.url = base + "/echo";
        HttpTaskResult result = new HttpTask().sendRequest(ok);
        assertEquals(200, result.getStatusCode2());
        // The newline of "line1\nline2" is not in the message.
        assertEquals("line1line2", result.getMessage());
        assertEquals("GET", seen.get("method"));

        HttpRequest request = new HttpRequest();
        request.setUrl(base + "/missing");
        HttpResponse missing = HttpRequestFactory.createRequest(new HttpSettings()).sendGetRequest(request);
        // A 404 maps to HTTP_ERROR, while getStatusCode keeps the 404.
        assertEquals(HttpNetCode.HTTP_ERROR, missing.getNetCode());
        assertEquals(404, missing.getStatusCode());

        HttpTaskParams refused = new HttpTaskParams();
        // Nothing listens on loopback port 1, so the connection fails and HttpTask reports
        // HTTP_ERROR's number instead of throwing.
        refused.url = "http://127.0.0.1:1/none";
        assertEquals(HttpNetCode.HTTP_ERROR.getStatusCode(), new HttpTask().sendRequest(refused).getStatusCode2());
    }

    @Test
    public void postSendsHeadersAsHeadersAndParamsAsForm() {
        HttpTaskParams p = new HttpTaskParams();
        p.url = base + "/echo";
        p.requestType = HttpTaskParams.RequestType.POST;
        // headers is used without being created, while params is null until it is set here.
        p.headers.put("X-Token", "abc");
        p.params = new HashMap<>();
        p.params.put("sid", "42");
        assertEquals(200, new HttpTask().sendRequest(p).getStatusCode2());
        assertEquals("POST", seen.get("method"));
        assertEquals("abc", seen.get("X-Token"));
        // Params travel as a form-encoded body, so one pair reads sid=42.
        assertEquals("sid=42", seen.get("body"));

        HttpTaskParams json = new HttpTaskParams();
        json.url = base + "/echo";
        json.requestType = HttpTaskParams.RequestType.POST;
        // With a body string set, here together with verifyResult, the body is sent as given under
        // a JSON content type.
        json.verifyResult = true;
        json.body = "{\"a\":1}";
        new HttpTask().sendRequest(json);
        assertEquals("{\"a\":1}", seen.get("body"));
        // startsWith, since a charset may follow the media type.
        assertTrue(seen.get("Content-Type").startsWith("application/json"));
    }

    @Test
    public void timeoutOfTaskParamsEndsSlowRequest() {
        HttpTaskParams p = new HttpTaskParams();
        p.url = base + "/slow";
        p.timeout = 300;
        long start = System.currentTimeMillis();
        HttpTaskResult result = new HttpTask().sendRequest(p);
        assertEquals(HttpNetCode.HTTP_ERROR.getStatusCode(), result.getStatusCode2());
        // The 1400 ms bound is below the server's 1500 ms delay, so a call that waited for the
        // reply would fail here.
        assertTrue(System.currentTimeMillis() - start < 1400);
    }

    @Test
    public void downloadWritesFileAndReportsProgress() throws Exception {
        File target = new File(Files.createTempDirectory("dl").toFile(), "b.bin");
        HttpRequest request = new HttpRequest();
        request.setUrl(base + "/file");
        HttpSettings settings = new HttpSettings();
        // The download target is given through the settings' config, not the request.
        settings.getConfig().setFilePath(target.getPath());
        List<Double> progress = new ArrayList<>();
        HttpResponse response = HttpRequestFactory.createRequest(settings).downLoadFileRequest(request, progress::add);
        assertEquals(HttpNetCode.HTTP_SUCCESS, response.getNetCode());
        // On success, the content is the absolute path of the written file.
        assertEquals(target.getAbsolutePath(), response.getContent());
        assertEquals(50 * 1024, target.length());
        // The listener gets progress values as Double, and the last one must be 100.
        assertEquals(100.0, progress.get(progress.size() - 1), 0.001);

        // The download tasks hand the target over as userAgent.
        File second = new File(target.getParentFile(), "c/d.bin");
        HttpTaskParams p = new HttpTaskParams();
        p.url = base + "/file";
        p.requestType = HttpTaskParams.RequestType.DOWNLOAD;
        // The c folder does not exist yet; a length of 51200 afterwards shows the task created it
        // and wrote the file there.
        p.userAgent = second.getPath();
        assertEquals(200, new HttpTask().sendRequest(p).getStatusCode2());
        assertEquals(50 * 1024, second.length());
    }

    /**
     * The content length is sent before the body; closing the stream in try-with-resources ends
     * the exchange.
     */
    private static void reply(HttpExchange ex, int code, byte[] body) throws java.io.IOException {
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Reads in 4096-byte chunks until read returns -1.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
