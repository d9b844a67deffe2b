/*
 * A panel with a single start-record button that begins a feedback recording when ENTER is
 * pressed. Before it is shown, the manager supplies the title and error type with setData, the
 * notice callback and the entered-from-other-page flag. On ENTER it checks the network, starts
 * recording through FeedbackHelper with those values, then leaves either by back press or by
 * asking the callback for "setting_home".
 */
package com.app.newsetting.module.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Toast;

import com.app.newsetting.entity.SettingInterface;
import com.app.newsetting.helper.SettingStatistics;
import com.app.newsetting.module.feedback.helper.FeedbackHelper;
import com.app.newsetting.view.SettingCommonButton;
import com.app.settings.R;
import com.app.tools.NetworkUtils;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.control.PageManager;
import com.lib.logservice.LogcatHelper;
import com.lib.router.BackPressHandler;
import com.lib.view.widget.toast.ToastWidget;
import com.plugin.res.ResManager;

public class FeedbackCheckView extends FocusRelativeLayout implements SettingInterface.SettingViewDisplay{
    private int mErrorType;
    private String mTitle;
    private SettingInterface.INotice mINotice;
    private boolean mIsFromOtherPage;

    public FeedbackCheckView(Context context) {
        super(context);
        initView();
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    public FeedbackCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeedbackCheckView(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        initView();
    }

    /**
     * Each constructor runs this: it inflates the layout into this view and labels the button with
     * the start-record string; setClipChildren(false) lets children draw outside the panel.
     */
    private void initView() {
        ResManager.getInstance().inflate(R.layout.view_feedback_check, this, true);
        SettingCommonButton mUploadButton = (SettingCommonButton) findViewById(R.id.setting_feedback_check_button);
        mUploadButton.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.common_bg_list_normal));
        mUploadButton.setData(ResManager.getInstance().getString(R.string.feedback_btn_start_record));
        setClipChildren(false);
    }

    /**
     * Must be called before ENTER, since startFeedback reads both values.
     */
    public void setData(int errorType, String title) {
        mTitle = title;
        mErrorType = errorType;
    }
    public void setNoticeCb(SettingInterface.INotice iNotice) {
        mINotice = iNotice;
    }

    public void setIsEnterFromOtherPage(boolean b) {
        mIsFromOtherPage = b;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ENTER on key down is consumed; every other key and action returns false so the
        // manager can handle it, for example back on key up.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (KeyEventUtil.getKeyCode(event)) {
                case KeyEvent.KEYCODE_ENTER:
                    // Without a network only a toast is shown and the key is still consumed, so
                    // the panel stays open.
                    if (NetworkUtils.isNetworkAvailable(getContext())) {
                        LogcatHelper.getInstance().updateUserInfo();
                        SettingStatistics.reportLogUpload();
                        hide();
                        // Recording starts after the panel is hidden; leaving then depends on
                        // mIsFromOtherPage, and the callback path needs setNoticeCb to have been
                        // called.
                        FeedbackHelper.getInstance().startFeedback(true, mTitle, mErrorType);
                        if (mIsFromOtherPage) {
                            BackPressHandler.handleBackPress();
                        } else {
                            mINotice.jumpPage("setting_home");
                        }
                        return true;
                    } else {
                        ToastWidget.makeText(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.tip_unconnect_network), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                default:
                    break;
            }
        }
        return false;
    }
}
