/*
 * Hosts the right-hand content area of the user center, with a menu hint title and icon above a
 * content frame. On a content request it picks a child view manager by the tab's template code,
 * binds it into the content frame and passes it the tab. Child managers are cached per style.
 * Events from the child with NORMAL_PAGE_MANAGER_ID are passed up to this manager's own listener,
 * while key events, lifecycle calls, delete-mode actions and saved state are passed down to the
 * current child. On restore, the saved template code rebuilds the child before its state is handed
 * back.
 */
package com.app.ucenter.home.manager;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.ucenter.home.category.UCenterPosterViewManager;
import com.app.ucenter.home.model.UCenterTabInfo;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.common.R;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.trans.page.bus.BasePageManager;
import com.plugin.res.ResManager;

import java.util.HashMap;
import java.util.Map;

public class UserCenterRightViewManager extends BasicTokenViewManager {
    /**
     * Id given to the poster manager; managerEventListener forwards events only from this id.
     */
    public static final int NORMAL_PAGE_MANAGER_ID = 512;
    public static final int TIMELINE_PAGE_MANAGER_ID = 513;

    public static final int KEY_RESPONSE_TITLE = 256;
    public static final int KEY_RESPONSE_CONTENT = 257;
    public static final int EVENT_RELEASE_MODEL = 514; // 释放资源
    public static final int EVENT_ENTER_DELETE_MODEL = 518; // 进入删除模式

    public static final int EVENT_CANCEL_DELETE_MODEL = 519;
    public static final int MAKE_LEFT_FOCUS_EVENT = 258; // 使左边获取焦点
    /**
     * Styles are the keys of managerCache, and applyTemplate maps template codes onto them.
     */
    public static final String STYLE_NORMAL = "normal";
    public static final String STYLE_TAG = "tag";
    public static final String STYLE_TIMELINE = "time_line";

    public static final String KEY_CURRENT_MANAGER = "KEY_CURRENT_MANAGER";
    public static final int EVENT_RESTORE_MODEL = 515; // 恢复资源
    public static final int EVENT_DELETE_ONE_MODEL = 516; // 删除单个
    public static final int EVENT_DELETE_ALL_MODEL = 517; // 全部删除
    private String templateCode;
    private UCenterTabInfo tabInfo;
    /**
     * Null until the first content request or restore; the delete-mode branches and the 1041
     * branch of handleMessage call it without a null check, so they expect one of those to have
     * happened first.
     */
    private BaseViewManager currentManager;
    /**
     * The manager that receives the release message on the next switchManager call.
     */
    private BaseViewManager lastManager;
    /**
     * Keyed by style; in the shown code only STYLE_NORMAL is put into the cache.
     */
    private Map<String, BaseViewManager> managerCache = new HashMap<String, BaseViewManager>();

    protected FocusFrameLayout rootView;
    protected FocusImageView menuIconView;
    protected FocusTextView titleView;
    protected FocusFrameLayout contentView;

    private BasePageManager.EventListener managerEventListener = new BasePageManager.EventListener() {
        @Override
        public <T> void handleViewManager(int viewPageId, int action, T dataObject) {
            // Events are passed up only from the poster manager, under this manager's own id;
            // events from any other id are dropped.
            switch (viewPageId) {
                case NORMAL_PAGE_MANAGER_ID:
                    eventListener.handleViewManager(getViewManagerId(), action, dataObject);
                    break;
            }
        }
    };

    @Override
    public void bindView(View view) {
        rootView = (FocusFrameLayout) view;
        // Lets child views draw beyond the root frame's bounds.
        rootView.setClipChildren(false);
        menuIconView = (FocusImageView) view.findViewById(R.id.poster_right_menu_icon_view);
        menuIconView.setBackgroundDrawable(ResManager.getInstance().getDrawable(com.app.ucenter.R.drawable.common_icon_menu));
        titleView = (FocusTextView) view.findViewById(R.id.poster_right_menu_title);
        contentView = (FocusFrameLayout) view.findViewById(R.id.poster_right_content_view);
        contentView.setClipChildren(false);
        titleView.setText(ResManager.getInstance().getString(com.app.ucenter.R.string.ucenter_tip_menu_info_normal));
    }

    @Override
    public <T> void setData(T dataObject) {
    }

