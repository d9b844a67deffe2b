/*
 * Drives the single-payment page. bindView looks up the views and paints a gradient background.
 * showPayInfo swaps the loading view for the page content, and showQrcode and reloadingQrcode
 * switch the QR area between loading, image and failure states. The generated QR bitmap stays in a
 * field so onDestroy can recycle it.
 */
package com.lib.am.activity.viewManager;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.account.MoreTvAMDefine;
import com.lib.account.R;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.UiHelper;
import com.lib.view.widget.NetFocusImageView;

public class MoreTvSinglePayViewManager extends BaseViewManager {
    private View loadingView;    // 页面 加载中
    private NetFocusImageView backgroundView;
    private View titleView;
    private View infoView;
    private NetFocusImageView coverView; // 节目封面
    private FocusTextView programTitleView; // 标题
    private FocusTextView validTimeView; // 有效时间
    private FocusTextView priceView; // 支付金额
    private View qrcodeFrameView;
    private View qrcodeLoadingView; // 二维码 加载中
    private FocusTextView qrcodeFailedView; // 二维码 加载信息
    private NetFocusImageView qrcodeView;

    /**
     * Set by each successful showQrcode and recycled in onDestroy.
     */
    private Bitmap qrcodeBitmap;

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        // Two fixed colors blend from top to bottom across the whole root view.
        rootView.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {Color.parseColor("#162029"), Color.parseColor("#223642") }));

        loadingView = rootView.findViewById(R.id.single_pay_page_loading_view);
        backgroundView = (NetFocusImageView) rootView.findViewById(R.id.single_pay_bg_view);
        titleView = rootView.findViewById(R.id.single_pay_page_title_view);
        infoView = rootView.findViewById(R.id.single_pay_info_view);
        coverView = (NetFocusImageView) rootView.findViewById(R.id.single_pay_program_cover_view);
        programTitleView = (FocusTextView) rootView.findViewById(R.id.single_pay_program_title_view);
        validTimeView = (FocusTextView) rootView.findViewById(R.id.single_pay_valid_time_view);
        priceView = (FocusTextView) rootView.findViewById(R.id.single_pay_price_view);
        qrcodeFrameView = rootView.findViewById(R.id.single_pay_qrcode_frame_view);
        qrcodeLoadingView = rootView.findViewById(R.id.single_pay_qrcode_loading_view);
        qrcodeFailedView = (FocusTextView) rootView.findViewById(R.id.single_pay_qrcode_failed_view);
        qrcodeView = (NetFocusImageView) rootView.findViewById(R.id.single_pay_qrcode_view);

    }
    @Override
    public <T> void setData(T t) {}

    /**
     * bindView must run first, or the view fields are still null. Images load from
     * rightsDetail.endTime and remark, and texts come from payType, orderId and startTime.
     */
    public void showPayInfo(MoreTvAMDefine.MemberRightsDetail rightsDetail) {
        loadingView.setVisibility(View.GONE);
        backgroundView.loadNetImg(rightsDetail.endTime);
        titleView.setVisibility(View.VISIBLE);
        infoView.setVisibility(View.VISIBLE);
        // A placeholder built from four zero colors is passed three times to the cover load.
        Drawable bg = PosterImageLoader.createPlaceholder(new int[] { 0, 0, 0, 0 });
        this.coverView.loadNetImg(rightsDetail.remark, 0, bg, bg, bg);
        this.programTitleView.setText(rightsDetail.payType);
        this.validTimeView.setText(rightsDetail.orderId);
        this.priceView.setText(rightsDetail.startTime);
    }

    /**
     * Returns true only when a bitmap was built and shown. An empty URL, or an exception while
     * building the code, shows the failure view and returns false.
     */
    public boolean showQrcode(String qrcodeUrl) {
        boolean succeed = false;
        qrcodeLoadingView.setVisibility(View.GONE); // 隐藏加载中视图
        if (TextUtils.isEmpty(qrcodeUrl)) {
            qrcodeFailedView.setVisibility(View.VISIBLE);
        } else {
            qrcodeView.setVisibility(View.VISIBLE);
            try {
                // The requested size of 480 goes through ScaleUtil before the code is generated.
                qrcodeBitmap = UiHelper.createQrCodeSized(qrcodeUrl, ScaleUtil.scale(480));
                qrcodeView.setImageBitmap(qrcodeBitmap);
                // The frame turns white only on success.
                qrcodeFrameView.setBackgroundColor(Color.WHITE);
                succeed = true;
            } catch (Exception e) {
                e.printStackTrace();
                qrcodeView.setVisibility(View.GONE);
                qrcodeFailedView.setVisibility(View.VISIBLE);
            }
        }
        return succeed;
    }

    /**
     * Hides both result views so only the loading view shows until the next showQrcode.
     */
    public void reloadingQrcode() {
        qrcodeView.setVisibility(View.GONE);
        qrcodeFailedView.setVisibility(View.GONE);
        qrcodeLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRecycled check avoids recycling twice, and the field is cleared so no stale bitmap
        // stays referenced.
        if (qrcodeBitmap != null && !qrcodeBitmap.isRecycled()) {
            qrcodeBitmap.recycle();
        }
        qrcodeBitmap = null;
    }
}
