/*
 * Looks up playback entries by id in lists of stream and track models: video URLs by bitrate id,
 * bit-stream name and id by bitrate id, and whether a bitrate or track id is present. Every method
 * is static. getVideoUrlByBitsteamId is the only one that keeps state: it remembers its last
 * non-empty result in lastVideoUrl and falls back to it when a lookup yields nothing.
 */
package com.melsanix.common.Ad;

import android.text.TextUtils;

import com.melsanix.common.Ad.Model.BitStream;
import com.melsanix.common.Ad.Model.TrackInfoModel;
import com.melsanix.common.Ad.Model.VideoModel;
import com.melsanix.common.Ad.utils.StringUtils;
import com.video.player.common.LogUtil;

import java.util.List;

public class VideoUrlFetcher {
    private static String TAG = VideoUrlFetcher.class.getSimpleName();
    /**
     * Shared by every caller of getVideoUrlByBitsteamId; it stays null until the first non-empty
     * URL is found.
     */
    public static String lastVideoUrl;

    /**
     * 根据码率id获取视频播放地址
     */
    public static String getVideoUrlByBitsteamId(String bitrateId, List<VideoModel> videoModels) {
        String videoUrl = "";
        if (StringUtils.isEmpty(bitrateId)) {
            // An empty id is treated as "-1", which matches only an entry whose getVideoBiteId is
            // literally "-1".
            bitrateId = "-1";
        }

        for (int i = 0; i < videoModels.size(); ++i) {
            if (StringUtils.isNotEmpty(videoModels.get(i).getVideoBiteId())) {
                if (isBitrateIdEquals(bitrateId, videoModels, i)) {
                    videoUrl = videoModels.get(i).getVideoUrl();
                    // Stops at the first id match even if that entry's URL is empty, and the
                    // fallback below then applies. Example: entries with ids "1" (empty URL) and
                    // "2" (URL "b") and bitrateId "1" match index 0, give an empty URL, and the
                    // reverse scan returns "b".
                    break;
                }
            }
        }

        if (StringUtils.isEmpty(videoUrl)) {
            // Scans from the end, so the last entry with a URL wins; an empty list skips the loop.
            int j = videoModels.size() - 1;
            while (j >= 0) {
                videoUrl = videoModels.get(j).getVideoUrl();
                if (StringUtils.isNotEmpty(videoUrl)) {
                    break;
                }

                --j;
            }
        }

        if (StringUtils.isNotEmpty(videoUrl)) {
            lastVideoUrl = videoUrl;
        } else {
            // Nothing usable was found in this list, so the previous result is returned, or null
            // if none was ever found.
            videoUrl = lastVideoUrl;
        }

        LogUtil.i(TAG + "--> getVideoUrlBySteamId，result：" + videoUrl);
        return videoUrl;
    }

    public static BitStream getBitStreamListById(String bitrateId, List<BitStream> videoModels) {
        if (TextUtils.isEmpty(bitrateId)) {
            bitrateId = "-1";
        }
        // Returned even when nothing matches, so callers get a BitStream whose name and id this
        // method left unset, rather than null.
        BitStream bitList = new BitStream();
        for (int i = 0; i < videoModels.size(); ++i) {
            if (StringUtils.isNotEmpty(bitrateId) && StringUtils.isNotEmpty(videoModels.get(i).getBitStreamId())) {
                if (videoModels.get(i).getBitStreamId().equals(bitrateId)) {
                    bitList.setBitStreamName(videoModels.get(i).getBitStreamName());
                    bitList.setBitStreamId(videoModels.get(i).getBitStreamId());
                    break;
                }
            }
        }
        return bitList;
    }

    /**
     * 从码率集合中遍历出bitId
     * */
    public static String getSwitchBitStreamId(String bitId, List<BitStream> bitStreamList) {
        // Echoes bitId back when some entry has that id; an empty bitId or no match gives "-1".
        if(!TextUtils.isEmpty(bitId)){
            for (int i = 0; i < bitStreamList.size(); ++i) {
                if (StringUtils.isNotEmpty(bitStreamList.get(i).getBitStreamId())) {
                    if (bitStreamList.get(i).getBitStreamId().equals(bitId)) {
                        return bitStreamList.get(i).getBitStreamId();
                    }
                }
            }
        }else{
            return "-1";
        }
        return "-1";
    }

    /**
     * 码率是否存在
     */
    public static boolean isBitStreamExist(String bitrateId, List<VideoModel> videoModels) {
        boolean isExist = false;
        // An empty id counts as absent here rather than being defaulted to "-1".
        if (StringUtils.isNotEmpty(bitrateId)) {
            for (int i = 0; i < videoModels.size(); ++i) {
                if (isBitrateIdEquals(bitrateId, videoModels, i)) {
                    isExist = true;
                    break;
                }
            }
        }

        return isExist;
    }

    private static boolean isBitrateIdEquals(String bitrateId, List<VideoModel> videoModels, int i) {
        // A null entry, or one with an empty getVideoBiteId, never matches.
        return videoModels.get(i) == null || StringUtils.isEmpty(videoModels.get(i).getVideoBiteId()) ? false : videoModels.get(i).getVideoBiteId().equals(bitrateId);
    }


    /**
     * 判断语言是否存在
     * @param trackinfoModelList 视频可切换语言集合
     * @param trackInfoId 视频切换id
     * */
    public static boolean isTrackExit(String trackInfoId, List<TrackInfoModel> trackinfoModelList){
        // A null list or an empty id gives false.
        if(trackinfoModelList!= null){
            if(StringUtils.isNotEmpty(trackInfoId)){
                for (int i = 0; i < trackinfoModelList.size(); i++) {
                    if(StringUtils.isNotEmpty(trackinfoModelList.get(i).getTrackInfoId())){
                        if(trackinfoModelList.get(i).getTrackInfoId().equals(trackInfoId)){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
