/*
 * Builds the location-info URL and starts a GET whose response is parsed by LocationParserTask. A
 * keep-alive IP held in DataStore memory decides both the resource path and the parse mode, so the
 * two must stay paired: with an IP the request targets location_info_params and the parser runs
 * mode 1, otherwise it targets location_info and mode 0. The nested key interfaces name the memory
 * and preference slots that the parser fills.
 */
package com.lib.external.location;

import android.text.TextUtils;

import com.lib.common.R;
import com.lib.https.HttpRequest;
import com.lib.trans.event.EventParams.IFeedback;
import com.lib.util.DataStore;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;
import com.plugin.res.ResManager;

public class LocationConfig {

    /**
     * The default codes nest: town 280101 begins with city 2801, which begins with province 28.
     */
    public static final String LOCATION_DEFAULT_TOWN_CODE = "280101";
    public static final String LOCATION_DEFAULT_PROVINCE_NAME = "广东";
    public static final String LOCATION_DEFAULT_PROVINCE_CODE = "28";
    public static final String LOCATION_DEFAULT_CITY_NAME = "广州";
    public static final String LOCATION_DEFAULT_CITY_CODE = "2801";
    // request without a keep-alive IP
    private static final int LOCATION_FLAG_DIRECT = 0;
    // request with the keep-alive IP
    private static final int LOCATION_FLAG_NO_MODIFY = 1;

    /**
     * request location info, passing the keep-alive IP when one is known
     */
    public static void requestLocation(IFeedback feedback, int flag) {
        // These flag values are the parseMode cases in LocationParserTask.doTask: 0 parses a
        // single data object, 1 parses dataRaw and dataParams.
        int infoType = LOCATION_FLAG_DIRECT;
        String url;
        Object ipObj = DataStore.getMemory(LocationMemoryKey.MEMORY_KEY_KEEP_ALIVE_IP);
        String keepAliveIp = "";
        // A missing or non-String memory value leaves keepAliveIp empty, which sends the request
        // down the direct path.
        if (ipObj instanceof String) {
            keepAliveIp = (String) ipObj;
        }
        UrlBuilder ub = new UrlBuilder();
        ub.addParam("app", "moretv");
        if (!TextUtils.isEmpty(keepAliveIp)) {
            ub.addParam("ip", keepAliveIp);
            infoType = LOCATION_FLAG_NO_MODIFY;
            url = UrlBuilder.appendQuery(DomainUtil.httpHost("api") + ResManager.getInstance().getString(R.string.location_info_params), ub);
        } else {
            url = UrlBuilder.appendQuery(DomainUtil.httpHost("api") + ResManager.getInstance().getString(R.string.location_info), ub);
        }

        LocationParserTask parser = new LocationParserTask();
        parser.setParseMode(infoType);
        // flag is passed on as the event type; the chain runs a DomainLinkedTask first and the
        // parser after it.
        HttpRequest.getRequest(url, feedback, flag, parser);
    }

    public interface LocationMemoryKey {
        String MEMORY_KEY_TEMP_CITY_CODE = "tempCityCode";
        String MEMORY_KEY_RAW_INFO = "keyRawInfo";
        String MEMORY_KEY_KEEP_ALIVE_IP = "keyKeepAliveIp";
        String MEMORY_KEY_KEEP_ALIVE_INFO = "keyKeepAliveInfo";
    }

    public interface LocationSpfKey {
        String SHARE_KEY_LAST_KEEP_ALIVE_IP = "lastLongConnectionIP";
        String SHARE_KEY_LAST_AREA_INFO = "lastAreaInfo";
    }
}
