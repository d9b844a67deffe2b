/*
 * Runs the user-center page by linking three child view managers: a left tab list, a right content
 * area and the delete menu. addViewManager gives them ids 1 to 3 and one shared event listener,
 * and bindActivity finds the views that the callbacks use, so both must run before initViews or
 * any events arrive. When a tab is picked on the left, tabInfo is stored, a loading bar is shown
 * and records are queried; feedbackListener then shows the right content or an empty tip. Key
 * handling opens and closes the delete menu and tracks its state in menuVisible. Delete results
 * from the menu are forwarded to the right side, and onStop clears cached history and timestamps.
 */
package com.app.ucenter.home.manager;

import android.app.Activity;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.app.ucenter.R;
import com.app.ucenter.UCenterHistory;
import com.app.ucenter.UCenterReport;
import com.app.ucenter.task.UCenterDbOperations;
import com.app.ucenter.home.model.UCenterTabInfo;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.viewModule.list.carousel.record.CarouselRecordUtil;
import com.lib.account.task.UserDataHttpRequests;
import com.lib.baseView.BasicTokenPageManager;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.core.AppInitializer;
import com.lib.router.AppRouterUtil;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.CacheTimeManager;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;
import com.zalneren.define.DBDefine;

import java.util.List;

public class UCenterPageManager extends BasicTokenPageManager {

    /**
     * Ids 1, 2 and 3 tell eventListener which child manager sent an event.
     */
    public static final int PAGE_LEFT_ID = 1;
    public static final int PAGE_RIGHT_ID = PAGE_LEFT_ID + 1;
    public static final int PAGE_MENU_ID = PAGE_RIGHT_ID + 1;

    public static final int REQUEST_TYPE_RIGHT_POSTER = 4;

    private NetFocusImageView posterBackground;
    private View loadingBar;
    private View emptyLayout;
    private FocusManagerLayout rootLayout;
    private Activity activity;

    private UserCenterLeftViewManager leftViewManager;
    private UCenterMenuViewManager menuViewManager;
    private UserCenterRightViewManager rightViewManager;
    private CommonErrorView errorView;

    private UCenterTabInfo tabInfo;

    private FocusImageView posterImage;

    /**
     * Records whether the delete menu is open. The menu and back keys change it, and any event
     * from the menu resets it to false.
     */
    private boolean menuVisible = false;

    @Override
    public void addViewManager(BaseViewManager[] vm) {
        super.addViewManager(vm);
        // The array order is fixed: index 0 is the left list, 1 the right content and 2 the menu.
        // Any other order fails the casts.
        leftViewManager = (UserCenterLeftViewManager) vm[0];
        rightViewManager = (UserCenterRightViewManager) vm[1];
        menuViewManager = (UCenterMenuViewManager) vm[2];
        leftViewManager.setViewManagerId(PAGE_LEFT_ID);
        rightViewManager.setViewManagerId(PAGE_RIGHT_ID);
        menuViewManager.setViewManagerId(PAGE_MENU_ID);

        // All three children share one listener, so handleViewManager routes on vmId.
        leftViewManager.registerEventListener(eventListener);
        rightViewManager.registerEventListener(eventListener);
        menuViewManager.registerEventListener(eventListener);
    }

    private BasePageManager.EventListener eventListener = new BasePageManager.EventListener() {

        @Override
        public <T> void handleViewManager(int vmId, int event, T params) {
            switch (vmId) {
            case PAGE_LEFT_ID:
                switch (event) {
                // Event 1 means a new tab was chosen. The right side is hidden while loading, and
                // params must be the chosen UCenterTabInfo because loadData reads tabInfo.type.
                case 1:
                    rightViewManager.handleMessage(256, false);
                    tabInfo = (UCenterTabInfo) params;
                    loadingBar.setVisibility(View.VISIBLE);
                    loadData();
                    break;
                case 2:
                    rightViewManager.handleMessage(514, false);
                    break;
                }
                break;
            case PAGE_RIGHT_ID:
                switch (event) {
                // Event 258 means the right side has run out of content. The left list is told
                // with message 3, the right side is hidden and the empty tip for the current tab
                // is shown.
                case 258:
                    leftViewManager.handleMessage(3, null);
                    rightViewManager.handleMessage(256, false);
                    emptyLayout.setVisibility(View.VISIBLE);
                    showEmptyTip();
                    break;
                }
                break;
            case PAGE_MENU_ID:
                // The menu hides itself before it reports anything, so every menu event means it
                // is now closed.
                menuVisible = false;
                switch (event) {
                case UCenterMenuViewManager.MENU_DELETE_ONE_EVENT:
                    menuVisible = false;
                    rightViewManager.handleMessage(516, tabInfo);
                    break;
                case UCenterMenuViewManager.MENU_DELETE_CANCEL_EVENT:
                    menuVisible = false;
                    rightViewManager.handleMessage(1041, tabInfo);
                    break;
                case UCenterMenuViewManager.MENU_DELETE_ALL_EVENT:
                    menuVisible = false;
                    // After a delete-all, the left list also gets message 3, the same message sent
                    // when a tab turns out to have no records.
                    rightViewManager.handleMessage(517, tabInfo);
                    leftViewManager.handleMessage(3, null);
                    break;
                }
                break;
            }
        }

    };

