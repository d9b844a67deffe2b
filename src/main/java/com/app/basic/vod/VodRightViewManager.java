/*
 * Manages the right-hand content area of a VOD page by switching between child view managers
 * according to the template of the selected item. A KEY_RESPONSE_CONTENT message maps the item's
 * template string to one of six children, each created at most once and cached by template key.
 * The chosen child is bound to the shared content view, given the event listener and handed the
 * item. Later messages and key events go to the current child, while pause, stop and destroy reach
 * every cached child. Child events come back through eventListener, which either moves focus up to
 * the toolbar or relays the event upward under this manager's own id. The current template is
 * saved in the bundle, so a revert can rebuild the same child before that child restores its own
 * state.
 */
package com.app.basic.vod;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.R;
import com.app.basic.rec.manager.RecViewManager;
import com.app.basic.vod.h5.WebViewRightManager;
import com.app.basic.vod.live.VodRightLiveViewManager;
import com.app.basic.vod.normal.VodRightNormalViewManager;
import com.app.basic.vod.player.VodRightPlayerViewManager;
import com.app.basic.vod.time.VodRightTimeLineViewManager;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.channel.ChannelRightViewManager;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.trans.page.bus.BaseViewManager;
import com.quadarix.android.toolbar.ToolBarView;

import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：点播页右侧内容管理，按模版切换子视图管理器
 */
public class VodRightViewManager extends ChannelRightViewManager {

    /**
     * Tag passed to the log service when right-hand content is shown.
     */
    private static final String logTag = "VodRightViewManager";


    /**
     * manager id
     */
    public static final int NORMAL_PAGE_MANAGER_ID = 0x102;//普通类型视图 258
    /**
     * These ids, together with NORMAL above, are assigned in switchViewManager. eventListener only
     * handles events from the webview, normal, timeline and live ids, so events from the home and
     * player managers stop there.
     */
    public static final int HOME_PAGE_MANAGER_ID = 0x103;// 海报墙首页 259
    public static final int PLAYER_PAGE_MANAGER_ID = 0x109;//播放器页面 265
    public static final int TIMELINE_PAGE_MANAGER_ID = 0x110;// 日历  272
    public static final int LIVE_PAGE_MANAGER_ID = 0x111;// 直播预约  273
    public static final int WEBVIEW_PAGE_MANAGER_ID = 0x112;// webview 274

    /**
     * 点击菜单事件
     */
    public static final int MENU_DELETE_ONE_EVENT = 0x400;
    /**
     * 删除事件
     */
    public static final int EVENT_DELETE_ALL_MODEL = 0x410;
    /**
     * 事件取消编辑模式(EVENT_CANCEL_EDIT_MODEL)
     */
    public static final int EVENT_CANCEL_EDIT_MODEL = 0x106;
    /**
     * 事件释放编辑模式
     */
    public static final int EVENT_RELEASE_MODEL = 0x107;
    /**
     * 恢复模式(EVENT_RESTORE_MODEL)
     */
    public static final int EVENT_RESTORE_MODEL = 0x108;
    public static final int EVENT_EMPTY_SHOW = 0x500;
    /**
     * 事件KEY_RESPONSE_CONTENT(添加contentView的view 显示隐藏)
     */
    public static final int KEY_RESPONSE_CONTENT = 0x100;
    /**
     * 事件KEY_RESPONSE_TITLE(设置menuTitle显示隐藏)
     */
    public static final int KEY_RESPONSE_TITLE = 0x101;
    /**
     * Carries a Bundle whose layoutCode and contentType strings are passed on to the toolbar.
     */
    public static final int EVENT_SET_TOOLBAR_LAYOUT = 0x501;

    /**
     * Bundle key under which onSaveBundle stores currentTemplate and onRevertBundle reads it back.
     */
    static final String currentManagerKey = "KEY_CURRENT_MANAGER";
    /**
     * Written as true in the saved bundle only when the toolbar reports that it saved its focus.
     */
    public static final String KEY_FOCUS_TOOLBAR_FOCUSED = "KEY_FOCUS_TOOLBAR_FOCUSED";

