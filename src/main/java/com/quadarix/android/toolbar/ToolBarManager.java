/*
 * Holds the app's toolbar layouts in a lazily created singleton. loadLayouts first submits a task
 * through CommonUtil.executeTask that fills layoutMap from the DataStore cache, then requests
 * fresh layouts over HTTP. A non-empty network result replaces the map and fires the pending
 * listener. The loaded flag is set when the request answers, success or not.
 * setLoadSuccessListener accepts a listener only before that point, so views that render early can
 * re-render when fresh data arrives.
 */
package com.quadarix.android.toolbar;

import com.app.tools.AppUtil;
import com.lib.entry.R;
import com.lib.external.AppShareManager;
import com.lib.https.HttpRequest;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CommonUtil;
import com.lib.util.DomainUtil;
import com.lib.util.NoOpTask;
import com.lib.util.UrlBuilder;
import com.plugin.res.ResManager;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 公共标题栏布局配置管理
 *
 */
public class ToolBarManager {
    private static ToolBarManager instance;

    public static ToolBarManager getInstance() {
        if (null == instance)
            instance = new ToolBarManager();
        return instance;
    }

    /**
     * Called at most once per registration, after network layouts replace the map.
     */
    public interface OnLayoutLoadSuccessListener {
        void onLoadSuccess();
    }

    /**
     * Null until the cache task or a network reply assigns it. getLayoutConfig treats null as
     * having no config.
     */
    private Map<String, ToolBarLayoutConfig> layoutMap;

    /**
     * Becomes true on the first network reply, whether it succeeded or failed, and is never reset.
     */
    private boolean loaded;

    private OnLayoutLoadSuccessListener mLoadSuccessListener;

    public void loadLayouts() {
        // 加载缓存
        CommonUtil.executeTask(new NoOpTask() {
            @Override
            public boolean doTask() {
                ToolBarLayoutTask taskTmp = new ToolBarLayoutTask();
                Map<String, ToolBarLayoutConfig> mapTmp = taskTmp.loadCachedLayouts();
                if (null != layoutMap && layoutMap.isEmpty()) {
                }
                // Overwrites the map with the cached one, which is null when nothing is cached.
                layoutMap = mapTmp;
                return true;
            }
        });
        // 加载网络数据
        fetchLayouts(new EventParams.IFeedback() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> void processFeedback(int taskcode, String funnode, boolean success, T result) {
                // Set before success is checked, so a failed request also stops new listeners from
                // registering.
                loaded = true;
                if (success && result instanceof JsonResult) {
                    // Matches the HashMap built by ToolBarLayoutTask.parseLayouts. An empty or
                    // missing map keeps the previous layouts.
                    if (((JsonResult) result).data instanceof HashMap) {
                        Map<String, ToolBarLayoutConfig> map = (Map<String, ToolBarLayoutConfig>) ((JsonResult) result).data;
                        if (null != map && !map.isEmpty()) {
                            layoutMap = map;
                            if (null != mLoadSuccessListener)
                                mLoadSuccessListener.onLoadSuccess();
                        }
                    }
                }
                // Cleared on every outcome, so each listener fires at most once and is not kept
                // after loading ends.
                mLoadSuccessListener = null;
            }
        });
    }

    ToolBarLayoutConfig getLayoutConfig(String code) {
        if (null == layoutMap)
            return null;
        return layoutMap.get(code);
    }

    boolean isLoaded() {
        return loaded;
    }

    void setLoadSuccessListener(OnLayoutLoadSuccessListener listener) {
        // No further update follows once loading has ended, so a late listener is dropped.
        if (!loaded) {
            mLoadSuccessListener = listener;
        }
    }

    void clearLoadSuccessListener() {
        mLoadSuccessListener = null;
    }

    private void fetchLayouts(EventParams.IFeedback feedback) {
        UrlBuilder builder = new UrlBuilder();
        builder.addParam("dataType", "topBarButton");   // 标题栏按钮类型
        builder.addParam("desc", AppShareManager.getInstance().getRiskAreaCode());
        builder.addParam("appVersion", AppUtil.getAppVersion(CommonUtil.getAppContext()));
        // The endpoint path comes from a string resource joined to the vod host, and
        // ToolBarLayoutTask parses the response.
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("vod"), ResManager.getInstance().getString(R.string.layout_positions), builder);
        HttpRequest.getRequest(url, feedback, new InputOutputTask[]{
                new ToolBarLayoutTask()
        });
    }
}
