/*
 * Keeps playback and general settings in app storage behind a lazily created singleton. Most
 * values are saved as strings through the storage manager, with booleans encoded as "1" or "0" and
 * an unset key read back as the empty string; each getter chooses its own default from that. The
 * screen saver time, the quit-persuade switch and the detail-play read go through DataStore with
 * explicit defaults. Some setters do more than save: the screen saver time is pushed to a running
 * screensaver, and simplify mode is logged and reported. The class also maps definition codes and
 * switch states to string resource ids.
 */
package com.app.newsetting.pref;

import android.text.TextUtils;

import com.app.newsetting.helper.SettingStatistics;
import com.app.settings.R;
import com.lib.bi.BiLogHelper;
import com.lib.core.AppInitializer;
import com.lib.external.AppShareManager;
import com.lib.service.IScreenSaver;
import com.lib.service.ServiceManager;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;

public class SettingPreferences {
	
	private static final String KEY_PLAY_SCALE = "key_play_scale";
	private static final String KEY_PLAY_SKIP_TITLE_AND_TRAILER = "key_play_skipTitleTrailer";
	
	private static final String KEY_SPEED_DETECTION = "key_preference_speedDetectionUrl";
	private static final String KEY_REMOTE_VOL_MODEL = "key_remote_vol_model";
	
	private static final String KEY_NOTIFICATION = "key_notification";
	private static final String KEY_AUTO_START = "key_auto_start";
	private static final String KEY_SCREEN_PROTECT = "key_screen_protect_time";
	
	private static final String KEY_QUIT_PERSUADE_SWITCH = "key_setting_quit_persuade_switch";
	
	private static final String KEY_SIMPLIFY_HAS_SET = "key_simplify_has_set";
	private static final String KEY_SIMPLIFY_MODEL = "key_simplify_model";
	
	private static String KEY_DETAIL_PLAY_STATUS = "key_detail_play_status";
	
	
	private static SettingPreferences instance;
	/**
	 * Creates the instance on first use; after resetInstance the next call builds a new one.
	 */
	public static SettingPreferences getInstance() {
		if (instance == null)
			instance = new SettingPreferences();
		return instance;
	}
	
	public void setPlayScale(int type) {
		saveSharedPref(KEY_PLAY_SCALE, "" + type);
	}
	
	public int getPlayScale() {
		String type = loadSharedPref(KEY_PLAY_SCALE);
		// An unset value reads as "" and gives 0; stored text that is not a number makes parseInt
		// throw NumberFormatException.
		return type.length() > 0 ? Integer.parseInt(type) : 0;
	}
	
	public void setSkipTitleTrailer(boolean isSkip) {
		saveSharedPref(KEY_PLAY_SKIP_TITLE_AND_TRAILER, isSkip? "1":"0");
	}
	
	public boolean isSkipTitleTrailer() {
		// Defaults to on: anything but "0", including the empty string of an unset key, counts as
		// skipping.
		return ! loadSharedPref(KEY_PLAY_SKIP_TITLE_AND_TRAILER).equals("0");
	}
	
	public void setRemoteVolModel(boolean value) {
		saveSharedPref(KEY_REMOTE_VOL_MODEL, value? "1":"0");
	}
	
	public boolean isRemoteVolModel() {
		// Defaults to off: only a stored "1" turns it on.
		return loadSharedPref(KEY_REMOTE_VOL_MODEL).equals("1");
	}
	
	public String getSpeedDetectionUrl() {
		return loadSharedPref(KEY_SPEED_DETECTION);
	}
	
	public void setNotification(boolean isOn) {
		saveSharedPref(KEY_NOTIFICATION, isOn ? "1" : "0");
	}
	
	public boolean isNotification() {
		String state = loadSharedPref(KEY_NOTIFICATION);
		// Defaults to on, since only an explicit "0" turns it off.
		return !state.equals("0");
	}
	
	public void setAutoStart(boolean isOn) {
		saveSharedPref(KEY_AUTO_START, isOn ? "1" : "0");
	}
	
	public boolean isAutoStart() {
		String state = loadSharedPref(KEY_AUTO_START);
		// Defaults to off, since only an explicit "1" turns it on.
		return state.equals("1");
	}
	
	public int getScreenProtectTimeIndex(){
		long timeLong = Long.parseLong(DataStore.getPref(KEY_SCREEN_PROTECT, "300000"));
		// Stored milliseconds become whole minutes, with 5, 15 and 60 mapping to indices 0, 1 and
		// 2 and any other value to 3. Example: the default "300000" gives 5 minutes and index 0; a
		// stored "-1" gives 0 minutes and index 3.
		int timeInt = (int) (timeLong / 60000l);
		int which;
		switch (timeInt) 
		{
			case 5:
				which = 0;
				break;
			case 15:
				which = 1;
				break;
			case 60:
				which = 2;
				break;
			default:
				which = 3;
				break;
		}
		return which;
	}
	
