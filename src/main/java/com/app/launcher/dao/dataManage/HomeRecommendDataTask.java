/*
 * Turns a home-recommendation response body, taken from the inherited params message, into a
 * LauncherTableInfos and hands it out as a JsonResult. A fastjson parse is tried first unless
 * compareWithCache is set. Otherwise the status is checked, the "data" object can be matched by
 * MD5 against the cached body to reuse preData, and the layout is reparsed. When preLayout
 * comparison is on, it is then checked table by table against preData. Each successful path stores
 * the raw body and theme data in the background and initialises account info from the layout. It
 * then either calls dataCallback or leaves the result for outputs().
 */
package com.app.launcher.dao.dataManage;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.app.launcher.entity.ILauncherDataCallback;
import com.app.launcher.entity.LauncherTableInfos;
import com.app.launcher.entity.NamedPair;
import com.lib.core.AppInitializer;
import com.lib.data.table.EXHomeTableInfos;
import com.lib.data.table.EXRecommendRowInfo;
import com.lib.data.table.EXSignGroupsInfo;
import com.lib.data.table.TableItemInfo;
import com.lib.file.Md5Utils;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CollectionUtil;

import java.util.Iterator;

import org.json.JSONObject;

public class HomeRecommendDataTask extends ControlledTask {
    /**
     * 任务名称
     */
    private final String taskName = "HomeRecommendTask";

    private JsonResult resultTask;
    /**
     * When true, the fast fastjson pass is skipped and the new "data" object is first matched
     * against the cached response by MD5.
     */
    private boolean compareWithCache;//是否需要和缓存对比
    /**
     * Enables compareLayouts, which can clear layoutSameToPre on a freshly parsed layout.
     */
    private boolean comparePreLayout;//是否需要和内存对比
    /**
     * Previously shown layout. It is returned unchanged, flagged isSameToPre, when the MD5 check
     * matches, and it is the baseline for compareLayouts.
     */
    private LauncherTableInfos preData;
    /**
     * Optional. When set, the result is pushed through it and doTask returns false.
     */
    private ILauncherDataCallback dataCallback;


    /**
     * Note the argument order: the preLayout flag comes first and the cache flag last, the reverse
     * of the field order.
     */
    public HomeRecommendDataTask( boolean comPreLayout, LauncherTableInfos preData,boolean compareWithCache) {
        this.preData = preData;
        this.compareWithCache = compareWithCache;
        this.comparePreLayout = comPreLayout;
    }


    public HomeRecommendDataTask( boolean comPreLayout, LauncherTableInfos preData,boolean compareWithCache,ILauncherDataCallback dataCallbak) {
        this.preData = preData;
        this.compareWithCache = compareWithCache;
        this.comparePreLayout = comPreLayout;
        this.dataCallback = dataCallbak;
    }


