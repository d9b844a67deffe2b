/*
 * Draws a fixed background drawable that reaches past the view's own bounds by scaled outsets,
 * before the normal child drawing.
 */
package com.lib.baseView.conner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.common.R;
import com.plugin.res.ResManager;

public class RoundCornerView extends View {
	/**
	 * Holds outsets, not a rectangle: each field is how far the background extends beyond that
	 * edge.
	 */
	private Rect padding ;
	private Drawable background;
	private void init() {
		int l = ScaleUtil.scale(16);
		int t = ScaleUtil.scale(6);
		int r = ScaleUtil.scale(16);
		int b = ScaleUtil.scale(36);
		padding = new Rect(l, t, r, b);
		
		
		background=ResManager.getInstance().getDrawable(
				R.drawable.detail_episode_bg_mormal);
	}
	
	public RoundCornerView(Context context) {
		super(context);
		init();
	}

	public RoundCornerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundCornerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void setCustomAlpha(float alpha) {
		setAlpha(alpha);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		Rect rect = new Rect();
		
		// If scaling leaves values unchanged, a 200x100 view gets background bounds from (-16,-6)
		// to (216,136), with the extra depth below the view.
		rect.left = 0 - padding.left;
		rect.right = getWidth() + padding.right;
		rect.top = 0 - padding.top;
		rect.bottom = getHeight() + padding.bottom;
		background.setBounds(rect);
		background.draw(canvas);
		super.dispatchDraw(canvas);
	}
}
