/*
 * Holds the settings for one status dialog and applies them to a NormalDialogRootLayout when a
 * DialogWindow is bound. The builder first fills DialogParams and the listener fields. bindDialog
 * then creates the ButtonHandler, fills and shows the buttons, applies title, message, text styles
 * and background, and sets the first focus. It then hands the layout to the dialog and sizes the
 * buttons last. A click on a wired button copies that button's prepared Message to the handler and
 * then always queues a dismiss message, so a listener runs before the dialog is dismissed.
 */
package com.lib.view.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.view.widget.dialog.view.DialogRootLayout;
import com.lib.view.widget.dialog.view.NormalDialogRootLayout;
import com.lib.view.widget.dialog.view.ShadowTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用状态弹窗 内部类，提供弹窗布局及几种基础元素的setter调用
 *
 */
class DialogController {

    /**
     * Width in unscaled units, passed through ScaleUtil.scale when a lone visible button is given
     * a fixed width in setButtonFullWidth.
     */
    private static final int BUTTON_WIDTH = 340; // 按钮宽度

    Activity activity;

    /**
     * Created once in the constructor, so every view setter below can run before any dialog is
     * bound.
     */
    DialogRootLayout rootLayout;
    DialogParams params;

    // 回调
    DialogInterface.OnClickListener positiveListener;
    /**
     * These listener fields are set by the builder and read only in setupButtons, so a listener
     * assigned after bindDialog is never wired to its button.
     */
    DialogInterface.OnClickListener negativeListener;
    DialogInterface.OnClickListener neutralListener;

    // 主要用于点击事件的消息传递
    private Handler handler;
    /**
     * Template messages built in setupButtons. They are never sent themselves but copied on each
     * click, so a button can fire again after an earlier copy has been delivered and recycled.
     */
    private Message positiveMessage; // 点击 positive button 的消息
    private Message negativeMessage; // 点击 negative button 的消息
    private Message neutralMessage;  // 点击 neute button 的消息

    /**
     * Also sent as obj of the dismiss message, so the handler dismisses exactly this window.
     */
    private DialogWindow dialog;

    // dialog buton的点击
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message m = null;
            // A visible button with no listener has no template message, so m stays null and only
            // the dismiss below happens.
            if (v == rootLayout.mButtonPositive && positiveMessage != null) {
                m = Message.obtain(positiveMessage);
            } else if (v == rootLayout.mButtonNegative && negativeMessage != null) {
                m = Message.obtain(negativeMessage);
            } else if (v == rootLayout.mButtonNeutral && neutralMessage != null) {
                m = Message.obtain(neutralMessage);
            }

            if (m != null) {
                // Queued on the same handler ahead of the dismiss message, so the listener's
                // onClick runs before dismiss().
                m.sendToTarget();
            }

