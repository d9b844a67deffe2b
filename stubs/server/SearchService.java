/*
 * Stub server, search and the pages around it: hot words, associate words, results by pinyin
 * initials or by keyword, the filter page's choices and results, a star's page, and tag program
 * lists.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.StubServer.code;
import static server.StubServer.ok;
import static server.StubServer.route;
import static server.StubServer.routePrefix;
import static server.StubServer.status;

class SearchService {
    private static Catalogue c;

    /** Result groups of the search page and the content types each holds. */
    private static final String[][] GROUPS = {
            {"movietv", "movie", "tv"}, {"zongyijilu", "zongyi", "jilu"}, {"comickids", "comic", "kids"},
            {"hot", "hot"}, {"sports", "sports"}, {"game", "game"}, {"mv", "mv"}};

    static void register() {
        c = StubServer.catalogue();
        route("/search/hotWords", r -> {
            // The hot words of the page's content type (all of them for "all" or none), and as
            // detail cards the programs they name.
            String type = r.get("contentType", "");
            boolean all = type.isEmpty() || c.programs("contentType", type).isEmpty();
            JSONArray words = new JSONArray();
            List<JSONObject> named = new ArrayList<>();
            for (Object w : c.list("hotWords")) {
                List<JSONObject> programs = c.programs("title", String.valueOf(w));
                if (all || (!programs.isEmpty() && type.equals(programs.get(0).getString("contentType")))) {
                    JSONObject word = new JSONObject();
                    word.put("keyword", w);
                    word.put("searchKey", w);
                    words.add(word);
                    named.addAll(programs);
                }
            }
            JSONObject d = new JSONObject();
            d.put("keyword", words);
            d.put("detail", Catalogue.cards(named));
            return code(d);
        });
        routePrefix("/search/associate/", r -> {
            String key = r.path.substring("/search/associate/".length());
            JSONArray results = new JSONArray();
            for (JSONObject p : match(key, r.get("contentType", ""))) {
                JSONObject word = new JSONObject();
                word.put("title", p.getString("title"));
                word.put("highLight", p.getString("title"));
                results.add(word);
            }
            JSONObject d = new JSONObject();
            d.put("searchKey", key);
            d.put("biz", "associate");
            d.put("alg", "stub-associate");
            d.put("results", results);
            return code(d);
        });
        routePrefix("/search/pinyin/", r -> code(results(r.path.substring("/search/pinyin/".length()), r.get("contentType", ""))));
        route("/search/content", r -> {
            // keywords is Base64 of the URL-encoded keyword.
            String key = StubServer.decode(new String(Base64.getDecoder().decode(r.get("keywords", "")), StandardCharsets.UTF_8));
            return code(results(key, r.get("contentType", "")));
        });
        route("/v/site/retrieval", SearchService::filterChoices);
        route("/search/retrieval/list", SearchService::filterResults);
        route("/search/actor/relevance", SearchService::star);
        route("/uc/tag/subscribeTimes", r -> {
            JSONObject o = status(200);
            o.put("tag", r.get("tag", ""));
            o.put("subTime", UserService.tagSubscribers(r.get("tag", "")));
            return o;
        });
        route("/uc/tag/programList", SearchService::tagPrograms);
        route("/Service/ProgramQuarter", r -> {
            JSONObject p = c.program(r.get("sid", ""));
            JSONObject o = status(p == null ? 404 : 200);
            if (p != null) {
                o.put("quarterCount", 1);
                o.put("quarterName", p.getString("title"));
                o.put("quarters", StubServer.array(Catalogue.card(p)));
            }
            return o;
        });
    }

    /** Programs whose pinyin initials start with key, or whose title holds it. */
    static List<JSONObject> match(String key, String contentType) {
        List<JSONObject> out = new ArrayList<>();
        String k = key.trim().toLowerCase();
        if (k.isEmpty()) {
            return out;
        }
        for (Object o : c.list("programs")) {
            JSONObject p = (JSONObject) o;
            boolean typed = contentType.isEmpty() || "all".equals(contentType) || "launcher".equals(contentType) || contentType.equals(p.getString("contentType"));
            if (typed && (p.getString("pinyin").startsWith(k) || p.getString("title").contains(key.trim()))) {
                out.add(p);
            }
        }
        return out;
    }

    private static JSONObject results(String key, String contentType) {
        List<JSONObject> found = match(key, contentType);
        JSONObject d = new JSONObject();
        d.put("searchkey", key);
        d.put("biz", "search");
        d.put("alg", "stub-search");
        for (String[] group : GROUPS) {
            JSONArray items = new JSONArray();
            for (JSONObject p : found) {
                for (int i = 1; i < group.length; i++) {
                    if (group[i].equals(p.getString("contentType"))) {
                        items.add(resultItem(p));
                    }
                }
            }
            d.put(group[0], items);
        }
        JSONArray subjects = new JSONArray();
        for (Object o : c.list("subjects")) {
            JSONObject s = (JSONObject) o;
            if (!key.trim().isEmpty() && s.getString("title").contains(key.trim())) {
                JSONObject item = new JSONObject();
                item.put("sid", s.getString("code"));
                item.put("title", s.getString("title"));
                item.put("horizonImage", s.getString("icon2"));
                item.put("highLight", s.getString("title"));
                item.put("linkType", 4);
                item.put("linkValue", s.getString("code"));
                subjects.add(item);
            }
        }
        d.put("subject", subjects);
        // The people in the programs found.
        Set<String> sids = new LinkedHashSet<>();
        for (JSONObject p : found) {
            for (Object role : p.getJSONArray("persons")) {
                sids.add(((JSONObject) role).getString("sid"));
            }
        }
        JSONArray persons = new JSONArray();
        for (String sid : sids) {
            JSONObject person = c.person(sid);
            JSONObject item = new JSONObject();
            item.put("sid", sid);
            item.put("name", person.getString("personName"));
            item.put("highLight", person.getString("personName"));
            item.put("squareImage", person.getString("squareImg"));
            item.put("linkType", 69);
            item.put("linkValue", sid);
            persons.add(item);
        }
        d.put("person", persons);
        return d;
    }

    private static JSONObject resultItem(JSONObject p) {
        JSONObject item = Catalogue.card(p);
        item.put("highLight", p.getString("title"));
        item.put("logicType", "long");
        JSONArray directors = new JSONArray();
        JSONArray cast = new JSONArray();
        JSONArray hosts = new JSONArray();
        for (Object o : p.getJSONArray("persons")) {
            JSONObject role = (JSONObject) o;
            String name = c.person(role.getString("sid")).getString("personName");
            (role.getIntValue("roleType") == 1 ? directors : role.getIntValue("roleType") == 3 ? hosts : cast).add(name);
        }
        item.put("director", directors);
        item.put("cast", cast);
        item.put("host", hosts);
        return item;
    }

    /** The filter page's choices: the tags, areas and years of the content type's programs. */
    private static JSONObject filterChoices(StubServer.Request r) {
        String type = r.get("contentType", "");
        Map<String, Set<String>> values = new LinkedHashMap<>();
        values.put("tag", new LinkedHashSet<String>());
        values.put("area", new LinkedHashSet<String>());
        values.put("year", new LinkedHashSet<String>());
        for (JSONObject p : c.programs("contentType", type)) {
            for (Object tag : p.getJSONArray("tags")) {
                values.get("tag").add(String.valueOf(tag));
            }
            values.get("area").add(p.getString("area"));
            values.get("year").add(p.getString("year"));
        }
        String[] names = {"类型", "地区", "年代"};
        JSONArray groups = new JSONArray();
        int n = 0;
        for (Map.Entry<String, Set<String>> e : values.entrySet()) {
            JSONArray choices = new JSONArray();
            choices.add(choice("all", "全部"));
            for (String v : e.getValue()) {
                // codes travel in the query as the app gives them, so they are kept to URL characters
                choices.add(choice(java.net.URLEncoder.encode(v, StandardCharsets.UTF_8), v));
            }
            JSONObject group = choice(e.getKey(), names[n++]);
            group.put("children", choices);
            groups.add(group);
        }
        JSONObject node = new JSONObject();
        // The page's title is the name of the content type's site.
        JSONObject site = c.find("sites", "contentType", type);
        node.put("name", site == null ? type : site.getString("name"));
        node.put("children", groups);
        JSONObject d = new JSONObject();
        d.put("contentType", type);
        d.put("mutisearchNodeDetail", node);
        return ok(d);
    }

    private static JSONObject choice(String code, String name) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("name", name);
        return o;
    }

    private static JSONObject filterResults(StubServer.Request r) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : c.programs("contentType", r.get("contentType", ""))) {
            String tag = r.get("tag", "all");
            if (("all".equals(tag) || p.getJSONArray("tags").contains(tag))
                    && ("all".equals(r.get("area", "all")) || r.get("area", "").equals(p.getString("area")))
                    && ("all".equals(r.get("year", "all")) || r.get("year", "").equals(p.getString("year")))) {
                found.add(p);
            }
        }
        int pageSize = r.getInt("pageSize", 30);
        int pageIndex = r.getInt("pageIndex", 1);
        JSONObject d = new JSONObject();
        d.put("alg", "stub-filter");
        d.put("biz", "filter");
        d.put("currentPage", pageIndex);
        d.put("count", found.size());
        d.put("pageCount", Catalogue.pageCount(found.size(), pageSize));
        d.put("items", Catalogue.cards(Catalogue.page(found, pageIndex, pageSize)));
        return code(StubServer.array(d));
    }

    /** A star's page: the person and the programs they are in, grouped by year. */
    private static JSONObject star(StubServer.Request r) {
        JSONObject person = c.person(r.get("sid", ""));
        if (person == null) {
            return code(null);
        }
        JSONObject meta = new JSONObject();
        meta.put("sid", person.getString("personSid"));
        meta.put("actor", person.getString("personName"));
        meta.put("actor_en", person.getString("actor_en"));
        meta.put("hometown", person.getString("hometown"));
        meta.put("intro", person.getString("intro"));
        meta.put("image", person.getString("headImg"));
        meta.put("squareImage", person.getString("squareImg"));
        meta.put("job", person.getString("job"));
        meta.put("birthday", person.getString("birthday"));
        meta.put("constellation", person.getString("constellation"));
        meta.put("background_image", person.getString("roleImg"));
        meta.put("stills", person.getJSONArray("stills"));
        Map<String, JSONArray> byYear = new LinkedHashMap<>();
        List<JSONObject> programs = new ArrayList<>();
        for (Object o : c.list("programs")) {
            JSONObject p = (JSONObject) o;
            for (Object role : p.getJSONArray("persons")) {
                if (person.getString("personSid").equals(((JSONObject) role).getString("sid"))) {
                    programs.add(p);
                }
            }
        }
        programs.sort((a, b) -> b.getString("year").compareTo(a.getString("year")));
        for (JSONObject p : programs.subList(0, Math.min(programs.size(), r.getInt("size", 10)))) {
            byYear.computeIfAbsent(p.getString("year"), y -> new JSONArray()).add(Catalogue.card(p));
        }
        JSONArray items = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byYear.entrySet()) {
            JSONObject year = new JSONObject();
            year.put("year", e.getKey());
            year.put("items", e.getValue());
            items.add(year);
        }
        JSONObject d = new JSONObject();
        d.put("metadata", meta);
        d.put("items", items);
        return code(d);
    }

    private static JSONObject tagPrograms(StubServer.Request r) {
        String tag = r.get("tag", "");
        List<JSONObject> all = c.programs("tags", tag);
        int pageSize = r.getInt("pageSize", 50);
        int pageIndex = r.getInt("pageIndex", 1);
        JSONObject info = c.find("tagInfo", "tag", tag);
        JSONObject page = new JSONObject();
        page.put("currentPage", pageIndex);
        page.put("count", all.size());
        page.put("pageCount", Catalogue.pageCount(all.size(), pageSize));
        page.put("tagImg", info == null ? "" : info.getString("tagImg"));
        page.put("subTime", UserService.tagSubscribers(tag));
        page.put("items", Catalogue.cards(Catalogue.page(all, pageIndex, pageSize)));
        return ok(StubServer.array(page));
    }
}
