/*
 * A setting row that cycles through option strings with the left and right D-pad keys, shows the
 * current option, and writes the chosen index to SettingPreferences according to the row's title.
 * setData loads the current value, the options and the title; dispatchKeyEvent handles each
 * key-down; doKeyLeftRight finds the shown text among the options, steps with wrap-around and
 * stores the result. changeFocusStatus and setDetailIconCommonStyle swap arrow icons and text
 * style. In common style only a right arrow shows and left/right keys change nothing.
 */
package com.app.newsetting.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.entity.ListEntry;
import com.app.newsetting.pref.SettingPreferences;
import com.app.settings.R;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.service.ServiceManager;
import com.plugin.res.ResManager;

import java.util.ArrayList;

public class SelectItemView extends FocusRelativeLayout {

    /**
     * True while a left/right key is auto-repeating; held keys do not step the option.
     */
    private boolean mLongPress = false;

    private FocusImageView mImgSelectLeft;
    private FocusImageView mImgSelectRight;
    private FocusTextView mDetailText;

    /**
     * Option order matters: the index of the shown option is what gets saved to preferences.
     */
    private ArrayList<String> mDetailList = new ArrayList<>();

    /**
     * Set by setData and compared against localized title strings to choose which preference to
     * write.
     */
    private String mTitle;

    private boolean mIsCommonStyle = false;

    public SelectItemView(Context context) {
        super(context);
        initView();

    }

