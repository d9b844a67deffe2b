/*
 * Builds a two-button delete menu: the left button reports delete-one and the right reports
 * delete-all, through a MenuClickListener that the caller sets. When a button gains focus its text
 * turns bold and full white and its shadow frame takes the focused drawable; when it loses focus
 * the text goes back to the dimmer colour and the normal drawable. Key dispatch swallows up and
 * down and keeps left and right moving between the two buttons only. obtainFocus puts focus on the
 * left button and tells the nearest FocusManagerLayout ancestor, if there is one. The
 * single-string setData turns the view into a one-button menu.
 */
package com.app.ucenter.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.app.ucenter.R;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

/**
 * 删除菜单
 */
public class UCenterDeleteMenuView extends FocusRelativeLayout {

    private FocusTextView mLeftTxtView;

    private FocusTextView mRightTxtView;

    private FocusRelativeLayout mLeftShadowView;

    private FocusRelativeLayout mRightShadowView;

    /**
     * Receives the button callbacks; it stays null until setMenuClickListener is called, and
     * clicks before that do nothing.
     */
    private MenuClickListener mMenuClickListener;

    public UCenterDeleteMenuView(Context context) {
        super(context);
        init();
    }

    public UCenterDeleteMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UCenterDeleteMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is inflated with this view as the attached root, so the findViewById calls
        // below find its children.
        ResManager.getInstance().inflate(R.layout.view_user_center_delete_menu, this, true);

