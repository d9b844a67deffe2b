/*
 * Parses one carousel channel's schedule, day by day, and adds it to a shared cache of schedules
 * keyed by channel sid. handResponse passes the "data" object to parseChannel, which reads the
 * channel fields. For each entry of "channelItems" it builds a ChannelDay whose programs come from
 * parsePrograms. parsePrograms keeps programs starting before midnight, reverses the list when it
 * arrives newest first, and gives each program an end equal to the next one's start. The cache map
 * is created and stored on first use and then filled in place, so later responses add to the same
 * map.
 */
package com.hm.playsdk.http.carousel;

import android.text.TextUtils;

import com.hm.playsdk.info.impl.cycle.model.ChannelInfo;
import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.hm.playsdk.viewModule.list.carousel.record.CarouselRecordUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarouselProgramParser extends AbstractPlayRequestParser
{
	public static final String CAROUSEL_CHANNEL_ONE_DAY_DATA = "carousel_channel_one_day_data";


	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public JsonResult<?> handResponse(JSONObject obj)
	{
		JsonResult json = new JsonResult();
		try
		{
			// -1 is passed as the group number because this response is handled without any group.
			ChannelInfo channelInfo = parseChannel(obj.optJSONObject("data"), -1);
			if (channelInfo == null)
			{
				json.message = "no data..";
				json.code = -1;
				ServiceManager.getLogService().publish("play--","Cycle parserProgram channelList parser error 002-001-0003");
			}
			else
			{
				json.data = channelInfo;
				json.code = 200;
                // The map is changed after being put in the record store, so a channel parsed
                // again replaces its earlier entry under the same sid.
                Map<String, ChannelInfo> item = (Map<String, ChannelInfo>) CarouselRecordUtil.getRecordValue(CAROUSEL_CHANNEL_ONE_DAY_DATA, Map.class);
				if(item == null){
					item = new HashMap<String, ChannelInfo>();
					CarouselRecordUtil.putRecordValue(CAROUSEL_CHANNEL_ONE_DAY_DATA, item);
				}
				item.put(channelInfo.sid, channelInfo);
			}
		}
		catch (Exception e)
		{
			ServiceManager.getLogService().publish("play-", "CarouselProgramParser parse list error:" + e);
			json.code = -1;
			json.message = "JSON parser error " + e.getMessage();
			ServiceManager.getLogService().publish("play--","Cycle parserProgram error 002-001-0003");
		}
		
		return json;
	}
	
	private ChannelInfo parseChannel(JSONObject obj, int groupNo) throws Exception
	{
		ChannelInfo item = new ChannelInfo();
		item.groupNo = groupNo;
		item.sid = obj.optString("sid");
		item.type = obj.optString("type");
		item.isLookBack = obj.optString("isLookBack");
		item.index = obj.optString("index"); 
		item.name = obj.optString("station");
		item.stationCode = obj.optString("stationCode");
        item.channelSourceId = obj.optLong("channelSourceId");
		// Empty or literal "null" station codes fall back to the sid, as in CarouselGroupParser.
		if(TextUtils.isEmpty(item.stationCode) || "null".equalsIgnoreCase(item.stationCode)){
			item.stationCode =item.sid;
		}
		// channelItems
		JSONArray channelItems = obj.optJSONArray("channelItems");
		if (channelItems != null && channelItems.length() > 0)
		{
			// plays
			ArrayList<ChannelInfo.ChannelDay> plays = new ArrayList<ChannelInfo.ChannelDay>();
			for (int i = 0; i < channelItems.length(); i++)
			{
				JSONObject playsObj = channelItems.optJSONObject(i);
				// Non-object entries are skipped, so the day list can be shorter than the JSON
				// array.
				if (playsObj != null)
				{
					ChannelInfo.ChannelDay play = new ChannelInfo.ChannelDay();
					play.playDate = playsObj.optString("playDate");
					JSONArray items = playsObj.optJSONArray("items");
					play.programs = parsePrograms(item.sid, items, item.type);
					plays.add(play);
				}
			}
	
			item.channelDays = plays;
		}
			
		return item;
	}
	
	private ArrayList<ChannelInfo.ChannelDay.ProgramInfo> parsePrograms(String sid, JSONArray programItems, String type)
			throws Exception
	{
		ArrayList<ChannelInfo.ChannelDay.ProgramInfo> items = null;
		if (programItems == null)
		{
			return null;
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		// Parsed leniently, "24:00" becomes 00:00 of the following day. Every begin time from
		// 00:00 to 23:59 is before it, and a value such as "25:00" is not.
		Date mDate = simpleDateFormat.parse("24:00");
		items = new ArrayList<ChannelInfo.ChannelDay.ProgramInfo>();
		// 获取当前天
		SimpleDateFormat df = new SimpleDateFormat("MM-dd");// 设置日期格式
		// Today's date as "MM-dd" from the service clock, compared below with each program's
		// playDate.
		String currDay = df.format(ServiceManager.getTimeService().getMillis());
		for (int i = 0; i < programItems.length(); i++)
		{
			ChannelInfo.ChannelDay.ProgramInfo item = new ChannelInfo.ChannelDay.ProgramInfo();
			JSONObject json = programItems.getJSONObject(i);
			// A begin time that does not match HH:mm throws, and handResponse then returns code
			// -1.
			Date startData = simpleDateFormat.parse(json.optString("beginTime"));

			if (startData.before(mDate))
			{

				item.linkType = json.optInt("linkType");
				item.linkValue = json.optString("linkValue");
				item.linkEid = json.optString("linkEid");
				item.sid = json.optString("linkEid");
				item.linkSid = json.optString("linkSid");
				item.thirdId = json.optString("thirdId");
				item.thirdVideoId = json.optString("thirdVideoId");

				item.title = json.optString("title");
				item.duration = json.optString("duration");
				item.beginTime = json.optString("beginTime");
				item.beginMillis = DateTimeUtil.parseWithFormat(simpleDateFormat, item.beginTime);
				item.playDate = json.optString("playDate");
				item.status = json.optInt("status");
                if(!TextUtils.isEmpty(currDay) && !TextUtils.isEmpty(item.playDate)) {
                    // String comparison of two "MM-dd" values: zero for today, positive for later
                    // days, negative for earlier ones. For example, "06-03" against "06-02" gives
                    // 1.
                    item.dayOffset = item.playDate.compareTo(currDay);
                }

				// Falls back to the channel sid plus the JSON index, so entry 3 of channel "abc"
				// gets "abc3". The index also counts entries skipped by the time filter.
				if (TextUtils.isEmpty(item.sid))
				{
					// sid为空时，使用频道sid和记录序号拼接
                    item.sid = sid + i;
				}

				items.add(item);
			}
		}
		// 若前两条为倒序，则反转列表
		if(items.size()>=2) {
			ChannelInfo.ChannelDay.ProgramInfo start = items.get(0);
			ChannelInfo.ChannelDay.ProgramInfo end = items.get(1);

			long startTime = DateTimeUtil.parseWithFormat(new SimpleDateFormat("MM-dd"), start.playDate);
			long endTime = DateTimeUtil.parseWithFormat(new SimpleDateFormat("MM-dd"), end.playDate);

			// A second program on an earlier playDate than the first reverses the list; for
			// example, "06-01" after "06-02". On the same date, DateTimeUtil.isNotAfter on the two
			// begin times decides.
			boolean itemNeedReverse = endTime<startTime;
			if(endTime>startTime){
				itemNeedReverse = false;
			}else if(endTime==startTime){
				itemNeedReverse = DateTimeUtil.isNotAfter(end.beginMillis, start.beginMillis);
			}

			if(itemNeedReverse) {
				Collections.reverse(items);
			}
		}

		for (int i = 0; i < items.size(); i++)
		{
            ChannelInfo.ChannelDay.ProgramInfo item = items.get(i);
			// Each program ends when the next one begins; the last one ends at "24:00", the
			// midnight after its day.
			if (i + 1 < items.size())
			{
                ChannelInfo.ChannelDay.ProgramInfo temp = items.get(i+1);
				item.endTime = temp.beginTime;
				item.endMillis = temp.beginMillis;
			}
			else
			{
				ChannelInfo.ChannelDay.ProgramInfo last = items.get(i);
				last.endTime = "24:00";
				last.endMillis = DateTimeUtil.parseWithFormat(simpleDateFormat, "24:00");
			}
		}

		return items;
	}

}
