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

    public static boolean isReserved(String sid) {
        return reservationMap.containsKey(sid);
    }

    /**
     * The map is updated before the storage call, so isReserved is true at once, whatever the save
     * result. orderChanged fires only on a successful save. Account sync is started either way.
     */
    public static void addReservation(MatchProgram matchProgram) {
        if (matchProgram != null) {
            ServiceManager.getLogger().publish(UTILS_TAG, "addReservation, sid=" + matchProgram.sid);
            reservationMap.put(matchProgram.sid, matchProgram);
            // toDbEntity reads firstPlayer and secondPlayer, so both must be non-null here.
            final DataDefine.SportsLiveReservation value = toDbEntity(matchProgram);

            SportRequest.addLiveReservation(value, new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int type, String msg, boolean isSuccess, T object) {
                    if(isSuccess) {
                        ServiceManager.getLogger().publish(UTILS_TAG, "addReservation, success add one record to database...");
                        if(CommonUtil.getOrderManager() != null) {
                            CommonUtil.getOrderManager().orderChanged();
                        }
                    }
                }
            });
            UserDataHttpRequests.syncObjectData(value, null);
        }
    }

    /**
     * The map entry goes at once. The stored record is deleted by sid, and the sync flag is
     * cleared by sid and contentType.
     */
    public static void removeReservation(MatchProgram matchProgram) {
        if (matchProgram != null) {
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
            UserDataHttpRequests.setSyncFlag(matchProgram.sid, matchProgram.contentType, false, null);
        }
    }


    /**
     * Returns a new list each call. Order follows HashMap iteration, not start time, so callers
     * sort.
     */
    public static List<MatchProgram> getReservations() {
        List<MatchProgram> programs = new ArrayList<>();
        for (Map.Entry<String, MatchProgram> entry : reservationMap.entrySet()) {
            programs.add(entry.getValue());
        }
        return programs;
    }

    public static void clearReservations() {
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

    private static SportsLiveReservation toDbEntity(MatchProgram matchProgram) {
        SportsLiveReservation reservation = new SportsLiveReservation();
        reservation.sid = matchProgram.sid;
        reservation.title = matchProgram.title;
        reservation.day = matchProgram.day;
        reservation.status = matchProgram.status;
        reservation.startTime = matchProgram.startTime;
        reservation.endTime = matchProgram.endTime;
        reservation.contentType = matchProgram.contentType;
        reservation.linkType = matchProgram.linkType;
        reservation.linkValue = matchProgram.linkValue;
        reservation.matchName = matchProgram.matchName;
        reservation.leagueName = matchProgram.leagueName;
        reservation.roundName = matchProgram.roundName;
        reservation.status = matchProgram.status;
        reservation.title = matchProgram.title;
        reservation.imageUrl = matchProgram.imageUrl;
        reservation.secondPlayerLogo = matchProgram.secondPlayer.logo;
        reservation.secondPlayerName = matchProgram.secondPlayer.name;
        reservation.firstPlayerLogo = matchProgram.firstPlayer.logo;
        reservation.firstPlayerName =  matchProgram.firstPlayer.name;
        return reservation;
    }

    /**
     * 获取赛程列表展示的位置(优先级：直播>预约>回看>由远及近)
     *
     * @return 展示的位置
     */
    public static int findShowPosition(List<MatchProgram> programList) {
        int showPos = 0;
        if (programList != null && programList.size() > 0) {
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

        int result = 3;//回看

        if (matchProgram != null) {
            switch (matchProgram.status) {
                case 1:
                    // Once started, an endTime of 0 is at or before now, so such a program counts
                    // as replay.
                    if (matchProgram.startTime < System.currentTimeMillis()) { //判断开始时间与当前时间
                        result = 2;//直播
                        if (matchProgram.endTime <= System.currentTimeMillis()) { //判断结束时间与当前时间
                            result = 3;//回看
                        }
                    } else {
                        result = 1; //预约
                    }
                    break;
                case 2:
                    result = 2;//直播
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
        matchProgram.day = liveReservation.day;
        matchProgram.status = liveReservation.status;
        matchProgram.startTime = liveReservation.startTime;
        matchProgram.endTime = liveReservation.endTime;
        matchProgram.contentType = liveReservation.contentType;
        matchProgram.linkType = liveReservation.linkType;
        matchProgram.linkValue = liveReservation.linkValue;
        matchProgram.matchName = liveReservation.matchName;
        matchProgram.leagueName = liveReservation.leagueName;
        matchProgram.roundName = liveReservation.roundName;
        matchProgram.status = liveReservation.status;
        matchProgram.imageUrl = liveReservation.imageUrl;
        matchProgram.secondPlayer = new MatchListModel.MatchPlayer();
        matchProgram.secondPlayer.logo = liveReservation.secondPlayerLogo;
        matchProgram.secondPlayer.name = liveReservation.secondPlayerName;
        matchProgram.firstPlayer = new MatchListModel.MatchPlayer();
        matchProgram.firstPlayer.logo = liveReservation.firstPlayerLogo;
        matchProgram.firstPlayer.name = liveReservation.firstPlayerName;

        return matchProgram;
    }
}
