/*
 * Builds the row lists shown on each settings page and answers index and title lookups for those
 * pages, all through one lazily created shared instance. buildItems first calls fillItems, which
 * resets the current titles and icons and refreshes the value texts, option lists and item types
 * from preferences and device info. It then either parses the bundled JSON asset (SYS_GENERAL) or
 * walks the titles, making a ListEntry for switch rows or a CommonItem for common rows. Both row
 * kinds read the maps fillItems just filled, so a page's rows depend on the most recent buildItems
 * call. The index maps are built once in the constructor and only read by getIndex.
 */
package com.app.newsetting.pref;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.app.newsetting.entity.CommonItem;
import com.app.newsetting.entity.ListEntry;
import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.entity.SettingDefine.CommonItemType;
import com.app.newsetting.entity.SettingDefine.Item;
import com.app.newsetting.helper.SettingTextUtils;
import com.app.newsetting.helper.UrlBuilder;
import com.app.launcher.viewpresenter.quit.QuitPersuadeManager;
import com.app.settings.R;
import com.app.tools.AppUtil;
import com.app.tools.NetworkUtils;
import com.lib.external.AppShareManager;
import com.lib.ota.OtaUpdateManager;
import com.lib.service.ServiceManager;
import com.lib.util.CommonUtil;
import com.lib.util.FeatureSwitch;
import com.quadarix.helper.DefinitionPrefs;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds setting list items for each view type. Titles, value texts, options, item types and
 * indexes are all keyed by the localized display strings from ResManager, so a lookup only matches
 * the exact text.
 */
public class SettingDataHelper {
    /**
     * Log tag used by hasGeneralSetting when it publishes the two flags it reads.
     */
    private static final String TAG = "SettingDataHelper";
    /**
     * Holds the one instance that getInstance creates, so every caller shares all the per-page
     * maps and lists below.
     */
    public static SettingDataHelper instance;
    /**
     * Rows of the page being built. Position i here must match position i in both icon lists,
     * because createCommonItem picks icons by row position.
     */
    private ArrayList<String> titles = new ArrayList<String>();
    /**
     * Filled only for All_SETTING. Every other page leaves both icon lists empty, so their common
     * rows get no icon values set.
     */
    private ArrayList<Integer> normalIcons = new ArrayList<Integer>();
    private ArrayList<Integer> highlightIcons = new ArrayList<Integer>();
    /**
     * Display text to row style. Read by createCommonItem. A title missing here gets
     * defaultItemType.
     */
    private Map<String, CommonItemType> itemTypes = new HashMap<String, CommonItemType>();
    /**
     * Title to position on the main page, built from mainTitles() at construction. For example,
     * with every optional entry shown, feedback maps to 2.
     */
    private Map<String, Integer> mainIndexes = new HashMap<String, Integer>();
    private Map<String, Integer> systemIndexes = new HashMap<String, Integer>();
    private Map<String, Integer> playIndexes = new HashMap<String, Integer>();
    private Map<String, Integer> definitionIndexes = new HashMap<String, Integer>();
    private Map<String, Integer> ratioIndexes = new HashMap<String, Integer>();
    private Map<String, Integer> autostartIndexes = new HashMap<String, Integer>();
    private Map<String, Integer> screenProtectIndexes = new HashMap<String, Integer>();
    private CommonItemType defaultItemType = CommonItemType.TEXT_TEXT_IMAGE;
    /**
     * Title to the current value text, shown as a common row's subtitle or a switch row's value.
     * Entries are refreshed by fillItems for the page being built.
     */
    private Map<String, String> valueTexts = new HashMap<String, String>();
    /**
     * Title to the choices offered for that setting, in display order. The order matches the
     * matching index map in initData.
     */
    private Map<String, ArrayList<String>> options = new HashMap<String, ArrayList<String>>();
    /**
     * Set only on the SYS_GENERAL path of buildItems, together with jsonText, which holds the
     * asset contents last read.
     */
    private String assetPath = "";
    private String jsonText = "";
    /**
     * Right-arrow icons by default. setCheckable swaps both of these for checkbox icons.
     */
    private int arrowIcon = R.drawable.common_icon_arrow_normal_right;
    private int arrowIconHighlight = R.drawable.common_icon_arrow_highlighted_right;
    private String defaultItemStyle = "commonItem";


