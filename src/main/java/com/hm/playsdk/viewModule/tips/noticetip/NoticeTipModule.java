/*
 * Shows a one-line tip over the player, and only in full screen. onResume gets the tip text and a
 * flag that decides how keys are routed. onFullScreen shows or hides the view while the module is
 * active. A click sends a tip-click controller message. Keys on the view are either left to the
 * view or passed to NoticeTipView.dispatch2Base, depending on the flag.
 */
package com.hm.playsdk.viewModule.tips.noticetip;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.msg.ControllerMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.viewModule.base.BasePresenter;

public class NoticeTipModule extends BasePresenter<NoticeTipView> implements View.OnClickListener, View.OnKeyListener {
    public NoticeTipModule() {
        super("tips", "noticetip");
        animated = true;
    }

    @Override
    public void onCreate(Context context, RelativeLayout group, int widthDelta) {
        view = new NoticeTipView(context);
        view.setOnClickListener(this);
        view.setOnKeyListener(this);
        super.onCreate(context, group, widthDelta);
    }

    @Override
    public void onResume(Object data) {
        super.onResume(data);
        // A bare String sets blockKeys to true. An Object[] must hold the tip String at index 0
        // and a Boolean at index 1, or the casts throw. Any other data keeps the previous tip and
        // flag.
        if (data instanceof String) {
            view.setTip((String) data);
            blockKeys = true;
        } else if (data instanceof Object[]) {
            String tip = (String) ((Object[]) data)[0];
            view.setTip(tip);
            blockKeys = (boolean) ((Object[]) data)[1];
        }
    }


    @Override
    protected void onHide2() {
        if (view != null)
            view.setVisibility(View.GONE);
    }

    @Override
    protected void onShow2() {
        PlayAdController playAdController = PlayInfoCenter.getPlayParams();
        // Unlike NoticeTipView.onShow, a missing PlayAdController keeps the view hidden here.
        if (view != null && playAdController != null && playAdController.isFullScreen)
            view.setVisibility(View.VISIBLE);
    }

    @Override
    protected View getFocusView() {
        return view;
    }

    @Override
    public boolean needFoucs() {
        // Focus is declined while PlayUtil.queryMessageByKey reports a "menu" message.
        return !PlayUtil.queryMessageByKey("menu");
    }

    @Override
    public int getWeight() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.onTipClick));
    }

    @Override
    public void onFullScreen(boolean isFull, Rect global) {
        if (isActive()) {
            if (isFull) {
                onShow2();
            } else {
                onHide2();
            }
        }
    }


    private boolean blockKeys;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves the key unconsumed, so Android passes it on to the view's own key
        // handling. With blockKeys false, every key goes to dispatch2Base instead.
        if (blockKeys)
            return false;
        else
            return view.dispatch2Base(keyCode, event);
    }
}
