package com.app.basic.sport.model;

import java.util.List;

/**
 * Data of the match schedule (sport and VOD time line) and of the sport detail page, as the
 * parsers of com.app.basic.sport and com.app.basic.vod.site fill it.
 */
public class MatchListModel {

    /**
     * One day of the schedule. matchDate and matchNum come from the date list; the list positions
     * are filled when the day's programs are laid out under its header row.
     */
    public static class DayGroup {
        /** Start of the day in milliseconds, the key the programs are grouped under. */
        public long matchDate;
        /** Number of matches the date list announces for the day. */
        public int matchNum;
        /** Rows the day takes in the schedule list: its programs plus the header. */
        public int count;
        /** Day label shown in the navigation and on the header row. */
        public String dayDesc;
        /** List position of the day's header row. */
        public int startPosition;
        /** List position of the day's last program. */
        public int endPosition;
        /** List position of the program to show first for the day. */
        public int showPos;
        /** Header rows up to and including this day (VOD time line). */
        public int offset;
    }

    /**
     * One match of the schedule, or (isDateItem) the header row of a day whose label is date.
     */
    public static class MatchProgram {
        public String sid;
        public String title;
        /** Day start in milliseconds, as text. */
        public String playDate;
        public long startTime;
        public long endTime;
        public String leagueName;
        public String leagueLogo;
        public String majorEventsIcon;
        public String matchTag;
        /** 1 not started, 2 live, 3 finished. */
        public int matchStatus;
        /** 1 for a match of two sides. */
        public int raceType;
        public int isHaveFullCourt;
        public int isHaveCollection;
        public String contentType;
        public String category;
        public MatchPlayer homePlayer;
        public MatchPlayer awayPlayer;
        public boolean isDateItem;
        public String date;
    }

    /**
     * The match of the sport live page.
     */
    public static class MatchInfo {
        public String sid;
        public String contentType;
        public String matchTag;
        public long startTime;
        public int matchStatus;
        public String leagueLogo;
        public String leagueName;
        public int raceType;
        public String majorEventsCode;
        public String majorEventsName;
        public String majorEventsIcon;
        public String minorTermIcon;
        public String minorTermCode;
        public String minorTermName;
        public String tagIconCode;
        public String tagUrl;
        public String displayType;
        public String defaultActImg;
        public String leftActImg;
        public String rightActImg;
        public MatchPlayer homePlayer;
        public MatchPlayer awayPlayer;
    }

    public static class MatchPlayer {
        public String name;
        public int score;
        public String logo;
    }

    /**
     * The match of the sport detail page with its full-court and collection videos.
     */
    public static class SportDetailInfo {
        public String sid;
        public String title;
        public String playDate;
        public String leagueLogo;
        public String leagueName;
        public String matchTag;
        public int matchStatus;
        public int raceType;
        public MatchPlayer homePlayer;
        public MatchPlayer awayPlayer;
        public List<ReviewMatchItem> reviewList;
    }

    public static class ReviewMatchItem {
        /** true for the full-court video, false for a collection. */
        public boolean fullCourt;
        public String sid;
        public String image;
        public String title;
        public int linkType;
    }
}
