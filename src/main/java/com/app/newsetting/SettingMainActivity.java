/*
 * The settings home screen. onCreate inflates the layout, takes linkValue from the router URI, and
 * replaces it with the saved "view_manager_id" value when state is being restored. It then calls
 * super.onCreate, lets the page manager restore its state, and builds views only for an empty or
 * "default" link. onPageDestroy ends the page-stay report that onCreate started and resets the
 * preference instance.
 */
package com.app.newsetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.app.newsetting.helper.SettingStatistics;
import com.app.newsetting.module.home.SettingMainPageManager;
import com.app.newsetting.pref.SettingPreferences;
import com.app.settings.R;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.MedusaActivity;
import com.lib.util.UiHelper;
import com.plugin.res.ResManager;

public class SettingMainActivity extends MedusaActivity {
    private FocusManagerLayout focusLayout;

    private String linkValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(ResManager.getInstance().inflate(R.layout.activity_setting_home, null, false));
        focusLayout = (FocusManagerLayout) findViewById(R.id.setting_root_layout);
        // linkValue is read before super.onCreate, because initPageManager passes it to the page
        // manager.
        linkValue = getRouterUri().getQueryParameter("linkValue");

        if (savedInstanceState != null) {
            linkValue = (String) savedInstanceState.get("view_manager_id");
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            pageManager.onRevertBundle(savedInstanceState);
        }
        focusLayout.setBackgroundDrawable(UiHelper.createBackgroundDrawable());

        SettingStatistics.reportPageStay(true);
        // For example, an empty or "default" link calls initViews here. Any other value skips this
        // call.
        if (TextUtils.isEmpty(linkValue) || linkValue.equals("default")) {
            pageManager.initViews();
        }
    }


    @Override
    public void initPageManager() {
        // linkValue must already be set, since the manager gets it only here.
        pageManager = new SettingMainPageManager(linkValue);
        pageManager.bindActivity(getSingleActivity());
        pageManager.addViewManager();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPageDestroy() {
        super.onPageDestroy();
        // Pairs with reportPageStay(true) in onCreate.
        SettingStatistics.reportPageStay(false);
        SettingPreferences.resetInstance();
    }
}
