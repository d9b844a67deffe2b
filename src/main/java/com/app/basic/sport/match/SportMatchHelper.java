/*
 * Builds the reservation schedule shown by the match page. restoreReservations fills the shared
 * reservation map in SportMatchUtils from stored records, keeping those from today onward that are
 * not yet over. adjustReservedData filters a program list in place, sorts it by start time and
 * groups it by playDate into DayGroup entries. It then calls fillDayGroups, which writes a header
 * row plus that day's programs into one flat adapter list and gives each day its row range.
 * Results come back through the dayGroups and programAdapterList the caller passes in, which are
 * cleared and refilled.
 */
package com.app.basic.sport.match;

import com.app.basic.sport.model.MatchListModel;
import com.lib.service.ServiceManager;
import com.lib.util.DateTimeUtil;
import com.zalneren.define.DBDefine;
import com.zalneren.define.DataDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SportMatchHelper {
    private static final String HELPER_TAG = "SportMatchHelper";

    /**
     * 还原预约记录
     */
    public void restoreReservations(DBDefine.SportsLiveReservationResult sportsLiveData) {
        // The map is cleared only when there is at least one stored record, so a null result or an
        // empty item list leaves the current reservations untouched.
        if (sportsLiveData != null) {
            ArrayList<DataDefine.SportsLiveReservation> list = sportsLiveData.items;
            if (list != null && list.size() > 0) {
                SportMatchUtils.clearReservations();
                for (int i = 0; i < list.size(); i++) {
                    MatchListModel.MatchProgram program = SportMatchUtils.fromDbEntity(list.get(i));
                    // Records that start before the server day start are dropped, and so is any
                    // record whose matchStatus is not 1; a repeated sid overwrites the earlier
                    // entry in the map.
                    if (program != null && program.startTime >= DateTimeUtil.getServerDayStart()) {
                        if (program.matchStatus == 1) {
                            // An endTime of 0 counts as still open. This check uses the device
                            // clock, while filterValidReservations compares against the time
                            // service.
                            if (program.endTime == 0 || program.endTime >= System.currentTimeMillis()) {//直播中||预约,或者预约闲置
                                SportMatchUtils.restoreReservation(program);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 预约赛程列表重新排序
     */
    public void adjustReservedData(List<MatchListModel.MatchProgram> programList, List<MatchListModel.DayGroup> dayGroups, List<MatchListModel.MatchProgram> programAdapterList) {
        // Both output lists are emptied first, so an early return below leaves them empty.
        if (dayGroups == null) {
            dayGroups = new ArrayList<>();
        } else {
            dayGroups.clear();
        }
        if (programAdapterList == null) {
            programAdapterList = new ArrayList<>();
        } else {
            programAdapterList.clear();
        }

        // Filtering runs before the emptiness check and changes programList itself: null entries,
        // programs starting before today and programs already ended are removed from the caller's
        // list.
        this.filterValidReservations(programList);

        if (programList == null || programList.size() <= 0) {
            return;
        }

        // Grouping below opens a new group whenever the day string changes, so programs of the
        // same day must be adjacent. Sorting by start time keeps them together.
        Collections.sort(programList, startTimeComparator);
        try {
            // Maps each day's matchDate to that day's programs; fillDayGroups reads it back by the
            // same key.
            Map<Long, List<MatchListModel.MatchProgram>> dictionary = new HashMap<>();
            String oldDayStartTime = "";
            List<MatchListModel.MatchProgram> tempList = null;
            MatchListModel.DayGroup dayGroup = null;
            for (int i = 0, count = programList.size(); i < count; i++) {

                MatchListModel.MatchProgram program = programList.get(i);
                // Example: playDates A, A, B after sorting give two groups, with lists of two
                // programs and one.
                if (!oldDayStartTime.equals(program.playDate)) {
                    oldDayStartTime = program.playDate;//更新时间戳
                    dayGroup = new MatchListModel.DayGroup();
                    // playDate holds a day-start number as a string. A non-numeric value throws, and
                    // the catch below leaves dayGroups partly filled.
                    dayGroup.matchDate = Long.parseLong(program.playDate);
                    dayGroups.add(dayGroup);
                    tempList = new ArrayList<>();
                    dictionary.put(dayGroup.matchDate, tempList);
                }
                tempList.add(program);
            }

            for (int i = 0, count = dayGroups.size(); i < count; i++) {
                dayGroup = dayGroups.get(i);
                // This is the program count only. fillDayGroups overwrites it with one more for
                // the header row.
                dayGroup.count = dictionary.get(dayGroup.matchDate).size();
            }

            // Runs inside the try, so a failure while laying out rows is logged the same way.
            fillDayGroups(dayGroups, programAdapterList, dictionary);
        } catch (Exception ex) {
            ex.printStackTrace();
            ServiceManager.getLogService().publish(HELPER_TAG, "adjustReservedData, error!!");
        }
    }

    /**
     * 按日期填充DayGroup
     */
    public void fillDayGroups(List<MatchListModel.DayGroup> dayGroups, List<MatchListModel.MatchProgram> programAdapterList, Map<Long, List<MatchListModel.MatchProgram>> dictionary) {

        // Nothing is written when either input is empty; otherwise programAdapterList must be
        // non-null, since it is added to without a check.
        if (dictionary == null || dictionary.size() <= 0 || dayGroups == null || dayGroups.size() <= 0) {
            return;
        }
        MatchListModel.MatchProgram matchProgram = null;
        // Reused for every day and cleared at the top of each pass, so its contents go into
        // programAdapterList before the next day starts.
        List<MatchListModel.MatchProgram> tempPrograms = new ArrayList<>();
        List<MatchListModel.MatchProgram> tempList = null;
        String dayDesc = null;
        // totalLen counts rows already laid out, header rows included; index counts days that got
        // a header.
        int totalLen = 0;
        int index = 0;
        for (Iterator<MatchListModel.DayGroup> it = dayGroups.iterator(); it.hasNext(); ) {
            MatchListModel.DayGroup dayGroup = it.next();
            tempPrograms.clear();
            tempList = dictionary.get(dayGroup.matchDate);
            if (tempList != null && tempList.size() > 0) {
                tempPrograms.addAll(tempList);
                dayDesc = DateTimeUtil.formatRelativeDay(dayGroup.matchDate);
                // Today, tomorrow and yesterday are shown alone; any other date gets the weekday
                // appended.
                if (!(dayDesc.equals("今天") || dayDesc.equals("明天") || dayDesc.equals("昨天"))) {
                    dayDesc = String.format("%s %s", dayDesc, DateTimeUtil.getWeekdayChinese(dayGroup.matchDate));
                }
                dayGroup.dayDesc = dayDesc;
                dayGroup.count = tempPrograms.size() + 1;//天头
                matchProgram = new MatchListModel.MatchProgram();
                matchProgram.isDateItem = true;
                matchProgram.date = dayGroup.dayDesc;
                programAdapterList.add(matchProgram);
                // Example: days with 3 and 2 programs get counts 4 and 3; the first spans rows 0
                // to 3 with its header at 0, the second spans rows 4 to 6 with its header at 4 and
                // showPos 5, its first program row.
                dayGroup.startPosition = totalLen;
                dayGroup.showPos = dayGroup.startPosition + 1;
                totalLen += dayGroup.count;
                dayGroup.endPosition = totalLen - 1;
                Collections.sort(tempPrograms, startTimeComparator);//排序一下每天的(开始时间从小到达排序)
                programAdapterList.addAll(tempPrograms);
                //确认显示条目位置 (优先级:直播>预约>回看>由远及近)
                if (index == 0) {
                    // Only the first day gets a status-based showPos. findShowPosition indexes
                    // within the day's programs, and the +1 steps past the header row, so if the
                    // third program is live, showPos becomes 3.
                    dayGroup.showPos = SportMatchUtils.findShowPosition(tempPrograms) + 1;
                    ServiceManager.getLogService().publish(HELPER_TAG, "first day showPos=" + dayGroup.showPos);
                }
                index++;
            } else {
                // Removed through the iterator so the loop does not throw
                // ConcurrentModificationException. Days without programs get no header.
                it.remove();
            }
        }
    }

    /**
     * 过滤无效的预约数据
     */
    private void filterValidReservations(List<MatchListModel.MatchProgram> programList) {
        // Null or empty input is left as it is. Otherwise the list keeps, in order, only non-null
        // programs that start on or after the server day start and whose endTime is 0 or not
        // before the time service's current millis.
        if (programList != null && programList.size() > 0) {
            List<MatchListModel.MatchProgram> tagList = null;
            MatchListModel.MatchProgram matchProgram = null;
            tagList = new ArrayList<>();
            for (int i = 0; i < programList.size(); i++) {
                matchProgram = programList.get(i);
                if (matchProgram != null && matchProgram.startTime >= DateTimeUtil.getServerDayStart()
                        && (matchProgram.endTime == 0 || matchProgram.endTime >= ServiceManager.getTimeService().getMillis())) {
                    tagList.add(matchProgram);
                }
            }
            if (tagList != null) {
                programList.clear();
                programList.addAll(tagList);
            }
        }
    }

    /**
     * Copies only matchDate and matchNum, skipping null entries. Returns null for null or empty input,
     * never an empty list.
     */
    public ArrayList<MatchListModel.DayGroup> copyDayGroups(List<MatchListModel.DayGroup> dayGroupList) {
        ArrayList<MatchListModel.DayGroup> result = null;
        if (dayGroupList != null && dayGroupList.size() > 0) {
            result = new ArrayList<>();
            MatchListModel.DayGroup dayGroup = null;
            for (int i = 0; i < dayGroupList.size(); i++) {
                if (dayGroupList.get(i) != null) {
                    dayGroup = new MatchListModel.DayGroup();
                    dayGroup.matchDate = dayGroupList.get(i).matchDate;
                    dayGroup.matchNum = dayGroupList.get(i).matchNum;
                    result.add(dayGroup);
                }
            }
        }

        return result;
    }


    /**
     * Orders ascending by startTime. It is shared by the whole-list sort and the per-day sort.
     */
    private Comparator startTimeComparator = new Comparator<MatchListModel.MatchProgram>() {
        @Override
        public int compare(MatchListModel.MatchProgram lhs, MatchListModel.MatchProgram rhs) {
            return compareByStartTime(lhs, rhs);
        }

        public int compareByStartTime(MatchListModel.MatchProgram lhs, MatchListModel.MatchProgram rhs) {
            // Returns -1, 0 or 1 from explicit comparisons rather than a difference, since a long
            // difference cast to int could overflow and flip the sign. Equal start times give 0,
            // and Collections.sort is stable, so such programs keep their input order.
            return lhs.startTime > rhs.startTime ? 1 : (lhs.startTime < rhs.startTime ? -1 : 0);
        }
    };
}
