/*
 * Paints a progress bar as two rounded rectangles: a background that fills the view, and a fill
 * whose right edge is the progress fraction times the width. setProgress stores the fraction and
 * invalidates, and onDraw rebuilds both rectangles on each pass. Optional flags inset the fill and
 * round the corners.
 */
package com.lib.baseView.videoProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.common.R;
import com.plugin.res.ResManager;

public class HorizontalProgressBar extends View {
	private Context mContext;
	private float progress;
	private RectF progressRect, backgroundRect;

	/**
	 * Computed once when the class loads, from ScaleUtil.scale, and shared by every instance.
	 */
	private static final int horizontalSpace = ScaleUtil.scale(1);
	private static final int verticalSpace = ScaleUtil.scale(2);
	private static final float roundRadius = ScaleUtil.scale(8);

	private Paint progressPaint;
	private Paint backgroundPaint;

	/**
	 * Resolved through ResManager when each instance is created; setColor replaces them.
	 */
	private int progressColor = ResManager.getInstance().getColor(R.color.color_play_progress);
	private int backgroundColor = ResManager.getInstance().getColor(R.color.black_85);

	private boolean needSpace = false;
	private boolean needRound = false;

	public HorizontalProgressBar(Context context) {
		super(context);
		initPaints(context);
	}

	public HorizontalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context);
	}

	private void initPaints(Context context) {
		mContext = context;
		backgroundPaint = new Paint();
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setAntiAlias(true);
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(progressColor);
	}

	public void setColor(int progressColor, int backgroundColor) {
		this.progressColor = progressColor;
		this.backgroundColor = backgroundColor;
		// Recreates both Paint objects from the current color fields, the same path the
		// constructors take.
		initPaints(getContext());
	}

	/**
	 * Read only in onDraw, so they take effect on the next draw.
	 */
	public void setIsNeedSpaceAndRound(boolean isNeedSpace, boolean isNeedRound) {
		this.needSpace = isNeedSpace;
		this.needRound = isNeedRound;
	}

	public void setProgress(float progress) {
		// Only values above 1 are clamped; no lower bound is applied here.
		if (progress > 1) {
			progress = 1;
		}
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float roundRules = needRound ? roundRadius : 0;
		int horizontal_space = needSpace ? horizontalSpace : 0;
		int vertical_space = needSpace ? verticalSpace : 0;
		// Example: width 200, progress 0.5 gives a right edge at 100.
		float rightRule = progress * getWidth();
		// Only an exactly full bar is pulled in by the horizontal inset, so its right gap matches
		// the left one. Example: width 200 at progress 1 ends at 200 minus the inset.
		if(progress*getWidth()==getWidth()){
			rightRule = rightRule-horizontal_space;
		}
		progressRect = new RectF(horizontal_space, vertical_space, rightRule, getHeight() - vertical_space);
		backgroundRect = new RectF(0, 0, getWidth(), getHeight());
		// The background is drawn first so the progress fill paints over it.
		canvas.drawRoundRect(backgroundRect, roundRules, roundRules, backgroundPaint);
		canvas.drawRoundRect(progressRect, roundRules, roundRules, progressPaint);
	}

}
