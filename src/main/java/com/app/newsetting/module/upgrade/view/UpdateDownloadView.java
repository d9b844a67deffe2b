/*
 * Displays a download progress bar with a caption. show resets the caption to the download string
 * and the bar to 0 before making the view visible, and setProgress takes percentages from 0 to
 * 100.
 */
package com.app.newsetting.module.upgrade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.newsetting.entity.SettingInterface;
import com.app.settings.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.videoProgressBar.HorizontalProgressBar;
import com.plugin.res.ResManager;

public class UpdateDownloadView extends FocusRelativeLayout implements
		SettingInterface.SettingViewDisplay {
	private HorizontalProgressBar mProgressBar;
	private FocusTextView mProgressTxt;

	@Override
	public void show() {
		// Resets on every show, so a new download never starts from an earlier run's value.
		setProgressTxt(R.string.setting_system_update_download);
		setProgress(0);
		this.setVisibility(View.VISIBLE);
	}

	@Override
	public void hide() {
		this.setVisibility(View.GONE);
	}

	public UpdateDownloadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public UpdateDownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UpdateDownloadView(Context context) {
		super(context);
		init();
	}

	/**
	 * 
	 * @param i
	 *            0~100
	 */
	public void setProgress(int i) {
		// The bar takes a fraction, so 45 becomes 0.45f.
		mProgressBar.setProgress(i/100f);
	}

	public void setProgressTxt(int id) {
		mProgressTxt.setText(ResManager.getInstance().getString(id));
	}

	/**
	 * 初始化
	 */
	private void init() {
		ResManager.getInstance().inflate(
				R.layout.view_setting_update_download_progress_layout, this,
				true);
		// The views are looked up after inflation, which attaches the layout directly to this
		// view.
		mProgressBar = (HorizontalProgressBar) findViewById(R.id.progress_dialog_progress_pb);
		mProgressBar.setColor(
				ResManager.getInstance().getColor(
						R.color.view_setting_update_progress_bar),
				ResManager.getInstance().getColor(
						R.color.view_setting_update_progress_bg));
		mProgressBar.setIsNeedSpaceAndRound(false, false);
		mProgressTxt = (FocusTextView) findViewById(R.id.progress_dialog_progress_tv);
	}
}
