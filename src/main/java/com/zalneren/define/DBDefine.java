package com.zalneren.define;

import java.util.ArrayList;
import java.util.Map;

/**
 * Records of the tvb_data_release tables (created by the classes of com.zalneren.database) and the
 * result holders their operations (com.zalneren.operation) hand back. Each field notes the column
 * it is stored in where the name differs.
 */
public class DBDefine {

    /**
     * One program of the play history (newHistoryRecord) or of the collection (collectRecord).
     */
    public static class INFO_HISTORY {
        public String sid;
        public String title;
        public String type;
        public String imgUrl;
        /** Collection only: imgHorizentalUrl */
        public String imgHorizentalUrl;
        public String score;
        public String episodeCount;
        public String updateEpisode;
        public String episodeSid;
        /** History only: episodesidList, every episode played, as "#a#b#" */
        public String episodeSidList;
        public String viewEpisode;
        public String browseEpisode;
        public int viewDuration;
        public int duration;
        public String linkData;
        public int isHD;
        public String tagCode;
        public String tagIconCode;
        public String tagIconUrl;
        /** Column effectiveTime */
        public String updateTime;
        /** Column updateTimeStamp */
        public long addDateTime;
        /** History only: updateTimeStamp as read back */
        public long dbUpdateTime;
        public String userId;
        public boolean uploadSuccessFlag;
        /** Collection: uploadSuccessFlag as read back; also marks a program whose episodes grew */
        public boolean updateFlag;
        public boolean offLineFlag;
        public boolean playOver;
        /** History only */
        public String source;
        public String definition;
        public int videoScale;
        public int praiseState;
        public int playerType;
        public String vid;
        /** History: textTempOne */
        public String playSource;
        /** History: textTempTwo; collection: textTempOne */
        public String markCode;
        /** Collection only */
        public int flag;
        public String subType;
        public long programUpdateTime;
        public long databaseUpdateTime;
        /** Collection: integerTempOne */
        public int dataSource;
        /** Collection: integerTempTwo (4 and 91 are subjects, see LinkTypeHelper) */
        public int linkType;
        /** A subject add writes its own updateTimeStamp */
        public boolean isSubjectAddFlag;
        /** Sent by the server with the record; not stored */
        public String supplyType;
        public String productCode;
        public String productName;
        public int columnSubject;
    }

    /**
     * A change to one stored history or collection record, keyed by sid. A non-empty newSid moves
     * the record to that sid with the given catalogue fields; otherwise only the set fields are
     * written.
     */
    public static class HistoryParam {
        public String sid;
        public String newSid;
        /** Non-empty: title, imgUrl, score, updateEpisode and episodeCount replace the kept ones */
        public String fullDataFlag;
        public String title;
        public String imgUrl;
        public String score;
        public String episodeCount;
        public String updateEpisode;
        public String episodeSid;
        public String viewEpisode;
        public String browseEpisode;
        public int viewDuration;
        public int duration;
        /** Negative leaves the stored player type as it is */
        public int playerType = -1;
        public String playSource;
        public String userId;
        public String userType;
        /** Stored in the effectiveTime column */
        public String updateTime;
        public String markCode;
        public String tagIconCode;
        public long recordTime;
        public boolean loginSyncNeeded;
        /** Collection: write uploadSuccess instead of the program fields */
        public boolean updateUploadFlag;
        public boolean uploadSuccess;
        public boolean selectFlag;
        public boolean updateFlag;
        public boolean onlyUpdateEpisode;
        public String type;
    }

    /**
     * The whole play history of the current user, newest first.
     */
    public static class INFO_HISTORY_STORE {
        public ArrayList<INFO_HISTORY> history;
        /** sids, newest first */
        public ArrayList<String> sid;
        /** sids, oldest first */
        public ArrayList<String> updateSidList;
        public String updateHistorySids;
        /** the sids again, in comma-joined groups for the update requests */
        public ArrayList<String> updateSidGroupList;
        public Map<String, String> historySidViewEpisodeMap;
    }

