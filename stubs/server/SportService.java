/*
 * Stub server, sports: the match schedule by day and page, a match's detail and live page, its
 * play info and status, and the live matches of the recommendation rows. Match times are the
 * catalogue's day offsets from today, so the schedule always spans yesterday to the coming days.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static server.StubServer.ok;
import static server.StubServer.route;
import static server.StubServer.status;

class SportService {
    private static Catalogue c;

    static void register() {
        c = StubServer.catalogue();
        route("/sports/match/dateList", SportService::dates);
        route("/sports/prefecture/matchDate", SportService::dates);
        route("/sports/live/programList", SportService::matchPage);
        route("/sports/prefecture/matchList", SportService::matchPage);
        route("/sports/match/detail", r -> {
            JSONObject m = c.find("matches", "sid", r.get("sid", ""));
            if (m == null) {
                return status(404);
            }
            JSONObject o = status(200);
            o.put("metadata", match(m));
            JSONArray collections = new JSONArray();
            // A match that is over lists its highlight programs; the player asks for a clip by its episode id.
            JSONArray clips = m.getJSONArray("collections");
            for (int i = 0; matchStatus(m) == 3 && clips != null && i < clips.size(); i++) {
                JSONObject p = c.program(clips.getString(i));
                JSONObject clip = new JSONObject();
                clip.put("sid", Catalogue.episodes(p).getJSONObject(0).getString("eid"));
                clip.put("title", p.getString("title"));
                clip.put("image", p.getString("horizontalIcon"));
                collections.add(clip);
            }
            o.put("fullcourt", new JSONArray());
            o.put("collections", collections);
            return o;
        });
        route("/sports/live/detail", r -> {
            JSONObject m = c.find("matches", "sid", r.get("sid", ""));
            if (m == null) {
                return status(404);
            }
            JSONObject meta = match(m);
            meta.put("startTime", Catalogue.format(meta.getLongValue("startTime"), "yyyy-MM-dd HH:mm"));
            JSONObject o = status(200);
            o.put("metadata", meta);
            return o;
        });
        route("/Service/liveSports", r -> {
            JSONObject m = c.find("matches", "sid", r.get("sid", ""));
            if (m == null) {
                return status(404);
            }
            JSONObject play = new JSONObject();
            play.put("sid", m.getString("sid"));
            play.put("quality", "hd");
            play.put("play_url", "/media/" + m.getString("sid") + ".m3u8");
            JSONObject stream = new JSONObject();
            stream.put("default_sid", m.getString("sid"));
            stream.put("episodeNo", m.getString("sid"));
            stream.put("analysesPlayUrl", "/media/" + m.getString("sid") + ".m3u8");
            stream.put("streamSource", "tvb");
            stream.put("sourceCode", "tvb");
            stream.put("chname", m.getString("leagueName"));
            stream.put("coverId", m.getString("sid"));
            stream.put("playlist", StubServer.array(play));
            JSONObject o = status(200);
            o.put("pid", m.getString("sid"));
            o.put("title", m.getString("title"));
            o.put("contentType", m.getString("contentType"));
            o.put("source", "tvb");
            o.put("coverId", m.getString("sid"));
            o.put("streams", StubServer.array(stream));
            return o;
        });
        route("/Service/queryMatchStatus", r -> {
            JSONObject m = c.find("matches", "sid", r.get("sid", ""));
            if (m == null) {
                return status(404);
            }
            JSONObject o = status(200);
            o.put("sid", m.getString("sid"));
            o.put("name", m.getString("title"));
            o.put("matchStatus", matchStatus(m));
            return o;
        });
        // The live and coming matches shown in a recommendation row.
        route("/sports/match/vsList", r -> {
            JSONArray items = new JSONArray();
            int index = 0;
            for (JSONObject m : matches(r.get("contentType", ""))) {
                if (matchStatus(m) < 3) {
                    JSONObject item = match(m);
                    item.put("imgUrl", m.getString("leagueLogo"));
                    item.put("linkType", matchStatus(m) == 2 ? 33 : 30);
                    item.put("linkValue", m.getString("sid"));
                    item.put("subTitle", m.getString("matchTag"));
                    item.put("index", index++);
                    item.put("isHaveFullCourt", false);
                    item.put("isHaveCollection", false);
                    items.add(item);
                }
            }
            JSONObject o = status(200);
            o.put("items", items);
            return o;
        });
    }

    private static long start(JSONObject m) {
        return Catalogue.at(m.getIntValue("day"), m.getString("start"));
    }

    private static long end(JSONObject m) {
        return Catalogue.at(m.getIntValue("day"), m.getString("end"));
    }

    /** 1 not started, 2 live, 3 over. */
    static int matchStatus(JSONObject m) {
        int playing = VodService.playing(start(m), end(m));
        return playing == 0 ? 1 : playing == 1 ? 2 : 3;
    }

    /** Matches of a content type ("" or "sports" for all), by start time. */
    static List<JSONObject> matches(String contentType) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : c.list("matches")) {
            JSONObject m = (JSONObject) o;
            if (contentType.isEmpty() || contentType.equals(m.getString("contentType")) || "sports".equals(contentType)) {
                out.add(m);
            }
        }
        out.sort((a, b) -> Long.compare(start(a), start(b)));
        return out;
    }

    static JSONObject match(JSONObject m) {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"sid", "title", "contentType", "leagueName", "leagueLogo", "matchTag", "raceType"}) {
            o.put(k, m.get(k));
        }
        int status = matchStatus(m);
        JSONObject home = m.getJSONObject("homePlayer").clone();
        JSONObject away = m.getJSONObject("awayPlayer").clone();
        if (status == 1) {
            home.put("score", 0);
            away.put("score", 0);
        }
        o.put("homePlayer", home);
        o.put("awayPlayer", away);
        o.put("startTime", start(m));
        o.put("endTime", end(m));
        o.put("playDate", Catalogue.at(m.getIntValue("day"), "00:00"));
        o.put("matchStatus", status);
        o.put("isHaveFullCourt", 0);
        o.put("isHaveCollection", status == 3 && m.getJSONArray("collections") != null ? 1 : 0);
        return o;
    }

    private static JSONObject dates(StubServer.Request r) {
        Map<Long, Integer> days = new TreeMap<>();
        for (JSONObject m : matches(r.get("contentType", ""))) {
            days.merge(Catalogue.at(m.getIntValue("day"), "00:00"), 1, Integer::sum);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<Long, Integer> e : days.entrySet()) {
            JSONObject d = new JSONObject();
            d.put("matchDate", e.getKey());
            d.put("matchNum", e.getValue());
            list.add(d);
        }
        JSONObject o = status(200);
        o.put("matchDateList", list);
        return o;
    }

    private static JSONObject matchPage(StubServer.Request r) {
        List<JSONObject> all = matches(r.get("contentType", ""));
        JSONArray page = new JSONArray();
        for (JSONObject m : Catalogue.page(all, r.getInt("pageIndex", 1), r.getInt("pageSize", 50))) {
            page.add(match(m));
        }
        JSONObject o = status(200);
        o.put("matches", page);
        o.put("count", all.size());
        return o;
    }
}
