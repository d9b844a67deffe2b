/*
 * Builds a focusable horizontal header row with an icon, a title and a "new" indicator, all
 * inflated from a layout. Focus changes swap the icon between the resources given to setIcon and
 * setFocusIcon and switch the title colour, so both ids should be set before the row can take
 * focus. While the row is unfocused, dispatchDraw paints a shadow drawable that reaches past the
 * view's edges before the children are drawn. When focused, the focus drawable attached in
 * initView replaces that shadow.
 */
package com.lib.baseView.channel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.common.R;
import com.plugin.res.ResManager;

public class ChannelLeftListHeadItemView extends FocusLinearLayout {

	/**
	 * Handed to the focus framework through getFocusParams; initView fills it with the focused
	 * background drawable.
	 */
	protected FocusParams mFocusParams = null;

	private FocusImageView mIcon;
	private FocusTextView mTitle;
	private FocusImageView mRemindView;

	/**
	 * normalId is set by setIcon and focusId by setFocusIcon; both stay 0 until set, and
	 * onFocusChanged loads whichever one matches the new state.
	 */
	private int normalId;
	private int focusId;
	/**
	 * Mirrors the last onFocusChanged call so dispatchDraw can skip the shadow while the focus
	 * background is showing.
	 */
	private boolean mIsFocused = false;

	private Drawable mShadowDrawable;
	private Rect mShadowPaddingRect;
	/**
	 * Reused on every draw so dispatchDraw allocates nothing per frame.
	 */
	private Rect mShadowRect = new Rect();

	public ChannelLeftListHeadItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ChannelLeftListHeadItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ChannelLeftListHeadItemView(Context context) {
		super(context);
		initView(context);
	}

	@Override
	public FocusParams getFocusParams() {
		return mFocusParams;
	}

	protected void setFocusParams(FocusParams focusParams) {
		this.mFocusParams = focusParams;
	}

	@Override
	public Rect getPaddingRect() {
		// Same insets as mShadowPaddingRect, so the focus background covers the same area as the
		// shadow; a new Rect is built on each call.
		return new Rect(ScaleUtil.scale(16), ScaleUtil.scale(6), ScaleUtil.scale(16), ScaleUtil.scale(36));
	}

	@Override
	public boolean canInside() {
		return false;
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		// Clipping is turned off so the shadow and the focus background, which both extend past
		// the view bounds, are not cut off.
		setClipChildren(false);
		setClipToPadding(false);
		this.setGravity(Gravity.CENTER);

		// 设置阴影图片和尺寸
		FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0.0f, 1.0f, 15, 250);
		FocusDrawable bgDrawable = new FocusDrawable(
				ResManager.getInstance().getDrawable(R.drawable.channel_list_head_item_focused_bg));
		// The focused background is wrapped in a FocusDrawable and attached to these params, which
		// the framework reads through getFocusParams.
		focusParams.setFocusDrawable(bgDrawable);

		setFocusParams(focusParams);
		setFocusable(true);

		// 方便显示选中背景，不能放在最上层
		setDrawFocusAboveContent(false);

		// attachToRoot is true, so the layout's children become children of this row; the
		// findViewById lookups below depend on this call running first.
		LayoutInflater.from(context).inflate(R.layout.channel_list_head_item_view, this, true);

		mIcon = (FocusImageView) findViewById(R.id.channel_list_head_item_img);
		mTitle = (FocusTextView) findViewById(R.id.channel_list_head_item_title);

		mRemindView = (FocusImageView) findViewById(R.id.channel_list_head_tip_img_view);
		// The indicator image is set only once here; setRemindIconState only toggles its
		// visibility.
		mRemindView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.indicator_navi_new));

		mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.channel_list_head_item_normal_bg);
		// Shadow insets: scaled 16 on the left and right, 6 above and 36 below the view.
		mShadowPaddingRect = new Rect(ScaleUtil.scale(16), ScaleUtil.scale(6), ScaleUtil.scale(16), ScaleUtil.scale(36));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Example, taking scale(x) as x: a 200x80 row gets shadow bounds (-16, -6, 216, 116).
		if (!mIsFocused && mShadowDrawable != null) {
			mShadowRect.left = 0 - mShadowPaddingRect.left;
			mShadowRect.right = getWidth() + mShadowPaddingRect.right;
			mShadowRect.top = 0 - mShadowPaddingRect.top;
			mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
			mShadowDrawable.setBounds(mShadowRect);
			mShadowDrawable.draw(canvas);
		}

		// Called after the shadow so the children are painted on top of it.
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Recorded before the branch so the next dispatchDraw sees the new state.
		mIsFocused = gainFocus;

		if (gainFocus) {
			mIcon.setImageDrawable(ResManager.getInstance().getDrawable(focusId));
			mTitle.setTextColor(ResManager.getInstance().getColor(R.color.white));
		} else {
			mTitle.setTextColor(Color.parseColor("#66ffffff"));
			mIcon.setImageDrawable(ResManager.getInstance().getDrawable(normalId));
		}
	}

	public void setIcon(int icon) {
		this.normalId = icon;
		mIcon.setImageDrawable(ResManager.getInstance().getDrawable(icon));
	}

	public void setFocusIcon(int icon) {
		this.focusId = icon;
	}

	/**
	 * A null or empty title is ignored and the previous text stays.
	 */
	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
	}

	public void setRemindIconState(boolean isShow) {
		if (isShow) {
			mRemindView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the indicator's space, so the title does not shift when it is
			// hidden.
			mRemindView.setVisibility(View.INVISIBLE);
		}
	}
}
