/*
 * Describes one playable video and where it comes from. parse fills the main fields from a JSON
 * object, building a LogoInfo only when the data carries a demension key. toPlaySession turns the
 * item into a PlaySession keyed by its play address or, for some sources, its videoId.
 */
package com.hm.playsdk.define;

import android.text.TextUtils;

import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.stats.PlaySession;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

public class VideoItem {
    public String coverId;
    public String title;
    public String imgUrl;
    public int sourceType;
    public String videoId;
    public String playUrl;
    public int duration;
    public String source;
    public int vipType;
    public String extra;
    public String vid;
    public String cid;
    public LogoInfo logo;
    public String tag;
    public String category;
    public String subCategory;
    public String sourceName;
    public String alias;
    public String sourceVideoId;
    public String sourceAlbumId;
    public String copyrightCode;
    public String episodeNo;
    /**
     * 片头、片尾时间(秒)
     */
    public int headTime;
    public int tailTime;
    /**
     * set once the player has retried this item after an error
     */
    public boolean retried;
    public List<String> urls;
    public List<ItemInfo> items;
    public boolean isTrailer;

    public String format;
    public VodPlayInfo vodInfo;

    /**
     * For a source that PlayUtil.isTvbContent accepts and a non-empty videoId, the session is
     * keyed by videoId instead of playUrl. ownerHash is the identity hash, since this class does
     * not override hashCode.
     */
    public PlaySession toPlaySession(){
        String playUrl = this.playUrl;
        if(PlayUtil.isTvbContent(this.source) && !TextUtils.isEmpty(videoId)){
            playUrl = videoId;
        }
        PlaySession session = new PlaySession(playUrl);
        session.source = this.source;
        session.ownerHash = this.hashCode();
        return session;
    }

    /**
     * Missing keys become empty strings and duration 0. videoId and coverId are each copied into
     * two fields, and fields not read here keep their values. URLDecoder throws
     * IllegalArgumentException on a malformed percent escape.
     */
    public void parse(JSONObject data){
        title = URLDecoder.decode(data.optString("title"));
        source = data.optString("source");
        imgUrl = URLDecoder.decode(data.optString("imgUrl"));
        playUrl = URLDecoder.decode(data.optString("playUrl"));
        videoId = data.optString("videoId");
        vid = data.optString("videoId");
        coverId = data.optString("coverId");
        cid = data.optString("coverId");
        duration = data.optInt("duration");
        // The logo is built only when "demension" is present. A missing "logoLeft" then becomes 0
        // keeps the field default of 4.
        if(data.has("demension")){
            logo = new LogoInfo();
            logo.tvPlayType  = data.optInt("tvPlayType");
            logo.cateCode = data.optInt("cateCode");
            // The current 4 is the fallback, so an absent or non-numeric logoLeft keeps 4, while
            // {"logoLeft":1} gives 1.
            logo.logoLeft = data.optInt("logoLeft", logo.logoLeft);
            logo.hasLogo = data.optBoolean("hasLogo");
            logo.demension = data.optString("demension");
        }
    }

    public static class LogoInfo{
        public int tvPlayType;
        public int cateCode;
        public int logoLeft = 4;
        public boolean hasLogo;
        public String demension;
    }
}
