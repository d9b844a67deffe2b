/*
 * Clips child drawing to this layout's bounds inset by an optional margin rectangle, and shifts
 * the clip by the current scroll so it follows the visible area. With no rectangle set, drawing
 * matches the focus-aware parent.
 */
package com.app.basic.vod.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;

public class VodRectFrameLayout extends FocusFrameLayout {

	public VodRectFrameLayout(Context context) {
		super(context);
	}

	public VodRectFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VodRectFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Rect mClipPaddingRect;

	/**
	 * 控制子View不越过Group的Padding区域绘制
	 */
	public void setClipPaddingRect(Rect rect) {
		mClipPaddingRect = rect;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		final Rect clipPaddingRect = mClipPaddingRect;
		int savedCount = 0;
		if (clipPaddingRect != null) {
			savedCount = canvas.save();
			final int scrollX = getScrollX();
			final int scrollY = getScrollY();
			try {
				// Rect fields are insets, not coordinates: right and bottom are distances from
				// those edges. Example: a 200x100 view scrolled by (0, 50) with 10 on every side
				// clips to (10, 60)-(190, 140).
				canvas.clipRect(scrollX + clipPaddingRect.left, scrollY + clipPaddingRect.top, scrollX + getRight() - getLeft() - clipPaddingRect.right, scrollY + getBottom() - getTop() - clipPaddingRect.bottom);
			} catch (Exception e) {
				// draw without clipping if the clip fails
			}
		}
		super.dispatchDraw(canvas);
		if (clipPaddingRect != null) {
			// Undoes the clip, so later drawing on this canvas is not clipped.
			canvas.restoreToCount(savedCount);
		}
	}
}
