/*
 * Runs a queue of checkers one at a time: startCheck stores the listener and starts the first, and
 * each checker moves the chain forward by calling callNext or ends it by calling callError. When
 * the queue is empty the listener gets onAllPass. Checkers are removed as they run, so a manager
 * is used up after one pass. Because callNext re-enters startCheckInternal from inside the
 * previous checker, checkers that finish synchronously nest on the call stack.
 */
package com.melsanix.common.Ad.utils.checker;

import android.content.Context;
import android.support.annotation.Nullable;

import java.util.LinkedList;

/**
 * 检查管理器
 */
public class CheckManager {
    private Context mContext;
    private OnCheckListener mOnCheckListener;
    private LinkedList<BaseChecker> mCheckTasks;

    private CheckManager(Context context) {
        mContext = context;
        mCheckTasks = new LinkedList<>();
    }

    /**
     * 创建
     *
     * @param context context
     * @return CheckManager
     */
    public static CheckManager with(Context context) {
        return new CheckManager(context);
    }

    /**
     * 添加检查项
     *
     * @param checker checker
     */
    public CheckManager addCheck(BaseChecker checker) {
        return addCheck(checker, null);
    }

    /**
     * 添加检查项
     *
     * @param checker           checker
     * @param onInterceptListen 拦截回调
     */
    public CheckManager addCheck(BaseChecker checker, @Nullable OnInterceptListener onInterceptListen) {
        if (checker != null) {
            checker.setOnInterceptListener(onInterceptListen);
        }
        // Null checkers are still queued; when reached they are reported as error code 0, which
        // stops the chain.
        mCheckTasks.add(checker);
        return this;
    }


    /**
     * 开始检查
     *
     * @param onCheckListener onCheckListener
     */
    public void startCheck(OnCheckListener onCheckListener) {
        mOnCheckListener = onCheckListener;
        startCheckInternal();
    }

    /**
     * 开始检查
     * 取出下一个检查项并执行，无剩余项时回调全部通过
     */
    void startCheckInternal() {
        // Runs in insertion order, and removeFirst means a checker added during a check still runs
        // later in the same pass.
        if (mCheckTasks != null && mCheckTasks.size() > 0) {
            BaseChecker checker = mCheckTasks.removeFirst();
            if (checker == null) {
                callError(0, "checker不能为空");
            } else {
                checker.handleCheck(this);
            }
        } else {
            callAllPass();
        }
    }

    /**
     * 所有检查通过的回调
     */
    private void callAllPass() {
        if (mOnCheckListener != null) {
            mOnCheckListener.onAllPass();
        }
    }

    /**
     * 检查错误方法
     *
     * @param code     错误码
     * @param errorMsg 错误信息
     */
    void callError(int code, String errorMsg) {
        if (mOnCheckListener != null) {
            mOnCheckListener.onError(code, errorMsg);
        }
    }

    /**
     * 清空检查项
     */
    public void clearCheck() {
        // Emptying the queue mid-run makes the next callNext report all pass.
        if (mCheckTasks != null) {
            mCheckTasks.clear();
        }
    }

    /**
     * 判断context是否被保留
     */
    boolean checkContext() {
        return getContext() != null;
    }

    /**
     * 获取context
     *
     * @return context
     */
    public Context getContext() {
        return mContext;
    }
}
