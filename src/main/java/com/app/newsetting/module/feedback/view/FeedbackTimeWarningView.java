/*
 * Shows a floating reminder with a clock icon and a status text, and turns a long press of the
 * Menu key into a jump to the feedback page. dispatchKeyEvent times each press from its first key
 * down. goToFeedback routes to the feedback page with link type 78 and then tells FeedbackHelper
 * to hide the warning. The route adds the "keyFinishAndStart" operate mode only when the memory
 * value stored under "key_play_activity" is Boolean true.
 */
package com.app.newsetting.module.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;

import com.app.newsetting.module.feedback.helper.FeedbackHelper;
import com.app.settings.R;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.core.AppInitializer;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.plugin.res.ResManager;

/**
 * FeedbackTimeWarningView
 *
 * 反馈提醒，长按菜单键进入反馈页
 */
public class FeedbackTimeWarningView extends AbsoluteLayout{

	private Context mContext;
	
	private FocusTextView mTimeView;
	private FocusImageView mFeedBackClockImg;
	private FocusRelativeLayout mTipViewLayout;

	
	public FeedbackTimeWarningView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public FeedbackTimeWarningView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	
	private void init() {
		ResManager.getInstance().inflate(R.layout.view_feedback_time_warning,this,true);
		mTipViewLayout = (FocusRelativeLayout)findViewById(R.id.feedback_tipview_bg);
		mTipViewLayout.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.timing_bg));
		
		mFeedBackClockImg = (FocusImageView)findViewById(R.id.feedback_clock_img);
		mFeedBackClockImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.icon_clock));
		
		mTimeView = (FocusTextView)findViewById(R.id.feedback_warning_tips1);
		// Starts as a single dot until setTimeDotText supplies the content.
		mTimeView.setText(".");
	}
	
	public void setTimeDotText(String content){
		mTimeView.setText(content);
	}
	
	/**
	 * Wall-clock time of the first Menu key down, the one with repeat count 0; 0 after key up.
	 */
	private long lastDowntime;
	/**
	 * Whether feedback has already been opened for the current Menu press.
	 */
	private boolean mFeedbackTriggered;
	/**
	 * Holding Menu for at least 1500 ms opens feedback once per press: the first key repeat past
	 * 1500 ms triggers it while the key is held, otherwise key up does. Repeats are always consumed;
	 * the first down and a short press pass through.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    if (KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_MENU) {
	        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    lastDowntime = System.currentTimeMillis();
                    mFeedbackTriggered = false;
                } else {
                    // The lastDowntime check skips repeats whose first down this view never saw,
                    // because the field is 0 initially and after each key up.
                    if (!mFeedbackTriggered && lastDowntime != 0
                            && System.currentTimeMillis() - lastDowntime >= 1500) {
                        mFeedbackTriggered = true;
                        goToFeedback();
                    }
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // Example: down at t=0 with no repeat reaching 1500 ms, then up at t=1600, opens
                // feedback here and consumes the up event. Up at t=1200 gives held false, and the
                // event falls through.
                boolean held = lastDowntime != 0 && System.currentTimeMillis() - lastDowntime >= 1500;
                boolean triggered = mFeedbackTriggered;
                // Both fields are cleared before goToFeedback runs, so the next press starts
                // fresh.
                lastDowntime = 0;
                mFeedbackTriggered = false;
                if (held) {
                    if (!triggered) {
                        goToFeedback();
                    }
                    return true;
                }
            }
        }
	    return false;
	}
	
	private void goToFeedback() {
	    Object mRet = AppInitializer.getStorageManager().getMemoryData("key_play_activity");
        ServiceManager.getLogService().publish("FeedbackTimeWarningView", "goToFeedback isPlayActivity:" + mRet);
        // Anything other than a Boolean true, including null, takes the route without an operate
        // mode.
        if (mRet instanceof Boolean && (Boolean)mRet) {
            AppRouterUtil.routerTo(mContext,
                    new BasicRouterInfo.BasicRouterInfoBuilder().setLinkType(78).setLinkValue("feedback").setOperateMode("keyFinishAndStart").build());
        } else {
            AppRouterUtil.routerTo(mContext,
                    new BasicRouterInfo.BasicRouterInfoBuilder().setLinkType(78).setLinkValue("feedback").build());
        }
        FeedbackHelper.getInstance().setWarningVisible(false);
	}
}
