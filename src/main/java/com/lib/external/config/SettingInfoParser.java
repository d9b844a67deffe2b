/*
 * Parses the app-configuration response handed to this task, fills an AppConfig and spreads its
 * values over preferences (DataStore, StorageManager), in-memory caches and AppShareManager.
 * doTask checks the status, stops early on a non-200 status or an unauthorized result, and
 * otherwise walks the "data" object section by section, handing nested objects to private helpers
 * that each store their own piece. The helpers that build inner AppConfig types need the
 * settingInfo field created in doTask first, so they only work when called from inside it.
 * Optional sections, such as a missing "performThreshold" or "preHandleCacheData", are skipped
 * after a logged exception in their own helper, while a failure in doTask's own steps skips the
 * rest of the parse.
 */
package com.lib.external.config;

import android.text.TextUtils;
import android.util.Log;

import com.dradavex.client.config.DomainConfig;
import com.lib.baseView.rowview.baseview.QuitPersuadeMgrHolder;
import com.lib.common.R;
import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalDBDefine;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.cache.storage.StorageManager;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.DataStore;
import com.lib.util.DeviceInfoUtil;
import com.lib.util.LicenseUtil;
import com.plugin.res.ResManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取App配置信息接口解析
 */

public class SettingInfoParser extends ControlledTask {
    /**
     * Log tag, also used as the prefix for every log-service message this class publishes.
     */
    private String tag = "SettingInfoNoAreaParser";

    /**
     * Config built by the current doTask call; replaced on each run and read by parseTableConfig,
     * parseCompressRatioInfo and parseQuitPersuadeInfo to build their inner types.
     */
    private AppConfig settingInfo;
    /**
     * Result wrapper that receives the finished config and code 200 once the main parse reaches
     * that point.
     */
    private JsonResult<AppConfig> task;


