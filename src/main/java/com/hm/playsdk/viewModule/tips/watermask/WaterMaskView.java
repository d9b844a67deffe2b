/*
 * Watermark image positioned inside a RelativeLayout. setWaterMaskInfo copies width, height, x and
 * y from a map into the layout parameters, picks one of two image files by the logotype entry and
 * shows the view. getDefaultFocueView returns null, and release hides the view, drops its
 * background and clears the stored Context.
 */
package com.hm.playsdk.viewModule.tips.watermask;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.hm.playsdk.resource.PlayViewHelper;
import com.hm.playsdk.viewModule.base.IPlayView;

import java.util.HashMap;

/**
 * 水印
 */
public class WaterMaskView extends FocusImageView implements IPlayView {

	private Context mContext;

	public WaterMaskView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		setScaleType(ImageView.ScaleType.FIT_XY);
	}

	public void setWaterMaskInfo(HashMap<String, Integer> map) {
		// All four keys must be present, because their values are unboxed into int fields.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.width = map.get("width");
		params.height = map.get("height");
		params.leftMargin = map.get("x");
		params.topMargin = map.get("y");
		//内容是否来自搜狐,1为true，其余为false
		String rightImageName = (map.containsKey("logotype") && map.get("logotype").equals(Integer.valueOf(1)))?"kttv_common_snm_water_mask_fg_sohu.png":"kttv_common_snm_water_mask_fg.png";
		// With logotype equal to 1 the first file name is used; a missing logotype or any other
		// value, e.g. 0, picks the second.
		PlayViewHelper.setDrawable(mContext,this, rightImageName);
		setLayoutParams(params);
		setVisibility(VISIBLE);
	}

	@Override
	public View getDefaultFocueView() {
		return null;
	}

	@Override
	public void release() {
		setVisibility(GONE);
		setBackgroundDrawable(null);
		mContext = null;
	}

	@Override
	public void onShow() {
		setVisibility(VISIBLE);
	}

	@Override
	public void onHide() {
		setVisibility(GONE);
	}
}
