/*
 * Turns the server's JSON reply to a match-reservation request into a boolean result and, for
 * query and update replies, into stored reservation records. The operation code given to the
 * constructor picks one parse routine in doTask. Add, delete and delete-all replies only compare
 * the root "status" with STATUS_OK. The query and update routines accept any status of zero or
 * more, map each array entry into a DataDefine.SportsLiveReservation and write it to the
 * "sportsLiveReservation_new" table. Only the query path passes the feedback, so the order manager
 * is told to refresh after a full download. Each routine logs any exception and returns false.
 */
package com.lib.am.task.collect;

import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CommonUtil;
import com.zalneren.cache.StorageHelper;
import com.zalneren.define.DataDefine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchCollectParser extends BaseUserDataParser {
	private static final String TAG = "MatchCollectParser";
	/**
	 * Operation code fixed at construction; it is read only by the switch in doTask.
	 */
	private int type;
	// notifies the order manager once the downloaded reservations are stored
	private EventParams.IFeedback feedback = new EventParams.IFeedback() {
		@Override
		public <T> void processFeedback(int resultCode, String desc, boolean success, T rspData) {
			// Runs whatever resultCode or success the store reports, so orderChanged is called
			// even after a failed write. The null check skips the call when no order manager is
			// available.
			if(CommonUtil.getOrderManager()!=null){
				CommonUtil.getOrderManager().orderChanged();
			}
		}
	};

	public MatchCollectParser(int type) {
		this.type = type;
	}

	@Override
	public boolean doTask() {
		boolean rst = false;

		switch (type) {
			case OPETION_ADD:
				rst = parseAddResult();
				break;
			case OPETION_DEL:
				rst = parseDelResult();
				break;
			case OPETION_DEL_ALL:
				rst = parseDelAllResult();
				break;
			case OPETION_QUERY_ALL:
				rst = parseMatchReservationData();
				break;
			case OPETION_UPDATE:
				rst = parseMatchReservationUpdate();
				break;
			default:
				ServiceManager.getLogService().publish(TAG, "type is wrong, type = " + type);
				break;
		}

		return rst;
	}

	/**
	 * Succeeds only when the root "status" equals STATUS_OK. A missing key reads as 0 through
	 * optInt, and a null root throws inside the try, giving false.
	 */
	private boolean parseAddResult() {
		boolean rst = false;

		try {
			JSONObject json = getRootJsonObj();
			int status = json.optInt("status");

			ServiceManager.getLogService().publish(TAG, "parseAddResult, status = " + status);
			if( STATUS_OK == status ){
				rst = true;
			}
		}catch (Exception e){
			ServiceManager.getLogService().publish(TAG, "parseAddResult, exception: " + e.toString());
		}

		return rst;
	}

	/**
	 * Same status check as parseAddResult, applied to a delete reply.
	 */
	private boolean parseDelResult(){
		boolean rst = false;

		try {
			JSONObject json = getRootJsonObj();
			int status = json.optInt("status");

			ServiceManager.getLogService().publish(TAG, "parseDelResult, status = " + status);
			if( STATUS_OK == status ){
				rst = true;
			}
		}catch (Exception e){
			ServiceManager.getLogService().publish(TAG, "parseDelResult, exception: " + e.toString());
		}

		return rst;
	}

	/**
	 * Same status check, applied to a delete-all reply.
	 */
	private boolean parseDelAllResult(){
		boolean rst = false;

		try  {
			JSONObject json = getRootJsonObj();
			int status = json.optInt("status");

			ServiceManager.getLogService().publish(TAG, "parseDelAllResult, status = " + status);
			if( STATUS_OK == status ){
				rst = true;
			}
		}catch (Exception e){
			ServiceManager.getLogService().publish(TAG, "parseDelAllResult, exception: " + e.toString());
		}

		return rst;
	}
	
	/**
	 * Reads the "matches" array, where each entry nests its fields under "metadata", and stores
	 * each reservation by its own addRecord call with no feedback. Because the records are written
	 * one by one, an exception partway through leaves the entries already handled in storage while
	 * the method returns false. A missing "matches" array also throws and gives false.
	 */
	private boolean parseMatchReservationUpdate(){
		boolean rst = false;
		
		 try {
			JSONObject json = getRootJsonObj();
			DataDefine.SportsLiveReservation reservation = null;
			int status = json.optInt("status");
			
			ServiceManager.getLogService().publish(TAG, "parserMatchReservationUpdate, status = " + status);
			if( status >= 0 ){
				JSONArray array = json.optJSONArray("matches");
				String t = null;
				
				for( int i = (array.length() - 1); i >= 0; i-- ){
					
					reservation = new DataDefine.SportsLiveReservation();
					// Reuses the json variable for the entry's metadata. The root is no longer
					// needed once status has been read.
					json = array.optJSONObject(i).getJSONObject("metadata");
					
					//sid
					reservation.sid = json.optString("sid");
					//title
					reservation.title = json.optString("title");
					//start time
					reservation.startTime = json.optLong("startTime");
					//left team name
					
					JSONObject jTeam = json.getJSONObject("homePlayer");
					// Here getJSONObject and getString throw when "homePlayer", "awayPlayer" or
					// their "name"/"logo" are missing, unlike the optString reads. One incomplete
					// entry therefore stops the rest of the loop.
					reservation.homePlayerName = jTeam.getString("name");
					t = jTeam.getString("logo");
					reservation.homePlayerLogo = t;
					
					jTeam = json.getJSONObject("awayPlayer");
					reservation.awayPlayerName = jTeam.getString("name");
					t = jTeam.getString("logo");
					reservation.awayPlayerLogo = t;
					
					reservation.leagueName = json.optString("leagueName");
					reservation.userId = getUserId();
					
					reservation.leagueRule = json.optInt("leagueRule");
					reservation.turn = json.optInt("turn");
					reservation.level = json.optInt("level");
					reservation.majorEventsCode = json.optString("majorEventsCode");
					reservation.majorEventsIcon = json.optString("majorEventsIcon");
					reservation.majorEventsName = json.optString("majorEventsName");
					reservation.matchStatus = json.optInt("matchStatus");
					reservation.minorTermCode = json.optString("minorTermCode");
					reservation.minorTermIcon = json.optString("minorTermIcon");
					reservation.minorTermName = json.optString("minorTermName");
					// raceType is copied only when it is positive. An absent or zero value leaves
					// the reservation's default untouched.
					final int raceType = json.optInt("raceType");
					if(raceType > 0) {
						reservation.raceType = raceType;
					}
					reservation.tagIconCode = json.optString("tagIconCode");
					reservation.tagUrl = json.optString("tagUrl");
					reservation.contentType = json.optString("contentType");
					if(TextUtils.isEmpty(reservation.contentType)) {
						reservation.contentType = "sports";//默认是sports
					}
					
					// The game-only fields are read only for contentType "game". Any other type,
					// including the "sports" default, keeps their defaults.
					if("game".equals(reservation.contentType)) {
						reservation.isHaveFullCourt = json.optInt("isHaveFullCourt");
						reservation.isHaveCollection = json.optInt("isHaveCollection");
						reservation.endTime = json.optLong("endTime");
						reservation.subTitle = json.optString("subTitle");
						reservation.source = json.optString("source");
						reservation.pid = json.optString("pid");
						reservation.cid = json.optString("cid");
						reservation.playDate = json.optString("playDate");
						reservation.leagueLogo = json.optString("leagueLogo");
					}
					
					// Stored inside the loop, so with three entries the storage sees index 2, then
					// 1, then 0.
					StorageHelper.getInstance().addRecord("sportsLiveReservation_new", reservation, null);
				}
				
				rst = true;
			}
		} catch (Exception e) {
			ServiceManager.getLogService().publish(TAG, "parserMatchReservationUpdate, Exception: " + e.toString());
		}

		return rst;
	}
	
	/**
	 * Reads the flat "data" array, builds every reservation in memory, then writes them all in one
	 * addRecord call that carries the feedback. Nothing reaches storage if any entry throws before
	 * that call.
	 */
	private boolean parseMatchReservationData() {
		boolean rst = false;

		try {
			JSONObject json = getRootJsonObj();
			DataDefine.SportsLiveReservation reservation = null;
			int status = json.optInt("status");

			ServiceManager.getLogService().publish(TAG, "parserMatchReservationData, status = " + status);
			if( status >= 0 ){
				JSONArray array = json.optJSONArray("data");
				List<DataDefine.SportsLiveReservation> list = new ArrayList<DataDefine.SportsLiveReservation>();
				String t = null;

				// The loop walks backwards, so the list holds entries in reverse server order; for
				// example, data [A,B,C] becomes [C,B,A].
				for( int i = (array.length() - 1); i >= 0; i-- ){
					reservation = new DataDefine.SportsLiveReservation();
					json = array.optJSONObject(i);
					//sid
					reservation.sid = json.optString("sid");
					//title
					reservation.title = json.optString("matchTitle");
					//set template code
					reservation.templateCode = json.optString("templateCode");
					//start time
					String startTime = json.optString("startTime");
						// A startTime containing "-" goes through parseDefaultTime; any other text
						// is read as a plain number, so "123456" becomes 123456. A parse failure
						// is only logged and leaves startTime at its default while the rest of the
						// entry is still built. An empty value is skipped.
						try {
							if(!TextUtils.isEmpty(startTime)) {
								if(startTime.contains("-")) {
									reservation.startTime = parseDefaultTime(startTime);
								} else {
									reservation.startTime = Long.parseLong(startTime);
								}
							}
						} catch (Exception e) {
							t = (e != null ? e.toString() : "");
							ServiceManager.getLogService().publish(TAG, "parserMatchReservationData->Exception: " + t);
						}
					
					//left team name
					reservation.homePlayerName = json.optString("homePlayername");

					//left team logo url.
					reservation.homePlayerLogo = json.optString("homePlayerlogo");

					//right team name
					reservation.awayPlayerName = json.optString("awayPlayername");

					//right team logo url
					reservation.awayPlayerLogo  = json.optString("awayplayerlogo");

					// Only the query path reads the integrated-match logo and name.
					reservation.integrateMatchLogo = json.optString("integrateMatchLogo");

					reservation.integrateMatchName = json.optString("integrateMatchName");

					reservation.leagueName = json.optString("leagueName");
					reservation.userId = getUserId();
					
					reservation.leagueRule = json.optInt("leagueRule");
					reservation.level = json.optInt("level");
					reservation.majorEventsCode = json.optString("majorEventsCode");
					reservation.majorEventsIcon = json.optString("majorEventsIcon");
					reservation.majorEventsName = json.optString("majorEventsName");
					reservation.matchStatus = json.optInt("matchStatus");
					reservation.minorTermCode = json.optString("minorTermCode");
					reservation.minorTermIcon = json.optString("minorTermIcon");
					reservation.minorTermName = json.optString("minorTermName");
					final int raceType = json.optInt("raceType");
					if(raceType > 0) {
						reservation.raceType = raceType;
					}
					reservation.sid = json.optString("sid");
					reservation.tagIconCode = json.optString("tagIconCode");
					reservation.tagUrl = json.optString("tagUrl");
					reservation.templateCode = json.optString("templateCode");
					reservation.matchTag = json.optString("matchTag");
					reservation.turn = json.optInt("turn");
					reservation.contentType = json.optString("contentType");
					if(TextUtils.isEmpty(reservation.contentType)) {
						reservation.contentType = "sports";//默认是sports
					}
					
					if("game".equals(reservation.contentType)) {
						reservation.isHaveFullCourt = json.optInt("isHaveFullCourt");
						reservation.isHaveCollection = json.optInt("isHaveCollection");
						reservation.endTime = json.optLong("endTime");
						reservation.subTitle = json.optString("subTitle");
						reservation.source = json.optString("source");
						reservation.pid = json.optString("pid");
						reservation.cid = json.optString("cid");
						reservation.playDate = json.optString("playDate");
						reservation.leagueLogo = json.optString("leagueLogo");
					}
					
					list.add(reservation);
				}

				// An empty list skips the store, so the feedback and orderChanged do not run, yet
				// the method still returns true below.
				if( list.size() > 0 ){
					StorageHelper.getInstance().addRecord("sportsLiveReservation_new", list, feedback);
				}
				rst = true;
			}
		} catch (Exception e) {
			ServiceManager.getLogService().publish(TAG, "parserMatchReservationData" + e.toString());
		}

		return rst;
	}
}
