/*
 * Runs the two-level play settings list. The first level lists play options; choosing one opens a
 * second level built from that option's choices, and choosing a choice saves it and returns to the
 * first level. Both levels share one adapter and list. setData rewrites the inherited text field
 * with the shown group's title, so at the second level text names the option being edited. The
 * play-test row, and back at the first level, are handed to eventListener.
 */
package com.app.newsetting.module.play;

import android.content.Context;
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
import com.lib.account.AccountManager;
import com.lib.account.MemberManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.cache.storage.StorageManager;
import com.quadarix.helper.DefinitionPrefs;
import com.plugin.res.ResManager;

public class VideoPlayViewManager extends BaseSettingViewManager {

	private FocusManagerLayout focusLayout;
	private Context context;

	private SettingListAdapter settingAdapter;
	/**
	 * Which list is showing; it is switched only after setData has loaded the new group, so every
	 * branch reads the level now on screen.
	 */
	private SettingDefine.VIEW_LEVEL viewLevel = SettingDefine.VIEW_LEVEL.FIRST_LEVEL;
	private String selectedDefinition;

	@Override
	public void bindView(View view) {
		focusLayout = (FocusManagerLayout) view;
		// Automatic first-focus finding stays off while this list is shown and is turned back on
		// only when back leaves from the first level.
		focusLayout.setFindFirstFocusEnable(false);
		context = view.getContext();
		titleText = (FocusTextView) view.findViewById(R.id.common_list_layout_title);
		listView = (FocusListView) view.findViewById(R.id.common_list_layout_listview);
		listView.setClipChildren(false);
		focusLayout.setClipChildren(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SettingDefine.Item item = (SettingDefine.Item) parent.getAdapter().getItem(position);
				if (viewLevel == SettingDefine.VIEW_LEVEL.FIRST_LEVEL) {
					// The play-test row opens no submenu; it is passed on with 3, 512 and the
					// item.
					if (ResManager.getInstance().getString(R.string.setting_title_play_test).equals(item.subtitle)) {
						eventListener.handleViewManager(3, 512, item);
					} else {
						// Any other row opens its options as a checkable second level;
						// pendingValue 0 selects the first option once setData's posted step runs.
						SettingDataHelper.getInstance().setCheckable(true);
						SettingDefine.ItemGroup subItemGroup = new SettingDefine.ItemGroup();
						subItemGroup.title = item.subtitle;
						subItemGroup.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.PLAY_SETTING_MENU, item.optionList.getOptions());
						pendingValue = 0;
						setData(subItemGroup);
						viewLevel = SettingDefine.VIEW_LEVEL.SECOND_LEVEL;
					}
				} else if (viewLevel == SettingDefine.VIEW_LEVEL.SECOND_LEVEL) {
					// Here text is the submenu title, set by setData from the first-level row's
					// subtitle, so it tells which setting the choice belongs to; a title matching
					// no branch saves nothing but still returns.
					if (ResManager.getInstance().getString(R.string.setting_title_definition).equals(text)) {
						selectedDefinition = item.subtitle;
						applyDefinition(false, false);
					} else if (ResManager.getInstance().getString(R.string.setting_title_videoratio).equals(text)) {
						// The stored scale is the chosen subtitle's position in the VIDEO_SCALE
						// list, not the text.
						int scale = SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.VIDEO_SCALE, item.subtitle);
						SettingPreferences.getInstance().setPlayScale(scale);
					} else if (ResManager.getInstance().getString(R.string.setting_title_skiptitle).equals(text)) {
						// True only for the open label; any other choice stores false.
						boolean skipTitleTrailer = ResManager.getInstance().getString(R.string.setting_select_text_open).equals(item.subtitle);
						SettingPreferences.getInstance().setSkipTitleTrailer(skipTitleTrailer);
					} else if (ResManager.getInstance().getString(R.string.setting_title_detail_scaleplayview).equals(text)) {
						boolean open = ResManager.getInstance().getString(R.string.setting_select_text_auto).equals(item.subtitle);
						SettingPreferences.getInstance().setDetailPlayStatus(open);
					} else if (ResManager.getInstance().getString(R.string.setting_title_remotevolume).equals(text)) {
						boolean open = ResManager.getInstance().getString(R.string.setting_select_text_open).equals(item.subtitle);
						SettingPreferences.getInstance().setRemoteVolModel(open);
					}
					// Runs after every second-level click, so one choice always closes the
					// submenu.
					showFirstLevel();
				}
			}
		});
		super.bindView(view);
	}

	private void showFirstLevel() {
		SettingDefine.ItemGroup itemGroup = new SettingDefine.ItemGroup();
		itemGroup.title = SettingDataHelper.getInstance().getPageTitle(SettingDefine.VIEW_TYPE.PLAY_SETTING, true);
		itemGroup.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.PLAY_SETTING, null);
		// Must be read before setData, which replaces text with the first-level title; read now,
		// text still holds the submenu title, so focus returns to the row just edited.
		pendingValue = SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.PLAY_SETTING,
				text);
		setData(itemGroup);
		viewLevel = SettingDefine.VIEW_LEVEL.FIRST_LEVEL;
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	public <T> void setData(T data) {
		super.setData(data);
		if (data instanceof SettingDefine.ItemGroup) {
			SettingDefine.ItemGroup itemGroup = (SettingDefine.ItemGroup) data;
			text = itemGroup.title;
			titleText.setText(text);
			if (settingAdapter == null) {
				settingAdapter = new SettingListAdapter(context, itemGroup);
				listView.setAdapter(settingAdapter);
			} else {
				settingAdapter.updateData(itemGroup);
			}
			// Posted to run later, after the list has taken the new rows; it then scrolls
			// pendingValue into place and focuses that row.
			focusLayout.post(new Runnable() {

				@Override
				public void run() {
					listView.setSelectionFromTop(pendingValue, getItemOffset(pendingValue));
					focusLayout.setFocusedView(listView.getSelectedView(), 0);
				}
			});
		}
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		super.dispatchKeyEvent(event);
		if (KeyEvent.ACTION_UP == event.getAction()) {
			switch (KeyEventUtil.getKeyCode(event)) {
				case KeyEvent.KEYCODE_BACK:
					// Back at the first level leaves with 768; at the second it rebuilds the first
					// level as showFirstLevel does, and the key is consumed either way.
					if (viewLevel == SettingDefine.VIEW_LEVEL.FIRST_LEVEL) {
						focusLayout.setFindFirstFocusEnable(true);
						eventListener.handleViewManager(getViewManagerId(), 768, null);
					} else {
						SettingDefine.ItemGroup itemGroup = new SettingDefine.ItemGroup();
						itemGroup.title = SettingDataHelper.getInstance().getPageTitle(SettingDefine.VIEW_TYPE.PLAY_SETTING, true);
						itemGroup.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.PLAY_SETTING, null);
						pendingValue = SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.PLAY_SETTING, text);
						setData(itemGroup);
						viewLevel = SettingDefine.VIEW_LEVEL.FIRST_LEVEL;
					}
					return true;
				default:
					break;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (KeyEventUtil.getKeyCode(event)) {
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					// Right on the definition row opens its options like a click and consumes the
					// key; right on the play-test row forwards it but returns false.
					if (settingAdapter != null && settingAdapter.getItem(listView.getSelectedItemPosition()) != null) {
						SettingDefine.Item item = (SettingDefine.Item) settingAdapter.getItem(listView.getSelectedItemPosition());
						if (null != item && ResManager.getInstance().getString(R.string.setting_title_definition).equals(item.subtitle)) {

							SettingDataHelper.getInstance().setCheckable(true);
							SettingDefine.ItemGroup subItemGroup = new SettingDefine.ItemGroup();
							subItemGroup.title = item.subtitle;
							subItemGroup.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.PLAY_SETTING_MENU, item.optionList.getOptions());
							pendingValue = 0;
							setData(subItemGroup);
							viewLevel = SettingDefine.VIEW_LEVEL.SECOND_LEVEL;
							return true;
						} else if (null != item && ResManager.getInstance().getString(R.string.setting_title_play_test).equals(item.subtitle)) {
							eventListener.handleViewManager(3, 512, item);
						}
					}
					break;
				default:
					break;
			}
		}
		return false;
	}

	/**
	 * apply setting of definition
	 */
	private void applyDefinition(boolean manualFlag, boolean autoFlag) {
		// The chosen subtitle's index in the DEFINITION list is what gets saved, after the
		// manual-change key is set to true.
		int definition = SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.DEFINITION, selectedDefinition);
		StorageManager.getInstance().saveSharedPreferenceData(ResManager.getInstance().getString(R.string.key_manual_change_definition), true, 2);
		DefinitionPrefs.getInstance().saveDefinition(manualFlag, autoFlag, definition);
	}

	MoreTvAMDefine.OnAccountEventListener accountEventListener = new MoreTvAMDefine.OnAccountEventListener() {

		@Override
		public void onStateChanged(int event) {
			// Any event other than 2 also drops memberRightsListener; this listener always removes
			// itself, so it reacts once.
			if (2 != event) {
				MemberManager.getInstance().removeRightsListener(memberRightsListener);
			}
			AccountManager.getInstance().removeListener(accountEventListener);
		}
	};

	MoreTvAMDefine.OnMemberRightsListener memberRightsListener = new MoreTvAMDefine.OnMemberRightsListener() {

		@Override
		public void onRightsUpdate() {
			// Reapplies the stored definition with the auto flag set and the member check as
			// manual flag, redraws the first level, then unregisters so it runs once.
			applyDefinition(MemberManager.getInstance().hasEachMember(), true);
			showFirstLevel();
			MemberManager.getInstance().removeRightsListener(this);
		}
	};
}
