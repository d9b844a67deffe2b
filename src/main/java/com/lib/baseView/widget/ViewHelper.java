/*
 * Wraps the platform View.generateViewId for views created in code.
 */
package com.lib.baseView.widget;

import android.view.View;

/**
 * 代码创建的控件所用的工具
 */
public class ViewHelper {

    /** 生成一个不与aapt资源id冲突的控件id，供RelativeLayout的相对位置使用 */
    public static int generateViewId() {
        return View.generateViewId();
    }
}