    private EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int event, String message, boolean success, T param) {
            // The loading bar is hidden whatever the result.
            loadingBar.setVisibility(View.INVISIBLE);
            if (success) {
                // Success only means the query finished; hasHistory decides whether the tab has
                // records. tabInfo is non-null here because event 1 sets it before loadData runs.
                if (UCenterHistory.hasHistory(tabInfo.type)) {
                    if (tabInfo.type == 2) {
                        // Only types 2 and 3 refresh their member marker keys.
                        UserDataHttpRequests.updateData("KEY_MEMBER_MARKCODE_HISTORY");
                    } else if (tabInfo.type == 3) {
                        UserDataHttpRequests.updateData("KEY_MEMBER_MARKCODE_COLLECT");
                    }
                    rightViewManager.handleMessage(256, true);
                    emptyLayout.setVisibility(View.INVISIBLE);
                    // The update check runs only for tabs not yet visited. A tab counts as visited
                    // once focus moves right into its content.
                    if (!tabInfo.visited) {
                        checkUpdateTip(tabInfo.type);
                    }
                    rightViewManager.handleMessage(257, tabInfo);
                } else {
                    leftViewManager.handleMessage(3, null);
                    rightViewManager.handleMessage(256, false);
                    emptyLayout.setVisibility(View.VISIBLE);
                    showEmptyTip();
                }
            } else {
                // On failure only the empty tip is shown; the left and right managers are not
                // notified.
                emptyLayout.setVisibility(View.VISIBLE);
                showEmptyTip();
            }

        }
    };

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
        // The root and background ids come from the common library's resources, and the other
        // views come from this module's resources.
        rootLayout = (FocusManagerLayout) activity.findViewById(com.lib.common.R.id.poster_root);
        posterBackground = (NetFocusImageView) rootLayout.findViewById(com.lib.common.R.id.poster_bg_img);
        loadingBar = rootLayout.findViewById(R.id.poster_loading_bar);
        emptyLayout = rootLayout.findViewById(R.id.poster_right_content_empty_layout);
        errorView = (CommonErrorView) rootLayout.findViewById(R.id.view_right_error_view);
    }

    @Override
    public void initViews() {
        // With no route URI the value stays empty. With a URI but no linkValue parameter,
        // Uri.getQueryParameter returns null.
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        String linkValue = "";
        if (uri != null) {
            linkValue = uri.getQueryParameter("linkValue");
        }
        leftViewManager.setData(linkValue);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = KeyEventUtil.getKeyCode(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            UCenterTabInfo innerTabInfo;
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Pressing right while the tab list has focus marks the tab as visited, clears its
                // update icon and reports the view, but only when both tab infos exist.
                if (leftViewManager.hasFocus()) {
                    innerTabInfo = leftViewManager.getCurTabInfo();
                    if (innerTabInfo != null && tabInfo != null) {
                        tabInfo.visited = true;
                        leftViewManager.setUpdateTipIcon(false);
                        UCenterReport.reportTabView(innerTabInfo.name, innerTabInfo.code);
                    }
                    leftViewManager.setSelectStatus(true);
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                // While the tab list has focus, the menu key falls through to default handling, so
                // the delete menu opens only from the content side.
                if (event.getAction() != KeyEvent.ACTION_DOWN || leftViewManager.hasFocus()) { return super.dispatchKeyEvent(event); }

                if (menuVisible) {
                    menuVisible = false;
                    setMenuVisible(false);
                    return true;
                } else {
                    menuVisible = true;
                    setMenuVisible(true);
                    return true;
                }
            case KeyEvent.KEYCODE_BACK:
                // Back closes an open menu and consumes the key instead of leaving the page.
                if (menuVisible) {
                    menuVisible = false;
                    setMenuVisible(false);
                    return true;
                }
                break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void setMenuVisible(boolean visible) {
        if (visible) {
            // Messages 518 and 519 tell the right side the menu is opening or closing. tabInfo is
            // passed to the menu before its visibility so its labels match the current tab.
            rightViewManager.handleMessage(518, false);
        } else {
            rightViewManager.handleMessage(519, false);
        }
        menuViewManager.setData(tabInfo);
        menuViewManager.handleMessage(0, visible);
    }

    private void loadData() {
        // The query result arrives later in feedbackListener, scoped to this page's pageId.
        UCenterDbOperations.queryRecords(tabInfo.type, pageId, feedbackListener);
    }

    // Shows the update tip when any stored record has newer episodes than the ones watched
    private void checkUpdateTip(int type) {
        // Only types 3 and 4 are checked. Other types leave update false, and the icon is never
        // cleared here.
        boolean update = false;
        switch (type) {
        case 3:
        case 4:
            List<DBDefine.INFO_HISTORY> historys = UCenterHistory.loadHistory(type);
            if (historys != null && historys.size() > 0) {
                for (int i = 0; i < historys.size(); i++) {
                    DBDefine.INFO_HISTORY history = historys.get(i);
                    if (history.updateFlag) {
                        update = true;
                        break;
                    } else if (history.browseEpisode != null && history.updateEpisode != null && isNewerEpisode(history.browseEpisode, history.updateEpisode)) {
                        update = true;
                        break;
                    }
                }
            }
            break;
        }
        if (update) {
            leftViewManager.setUpdateTipIcon(true);
        }
    }

    private boolean isNewerEpisode(String browseEpisode, String updateEpisode) {
        boolean isNewer = false;
        try {
            // A non-numeric value such as "5a" throws NumberFormatException, which is caught, so
            // the method returns false.
            int oldEpisode = Integer.valueOf(browseEpisode);
            int newEpisode = Integer.valueOf(updateEpisode);
            if (newEpisode > oldEpisode) {
                isNewer = true;
            }
        } catch (NumberFormatException ex) {
        }

        return isNewer;
    }

    private void showEmptyTip() {
        if (tabInfo != null) {
            String tips = "";
            // Types 1 and 2 share the history tip, and an unlisted type gives an empty tip.
            switch (tabInfo.type) {
            case 1:
            case 2:
                tips = ResManager.getInstance().getString(R.string.tip_no_program_history);
                break;
            case 3:
                tips = ResManager.getInstance().getString(R.string.tip_no_program_collect);
                break;
            case 4:
                tips = ResManager.getInstance().getString(R.string.tip_no_subject_collect);
                break;
            case 5:
                tips = ResManager.getInstance().getString(R.string.tip_no_short_video_collect);
                break;
            case 6:
                tips = ResManager.getInstance().getString(R.string.tip_no_subscribe_anchor);
                break;
            case 7:
                tips = ResManager.getInstance().getString(R.string.tip_no_star_attention);
                break;
            }
            // Nothing is shown while tabInfo is null.
            errorView.setData(1, tips, null);
        }
    }

    @Override
    public void onSaveBundle(Object obj) {
        // The null checks cover a save or restore that happens before addViewManager has run.
        if (leftViewManager != null) {
            leftViewManager.onSaveBundle(obj);
        }
        if (rightViewManager != null) {
            rightViewManager.onSaveBundle(obj);
        }
    }

    @Override
    public void onRevertBundle(Object obj) {
        if (leftViewManager != null) {
            leftViewManager.onRevertBundle(obj);
        }
        if (rightViewManager != null) {
            rightViewManager.onRevertBundle(obj);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears in-memory history, carousel records, the tab configuration and the cache times
        // for both marker keys, so the next visit reloads them.
        UCenterHistory.resetHistory();
        CarouselRecordUtil.clearRecords();
        AppInitializer.getStorageManager().deleteMemoryData("tab_configure");
        CacheTimeManager.getInstance().removeCacheTime("KEY_MEMBER_MARKCODE_HISTORY");
        CacheTimeManager.getInstance().removeCacheTime("KEY_MEMBER_MARKCODE_COLLECT");
    }

}