    /**
     * Every path fills resultTask for outputs(). The return is false only right after
     * dataCallback.feedback has been called. Success without a callback, a non-200 status and a
     * parse failure all return true.
     */
    @Override
    public boolean doTask() {
        ServiceManager.getLogService().publish(taskName, taskName + " doTask");
        resultTask = new JsonResult();
        try{
            LauncherTableInfos layoutOut = null;
            // Fast path. Any layout it yields skips the status check and both comparisons.
            if (!compareWithCache) {
                layoutOut = parseHomeRecommend(params.getMessage());
            }
            if(layoutOut!=null){
                // No comparison runs on this path, so the layout is never reported as matching the
                // previous one.
                layoutOut.layoutSameToPre = false;
                setTaskResult(true, null, layoutOut);
                // The raw message is cached rather than the parsed layout, so the MD5 check can
                // later re-read its "data" object.
                saveRecommendCache(params.getMessage(), layoutOut);
                initAccountInfo(layoutOut);
                if(dataCallback!=null){
                    dataCallback.feedback(true, resultTask);
                    ServiceManager.getLogService().publish(taskName, "mILauncherDataCallback feedback1");
                    return false;
                }else {
                    return true;
                }
            }else{
                // optInt yields 0 for a missing or non-numeric status, which is handled like any
                // other non-200 failure.
                JSONObject result = new JSONObject(params.getMessage());
                int status = result.optInt("status");
                if (status == 200) {
                    boolean existSame = false;
                    // Only the "data" objects are compared. A response that differs only outside
                    // "data" counts as unchanged.
                    if (compareWithCache) {
                        ServiceManager.getLogService().publish(taskName, taskName + " compare");
                        try {
                            String cacheRecommendCms = LauncherDataHelper.getInstance().getCacheValue("homeRecommendCms");
                            if (!TextUtils.isEmpty(cacheRecommendCms)) {
                                JSONObject cacheResultCms = new JSONObject(cacheRecommendCms);
                                JSONObject cacheData = cacheResultCms.getJSONObject("data");
                                JSONObject data = result.getJSONObject("data");
                                String md5_data_cache = Md5Utils.md5(cacheData.toString());
                                String md5_data = Md5Utils.md5(data.toString());
                                if (TextUtils.equals(md5_data_cache, md5_data)) {
                                    //内容相同
                                    preData.isSameToPre = true;
                                    existSame = true;
                                    setTaskResult(true, null, preData);
                                    initAccountInfo(preData);
                                    ServiceManager.getLogService().publish(taskName, "doTask sameToPre");
                                    if(dataCallback!=null){
                                        dataCallback.feedback(true, resultTask);
                                        ServiceManager.getLogService().publish(taskName, "mILauncherDataCallback feedback2");
                                        return false;
                                    }else{
                                        return true;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //原来接口处理方法
                    LauncherTableInfos layout = parseHomeRecommend(params.getMessage());
                    if (layout == null) {
                        ServiceManager.getLogService().publish(taskName, "orgParser start");
                        layout = new LauncherTableInfos(params.getMessage());
                        ServiceManager.getLogService().publish(taskName, "orgParser finish");
                    }
                    setTaskResult(true, null, layout);
                    saveRecommendCache(this.params.getMessage(), layout);
                    initAccountInfo(layout);
                    // existSame is set to true only just before a return, so it is false whenever
                    // this line runs, and comparePreLayout alone decides whether the comparison
                    // happens.
                    compareLayouts(preData, layout, existSame);
                    if(dataCallback!=null){
                        dataCallback.feedback(true, resultTask);
                        ServiceManager.getLogService().publish(taskName, "mILauncherDataCallback feedback3");
                        return false;
                    }
                }else {
                    setTaskResult(false, "homeRecommendCmsstatus = -1", null);
                    ServiceManager.getLogService().publish(taskName,  "001-001-0001-Launcher homeRecommendData request error");
                }
            }
        }catch (Exception e){
            // An exception thrown after setTaskResult(true, …), for example by feedback, turns the
            // code to -1 while data still holds the layout.
            resultTask.code = -1;
            resultTask.message = "homeRecommendCmsJSON Paraser error";
        }

        return true;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) resultTask;
    }

    @Override
    public <Params> void inputs(Params inputObjects) {
        super.inputs(inputObjects);
    }

    /**
     * 首页推荐接口返回数据中包含账户信息，用于初始化账户信息
     */
    private void initAccountInfo(LauncherTableInfos layoutOut) {
        if (layoutOut != null && layoutOut.getAccountLayout() != null && layoutOut.getAccountLayout().data != null) {
            ServiceManager.getLogService().publish(taskName, "initAccountInfo");
            LauncherDataHelper.getInstance().initAccountInfo(layoutOut.getAccountLayout().data);
        }
    }

    /**
     * Only ever clears newLayout.layoutSameToPre. It never sets it true, so the starting value
     * comes from the layout itself. Nothing is checked when oldLayout is null or has no tables.
     * Example: old and new both have 3 tables; table 1 has 4 items in old and 5 in new; the flag
     * is cleared and the outer loop stops there.
     */
    private void compareLayouts(LauncherTableInfos oldLayout, LauncherTableInfos newLayout, boolean existSame) {
        try {
            if (comparePreLayout && !existSame) {
                if(oldLayout!=null && !CollectionUtil.isEmpty(oldLayout.tables)){
                    if(oldLayout.tables.size()==newLayout.tables.size()){
                        for (int i = 0; i < oldLayout.tables.size(); i++) {
                            TableItemInfo info1 = oldLayout.tables.get(i);
                            TableItemInfo info2 = newLayout.tables.get(i);
                            // An item mismatch breaks only the inner loop. The next outer pass
                            // sees the cleared flag and leaves through the else branch.
                            if(newLayout.layoutSameToPre){
                                if(info1.recommendContentInfos.size()==info2.recommendContentInfos.size()){
                                    for (int j = 0; j < info1.recommendContentInfos.size(); j++){
                                        if(!info1.recommendContentInfos.get(j).compareLayout(info2.recommendContentInfos.get(j))){
                                            newLayout.layoutSameToPre = false;
                                            ServiceManager.getLogService().publish(taskName, "layoutSameToPre false mLayoutStr");
                                            break;
                                        }
                                    }
                                }else{
                                    newLayout.layoutSameToPre = false;
                                    ServiceManager.getLogService().publish(taskName, "layoutSameToPre false recommendContentInfos size");
                                    break;
                                }
                            }else{
                                break;
                            }
                        }
                    }else{
                        newLayout.layoutSameToPre = false;
                        ServiceManager.getLogService().publish(taskName, "layoutSameToPre false tables size");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as null tables or item lists in the new layout, is treated as a
            // changed layout.
            newLayout.layoutSameToPre = false;
        }

    }


    /**
     * 解析首页动态布局数据
     */
    private LauncherTableInfos parseHomeRecommend(String jsonData) {
        ServiceManager.getLogService().publish(taskName, "fastJsonParse start");
        LauncherTableInfos tableInfos = null;
        try {
            EXHomeTableInfos resultDTO = JSON.parseObject(jsonData, EXHomeTableInfos.class);
            //先过滤兴趣标签
            filterInterestSigns(resultDTO);
            tableInfos = buildTableData(resultDTO);
            ServiceManager.getLogService().publish(taskName, "fastJsonParse end");
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(taskName, "001-002-0029-fastJsonParse error");
        }
        return tableInfos;
    }

    /**
     * 过滤兴趣行中sign不为0的标签
     *
     */
    private void filterInterestSigns(EXHomeTableInfos resultDTO) {
        try{
            for (EXRecommendRowInfo rowinfo : resultDTO.data.elements) {
                if ("interest".equals(rowinfo.dataType)) {
                    Log.i(taskName, "dealWithInterstDelData: " + rowinfo.code + " - " + rowinfo.signGroups.size());
                    Iterator<EXSignGroupsInfo> info = rowinfo.signGroups.iterator();
                    while (info.hasNext()) {
                        EXSignGroupsInfo signGroupsInfo = info.next();
                        if (signGroupsInfo.sign != 0) {
                            info.remove();
                        }
                    }
                }
            }
        }catch (Exception e){
            Log.e(taskName, "dealWithInterstDelData: " + e.getMessage());
        }
    }


    /**
     * Returns the layout only when updateFromHomeTable reports success, so callers never get a
     * partly filled result.
     */
    private LauncherTableInfos buildTableData(EXHomeTableInfos recommendInfos) {
        LauncherTableInfos tableInfos = new LauncherTableInfos();
        boolean isSuccess = tableInfos.updateFromHomeTable(recommendInfos);
        if (isSuccess) {
            return tableInfos;
        } else {
            return null;
        }
    }

    /**
     * Writes only the fields for the chosen outcome. Success sets code 200 and data; failure sets
     * code -1 and message, and neither branch clears the other branch's field.
     */
    private void setTaskResult(boolean succeed, String msg, LauncherTableInfos layoutOut) {
        if (resultTask == null)
            resultTask = new JsonResult();
        if (succeed) {
            resultTask.code = 200;
            resultTask.data = layoutOut;
        } else {
            resultTask.code = -1;
            resultTask.message = msg;
        }
    }

    /**
     * 缓存首页推荐数据和主题数据
     *
     * @param body 接口下发值的正文
     */
    private void saveRecommendCache(final String body, final LauncherTableInfos tableInfos) {
        EventParams eventParams = new EventParams(null, null, EventParams.EVENT_PRIORITY.HIGH, new InputOutputTask() {
            @Override
            public <Params> void inputs(Params inputObjects) {

            }

            @Override
            public <TResult> TResult outputs() {
                return null;
            }

            @Override
            public boolean doTask() {
                // The delays apply only off the main thread. The body is written under
                // "homeRecommendCms", the key the MD5 check reads. Theme data follows about 10
                // seconds later. An exception, such as a null tableInfos, skips the remaining
                // writes.
                boolean execOnMainThread = (Looper.getMainLooper().getThread() == Thread.currentThread());
                try {
                    if (!execOnMainThread) {
                        Thread.sleep(1000L);
                    }
                    NamedPair namedPair = new NamedPair();
                    namedPair.key = "homeRecommendCms";
                    namedPair.value = body;
                    LauncherDataHelper.getInstance().saveCacheValue(namedPair);
                    if (!execOnMainThread) {
                        Thread.sleep(10000L);
                    }
                    LauncherDataHelper.getInstance().saveLauncherThemeData(tableInfos.themeData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });

        AppInitializer.getEventHelper().executeLinkedEvent(eventParams);
    }


}
