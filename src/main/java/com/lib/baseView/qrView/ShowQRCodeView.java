/*
 * Shows a QR code image with a caption, covering it with a loading layer that holds a spinner or a
 * failure message while the image loads from a URL. The URL setters show the loading layer and
 * pass the URL to NetFocusImageView together with one shared listener. That listener's callbacks
 * either reveal the image or swap the spinner for the failure text. The drawable and bitmap
 * setters put an image in place directly.
 */
package com.lib.baseView.qrView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lib.common.R;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lib.view.widget.NetFocusImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class ShowQRCodeView  extends AbsoluteLayout {
	private AbsoluteLayout mLayoutLoading;// loading.
	private ProgressBar mLoadingProgressBar;// loading.
	private TextView mLoadingFailedTextView;// loading.

	private TextView mShowText;
	private NetFocusImageView mNetImage;// 二维码
	
	private final String TAG="ShowQRCodeView";
	
	public ShowQRCodeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public ShowQRCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ShowQRCodeView(Context context) {
		super(context);
		initView();
	}
	
	public void setData(String strUrl,String str)
	{
		mLayoutLoading.setVisibility(VISIBLE);
		mLoadingProgressBar.setVisibility(View.VISIBLE);
		mLoadingFailedTextView.setVisibility(View.INVISIBLE);
		// An empty or null URL skips loading and goes straight to the failure state; otherwise the
		// final state is set later by mImageLoaderListener.
		if (TextUtils.isEmpty(strUrl)) {
			Log.d(TAG, "url is empty!!!");
			mLoadingProgressBar.setVisibility(View.INVISIBLE);
			mNetImage.setVisibility(View.INVISIBLE);
			mLoadingFailedTextView.setVisibility(View.VISIBLE);
		} else {
			// The image is not made visible here, so after an earlier failure it stays hidden
			// until onLoadingComplete shows it again.
			mNetImage.loadNetImg(strUrl, mImageLoaderListener);
		}
		
		// A null caption keeps the previous text, but an empty string clears it; setDataTxt
		// instead ignores empty text.
		if (str!=null) {
			mShowText.setText(str);
		}
	}
	
	public void setData(Bitmap bitmap)
	{
		// Only the spinner is hidden; the loading layer and the image's visibility stay as they
		// were.
		if (bitmap != null && mNetImage != null) {
			mLoadingProgressBar.setVisibility(View.INVISIBLE);
			mNetImage.setImageBitmap(bitmap);
		}
	}
	
	public void setDataTxt(String txt)
	{
		mLayoutLoading.setVisibility(VISIBLE);
		
		// The loading layer is shown, but the spinner and failure text keep whatever state they
		// already had.
		if (!TextUtils.isEmpty(txt)) {
			mShowText.setText(txt);
		}
	}
	
	public void setDataUrl(String strUrl)
	{
		mLayoutLoading.setVisibility(VISIBLE);
		mLoadingProgressBar.setVisibility(View.VISIBLE);
		mLoadingFailedTextView.setVisibility(View.INVISIBLE);
		
		if (TextUtils.isEmpty(strUrl)) {
			Log.d(TAG, "url is empty!!!");
			mLoadingProgressBar.setVisibility(View.INVISIBLE);
			mNetImage.setVisibility(View.INVISIBLE);
			mLoadingFailedTextView.setVisibility(View.VISIBLE);
		} else {
			mNetImage.loadNetImg(strUrl, mImageLoaderListener);
		}
	}
	
	public void setDataDrawable(Drawable drawable,String str)
	{
		// No loading step is needed here, so the layer is hidden and the image shown at once; a
		// null drawable leaves the previous image in place.
		mLayoutLoading.setVisibility(INVISIBLE);
		mNetImage.setVisibility(VISIBLE);
		if (drawable != null) {
			mNetImage.setImageDrawable(drawable);
		}
		
		if (str!=null) {
			mShowText.setText(str);
		}
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_setting_qrcode, this, true);

		mLayoutLoading = (AbsoluteLayout) findViewById(R.id.view_mobile_qrcode_layout_loadingqrcode);
		mLoadingProgressBar = (ProgressBar) findViewById(R.id.view_mobile_qrcode_pbloading);
		mLoadingFailedTextView = (TextView) findViewById(R.id.view_mobile_qrcode_text_loadfailed);
		mNetImage = (NetFocusImageView) findViewById(R.id.view_mobile_qrcode_netimage);
		mShowText = (TextView) findViewById(R.id.view_qrcode_text);
	}

	/**
	 * Both URL setters share this listener. On failure the loading layer stays up with the
	 * message, and on success the whole layer is hidden.
	 */
	private SimpleImageLoadingListener mImageLoaderListener = new SimpleImageLoadingListener() {

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			Log.d(TAG, "ImageLoadCallback---loadFaild");
			mLoadingProgressBar.setVisibility(View.INVISIBLE);
			mNetImage.setVisibility(View.INVISIBLE);
			mLoadingFailedTextView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			Log.d(TAG, "ImageLoadCallback---loadSuccess");
			mLayoutLoading.setVisibility(View.INVISIBLE);
			mNetImage.setVisibility(View.VISIBLE);
		}

	};
}
