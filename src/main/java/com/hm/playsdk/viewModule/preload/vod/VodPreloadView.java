/*
 * Builds and drives the loading overlay shown while a VOD item is preparing, in either a
 * full-screen form or a small-window form placed over the play rect. init lays out a gradient
 * backdrop, a speed row made of a text view and a unit view, the title, a clarity badge, a key
 * hint and a logo, plus a separate scaled layout holding a spinning progress view. The controller
 * pushes title, definition and speed in, and setScaleViewVisibility switches between the two
 * forms. A Handler created in onShow animates the loading dots every second until the first real
 * speed arrives, and release tears it down.
 */
package com.hm.playsdk.viewModule.preload.vod;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.R;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.msg.ControllerMsg;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.log.DefinitionUtil;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.resource.PlayViewHelper;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.hm.playsdk.viewModule.baseview.PlayProgressView;
import com.plugin.res.ResManager;

public class VodPreloadView extends AbstractPlayRelativeLayout implements Handler.Callback, IPlayView {

    /**
     * Last definition key passed to setDefinition; empty means no badge, and
     * setScaleViewVisibility checks it last to keep the badge hidden.
     */
    private String mDefinition;
    private FocusImageView mLogoView;
    private FocusImageView mRootBgView;
    private FocusTextView mSpeedView;
    private FocusTextView mUnitView;
    private FocusTextView mChangeTips;
    private FocusTextView mTitleView;
    private FocusRelativeLayout mScaleLayout;
    private PlayProgressView mScaleProgressView;
    private FocusImageView mClarityView;
    /**
     * Only message id handled; each delivery re-posts itself one second later, so the dot
     * animation runs until the message is removed.
     */
    private static final int MSG_UPDATELOADING = 10012;
    /**
     * Created in onShow and nulled in release; removeMessages and sendEmptyMessageDelayed do
     * nothing while it is null, so calls before onShow or after a hide have no effect.
     */
    private Handler mHandler;

    public VodPreloadView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        clearFocusDrable();
        setFocusable(true);
        setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The scale layout is always created so setScaleViewVisibility can use it without a null
        // check, but it is only attached and given a progress view when a play rect exists;
        // otherwise mScaleProgressView stays null.
        mScaleLayout = new FocusRelativeLayout(context);
        mScaleLayout.setVisibility(View.GONE);
        Rect rect = PlayInfoCenter.getPlayData().getRect();
        if(rect != null) {
            // Sized and offset to the play rect, e.g. rect (100, 50, 740, 410) gives a 640x360 box
            // with a left margin of 100 and a top margin of 50.
            LayoutParams lp = new LayoutParams(rect.right - rect.left, rect.bottom - rect.top);
            lp.setMargins(rect.left, rect.top, 0, 0);
            addView(mScaleLayout, lp);

            mScaleProgressView = new PlayProgressView(context);
            PlayViewHelper.setDrawable(context, mScaleProgressView, "playing_loading_progress.png");
            LayoutParams pr = new LayoutParams(ScaleUtil.scale(90), ScaleUtil.scale(90));
            pr.addRule(CENTER_IN_PARENT);
            mScaleLayout.addView(mScaleProgressView, pr);
        }

