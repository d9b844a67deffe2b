/*
 * A focusable row with a fixed centred label and the shared focus drawable. All three constructors
 * build it through initView, and it moves itself to the top of its parent's child order when it
 * gains focus. The row position is only stored, set and read through IVSListItem.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.util.TypedValue;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.common.R;
import com.plugin.res.ResManager;

/**
 * Focusable "all schedules" row; the text is centred in a 72-high band.
 */
public class VSListItemAllView extends FocusRelativeLayout implements IVSListItem {
    private int mPosition;
    public VSListItemAllView(Context context) {
        super(context);
        initView(context);
    }

    public VSListItemAllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VSListItemAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        // The row itself takes focus, unlike the RecVSListWidget container, which sets itself
        // unfocusable and leaves focus to its rows.
        this.setFocusable(true);
        // Clipping is off so the focus frame can draw past the row's bounds.
        this.setClipChildren(false);

        FocusTextView allText = new FocusTextView(context);
        allText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScaleUtil.scale(24));
        allText.setTextColor(Color.parseColor("#ccFFFFFF"));
        allText.setGravity(Gravity.CENTER);
        allText.setText("全部赛程");
        // The label height is scaled but its width follows the row, so the text stays centred on
        // any row width.
        RelativeLayout.LayoutParams allTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScaleUtil.scale(72));
        allTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(allText,allTextParams);

        FocusParams focusParams = new FocusParams(1.05f, 1.05f, 0f, 1f,0, -10f,
                12, 200);
        Drawable focusDrawable = ResManager.getInstance().getDrawable(R.drawable.common_focus);
        focusParams.setFocusDrawable(new FocusDrawable(focusDrawable));
        this.setOverlayRoundedConnerRadius(4);
        // The focus frame extends past the row by this padding on each side.
        this.setFocusPadding(new Rect(48, 16, 48, 90));
        this.setFocusParams(focusParams);
    }
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // bringToFront moves this view to the end of its parent's child list, so it draws over
            // its siblings while focused.
            bringToFront();
        }
    }

    /**
     * Returns false, unlike RecVSListWidget, which returns true.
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
        // Only stored here; getPosition returns it unchanged.
        this.mPosition = position;
    }

}
