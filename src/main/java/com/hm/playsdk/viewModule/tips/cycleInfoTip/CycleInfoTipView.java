/*
 * Builds the bottom-right channel info card for cycle playback in code. It has a dark station band
 * with the channel number, titles and a playing icon, then a band with the next programme's start
 * time, its title and a progress bar, then a key hint line. setData stores a TipInfo and copies
 * its fields into the views, or clears them when given null. onShow and onHide toggle visibility
 * and start or stop the looping icon animation when it is enabled.
 */
package com.hm.playsdk.viewModule.tips.cycleInfoTip;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.R;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.resource.PlayViewHelper;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.plugin.res.ResManager;

public class CycleInfoTipView extends AbstractPlayRelativeLayout implements
		IPlayView {
	
	private FocusRelativeLayout mStationLayout;
	private FocusTextView mCurrentTitleText;
	private FocusTextView mStationEpisodeText;
	private FocusTextView mStationTitleText;
	private FocusTextView mStartTimeText;
	private FocusTextView mNextTitleText;
	private FocusImageView mPlayImage;
	private FocusTextView mTipView;
	
	private AnimationDrawable mPlayAnimation;
	/**
	 * Overwritten in initView from PlayUtil.isPlayBlocked(). When true, the icon is a three-frame
	 * animation; otherwise it is a static image.
	 */
	private boolean mIsHighConfig =true;

	private View mProgress;

	private CycleInfoTipDataProvider.TipInfo mTipInfo;



	
	public CycleInfoTipView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
	    mIsHighConfig = PlayUtil.isPlayBlocked();
		initLayout(context);
		
		initTopLayout(context);
		initMidLayout(context);
		initBottomLayout(context);
		
		// mTipInfo is still null here, so this call only hides the playing icon until setData
		// supplies data.
		setCurrentDataInfo();
	}
	
	private void initLayout(Context context){
		// Card is 720x324 scaled units. The station band covers 0 to 138, the middle band 138 to
		// 204, and the hint text starts at 224.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ScaleUtil.scale(720), ScaleUtil.scale(324));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		setLayoutParams(params);
	}
	
	private void initTopLayout(Context context){
		mStationLayout = new FocusRelativeLayout(context);
		RelativeLayout.LayoutParams stationParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, ScaleUtil.scale(138));
		addView(mStationLayout,stationParams);
		//频道序号
		mStationEpisodeText = PlayViewHelper.createTextView(context, PlayResColor.current_channel_info_text, "",ScaleUtil.scale(42));
		// The episode number fills a 120-wide left column. The titles start at leftMargin 150,
		// which leaves a 30-unit gap, and are 450 wide.
		RelativeLayout.LayoutParams episodeParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(120), RelativeLayout.LayoutParams.MATCH_PARENT);
		mStationEpisodeText.setGravity(Gravity.CENTER_HORIZONTAL);
		mStationEpisodeText.setPadding(0, ScaleUtil.scale(16), 0, 0);
		mStationLayout.addView(mStationEpisodeText,episodeParams);
		mStationEpisodeText.setBackgroundColor(android.graphics.Color.parseColor("#e6f5f5f5"));
		
		//频道标题
		mStationTitleText = PlayViewHelper.createTextView(context, PlayResColor.white_80, "",ScaleUtil.scale(36));
		mStationTitleText.setEllipsize(TruncateAt.END);
		RelativeLayout.LayoutParams stationTitleParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(450), RelativeLayout.LayoutParams.WRAP_CONTENT);
		stationTitleParams.topMargin = ScaleUtil.scale(22);
		stationTitleParams.leftMargin = ScaleUtil.scale(150);
		mStationLayout.addView(mStationTitleText,stationTitleParams);
		
		//当前播放具体的信息
		mCurrentTitleText = PlayViewHelper.createTextView(context, PlayResColor.white_60, "",ScaleUtil.scale(36));
		mCurrentTitleText.setEllipsize(TruncateAt.END);
		RelativeLayout.LayoutParams currentTitleParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(450), RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The current title is anchored to the band's bottom (margin 17), while the station title
		// sits 22 from the top, stacking the two lines.
		currentTitleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		currentTitleParams.bottomMargin = ScaleUtil.scale(17);
		currentTitleParams.leftMargin = ScaleUtil.scale(150);
		mStationLayout.addView(mCurrentTitleText,currentTitleParams);
		//正在播放图标
		mPlayImage = new FocusImageView(context);
		mPlayImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// 36x36 icon at the band's bottom-right, 24 up and 60 in from the right edge.
		RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(36), ScaleUtil.scale(36));
		playParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		playParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		playParams.bottomMargin = ScaleUtil.scale(24);
		playParams.rightMargin = ScaleUtil.scale(60);
		mStationLayout.addView(mPlayImage,playParams);
	
		mStationLayout.setBackgroundColor(android.graphics.Color.parseColor("#cc1f1f1f"));
		//正在播放动图
		if(mIsHighConfig){
			// Three frames of 150 ms each, looped, give a 450 ms cycle. It only runs after onShow
			// calls start.
			mPlayAnimation = new AnimationDrawable();
			mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
			mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
			mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
			mPlayAnimation.setOneShot(false);
			mPlayImage.setBackgroundDrawable(mPlayAnimation);
		}else{
			mPlayImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_playing_low));
		}
	}
	
	private void initMidLayout(Context context){
		
		FocusRelativeLayout midLayout = new FocusRelativeLayout(context);
		RelativeLayout.LayoutParams midParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(720), ScaleUtil.scale(66));
		midParams.topMargin = ScaleUtil.scale(138);
		addView(midLayout,midParams);
		midLayout.setBackgroundColor(android.graphics.Color.parseColor("#e60f0f0f"));
		//开始时间
		mStartTimeText = PlayViewHelper.createTextView(context, PlayResColor.white_60, "", ScaleUtil.scale(30));
		mStartTimeText.setGravity(Gravity.CENTER);
		// 120 wide, the same as the episode column above, so the start time lines up under the
		// channel number.
		RelativeLayout.LayoutParams startTimeParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(120), ScaleUtil.scale(60));
		midLayout.addView(mStartTimeText,startTimeParams);
		//即将播放信息
		mNextTitleText = PlayViewHelper.createTextView(context,PlayResColor.white_60, "即将播放:", ScaleUtil.scale(30));
		mNextTitleText.setEllipsize(TruncateAt.END);
		mNextTitleText.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams nextTitleParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(420), ScaleUtil.scale(60));
		nextTitleParams.leftMargin = ScaleUtil.scale(150);
		midLayout.addView(mNextTitleText,nextTitleParams);
		//进度条
		mProgress = new View(getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, ScaleUtil
				.scale(6));
		// With pivot x at 0, setScaleX grows the bar from the left edge: progress 0.25 covers the
		// left quarter of the 720-wide band. Pivot y 3 is half of the 6-unit height.
		mProgress.setPivotX(0);
		mProgress.setPivotY(ScaleUtil.scale(3));
		// topMargin 60 places the bar just below the 60-high start time and title, inside the
		// 66-high band.
		layoutParams.topMargin = ScaleUtil.scale(60);
		mProgress.setBackgroundColor(android.graphics.Color.parseColor("#006aff"));
		midLayout.addView(mProgress, layoutParams);
	}

	private void initBottomLayout(Context context){
		mTipView = PlayViewHelper.createTextView(context,PlayResColor.white_90,"按『OK』键调出频道列表,『上』、『下』键切换频道",ScaleUtil.scale(28));
		mTipView.setShadowLayer(ScaleUtil.scale(3), 0, ScaleUtil.scale(2), PlayResColor.black);
		RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(720), ScaleUtil.scale(120));
		tipParams.topMargin = ScaleUtil.scale(224);
		addView(mTipView,tipParams);
		
	}

	@Override
	public void onShow() {
		setVisibility(VISIBLE);
		// The null check covers the static-image path, where no AnimationDrawable is built.
		if(mIsHighConfig && mPlayAnimation != null){
			mPlayAnimation.start();
		}
	}

	@Override
	public void onHide() {
		// The frame animation is stopped before hiding so it does not keep cycling while the view
		// is gone.
		if(mIsHighConfig && mPlayAnimation != null )
			mPlayAnimation.stop();
		setVisibility(GONE);
	}

	@Override
	public void release() {
		// clearAnimation affects only view animations. The icon's AnimationDrawable is stopped in
		// onHide, not here.
		this.clearAnimation();
	}

	@Override
	public View getDefaultFocueView() {
		return null;
	}
	
	/**
	 * A non-null info is kept by reference, so later changes to that object appear only after the
	 * next setData or setCurrentDataInfo call.
	 */
	public void setData(CycleInfoTipDataProvider.TipInfo info){
		if(info == null){
			mTipInfo = null;
			cleanViewData();
		}else{
			mTipInfo = info;
			setCurrentDataInfo();
		}
	}

	private void setCurrentDataInfo(){
		// Only the icon is hidden here. With no data, the texts keep whatever they last showed.
		if(mTipInfo == null){
			mPlayImage.setVisibility(INVISIBLE);
			return ;
		}
		mStationEpisodeText.setText(mTipInfo.stationEpisode);
		
		mStationTitleText.setText(mTipInfo.stationTitle);
		mCurrentTitleText.setText(mTipInfo.currentTitle);
		
		// The playing icon appears only when there is a current title. A null or empty title hides
		// it.
		if(!TextUtils.isEmpty(mTipInfo.currentTitle)){
			mPlayImage.setVisibility(VISIBLE);
		}else{
			mPlayImage.setVisibility(INVISIBLE);
		}
		
		// Start time and next title are shown or hidden together. Example: an empty nextTitle
		// hides both, even if startTime is set.
		if(!TextUtils.isEmpty(mTipInfo.nextTitle)){
			mStartTimeText.setVisibility(VISIBLE);
			mNextTitleText.setVisibility(VISIBLE);
			
			mNextTitleText.setText(mTipInfo.nextTitle);
			mStartTimeText.setText(mTipInfo.startTime);
		}else{
			mStartTimeText.setVisibility(INVISIBLE);
			mNextTitleText.setVisibility(INVISIBLE);
		}
		// progress is used directly as a width fraction: 0 shows no bar and 1 fills the band.
		mProgress.setScaleX(mTipInfo.progress);
		
	}
	
	/**
	 * Empties the texts and shrinks the bar to zero width but leaves visibilities unchanged, so an
	 * icon shown earlier stays visible after setData(null).
	 */
	private void cleanViewData(){
		if(mCurrentTitleText != null)
			mCurrentTitleText.setText("");
		if(mStationTitleText != null)
			mStationTitleText.setText("");
		if(mStationEpisodeText != null)
			mStationEpisodeText.setText("");
		if(mNextTitleText != null)
			mNextTitleText.setText("");
		if(mStartTimeText != null)
			mStartTimeText.setText("");
		mProgress.setScaleX(0);
	}
	
}
