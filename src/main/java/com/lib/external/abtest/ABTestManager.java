/*
 * Holds the A/B interface configs registered by ABTestLoader and turns an interface key plus
 * caller parameters into a GET request on the "rec" host. initAbTest fills the map from the
 * bundled defaults inside an HttpRequest task. requestInterface finds a key only after some load
 * has registered it, and otherwise reports failure through the callback. Parameter values come
 * first from the caller's map, then from app-wide sources.
 */
package com.lib.external.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.app.tools.AppUtil;
import com.lib.common.R;
import com.lib.control.PageManager;
import com.lib.control.activity.BaseActivity;
import com.lib.external.AppShareManager;
import com.lib.https.HttpRequest;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CommonUtil;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ABTestManager {

    private static ABTestManager sInstance = null;

    /**
     * Keyed by interface name, or by name plus a content-type suffix; each registration replaces
     * the previous config for its key.
     */
    private Map<String, ABTestConfig.InterfaceConfig> mInterfaces = Collections.synchronizedMap(new HashMap<String, ABTestConfig.InterfaceConfig>());

    private ABTestManager(){}

    /**
     * Creates the single instance lazily under the class lock.
     */
    public synchronized static ABTestManager getInstance() {
        if (sInstance == null) {
            sInstance = new ABTestManager();
        }
        return sInstance;
    }

    /**
     * AB初始化
     */
    public void initAbTest() {
        HttpRequest.execute(null, new InputOutputTask() {

            @Override
            public <Params> void inputs(Params params) {
                //empty
            }

            @Override
            public <TResult> TResult outputs() {
                return null;
            }

            @Override
            public boolean doTask() {
                // Only the local defaults are loaded here; the logged key set shows what is
                // registered afterwards.
                ABTestLoader loader = new ABTestLoader();
                loader.loadLocalDefault();
                ServiceManager.getLogService().publish(ABTestConfig.TAG_AB_TEST, mInterfaces.keySet().toString());
                return true;
            }
        });
    }

    /**
     * 根据interfaceKey，获取AB配置部分的path+param，拼接获取其相应的url
     */
    public void requestInterface(String interfaceKey, Map<String, String> params, int requestCode, EventParams.IFeedback callback, final InputOutputTask inputOutTask) {
        //return、playlist 接口按contentType区分配置
        String mapKey = interfaceKey;
        // For playlist, contentType "mv" looks up "playlistMV" and "movie" looks up
        // "playlistMovie"; return with "movie" always looks up "returnHot". A contentType key
        // mapped to null gives "returnHot" for return and plain "playlist", because
        // capitalize(null) is empty.
        if((ABTestConfig.InterfaceKeys.KEY_RETURN.equals(interfaceKey)
                || ABTestConfig.InterfaceKeys.KEY_PLAY_LIST.equals(interfaceKey))
                && params != null && params.containsKey("contentType")) {

            String contentType = params.get("contentType");
            if("mv".equals(contentType) || "tv".equals(contentType)) {
                mapKey += contentType.toUpperCase();
            } else {
                if(ABTestConfig.InterfaceKeys.KEY_RETURN.equals(interfaceKey)) {
                    //return 接口固定使用'hot'
                    mapKey += capitalize("hot");
                } else {
                    mapKey += capitalize(contentType);
                }
            }
        }

        UrlBuilder urlBuilder = null;
        // An unknown key is answered at once with a failed feedback and empty data, and no request
        // is made.
        if(TextUtils.isEmpty(mapKey) || !mInterfaces.containsKey(mapKey)) {
            ServiceManager.getLogService().publish(ABTestConfig.TAG_AB_TEST, "interfaceKey can't be found，interfaceKey = " + interfaceKey);
            if (callback != null) {
                callback.processFeedback(requestCode, "", false, null);
            }
            return;
        }

        ABTestConfig.InterfaceConfig interfaze = mInterfaces.get(mapKey);
        // With no configured params, urlBuilder stays null and the URL is just host plus path.
        if(interfaze.params != null && interfaze.params.size() > 0) {
            urlBuilder = new UrlBuilder();
            for(String key : interfaze.params) {
                urlBuilder = urlBuilder.addParam(key, resolveParam(key, params));
            }
            // Any config that asks for userId also gets deviceId, added after the configured
            // params.
            if(interfaze.params.contains("userId")) {
                urlBuilder.addParam("deviceId", CommonUtil.getStoredDeviceId());
            }
        }

        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("rec"), interfaze.path, urlBuilder);

        ServiceManager.getLogService().publish(ABTestConfig.TAG_AB_TEST, "url = " + url);
        HttpRequest.getRequest(url, callback, requestCode, inputOutTask);
    }

    /**
     * Called by ABTestLoader for each parsed interface.
     */
    public void registerInterface(String interfaceKey, ABTestConfig.InterfaceConfig config) {
        mInterfaces.put(interfaceKey, config);
    }

    /**
     * Upper-cases only the first character, so "hot" becomes "Hot". Null or empty gives "", and a
     * string that already starts upper-case is returned as is.
     */
    public String capitalize(String str) {
        if(TextUtils.isEmpty(str)) {
            return "";
        }

        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    /***
     * 按照key的字符去获取值
     */
    private String resolveParam(String key, Map<String, String> params) {
        // A key present in the caller's map wins and is matched exactly. Otherwise known names are
        // matched ignoring case, and any other key yields "". version and appVersion stay empty
        // when no activity is on top.
        String value = "";
        if(!TextUtils.isEmpty(key) && params != null && params.containsKey(key)) {
            value = params.get(key);
        } else if(key.equalsIgnoreCase("accountId")) {
            value = CommonUtil.getAccountId();
        } else if (key.equalsIgnoreCase("userId")) {
            value = CommonUtil.getStoredUserId();
        } else if(key.equalsIgnoreCase("acode")) {
            value = CommonUtil.getDistrictCode(false);
        } else if(key.equalsIgnoreCase("modelGroupCode")) {
            value = "";
        } else if(key.equalsIgnoreCase("promotionChannel")) {
            value = CommonUtil.getChannelNo();
        } else if(key.equalsIgnoreCase("desc")) {
            value = AppShareManager.getInstance().getRiskAreaCode();
        } else if(key.equalsIgnoreCase("version")) {
            BaseActivity ctx = PageManager.getInstance().getTopActivity();
            if(ctx != null) value = AppUtil.getVersionName(ctx);
        } else if(key.equalsIgnoreCase("multiSource")) {
            value = "true";
        } else if(key.equalsIgnoreCase("appVersion")) {
            BaseActivity ctx = PageManager.getInstance().getTopActivity();
            if(ctx != null) value = CommonUtil.getAppVersion(ctx);
        }
        return value;
    }

    /***
     * 拼出AB测试请求的url
     */
    private String buildAbTestUrl() {
        // Returns "" when there is no stored user id or no top activity. Otherwise it builds the
        // rec host plus the path resource, with userId, deviceId, version and accountId as query
        // parameters.
        String userId = CommonUtil.getStoredUserId();
        Context cxt = PageManager.getInstance().getTopActivity();
        if(TextUtils.isEmpty(userId) || cxt == null) {
            ServiceManager.getLogService().publish(ABTestConfig.TAG_AB_TEST, "mac user id or context is null, userId = " + userId);
            return "";
        }

        String rootUrl = DomainUtil.httpHost("rec");

        String path = cxt.getString(R.string.path_ab_test);

        String base = rootUrl + path;
        UrlBuilder builder = new UrlBuilder()
                .addParam("userId", userId)
                .addParam("deviceId", CommonUtil.getStoredDeviceId())
                .addParam("version", AppUtil.getVersionName(cxt))
                .addParam("accountId", CommonUtil.getAccountId());
        String url = UrlBuilder.appendQuery(base, builder);

        ServiceManager.getLogService().publish(ABTestConfig.TAG_AB_TEST, "url = " + url);

        return url;
    }
}
