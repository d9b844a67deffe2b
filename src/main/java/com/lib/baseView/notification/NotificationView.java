/*
 * Renders one notification item as a fixed-size banner and attaches it to, or detaches it from,
 * the current top activity through TopWindowHelper. setData fills the icon, time and title,
 * eventIn shows the banner, and eventOut removes it from the same activity that eventIn captured.
 */
package com.lib.baseView.notification;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.common.R;
import com.lib.control.PageManager;
import com.lib.view.widget.popup.TopWindowHelper;
import com.plugin.res.ResManager;

public class NotificationView extends FocusFrameLayout {
    private FocusImageView mViewIcon;
    private FocusTextView mViewTime;
    private FocusTextView mViewTitle;
    /**
     * Keeps the activity chosen by eventIn, so eventOut detaches from that one even if another
     * activity has since come to the top.
     */
    private Activity mParent;

    public NotificationView(Context context) {
        super(context);
        init(context);
    }

    public NotificationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setData(Notifications.NotificationItem notification) {
        setBackgroundDrawable(ResManager.getInstance().getDrawable(notification.bgResId));
        // A zero icon id means no icon; INVISIBLE rather than GONE keeps the icon's space in the
        // layout.
        if (0 == notification.iconResId) {
            mViewIcon.setVisibility(INVISIBLE);
        } else {
            mViewIcon.setImageDrawable(ResManager.getInstance().getDrawable(notification.iconResId));
            mViewIcon.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(notification.timeText)) {
            mViewTime.setVisibility(INVISIBLE);
        } else {
            mViewTime.setText(notification.timeText);
            mViewTime.setVisibility(VISIBLE);
        }
        // The title is set unconditionally, replacing whatever the previous item showed.
        mViewTitle.setText(notification.titleText);
    }
    
    public void eventIn() {
        mParent = PageManager.getInstance().getTopActivity();
        TopWindowHelper.showNormal(mParent, this, 0);
    }

    public void eventOut() {
        TopWindowHelper.hideView(mParent, this);
        mParent = null;
    }
    
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_notification, this, true);

        mViewIcon = (FocusImageView) findViewById(R.id.view_notification_icon);
        mViewTime = (FocusTextView) findViewById(R.id.view_notification_time);
        mViewTitle = (FocusTextView) findViewById(R.id.view_notification_title);

        // Size and left margin are given at a reference scale and converted by ScaleUtil: an 842
        // by 156 banner with a 540 left margin.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flp.width = ScaleUtil.scale(842);
        flp.height = ScaleUtil.scale(156);
        flp.leftMargin = ScaleUtil.scale(540);
        setLayoutParams(flp);

        // The in-animation moves translationY from scaled -101 to scaled 15 while fading alpha
        // from 0 to 1, both over 500 ms. The 500 ms fade-out matches the 500 ms hide delay in
        // NotificationServiceImpl.
        AnimatorSet inAnim = new AnimatorSet();
        inAnim.playTogether(
                ObjectAnimator.ofFloat(this, "translationY", ScaleUtil.scale(-101), ScaleUtil.scale(15)),
                ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f)
                );
        inAnim.setDuration(500);
        ObjectAnimator outAnim = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        outAnim.setDuration(500);

        // The animators are only stored as view tags under the pop-in and pop-out ids; nothing in
        // this class starts them.
        setTag(R.id.pop_in_anim, inAnim);
        setTag(R.id.pop_out_anim, outAnim);
    }
}
