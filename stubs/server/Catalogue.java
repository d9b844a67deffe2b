/*
 * The stub server's data: stubs/server/catalogue.json read once, with the lookups and the card
 * form of a program that the services compute their answers from.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class Catalogue {
    final JSONObject data;

    private Catalogue(JSONObject data) {
        this.data = data;
    }

    /** The file named by "stub.catalogue", else stubs/server/catalogue.json under the project root. */
    static Catalogue load() throws IOException {
        File file = file(System.getProperty("stub.catalogue", "stubs/server/catalogue.json"));
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new Catalogue(JSON.parseObject(text, Feature.OrderedField));
    }

    /** A path as given, else under the first parent of the working directory that has it. */
    static File file(String path) {
        File file = new File(path);
        if (!file.isAbsolute() && !file.exists()) {
            // Tests and the launcher may run from the module directory or the project root.
            for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
                if (new File(dir, path).exists()) {
                    file = new File(dir, path);
                    break;
                }
            }
        }
        return file;
    }

    JSONArray list(String name) {
        JSONArray a = data.getJSONArray(name);
        return a == null ? new JSONArray() : a;
    }

    JSONObject settings(String name) {
        return data.getJSONObject("settings").getJSONObject(name);
    }

    /** The entry of list name whose field key equals value, or null. */
    JSONObject find(String name, String key, String value) {
        for (Object o : list(name)) {
            JSONObject j = (JSONObject) o;
            if (value != null && value.equals(j.getString(key))) {
                return j;
            }
        }
        return null;
    }

    JSONObject program(String sid) {
        return find("programs", "sid", sid);
    }

    JSONObject person(String sid) {
        return find("persons", "personSid", sid);
    }

    /** The program that holds the episode eid, or null. */
    JSONObject programOfEpisode(String eid) {
        for (Object o : list("programs")) {
            JSONObject p = (JSONObject) o;
            for (Object e : episodes(p)) {
                if (eid != null && eid.equals(((JSONObject) e).getString("eid"))) {
                    return p;
                }
            }
        }
        return null;
    }

    static JSONArray episodes(JSONObject program) {
        JSONArray a = program.getJSONArray("episodes");
        return a == null ? new JSONArray() : a;
    }

    /** Programs whose field key is value; value "" matches all. */
    List<JSONObject> programs(String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list("programs")) {
            JSONObject p = (JSONObject) o;
            if (value == null || value.isEmpty() || value.equals(p.getString(key))
                    || (p.get(key) instanceof JSONArray && p.getJSONArray(key).contains(value))) {
                out.add(p);
            }
        }
        return out;
    }

    /**
     * A program as a card, under every name the app's list parsers read it by (plain, "item_"
     * prefixed for the recommenders, icon1/icon2 for the user lists, image for search).
     */
    static JSONObject card(JSONObject p) {
        JSONObject c = new JSONObject();
        String sid = p.getString("sid");
        String type = p.getString("contentType");
        String v = p.getString("verticalIcon");
        String h = p.getString("horizontalIcon");
        String score = p.getString("score");
        c.put("sid", sid);
        c.put("title", p.getString("title"));
        c.put("contentType", type);
        c.put("linkType", 1);
        c.put("linkValue", sid);
        c.put("imgUrl", v);
        c.put("verticalIcon", v);
        c.put("horizontalIcon", h);
        c.put("horImgUrl", h);
        c.put("image", v);
        c.put("horizonImage", h);
        c.put("icon1", v);
        c.put("icon2", h);
        c.put("score", score);
        c.put("doubanScore", score);
        c.put("information", p.getString("information"));
        c.put("programInfo", p.getString("information"));
        c.put("year", p.getString("year"));
        c.put("area", p.getString("area"));
        c.put("duration", p.getInteger("duration"));
        c.put("episodeCount", episodes(p).size());
        c.put("vipType", p.getIntValue("vipType"));
        c.put("supplyType", p.getIntValue("vipType") > 0 ? "vip" : "free");
        c.put("productCode", p.getString("productCode"));
        c.put("productName", p.getString("productName"));
        c.put("markCode", p.getString("markCode"));
        c.put("tagIconCode", p.getString("markCode"));
        c.put("item_sid", sid);
        c.put("item_title", p.getString("title"));
        c.put("item_icon1", v);
        c.put("item_score", score);
        c.put("item_contentType", type);
        c.put("item_linkType", 1);
        c.put("item_videoType", 1);
        c.put("item_markCode", p.getString("markCode"));
        c.put("item_productCode", p.getString("productCode"));
        c.put("item_productName", p.getString("productName"));
        c.put("item_supplyType", c.getString("supplyType"));
        return c;
    }

    static JSONArray cards(List<JSONObject> programs) {
        JSONArray a = new JSONArray();
        for (JSONObject p : programs) {
            a.add(card(p));
        }
        return a;
    }

    /** The cards of the given sids, in order, skipping unknown ones. */
    JSONArray cardsOf(JSONArray sids) {
        JSONArray a = new JSONArray();
        if (sids != null) {
            for (Object sid : sids) {
                JSONObject p = program(String.valueOf(sid));
                if (p != null) {
                    a.add(card(p));
                }
            }
        }
        return a;
    }

    /** Page pageIndex (from 1) of size pageSize of list. */
    static <T> List<T> page(List<T> list, int pageIndex, int pageSize) {
        int from = Math.max(0, (Math.max(1, pageIndex) - 1) * Math.max(1, pageSize));
        int to = Math.min(list.size(), from + Math.max(1, pageSize));
        return from >= to ? new ArrayList<T>() : new ArrayList<>(list.subList(from, to));
    }

    static int pageCount(int count, int pageSize) {
        return (count + Math.max(1, pageSize) - 1) / Math.max(1, pageSize);
    }

    /** Midnight of today plus dayOffset days, then at "HH:mm". */
    static long at(int dayOffset, String hhmm) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        if (hhmm != null && hhmm.contains(":")) {
            String[] hm = hhmm.split(":");
            c.add(Calendar.MINUTE, Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]));
        }
        return c.getTimeInMillis();
    }

    static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
