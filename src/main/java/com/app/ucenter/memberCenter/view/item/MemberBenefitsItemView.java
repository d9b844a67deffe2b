/*
 * Focusable card item for the benefits list: it inflates its own layout and sets up a shadow, a
 * focused highlight drawable, rounded overlay corners and focus padding once at construction. It
 * exposes no data binding, so its content comes from the inflated layout or from whoever fills it
 * afterwards.
 */
package com.app.ucenter.memberCenter.view.item;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.app.ucenter.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.plugin.res.ResManager;

/**
 *  权益卡item
 */
public class MemberBenefitsItemView extends FocusDrawRelativeLayout {

    /**
     * Focus padding insets passed as-is to setFocusPadding, without scaling, unlike the scaled
     * shadow insets.
     */
    int focusPaddingLeft = 48;
    int focusPaddingTop = 17;
    int focusPaddingRight = 48;
    int focusPaddingBottom = 91;
    public MemberBenefitsItemView(Context context) {
        super(context);
        initView();
    }

    public MemberBenefitsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberBenefitsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.view_member_center_benefits_item_view,
                this, true);
        setFocusable(true);
        // The shadow is drawn outside the view using scaled insets, which is why children are not
        // clipped.
        setShadow(ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow),
                new Rect(ScaleUtil.scale(12), ScaleUtil.scale(4),ScaleUtil.scale(12),ScaleUtil.scale(20)));
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0f, 1f);
        focusParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        setOverlayRoundedConnerRadius(ScaleUtil.scale(8));
        setFocusPadding(new Rect(focusPaddingLeft, focusPaddingTop, focusPaddingRight, focusPaddingBottom));
        setFocusParams(focusParams);
    }

    /**
     * Overrides the base class hook to always answer true, as the other card item views in this
     * package also do.
     */
    @Override
    public boolean canInside(){
        return true;
    }
}
