/*
 * Base activity for pages. On creation it restarts the image loader unless app sharing is on,
 * records the page with the BI log helper and applies the image compression ratio. It also turns
 * the AppShareManager flags into lifecycle actions: stopping a page ends an active share once, and
 * destroying the activity exits the app unless another activity was opened or the autoCheck flag
 * was set.
 */
package com.lib.baseView;

import android.os.Bundle;

import com.lib.bi.BiLogHelper;
import com.lib.control.PageRecord;
import com.lib.control.page.PageActivity;
import com.lib.external.AppShareManager;
import com.lib.router.BackPressHandler;
import com.lib.service.ServiceManager;
import com.lib.util.CommonUtil;
import com.lib.util.ImageLoaderUtil;

public abstract class MedusaActivity extends PageActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!AppShareManager.getInstance().isEnabled()) {
            ImageLoaderUtil.restartLoader();
        }

        PageRecord pageRecord = getPageRecord();
        if (pageRecord != null) {
            String name = pageRecord.pageClass.getSimpleName();
            // A non-null state means the activity is being recreated, so the page record is popped
            // by uuid instead of being pushed again.
            if (savedInstanceState != null) {
                ServiceManager.getLogService().develop("MedusaActivity", "onCreate reStore : " + name);
                BiLogHelper.getInstance().popPage(pageRecord.uuid);
            } else {
                ServiceManager.getLogService().develop("MedusaActivity", "onCreate : " + name);
                BiLogHelper.getInstance().pushPage(pageRecord);
            }
        }

        // The host activity may be null, and the destroy listener is set only when it exists.
        if (singleActivity != null) {
            singleActivity.setDestroyListener(CommonUtil.singleActivityDestroyListener);
        }

        ImageLoaderUtil.applyCompressRatio();
    }

    @Override
    protected void onStopPage() {
        super.onStopPage();

        // Disabling before the callback makes the stop callback fire once per enabled share.
        if(AppShareManager.getInstance().isEnabled()){
            AppShareManager.getInstance().setEnabled(false);
            AppShareManager.getInstance().getOnStopListener().onStopCallback();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!BackPressHandler.handleExtraBackPress()) {
            BackPressHandler.exitIfNoActivity();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // The flag only keeps the app from exiting until the next resume; a destroy after that
        // resume exits the app.
        if (AppShareManager.getInstance().isOpenOtherActivity()) {
            AppShareManager.getInstance().setOpenOtherActivity(false);
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (!AppShareManager.getInstance().isOpenOtherActivity() && !AppShareManager.getInstance().autoCheck) {
            AppShareManager.getInstance().exitApp();
        }
        // autoCheck is consumed here, so it spares only one destroy from exiting the app.
        if (AppShareManager.getInstance().autoCheck) {
            AppShareManager.getInstance().autoCheck = false;
        }
    }

}
