/*
 * Tests the sport match schedule helpers under Robolectric, with a real time service. setUp
 * registers the log and time services and captures the server day start and the current time, and
 * every fixture places its programs relative to those two values. program() and day() build bare
 * fixtures, SportMatchHelper flattens them into one list with a header row per day, and rows()
 * renders that list as text for a single comparison. The remaining tests pin the local-midnight
 * day start under a shifted default time zone and check that MatchProgramParser accepts a match
 * with no players.
 */
package com.app.basic.sport;

import com.app.basic.sport.match.SportMatchHelper;
import com.app.basic.sport.match.adapter.MatchNaviAdapter;
import com.app.basic.sport.match.parser.MatchProgramParser;
import com.app.basic.sport.model.MatchListModel;
import com.lib.cache.storage.StorageConfig;
import com.lib.cache.storage.StorageManager;
import com.lib.control.PageCacheRegistry;
import com.lib.service.ITimeService;
import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.util.DateTimeUtil;
import com.quadarix.android.service.impl.IMinuteTick;
import com.quadarix.android.service.impl.TimeServiceImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The match schedule: programs grouped under one header row per day, the day ranges the left
 * navigation works with, and the reserved list built from reservations.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchListTest {

    /**
     * One day in milliseconds, 86,400,000; fixtures step from today to tomorrow and beyond by
     * adding it to the day start.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Server day start taken in setUp; used both as the key of the per-day map and as a DayGroup
     * matchDate, so the two must hold the same value to match up.
     */
    private long today;
    /**
     * Wall-clock time; the live program spans from an hour before it to an hour after it.
     */
    private long now;

    @Before
    public void setUp() {
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
        // Registered before today is computed two lines below.
        ServiceManager.registerService(ServiceManager.SERVICE_TIME, new TimeServiceImpl(RuntimeEnvironment.getApplication()));
        today = DateTimeUtil.getServerDayStart();
        now = System.currentTimeMillis();
    }

    /**
     * Builds a program holding only what the helpers read: playDate is the day start written as a
     * decimal string, and both players are empty objects rather than null. An endTime of 0 marks a
     * fixture with no end set.
     */
    private static MatchListModel.MatchProgram program(String sid, long day, long start, long end, int status) {
        MatchListModel.MatchProgram p = new MatchListModel.MatchProgram();
        p.sid = sid;
        p.playDate = "" + day;
        p.startTime = start;
        p.endTime = end;
        p.matchStatus = status;
        p.homePlayer = new MatchListModel.MatchPlayer();
        p.awayPlayer = new MatchListModel.MatchPlayer();
        return p;
    }

    private static MatchListModel.DayGroup day(long date) {
        MatchListModel.DayGroup d = new MatchListModel.DayGroup();
        d.matchDate = date;
        return d;
    }

    /**
     * Headers render as their date label in brackets and programs as their sid, separated by
     * single spaces; trim drops the trailing space, so an empty list gives an empty string.
     */
    private static String rows(List<MatchListModel.MatchProgram> list) {
        StringBuilder b = new StringBuilder();
        for (MatchListModel.MatchProgram p : list) {
            b.append(p.isDateItem ? "[" + p.date + "]" : p.sid).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void programsAreGroupedUnderDayHeadersAndTheNavigationFindsTheirDay() {
        Map<Long, List<MatchListModel.MatchProgram>> byDay = new HashMap<>();
        // "later" is added before "live", so the expected order shows that the programs are sorted
        // by start time: live starts an hour ago and later starts in two hours.
        byDay.put(today, new ArrayList<>(Arrays.asList(
                program("later", today, now + 2 * 3600000, 0, 1),
                program("live", today, now - 3600000, now + 3600000, 2))));
        byDay.put(today + DAY, new ArrayList<>(Arrays.asList(program("tomorrow", today + DAY, today + DAY + 3600000, 0, 1))));
        // The third day has no entry in byDay and should be dropped.
        List<MatchListModel.DayGroup> days = new ArrayList<>(Arrays.asList(day(today), day(today + DAY), day(today + 2 * DAY)));
        List<MatchListModel.MatchProgram> list = new ArrayList<>();

        // Fills list and rewrites days in place; the assertions below read both.
        new SportMatchHelper().fillDayGroups(days, list, byDay);

        // A day without programs is dropped; each day's programs follow its header by start time.
        assertEquals("[今天] live later [明天] tomorrow", rows(list));
        assertEquals(2, days.size());
        // List indexes: 0 today header, 1 live, 2 later, 3 tomorrow header, 4 tomorrow. So
        // startPosition is the header index and endPosition is the last program index, inclusive.
        assertEquals(0, days.get(0).startPosition);
        assertEquals(2, days.get(0).endPosition);
        assertEquals(3, days.get(1).startPosition);
        assertEquals(4, days.get(1).endPosition);
        // The first day opens on its live program; later days on their first program.
        assertEquals(1, days.get(0).showPos);
        assertEquals(4, days.get(1).showPos);

        MatchNaviAdapter navi = new MatchNaviAdapter();
        navi.setDayList(days);
        // List index 2 lies in today's range 0..2 and index 4 lies in tomorrow's range 3..4. The
        // offset of day 1 is its showPos (4), not its header position (3).
        assertEquals(0, navi.getDayPosition(2));
        assertEquals(1, navi.getDayPosition(4));
        assertEquals(4, navi.getDayOffset(1));
    }

    @Test
    public void reservedListKeepsOnlyComingMatchesGroupedByTheirPlayDate() {
        // Given out of order, with "past" dated yesterday and carrying status 3.
        List<MatchListModel.MatchProgram> reserved = new ArrayList<>(Arrays.asList(
                program("next", today + DAY, today + DAY + 5 * 3600000, 0, 1),
                program("soon", today, now + 3600000, 0, 1),
                program("past", today - DAY, today - DAY + 3600000, today - DAY + 7200000, 3)));
        List<MatchListModel.DayGroup> days = new ArrayList<>();
        List<MatchListModel.MatchProgram> list = new ArrayList<>();

        new SportMatchHelper().adjustReservedData(reserved, days, list);

        // "past" produces no day group, and the remaining days come out in ascending order even
        // though "next" was listed first.
        assertEquals(2, days.size());
        assertEquals(today, days.get(0).matchDate);
        assertEquals(today + DAY, days.get(1).matchDate);
        assertEquals("[今天] soon [明天] next", rows(list));
        assertTrue(list.get(0).isDateItem);
    }

    @Test
    public void todayBeginsAtLocalMidnightInTheHoursBeforeTheUtcDayTurns() {
        // The default zone and the time service are saved so the finally block can restore them;
        // both are process-wide and would otherwise leak into other tests.
        TimeZone zone = TimeZone.getDefault();
        ITimeService time = ServiceManager.getTimeService();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            // 05-12 03:00 at +8 h is still 05-11 in UTC.
            final Calendar clock = Calendar.getInstance();
            clock.set(2026, Calendar.MAY, 12, 3, 0, 0);
            clock.set(Calendar.MILLISECOND, 0);
            final long at = clock.getTimeInMillis();
            // A fixed clock; the minute-tick registration does nothing, so no listener ever fires
            // during the test.
            ServiceManager.registerService(ServiceManager.SERVICE_TIME, new ITimeService() {
                @Override
                public long getMillis() {
                    return at;
                }

                @Override
                public void registerWeakListener(IMinuteTick listener) {
                }
            });
            // Only the hour changes, since minutes, seconds and milliseconds are already zero, so
            // this is local midnight, 3 hours before at. The UTC day start would be 19 hours
            // before at.
            clock.set(Calendar.HOUR_OF_DAY, 0);
            assertEquals(clock.getTimeInMillis(), DateTimeUtil.getServerDayStart());
            assertEquals("今天", DateTimeUtil.formatRelativeDay(at));
        } finally {
            TimeZone.setDefault(zone);
            ServiceManager.registerService(ServiceManager.SERVICE_TIME, time);
        }
    }

    @Test
    public void aMatchWithoutPlayersStaysInTheSchedule() throws Exception {
        // Storage is initialised before the page cache the parser writes into is registered.
        StorageManager.getInstance().init(RuntimeEnvironment.getApplication(),
                new StorageConfig.Builder(RuntimeEnvironment.getApplication()));
        PageCacheRegistry.getInstance().addCache("match-test-page");
        // The instance initializer runs after the MatchProgramParser constructor, so these channel
        // settings override whatever it set and point caching at the page registered above.
        MatchProgramParser parser = new MatchProgramParser("sports") {
            {
                useDefaultChannel = false;
                channelCode = "match-test-page";
            }
        };
        HttpTaskResult answer = new HttpTaskResult();
        answer.setStatusCode(200);
        // The match carries only sid, playDate and raceType, with no homePlayer or awayPlayer
        // objects.
        answer.setMessage(new JSONObject().put("matches", new JSONArray().put(new JSONObject()
                .put("sid", "race").put("playDate", today).put("raceType", 2))).toString());
        parser.inputs(answer);
        // Parsing must still succeed, and the match must remain as the first program.
        assertTrue(parser.doTask());
        List<MatchListModel.MatchProgram> programs = parser.outputs();
        assertEquals("race", programs.get(0).sid);
    }
}
