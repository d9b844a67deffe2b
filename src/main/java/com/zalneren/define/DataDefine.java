/*
 * Two field-only classes with no methods or defaults, so every field starts at null, zero or false
 * until set. DBDefine's MatchListHolder and SportsLiveReservationResult hold lists of them.
 */
package com.zalneren.define;

/**
 * Sports records kept as JSON in the tvb_data_release tables (MatchJsonHelper writes and reads
 * them).
 */
public class DataDefine {

    /**
     * A collected match review, a row of matchCollection_new.
     */
    public static class MatchCollectData {
        /**
         * Read through MatchListHolder, these sids are joined newest first into its matchNames
         * string, in the "c,b,a" form.
         */
        public String sid;
        public String userId;
        public String playDate;
        public String matchTitle;
        public String homePlayerName;
        public String homePlayerScore;
        public String homePlayerLogo;
        public String awayPlayerName;
        public String awayPlayerScore;
        public String awayPlayerLogo;
        public String channelType;
        public String competitionMode;
        public String leagueLogo;
        public String leagueName;
        public boolean wholeFieldBacktoSee;
        public int turn;
        public int level;
        public String majorEventsCode;
        public String majorEventsName;
        public String majorEventsIcon;
        public String minorTermCode;
        public String minorTermName;
        public String minorTermIcon;
        public int raceType;
        public int leagueRule;
        public String group;
        public String tagIconCode;
        public String matchTag;
        public String tagUrl;
    }

    /**
     * A reserved sports live match, a row of sportsLiveReservation_new.
     */
    public static class SportsLiveReservation {
        /**
         * Read through SportsLiveReservationResult, these sids are joined into its matchCodes
         * string in the same "c,b,a" form, following the sorted order of items.
         */
        public String sid;
        public String userId;
        public String title;
        public String subTitle;
        public String templateCode;
        /**
         * DBDefine.LiveReservationType lists the kinds of sports live reservation held in this
         * field: ALL, RESERVATION_SPORT and RESERVATION_GAME.
         */
        public String contentType;
        public long startTime;
        public long endTime;
        public String playDate;
        public int matchStatus;
        public String homePlayerName;
        public String homePlayerLogo;
        public String awayPlayerName;
        public String awayPlayerLogo;
        public String integrateMatchName;
        public String integrateMatchLogo;
        public String leagueName;
        public String leagueLogo;
        public int leagueRule;
        public int level;
        public int turn;
        public int raceType;
        public String group;
        public String majorEventsCode;
        public String majorEventsName;
        public String majorEventsIcon;
        public String minorTermCode;
        public String minorTermName;
        public String minorTermIcon;
        public String tagIconCode;
        public String tagUrl;
        public String matchTag;
        public int isHaveFullCourt;
        public int isHaveCollection;
        public String source;
        public String pid;
        public String cid;
    }
}
