/*
 * Parses a trailer response into named rows of ClipPlayInfo items, caches them under the content
 * and parent ids, then refreshes the titbit groups. The result code is copied from the JSON
 * "status", and only 200 is parsed further. An anonymous transform, shared across rows, converts
 * each item and numbers it through the index field.
 */
package com.hm.playsdk.http.parser;

import com.hm.playsdk.info.impl.defaults.ClipPlayInfo;
import com.hm.playsdk.info.impl.defaults.RowItem;
import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.store.TitbitsMemoryCache;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CollectionUtil;
import com.lib.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrailerParser extends AbstractPlayRequestParser {
	private String contentId;
	private String parentId;
	/**
	 * Running counter used by the anonymous parser; it is reset per row so items are numbered
	 * within their row.
	 */
	private int index=0;
	public TrailerParser(String id,String parentId){
		super();
		this.contentId=id;
		this.parentId = parentId;
	}
	@Override
	public JsonResult<?> doTask(HttpTaskResult resulr) {
	
		JsonResult<List<RowItem>> result = new JsonResult<List<RowItem>>();
		try{
			JSONObject json = new JSONObject(resulr.getMessage());
			// Any status other than 200 returns with that code and no data.
			result.code = json.optInt("status");
			if(200 == result.code) {
				JSONObject data=json.optJSONObject("data");
				if(null!=data){
					JSONArray  listArray = data.optJSONArray("trailers");
					if( null !=listArray && listArray.length() >0){
						result.data=new ArrayList<RowItem>();
							// Handed to CollectionUtil.mapObjects below as the per-element
							// conversion from a JSONObject to a ClipPlayInfo.
							CollectionUtil.IForeachTrans parser = new CollectionUtil.IForeachTrans(){
							@Override
							public Object foreachTrans(Object obj) {
								return parseTrailer((JSONObject)obj);
							}
							public ClipPlayInfo parseTrailer(JSONObject subItemObject) {
								ClipPlayInfo item = new ClipPlayInfo();
								item.horizontalIcon = subItemObject.optString("horizontalIcon");;//横版图
								item.verticalIcon = subItemObject.optString("verticalIcon");;//竖版图
								// imgUrl takes the vertical icon, the same value as verticalIcon.
								item.imgUrl = subItemObject.optString("verticalIcon");;
								item.parentSid = subItemObject.optString("parentSid");;//父ID
								item.title = subItemObject.optString("title");;//标题
								item.contentType = subItemObject.optString("contentType");;//节目类型
								item.linkType = subItemObject.optInt("linkType");;
								// sid and linkValue both come from "linkValue".
								item.sid = subItemObject.optString("linkValue");;
								item.linkValue = subItemObject.optString("linkValue");;
								item.trailerType = subItemObject.optString("trailerType");;//type
								int duration = subItemObject.optInt("duration");;//时长
								// A zero or missing duration shows as an empty string; any other
								// value is formatted by DateTimeUtil.formatClock.
								if(duration == 0){
									item.duration = "";
								} else {
									item.duration = DateTimeUtil.formatClock(2,duration);
								}

								item.markCode = subItemObject.optString("markCode");;//角标
								item.tagIconCode = subItemObject.optString("tagIconCode");;//tag
								item.productCode = subItemObject.optString("productCode");;//pcode
								item.tagIconCode = subItemObject.optString("tagIconCode");;
								// Post-increment numbers a row's items 0, 1, 2 and so on.
								item.index=index++;
								return item;
							}
						};
						for (int i = 0; i < listArray.length(); i++) {
							JSONObject subObject = listArray.optJSONObject(i);
							RowItem kind = new RowItem();
							kind.title = subObject.optString("name");
							// Resetting before each row restarts the numbering at 0 for every
							// group.
							index=0;
							kind.items = CollectionUtil.mapObjects(subObject.optJSONArray("items"),parser);
							result.data.add(kind);
						}
						// The cache and the refresh are skipped when no rows were built.
						if(!CollectionUtil.isEmpty(result.data)){
							TitbitsMemoryCache.addCache(contentId,parentId,result.data);
								PlayUtil.refreshTitbitsGroups();
						}
					}
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
			// A failure keeps any rows already added to data but marks the result -1, and nothing
			// is cached.
			result.code=-1;
		}
    	
    	return result;
	}
}
