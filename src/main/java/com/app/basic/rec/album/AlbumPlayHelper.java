/*
 * Turns a card's window link into PlayData for the player and fetches album data for album cards.
 * requestAlbumPlay reports to a Handler with arg1 set to the caller's position. It sends what 3
 * with the AlbumInfo (null obj for non-album cards), or what 4 when the request fails. Album data
 * comes from the in-memory ALBUM_SID map when present, otherwise from an HTTP request parsed by
 * AlbumParseTask. buildPlayData then uses that AlbumInfo: for album cards it plays its playSid and
 * passes a VodPlayInfo built from the album to PlayInfoCenter.
 */
package com.app.basic.rec.album;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.basic.R;
import com.app.basic.detail.data.AlbumInfo;
import com.app.basic.detail.data.Episode;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.lib.core.AppInitializer;
import com.lib.data.table.CardInfo;
import com.lib.external.AppShareManager;
import com.lib.https.HttpRequest;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CollectionUtil;
import com.lib.util.CommonUtil;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no state; every method is static.
 */
public class AlbumPlayHelper {

    /**
     * 第三方定制 合集专辑 数据获取与处理
     * @param cardInfo 卡片信息
     * @param albumData 合集数据
     * @param rect 播放区域
     * @return 播放数据，无法播放时为 null
     */
    public static PlayData buildPlayData(CardInfo cardInfo, Object albumData, Rect rect) {
        PlayData playData = null;
        // A null card yields null; for link types other than 1, 95 and 96 the builder gets only
        // the rect.
        if (cardInfo != null) {
            PlayData.Builder builder = new PlayData.Builder();
            AlbumInfo albumInfo = null;
            if (albumData != null) {
                // Expects the AlbumInfo that requestAlbumPlay sent as the message obj.
                albumInfo = (AlbumInfo) albumData;
            }
            if (cardInfo.windowLinkType == 1) { // 第三方定制 合集专辑数据请求
                // An album card cannot play without a resolved playSid, so null is returned
                // instead of PlayData.
                if (albumInfo == null || TextUtils.isEmpty(albumInfo.playSid)) {
                    return playData;
                }
                // Plays the chosen episode, with the card's album sid as pid.
                builder.sid(albumInfo.playSid);
                builder.pid(cardInfo.windowLinkValue);
                // Passes the converted album and its episode list to PlayInfoCenter before the
                // play data is created.
                PlayInfoCenter.setDetailInfo(toDetailPlayInfo(albumInfo), false);// 将处理后的数据供播放器进行处理
            } else if (cardInfo.windowLinkType == 95) { // vid 第三方定制直接走vid进行播放
                builder.vid(cardInfo.windowLinkValue);
            } else if (cardInfo.windowLinkType == 96) { // sid 第三方定制走sid进行播放
                builder.sid(cardInfo.windowLinkValue);
                // Sid links take the pid from windowPid, unlike album links, which use
                // windowLinkValue.
                builder.pid(cardInfo.windowPid);
            }
            playData = builder.rect(rect).create();
        }
        return playData;
    }