        FocusRelativeLayout parentLayoutView = (FocusRelativeLayout) findViewById
                (R.id.ucenter_delete_parent_layout_view);
        parentLayoutView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable
                .bg_vod_list_edit));

        FocusParams params;
        // One params object is shared by both buttons.
        params = new FocusParams(1.0f, 1.0f, 1.0f, 1.0f, 0, 0, 12, 200);
        mLeftTxtView = (FocusTextView) findViewById(R.id.ucenter_delete_left_btn_view);
        // mClickListener and mFocusListener are set by field initializers, which run before the
        // constructor body calls init, so they are already non-null here.
        mLeftTxtView.setOnClickListener(mClickListener);
        mLeftTxtView.setOnFocusChangeListener(mFocusListener);
        mLeftTxtView.setFocusParams(params);

        mRightTxtView = (FocusTextView) findViewById(R.id.ucenter_delete_right_btn_view);
        mRightTxtView.setOnClickListener(mClickListener);
        mRightTxtView.setOnFocusChangeListener(mFocusListener);
        mRightTxtView.setFocusParams(params);

        mLeftShadowView = (FocusRelativeLayout) findViewById(R.id.ucenter_delete_left_shadow_view);
        mLeftShadowView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable
                .def_btn_normal_bg));
        mRightShadowView = (FocusRelativeLayout) findViewById(R.id.ucenter_delete_right_shadow_view);
        mRightShadowView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable
                .def_btn_normal_bg));

        // The initial look marks the left button as focused and the right as normal, which matches
        // obtainFocus putting focus on the left button.
        mLeftShadowView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable
                .def_btn_focused_bg));
        mRightShadowView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable
                .def_btn_normal_bg));
        setFocusable(true);
    }

    /**
     * Only the two labels change; the hidden right button and the centring rule from the
     * single-string setData are not undone.
     */
    public void setData(String leftTxt, String rightTxt) {
        mLeftTxtView.setText(leftTxt);
        mRightTxtView.setText(rightTxt);
    }

    /**
     * One-button mode: the left button shows the text and is centred, and the right button and its
     * shadow are removed from layout with GONE.
     */
    public void setData(String content) {
        mLeftTxtView.setText(content);
        RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) mLeftShadowView.getLayoutParams();
        leftLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Setting the params again after addRule makes the new centring rule take effect.
        mLeftShadowView.setLayoutParams(leftLayoutParams);
        mRightTxtView.setVisibility(View.GONE);
        mRightShadowView.setVisibility(View.GONE);
    }

    private OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Buttons are told apart by view id: the left id calls onDeleteOne and the right id
            // calls onDeleteAll, and nothing happens while no listener is set.
            if (v.getId() == R.id.ucenter_delete_left_btn_view) {
                if (mMenuClickListener != null) {
                    mMenuClickListener.onDeleteOne();
                }
            } else if (v.getId() == R.id.ucenter_delete_right_btn_view) {
                if (mMenuClickListener != null) {
                    mMenuClickListener.onDeleteAll();
                }
            }
        }
    };

    private OnFocusChangeListener mFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Both buttons are FocusTextViews, so this branch covers every view the listener is
            // attached to.
            if (v instanceof FocusTextView) {
                FocusTextView view = (FocusTextView) v;
                if (hasFocus) {
                    view.getPaint().setFakeBoldText(true);
                    view.setTextColor(ResManager.getInstance().getColor(R.color.white));
                } else {
                    view.getPaint().setFakeBoldText(false);
                    view.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                }
                // Each button's shadow frame follows that button's focus state, so at most the
                // focused button shows the focused drawable.
                if (v.getId() == R.id.ucenter_delete_left_btn_view) {
                    if (hasFocus) {
                        mLeftShadowView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable
                                .def_btn_focused_bg));
                    } else {
                        mLeftShadowView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable
                                .def_btn_normal_bg));
                    }
                } else if (v.getId() == R.id.ucenter_delete_right_btn_view) {
                    if (hasFocus) {
                        mRightShadowView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable
                                .def_btn_focused_bg));
                    } else {
                        mRightShadowView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable
                                .def_btn_normal_bg));
                    }
                }
            }
        }
    };

    public void setMenuClickListener(MenuClickListener menuClickListener) {
        mMenuClickListener = menuClickListener;
    }

    /**
     * 获取焦点
     */
    public void obtainFocus() {
        // Requesting focus alone is not enough: the FocusManagerLayout found above is told
        // directly so that its own notion of the focused view matches.
        mLeftTxtView.requestFocus(View.FOCUS_DOWN);
        FocusManagerLayout managerLayout = peekFocusManagerLayout();
        if (managerLayout != null) {
            managerLayout.setFocusedView(mLeftTxtView, View.FOCUS_DOWN);
        }
    }

    /**
     * 屏蔽上下方向键，左右键只在两个按钮之间切换
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key action is not checked, so both press and release pass through here; after the
        // press moves focus, the release finds the target already focused and is only consumed.
        // For example, with the right button focused, LEFT moves focus to the left button, and a
        // second LEFT is swallowed.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (mLeftTxtView.hasFocus()) {
                    return true;
                } else if (mRightTxtView.hasFocus()) {
                    mLeftTxtView.requestFocus();
                    return true;
                }
                // With neither button focused, left and right fall through to normal dispatch.
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mRightTxtView.hasFocus()) {
                    return true;
                } else if (mLeftTxtView.hasFocus()) {
                    mRightTxtView.requestFocus();
                    return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * 查找当前的FocusManagerLayout
     */
    private FocusManagerLayout peekFocusManagerLayout() {
        FocusManagerLayout mangerLayout = null;
        // Walks up the parent chain and returns the first FocusManagerLayout, or null when no
        // ancestor is one.
        ViewParent parent = this.getParent();
        while (true) {
            if (parent instanceof FocusManagerLayout) {
                mangerLayout = (FocusManagerLayout) parent;
                break;
            }
            // The instanceof test comes first; because null is never an instance, the chain's end
            // reaches this break.
            if (parent == null) {
                break;
            }
            parent = parent.getParent();
        }
        return mangerLayout;
    }

    public interface MenuClickListener {
        /**
         * 删除一个
         */
        void onDeleteOne();

        /**
         * 删除所有
         */
        void onDeleteAll();
    }
}
