/*
 * Renders one recommendation entry as a poster card with a title, a score and two optional corner
 * badges, inflated from a layout and placed by the rectangle its row passes in. setData fills the
 * widgets from a DetailItem and builds the sid-linkType-linkValue tag that RcmdRowView compares
 * when it restores focus. initPosition sizes the card and places it with absolute margins inside
 * the row. Clicks go to the listener received in setContentListener, and losing focus reports an
 * exposure for the bound item. Gaining or losing focus starts or stops the title scrolling and
 * switches its color.
 */
package com.app.basic.detail.module.recommend;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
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
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.score.ScoreTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.external.AppShareManager;
import com.lib.util.UiHelper;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.rowreuse.data.IRowItemData;
import com.quadarix.rowreuse.listener.IRowItemListener;
import com.plugin.res.ResManager;

public class FilmItemView extends BaseDetailModuleItemView<DetailItem> implements View.OnClickListener, DetailDefine.IFocusMemoryTag {

    private FocusDrawRelativeLayout focusView;

    private NetFocusImageView ivCover;
    private ScrollingTextView tvTitle;

    private NetFocusImageView ivVipTag;
    private NetFocusImageView ivOperateTag;
    private ScoreTextView stvScore;

    private IRowItemListener mItemListener;

    /**
     * Stays empty until setData runs; RcmdRowView compares it with the saved tag, whose default
     * when the key is absent is also empty.
     */
    private String mFocusMemoryTag = "";

