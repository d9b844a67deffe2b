/*
 * Turns the JSON body of a carousel program request into a ChannelInfo taken from the data object,
 * returning code 200 on success or -1 with a message when parsing throws.
 */
package com.hm.playsdk.http.carousel;

import android.text.TextUtils;

import com.hm.playsdk.info.impl.cycle.model.ChannelInfo;
import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;

import org.json.JSONObject;

public class CarouselYoukuProgramParser extends AbstractPlayRequestParser {

    @Override
    protected JsonResult<?> handResponse(JSONObject json) {
        JsonResult<ChannelInfo> result = new JsonResult<ChannelInfo>();
        try {
            // When data is absent rs is null, so the first optString throws and the catch returns
            // code -1.
            JSONObject rs = json.optJSONObject("data");
            ChannelInfo info = new ChannelInfo();
            // Set to -1 here rather than read from the response.
            info.playIndex = -1;
            info.sid = rs.optString("sid");
            info.type = rs.optString("type");
            info.isLookBack = rs.optString("isLookBack");
            info.index = rs.optString("index");
            info.name = rs.optString("station");
            info.stationCode = rs.optString("stationCode");
            info.channelSourceId = rs.optLong("channelSourceId");
            // fall back to the sid when no usable station code was delivered
            if (TextUtils.isEmpty(info.stationCode) || "null".equalsIgnoreCase(info.stationCode)) {
                info.stationCode = info.sid;
            }
            result.data = info;
            // Code 200 is the value executeTaskMode treats as success, passing data on to the
            // feedback.
            result.code = 200;
        } catch (Exception e) {
            // A failure logs two entries: the exception text, then a fixed error code string.
            ServiceManager.getLogService().publish("play-", "CarouselYoukuProgramParser parse list error:" + e);
            result.code = -1;
            result.message = "JSON parser error " + e.getMessage();
            ServiceManager.getLogService().publish("play--", "CarouselYoukuProgramParser error 002-001-0003");
        }
        return result;
    }
}
