/*
 * Stub server, the push SDK's long-connection server (host push.service.example), which commands
 * the devices that keep a link to it: it signs a device in and answers the address it sees it from
 * (real_ip), keeps the account a device signs in, and holds each device's messages in a queue until
 * the device fetches them. Only a caller fills the queue: a test (post) or a POST to /push/message.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import static server.StubServer.ok;
import static server.StubServer.route;

public class PushService {
    /** deviceId -> messages not yet fetched, oldest first. */
    private static final Map<String, Queue<JSONObject>> queues = new ConcurrentHashMap<>();
    /** deviceId -> the account signed in on it. */
    private static final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();

    static void register() {
        route("/push/device/login", r -> {
            JSONObject answer = new JSONObject();
            answer.put("deviceId", r.get("deviceId", ""));
            answer.put("real_ip", r.ip);
            return ok(answer);
        });
        // An account in JSON signs in on the device; none signs its account out.
        route("/push/user", r -> {
            String account = r.get("account", "");
            if (account.isEmpty()) {
                return ok(accounts.remove(r.get("deviceId", "")));
            }
            accounts.put(r.get("deviceId", ""), JSON.parseObject(account));
            return ok(accounts.get(r.get("deviceId", "")));
        });
        // GET hands the device its waiting messages; POST queues the body's message data for it.
        route("/push/message", r -> {
            String device = r.get("deviceId", "");
            if ("POST".equals(r.method)) {
                post(device, r.body);
                return ok(null);
            }
            JSONArray out = new JSONArray();
            Queue<JSONObject> queue = queues.get(device);
            for (JSONObject m; queue != null && (m = queue.poll()) != null; ) {
                out.add(m);
            }
            return ok(out);
        });
    }

    /** Queues a message for the device: msgData is {"business_type": ..., "business_data": ...}. */
    public static void post(String deviceId, String msgData) {
        JSONObject message = new JSONObject();
        message.put("msg_data", JSON.parseObject(msgData));
        queues.computeIfAbsent(deviceId, d -> new ConcurrentLinkedQueue<>()).add(message);
    }
}
