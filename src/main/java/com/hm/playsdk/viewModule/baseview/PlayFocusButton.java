/*
 * A fixed 360 by 90 text button for the player whose centered label turns white and bold when
 * focused, and returns to the white_80 color at regular weight when not. init builds the label,
 * then initFocusParam sets a 1.1 scale focus frame, its padding and the shadow drawable.
 * dispatchDraw paints that shadow under the label on every draw, whether focused or not, and
 * setText is the only way to change the label.
 */
package com.hm.playsdk.viewModule.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.R;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.resource.PlayViewHelper;
import com.plugin.res.ResManager;

public class PlayFocusButton extends AbstractPlayRelativeLayout {

    private FocusTextView mContentView;
    private Drawable mShadowDrawable;

    public PlayFocusButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The focus frame is drawn beneath the content rather than over the label.
        setDrawFocusAboveContent(false);
        setClipChildren(false);
        setFocusable(true);

        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(360), ScaleUtil.scale(90));
        setLayoutParams(frameParams);

        // The label starts empty, in white_80 at scaled size 36. It is not focusable, so focus
        // stays on this layout.
        mContentView = PlayViewHelper.createTextView(context, PlayResColor.white_80, "", ScaleUtil.scale(36));
        mContentView.setFocusable(false);
        mContentView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentParams.topMargin = ScaleUtil.scale(4);
        addView(mContentView, contentParams);

        initFocusParam();
    }

    private void initFocusParam() {
        mFocusParams = new FocusParams(1.1f, 1.1f, 0f, 1f, 15, 0);
        // The scale is 1.1 on both axes, with the focused button image as the frame.
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.playing_custom_button_btn_focused));
        mFocusParams.setFocusDrawable(focusDrawable);
        setFocusParams(mFocusParams);

        setFocusPadding(16, 6, 16, 36);

        // The shadow is fetched once here; dispatchDraw uses it without a null check, so it must
        // be set before the first draw.
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.playing_custom_button_btn_normal);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shadow is drawn before the children, so it lies under them. It extends past the
        // view by the scaled padding rect. If that rect holds 16/6/16/36, then at factor 1 the
        // bounds are (-16, -6, 376, 126).
        Rect bounds = new Rect();
        bounds.left = 0 - ScaleUtil.scale(getPaddingRect().left);
        bounds.right = getWidth() + ScaleUtil.scale(getPaddingRect().right);
        bounds.top = 0 - ScaleUtil.scale(getPaddingRect().top);
        bounds.bottom = getHeight() + ScaleUtil.scale(getPaddingRect().bottom);
        mShadowDrawable.setBounds(bounds);
        mShadowDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focus gives a bold white label, and losing focus restores white_80 at regular weight,
        // the state init starts in.
        if (gainFocus) {
            setBoldText(true);
            mContentView.setTextColor(PlayResColor.white);
        } else {
            mContentView.setTextColor(PlayResColor.white_80);
            setBoldText(false);
        }
    }

    /**
     * Fake bold thickens the strokes on the label's existing paint, so no typeface change is
     * needed; a null paint is skipped.
     */
    private void setBoldText(boolean isbolt) {
        TextPaint tp = mContentView.getPaint();
        if (tp != null) {
            if(isbolt){
                tp.setFakeBoldText(true);
            } else {
                tp.setFakeBoldText(false);
            }
        }
    }


    /**
     * The only entry point for the label text, which starts empty.
     */
    public void setText(String text) {
        mContentView.setText(text);
    }
}
