/*
 * Focusable list button with a single title. Construction inflates the layout and sets a normal
 * button background drawn as a shadow, a focused background, rounded corners and focus padding.
 * Callers bind text with setData and switch the title's look with setTitleColor, which they are
 * expected to call from their own focus handling.
 */
package com.app.ucenter.memberCenter.view.item;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.ucenter.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.plugin.res.ResManager;

/**
 * 列表按钮item
 */
public class MemberListButtonItemView extends FocusDrawRelativeLayout {

    private FocusTextView mTitle;
    /**
     * Scaled insets, used only for the background shadow rectangle.
     */
    int focusPaddingLeft = ScaleUtil.scale(17);
    int focusPaddingTop = ScaleUtil.scale(7);
    int focusPaddingRight = ScaleUtil.scale(17);
    int focusPaddingBottom = ScaleUtil.scale(36);
    public MemberListButtonItemView(Context context) {
        super(context);
        initView();
    }

    public MemberListButtonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberListButtonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.view_member_center_list_button_item_view,
                this, true);
        mTitle = (FocusTextView) findViewById(R.id.member_center_button_item_title);
        setFocusable(true);

        // The normal-state button background is installed as the shadow, outset by the scaled
        // padding fields.
        setShadow(ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg),
                new Rect(focusPaddingLeft, focusPaddingTop,focusPaddingRight,focusPaddingBottom));
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0f, 1f);
        focusParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg)));
        setOverlayRoundedConnerRadius(ScaleUtil.scale(8));
        // The focus padding uses the same numbers as the fields but unscaled.
        setFocusPadding(new Rect(17, 7, 17, 36));
        setFocusParams(focusParams);
        // Keeps the focus drawable under the title so the text stays readable when focused.
        setDrawFocusAboveContent(false);
    }

    /**
     * A null or empty title leaves the current text unchanged, so a reused view keeps its old
     * title.
     */
    public void setData(String title){
        if(!TextUtils.isEmpty(title)){
            mTitle.setText(title);
        }
    }

    @Override
    public boolean canInside(){
        return true;
    }

    /**
     * Focused: white bold title; unfocused: white_60 normal weight. The explicit invalidate
     * redraws the text right away.
     */
    public void setTitleColor(boolean gainFocus){
        int titleColor = ResManager.getInstance().getColor(R.color.white_60);
        if(gainFocus){
            titleColor = ResManager.getInstance().getColor(R.color.white);
            mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        }else{
            mTitle.setTypeface(Typeface.DEFAULT);
        }
        mTitle.setTextColor(titleColor);
        mTitle.invalidate();
    }
}