    @Override
    public boolean doTask() {
        boolean result = false;
        try {
            // params.getMessage() is the raw response body; it is logged before parsing so a
            // malformed body can still be seen.
            Log.d(tag, "doTask: " + params.getMessage());
            JSONObject jsonObj = new JSONObject(params.getMessage());
            int status = jsonObj.optInt("status");
            // A non-200 status installs the default config so AppShareManager still has a usable
            // one, and returns false without calling super.doTask.
            if (status != 200) {
                AppShareManager.getInstance().setConfig(AppShareManager.getInstance().createDefaultConfig());
                ServiceManager.getLogService().publish(tag, "006-004-0001-status error：status = " + status);
                return false;
            }

            settingInfo = new AppConfig();
            task = new JsonResult<>();
            JSONObject dataObj = jsonObj.optJSONObject("data");
            if (null != dataObj) {

                // The auth result is stored in sortMode and defaults to 1 when absent, so a
                // response without the field is treated as authorized.
                settingInfo.sortMode = dataObj.optInt("authResult", 1);
                ServiceManager.getLogService().develop(tag, "authResult = " + settingInfo.sortMode);
                // 0 means unauthorized. The license check is flagged and scheduled, and the method
                // returns false before setConfig and super.doTask, so the previous config in
                // AppShareManager stays in place.
                if (settingInfo.sortMode == 0) {
                    // 未授权直接返回，不解析后面接口信息
                    LicenseUtil.checkPending = true;
                    LicenseUtil.scheduleCheck();
                    return false;
                }

                // The DNS strategy string is passed to DomainConfig as-is, even when empty.
                settingInfo.httpdnsStrategy = dataObj.optString("httpdnsStrategy");
                DomainConfig.setDnsParseType(settingInfo.httpdnsStrategy);

                // 清晰度
                settingInfo.definitionPriorityInfo = dataObj.optString("definitionPriority");
                // 保存清晰度优先级
                DataStore.putPref("KEY_DEFINITION_PRIORITY", settingInfo.definitionPriorityInfo);
                // Low-end status is decided in a fixed order: whitelist "1" forces high-end, then
                // blacklist "1" forces low-end, and only when neither is set is device memory
                // compared with "lowCollectionMem". Example: whitelist "0", blacklist "1" gives
                // true without reading memory.
                boolean flag;
                if ("1".equals(dataObj.optString("inLowCollectionWhiteList"))) {
                    flag = false;
                } else if ("1".equals(dataObj.optString("inLowCollectionBlackList"))) {
                    flag = true;
                } else {
                    // A missing threshold reads as 0, so the device counts as low-end only if its
                    // reported memory is 0 or less.
                    flag = isLowCollection(dataObj.optInt("lowCollectionMem"), true);
                }
                // 是否低内存 true 低端 | false 高端
                settingInfo.lowCollection = flag;
                // Must follow the flag decision; it compares this flag with the cached one to
                // decide whether to rewrite the definition setting.
                applyLowComponentDefinition(flag);
                // 流畅度参数
                setDeluxeData(dataObj.optJSONObject("performThreshold"));
                // 帮助手册
                parseHelpHandBook(dataObj.optJSONObject("helpHandBook"));
                // 用户协议
                parseUserAgreement(dataObj.optJSONObject("userAgreement"));

                // 特殊升级包信息暂存内存
                GlobalDBDefine.LoginParams loginParams = new GlobalDBDefine.LoginParams();
                // LoginParams is reused as a name/value pair: name holds the special upgrade
                // package and value its MD5, kept only in memory for this process.
                loginParams.name = dataObj.optString("spclUpgradeApp");
                loginParams.value = dataObj.optString("spclUpgradeAppMd5");
                StorageManager.getInstance().saveMemoryData("SPECIAL_UPGRADE_INFO", loginParams);
                // 预缓存参数保存
                parsePreHandleCacheData(dataObj.optJSONObject("preHandleCacheData"));
                // 网络可用性开关
                settingInfo.networkAvailabilitySwitch = "1".equals(dataObj.optString("networkAvailablitySwitch"));
                // The three switches below are true only for the exact string "1"; any other value
                // or a missing key gives false.
                DataStore.putPref("key_network_availab_litys_witch", settingInfo.networkAvailabilitySwitch);
                //是否上传错误播放日志
                settingInfo.uploadErrorBiLog = "1".equals(dataObj.optString("uploadErrorBILog"));
                //是否统计启动时间
                settingInfo.statisticBootDuration = "1".equals(dataObj.optString("statisticBootDurationSwitch"));
                DataStore.putPref("key_statistic_boot_duration_switch", settingInfo.statisticBootDuration);
                //腾讯日志输出开关
                settingInfo.outputTencentLog = "1".equals(dataObj.optString("outPutTencentLog"));
                DataStore.putPref("key_tencent_log_output_switch", settingInfo.outputTencentLog);
                // 品牌名
                settingInfo.moretvBrandName = dataObj.optString("moretvBrandName");
                DataStore.putPref("KEY_MORETV_BRAND_NAME", settingInfo.moretvBrandName);

                // 品牌地址与列表加载策略
                settingInfo.brandUrl = dataObj.optString("UTVBrandUrl");
                // Needs settingInfo from the start of this parse, because each parsed option is
                // created as an inner object of it.
                parseTableConfig(dataObj.optString("recyclerViewLoadStrategy"));
                // Missing values read as 0.
                settingInfo.remainAvailableMem = dataObj.optInt("remainAvailableMem");
                // 是否一直抓取logcat
                settingInfo.logcatAllTime = "1".equals(dataObj.optString("logcatAllTime"));
                DataStore.putPref("allTimeLogcat", settingInfo.logcatAllTime);
                //播放后的请求时机
                settingInfo.requestAfterPlayTime = dataObj.optInt("requestAfterPlayTime");
                // 简易模式状态及条件
                DataStore.putPref("key_simple_model_status", dataObj.optInt("SimpleModelStatus"));
                // The memory condition is stored only when the object is present, so an earlier
                // stored value survives otherwise.
                JSONObject obj = dataObj.optJSONObject("SimpleModelCondition");
                if(obj != null){
                    DataStore.putPref("key_simple_model_memory", obj.optInt("SimpleModelMemory"));
                }
                //是否开启屏保 true : 开启
                settingInfo.screenProtectEnabled = false;
                // The screen saver is off unless the key exists with value "1".
                if (dataObj.has("screenProtectEnable")) {
                    if (dataObj.optString("screenProtectEnable").equals("1")) {
                        settingInfo.screenProtectEnabled = true;
                    }
                }
                // When enabled and a memory threshold is given, low-end devices turn it back off.
                // Example: threshold 2048, device 1800 gives low-memory, so it is disabled.
                if(settingInfo.screenProtectEnabled){
                    //当前机型是否开启
                    if(dataObj.has("screenProtectCollectionMem")){
                        // false for the unused second argument keeps the plain memory comparison.
                        boolean isLowMem = isLowCollection(dataObj.optInt("screenProtectCollectionMem"), false);
                        settingInfo.screenProtectEnabled = !isLowMem;
                    }
                }
                //保存屏保状态
                DataStore.putPref("key_screen_protect_enable",settingInfo.screenProtectEnabled ?"1" : "0");
                //屏保请求间隔
                settingInfo.screenProtectRequestGapMs = 60 * 60 * 1000;
                if (dataObj.has("screenProtectRequestGap")) {
                    String requestGapStr = dataObj.optString("screenProtectRequestGap");
                    // A non-numeric value throws here, and the outer catch skips every later step,
                    // including setConfig, though super.doTask still runs. The preference is
                    // written only when the key is present.
                    settingInfo.screenProtectRequestGapMs = Long.parseLong(requestGapStr);
                    DataStore.putPref("key_sprequest_gaptime", settingInfo.screenProtectRequestGapMs);
                }

                //开屏动画
                JSONObject openScreenObj = dataObj.optJSONObject("openScreenSwitch");
                if (openScreenObj != null) {
                    // showSwitch defaults to 1 (shown) and safeTime to 3000 ms when absent;
                    // nothing is stored when the whole object is missing.
                    boolean isOpen = openScreenObj.optInt("showSwitch", 1) == 1;
                    int messageTime = openScreenObj.optInt("safeTime", 3 * 1000);
                    DataStore.putPref("key_open_screen_switch", isOpen);
                    DataStore.putPref("key_open_screen_safe_time", messageTime);
                    Log.i(tag, "openScreenSwitch: " + isOpen + " -- " + messageTime);
                }

                //详情页按钮配置
                JSONObject detailButtonADConfigDataObj = dataObj.optJSONObject("activityButtonOnDetailPage");
                ServiceManager.getLogService().publish(tag, "detailButtonADConfigDataObj --> activityButtonOnDetailPage:" + detailButtonADConfigDataObj);
                // If a field assignment throws inside the inner try, the partly filled config is
                // still cached below.
                if (detailButtonADConfigDataObj != null) {
                    GlobalModel.ActivityButtonConfig detailButtonADCacheData = new GlobalModel.ActivityButtonConfig();
                    try {
                        detailButtonADCacheData.imageUrl = detailButtonADConfigDataObj.optString("imageUrl");
                        detailButtonADCacheData.imageWidth = detailButtonADConfigDataObj.optInt("imageWidth");
                        detailButtonADCacheData.imageHeight = detailButtonADConfigDataObj.optInt("imageHeight");
                        detailButtonADCacheData.linkType = detailButtonADConfigDataObj.optInt("linkType");
                        detailButtonADCacheData.linkValue = detailButtonADConfigDataObj.optString("linkValue");
                        detailButtonADCacheData.dataSource = detailButtonADConfigDataObj.optInt("dataSource");
                        detailButtonADCacheData.parentSid = detailButtonADConfigDataObj.optString("parentSid");
                        detailButtonADCacheData.restUri = detailButtonADConfigDataObj.optString("restUri");
                        detailButtonADCacheData.packageName = detailButtonADConfigDataObj.optString("packageName");
                        ServiceManager.getLogService().publish(tag, "parserActivityButtonOnDetailPage result: " + detailButtonADCacheData.toString());
                    } catch (Exception e) {
                        ServiceManager.getLogService().publish(tag, " parserActivityButtonOnDetailPage error: " + e);
                    }
                    //缓存
                    AppInitializer.getStorageManager().saveMemoryData("key_detail_button_ad_cache_data", detailButtonADCacheData);
                }

                // 性能输出开关
                settingInfo.outputPerformanceSwitch = dataObj.optInt("outputPerformanceSwitch");
                // Stored as the raw integer, 0 when absent.
                DataStore.putPref("output_performance_switch", settingInfo.outputPerformanceSwitch);

                JSONObject objs = dataObj.optJSONObject("compressRatioInfo");
                // Null or absent objects are ignored by the helper.
                parseCompressRatioInfo(objs);

                JSONObject persuadeObj = dataObj.optJSONObject("quitPersuadeInfo");
                parseQuitPersuadeInfo(persuadeObj);

                // Filled only here, after every field of settingInfo has been set.
                task.data = settingInfo;
                task.code = 200;

                // Publishing the config comes after all AppConfig fields are set, so readers of
                // AppShareManager see the complete object. The steps after this only touch
                // storage.
                AppShareManager.getInstance().setConfig(settingInfo);

                String urlString = "";
                StringBuffer sb_des = new StringBuffer();
                JSONArray configArray = dataObj.optJSONArray("sdkConf");
                ServiceManager.getLogService().publish(tag, "sdkConfArray:" + configArray);
                if (configArray != null) {
                    // The raw array is persisted before AppShareManager parses it, so the stored
                    // copy exists even if that parsing fails.
                    AppInitializer.getStorageManager().saveSharedPreferenceData("key_ad_sdk_config", configArray.toString(), 2);
                    AppShareManager.getInstance().parseAdSdkConfig(configArray);
                }
                // The speed test's mirrors, joined by ";" as the speed test page reads them.
                JSONArray speedUrls = dataObj.optJSONArray("speedDetectionUrl");
                // The null check sits in the loop condition so a missing array yields an empty
                // string. Example: ["a","b"] becomes "a;b".
                for (int i = 0; speedUrls != null && i < speedUrls.length(); i++) {
                    sb_des.append(i == 0 ? "" : ";").append(speedUrls.optString(i));
                }
                ServiceManager.getLogService().publish("SettingInfoNoAreaParser", "urlString = " + sb_des);
                // An empty join leaves urlString as "", and that empty value is still written
                // below, replacing any earlier stored list.
                if(!TextUtils.isEmpty(sb_des.toString())){
                    urlString = sb_des.toString();
                }
                //缓存网速检测url
                AppInitializer.getStorageManager().saveSharedPreferenceData("key_preference_speedDetectionUrl", urlString, 2);
                //缓存关于我们-联系方式图片
                String settingContactusImgUrl = dataObj.optString("settingContactusImgUrl", "");
                AppInitializer.getStorageManager().saveSharedPreferenceData("key_preference_about_us", settingContactusImgUrl, 2);
            }
        } catch (Exception e) {
            // Any exception in the main parse is logged here; execution still continues to
            // super.doTask.
            ServiceManager.getLogService().publish(tag, "006-004-0002-parse error：" + e.getMessage());
        }
        // Reached on success, on an empty "data" object and after a parse exception, but not after
        // the two early returns above.
        result = super.doTask();
        return result;
    }

