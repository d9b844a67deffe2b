/*
 * Shows the general settings list and a second level of options in the same list view, switching
 * between the two with viewLevel. At the first level, a click on one of five switch items replaces
 * the list with that item's options. Other items, and three items reached by DPAD right, go to the
 * page handler with event 512. A click on an option at the second level saves it to
 * SettingPreferences and rebuilds the first level. setData stores the page title in text, which
 * the second level reads to pick the preference to write, and it posts the selection of
 * pendingValue until after layout; BACK returns to the first level, or leaves the page from there
 * with event 768.
 */
package com.app.newsetting.module.general.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.newsetting.adapter.SettingListAdapter;
import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.module.home.BaseSettingViewManager;
import com.app.newsetting.pref.SettingDataHelper;
import com.app.newsetting.pref.SettingPreferences;
import com.app.settings.R;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.service.ServiceManager;
import com.plugin.res.ResManager;

/**
 * Setting General Page for content.
 *
 */
public class GeneralViewManager extends BaseSettingViewManager {

    /**
     * Which list is shown; it changes after each setData call that swaps between the general items
     * and one item's options.
     */
    private SettingDefine.VIEW_LEVEL viewLevel = SettingDefine.VIEW_LEVEL.FIRST_LEVEL;
    /**
     * Created for the first ItemGroup and updated in place afterwards, so the list view keeps a
     * single adapter.
     */
    private SettingListAdapter adapter;
    private FocusManagerLayout focusLayout;
    private Context context;

    @Override
    public void bindView(View view) {
        focusLayout = (FocusManagerLayout) view;
        // First-focus search stays off while the page is open and is turned back on only when BACK
        // leaves from the first level.
        focusLayout.setFindFirstFocusEnable(false);
        context = view.getContext();
        titleText = (FocusTextView) view.findViewById(R.id.common_list_layout_title);
        listView = (FocusListView) view.findViewById(R.id.common_list_layout_listview);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SettingDefine.Item item = (SettingDefine.Item) parent.getAdapter().getItem(position);
                // Items without a subtitle are ignored, since every branch below matches on the
                // subtitle.
                if (item == null || TextUtils.isEmpty(item.subtitle)) {
                    return;
                }

                if (viewLevel == SettingDefine.VIEW_LEVEL.FIRST_LEVEL) {
                    // Only these switch items open an inline option list. All other items are handed
                    // to the page handler.
                    if (ResManager.getInstance().getString(R.string.sys_general_message).equals(item.subtitle) || ResManager.getInstance().getString(R.string.sys_general_autostart).equals(item.subtitle)
                            || ResManager.getInstance().getString(R.string.setting_title_simple_model).equals(item.subtitle) || ResManager.getInstance().getString(R.string.sys_general_screenprotect).equals(item.subtitle)
                            || ResManager.getInstance().getString(R.string.setting_title_quit_persuade).equals(item.subtitle)) {
                        SettingDataHelper.getInstance().setCheckable(true);
                        SettingDefine.ItemGroup pageInfo = new SettingDefine.ItemGroup();
                        pageInfo.title = item.subtitle;
                        pageInfo.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.SYS_GENERAL_MENU, item.optionList.getOptions());
                        // The option list opens with its first row selected.
                        pendingValue = 0;
                        // setData stores item.subtitle as text, which the second level uses to
                        // pick the preference to write.
                        setData(pageInfo);
                        viewLevel = SettingDefine.VIEW_LEVEL.SECOND_LEVEL;
                    } else {
                        SettingDefine.ViewLevelInfo baseLevel = new SettingDefine.ViewLevelInfo();
                        baseLevel.label = item.subtitle;
                        baseLevel.level = viewLevel;
                        // The subtitle tells the handler which page to open; viewLevel stays at
                        // the first level.
                        eventListener.handleViewManager(getViewManagerId(), 512, item.subtitle);
                    }

                } else if (viewLevel == SettingDefine.VIEW_LEVEL.SECOND_LEVEL) {
                    // Each switch stores true only when the chosen option's text equals the open
                    // label and false for any other option; screen protect stores the option's
                    // index in the screen protect time list instead.
                    boolean switchStatus = ResManager.getInstance().getString(R.string.setting_select_text_open).equals(item.subtitle);
                    // text holds the title set when the option list opened, which is the subtitle
                    // of the switch item that was clicked.
                    if (ResManager.getInstance().getString(R.string.sys_general_message).equals(text)) {
                        SettingPreferences.getInstance().setNotification(switchStatus);
                    } else if (ResManager.getInstance().getString(R.string.sys_general_autostart).equals(text)) {
                        SettingPreferences.getInstance().setAutoStart(switchStatus);
                    } else if (ResManager.getInstance().getString(R.string.setting_title_simple_model).equals(text)) {
                        SettingPreferences.getInstance().setSimplifyModel(switchStatus);
                    } else if (ResManager.getInstance().getString(R.string.sys_general_screenprotect).equals(text)) {
                        int index = SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.SCREENPROTECT_TIME, item.subtitle);
                        SettingPreferences.getInstance().setScreenProtectTime(index);
                    } else if (ResManager.getInstance().getString(R.string.setting_title_quit_persuade).equals(text)) {
                        SettingPreferences.getInstance().setQuitPersuadeSwitch(switchStatus);
                    }

