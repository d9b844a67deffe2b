/*
 * Stub server, the user's side: the user centre's lists (history, collections, stars, subjects,
 * short videos) kept in memory per account, sign-in (QR login that the catalogue's test account
 * confirms, account info, token refresh, logout, device keys) and billing (member goods, rights,
 * orders, pay QR codes and play auth). Billing answers unpaid: no rights, no orders, pay never
 * confirmed, VIP programs refused; only test code can set paid (server.Billing, among
 * the tests).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static server.StubServer.ok;
import static server.StubServer.route;
import static server.StubServer.status;

class UserService {
    private static Catalogue c;
    /** account -> list name -> entries by id, newest last. */
    private static final Map<String, Map<String, LinkedHashMap<String, JSONObject>>> users = new ConcurrentHashMap<>();
    private static final AtomicInteger codes = new AtomicInteger();
    private static KeyPair serverKeys;

    static void register() {
        c = StubServer.catalogue();
        users.clear();
        list("history", "sid");
        list("collect", "sid");
        list("star", "sid");
        list("subject", "code");
        list("shortVideo/collect", "vid");
        list("tag", "tag");
        list("live", "sid");
        route("/uc/data/mergeMac", r -> status(200));
        route("/uc/star/attentionCount", r -> {
            int followers = 0;
            for (Map<String, LinkedHashMap<String, JSONObject>> lists : users.values()) {
                if (lists.containsKey("star") && lists.get("star").containsKey(r.get("sid", ""))) {
                    followers++;
                }
            }
            JSONObject o = status(200);
            o.put("followers", followers);
            return o;
        });
        // Sign-in.
        route("/account/login/config", r -> ok(c.settings("loginConfig")));
        route("/disp/login/qrcode", r -> qrcode("login"));
        route("/disp/pay/loginQrcode", r -> {
            JSONArray info = JSON.parseArray(r.get("info", "[]"));
            JSONArray codesOut = new JSONArray();
            for (int i = 0; i < Math.max(1, info.size()); i++) {
                codesOut.add(qrcode("pay"));
            }
            JSONObject o = ok(codesOut);
            o.put("availableTime", 300);
            return o;
        });
        route("/disp/case/getTemp", UserService::loginState);
        route("/account/user/info", r -> {
            JSONObject test = account();
            if (!test.getString("accessToken").equals(r.get("accessToken", ""))) {
                return status(102);
            }
            JSONObject d = new JSONObject();
            d.put("nickName", test.getString("nickName"));
            d.put("avatar", test.getString("avatar"));
            d.put("mobile", test.getString("mobile"));
            d.put("email", "");
            d.put("third_list", new JSONArray());
            return ok(d);
        });
        route("/account/token/refresh", r -> {
            JSONObject test = account();
            if (!test.getString("refreshToken").equals(r.get("refreshToken", ""))) {
                return status(106);
            }
            JSONObject d = new JSONObject();
            d.put("accessToken", test.getString("accessToken"));
            d.put("refreshToken", test.getString("refreshToken"));
            d.put("expireTime", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
            return ok(d);
        });
        route("/account/user/logout", r -> status(200));
        // The broadcast platform's device sign-in (XML) and its play auth and account sync. The sign-in
        // is the platform's licence check of the device: as a licence server the stand-in always
        // refuses it (998).
        StubServer.routePrefix("/Service/Login/", r -> {
            JSONObject body = StartService.body(r);
            String user = "snm-" + StartService.md5(body.getString("Mac") + body.getString("LoginAccount")).substring(0, 12);
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><app><Result>998</Result><Message>refused</Message>"
                    + "<UserId>" + user + "</UserId><UserToken>" + StartService.md5(user) + "</UserToken>"
                    + "<ExpireTime>" + Catalogue.format(System.currentTimeMillis() + 24L * 3600 * 1000, "yyyyMMddHHmmss")
                    + "</ExpireTime><UserChannel>tvb</UserChannel></app>";
        });
        route("/boss/jgauth", r -> returncode("998"));
        route("/boss/synctsaccount", r -> returncode("0"));
        route("/sc/secretKey/generate", r -> {
            // A fresh device key pair per request; the server key pair lives as long as the server.
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            if (serverKeys == null) {
                serverKeys = gen.generateKeyPair();
            }
            KeyPair device = gen.generateKeyPair();
            JSONObject o = status(200);
            o.put("devicePrivateKey", Base64.getEncoder().encodeToString(device.getPrivate().getEncoded()));
            o.put("devicePublicKey", Base64.getEncoder().encodeToString(device.getPublic().getEncoded()));
            o.put("serverPublicKey", Base64.getEncoder().encodeToString(serverKeys.getPublic().getEncoded()));
            o.put("secretKey", UUID.randomUUID().toString().replace("-", ""));
            o.put("uuid", r.get("uuid", UUID.randomUUID().toString()));
            return o;
        });
        // Billing.
        route("/member/support", r -> {
            JSONArray out = new JSONArray();
            for (Object o : c.list("goods")) {
                JSONObject g = (JSONObject) o;
                JSONObject item = new JSONObject();
                item.put("name", g.getString("name"));
                item.put("code", g.getString("memberCode"));
                item.put("channel", g.getString("channel"));
                item.put("payType", g.getString("payType"));
                item.put("copyrightCode", g.getJSONArray("copyrightCode"));
                out.add(item);
            }
            return ok(out);
        });
        route("/member/pay", r -> ok(c.list("goods")));
        route("/member/singlePay", r -> {
            JSONObject p = c.program(r.get("sid", ""));
            if (p == null) {
                return status(404);
            }
            JSONObject d = new JSONObject();
            d.put("picUrl", p.getString("verticalIcon"));
            d.put("salePrice", 500);
            d.put("durationDay", "2");
            d.put("packageCode", "single_" + p.getString("sid"));
            d.put("programTitle", p.getString("title"));
            d.put("programImageUrl", p.getString("horizontalIcon"));
            return ok(d);
        });
        route("/member/homePage/recommend", r -> {
            // once paid, each member card shows when its right ends (the right /member/authority gives)
            JSONArray modules = (JSONArray) c.list("memberCenter").clone();
            for (int i = 0; StubServer.paid() && i < modules.size(); i++) {
                JSONObject module = modules.getJSONObject(i).clone();
                JSONArray items = new JSONArray();
                for (Object o : module.getJSONArray("list")) {
                    JSONObject item = ((JSONObject) o).clone();
                    if (item.containsKey("memberCode")) {
                        item.put("memberEffective", Catalogue.format(System.currentTimeMillis() + 30L * 24 * 3600 * 1000, "yyyy-MM-dd") + "到期");
                    }
                    items.add(item);
                }
                module.put("list", items);
                modules.set(i, module);
            }
            return ok(modules);
        });
        route("/member/authority", r -> {
            JSONArray rights = new JSONArray();
            if (StubServer.paid()) {
                for (Object o : c.list("goods")) {
                    JSONObject g = (JSONObject) o;
                    JSONObject right = new JSONObject();
                    right.put("channel", g.getString("channel"));
                    right.put("code", g.getString("memberCode"));
                    right.put("name", g.getString("name"));
                    right.put("copyrightCode", g.getJSONArray("copyrightCode"));
                    right.put("effTime", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
                    // a product sold per program (pay type sid) opens the programs it names
                    boolean perProgram = "sid".equals(g.getString("payType"));
                    right.put("type", perProgram ? "sid" : "member");
                    JSONArray sids = new JSONArray();
                    for (Object p : perProgram ? c.list("programs") : new JSONArray()) {
                        if (g.getString("memberCode").equals(((JSONObject) p).getString("productCode"))) {
                            sids.add(new JSONObject().fluentPut("sid", ((JSONObject) p).getString("sid")));
                        }
                    }
                    right.put("sidList", sids);
                    rights.add(right);
                }
            }
            JSONObject d = new JSONObject();
            d.put("member", rights);
            return ok(d);
        });
        route("/member/order/list", r -> {
            JSONArray orders = new JSONArray();
            if (StubServer.paid()) {
                JSONObject g = c.list("goods").getJSONObject(0);
                JSONObject pkg = g.getJSONArray("packageList").getJSONObject(0);
                JSONObject order = new JSONObject();
                order.put("purchaseTime", System.currentTimeMillis());
                order.put("orderCode", "order-" + pkg.getString("packageCode"));
                order.put("orderTitle", pkg.getString("packageName"));
                order.put("memberName", g.getString("name"));
                order.put("memberCode", g.getString("memberCode"));
                order.put("payMethodCode", "qrcode");
                order.put("payMethodName", "扫码支付");
                order.put("price", pkg.getIntValue("salePrice"));
                order.put("payStatus", "1");
                orders.add(order);
            }
            return ok(orders);
        });
        route("/member/auth/login", UserService::playAuth);
        route("/member/auth/nologin", UserService::playAuth);
    }

    private static JSONObject returncode(String code) {
        JSONObject o = new JSONObject();
        o.put("returncode", code);
        return o;
    }

    private static JSONObject account() {
        return c.data.getJSONObject("accounts").getJSONObject("test");
    }

    /** The sid the account (else the user) last added to its history, or "". */
    static String lastWatched(String accountId, String userId) {
        Map<String, LinkedHashMap<String, JSONObject>> lists = users.get(accountId.isEmpty() ? userId : accountId);
        LinkedHashMap<String, JSONObject> history = lists == null ? null : lists.get("history");
        String last = "";
        if (history != null) {
            synchronized (history) {
                for (String sid : history.keySet()) {
                    last = sid;
                }
            }
        }
        return last;
    }

    /** The tag's subscriber count as the catalogue gives it. */
    static int tagSubscribers(String tag) {
        JSONObject info = c.find("tagInfo", "tag", tag);
        return info == null ? 0 : info.getIntValue("subscribers");
    }

    private static LinkedHashMap<String, JSONObject> entries(StubServer.Request r, String list) {
        String user = r.get("accountId", r.get("userId", "guest"));
        return users.computeIfAbsent(user, u -> new ConcurrentHashMap<>())
                .computeIfAbsent(list, l -> new LinkedHashMap<>());
    }

    /** /uc/<name>/add, /delete (type 0: the ids given, type 1: all) and /list of one user list. */
    private static void list(String name, String idKey) {
        route("/uc/" + name + "/add", r -> {
            JSONObject entry = r.form.containsKey("data") || r.query.containsKey("data")
                    ? JSON.parseObject(r.get("data", "{}"))
                    : new JSONObject(new LinkedHashMap<String, Object>(r.form));
            if (!entry.containsKey(idKey) && r.get(idKey, null) != null) {
                entry.put(idKey, r.get(idKey, null));
            }
            entry.remove("accountId");
            entry.remove("accessToken");
            entry.put("dateTime", Catalogue.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            LinkedHashMap<String, JSONObject> list = entries(r, name);
            synchronized (list) {
                list.remove(entry.getString(idKey));
                list.put(entry.getString(idKey), entry);
            }
            return status(200);
        });
        route("/uc/" + name + "/delete", r -> {
            LinkedHashMap<String, JSONObject> list = entries(r, name);
            synchronized (list) {
                if ("1".equals(r.get("type", "0"))) {
                    list.clear();
                } else {
                    for (String id : r.get(idKey, "").split(",")) {
                        list.remove(id.trim());
                    }
                }
            }
            return status(200);
        });
        route("/uc/" + name + "/list", r -> {
            List<JSONObject> copy;
            LinkedHashMap<String, JSONObject> list = entries(r, name);
            synchronized (list) {
                copy = new ArrayList<>(list.values());
            }
            JSONArray out = new JSONArray();
            for (int i = copy.size() - 1; i >= 0; i--) {
                out.add(describe(name, copy.get(i)));
            }
            return ok(out);
        });
    }

    /** A stored entry with what the lists show of the program, star or subject it names. */
    private static JSONObject describe(String list, JSONObject entry) {
        JSONObject o = new JSONObject();
        String latest = "";
        if ("star".equals(list)) {
            JSONObject person = c.person(entry.getString("sid"));
            if (person != null) {
                o.put("name", person.getString("personName"));
                o.put("icon1", person.getString("squareImg"));
                o.put("icon2", person.getString("headImg"));
            }
        } else if ("subject".equals(list)) {
            JSONObject s = c.find("subjects", "code", entry.getString("code"));
            if (s != null) {
                o.put("title", s.getString("title"));
                o.put("icon1", s.getString("icon1"));
                o.put("icon2", s.getString("icon2"));
                o.put("contentType", s.getString("contentType"));
                o.put("linkType", 4);
            }
        } else {
            JSONObject p = c.program(entry.getString("sid"));
            if (p != null) {
                o.putAll(Catalogue.card(p));
                JSONArray eps = Catalogue.episodes(p);
                latest = eps.isEmpty() ? "" : String.valueOf(eps.getJSONObject(eps.size() - 1).get("episode"));
                o.put("episode", latest);
                o.put("subscriptCode", p.getString("markCode"));
            }
        }
        o.putAll(entry);
        if (entry.containsKey("episode")) {
            // The episode the user watched, beside the program's latest.
            o.put("hisEpisode", entry.get("episode"));
            o.put("historyEpisode", entry.get("episode"));
            o.put("episode", latest);
        }
        return o;
    }

    private static JSONObject qrcode(String kind) {
        String id = kind + "-" + codes.incrementAndGet();
        JSONObject o = status(200);
        o.put("connectid", id);
        o.put("normalurl", "http://" + StubServer.address() + "/qr/" + id);
        o.put("availableTime", 300);
        return o;
    }

    /**
     * The state of each QR code polled: a login code is confirmed by the test account at once
     * (the stand-in plays the phone that scans it); a pay code stays unpaid unless a test set
     * paid.
     */
    private static JSONObject loginState(StubServer.Request r) {
        JSONArray ids = JSON.parseArray(r.get("connectid", "[]"));
        JSONArray extra = new JSONArray();
        for (Object id : ids) {
            String cid = String.valueOf(id);
            JSONObject state = new JSONObject();
            state.put("connectid", cid);
            state.put("clientType", "tv");
            if (cid.startsWith("login-")) {
                JSONObject test = account();
                state.put("qrReqBizType", 1);
                state.put("state", 2);
                state.put("accountId", test.getString("accountId"));
                state.put("accessToken", test.getString("accessToken"));
                state.put("refreshToken", test.getString("refreshToken"));
                state.put("nickname", test.getString("nickName"));
                state.put("avatar", test.getString("avatar"));
                state.put("mobile", test.getString("mobile"));
                state.put("loginType", test.getString("loginType"));
                state.put("registerType", test.getString("registerType"));
                state.put("expireTime", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
                state.put("timestamp", String.valueOf(System.currentTimeMillis()));
            } else {
                state.put("qrReqBizType", 2);
                state.put("state", 0);
                state.put("payState", StubServer.paid() ? 1 : 0);
                if (StubServer.paid()) {
                    state.put("orderCode", "order-" + cid);
                    state.put("orderPayMethod", "qrcode");
                }
            }
            extra.add(state);
        }
        JSONObject o = status(200);
        o.put("extra", extra);
        return o;
    }

    /** Play auth: free programs pass; VIP programs pass only when paid. */
    private static JSONObject playAuth(StubServer.Request r) {
        JSONObject p = c.program(r.get("sid", ""));
        if (p == null) {
            p = c.programOfEpisode(r.get("eid", ""));
        }
        // live content: a webcast or a channel of the catalogue, free to watch
        for (String list : new String[]{"webcasts", "channels"}) {
            for (String id : new String[]{r.get("sid", ""), r.get("eid", "")}) {
                if (p == null) {
                    p = c.find(list, "sid", id);
                }
            }
        }
        boolean vip = p != null && p.getIntValue("vipType") > 0;
        // A match, channel or webcast of the catalogue is free to play.
        boolean live = p == null && (c.find("matches", "sid", r.get("sid", "")) != null
                || c.find("channels", "sid", r.get("sid", "")) != null || c.find("webcasts", "sid", r.get("sid", "")) != null);
        JSONObject d = new JSONObject();
        d.put("copyright", p == null && !live ? 0 : 1);
        d.put("programIsVip", vip ? 1 : 0);
        d.put("accountIsVip", StubServer.paid() ? 1 : 0);
        d.put("isPassAuth", !vip || StubServer.paid() ? 1 : 0);
        d.put("cp", "tvb");
        d.put("playToken", p == null ? "" : StartService.md5(p.getString("sid") + r.get("accountId", "")));
        d.put("cpToken", "");
        return ok(d);
    }
}