    public FilmItemView(Context context) {
        super(context);

        setFocusable(true);
        setClipChildren(false);
        setDrawFocusAboveContent(false);

        ResManager.getInstance().inflate(R.layout.focus_long_video_view, this, true);

        focusView = (FocusDrawRelativeLayout) findViewById(R.id.focus_long_video_view);
        ivCover = (NetFocusImageView) findViewById(R.id.focus_long_video_view_poster);
        tvTitle = (ScrollingTextView) findViewById(R.id.focus_long_video_view_title);
        ((RelativeLayout.LayoutParams) tvTitle.getLayoutParams()).topMargin = ScaleUtil.scale(15);
        // Starts in the dimmed color; onFocusChanged switches between this and full white.
        tvTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        stvScore = (ScoreTextView) findViewById(R.id.focus_long_video_view_score_text);
        ivVipTag = (NetFocusImageView) findViewById(R.id.focus_long_video_view_vip);
        ivOperateTag = (NetFocusImageView) findViewById(R.id.focus_long_video_view_corner_image);

        UiHelper.FocusParamsBuilder.create()
                .padding(49, 18, 49, 48)
                .offset(0.0F, -10.0F)
                .applyTo(this);

        // The shadow insets are scaled like the title margin, with a deeper bottom inset (20) than
        // top inset (4).
        focusView.setShadow(
                ResManager.getInstance().getDrawable(com.lib.common.R.drawable.common_normal_shadow),
                new Rect(ScaleUtil.scale(12), ScaleUtil.scale(4), ScaleUtil.scale(12), ScaleUtil.scale(20)));

        setOnClickListener(this);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Exposure is reported when focus leaves the card, not when it arrives; a null or
                // non-DetailItem value from getData fails the instanceof check and is skipped.
                if (!hasFocus) {
                    IRowItemData rowItemData = getData();
                    if (rowItemData instanceof DetailItem) {
                        DetailItem detailItem = (DetailItem) rowItemData;
                        DetailReporter.reportViewExpose(v, detailItem.tableCode, detailItem.alg, detailItem.biz);
                    }
                }
            }
        });
    }

    /**
     * The inner focus layout takes the exact rect size, while the card itself wraps it; the rect's
     * left and top become margins in the row. Example: rect (100,0)-(360,380) gives a 260x380
     * focus view at leftMargin 100 + RCMD_MODULE_PADDING and topMargin 0.
     */
    @Override
    public void initPosition(Rect rect) {
        super.initPosition(rect);

        // 设置focus的宽高
        focusView.setLayoutParams(new RelativeLayout.LayoutParams(rect.width(), rect.height()));
        // Holds the title to the card width rather than its text width.
        tvTitle.getLayoutParams().width = rect.width();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.leftMargin = rect.left + DetailDefine.RCMD_MODULE_PADDING;
        layoutParams.topMargin = rect.top;

        this.setLayoutParams(layoutParams);
    }

    /**
     * Does not call requestFocus; it hands this view to DetailDataManager, which is how
     * RcmdRowView.onFocusRestore moves focus back here.
     */
    public void requestInnerFocus() {
        DetailDataManager.getInstance().setFocusedView(this);
    }

    @Override
    public void setContentListener(IRowItemListener rowItemListener, int position) {
        super.setContentListener(rowItemListener, position);
        // Kept locally because onClick needs it; the position is only passed to the superclass.
        mItemListener = rowItemListener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if (mItemListener != null) {
            mItemListener.onClick(this);
        }
    }

    @Override
    public void setData(IRowItemData rowItemData) {
        super.setData(rowItemData);

        // The cast is unchecked, so binding any other IRowItemData type throws ClassCastException.
        DetailItem detailItem = (DetailItem) rowItemData;
        setTag(R.integer.detail_rcmd_module_code, detailItem.tableCode);
        // Example: sid 12, linkType 2 and linkValue abc give 12-2-abc; a null field becomes the
        // text null. RcmdRowView saves and matches tags in this form.
        mFocusMemoryTag = String.format("%s-%s-%s", detailItem.sid, detailItem.linkType, detailItem.linkValue);

        // The same corner placeholder is passed for all three fallback drawable slots.
        Drawable defaultDrawable = VodTemplateUtils.createCornerDrawable();
        ivCover.loadNetImg(detailItem.verticalIcon, DetailDefine.DETAIL_IMG_ROUND_CORNER, defaultDrawable, defaultDrawable, defaultDrawable);

        tvTitle.setText(detailItem.title);

        // 会员角标
        String vip = AppShareManager.getInstance().getCmsConfigValue(detailItem.markCode);
        // The badge value comes from a CMS config lookup by code. An empty or null result hides
        // the badge, so a reused card does not keep the previous item's badge.
        if (!TextUtils.isEmpty(vip)) {
            ivVipTag.loadNetImg(vip);
            ivVipTag.setVisibility(View.VISIBLE);
        } else {
            ivVipTag.setVisibility(View.GONE);
        }

        // 运营角标
        String corner = AppShareManager.getInstance().getCmsConfigValue(detailItem.tagIconCode);
        if (!TextUtils.isEmpty(corner)) {
            ivOperateTag.loadNetImg(corner);
            ivOperateTag.setVisibility(View.VISIBLE);
        } else {
            ivOperateTag.setVisibility(View.GONE);
        }

        // The score is shown only when non-empty, and invalidate after setText requests a redraw
        // of the score view.
        if (!TextUtils.isEmpty(detailItem.score)) {
            stvScore.setText(detailItem.score);
            stvScore.setVisibility(View.VISIBLE);
            stvScore.invalidate();
        } else {
            stvScore.setVisibility(View.GONE);
        }
    }

    @Override
    public void recycleImg() {
        super.recycleImg();
        // After the superclass recycles images, the cover gets a fresh placeholder, so a recycled
        // card shows it instead of the previous poster.
        ivCover.setImageDrawable(VodTemplateUtils.createCornerDrawable());
    }

    @Override
    public String getFocusMemoryTag() {
        return mFocusMemoryTag;
    }

    @Override
    protected Class<? extends BaseDetailModuleView> getModuleViewClass() {
        // Names RcmdRowView as the module view this item type belongs to.
        return RcmdRowView.class;
    }

    // 焦点状态变化
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The title scrolls only while the card is focused; on focus loss finish stops it and the
        // color returns to white_60, the same state the constructor sets.
        if (gainFocus) {
            tvTitle.start();
            tvTitle.setTextColor(ResManager.getInstance().getColor(R.color.white));
        } else {
            tvTitle.finish();
            tvTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        }
    }
}
