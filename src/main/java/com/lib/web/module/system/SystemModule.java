/*
 * Answers system actions and queries from the web layer. Actions show or hide the layout's loading
 * view or show a short toast of the raw parameter over the top activity. Queries return strings
 * read from the layout, stored user and device data, the network type or in-memory upgrade info;
 * unknown types, and any exception thrown while reading, give "".
 */
package com.lib.web.module.system;

import android.view.View;

import com.app.tools.AppUtil;
import com.app.tools.NetworkUtils;
import com.lib.control.PageManager;
import com.lib.ota.UpgradeInfo;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.view.widget.toast.ToastWidget;
import com.lib.web.module.WebModule;
import com.lib.web.view.FocusWebManagerLayout;

public class SystemModule extends WebModule {

	private FocusWebManagerLayout layout;

	public SystemModule(FocusWebManagerLayout layout) {
		this.layout = layout;
	}

	@Override
	public void executeAction(int type, String jsonParams) {
		switch (type) {
		case 1009:
			layout.showLoading(true);
			break;
		case 1010:
			layout.showLoading(false);
			break;
		case 1011:
			// jsonParams is shown as plain text, not parsed.
			ToastWidget.makeText(PageManager.getInstance().getTopActivity(), jsonParams, ToastWidget.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public String queryValue(int type) {
		try {
			String result = "";
			switch (type) {
			case 1:
				result = "";
				break;
			case 3:
				result = AppUtil.getAppName(PageManager.getInstance().getTopActivity());
				break;
			case 4:
				result = layout.getKeyWord();
				break;
			case 7:
				result = CommonUtil.getStoredUserId();
				break;
			case 9:
				result = CommonUtil.getStoredDeviceId();
				break;
			case 15:
				result = "";
				break;
			case 22:
				result = CommonUtil.getBluetoothMac();
				break;
			case 13:
				result = String.valueOf(NetworkUtils.getNetworkType(PageManager.getInstance().getTopActivity()));
				break;

			case 30:
				// Inverted flag: "0" when the layout has focus, "1" when it does not.
				result = layout.isFocused() ? "0" : "1";
				break;
			case 31:
				// Same convention as type 30: "0" when visible, "1" when invisible or gone.
				result = layout.getVisibility() == View.VISIBLE ? "0" : "1";
				break;
			case 12:
				// Reads upgrade info kept in memory by DataStore; the cast fails if another type
				// is stored under this key, and that is caught below.
				UpgradeInfo upgradeInfo = (UpgradeInfo) DataStore.getMemory("com.lib.ota.CHECK_NEW_VERSION_INFO");
				if (upgradeInfo != null) {
					result = upgradeInfo.versionNumber;
				} else {
					// 无升级信息时返回空字符串
					result = "";
				}
				break;
			case 14:
				result = String.valueOf(0);
				break;
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

}