    /**
     * Child that receives forwarded messages, key events and onResume; it stays null until the
     * first content message or revert picks one.
     */
    BaseViewManager currentManager;
    /**
     * Last child switched to: switchViewManager sends EVENT_RESTORE_MODEL to the new
     * currentManager whenever it differs from this one, then updates this field.
     */
    BaseViewManager defaultManager;
    /**
     * Holds one child per template key, and each child is reused on later visits.
     */
    Map<String, BaseViewManager> managerMap = new HashMap<String, BaseViewManager>();
    private ToolBarView toolBar;
    private FocusManagerLayout focusLayout;

    /**
     * Template name taken from the last content item's imageUrl; it is saved to and restored from
     * the bundle.
     */
    String currentTemplate = "";

    private String siteCode = "";

    @Override
    public void bindView(View view) {
        // The parent class binds to the inner content layout, while this class keeps the outer
        // view as the focus layout and finds the toolbar inside it.
        super.bindView(view.findViewById(R.id.poster_right_content_layout));
        focusLayout = (FocusManagerLayout) view;
        toolBar = (ToolBarView) view.findViewById(R.id.poster_right_toolbar);
        toolBar.disableRightBorderFocusSearch();
    }

    @Override
    public synchronized <T> void handleMessage(int what, T message) {
        // The parent handles every message first; the switch below adds the per-template behaviour
        // on top of it.
        super.handleMessage(what, message);
        switch (what) {
            case KEY_RESPONSE_TITLE: {
                // Expects a Boolean: true shows the menu title and false makes it invisible, and
                // the content view is hidden in both cases.
                boolean b = (Boolean) message;
                menuTitle.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                contentView.setVisibility(View.INVISIBLE);
                break;
            }
            case KEY_RESPONSE_CONTENT: {
                GlobalModel.ContentInfo.ContentItemInfo info = null;
                if (message instanceof GlobalModel.ContentInfo.ContentItemInfo) {
                    info = (GlobalModel.ContentInfo.ContentItemInfo) message;
                }
                // The item's imageUrl carries the template name; for example, template_layout_page
                // selects the home manager.
                currentTemplate = info.imageUrl;
                // applyTemplate must run before the bind below, because it sets currentManager and
                // the content padding.
                applyTemplate(currentTemplate, info.siteCode);
                siteCode = info.siteCode;
                // All children share the one content view, so the chosen child is bound to it
                // again on every content message, even when the child comes from the cache.
                currentManager.bindView(contentView);
                currentManager.registerEventListener(eventListener);
                contentView.setVisibility(View.VISIBLE);
                // bringToFront moves the content view to the top of its parent's drawing order.
                contentView.bringToFront();
                // The item is forwarded only after binding and listener registration, so the child
                // already has its view when it handles the item.
                currentManager.handleMessage(KEY_RESPONSE_CONTENT, info);
                ServiceManager.getLogService().publish(logTag, "handle response_content message, begin to show right content..");
                break;
            }
            case EVENT_SET_TOOLBAR_LAYOUT:
                // Expects a Bundle carrying layoutCode and contentType strings.
                Bundle bundle = (Bundle) message;
                toolBar.setLayoutCode(bundle.getString("layoutCode"));
                toolBar.setBiChannelType(bundle.getString("contentType"));
                break;
            // This event and the next two are passed to currentManager without a null check, so
            // they must arrive only after a content message or revert has picked a child.
            case MENU_DELETE_ONE_EVENT:
                currentManager.handleMessage(MENU_DELETE_ONE_EVENT, null);
                break;
            case EVENT_DELETE_ALL_MODEL:
                currentManager.handleMessage(EVENT_DELETE_ALL_MODEL, null);
                break;
            case EVENT_CANCEL_EDIT_MODEL:
                currentManager.handleMessage(EVENT_CANCEL_EDIT_MODEL, null);
                break;
            case EVENT_RELEASE_MODEL:
                if (currentManager != null) {
                    currentManager.handleMessage(EVENT_RELEASE_MODEL, null);
                }
                break;
            case 3840:
                // 转发给当前子视图管理器
                if (currentManager != null) {
                    currentManager.handleMessage(3840, null);
                }
                break;
        }
    }

