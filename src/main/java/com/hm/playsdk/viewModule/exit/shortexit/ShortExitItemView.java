/*
 * Draws one focusable recommendation card: a poster with a watermark and optional corner icons, a
 * title row under it, and a date bar laid over the bottom edge of the poster. setData binds an
 * item and resets whatever a recycled card may still show. The fade-in and fade-out callbacks
 * drive doAnimation, which cross-fades between the one-line title and a two-line title on a light
 * background, and lifts the date bar and the two-line title when that title wraps. A drop shadow
 * is painted behind the children on every draw.
 */
package com.hm.playsdk.viewModule.exit.shortexit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.R;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.resource.PlayViewHelper;
import com.lib.external.AppShareManager;
import com.lib.util.DateTimeUtil;
import com.lib.util.UiHelper;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class ShortExitItemView extends FocusRelativeLayout {

	private NetFocusImageView mPosterImageView;
	private NetFocusImageView mWaterMaskView;
	private NetFocusImageView mVipTagView;
	
	private NetFocusImageView mTagView;

	
	private FocusRelativeLayout mProgramStatusLayout;
	private Drawable mShadowDrawable;
	private Rect mShadowPaddingRect;
	
	private FocusTextView mContentView;
	private FocusTextView mFocusContentView;
	private FocusTextView mDateView;
	

	private int mSelectedTextColor = 	PlayResColor.white; 
	private int mNormalTextColor = PlayResColor.white_60;
	private int mFocusTextColor = PlayResColor.black_80;
	
	/**
	 * Key used with setTag to store the bound PlayInfo on this view, taken from the hash of the
	 * class name.
	 */
	private int ITEM_DATA_TAG_KEY = ShortExitItemView.class.getName().hashCode();
	
	/**
	 * Corner radius for the poster and for the bottom corners of the focused-title background.
	 */
	private final int ROUND_RADIUS_SIZE = ScaleUtil.scale(0);
	
	public ShortExitItemView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Builds the children once in this order: poster, watermark, date bar with its text, plain
	 * title, focused title, VIP tag and corner tag. RelativeLayout draws later children on top, so
	 * the tags sit over the poster and the titles.
	 */
	private void init(Context context) {
		setDrawFocusAboveContent(false);
		setClipChildren(false);
		setFocusable(true);
		// 278 high is the 218 poster plus the 60 title row. This matches the size the adapter
		// sets.
		setLayoutParams(new RelativeLayout.LayoutParams(ScaleUtil.scale(387), ScaleUtil.scale(278)));
		initFocusParam(context);
		
		mPosterImageView = new NetFocusImageView(context);
		mPosterImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams posterParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(387), ScaleUtil.scale(218));
		addView(mPosterImageView, posterParams);
		
		mWaterMaskView = new NetFocusImageView(context);
		mWaterMaskView.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams leftMaskParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(100), ScaleUtil.scale(40));
		leftMaskParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		leftMaskParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(mWaterMaskView, leftMaskParams);
		
		
		mProgramStatusLayout = new FocusRelativeLayout(context);
		mProgramStatusLayout.setBackgroundResource(R.drawable.playing_menu_program_time_bg);
		RelativeLayout.LayoutParams progrParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(369), ScaleUtil.scale(60));
		// The 60-high date bar ends exactly at the bottom of the poster (218 - 60 = 158), so it
		// overlaps the poster. doAnimation moves this margin.
		progrParams.topMargin = ScaleUtil.scale(218 - 60);
		addView(mProgramStatusLayout, progrParams);

		mDateView = PlayViewHelper.createTextView(context, mNormalTextColor, "", ScaleUtil.scale(28));
		mDateView.setSingleLine();
		mDateView.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		mDateView.setPadding(0, ScaleUtil.scale(4), ScaleUtil.scale(18), 0);
		RelativeLayout.LayoutParams progParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(369), ScaleUtil.scale(60));
		mProgramStatusLayout.addView(mDateView, progParams);
		mDateView.setVisibility(View.INVISIBLE);
		
		mContentView = PlayViewHelper.createTextView(context, mNormalTextColor, "", ScaleUtil.scale(30));
		mContentView.setGravity(Gravity.CENTER);
		mContentView.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams contParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(387), ScaleUtil.scale(60));
		contParams.topMargin = ScaleUtil.scale(218);
		mContentView.setPadding(ScaleUtil.scale(18), 0, ScaleUtil.scale(18), 0);
		addView(mContentView, contParams);
		
		mFocusContentView = PlayViewHelper.createTextView(context, mFocusTextColor, "", ScaleUtil.scale(30));
		mFocusContentView.setSingleLine(false);
		mFocusContentView.setEllipsize(TextUtils.TruncateAt.END);
		mFocusContentView.setMaxLines(2);
		// Starts fully transparent. doAnimation raises its alpha while the plain title fades out.
		mFocusContentView.setAlpha(0);
		mFocusContentView.setGravity(Gravity.CENTER_VERTICAL);
		mFocusContentView.setLineSpacing(ScaleUtil.scale(10), 1.0f);
		// At 100 high from top 218, it reaches 318, which is 40 past the bottom of the 278 card.
		// That is the same 40 doAnimation lifts it by when the title takes two lines.
		RelativeLayout.LayoutParams fcontParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(387), ScaleUtil.scale(100));
		fcontParams.topMargin = ScaleUtil.scale(218);
		mFocusContentView.setPadding(ScaleUtil.scale(18), ScaleUtil.scale(4), ScaleUtil.scale(18), 0);
		addView(mFocusContentView, fcontParams);
		
		mVipTagView = new NetFocusImageView(context);
		mVipTagView.setScaleType(ImageView.ScaleType.FIT_XY);
		mVipTagView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams vipParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(81), ScaleUtil.scale(66));
		addView(mVipTagView, vipParams);
		
		mTagView = new NetFocusImageView(context);
		mTagView.setScaleType(ImageView.ScaleType.FIT_XY);
		mTagView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(84), ScaleUtil.scale(30));
		tagParams.setMargins(0, ScaleUtil.scale(9), ScaleUtil.scale(9), 0);
		tagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(mTagView, tagParams);
		
		
		// Radii come as x,y pairs per corner, starting top-left and going clockwise. The first
		// four zeros keep the top corners square, and only the two bottom corners use
		// ROUND_RADIUS_SIZE.
		float radius[] = new float[]{0, 0, 0, 0, ROUND_RADIUS_SIZE, ROUND_RADIUS_SIZE, ROUND_RADIUS_SIZE, ROUND_RADIUS_SIZE};
		float inset[] = new float[]{0, 0, 0, 0, ROUND_RADIUS_SIZE, ROUND_RADIUS_SIZE, ROUND_RADIUS_SIZE, ROUND_RADIUS_SIZE};
		RoundRectShape rShape = new RoundRectShape(radius, new RectF(0,0,0,0),inset);
		ShapeDrawable drawable = new ShapeDrawable(rShape);
		drawable.getPaint().setColor(Color.parseColor("#f5f5f5"));
		drawable.getPaint().setAntiAlias(true);
		drawable.getPaint().setStyle(Paint.Style.FILL);
		mFocusContentView.setBackgroundDrawable(drawable);
		
	}
	
	/**
	 * Prepares the shadow drawable and padding used by dispatchDraw, and the focus decoration.
	 * setFocusPadding gets raw numbers, not ScaleUtil-scaled ones like the other sizes.
	 */
	private void initFocusParam(Context context) {
		int left=ScaleUtil.scale(12);
		int top=ScaleUtil.scale(4);
		int right=ScaleUtil.scale(12);
		int bottom=ScaleUtil.scale(20);
		mShadowPaddingRect = new Rect(left, top, right, bottom);
		mShadowDrawable=ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow);
		mFocusParams = new FocusParams(1.1f, 1.1f, 0, 1.0f);
		FocusDrawable nocus = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
		mFocusParams.setFocusDrawable(nocus);
		setFocusParams(mFocusParams);
		setFocusPadding(48, 16, 48, 90);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		Rect rect= new Rect();
		rect.left=0 - mShadowPaddingRect.left;
		rect.right=getWidth() + mShadowPaddingRect.right;
		rect.top=0 - mShadowPaddingRect.top;
		rect.bottom=getHeight() + mShadowPaddingRect.bottom;
		mShadowDrawable.setBounds(rect);
		mShadowDrawable.draw(canvas);
		super.dispatchDraw(canvas);
	}
	
	@Override
	public void onDrawFadeInAnimation(int cur, int time) {
		super.onDrawFadeInAnimation(cur, time);
		// Turns the current time over the total time into a fraction. Multiplying time by 1.0f
		// makes this a float division, so a time of 0 gives Infinity or NaN instead of throwing.
		float percent = cur/(time*1.0f);
		doAnimation(percent);
	}
	
	@Override
	public void onDrawFadeOutAnimation(int cur, int time) {
		super.onDrawFadeOutAnimation(cur, time);
		float percent = cur/(time*1.0f);
		doAnimation(percent);
	}
	
	
	/**
	 * Applies one frame of the focus transition for a percent from 0 to 1. The focused title's
	 * alpha is set to percent and the plain title's to 1 - percent. If the focused title has two
	 * or more lines, both it and the date bar rise by percent of scale(40). For example, at 0.5
	 * with scale(40) = 40, the margins become scale(158) - 20 and scale(218) - 20.
	 */
	private void doAnimation(float percent) {
		
		int rawHeight = ScaleUtil.scale(40);
		// getLineCount is 0 until the focused title has been laid out, so a card that has not been
		// laid out yet never shifts.
		if (mFocusContentView.getLineCount() >= 2) {
			RelativeLayout.LayoutParams progrParams = (android.widget.RelativeLayout.LayoutParams) mProgramStatusLayout.getLayoutParams();
			progrParams.topMargin = ScaleUtil.scale(158) - (int)(rawHeight*percent);
			mProgramStatusLayout.setLayoutParams(progrParams);
			
			RelativeLayout.LayoutParams fcontParams = (android.widget.RelativeLayout.LayoutParams) mFocusContentView.getLayoutParams();
			fcontParams.topMargin = ScaleUtil.scale(218) - (int)(rawHeight*percent);
			mFocusContentView.setLayoutParams(fcontParams);
		}
		
		mFocusContentView.setAlpha(percent);
		mContentView.setAlpha(1-percent);
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		// Only visibility and text colours change here; the fade between the two titles comes from
		// the animation callbacks.
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			mFocusContentView.setVisibility(View.VISIBLE);
			mContentView.setTextColor(mSelectedTextColor);
			mDateView.setTextColor(mSelectedTextColor);
		}else {
			mFocusContentView.setVisibility(View.INVISIBLE);
			mContentView.setTextColor(mNormalTextColor);
			mDateView.setTextColor(mNormalTextColor);
		}
	}

	/**
	 * The VIP tag, corner tag and focused title are hidden on every call, so a recycled card never
	 * keeps the previous item's icons. With null data the method stops after that, leaving the
	 * earlier text and poster in place.
	 */
	public void setData(PlayInfo data, int position) {
		mVipTagView.setVisibility(View.GONE);
		mTagView.setVisibility(View.GONE);
		mFocusContentView.setVisibility(View.INVISIBLE);
		if (data == null) {
			return;
		}
		setTag(ITEM_DATA_TAG_KEY, data);
		mContentView.setTextColor(mNormalTextColor);
		mContentView.setAlpha(1.0f);
		// The stamp is parsed with the yyyy-MM-dd HH:mm:ss pattern into milliseconds and shown as
		// month-day only. An empty or null stamp hides the date.
		if (!TextUtils.isEmpty(data.timeStamp)) {
			String timeFormat = DateTimeUtil.formatMillis(DateTimeUtil.parseWithFormat(
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), data.timeStamp), "MM-dd");
			mDateView.setVisibility(View.VISIBLE);
			mDateView.setText(timeFormat);
		} else {
			mDateView.setVisibility(View.INVISIBLE);
		}
		mContentView.setText(data.getTitle());
		mFocusContentView.setText(data.getTitle());
		setTagViewData(data);
		int[] radius = new int[]{ROUND_RADIUS_SIZE,ROUND_RADIUS_SIZE,ROUND_RADIUS_SIZE,ROUND_RADIUS_SIZE};
		PlayUtil.loadCornerImage(getContext(), mPosterImageView, data.getImgUrl(), radius, null);
		UiHelper.showLogoMask(mWaterMaskView);
		
	}

	/**
	 * Each icon is shown only when the CMS config maps its code to a non-empty image URL. The mark
	 * code is always looked up, while an empty tag code skips that lookup.
	 */
	private void setTagViewData(PlayInfo data) {

		String netImgUrl = AppShareManager.getInstance().getCmsConfigValue(data.getMarkCode());
		if (!TextUtils.isEmpty(netImgUrl)) {
			mVipTagView.setVisibility(View.VISIBLE);
			mVipTagView.loadNetImg(netImgUrl);
		}

		if (!TextUtils.isEmpty(data.tagIconCode)) {
			String tagImgUrl = AppShareManager.getInstance().getCmsConfigValue(data.tagIconCode);
			if (!TextUtils.isEmpty(tagImgUrl)) {
				mTagView.setVisibility(View.VISIBLE);
				mTagView.loadNetImg(tagImgUrl);
			}
		}
	}
	
}
