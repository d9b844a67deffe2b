/*
 * A full-screen dialog view for remote-control use, showing agree and disagree buttons and two
 * text links. It tracks the highlighted one of these four views itself in mFocusView and moves the
 * highlight from D-pad keys in dispatchKeyEvent, without using Android focus. Clicks and the BACK
 * and ENTER keys become UserAgreementHelper event codes sent to the listener set with
 * setUserAgreementClickListener. That listener can call showWebView to open an embedded web layout
 * on top; while it is visible, keys go to it, and BACK closes it and blanks the page. onRelease
 * destroys the web layout.
 */
package com.app.launcher.useragreement;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.entry.R;
import com.lib.view.widget.dialog.view.DialogRootLayout;
import com.lib.view.widget.dialog.view.ShadowTextView;
import com.lib.web.listener.ILoadListener;
import com.lib.web.view.FocusWebManagerLayout;
import com.plugin.res.ResManager;

/**
 * 用户协议对话框
 */
public class UserAgreementDialog  extends DialogRootLayout implements View.OnClickListener{

    private ShadowTextView mAgreeBtn;
    private ShadowTextView mDisagreeBtn;
    private UserAgreementTextView mUserAgreementTip, mPrivacyPolicyTip;
    private FocusWebManagerLayout mFocusWebManagerLayout;
    /**
     * Receives UserAgreementHelper codes with a null DialogInterface; while unset, clicks and BACK
     * do nothing.
     */
    private DialogInterface.OnClickListener mClickListener;
    /**
     * The one view drawn as focused; initView sets it to the agree button.
     */
    private View mFocusView;

    /**
     * Shared by both buttons through setRect, built from scaled design pixels.
     */
    private final Rect mBtnRect = new Rect(ScaleUtil.scale(16), ScaleUtil.scale(5), ScaleUtil.scale(16), ScaleUtil.scale(36));

    /**
     * Only back presses reported by the web layout are acted on; they close the page the same way
     * the BACK key does in dispatchKeyEvent.
     */
    private final ILoadListener mWebListener = new ILoadListener() {
        @Override
        public void onKey(int keycode) {
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
        }

        @Override
        public void onHttpError(int i) {
        }

        @Override
        public void onLoadTimeOut() {
        }

        @Override
        public void onBackPress() {
            if (mFocusWebManagerLayout != null && mFocusWebManagerLayout.getVisibility() == View.VISIBLE) {
                mFocusWebManagerLayout.setVisibility(View.GONE);
                // Clearing the URL and loading empty HTML blanks the view, so the next showWebView
                // starts from an empty page.
                mFocusWebManagerLayout.setLoadingUrl("");
                if (mFocusWebManagerLayout.getWebView() != null) {
                    mFocusWebManagerLayout.getWebView().loadData("", "text/html", "utf-8");
                }
            }
        }
    };

    public UserAgreementDialog(Context context) {
        super(context);
        // Each constructor ends in initView, so every child view exists before a listener can be
        // set.
        initView(context);
    }