    /**
     * Maps a template name to a manager key and sets the content padding. Every template starts
     * with a scaled 290 left inset, and the home template replaces it with only a scaled 150 top
     * inset. An unmatched name, such as template_vertical_normal, keeps DEFAULT_STYLE and so gets
     * the normal manager.
     */
    private void applyTemplate(String template, String sitecode) {
        // This literal equals VodTemplateUtils.DEFAULT, so any unmatched template selects the
        // normal manager in switchViewManager.
        String key = "DEFAULT_STYLE";
        contentView.setPadding(ScaleUtil.scale(290), 0, 0, 0);
        if (VodTemplateUtils.HOME.equals(template)) {
            key = VodTemplateUtils.HOME;
            contentView.setPadding(0, ScaleUtil.scale(150), 0, 0);
        } else if (VodTemplateUtils.TIME_LINE.equals(template)) {
            key = VodTemplateUtils.TIME_LINE;
        } else if (VodTemplateUtils.PLAYER.equals(template)) {
            key = VodTemplateUtils.PLAYER;
        } else if (VodTemplateUtils.LIVE_YUYUE.equals(template)) {
            key = VodTemplateUtils.LIVE_YUYUE;
        } else if (VodTemplateUtils.WEBVIEW.equals(template)) {
            key = VodTemplateUtils.WEBVIEW;
        }
        switchViewManager(key, sitecode);
    }

    /**
     * Uses the cached child for the key if there is one. Otherwise it creates the matching child,
     * tags it with its id, caches it and binds the page id and token. The key must be one of the
     * six that applyTemplate produces; for any other key, no branch runs and currentManager keeps
     * its previous value.
     */
    private void switchViewManager(String key, String siteCode) {
        if (managerMap.get(key) != null) {
            currentManager = managerMap.get(key);
        } else {
            if (key.equals(VodTemplateUtils.HOME)) {
                currentManager = new RecViewManager();
                currentManager.setViewManagerId(HOME_PAGE_MANAGER_ID);
                managerMap.put(VodTemplateUtils.HOME, currentManager);
            } else if (key.equals(VodTemplateUtils.TIME_LINE)) {
                currentManager = new VodRightTimeLineViewManager();
                currentManager.setViewManagerId(TIMELINE_PAGE_MANAGER_ID);
                managerMap.put(VodTemplateUtils.TIME_LINE, currentManager);
            } else if (key.equals(VodTemplateUtils.PLAYER)) {
                currentManager = new VodRightPlayerViewManager();
                currentManager.setViewManagerId(PLAYER_PAGE_MANAGER_ID);
                managerMap.put(VodTemplateUtils.PLAYER, currentManager);
            } else if (key.equals(VodTemplateUtils.DEFAULT)) {
                currentManager = new VodRightNormalViewManager();
                currentManager.setViewManagerId(NORMAL_PAGE_MANAGER_ID);
                managerMap.put(VodTemplateUtils.DEFAULT, currentManager);
            } else if (key.equals(VodTemplateUtils.LIVE_YUYUE)) {
                currentManager = new VodRightLiveViewManager();
                currentManager.setViewManagerId(LIVE_PAGE_MANAGER_ID);
                managerMap.put(VodTemplateUtils.LIVE_YUYUE, currentManager);
            } else if (key.equals(VodTemplateUtils.WEBVIEW)) {
                currentManager = new WebViewRightManager();
                currentManager.setViewManagerId(WEBVIEW_PAGE_MANAGER_ID);
                managerMap.put(VodTemplateUtils.WEBVIEW, currentManager);
            }
            // Page id and token are bound only at creation, so a cached child keeps the ones from
            // its first use.
            currentManager.bindPageId(pageId);
            currentManager.bindPageToken(viewToken);
            // The very first child becomes the reference, and the check below then sends it no
            // restore message.
            if (defaultManager == null) {
                defaultManager = currentManager;
            }
        }
        // A switch to a different child sends that child EVENT_RESTORE_MODEL. For example, home
        // then timeline restores the timeline child, and going back to home later restores home;
        // choosing the same child again sends nothing.
        if (defaultManager != null && defaultManager != currentManager) {
            currentManager.handleMessage(EVENT_RESTORE_MODEL, null);
            defaultManager = currentManager;
        }
    }