    /**
     * 解析列表加载策略配置
     */
    private void parseTableConfig(String settingInfo) {
        // The parameter shadows the field, so the field is reached through this.settingInfo.
        // Entries are separated by "&" and key:value pairs inside an entry by ",".
        if (TextUtils.isEmpty(settingInfo))
            return;
        String[] params = settingInfo.split("&");
        for (String para : params) {
            if (TextUtils.isEmpty(para))
                continue;
            try {
                AppConfig.DefinitionOption def = this.settingInfo.new DefinitionOption();
                // Each pair is matched by substring and its value taken after the first ":".
                // Example: "performance:1,maxLoadTotalRows:30&isLauncher:0" yields two options,
                // the first with isDefault true and id 30, the second with isHd false.
                String[] optionData = para.split(",");
                for (String data : optionData) {
                    if (data.contains("performance:")) {
                        int isDefaultVal = Integer.valueOf(data.substring(data.indexOf(":") + 1, data.length()));
                        def.isDefault = (isDefaultVal == 1);
                    } else if (data.contains("isLauncher:")) {
                        int isHdVal = Integer.valueOf(data.substring(data.indexOf(":") + 1, data.length()));
                        def.isHd = (isHdVal == 1);
                    } else if (data.contains("maxLoadTotalRows:")) {
                        def.id = Integer.valueOf(data.substring(data.indexOf(":") + 1, data.length()));
                    } else if (data.contains("maxPreLoadPages:")) {
                        def.widthRatio = Float.valueOf(data.substring(data.indexOf(":") + 1, data.length()));
                    } else if (data.contains("initPreLoadPages:")) {
                        def.heightRatio = Float.valueOf(data.substring(data.indexOf(":") + 1, data.length()));
                    }
                }
                // One option is added per non-empty entry, even if none of its keys matched.
                this.settingInfo.definitions.add(def);
            } catch (Exception e) {
                ServiceManager.getLogService().publish(tag, "parseTableConfigData error");
                // A bad number stops the whole loop: options already added stay in the list, later
                // entries are dropped.
                return;
            }
            // The full raw string, not just the current entry, is written after each successful
            // entry.
            DataStore.putPref("KEY_TABLE_CONFIG", settingInfo);
        }
    }

