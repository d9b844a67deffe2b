/*
 * Stub server, start path: app settings and CMS config, device login, time, location and risk
 * area, image tags, the AB test table, upgrade and plugin checks, open-screen and screen-saver
 * materials, the title bar buttons, member-try shades, feedback (its QR code), the speed test
 * file, play-check tasks, and the player SDK's config and play service. As a licence server it
 * always refuses: the settings never authorise the TV.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;

import static server.StubServer.ok;
import static server.StubServer.route;
import static server.StubServer.status;

class StartService {

    static void register() {
        Catalogue c = StubServer.catalogue();
        route("/u/app/setting", r -> ok(c.settings("app")));
        // the app's licence check reads authResult here: the stand-in never authorises a TV (0)
        route("/u/app/settingWithoutArea", r -> {
            JSONObject settings = c.settings("noArea");
            settings.put("authResult", 0);
            return ok(settings);
        });
        route("/v/cms/config", r -> ok(c.settings("cms")));
        route("/u/device/login", StartService::deviceLogin);
        route("/api/time/sync", r -> {
            long now = System.currentTimeMillis();
            JSONObject d = new JSONObject();
            d.put("datestamp", now);
            d.put("date", Catalogue.format(now, "yyyy-MM-dd HH:mm:ss"));
            return ok(d);
        });
        route("/api/location/info", StartService::location);
        route("/api/location/infoByIp", StartService::location);
        route("/v/city/aocarea/detail", r -> {
            String city = r.get("cityCode", "");
            JSONObject area = null;
            for (Object o : c.data.getJSONObject("settings").getJSONArray("riskAreas")) {
                if (city.equals(((JSONObject) o).getString("aocCode"))) {
                    area = (JSONObject) o;
                }
            }
            if (area == null) {
                area = c.settings("defaultRiskArea").clone();
                area.put("aocCode", city);
            }
            return ok(area);
        });
        route("/v/image/tag", r -> {
            JSONObject o = ok(c.data.getJSONObject("settings").getJSONArray("imageTags"));
            o.put("msg", "ok");
            o.put("cacheDate", Catalogue.format(System.currentTimeMillis(), "yyyyMMdd"));
            return o;
        });
        route("/rec/abtest", r -> {
            JSONObject o = status(200);
            o.put("abDistribute", c.settings("abtest"));
            return o;
        });
        route("/upgrade/upgrade", r -> {
            // A new version only for an app older than the catalogue's upgrade.
            JSONObject up = c.settings("upgrade").clone();
            up.put("fileHash", md5(StubServer.MEDIA));
            return ok(r.getInt("versionCode", 0) < up.getIntValue("versionCode") ? up : new JSONObject());
        });
        route("/upgrade/plugin", StartService::plugins);
        // The app config the plugin list names, DES-encrypted as the app's plugin tasks read it.
        route("/upgrade/appConfig", r -> {
            JSONObject config = appConfig(r.get("hostVersion", ""));
            return config == null ? status(404) : desCbc(config.toJSONString());
        });
        route("/v/openscreen/item/list", StartService::materials);
        route("/v/screensaver/materials", StartService::materials);
        route("/v/layout/positions", r -> {
            JSONArray out = new JSONArray();
            JSONArray layouts = c.data.getJSONObject("layoutPositions").getJSONArray(r.get("dataType", ""));
            if (layouts != null) {
                for (Object o : layouts) {
                    JSONObject l = (JSONObject) o;
                    JSONObject layout = new JSONObject();
                    layout.put("code", l.getString("code"));
                    layout.put("maxShowItems", l.getIntValue("maxShowItems"));
                    JSONObject group = new JSONObject();
                    group.put("sign", 0);
                    group.put("contents", l.getJSONArray("contents"));
                    layout.put("signGroups", StubServer.array(group));
                    out.add(layout);
                }
            }
            return ok(out);
        });
        route("/member/ad/jumpConfig", r -> ok(c.data.getJSONObject("settings").getJSONArray("memberJump")));
        route("/activity-external-api/shade", r -> {
            // The new-user shade only within a week of the device's first login.
            JSONObject body = body(r);
            long openTime = body.getLongValue("openTime");
            JSONObject shades = c.settings("memberTry");
            JSONObject d = new JSONObject();
            if (openTime > System.currentTimeMillis() - 7L * 24 * 3600 * 1000) {
                d.put("newUserShade", shades.getJSONObject("newUserShade"));
            }
            d.put("commonShade", shades.getJSONObject("commonShade"));
            return ok(d);
        });
        // The feedback QR code: an image of the report page's address for the phone that scans it.
        route("/crm/report/qrcode", r -> ok("http://" + StubServer.address() + "/qr?text=" + java.net.URLEncoder.encode(
                "http://" + StubServer.address() + "/report?uid=" + r.get("uid", "") + "&log=" + r.get("logName", ""), "UTF-8")));
        route("/qr", r -> qr(r.get("text", "")));
        // The speed test's file: as many bytes as the request asks (4 MB by default).
        route("/media/speedtest.bin", r -> new byte[Math.min(r.getInt("size", 4 << 20), 64 << 20)]);
        route("/netMonitor", r -> status(200));
        route("/mddlog", r -> status(200));
        route("/playCheckTasks", r -> ok(c.data.getJSONObject("settings").getJSONArray("playCheckTasks")));
        // The player SDK: its config and its play service (play URL, tracks and pre-roll ad).
        route("/api/config", r -> sdk(c.settings("sdkConfig")));
        route("/api/playService", StartService::playService);
        route("/api/oriInfo", r -> sdk(new JSONObject()));
        route("/api/sdk/watermark/getWatermarkConfig", r -> sdk(new JSONObject()));
    }

    private static JSONObject deviceLogin(StubServer.Request r) {
        String id = md5(r.get("mac", "") + r.get("deviceId", "")).substring(0, 16);
        JSONObject d = new JSONObject();
        d.put("deviceId", r.get("deviceId", "dev" + id));
        d.put("userId", r.get("userId", StubServer.catalogue().data.getJSONObject("accounts")
                .getJSONObject("guest").getString("userId") + "-" + id.substring(0, 6)));
        d.put("openTime", System.currentTimeMillis());
        return ok(d);
    }

    private static JSONObject location(StubServer.Request r) {
        JSONObject loc = StubServer.catalogue().settings("location").clone();
        loc.put("sourceIP", r.get("ip", "127.0.0.1"));
        JSONObject o = ok(loc);
        o.put("dataRaw", loc);
        o.put("dataParams", loc);
        return o;
    }

    /** Open-screen and screen-saver items of the requested position code. */
    private static JSONObject materials(StubServer.Request r) throws java.io.IOException {
        String code = r.get("code", "");
        JSONObject group = StubServer.catalogue().data.getJSONObject("materialGroups").getJSONObject(code);
        if (group == null) {
            return status(404);
        }
        JSONArray items = new JSONArray();
        int n = 0;
        for (Object o : group.getJSONArray("items")) {
            JSONObject m = (JSONObject) o;
            JSONObject material = new JSONObject();
            material.put("creativeId", code + "-" + (++n));
            material.put("duration", m.getIntValue("duration"));
            material.put("horizontalIcon", m.getString("image"));
            material.put("verticalIcon", m.getString("image"));
            material.put("md5", md5(StubServer.imagePng(m.getString("image"), 240, 320)));
            material.put("jumpDuration", m.getIntValue("duration"));
            JSONObject jump = new JSONObject();
            for (String k : new String[]{"jumpStatus", "title", "jumpWarn", "linkType", "linkValue", "contentType"}) {
                jump.put(k, m.get(k));
            }
            JSONObject item = new JSONObject();
            item.put("materials", StubServer.array(material));
            item.put("jumpInfo", jump);
            items.add(item);
        }
        JSONObject d = new JSONObject();
        d.put("title", group.getString("title"));
        d.put("name", group.getString("name"));
        d.put("code", code);
        d.put("count", items.size());
        d.put("items", items);
        return ok(d);
    }

    private static JSONObject playService(StubServer.Request r) {
        JSONObject data = body(r);
        if (data.get("data") instanceof String) {
            data = JSON.parseObject(data.getString("data"));
        }
        String video = data.getString("video_id");
        JSONObject play = new JSONObject();
        play.put("videoUrl", "/media/" + video + ".m3u8");
        play.put("voideBiteName", "高清");
        play.put("videoBiteId", "1");
        play.put("videoId", video);
        JSONObject track = new JSONObject();
        track.put("languageType", "zh");
        track.put("cdnType", 0);
        track.put("playInfoList", StubServer.array(play));
        JSONObject lang = new JSONObject();
        lang.put("trackInfoName", "国语");
        lang.put("trackInfoId", "zh");
        JSONObject d = new JSONObject();
        d.put("isVip", StubServer.paid() ? "1" : "0");
        d.put("openHttpDns", 1);
        d.put("videoInfoList", StubServer.array(track));
        d.put("trackInfoModel", StubServer.array(lang));
        JSONArray ads = new JSONArray();
        if (!StubServer.paid()) {
            JSONObject ad = new JSONObject();
            ad.put("adId", "pre-" + video);
            ad.put("adType", "1");
            ad.put("adContentType", "1");
            ad.put("adPostion", "0");
            ad.put("adUrl", "/media/preroll.mp4");
            ad.put("adTime", "5");
            ads.add(ad);
        }
        d.put("adList", ads);
        return sdk(d);
    }

    private static JSONObject sdk(Object data) {
        JSONObject o = new JSONObject();
        o.put("err_code", "0");
        o.put("err_msg", "");
        o.put("data", data);
        return o;
    }

    /** A JSON request body, or the form fields as an object. */
    /**
     * The plugin upgrade list for the host version asked: the catalogue's plugins, and the app
     * config item when the catalogue holds a config for that version.
     */
    private static JSONObject plugins(StubServer.Request r) throws java.io.IOException {
        JSONObject o = StubServer.catalogue().settings("plugins").clone();
        JSONArray list = new JSONArray(new java.util.ArrayList<>(o.getJSONArray("pluginList")));
        o.remove("appConfig");
        String host = r.get("hostVersion", "");
        JSONObject config = appConfig(host);
        if (config != null) {
            String text = config.toJSONString();
            JSONObject file = new JSONObject();
            file.put("fileUrl", "http://" + StubServer.address() + "/upgrade/appConfig?hostVersion=" + host);
            file.put("fileMd5", md5(text));
            file.put("fileSize", text.length());
            JSONObject item = new JSONObject();
            item.put("pluginName", "appConfig");
            item.put("pluginVersion", md5(text));
            item.put("hostVersion", host);
            item.put("downloads", StubServer.array(file));
            list.add(item);
        }
        o.put("pluginList", list);
        return o;
    }

    /**
     * The server's app config for a host version: the app's bundled config (the catalogue names
     * the file) with the catalogue's version and plugin info, when that version ends with the
     * host version, else null.
     */
    private static JSONObject appConfig(String hostVersion) throws java.io.IOException {
        JSONObject served = StubServer.catalogue().settings("plugins").getJSONObject("appConfig");
        if (served == null || hostVersion.isEmpty() || !served.getString("version").endsWith(hostVersion)) {
            return null;
        }
        JSONObject config = JSON.parseObject(new String(java.nio.file.Files.readAllBytes(
                Catalogue.file(served.getString("base")).toPath()), StandardCharsets.UTF_8));
        config.put("version", served.getString("version"));
        if (served.containsKey("pluginInfo")) {
            config.put("pluginInfo", served.getJSONObject("pluginInfo"));
        }
        return config;
    }

    /** DES/CBC with the config key as key and IV, in hex: the encoding of the app's config file. */
    private static String desCbc(String text) throws Exception {
        byte[] key = "CHANGEME".getBytes(StandardCharsets.UTF_8);
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "DES"),
                new javax.crypto.spec.IvParameterSpec(key));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    static JSONObject body(StubServer.Request r) {
        String b = r.body.trim();
        if (b.startsWith("{")) {
            return JSON.parseObject(b);
        }
        return new JSONObject(new java.util.LinkedHashMap<String, Object>(r.form));
    }

    /** A QR code of the text as a PNG. */
    static byte[] qr(String text) throws Exception {
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String md5(Object value) {
        try {
            byte[] bytes = value instanceof byte[] ? (byte[]) value : String.valueOf(value).getBytes(StandardCharsets.UTF_8);
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
