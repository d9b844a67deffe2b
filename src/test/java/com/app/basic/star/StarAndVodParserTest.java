/*
 * Tests StarInfoParser and the VOD MatchProgramParser under Robolectric, feeding each one a canned
 * HttpTaskResult built by answer(). setUp registers the log service, initialises storage and
 * registers the page cache named PAGE. Every parser here is subclassed with an instance
 * initializer that points its channel at PAGE, so parsed results land in that cache and are read
 * back through DataStore.getAttr. The star tests check the parsed StarDetailInfo and its cache
 * entry; the VOD tests check the map of match programs kept per page.
 */
package com.app.basic.star;

import com.app.basic.star.home.data.model.StarDetailInfo;
import com.app.basic.star.request.StarInfoParser;
import com.app.basic.sport.model.MatchListModel;
import com.app.basic.vod.site.MatchProgramParser;
import com.lib.cache.storage.StorageConfig;
import com.lib.cache.storage.StorageManager;
import com.lib.control.PageCache;
import com.lib.control.PageCacheRegistry;
import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.util.DataStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The star answer as the star page reads it, and the VOD match pages as the time line reads them,
 * both cached in the page's cache.
 */
@RunWith(RobolectricTestRunner.class)
public class StarAndVodParserTest {

    /**
     * Cache name shared by setUp and the channelCode of every parser, which is how the tests find
     * the parsers' cached output.
     */
    private static final String PAGE = "parser-test-page";
    /**
     * Handle to the PAGE cache, looked up after it is registered in setUp.
     */
    private PageCache page;

    @Before
    public void setUp() {
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
        StorageManager.getInstance().init(RuntimeEnvironment.getApplication(),
                new StorageConfig.Builder(RuntimeEnvironment.getApplication()));
        PageCacheRegistry.getInstance().addCache(PAGE);
        page = PageCacheRegistry.getInstance().getCache(PAGE);
    }

    /**
     * The HTTP status is always 200, so success or failure in the star tests comes only from the
     * body's own code field.
     */
    private static HttpTaskResult answer(JSONObject body) {
        HttpTaskResult result = new HttpTaskResult();
        result.setStatusCode(200);
        result.setMessage(body.toString());
        return result;
    }

    /**
     * Every field is derived from sid, so a parsed program can be traced back to its input, and
     * linkType is fixed at 1 for the assertions.
     */
    private static JSONObject program(String sid) throws Exception {
        return new JSONObject().put("sid", sid).put("title", "T-" + sid).put("linkType", 1).put("linkValue", sid)
                .put("score", "8.5").put("imgUrl", "http://img/" + sid);
    }

    /** A star parser caching in this test's page. */
    private static StarInfoParser starParser(String sid) {
        // The double-brace block runs in the subclass constructor after StarInfoParser's own
        // constructor, so useDefaultChannel and channelCode end up as set here.
        return new StarInfoParser(sid) {
            {
                useDefaultChannel = false;
                channelCode = PAGE;
            }
        };
    }

    @Test
    public void starAnswerGivesTheStarAndItsProgramsOfAllYears() throws Exception {
        // Metadata plus two year groups: year "2015" holds p1 and p2, and year "0" holds p3.
        JSONObject body = new JSONObject().put("code", 200).put("data", new JSONObject()
                .put("metadata", new JSONObject().put("sid", "s1").put("actor", "Li Lei").put("intro", "Actor.")
                        .put("image", "http://img/s1").put("background_image", "http://bg/s1")
                        .put("stills", new JSONArray().put("http://still/1")))
                .put("items", new JSONArray()
                        .put(new JSONObject().put("year", "2015").put("items", new JSONArray().put(program("p1")).put(program("p2"))))
                        .put(new JSONObject().put("year", "0").put("items", new JSONArray().put(program("p3"))))));
        StarInfoParser parser = starParser("s1");
        parser.inputs(answer(body));
        assertTrue(parser.doTask());
        StarDetailInfo info = parser.outputs();

        assertEquals("Li Lei", info.baseInfo.actorName);
        assertEquals("http://bg/s1", info.baseInfo.backgroundImage);
        // Year "0" shows as unknown; the programs of all years form one list.
        assertEquals("[2015, 未知]", info.baseInfo.years.toString());
        // Three programs: 2 from the first year group plus 1 from the second. p3 is at index 2
        // because the groups are joined in the order they arrive.
        assertEquals(3, info.baseInfo.programCount);
        assertEquals("p3", info.programList.get(2).sid);
        assertEquals(1, info.programList.get(0).linkType);
        // Cached per sid, where StarRequests looks first.
        Map cached = DataStore.getAttr(page, StarInfoParser.DETAIL_STAR_ALL_DATA, Map.class);
        // The cache map is keyed by the star sid passed to the parser and holds an entry equal to
        // the returned info.
        assertEquals(info, cached.get("s1"));

        // The same parser is reused with a body whose code is 500; the doTask result is not
        // checked, but the output left over from the earlier answer must be gone.
        parser.inputs(answer(new JSONObject().put("code", 500)));
        parser.doTask();
        assertNull(parser.outputs());
    }

