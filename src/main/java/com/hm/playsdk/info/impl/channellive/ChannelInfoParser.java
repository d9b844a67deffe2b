/*
 * Turns a channel-info JSON response into a ChannelPlayInfo wrapped in a JsonResult with code 200,
 * or code -1 with a message when parsing throws. Only the first entry of ChannelList is read. Its
 * sid fills both pid and sid, its station fills both title and station, and each entry in
 * streamings becomes one VideoItem in the play list.
 */
package com.hm.playsdk.info.impl.channellive;

import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.hm.playsdk.log.PlayUtil;
import com.lib.trans.event.task.JsonResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelInfoParser extends AbstractPlayRequestParser {

    @Override
    public JsonResult<?> handResponse(JSONObject rootObj) {
        JsonResult jsonResult = new JsonResult();
        try {
            // If ChannelList is missing or empty, this line or the next field read throws a
            // NullPointerException, which the catch turns into code -1.
            JSONObject channelObj = rootObj.optJSONArray("ChannelList").optJSONObject(0);
            ChannelPlayInfo info = new ChannelPlayInfo();
            info.pid = channelObj.optString("sid");//直播中的这个id实际上为频道id
            info.title = channelObj.optString("station");//频道名称
            info.sid = channelObj.optString("sid");
            // Only the exact string "1" turns look-back on; any other value, or a missing key,
            // gives false.
            info.lookBack = "1".equals(channelObj.optString("isLookBack"));
            info.channelType = channelObj.optString("type");
            // optInt gives 0 when index is absent or not numeric.
            info.channelIndex = channelObj.optInt("index");
            info.positionCode = channelObj.optString("positionCode");
            info.station = channelObj.optString("station");
            info.stationCode = channelObj.optString("stationCode");

            JSONArray array = channelObj.optJSONArray("streamings");//多个直播流
            info.getPlayList().clear();
            // A missing streamings array leaves the play list empty instead of failing.
            for (int i = 0; array != null && i < array.length(); i++) {
                VideoItem videoItem = new VideoItem();
                JSONObject streamingsObj = array.optJSONObject(i);
                videoItem.playUrl = streamingsObj.optString("url");
                // This value is overwritten just below by the one derived from the source field.
                videoItem.source = streamingsObj.optString("sourceCode");

                String source = streamingsObj.optString("source");
                // Keeps only the text before the first "_mtv"; for example, "abc_mtv_hd" becomes
                // "abc". A missing source gives "", which is stored as it is.
                if (source.contains("_mtv")) {
                    videoItem.source = source.substring(0, source.indexOf("_mtv"));
                } else {
                    videoItem.source = source;
                }

                videoItem.alias = streamingsObj.optString("alias");
                info.getPlayList().add(videoItem);
            }
            jsonResult.code = 200;
            jsonResult.data = info;
        } catch (Exception e) {
            PlayUtil.logError("channellive parseLiveInfo Exception :" + e.toString());
            // Parse failures carry code -1 and no data.
            jsonResult.code = -1;
            jsonResult.message = "JSON Paraser error " + e.getMessage();
        }
        return jsonResult;
    }
}
