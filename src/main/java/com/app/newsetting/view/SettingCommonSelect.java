/*
 * Shows a settings row made of a title and a SelectItemView, filled from a ListEntry. Keys reach
 * the select view before normal dispatch, and focus changes recolour the title and are passed on
 * to the select view. initView binds both views, and it must run before setData, key dispatch or
 * focus changes use them.
 */
package com.app.newsetting.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.app.newsetting.entity.ListEntry;
import com.app.newsetting.entity.SettingDefine;
import com.app.settings.R;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

public class SettingCommonSelect  extends  BaseSettingItem{

    private SelectItemView mSelectItemView;
    public SettingCommonSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SettingCommonSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingCommonSelect(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each key goes to the select view first. If the select view handles it, the key is consumed;
        // otherwise it goes through normal dispatch.
        if (mSelectItemView.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public <V> void setData(V data) {
      // Data of any other type is ignored; the selected style is applied before the entry itself
      // is handed to the select view.
      if (data instanceof  ListEntry){
          ListEntry entry = (ListEntry) data;
          mTitleView.setText(entry.getName());
          mSelectItemView.setDetailIconCommonStyle(entry.isSelected());
          mSelectItemView.setData(entry);
      }
    }

    @Override
    public void initView() {
        ResManager.getInstance().inflate(R.layout.view_select_item_view, this, true);
        mTitleView = (FocusTextView)findViewById(R.id.view_select_text_title);
        mSelectItemView = (SelectItemView)findViewById(R.id.view_select_select_item);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // The colours come as constants from SettingDefine rather than from ResManager.
        mTitleView.setTextColor(gainFocus ? SettingDefine.KEY_TEXT_FOCUS : SettingDefine.KEY_TEXT_NORMAL);
        // Keeps the select view's look in step with this row's focus.
        mSelectItemView.changeFocusStatus(gainFocus);
    }
}