    /**
     * 接口返回低内存参数，如果用户未手动修改过清晰度则按是否低内存切换设置中的清晰度
     *
     * @param isLowMem 是否低内存
     */
    private void applyLowComponentDefinition(boolean isLowMem) {
        // The previous low-end flag defaults to false when nothing is cached or the cached value
        // is not a Boolean.
        Object oldCachedValue = AppInitializer.getStorageManager().getSharedPreferenceData("key_low_component_for_definition", false, 2);
        boolean oldCompoment = oldCachedValue instanceof Boolean ? (Boolean) oldCachedValue : false;
        // The new flag is saved before comparing so the next run compares against it.
        AppInitializer.getStorageManager().saveSharedPreferenceData("key_low_component_for_definition", isLowMem, 2);
        //获取当前是否为手动切换清晰度的状态
        Object cachedManualChange = StorageManager.getInstance().getSharedPreferenceData(ResManager.getInstance().getString(R.string.key_manual_change_definition), false, 2);
        // Auto switching is allowed unless the manual-change flag is stored as true; a missing or
        // non-Boolean value allows it.
        boolean canAutoSwitchCompoment = cachedManualChange instanceof Boolean ? !(Boolean) cachedManualChange : true;
        // Example: cached false, new true, no manual change gives 2 (low-end) written to the
        // setting; an unchanged flag writes nothing.
        if (canAutoSwitchCompoment && oldCompoment != isLowMem) {
            int newCompoment = isLowMem ? 2 : 1;
            ServiceManager.getLogService().publish(tag, "change definition in setting to " + newCompoment);
            StorageManager.getInstance().saveSharedPreferenceData("key_definition_in_setting", newCompoment, 2);
        }

    }