    public SelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled. Left/right key-downs are consumed even while held, so
        // focus does not leave sideways; every other event returns false without calling super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (KeyEventUtil.getKeyCode(event)) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // getRepeatCount is 0 on the first press and grows while the key is held, so
                    // only the first press of each hold steps the option.
                    mLongPress = event.getRepeatCount() > 0;
                    if (!mLongPress) {
                        doKeyLeftRight(KeyEventUtil.getKeyCode(event));
                    }
                    return true;
            }

        }
        return false;
    }

    /**
     * Focus state is pushed in by the caller: the detail text is recoloured, the arrows match the
     * current style, and the text is rebuilt with a bold or normal span over its whole length.
     */
    public void changeFocusStatus(boolean focus) {
        mDetailText.setTextColor(focus ? SettingDefine.KEY_TEXT_FOCUS : SettingDefine.KEY_TEXT_NORMAL);
        if (mIsCommonStyle) {
            mImgSelectRight.setImageDrawable(focus ? ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_highlighted_right) : ResManager.getInstance().getDrawable(R.drawable
                    .common_icon_arrow_normal_right));
        } else {
            mImgSelectLeft.setImageDrawable(focus ? ResManager.getInstance().getDrawable(SettingDefine.SELECT_LEFT_FOCUS) : ResManager.getInstance().getDrawable(SettingDefine
                    .SELECT_LEFT_NORMAL));
            mImgSelectRight.setImageDrawable(focus ? ResManager.getInstance().getDrawable(SettingDefine.SELECT_RIGHT_FOCUS) : ResManager.getInstance().getDrawable(SettingDefine
                    .SELECT_RIGHT_NORMAL));
        }
        CharSequence temp = mDetailText.getText();
        if (temp != null) {
            String textStr = temp.toString();
            // Built from the plain string, so any earlier span is dropped before the new style is
            // applied.
            SpannableString ss = new SpannableString(textStr);
            if (focus) {
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, textStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                ss.setSpan(new StyleSpan(Typeface.NORMAL), 0, textStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            mDetailText.setText(ss);
        }
    }

    /**
     * A null entry leaves the previous state. The options are cleared before copying so repeated
     * calls don't pile up; null options leave an empty list, which stops key stepping.
     */
    public void setData(ListEntry selectSettingInfo) {
        if (selectSettingInfo != null) {
            mDetailText.setText(selectSettingInfo.getValue());
            mDetailList.clear();
            if (selectSettingInfo.getOptions() != null) {
                mDetailList.addAll(selectSettingInfo.getOptions());
            }
            mTitle = selectSettingInfo.getName();
        }
    }

    public String getDetailText() {
        // doKeyLeftRight compares this string against mDetailList entries by equality.
        return mDetailText.getText().toString();
    }

    // 切换通用箭头样式与左右选择样式
    public void setDetailIconCommonStyle(boolean isCommonStyle) {
        mIsCommonStyle = isCommonStyle;
        if (mIsCommonStyle) {
            // Only the right padding changes, to a scaled 24; left, top and bottom come from the
            // text view's padding rect.
            Rect tmpRect = mDetailText.getPaddingRect();
            tmpRect.right = ScaleUtil.scale(24);
            mDetailText.setPadding(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.bottom);
            mDetailText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            // INVISIBLE keeps the left arrow's space in the layout, unlike GONE.
            mImgSelectLeft.setVisibility(View.INVISIBLE);
            mImgSelectRight.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_normal_right));
        } else {
            mDetailText.setGravity(Gravity.CENTER);
            mImgSelectLeft.setVisibility(View.VISIBLE);
            mImgSelectLeft.setImageDrawable(ResManager.getInstance().getDrawable(SettingDefine.SELECT_LEFT_NORMAL));
            mImgSelectRight.setImageDrawable(ResManager.getInstance().getDrawable(SettingDefine.SELECT_RIGHT_NORMAL));
        }
    }

    private void initView() {
        ResManager.getInstance().inflate(R.layout.view_select_item, this, true);
        mImgSelectLeft = (FocusImageView) findViewById(R.id.view_select_icon_left);
        mImgSelectRight = (FocusImageView) findViewById(R.id.view_select_icon_right);
        mDetailText = (FocusTextView) findViewById(R.id.view_select_text_view);
    }

    /**
     * Does nothing in common style, with no options, or when the shown text is not among them.
     * With duplicate options, indexOf picks the first match.
     */
    private void doKeyLeftRight(int keyCode) {
        int size = mDetailList.size();
        if (mIsCommonStyle) return;
        if (size > 0 && mDetailList.contains(getDetailText())) {
            int curIndex = mDetailList.indexOf(getDetailText());

            if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
                // Wraps around: with 3 options, left from index 0 goes to 2, and right from 2 goes
                // to 0.
                --curIndex;
                if (curIndex < 0) {
                    curIndex = size - 1;
                }
            }

            if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                ++curIndex;
                if (curIndex >= size) {
                    curIndex = 0;
                }
            }

            mDetailText.setText(mDetailList.get(curIndex));

            // The title picks the preference. Boolean settings treat index 0 as true and any other
            // index as false; video ratio and screen-protect time store the raw index. A title
            // matching none of these changes only the shown text.
            if (ResManager.getInstance().getString(R.string.setting_title_videoratio).equals(mTitle)) {
                SettingPreferences.getInstance().setPlayScale(curIndex);
            } else if (ResManager.getInstance().getString(R.string.setting_title_skiptitle).equals(mTitle)) {
                SettingPreferences.getInstance().setSkipTitleTrailer(curIndex == 0);
            } else if (ResManager.getInstance().getString(R.string.sys_general_message).equals(mTitle)) {
                SettingPreferences.getInstance().setNotification(curIndex == 0);
            } else if (ResManager.getInstance().getString(R.string.sys_general_autostart).equals(mTitle)) {
                SettingPreferences.getInstance().setAutoStart(curIndex == 0);
            } else if (ResManager.getInstance().getString(R.string.setting_title_detail_scaleplayview).equals(mTitle)) {
                SettingPreferences.getInstance().setDetailPlayStatus(curIndex == 0);
            } else if (ResManager.getInstance().getString(R.string.setting_title_remotevolume).equals(mTitle)) {
                SettingPreferences.getInstance().setRemoteVolModel(curIndex == 0);
            } else if (ResManager.getInstance().getString(R.string.setting_title_simple_model).equals(mTitle)) {
                SettingPreferences.getInstance().setSimplifyModel(curIndex == 0);
            } else if (ResManager.getInstance().getString(R.string.sys_general_screenprotect).equals(mTitle)) {
                SettingPreferences.getInstance().setScreenProtectTime(curIndex);
            } else if (ResManager.getInstance().getString(R.string.setting_title_quit_persuade).equals(mTitle)) {
                SettingPreferences.getInstance().setQuitPersuadeSwitch(curIndex == 0);
            }

            if (!mLongPress) {
                ServiceManager.getLogService().develop("SelectItemView", "doKeyLeftRight");
            }

        }
    }
}
