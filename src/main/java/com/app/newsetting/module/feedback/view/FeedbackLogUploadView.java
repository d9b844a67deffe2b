/*
 * Runs a log upload screen in three steps: confirm, in progress and done. Each step is a child
 * layout, only one is shown at a time, and mCurDisplayLayout tracks which. setData or restoreView
 * picks the starting step. Enter on the focused button moves between steps or leaves the page, and
 * Back leaves the page or closes the urge QR code overlay. The in-progress step lasts for a 1000
 * ms timer, after which FeedbackHelper is released and the done step is shown. Leaving goes
 * through BackPressHandler when the page was entered from elsewhere, and through the INotice
 * callback otherwise.
 */
package com.app.newsetting.module.feedback.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.app.newsetting.entity.SettingInterface;
import com.app.newsetting.module.feedback.helper.FeedbackHelper;
import com.app.newsetting.view.SettingCommonButton;
import com.app.settings.R;
import com.app.tools.NetworkUtils;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.control.PageManager;
import com.lib.router.BackPressHandler;
import com.lib.service.ServiceManager;
import com.lib.util.BaseTimer;
import com.lib.view.widget.toast.ToastWidget;
import com.plugin.res.ResManager;

import java.util.Map;

/**
 * FeedbackLogUploadView
 *
 * 日志上传
 */
public class  FeedbackLogUploadView extends FocusRelativeLayout implements SettingInterface.SettingViewDisplay {
    private final String TAG = "SettingFeedbackActivity";

    private FocusRelativeLayout mBeforeUploadLayout;
    private FocusRelativeLayout mDuringUploadLayout;
    private FocusRelativeLayout mAfterUploadLayout;

    private SettingCommonButton mConfirmUploadBtn;
    private SettingCommonButton mBackRecordBtn;
    private SettingCommonButton mDuringUpload;
    private SettingCommonButton mUrgeResolveBtn;
    private SettingCommonButton mUploadCompleteBtn;
    private SettingCommonButton mNextFeedBackBtn;

    private FeedbackUrgeResolveQRCodeView mQRCodeDialog;

    /**
     * Read once at construction from FeedbackHelper. It fills the header text and is passed to the
     * QR overlay.
     */
    private String logFileName;

    private SettingInterface.INotice mINotice;
    private SettingInterface.ChangeDisplayListener mChangDisplayListener;
    /**
     * The step layout currently shown, or null until the first changeLayout or restoreView. It
     * stays set while the QR overlay hides all steps, so Back can bring that step back.
     */
    private View mCurDisplayLayout;
    /**
     * Set only by a non-restore setData with non-null info. Its "sid" and "contentType" entries
     * feed the QR overlay; without it the overlay gets empty strings.
     */
    private Map<String, Object> mData;
    /**
     * Chooses how the page is left: true goes through BackPressHandler, false jumps to
     * "setting_home" through mINotice.
     */
    private boolean mIsFromOtherPage;

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    public FeedbackLogUploadView(Context context) {
        super(context);
        initView();
    }

    public FeedbackLogUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeedbackLogUploadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        logFileName = FeedbackHelper.getInstance().getLogFileName();
        ResManager.getInstance().inflate(R.layout.view_feedback_log_upload_view, this, true);

        mBeforeUploadLayout = (FocusRelativeLayout) findViewById(R.id.layout_before_upload);
        mDuringUploadLayout = (FocusRelativeLayout) findViewById(R.id.layout_during_upload);
        mAfterUploadLayout = (FocusRelativeLayout) findViewById(R.id.layout_after_upload);

        ((FocusTextView) findViewById(R.id.log_file_name))
                .setText(String.format("%s%s", ResManager.getInstance().getString(R.string.feedback_log_upload_title), logFileName));

        mConfirmUploadBtn = (SettingCommonButton) findViewById(R.id.btn_confirm_upload);
        mConfirmUploadBtn.setData(ResManager.getInstance().getString(R.string.feedback_btn_log_upload_confirm));
        mBackRecordBtn = (SettingCommonButton) findViewById(R.id.btn_back_record);
        mBackRecordBtn.setData(ResManager.getInstance().getString(R.string.feedback_btn_back_record));

        mDuringUpload = (SettingCommonButton) findViewById(R.id.btn_during_upload);
        mDuringUpload.setData(ResManager.getInstance().getString(R.string.feedback_btn_log_uploading));
        // The in-progress button only shows status. Taking it out of focus keeps Enter from
        // landing on it, and keyOk has no branch for its id.
        mDuringUpload.setFocusable(false);

