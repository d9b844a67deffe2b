/*
 * Renders one recommendation entry as a bare image with optional VIP and operation corner badges,
 * building its child views in code rather than from a layout. It keeps the same contract as
 * FilmItemView: setData binds the image and badges and builds the sid-linkType-linkValue focus
 * memory tag, and initPosition sizes and places the card in the row. Clicks go to the listener
 * from setContentListener, and losing focus reports an exposure. Cards at least two thirds of a
 * scaled 1920 width also scale up on focus.
 */
package com.app.basic.detail.module.recommend;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.basic.R;
import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.data.DetailItem;
import com.app.basic.detail.util.DetailReporter;
import com.app.basic.detail.manager.DetailDataManager;
import com.app.basic.detail.module.BaseDetailModuleItemView;
import com.app.basic.detail.module.BaseDetailModuleView;
import com.app.basic.vod.VodTemplateUtils;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.baseView.widget.NetShadowFocusImageView;
import com.lib.data.model.GlobalDefine;
import com.lib.external.AppShareManager;
import com.lib.util.UiHelper;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.rowreuse.data.IRowItemData;
import com.quadarix.rowreuse.listener.IRowItemListener;

/**
 * 显示推荐的图片
 */
public class ImageItemView extends BaseDetailModuleItemView<DetailItem> implements View.OnClickListener,
        DetailDefine.IFocusMemoryTag {

    /**
     * Empty until setData runs, matching only an empty saved tag in RcmdRowView.
     */
    private String mFocusMemoryTag = "";

    private NetShadowFocusImageView ivCover;
    private NetFocusImageView ivVipIcon;
    private NetFocusImageView ivOperateIcon;

    private IRowItemListener mItemListener;

    public ImageItemView(Context context) {
        super(context);

        setClipChildren(false);
        // Set to true here, where FilmItemView passes false.
        setDrawFocusAboveContent(true);
        setFocusable(true);
        // Base focus look with only a focused drawable; initPosition may apply it again with a
        // scale for wide cards.
        UiHelper.FocusParamsBuilder.create()
                .focusedDrawable(R.drawable.common_normal_focused).applyTo(this);

        setOnClickListener(this);

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Exposure is reported on focus loss only, and only when the bound data is a
                // DetailItem.
                if (!hasFocus) {
                    IRowItemData rowItemData = getData();
                    if (rowItemData instanceof DetailItem) {
                        DetailItem detailItem = (DetailItem) rowItemData;
                        DetailReporter.reportViewExpose(v, detailItem.tableCode, detailItem.alg, detailItem.biz);
                    }
                }
            }
        });

        // The cover is added first and gets its exact size in initPosition; the badges added after
        // it draw on top, since children draw in the order they were added.
        ivCover = new NetShadowFocusImageView(context);
        ivCover.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(ivCover);

        ivVipIcon = new NetFocusImageView(context);
        ivVipIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // The VIP badge has no layout rules, so it sits at the top-left corner.
        addView(ivVipIcon, new RelativeLayout.LayoutParams(GlobalDefine.ICON_VIP_WIDTH, GlobalDefine.ICON_VIP_HEIGHT));

        ivOperateIcon = new NetFocusImageView(context);
        ivOperateIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams operateParams = new RelativeLayout.LayoutParams(GlobalDefine.ICON_OPERATE_WIDTH,
                GlobalDefine.ICON_OPERATE_HEIGHT);
        // The operation badge is pinned to the top-right corner, inset by the GlobalDefine
        // margins.
        operateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        operateParams.topMargin = GlobalDefine.ICON_OPERATE_TOP_MARGIN;
        operateParams.rightMargin = GlobalDefine.ICON_OPERATE_RIGHT_MARGIN;
        addView(ivOperateIcon, operateParams);
    }

    @Override
    public void initPosition(Rect rect) {
        super.initPosition(rect);
        // The card and its cover both take the rect's exact size; the left margin adds the module
        // padding to the rect's left edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rect.width(), rect.height());
        layoutParams.leftMargin = rect.left + DetailDefine.RCMD_MODULE_PADDING;
        layoutParams.topMargin = rect.top;
        ivCover.setLayoutParams(new RelativeLayout.LayoutParams(rect.width(), rect.height()));
        setLayoutParams(layoutParams);

        // 根据图片宽度修改
        if (rect.width() >= ScaleUtil.scale(1920) * 2 / 3) {
            UiHelper.FocusParamsBuilder.create()
                    .focusedDrawable(R.drawable.common_normal_focused)
                    .scale(1.05f, 1.05f)
                    .applyTo(this);
        }
    }

    @Override
    public void setData(IRowItemData rowItemData) {
        super.setData(rowItemData);

        // The cast is unchecked, so any other IRowItemData type throws ClassCastException.
        DetailItem detailItem = (DetailItem) rowItemData;
        setTag(R.integer.detail_rcmd_module_code, detailItem.tableCode);
        // Same sid-linkType-linkValue form as FilmItemView, so RcmdRowView can match either card
        // type.
        mFocusMemoryTag = String.format("%s-%s-%s", detailItem.sid, detailItem.linkType, detailItem.linkValue);

        Drawable defaultDrawable = VodTemplateUtils.createCornerDrawable();
        // One corner placeholder fills all three fallback slots of the cover load.
        ivCover.loadNetImg(detailItem.verticalIcon, DetailDefine.DETAIL_IMG_ROUND_CORNER, defaultDrawable, defaultDrawable, defaultDrawable);

        // 会员角标
        String vip = AppShareManager.getInstance().getCmsConfigValue(detailItem.markCode);
        // An empty CMS value hides the badge, so a reused view never shows a stale one.
        if (!TextUtils.isEmpty(vip)) {
            ivVipIcon.loadNetImg(vip);
            ivVipIcon.setVisibility(View.VISIBLE);
        } else {
            ivVipIcon.setVisibility(View.GONE);
        }

        // 运营角标
        String corner = AppShareManager.getInstance().getCmsConfigValue(detailItem.tagIconCode);
        if (!TextUtils.isEmpty(corner)) {
            ivOperateIcon.loadNetImg(corner);
            ivOperateIcon.setVisibility(View.VISIBLE);
        } else {
            ivOperateIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Focus is routed through DetailDataManager rather than requestFocus; RcmdRowView calls this
     * when restoring focus.
     */
    public void requestInnerFocus() {
        DetailDataManager.getInstance().setFocusedView(this);
    }

    @Override
    public void recycleImg() {
        super.recycleImg();
        // After the superclass recycles images, the cover shows a placeholder instead of the old
        // image.
        ivCover.setImageDrawable(VodTemplateUtils.createCornerDrawable());
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing.
        if (mItemListener != null) {
            mItemListener.onClick(this);
        }
    }

    @Override
    public String getFocusMemoryTag() {
        return mFocusMemoryTag;
    }

    @Override
    protected Class<? extends BaseDetailModuleView> getModuleViewClass() {
        return RcmdRowView.class;
    }

    @Override
    public void setContentListener(IRowItemListener rowItemListener, int position) {
        super.setContentListener(rowItemListener, position);
        // Kept locally for onClick; the position is only passed to the superclass.
        mItemListener = rowItemListener;
    }
}
