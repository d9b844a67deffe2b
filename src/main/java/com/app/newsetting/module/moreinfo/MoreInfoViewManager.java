/*
 * Shows a titled, read-only list of information entries for a setting group. A Back release is
 * reported to the event listener with the group title. setData creates the adapter on first use
 * and refreshes it after that.
 */
package com.app.newsetting.module.moreinfo;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.app.newsetting.adapter.MoreInfoAdapter;
import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.module.home.BaseSettingViewManager;
import com.app.settings.R;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusTextView;

public class MoreInfoViewManager extends BaseSettingViewManager {

    private Context context;
    private MoreInfoAdapter adapter = null;

    @Override
    public void bindView(View root) {
        context = root.getContext();
        titleText = (FocusTextView) root.findViewById(R.id.common_list_layout_title);
        listView = (FocusListView) root.findViewById(R.id.common_list_layout_listview);
        // The list itself is made non-focusable, and this screen adds no row click or selection
        // handling.
        listView.setFocusable(false);
        super.bindView(root);
    }

    @Override
    public <T> void setData(T data) {
        // Data other than an ItemGroup is ignored. An ItemGroup sets the title, the stored text
        // and the list contents.
        if (data instanceof SettingDefine.ItemGroup) {
            final SettingDefine.ItemGroup group = (SettingDefine.ItemGroup) data;
            text = group.title;
            titleText.setText(group.title);

            if (null == adapter) {
                adapter = new MoreInfoAdapter(context, group);
                listView.setAdapter(adapter);
            } else {
                adapter.updateData(group);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The base class sees every event first, but its return value is dropped. This method
        // returns true only for a Back release and false for all else.
        super.dispatchKeyEvent(event);
        if (KeyEvent.ACTION_UP == event.getAction()) {
            switch (KeyEventUtil.getKeyCode(event)) {
                case KeyEvent.KEYCODE_BACK:
                    // The title stored by setData is the payload of this call.
                    eventListener.handleViewManager(getViewManagerId(), 768, text);
                    return true;
            }
        }

        return false;
    }
}
