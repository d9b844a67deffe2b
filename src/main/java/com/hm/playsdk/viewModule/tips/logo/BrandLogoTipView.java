/*
 * Holds two copies of the same logo image inside a full-size inner layout, one at the bottom left
 * and one at the top right, and both start hidden. onShow makes the container visible with only
 * one of them, chosen by the pptv flag. onHide hides the container and both logos. The tip reaches
 * the bottom-left logo through getLeftLogoView to move and scale it.
 */
package com.hm.playsdk.viewModule.tips.logo;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.hm.playsdk.R;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.plugin.res.ResManager;

public class BrandLogoTipView extends AbstractPlayRelativeLayout implements IPlayView {
	private FocusImageView mLeftLogoView;		//点播LOGO图标
	private FocusImageView mRightLogoView;		//pptv LOGO图标
	private boolean mIsCycleMode = false;		//是否是循环播放模式
	private boolean mIsPptv = false;            //是否是pptv
	
	public BrandLogoTipView(Context context) {
		super(context);
		initView(context);
	}

	public BrandLogoTipView(Context context,  boolean isCycleMode) {
		super(context);
		initView(context);
		// The flag is set after initView, so building the layout never sees it.
		mIsCycleMode = isCycleMode;
	}

	public void setPptvFlag(boolean isPptv){
		// The flag is read only in onShow, so changing it while shown leaves the logo already made
		// visible on screen until onHide.
		mIsPptv = isPptv;
	}

	public FocusImageView getLeftLogoView(){
		return mLeftLogoView;
	}
	
	private void initView(Context context){
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		FocusRelativeLayout rl = new FocusRelativeLayout(context);
		rl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(rl);

        clearFocusDrable();
        
		//点播logo
        mLeftLogoView = new FocusImageView(context);
	    LayoutParams leftParams = new LayoutParams(ScaleUtil.scale(330),
				ScaleUtil.scale(72));
	    leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    leftParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    // The bottom-left logo is 330 by 72 scaled units, inset 72 from the left and bottom edges.
	    leftParams.leftMargin = ScaleUtil.scale(72);
		leftParams.bottomMargin = ScaleUtil.scale(72);
	    mLeftLogoView.setLayoutParams(leftParams);
	    mLeftLogoView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.img_logo_video_screen));
	    mLeftLogoView.setVisibility(View.INVISIBLE);
	    rl.addView(mLeftLogoView);
	    
	    //pptv 右上角logo
	    mRightLogoView = new FocusImageView(context);
	    // The top-right logo is taller, 330 by 102, and inset 48 from the top and right edges.
	    LayoutParams rightParams = new LayoutParams(ScaleUtil.scale(330), ScaleUtil.scale(102));
	    rightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    rightParams.topMargin = ScaleUtil.scale(48);
	    rightParams.rightMargin = ScaleUtil.scale(48);
	    mRightLogoView.setLayoutParams(rightParams);
	    mRightLogoView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.img_logo_video_screen));
	    mRightLogoView.setVisibility(View.INVISIBLE);
	    rl.addView(mRightLogoView);
	}
	
	@Override
	public void onShow() {
		setVisibility(View.VISIBLE);
		// Both logos start hidden and onHide hides both, so after a hide only the logo picked here
		// becomes visible.
		if (mIsPptv){
			mRightLogoView.setVisibility(VISIBLE);
		}else {
			mLeftLogoView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHide() {
		setVisibility(View.INVISIBLE);
		mLeftLogoView.setVisibility(View.INVISIBLE);
		mRightLogoView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void release() {
	}

	@Override
	public View getDefaultFocueView() {
		return null;
	}

}
