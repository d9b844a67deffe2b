/*
 * Decides whether the user agreement must be shown, shows the dialog as a top window and reacts to
 * its event codes. The preference key_user_agreement_config is the persisted state: "1" after
 * agreeing and "0" after refusing or when never set. needShowDialog asks for the dialog only while
 * the value is "0" and the feature switch is on. Agreeing releases and hides the dialog and calls
 * the callback, refusing hides it and exits the app, and the two links open bundled pages inside
 * the dialog. While the dialog shows, the caller forwards keys through handleKeyEvent.
 */
package com.app.launcher.useragreement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;
import com.lib.util.FeatureSwitch;
import com.lib.view.widget.popup.TopWindowHelper;

/**
 * 用户协议帮助类
 */
public class UserAgreementHelper {

    //隐私协议相关点击事件
    public static final int USER_AGREEMENT_AGREE = 100;
    public static final int USER_AGREEMENT_DISAGREE = 101;
    public static final int USER_AGREEMENT_TIP = 102;
    public static final int PRIVACY_POLICY_TIP = 103;

    /**
     * Called only after the user agrees and the dialog has been hidden.
     */
    public interface UserAgreementCallBack {
        void onDialogHide();
    }

    @SuppressLint("StaticFieldLeak")
    private static UserAgreementHelper instance;
    /**
     * Activity from the latest showUserAgreementDialog, used to hide the dialog; the singleton
     * keeps it until the next show.
     */
    private Activity activity;
    private UserAgreementCallBack callBack;
    private UserAgreementDialog dialog;
    /**
     * Set true when shown and false only on agree.
     */
    private boolean dialogShowing = false;

    public static UserAgreementHelper getInstance() {
        if (instance == null) {
            synchronized (UserAgreementHelper.class) {
                if (instance == null) {
                    instance = new UserAgreementHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 判断是否需要显示用户协议dialog
     */
    public boolean needShowDialog(){
        if (!FeatureSwitch.isFeatureEnabled()) {
            return false;
        }
        // The duration preference is only logged.
        String duration = DataStore.getPref("exit_app_duration_sys_up", "");
        String config = DataStore.getPref("key_user_agreement_config", "0");
        ServiceManager.getLogService().publish("UserAgreementHelper", "needShowUserAgreementDialog config = " + config + ", duration_sys_up = " + duration);
        // A missing config defaults to "0", so the dialog is requested until the user agrees.
        return TextUtils.equals("0", config);
    }

    /**
     * 显示用户协议dialog
     */
    public void showUserAgreementDialog(Activity ctx, UserAgreementCallBack callBack) {
        ServiceManager.getLogService().publish("UserAgreementHelper", "showUserAgreementDialog!");
        activity = ctx;
        this.callBack = callBack;
        // A new dialog is built on every call and replaces the previous reference.
        dialog = new UserAgreementDialog(activity);
        dialog.setUserAgreementClickListener(clickListener);
        TopWindowHelper.showDialog(ctx, dialog, 0);
        dialogShowing = true;
    }

    /**
     * 判断隐私协议dialog是否正在展示中
     */
    public boolean isDialogShowing() {
        return dialogShowing;
    }

    /**
     * 处理隐私弹窗按键事件
     */
    public boolean handleKeyEvent(KeyEvent event) {
        // Returns false when no dialog has been shown yet; otherwise the dialog's key handling
        // decides, and it consumes every key-down it maps and every event while a page is open.
        return dialog != null && dialog.dispatchKeyEvent(event);
    }

    /**
     * dialog上按钮点击事件
     */
    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialogInterface, int event) {
            ServiceManager.getLogService().publish("UserAgreementHelper", "onClick! event = " + event);
            if (USER_AGREEMENT_AGREE == event) {
                // Stored before hiding, so needShowDialog returns false from now on.
                DataStore.putPref("key_user_agreement_config", "1");
                if (dialog != null) {
                    dialog.onRelease();
                    TopWindowHelper.hideView(activity, dialog);
                }
                dialogShowing = false;
                if (callBack != null) {
                    callBack.onDialogHide();
                }
            } else if (USER_AGREEMENT_DISAGREE == event) {
                // Writing "0" keeps the dialog required on the next start.
                DataStore.putPref("key_user_agreement_config", "0");
                if (dialog != null) {
                    TopWindowHelper.hideView(activity, dialog);
                }
                AppShareManager.getInstance().exitApp();
            } else if (USER_AGREEMENT_TIP == event) {
                if (dialog != null) {
                    // Opens a page bundled in the app's assets inside the dialog, which stays
                    // open.
                    dialog.showWebView("file:///android_asset/tvapp_protocol/index.html");
                }
            } else if (PRIVACY_POLICY_TIP == event) {
                if (dialog != null) {
                    dialog.showWebView("file:///android_asset/tvapp_privacy/index.html");
                }
            }
        }
    };

}
