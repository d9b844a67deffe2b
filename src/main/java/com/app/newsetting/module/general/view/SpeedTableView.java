/*
 * Draws a speed dial: a pointer image rotated to an angle derived from a speed, plus a text
 * readout and an error icon. setSpeed maps the speed to an angle and either runs a one-time 500 ms
 * sweep from 0 or, once that sweep has ended, snaps straight to the new angle. pointerBack and
 * setError return the pointer to 0 and reset the state so the next setSpeed sweeps again.
 */
package com.app.newsetting.module.general.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.app.settings.R;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

public class SpeedTableView extends FocusRelativeLayout {
    private FocusImageView mBgImage;
    private FocusImageView mPointerImage;
    private FocusTextView mSpeedText;
    private FocusImageView mErrorImage;
    /**
     * Stays 0 until the first sweep ends; every computed angle is at least 45, so 0 only marks
     * that no sweep has finished.
     */
    private float mLastPosition = 0;
    private float mNewPosition = 0;
    private boolean mFlag = false;
    private RotateAnimation mFirstRotaAnimation;

    public SpeedTableView(Context context) {
        super(context);
        initView();
    }

    public SpeedTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpeedTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Example: 102400 becomes 100, the band gives (100-20)*45/130 ≈ 27.7, plus 45 ≈ 72.7 degrees,
     * text 100Kb/s. Calls arriving during the first sweep change mNewPosition but start nothing.
     */
    public void setSpeed(float speed) {
        float newspeed = speed / 1024;
        // 45是指针校准的偏移角度
        mNewPosition = 45 + setComputAngle(newspeed);
        if (mLastPosition == 0) {
            rotationAinimation(mLastPosition, mNewPosition);
        } else if (mFlag) {
            setartRotationAinimation(mLastPosition, mNewPosition);
            mLastPosition = mNewPosition;
        }
    }

    public void pointerBack() {
        mFlag = false;
        mLastPosition = 0;
        mNewPosition = 0;
        mFirstRotaAnimation = null;
        setSpeedText(0);
        // A zero-length 0-to-0 rotation replaces any running animation and leaves the pointer
        // unrotated.
        setartRotationAinimation(mLastPosition, mNewPosition);
    }

    public void setError(boolean flag) {
        if (flag) {
            pointerBack();
            mSpeedText.setVisibility(View.INVISIBLE);
            mErrorImage.setVisibility(View.VISIBLE);
        } else {
            mSpeedText.setVisibility(View.VISIBLE);
            mErrorImage.setVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        ResManager.getInstance().inflate(R.layout.view_setting_speed_speedtable, this, true);
        mBgImage = (FocusImageView) findViewById(R.id.speedtable_image_bg);
        mPointerImage = (FocusImageView) findViewById(R.id.speedtable_image_pointer);
        mErrorImage = (FocusImageView) findViewById(R.id.speedtable_image_error);
        mErrorImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_error));
        mSpeedText = (FocusTextView) findViewById(R.id.speedtable_text_speed);
        mBgImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.settings_network_speed_watch_bg));
        mPointerImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.settings_network_speed_watch_hand));

    }

    // 设置网速文本
    private void setSpeedText(float speed) {
        Log.d("TAG", "speed = " + speed);
        // From 1000 the larger unit is used, so 1000 shows as 1.0Mb/s (1000/1024 ≈ 0.98);
        // String.format uses the default locale, so the decimal mark can differ.
        if (speed < 1000) {
            mSpeedText.setText((int) speed + "Kb/s");
        } else {
            String newSpeed = String.format("%.1f", speed / 1024);
            mSpeedText.setText(newSpeed + "Mb/s");
        }
    }

    // 根据网速数值 计算对应的角度
    private float setComputAngle(float speed) {
        setSpeedText(speed);
        float newPosition = 0;
        // Each band spans 45 degrees over a wider range, so low speeds move the pointer more: 0-20
        // maps to 315-360, then 20-150 wraps to 0-45, up to 225 at 5120 and above. Negative input
        // returns 0.
        if (speed >= 0 && speed <= 20) {
            newPosition = 315 + speed * 2.25f;
        } else if (speed > 20 && speed <= 150) {
            newPosition = (speed - 20) * (45 / (float) 130);
        } else if (speed > 150 && speed <= 300) {
            newPosition = 45 + (speed - 150) * (45 / (float) 150);
        } else if (speed > 300 && speed <= 1024) {
            newPosition = 90 + (speed - 300) * (45 / (float) 724);
        } else if (speed > 1024 && speed <= 2048) {
            newPosition = 135 + (speed - 1024) * (45 / (float) 1024);
        } else if (speed > 2048 && speed <= 5120) {
            newPosition = 180 + (speed - 2048) * (45 / (float) 3072);
        } else if (speed >= 5120) {
            newPosition = 225;
        }
        return newPosition;
    }

    private void rotationAinimation(float f, float ls) {
        // Runs only while mFirstRotaAnimation is null, so at most one sweep until pointerBack
        // clears it.
        if (mFirstRotaAnimation == null) {
            // 第一次旋转动画
            mFirstRotaAnimation = new RotateAnimation(f, ls, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mFirstRotaAnimation.setDuration(500);
            mFirstRotaAnimation.setFillAfter(true);
            mPointerImage.startAnimation(mFirstRotaAnimation);
            // 为了赋值mLastPosition在顺时针传动画的时候使用它
            mFirstRotaAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                // Copies the latest mNewPosition, so a value set during the sweep becomes the
                // start of the next instant rotation.
                @Override
                public void onAnimationEnd(Animation arg0) {
                    // 动画旋转完毕以后 给mLastPosition赋值
                    mLastPosition = mNewPosition;
                    // 为了后续的旋转动画执行
                    mFlag = true;
                }
            });
        }
    }

    private void setartRotationAinimation(float f, float ls) {
        RotateAnimation rotateAnimation = new RotateAnimation(f, ls,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Zero duration with fillAfter makes the pointer jump to the end angle and stay there.
        rotateAnimation.setDuration(0);
        rotateAnimation.setFillAfter(true);
        mPointerImage.startAnimation(rotateAnimation);
    }
}
