/*
 * Draws the inner content of a list item: a title and an indicator icon, inflated from a layout
 * and never focusable itself. It acts as a listener for ChannelLeftListItemView. OnDrawAnimation
 * scales the whole view between 1.0 and 1.0 + mScaleWeight as the outer item's focus animation
 * progresses. onModeChanged picks the title colour and bold weight from the focused and selected
 * flags. setTextColors should run before the first mode change, because the three colour fields
 * stay 0 until then.
 */
package com.lib.baseView.channel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.common.R;
import com.plugin.res.ResManager;

public class ChannelLeftListItemInnerView extends FocusRelativeLayout implements
		ChannelLeftListItemView.OnDrawAnimationListener, ChannelLeftListItemView.OnItemModeChangeListener {

	private FocusTextView mTitleView;
	private FocusImageView mIconView;

	/**
	 * Extra scale reached at full progress; 0.10 gives a final scale of 1.1.
	 */
	private float mScaleWeight = 0.10f;
	private boolean mIsNeedShowIcon = false;

	private int mFocusColor;
	private int mSelectedColor;
	private int mUnSelectedColor;

	public ChannelLeftListItemInnerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ChannelLeftListItemInnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChannelLeftListItemInnerView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {

		ResManager.getInstance().inflate(R.layout.view_channel_left_item_inner, this, true);

		mTitleView = (FocusTextView) findViewById(R.id.vod_menu_title_view);
		mIconView = (FocusImageView) findViewById(R.id.vod_menu_icon_view);
		mIconView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.indicator_navi_new));
		// Kept non-focusable so focus stays on the enclosing item view.
		this.setFocusable(false);
	}

	/**
	 * 设置图标显示状态
	 */
	public void setIconStatus(boolean isShowIcon) {
		mIsNeedShowIcon = isShowIcon;

		if (mIsNeedShowIcon) {
			mIconView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space, so the title does not move.
			mIconView.setVisibility(View.INVISIBLE);
		}
	}

	private void setTextSizeInner(int size) {
		// The size is applied in raw pixels, with no density conversion.
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * 设置标题显示内容
	 */
	public void setTextContent(String content) {
		mTitleView.setText(content);
	}

	public void setBoldText(boolean isBold) {
		TextPaint paint = mTitleView.getPaint();
		if (paint == null) {
			return;
		}

		if (isBold) {
			paint.setFakeBoldText(true);
		} else {
			paint.setFakeBoldText(false);
		}
	}

	public void setTextColors(int focusColor, int selectedColor, int unSelectedColor) {
		mFocusColor = focusColor;
		mSelectedColor = selectedColor;
		mUnSelectedColor = unSelectedColor;

		// The title shows the unselected colour right away, until the first onModeChanged call
		// picks another.
		mTitleView.setTextColor(mUnSelectedColor);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void OnDrawAnimation(boolean hasFoucs, int curValue, int maxValue) {
		float curX = getScaleX();
		// Returns early when the view already sits at the end scale for this direction, so no
		// redundant scale is set.
		if (hasFoucs && (curX == 1.0f + mScaleWeight)) {
			return;
		}

		if (!hasFoucs && (curX == 1.0f)) {
			return;
		}

		// Progress maps linearly to scale, for example cur 5 of max 10 gives 0.5 × 0.10 + 1 =
		// 1.05; the focus flag does not change the formula, so shrinking relies on the caller's
		// curValue. maxValue must be nonzero.
		float scaleWeight = curValue * 1.0f / maxValue * mScaleWeight;
		scaleWeight += 1.0f;

		setScaleX(scaleWeight);
		setScaleY(scaleWeight);
	}

	@Override
	public void onModeChanged(View view, boolean focused, boolean selected) {
		// Focus wins over selection: a focused item always uses the focus colour and bold, even if
		// it is also selected.
		if (focused) {
			mTitleView.setTextColor(mFocusColor);
			setBoldText(true);
		} else {
			mTitleView.setTextColor(selected ? mSelectedColor : mUnSelectedColor);
			setBoldText(selected ? true : false);
		}
	}
}
