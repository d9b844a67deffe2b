/*
 * Keeps reservations in a static map keyed by sid that the whole process shares, answers
 * isReserved from it, and converts between MatchProgram and the stored SportsLiveReservation
 * record. addReservation and removeReservation change the map at once, then ask SportRequest to
 * write or delete the stored record and start account sync; restoreReservation and
 * clearReservations touch only the map. findShowPosition uses getReservationStatus to choose which
 * program row a day list should show first.
 */
package com.app.basic.sport.match;

import com.app.basic.sport.model.MatchListModel;
import com.app.basic.sport.model.MatchListModel.MatchProgram;
import com.app.basic.sport.request.SportRequest;
import com.lib.account.task.UserDataHttpRequests;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CommonUtil;
import com.zalneren.define.DataDefine;
import com.zalneren.define.DataDefine.SportsLiveReservation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the process-wide reservations keyed by sid and forwards changes to local storage and
 * account sync.
 */
public class SportMatchUtils {
    private static final String UTILS_TAG = "SportMatchUtils";

    /**
     * 预约赛程以Key-Value（sid:programModel)存在Map<String, MatchProgram>中
     */
    public static Map<String, MatchProgram> reservationMap = new HashMap<>();

    /**
     * Only presence is checked, so an entry counts even if its match has already ended.
     */
    public static boolean isReserved(String sid) {
        return reservationMap.containsKey(sid);
    }