	public void setScreenProtectTime(int which){
		// Any index outside 0 to 2 stores -1, which getScreenProtectTimeIndex reads back as index
		// 3. Example: index 1 stores 900000.
		long time = -1l;
		switch (which) 
		{
			case 0:
				time = 5l * 60l * 1000l;
				break;
			case 1:
				time = 15l * 60l * 1000l;
				break;
			case 2:
				time = 60l * 60l * 1000l;
				break;
			default:
				break;
		}
		DataStore.putPref(KEY_SCREEN_PROTECT, time + "");
		
		// The value is saved first and then pushed to the running screensaver together with the
		// material request gap. With no screensaver service, only the stored value changes.
		long requestGapMs = AppShareManager.getInstance().getConfig().screenProtectRequestGapMs;
		IScreenSaver screenSaver = ServiceManager.getScreenSaver();
		if (null != screenSaver) {
			screenSaver.onConfigChanged(time, requestGapMs);
		}
	}
	
	public boolean isQuitPersuadeSwitch() {
		// The default "1" makes the switch on while unset.
		return "1".equals(DataStore.getPref(KEY_QUIT_PERSUADE_SWITCH, "1"));
	}
	
	public void setQuitPersuadeSwitch(boolean percuadeOn) {
		DataStore.putPref(KEY_QUIT_PERSUADE_SWITCH, percuadeOn ? "1" : "0");
	}
	
	public void setSimplifyModel(boolean isOn) {
		saveSharedPref(KEY_SIMPLIFY_MODEL, isOn ? "1" : "0");
        // After the "1"/"0" value is saved, the mode is passed on as "on" or "off" to the log
        // helper and to the click report.
        String state = isOn ? "on" : "off";
        BiLogHelper.getInstance().setTrimmedMode(state);
        SettingStatistics.reportButtonClick("general_setting", state, "trimmed_mode");
        // Records the has-set flag as a boolean true rather than the "1"/"0" strings used
        // elsewhere.
        AppInitializer.getStorageManager().saveSharedPreferenceData(KEY_SIMPLIFY_HAS_SET, true, 2);
        CommonUtil.resetSimplifyCheck();
	}
	
	public boolean isSimplifyModelSupported() {
		// The answer comes from CommonUtil.isSimplifyMode, not from the value saved by
		// setSimplifyModel.
		return CommonUtil.isSimplifyMode();
	}
	
	
	
	public int getDefinitionTextRes(int definition) {
		// Codes 3 down to -1 each map to their own string; any other code falls back to the hd
		// string.
		int text_res = R.string.setting_definition_hd;
		switch (definition) {
		case 3:
			text_res = R.string.setting_definition_st;
			break;
		case 2:
			text_res = R.string.setting_definition_hd;
			break;
		case 1:
			text_res = R.string.setting_definition_shd;
			break;
		case 0:
			text_res = R.string.setting_definition_fhd;
			break;
		case -1:
			text_res = R.string.setting_definition_4k;
			break;
		}
		
		return text_res;
	}
	
	public int getSelectTextRes(boolean isSelected, boolean isAll) {
		// isAll swaps the "open" wording for "auto" when the switch is on; off always maps to
		// "close".
		int text_res = R.string.setting_select_text_close;
		
		if (isSelected) {
			if (isAll) 
				text_res = R.string.setting_select_text_auto;
			else 
				text_res = R.string.setting_select_text_open;
		} else {
			text_res = R.string.setting_select_text_close;
		}
		
		return text_res;
	}
	
	// "0" is stored for on, "1" for off
	public void setDetailPlayStatus(boolean isOn){
		saveSharedPref(KEY_DETAIL_PLAY_STATUS, isOn ? "0" : "1");
		
	}
	
	public boolean isDetailPlayStatus(){
		String state = DataStore.getPref(KEY_DETAIL_PLAY_STATUS, "0");
		// An empty or "0" value counts as on, so with the default "0" an unset key reads as on.
		return TextUtils.isEmpty(state)?true:("0".equals(state)?true:false);
	}


    private void saveSharedPref(String key, String value) {
        // Every save passes the same third argument, 2, that loadSharedPref uses when reading.
        AppInitializer.getStorageManager().saveSharedPreferenceData(key, value, 2);
    }

    private static String loadSharedPref(String key) {
        String value = (String) AppInitializer.getStorageManager().getSharedPreferenceData(key, "", 2);
        // Null and empty results both become "", so callers can call equals or length without a
        // null check.
        return TextUtils.isEmpty(value) ? "" : value;
    }
	
	public static void resetInstance() {
		// Drops the cached object so the next getInstance call creates a new one.
		instance = null;
	}
}