    /**
     * initData runs once per instance. The index maps reflect the config flags at first use and
     * are not rebuilt by any later call here.
     */
    private SettingDataHelper() {
        // Reads the config flags and localized strings, so AppShareManager and ResManager must be
        // usable before the first getInstance call.
        initData();
    }

    /**
     * Callers always get this shared object, so two pages built one after another overwrite each
     * other's titles and icons.
     */
    public static SettingDataHelper getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops a second
        // thread that also saw null from building another instance.
        if (instance == null) {
            synchronized (SettingDataHelper.class) {
                if (instance == null) {
                    instance = new SettingDataHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Refreshes the per-page data and then builds the rows. SYS_GENERAL rows come from the bundled
     * JSON asset; every other type gets one row per title. The result is null if the JSON cannot
     * be parsed.
     */
    public ArrayList<Item> buildItems(SettingDefine.VIEW_TYPE vt, ArrayList<String> titles) {
        // Stays null on the JSON path when parseItems fails. The caller must handle a null list.
        ArrayList<Item> items = null;
        // Must run before any row is built, since it resets titles and icons and refreshes the
        // valueTexts, options and itemTypes that the row builders read.
        fillItems(vt, titles);
        if (this.titles == null) {
            return null;
        }
        // The caller's titles are not used here. The asset fixes which rows exist and in what
        // order.
        if (vt == SettingDefine.VIEW_TYPE.SYS_GENERAL) {
            assetPath = "assets/setting/setting_general2.json";
            jsonText = UrlBuilder.AssetReader.readAssetText(assetPath);
            // A malformed asset gives null. A bad entry partway through gives only the rows before
            // it.
            items = parseItems(jsonText);
        } else {
            // PLAY_SETTING rows are switch rows, except the play-test title, which stays a common
            // row.
            String type = "commonItem";
            if (vt == SettingDefine.VIEW_TYPE.PLAY_SETTING) {
                type = "switchItem";
            }
            // For PLAY_SETTING this is 4: definition, video ratio, detail scale play view and
            // remote volume.
            int count = this.titles.size();
            items = new ArrayList<Item>();
            for (int i = 0; i < count; i++) {
                Item item = new SettingDefine.Item();
                item.subtitle = this.titles.get(i);
                // The match is on the exact localized string, so this title keeps a common row
                // even on the switch page.
                if (ResManager.getInstance().getString(R.string.setting_title_play_test).equals(item.subtitle)) {
                    item.title = "commonItem";
                } else {
                    item.title = type;
                }

                // Switch rows carry a ListEntry and no CommonItem. Common rows carry a CommonItem
                // and no ListEntry.
                if ("switchItem".equals(item.title)) {
                    item.optionList = createSwitchItem(item.subtitle);
                    // Only the definition row starts selected.
                    if (ResManager.getInstance().getString(R.string.setting_title_definition).equals(item.subtitle)) {
                        item.optionList.setSelected(true);
                    } else {
                        item.optionList.setSelected(false);
                    }
                } else {
                    // The row position i picks the icon, so titles and icon lists must line up by
                    // position.
                    item.commonItem = createCommonItem(i, item.subtitle);
                }
                // Rows keep the order of this.titles, so each row's position matches its entry in
                // the index maps.
                items.add(item);
            }
        }
        // For non-JSON pages this is never null. An empty titles list gives an empty list.
        return items;
    }

    /**
     * Maps each title to its position. If a title repeats, the last position wins.
     */
    private void indexMainTitles(@NonNull List<String> ts) {
        // Example with the general entry and system update both shown: video play 0, general 1,
        // feedback 2, help 3, system update 4, about us 5, more info 6.
        for (int i = 0; i < ts.size(); i++) {
            mainIndexes.put(ts.get(i), i);
        }
    }

    /**
     * Main page order. The general entry appears only when hasGeneralSetting() is true, and system
     * update only when the feature switch allows it.
     */
    private ArrayList<String> mainTitles() {
        // Each localized string is fetched when this is called, so the list follows the current
        // resource language.
        ArrayList<String> ts = new ArrayList<String>();
        ts.add(ResManager.getInstance().getString(R.string.setting_title_video_play));
        // The flags are read again on every call, so this list can differ from the one used for
        // mainIndexes at construction.
        if (hasGeneralSetting()) {
            ts.add(ResManager.getInstance().getString(R.string.setting_title_general));
        }
        ts.add(ResManager.getInstance().getString(R.string.setting_title_feedback));
        ts.add(ResManager.getInstance().getString(R.string.setting_title_help));
        if (FeatureSwitch.isSystemUpdateSupported()) {
            ts.add(ResManager.getInstance().getString(R.string.setting_title_system_update));
        }
        ts.add(ResManager.getInstance().getString(R.string.setting_title_about_us));
        ts.add(ResManager.getInstance().getString(R.string.setting_title_more_info));
        return ts;
    }

    /**
     * Icons by position, matching mainTitles(). The general icon is added under the same condition
     * as its title.
     */
    private ArrayList<Integer> mainNormalIcons() {
        // Must add icons under the same conditions and in the same order as mainTitles().
        // Otherwise a row would show the icon of its neighbour.
        ArrayList<Integer> icons = new ArrayList<Integer>();
        icons.add(R.drawable.settings_main_icon_play_normal);
        if (hasGeneralSetting()) {
            icons.add(R.drawable.settings_main_icon_system_normal);
        }
        icons.add(R.drawable.settings_main_icon_feedback_normal);
        icons.add(R.drawable.settings_main_icon_help_normal);
        if (FeatureSwitch.isSystemUpdateSupported()) {
            icons.add(R.drawable.settings_main_icon_update_normal);
        }
        icons.add(R.drawable.settings_main_icon_contact_normal);
        icons.add(R.drawable.settings_main_icon_more_normal);
        return icons;
    }

    /**
     * Same conditions and order as mainNormalIcons(), giving the focused variant for each main
     * row.
     */
    private ArrayList<Integer> mainHighlightIcons() {
        ArrayList<Integer> icons = new ArrayList<Integer>();
        icons.add(R.drawable.settings_main_icon_play_highlight);
        if (hasGeneralSetting()) {
            icons.add(R.drawable.settings_main_icon_system_highlight);
        }
        icons.add(R.drawable.settings_main_icon_feedback_highlight);
        icons.add(R.drawable.settings_main_icon_help_highlight);
        if (FeatureSwitch.isSystemUpdateSupported()) {
            icons.add(R.drawable.settings_main_icon_update_highlight);
        }
        icons.add(R.drawable.settings_main_icon_contact_highlight);
        icons.add(R.drawable.settings_main_icon_more_highlight);
        return icons;
    }

    /**
     * The general page is shown if either quit persuasion or screen protection is enabled.
     */
    private boolean hasGeneralSetting() {
        boolean viewExpiry = false;
        boolean screenProtect = false;
        // Both flags are read live from AppShareManager each call. The false defaults above are
        // always overwritten.
        viewExpiry = AppShareManager.getInstance().getQuitPersuadeInfo().enabled;
        screenProtect = AppShareManager.getInstance().getConfig().screenProtectEnabled;
        // Logs on every call, which is three times per All_SETTING build because titles and both
        // icon lists each call this.
        ServiceManager.getLogService().publish(TAG, "checkIfHasGeneral: " + viewExpiry + " - " + screenProtect);
        return viewExpiry || screenProtect;
    }

    /**
     * Fills every index map once. getIndex only reads them afterwards.
     */
    private void initData() {
        // Uses the flags at construction time. For example, without the general entry, feedback
        // maps to 1 instead of 2.
        indexMainTitles(mainTitles());
        // Screen protection, when enabled, takes row 0 and pushes quit persuasion to 1. Otherwise
        // quit persuasion is 0.
        if (AppShareManager.getInstance().getConfig().screenProtectEnabled) {
            systemIndexes.put(ResManager.getInstance().getString(R.string.sys_general_screenprotect), 0);
            systemIndexes.put(ResManager.getInstance().getString(R.string.setting_title_quit_persuade), 1);
        } else {
            systemIndexes.put(ResManager.getInstance().getString(R.string.setting_title_quit_persuade), 0);
        }
        // Matches the order of the PLAY_SETTING titles that fillItems adds.
        playIndexes.put(ResManager.getInstance().getString(R.string.setting_title_definition), 0);
        playIndexes.put(ResManager.getInstance().getString(R.string.setting_title_videoratio), 1);
        playIndexes.put(ResManager.getInstance().getString(R.string.setting_title_detail_scaleplayview), 2);
        playIndexes.put(ResManager.getInstance().getString(R.string.setting_title_remotevolume), 3);
        if (CommonUtil.isHighDefinition()) {
            // On high-definition devices 4K gets -1, which sorts it before FHD (0). For example,
            // 4K, FHD and ST give -1, 0 and 3.
            definitionIndexes.put(ResManager.getInstance().getString(R.string.setting_definition_4k), -1);
        }
        // Same order as the dv option list in fillItems: FHD, SHD, HD, ST give 0 to 3.
        definitionIndexes.put(ResManager.getInstance().getString(R.string.setting_definition_fhd), 0);
        definitionIndexes.put(ResManager.getInstance().getString(R.string.setting_definition_shd), 1);
        definitionIndexes.put(ResManager.getInstance().getString(R.string.setting_definition_hd), 2);
        definitionIndexes.put(ResManager.getInstance().getString(R.string.setting_definition_st), 3);
        // Same order as the rv option list in fillItems: original, 16:9, 4:3.
        ratioIndexes.put(ResManager.getInstance().getString(R.string.setting_ratio_original), 0);
        ratioIndexes.put(ResManager.getInstance().getString(R.string.setting_ratio_16_9), 1);
        ratioIndexes.put(ResManager.getInstance().getString(R.string.setting_ratio_4_3), 2);
        // Only used through getIndex with DEF_AUTOSTART. fillItems builds no option list for
        // these.
        autostartIndexes.put(ResManager.getInstance().getString(R.string.setting_general_autostart_home), 0);
        autostartIndexes.put(ResManager.getInstance().getString(R.string.setting_general_autostart_live), 1);
        // Same order as gp2 in fillItems: 5, 15, 60 and close give 0 to 3.
        screenProtectIndexes.put(ResManager.getInstance().getString(R.string.setting_general_sp_5), 0);
        screenProtectIndexes.put(ResManager.getInstance().getString(R.string.setting_general_sp_15), 1);
        screenProtectIndexes.put(ResManager.getInstance().getString(R.string.setting_general_sp_60), 2);
        screenProtectIndexes.put(ResManager.getInstance().getString(R.string.setting_general_sp_close), 3);
    }

    /**
     * The subtitle comes from valueTexts when present. Titles without a registered type fall back
     * to TEXT_TEXT_IMAGE.
     */
    private CommonItem createCommonItem(int index, String title) {
        // The empty subtitle is kept when the title has no value text. The arrow icons are
        // whatever setCheckable last chose.
        CommonItem commonItem = new CommonItem(title, "", arrowIcon, arrowIconHighlight);
        if (valueTexts.containsKey(title)) {
            commonItem.setSubtitle(valueTexts.get(title));
        }
        // An index past the end of an icon list leaves that icon unset instead of throwing.
        if (index < normalIcons.size()) {
            // The position index is also the row index in buildItems, or the JSON entry index in
            // parseItems.
            commonItem.setNormalValue(normalIcons.get(index).intValue());
        }
        if (index < highlightIcons.size()) {
            commonItem.setFocusValue(highlightIcons.get(index).intValue());
        }
        // Option texts registered as TEXT_CHECKED render as checked rows when a page lists them as
        // titles.
        if (itemTypes.containsKey(title)) {
            commonItem.setItemType(itemTypes.get(title));
        } else {
            commonItem.setItemType(defaultItemType);
        }
        return commonItem;
    }

    /**
     * Only affects items created after this call. Existing CommonItems keep their icons.
     */
    public void setCheckable(boolean checkable) {
        // Changes shared state, so the choice holds for every later page build until changed
        // again.
        if (checkable) {
            arrowIcon = R.drawable.common_icon_checkbox_normal;
            arrowIconHighlight = R.drawable.common_icon_checkbox_focused;
        } else {
            arrowIcon = R.drawable.common_icon_arrow_normal_right;
            arrowIconHighlight = R.drawable.common_icon_arrow_highlighted_right;
        }
    }

    /**
     * titles and icons are cleared on every call. valueTexts, options and itemTypes are never
     * cleared: they build up across view types, and a later call overwrites an existing key.
     */
    private void fillItems(SettingDefine.VIEW_TYPE vt, ArrayList<String> titles) {
        // Clearing here keeps main-page titles and icons from leaking onto other pages. Option
        // maps are deliberately left alone.
        this.titles.clear();
        highlightIcons.clear();
        normalIcons.clear();
        // The caller's titles are ignored for the main page. The list comes from mainTitles().
        if (vt == SettingDefine.VIEW_TYPE.All_SETTING) {
            ArrayList<String> ts = mainTitles();
            this.titles.addAll(ts);
            for (String title : this.titles) {
                // Sets the same type as defaultItemType, but registers it per title so a later
                // override elsewhere is replaced.
                this.itemTypes.put(title, CommonItemType.TEXT_TEXT_IMAGE);
            }
            this.normalIcons.addAll(mainNormalIcons());
            this.highlightIcons.addAll(mainHighlightIcons());
        } else if (vt == SettingDefine.VIEW_TYPE.PLAY_SETTING) {
            // This order must match playIndexes, which maps the same four titles to 0 to 3.
            Collections.addAll(this.titles, ResManager.getInstance().getString(R.string.setting_title_definition),
                    ResManager.getInstance().getString(R.string.setting_title_videoratio),
                    ResManager.getInstance().getString(R.string.setting_title_detail_scaleplayview)
                    , ResManager.getInstance().getString(R.string.setting_title_remotevolume));
            // The definition subtitle shows the text for the stored definition index.
            int defIndex = DefinitionPrefs.getInstance().getDefinition(false, false);
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_title_definition),
                    ResManager.getInstance().getString(SettingPreferences.getInstance().getDefinitionTextRes(defIndex)));
            int scaleIndex = SettingPreferences.getInstance().getPlayScale();
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_title_videoratio), SettingTextUtils.getRatioText(scaleIndex));
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_title_skiptitle), ResManager.getInstance().getString(SettingPreferences.getInstance().getSelectTextRes(false, false)));
            boolean playStatus = SettingPreferences.getInstance().isDetailPlayStatus();
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_title_detail_scaleplayview), ResManager.getInstance().getString(SettingPreferences.getInstance().getSelectTextRes(playStatus, true)));
            boolean remoteVol = SettingPreferences.getInstance().isRemoteVolModel();
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_title_remotevolume), ResManager.getInstance().getString(SettingPreferences.getInstance().getSelectTextRes(remoteVol, false)));
            // The definition choices in display order. Each is also marked TEXT_CHECKED so a page
            // listing them as titles shows check rows.
            ArrayList<String> dv = new ArrayList<String>();
            dv.add(ResManager.getInstance().getString(R.string.setting_definition_fhd));
            dv.add(ResManager.getInstance().getString(R.string.setting_definition_shd));
            dv.add(ResManager.getInstance().getString(R.string.setting_definition_hd));
            dv.add(ResManager.getInstance().getString(R.string.setting_definition_st));
            for (String option : dv) {
                this.itemTypes.put(option, CommonItemType.TEXT_CHECKED);
            }
            this.options.put(ResManager.getInstance().getString(R.string.setting_title_definition), dv);
            ArrayList<String> rv = new ArrayList<String>();
            rv.add(ResManager.getInstance().getString(R.string.setting_ratio_original));
            rv.add(ResManager.getInstance().getString(R.string.setting_ratio_16_9));
            rv.add(ResManager.getInstance().getString(R.string.setting_ratio_4_3));
            for (String option : rv) {
                this.itemTypes.put(option, CommonItemType.TEXT_CHECKED);
            }
            this.options.put(ResManager.getInstance().getString(R.string.setting_title_videoratio), rv);
            // Open/close choices for remote volume. The close text is shared with the next list,
            // so both write the same itemTypes key.
            ArrayList<String> tr = new ArrayList<String>();
            tr.add(ResManager.getInstance().getString(R.string.setting_select_text_open));
            tr.add(ResManager.getInstance().getString(R.string.setting_select_text_close));
            for (String option : tr) {
                this.itemTypes.put(option, CommonItemType.TEXT_CHECKED);
            }
            this.options.put(ResManager.getInstance().getString(R.string.setting_title_remotevolume), tr);
            // Auto/close choices for the detail scale play view row.
            ArrayList<String> ts = new ArrayList<String>();
            ts.add(ResManager.getInstance().getString(R.string.setting_select_text_auto));
            ts.add(ResManager.getInstance().getString(R.string.setting_select_text_close));
            for (String option : ts) {
                this.itemTypes.put(option, CommonItemType.TEXT_CHECKED);
            }
            this.options.put(ResManager.getInstance().getString(R.string.setting_title_detail_scaleplayview), ts);
        } else if (vt == SettingDefine.VIEW_TYPE.SYS_GENERAL) {
            // Sets no titles. The SYS_GENERAL rows come from the JSON asset in buildItems.
            boolean isOpen = SettingPreferences.getInstance().isQuitPersuadeSwitch();
            int textId = SettingPreferences.getInstance().getSelectTextRes(isOpen, false);
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_title_quit_persuade),
                    ResManager.getInstance().getString(textId));
            // These open/close texts are not added to itemTypes here. They have TEXT_CHECKED only
            // if a PLAY_SETTING page was built earlier, since itemTypes is never cleared.
            ArrayList<String> gp = new ArrayList<String>();
            gp.add(ResManager.getInstance().getString(R.string.setting_select_text_open));
            gp.add(ResManager.getInstance().getString(R.string.setting_select_text_close));
            options.put(ResManager.getInstance().getString(R.string.setting_title_quit_persuade), gp);

            // The stored time index is turned into display text, for example the text for 15
            // minutes when the index picks that choice.
            String openStatus = SettingTextUtils.getTimeoutText(SettingPreferences.getInstance()
                    .getScreenProtectTimeIndex());
            valueTexts.put(ResManager.getInstance().getString(R.string.sys_general_screenprotect), openStatus);
            ArrayList<String> gp2 = new ArrayList<String>();
            gp2.add(ResManager.getInstance().getString(R.string.setting_general_sp_5));
            gp2.add(ResManager.getInstance().getString(R.string.setting_general_sp_15));
            gp2.add(ResManager.getInstance().getString(R.string.setting_general_sp_60));
            gp2.add(ResManager.getInstance().getString(R.string.setting_general_sp_close));
            options.put(ResManager.getInstance().getString(R.string.sys_general_screenprotect), gp2);
            // Marks the four timeout choices as checked rows for the page that lists them.
            for (String option : gp2) {
                this.itemTypes.put(option, CommonItemType.TEXT_CHECKED);
            }
        } else if (vt == SettingDefine.VIEW_TYPE.FEEDBACK_MAIN) {
            // Four info rows. Their values are read fresh on each build, so IP and MAC follow the
            // current network.
            Collections.addAll(this.titles, ResManager.getInstance().getString(R.string.setting_feedback_device_model),
                    ResManager.getInstance().getString(R.string.setting_more_info_ver),
                    ResManager.getInstance().getString(R.string.setting_more_info_ip),
                    ResManager.getInstance().getString(R.string.setting_more_info_mac)
            );
            Context context = CommonUtil.getAppContext();
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_feedback_device_model), AppUtil.getDeviceModel());
            // Combines the app's version name and code into one label for the version row.
            String versionName = OtaUpdateManager.getInstance().buildVersionLabel(AppUtil.getVersionName(context), AppUtil.getVersionCode(context));
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_more_info_ver), versionName);
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_more_info_ip), NetworkUtils.getIpAddress(CommonUtil.getAppContext()));
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_more_info_mac), NetworkUtils.getMacAddress(CommonUtil.getAppContext()));
        } else if (vt == SettingDefine.VIEW_TYPE.MORE_INFO) {
            // Same rows as FEEDBACK_MAIN except the first, which shows the app setting name
            // instead of the device model.
            Collections.addAll(this.titles, ResManager.getInstance().getString(R.string.setting_more_info_name),
                    ResManager.getInstance().getString(R.string.setting_more_info_ver),
                    ResManager.getInstance().getString(R.string.setting_more_info_ip),
                    ResManager.getInstance().getString(R.string.setting_more_info_mac)
            );
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_more_info_name), ResManager.getInstance().getString(R.string.app_setting_name));
            Context context = CommonUtil.getAppContext();
            String versionName = OtaUpdateManager.getInstance().buildVersionLabel(AppUtil.getVersionName(context), AppUtil.getVersionCode(context));
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_more_info_ver), versionName);
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_more_info_ip), NetworkUtils.getIpAddress(CommonUtil.getAppContext()));
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_more_info_mac), NetworkUtils.getMacAddress(CommonUtil.getAppContext()));
        } else {
            // Other view types use the caller's titles. A null list leaves the page empty.
            if (titles != null) {
                // Only the strings are copied into this.titles, so later changes to the caller's
                // list do not affect this page.
                this.titles.addAll(titles);
            }
        }

    }

    /**
     * Returns "" when isForTitle is false, except for FEEDBACK_MAIN, which returns the tip text
     * instead. View types not listed also return "".
     */
    public String getPageTitle(SettingDefine.VIEW_TYPE vt, boolean isForTitle) {
        // Stays "" for any view type without a case below.
        String title = "";
        // Switching on a null view type throws NullPointerException, so callers must pass a value.
        switch (vt) {
            case All_SETTING:
                if (isForTitle) {
                    title = ResManager.getInstance().getString(R.string.setting_main_pagetitle);
                }
                break;
            case PLAY_SETTING:
                if (isForTitle) {
                    title = ResManager.getInstance().getString(R.string.setting_title_video_play);
                }
                break;
            case MORE_INFO:
                if (isForTitle) {
                    title = ResManager.getInstance().getString(R.string.setting_title_more_info);
                }
                break;
            case SYS_GENERAL:
                if (isForTitle) {
                    title = ResManager.getInstance().getString(R.string.setting_title_general);
                }
                break;
            case FEEDBACK_MAIN:
                if (isForTitle) {
                    title = ResManager.getInstance().getString(R.string.setting_title_feedback);
                } else {
                    // The only case that gives text when isForTitle is false. It is used as a hint
                    // line instead of a title.
                    title = ResManager.getInstance().getString(R.string.feedback_wechat_tip);
                }
                break;
        }
        return title;
    }

    /**
     * Returns null if the text is not valid JSON or has no "items" array. A row without
     * "focusable" is disabled.
     */
    private ArrayList<Item> parseItems(String text) {
        // Stays null unless the "items" array is read. Once that succeeds, any later failure
        // returns the rows built so far.
        ArrayList<Item> arrayList = null;
        try {
            // Malformed text throws JSONException here and is handled by the catch below.
            JSONObject jobj = new JSONObject(text);
            // getJSONArray throws when "items" is missing or is not an array, so that case also
            // reaches the catch with a null result.
            JSONArray items = jobj.getJSONArray("items");
            if (items != null) {
                // The capacity is only a hint. The final size is smaller when rows are dropped
                // below.
                arrayList = new ArrayList<Item>(items.length());
                for (int i = 0; i < items.length(); i++) {
                    // An entry that is not an object throws here. The rows already added are
                    // returned, and the rest are dropped.
                    JSONObject job1 = items.getJSONObject(i);
                    Item item = new SettingDefine.Item();
                    // optString gives "" for a missing title, which matches no registered value
                    // text or type.
                    item.subtitle = job1.optString("title");
                    // Drops the screen-protect row when the config disables it.
                    if (TextUtils.equals(ResManager.getInstance().getString(R.string.sys_general_screenprotect), item.subtitle)
                            && !AppShareManager.getInstance().getConfig().screenProtectEnabled) {
                        continue;
                    }
                    // Drops the quit-persuade row when its subject is disabled.
                    if (TextUtils.equals(ResManager.getInstance().getString(R.string.setting_title_quit_persuade), item.subtitle)
                            && !QuitPersuadeManager.getInstance().isSubjectEnabled()) {
                        continue;
                    }
                    // The JSON "type" decides between switch and common rows, the same
                    // "switchItem" value used in buildItems.
                    item.title = job1.optString("type");
                    // optBoolean gives false when the key is missing or is not a boolean.
                    item.enabled = job1.optBoolean("focusable");
                    if ("switchItem".equals(item.title)) {
                        item.optionList = createSwitchItem(item.subtitle);
                    } else {
                        // i counts JSON entries, including skipped ones, so icons follow the asset
                        // position.
                        item.commonItem = createCommonItem(i, item.subtitle);
                    }
                    // Dropped rows leave no gap, so list positions can differ from JSON positions
                    // after a skip.
                    arrayList.add(item);
                }
            }
        } catch (JSONException e) {
            // The error is only printed. The caller sees null or a partial list.
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * An unknown title or a non-String key returns 0, the same as the first entry.
     */
    public int getIndex(SettingDefine.VIEW_TYPE vt, Object key) {
        // Stays null for view types not handled below, which then return 0.
        Map<String, Integer> indexes = null;
        switch (vt) {
            case All_SETTING:
                indexes = mainIndexes;
                break;
            case PLAY_SETTING:
                indexes = playIndexes;
                break;
            case SYS_GENERAL:
                indexes = systemIndexes;
                break;
            case DEFINITION:
                indexes = definitionIndexes;
                break;
            case VIDEO_SCALE:
                indexes = ratioIndexes;
                break;
            case DEF_AUTOSTART:
                indexes = autostartIndexes;
                break;
            case SCREENPROTECT_TIME:
                indexes = screenProtectIndexes;
                break;
        }
        // The key must be a String, the map must exist and the title must be present. Any other
        // case falls through to 0.
        if (key instanceof String && indexes != null && indexes.get((String) key) != null) {
            // For example, DEFINITION with the 4K text on a high-definition device returns -1, and
            // with the HD text returns 2.
            return indexes.get((String) key).intValue();
        }
        return 0;
    }

    /**
     * Value and options are set only when this title has them. Otherwise the entry keeps just its
     * title.
     */
    private ListEntry createSwitchItem(String title) {
        // The entry starts with just the title. Value and options come from the maps fillItems
        // last filled.
        ListEntry listEntry = new ListEntry(title);
        if (valueTexts.containsKey(title)) {
            listEntry.setValue(valueTexts.get(title));
        }
        if (options.containsKey(title)) {
            listEntry.setOptions(options.get(title));
        }
        return listEntry;
    }


}
