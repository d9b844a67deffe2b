/*
 * Shows a titled, focusable list of setting entries and passes the chosen entry to the event
 * listener, either from a click or from a D-pad right press on the selected row. setData fills or
 * refreshes a single adapter. After the current layout pass it scrolls to and focuses the row held
 * in pendingValue. onSaveBundle stores the selected row and onRevertBundle puts it back into
 * pendingValue, so a later setData restores the selection.
 */
package com.app.newsetting.module.home;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.newsetting.adapter.SettingListAdapter;
import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.pref.SettingDataHelper;
import com.app.settings.R;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.service.ServiceManager;
import com.plugin.res.ResManager;

public class SettingMainViewManager extends BaseSettingViewManager {

    private FocusManagerLayout focusLayout;
    private Context context;
    private SettingListAdapter adapter;
    private final static String FOCUSED_INDEX_KEY = "list_focused_index_key";
    private final String logTag = SettingMainViewManager.class.getSimpleName();

    @Override
    public void bindView(View root) {
        // The root is cast to FocusManagerLayout, so bindView needs a root of that type. The title
        // and list are looked up before super.bindView runs.
        focusLayout = (FocusManagerLayout) root;
        context = root.getContext();
        titleText = (FocusTextView) root.findViewById(R.id.common_list_layout_title);
        listView = (FocusListView) root.findViewById(R.id.common_list_layout_listview);
        // Child clipping is turned off on both the list and its parent, so row content can draw
        // outside the row bounds.
        listView.setClipChildren(false);
        focusLayout.setClipChildren(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (null != parent && null != parent.getAdapter()) {
                            SettingDefine.Item item = (SettingDefine.Item) parent.getAdapter().getItem(position);
                            if (null != item) {
                                // The clicked position is written onto the item before it is sent,
                                // so the receiver can tell which row it came from.
                                item.index = position;
                            }
                            ServiceManager.getLogService().develop(logTag, "On Item Click :: " + item.subtitle);
                            // The D-pad right branch of dispatchKeyEvent makes this same call with
                            // the same arguments, so a click and a right press reach one handler.
                            eventListener.handleViewManager(2, 512, item);
                        }
                    }
                }
        );
        super.bindView(root);
    }

    @Override
    public <T> void setData(T data) {
        // super.setData runs before any of the group's fields are applied.
        super.setData(data);
        if (data instanceof SettingDefine.ItemGroup) {
            final SettingDefine.ItemGroup group = (SettingDefine.ItemGroup) data;
            text = group.title;
            // Checkable is turned off in SettingDataHelper only when the group title equals the
            // main page title string. Other groups leave it unchanged.
            if (ResManager.getInstance().getString(R.string.setting_main_pagetitle).equals(text)) {
                SettingDataHelper.getInstance().setCheckable(false);
            }
            titleText.setText(group.title);
            // The adapter is created once. Later groups are pushed into it through updateData, so
            // the list keeps the same adapter.
            if (null == adapter) {
                adapter = new SettingListAdapter(context, group);
                listView.setAdapter(adapter);
            } else {
                adapter.updateData(group);
            }

            // Posting waits until the list has laid out the new data. pendingValue is read when
            // the runnable runs, so a restored index of 3 scrolls row 3 to getItemOffset(3) from
            // the top, and focus then moves to the list.
            focusLayout.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelectionFromTop(pendingValue.intValue(), getItemOffset(pendingValue.intValue()));
                    focusLayout.setFocusedView(listView, 0);
                }
            });
        }
    }


    @Override
    public <T> void handleMessage(int messageId, T message) {
        super.handleMessage(messageId, message);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (KeyEventUtil.getKeyCode(event)) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // The key is consumed only when the selected row has a non-null item.
                    // Otherwise the event falls through to the base class.
                    if (adapter != null && adapter.getItem(listView.getSelectedItemPosition()) != null) {
                        SettingDefine.Item item = (SettingDefine.Item) adapter.getItem(listView.getSelectedItemPosition());
                        eventListener.handleViewManager(2, 512, item);
                        return true;
                    }
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public <T> void onSaveBundle(T bundle) {
        super.onSaveBundle(bundle);
        if (bundle instanceof Bundle) {
            ((Bundle) bundle).putInt(FOCUSED_INDEX_KEY, listView.getSelectedItemPosition());
        }
    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
        if (bundle instanceof Bundle) {
            final Bundle cache = (Bundle) bundle;
            // The key is checked first, so a bundle saved without it leaves pendingValue as it
            // was.
            if (cache.get(FOCUSED_INDEX_KEY) != null) {
                pendingValue = (int) cache.get(FOCUSED_INDEX_KEY);
            }
        }
    }
}
