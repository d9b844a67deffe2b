/*
 * Focusable image view that shows a resource by id, using the uri from ResManager and loading it
 * through ImageLoader.
 */
package com.renleria.loader.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.plugin.res.ResManager;

public class LocalImageView extends FocusImageView {

    public LocalImageView(Context context) {
        super(context);
    }

    public LocalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LocalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When ResManager returns an empty or null uri, nothing is loaded and the current image stays.
     */
    public void loadDrawable(int resId){
        String uri = ResManager.getInstance().getResUri(resId);
        if (!TextUtils.isEmpty(uri)){
            ImageLoader.getInstance().displayImage(uri,this);
        }
    }
}
