/*
 * Shows a QR code overlay for a log file. setData labels the file name, resets the view to loading
 * and requests a QR code URL, then loads that URL into a network image. The request also carries
 * the error type and log file name read from FeedbackHelper at call time. The request callback and
 * an image listener swap between the progress bar, the image and the failure text. In
 * FeedbackLogUploadView, setData is called before the overlay is made visible.
 */
package com.app.newsetting.module.feedback.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.newsetting.module.feedback.helper.FeedbackHelper;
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

public class FeedbackUrgeResolveQRCodeView extends FocusRelativeLayout {
    private NetFocusImageView mQRCodeImage;

    private ProgressBar mLoadingView;
    private FocusTextView mFileNameTxt;
    private FocusTextView mLoadFailTxt;

    /**
     * Passed to the image load in setData. It replaces the progress bar with the image on
     * completion, or with the failure text on failure.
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

    public FeedbackUrgeResolveQRCodeView(Context context) {
        super(context);
        init();
    }

    public FeedbackUrgeResolveQRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedbackUrgeResolveQRCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ResManager.getInstance().inflate(R.layout.view_feedback_urge_qrcode, this, true);
        mFileNameTxt = (FocusTextView) findViewById(R.id.feedback_urge_log_file_name);
        mQRCodeImage = (NetFocusImageView) findViewById(R.id.feedback_urge_qrcode_image);
        mLoadingView = (ProgressBar) findViewById(R.id.feedback_urge_qrcode_progressview);
        mLoadFailTxt = (FocusTextView) findViewById(R.id.feedback_urge_qrcode_text_loadfailed);
        // Starts the image with an empty URL. A successful request in setData later replaces it.
        mQRCodeImage.loadNetImg("", ScaleUtil.scale(8));
    }

    public void setData(String fileName, String sid, String contentType) {
        // The fixed label prefix is written as escaped characters. fileName is appended unchanged,
        // so a null fileName shows as "null".
        mFileNameTxt.setText(String.format("\u65e5\u5fd7\u540d\u79f0\uff1a%s", fileName));
        mQRCodeImage.setVisibility(INVISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadFailTxt.setVisibility(INVISIBLE);
        // An empty or null sid is sent as "test", and an empty or null contentType as an empty
        // string, as in FeedbackQRCodeView.
        if (TextUtils.isEmpty(sid)) {
            sid = "test";
        }
        if (TextUtils.isEmpty(contentType)) {
            contentType = "";
        }
        // The request takes the log file name from FeedbackHelper, not from the fileName argument,
        // which only fills the label.
        SettingHttpRequests.sendFeedbackQrCode(sid, contentType, FeedbackHelper.getInstance().getErrorType(), FeedbackHelper.getInstance().getLogFileName(),
                new EventParams.IFeedback() {
                    @Override
                    public <T> void processFeedback(int cmd, String message, boolean result, T obj) {
                        // A failed request shows the failure text. Only a successful one
                        // loads obj as the image URL.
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
