/*
 * Static helpers for cycle and live playback: a time parser used by the program locator, saved
 * play records for live, TVB live and sport live, and a channel switcher. Records are stored as
 * strings in DataStore under the Keys constants. The getters return an empty string or null when
 * nothing usable is stored. switchNextChannel reads the current CyclePlayInfo from PlayInfoCenter
 * and moves to the next channel, rolling into the next group and back to the first group. It then
 * updates the play info, saves the record and sends a change-play message.
 */
package com.hm.playsdk.info.impl.cycle.helper;

import android.text.TextUtils;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.cycle.model.ChannelInfo;
import com.hm.playsdk.info.impl.cycle.model.CycleChannelInfo;
import com.hm.playsdk.info.impl.cycle.model.CyclePlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.lib.util.DataStore;
import com.zalneren.define.LiveDefine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CyclePlayUtil {

    /**
     * 播放记录字段key
     */
    public static class Keys {
        public static final String KEY_LIVE_PLAY_RECORD = "livePlayRecord";
        public static final String KEY_TVB_LIVE_PLAY_RECORD = "tvbLivePlayRecord";
        public static final String KEY_SPORTLIVE_INFO = "sportInfos";
    }

    /**
     * Returns epoch milliseconds, or 0 when parsing fails, using the default locale and time zone.
     * With "MM-dd HH:mm" no year is given, so SimpleDateFormat uses 1970 for every value parsed
     * this way.
     */
    public static long parseTime(String value, String format) {
        // A new formatter per call means no SimpleDateFormat instance, which is not thread-safe,
        // is shared between callers.
        SimpleDateFormat f = new SimpleDateFormat(format);
        Date d = null;
        try {
            d = f.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (d == null) {
            return 0;
        }

        return d.getTime();
    }

    /**
     * 记录直播播放记录
     */
    public static void saveLivePlayRecord(String recordStr) {
        DataStore.putPref(Keys.KEY_LIVE_PLAY_RECORD, recordStr);
    }

    /**
     * A missing value or a non-String value both give an empty string.
     */
    public static String getLivePlayRecord() {
        Object livePlayRecord = DataStore.getPref(Keys.KEY_LIVE_PLAY_RECORD, (Object) "");

        if (livePlayRecord instanceof String)
            return (String) livePlayRecord;

        return "";
    }


    /**
     * 切换到下一个频道
     */
    public static void switchNextChannel() {
        //当前的具体播放项
        PlayInfo playInfo = PlayInfoCenter.getPlayInfo();

        if (!(playInfo instanceof CyclePlayInfo))
            return;

        CycleChannelInfo channelInfo = ((CyclePlayInfo) playInfo).channelInfo;
        int groupIndex = ((CyclePlayInfo) playInfo).groupIndex;//当前播放的频道组索引
        int channelIndex = ((CyclePlayInfo) playInfo).channelIndex;//当前播放的频道索引
        // Returns without switching when there are no groups or the stored group index is past the
        // end.
        if (channelInfo == null
                || channelInfo.groups == null
                || channelInfo.groups.size() <= 0
                || groupIndex >= channelInfo.groups.size())
            return;

        // 默认使用当前group的所有channel作为数据源 groups.channels
        List<ChannelInfo> channelList = new ArrayList<>();
        // Copying into a new list means the clear() below never empties the group's own channel
        // list.
        channelList.addAll(channelInfo.groups.get(groupIndex).channels);

        // 频道索引加1
        channelIndex += 1;

        // With groups of 3 and 2 channels, group 0 channel 2 becomes index 3, so play moves to
        // group 1 channel 0. From group 1 channel 1 it wraps back to group 0 channel 0.
        if (channelIndex >= channelList.size())//已经播放完当前分组
        {
            //播放下一个分组
            groupIndex += 1;
            if (groupIndex >= channelInfo.groups.size())//从头开始播放第一个频道组
            {
                groupIndex = 0;
            }
            channelList.clear();
            //获取对应的频道组数据
            channelList.addAll(channelInfo.groups.get(groupIndex).channels);
            channelIndex = 0;
            // An empty target group ends the switch; no further groups are tried.
            if (channelList.isEmpty())
                return;
        }

        //频道项
        ChannelInfo cInfo = channelList.get(channelIndex);

        PlayData data = PlayInfoCenter.getPlayData();
        if (data == null)
            return;

        // Switching happens only when the target has a sid that differs from the one playing. In a
        // tree with one channel, the wrap lands on the same sid and nothing happens.
        boolean bCanPlay = cInfo != null
                && !TextUtils.isEmpty(cInfo.getSid())
                && !cInfo.getSid().equals(data.getSid());

        // The play info gets the new position first. Then the record is saved and ACTION_CHANGEPLAY is
        // sent with a PlayInfo holding only the new sid and channel index.
        if (bCanPlay) {
            ((CyclePlayInfo) playInfo).groupIndex = groupIndex;
            ((CyclePlayInfo) playInfo).groupCode = channelInfo.groups.get(groupIndex).groupCode;
            ((CyclePlayInfo) playInfo).groupName = channelInfo.groups.get(groupIndex).groupName;
            ((CyclePlayInfo) playInfo).channelIndex = channelIndex;
            ((CyclePlayInfo) playInfo).channelSid = cInfo.getSid();
            PlayUtil.logDebug("switchNextChannel groupCode:" + channelInfo.groups.get
                    (groupIndex).groupCode + " groupIndex:" + groupIndex);
            PlayUtil.logDebug("switchNextChannel channelSid:" + cInfo.getSid() + " channelIndex:"
                    + channelIndex);
            PlayInfo baseInfo = new PlayInfo();
            baseInfo.sid = cInfo.getSid();
            baseInfo.playIndex = channelIndex;
            PlayInfoCenter.getInstance().infoRequester.savePlayRecord(false);
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_CHANGEPLAY, baseInfo));
        }
    }

    /**
     * @param program 记录tvb直播播放记录
     */
    public static void saveTvbLivePlayRecord(LiveDefine.LiveProgram program) {
        PlayUtil.logTaggedInfo("CyclePlayUtil.saveTvbLivePlayRecord", "----save TVB playRecord------------");
        try {
            // Writes the program's fields as one JSON object. getTvbLivePlayRecord reads them back
            // with the same key-to-field pairing, so any key must change in both places. A JSON
            // failure, or a null program, ends in the catch and nothing is stored.
            JSONObject obj = new JSONObject();
            obj.put("channelSid", program.programName);
            obj.put("channelName", program.programDesc);
            obj.put("sourcePosition", program.posterUrl);
            obj.put("playType", program.startTime);
            obj.put("playerType", program.endTime);
            obj.put("videoScale", program.category);
            obj.put("duration", program.lang);
            obj.put("date", program.episode);

            PlayUtil.logInfo("CyclePlayUtil.saveTvbLivePlayRecord:" + obj.toString());
            DataStore.putPref(Keys.KEY_TVB_LIVE_PLAY_RECORD, obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored, the value is empty or not a String, or the JSON fails
     * to parse. Missing keys give optString's empty string or optInt's 0 rather than an error.
     */
    public static LiveDefine.LiveProgram getTvbLivePlayRecord() {
        Object liveplayRecord = DataStore.getPref(Keys.KEY_TVB_LIVE_PLAY_RECORD, (Object) "");

        if (liveplayRecord instanceof String && !TextUtils.isEmpty((String) liveplayRecord)) {
            PlayUtil.logDebug("getTvbChannelRecord:" + liveplayRecord.toString());
            LiveDefine.LiveProgram liveChannelRecord = null;
            try {
                liveChannelRecord = new LiveDefine.LiveProgram();
                JSONObject liveObj = new JSONObject((String) liveplayRecord);
                liveChannelRecord.programName = liveObj.optString("channelSid");
                liveChannelRecord.programDesc = liveObj.optString("channelName");
                liveChannelRecord.posterUrl = liveObj.optInt("sourcePosition");
                liveChannelRecord.startTime = liveObj.optInt("playType");
                liveChannelRecord.endTime = liveObj.optString("playerType");
                liveChannelRecord.category = liveObj.optInt("videoScale");
                liveChannelRecord.lang = liveObj.optInt("duration");
                liveChannelRecord.episode = liveObj.optString("date");
            } catch (Exception e) {
                e.printStackTrace();
                liveChannelRecord = null;
            }
            return liveChannelRecord;
        }

        return null;
    }

    /**
     * 记录运动直播
     */
    public static void saveSportLiveRecord(String recordStr) {
        // SportLivePlayInfoRequester writes this as "<playScale>:0" and reads back the part before
        // the first colon.
        PlayUtil.logDebug("saveLivePlayRecord:" + recordStr);
        DataStore.putPref(Keys.KEY_SPORTLIVE_INFO, recordStr);
    }

    /**
     * 获取运动直播保存的记录
     */
    public static String getSportLiveRecord() {
        // Falls back to an empty string when the stored value is not a String.
        Object livePlayRecord = DataStore.getPref(Keys.KEY_SPORTLIVE_INFO, (Object) "");
        PlayUtil.logDebug("getLivePlayRecord:" + livePlayRecord);
        if (livePlayRecord instanceof String)
            return (String) livePlayRecord;

        return "";
    }
}
