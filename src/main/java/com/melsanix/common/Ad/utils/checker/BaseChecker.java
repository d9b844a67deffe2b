package com.melsanix.common.Ad.utils.checker;

import android.util.Log;

/**
 * One step in a CheckManager chain. A subclass moves the chain on with callNext or ends it with
 * callError. If it calls neither, no listener callback ever fires.
 */
public abstract class BaseChecker {
    private static final String TAG = "BaseChecker";

    /**
     * Set by callError, so a checker that goes on after a failure knows at its end whether to
     * call callNext.
     */
    protected boolean mErrorCalled;

    /**
     * 处理check
     *
     * @param manager manager
     */
    public abstract void onHandleCheck(CheckManager manager);

    final void handleCheck(CheckManager manager) {
        if (manager == null) {
            throw new NullPointerException("manager不能为空");
        }

        // A missing context ends the chain with code 0, and the remaining checkers never run.
        if (!manager.checkContext()) {
            Log.e(TAG, "handleCheck: context不能为空");
            callError(manager, 0, "handleCheck: context不能为空");
        } else {
            onHandleCheck(manager);
        }
    }

    /**
     * 错误回调
     *
     * @param manager  manager
     * @param code     code
     * @param errorMsg errorMsg
     */
    public final void callError(CheckManager manager, int code, String errorMsg) {
        if (manager == null) {
            throw new NullPointerException("manager不能为空");
        }
        mErrorCalled = true;
        manager.callError(code, errorMsg);
    }

    /**
     * 开始下一项检查
     */
    public final void callNext(CheckManager manager) {
        // Runs the next queued checker synchronously, inside the current call stack.
        manager.startCheckInternal();
    }


    private OnInterceptListener mOnInterceptListener;

    void setOnInterceptListener(OnInterceptListener l) {
        mOnInterceptListener = l;
    }

    /**
     * 回调不通过拦截器，由调用者决定是否拦截通过
     *
     * @return true代表拦截
     */
    public boolean callNegativeIntercept(CheckManager manager, Object checker) {
        // With no listener set, both intercept calls return false.
        return mOnInterceptListener != null && mOnInterceptListener.onNegativeIntercept(manager, checker);
    }

    /**
     * 回调通过拦截器，由调用者决定是否拦截通过
     *
     * @return true代表拦截
     */
    public boolean callPositiveIntercept(CheckManager manager, Object checker) {
        return mOnInterceptListener != null && mOnInterceptListener.onPositiveIntercept(manager, checker);
    }
}
