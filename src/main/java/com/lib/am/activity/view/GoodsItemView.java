/*
 * Renders one membership package row in the pay list and restyles it when focus changes. setData
 * fills the texts and tag image from a MemberRightsDetail and records whether its endTime is set.
 * onFocusChanged reads that flag and the three colors cached in the constructor. It switches
 * between a bold, focus-colored look with the detail hint shown and a plain look with the hint
 * hidden. setData should run before the row takes focus, because the hint's visibility is decided
 * only when focus changes.
 */
package com.lib.am.activity.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.account.MoreTvAMDefine;
import com.lib.account.R;
import com.lib.util.UiHelper;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

/**
 * 会员商品列表项视图
 */
public class GoodsItemView extends FocusFrameLayout {
    // 成为焦点后y坐标偏移量
    private final float FOCUS_OFFSET_Y = ScaleUtil.scale(7.5f);
    private FocusTextView mGoodsNameView;
    private View mPriceLayout;
    private FocusTextView mGoodsSalePriceView;
    private FocusTextView mGoodsSaleUnitView;
    private FocusTextView mGoodsOriginalPriceView;
    private FocusTextView mGoodsActivityInfoView;
    private NetFocusImageView mGoodsTagIconView;
    private View mGoodsDetailIconView;
    private FocusTextView mGoodsDetailEnterView;
    // 焦点状态时的字体默认颜色
    private int mFocusColor;
    // 非焦点状态时的字体颜色
    private int mNormalColor;
    // 非焦点状态时的半透明色
    private int mNormalHalfTransColor;

    /**
     * Set by setData when endTime is non-empty; it decides whether the detail notice and OK icon
     * appear while the row is focused.
     */
    private boolean mHasDetailUrl;

    public GoodsItemView(Context context) {
        super(context);

        // Children may draw beyond their own bounds, and the focus background is drawn beneath the
        // content rather than over it.
        setFocusable(true);
        setClipChildren(false);
        setDrawFocusAboveContent(false);

        inflate(context, R.layout.item_moretv_pay_goods, this);

        mGoodsNameView = (FocusTextView) findViewById(R.id.item_mpay_goods_name_view);
        mGoodsTagIconView = (NetFocusImageView) findViewById(R.id.item_mpay_goods_tag_icon_view);
        mGoodsActivityInfoView = (FocusTextView) findViewById(R.id.item_mpay_goods_act_info_view);
        mGoodsDetailIconView = findViewById(R.id.item_mpay_goods_detail_okicon_view);
        mGoodsDetailEnterView = (FocusTextView) findViewById(R.id.item_mpay_goods_detail_notice_view);
        mPriceLayout = findViewById(R.id.item_mpay_goods_price_layout);
        mGoodsSalePriceView = (FocusTextView) findViewById(R.id.item_mpay_goods_sale_price_view);
        mGoodsSaleUnitView = (FocusTextView) findViewById(R.id.item_mpay_goods_sale_price_unit_view);
        mGoodsOriginalPriceView = (FocusTextView) findViewById(R.id.item_mpay_goods_original_price_view);
        // Draws the original price struck through; setFlags replaces the paint's whole flag set
        // rather than adding to it.
        mGoodsOriginalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Colors are resolved once here and reused on every focus change instead of being looked
        // up each time.
        mFocusColor = ResManager.getInstance().getColor(R.color.mpay_goods_focus_color);
        mNormalColor = ResManager.getInstance().getColor(R.color.mpay_primary_color);
        mNormalHalfTransColor = ResManager.getInstance().getColor(R.color.mpay_primary_color_50);

        UiHelper.FocusParamsBuilder.create()
                // 扩展焦点区域
                .padding(16, 6, 16, 36)
                .focusedDrawable(R.drawable.mpay_goods_item_focused_bg)
                .applyTo(this);
    }

    /**
     * A null info leaves the row exactly as it was, including its focus offset and detail flag.
     * The first row's focus frame is shifted down by FOCUS_OFFSET_Y and the last row's up. In a
     * one-row list both flags are true and the first-item branch wins, giving the downward shift.
     */
    public void setData(boolean isFirstItem, boolean isLastItem, MoreTvAMDefine.MemberRightsDetail info) {
        if (info != null) {
            if (isFirstItem) {
                getFocusParams().setOffsetY(FOCUS_OFFSET_Y);
            } else if (isLastItem) {
                getFocusParams().setOffsetY(-FOCUS_OFFSET_Y);
            } else {
                getFocusParams().setOffsetY(0f);
            }
            mGoodsNameView.setText(info.packageId);
            mGoodsTagIconView.loadNetImg(info.productCode);
            // An empty productName removes the activity line with GONE, so it leaves no blank gap
            // in the layout.
            if (!TextUtils.isEmpty(info.productName)) {
                mGoodsActivityInfoView.setText(info.productName);
                mGoodsActivityInfoView.setVisibility(VISIBLE);
            } else {
                mGoodsActivityInfoView.setVisibility(GONE);
            }
            mGoodsSalePriceView.setText(info.startTime);
            // The struck-through price shows only when channel is set and differs from the sale
            // text. Sale "30" with channel "45" shows "45" through the mpay_origin_price format
            // and lifts the price block 10 scaled px. "30" with "30" hides it and resets the
            // padding to 0.
            if (TextUtils.isEmpty(info.channel) || TextUtils.equals(info.channel, info.startTime)) {
                mGoodsOriginalPriceView.setVisibility(GONE);
                mPriceLayout.setPadding(0, 0, 0, 0);
            } else {
                mPriceLayout.setPadding(0, ScaleUtil.scale(-10), 0, 0);
                mGoodsOriginalPriceView.setVisibility(VISIBLE);
                mGoodsOriginalPriceView.setText(String.format(
                        ResManager.getInstance().getString(R.string.mpay_origin_price),
                        info.channel
                ));
            }
            mHasDetailUrl = !TextUtils.isEmpty(info.endTime);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // hasFocus() is tested rather than gainFocus, so the focused look also holds while a
        // descendant of the row has focus.
        if (hasFocus()) {
            mGoodsNameView.setTextColor(mFocusColor);
            mGoodsNameView.setTypeface(Typeface.DEFAULT_BOLD);
            mGoodsActivityInfoView.setTextColor(mFocusColor);
            // The detail notice and icon appear only for rows whose last setData found an endTime.
            mGoodsDetailEnterView.setVisibility(mHasDetailUrl ? View.VISIBLE : View.GONE);
            mGoodsDetailIconView.setVisibility(mHasDetailUrl ? View.VISIBLE : View.GONE);

            mGoodsSalePriceView.setTextColor(mFocusColor);
            mGoodsSaleUnitView.setTextColor(mFocusColor);
            mGoodsOriginalPriceView.setTextColor(mFocusColor);
        } else {
            mGoodsNameView.setTextColor(mNormalColor);
            mGoodsNameView.setTypeface(Typeface.DEFAULT);
            // Out of focus, the activity line and original price fall back to the half-transparent
            // shade, while the name and prices use the full primary color.
            mGoodsActivityInfoView.setTextColor(mNormalHalfTransColor);
            mGoodsDetailEnterView.setVisibility(View.GONE);
            mGoodsDetailIconView.setVisibility(View.GONE);

            mGoodsSalePriceView.setTextColor(mNormalColor);
            mGoodsSaleUnitView.setTextColor(mNormalColor);
            mGoodsOriginalPriceView.setTextColor(mNormalHalfTransColor);
        }
    }
}
