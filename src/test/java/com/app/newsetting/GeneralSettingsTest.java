/*
 * Tests the general settings rows under Robolectric. setUp registers the log service and default
 * resources. rowTitles() builds the SYS_GENERAL items through SettingDataHelper and collects each
 * subtitle, and the test compares those titles with resource strings. The first test toggles
 * screenProtectEnabled and the quit-persuasion option and checks which row comes first; the second
 * builds a SettingListAdapter over the items and checks that every view type is below the type
 * count.
 */
package com.app.newsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.app.newsetting.adapter.SettingListAdapter;
import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.pref.SettingDataHelper;
import com.app.settings.R;
import com.lib.external.AppShareManager;
import com.lib.external.config.AppConfig;
import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.plugin.res.DefaultRes;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The general settings page lists the rows of the shipped setting_general2.json; the screen saver
 * row is there only while the server config turns the screen saver on, and the quit-persuasion row
 * only while the server's quitPersuadeInfo leaves it enabled (on when the server sends none).
 * Its list adapter gives each switch row and each common row a view type below its type count.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsTest {

    @Before
    public void setUp() {
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
        Application app = RuntimeEnvironment.getApplication();
        ResManager.getInstance().registerRes(127, new DefaultRes(app, app.getResources()));
    }

    /**
     * Rebuilds the items on every call, so each call reflects the config as it stands at that
     * moment.
     */
    private static List<String> rowTitles() {
        List<String> titles = new ArrayList<>();
        for (SettingDefine.Item item : SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.SYS_GENERAL, null)) {
            titles.add(item.subtitle);
        }
        return titles;
    }

    @Test
    public void screenSaverRowFollowsTheServerSwitch() {
        String screenSaver = ResManager.getInstance().getString(R.string.sys_general_screenprotect);
        String speed = ResManager.getInstance().getString(R.string.sys_general_net_speed);

        AppConfig config = AppShareManager.getInstance().getConfig();
        config.screenProtectEnabled = false;
        AppShareManager.getInstance().setConfig(config);
        List<String> off = rowTitles();
        // With the screen saver off, its row is absent and the quit-persuasion row comes first.
        assertEquals(-1, off.indexOf(screenSaver));
        assertEquals(ResManager.getInstance().getString(R.string.setting_title_quit_persuade), off.get(0));

        // The field is changed on the same config object, without calling setConfig again.
        config.screenProtectEnabled = true;
        List<String> on = rowTitles();
        assertEquals(screenSaver, on.get(0));
        // Turning the screen saver on moves the net speed row down by exactly one, so only the
        // screen saver row is inserted ahead of it.
        assertEquals(off.indexOf(speed) + 1, on.indexOf(speed));

        // Disabling quit persuasion while the screen saver is also off leaves the net diagnosis
        // row first.
        AppConfig.StyleOption quitOff = new AppConfig.StyleOption();
        quitOff.enabled = false;
        AppShareManager.getInstance().setQuitPersuadeInfo(quitOff);
        config.screenProtectEnabled = false;
        assertEquals(ResManager.getInstance().getString(R.string.sys_general_net_diagnosis), rowTitles().get(0));
    }

    @Test
    public void generalPageAdapterCountsItsRowTypes() {
        AppConfig config = AppShareManager.getInstance().getConfig();
        // The screen saver is on, so its row is among the items the adapter counts.
        config.screenProtectEnabled = true;
        AppShareManager.getInstance().setConfig(config);
        SettingDefine.ItemGroup page = new SettingDefine.ItemGroup();
        page.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.SYS_GENERAL, null);
        SettingListAdapter adapter = new SettingListAdapter(RuntimeEnvironment.getApplication(), page);
        for (int i = 0; i < adapter.getCount(); i++) {
            // The item title is the assertion message, so a failure names the row whose view type
            // is out of range.
            assertTrue(page.items.get(i).title, adapter.getItemViewType(i) < adapter.getViewTypeCount());
        }
    }
}
