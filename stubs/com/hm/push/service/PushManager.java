/*
 * Stand-in for the push SDK's link (com.hm.push.service.PushManager of push.jar, which PushService
 * loads), outside code that can't be had. Only the members PushService calls, and the two that
 * DexMsgHandler uses. connect() keeps a link to the long-connection server stand-in (stubs/server,
 * server.PushService), found through the app's HTTP DNS answer like the other hosts: it signs the
 * device in and broadcasts the answer (onDeviceLogin, holding real_ip), then fetches the device's
 * messages every second and broadcasts each (onMsgReceive), until disconnect() or a newer link. A
 * failed sign-in is broadcast and tried again; a failed fetch breaks the link (disConnect), which
 * signs in again.
 */
package com.hm.push.service;

import android.content.Context;
import android.content.Intent;

import com.dradavex.client.dns.DnsParseCache;
import com.dradavex.network.Response;
import com.hm.push.defineout.PushDefine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushManager {
    static final String HOST = "push.service.example";
    /** The link PushService made last; DexMsgHandler hands it the app's messages. */
    public static volatile PushManager current;

    private final Context context;
    private String out;
    private List<String> ids;
    private volatile Thread link;
    /** The app's user messages go to the server one after another, in their order. */
    private final ExecutorService users = Executors.newSingleThreadExecutor();

    public PushManager(Context context) {
        this.context = context;
        current = this;
    }

    /** The app's messages come in through DexMsgHandler, so only the answer action is kept. */
    public void initBoardcast(String in, String out) {
        this.out = out;
    }

    /** uid, sn, guid, serviceId, groupId, deviceId. */
    public void initValue(List<String> value) {
        ids = value;
    }

    public synchronized void connect() throws IOException {
        // the app takes the missing marker, 15 s after its start, for a push.jar that never worked
        new File(context.getCacheDir(), "dexhasenable").createNewFile();
        if (link == null) {
            link = new Thread(this::run, "push-link");
            link.start();
        }
    }

    public synchronized void disconnect() {
        if (link != null) {
            link.interrupt();
            link = null;
            send(PushDefine.disConnect, 0, "", null);
        }
    }

    private void run() {
        boolean signedIn = false;
        // one link a process: a newer PushManager's takes over
        while (link == Thread.currentThread() && current == this) {
            try {
                if (!signedIn) {
                    JSONObject answer = ask("/push/device/login?deviceId=" + id(5)).getJSONObject("data");
                    signedIn = true;
                    send(PushDefine.onDeviceLogin, 0, "", answer.toString());
                } else {
                    JSONArray messages = ask("/push/message?deviceId=" + id(5)).getJSONArray("data");
                    for (int i = 0; i < messages.length(); i++) {
                        send(PushDefine.onMsgReceive, 0, messages.getJSONObject(i).toString(), null);
                    }
                }
            } catch (Exception e) {
                send(signedIn ? PushDefine.disConnect : PushDefine.onDeviceLogin, -1, e.toString(), null);
                signedIn = false;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The app's user login (an account in JSON) or logout (null), told to the server. */
    public void user(final String account) {
        users.execute(() -> {
            try {
                String answer = ask("/push/user?deviceId=" + id(5) + "&account="
                        + URLEncoder.encode(account == null ? "" : account, "UTF-8")).optString("data");
                if (account != null) {
                    send(PushDefine.onUserLogin, 0, answer, null);
                }
            } catch (Exception e) {
                if (account != null) {
                    send(PushDefine.onUserLogin, -1, e.toString(), null);
                }
            }
        });
    }

    private String id(int index) throws Exception {
        String v = ids == null || ids.size() <= index || ids.get(index) == null ? "" : ids.get(index);
        return URLEncoder.encode(v, "UTF-8");
    }

    private void send(int msgType, int errorCode, String msg, String deviceLoginResponse) {
        Intent intent = new Intent(out);
        intent.putExtra("msgType", msgType);
        intent.putExtra("ErrorCode", errorCode);
        intent.putExtra("msg", msg);
        intent.putExtra("deviceLoginResponse", deviceLoginResponse);
        context.sendBroadcast(intent);
    }

    /** One GET at the server the app's HTTP DNS names for HOST, with HOST as the request's host. */
    private static JSONObject ask(String path) throws Exception {
        Response dns = DnsParseCache.getActiveRsp(HOST);
        String ip = dns == null || dns.getStatus() != 200 || dns.getMsg() == null ? "" : dns.getMsg().split(",|;")[0];
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + (ip.isEmpty() ? HOST : ip) + path).openConnection();
        try {
            conn.setRequestProperty("Host", HOST);
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("push server answered " + conn.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    body.write(b, 0, n);
                }
            }
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