    /**
     * 获取流畅度数据,取值并设定高配
     *
     * @param deluxeValJsonObj High—Configuration data
     */
    private void setDeluxeData(JSONObject deluxeValJsonObj) {
        try {
            // A null object throws here and is caught below, so neither copy of the high-config
            // flag is written.
            boolean isLowMem = isLowCollection(deluxeValJsonObj.optInt("lowCollectionMem"), false);
            // The inverted low-memory flag is written both to memory and to preferences.
            DataStore.putMemory("player_hight_config", !isLowMem);
            AppInitializer.getStorageManager().saveSharedPreferenceData("player_hight_config", !isLowMem, 2);
        } catch (Exception e) {
            ServiceManager.getLogService().publish(tag, "set Deluxe Data error : " + e);
        }

    }

    /**
     * 判断是否低内存机器
     *
     * @param lowCollectionMemNoDataCache 服务器返回的阈值内存
     * @return 是否低端机
     */
    private boolean isLowCollection(int lowCollectionMemNoDataCache, boolean dataByCache) {
        boolean isLowMem = false;
        try {
            // The first value from readMemInfo is truncated to int and compared in the same unit
            // as the server threshold.
            int localMem = (int) DeviceInfoUtil.readMemInfo()[0];
            ServiceManager.getLogService().publish(tag, "localMem = " + localMem + ", lowCollectionMem = " + lowCollectionMemNoDataCache);
            // The boundary counts as low: memory equal to the threshold returns true.
            isLowMem = localMem <= lowCollectionMemNoDataCache;
            ServiceManager.getLogService().publish(tag, "lowCollectionMem : " + lowCollectionMemNoDataCache + ", localMem : " + localMem);
        } catch (Exception e) {
            ServiceManager.getLogService().publish(tag, "parse isLowCollection error");
        }
        // Returns false when reading memory fails, so a failure counts as a high-end device.
        return isLowMem;
    }

