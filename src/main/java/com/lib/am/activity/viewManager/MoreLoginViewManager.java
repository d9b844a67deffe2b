/*
 * Drives the QR-code login page. It binds the views, paints a background whose URL is cached in
 * preferences, and switches the code area between loading, retry, code and scan-success states.
 * bindView must run first, because every other method touches the views it finds. The QR bitmap
 * made by showQrcodeView is held until release recycles it.
 */
package com.lib.am.activity.viewManager;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.account.R;
import com.lib.baseView.widget.ProgressBar;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.util.UiHelper;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class MoreLoginViewManager extends BaseViewManager {
    private NetFocusImageView backgroundView;
    private FocusFrameLayout contentLayout;
    private ProgressBar qrcodeLoadingBar;
    private NetFocusImageView qrcodeImageView;
    private FocusTextView qrcodeRetryView;
    private FocusTextView scanInfoView;
    private FocusImageView scanInfoIconView;

    private Bitmap qrcodeBitmap;

    @Override
    public void bindView(View view) {
        super.bindView(view);

        backgroundView = (NetFocusImageView) view.findViewById(R.id.login_page_background_iv);
        Drawable defDrawable = ResManager.getInstance().getDrawable(R.drawable.bg_login);

        // The URL last saved by setData is used at bind time, so a background received on an
        // earlier visit shows at once; bg_login fills both drawable slots after the generated
        // background drawable.
        String bgUrl = (String) DataStore.getPref("key_login_page_bg_url", (Object) "");
        backgroundView.loadNetImg(bgUrl, 0, UiHelper.createBackgroundDrawable(), defDrawable, defDrawable);

        contentLayout = (FocusFrameLayout) view.findViewById(R.id.login_content_layout);
        qrcodeLoadingBar = (ProgressBar) view.findViewById(R.id.login_qrcode_loading_pb);
        qrcodeImageView = (NetFocusImageView) view.findViewById(R.id.login_content_qrcode_iv);
        qrcodeRetryView = (FocusTextView) view.findViewById(R.id.login_content_qrcode_retry_tv);
        scanInfoView = (FocusTextView) view.findViewById(R.id.login_content_scan_info_tv);
        scanInfoIconView = (FocusImageView) view.findViewById(R.id.login_content_scan_info_iv);
    }

    @Override
    public <T> void setData(T data) {
        // data must be a String URL. It is loaded and persisted only when it differs from the
        // stored one, so repeating the same URL neither reloads the image nor rewrites the
        // preference.
        String url = (String) CommonUtil.castTo(data);
        if(!TextUtils.equals(url, (String) DataStore.getPref("key_login_page_bg_url", (Object) ""))) {
            backgroundView.loadNetImg(url);
            DataStore.putPref("key_login_page_bg_url", url);
        }
    }

    public void showQrcodeView(String code) throws Exception {
        contentLayout.setVisibility(View.VISIBLE);
        // The content layout is already visible at this point. If creating the code throws, the
        // exception reaches the caller, and the loading, retry and image views keep their previous
        // state.
        qrcodeBitmap = UiHelper.createQrCodeSized(
                code, ScaleUtil.scale(514));
        qrcodeImageView.setImageBitmap(qrcodeBitmap);
        qrcodeImageView.setVisibility(View.VISIBLE);
        qrcodeLoadingBar.setVisibility(View.GONE);
        qrcodeRetryView.setVisibility(View.GONE);
        // A fresh code clears any earlier scan-success icon and restores the scan instruction
        // text.
        scanInfoIconView.setVisibility(View.GONE);
        scanInfoView.setText(ResManager.getInstance().getString(R.string.mpay_scan_notice));
    }

    /**
     * Only the code area is switched; the scan text and icon stay as they were.
     */
    public void showQrcodeLoading() {
        contentLayout.setVisibility(View.VISIBLE);
        qrcodeLoadingBar.setVisibility(View.VISIBLE);
        qrcodeRetryView.setVisibility(View.GONE);
        qrcodeImageView.setVisibility(View.GONE);
    }

    public void showQrcodeRetry(boolean isTimeout) {
        if(isTimeout) {
            qrcodeRetryView.setText(R.string.mpay_qrcode_timeout);
        } else {
            qrcodeRetryView.setText(R.string.mpay_qrcode_load_failed);
        }
        contentLayout.setVisibility(View.VISIBLE);
        qrcodeRetryView.setVisibility(View.VISIBLE);
        qrcodeLoadingBar.setVisibility(View.GONE);
        qrcodeImageView.setVisibility(View.GONE);
    }

    /**
     * True from showQrcodeRetry until showQrcodeView or showQrcodeLoading hides the retry text;
     * showQrcodeScanSuccess leaves it unchanged.
     */
    public boolean isQrcodeRetryViewVisibility() {
        return qrcodeRetryView.getVisibility() == View.VISIBLE;
    }

    /**
     * Leaves the code image and retry view as they are and only swaps in the success icon and
     * message.
     */
    public void showQrcodeScanSuccess() {
        contentLayout.setVisibility(View.VISIBLE);
        scanInfoIconView.setVisibility(View.VISIBLE);
        scanInfoIconView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.mpay_qrcode_scan_success));
        scanInfoView.setText(ResManager.getInstance().getString(R.string.mpay_scan_by_wx_success));
    }

    /**
     * Recycles the bitmap only if it is still live, then clears the reference, so a second call
     * finds null and does nothing.
     */
    public void release() {
        if(qrcodeBitmap != null && !qrcodeBitmap.isRecycled()) {
            qrcodeBitmap.recycle();
        }
        qrcodeBitmap = null;
    }
}
