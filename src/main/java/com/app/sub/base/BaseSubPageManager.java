/*
 * Loads the subject page and wires its view managers together. bindActivity finds the shared
 * layout, and addViewManager then registers the shared event listener on each manager and binds it
 * to that layout. initViews reads the router Uri kept in memory, splits linkValue into a module
 * and a program id, and turns selectSid into params. It then loads the VideoDetail, filters its
 * rows and sends it to every manager. The listener turns a list click into a play message for the
 * window manager.
 */
package com.app.sub.base;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.app.sub.R;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import subject.SubjectDataUtil;

public class BaseSubPageManager extends BasePageManager {

    /* case 
     * 2:
     * if(height == 0)
     * 大窗，大窗,
     * else if(height == 1)
     * 竖视频
     * case 7
     * 时间轴
     * case 8
     * 沸点列表+预览
     */

    /**
     * 用于处理判断沸点消息显示状态
     */
    public static final Integer IS_WEIBOLIST_SHOW = 1;

    //=====================manager具体定义========================////

    /* 内容页分普通模式，大窗，竖视频三种 */
    public static final int WINDOW_VIEW_MANAGER_ID = 1;

    /* 内容页分普通模式，大窗，竖视频三种 */
    public static final int LIST_VIEW_MANAGER_ID = 2;

    //=====================Message具体定义========================////
  /* 二级/焦点切换 */
    public static final int MSG_LIST_SWITCH = 768;

    /* 播放事件-播放节目 */
    public static final int MSG_PLAYEVENT_PLAY_PROGRAM = 512;

    /* 点击二级--列表数据 */
    public static final int MSG_ITEMCLICK_DATA = 256;

    private String selectSid;

    /**
     * Starts as the constructor's module. initViews replaces it with the text before the first
     * colon of linkValue, if there is one.
     */
    private String uuid = "";

    /**
     * 当前TVID
     */
    protected String programId;

    protected GlobalModel.VideoDetail model;

    /**
     * 解析后的网页参数
     */
    protected Map<String, String> params = new HashMap<>();

    protected Activity activity;

    protected FocusManagerLayout managerLayout;

    /**
     * Empty until addViewManager runs, and initViews sends data only to managers added by then.
     */
    protected BaseViewManager[] viewManagers = new BaseViewManager[0];

    public BaseSubPageManager(String module) {
        uuid = module;
    }

    @Override
    public void addViewManager(BaseViewManager[] manager) {
        // Each manager is bound to managerLayout, so bindActivity must run first.
        viewManagers = manager;
        for (BaseViewManager vm : manager) {
            vm.registerEventListener(eventListener);
            vm.bindView(managerLayout);
        }
    }

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
        managerLayout = (FocusManagerLayout) this.activity.findViewById(R.id.subject_manager_layout);
    }

    @Override
    public void initViews() {
        // A null Uri makes initViews do nothing, so no manager gets data.
        Uri uri = (Uri) CommonUtil.getMemoryValue("com.app.main.router.params");
        if (uri != null) {
            String linkValue = uri.getQueryParameter("linkValue");
            if (!TextUtils.isEmpty(linkValue) && linkValue.contains(":")) {
                // The limit of 2 splits only at the first colon. For example, "m1:42:x" gives uuid
                // "m1" and programId "42:x". Without a colon, uuid keeps the constructor value.
                String[] array = linkValue.split(":", 2);
                uuid = array[0];
                programId = array[1];
            } else {
                programId = linkValue;
            }
            selectSid = uri.getQueryParameter("selectSid");

            params.clear();
            params = AppRouterUtil.speAttributeConveToMap(selectSid);

            GlobalModel.VideoDetail detail = SubjectDataUtil.getVideoDetail(uuid, programId);
            if (detail != null) {
                model = detail;
                if (SubjectDataUtil.hasListData(model)) {
                    // The filtered rows are written back into the model once, so every manager
                    // sees the same filtered list.
                    model.score = 4;
                    model.iconCache.get(0).items = SubjectDataUtil.filterItems(model.iconCache.get(0).items);
                }
                // firstLevel and secondLevel from selectSid go into summary and director. The list
                // manager uses director to find the first playing row.
                model.summary = params.get("firstLevel");
                model.director = params.get("secondLevel");
                for (BaseViewManager vm : viewManagers) {
                    vm.setData(model);
                }
            }
        }
    }

    /**
     * A click in the list plays the clicked row in the window.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public <T> void handleViewManager(int targetId, int eventId, T data) {
            // Only item clicks from the list manager are routed. The data, which is the clicked
            // position, is sent to each manager whose id is WINDOW_VIEW_MANAGER_ID.
            if (targetId == LIST_VIEW_MANAGER_ID && eventId == MSG_ITEMCLICK_DATA) {
                for (BaseViewManager vm : viewManagers) {
                    if (vm.getViewManagerId() == WINDOW_VIEW_MANAGER_ID) {
                        vm.handleMessage(MSG_PLAYEVENT_PLAY_PROGRAM, data);
                    }
                }
            }
        }
    };
}
