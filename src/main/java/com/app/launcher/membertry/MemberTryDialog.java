/*
 * Builds a full-screen, dimmed popup view with a background picture, a description line and two
 * buttons, cancel and commit, set up from the shared DataConfig. Every constructor runs initView,
 * which inflates the layout, highlights commit and then runs initData. initData shows the
 * downloaded GIF when the helper reports vip and GIF fields are set. Otherwise it shows the
 * downloaded static image, or a default drawable with the configured default text. Left and right
 * keys move a manual highlight between the buttons, and Enter clicks the highlighted one. onClick
 * reports 0 for cancel and 1 for commit to the registered listener. onRelease stops the GIF and
 * drops the view references once the popup is gone.
 */
package com.app.launcher.membertry;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.gif.GifDrawer;
import com.lib.common.R;
import com.lib.control.PageManager;
import com.lib.data.model.config.DataConfig;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.view.widget.dialog.view.DialogRootLayout;
import com.lib.view.widget.dialog.view.ShadowTextView;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.plugin.res.ResManager;
import com.plugin.res.ResourceLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class MemberTryDialog extends DialogRootLayout implements View.OnClickListener {
    private static final String TAG = "MemberTryDialog";

    private FocusImageView mImageViewBg;
    private FocusTextView mDescription;

    private ShadowTextView mCancel;
    private ShadowTextView mCommit;

    /**
     * The button that Enter will click. It changes only through focus() and tracks the
     * setFocusStatus highlight rather than Android view focus.
     */
    private View mFocusView;
    private DialogInterface.OnClickListener mClickListener;

    private GifDrawer mGifDrawer;
    /**
     * True only after the GIF bytes were read and the drawer started; while true, initData skips
     * the static image branch.
     */
    private boolean mShowGif = false;

    public MemberTryDialog(Context context) {
        super(context);
        initView();
    }

    public MemberTryDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberTryDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // MATCH_PARENT in both directions so the dim background covers the whole window.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(ResManager.getInstance().getColor(R.color.black_75));
        setTag(com.lib.view.R.id.pop_cancle_flag, "1");
        // Inflates with the top activity's context rather than the constructor's, and attaches the
        // layout directly to this view.
        LayoutInflater.from(PageManager.getInstance().getTopActivity()).inflate(R.layout.message_dialog_member_try, this, true);
        mImageViewBg = (FocusImageView) findViewById(R.id.dialog_member_try_bg);
        mDescription = (FocusTextView) findViewById(R.id.dialog_member_try_description);

        mCancel = (ShadowTextView) findViewById(R.id.dialog_member_try_cancel);
        mCommit = (ShadowTextView) findViewById(R.id.dialog_member_try_commit);
        mCancel.setOnClickListener(this);
        mCommit.setOnClickListener(this);

        // Must come after both buttons are found, because focus() calls setFocusStatus on each of
        // them.
        focus(mCommit);
        // Runs from every constructor, so the DataConfig must already be stored in AppShareManager
        // before the dialog is created.
        initData();
    }

    public void setMemberTryClickListener(DialogInterface.OnClickListener clickListener) {
        this.mClickListener = clickListener;
    }


    /**
     * When the config is null, nothing is set and the layout's own picture and button texts
     * remain.
     */
    public void initData() {
        // 图片显示数据
        ByteArrayOutputStream bufOut = null;
        FileInputStream fis = null;
        DataConfig shadeInfo = AppShareManager.getInstance().getDataConfig();
        if (shadeInfo != null) {

            // Used as a breakable block. The body runs at most once and ends with a break, either
            // when the GIF file is absent or after the load attempt.
            while (VipActivityHelper.getInstance().isVip() && !TextUtils.isEmpty(shadeInfo.backGif) && !TextUtils.isEmpty(shadeInfo.backGifMd5)) {

                String gifPath = VipActivityHelper.getInstance().getFilePath(true);
                File gifFile = new File(gifPath);
                // A GIF that was never downloaded to this path falls through to the static image
                // branch below.
                if (gifFile == null || !gifFile.exists()) {
                    break;
                }

                try {
                    fis = new FileInputStream(gifFile);
                    bufOut = new ByteArrayOutputStream();
                    // Reads the whole file into memory, because GifDrawer takes the data as a byte
                    // array.
                    IoUtils.copyStream(fis, bufOut, null);
                    mShowGif = true;
                    // Applies the same scaled padding on all four sides before the GIF is drawn
                    // into this view.
                    mImageViewBg.setPadding(ScaleUtil.scale(201), ScaleUtil.scale(201), ScaleUtil.scale(201), ScaleUtil.scale(201));
                    mGifDrawer = new GifDrawer(mImageViewBg);
                    mGifDrawer.setLoopCount(-1);
                    mGifDrawer.setData(bufOut.toByteArray());
                    mGifDrawer.start();
                } catch (Exception e) {
                    // Any failure while reading or decoding sends initData on to the static image
                    // path.
                    mShowGif = false;
                    e.printStackTrace();
                } finally {
                    // Runs on success and on failure; closeSilently keeps close errors from
                    // escaping.
                    IoUtils.closeSilently(bufOut);
                    IoUtils.closeSilently(fis);
                }
                break;
            }

            if (!mShowGif) {
                if (!TextUtils.isEmpty(shadeInfo.backImg) && !TextUtils.isEmpty(shadeInfo.backImgMd5)) {
                    String imgPath = VipActivityHelper.getInstance().getFilePath(false);
                    // A null drawable, for example when the image file is missing, selects the
                    // default picture and the default description instead.
                    if (ResourceLoader.loadDrawable(imgPath) != null) {
                        mImageViewBg.setImageDrawable(ResourceLoader.loadDrawable(imgPath));
                    } else {
                        mImageViewBg.setBackgroundResource(R.drawable.vip_pop_default_img);
                        mDescription.setText(shadeInfo.defaultDesc);
                    }
                } else {
                    mImageViewBg.setBackgroundResource(R.drawable.vip_pop_default_img);
                    mDescription.setText(shadeInfo.defaultDesc);
                }
            }

            // A null or empty label falls back to the string resource; the commit button below
            // follows the same rule.
            if (TextUtils.isEmpty(shadeInfo.btnCancel)) {
                mCancel.setText(ResManager.getInstance().getString(R.string.dialog_member_try_text_cancel));
            } else {
                mCancel.setText(shadeInfo.btnCancel);
            }
            if (TextUtils.isEmpty(shadeInfo.btnEnter)) {
                mCommit.setText(ResManager.getInstance().getString(R.string.dialog_member_try_text_commit));
            } else {
                mCommit.setText(shadeInfo.btnEnter);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                focus(mCancel);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                focus(mCommit);
                return true;
            }
        } else {
            int keyCode = KeyEventUtil.getKeyCode(event);
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (mFocusView != null) {
                    // performClick leads into onClick below, which tells the listener which button
                    // was chosen.
                    mFocusView.performClick();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            if (v.getId() == R.id.dialog_member_try_cancel) {
                mClickListener.onClick(null, 0);
            } else if (v.getId() == R.id.dialog_member_try_commit) {
                mClickListener.onClick(null, 1);
            }
        }
    }

    /**
     * Called from VipActivityHelper's dismiss listener. It stops the GIF, clears backgrounds and
     * drops view references, and any exception is only printed. After it runs, mFocusView is null,
     * so Enter does nothing.
     */
    public void onRelease() {
        try {
            ServiceManager.getLogService().publish(TAG, "onRelease");
            if (mGifDrawer != null) {
                mGifDrawer.release();
            }
            if (mImageViewBg != null) {
                mImageViewBg.setBackgroundColor(ResManager.getInstance().getColor(com.lib.entry.R.color.transparent));
                mImageViewBg = null;
            }

            if (mCommit != null) {
                mCommit.setBackgroundColor(ResManager.getInstance().getColor(com.lib.entry.R.color.transparent));
                mCommit = null;
            }

            if (mCancel != null) {
                mCancel.setBackgroundColor(ResManager.getInstance().getColor(com.lib.entry.R.color.transparent));
                mCancel = null;
            }
            mDescription = null;
            mClickListener = null;
            mFocusView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the view is already highlighted. Otherwise it updates both buttons so
     * exactly one is highlighted; any view other than mCancel highlights commit.
     */
    private void focus(View newFocusView) {
        if (mFocusView != newFocusView) {
            mFocusView = newFocusView;
            if (newFocusView == mCancel) {
                mCommit.setFocusStatus(false);
                mCancel.setFocusStatus(true);
            } else {
                mCommit.setFocusStatus(true);
                mCancel.setFocusStatus(false);
            }
        }
    }
}
