package com.app.basic.rec.model;

/**
 * One match of the vs list widget of the recommendation pages, parsed by VSTask.
 */
public class VSInfo {
    public String title;
    public String subTitle;
    /** Start time, "yyyy-MM-dd HH:mm:ss". */
    public String startTime;
    public int linkType;
    public String linkValue;
    /** 1 not started, 2 live, 3 ended. */
    public int status;
    /** The race type: 0 (old data) and 1 show the two teams, others the title and subtitle. */
    public int matchType;
    public PlayerInfo homeTeam;
    public PlayerInfo guestTeam;
    /** Ended matches with a full-court replay or a collection show the replay tag. */
    public boolean hasPlayback;
    public boolean hasReplay;

    public static class PlayerInfo {
        public String name;
        public int score;
        public String iconUrl;

        public PlayerInfo(String name, int score, String iconUrl) {
            this.name = name;
            this.score = score;
            this.iconUrl = iconUrl;
        }
    }

    public VSInfo(String imgUrl, String title, String playDate, String leagueLogo, int linkType, String linkValue,
                  int matchStatus, String subTitle, int rank, int recommendType, PlayerInfo homePlayer,
                  PlayerInfo guestPlayer, String templateCode, int raceType, boolean isHaveFullCourt,
                  boolean isHaveCollection, String leagueName, String integrateMatchName, String integrateMatchLogo,
                  String tagIconCode, String tagUrl, String minorTermName, String matchTag) {
        this.title = title;
        this.startTime = playDate;
        this.linkType = linkType;
        this.linkValue = linkValue;
        this.status = matchStatus;
        this.subTitle = subTitle;
        this.homeTeam = homePlayer;
        this.guestTeam = guestPlayer;
        this.matchType = raceType;
        this.hasPlayback = isHaveFullCourt;
        this.hasReplay = isHaveCollection;
    }
}
