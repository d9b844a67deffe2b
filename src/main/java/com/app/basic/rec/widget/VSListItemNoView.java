/*
 * Draws one schedule cell with a title, a start time, a subtitle line and a status tag image, but
 * no team row. Every constructor builds the children in code through initView. setData then fills
 * them from a VSInfo and picks the tag from its status and replay flags. The index given to
 * setPosition is only stored and returned for the IVSListItem contract. Focus scaling and the
 * focus frame come from the FocusParams set at the end of initView.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.basic.rec.model.VSInfo;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.common.R;
import com.lib.util.DateTimeUtil;
import com.plugin.res.ResManager;

/**
 * 不含对阵双方的赛程条目
 */
public class VSListItemNoView extends FocusRelativeLayout implements IVSListItem {

    /**
     * Tag image in the top-right corner; each setData call replaces its drawable or clears it.
     */
    private FocusImageView mStatusView;
    private FocusTextView mTitleView;
    private FocusTextView mTimeView;
    private FocusTextView mContentView;
    /**
     * Cell index in the list, 0 until setPosition is called; only getPosition reads it here.
     */
    private int mPosition;

    public VSListItemNoView(Context context) {
        super(context);
        initView(context);
    }

    public VSListItemNoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VSListItemNoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Builds the children once. Sizes and margins go through ScaleUtil.scale, and
     * setClipChildren(false) lets children draw past their own bounds.
     */
    private void initView(Context context) {
        setFocusable(true);
        setClipChildren(false);
        mStatusView = new FocusImageView(context);
        mStatusView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScaleUtil.scale(72), ScaleUtil.scale(30));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.setMargins(0, ScaleUtil.scale(10), ScaleUtil.scale(12), 0);
        addView(mStatusView, lp);

        mTitleView = new FocusTextView(context);
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(22));
        // "#66ffffff" is white at alpha 0x66, so the title and time are dimmer than the content
        // line, which uses alpha 0xcc.
        mTitleView.setTextColor(Color.parseColor("#66ffffff"));
        lp = new RelativeLayout.LayoutParams(ScaleUtil.scale(156), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(ScaleUtil.scale(18), ScaleUtil.scale(12), 0, 0);
        addView(mTitleView, lp);

        mTimeView = new FocusTextView(context);
        mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(22));
        mTimeView.setTextColor(Color.parseColor("#66ffffff"));
        // The time view gets no position rule, so RelativeLayout places it at the top-left, in the
        // same top band as the horizontally centred title.
        lp = new RelativeLayout.LayoutParams(ScaleUtil.scale(150), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(ScaleUtil.scale(18), ScaleUtil.scale(15), 0, 0);
        addView(mTimeView, lp);

        mContentView = new FocusTextView(context);
        mContentView.setGravity(Gravity.CENTER);
        // Single line with an end ellipsis, so a long subtitle is cut instead of wrapping out of
        // the bottom strip.
        mContentView.setSingleLine();
        mContentView.setEllipsize(TextUtils.TruncateAt.END);
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(28));
        mContentView.setTextColor(Color.parseColor("#ccFFFFFF"));
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(ScaleUtil.scale(18), 0, ScaleUtil.scale(18), ScaleUtil.scale(18));
        addView(mContentView, lp);

        FocusParams focusParams = new FocusParams(1.05f, 1.05f, 0, 1.0f, 0, 0, 12, 200);
        focusParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_focus)));
        setOverlayRoundedConnerRadius(4);
        // These padding values are raw pixels and are not passed through ScaleUtil like the layout
        // sizes above.
        setFocusPadding(new Rect(48, 16, 48, 90));
        setFocusParams(focusParams);
    }

    /**
     * data must be non-null. Status 2 shows the live tag. Status 3 shows the replay tag if either
     * replay flag is set, and the end tag otherwise. Any other status clears the current image.
     */
    public void setData(VSInfo data) {
        mTitleView.setText(data.title);
        // startTime is parsed by DateTimeUtil into milliseconds, and only formatTimeOfDay's text
        // of that value is shown.
        mTimeView.setText(DateTimeUtil.formatTimeOfDay(DateTimeUtil.parseDateTimeMillis(data.startTime)));
        mContentView.setText(data.subTitle);
        switch (data.status) {
            case 2:
                mStatusView.setImageDrawable(ResManager.getInstance().getDrawable(com.app.basic.R.drawable.rec_tag_live));
                break;
            case 3:
                if (data.hasReplay == true || data.hasPlayback == true) {
                    mStatusView.setImageDrawable(ResManager.getInstance().getDrawable(com.app.basic.R.drawable.rec_tag_replay));
                } else {
                    mStatusView.setImageDrawable(ResManager.getInstance().getDrawable(com.app.basic.R.drawable.rec_tag_end));
                }
                break;
            default:
                mStatusView.setImageDrawable(null);
                break;
        }
    }

    /**
     * Always false, a fixed answer to the IVSListItem query.
     */
    @Override
    public boolean canInside() {
        return false;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Only delegates to the parent class; unlike VSListItemView, it does not invalidate its
        // parent on focus.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
}
