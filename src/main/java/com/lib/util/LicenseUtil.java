/*
 * Defers a license-page route until a SingleActivity is on top. When checkPending is set,
 * scheduleCheck posts a task on the main handler that checks again three seconds later and routes
 * with link type 100032.
 */
package com.lib.util;

import com.lib.control.PageManager;
import com.lib.control.activity.SingleActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;

public class LicenseUtil {
    public static boolean checkPending;

    public static void scheduleCheck(){
        if (checkPending) {
            CommonUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared before routing, so only one route happens. If the top
                    // activity isn't a SingleActivity at that moment, the flag stays set and
                    // nothing retries until scheduleCheck is called again.
                    if (checkPending && PageManager.getInstance().getTopActivity() != null && PageManager.getInstance().getTopActivity() instanceof SingleActivity) {
                        checkPending = false;
                        try {
                            ServiceManager.getLogService().publish("LicenseUtil", "routerLicensePageProxy");
                            AppRouterUtil.routerTo(CommonUtil.getAppContext(), new BasicRouterInfo.BasicRouterInfoBuilder().setLinkType(100032).build());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, 3000);

        }
    }
}
