/*
 * Builds the reservation tab list from the live and league reservation lists held in a module's
 * page cache; inputs ignores its argument. doTask converts each reservation into a tab item (type
 * 512 for live, 256 for league) and sorts them by start time. addTabItem then drops ended items
 * and inserts a date header item (type 768) before the first item of each calendar day. The
 * finished list is written back to the cache under outputKey and returned by outputs.
 */
package com.app.ucenter.task;

import com.app.ucenter.home.model.UCenterTabInfo;
import com.lib.control.PageCache;
import com.lib.control.PageCacheRegistry;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.DataStore;
import com.lib.util.DateTimeUtil;
import com.zalneren.define.DBDefine;
import com.zalneren.define.DataDefine;
import com.zalneren.define.LiveDefine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReservationTabTask extends InputOutputTask {

    private static final long ONE_DAY_SECONDS = 86400L;

    /**
     * Final list of date headers and tabs. Headers are always added together with a tab, so its
     * last entry is always a real tab, never a header.
     */
    private List<UCenterTabInfo.TabInfoItem> resultTabs;
    private String outputKey;
    private String moduleName;
    private ArrayList<LiveDefine.LiveChannel> liveReservations;
    private List<DataDefine.SportsLiveReservation> leagueReservations;
    private long todayStartMillis;
    /**
     * Unsorted tabs collected from both sources before sorting.
     */
    private List<UCenterTabInfo.TabInfoItem> pendingTabs;

    /**
     * Sorts ascending by startTime, earliest first. For equal start times the stable sort keeps
     * live items ahead of league items, because live items are collected first.
     */
    private Comparator<UCenterTabInfo.TabInfoItem> itemComparator = new Comparator<UCenterTabInfo.TabInfoItem>() {
        @Override
        public int compare(UCenterTabInfo.TabInfoItem first, UCenterTabInfo.TabInfoItem second) {
            return compareByStartTime(first, second);
        }

        public int compareByStartTime(UCenterTabInfo.TabInfoItem first, UCenterTabInfo.TabInfoItem second) {
            long time = first.startTime - second.startTime;
            if (time > 0) {
                return 1;
            } else if (time < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    public ReservationTabTask(String outputKey, String moduleName) {
        this.outputKey = outputKey;
        this.moduleName = moduleName;
    }

    @Override
    public <Params> void inputs(Params params) {
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) resultTabs;
    }


    @Override
    public boolean doTask() {
        boolean isSucceed = false;
        PageCache cache = PageCacheRegistry.getInstance().getCache(moduleName);

        // Without a cache the task fails and nothing is written. With one it succeeds even when
        // both lists are missing, and writes an empty list.
        if (cache != null) {
            isSucceed = true;

            // These keys match UCenterDbOperations.UCENTER_DB_LIVE_RESERVATION and
            // UCENTER_DB_LIVE_LEAGUE_RESERVATION.
            liveReservations = DataStore.getAttr(cache, "ucenter_db_live_reservation", ArrayList.class);

            DBDefine.LeagueReservationStore leagueHolder = DataStore.getAttr(cache, "ucenter_db_live_league_reservation", DBDefine.LeagueReservationStore.class);
            if (leagueHolder != null) {
                leagueReservations = leagueHolder.reservations;
            }

            todayStartMillis = getTodayStartMillis();
            resultTabs = new ArrayList<>();
            pendingTabs = new ArrayList<>();

            fillFromLiveReservations();
            fillFromLeagueReservations();

            int itemCount = pendingTabs.size();
            if (itemCount > 0) {
                Collections.sort(pendingTabs, itemComparator);
                // Items must be fed in sorted order, since header insertion only compares each
                // item with the last one kept.
                for (int i = 0; i < itemCount; ++i) {
                    UCenterTabInfo.TabInfoItem tab = pendingTabs.get(i);
                    addTabItem(tab);
                }
            }

            DataStore.putAttr(cache, outputKey, resultTabs);
        }

        return isSucceed;
    }

    private void addTabItem(UCenterTabInfo.TabInfoItem tab) {
        long tabStart = tab.startTime;
        long tabEnd = tab.endTime;
        // A missing end time is taken as one day after the start: a start of 1,000,000 ms gives an
        // end of 87,400,000 ms.
        if (tabEnd <= 0) {
            tabEnd = tabStart + ONE_DAY_SECONDS * 1000;
        }
        // Items whose end is at or before the current time-service clock are dropped, and no
        // header is added for them.
        long span = tabEnd - ServiceManager.getTimeService().getMillis();
        if (span > 0) {
            int resultSize = resultTabs.size();
            if (resultSize > 0) {
                UCenterTabInfo.TabInfoItem last = resultTabs.get(resultSize - 1);
                // Dates are compared as yyyy-MM-dd strings, so a header is added only when the
                // calendar day changes from the last kept tab.
                String lastDate = DateTimeUtil.formatMillis(last.startTime, "yyyy-MM-dd");
                String tabDate = DateTimeUtil.formatMillis(tab.startTime, "yyyy-MM-dd");
                if (!tabDate.equals(lastDate)) {
                    UCenterTabInfo.TabInfoItem dateTab = new UCenterTabInfo.TabInfoItem();
                    dateTab.type = 768;
                    dateTab.title = formatDateLabel(tab);
                    resultTabs.add(dateTab);
                }
                resultTabs.add(tab);
            } else {
                UCenterTabInfo.TabInfoItem dateTab = new UCenterTabInfo.TabInfoItem();
                dateTab.type = 768;
                dateTab.title = formatDateLabel(tab);
                resultTabs.add(dateTab);
                resultTabs.add(tab);
            }
        }
    }

    private void fillFromLiveReservations() {
        if (liveReservations != null && liveReservations.size() > 0) {

            int size = liveReservations.size();
            for (int i = 0; i < size; ++i) {
                // Copies the live channel's fields one to one onto a new tab. Nothing is filtered
                // here; ended items are removed later in addTabItem.
                UCenterTabInfo.TabInfoItem tab = new UCenterTabInfo.TabInfoItem();
                LiveDefine.LiveChannel r = liveReservations.get(i);
                tab.type = 512;
                tab.M = r.a;
                tab.b = r.b;
                tab.E = r.c;
                tab.title = r.title;
                tab.N = r.e;
                tab.O = r.f;
                tab.P = r.g;
                tab.Q = r.h;
                tab.R = r.i;
                tab.startTime = r.startTime;
                tab.endTime = r.endTime;
                tab.T = r.n;
                tab.U = r.o;
                tab.V = r.q;
                tab.W = r.r;
                tab.D = r.s;
                tab.S = r.j;
                pendingTabs.add(tab);
            }
        }
    }

    private String formatDateLabel(UCenterTabInfo.TabInfoItem tab) {
        String dateAndTime = DateTimeUtil.formatRelativeDay(tab.startTime);
        // The relative-day words for today, tomorrow and yesterday are shown alone, and any other
        // label gets the weekday appended after a space.
        if (dateAndTime.equals("今天") || dateAndTime.equals("明天") || dateAndTime.equals("昨天")) {
        } else {
            //拼接周信息
            String weekInfo = DateTimeUtil.getWeekdayChinese(tab.startTime);
            dateAndTime += " " + weekInfo;
        }
        return dateAndTime;
    }

    private void fillFromLeagueReservations() {
        if (leagueReservations != null && leagueReservations.size() > 0) {

            int size = leagueReservations.size();
            for (int i = 0; i < size; ++i) {
                // Same one-to-one copy for league reservations, tagged type 256.
                UCenterTabInfo.TabInfoItem tab = new UCenterTabInfo.TabInfoItem();
                DataDefine.SportsLiveReservation r = leagueReservations.get(i);
                tab.type = 256;
                tab.b = r.a;
                tab.startTime = r.startTime;
                tab.title = r.title;
                tab.f = r.d;
                tab.g = r.e;
                tab.h = r.f;
                tab.i = r.g;
                tab.j = r.h;
                tab.k = r.i;
                tab.l = r.j;
                tab.m = r.k;
                tab.n = r.l;
                tab.o = r.m;
                tab.p = r.n;
                tab.q = r.o;
                tab.r = r.p;
                tab.s = r.q;
                tab.t = r.r;
                tab.u = r.s;
                tab.v = r.t;
                tab.w = r.u;
                tab.x = r.v;
                tab.y = r.w;
                tab.z = r.x;
                tab.A = r.y;
                tab.B = r.z;
                tab.C = r.A;
                tab.D = r.B;
                tab.E = r.C;
                tab.endTime = r.endTime;
                tab.F = r.E;
                tab.G = r.F;
                tab.H = r.G;
                tab.I = r.H;
                tab.J = r.I;
                tab.K = r.J;
                tab.L = r.K;
                pendingTabs.add(tab);
            }
        }
    }

    private long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
