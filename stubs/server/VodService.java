/*
 * Stub server, video on demand and channels: program detail, detail layout, recommendations,
 * stills, trailers and play lists, episode and video play info, albums and subjects, the site
 * tree and its program lists, CMS pages (the launcher home and the channel home pages), webcasts,
 * live and carousel channels with their day's programs.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static server.Catalogue.card;
import static server.Catalogue.episodes;
import static server.StubServer.ok;
import static server.StubServer.route;
import static server.StubServer.status;

class VodService {
    private static Catalogue c;

    static void register() {
        c = StubServer.catalogue();
        route("/v/program/detail", r -> detail(r.get("sid", "")));
        route("/v/album/videos", r -> detail(r.get("sid", "")));
        route("/v/program/layout", r -> ok(layout(r.get("contentType", ""))));
        route("/v/program/layoutAll", r -> {
            JSONArray pages = new JSONArray();
            for (String type : contentTypes()) {
                JSONObject page = new JSONObject();
                page.put("contentType", type);
                page.put("page", layout(type));
                pages.add(page);
            }
            return ok(pages);
        });
        route("/rec/program/recommend", r -> {
            JSONObject module = new JSONObject();
            module.put("tag", "similar");
            module.put("title", "相关推荐");
            module.put("alg", "stub-similar");
            module.put("biz", "detail");
            module.put("items", Catalogue.cards(similar(r.get("sid", ""), 10)));
            return ok(StubServer.array(module));
        });
        route("/v/program/still", r -> {
            JSONObject p = c.program(r.get("sid", ""));
            if (p == null) {
                return status(404);
            }
            JSONObject d = new JSONObject();
            d.put("stills", p.getJSONArray("stills"));
            return ok(d);
        });
        route("/v/program/trailers", VodService::trailers);
        route("/v/episode/detail", r -> episodePlay(r.get("eid", "")));
        route("/v/video/detail", r -> {
            // A video id is its episode id with "v" appended.
            String vid = r.get("vid", "");
            JSONObject p = c.programOfEpisode(vid.endsWith("v") ? vid.substring(0, vid.length() - 1) : vid);
            if (p == null) {
                return status(404);
            }
            JSONObject episode = episode(p, vid.substring(0, vid.length() - 1));
            JSONObject d = new JSONObject();
            d.put("metadata", videoMetadata(p, episode));
            d.put("mediaFile", mediaFile(p, episode));
            return ok(d);
        });
        route("/v/program/playList", r -> recommendation(similar(r.get("sid", ""), 10), "playlist"));
        route("/v/recommend/similar", r -> recommendation(similar(r.get("sid", ""), 10), "similar"));
        route("/v/recommend/short", r -> recommendation(c.programs("contentType", "hot"), "short"));
        route("/v/recommend/page", r -> recommendation(similar("", 10), r.get("key", "page")));
        // The AB-test recommenders of the launcher: the user's own row, and a row per content type.
        route("/rec/homePagePersonal", r -> {
            String last = UserService.lastWatched(r.get("accountId", ""), r.get("userId", ""));
            List<JSONObject> programs = similar(last, 6);
            JSONObject d = new JSONObject();
            d.put("alg", last.isEmpty() ? "stub-hot" : "stub-history");
            d.put("biz", "homePagePersonal");
            d.put("items", Catalogue.cards(programs));
            return ok(d);
        });
        route("/rec/homePageAggregation", r -> {
            JSONArray tags = new JSONArray();
            for (String type : contentTypes()) {
                JSONObject tag = new JSONObject();
                tag.put("tag", type);
                tag.put("alg", "stub-aggregation");
                tag.put("biz", "homePageAggregation");
                tag.put("items", Catalogue.cards(c.programs("contentType", type)));
                tags.add(tag);
            }
            JSONObject o = ok(tags);
            o.put("cacheDate", Catalogue.format(System.currentTimeMillis(), "yyyyMMddHH"));
            return o;
        });
        route("/rec/programDetail", r -> recommendation(similar(r.get("sid", ""), 10), "programDetail"));
        route("/v/program/updateList", r -> {
            JSONArray out = new JSONArray();
            for (String sid : r.get("sids", "").split(",")) {
                JSONObject p = c.program(sid.trim());
                if (p != null) {
                    JSONArray eps = episodes(p);
                    JSONObject u = new JSONObject();
                    u.put("sid", sid.trim());
                    u.put("episode", eps.isEmpty() ? "" : eps.getJSONObject(eps.size() - 1).getString("episode"));
                    u.put("tagIconCode", p.getString("markCode"));
                    u.put("updateTime", Catalogue.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                    out.add(u);
                }
            }
            return ok(out);
        });
        route("/v/subject/detail", r -> subject(r.get("code", "")));
        route("/v/site/tree", r -> {
            JSONObject site = c.find("sites", "contentType", r.get("contentType", ""));
            return site == null ? status(404) : ok(site);
        });
        route("/v/site/programList", r -> programList(r, true));
        route("/v/site/programList/edited", r -> programList(r, false));
        route("/v/page/detailByAll", r -> page(r.get("code", "")));
        route("/v/webcast/programList", r -> webcasts(r.get("types", ""), false));
        route("/v/webcast/secondLevelList", r -> webcasts(r.get("types", ""), false));
        route("/v/webcast/previewList", r -> webcasts("", true));
        route("/Service/LiveProgram", VodService::webcastPlay);
        route("/v/channelGroup/detail", r -> channelGroups());
        route("/v/channelGroup/channelPlayingDetail", r -> {
            JSONArray out = new JSONArray();
            for (String sid : r.get("sids", "").split(",")) {
                JSONObject ch = c.find("channels", "sid", sid.trim());
                if (ch != null) {
                    JSONObject now = current(ch);
                    JSONObject o = new JSONObject();
                    o.put("sid", ch.getString("sid"));
                    o.put("stationCode", ch.getString("stationCode"));
                    o.put("channelTitle", now == null ? "" : now.getString("title"));
                    o.put("schduleClass", "2");
                    out.add(o);
                }
            }
            return ok(out);
        });
        route("/v/channelItem/detail", r -> {
            JSONObject ch = c.find("channels", "sid", r.get("sid", ""));
            if (ch == null) {
                return status(404);
            }
            JSONObject d = channel(ch);
            JSONObject day = new JSONObject();
            day.put("playDate", r.get("playDate", Catalogue.format(System.currentTimeMillis(), "MM-dd")));
            day.put("items", schedule(ch));
            d.put("channelItems", StubServer.array(day));
            return ok(d);
        });
        route("/Service/findChannel", r -> {
            JSONObject ch = c.find("channels", "sid", r.get("sid", ""));
            if (ch == null) {
                return status(404);
            }
            JSONObject d = channel(ch);
            d.put("positionCode", ch.getString("positionCode"));
            JSONObject stream = new JSONObject();
            stream.put("url", "/media/" + ch.getString("sid") + ".m3u8");
            stream.put("sourceCode", "tvb");
            stream.put("source", "tvb");
            stream.put("alias", ch.getString("station"));
            d.put("streamings", StubServer.array(stream));
            JSONObject o = status(200);
            o.put("ChannelList", StubServer.array(d));
            return o;
        });
        route("/v/live/channelUrl", r -> ok(new JSONObject()));
    }

    private static Set<String> contentTypes() {
        Set<String> types = new LinkedHashSet<>();
        for (Object o : c.list("programs")) {
            types.add(((JSONObject) o).getString("contentType"));
        }
        return types;
    }

    private static JSONObject detail(String sid) {
        JSONObject p = c.program(sid);
        if (p == null) {
            return status(404);
        }
        JSONObject meta = new JSONObject();
        for (String k : new String[]{"sid", "contentType", "title", "information", "year", "area", "duration",
                "verticalIcon", "horizontalIcon", "vipType", "markCode", "productCode", "productName", "tags"}) {
            meta.put(k, p.get(k));
        }
        JSONArray eps = episodes(p);
        meta.put("doubanScore", p.getString("score"));
        meta.put("episodeCount", eps.size());
        meta.put("validEpisode", String.valueOf(eps.size()));
        meta.put("isTimeItem", p.getIntValue("isTimeItem"));
        meta.put("tagIconCode", p.getString("markCode"));
        meta.put("copyrightCode", "tvb");
        meta.put("supplier", "tvb");
        JSONArray episodes = new JSONArray();
        int index = 0;
        for (Object o : eps) {
            JSONObject e = (JSONObject) o;
            JSONObject ep = new JSONObject();
            ep.put("eid", e.getString("eid"));
            ep.put("title", e.getString("title"));
            ep.put("episode", e.get("episode"));
            ep.put("episodeTitle", e.getString("title"));
            ep.put("episodeIndex", String.valueOf(++index));
            ep.put("verticalIcon", p.getString("verticalIcon"));
            ep.put("horizontalIcon", p.getString("horizontalIcon"));
            ep.put("brief", p.getString("information"));
            episodes.add(ep);
        }
        JSONArray persons = new JSONArray();
        JSONArray roles = p.getJSONArray("persons");
        for (int i = 0; roles != null && i < roles.size(); i++) {
            JSONObject role = roles.getJSONObject(i);
            JSONObject person = c.person(role.getString("sid"));
            if (person != null) {
                JSONObject o = new JSONObject();
                o.put("personSid", person.getString("personSid"));
                o.put("personName", person.getString("personName"));
                o.put("headImg", person.getString("headImg"));
                o.put("squareImg", person.getString("squareImg"));
                o.put("roleImg", person.getString("roleImg"));
                o.put("roleName", role.getString("roleName"));
                o.put("roleType", role.getIntValue("roleType"));
                persons.add(o);
            }
        }
        JSONObject d = new JSONObject();
        d.put("metadata", meta);
        d.put("episodes", episodes);
        d.put("persons", persons);
        return ok(d);
    }

    /** The detail page layout of a content type: catalogue modules with their poster positions. */
    private static JSONObject layout(String contentType) {
        JSONArray elements = new JSONArray();
        for (Object o : c.list("detailLayout")) {
            JSONObject m = (JSONObject) o;
            JSONObject e = new JSONObject();
            e.put("showFlag", 1);
            e.put("title", m.getString("title"));
            e.put("code", m.getString("code"));
            e.put("showTitle", m.getIntValue("showTitle"));
            e.put("dataType", m.getString("dataType"));
            JSONArray items = new JSONArray();
            JSONArray positions = m.getJSONArray("positions");
            for (int i = 0; i < positions.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("index", i);
                item.put("titleType", "1");
                item.put("position", positions.get(i));
                items.add(item);
            }
            JSONObject layout = new JSONObject();
            layout.put("items", items);
            e.put("layout", layout);
            if (m.containsKey("contents")) {
                e.put("contents", m.getJSONArray("contents"));
            }
            elements.add(e);
        }
        JSONObject page = new JSONObject();
        page.put("layoutPositionCode", (contentType.isEmpty() ? "default" : contentType) + "_detail");
        page.put("elements", elements);
        return page;
    }

    /** Other programs, those of the same type and with most tags in common first; for no sid, by score. */
    static List<JSONObject> similar(String sid, int max) {
        JSONObject self = c.program(sid);
        List<JSONObject> others = new ArrayList<>();
        for (Object o : c.list("programs")) {
            if (o != self) {
                others.add((JSONObject) o);
            }
        }
        if (self != null) {
            others.sort((a, b) -> Integer.compare(affinity(self, b), affinity(self, a)));
        } else {
            others.sort((a, b) -> b.getString("score").compareTo(a.getString("score")));
        }
        return others.subList(0, Math.min(max, others.size()));
    }

    private static int affinity(JSONObject a, JSONObject b) {
        int n = a.getString("contentType").equals(b.getString("contentType")) ? 10 : 0;
        for (Object tag : a.getJSONArray("tags")) {
            if (b.getJSONArray("tags").contains(tag)) {
                n++;
            }
        }
        return n;
    }

    private static JSONObject recommendation(List<JSONObject> programs, String biz) {
        JSONObject d = new JSONObject();
        d.put("alg", "stub-" + biz);
        d.put("biz", biz);
        d.put("recommandType", biz);
        d.put("items", Catalogue.cards(programs));
        return ok(d);
    }

    private static JSONObject trailers(StubServer.Request r) {
        JSONObject p = c.program(r.get("sid", ""));
        if (p == null) {
            return status(404);
        }
        JSONArray items = new JSONArray();
        for (Object o : episodes(p)) {
            JSONObject e = (JSONObject) o;
            JSONObject t = card(p);
            t.put("title", p.getString("title") + " " + e.getString("title") + " 看点");
            t.put("parentSid", p.getString("sid"));
            t.put("linkValue", e.getString("eid"));
            t.put("linkType", 95);
            t.put("trailerType", "highlight");
            t.put("duration", 60);
            items.add(t);
        }
        JSONObject kind = new JSONObject();
        kind.put("name", "看点");
        kind.put("items", items);
        JSONObject d = new JSONObject();
        d.put("trailers", StubServer.array(kind));
        return ok(d);
    }

    private static JSONObject episode(JSONObject p, String eid) {
        for (Object o : episodes(p)) {
            if (((JSONObject) o).getString("eid").equals(eid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Play info of an episode: its metadata and its one video with the media file. */
    private static JSONObject episodePlay(String eid) {
        JSONObject p = c.programOfEpisode(eid);
        if (p == null) {
            return status(404);
        }
        JSONObject e = episode(p, eid);
        JSONObject meta = new JSONObject();
        meta.put("eid", eid);
        meta.put("parentSid", p.getString("sid"));
        meta.put("contentType", p.getString("contentType"));
        meta.put("title", p.getString("title") + (episodes(p).size() > 1 ? " " + e.getString("title") : ""));
        meta.put("vipType", p.getIntValue("vipType"));
        meta.put("productCode", p.getString("productCode"));
        meta.put("productName", p.getString("productName"));
        meta.put("markCode", p.getString("markCode"));
        meta.put("icon1", p.getString("verticalIcon"));
        meta.put("copyrightCode", "tvb");
        meta.put("horizontalIcon", p.getString("horizontalIcon"));
        meta.put("verticalIcon", p.getString("verticalIcon"));
        meta.put("episode", String.valueOf(e.get("episode")));
        meta.put("episodeIndex", episodes(p).indexOf(e) + 1);
        JSONObject video = new JSONObject();
        video.put("metadata", videoMetadata(p, e));
        video.put("mediaFile", mediaFile(p, e));
        JSONObject d = new JSONObject();
        d.put("metadata", meta);
        d.put("videos", StubServer.array(video));
        return ok(d);
    }

    private static JSONObject videoMetadata(JSONObject p, JSONObject e) {
        JSONObject m = new JSONObject();
        m.put("vid", e.getString("eid") + "v");
        m.put("contentType", p.getString("contentType"));
        m.put("title", e.getString("title"));
        m.put("source", "tvb");
        m.put("sourceVideoType", "0"); // a feature: the player keeps a history of it
        m.put("score", p.getString("score"));
        m.put("vipType", p.getIntValue("vipType"));
        m.put("productCode", p.getString("productCode"));
        m.put("productName", p.getString("productName"));
        m.put("markCode", p.getString("markCode"));
        m.put("copyrightCode", "tvb");
        m.put("horizontalIcon", p.getString("horizontalIcon"));
        m.put("verticalIcon", p.getString("verticalIcon"));
        return m;
    }

    private static JSONObject mediaFile(JSONObject p, JSONObject e) {
        JSONObject f = new JSONObject();
        f.put("source", "tvb");
        f.put("url", "/media/" + e.getString("eid") + ".m3u8");
        f.put("headTime", 0);
        f.put("tailTime", 0);
        f.put("sourceVideoId", e.getString("eid") + "v");
        f.put("episodeNo", String.valueOf(e.get("episode")));
        f.put("title", e.getString("title"));
        f.put("imgUrl", p.getString("horizontalIcon"));
        f.put("sourceAlbumId", p.getString("sid"));
        f.put("copyrightCode", "tvb");
        f.put("duration", p.getIntValue("duration") * 60);
        return f;
    }

    private static JSONObject subject(String code) {
        JSONObject s = c.find("subjects", "code", code);
        if (s == null) {
            return status(404);
        }
        JSONObject d = new JSONObject();
        for (String k : new String[]{"code", "name", "title", "information", "contentType", "icon1", "icon2"}) {
            d.put(k, s.get(k));
        }
        d.put("keywords", s.getString("name"));
        JSONObject page = new JSONObject();
        page.put("mode", s.containsKey("mode") ? s.getIntValue("mode") : 1);
        page.put("subMode", 1);
        page.put("subModel", 1);
        page.put("backgroundImage", s.getString("background"));
        page.put("showScore", 1);
        d.put("subjectPages", StubServer.array(page));
        JSONArray groups = new JSONArray();
        for (Object o : s.getJSONArray("groups")) {
            JSONObject g = (JSONObject) o;
            JSONObject group = new JSONObject();
            group.put("groupCode", g.getString("groupCode"));
            group.put("name", g.getString("name"));
            group.put("styleType", 1);
            // a subject's items play in its own player: each is the link of the program's first
            // episode (link type 96: the episode under its program)
            JSONArray items = c.cardsOf(g.getJSONArray("items"));
            for (Object item : items) {
                JSONObject card = (JSONObject) item;
                JSONArray eps = Catalogue.episodes(c.program(card.getString("sid")));
                if (!eps.isEmpty()) {
                    card.put("linkType", 96);
                    card.put("parentSid", card.getString("sid"));
                    card.put("linkValue", eps.getJSONObject(0).getString("eid"));
                }
            }
            group.put("items", items);
            groups.add(group);
        }
        d.put("subjectItems", groups);
        JSONArray related = new JSONArray();
        for (Object o : s.getJSONArray("related")) {
            JSONObject other = c.find("subjects", "code", String.valueOf(o));
            if (other != null) {
                JSONObject rel = new JSONObject();
                rel.put("subjectCode", other.getString("code"));
                rel.put("displayTitle", other.getString("title"));
                related.add(rel);
            }
        }
        d.put("relateSubjects", related);
        JSONObject o = ok(d);
        o.put("alg", "stub-subject");
        o.put("biz", "subject");
        return o;
    }

    /** Page pageIndex of the programs listed under a site code. */
    private static JSONObject programList(StubServer.Request r, boolean positions) {
        String code = r.get("code", "");
        List<JSONObject> all = c.programs("sites", code);
        if (code.isEmpty()) {
            all = c.programs("contentType", r.get("contentType", ""));
        }
        int pageSize = r.getInt("pageSize", 50);
        int pageIndex = r.getInt("pageIndex", 1);
        JSONObject d = new JSONObject();
        d.put("code", code);
        d.put("contentType", r.get("contentType", ""));
        d.put("count", all.size());
        d.put("currentPage", pageIndex);
        d.put("pageSize", pageSize);
        d.put("pageCount", Catalogue.pageCount(all.size(), pageSize));
        d.put("alg", "");
        d.put("biz", "");
        JSONArray items = Catalogue.cards(Catalogue.page(all, pageIndex, pageSize));
        d.put(positions ? "positionItems" : "items", items);
        return ok(positions ? d : StubServer.array(d));
    }

    /**
     * A CMS page: "tvbHomePage1" is the launcher home (one anchor per tab), "<type>HomePage4"
     * the home of a content type (a row per site), a site code a page of that site's programs.
     */
    private static JSONObject page(String code) {
        JSONArray elements = new JSONArray();
        JSONObject data = new JSONObject();
        if ("tvbHomePage1".equals(code)) {
            JSONObject launcher = c.data.getJSONObject("launcher");
            data.put("theme", launcher.getJSONObject("theme"));
            for (Object t : launcher.getJSONArray("tabs")) {
                JSONObject tab = (JSONObject) t;
                boolean first = true;
                for (Object row : tab.getJSONArray("rows")) {
                    JSONObject element = row((JSONObject) row);
                    if (first) {
                        JSONObject anchor = new JSONObject();
                        for (String k : new String[]{"title", "code", "isDefault", "actionType"}) {
                            anchor.put(k, tab.get(k));
                        }
                        element.put("anchorPoint", anchor);
                        first = false;
                    }
                    elements.add(element);
                }
            }
        } else {
            List<JSONObject> sites = new ArrayList<>();
            for (Object o : c.list("sites")) {
                JSONObject site = (JSONObject) o;
                for (Object leaf : site.getJSONArray("children")) {
                    JSONObject l = (JSONObject) leaf;
                    if (code.equals(site.getString("contentType") + "HomePage4") || code.equals(l.getString("code"))) {
                        sites.add(l);
                    }
                }
            }
            if (sites.isEmpty()) {
                return status(404);
            }
            for (JSONObject site : sites) {
                List<JSONObject> programs = c.programs("sites", site.getString("code"));
                if (programs.isEmpty()) {
                    continue;
                }
                JSONObject row = new JSONObject();
                row.put("title", site.getString("name"));
                row.put("code", site.getString("code"));
                row.put("shapeType", "square");
                JSONArray positions = new JSONArray();
                JSONArray contents = new JSONArray();
                for (int i = 0; i < Math.min(5, programs.size()); i++) {
                    positions.add(StubServer.array(260, 370, 290 * i, 0));
                    contents.add(programs.get(i).getString("sid"));
                }
                row.put("positions", positions);
                row.put("contents", contents);
                elements.add(row(row));
            }
        }
        data.put("code", code);
        data.put("elements", elements);
        JSONObject o = ok(data);
        o.put("cacheDate", Catalogue.format(System.currentTimeMillis(), "yyyyMMddHH"));
        return o;
    }

    /** A catalogue row as a CMS element: a layout position and a sign group per poster. */
    private static JSONObject row(JSONObject row) {
        JSONObject e = new JSONObject();
        e.put("title", row.getString("title"));
        e.put("code", row.getString("code"));
        e.put("dataType", "normal");
        e.put("showTitle", 1);
        JSONArray items = new JSONArray();
        for (Object p : row.getJSONArray("positions")) {
            JSONObject item = new JSONObject();
            item.put("position", p);
            items.add(item);
        }
        JSONObject layout = new JSONObject();
        layout.put("shapeType", row.getString("shapeType"));
        layout.put("items", items);
        e.put("layout", layout);
        JSONArray groups = new JSONArray();
        for (Object content : row.getJSONArray("contents")) {
            JSONObject cardJson;
            if (content instanceof JSONObject) {
                cardJson = (JSONObject) content;
            } else {
                JSONObject p = c.program(String.valueOf(content));
                if (p == null) {
                    continue;
                }
                cardJson = card(p);
            }
            JSONObject group = new JSONObject();
            group.put("sign", 0);
            group.put("contents", StubServer.array(cardJson));
            groups.add(group);
        }
        e.put("signGroups", groups);
        return e;
    }

    /** 1 while on, 0 before, 3 after. */
    static int playing(long start, long end) {
        long now = System.currentTimeMillis();
        return now < start ? 0 : now < end ? 1 : 3;
    }

    private static JSONObject webcasts(String types, boolean preview) {
        JSONArray out = new JSONArray();
        List<String> wanted = new ArrayList<>();
        for (String t : types.split(",")) {
            if (!t.trim().isEmpty()) {
                wanted.add(t.trim());
            }
        }
        for (Object o : c.list("webcasts")) {
            JSONObject w = (JSONObject) o;
            long start = Catalogue.at(w.getJSONArray("begin").getIntValue(0), w.getJSONArray("begin").getString(1));
            long end = Catalogue.at(w.getJSONArray("end").getIntValue(0), w.getJSONArray("end").getString(1));
            int status = playing(start, end);
            boolean typed = wanted.isEmpty() || !java.util.Collections.disjoint(wanted, w.getJSONArray("types"));
            if (typed && (preview ? status == 0 : status == 1)) {
                JSONObject item = new JSONObject();
                for (String k : new String[]{"sid", "title", "image", "liveType", "liveType2", "liveType2Name", "programCompere"}) {
                    item.put(k, w.get(k));
                }
                item.put("playingStatus", status);
                item.put("startTime", start);
                item.put("endTime", end);
                out.add(item);
            }
        }
        JSONObject o = status(200);
        o.put("programList", out);
        return o;
    }

    private static JSONObject webcastPlay(StubServer.Request r) {
        JSONArray out = new JSONArray();
        for (String sid : r.get("sids", "").split(",")) {
            JSONObject w = c.find("webcasts", "sid", sid.trim());
            if (w == null) {
                continue;
            }
            long start = Catalogue.at(w.getJSONArray("begin").getIntValue(0), w.getJSONArray("begin").getString(1));
            long end = Catalogue.at(w.getJSONArray("end").getIntValue(0), w.getJSONArray("end").getString(1));
            JSONObject item = new JSONObject();
            item.put("sid", w.getString("sid"));
            item.put("pid", w.getString("sid"));
            item.put("title", w.getString("title"));
            item.put("desc", w.getString("title"));
            item.put("startTime", String.valueOf(start));
            item.put("endTime", String.valueOf(end));
            item.put("liveType", w.getString("liveType"));
            item.put("playingStatus", playing(start, end));
            item.put("source", "tvb");
            item.put("need_pay", 0);
            item.put("programCompere", w.getString("programCompere"));
            item.put("liveType2Name", w.getString("liveType2Name"));
            item.put("coverId", w.getString("sid"));
            JSONObject play = new JSONObject();
            play.put("sid", w.getString("sid"));
            play.put("quality", "hd");
            play.put("play_url", "/media/" + w.getString("sid") + ".m3u8");
            JSONObject stream = new JSONObject();
            stream.put("chname", w.getString("title"));
            stream.put("streamSource", "tvb");
            stream.put("analysesPlayUrl", "/media/" + w.getString("sid") + ".m3u8");
            stream.put("defaultSid", w.getString("sid"));
            stream.put("episodeNo", w.getString("sid"));
            stream.put("coverId", w.getString("sid"));
            stream.put("playlist", StubServer.array(play));
            item.put("streams", StubServer.array(stream));
            out.add(item);
        }
        JSONObject o = status(200);
        o.put("programList", out);
        return o;
    }

    private static JSONObject channel(JSONObject ch) {
        JSONObject d = new JSONObject();
        d.put("sid", ch.getString("sid"));
        d.put("type", ch.getString("type"));
        d.put("isLookBack", "0");
        d.put("index", String.valueOf(ch.getIntValue("index")));
        d.put("station", ch.getString("station"));
        d.put("stationCode", ch.getString("stationCode"));
        d.put("channelSourceId", ch.getIntValue("index"));
        d.put("description", ch.getString("station"));
        return d;
    }

    private static JSONObject channelGroups() {
        JSONArray groups = new JSONArray();
        for (Object o : c.list("channelGroups")) {
            JSONObject g = ((JSONObject) o).clone();
            JSONArray channels = new JSONArray();
            for (Object ch : c.list("channels")) {
                if (g.getString("code").equals(((JSONObject) ch).getString("group"))) {
                    channels.add(channel((JSONObject) ch));
                }
            }
            g.put("channelList", channels);
            groups.add(g);
        }
        return ok(groups);
    }

    /**
     * Today's programs of a channel: a live channel's schedule, or a carousel channel's programs
     * played one after another around the clock.
     */
    static JSONArray schedule(JSONObject ch) {
        JSONArray items = new JSONArray();
        String day = Catalogue.format(System.currentTimeMillis(), "MM-dd");
        if (ch.containsKey("schedule")) {
            for (Object o : ch.getJSONArray("schedule")) {
                JSONArray s = (JSONArray) o;
                long start = Catalogue.at(0, s.getString(0));
                long end = Catalogue.at(0, s.getString(1));
                JSONObject item = new JSONObject();
                item.put("title", s.getString(2));
                item.put("beginTime", s.getString(0));
                item.put("endTime", s.getString(1));
                item.put("startTime", start);
                item.put("duration", String.valueOf((end - start) / 1000));
                item.put("playDate", day);
                item.put("status", playing(start, end));
                item.put("linkType", 27);
                item.put("linkValue", ch.getString("sid"));
                items.add(item);
            }
            return items;
        }
        JSONArray loop = ch.getJSONArray("loop");
        long t = Catalogue.at(0, "00:00");
        long dayEnd = Catalogue.at(1, "00:00");
        for (int i = 0; t < dayEnd && !loop.isEmpty(); i++) {
            JSONObject p = c.program(loop.getString(i % loop.size()));
            JSONArray eps = episodes(p);
            JSONObject e = eps.getJSONObject((i / loop.size()) % eps.size());
            long end = Math.min(dayEnd, t + p.getIntValue("duration") * 60000L);
            JSONObject item = new JSONObject();
            item.put("title", eps.size() > 1 ? p.getString("title") + " " + e.getString("title") : p.getString("title"));
            item.put("beginTime", Catalogue.format(t, "HH:mm"));
            item.put("startTime", t);
            item.put("duration", String.valueOf((end - t) / 1000));
            item.put("playDate", day);
            item.put("status", playing(t, end));
            // played by its episode (link 95: the player asks the episode's play info)
            item.put("linkType", 95);
            item.put("linkValue", e.getString("eid"));
            item.put("linkSid", p.getString("sid"));
            item.put("linkEid", e.getString("eid"));
            item.put("thirdId", p.getString("sid"));
            item.put("thirdVideoId", e.getString("eid") + "v");
            items.add(item);
            t = end;
        }
        return items;
    }

    /** The program on a channel now, or null. */
    static JSONObject current(JSONObject ch) {
        for (Object o : schedule(ch)) {
            if (((JSONObject) o).getIntValue("status") == 1) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