            // 调用dialog的dismiss
            handler.obtainMessage(ButtonHandler.MSG_DISMISS, dialog)
                    .sendToTarget();
        }
    };

    /**
     * Defaults used when the builder leaves a value unset. Text sizes are pixel values already
     * passed through ScaleUtil.scale, and colors are ARGB ints.
     */
    public class DialogParams {
        // 按钮文本
        public String positiveText = "";
        public String neutralText = "";
        public String negativeText = "";
        // 焦点
        public int focusIndex = 1;

        // title
        public String title = "";
        public int titleTextSize = ScaleUtil.scale(44);
        public boolean titleBold = false;
        public int titleColor = 0xffffffff;
        // message
        public CharSequence message = "";
        public int messageTextSize = ScaleUtil.scale(30);
        public boolean messageBold = false;
        public int messageColor = Color.parseColor("#b2ffffff");

        // 背景的透明度
        public float backgroundAlpha = 0.8f;
    }

    public DialogController(Activity activity) {
        this.activity = activity;
        this.params = new DialogParams();
        createRootLayout();
    }

    private void createRootLayout() {
        rootLayout = new NormalDialogRootLayout(activity);
    }

    /**
     * Runs once per create(). The ButtonHandler is built first because setupButtons needs it to
     * obtain the button messages. A plain Handler binds to the looper of the calling thread, which
     * is the main thread when DialogBuilder.show is used.
     */
    public void bindDialog(DialogWindow dialog) {
        this.dialog = dialog;
        this.handler = new ButtonHandler(dialog);
        setupButtons();
        // Empty or null message text becomes a single space, which setMessage treats as non-empty,
        // so the message view stays VISIBLE and keeps its space in the layout.
        if (TextUtils.isEmpty(params.message)) {
            setMessage(" ");
        } else {
            setMessage(params.message);
        }
        setTitle(params.title);
        setTitleTextSize(params.titleTextSize);
        setTitleBold(params.titleBold);
        setTitleColor(params.titleColor);
        setMessageTextSize(params.messageTextSize);
        setMessageBold(params.messageBold);
        setMessageColor(params.messageColor);
        setBackgroundAlpha(params.backgroundAlpha);

        // Must follow setupButtons because selectButton only counts buttons that are already
        // VISIBLE.
        selectButton(params.focusIndex);

        // Must come before the listener setters below, since DialogWindow.setOnDismissListener and
        // setOnCancelListener write tags onto the root layout it now holds.
        this.dialog.setRootLayout(rootLayout);

        if (dismissListener != null) {
            this.dialog.setOnDismissListener(dismissListener);
        }
        if (cancelListener != null) {
            this.dialog.setOnCancelListener(cancelListener);
        }

        // 最后再进行按钮布局的处理
        layoutButtons();
    }

    /**
     * A button is filled, shown and wired only when its text is non-empty; null counts as empty.
     * Buttons with empty text are left untouched, so their visibility is whatever the root layout
     * gave them.
     */
    private void setupButtons() {
        if (!TextUtils.isEmpty(params.positiveText)) {
            // 正常状态
            rootLayout.mButtonPositive.setText(params.positiveText);
            // May shrink the text to scale(30). In the three-button case layoutButtons later sets
            // scale(30) on all of them anyway.
            fitButtonText(rootLayout.mButtonPositive, params.positiveText);
            // 设置其他状态以及事件
            rootLayout.mButtonPositive.setVisibility(View.VISIBLE);
            rootLayout.mButtonPositive.setOnClickListener(buttonClickListener);
            if (positiveListener != null) {
                // what is BUTTON_POSITIVE so ButtonHandler.handleMessage takes the listener
                // branch; the listener travels as obj.
                positiveMessage = handler.obtainMessage(DialogInterface.BUTTON_POSITIVE, positiveListener);
            }
        }
        if (!TextUtils.isEmpty(params.neutralText)) {
            // 正常状态
            rootLayout.mButtonNeutral.setText(params.neutralText);
            fitButtonText(rootLayout.mButtonNeutral, params.neutralText);
            // 设置其他状态以及事件
            rootLayout.mButtonNeutral.setVisibility(View.VISIBLE);
            rootLayout.mButtonNeutral.setOnClickListener(buttonClickListener);
            if (neutralListener != null) {
                neutralMessage = handler.obtainMessage(DialogInterface.BUTTON_NEUTRAL, neutralListener);
            }
        }
        if (!TextUtils.isEmpty(params.negativeText)) {
            // 正常状态
            rootLayout.mButtonNegative.setText(params.negativeText);
            fitButtonText(rootLayout.mButtonNegative, params.negativeText);
            // 设置其他状态以及事件
            rootLayout.mButtonNegative.setVisibility(View.VISIBLE);
            rootLayout.mButtonNegative.setOnClickListener(buttonClickListener);
            if (negativeListener != null) {
                negativeMessage = handler.obtainMessage(DialogInterface.BUTTON_NEGATIVE, negativeListener);
            }
        }
    }

    /**
     * 设置标题，如果传输空内容，则隐藏标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Null and "" both hide the title.
        if (!TextUtils.isEmpty(title)) {
            rootLayout.mTitleTextView.setVisibility(View.VISIBLE);
            rootLayout.mTitleTextView.setText(title);
        } else {
            rootLayout.mTitleTextView.setVisibility(View.GONE);
        }
    }

    public void setTitleTextSize(int size) {
        // Pixel unit, so sizes from params that are already scaled are not scaled again by
        // density.
        rootLayout.mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTitleBold(boolean bold) {
        // Sets fake bold on the view's paint instead of changing its typeface.
        rootLayout.mTitleTextView.getPaint().setFakeBoldText(bold);
    }

    public void setTitleColor(int color) {
        rootLayout.mTitleTextView.setTextColor(color);
    }

    /**
     * 设置 message 内容，如果传输空内容，则隐藏
     *
     * @param message
     */
    public void setMessage(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            rootLayout.mMessageContentView.setVisibility(View.VISIBLE);
            rootLayout.mMessageContentView.setContentText(message);
        } else {
            rootLayout.mMessageContentView.setVisibility(View.GONE);
        }
    }

    public void setMessageTextSize(int size) {
        rootLayout.mMessageContentView.setContentTextSize(size);
    }

    public void setMessageBold(boolean bold) {
        rootLayout.mMessageContentView.setContentTextBold(bold);
    }

    public void setMessageColor(int color) {
        rootLayout.mMessageContentView.setContentTextColor(color);
    }

    public void setBackgroundAlpha(float alpha) {
        // Alpha in 0..1 maps to 0..255 over a fixed dark RGB of 14, 16, 26. The default 0.8 gives
        // (int) 204.0 = 204.
        rootLayout.setBackgroundColor(Color.argb((int) (255 * alpha), 14, 16, 26));
    }

    /**
     * 处理按钮焦点
     *
     * @param index
     */
    public void selectButton(int index) {
        // index counts only the visible ShadowTextView children of mFocusLayout, in child order.
        // With two visible buttons, index 1 focuses the second, index 5 matches nothing and the
        // last one is focused, and with none visible nothing changes.
        int count = rootLayout.mFocusLayout.getChildCount();
        List<ShadowTextView> result = new ArrayList<>();
        int buttonIndex = 0;
        boolean buttonSelect = false;   // 按钮选择
        for (int i = 0; i < count; i++) {
            View view = rootLayout.mFocusLayout.getChildAt(i);
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }
            // 目前可以认为只要是 ShadowTextView  的都是按钮
            if (view instanceof ShadowTextView) {
                result.add((ShadowTextView) view);
                if (buttonIndex == index) {
                    // Clears the three known buttons before focusing the match, so only the match
                    // shows focus.
                    clearButtonFocus();
                    ((ShadowTextView) view).setFocusStatus(true);
                    // 成功选择到某个按钮
                    buttonSelect = true;
                    break;
                }
                buttonIndex++;
            }
        }
        // 默认选择最后一个
        if (!buttonSelect && result.size() > 0) {
            result.get(result.size() - 1).setFocusStatus(true);
        }
    }

    /**
     * 清除按钮的焦点
     */
    private void clearButtonFocus() {
        // Each button is checked separately, so a layout lacking one of them does not throw here.
        if (rootLayout.mButtonPositive != null) {
            rootLayout.mButtonPositive.setFocusStatus(false);
        }
        if (rootLayout.mButtonNegative != null) {
            rootLayout.mButtonNegative.setFocusStatus(false);
        }
        if (rootLayout.mButtonNeutral != null) {
            rootLayout.mButtonNeutral.setFocusStatus(false);
        }
    }

    /**
     * 排列弹窗内部按钮
     */
    private void layoutButtons() {
        // Despite the names, each flag only means that button is visible. Exactly one visible
        // button gets a fixed width. Two visible buttons match no branch and keep their layout
        // params and text sizes.
        boolean onlyPositive = rootLayout.mButtonPositive.getVisibility() == View.VISIBLE;
        boolean onlyNeutral = rootLayout.mButtonNeutral.getVisibility() == View.VISIBLE;
        boolean onlyNegative = rootLayout.mButtonNegative.getVisibility() == View.VISIBLE;
        if (onlyPositive && !onlyNeutral && !onlyNegative) {
            setButtonFullWidth(rootLayout.mButtonPositive);
        } else if (!onlyPositive && onlyNeutral && !onlyNegative) {
            setButtonFullWidth(rootLayout.mButtonNeutral);
        } else if (!onlyPositive && !onlyNeutral && onlyNegative) {
            setButtonFullWidth(rootLayout.mButtonNegative);
        } else if (onlyPositive && onlyNeutral && onlyNegative) {
            // 三个按钮同时显示时缩小文字
            rootLayout.mButtonPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(30));
            // These three calls replace any size chosen by fitButtonText, so with three buttons
            // every label uses scale(30) whatever its length.
            rootLayout.mButtonNeutral.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(30));
            rootLayout.mButtonNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(30));
        }
    }

    /**
     * 单个按钮时设置为固定宽度
     *
     * @param button
     */
    private void setButtonFullWidth(View button) {
        // The cast requires the button to sit in a LinearLayout. Weight 0 makes the fixed width
        // apply instead of sharing leftover space.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
        layoutParams.width = ScaleUtil.scale(BUTTON_WIDTH);
        layoutParams.weight = 0;
        button.setLayoutParams(layoutParams);
    }

    /**
     * 如果按钮文字超过正常范围 则会缩小文字的size
     *
     * @param button
     * @param text
     */
    private void fitButtonText(ShadowTextView button, String text) {
        // Measures with a new paint at scale(36) and the default typeface, not the button's own
        // paint. If scale returned its input and the text measured 300 px, then 300 > 288 and the
        // button drops to scale(30).
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(ScaleUtil.scale(36));
        int maxWidth = ScaleUtil.scale(288);
        float textWidth = textPaint.measureText(text);
        if (textWidth > maxWidth) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(30));
        }
    }

    /**
     * 处理按钮点击回调及关闭弹窗的消息
     */
    private static final class ButtonHandler extends Handler {

        /**
         * DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL are -1, -2 and -3,
         * so 1 keeps the dismiss case apart from clicks.
         */
        private static final int MSG_DISMISS = 1;

        private WeakReference<DialogWindow> dialogRef;

        public ButtonHandler(DialogWindow dlg) {
            dialogRef = new WeakReference<DialogWindow>(dlg);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(null, msg.what);
                    break;

                case MSG_DISMISS:
                    ((DialogWindow) msg.obj).dismiss();
                    break;
            }
        }
    }

    /**
     * Set by the builder and applied to the window in bindDialog only when non-null.
     */
    DialogInterface.OnDismissListener dismissListener;
    DialogInterface.OnCancelListener cancelListener;

}
