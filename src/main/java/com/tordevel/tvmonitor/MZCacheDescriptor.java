/*
 * Holds one tracking request's url, optional identifiers, event type and time, and converts them
 * to and from a JSONObject so MZCacheHandler can keep failed requests in preferences and
 * MZRequestHandler can send them again later.
 */
package com.tordevel.tvmonitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tracking request: the tracking url and the values sent with it. timestamp is when the
 * event happened, so a cached request reports its own time when it is sent again.
 */
public class MZCacheDescriptor {
	private String url;
	private String iesid;
	private String userId;
	private String panelId;
	private String eventType;
	private long timestamp;

	public MZCacheDescriptor(String url) {
		this.url = url;
		// Set to the current time at creation; fromJson overwrites it with the stored time.
		this.timestamp = MZUtility.currentUnixTimestamp();
	}

	public String getUrl() {
		return url;
	}

	public String getIesid() {
		return iesid;
	}

	public void setIesid(String iesid) {
		this.iesid = iesid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPanelId() {
		return panelId;
	}

	public void setPanelId(String panelId) {
		this.panelId = panelId;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public long getTimestamp() {
		return timestamp;
	}

	JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("url", url);
		// putOpt leaves out null values, so unset fields are absent from the stored JSON.
		json.putOpt("iesid", iesid);
		json.putOpt("userId", userId);
		json.putOpt("panelId", panelId);
		json.putOpt("eventType", eventType);
		json.put("timestamp", timestamp);
		return json;
	}

	static MZCacheDescriptor fromJson(JSONObject json) {
		MZCacheDescriptor d = new MZCacheDescriptor(json.optString("url"));
		// The null fallback keeps an absent key as null, matching the putOpt omission in toJson,
		// instead of turning it into an empty string.
		d.iesid = json.optString("iesid", null);
		d.userId = json.optString("userId", null);
		d.panelId = json.optString("panelId", null);
		d.eventType = json.optString("eventType", null);
		d.timestamp = json.optLong("timestamp", d.timestamp);
		return d;
	}
}
