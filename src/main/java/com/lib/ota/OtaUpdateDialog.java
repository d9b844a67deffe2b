/*
 * Update prompt that shows a downloaded background image with an update button and, unless the
 * update is forced, an ignore button. The constructors inflate the layout and wire both buttons.
 * The owner sets the click listeners and then calls setData, which also shows the view on the top
 * activity's window. Remote-control arrow keys move a drawn focus between the two buttons, and
 * Enter clicks whichever button is focused. Each click hides the view before calling its listener.
 */
package com.lib.ota;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.control.PageManager;
import com.lib.view.R;
import com.lib.view.widget.dialog.view.DialogRootLayout;
import com.lib.view.widget.dialog.view.ShadowTextView;
import com.lib.view.widget.popup.TopWindowHelper;
import com.plugin.res.ResManager;
import com.plugin.res.ResourceLoader;

public class OtaUpdateDialog extends DialogRootLayout {

    private boolean                    mForceUpdate;
    private FocusImageView             mBackgroundImageView;
    private ShadowTextView             mUpdateView;
    private ShadowTextView             mIgnoreView;
    private DialogInterface.OnClickListener mUpdateClickListener;
    private DialogInterface.OnClickListener mIgnoreClickListener;

    public OtaUpdateDialog(Context context) {
        super(context);
        initView();
    }

    public OtaUpdateDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public OtaUpdateDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * This shows the view immediately, so the click listeners must be set before calling it. In
     * forced mode the ignore button is GONE and the update button holds focus, so Enter can only
     * update.
     */
    public void setData(String backgroundImagePath, boolean forceUpdate) {
        mForceUpdate = forceUpdate;
        mBackgroundImageView.setImageDrawable(ResourceLoader.loadDrawable(backgroundImagePath));
        if (forceUpdate) {
            mIgnoreView.setVisibility(GONE);
        } else {
            mIgnoreView.setVisibility(VISIBLE);
        }

        mUpdateView.setFocusStatus(true);
        TopWindowHelper.showDialog(PageManager.getInstance().getTopActivity(), this, 0);
    }

    public void setUpdateOnClickListener(DialogInterface.OnClickListener listener) {
        mUpdateClickListener = listener;
    }

    public void setIgnoreOnClickListener(DialogInterface.OnClickListener listener) {
        mIgnoreClickListener = listener;
    }

    /**
     * The call key is swallowed on both press and release, so it never reaches super. Left and
     * right arrows are consumed on ACTION_DOWN even in forced mode, where focus stays on update.
     * Otherwise left moves focus to ignore and right moves it back to update, and postInvalidate
     * redraws the focus state.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 拨号键直接消费，不做处理
        if (event.getKeyCode() == KeyEvent.KEYCODE_CALL) {
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (!mForceUpdate) {
                    mUpdateView.setFocusStatus(false);
                    mIgnoreView.setFocusStatus(true);
                }
                postInvalidate();
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (!mForceUpdate) {
                    mIgnoreView.setFocusStatus(false);
                    mUpdateView.setFocusStatus(true);
                }
                postInvalidate();
                return true;
            }
        } else if (KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_ENTER) {
            if (mUpdateView.getDrawFocus()) {
                mUpdateView.performClick();
                return true;
            } else {
                mIgnoreView.performClick();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Focus between the buttons is tracked through ShadowTextView's setFocusStatus/getDrawFocus
     * rather than Android view focus. The root is made focusable so it receives the key events
     * handled above.
     */
    private void initView() {
        setFocusable(true);
        setTag(R.id.pop_cancle_flag, "1");
        LayoutInflater.from(getContext()).inflate(com.lib.common.R.layout.view_update_dialog, this, true);
        mBackgroundImageView = (FocusImageView) findViewById(com.lib.common.R.id.dialog_updateInfo_img);
        mUpdateView = (ShadowTextView) findViewById(com.lib.common.R.id.dialog_updateInfo_update);
        mUpdateView.setText(ResManager.getInstance().getString(com.lib.common.R.string.APP_UPDATE_NOW));
        mIgnoreView = (ShadowTextView) findViewById(com.lib.common.R.id.dialog_updateInfo_ignore);
        mIgnoreView.setText(ResManager.getInstance().getString(com.lib.common.R.string.APP_UPDATE_IGNORE));

        // Both handlers remove the dialog first and then call the listener with a null
        // DialogInterface and which = 0, so listeners must not rely on those arguments.
        mUpdateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TopWindowHelper.hideView(PageManager.getInstance().getTopActivity(), OtaUpdateDialog.this);
                if (mUpdateClickListener != null) {
                    mUpdateClickListener.onClick(null, 0);
                }
            }
        });

        mIgnoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TopWindowHelper.hideView(PageManager.getInstance().getTopActivity(), OtaUpdateDialog.this);
                if (mIgnoreClickListener != null) {
                    mIgnoreClickListener.onClick(null, 0);
                }
            }
        });
    }
}