    /**
     * Registered on the current child in handleMessage; each child calls back with its own manager
     * id as objID.
     */
    private BasePageManager.EventListener eventListener = new BasePageManager.EventListener() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> void handleViewManager(int objID, int code, T msg) {
            switch (objID) {
                case WEBVIEW_PAGE_MANAGER_ID:
                case NORMAL_PAGE_MANAGER_ID:
                case TIMELINE_PAGE_MANAGER_ID:
                case LIVE_PAGE_MANAGER_ID:
                    // An up-focus request moves focus to the toolbar's first child, but only when
                    // the toolbar is visible and has children; otherwise the request has no
                    // effect.
                    if (code == WebViewRightManager.EVENT_UP_FOCUS) {
                        // 子视图请求把焦点移到工具栏
                        if (toolBar != null && toolBar.getVisibility() == View.VISIBLE && toolBar.getChildCount() > 0) {
                            focusLayout.setFocusedView(toolBar.getChildAt(0), View.FOCUS_UP);
                        }
                    } else {
                        // Any other code goes to the listener held by the parent class, re-tagged
                        // with this manager's id, so the page sees it as coming from the
                        // right-hand view manager.
                        if (VodRightViewManager.super.eventListener != null) {
                            VodRightViewManager.super.eventListener.handleViewManager(getViewManagerId(), code, msg);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // With no child chosen yet, the key is reported as not handled.
        if (currentManager == null) {
            return false;
        }
        return currentManager.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the current child is resumed, whereas pause, stop and destroy below reach every
        // cached child.
        if (currentManager != null) {
            currentManager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (managerMap != null) {
            for (BaseViewManager viewManager : managerMap.values()) {
                viewManager.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (managerMap != null) {
            for (BaseViewManager viewManager : managerMap.values()) {
                viewManager.onStop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (managerMap != null) {
            for (BaseViewManager viewManager : managerMap.values()) {
                viewManager.onDestroy();
            }
        }
        // toolBar is set in bindView, so destroy relies on bindView having run.
        toolBar.release();
    }

    @Override
    public <T> void onSaveBundle(T bundle) {
        super.onSaveBundle(bundle);
        Bundle saveBundle = (Bundle) bundle;
        // currentTemplate is stored before the child saves its state, because onRevertBundle needs
        // it to rebuild the same child before handing over the bundle.
        saveBundle.putString(currentManagerKey, currentTemplate);
        if (currentManager != null) {
            currentManager.onSaveBundle(bundle);
        }
        // The toolbar saves its own focus into the bundle, and the extra flag is added only when
        // that call returns true.
        if (toolBar.onSaveFocus(saveBundle)) {
            saveBundle.putBoolean(KEY_FOCUS_TOOLBAR_FOCUSED, true);
        }
    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
        Bundle revertBundle = (Bundle) bundle;

        // A missing key gives an empty string, which applyTemplate maps to DEFAULT_STYLE and the
        // normal manager.
        currentTemplate = revertBundle.getString(currentManagerKey, "");
        // The child is fetched or recreated before it restores its state; no site code is saved,
        // so an empty one is passed here.
        applyTemplate(currentTemplate, "");
        if (currentManager != null) {
            currentManager.onRevertBundle(bundle);
        }
        // Toolbar focus is restored last, after the child has its state back.
        toolBar.onRevertFocus(revertBundle);
    }
}
