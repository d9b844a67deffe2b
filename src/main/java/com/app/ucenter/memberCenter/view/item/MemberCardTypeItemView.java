/*
 * Focusable card for one membership type, showing a network background image, the type name and
 * its validity text. Construction inflates the layout, looks up the three child views and applies
 * a shadow, focus highlight and padding. setData then binds a MemberRecommend.Item, choosing
 * between the item's two images by the isShow flag.
 */
package com.app.ucenter.memberCenter.view.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.ucenter.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.rowview.drawable.PlaceholderDrawable;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.data.model.MemberRecommend;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

/**
 * 权益卡类型view
 */
public class MemberCardTypeItemView extends FocusDrawRelativeLayout {
    private NetFocusImageView mBgImageView;
    private FocusTextView mTextName;
    private FocusTextView mTextTime;
    /**
     * Focus padding insets used unscaled in setFocusPadding, while the shadow insets are scaled.
     */
    int focusPaddingLeft = 48;
    int focusPaddingTop = 17;
    int focusPaddingRight = 48;
    int focusPaddingBottom = 91;

    public MemberCardTypeItemView(Context context) {
        super(context);
        initView();
    }

    public MemberCardTypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberCardTypeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.view_member_center_card_type_item_view,
                this, true);
        mBgImageView = (NetFocusImageView) findViewById(R.id.member_card_bg);
        setFocusable(true);
        setShadow(ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow),
                new Rect(ScaleUtil.scale(12), ScaleUtil.scale(4),ScaleUtil.scale(12),ScaleUtil.scale(20)));
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0f, 1f);
        focusParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        setOverlayRoundedConnerRadius(ScaleUtil.scale(8));
        setFocusPadding(new Rect(focusPaddingLeft, focusPaddingTop, focusPaddingRight, focusPaddingBottom));
        setFocusParams(focusParams);
        mTextName = (FocusTextView)findViewById(R.id.member_card_type_name);
        // The name is always bold; the time text keeps the layout's typeface.
        mTextName.setTypeface(Typeface.DEFAULT_BOLD);
        mTextTime = (FocusTextView)findViewById(R.id.member_card_type_time);
    }

    @Override
    public boolean canInside(){
        return true;
    }

    /**
     * isShow true loads extPic and false loads pic, both with an 8-pixel scaled corner radius. One
     * placeholder drawable with the same radius serves all three image states.
     */
    public void setData(MemberRecommend.Item itemData ,boolean isShow){
        PlaceholderDrawable placeholder = new PlaceholderDrawable(new int[]{ScaleUtil.scale(8)});
        if(isShow){
            mBgImageView.loadNetImg(itemData.extPic, ScaleUtil.scale(8),placeholder,placeholder,placeholder);
        }else{
            mBgImageView.loadNetImg(itemData.pic, ScaleUtil.scale(8),placeholder,placeholder,placeholder);
        }
        mTextName.setText(itemData.memberName);
        // A non-empty memberEffective is shown in a fixed parsed color. Null or empty shows "not
        // yet activated" in the white_60 resource color instead, so a recycled card never keeps
        // the previous item's text or color.
        if(!TextUtils.isEmpty(itemData.memberEffective)){
            mTextTime.setText(itemData.memberEffective);
            //时间状态字体的颜色
            mTextTime.setTextColor(Color.parseColor("#1a0606"));
        }else{
            mTextTime.setText("尚未开通");
            mTextTime.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        }
    }
}
