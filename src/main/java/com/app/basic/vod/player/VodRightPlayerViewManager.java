/*
 * Hosts the right-side player slot of a page. It finds the enclosing FocusManagerLayout, inflates
 * the player frame once and computes where the small player window sits. It then hands that rect
 * and the content item to a VodPlayerHelper. Content arrives through handleMessage: the first
 * delivery builds the frame, and later ones rebind and restart playback. Release and restore
 * messages detach and re-add the same frame, onStop destroys the player while keeping the frame,
 * and onRevertBundle marks that the next binding should take focus.
 */
package com.app.basic.vod.player;

import com.app.basic.vod.VodRightViewManager;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.app.basic.R;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.ad.util.AdOperationUtil;
import com.lib.data.model.GlobalModel;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class VodRightPlayerViewManager extends BaseViewManager {

    protected FocusFrameLayout playerContainer;
    private VodPlayerHelper playerHelper;
    private GlobalModel.ContentInfo.ContentItemInfo adModel;
    private FocusFrameLayout playerFrame;
    /**
     * Set by onRevertBundle and cleared by layoutPlayer; passed to bindFocus to decide whether
     * focus is moved onto the frame.
     */
    private boolean needFocus = false;
    private Rect playerRect;                    //播放器尺寸信息
    private FocusManagerLayout focusManager;
    private FocusRelativeLayout focusLayout;
    FocusTextView errorView;
    NetFocusImageView adBackground;

    @Override
    public void bindView(View v) {
        super.bindView(v);
        playerContainer = (FocusFrameLayout) v;
        initFocusManager();
    }

    /**
     * Both branches yield the nearest FocusManagerLayout ancestor of the container, or leave
     * focusManager null. The helper is created only when one is found, and that layout is also the
     * container the player view is added to.
     */
    private void initFocusManager() {
        ViewParent vp = playerContainer.getParent();
        if (!(vp instanceof FocusManagerLayout)) {
            while (null != vp) {
                if (vp instanceof FocusManagerLayout) {
                    focusManager = (FocusManagerLayout) vp;
                    break;
                } else {
                    vp = vp.getParent();
                }
            }
        } else {
            focusManager = (FocusManagerLayout) vp;
        }

        if (playerHelper == null && focusManager != null) {
            playerHelper = new VodPlayerHelper();
        }
    }

    /**
     * The data argument is ignored; content comes from adModel, set in handleMessage. Because
     * playerFrame is never reset, the early return makes inflation happen once per manager, and
     * repeated calls neither rebuild nor re-add the frame.
     */
    @Override
    public <T> void setData(T data) {
        if (playerFrame != null) {
            return;
        }

        playerFrame = (FocusFrameLayout) ResManager.getInstance().inflate(R.layout.vod_player_view, null, false);
        focusLayout = (FocusRelativeLayout) playerFrame.findViewById(R.id.vod_player_view_focus);
        focusLayout.setFocusable(false);
        playerFrame.findViewById(R.id.vod_home_player_icon).setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.icon_yueyu_list_lunbo_play));
        adBackground = playerFrame.findViewById(R.id.vod_home_advise_bg);
        errorView = playerFrame.findViewById(R.id.vod_home_player_err_view);
        // layoutPlayer also binds and attaches the helper, so play is started before the frame is
        // added to the container.
        layoutPlayer();
        //播放器的背景图
        String picUrl = AdOperationUtil.getTVBBgPic(adModel);
        if (!TextUtils.isEmpty(picUrl)) {
            adBackground.loadNetImg(picUrl);
            adBackground.setVisibility(View.VISIBLE);
        }

        playerContainer.addView(playerFrame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }


    /**
     * With scale factor 1 and a container at (0, 0) directly under the focus manager with no
     * padding, playerRect is (272, 220, 1232, 760). The focus layout sits at margin (224, 204),
     * sized 1056 by 646 with padding 48, 16, 48, 90. Its inner area therefore starts at 224+48 =
     * 272, 204+16 = 220 and measures 1056-96 = 960 by 646-106 = 540, the same box.
     */
    private void layoutPlayer() {
        int frameX = 0, frameY = 0;
        int paddingLeft, paddingTop;
        if (playerContainer.getParent() instanceof FocusManagerLayout) {
            frameX = (int) playerContainer.getX();
            frameY = (int) playerContainer.getY();
            paddingLeft = playerContainer.getPaddingLeft() + ScaleUtil.scale(272);
            paddingTop = playerContainer.getPaddingTop() + ScaleUtil.scale(220);
        } else {
            // Otherwise the parent is taken as a View, and its position and padding are added to
            // the container's padding, which places the rect one level further out.
            View parentView = (View) playerContainer.getParent();
            frameX = (int) parentView.getX();
            frameY = (int) parentView.getY();
            paddingLeft = parentView.getPaddingLeft() + playerContainer.getPaddingLeft() + ScaleUtil.scale(272);
            paddingTop = parentView.getPaddingTop() + playerContainer.getPaddingTop() + ScaleUtil.scale(220);
        }

        int playerWidth = ScaleUtil.scale(960);
        int playerHeight = ScaleUtil.scale(540);
        playerRect = new Rect();
        playerRect.set(frameX + paddingLeft, frameY + paddingTop,
                frameX + paddingLeft + playerWidth,
                frameY + paddingTop + playerHeight);

        int width = ScaleUtil.scale(1056);
        int height = ScaleUtil.scale(646);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        focusLayout.setPadding(ScaleUtil.scale(48), ScaleUtil.scale(16), ScaleUtil.scale(48), ScaleUtil.scale(90));
        lp.setMargins(ScaleUtil.scale(224), ScaleUtil.scale(204), 0, 0);
        focusLayout.setLayoutParams(lp);
        // bindFocus goes before attach, so the title view and click target are set when the
        // player's listener starts receiving events.
        playerHelper.bindFocus(playerFrame, needFocus);
        playerHelper.attach(focusManager, playerRect, adModel);

        // needFocus is consumed by this binding, so only the first layout after onRevertBundle
        // asks for focus.
        needFocus = false;
    }

    @Override
    public <T> void handleMessage(int action, T params) {
        super.handleMessage(action, params);

        switch (action) {
            case VodRightViewManager.KEY_RESPONSE_CONTENT:
                adModel = (GlobalModel.ContentInfo.ContentItemInfo) params;
                // The first delivery inflates and attaches through setData. Later deliveries
                // rebind, restart play and re-add the frame only if case EVENT_RELEASE_MODEL emptied the
                // container.
                if (playerFrame == null) {
                    setData(null);
                } else {
                    playerHelper.bindFocus(playerFrame, needFocus);
                    playerHelper.attach(focusManager, playerRect, adModel);
                    if (playerContainer.getChildCount() == 0)
                        playerContainer.addView(playerFrame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
                break;
            case VodRightViewManager.EVENT_RELEASE_MODEL:
                // This keeps playerFrame, so case KEY_RESPONSE_CONTENT or EVENT_RESTORE_MODEL can attach it again.
                if (playerHelper != null) {
                    playerHelper.stop();
                    AdOperationUtil.unRegiesterPosterCreater();
                    playerContainer.removeAllViews();
                }
                break;
            case VodRightViewManager.EVENT_RESTORE_MODEL:
                // The frame must be detached here, as it is after EVENT_RELEASE_MODEL. addView throws
                // IllegalStateException if the frame still has a parent.
                if (playerFrame != null) {
                    playerContainer.addView(playerFrame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
                break;
            // Only reloads the background picture for the current adModel; an empty URL leaves the
            // view as it is, including visible from an earlier load.
            case 3840:
                if (adBackground != null) {
                    String picUrl = AdOperationUtil.getTVBBgPic(adModel);
                    if (!TextUtils.isEmpty(picUrl)) {
                        adBackground.loadNetImg(picUrl);
                        adBackground.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // getFocusedChild is non-null while focus is anywhere inside the container, so up and down
        // are blocked for the whole slot; key-up events and other keys still go to the base class.
        View focusedView = playerContainer.getFocusedChild();
        if (action == KeyEvent.ACTION_DOWN
                && focusedView != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                //播放器区域有焦点时屏蔽上下键
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public <T> void onSaveBundle(T p) {
        super.onSaveBundle(p);
    }

    @Override
    public <T> void onRevertBundle(T p) {
        super.onRevertBundle(p);
        // The next bindFocus, from layoutPlayer or a later content message, will post a focus move
        // onto the frame.
        needFocus = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // release destroys the PlayerView, unlike stop on EVENT_RELEASE_MODEL; playerFrame stays,
        // so a later content message rebinds and attach creates a new player.
        if (playerHelper != null) {
            playerHelper.release();
        }
        AdOperationUtil.unRegiesterPosterCreater();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AdOperationUtil.unRegiesterPosterCreater();
    }
}
