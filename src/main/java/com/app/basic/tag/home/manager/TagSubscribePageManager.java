/*
 * Runs a page that lists either the programs under one tag or the episodes of one program, in
 * pages of PAGE_SIZE. bindActivity and addViewManager must come before initViews. initViews takes
 * the title, sid and templateCode from the route URI, or keeps the values restored from a bundle,
 * then shows the loading bar and sends requests whose answers all come back through the single
 * feedback callback. Page-turn events from the view manager send further list requests, and a
 * failure shows a dialog that leaves the page. Header data is read from app memory storage under
 * fixed keys that are shared with the grid adapter, and onDestroy deletes those keys.
 */
package com.app.basic.tag.home.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.R;
import com.app.basic.tag.subscribe.TagSubscribeRequest;
import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BackPressHandler;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.view.widget.dialog.DialogWindow;
import com.plugin.res.ResManager;

import java.util.Map;

public class TagSubscribePageManager extends BasePageManager<BaseViewManager> {

    /**
     * 一页显示50个
     */
    public static final int PAGE_SIZE = 50;
    /**
     * 标签名称的存储键
     */
    public static final String TAG_BUNDLE_TAG_NAME_KEY = "tag_bundle_tag_name_key";
    /**
     * 标签sid的存储键
     */
    public static final String TAG_BUNDLE_TAG_SID_KEY = "tag_bundle_tag_sid_key";
    /**
     * 标签带过来是否是季度
     */
    public static final String TAG_BUNDLE_QUARTE_FLAG_KEY = "tag_bundle_quarte_flag_key";
    /**
     * 标签SubscribeViewManager的ID
     */
    public static final int TAG_SUBSCRIBE_VIEW_MANAGER_ID = 1;
    /**
     * 标签订阅内容列表请求响应
     */
    public static final int TAG_SUBSCRIBE_INFO_LIST_TYPE = -1;
    /**
     * 标签订阅内容总数请求响应
     */
    public static final int TAG_SUBSCRIBE_TOTAL_NUM_TYPE = -2;
    /**
     * 同步账号下标签收藏---删除
     */
    public static final int ACCOUNT_SYNC_DELETE_TAG_COLLECT = -3;
    /**
     * 同步账号下标签收藏--添加
     */
    public static final int ACCOUNT_SYNC_ADD_TAG_COLLECT = -4;
    /**
     * SubscribeViewManager
     */
    private TagSubscribeViewManager viewManager;
    /**
     * 当前页码
     */
    private int pageIndex = 1;

    /**
     * Set by bindActivity and cast back to Activity when the error dialog is built, so it must be
     * an Activity.
     */
    private Context context;
    /**
     * 标签名称
     */
    private String tagName;
    /**
     * 唯一标识
     */
    private String sid;
    /**
     * 是否已订阅
     */
    private boolean subscribed;
    /**
     * "tag" 或 "quarter"
     */
    private String templateCode = "tag";
    /**
     * 恢复标识
     */
    boolean restored = false;

    @Override
    public void addViewManager(BaseViewManager... viewManagers) {
        // Only the first view manager is used, and it must be a TagSubscribeViewManager. The
        // listener is registered straight after, so page-turn events are handled from then on.
        viewManager = (TagSubscribeViewManager) viewManagers[0];
        registerListener();
    }

    @Override
    public void bindActivity(Activity activity) {
        this.context = activity;
    }

    @Override
    public void initViews() {
        // After onRevertBundle the route URI is skipped, and the tag name, sid and template code
        // from the bundle are kept.
        if (!restored) {
            Uri intentUri = AppRouterUtil.getCurrPageRouteUri();
            if (intentUri != null) {
                tagName = intentUri.getQueryParameter("title");
                sid = intentUri.getQueryParameter("sid");
                templateCode = intentUri.getQueryParameter("templateCode");
                // A missing or empty template code falls back to "tag".
                if (TextUtils.isEmpty(templateCode))
                    templateCode = "tag";
            }
        }
        viewManager.setTagInfo(tagName, sid, templateCode);
        viewManager.loadingBar.setVisibility(View.VISIBLE);
        // Any code other than "tag" or "quarter" sends no request, so the loading bar stays
        // visible.
        if (templateCode.equalsIgnoreCase("tag")) {
            initTagRequestData();
        } else if (templateCode.equalsIgnoreCase("quarter")) {
            initQuarterRequestData();
        }
    }