    /**
     * The map is updated before the storage call, so isReserved is true at once, whatever the save
     * result. orderChanged fires only on a successful save. Account sync is started either way.
     */
    public static void addReservation(MatchProgram matchProgram) {
        if (matchProgram != null) {
            ServiceManager.getLogService().publish(UTILS_TAG, "addReservation, sid=" + matchProgram.sid);
            reservationMap.put(matchProgram.sid, matchProgram);
            // toDbEntity reads homePlayer and awayPlayer, so both must be non-null here.
            final DataDefine.SportsLiveReservation value = toDbEntity(matchProgram);

            SportRequest.addLiveReservation(value, new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int type, String msg, boolean isSuccess, T object) {
                    // A failed save changes nothing here; the map entry added above stays.
                    if(isSuccess) {
                        ServiceManager.getLogService().publish(UTILS_TAG, "addReservation, success add one record to database...");
                        if(CommonUtil.getOrderManager() != null) {
                            CommonUtil.getOrderManager().orderChanged();
                        }
                    }
                }
            });
            UserDataHttpRequests.syncData();
        }
    }

    /**
     * The map entry goes at once. The stored record is deleted by sid, and account sync is
     * started.
     */
    public static void removeReservation(MatchProgram matchProgram) {
        if (matchProgram != null) {
            // If the delete fails, the map no longer has the entry while storage still does, so a
            // later restoreReservations can bring it back.
            reservationMap.remove(matchProgram.sid);
            SportRequest.deleteLiveReservation(matchProgram.sid, new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int type, String msg, boolean isSuccess, T object) {
                    if(isSuccess) {
                        if(CommonUtil.getOrderManager() != null) {
                            CommonUtil.getOrderManager().orderChanged();
                        }
                    }
                }
            });
            UserDataHttpRequests.syncData();
        }
    }


    /**
     * Returns a new list each call. Order follows HashMap iteration, not start time, so callers
     * sort.
     */
    public static List<MatchProgram> getReservations() {
        List<MatchProgram> programs = new ArrayList<>();
        // The list holds the map's own program objects, so changing a field on one changes the
        // reservation stored in the map.
        for (Map.Entry<String, MatchProgram> entry : reservationMap.entrySet()) {
            programs.add(entry.getValue());
        }
        return programs;
    }

    public static void clearReservations() {
        // Called when the match page is destroyed and by restoreReservations just before it
        // refills the map.
        reservationMap.clear();
    }

    /**
     * Touches only the map, with no storage or sync call, unlike addReservation.
     */
    public static void restoreReservation(MatchProgram program) {
        if (program != null) {
            reservationMap.put(program.sid, program);
        }
    }

    /**
     * Mirrors fromDbEntity field for field; the two must stay in step, or a field is lost when a
     * reservation is stored and later restored.
     */
    private static SportsLiveReservation toDbEntity(MatchProgram matchProgram) {
        SportsLiveReservation reservation = new SportsLiveReservation();
        reservation.sid = matchProgram.sid;
        reservation.title = matchProgram.title;
        reservation.playDate = matchProgram.playDate;
        reservation.matchStatus = matchProgram.matchStatus;
        reservation.startTime = matchProgram.startTime;
        reservation.endTime = matchProgram.endTime;
        reservation.contentType = matchProgram.contentType;
        reservation.raceType = matchProgram.raceType;
        reservation.majorEventsIcon = matchProgram.majorEventsIcon;
        reservation.matchTag = matchProgram.matchTag;
        reservation.leagueName = matchProgram.leagueName;
        reservation.leagueLogo = matchProgram.leagueLogo;
        reservation.isHaveFullCourt = matchProgram.isHaveFullCourt;
        reservation.isHaveCollection = matchProgram.isHaveCollection;
        reservation.awayPlayerLogo = matchProgram.awayPlayer.logo;
        reservation.awayPlayerName = matchProgram.awayPlayer.name;
        reservation.homePlayerLogo = matchProgram.homePlayer.logo;
        reservation.homePlayerName =  matchProgram.homePlayer.name;
        return reservation;
    }

    /**
     * 获取赛程列表展示的位置(优先级：直播>预约>回看>由远及近)
     *
     * @return 展示的位置
     */
    public static int findShowPosition(List<MatchProgram> programList) {
        // Returns 0 for null or empty input. Live wins over reservation and reservation over
        // replay; live and reservation take the first matching index, replay the last. Example:
        // statuses replay, replay, reserve, live give 3; replay, replay, reserve give 2; three
        // replays give 2.
        int showPos = 0;
        if (programList != null && programList.size() > 0) {
            // Starts at 0 rather than -1, so a list whose entries are all null still yields 0.
            int replayPos = 0;
            int liveIndex = -1;
            int reservePos = -1;
            MatchProgram matchProgram = null;
            for (int i = 0; i < programList.size(); i++) {
                matchProgram = programList.get(i);
                if (matchProgram != null) {
                    int reservationStatus = getReservationStatus(matchProgram);
                    switch (reservationStatus) {
                        case 1:// 预约
                            if (reservePos == -1) {
                                reservePos = i;
                            }
                            break;
                        case 2:// 直播
                            if (liveIndex == -1) {
                                liveIndex = i;
                            }
                            break;
                        case 3: // 回看
                            replayPos = i;
                            break;
                        default:
                            break;
                    }
                }
            }
            if (liveIndex != -1) {
                showPos = liveIndex;
            } else if (reservePos != -1) {
                showPos = reservePos;
            } else {
                showPos = replayPos;
            }
        }
        return showPos;
    }

    /**
     * 获取赛程的类型
     */
    public static int getReservationStatus(MatchProgram matchProgram) {

        // Returns 1 for a reservation, 2 for live and 3 for replay; a null program and any unknown
        // matchStatus give 3.
        int result = 3;//回看

        if (matchProgram != null) {
            switch (matchProgram.matchStatus) {
                case 1:
                    // Once started, an endTime of 0 is at or before now, so such a program counts
                    // as replay.
                    if (matchProgram.startTime < System.currentTimeMillis()) { //判断开始时间与当前时间
                        result = 2;//直播
                        // Example: status 1, started ten minutes ago and ending in an hour, gives
                        // 2; the same match after its endTime gives 3; one starting tomorrow gives
                        // 1.
                        if (matchProgram.endTime <= System.currentTimeMillis()) { //判断结束时间与当前时间
                            result = 3;//回看
                        }
                    } else {
                        result = 1; //预约
                    }
                    break;
                case 2:
                    result = 2;//直播
                    // Status 2 counts as live whatever its startTime, until endTime passes; an
                    // endTime of 0 therefore gives replay.
                    if (matchProgram.endTime <= System.currentTimeMillis()) { //判断结束时间与当前时间
                        result = 3;//回看
                    }
                    break;
                case 3:
                    result = 3;
                    break;
                default:
                    result = 3;
                    break;
            }
        }
        return result;
    }


    /**
     * Always returns a new program and never null. Both players are created fresh, so toDbEntity
     * can read them later. A null argument throws.
     */
    public static MatchProgram fromDbEntity(SportsLiveReservation liveReservation) {
        MatchProgram matchProgram = new MatchProgram();
        matchProgram.sid = liveReservation.sid;
        matchProgram.title = liveReservation.title;
        matchProgram.playDate = liveReservation.playDate;
        matchProgram.matchStatus = liveReservation.matchStatus;
        matchProgram.startTime = liveReservation.startTime;
        matchProgram.endTime = liveReservation.endTime;
        matchProgram.contentType = liveReservation.contentType;
        matchProgram.raceType = liveReservation.raceType;
        matchProgram.majorEventsIcon = liveReservation.majorEventsIcon;
        matchProgram.matchTag = liveReservation.matchTag;
        matchProgram.leagueName = liveReservation.leagueName;
        matchProgram.leagueLogo = liveReservation.leagueLogo;
        matchProgram.isHaveFullCourt = liveReservation.isHaveFullCourt;
        matchProgram.isHaveCollection = liveReservation.isHaveCollection;
        matchProgram.awayPlayer = new MatchListModel.MatchPlayer();
        matchProgram.awayPlayer.logo = liveReservation.awayPlayerLogo;
        matchProgram.awayPlayer.name = liveReservation.awayPlayerName;
        matchProgram.homePlayer = new MatchListModel.MatchPlayer();
        matchProgram.homePlayer.logo = liveReservation.homePlayerLogo;
        matchProgram.homePlayer.name = liveReservation.homePlayerName;

        return matchProgram;
    }
}
