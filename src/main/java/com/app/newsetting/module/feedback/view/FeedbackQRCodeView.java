/*
 * Shows a server-supplied QR code. setData resets the view to a loading state, asks
 * SettingHttpRequests for a QR code URL, and on success loads that URL into a network image view.
 * A progress bar, the image and a failure text share the area. A failed request or a failed image
 * load leaves only the failure text visible, and a completed load leaves only the image visible.
 */
package com.app.newsetting.module.feedback.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.newsetting.entity.SettingInterface;
import com.app.newsetting.request.SettingHttpRequests;
import com.app.settings.R;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.ProgressBar;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lib.trans.event.EventParams;
import com.lib.view.widget.NetFocusImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.plugin.res.ResManager;

/**
 * FeedbackQRCodeView
 *
 * 二维码
 */
public class FeedbackQRCodeView extends FocusRelativeLayout implements SettingInterface.SettingViewDisplay {
    private NetFocusImageView mQRCodeImage;
    private FocusRelativeLayout mQRImageLayout;

    private ProgressBar mLoadingView;
    private FocusTextView mLoadFailTxt;

    /**
     * Passed to the image load in setData. It replaces the progress bar with the image when the
     * load completes, or with the failure text when it fails.
     */
    private SimpleImageLoadingListener mImageLoadingListener = new SimpleImageLoadingListener() {

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            mLoadingView.setVisibility(View.INVISIBLE);
            mQRCodeImage.setVisibility(View.INVISIBLE);
            mLoadFailTxt.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            mLoadingView.setVisibility(View.INVISIBLE);
            mQRCodeImage.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // GONE, unlike the log upload view's INVISIBLE, also gives up this view's layout space.
        setVisibility(View.GONE);
    }

    public FeedbackQRCodeView(Context context) {
        super(context);
        initView();
    }

    public FeedbackQRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeedbackQRCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        ResManager.getInstance().inflate(R.layout.view_feedback_qrcode, this, true);
        mQRImageLayout = (FocusRelativeLayout) findViewById(R.id.feedback_qrcode_layout);
        // Both gradient stops use the same color, so the fill is flat and its only shaping is the
        // corner radius of 8 scaled through ScaleUtil.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#fa3a3b3d"), Color.parseColor("#fa3a3b3d")});
        drawable.setCornerRadius(ScaleUtil.scale(8));
        mQRImageLayout.setBackgroundDrawable(drawable);
        mQRCodeImage = (NetFocusImageView) findViewById(R.id.feedback_qrcode_image);
        mLoadingView = (ProgressBar) findViewById(R.id.feedback_qrcode_progressbar);
        mLoadFailTxt = (FocusTextView) findViewById(R.id.feedback_qrcode_text_loadfailed);
    }

    /**
     * Each call first resets to the loading state, so an earlier result does not stay on screen
     * while the new request runs. An empty or null sid is sent as "test" and an empty or null
     * contentType as an empty string. The file name argument is always an empty string here, and
     * type is passed through unchanged. The callback then either starts the image load or shows
     * the failure text directly.
     */
    public void setData(String sid, String contentType, int type) {
        mQRCodeImage.setVisibility(INVISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadFailTxt.setVisibility(INVISIBLE);
        if (TextUtils.isEmpty(sid)) {
            sid = "test";
        }
        if (TextUtils.isEmpty(contentType)) {
            contentType = "";
        }
        SettingHttpRequests.sendFeedbackQrCode(sid, contentType, type, "",
                new EventParams.IFeedback() {

                    @Override
                    public <T> void processFeedback(int cmd, String message, boolean result, T obj) {
                        // A failed request hides the progress bar and shows the failure text. On
                        // success obj is read as the QR code URL string.
                        if (result) {
                            final String qrCodeUrl = (String) obj;
                            mQRCodeImage.loadNetImg(qrCodeUrl, 8, null, null, null,
                                    mImageLoadingListener);
                        } else {
                            mLoadingView.setVisibility(View.INVISIBLE);
                            mQRCodeImage.setVisibility(View.INVISIBLE);
                            mLoadFailTxt.setVisibility(View.VISIBLE);
                        }

                    }
                });
    }
}