    /**
     * 请求标签数据
     */
    public void initTagRequestData() {
        // Without a tag name no request can be made, so the error dialog is shown instead. The
        // count request below is skipped for the same reason.
        if (!TextUtils.isEmpty(tagName))
            TagSubscribeRequest.requestTagPrograms(tagName, pageIndex, PAGE_SIZE, subscribed, feedback);
        else {
            showNetError();
        }

        if (!TextUtils.isEmpty(tagName)) {
            // The subscription count is a separate request. Its answer arrives as
            // TAG_SUBSCRIBE_TOTAL_NUM_TYPE and only fills the count in the header.
            TagSubscribeRequest.requestTagSubTimes(tagName, feedback);
        }
    }

    /**
     * 请求季度数据
     */
    public void initQuarterRequestData() {
        // A quarter is the program's episode list, asked for by the route's sid; without a sid the
        // page shows the error dialog, which closes it.
        if (!TextUtils.isEmpty(sid))
            TagSubscribeRequest.requestProgramQuarters(sid, feedback);
        else {
            showNetError();
        }
    }

    /**
     * @description 将各个控件的监听添加到监听管理中统一管理
     */
    private void registerListener() {
        if (viewManager != null) {
            // The listener checks this same id, so events from any other view manager id are
            // ignored.
            viewManager.setViewManagerId(TAG_SUBSCRIBE_VIEW_MANAGER_ID);
            viewManager.registerEventListener(new EventListener() {
                @Override
                public void handleViewManager(int managerId, int eventType, Object info) {
                    if (managerId == TAG_SUBSCRIBE_VIEW_MANAGER_ID) {
                        switch (eventType) {
                            /**订阅内容翻页*/
                            case TagSubscribeViewManager.EVENT_ID_PAGE_DEMAND:
                                // pageIndex is set before the request because the feedback reads
                                // it when the response arrives to tell the first page from later
                                // ones. For example, after a move to page 2, the list response
                                // takes the later-page branch.
                                pageIndex = (Integer) info;
                                if (!TextUtils.isEmpty(tagName))
                                    TagSubscribeRequest.requestTagPrograms(tagName, pageIndex, PAGE_SIZE, subscribed, feedback);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }


    /**
     * EventParams.IFeedback
     */
    private EventParams.IFeedback feedback = new EventParams.IFeedback() {

        @Override
        public <T> void processFeedback(int action, String errorInfo,
                                        boolean success, T infoModel) {
            // action is the TYPE constant that belongs to the request being answered.
            switch (action) {
                /**
                 * 订阅内容列表
                 */
                case TAG_SUBSCRIBE_INFO_LIST_TYPE:
                    if (success) {
                        // A successful but empty response returns without hiding the loading bar
                        // or changing the grid.
                        if (infoModel == null) {
                            return;
                        }
                        // The first page sets the header and hands the data to the view manager.
                        // Later pages only call updateAdapterData.
                        if (pageIndex == 1) {
                            updateHeader();
                            viewManager.setData(infoModel);
                        } else {
                            // After a restore, the first response for a later page also sets the
                            // header and data. restored is cleared only here.
                            if (restored) {
                                updateHeader();
                                viewManager.setData(infoModel);
                                restored = false;
                            }
                            viewManager.updateAdapterData();
                        }
                    } else {
                        showNetError();
                    }
                    break;
                /**
                 * 订阅总数
                 */
                case TAG_SUBSCRIBE_TOTAL_NUM_TYPE:
                    if (success) {
                        if (infoModel == null) {
                            return;
                        }
                        try {
                            // The count response is a map keyed by tag name. A failed cast or any
                            // other exception is logged, not rethrown.
                            viewManager.setHeaderSubscribeTotalContent(((Map<String, Integer>) infoModel).get(tagName));
                        } catch (Exception ex) {
                            ServiceManager.getLogService().publish("TagSubscribePageManager", "setHeaderSubscribeTotalContent--> " + ex);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public <E> void onSaveBundle(E obj) {
        super.onSaveBundle(obj);
        // State is saved only when a view manager is attached. The three strings are what
        // initViews needs to send the same requests again after a restore.
        if (viewManager != null) {
            viewManager.onSaveBundle(obj);
            Bundle outState = (Bundle) obj;
            outState.putString(TAG_BUNDLE_TAG_NAME_KEY, tagName);
            outState.putString(TAG_BUNDLE_TAG_SID_KEY, sid);
            outState.putString(TAG_BUNDLE_QUARTE_FLAG_KEY, templateCode);
        }
    }

    @Override
    public <E> void onRevertBundle(E obj) {
        super.onRevertBundle(obj);
        // restored is set even when there is no view manager, so initViews will still skip the
        // route URI.
        restored = true;
        if (viewManager != null) {
            viewManager.onRevertBundle(obj);
            Bundle savedInstanceState = (Bundle) obj;
            tagName = savedInstanceState.getString(TAG_BUNDLE_TAG_NAME_KEY);
            sid = savedInstanceState.getString(TAG_BUNDLE_TAG_SID_KEY);
            templateCode = savedInstanceState.getString(TAG_BUNDLE_QUARTE_FLAG_KEY);
        }
    }

    /**
     * 网络错误，弹框提示
     */
    private void showNetError() {
        // The loading bar is hidden before the dialog appears. Both the OK button and cancelling
        // run the back-press handler, so either way the page is left.
        viewManager.loadingBar.setVisibility(View.INVISIBLE);
        //创建DialogBuilder构造器
        DialogWindow.DialogBuilder builder = new DialogWindow.DialogBuilder((Activity) context);
        //设置显示的信息
        builder.setMessage(ResManager.getInstance().getString(R.string.common_net_error));
        builder.setNeutralButton(ResManager.getInstance().getString(R.string.common_ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BackPressHandler.handleBackPress();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                BackPressHandler.handleBackPress();
            }
        }).show();
    }

    /**
     * 设置HeaderData数据
     */
    private void updateHeader() {
        GlobalModel.CollectInfo tagTopInfo = getTagInfo();
        if (tagTopInfo != null) {
            // For tags, and for quarters that have no image URL, imageUrl is overwritten with the
            // tag name, which the log labels as the title. Map.get returns the stored object, so
            // this change also stays in the cached entry.
            if (templateCode.equalsIgnoreCase("tag") || TextUtils.isEmpty(tagTopInfo.imageUrl)) {
                tagTopInfo.imageUrl = tagName;
            }
            ServiceManager.getLogService().develop("SVM", "tagTopInfo.title = " + tagTopInfo.imageUrl);
        }
        // A null info is passed on as well when no header data is stored.
        viewManager.setHeaderData(tagTopInfo);
    }

    /**
     * 获取TopInfo数据
     */
    private GlobalModel.CollectInfo getTagInfo() {

        // Tags are looked up by tag name under KEY_TAGPROG_INFO, and quarters by sid under
        // KEY_TOP_INFO_PROGQUARTER. An empty key or a missing entry gives null.
        if (templateCode.equalsIgnoreCase("tag")) {
            if (!TextUtils.isEmpty(tagName)) {
                Map<String, GlobalModel.CollectInfo> tagPrograms = (Map<String, GlobalModel.CollectInfo>) AppInitializer.getStorageManager().getMemoryData("KEY_TAGPROG_INFO");

                if (tagPrograms.containsKey(tagName)) {
                    return tagPrograms.get(tagName);
                } else {
                    return null;
                }
            }
            return null;
        } else {
            if (!TextUtils.isEmpty(sid)) {
                Map<String, GlobalModel.CollectInfo> quarterStorageInfo = (Map<String, GlobalModel.CollectInfo>) AppInitializer.getStorageManager().getMemoryData("KEY_TOP_INFO_PROGQUARTER");
                if (quarterStorageInfo.containsKey(sid)) {
                    return quarterStorageInfo.get(sid);
                } else {
                    return null;
                }
            }
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Besides the view manager, every memory entry read by this page and by the grid adapter
        // is deleted, so none of it outlives the page.
        viewManager.onDestroy();
        AppInitializer.getStorageManager().deleteMemoryData("KEY_TAGPROG_SUBTIMES");
        AppInitializer.getStorageManager().deleteMemoryData("KEY_TAGPROG_INFO");
        AppInitializer.getStorageManager().deleteMemoryData("KEY_TAGPROG_LIST");
        AppInitializer.getStorageManager().deleteMemoryData("KEY_TOP_INFO_PROGQUARTER");
        AppInitializer.getStorageManager().deleteMemoryData("KEY_DETAIL_PROGQUARTER");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The view manager sees each key first, and only keys it does not consume go to the base
        // page manager.
        if (viewManager.dispatchKeyEvent(event))
            return true;
        else
            return super.dispatchKeyEvent(event);
    }

}
