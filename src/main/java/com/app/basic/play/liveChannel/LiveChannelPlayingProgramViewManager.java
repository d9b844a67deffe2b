/*
 * Shows the info block for the program now playing: a title, two text fields and a split line,
 * next to a looping three-frame animation. showView and hideView switch the block's visibility and
 * start or stop the animation, and setData and setTitle both show the block first. bindView must
 * run before any other method, since every one of them uses the views it finds.
 */
package com.app.basic.play.liveChannel;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;

import com.app.basic.R;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.model.GlobalModel.NavigationInfo;
import com.lib.trans.page.bus.BaseViewManager;
import com.plugin.res.ResManager;

/**
 * 直播频道正在播放节目ViewManager
 */
public class LiveChannelPlayingProgramViewManager extends BaseViewManager {

	// 功能块: 节目信息
	private View infoLayout;
	private FocusTextView titleView; // 标题
	private FocusImageView animView;
	private AnimationDrawable animation;
	private FocusImageView anchorImage;//头像
	private FocusTextView anchorNameView;//主持人名称
	private FocusImageView splitLine;//分割线
	private FocusTextView categoryView;//类别

	@Override
	public void bindView(View view) {
		super.bindView(view);
		titleView = (FocusTextView) view.findViewById(R.id.live_channel_playing_info_title);
		animView = (FocusImageView) view.findViewById(R.id.live_channel_playing_anim);
		anchorImage = (FocusImageView) view.findViewById(R.id.live_channel_playing_anchor_img);
		// The anchor image gets a fixed host icon here, and no other method changes it.
		anchorImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_live_host_normal));
		anchorNameView = (FocusTextView) view.findViewById(R.id.live_channel_playing_anchor_name);
		splitLine = (FocusImageView) view.findViewById(R.id.live_channel_playing_split_line);
		categoryView = (FocusTextView) view.findViewById(R.id.live_channel_playing_category);
		infoLayout = view.findViewById(R.id.live_channel_playing_info_layout);
		infoLayout.setFocusable(false);

		/** 动画 */
		animation = new AnimationDrawable();
		// Each of the three frames lasts 150 ms, so one loop takes 450 ms, and setOneShot(false)
		// repeats it until hideView stops it.
		animation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
		animation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
		animation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
		animation.setOneShot(false);
		animView.setBackgroundDrawable(animation);
	}

	public void hideView() {
		//动画
		animation.stop();

		// 隐藏
		infoLayout.setVisibility(View.GONE);
	}

	public void showView() {// 显示时启动动画
		// 显示
		infoLayout.setVisibility(View.VISIBLE);

		//动画
		animation.start();
	}

	public boolean isShowing(){
		return infoLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	public <T> void setData(T data) {
		showView();
		// An argument of any other type fails this cast, while null only shows the block and keeps
		// its previous text.
		NavigationInfo model = (NavigationInfo) data;
		if (model != null) {
			titleView.setText(TextUtils.isEmpty(model.title) ? "" : model.title);
			// updateTime fills the anchor name field and publishTime the category field; the split
			// line ends up visible only when both are non-empty, because either empty value hides
			// it.
			if(!TextUtils.isEmpty(model.updateTime)){
				anchorNameView.setText(model.updateTime);
				splitLine.setVisibility(View.VISIBLE);
			}else{
				anchorNameView.setText("");
				splitLine.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(model.publishTime)){
				categoryView.setText(model.publishTime);
			}else{
				splitLine.setVisibility(View.GONE);
				categoryView.setText("");
			}
		}
	}

	/** 只设置标题，清空其他信息 */
	public void setTitle(String title) {
		showView();
		titleView.setText(TextUtils.isEmpty(title) ? "" : title);
		anchorNameView.setText("");
		splitLine.setVisibility(View.GONE);
		splitLine.setVisibility(View.GONE);
		categoryView.setText("");
	}

}
