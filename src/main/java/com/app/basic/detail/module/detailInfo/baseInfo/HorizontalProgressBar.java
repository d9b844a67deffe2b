/*
 * Draws a horizontal bar whose filled share follows a progress value from 0 to 1: first a
 * full-size rounded background rectangle, then a progress rectangle on top of it. Colors, corner
 * rounding and inner spacing are held in fields that onDraw reads on every draw. setProgress
 * stores the value and asks for a redraw.
 */
package com.app.basic.detail.module.detailInfo.baseInfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.R;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.plugin.res.ResManager;

public class HorizontalProgressBar extends View {
  private float progress;

  /**
   * These are scaled once when the class loads; onDraw falls back to zero in its real* locals when
   * rounding or spacing is switched off.
   */
  private static final float cornerRadius = ScaleUtil.scale(8);
  private static final int spaceStart = ScaleUtil.scale(1);
  private static final int spaceVertical = ScaleUtil.scale(2);
  private Paint backgroundPaint, progressPaint;
  private Context context;
  private RectF backgroundRect, progressRect;
  private int progressColor = ResManager.getInstance().getColor(R.color.color_play_progress);
  private int backgroundColor = ResManager.getInstance().getColor(R.color.black_85);
  private boolean needSpace = true, needRound = true;

  public HorizontalProgressBar(Context context) {
    super(context);
    initPaint(context);
  }

  public HorizontalProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint(context);
  }

  public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaint(context);
  }

  private void initPaint(Context context) {
    this.context = context;
    backgroundPaint = new Paint();
    backgroundPaint.setColor(backgroundColor);
    backgroundPaint.setAntiAlias(true);
    progressPaint = new Paint();
    progressPaint.setAntiAlias(true);
    progressPaint.setColor(progressColor);
  }

  /**
   * Rebuilds both paints through initPaint, so the new colors are used from the next draw on.
   */
  public void setColor(int progressColor, int background) {
    this.progressColor = progressColor;
    this.backgroundColor = background;
    initPaint(getContext());
  }

  /**
   * Both flags are read only in onDraw, so a change shows up on the next draw.
   */
  public void setIsNeedSpaceAndRound(boolean isNeedSpace, boolean isNeedRound) {
    this.needSpace = isNeedSpace;
    this.needRound = isNeedRound;
  }

  /**
   * 设置当前进度
   *
   * @param progress 范围：0~1
   */
  public void setProgress(float progress) {
    // Values above 1 are cut to 1, so the progress rectangle's right edge never goes past the view
    // width.
    if (progress > 1) {
      progress = 1;
    }
    this.progress = progress;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float realCornerRadius = 0f;
    int realSpaceStart = 0, realSpaceVertical = 0;

    if (needRound) {
      realCornerRadius = cornerRadius;
    }

    if (needSpace) {
      realSpaceStart = spaceStart;
      realSpaceVertical = spaceVertical;
    }

    // At full progress the right edge would touch the border, so it is pulled in by the start
    // spacing to mirror the left inset. For example, width 200 and spacing 1 give a right edge of
    // 199, while progress 0.5 gives 100 with no pull-in.
    float x = getWidth() * progress;
    if (x == getWidth()) {
      x = x - realSpaceStart;
    }
    progressRect = new RectF(realSpaceStart, realSpaceVertical, x, getHeight() - realSpaceVertical);
    backgroundRect = new RectF(0, 0, getWidth(), getHeight());

    // The background is painted first so the progress rectangle lands on top of it.
    canvas.drawRoundRect(backgroundRect, realCornerRadius, realCornerRadius, backgroundPaint);
    canvas.drawRoundRect(progressRect, realCornerRadius, realCornerRadius, progressPaint);
  }
}
