/*
 * Shows a button-like settings item with a title and an icon taken from a CommonItem. setData
 * draws the unfocused look, and onFocusChanged swaps the title colour and icon variant by focus,
 * reading the item that setData stored.
 */
package com.app.newsetting.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.app.newsetting.entity.CommonItem;
import com.app.settings.R;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

public class SettingSpecialButton extends BaseSettingItem {

    private FocusTextView mTitleView;
    private FocusImageView mIconImgView;

    private CommonItem mItemInfo;

    public SettingSpecialButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SettingSpecialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingSpecialButton(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        ResManager.getInstance().inflate(R.layout.view_setting_specialbutton,this,true);
        mTitleView = (FocusTextView)findViewById(R.id.view_setting_specialbtn_title);
        mIconImgView = (FocusImageView)findViewById(R.id.view_setting_specialbtn_icon);

    }

    @Override
    public <T> void setData(T data) {
        // The cast is unchecked: data that is not a CommonItem throws ClassCastException, and null
        // fails at getTitle.
        mItemInfo = (CommonItem) data;
        mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        mTitleView.setText(mItemInfo.getTitle());
        // getIcon(false) gives the unfocused icon, matching the white_60 title set above.
        mIconImgView.setImageDrawable(ResManager.getInstance().getDrawable(mItemInfo.getIcon(false)));
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        mTitleView.setTextColor(gainFocus ? ResManager.getInstance().getColor(R.color.white)
                : ResManager.getInstance().getColor(R.color.white_60));
        // Reads mItemInfo, so setData must run before the button first gains or loses focus.
        mIconImgView.setImageDrawable(ResManager.getInstance().getDrawable(mItemInfo.getIcon(gainFocus)));

    }
}
