/*
 * Static entry points that build an MZCacheDescriptor per tracking call and queue its delivery on
 * one lazily started background HandlerThread. Each queued task first makes sure the config model
 * is initialised and, when the stored profile is invalid, reloads config from the network under an
 * exponential back-off. It then hands the descriptor to MZRequestHandler. retryCachedRequests
 * re-queues the cached descriptors through the same path, throttled by nextRetryTime.
 */
package com.tordevel.tvmonitor;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.List;

public class MZTVMonitor
{
	/**
	 * Created together with thread inside startMonitor and only used after startMonitor has run.
	 */
	private static Handler handler = null;
	private static HandlerThread thread = null;
	/**
	 * Unix seconds before which retryCachedRequests skips loading caches; zero means no retry has
	 * been scheduled yet.
	 */
	private static long nextRetryTime;
	public static boolean LOG = true;
	
	private static void startMonitor(){
		// The class lock makes concurrent first calls create exactly one thread and handler.
		synchronized (MZTVMonitor.class) {
			if (thread == null) {
				thread = new HandlerThread("MZTVMonitor");
				thread.start();
				handler = new Handler(thread.getLooper());
			}
		}
	}
	
	public static String version(){
		return "tv1.1";
	}
	
	public static void setLogState(Boolean state){
		LOG = state;
	}
	
	public static void adTrack(Context context,String URLTrackingCode){
		MZCacheDescriptor cacheDescriptor = new MZCacheDescriptor(URLTrackingCode);
		sendRequest(context, cacheDescriptor);
	}
	public static void adTrackWithIESId(Context context,String URLTrackingCode, String iesid){
		MZCacheDescriptor cacheDescriptor = new MZCacheDescriptor(URLTrackingCode);
		cacheDescriptor.setIesid(iesid);
		sendRequest(context, cacheDescriptor);
	}
	
	public static void adTrackWithUserId(Context context,String URLTrackingCode, String userId){
		MZCacheDescriptor cacheDescriptor = new MZCacheDescriptor(URLTrackingCode);
		cacheDescriptor.setUserId(userId);
		sendRequest(context, cacheDescriptor);
	}
	
	public static void panelTrack(final Context context,String URLTrackingCode,String panelID,String userId){
		MZCacheDescriptor cacheDescriptor = new MZCacheDescriptor(URLTrackingCode);
		cacheDescriptor.setPanelId(panelID);
		cacheDescriptor.setUserId(userId);
		sendRequest(context, cacheDescriptor);
	}
	
	public static void eventTrack(final Context context,String URLTrackingCode,String eventype){
		MZCacheDescriptor cacheDescriptor = new MZCacheDescriptor(URLTrackingCode);
		cacheDescriptor.setEventType(eventype);
		sendRequest(context, cacheDescriptor);
	}
	
	private static void sendRequest(final Context context, final MZCacheDescriptor cacheDescriptor) {
		// Must come before handler.post, since handler stays null until startMonitor runs.
		startMonitor();

		Runnable task = new Runnable() {
			@Override
			public void run() {
				if (MZConfigManager.getMZConfigManager(context).getConfigModel() == null) {
					MZConfigManager.getMZConfigManager(context).initConfigModel();
				}
				// The shared back-off fields are only changed inside tasks on the single handler
				// thread, so these checks never race with each other.
				if (MZSdkProfile.isProfileInvalid(context)) {// 本地过期数据,允许从网络重新加载
					long currentTime = MZUtility.currentUnixTimestamp();
					if (MZSdkProfile.configFile_nextUpdateTime == 0 || currentTime > MZSdkProfile.configFile_nextUpdateTime) {
						// back off exponentially from 900 seconds between config reloads
						MZSdkProfile.configFile_nextUpdateTime = currentTime
								+ 900L * (long) Math.pow(2D, (double) MZSdkProfile.configFile_update_retryTimes);
						// The counter stops at 2, so reload gaps go 900, 1800, then 3600 seconds
						// for every later attempt.
						if (MZSdkProfile.configFile_update_retryTimes < 2) {
							MZSdkProfile.configFile_update_retryTimes++;
						}
						MZSdkProfile.loadConfigFromNet(context);
					}
				}
				// Runs whether or not a config reload happened, so every queued descriptor is
				// sent.
				new MZRequestHandler(context, cacheDescriptor).send();
			}
		};
		// Tasks run one at a time in posting order on the monitor thread, so sends follow the
		// order of the calls.
		handler.post(task);
	}

	/**
	 * Synchronized so concurrent callers see and update nextRetryTime consistently.
	 */
	public synchronized static void retryCachedRequests(Context context) {
		long currentTime = MZUtility.currentUnixTimestamp();
		if (MZDeviceInfo.getDeviceInfo(context).getCurrentNetworkType() != "0") {
			if ((nextRetryTime == 0 || (currentTime >= nextRetryTime) == true)) {
				List<MZCacheDescriptor> cacheDescriptors = MZCacheHandler.sharedMZCacheHandler(context).loadCaches();
				if (cacheDescriptors != null && cacheDescriptors.size() != 0) {
					// Allows ten seconds per cached descriptor before the next retry. For example,
					// 3 caches give currentTime + 30000/1000 = currentTime + 30.
					nextRetryTime = currentTime + (cacheDescriptors.size() * 10000) / 1000;
					for (MZCacheDescriptor cacheDescriptor : cacheDescriptors) {
						// Each cached descriptor goes back through the normal queued send path.
						sendRequest(context, cacheDescriptor);
					}
				}
			}
		}
	}

	public static void setOption(final Context context, final String optionName, final boolean value) {}
	
	@Deprecated
	public static void reportAction(Context context,String URLTrackingCode){
		adTrack(context, URLTrackingCode);
	}
	
	@Deprecated
	public static void reportAction(final Context context,String URLTrackingCode,String panelID,String userId){
		 panelTrack(context, URLTrackingCode, panelID, userId);
	}
	
	@Deprecated
	public static void setCustomProfile(Context context,String profileURI){
		if(isMZURL(profileURI)){
			MZSdkProfile.setCustomProfile(context, profileURI);		
		}
	}

	@Deprecated
	public static void reSendReport(Context context){
		retryCachedRequests(context);
	}
	
	@Deprecated
	public static boolean isMZURL(String URL){
		return true;
	}
}