        mUrgeResolveBtn = (SettingCommonButton) findViewById(R.id.btn_urge_resolve);
        mUrgeResolveBtn.setData(ResManager.getInstance().getString(R.string.feedback_btn_log_urge_resolve));
        mUploadCompleteBtn = (SettingCommonButton) findViewById(R.id.btn_upload_complete);
        mUploadCompleteBtn.setData(ResManager.getInstance().getString(R.string.feedback_btn_log_upload_complete));

        mNextFeedBackBtn = (SettingCommonButton) findViewById(R.id.btn_next_feedback);
        mNextFeedBackBtn.setData(ResManager.getInstance().getString(R.string.feedback_btn_next_feedback));

        mQRCodeDialog = (FeedbackUrgeResolveQRCodeView) findViewById(R.id.feedback_upload_qrcodeview);

        // Lets children draw beyond this layout's bounds.
        setClipChildren(false);
    }

    /**
     * Restore mode hands info straight to restoreView. Otherwise info is kept in mData. A "type"
     * of "feedback_timeout" jumps to the in-progress step and starts the upload timer, skipping
     * the confirm button. Any other type, or null info, shows the confirm step. For example,
     * {type: "feedback_timeout"} goes directly to in progress and reaches the done step 1000 ms
     * later.
     */
    public void setData(boolean isRestore, Map<String, Object> info) {
        ServiceManager.getLogService().develop(TAG, "info = " + info);
        if (isRestore) {
            restoreView(info);
        } else {
            if (info != null) {
                mData = info;
                String type = (String) mData.get("type");
                if (!TextUtils.isEmpty(type) && type.equals("feedback_timeout")) {
                    ServiceManager.getLogService().develop(TAG, "TYPE_RECORD_TIMEOUT");
                    changeLayout(mDuringUploadLayout);
                    uploadLog();
                    return;
                }
            }
            changeLayout(mBeforeUploadLayout);
        }
    }

    public void setIsEnterFromOtherPage(boolean isFromOtherPage) {
        mIsFromOtherPage = isFromOtherPage;
    }

    public void setNoticeCb(SettingInterface.INotice cb) {
        this.mINotice = cb;
    }

    public void setChangeDisplayListener(SettingInterface.ChangeDisplayListener cb) {
        this.mChangDisplayListener = cb;
    }

    /**
     * Expects an Integer view id under "layoutId". A null info, a missing key (unboxing null) or
     * an id not found here throws inside the try, and the error is only logged. Only the found
     * layout is made visible and recorded. If that layout is the in-progress step, the timer is
     * started again so the screen still reaches the done step.
     */
    public void restoreView(Map<String, Object> info) {
        try {
            int id = (Integer) info.get("layoutId");
            mCurDisplayLayout = findViewById(id);
            mCurDisplayLayout.setVisibility(View.VISIBLE);

            if (mCurDisplayLayout == mDuringUploadLayout) {
                uploadLog();
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "restoreView error :: " + e);
        }
    }

    /**
     * Enter is handled at key down and Back at key up. Menu key down is swallowed; any other key
     * or action returns false.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = KeyEventUtil.getKeyCode(event);
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER: {
                    return keyOk();
                }
                case KeyEvent.KEYCODE_MENU: {
                    return true;
                }
            }
        } else if (KeyEvent.ACTION_UP == action) {
            switch (KeyEventUtil.getKeyCode(event)) {
                case KeyEvent.KEYCODE_BACK:
                    return keyBack();
            }
        }
        return false;
    }

    /**
     * Focus is read from the top activity, not from this view. Returns false only when nothing has
     * focus; with any focused view Enter is consumed, even if its id matches none of these
     * buttons.
     */
    private boolean keyOk() {
        boolean isBasicView = false;
        View mCurrentFocus = PageManager.getInstance().getTopActivity().getCurrentFocus();
        if (mCurrentFocus == null) {
            return isBasicView;
        }
        isBasicView = true;
        int focusId = mCurrentFocus.getId();
        if (focusId == R.id.btn_confirm_upload) {
            // Without a network the screen stays on the confirm step and only a toast is shown.
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                changeLayout(mDuringUploadLayout);
                uploadLog();
            } else {
                ToastWidget.makeText(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.feedback_log_upload_fail), Toast.LENGTH_SHORT).show();
            }
        } else if (focusId == R.id.btn_back_record) {
            if (mIsFromOtherPage) {
                // 由其他页面进入
                BackPressHandler.handleBackPress();
            } else {
                // 由设置页进入
                if (mINotice != null) {
                    mINotice.jumpPage("setting_home");
                }
            }
            // 恢复倒计时
            FeedbackHelper.getInstance().resumeCountdown();
        } else if (focusId == R.id.btn_urge_resolve) {
            // Without setData info the overlay gets empty sid and contentType, which it then
            // handles with its own empty-value fallbacks.
            if (mData == null) {
                mQRCodeDialog.setData(logFileName, "", "");
            } else {
                mQRCodeDialog.setData(logFileName, (String) mData.get("sid"), (String) mData.get("contentType"));
            }
            mQRCodeDialog.setVisibility(View.VISIBLE);
            // Hiding all three steps makes isLogUploadLayoutShown return false, which is how
            // keyBack later tells that the overlay is open.
            showLogUploadLayout(false);

            mINotice.updatePageTitle(ResManager.getInstance().getString(R.string.feedback_faster_title));
        } else if (focusId == R.id.btn_upload_complete) {
            // Leaves the page the same way as the back-record button, but without resuming the
            // countdown.
            if (mIsFromOtherPage) {
                // 由其他页面进入
                BackPressHandler.handleBackPress();
            } else {
                // 由设置页进入
                if (mINotice != null) {
                    mINotice.jumpPage("setting_home");
                }
            }
        } else if (focusId == R.id.btn_next_feedback) {
            mINotice.jumpPage("feedback");
        }
        return isBasicView;
    }

    /**
     * Always returns true, so Back is consumed even when neither a step nor the overlay is
     * visible. With a step showing, the countdown is resumed only when leaving from the confirm
     * step, and then the page is left. With the overlay open, Back closes it and brings back the
     * step it covered, together with the log upload title.
     */
    private boolean keyBack() {
        if (isLogUploadLayoutShown()) {
            if (mCurDisplayLayout == mBeforeUploadLayout) {
                ServiceManager.getLogService().develop(TAG, "keyBack - resume");
                FeedbackHelper.getInstance().resumeCountdown();
            }

            if (mIsFromOtherPage) {
                BackPressHandler.handleBackPress();
            } else {
                mINotice.jumpPage("setting_home");
            }
        } else if (mQRCodeDialog.getVisibility() == View.VISIBLE) {
            mQRCodeDialog.setVisibility(View.INVISIBLE);
            showLogUploadLayout(true);
        }

        return true;
    }

    /**
     * The old step is set GONE rather than INVISIBLE, so it gives up its layout space. On the
     * first call there is no old step to hide.
     */
    private void changeLayout(final View view) {
        if (this.mCurDisplayLayout != null) {
            this.mCurDisplayLayout.setVisibility(View.GONE);
        }

        view.setVisibility(View.VISIBLE);
        this.mCurDisplayLayout = view;
    }

    /**
     * Waits 1000 ms on a BaseTimer, then releases FeedbackHelper and switches to the done step.
     * Any exception from that switch is only logged, and the timer is cancelled afterwards in both
     * cases.
     */
    private void uploadLog() {
        final int uploadTime = 1000;

        final BaseTimer timer = new BaseTimer();
        timer.startTimer(uploadTime, new BaseTimer.TimerCallBack() {
            @Override
            public void callback() {
                try {
                    ServiceManager.getLogService().develop(TAG, "changeLayout(mAfterUploadLayout)");
                    FeedbackHelper.release();
                    changeLayout(FeedbackLogUploadView.this.mAfterUploadLayout);
                } catch (Exception e) {
                    ServiceManager.getLogService().develop(TAG, "feedback page change error");
                }
                timer.cancel();
            }
        });
    }

    /**
     * With true, the remembered step comes back and the page title is reset to the log upload
     * title. With false, all three steps are set INVISIBLE while mCurDisplayLayout is kept for the
     * later restore.
     */
    private void showLogUploadLayout(boolean bool) {
        if (bool) {
            mCurDisplayLayout.setVisibility(View.VISIBLE);
            mINotice.updatePageTitle(ResManager.getInstance().getString(R.string.feedback_log_upload));
        } else {
            this.mBeforeUploadLayout.setVisibility(View.INVISIBLE);
            this.mDuringUploadLayout.setVisibility(View.INVISIBLE);
            this.mAfterUploadLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True while any step is visible. False once showLogUploadLayout(false) has hidden them for
     * the QR overlay.
     */
    private boolean isLogUploadLayoutShown() {
        return (mBeforeUploadLayout.getVisibility() == View.VISIBLE)
                || (mDuringUploadLayout.getVisibility() == View.VISIBLE)
                || (mAfterUploadLayout.getVisibility() == View.VISIBLE);
    }
}
