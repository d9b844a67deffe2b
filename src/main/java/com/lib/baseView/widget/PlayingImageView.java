/*
 * Shows a looping three-frame animation as the background of a non-focusable image view, as a
 * "playing" marker. The animation is built once at construction and is started or stopped
 * according to the visibility at that moment. After that, setVisibility(boolean) keeps visibility
 * and animation in step. startAnimation and stopAnimation act only when the running state would
 * actually change.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.common.R;
import com.plugin.res.ResManager;

public class PlayingImageView extends FocusImageView {
    private AnimationDrawable mPlayAnimation;

    public PlayingImageView(Context context) {
        super(context);
        initView();
    }

    public PlayingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setFocusable(false);
        mPlayAnimation = new AnimationDrawable();
        // Each frame lasts 200 ms, so one full cycle of the three frames takes 600 ms.
        mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.video_playing_icon_play_1), 200);
        mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.video_playing_icon_play_2), 200);
        mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.video_playing_icon_play_3), 200);
        // Because it is not one-shot, the animation goes back to the first frame after the third
        // and repeats until stopped.
        mPlayAnimation.setOneShot(false);
        setBackgroundDrawable(mPlayAnimation);
        // Only the visibility at construction decides here. This class does not override the int
        // setVisibility, so later calls to that overload do not start or stop the animation from
        // here.
        if(getVisibility() == VISIBLE){
            mPlayAnimation.start();
        }else {
            mPlayAnimation.stop();
        }
    }

    public void stopAnimation() {
        if (mPlayAnimation != null && mPlayAnimation.isRunning()) {
            mPlayAnimation.stop();
        }
    }

    public void startAnimation() {
        if (mPlayAnimation != null && !mPlayAnimation.isRunning()) {
            mPlayAnimation.start();
        }
    }

    /**
     * 显示时播放动画,隐藏(INVISIBLE)时停止动画
     */
    public void setVisibility(boolean show){
        if (show){
            setVisibility(View.VISIBLE);
            startAnimation();
        }else {
            // INVISIBLE rather than GONE keeps the view's space in the layout.
            setVisibility(View.INVISIBLE);
            stopAnimation();
        }
    }

}