    /**
     * 帮助手册
     *
     * @param textInfoDataObj helpHandBook
     */
    private void parseHelpHandBook(JSONObject textInfoDataObj) {
        if (textInfoDataObj != null) {
            try {
                GlobalModel.TextInfo helpTextInfo = new GlobalModel.TextInfo();
                // The fields are reused: title holds the MD5, subtitle the version code, imageUrl
                // the package URL.
                helpTextInfo.title = textInfoDataObj.optString("md5");
                helpTextInfo.subtitle = textInfoDataObj.optString("versionCode");
                helpTextInfo.imageUrl = textInfoDataObj.optString("packageUrl");
                // Stored both in DataStore memory and in the storage manager's memory cache under
                // the same key.
                DataStore.putMemory("key_help_handbook", helpTextInfo);
                AppInitializer.getStorageManager().saveMemoryData("key_help_handbook", helpTextInfo);
            } catch (Exception e) {
                ServiceManager.getLogService().publish(tag, "parse helpHandBook Data error :" + e);
            }
        }
    }

    /**
     * 用户协议
     *
     * @param textInfoDataObj userAgreement
     */
    private void parseUserAgreement(JSONObject textInfoDataObj) {
        if (textInfoDataObj != null) {
            try {
                GlobalModel.TextInfo userAgreementTextInfo = new GlobalModel.TextInfo();
                // Same field reuse and dual storage as the help handbook.
                userAgreementTextInfo.title = textInfoDataObj.optString("md5");
                userAgreementTextInfo.subtitle = textInfoDataObj.optString("versionCode");
                userAgreementTextInfo.imageUrl = textInfoDataObj.optString("packageUrl");
                DataStore.putMemory("key_user_agreement", userAgreementTextInfo);
                AppInitializer.getStorageManager().saveMemoryData("key_user_agreement", userAgreementTextInfo);
            } catch (Exception e) {
                ServiceManager.getLogService().publish(tag, "parse userAgreement Data error :" + e);
            }
        }
    }