    /**
     * 请求合集专辑数据
     * @param cardInfo 卡片信息
     * @param handler 接收
     * @param position 通知解析哪个专辑
     */
    public static void requestAlbumPlay(CardInfo cardInfo, final Handler handler, final int position) {
        final String albumSid = cardInfo.windowLinkValue;
        // An empty windowLinkValue returns before any message is sent, even for non-album cards,
        // so the handler receives nothing.
        if (TextUtils.isEmpty(albumSid) || null == handler) {
            return;
        }
        // 只有专辑 需要处理
        if (cardInfo.windowLinkType != 1) {
            // Non-album cards are answered at once with what 3 and a null obj; buildPlayData needs
            // no album for them.
            Message message = handler.obtainMessage();
            message.what = 3;
            message.arg1 = position;
            message.obj = null;
            handler.sendMessage(message);
            return;
        }
        // 获取缓存
        Object cacheObj = getAlbumCache();
        if (null != cacheObj) {
            Map<String, AlbumInfo> albumMap = (Map<String, AlbumInfo>) cacheObj;
            AlbumInfo albumInfo = albumMap.get(albumSid);
            // A cached AlbumInfo for this sid is sent right away, and no request is made.
            if (null != albumInfo) {
                Message message = handler.obtainMessage();
                message.what = 3;
                message.arg1 = position;
                message.obj = albumInfo;
                handler.sendMessage(message);
                return;
            }
        }
        // 请求当前合集的剧集信息
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("vod"), ResManager.getInstance().getString(R.string.album_video), new UrlBuilder()//
                .addParam("sid", albumSid)//
                .addParam("desc", AppShareManager.getInstance().getRiskAreaCode())//
                .addParam("appVersion", CommonUtil.getAppVersion(CommonUtil.getAppContext())));
        // 参数: 合集sid
        AlbumParseTask parserTask = new AlbumParseTask(albumSid);
        // 请求合集剧集数据
        HttpRequest.getRequest(url, new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int id, String message, boolean success, T data) {
                if (null != handler) {
                    // A failed request or parse is reported as what 4 with no obj.
                    if (success) {
                        AlbumInfo albumInfo = (AlbumInfo) data;
                        // 解析完成
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        msg.arg1 = position;
                        msg.obj = albumInfo;
                        handler.sendMessage(msg);
                    } else {
                        // 解析失败
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        msg.arg1 = position;
                        handler.sendMessage(msg);
                    }
                }
            }
        }, new InputOutputTask[]{parserTask});
    }

    /**
     * 获取合集sid缓存信息
     * @return 缓存信息
     */
    public static Object getAlbumCache() {
        // Returns whatever is stored under ALBUM_SID; callers cast it to a Map from album sid to
        // AlbumInfo, and it is null before anything has been stored.
        return AppInitializer.getStorageManager().getMemoryData(AlbumParseTask.ALBUM_SID);
    }

    // 将合集信息转换为播放器使用的详情信息
    private static VodPlayInfo toDetailPlayInfo(AlbumInfo ai) {
        // episodes is always non-null, and empty when the album has no episodes.
        VodPlayInfo detailPlayInfo = new VodPlayInfo();
        // The player's detail pid is the album's metadata sid, not the card's link value.
        detailPlayInfo.pid = ai.sid;
        detailPlayInfo.title = ai.title;
        // The album detail uses the vertical icon, while each episode uses its horizontal icon.
        detailPlayInfo.imgUrl = ai.verticalIcon;
        // 第三方定制 处理
        detailPlayInfo.contentType = ai.contentType;

        detailPlayInfo.episodeCount = ai.episodeCount;
        detailPlayInfo.episodeStyle = ai.episodeStyle;
        detailPlayInfo.isTimeItem = ai.isTimeItem;

        detailPlayInfo.episodes = new ArrayList<>();
        if (!CollectionUtil.isEmpty(ai.episodes)) {
            // Episodes are copied in the album's current order, including any reversal made by
            // AlbumParseTask.
            fillEpisodePlayInfos(detailPlayInfo.episodes, ai.episodes, ai);
        }
        return detailPlayInfo;
    }

    /**
     * Appends one PlayInfo per episode, linked to the album through pid and to the episode through
     * sid set to eid.
     */
    private static void fillEpisodePlayInfos(List<PlayInfo> playInfos, List<Episode> episodes, AlbumInfo ai) {
        // Null or empty input adds nothing to playInfos.
        if (CollectionUtil.isEmpty(episodes) || ai == null) {
            return;
        }
        for (Episode episode : episodes) {
            PlayInfo playInfo = new PlayInfo();
            playInfo.pid = ai.sid;
            playInfo.sid = episode.eid;
            playInfo.title = episode.title;

            playInfo.status = episode.status;
            playInfo.episode = episode.episode;
            playInfo.episodeTitle = episode.episodeTitle;
            playInfo.markCode = episode.markCode;
            playInfo.tagIconCode = episode.tagIconCode;

            playInfo.imgUrl = episode.horizontalIcon;
            playInfos.add(playInfo);
        }
    }
}
