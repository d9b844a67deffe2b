/*
 * Parses the programs now airing in one carousel group and copies their titles onto cached channel
 * data. The group code is fixed at construction. handResponse runs parseChannels to keep entries
 * whose "schduleClass" is "2". applyTitles then matches them by sid against the channel list that
 * CarouselGroupParser cached for that group and, for the history group, against
 * CarouselRecordUtil.recordList. The filtered list is saved in memory storage under liveInfoKey
 * and the group's cache time is recorded. Titles are copied only if CarouselGroupParser has cached
 * its data for this group code.
 */
package com.hm.playsdk.http.carousel;

import com.hm.playsdk.info.impl.cycle.model.ChannelInfo;
import com.hm.playsdk.info.impl.cycle.model.CycleChannelInfo;
import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.hm.playsdk.viewModule.list.carousel.record.CarouselRecordUtil;
import com.lib.core.AppInitializer;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CacheTimeManager;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarouselLivingParser extends AbstractPlayRequestParser
{
    public static String liveInfoKey = "carousel_live_info";
    /**
     * Group whose cached channels and cache time this parser updates.
     */
    private String groupCode;

    public CarouselLivingParser(String code){
        groupCode = code;
    }

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public JsonResult<?> handResponse(JSONObject obj) {
        JsonResult json = new JsonResult();
        try {
            // Null when the body or its "data" array is missing or empty; the later steps then
            // store and return null, still with code 200.
            List<ChannelInfo> channelS = parseChannels(obj);
            applyTitles(channelS);
            json.data = channelS;
            json.code = 200;
            AppInitializer.getStorageManager().saveMemoryData(liveInfoKey, channelS);
            CacheTimeManager.getInstance().putCacheTime(groupCode);
        } catch (Exception e) {
            ServiceManager.getLogService().publish("play-", "CarouselLivingParser parse list error:" + e);
            json.code = -1;
            json.message = "JSON parser error " + e.getMessage();
            ServiceManager.getLogService().publish("play--", "Cycle requestGroup parser error 002-001-0003");
        }

        return json;
	}

    private List<ChannelInfo> parseChannels(JSONObject obj) {
        List<ChannelInfo> channlesS =null;
        if (obj != null) {
            JSONArray channelGroupArray = obj.optJSONArray("data");
            if (channelGroupArray != null && channelGroupArray.length() > 0) {
                channlesS = new ArrayList<>();
                for (int i = 0; i < channelGroupArray.length(); i++) {
                    JSONObject channelGroupOBj = channelGroupArray.optJSONObject(i);
                    ChannelInfo info = new ChannelInfo();
                    info.stationCode = channelGroupOBj.optString("stationCode");
                    info.sid = channelGroupOBj.optString("sid");
                    info.title = channelGroupOBj.optString("channelTitle");
                    // Only entries with schedule class "2" are kept; the others are read and
                    // discarded.
                    if("2".equals(channelGroupOBj.optString("schduleClass"))){
                        channlesS.add(info);
                    }
                }
            }
        }
        return channlesS;
    }

    private void applyTitles(List<ChannelInfo> channels) {
        if(channels!=null && channels.size()!=0) {
            CycleChannelInfo cachedInfo = CarouselRecordUtil.getRecordValue(CarouselGroupParser.CAROUSEL_CHANNEL_GROUP_DATA, CycleChannelInfo.class);
            if (null != cachedInfo && null != cachedInfo.channelsByGroup && !cachedInfo.channelsByGroup.isEmpty()) {
                if (cachedInfo.channelsByGroup.containsKey(groupCode)) {
                    List<ChannelInfo> channelGroup = cachedInfo.channelsByGroup.get(groupCode);
                    for (int i = 0; i < channelGroup.size(); i++) {
                        ChannelInfo info = channelGroup.get(i);
                        // Cleared first so that a channel with no current program loses any title
                        // set by an earlier response.
                        info.description = "";
                        for (int k = 0; k < channels.size(); k++) {
                            ChannelInfo programInfo = channels.get(k);
                            // The first match by sid wins. For example, a cached sid "c1" and a
                            // program list holding "c1" titled "News" give description "News".
                            if (programInfo.sid.equals(info.sid)) {
                                info.description = programInfo.title;
                                break;
                            }
                        }
                    }
                    // history group: also update the saved records
                    if("carousel_history_record".equals(groupCode)){
                        for(int i=0;i<CarouselRecordUtil.recordList.size(); i++){
                            DBDefine.ChannelRecord info = CarouselRecordUtil.recordList.get(i);
                            info.programTitle = "";
                            for (int k = 0; k < channels.size(); k++) {
                                ChannelInfo programInfo = channels.get(k);
                                if (programInfo.sid.equals(info.channelSid)) {
                                    info.programTitle = programInfo.title;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
