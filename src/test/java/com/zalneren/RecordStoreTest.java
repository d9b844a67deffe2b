/*
 * Runs history, collection, reservation, sports and match records through StorageManager against
 * the database named by DB, and once through DBTasks directly with the memory cache cleared first.
 * setUp initialises storage, registers a log service and NormalDatabase's listener. asUser
 * switches the userId preference, and the tests check that history, match and short-video rows
 * stay per user, even when one id is a prefix of another. Query conditions are ResultWrappers:
 * with success set, data selects a list or store view; without it, data names a single record.
 */
package com.zalneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lib.cache.storage.StorageManager;
import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.lib.util.DataStore;
import com.zalneren.cache.MemoryCacheHelper;
import com.zalneren.database.NormalDatabase;
import com.zalneren.define.DBDefine;
import com.zalneren.define.DataDefine;
import com.zalneren.task.DBTasks;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * History, collection and reservation records go through the tables NormalDatabase creates and the
 * operations it binds, as the app's DB tasks run them.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {
    /**
     * The name of the database that every call in this class reads and writes.
     */
    private static final String DB = "tvb_data_release";
    private final StorageManager storage = StorageManager.getInstance();

    @Before
    public void setUp() {
        // Initialises storage with the test application before any test reads or writes; the
        // second argument is passed as null.
        storage.init(RuntimeEnvironment.getApplication(), null);
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
        NormalDatabase.getInstance().registerListener();
    }

    private void asUser(String userId) {
        // Records are stored and read under this preference, so calling it again switches the
        // account that the following calls act for.
        DataStore.putPref("userId", userId);
    }

    /**
     * A list condition: success set to true makes the query return a list or store. data narrows
     * it: null for everything, 512 or 769 for the collections, a reservation type for sports.
     */
    private static GlobalDBDefine.ResultWrapper all(Object data) {
        GlobalDBDefine.ResultWrapper wrapper = new GlobalDBDefine.ResultWrapper();
        wrapper.success = true;
        wrapper.data = data;
        return wrapper;
    }

    /**
     * Builds a history row that addDateTime orders. Its episodeSid is the sid prefixed with e-, so
     * the episode list reads back as #e-sid#, for example #e-b#.
     */
    private static DBDefine.INFO_HISTORY program(String sid, long time) {
        DBDefine.INFO_HISTORY item = new DBDefine.INFO_HISTORY();
        item.sid = sid;
        item.title = "title " + sid;
        item.type = "movie";
        item.episodeSid = "e-" + sid;
        item.viewEpisode = "1";
        item.viewDuration = 10;
        item.duration = 100;
        item.addDateTime = time;
        item.playSource = "src";
        item.linkType = 1;
        return item;
    }

    @Test
    public void historyIsAddedUpdatedAndListedNewestFirst() {
        asUser("u-history");
        assertTrue(storage.saveDbData(DB, "newHistoryRecord", program("a", 1000), 4));
        assertTrue(storage.saveDbData(DB, "newHistoryRecord", program("b", 2000), 4));
        // An older write of a kept program changes nothing.
        DBDefine.INFO_HISTORY stale = program("a", 500);
        // The 99 is never seen: row a keeps viewDuration 10, as read back below, because this
        // write's time 500 is older than 1000.
        stale.viewDuration = 99;
        storage.saveDbData(DB, "newHistoryRecord", stale, 4);

        DBDefine.HistoryParam progress = new DBDefine.HistoryParam();
        progress.sid = "b";
        progress.viewEpisode = "3";
        progress.viewDuration = 42;
        progress.updateTime = "2020-01-02 03:04:05";
        // Updates b's episode, duration and time by sid. Fields that HistoryParam does not carry,
        // such as playSource, keep their saved values.
        assertTrue(storage.updateDbData(DB, "newHistoryRecord", progress, 4));

        DBDefine.INFO_HISTORY_STORE store = (DBDefine.INFO_HISTORY_STORE) storage.queryDbValue(DB, "newHistoryRecord", all(null), 4);
        assertEquals(2, store.history.size());
        // The list is newest first: b was added at 2000 and updated later, so it comes before a,
        // added at 1000.
        DBDefine.INFO_HISTORY newest = store.history.get(0);
        assertEquals("b", newest.sid);
        assertEquals("3", newest.viewEpisode);
        assertEquals(42, newest.viewDuration);
        assertEquals("src", newest.playSource);
        assertEquals("#e-b#", newest.episodeSidList);
        assertEquals(10, store.history.get(1).viewDuration);
        // updateHistorySids joins the sids with commas in the order a,b, unlike the newest-first
        // list.
        assertEquals("a,b", store.updateHistorySids);
        assertEquals("3", store.historySidViewEpisodeMap.get("b"));

        // The single lookup goes by sid and reads effectiveTime back as updateTime.
        GlobalDBDefine.ResultWrapper one = new GlobalDBDefine.ResultWrapper();
        // Without success set, data is a HistoryParam key, and the query returns one INFO_HISTORY
        // instead of a store.
        DBDefine.HistoryParam key = new DBDefine.HistoryParam();
        key.sid = "b";
        one.data = key;
        DBDefine.INFO_HISTORY found = (DBDefine.INFO_HISTORY) storage.queryDbValue(DB, "newHistoryRecord", one, 4);
        assertEquals("2020-01-02 03:04:05", found.updateTime);

        GlobalDBDefine.ResultWrapper delete = new GlobalDBDefine.ResultWrapper();
        // Delete takes the bare sid string as data.
        delete.data = "a";
        storage.deleteDbValue(DB, "newHistoryRecord", delete, 4);
        store = (DBDefine.INFO_HISTORY_STORE) storage.queryDbValue(DB, "newHistoryRecord", all(null), 4);
        assertEquals(1, store.history.size());

        // Another user sees none of it.
        asUser("u-other");
        // The same query under another userId returns an empty history list, not null.
        store = (DBDefine.INFO_HISTORY_STORE) storage.queryDbValue(DB, "newHistoryRecord", all(null), 4);
        assertTrue(store.history.isEmpty());
    }

    /**
     * Runs a DBTasks job on the calling thread and returns its outputs: the path the app's DB
     * tasks take, without StorageManager.
     */
    private static Object run(String table, Object condition, DBTasks.DBOperation operation) {
        DBTasks task = new DBTasks(DB, table, condition, operation);
        task.doTask();
        return task.outputs();
    }

    @Test
    public void anotherEpisodeOfAWatchedProgramKeepsTheEarlierOneInTheCachedHistory() {
        asUser("u-episodes");
        // Clears the memory cache so that rows cached by earlier tests are not read back.
        MemoryCacheHelper.getInstance().clearAll();
        run("newHistoryRecord", program("a", 1000), DBTasks.DBOperation.DB_ADD);
        // The query between the two adds lists the history once, so the second add of sid a comes
        // after a listing, the case this test is about.
        run("newHistoryRecord", all(null), DBTasks.DBOperation.DB_QUERY);
        DBDefine.INFO_HISTORY next = program("a", 2000);
        next.episodeSid = "e-a2";
        // The same sid a, with a newer time and a different episode. The row stays single and its
        // episode list grows from #e-a# to #e-a#e-a2#.
        run("newHistoryRecord", next, DBTasks.DBOperation.DB_ADD);

        DBDefine.INFO_HISTORY_STORE store = (DBDefine.INFO_HISTORY_STORE) run("newHistoryRecord", all(null), DBTasks.DBOperation.DB_QUERY);
        assertEquals(1, store.history.size());
        assertEquals("#e-a#e-a2#", store.history.get(0).episodeSidList);
    }

    @Test
    public void emptyProgramCollectionIsListedEmpty() {
        asUser("u-no-collect");
        MemoryCacheHelper.getInstance().clearAll();
        // An empty program collection comes back as an empty ArrayList rather than null, so the
        // cast and isEmpty succeed.
        assertTrue(((ArrayList<?>) run("collectRecord", all(512), DBTasks.DBOperation.DB_QUERY)).isEmpty());
    }

    /**
     * Every item must be an INFO_HISTORY; any other type throws ClassCastException.
     */
    private static ArrayList<String> sidsOf(ArrayList<?> items) {
        ArrayList<String> sids = new ArrayList<>();
        for (Object item : items) {
            sids.add(((DBDefine.INFO_HISTORY) item).sid);
        }
        return sids;
    }

    @Test
    public void collectionKeepsProgramsAndSubjectsApart() {
        asUser("u-collect");
        DBDefine.INFO_HISTORY subject = program("s1", 3000);
        // linkType 4 with the subject_anchor subType is the row that the 769 query below returns;
        // the 512 program query leaves it out.
        subject.linkType = 4;
        subject.subType = "subject_anchor";
        subject.type = "subject";
        ArrayList<DBDefine.INFO_HISTORY> list = new ArrayList<>();
        list.add(program("p1", 1000));
        list.add(program("p2", 2000));
        list.add(subject);
        // A single save call takes the whole list of three.
        assertTrue(storage.saveDbData(DB, "collectRecord", list, 4));

        ArrayList<?> programs = (ArrayList<?>) storage.queryDbValue(DB, "collectRecord", all(512), 4);
        assertEquals(2, programs.size());
        assertTrue(sidsOf(programs).contains("p1") && sidsOf(programs).contains("p2"));
        ArrayList<?> anchors = (ArrayList<?>) storage.queryDbValue(DB, "collectRecord", all(769), 4);
        assertEquals(1, anchors.size());
        assertEquals("s1", ((DBDefine.INFO_HISTORY) anchors.get(0)).sid);

        // With null data, the store holds all three rows and three comma-separated sids. It also
        // groups the programs by type, with two under movie.
        DBDefine.INFO_COLLECT_STORE store = (DBDefine.INFO_COLLECT_STORE) storage.queryDbValue(DB, "collectRecord", all(null), 4);
        assertEquals(3, store.mCollectList.size());
        assertEquals(3, store.updateCollectSids.split(",").length);
        assertEquals(2, store.programList.get("movie").size());

        // Clearing the program collection (512) leaves the subject.
        GlobalDBDefine.ResultWrapper clear = new GlobalDBDefine.ResultWrapper();
        // cancelled with data 512 clears that whole collection rather than one sid.
        clear.cancelled = true;
        clear.data = 512;
        storage.deleteDbValue(DB, "collectRecord", clear, 4);
        store = (DBDefine.INFO_COLLECT_STORE) storage.queryDbValue(DB, "collectRecord", all(null), 4);
        assertEquals(1, store.mCollectList.size());
        assertEquals("s1", store.mCollectList.get(0).sid);
    }

    @Test
    public void programReservationRoundTrips() {
        asUser("u-reserve");
        DBDefine.ProgramReservationRecord record = new DBDefine.ProgramReservationRecord();
        record.sid = "r1";
        record.title = "reserved";
        record.linkType = 1;
        record.markCode = "vip";
        record.updateTimeStamp = 1000;
        assertTrue(storage.saveDbData(DB, "programReservation", record, 4));

        DBDefine.INFO_RESERVATION_STORE store = (DBDefine.INFO_RESERVATION_STORE) storage.queryDbValue(DB, "programReservation", all(null), 4);
        assertEquals(1, store.reservation.size());
        assertEquals("reserved", store.reservation.get(0).title);
        assertEquals("vip", store.reservation.get(0).markCode);
        // Reservation sids read back in bracketed form, [r1], not comma-joined as in history.
        assertEquals("[r1]", store.updateReservationSids);

        GlobalDBDefine.ResultWrapper delete = new GlobalDBDefine.ResultWrapper();
        delete.data = "r1";
        storage.deleteDbValue(DB, "programReservation", delete, 4);
        GlobalDBDefine.ResultWrapper one = new GlobalDBDefine.ResultWrapper();
        one.data = "r1";
        // After the delete, the single lookup by sid returns null rather than an empty record.
        assertNull(storage.queryDbValue(DB, "programReservation", one, 4));
    }

    /**
     * Builds a live reservation. startTime orders the list, and contentType decides whether the
     * sports query returns it.
     */
    private static DataDefine.SportsLiveReservation match(String sid, long start, String type) {
        DataDefine.SportsLiveReservation match = new DataDefine.SportsLiveReservation();
        match.sid = sid;
        match.title = "match " + sid;
        match.leagueName = "league";
        match.startTime = start;
        match.contentType = type;
        return match;
    }

    @Test
    public void sportsReservationsAreKeyedBySidAndSortedByStart() {
        asUser("u-sports");
        storage.saveDbData(DB, "sportsLiveReservation_new", match("late", 9000, "sports"), 4);
        storage.saveDbData(DB, "sportsLiveReservation_new", match("early", 1000, "sports"), 4);
        storage.saveDbData(DB, "sportsLiveReservation_new", match("game", 5000, "game"), 4);
        // Saving a match again replaces its row.
        storage.saveDbData(DB, "sportsLiveReservation_new", match("early", 2000, "sports"), 4);

        // RESERVATION_SPORT leaves out the game match. The two sports rows come ordered by
        // startTime: early, at its replaced 2000, before late at 9000, and early appears only
        // once.
        DBDefine.SportsLiveReservationResult sports = (DBDefine.SportsLiveReservationResult) storage.queryDbValue(
                DB, "sportsLiveReservation_new", all(DBDefine.LiveReservationType.RESERVATION_SPORT), 4);
        assertEquals(2, sports.items.size());
        assertEquals("early", sports.items.get(0).sid);
        assertEquals(2000, sports.items.get(0).startTime);
        assertEquals("late", sports.items.get(1).sid);

        GlobalDBDefine.ResultWrapper delete = new GlobalDBDefine.ResultWrapper();
        delete.data = "late";
        // Delete by sid returns true. The ALL query then lists early and game, and matchCodes no
        // longer holds late.
        assertTrue(storage.deleteDbValue(DB, "sportsLiveReservation_new", delete, 4));
        DBDefine.SportsLiveReservationResult left = (DBDefine.SportsLiveReservationResult) storage.queryDbValue(
                DB, "sportsLiveReservation_new", all(DBDefine.LiveReservationType.ALL), 4);
        assertEquals(2, left.items.size());
        assertFalse(left.matchCodes.contains("late"));
    }

    private static DataDefine.MatchCollectData review(String sid, String title) {
        DataDefine.MatchCollectData review = new DataDefine.MatchCollectData();
        review.sid = sid;
        review.matchTitle = title;
        return review;
    }

    @Test
    public void matchCollectionsOfAccountsWithNestedIdsStayApart() {
        // u7 is a prefix of u77. Deleting match 100 as u7 must leave u77's row with the same sid.
        asUser("u77");
        assertTrue(storage.saveDbData(DB, "matchCollection_new", review("100", "of u77"), 4));
        asUser("u7");
        assertTrue(storage.saveDbData(DB, "matchCollection_new", review("100", "of u7"), 4));
        assertTrue(storage.saveDbData(DB, "matchCollection_new", review("200", "of u7"), 4));
        GlobalDBDefine.ResultWrapper delete = new GlobalDBDefine.ResultWrapper();
        delete.data = "100";
        storage.deleteDbValue(DB, "matchCollection_new", delete, 4);
        // After the delete, u7's matchNames holds only 200.
        assertEquals("200", ((DBDefine.MatchListHolder) storage.queryDbValue(DB, "matchCollection_new", all(null), 4)).matchNames);

        // The account whose id starts with "u7" keeps its own match.
        asUser("u77");
        DBDefine.MatchListHolder kept = (DBDefine.MatchListHolder) storage.queryDbValue(DB, "matchCollection_new", all(null), 4);
        assertEquals("100", kept.matchNames);
        assertEquals("of u77", kept.matchList.get(0).matchTitle);
    }

    /**
     * Short-video rows are keyed by vid alone; no other field is set.
     */
    private static DBDefine.INFO_HISTORY clip(String vid) {
        DBDefine.INFO_HISTORY clip = new DBDefine.INFO_HISTORY();
        clip.vid = vid;
        return clip;
    }

    @Test
    public void shortVideoCollectionsOfUsersWithNestedIdsStayApart() {
        asUser("u99");
        assertTrue(storage.saveDbData(DB, "shortVideoCollect_new", clip("v1"), 4));
        asUser("u9");
        assertTrue(storage.saveDbData(DB, "shortVideoCollect_new", clip("v2"), 4));
        // u9 sees only its own v2, not u99's v1.
        assertEquals(1, ((ArrayList<?>) storage.queryDbValue(DB, "shortVideoCollect_new", all(null), 4)).size());
        GlobalDBDefine.ResultWrapper clear = new GlobalDBDefine.ResultWrapper();
        clear.cancelled = true;
        // cancelled with no data clears u9's whole collection.
        storage.deleteDbValue(DB, "shortVideoCollect_new", clear, 4);

        // The user whose id starts with "u9" keeps the video.
        asUser("u99");
        // u99's v1 survives the clear made as u9.
        assertEquals(1, ((ArrayList<?>) storage.queryDbValue(DB, "shortVideoCollect_new", all(null), 4)).size());
    }
}
