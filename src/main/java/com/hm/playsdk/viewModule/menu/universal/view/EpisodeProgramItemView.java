/*
 * Builds one focusable menu tile for an episode or a clip, stacking a poster, a top-right
 * watermark, and a bottom strip with a playing indicator and date. Below these sit an unfocused
 * one-line title and an overlapping focused title that starts hidden. Either setData overload
 * fills the views, resolves the tag icon and starts or stops the playing indicator. Fade callbacks
 * pass their step counts to HeaderLayoutHelper, which holds both titles and the strip. The
 * preview-length methods measure against a WonderfulView ancestor whose top is cached in a view
 * tag by getPreviewBottomLength and only read by getPreviewTopLength, so their call order changes
 * the result.
 */
package com.hm.playsdk.viewModule.menu.universal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.R;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.defaults.ClipPlayInfo;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.resource.PlayViewHelper;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.hm.playsdk.viewModule.menu.define.MenuItem;
import com.lib.external.AppShareManager;
import com.lib.util.HeaderLayoutHelper;
import com.lib.util.UiHelper;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class EpisodeProgramItemView extends FocusRelativeLayout implements IItemFocusPositionListener, IUniversalMenuItemView {
	/**
	 * item高度
	 **/
	public static final int ITEM_HEIGHT = ScaleUtil.scale(267);
	/**
	 * 海报区域
	 */
	private NetFocusImageView mPosterImageView;
	/**
	 * 水印
	 */
	private NetFocusImageView mWaterMaskView;
	/**
	 * 时间与播放图标容器区域
	 */
	private FocusRelativeLayout mProgramStatusLayout;
	/**
	 * 节目播放日期
	 */
	private FocusTextView mDateView;
	/**
	 * 节目名称
	 */
	private FocusTextView mContentView;
	/**
	 * 当前播放音量特效
	 */
	private FocusImageView mPlayView;
	/**
	 * 音量特效动画
	 **/
	private AnimationDrawable mPlayAnimation;

	/**
	 * 节目名称-获焦
	 */
	private FocusTextView mFocusContentView;

	/**
	 * vip图标
	 */
	private NetFocusImageView mVipTagView;
	/**
	 * 数据model
	 **/
	private MenuItem mItemInfo;
	/**
	 * 阴影背景
	 **/
	private Drawable mShadowDrawable;
	/**
	 * 阴影背景位置
	 **/
	private Rect mShadowPaddingRect;
	/**
	 * Built last in init, after the three views it is handed exist.
	 */
	private HeaderLayoutHelper mAnimHelper;

	// 是否为高配
	private boolean mIsHighConfig = true;

	public EpisodeProgramItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setDrawFocusAboveContent(true);
		setClipChildren(false);
		setFocusable(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ScaleUtil.scale(369), ITEM_HEIGHT);
		setLayoutParams(params);
		setBackgroundColor(Color.parseColor("#16ffffff"));
		// Must run before the first draw because dispatchDraw dereferences mShadowPaddingRect and
		// mShadowDrawable, which only this call assigns.
		initFocusParam(context);
		mIsHighConfig = PlayUtil.isPlayBlocked();

		mPosterImageView = new NetFocusImageView(context);
		mPosterImageView.setScaleType(ScaleType.FIT_XY);
		RelativeLayout.LayoutParams posterParams = new RelativeLayout.LayoutParams(
				ScaleUtil.scale(369), ScaleUtil.scale(207));
		addView(mPosterImageView, posterParams);

		mWaterMaskView = new NetFocusImageView(context);
		mWaterMaskView.setScaleType(ScaleType.FIT_XY);
		RelativeLayout.LayoutParams waterMaskParams = new RelativeLayout.LayoutParams(
				ScaleUtil.scale(100), ScaleUtil.scale(40));
		waterMaskParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		waterMaskParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(mWaterMaskView, waterMaskParams);
		mWaterMaskView.setVisibility(View.GONE);

		// 左下角播放图标及播放时间
		mProgramStatusLayout = new FocusRelativeLayout(context);
		mProgramStatusLayout.setBackgroundResource(R.drawable.playing_menu_program_time_bg);
		RelativeLayout.LayoutParams programStatusLayoutParams = new RelativeLayout.LayoutParams(
				ScaleUtil.scale(369), ScaleUtil.scale(60));
		// 147 is 207 minus 60, so the 60-high strip lies over the bottom edge of the 207-high
		// poster.
		programStatusLayoutParams.topMargin = ScaleUtil.scale(147);
		addView(mProgramStatusLayout, programStatusLayoutParams);

		// 左下角播放图标
		mPlayView = new FocusImageView(context);
		mPlayView.setScaleType(ScaleType.FIT_XY);
		mPlayView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams viewPlayIconParams = new RelativeLayout.LayoutParams(
				ScaleUtil.scale(36), ScaleUtil.scale(36));
		viewPlayIconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		viewPlayIconParams.setMargins(ScaleUtil.scale(18), 0, 0, ScaleUtil.scale(9));
		mProgramStatusLayout.addView(mPlayView, viewPlayIconParams);

		// 节目播放时间
		mDateView = PlayViewHelper.createTextView(context, PlayResColor.white, "", ScaleUtil.scale(28));
		mDateView.setSingleLine();
		mDateView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		mDateView.setAlpha(0.6f);
		mDateView.setPadding(0, ScaleUtil.scale(4), ScaleUtil.scale(18), 0);
		RelativeLayout.LayoutParams programDateParams = new RelativeLayout.LayoutParams(
				ScaleUtil.scale(369), ScaleUtil.scale(60));
		mProgramStatusLayout.addView(mDateView, programDateParams);

		// 节目名称-未获焦
		mContentView = PlayViewHelper.createTextView(context, PlayResColor.white, "", ScaleUtil.scale(30));
		mContentView.setGravity(Gravity.CENTER_VERTICAL);
		mContentView.setEllipsize(TruncateAt.END);
		mContentView.setAlpha(0.6f);
		RelativeLayout.LayoutParams programNameParams = new RelativeLayout.LayoutParams(
				ScaleUtil.scale(369), ScaleUtil.scale(60));
		// The 60-high row starts right under the poster and ends at 267, the item height.
		programNameParams.topMargin = ScaleUtil.scale(207);
		mContentView.setPadding(ScaleUtil.scale(18), 0, ScaleUtil.scale(18), 0);
		addView(mContentView, programNameParams);

		// 节目名称-获焦
		mFocusContentView = PlayViewHelper.createTextView(context, PlayResColor.white, "", ScaleUtil.scale(30));
		mFocusContentView.setSingleLine(false);
		mFocusContentView.setEllipsize(TruncateAt.END);
		mFocusContentView.setMaxLines(2);
		// Starts invisible; it spans 168 to 267, covering the poster's lowest 39 units and the
		// whole unfocused title row.
		mFocusContentView.setAlpha(0f);
		mFocusContentView.setGravity(Gravity.CENTER_VERTICAL);
		mFocusContentView.setLineSpacing(ScaleUtil.scale(10), 1);
		RelativeLayout.LayoutParams programFocusParams = new RelativeLayout.LayoutParams(
				ScaleUtil.scale(369), ScaleUtil.scale(99));
		programFocusParams.topMargin = ScaleUtil.scale(168);
		mFocusContentView.setPadding(ScaleUtil.scale(18), 0, ScaleUtil.scale(18), 0);
		addView(mFocusContentView, programFocusParams);

		// vip图标
		mVipTagView = new NetFocusImageView(context);
		mVipTagView.setScaleType(ScaleType.FIT_XY);
		mVipTagView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams vipTagParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(54),
				ScaleUtil.scale(30));
		vipTagParams.setMargins(ScaleUtil.scale(12), ScaleUtil.scale(12), 0, 0);
		addView(mVipTagView, vipTagParams);

		// With the flag set, three frames of 150 ms loop for a 450 ms cycle; otherwise a single
		// static icon is shown and no animation object exists.
		if (mIsHighConfig) {
			mPlayAnimation = new AnimationDrawable();
			mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
			mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
			mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
			mPlayAnimation.setOneShot(false);
			mPlayView.setBackgroundDrawable(mPlayAnimation);
		} else {
			mPlayView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_playing_low));
		}

		// All eight outer radii are zero, so the fill has square corners.
		float[] roundCornerArr = {0, 0, 0, 0, 0, 0, 0, 0};
		RectF rect = new RectF(0, 0, 0, 0);
		RoundRectShape rShape = new RoundRectShape(roundCornerArr, rect, new float[]{0, 0, 0, 0, 0, 0, 0, 0});
		ShapeDrawable focusBgDrawable = new ShapeDrawable(rShape);
		focusBgDrawable.getPaint().setColor(Color.parseColor("#212121"));
		focusBgDrawable.getPaint().setAntiAlias(true);
		focusBgDrawable.getPaint().setStyle(Style.FILL);
		mFocusContentView.setBackgroundDrawable(focusBgDrawable);

		// Order of arguments is unfocused title, focused title, status strip; show and hide are
		// driven only from the fade callbacks below.
		mAnimHelper = new HeaderLayoutHelper(mContentView, mFocusContentView, mProgramStatusLayout);
	}

	private void initFocusParam(Context context) {
		// The shadow extends 12 left, 4 above, 12 right and 20 below the view; dispatchDraw
		// applies these outward.
		mShadowPaddingRect = new Rect(ScaleUtil.scale(12), ScaleUtil.scale(4),//左上
				ScaleUtil.scale(12), ScaleUtil.scale(20));//右下
		mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow);
		mFocusParams = new FocusParams(1.1f, 1.1f, 0.0f, 1.0f, 15, 250);
		FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
		mFocusParams.setFocusDrawable(focusDrawable);
		setFocusParams(mFocusParams);
		setFocusPadding(48, 16, 48, 90);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The shadow is painted before super.dispatchDraw so children draw over it; at scale 1 a
		// 369x267 item gets shadow bounds from (-12,-4) to (381,287).
		Rect rect = new Rect();
		rect.left = 0 - mShadowPaddingRect.left;
		rect.right = getWidth() + mShadowPaddingRect.right;
		rect.top = 0 - mShadowPaddingRect.top;
		rect.bottom = getHeight() + mShadowPaddingRect.bottom;
		mShadowDrawable.setBounds(rect);
		mShadowDrawable.draw(canvas);
		super.dispatchDraw(canvas);
	}

	@Override
	public void onDrawFadeInAnimation(int animStep, int totalAnimationStep) {
		super.onDrawFadeInAnimation(animStep, totalAnimationStep);
		mAnimHelper.show(animStep, totalAnimationStep);
	}

	@Override
	public void onDrawFadeOutAnimation(int animStep, int totalAnimationStep) {
		super.onDrawFadeOutAnimation(animStep, totalAnimationStep);
		mAnimHelper.hide(animStep, totalAnimationStep);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Gaining focus maps to code 1 and losing it to 0, and both fall into the switch's default
		// branch, so focus alone does not change title or date alpha here.
		changeViewForStatus(gainFocus ? 1 : 0);
	}

	@Override
	public MenuItem getItemInfo() {
		return mItemInfo;
	}

	@Override
	public void setData(Object object, int pos) {
		// 默认隐藏角标,时间
		mVipTagView.setVisibility(View.GONE);
		mDateView.setVisibility(View.GONE);
		mFocusContentView.setAlpha(0);
		if (object instanceof MenuItem) {
			mItemInfo = (MenuItem) object;
			Object data = mItemInfo.data;
			// If the object is not a MenuItem or its data is not a PlayInfo, only the resets above
			// take effect.
			if (data instanceof PlayInfo) {
				PlayInfo info = (PlayInfo) data;
				PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
				if (playInfo instanceof VodPlayInfo) {
					VodPlayInfo vodInfo = (VodPlayInfo) playInfo;
					if (vodInfo.parentInfo != null) {
						// The date row shows episodeTitle only when the current play info is a
						// VodPlayInfo with a parentInfo whose listType is not "thumbnailSimple",
						// and play data exists and is not a short list type.
						if (!TextUtils.equals("thumbnailSimple", vodInfo.parentInfo.listType)) {
							PlayData playData = PlayInfoCenter.getPlayData();
							if (playData != null && !playData.isShortListType()) {
								// 非短视频类显示节目播放日期
								mDateView.setText(info.episodeTitle);
								mDateView.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				mContentView.setText(info.getTitle());
				mFocusContentView.setText(info.getTitle());
				int[] loadInsets = new int[]{ScaleUtil.scale(8), ScaleUtil.scale(8), 0, 0};
				PlayUtil.loadCornerImage(getContext(), mPosterImageView, info.getImgUrl(), loadInsets, null);
				mAnimHelper.adjustForText(info.getTitle());

				// vip图标
				setTagViewData(info.getMarkCode(), info.tagIconCode);

				// 水印
				UiHelper.showLogoMask(mWaterMaskView);
				// Only EPISODE items with jump type 0 whose pos equals the current play index show
				// the indicator; every other bind explicitly stops it.
				if (mItemInfo.dataType == MenuDefine.TYPE_MENU_DATA.EPISODE
						&& PlayInfoCenter.getPlayData() != null
						&& PlayInfoCenter.getPlayData().getJumpType() == 0
						&& pos == PlayUtil.getCurrentPlayIndex()) {
					setPlayingAnim(true);
				} else {
					setPlayingAnim(false);
				}
			}
		}
	}

	/**
	 * 单个片花数据
	 */
	public void setData(ClipPlayInfo titbitsInfo) {
		// A null or empty date hides the date and clears the strip background; a non-empty date
		// sets the background again, since an earlier call may have cleared it.
		if (TextUtils.isEmpty(titbitsInfo.date)) {
			mDateView.setVisibility(View.GONE);
			mProgramStatusLayout.setBackgroundDrawable(null);
		} else {
			mDateView.setVisibility(View.VISIBLE);
			mProgramStatusLayout.setBackgroundResource(R.drawable.playing_menu_program_time_bg);
			mDateView.setText(titbitsInfo.date);
		}
		mContentView.setText(titbitsInfo.title);
		mFocusContentView.setText(titbitsInfo.title);
		int[] loadInsets = new int[]{ScaleUtil.scale(8), ScaleUtil.scale(8), 0, 0};
		PlayUtil.loadCornerImage(getContext(), mPosterImageView, titbitsInfo.imgUrl, loadInsets, null);
		mAnimHelper.adjustForText(titbitsInfo.title);

		// vip图标
		setTagViewData(titbitsInfo.markCode, titbitsInfo.tagIconCode);

		// 水印
		UiHelper.showLogoMask(mWaterMaskView);
		setPlayingAnim(titbitsInfo.isPlaying);
	}

	/**
	 * Ties selection to the indicator: playing selects the tile and raises alpha through code 2,
	 * while not playing deselects it and dims it through code 3.
	 */
	public void setPlayingAnim(boolean playing) {
		if (playing) {
			setSelected(true);
			setSelectStatus();
			mPlayView.setVisibility(View.VISIBLE);
			if (mIsHighConfig) {
				mPlayAnimation.start();
			}
		} else {
			setSelected(false);
			resetStatus();
			mPlayView.setVisibility(View.GONE);
			if (mIsHighConfig) {
				mPlayAnimation.stop();
			}
		}
	}

	/**
	 * The icon starts INVISIBLE, keeping its layout space, and stays that way unless a lookup
	 * returns a non-empty URL. For short list types only markCode is tried. Otherwise markCode is
	 * tried first and tagIconCode with "detail_episode" is the fallback.
	 */
	private void setTagViewData(String markCode, String tagIconCode) {
		final PlayData info = PlayInfoCenter.getPlayData();
		// 短视频只展示markCode对应的资源
		mVipTagView.setVisibility(View.INVISIBLE);
		if (info != null && info.isShortListType()) {
			String tipsUrl = AppShareManager.getInstance().getCmsConfigValue(markCode);
			if (!TextUtils.isEmpty(tipsUrl)) {
				mVipTagView.setVisibility(View.VISIBLE);
				mVipTagView.loadNetImg(tipsUrl);
			}
			return;
		}
		// 先取markCode对应的资源，如果资源为空再去取配置表资源。
		// 资源
		String tipsUrl = AppShareManager.getInstance().getCmsConfigValue(markCode);
		if (!TextUtils.isEmpty(tipsUrl)) {
			mVipTagView.setVisibility(View.VISIBLE);
			mVipTagView.loadNetImg(tipsUrl);
		} else if (!TextUtils.isEmpty(tagIconCode)) {
			// 配置表
			tipsUrl = AppShareManager.getInstance().getCmsConfigValue(tagIconCode, "detail_episode");
			if (!TextUtils.isEmpty(tipsUrl)) {
				mVipTagView.setVisibility(View.VISIBLE);
				mVipTagView.loadNetImg(tipsUrl);
			}
		}
	}

	@Override
	public void setSelectStatus() {
		changeViewForStatus(2);
	}

	@Override
	public void resetStatus() {
		changeViewForStatus(3);
	}

	@Override
	public void changeViewForStatus(int type) {
		// Code 2 selects the tile and sets title and date alpha to 1; code 3 deselects and
		// restores 0.6; code 1 and any other value change nothing.
		switch (type) {
			case 1:
			default:
				break;
			case 2:// 点击
				setSelected(true);
				mContentView.setAlpha(1);
				mDateView.setAlpha(1);
				break;
			case 3:// 其他item点击
				setSelected(false);
				mContentView.setAlpha(0.6f);
				mDateView.setAlpha(0.6f);
				break;
		}
	}

	@Override
	public void setContentListener(IUniversalMenuListener listener) {
		// The listener is registered for both clicks and focus changes, so IUniversalMenuListener
		// must satisfy both listener types.
		setOnClickListener(listener);
		setOnFocusChangeListener(listener);
	}

	@Override
	public int getPreviewTopLength() {
		// top is only non-zero when the WonderfulView ancestor carries the tag written by
		// getPreviewBottomLength. At scale 1 with tag 300 and getBottom 267, previewHeight is 567,
		// which is below 980, so the result is 1080. Without the tag it is (1080-267)/2 = 406.
		int top = 0;
		int bottom = top + getBottom();
		int previewHeight = bottom;
		View parentView = findParentView();
		if (parentView != null) {
			Object tagView = parentView.getTag(R.id.detail_wonderfullview_top);
			if (tagView instanceof Integer) {
				top = (Integer) tagView;
			}
			bottom = top + getBottom();
			previewHeight = bottom;
		}

		// 该item在1080中的位置高度，取2者做比较。
		if (top > 0 && previewHeight < ScaleUtil.scale(980)) {
			return ScaleUtil.scale(1080);
		} else {
			return (ScaleUtil.scale(1080) - getBottom()) / 2;
		}
	}

	@Override
	public int getPreviewBottomLength() {
		// The ancestor's first positive top is cached in its tag, and later calls never overwrite
		// it. At scale 1, top 300 plus bottom 267 is 567, below 980, so the result is 0. A top of
		// 0 falls through to 406 by integer division.
		int top = 0;
		View parentView = findParentView();
		int previewHeight = top;
		if (parentView != null) {
			top = parentView.getTop();
			previewHeight = top;
			if (parentView.getTag(R.id.detail_wonderfullview_top) == null && top > 0) {
				parentView.setTag(R.id.detail_wonderfullview_top, top);
			}
		}

		// 该item在1080中的位置高度，取2者做比较。
		if (top > 0 && previewHeight + getBottom() < ScaleUtil.scale(980)) {
			return 0;
		} else {
			return (ScaleUtil.scale(1080) - getBottom()) / 2;
		}
	}

	@Override
	public int getPreviewLeftLength() {
		// Half the scaled 1920 width, independent of where the item sits.
		return ScaleUtil.scale(1920) / 2;
	}

	@Override
	public int getPreviewRightLength() {
		return ScaleUtil.scale(1920) / 2;
	}

	private View findParentView() {
		return foreachParentView(this, "WonderfulView");
	}

	/**
	 * Matches on the exact simple class name, starting with the view itself. Returns null once a
	 * parent is not a View, so a tile with no such ancestor yields null.
	 */
	private View foreachParentView(View view, String findViewName) {
		if (view == null) {
			return null;
		}
		if (view.getClass().getSimpleName().equals(findViewName)) {
			return view;
		} else {
			ViewParent timeViewParent = view.getParent();
			if (timeViewParent instanceof View) {
				return foreachParentView((View) timeViewParent, findViewName);
			}
		}
		return null;
	}

}
