/*
 * Decides what a back press does once the current page is closed. When the page stack is empty, it
 * may route to the launcher page or exit the app, depending on a memory flag in DataStore and on
 * the extra return mode held by AppRouterUtil. handleBackPress calls the other two methods in
 * order, and exitIfNoActivity runs only when handleExtraBackPress returns false.
 */
package com.lib.router;

import com.lib.control.PageManager;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;

/**
 * 按下返回键后的处理
 *
 */
public class BackPressHandler {

    public static void handleBackPress() {
        // Runs first so the stack-size checks that follow read the stack after the current page is
        // gone.
        PageManager.getInstance().finishCurrentPage();

        boolean handle = handleExtraBackPress();
        // 如果无Activity了，就退出APP
        if (!handle) {
            exitIfNoActivity();
        }
    }

    /**
     * Returns true only when it acted on an empty stack. A non-empty stack, any other return mode
     * (for example -1) or an exception gives false, which leaves the exit decision to
     * exitIfNoActivity.
     */
    public static boolean handleExtraBackPress() {
        if (PageManager.getInstance().getStackSize() == 0) {
            try {
                // after the open-screen jump, going back opens the launcher page
                final Object isSchemeGoneToMedusa = DataStore.getMemory("open_screen_jump");
                // The open-screen flag is tested before the return mode, so it wins when both are
                // set. Only a stored Boolean true counts; any other value falls through to the
                // mode checks.
                if (isSchemeGoneToMedusa != null && isSchemeGoneToMedusa instanceof Boolean
                        && (Boolean) isSchemeGoneToMedusa) {

                    ServiceManager.getLogService().publish("MedusaActivity", "adJump routerTo Launcher");
                    AppRouterUtil.routerTo(CommonUtil.getAppContext(), new BasicRouterInfo
                            .BasicRouterInfoBuilder()
                            .setLinkType(98)
                            .setOperateMode("keyStart")
                            .build());
                    // Clearing the flag and resetting the return mode to -1 makes the next back
                    // press on an empty stack fall through to the exit check instead of routing
                    // again.
                    DataStore.putMemory("open_screen_jump", false);
                    AppRouterUtil.setExtraReturnMode(-1);
                    // Returning true keeps handleBackPress from calling exitIfNoActivity, whose
                    // stack-size check could otherwise still see zero right after the route.
                    return true;
                } else if (AppRouterUtil.getExtraReturnMode() == 0) {
                    // extra return mode 0: leave the app
                    ServiceManager.getLogService().publish("MedusaActivity", "ExtraReturnMode==0&exitApp");
                    AppShareManager.getInstance().exitApp();
                    return true;
                } else if (AppRouterUtil.getExtraReturnMode() == 1) {
                    // extra return mode 1: go to the launcher page
                    ServiceManager.getLogService().publish("MedusaActivity", "ExtraReturnMode==1&routerTo Launcher");
                    AppRouterUtil.routerTo(CommonUtil.getAppContext(), new BasicRouterInfo
                            .BasicRouterInfoBuilder()
                            .setLinkType(98)
                            .setOperateMode("keyStart")
                            .build());
                    AppRouterUtil.setExtraReturnMode(-1);
                    return true;
                }
            } catch (Exception e) {
                ServiceManager.getLogService().develop("MedusaActivity", "extraBackPressed Exception");
                return false;
            }
        }
        return false;
    }

    public static void exitIfNoActivity() {
        if (PageManager.getInstance().getStackSize() == 0) {
            ServiceManager.getLogService().develop("PageRouterProxy", "activity size is 0，exitApp!");
            AppShareManager.getInstance().exitApp();
        }
    }

}
