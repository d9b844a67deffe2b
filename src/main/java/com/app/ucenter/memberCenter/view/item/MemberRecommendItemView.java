/*
 * Focusable recommendation card with a dark gradient mask over its content and a tag whose
 * background is drawn as a shadow. Construction inflates the layout, puts a top-to-bottom gradient
 * into the mask image and styles the tag. It then applies the card's own shadow, focus highlight
 * and focus padding. No data is bound here; content is filled in from outside, with the tag
 * container reachable through the public field.
 */
package com.app.ucenter.memberCenter.view.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.app.ucenter.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

/**
 *  推荐位item
 */
public class MemberRecommendItemView extends FocusDrawRelativeLayout {
    private NetFocusImageView mMaskView;
    /**
     * Public so code outside this view can reach the tag container, for example to show or fill
     * it.
     */
    public  FocusDrawRelativeLayout mTagBgView;
    int focusPaddingLeft = 48;
    int focusPaddingTop = 16;
    int focusPaddingRight = 48;
    int focusPaddingBottom = 91;
    public MemberRecommendItemView(Context context) {
        super(context);
        initView();
    }

    public MemberRecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.view_member_center_recommend_item_view,
                this, true);
        mMaskView = (NetFocusImageView)findViewById(R.id.member_center_recommend_item_mask);

        // Gradient from fully transparent at the top to partly opaque black at the bottom, so the
        // lower part of the card is darkened.
        GradientDrawable gd= new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#00000000"),
                        Color.parseColor("#99000000")});

        mMaskView.setImageDrawable(gd);
        mTagBgView = (FocusDrawRelativeLayout) findViewById(R.id.member_center_recommend_tag_bg);
        mTagBgView.setClipChildren(false);
        // The tag's background image is drawn as a shadow outside its bounds, so the tag container
        // does not clip its children.
        mTagBgView.setShadow(ResManager.getInstance().getDrawable(R.drawable.member_center_tag_bg),
                new Rect(ScaleUtil.scale(19), ScaleUtil.scale(12),ScaleUtil.scale(32),ScaleUtil.scale(28)));
        setFocusable(true);
        setShadow(ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow),
                new Rect(ScaleUtil.scale(12), ScaleUtil.scale(4),ScaleUtil.scale(12),ScaleUtil.scale(20)));
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0f, 1f);
        focusParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        // The focus padding here is unscaled, and the top inset is 16 rather than the 17 used by
        // the other cards; no overlay corner radius is set.
        setFocusPadding(new Rect(focusPaddingLeft, focusPaddingTop,focusPaddingRight,focusPaddingBottom));
        setFocusParams(focusParams);
    }

    /**
     * Always true, as in the other focusable card items in this package.
     */
    @Override
    public boolean canInside(){
        return true;
    }
}