                    SettingDefine.ItemGroup pageInfo = new SettingDefine.ItemGroup();
                    pageInfo.title = SettingDataHelper.getInstance().getPageTitle(SettingDefine.VIEW_TYPE.SYS_GENERAL, true);
                    pageInfo.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.SYS_GENERAL, null);
                    // The index of text in the general list puts focus back on the switch item
                    // that opened the options once the posted selection runs.
                    pendingValue = SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.SYS_GENERAL, text);
                    setData(pageInfo);
                    // viewLevel changes only after setData, which does not read it.
                    viewLevel = SettingDefine.VIEW_LEVEL.FIRST_LEVEL;
                }
            }
        });
        super.bindView(view);
    }

    @Override
    public <T> void setData(T data) {
        // The base class handles the data first; only an ItemGroup also updates the title, the
        // adapter and the selection.
        super.setData(data);
        if (data instanceof SettingDefine.ItemGroup) {
            SettingDefine.ItemGroup pageInfo = (SettingDefine.ItemGroup) data;
            text = pageInfo.title;
            titleText.setText(text);

            if (adapter == null) {
                adapter = new SettingListAdapter(context, pageInfo);
                listView.setAdapter(adapter);
            } else {
                adapter.updateData(pageInfo);
            }

            // Selection is posted so it runs after the adapter change is laid out. pendingValue is
            // read when the runnable runs, and then the selected row gets focus.
            focusLayout.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelectionFromTop(pendingValue.intValue(), getItemOffset(pendingValue.intValue()));
                    focusLayout.setFocusedView(listView.getSelectedView(), 0);
                    ServiceManager.getLogService().develop("general", "mCurListFocusedIndex = " + String.valueOf(pendingValue));
                }
            });
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The base result is ignored; this method alone decides what is consumed.
        super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (KeyEventUtil.getKeyCode(event)) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (viewLevel == SettingDefine.VIEW_LEVEL.FIRST_LEVEL) {
                        // A null item at the selected position lets RIGHT fall through unconsumed.
                        if (adapter.getItem(listView.getSelectedItemPosition()) == null) {
                            break;
                        }
                        SettingDefine.Item item = (SettingDefine.Item) adapter.getItem(listView.getSelectedItemPosition());
                        // Only these three items open on DPAD right; for every other item the key
                        // is left unconsumed.
                        if (ResManager.getInstance().getString(R.string.sys_general_net_diagnosis).equals(item.subtitle) ||
                                ResManager.getInstance().getString(R.string.sys_general_net_speed).equals(item.subtitle) ||
                                ResManager.getInstance().getString(R.string.setting_title_clear_cache).equals(item.subtitle)) {
                            eventListener.handleViewManager(getViewManagerId(), 512, item.subtitle);
                            return true;
                        }
                    }
                    break;
            }
        } else if (1 == event.getAction()) {
            switch (KeyEventUtil.getKeyCode(event)) {
                case KeyEvent.KEYCODE_BACK:
                    if (viewLevel == SettingDefine.VIEW_LEVEL.FIRST_LEVEL) {
                        // Re-enables the first-focus search that bindView turned off before the
                        // page is left.
                        this.focusLayout.setFindFirstFocusEnable(true);
                        eventListener.handleViewManager(getViewManagerId(), 768, text);
                    } else {
                        // BACK at the second level rebuilds the general list and restores focus to
                        // the opening item, as a click does, but writes no preference.
                        SettingDefine.ItemGroup pageInfo = new SettingDefine.ItemGroup();
                        pageInfo.title = SettingDataHelper.getInstance().getPageTitle(SettingDefine.VIEW_TYPE.SYS_GENERAL, true);
                        pageInfo.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.SYS_GENERAL, null);
                        pendingValue = SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.SYS_GENERAL, text);
                        setData(pageInfo);
                        viewLevel = SettingDefine.VIEW_LEVEL.FIRST_LEVEL;
                    }
                    return true;
            }
        }
        return false;
    }
}
