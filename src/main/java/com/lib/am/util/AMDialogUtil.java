/*
 * Shows account and membership dialogs on the activity at the top of PageManager's stack, with
 * every label and message loaded through ResManager. Each specific dialog goes through
 * showSimpleDialog for a single button or showTwoButtonDialog for two, and both helpers attach the
 * caller's dismiss listener. Login-related buttons start AccountManager.loginDefault. The re-login
 * dialog reports its outcome through OnReLoginCallback. The unsupported-member dialog offers a
 * route to the upgrade page only when OtaUpdateManager reports a new version.
 */
package com.lib.am.util;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.lib.account.AccountManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.account.R;
import com.lib.control.PageManager;
import com.lib.ota.OtaUpdateManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.view.widget.dialog.DialogWindow;
import com.plugin.res.ResManager;

public class AMDialogUtil {

    /**
     * Receives true only when the account state that follows the login click is
     * STATE_LOGIN_SUCCESS. It receives false for any other state, or when the dialog is cancelled.
     */
    public interface OnReLoginCallback {
        void onLoginResult(boolean loginSuccess);
    }

    /**
     * Retry starts the default login and then dismisses. Cancel gets the dismiss-only listener
     * from showTwoButtonDialog, because null is passed for it, and the caller's dismissListener is
     * attached to the dialog.
     */
    public static void showLoginFailDialog(DialogInterface.OnDismissListener dismissListener) {
        String title = ResManager.getInstance().getString(R.string.dialog_title_login_fail);
        String message = ResManager.getInstance().getString(R.string.dialog_content_login_fail);
        String positiveText = ResManager.getInstance().getString(R.string.dialog_btn_retry);
        String negativeText = ResManager.getInstance().getString(R.string.dialog_btn_cancel);

        showTwoButtonDialog(title, message, positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AccountManager.getInstance().loginDefault();
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        }, negativeText, null, dismissListener);
    }

    /**
     * Picks the dialog by OtaUpdateManager.hasNewVersion. With a new version, the positive button
     * carries the cancel text and only dismisses, while the negative button carries the update
     * text and leads to the upgrade page. Without one, a single cancel button is shown. Both
     * variants pass an empty title.
     */
    public static void showNotSupportDialog(DialogInterface.OnDismissListener dismissListener) {
        boolean hasNewVerion = OtaUpdateManager.getInstance().hasNewVersion();
        if(hasNewVerion) {
            final String title = "";
            String message = ResManager.getInstance().getString(R.string.dialog_title_member_not_support_with_new_ver);
            String positiveText = ResManager.getInstance().getString(R.string.dialog_btn_cancel);
            String negativeText = ResManager.getInstance().getString(R.string.dialog_btn_update);

            showTwoButtonDialog(title, message, positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(dialog != null) {
                        dialog.dismiss();
                    }
                }
            }, negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(dialog != null) {
                        dialog.dismiss();
                    }
                    //跳转升级页面
                    BasicRouterInfo.BasicRouterInfoBuilder builder = new BasicRouterInfo.BasicRouterInfoBuilder();
                    // The route is built from a fixed link type and the link value "upgrade". The
                    // keyFinishAndStart operate mode is added only when the current page's own
                    // route has linkType 100033.
                    builder.setLinkType(78);
                    builder.setLinkValue("upgrade");
                    Uri uri = AppRouterUtil.getCurrPageRouteUri();
                    String linkTypeStr= uri == null ? null : uri.getQueryParameter("linkType");
                    // A missing route URI or linkType query parameter gives null, which never matches,
                    // so the operate mode is then left unset.
                    if (String.valueOf(100033).equalsIgnoreCase(linkTypeStr)){
                        builder.setOperateMode("keyFinishAndStart");
                    }
                    // getTopActivity is evaluated at click time, so the route starts from whatever
                    // activity is on top then.
                    AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(), builder.build());
                }
            }, dismissListener);
        } else {
            String title = "";
            String message = ResManager.getInstance().getString(R.string.dialog_title_member_not_support_without_new_ver);
            String positiveText = ResManager.getInstance().getString(R.string.dialog_btn_cancel);

            showSimpleDialog(title, message, positiveText, dismissListener);
        }
    }

    /**
     * A single confirm button that only dismisses, with title and message from the
     * account-member-fail resources.
     */
    public static void showAccountMemberFailDialog(DialogInterface.OnDismissListener dismissListener) {
        String title = ResManager.getInstance().getString(R.string.dialog_title_account_member_fail);
        String message = ResManager.getInstance().getString(R.string.dialog_content_account_member_fail);
        String positiveText = ResManager.getInstance().getString(R.string.dialog_btn_confirm);

        showSimpleDialog(title, message, positiveText, dismissListener);
    }

    /**
     * 重新登录提示框
     */
    public static void showReLoginDialog(final OnReLoginCallback callback) {
        // Uses the access_token_other text as the message; callers that need other text call
        // showReLoginDialogWithMessage directly.
        String message = ResManager.getInstance().getString(R.string.access_token_other);
        showReLoginDialogWithMessage(callback, message);
    }

    /**
     * Builds a dialog with no title and one positive button, so the outcome reaches the callback
     * from two places: the account listener registered on each click, or false on cancel.
     * Cancelling does not start a login.
     */
    public static void showReLoginDialogWithMessage(final OnReLoginCallback callback, String message) {
        DialogWindow.DialogBuilder mDialogBuilder = new DialogWindow.DialogBuilder(PageManager.getInstance().getTopActivity());
        mDialogBuilder.setMessage(message);
        mDialogBuilder.setPositiveButton(ResManager.getInstance().getString(R.string.goto_login), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //前往登录页面
                AccountManager.getInstance().loginDefault();
                // The listener is registered after loginDefault is called. It removes itself on
                // the first state change, so the callback fires once per click, with success only
                // when the state is STATE_LOGIN_SUCCESS.
                AccountManager.getInstance().addListener(new MoreTvAMDefine.OnAccountEventListener() {
                    @Override
                    public void onStateChanged(int state) {
                        AccountManager.getInstance().removeListener(this);
                        if(callback != null) {
                            callback.onLoginResult(MoreTvAMDefine.AccountState.STATE_LOGIN_SUCCESS == state);
                        }
                    }
                });
            }
        });
        mDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(callback != null) {
                    callback.onLoginResult(false);
                }
            }
        });
        mDialogBuilder.show();
    }


    /**
     * The single button is set as the negative button, so callers pass their confirm or cancel
     * label as negativeText; clicking it only dismisses.
     */
    public static void showSimpleDialog(String title, String message, String negativeText,
                                DialogInterface.OnDismissListener dismissListener) {
        DialogWindow.DialogBuilder builder
                = new DialogWindow.DialogBuilder(PageManager.getInstance().getTopActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.setOnDismissListener(dismissListener);
        builder.show();
    }

    /**
     * A button is added only when its text is non-empty per TextUtils.isEmpty, so passing null or
     * "" for one label gives a one-button dialog. A button with text but a null listener gets a
     * listener that only dismisses.
     */
    public static void showTwoButtonDialog(String title, String message,
                                    String positiveText, DialogInterface.OnClickListener positiveListener,
                                    String negativeText, DialogInterface.OnClickListener negativeListener,
                                    DialogInterface.OnDismissListener dismissListener) {
        DialogWindow.DialogBuilder builder
                = new DialogWindow.DialogBuilder(PageManager.getInstance().getTopActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        if(!TextUtils.isEmpty(positiveText)) {
            if(null == positiveListener) {
                positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                    }
                };
            }
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if(!TextUtils.isEmpty(negativeText)) {
            if(null == negativeListener) {
                negativeListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                    }
                };
            }
            builder.setNegativeButton(negativeText, negativeListener);
        }
        builder.setOnDismissListener(dismissListener);
        builder.show();
    }
}
