/*
 * Builds program-info answers in JSON, runs them through ProgramInfoParserTask and checks the
 * AlbumInfo it gives back. setUp registers a log service and a DefaultRes under id 127, made from
 * the test application's resources. parse wraps metadata, episodes and optional persons as a
 * status-200 answer, and it asserts both that the task ran and that the result code is 200. Some
 * tests first store a Boolean in the storage manager's memory under the album sid, and the parser
 * reads it to choose the episode order.
 */
package com.app.basic.detail;

import android.app.Application;

import com.app.basic.detail.data.AlbumInfo;
import com.app.basic.detail.data.DetailStateInfo;
import com.app.basic.detail.data.Episode;
import com.app.basic.detail.request.task.ProgramInfoParserTask;
import com.lib.core.AppInitializer;
import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;
import com.plugin.res.DefaultRes;
import com.plugin.res.ResManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The program info answer of the detail page, through ProgramInfoParserTask: the album, its
 * episodes and people, the episode style and order, and the episode navigation ranges.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramInfoParserTest {

    @Before
    public void setUp() {
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
        Application app = RuntimeEnvironment.getApplication();
        ResManager.getInstance().registerRes(127, new DefaultRes(app, app.getResources()));
    }

    /**
     * The episode number keeps its JSON type, a number or a string. This matters because a
     * numbered album keeps only JSON numbers.
     */
    private static JSONObject episode(Object number, String title) throws Exception {
        return new JSONObject().put("eid", "e" + number).put("episode", number).put("title", title);
    }

    /**
     * The persons key is left out entirely when null, rather than set to an empty array.
     */
    private static AlbumInfo parse(JSONObject metadata, JSONArray episodes, JSONArray persons) throws Exception {
        JSONObject data = new JSONObject().put("metadata", metadata).put("episodes", episodes);
        if (persons != null) {
            data.put("persons", persons);
        }
        HttpTaskResult http = new HttpTaskResult();
        http.setStatusCode(200);
        http.setMessage(new JSONObject().put("status", 200).put("data", data).toString());
        ProgramInfoParserTask task = new ProgramInfoParserTask();
        task.inputs(http);
        // doTask must report success, and the result code must be 200, before data is treated as
        // an AlbumInfo.
        assertTrue(task.doTask());
        JsonResult<?> result = task.outputs();
        assertEquals(200, result.code);
        return (AlbumInfo) result.data;
    }

    /**
     * Both bounds are included, and every episode has an empty title.
     */
    private static JSONArray numbered(int from, int to) throws Exception {
        JSONArray array = new JSONArray();
        for (int i = from; i <= to; i++) {
            array.put(episode(i, ""));
        }
        return array;
    }

    private static List<String> titles(List<DetailStateInfo> ranges) {
        List<String> titles = new ArrayList<>();
        for (DetailStateInfo range : ranges) {
            titles.add(range.title + (range.isOrderToggle ? "" : "@" + range.startIndex + ".." + range.endIndex));
        }
        return titles;
    }

    @Test
    public void metadataEpisodesAndPeopleFillTheAlbum() throws Exception {
        // The "\\n" in the source is a literal backslash-n inside the JSON string; the parser
        // turns it into a real newline. The outer spaces and the trailing U+3000 ideographic space
        // are trimmed, as the assertion on information shows.
        JSONObject metadata = new JSONObject().put("sid", "album-people").put("contentType", "tv")
                .put("title", "A Show").put("episodeCount", 3).put("validEpisode", "2")
                .put("information", "  line one\\nline two\u3000 ").put("doubanScore", "8.1")
                .put("tags", new JSONArray().put("drama").put("family"));
        // The third episode gives its number as the string "3" and has no title.
        JSONArray episodes = new JSONArray().put(episode(1, "")).put(episode(2, ""))
                .put(new JSONObject().put("eid", "quoted").put("episode", "3"));
        JSONArray persons = new JSONArray()
                .put(new JSONObject().put("personSid", "p1").put("personName", "Dir").put("roleType", 1).put("squareImg", "d.jpg"))
                .put(new JSONObject().put("personSid", "p2").put("personName", "Act").put("roleType", 2).put("roleName", "Hero").put("squareImg", "a.jpg"))
                .put(new JSONObject().put("personSid", "p3").put("personName", "NoImage").put("roleType", 2));

        AlbumInfo album = parse(metadata, episodes, persons);

        assertEquals("album-people", album.sid);
        assertEquals("line one\nline two", album.information);
        assertEquals("8.1", album.doubanScore);
        assertEquals(2, album.tags.size());
        // A numbered album takes only JSON numbers as episodes; the quoted "3" is dropped.
        assertEquals(2, album.episodes.size());
        assertEquals("e1", album.episodes.get(0).eid);
        // Each kept episode comes back with status 1.
        assertEquals(1, album.episodes.get(0).status);
        assertEquals("number", album.episodeStyle);
        // People without a square image are left out; roleType 1 names the directors.
        assertEquals(2, album.actors.size());
        // Index 1 is p2: the director p1 stays in actors at index 0, and p3 has no square image.
        assertEquals("Hero", album.actors.get(1).roleName);
        assertEquals("[Dir]", album.directors.toString());
        assertEquals("[Act]", album.casts.toString());
        // Ten episodes or fewer get no navigation.
        assertTrue(album.positiveRanges.isEmpty());
    }

    @Test
    public void numberedEpisodesAreGroupedByTens() throws Exception {
        // One titled extra numbered 0 comes first, then 25 untitled episodes.
        JSONArray episodes = new JSONArray().put(episode(0, "extra"));
        for (int i = 1; i <= 25; i++) {
            episodes.put(episode(i, ""));
        }
        AlbumInfo album = parse(new JSONObject().put("sid", "album-25").put("contentType", "tv"), episodes, null);

        // The leading extra ("0") moves behind the numbered episodes.
        assertEquals("1", album.episodes.get(0).episode);
        assertEquals("0", album.episodes.get(25).episode);
        assertFalse(album.reverseOrder);
        // 25 episodes in groups of ten give 0..9, 10..19 and 20..24. The extra at index 25 falls
        // in no range.
        assertEquals("[1-10@0..9, 11-20@10..19, 21-25@20..24]", titles(album.positiveRanges).toString());
        // The descending ranges index the reversed list, where the extra comes first.
        assertEquals("[25-16@1..10, 15-6@11..20, 5-1@21..25]", titles(album.reverseRanges).toString());
        // Three ranges do not turn on the order toggle.
        assertFalse(album.hasOrderToggle);
    }

    @Test
    public void manyRangesGetTheOrderToggleAndTheStoredOrderWins() throws Exception {
        // This must be stored under the album sid before parsing, because the parser reads the
        // stored order while it builds the album.
        AppInitializer.getStorageManager().saveMemoryData("album-120", Boolean.TRUE);
        AlbumInfo album = parse(new JSONObject().put("sid", "album-120").put("contentType", "tv"), numbered(1, 120), null);

        assertTrue(album.hasOrderToggle);
        // 120 episodes make 12 ranges of ten, plus the toggle entry at the head of the list, which
        // gives 13.
        assertEquals(13, album.positiveRanges.size());
        assertTrue(album.positiveRanges.get(0).isOrderToggle);
        assertEquals("倒序", album.positiveRanges.get(0).title);
        assertEquals("正序", album.reverseRanges.get(0).title);
        assertEquals("1-10", album.positiveRanges.get(1).title);
        // Entry 0 of each list is the toggle, so entry 1 is the first real range, and in the
        // reversed list that is the last ten episodes.
        assertEquals("120-111", album.reverseRanges.get(1).title);
        // The order kept in memory for this album beats the answer's ascending order.
        assertTrue(album.reverseOrder);
        // The stored order reverses the episode list itself, not just the ranges.
        assertEquals("120", album.episodes.get(0).episode);
        // Parsing leaves the stored order as it was.
        assertEquals(Boolean.TRUE, AppInitializer.getStorageManager().getMemoryData("album-120"));
    }

    @Test
    public void extrasBeforeTheEpisodesGetNoRangeInTheStoredDescendingOrder() throws Exception {
        AppInitializer.getStorageManager().saveMemoryData("album-13-extras", Boolean.TRUE);
        // Two titled extras numbered 0, then 13 numbered episodes: 15 entries in all.
        JSONArray episodes = new JSONArray().put(episode(0, "extra")).put(episode(0, "extra"));
        for (int i = 1; i <= 13; i++) {
            episodes.put(episode(i, ""));
        }
        AlbumInfo album = parse(new JSONObject().put("sid", "album-13-extras").put("contentType", "tv"), episodes, null);

        assertTrue(album.reverseOrder);
        // In the descending list, the 13 episodes fill 0..12 and the two extras fall to 13..14.
        // The ascending ranges count from the other end of that list, so episode 1 sits at index
        // 12 and episode 10 at index 2. That gives 1-10@2..11 and 11-13@12..14.
        assertEquals("[1-10@2..11, 11-13@12..14]", titles(album.positiveRanges).toString());
        assertEquals("[13-4@0..9, 3-1@10..12]", titles(album.reverseRanges).toString());
    }

    @Test
    public void datedEpisodesAreGroupedByMonth() throws Exception {
        JSONArray sorted = new JSONArray();
        for (int day = 1; day <= 6; day++) {
            // Episode numbers are eight-digit day strings covering two months, six days each.
            sorted.put(episode("2016010" + day, "Jan " + day));
        }
        for (int day = 1; day <= 6; day++) {
            // The first three days of the second month have titles and the last three do not, so 9
            // of the 12 episodes are titled.
            sorted.put(episode("2016020" + day, day < 4 ? "Feb " + day : ""));
        }
        // isTimeItem 1 marks a dated album, and sort "desc" says the answer comes newest first.
        JSONObject metadata = new JSONObject().put("sid", "album-dates-2").put("isTimeItem", 1).put("sort", "desc");
        AlbumInfo album = parse(metadata, sorted, null);

        // Dated albums keep a descending answer, and most episodes have titles: thumbnails.
        assertTrue(album.reverseOrder);
        // The last day of the second month stays first, so the list keeps the order of the answer.
        assertEquals("20160206", album.episodes.get(0).episode);
        assertEquals("thumbnail", album.episodeStyle);
        // There is one range per month, titled with year and month. The ascending ranges give the
        // first month 0..5 and the second 6..11. In the reversed list the second month comes
        // first.
        assertEquals("[16年1月@0..5, 16年2月@6..11]", titles(album.positiveRanges).toString());
        assertEquals("[16年2月@0..5, 16年1月@6..11]", titles(album.reverseRanges).toString());
        assertTrue(album.positiveRanges.get(0).isDateRange);
    }

    @Test
    public void aMovieBecomesOneClipRowWithoutNavigation() throws Exception {
        // A movie with two titled episodes.
        JSONArray episodes = new JSONArray().put(episode(1, "Feature")).put(episode(2, "Trailer"));
        AlbumInfo album = parse(new JSONObject().put("sid", "album-movie").put("contentType", "movie"), episodes, null);

        assertEquals("thumbnailSimple", album.episodeStyle);
        // A movie gets null ranges, not an empty list like a short tv album, so callers have to
        // check for null.
        assertNull(album.positiveRanges);
        assertEquals(2, album.titbits.items.size());
        // Each clip gets linkType 96 and keeps its episode id and its position in the list.
        assertEquals(96, album.titbits.items.get(1).linkType);
        assertEquals("e2", album.titbits.items.get(1).episodeId);
        assertEquals(1, album.titbits.items.get(1).index);
    }

    @Test
    public void aBrokenAnswerGivesCodeMinusOne() throws Exception {
        HttpTaskResult http = new HttpTaskResult();
        http.setStatusCode(200);
        // Status 200 with no data: the task still returns true, but the result code is -1.
        http.setMessage("{\"status\":200}");
        ProgramInfoParserTask task = new ProgramInfoParserTask();
        task.inputs(http);
        assertTrue(task.doTask());
        assertEquals(-1, ((JsonResult<?>) task.outputs()).code);
    }
}
