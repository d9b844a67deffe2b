/*
 * Abstract base for focusable setting rows whose title turns bold while focused. The constructor
 * calls the subclass's initView before it sets up focus, so subclasses build their layout and
 * assign mTitleView there. On each focus change, onFocusChanged rebuilds the title as a
 * SpannableString, adding a bold span on focus or removing bold spans on blur, and posts the new
 * text to the view. Subclasses receive their content through setData.
 */
package com.app.newsetting.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import com.app.newsetting.entity.SettingDefine;
import com.app.settings.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

public abstract class BaseSettingItem extends FocusRelativeLayout {
    protected FocusTextView mTitleView;

    public BaseSettingItem(Context context) {
        this(context, null);
    }

    public BaseSettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs inside the superclass constructor chain, before a subclass's own field initializers
        // run; any subclass field declared with an initializer is reset afterwards, so values set
        // here should go to fields declared without one.
        initView();
        setFocusable(true);
        setDrawFocusAboveContent(false);
        mFocusParams = new FocusParams(1.05f, 1.0f, 0, 1.0f);
        mFocusParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
    }

    @Override
    public FocusParams getFocusParams() {
        return mFocusParams;
    }

    @Override
    public Rect getPaddingRect() {
        return SettingDefine.FOCUS_RECT;
    }

    public abstract <V> void setData(V obj);

    public abstract void initView();

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mTitleView != null) {
            final CharSequence tmpTxt = mTitleView.getText();
            if (tmpTxt != null) {
                // Only a String or SpannedString title is kept; any other CharSequence type is
                // treated as an empty title.
                final CharSequence titleTxt = (tmpTxt instanceof String || tmpTxt instanceof SpannedString) ? tmpTxt : "";
                final SpannableString spanStr = new SpannableString(titleTxt);
                if (gainFocus) {
                    spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, titleTxt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    // On blur, bold StyleSpans carried over from a SpannedString title are removed
                    // and other styles stay.
                    StyleSpan spans[] = spanStr.getSpans(0, titleTxt.length() - 1, StyleSpan.class);
                    if (spans != null) {
                        for (StyleSpan styleSpan : spans) {
                            if (styleSpan.getStyle() == Typeface.BOLD) {
                                spanStr.removeSpan(styleSpan);
                            }
                        }
                    }
                }
                // The new text is applied from a posted Runnable, on a later pass of the UI
                // message queue rather than inside the focus callback.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mTitleView.setText(spanStr);
                    }
                });
            }
        }
    }
}
