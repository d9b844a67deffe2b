/*
 * Full-screen dialog root. initNormal sets the background and builds a centered DialogDecorLayout
 * holding, top to bottom, a bold single-line title, a scrollable DialogContentView and a row of
 * three hidden ShadowTextView buttons. It then copies those references into the decor so its key
 * handling can reach them. Callers fill in text, show buttons and set one button's focus status
 * through the public fields. Keys go to the decor first; anything it leaves is swallowed here if
 * it is a D-pad, MENU or ENTER key, so navigation stays inside the dialog.
 */
package com.lib.view.widget.dialog.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.common.R;
import com.plugin.res.ResManager;

/**
 * Dialog Base Style
 */
public class DialogRootLayout extends FocusRelativeLayout {

    public TextView mTitleTextView;
    public DialogContentView mMessageContentView;
    public LinearLayout mFocusLayout;
    public ShadowTextView mButtonPositive;
    public ShadowTextView mButtonNegative;
    public ShadowTextView mButtonNeutral;
    public DialogDecorLayout mDecorLayout;

    public DialogRootLayout(Context context) {
        super(context);
    }

    public DialogRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogRootLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Initialize Base Dialog View
     */
    public void initNormal() {
        // Must run before any public view field is used, since the constructors build nothing and
        // every field stays null until then.
        setBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
        addDialogDecorLayout();
    }

    /**
     * Add DecorLayout Container for Title,Message Content,Button
     */
    private void addDialogDecorLayout() {
        mDecorLayout = new DialogDecorLayout(getContext());
        mDecorLayout.setOrientation(LinearLayout.VERTICAL);
        mDecorLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScaleUtil.scale(850),LinearLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        addView(mDecorLayout,params);
        mDecorLayout.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.dialog_content_bg));
        mDecorLayout.setPadding(ScaleUtil.scale(25), ScaleUtil.scale(53), ScaleUtil.scale(25), ScaleUtil.scale(51));

        // The add order fixes the vertical order inside the decor: title, then content, then the
        // button row.
        addTitleView(mDecorLayout);
        addContentView(mDecorLayout);
        addFocusLayout(mDecorLayout);
    }


    /**
     * Add Title
     *
     * @param mDecorLayout DecorLayout Container
     */
    private void addTitleView(DialogDecorLayout mDecorLayout) {
        mTitleTextView = new TextView(getContext());
        mTitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitleTextView.setTextColor(getContext().getResources().getColor(R.color.white));
        mTitleTextView.setIncludeFontPadding(false);
        mTitleTextView.setSingleLine();
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(44));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mDecorLayout.addView(mTitleTextView, params);
        setBoldText(mTitleTextView,true);
        // The decor never builds children itself, so it gets its title reference here.
        mDecorLayout.mTitleTextView = mTitleTextView;
        mTitleTextView.setPadding(ScaleUtil.scale(48), 0, ScaleUtil.scale(48), 0);
    }

    /**
     * Add Content
     *
     * @param mDecorLayout DecorLayout Container
     */
    private void addContentView(DialogDecorLayout mDecorLayout) {
        mMessageContentView = new DialogContentView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScaleUtil.scale(35);
        mDecorLayout.addView(mMessageContentView, params);
        // Without this assignment the decor could not forward UP and DOWN to the message view for
        // scrolling.
        mDecorLayout.mMessageContentView = mMessageContentView;
    }

    /**
     * Add Focus Layout
     *
     * @param mDecorLayout DecorLayout Container
     */
    private void addFocusLayout(DialogDecorLayout mDecorLayout) {
        mFocusLayout = new LinearLayout(getContext());
        // Unclipped children let each button draw its background past its own bounds, into the
        // margins createButton reserves.
        mFocusLayout.setClipChildren(false);
        mFocusLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScaleUtil.scale(87 + 48));
        params.topMargin = ScaleUtil.scale(37);
        mDecorLayout.addView(mFocusLayout, params);
        addButton(mFocusLayout);
        // Assigned after the buttons exist, so the decor's focus and click handlers see all three.
        mDecorLayout.mFocusLayout = mFocusLayout;
        mFocusLayout.setPadding(ScaleUtil.scale(32), 0, ScaleUtil.scale(32), 0);
    }

    /**
     * Add 3 kinds Button (BTN)
     *
     * @param mFocusLayout parentLayout
     */
    private void addButton(LinearLayout mFocusLayout) {
        // Row order, and so LEFT/RIGHT order, is positive, negative, neutral; the later two get a
        // negative gap so they sit closer to their left neighbor.
        mButtonPositive = createButton(mFocusLayout,0);
        mButtonNegative = createButton(mFocusLayout,-7);
        mButtonNeutral = createButton(mFocusLayout,-7);
    }

    /**
     * Creates a single hidden button and adds it to the layout
     * @param mFocusLayout LinearLayout
     * @param gap extra left margin before scaling
     */
    private ShadowTextView createButton(LinearLayout mFocusLayout,int gap) {
        ShadowTextView shadowTextView = new ShadowTextView(getContext());
        shadowTextView.setVisibility(GONE);
        // Margins reuse the button's inset rect, so the background drawn that far outside each
        // edge lands in space the row reserves.
        Rect rect = shadowTextView.getPaddingRect();
        // Width 0 with weight 1 splits the row equally among visible buttons, because GONE ones
        // take no space.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1.0f;
        params.leftMargin = ScaleUtil.scale(gap) + rect.left;
        params.topMargin = rect.top;
        params.rightMargin = rect.right;
        params.bottomMargin = rect.bottom;
        mFocusLayout.addView(shadowTextView, params);
        return shadowTextView;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatch;
        // The decor returns true for LEFT, RIGHT and ENTER in every case, so only other keys can
        // reach the fallback below.
        if (mDecorLayout != null && mDecorLayout.dispatchKeyEvent(event)) {
            dispatch = true;
            int keyCode = KeyEventUtil.getKeyCode(event);
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Redraws after a focus move so the row shows the changed button states.
                postInvalidate();
            }
        } else {
            // Keys the decor leaves unhandled, such as UP or DOWN at a scroll limit, are swallowed
            // here when they are navigation keys.
            dispatch = DialogRootLayout.consumeBaseKeyEvent(event);
        }
        return dispatch;
    }

    /**
     * Reads the raw key code and returns true only for the listed navigation and confirm keys.
     * Others, such as BACK, return false and stay unhandled here.
     */
    public static boolean consumeBaseKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return true;
        }
        return false;
    }

    /**
     * Toggles fake bold on the view's paint, doing nothing when the paint is null.
     */
    public void setBoldText(TextView component, boolean isBold) {
        TextPaint paint = component.getPaint();
        if (paint != null) {
            if (isBold) {
                paint.setFakeBoldText(true);
            } else {
                paint.setFakeBoldText(false);
            }
        }
    }

}