    public UserAgreementDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserAgreementDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(ResManager.getInstance().getColor(R.color.dialog_bg));
        setTag(R.id.pop_cancle_flag, "1");
        // Inflating with attachToRoot true puts the layout's views under this view, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.message_dialog_user_agreement, this, true);
        FocusRelativeLayout layout = (FocusRelativeLayout) findViewById(R.id.dialog_user_agreement_layout);
        layout.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.dialog_content_bg));
        layout.setPadding(ScaleUtil.scale(25), ScaleUtil.scale(7), ScaleUtil.scale(25), ScaleUtil.scale(45));

        mAgreeBtn = (ShadowTextView) findViewById(R.id.dialog_user_agreement_agree_btn);
        mAgreeBtn.setText(ResManager.getInstance().getString(R.string.user_agreement_agree));
        mAgreeBtn.setRect(mBtnRect);

        mDisagreeBtn = (ShadowTextView) findViewById(R.id.dialog_user_agreement_disagree_btn);
        mDisagreeBtn.setText(ResManager.getInstance().getString(R.string.user_agreement_disagree));
        mDisagreeBtn.setRect(mBtnRect);

        mUserAgreementTip = (UserAgreementTextView) findViewById(R.id.dialog_user_agreement_tip);
        mUserAgreementTip.setText(ResManager.getInstance().getString(R.string.user_agreement_text));

        mPrivacyPolicyTip = (UserAgreementTextView) findViewById(R.id.dialog_privacy_policy_tip);
        mPrivacyPolicyTip.setText(ResManager.getInstance().getString(R.string.user_privacy_policy_text));

        mFocusWebManagerLayout = (FocusWebManagerLayout) findViewById(R.id.user_agreement_webview);

        mAgreeBtn.setOnClickListener(this);
        mDisagreeBtn.setOnClickListener(this);
        mUserAgreementTip.setOnClickListener(this);
        mPrivacyPolicyTip.setOnClickListener(this);

        // Agree is highlighted first, so an immediate ENTER accepts.
        focus(mAgreeBtn);

        mFocusWebManagerLayout.setLoadListener(mWebListener);
        // Hidden until showWebView makes it visible.
        mFocusWebManagerLayout.setVisibility(GONE);
        WebView webView = mFocusWebManagerLayout.getWebView();
        if (webView != null) {
            // Initial scale is a percentage derived from a 1280-wide design; see getScale.
            webView.setInitialScale(getScale());
            // LOAD_NO_CACHE loads pages without the WebView cache each time.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    public void setUserAgreementClickListener(DialogInterface.OnClickListener clickListener){
        mClickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, and only the event code reaches the listener.
        if (mClickListener != null) {
            if (v.getId() == R.id.dialog_user_agreement_agree_btn) {
                mClickListener.onClick(null, UserAgreementHelper.USER_AGREEMENT_AGREE);
            } else if (v.getId() == R.id.dialog_user_agreement_disagree_btn) {
                mClickListener.onClick(null, UserAgreementHelper.USER_AGREEMENT_DISAGREE);
            } else if (v.getId() == R.id.dialog_user_agreement_tip) {
                mClickListener.onClick(null, UserAgreementHelper.USER_AGREEMENT_TIP);
            } else if (v.getId() == R.id.dialog_privacy_policy_tip) {
                mClickListener.onClick(null, UserAgreementHelper.PRIVACY_POLICY_TIP);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 网页展示时按键交给网页布局处理，否则在对话框内切换焦点
        boolean handled = true;
        // Every event is consumed while the web layout is visible. A BACK press hides it, and any
        // other event, including the BACK release, goes to the web layout.
        if (mFocusWebManagerLayout != null && mFocusWebManagerLayout.getVisibility() == View.VISIBLE){
            if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_BACK) {
                // 网页展示时按返回键，收起webview
                mFocusWebManagerLayout.setVisibility(View.GONE);
                mFocusWebManagerLayout.setLoadingUrl("");
                if (mFocusWebManagerLayout.getWebView() != null) {
                    mFocusWebManagerLayout.getWebView().loadData("", "text/html", "utf-8");
                }
            }else{
                mFocusWebManagerLayout.dispatchKeyEvent(event);
            }
            return handled;
        }
        // Only ACTION_DOWN is handled here. The D-pad treats the four views as a grid, with the
        // user agreement and privacy links on the top row and the disagree and agree buttons
        // below. A move off the edge of the grid leaves the highlight where it is.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = KeyEventUtil.getKeyCode(event);
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (mFocusView == mAgreeBtn) {
                    focus(mDisagreeBtn);
                }
                if (mFocusView == mPrivacyPolicyTip) {
                    focus(mUserAgreementTip);
                }
                // Directional keys are consumed even when the highlight does not move, so
                // DialogRootLayout never sees them.
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (mFocusView == mDisagreeBtn) {
                    focus(mAgreeBtn);
                }
                if (mFocusView == mUserAgreementTip) {
                    focus(mPrivacyPolicyTip);
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (mFocusView == mDisagreeBtn) {
                    focus(mUserAgreementTip);
                }
                if (mFocusView == mAgreeBtn) {
                    focus(mPrivacyPolicyTip);
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (mFocusView == mUserAgreementTip) {
                    focus(mDisagreeBtn);
                } else if (mFocusView == mPrivacyPolicyTip) {
                    focus(mAgreeBtn);
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // BACK counts as refusing and sends the disagree code.
                if (mClickListener != null) {
                    mClickListener.onClick(null, UserAgreementHelper.USER_AGREEMENT_DISAGREE);
                }
                return true;
            }else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (mFocusView != null) {
                    // ENTER clicks the highlighted view, which reaches the listener through
                    // onClick.
                    mFocusView.performClick();
                }
                return true;
            }
        }
        // Key releases and unmapped keys fall through to DialogRootLayout.
        handled = super.dispatchKeyEvent(event);
        return handled;
    }

    /**
     * Does nothing when the view is already highlighted. For one of the four views it marks that
     * view focused and clears the other three; any other view is stored but changes no highlight.
     */
    private void focus(View view) {
        if (mFocusView != view) {
            mFocusView = view;
            if (view == mAgreeBtn) {
                mAgreeBtn.setFocusStatus(true);
                mDisagreeBtn.setFocusStatus(false);
                mUserAgreementTip.setFocusStatus(false);
                mPrivacyPolicyTip.setFocusStatus(false);
            }
            else if (view == mDisagreeBtn) {
                mDisagreeBtn.setFocusStatus(true);
                mAgreeBtn.setFocusStatus(false);
                mUserAgreementTip.setFocusStatus(false);
                mPrivacyPolicyTip.setFocusStatus(false);
            }
            else if (view == mUserAgreementTip) {
                mUserAgreementTip.setFocusStatus(true);
                mDisagreeBtn.setFocusStatus(false);
                mAgreeBtn.setFocusStatus(false);
                mPrivacyPolicyTip.setFocusStatus(false);
            }
            else if (view == mPrivacyPolicyTip) {
                mPrivacyPolicyTip.setFocusStatus(true);
                mDisagreeBtn.setFocusStatus(false);
                mAgreeBtn.setFocusStatus(false);
                mUserAgreementTip.setFocusStatus(false);
            }
        }
    }

    /**
     * Percent scale from screen width against a 1280 design width: a 1920-pixel-wide screen gives
     * 1920*100/1280 = 150. Integer division drops any fraction.
     */
    private int getScale() {
        DisplayMetrics dm = mFocusWebManagerLayout.getResources().getDisplayMetrics();
        Point screen = new Point(dm.widthPixels, dm.heightPixels);
        Point design = new Point(1280, 720);
        return screen.x * 100 / design.x;
    }

    /**
     * Does nothing when the web layout or its WebView is missing; the URL is recorded on the
     * layout before loading.
     */
    public void showWebView(String mUrl) {
        if (mFocusWebManagerLayout != null && mFocusWebManagerLayout.getWebView() != null) {
            mFocusWebManagerLayout.setVisibility(View.VISIBLE);
            mFocusWebManagerLayout.setLoadingUrl(mUrl);
            mFocusWebManagerLayout.getWebView().loadUrl(mUrl);
        }
    }

    /**
     * UserAgreementHelper calls this on agree, just before hiding the dialog.
     */
    public void onRelease(){
        if (mFocusWebManagerLayout != null) {
            mFocusWebManagerLayout.destroy();
        }
    }

}
