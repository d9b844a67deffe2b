/*
 * Loads image tag configuration into AppShareManager, preferring a cached copy. loadImageTags
 * queues a task that reads the cached response and, if its status is 200, parses and applies it.
 * If the cache is empty it calls fetchImageTags, which sends at most one network request per
 * process. ImageTagRequestTask parses that reply, and ImageTagFeedback then caches the raw JSON
 * asynchronously and applies the parsed result, so a later load can be served from cache.
 */
package com.lib.external.imagetag;

import android.content.Context;
import android.text.TextUtils;

import com.app.tools.AppUtil;
import com.lib.common.R;
import com.lib.core.AppInitializer;
import com.lib.data.account.KeyValueCache;
import com.lib.external.AppShareManager;
import com.lib.https.HttpRequest;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;

import org.json.JSONObject;

/**
 * 图像标签管理
 */
public class ImageTagManager {

	/**
	 * Set once the request is sent and not cleared here, so later calls do nothing even if that
	 * request failed.
	 */
	private static boolean requested = false;

	/**
	 * The same key is read in loadImageTags and written from ImageTagFeedback.
	 */
	private static String cacheKey = "ImageTagInfo";

	/**
	 * 读取缓存中的标签数据，缓存为空时请求网络，服务端返回正确时缓存数据
	 */
	public static void loadImageTags(final Context context){

		InputOutputTask inputOutputTask = new InputOutputTask() {
			@Override
			public <Params> void inputs(Params param) {
			}

			@Override
			public <TResult> TResult outputs() {
				return null;
			}

			@Override
			public boolean doTask() {
				try {
					// A cache hit skips the network entirely, so this method never refreshes
					// cached tags.
					String response = readCache(cacheKey);
					if (TextUtils.isEmpty(response)) {
						//cache is empty, just request from network
						fetchImageTags(context);
					} else {
						//cache is not empty, parse the content
						JSONObject result = new JSONObject(response);
						int status = result.optInt("status");
						// A cached body whose status is not 200 is ignored, and because it is
						// non-empty, no fetch is made either.
						if (status == 200) {
							ImageTagResponse tagResponse = new ImageTagResponse(result);
							AppShareManager.getInstance().setCmsConfig(tagResponse);
						} else {
							//异常时，不缓存
						}
					}
					// The task reports false on every path.
					return false;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
		};

		EventParams eventParams = new EventParams(null, null,
				EventParams.EVENT_PRIORITY.HIGH, inputOutputTask);
		AppInitializer.getEventHelper().executeLinkedEvent(eventParams);
	}

	/**
	 * 网络请求标签数据
	 */
	public static void fetchImageTags(Context context){
		if (!requested) {
			// Host for "vod" plus the tag path, with the app version as the only query parameter.
			String url = DomainUtil.httpHost("vod") + context.getString(R.string.unified_image_tag);
			String uri = UrlBuilder.appendQuery(url, new UrlBuilder()
					.addParam("appVersion", AppUtil.getAppVersion(context)));
			HttpRequest.getRequest(uri, new ImageTagFeedback(), -1, new ImageTagRequestTask());
			requested = true;
		}
	}

	private static String readCache(String key) {
		KeyValueCache.CacheEntry entry = KeyValueCache.getInstance().getByKey(key);
		String result = null;
		if (entry != null) {
			result = entry.value;
		}
		return result;
	}

	/**
	 * Queues the cache write as its own event instead of writing inside the feedback callback.
	 */
	private static void saveCacheAsync(final String key,
									   final String value) {
		InputOutputTask inputOutputTask = new InputOutputTask() {
			@Override
			public <Params> void inputs(Params param) {
			}

			@Override
			public <TResult> TResult outputs() {
				return null;
			}

			@Override
			public boolean doTask() {
				saveCache(key, value);
				return false;
			}
		};

		EventParams eventParams = new EventParams(null, null,
				EventParams.EVENT_PRIORITY.HIGH, inputOutputTask);
		AppInitializer.getEventHelper().executeLinkedEvent(eventParams);
	}

	private static void saveCache(String key, String value) {
		KeyValueCache.CacheEntry entry = new KeyValueCache.CacheEntry();
		entry.key = key;
		entry.value = value;
		// Stamped with the current time from the time service.
		entry.date = ServiceManager.getTimeService().getMillis();
		KeyValueCache.getInstance().save(entry);
	}

	/**
	 * Accepts only the shape ImageTagRequestTask produces for a status 200 reply: a JsonResult
	 * holding the raw body as message and an ImageTagResponse as data. Any other result leaves the
	 * cache and config unchanged.
	 */
	private static class ImageTagFeedback implements EventParams.IFeedback {

		@Override
		public <T> void processFeedback(int result, String message, boolean success, T backData) {
			if (success && backData != null && backData instanceof JsonResult
					&& !TextUtils.isEmpty(((JsonResult) backData).message)
					&& ((JsonResult) backData).data != null
					&& ((JsonResult) backData).data instanceof ImageTagResponse) {
				// The raw body is cached rather than the parsed object, so loadImageTags parses it
				// again later.
				saveCacheAsync(cacheKey, ((JsonResult) backData).message);
				AppShareManager.getInstance().setCmsConfig((ImageTagResponse) (((JsonResult) backData).data));
			}
		}
	}

}
