package com.app.basic.detail.data;

import com.hm.playsdk.info.impl.defaults.RowItem;
import com.lib.ad.define.AdDefine;

import java.util.List;

/**
 * A program (album) of the detail page: the "metadata" of the program info answer, its episodes,
 * the episode navigation built from them, its people, and what the page adds later (stills,
 * layout code, ads). Filled by ProgramInfoParserTask and, for the album cards of the
 * recommendation pages, by AlbumParseTask.
 */
public class AlbumInfo {
    public String sid;
    public String contentType;
    /** Read into the play info (DetailDataManager); the program info answer does not fill it. */
    public String videoType;
    public String title;
    public String supplier;
    public int episodeCount;
    /** The latest episode out, e.g. "12" or "20160131". */
    public String validEpisode;
    public String validEpisodeText;
    /** The update period text, e.g. shown after the episode count. */
    public String period;
    public String information;
    public String year;
    public String area;
    /** Minutes. */
    public int duration;
    public String verticalIcon;
    public String horizontalIcon;
    public String tagIconCode;
    public String doubanScore;
    public int vipType;
    public String markCode;
    public String productCode;
    public String productName;
    /** 0: episodes are numbered; 1: episodes are dates (yyyyMMdd). */
    public int isTimeItem;
    /** "desc" for a descending list from the server. */
    public String sort;
    /** See DetailDefine.EpisodeViewStyle. */
    public String episodeStyle;
    public String copyrightCode;
    public String brandCode;
    public List<String> tags;

    public List<Episode> episodes;
    /** True when the episodes are shown in descending order. */
    public boolean reverseOrder;
    /** Episode navigation for the ascending and the descending list (DetailStateInfo ranges). */
    public List<DetailStateInfo> positiveRanges;
    public List<DetailStateInfo> reverseRanges;
    /** True when both range lists start with the order toggle. */
    public boolean hasOrderToggle;
    /** The episodes as one clip row, for the thumbnailSimple style. */
    public RowItem titbits;
    /** The episode to play first (history, else the first one); set by AlbumParseTask. */
    public String playSid;

    /** Names of the people with roleType 1 (directors) and of the others (cast). */
    public List<String> directors;
    public List<String> casts;
    public List<DetailActorBean> actors;

    /** Still image urls, from StillsInfoTask. */
    public List<String> stills;
    /** The layout code of the detail layout answer. */
    public String layoutCode;
    public AdDefine.AdTypePositionInfo memberRecommendAd;
    public AdDefine.AdTypePositionInfo topBannerAd;
}
