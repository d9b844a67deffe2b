/*
 * Wraps a CorrectFocusListView and reports selection changes made with up and down keys, with a
 * delay. On key release it reads the list's selected position and, if the position changed,
 * schedules a callback to OnListKeyListener after mDelayTime. A newer change removes the pending
 * callback first, so a quick run of moves gives one report. The Handler is bound to the looper of
 * the thread that builds the view.
 */
package com.app.basic.sport.match.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.view.widget.CorrectFocusListView;

public class MatchNaviListView extends FocusRelativeLayout {
    private CorrectFocusListView mListView;
    //handler
    private Handler mHandler = new Handler();
    //选中位置
    private int mSelectPosition = -1;
    //上下键按下间隔时长
    private int mSelectTimeInterval = 200;
    //上一次点击事件时间轴
    private long mLastTimeMillis = 0;
    //请求刷新时间
    private int mDelayTime = 300;
    //请求
    private Runnable mRequst = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onKey(mSelectPosition);
            }
        }
    };
    //接口监听
    private OnListKeyListener mListener;

    public MatchNaviListView(Context context) {
        super(context);
        init();
    }

    public MatchNaviListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatchNaviListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mListView = new CorrectFocusListView(getContext());
        addView(mListView);
        mListView.getLayoutParams();
        mListView.setFocusable(true);
        mListView.setDisableParentFocusSearch(true);
    }

    /**
     * This overload takes RelativeLayout params and sizes the inner list, not this layout.
     */
    public void setLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        mListView.setLayoutParams(layoutParams);
    }

    public CorrectFocusListView getFocusListView() {
        return mListView;
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void setListKeyListener(OnListKeyListener listener) {
        this.mListener = listener;
    }

    /**
     * 监听上下键松开事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean state = super.dispatchKeyEvent(event);
        int keyCode = KeyEventUtil.getKeyCode(event);
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (System.currentTimeMillis() - mLastTimeMillis > mSelectTimeInterval) {
                        // Compares the previous selection with the list's current one. An
                        // unchanged position schedules nothing, so pressing against either end of
                        // the list reports nothing new.
                        int pos = mSelectPosition;
                        mSelectPosition = mListView.getSelectedItemPosition();
                        //位置不同 则发起请求
                        if (pos != mSelectPosition) {
                            // With the 300 ms delay, moving from 2 to 3 to 4 in quick steps
                            // reports only 4.
                            mHandler.removeCallbacks(mRequst);
                            mHandler.postDelayed(mRequst, mDelayTime);
                        }
                        // A counted release is marked handled whatever the superclass returned.
                        state = true;
                        break;
                    }
            }
        }
        return state;
    }

    //接口监听
    public interface OnListKeyListener {
        /**
         * 选中位置变化后回调
         *
         * @param index 选中位置
         */
        public void onKey(int index);
    }
}