    /**
     * The whole collection of the current user, newest first, also grouped by type.
     */
    public static class INFO_COLLECT_STORE {
        public ArrayList<INFO_HISTORY> mCollectList;
        public ArrayList<String> curProgramSidList;
        public Map<String, ArrayList<INFO_HISTORY>> programList;
        public Map<String, ArrayList<String>> programSidList;
        public Map<String, ArrayList<String>> collectSidList;
        public ArrayList<String> updateSidList;
        public String updateCollectSids;
        public ArrayList<String> updateSidGroupList;
    }

    /**
     * A reserved program (programReservation).
     */
    public static class ProgramReservationRecord {
        public String sid;
        public int linkType;
        public String linkValue;
        public String title;
        public String score;
        public String contentType;
        public String imgUrl;
        public String iconCode;
        public String iconUrl;
        public String location;
        public String recInfo;
        public String programInfo;
        public String markCode;
        public String updateTime;
        public long updateTimeStamp;
        public boolean uploadSuccessFlag;
        /** Empty files the record under the current account */
        public String userId;
        /** Sent by the server with the record; not stored */
        public String remark;
        public String supplyType;
        public String productCode;
        public String productName;
    }

    /**
     * The reserved programs of the current user, and their sids as "[a,b]".
     */
    public static class INFO_RESERVATION_STORE {
        public ArrayList<ProgramReservationRecord> reservation;
        public String updateReservationSids;
    }

    /**
     * A played carousel channel (carouselRecordTable), keyed by channelSid.
     */
    public static class ChannelRecord {
        public String contentType;
        public int linkType;
        public String groupCode;
        public String groupName;
        public String channelType;
        public String channelCode;
        public String channelName;
        public String channelSid;
        public String channelNum;
        public String programName;
        public String programSid;
        public String imgUrl;
        public long timeStamp;
        /** Kept in memory only */
        public int channelIndex;
        public String extra;
        public int order;
        public String programTitle;
    }

    /**
     * A followed star (starAttention_new).
     */
    public static class StarAttention {
        public String starSid;
        public String starName;
        public String imgUrl;
        public long updateTimeStamp;
        public String userId;
    }

    /**
     * A subscribed tag (myReserveTag).
     */
    public static class MyReserveTag {
        public String tag;
        public String updateTime;
        public boolean updateState;
        public String userId;
    }

    /**
     * The play state of one program (playRecord).
     */
    public static class PlayRecord {
        public String sid;
        public String contentType;
        public String title;
        public int playTime;
        public int totalTime;
        public boolean playOver;
        public String source;
        public String definition;
        public int videoScale;
        public boolean hasPraise;
        public int episodeCount;
        public String currentEpisode;
        public String currentEpisodeSid;
        public String currentEpisodeTitle;
        public boolean uploadSuccessFlag;
    }

    /**
     * The episode order chosen for one program (episodeSort).
     */
    public static class EpisodeSortItem {
        public String sid;
        public boolean isAsc;
    }

    /**
     * The summed play time of one live channel (livePlay).
     */
    public static class ChannelPlayTime {
        public String channelSid;
        public String channelName;
        public int timeSum;
    }

    /**
     * The kinds of sports live reservation, as the contentType of the stored match.
     */
    public enum LiveReservationType {
        ALL,
        RESERVATION_SPORT,
        RESERVATION_GAME
    }

    /**
     * Reserved sports matches, sorted, with their sids as "c,b,a".
     */
    public static class SportsLiveReservationResult {
        public ArrayList<DataDefine.SportsLiveReservation> items = new ArrayList<>();
        public String matchCodes = "";
    }

    /**
     * Collected match reviews, newest first, with their sids as "c,b,a".
     */
    public static class MatchListHolder {
        public ArrayList<DataDefine.MatchCollectData> matchList = new ArrayList<>();
        public String matchNames = "";
    }

    public static class LinkTypeHelper {

        /**
         * Subjects are stored with link type 4 or 91.
         */
        public static boolean isSubjectLinkType(int linkType) {
            return linkType == 4 || linkType == 91;
        }
    }
}