        // Added before the text views, so it draws beneath them as the full-screen backdrop.
        mRootBgView = new FocusImageView(context);
        LayoutParams rootP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mRootBgView, rootP);
        // Speed text and unit sit side by side in one horizontal row, so the unit view can hold
        // either the animated dots or the KB/S, MB/S or GB/S suffix.
        FocusLinearLayout speedLayout = new FocusLinearLayout(context);
        speedLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams speedLayoutP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        speedLayoutP.addRule(CENTER_HORIZONTAL);
        speedLayoutP.topMargin = ScaleUtil.scale(405);
        addView(speedLayout, speedLayoutP);
        mSpeedView = PlayViewHelper.createTextView(context, PlayResColor.white_40, "正在加载", ScaleUtil.scale(30));
        LinearLayout.LayoutParams speedP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        speedLayout.addView(mSpeedView, speedP);
        mUnitView = PlayViewHelper.createTextView(context, PlayResColor.white_40, "", ScaleUtil.scale(30));
        LinearLayout.LayoutParams unitP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        speedLayout.addView(mUnitView, unitP);

        mTitleView = PlayViewHelper.createTextView(context, PlayResColor.white_80, "", ScaleUtil.scale(54));
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams titleLp = new LayoutParams(ScaleUtil.scale(1440), LayoutParams.WRAP_CONTENT);
        titleLp.setMargins(0, ScaleUtil.scale(487), 0, 0);
        titleLp.addRule(CENTER_HORIZONTAL);
        addView(mTitleView, titleLp);

        mClarityView = new FocusImageView(context);
        LayoutParams cp = new LayoutParams(ScaleUtil.scale(84), ScaleUtil.scale(40));
        cp.addRule(CENTER_HORIZONTAL);
        cp.setMargins(0, ScaleUtil.scale(588), 0, 0);
        addView(mClarityView, cp);
        // Starts hidden; setDefinition and setScaleViewVisibility decide when it is shown.
        mClarityView.setVisibility(View.INVISIBLE);

        mChangeTips = PlayViewHelper.createTextView(context, PlayResColor.white_40,
                "按『上』、『下』键选集，按『菜单』键切换清晰度", ScaleUtil.scale(30));
        LayoutParams changeP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        changeP.addRule(CENTER_HORIZONTAL);
        changeP.setMargins(0, ScaleUtil.scale(958), 0, 0);
        addView(mChangeTips, changeP);

        mLogoView = new FocusImageView(context);
        mLogoView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams logoP = new LayoutParams(ScaleUtil.scale(246), ScaleUtil.scale(48));
        logoP.addRule(ALIGN_PARENT_RIGHT);
        logoP.setMargins(0, ScaleUtil.scale(36), ScaleUtil.scale(60), 0);
        addView(mLogoView, logoP);
        mLogoView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.playing_logo));
    }

    private void changeScaleRect() {
        Rect rect = PlayInfoCenter.getPlayData().getRect();
        // getLayoutParams is null when init skipped addView because no rect existed at
        // construction, so this guard keeps the cast and resize from running on a detached layout.
        if (mScaleLayout != null && rect != null) {
            LayoutParams scaleLp = (LayoutParams) mScaleLayout.getLayoutParams();
            if (scaleLp != null) {
                scaleLp.width = rect.width();
                scaleLp.height = rect.height();
                scaleLp.setMargins(rect.left, rect.top, 0, 0);
                mScaleLayout.setLayoutParams(scaleLp);
            }
        }
    }

    @Override
    public View getDefaultFocueView() {
        return this;
    }

    @Override
    public boolean onGetKeyUp(int keyCode, KeyEvent event) {
        boolean bSuc = false;
        // Back is consumed only in the branch below; when a small-window rect is set, bSuc stays
        // false and the key is reported as unhandled.
        if (KeyEvent.KEYCODE_BACK == keyCode ) {
            PlayData data = PlayInfoCenter.getPlayData();
            // back exits the player only when it is not shown in a small window
            if (data == null || data.getRect() == null) {
                ViewMessages.showWatermask(false, null);
                ViewMessages.showLoading(false);
                // The host container is emptied and made transparent before the exit message is
                // sent, so no leftover views or background remain behind the player.
                PlayAdController p = PlayInfoCenter.getPlayParams();
                if (p!= null && p.container != null) {
                    p.container.removeAllViews();
                    p.container.setBackgroundColor(0x00000000);
                }
                bSuc = true;
                PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.exit, "userexit"));
            }
        } else if (KeyEvent.KEYCODE_MENU == keyCode) {
            bSuc = true;
            ViewMessages.showUniversalMenu(true, Integer.valueOf(3));
        } else if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
            bSuc = true;
            // Up and down adjust volume in remote-volume mode and otherwise open the universal
            // menu with argument 1 or 2; both paths consume the key.
            if (PlayUtil.isRemoteVolumeModel()){
                PlayUtil.adjustVolume(true);
            } else {
                ViewMessages.showUniversalMenu(true, Integer.valueOf(1));
            }
        } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
            bSuc = true;
            if (PlayUtil.isRemoteVolumeModel()){
                PlayUtil.adjustVolume(false);
            } else {
                ViewMessages.showUniversalMenu(true, Integer.valueOf(2));
            }
        } else {
            bSuc = super.onGetKeyUp(keyCode, event);
        }
        return bSuc;
    }

    @Override
    public void release() {
        // Frees backgrounds, stops the spinner, clears texts through reset and removes every
        // pending message before dropping the handler, which also ends the dot animation.
        if (mRootBgView != null) {
            mRootBgView.setBackgroundDrawable(null);
        }
        if (mScaleProgressView != null) {
            mScaleProgressView.stopRotateAnimation();
            mScaleProgressView = null;
        }
        if (mScaleLayout != null) {
            mScaleLayout.setBackgroundDrawable(null);
        }
        reset();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Passing null to setDefinition empties mDefinition and hides the badge; the speed text is
     * left alone because onShow rewrites it.
     */
    public void reset() {
        mTitleView.setText("");
        mUnitView.setText("");
        setDefinition(null);
    }

    @Override
    public void onShow() {
        if (mHandler == null) {
            mHandler =new Handler(this);
        }

        // Restarts the loading text with one dot; handleMessage grows it each second as one, two,
        // three dots and back to one, until setSpeed removes the message.
        mSpeedView.setText("正在加载");
        mUnitView.setText(".");
        sendEmptyMessageDelayed(MSG_UPDATELOADING,1000);
        setVisibility(View.VISIBLE);
        // isFullScreen false selects the small-window form, where the scaled layout over the play
        // rect is shown instead of the full overlay.
        setScaleViewVisibility(!(PlayInfoCenter.getPlayParams().isFullScreen));
    }

    @Override
    public void onHide() {
        // Hiding ends with release, so the handler and its dot timer are gone until the next
        // onShow.
        setVisibility(View.INVISIBLE);
        mClarityView.setVisibility(View.INVISIBLE);
        mClarityView.setBackgroundDrawable(null);
        mTitleView.setText("");
        release();
    }


    /**
     * A null info is ignored and the previous title stays.
     */
    public void setData(VodPreloadModel.PreloadInfo data) {
        if (data != null) {
            mTitleView.setText(data.title);
        }
    }
    public void setDefinition(VodPreloadModel.PreloadInfo info) {
        // A null info, an empty key or a key that normalizes to empty all hide the badge and clear
        // its drawable.
        if (info == null) {
            mDefinition = "";
            mClarityView.setVisibility(View.INVISIBLE);
            mClarityView.setBackgroundDrawable(null);
        } else {
            mDefinition = info.key;
            if (TextUtils.isEmpty(mDefinition)) {
                mClarityView.setVisibility(View.INVISIBLE);
                mClarityView.setBackgroundDrawable(null);
            } else {
                // Six known labels each pick a badge image; any other non-empty label keeps
                // whatever drawable was set before, while the visibility rule below still applies.
                String clarity = DefinitionUtil.normalizeDefinition(mDefinition);
                if (TextUtils.isEmpty(clarity)) {
                    mClarityView.setVisibility(View.INVISIBLE);
                    mClarityView.setBackgroundDrawable(null);
                } else {
                    if ("4K".equals(clarity)){
                        PlayViewHelper.setDrawable(mClarityView.getContext(), mClarityView, "playing_definition_4k_large.png");
                    }else if ("蓝光 1080P".equals(clarity)){
                        PlayViewHelper.setDrawable(mClarityView.getContext(), mClarityView, "playing_definition_bd_large.png");
                    }else if ("超清 720P".equals(clarity)){
                        PlayViewHelper.setDrawable(mClarityView.getContext(), mClarityView, "playing_definition_fhd_large.png");
                    }else if ("高清 480P".equals(clarity)){
                        PlayViewHelper.setDrawable(mClarityView.getContext(), mClarityView, "playing_definition_hd_large.png");
                    }else if ("标清 270P".equals(clarity)){
                        PlayViewHelper.setDrawable(mClarityView.getContext(), mClarityView, "playing_definition_sd_large.png");
                    }else if ("流畅".equals(clarity)){
                        PlayViewHelper.setDrawable(mClarityView.getContext(), mClarityView, "playing_definition_msd_large.png");
                    }
                    // The badge is hidden in small-window mode or when event 31 answers false; a
                    // null params together with a non-Boolean answer leaves it visible.
                    PlayAdController params = PlayInfoCenter.getPlayParams();
                    Object obj = PlayMsgCenter.getInstance().sendMsgForResult(new MsgPlayEvent(31));
                    if ((params != null && !params.isFullScreen) || (obj instanceof Boolean && !(Boolean)obj)) {
                        mClarityView.setVisibility(View.INVISIBLE);
                    } else {
                        mClarityView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public void setSpeed(long lSpeed) {
        // A zero speed while the loading text is still showing is ignored so the dot animation
        // continues; once a speed has been shown, zero is displayed as 0 KB/S.
        if (lSpeed == 0) {
            if (mSpeedView.getText().equals("正在加载")) {
                return;
            }
        }
        // The first real speed stops the dot timer, and only onShow schedules it again.
        removeMessages(MSG_UPDATELOADING);
        String speedUnit = "KB/S";
        StringBuilder builder = new StringBuilder();
        builder.append("正在缓冲").append(" ");
        // lSpeed is taken as KB/s and t as whole MB/s: 500 gives t = 0 and shows 500 KB/S, 3000
        // gives t = 2 and shows 2 MB/S, 2,000,000 gives t = 1953 and shows 1 GB/S.
        long t = lSpeed/1024;
        String strSpeed = "";
        if (0 >= t) { //不需要转换 单位为 KB/S
            strSpeed = builder.append(lSpeed).toString();
        } else { //需要转换
            if (t < 1024) { // 单位为 MB
                speedUnit = "MB/S";
                strSpeed = builder.append(t).toString();
            } else if (t < 1024 * 1024) {
                speedUnit = "GB/S";
                strSpeed = builder.append(t / 1024).toString();
            } else { //单位为GB
                speedUnit = "GB/S";
                strSpeed = builder.append(t / 1024 / 1024).toString();
            }
        }
        // The trailing space separates the number from the unit, which sits in the adjacent view.
        mSpeedView.setText(strSpeed + " ");
        mUnitView.setText(speedUnit);
        PlayAdController params = PlayInfoCenter.getPlayParams();
        // In small-window mode the texts are still updated but kept hidden, so they are current
        // when full screen returns.
        if (params != null && !params.isFullScreen) {
            mSpeedView.setVisibility (View.INVISIBLE);
            mUnitView.setVisibility(View.INVISIBLE);
        } else {
            mSpeedView.setVisibility(View.VISIBLE);
            mUnitView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The message re-posts itself on every delivery; returning false lets the Handler's own
        // handleMessage run as well.
        switch (msg.what) {
            case MSG_UPDATELOADING:
                // cycles the trailing dots of the loading text
                String unitText = mUnitView.getText().toString();
                // Text lengths outside one to three are left unchanged, but the timer is still
                // re-posted below.
                if (unitText.length() == 3) {
                    mUnitView.setText(".");
                } else if (unitText.length() == 2) {
                    mUnitView.setText("...");
                } else if (unitText.length() == 1) {
                    mUnitView.setText("..");
                }
                sendEmptyMessageDelayed(MSG_UPDATELOADING,1000);
        }
        return false;
    }

    private void removeMessages(int what) {
        if (mHandler != null) {
            mHandler.removeMessages(what);
        }
    }

    private void sendEmptyMessageDelayed(int what, long delayTime) {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(what, delayTime);
        }
    }

    /**
     * bShow true selects the small-window form: the rect is re-read first, the gradient moves onto
     * the scale layout, the full-screen elements hide and the spinner starts; false reverses this
     * and stops the spinner.
     */
    public void setScaleViewVisibility(boolean bShow){
        if (bShow) {
            changeScaleRect();
        }
        // A new gradient is built on each call and attached to exactly one of the two backgrounds.
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                PlayResColor.playing_start_bg_top_color, PlayResColor.playing_start_bg_bottom_color
        });
        mRootBgView.setBackgroundDrawable(bShow ? null : shape);
        mRootBgView.setVisibility(bShow ? View.INVISIBLE : View.VISIBLE);
        mTitleView.setVisibility(bShow ? View.INVISIBLE : View.VISIBLE);
        mSpeedView.setVisibility(bShow ? View.INVISIBLE : View.VISIBLE);
        mUnitView.setVisibility(bShow ? View.INVISIBLE : View.VISIBLE);
        mLogoView.setVisibility(bShow ? View.INVISIBLE : View.VISIBLE);
        mScaleLayout.setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
        mScaleLayout.setBackgroundDrawable(bShow ? shape : null);
        if (mScaleProgressView != null) {
            if (bShow) {
                mScaleProgressView.startRotateAnimation();
            } else {
                mScaleProgressView.stopRotateAnimation();
            }
        }

        // Event 31 answering false hides the key hint and badge in both forms; any other answer
        // shows them only in the full-screen form.
        Object ret = PlayMsgCenter.getInstance().sendMsgForResult(new MsgPlayEvent(31));
        if ((ret instanceof Boolean && !(Boolean)ret)) {
            mChangeTips.setVisibility(View.INVISIBLE);
            mClarityView.setVisibility(View.INVISIBLE);
        } else {
            mChangeTips.setVisibility(bShow ? View.INVISIBLE : View.VISIBLE);
            mClarityView.setVisibility(bShow ? View.INVISIBLE : View.VISIBLE);
        }
        // Runs last so an empty definition overrides the badge visibility set above.
        if (TextUtils.isEmpty(mDefinition)) {
            mClarityView.setVisibility(View.INVISIBLE);
        }
    }

}
