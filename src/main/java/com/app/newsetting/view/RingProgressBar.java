/*
 * Draws a circular progress ring: a full background circle, an arc from the top whose sweep is
 * mProgress's share of mMax, and the progress number centred inside. Call setMax before
 * setProgress, because progress is clamped against the current maximum, which starts at 0.
 * Colours, text size and stroke width are fixed at construction and copied into three Paint
 * objects by initPaints.
 */
package com.app.newsetting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.app.settings.R;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.plugin.res.ResManager;

public class RingProgressBar extends View {

    // 进度条的最大值
    private int mMax;

    // 当前进度
    private int mProgress;

    // 背景圆环的颜色
    private int mBackgroundColor = ResManager.getInstance().getColor(R.color.white_30);

    // 进度条颜色
    private int mProgressColor = Color.parseColor("#ff9900");

    // 字体颜色
    private int mTextColor = ResManager.getInstance().getColor(R.color.white_80);

    // 字体大小
    private int mTextSize = ScaleUtil.scale(60);

    // 圆环宽度
    private int mStrokeWidth = ScaleUtil.scale(4);

    private Paint mBackgroundPaint;

    private Paint mProgressPaint;

    private Paint mTextPaint;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Clamps to 0..mMax; with mMax 100, 150 becomes 100 and -5 becomes 0. postInvalidate lets this
     * be called from a non-UI thread.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }

        if (progress > mMax) {
            progress = mMax;
        }

        // 直接跳转当前进度，没有渐变效果
        mProgress = progress;
        // 重绘视图
        postInvalidate();
    }

    /**
     * Negative values become 0. Changing the max neither re-clamps the stored progress nor
     * requests a redraw.
     */
    public void setMax(int max) {
        if (max < 0) {
            max = 0;
        }
        mMax = max;
    }

    private void initPaints() {

        // 初始化背景圆环画笔
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(mBackgroundColor);
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(mStrokeWidth);
        mBackgroundPaint.setAntiAlias(true);

        // 初始化进度条画笔
        mProgressPaint = new Paint();
        mProgressPaint.setColor(mProgressColor);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.STROKE);

        // 初始化文字画笔
        mTextPaint = new Paint();
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = getWidth() / 2; //获取圆心的x坐标
        int cy = getHeight() / 2; //获取圆心的y坐标
        // The radius uses half the width only; subtracting half the stroke keeps the stroke's
        // outer edge inside the width, e.g. width 200 and stroke 4 give radius 98.
        int radius = cx - mStrokeWidth / 2;  //圆环的半径

        // 画背景圆环
        canvas.drawCircle(cx, cy, radius, mBackgroundPaint);

        // 画进度条
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        // An angle of -90 degrees starts the arc at the top, and a positive sweep runs clockwise.
        int startAngle = -90;
        // Multiplying before dividing keeps integer precision: progress 25 of 100 gives 360*25/100
        // = 90 degrees. A max of 0 draws no arc.
        int sweepAngle = mMax > 0 ? 360 * mProgress / mMax : 0;
        canvas.drawArc(oval, startAngle, sweepAngle, false, mProgressPaint);

        // 画进度值
        String progressStr = mProgress + "";
        // Centres the text horizontally by its measured width; the baseline sits half the text
        // size below the centre, raised by a scaled 7.
        canvas.drawText(progressStr, cx - mTextPaint.measureText(progressStr) / 2, cy + mTextSize / 2 - ScaleUtil.scale(7), mTextPaint);
    }
}