    /**
     * 是否显示右侧的标题文字
     *
     * @param show 是否显示
     */
    public void setTitleViewState(boolean show) {
        if (show) {
            menuIconView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        } else {
            menuIconView.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.INVISIBLE);
        }
    }

    public void makeLeftManagerFocused() {
        eventListener.handleViewManager(getViewManagerId(), MAKE_LEFT_FOCUS_EVENT, null);
    }

    @Override
    public <T> void handleMessage(int action, T obj) {
        super.handleMessage(action, obj);
        switch (action) {
            case KEY_RESPONSE_TITLE:
                boolean hasTitle = (Boolean) obj;
                // Title and icon follow the flag, and the content frame is hidden in both cases.
                titleView.setVisibility(hasTitle ? View.VISIBLE : View.INVISIBLE);
                menuIconView.setVisibility(hasTitle ? View.VISIBLE : View.INVISIBLE);
                contentView.setVisibility(View.INVISIBLE);
                break;
            case KEY_RESPONSE_CONTENT:
                // If obj is not a tab info, the previous tabInfo is reused, so the first call must
                // carry one.
                if (obj instanceof UCenterTabInfo) {
                    tabInfo = (UCenterTabInfo) obj;
                }
                templateCode = tabInfo.templateCode;
                // Runs first because it chooses currentManager, which the title update, bind,
                // listener registration and content hand-off below all use.
                applyTemplate(templateCode);
                updateTitleText();
                currentManager.bindView(contentView);
                currentManager.registerEventListener(managerEventListener);
                contentView.setVisibility(View.VISIBLE);
                // Raises the content frame above its sibling views in the root frame.
                contentView.bringToFront();
                currentManager.handleMessage(KEY_RESPONSE_CONTENT, tabInfo);
                break;
            case EVENT_RELEASE_MODEL:
                if (currentManager != null) {
                    currentManager.handleMessage(EVENT_RELEASE_MODEL, tabInfo);
                }
                break;
            case EVENT_DELETE_ALL_MODEL:
                currentManager.handleMessage(EVENT_DELETE_ALL_MODEL, null);
                break;
            case EVENT_ENTER_DELETE_MODEL:
                currentManager.handleMessage(EVENT_ENTER_DELETE_MODEL, null);
                break;
            case EVENT_CANCEL_DELETE_MODEL:
                currentManager.handleMessage(EVENT_CANCEL_DELETE_MODEL, null);
                break;
            case EVENT_DELETE_ONE_MODEL:
                currentManager.handleMessage(EVENT_DELETE_ONE_MODEL, null);
                break;
            case 1041:
                // 转发给当前页面管理器
                currentManager.handleMessage(1041, null);
                break;
            default:
                break;
        }
    }

    /**
     * 应用跳转过来的模板样式
     *
     * @param code 模板代码
     */
    private void applyTemplate(String code) {
        String style = STYLE_NORMAL;
        contentView.setPadding(0, 0, 0, 0);
        // Any other template code, null included, uses the normal style.
        if ("template_code_tag".equals(code)) {
            style = STYLE_TAG;
        } else if ("template_time_line".equals(code)) {
            style = STYLE_TIMELINE;
        }
        switchManager(style);
    }

    private void switchManager(String style) {
        // On a cache hit the manager is reused without calling setData again.
        if (managerCache.get(style) != null) {
            currentManager = managerCache.get(style);
        } else {
            if (STYLE_NORMAL.equals(style)) {
                currentManager = new UCenterPosterViewManager();
                currentManager.setViewManagerId(NORMAL_PAGE_MANAGER_ID);
                managerCache.put(STYLE_NORMAL, currentManager);
            }
            // The child receives this right-side manager as its data.
            currentManager.setData(this);
            // On the first creation lastManager is the new manager itself, so below it receives
            // release and then restore.
            if (lastManager == null) {
                lastManager = currentManager;
            }
        }
        if (lastManager != null) {
            // The old manager is released before the new one is restored, and the new one is then
            // remembered for the next switch.
            lastManager.handleMessage(EVENT_RELEASE_MODEL, null);
            currentManager.handleMessage(EVENT_RESTORE_MODEL, null);
            lastManager = currentManager;
        }
    }

    private void updateTitleText() {
        if (tabInfo != null) {
            String title = "";
            // cateId 1 and 2 share the history hint, and any id not listed gives an empty title.
            switch (tabInfo.cateId) {
                case 1:
                case 2:
                    title = ResManager.getInstance().getString(com.app.ucenter.R.string.tip_menu_program_history);
                    break;
                case 3:
                    title = ResManager.getInstance().getString(com.app.ucenter.R.string.tip_menu_program_collect);
                    break;
                case 4:
                    title = ResManager.getInstance().getString(com.app.ucenter.R.string.tip_menu_subject_collect);
                    break;
                case 5:
                    title = ResManager.getInstance().getString(com.app.ucenter.R.string.tip_menu_short_video_collect);
                    break;
                case 6:
                    title = ResManager.getInstance().getString(com.app.ucenter.R.string.tip_menu_subscribe_anchor);
                    break;
                case 7:
                    title = ResManager.getInstance().getString(com.app.ucenter.R.string.tip_menu_star_attention);
                    break;
                default:
                    break;
            }
            titleView.setText(title);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Returns false when there is no child, leaving the key unhandled here.
        return currentManager != null && currentManager.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentManager != null) {
            currentManager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (currentManager != null) {
            currentManager.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (currentManager != null) {
            currentManager.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currentManager != null) {
            currentManager.onDestroy();
        }
    }

    @Override
    public <T> void onSaveBundle(T params) {
        super.onSaveBundle(params);
        if (params instanceof Bundle) {
            Bundle bundle = (Bundle) params;
            // templateCode is saved so that onRevertBundle can rebuild the same child, and the
            // child writes its own state into the same bundle.
            bundle.putString(KEY_CURRENT_MANAGER, templateCode);
            if (currentManager != null) {
                currentManager.onSaveBundle(params);
            }
        }
    }

    @Override
    public <T> void onRevertBundle(T params) {
        super.onRevertBundle(params);
        if (params instanceof Bundle) {
            Bundle bundle = (Bundle) params;
            templateCode = bundle.getString(KEY_CURRENT_MANAGER);
            // The child has to exist before it receives its state, so the template is applied
            // first; a missing saved code falls back to the normal style.
            applyTemplate(templateCode);
            currentManager.onRevertBundle(params);
        }
    }
}