    /**
     * 预缓存参数解析
     *
     * @param prehandleCacheDataObj PreHandleCacheData
     */
    private void parsePreHandleCacheData(JSONObject prehandleCacheDataObj) {
        ServiceManager.getLogService().publish(tag, "parsePreHandleCacheData prehandleCacheDataObj:" + prehandleCacheDataObj);
        // Unlike the other helpers there is no null check; a missing object throws on the first
        // read, is caught and logged, and nothing is stored.
        GlobalModel.PreHandleCacheData preHandleCacheData = new GlobalModel.PreHandleCacheData();
        try {
            // Every field is read with optInt, so absent keys become 0.
            preHandleCacheData.supportTencent = prehandleCacheDataObj.optInt("supportTencent");
            preHandleCacheData.prehandleCacheEnable = prehandleCacheDataObj.optInt("prehandleCacheEnable");
            preHandleCacheData.inPrehandleCacheBlackList = prehandleCacheDataObj.optInt("inPrehandleCacheBlackList");
            preHandleCacheData.prehandleStrategyLevel1 = prehandleCacheDataObj.optInt("prehandleStrategyLevel1");
            preHandleCacheData.prehandleStrategyLevel1Progress = prehandleCacheDataObj.optInt("prehandleStrategyLevel1Progress");
            preHandleCacheData.prehandleStrategyLevel2 = prehandleCacheDataObj.optInt("prehandleStrategyLevel2");
            preHandleCacheData.prehandleStrategyLevel2Progress = prehandleCacheDataObj.optInt("prehandleStrategyLevel2Progress");
            preHandleCacheData.parseCacheCount = prehandleCacheDataObj.optInt("parseCacheCount");
            preHandleCacheData.parseCacheResumeTime = prehandleCacheDataObj.optInt("parseCacheResumeTime");
            preHandleCacheData.preAuthTimeout = prehandleCacheDataObj.optInt("preAuthTimeout");
            preHandleCacheData.cacheMaxSize = prehandleCacheDataObj.optInt("cacheMaxSize");
            preHandleCacheData.cacheTimeOut = prehandleCacheDataObj.optInt("cacheTimeOut");
            preHandleCacheData.speedLimit = prehandleCacheDataObj.optInt("speedLimit");
            preHandleCacheData.singleMaxSizeMp4 = prehandleCacheDataObj.optInt("singleMaxSizeMp4");
            preHandleCacheData.singleMaxSizeM3u8 = prehandleCacheDataObj.optInt("singleMaxSizeM3u8");

            ServiceManager.getLogService().publish(tag, "parsePreHandleCacheData preHandleCacheData:" + preHandleCacheData.toString());
            DataStore.putMemory("key_prehandle_cache_data", preHandleCacheData);
        } catch (Exception e) {
            ServiceManager.getLogService().publish(tag, "parsePreHandleCacheData error:" + e);
        }
    }

    /**
     * 解析压缩比例信息
     *
     * @param compressObj compressRatioInfo
     */
    private void parseCompressRatioInfo(JSONObject compressObj) {
        // Without settingInfo the inner LayoutRect cannot be created, so both are required. The
        // raw JSON is saved before parsing.
        if (compressObj != null && settingInfo != null) {
            DataStore.putPref("key_compress_ratio_info", compressObj.toString());
            AppConfig.LayoutRect layoutRect = settingInfo.new LayoutRect();
            try {
                // The rectangle fields are reused: left and top hold the launcher view and bitmap
                // ratios, right and bottom the subject ratios, scaleX and scaleY the common ones.
                // Absent keys give NaN from optDouble.
                layoutRect.left = (float) compressObj.optDouble("launcherViewCompressRatio");
                layoutRect.top = (float) compressObj.optDouble("launcherBitmapCompressRatio");
                layoutRect.right = (float) compressObj.optDouble("subjectViewCompressRatio");
                layoutRect.bottom = (float) compressObj.optDouble("subjectBitmapCompressRatio");
                layoutRect.scaleX = (float) compressObj.optDouble("commonViewCompressRatio");
                layoutRect.scaleY = (float) compressObj.optDouble("commonBitmapCompressRatio");
                AppShareManager.getInstance().setCompressRatioInfo(layoutRect);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析退出劝导框配置
     *
     * @param quitObj quitPersuadeInfo
     */
    private void parseQuitPersuadeInfo(JSONObject quitObj) {
        if (quitObj != null && settingInfo != null) {
            // The raw JSON is stored first, so it persists even if the later steps throw.
            DataStore.putPref("key_quit_persuade_info", quitObj.toString());
            AppConfig.StyleOption styleOption = new AppConfig.StyleOption();
            try {
                // Enabled defaults to true when the key is absent.
                styleOption.enabled = quitObj.optInt("quitPersuadeEnable", 1) == 1;
                styleOption.hasText = quitObj.optInt("useSubjectInfo") == 1;
                styleOption.text = quitObj.optString("subjectCode");
                // Subject info is used only when useSubjectInfo is 1 and subjectCode is non-empty.
                if (TextUtils.isEmpty(styleOption.text)) {
                    styleOption.hasText = false;
                }
                AppShareManager.getInstance().setQuitPersuadeInfo(styleOption);
                // Runs after the option is set on AppShareManager, so the delayed request sees the
                // new settings.
                QuitPersuadeMgrHolder.delayRequest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
