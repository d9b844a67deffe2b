/*
 * Drives the loading spinner tip from a bit set of loading flags. The spinner may show only while
 * the flags equal exactly 1, the bit that onResume sets; onUpdate adds or clears other bits
 * through applyFlag, and any extra bit hides the tip. While the tip is shown, a handler message
 * re-runs requestFocus every second to push the current network speed into the LoadingView. onStop
 * and onDestory cancel those pending messages.
 */
package com.hm.playsdk.viewModule.tips.loading;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.tips.PlayTipView;

public class LoadingTip extends PlayTipView<LoadingView> {

    private static final int MSG_REFRESH_SPEED = 0;
    private int mLoadingFlags;
    /**
     * The handler runs on the Looper of the thread that creates the tip; each MSG_REFRESH_SPEED
     * refreshes the speed and may schedule the next one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_SPEED:
                    requestFocus();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public LoadingTip() {
        super("loading");
    }

    @Override
    public void onCreate(Context context, RelativeLayout relativeLayout, int tag) {
        view = new LoadingView(context, PlayInfoCenter.getPlayData() == null ? null
                : PlayInfoCenter.getPlayData().getRect());
        super.onCreate(context, relativeLayout, tag);
    }

    /**
     * 刷新网速显示，显示中时每秒重复一次
     */
    private void requestFocus() {
        if (view != null) {
            long speed = 0;
            // Any failure while reading the play params leaves speed at 0, so the view shows 0.
            try {
                speed = PlayInfoCenter.getPlayParams().speed;
            } catch (Exception e) {
            }
            view.setSpeed(speed);
            // Rescheduling only in status 1 or 2 ends the one-second loop once the tip leaves
            // those states.
            if (status == 1 || status == 2) {
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_SPEED, 1000);
            }
        }
    }

    @Override
    public int getWeight() {
        return 10;
    }

    @Override
    public void onResume(Object object) {
        mLoadingFlags = mLoadingFlags | 1;
        if (canShow(mLoadingFlags)) {
            super.onResume(object);
            requestFocus();
        }
    }

    @Override
    public void onStop(Object object) {
        mHandler.removeCallbacksAndMessages(null);
        super.onStop(object);

        // Integer 0 clears every flag; any other Integer keeps them, and a non-Integer clears only
        // bit 1.
        if (object instanceof Integer) {
            int code = ((Integer) object);
            if (code == 0) {
                mLoadingFlags = 0;
            }
        } else {
            applyFlag(-1);
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        shouldRequestFocus();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onUpdate(Object object) {
        super.onUpdate(object);
        if (object != null && object instanceof Integer) {
            applyFlag((Integer) object);
        }
    }

    @Override
    public void onFullScreen(boolean isFullScreen, Rect rect) {
        view.updateRect(isFullScreen ? null : rect);
    }

    private void applyFlag(Integer flag) {
        if (flag > 0) {
            mLoadingFlags = mLoadingFlags | flag;
        } else {
            // Non-positive values clear bits. With flags 5 (binary 101), applyFlag(-4) gives 5 &
            // ~4 = 1, so the loading view is shown again; applyFlag(4) on 1 gives 5, which hides
            // the tip and sets status 5.
            mLoadingFlags = mLoadingFlags & (~(-flag));
        }
        if (canShow(mLoadingFlags)) {
            ViewMessages.showLoading(true);
        } else {
            mHandler.removeCallbacksAndMessages(null);
            super.onStop(null);
            status = 5;
        }
    }

    private boolean canShow(int flag) {
        PlayUtil.logTaggedWarn("loading_flag", Integer.toBinaryString(flag));
        return flag == 1;
    }

    /**
     * 清空加载标志
     */
    public void shouldRequestFocus() {
        mLoadingFlags = 0;
    }

}