    @Test
    public void starWithoutProgramsIsStillParsed() throws Exception {
        // There is no items array and the metadata carries only sid and actor.
        JSONObject body = new JSONObject().put("code", 200).put("data", new JSONObject()
                .put("metadata", new JSONObject().put("sid", "s2").put("actor", "Han Mei")));
        StarInfoParser parser = starParser("s2");
        parser.inputs(answer(body));
        assertTrue(parser.doTask());
        StarDetailInfo info = parser.outputs();
        assertEquals("Han Mei", info.baseInfo.actorName);
        assertEquals(0, info.baseInfo.programCount);
    }

    @Test
    public void vodMatchPagesAreKeptPerPageWithTheirPlayers() throws Exception {
        // playDate is sent as a number, and each player carries a name and a score.
        JSONObject match = new JSONObject().put("sid", "m1").put("title", "A vs B").put("playDate", 1500000000000L)
                .put("matchStatus", 3).put("raceType", 1).put("isHaveFullCourt", 1)
                .put("homePlayer", new JSONObject().put("name", "A").put("score", 2))
                .put("awayPlayer", new JSONObject().put("name", "B").put("score", 1));
        // Built for page 2 with category "sports"; the third parser below uses page 3.
        MatchProgramParser second = new MatchProgramParser(2, "sports") {
            {
                useDefaultChannel = false;
                channelCode = PAGE;
            }
        };
        second.inputs(answer(new JSONObject().put("matches", new JSONArray().put(match))));
        assertTrue(second.doTask());
        MatchProgramParser third = new MatchProgramParser(3, "sports") {
            {
                useDefaultChannel = false;
                channelCode = PAGE;
            }
        };
        // A page that arrives with an empty matches array.
        third.inputs(answer(new JSONObject().put("matches", new JSONArray())));
        assertTrue(third.doTask());

        // Both parsers write into one map under VOD_MATCH_PROGRAMS, keyed by page number, so the
        // second parser's write keeps the first one's entry.
        Map<Integer, List<MatchListModel.MatchProgram>> pages = DataStore.getAttr(page, MatchProgramParser.VOD_MATCH_PROGRAMS, Map.class);
        MatchListModel.MatchProgram m1 = pages.get(2).get(0);
        // The numeric playDate is kept as its decimal string.
        assertEquals("1500000000000", m1.playDate);
        // The category comes from the constructor argument, since the JSON carries none.
        assertEquals("sports", m1.category);
        assertEquals(2, m1.homePlayer.score);
        assertEquals("B", m1.awayPlayer.name);
        // A page without matches is stored as null, so the time line asks for it again.
        assertTrue(pages.containsKey(3));
        assertNull(pages.get(3));
    }

    @Test
    public void aMatchWhosePlayersAreNotKnownYetKeepsItsPage() throws Exception {
        // Page 4, whose single match has only sid and title and no player objects.
        MatchProgramParser parser = new MatchProgramParser(4, "sports") {
            {
                useDefaultChannel = false;
                channelCode = PAGE;
            }
        };
        parser.inputs(answer(new JSONObject().put("matches", new JSONArray()
                .put(new JSONObject().put("sid", "m2").put("title", "Final")))));
        assertTrue(parser.doTask());
        Map<Integer, List<MatchListModel.MatchProgram>> pages = DataStore.getAttr(page, MatchProgramParser.VOD_MATCH_PROGRAMS, Map.class);
        assertEquals("m2", pages.get(4).get(0).sid);
    }
}
