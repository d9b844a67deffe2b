/*
 * Turns a carousel channel-group response into a CycleChannelInfo and caches it for other carousel
 * code. handResponse calls parseGroups, which walks the "data" array and calls parseChannelList
 * for each group; parseChannelList in turn calls parseChannel for each entry. The results are
 * indexed three ways: an ordered group list, channels by group code, and channels by sid. After
 * parsing, the result is stored under CAROUSEL_CHANNEL_GROUP_DATA, where CarouselLivingParser
 * later reads it, and only then is CarouselRecordUtil.updateHistoryGroup run.
 */
package com.hm.playsdk.http.carousel;

import android.text.TextUtils;

import com.hm.playsdk.info.impl.cycle.model.ChannelInfo;
import com.hm.playsdk.info.impl.cycle.model.CycleChannelInfo;
import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.hm.playsdk.viewModule.list.carousel.record.CarouselRecordUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarouselGroupParser extends AbstractPlayRequestParser
{
	/**
	 * Cache key shared with CarouselLivingParser, which reads the group data back to attach
	 * program titles to channels.
	 */
	public static final String CAROUSEL_CHANNEL_GROUP_DATA = "carousel_channel_group_data";

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public JsonResult<?> handResponse(JSONObject obj)
	{
		JsonResult json = new JsonResult();
		try
		{
			// An empty or absent "data" array still yields code 200, with an empty
			// CycleChannelInfo whose maps and group list are left unset.
			json.data = parseGroups(obj);
			json.code = 200;
			// put to cache
			CarouselRecordUtil.putRecordValue(CAROUSEL_CHANNEL_GROUP_DATA, json.data);
			CarouselRecordUtil.updateHistoryGroup();
		}
		catch (Exception e)
		{
			ServiceManager.getLogService().publish("play-", "CarouselGroupParser parse list error:" + e);
			json.code = -1;
			json.message = "JSON parser error " + e.getMessage();
			ServiceManager.getLogService().publish("play--", "Cycle requestGroup parser error 002-001-0003");
		}

		return json;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private CycleChannelInfo parseGroups(JSONObject object) throws Exception
	{
		CycleChannelInfo cycleInfo = new CycleChannelInfo();
		JSONArray channelGroupArray = object.optJSONArray("data");
		if (channelGroupArray != null && channelGroupArray.length() > 0)
		{
			ServiceManager.getLogService().publish("play-",
					"CarouselGroupParser channelGroupArray size is:" + channelGroupArray.length());
			ArrayList<CycleChannelInfo.ChannelGroup> channelGroups = new ArrayList<CycleChannelInfo.ChannelGroup>();
			Map<String, ChannelInfo> channelMap = new HashMap<String, ChannelInfo>();
			Map infoMap = new HashMap();
			// Group number handed to each channel. It starts at 1 and advances only for groups
			// that kept channels, so with groups A (no channels kept), B and C the numbers are B=1
			// and C=2.
			int num = 1;
			for (int i = 0; i < channelGroupArray.length(); i++)
			{
				CycleChannelInfo.ChannelGroup channelGroup = new CycleChannelInfo.ChannelGroup();
				JSONObject channelGroupOBj = channelGroupArray.getJSONObject(i);
				channelGroup.groupName = channelGroupOBj.optString("name");
				channelGroup.groupCode = channelGroupOBj.optString("code");
				channelGroup.iconUrl = channelGroupOBj.optString("imageUrl");
				channelGroup.type = channelGroupOBj.optString("groupType");
				channelGroup.description = channelGroupOBj.optString("description");

				// channel list
				ArrayList<ChannelInfo> channelItems = parseChannelList(channelGroupOBj.optJSONArray("channelList"), num,
						channelGroup.groupCode);
				StringBuilder reserveIds = new StringBuilder();
				// Groups whose channel list is null or empty after type filtering are dropped
				// entirely, from the group list and from both maps.
				if (channelItems != null && channelItems.size() > 0)
				{
					for (int j = 0; j < channelItems.size(); j++)
					{
						ChannelInfo info = channelItems.get(j);
						// Keyed by sid across all groups, so a sid present in two groups maps to
						// the instance from the later group.
						channelMap.put(info.sid, info);
						if ("3".equals(info.type))
						{
							reserveIds.append(info.sid).append(",");
						}
					}
					// Drops the trailing comma, so sids "a" and "b" give "a,b".
					if (reserveIds.length() > 0)
					{
						reserveIds.deleteCharAt(reserveIds.length() - 1);
					}
					channelGroup.extra = reserveIds.toString();
					channelGroup.channels = channelItems;
					channelGroups.add(channelGroup);
					infoMap.put(channelGroup.groupCode, channelItems);
					num++;
				}
			}

			cycleInfo.channelsByGroup = infoMap;
			cycleInfo.channelsById = channelMap;
			cycleInfo.groups = channelGroups;
		}

		return cycleInfo;
	}

	private ArrayList<ChannelInfo> parseChannelList(JSONArray channelItems, int groupNo, String groupCode)
			throws Exception
	{
		ArrayList<ChannelInfo> items = null;
		// Returns null for an absent or empty array, but an empty list when entries exist and none
		// pass the type filter.
		if (channelItems != null && channelItems.length() > 0)
		{
			ServiceManager.getLogService().publish("play-",
					"CarouselGroupParser channelItems size is:" + channelItems.length());
			items = new ArrayList<ChannelInfo>();
			int totalNum = channelItems.length();
			int index = 0;
			for (int i = 0; i < totalNum; i++)
			{
				ChannelInfo item = parseChannel(channelItems.getJSONObject(i), groupNo, groupCode);
				if (item != null)
				{
					// only channels of type 2 or 4 are kept
					if ("2".equals(item.type) || "4".equals(item.type))
					{
						// Position counts only kept channels, so it is the index in the returned
						// list rather than in the JSON array.
						item.position = index;
						items.add(item);
						index++;
					}
				}
			}
		}

		return items;
	}

	private ChannelInfo parseChannel(JSONObject obj, int groupNo, String pNo) throws Exception
	{
		ChannelInfo item = new ChannelInfo();
		item.groupNo = groupNo;
		item.sid = obj.optString("sid");
		item.type = obj.optString("type");
		item.isLookBack = obj.optString("isLookBack");

		String index = obj.optString("index");
		// Pads the channel number to at least three characters and cuts it to four: "5" becomes
		// "005", "12" becomes "012", "123" and "1234" stay as they are, and "12345" becomes
		// "1234".
		if (!TextUtils.isEmpty(index))
		{
			if (index.length() == 1)
			{
				index = "00" + index;
			}
			else if (index.length() == 2)
			{
				index = "0" + index;
			}
			else if (index.length() > 4)
			{
				index = index.substring(0, 4);
			}
		}
		item.index = index;
		item.name = obj.optString("station");
		item.stationCode = obj.optString("stationCode");
		// A missing station code, or the literal text "null", falls back to the sid.
		if (TextUtils.isEmpty(item.stationCode) || "null".equalsIgnoreCase(item.stationCode))
		{
			item.stationCode = item.sid;
		}

		item.description = obj.optString("description");
		item.groupCode = pNo;

		return item;
	}

}
