/*
 * A navigation button image view that keeps one navigation item and its index, loads a focused and
 * a default image for that item, and sends its click, focus and key events to a single content
 * listener. setData must run before getItemInfo or getPosition return anything useful.
 * setSelectStatus and resetStatus are mirror images: they toggle the selected state and pass 1.0F
 * or 0.0F to setImgStatus.
 */
package com.app.launcher.viewpresenter.widget.navi;

import android.content.Context;
import android.util.AttributeSet;

import com.app.launcher.viewpresenter.base.HomeImageConverter;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.baseView.widget.AlphaSwitchImageView;
import com.lib.view.widget.navi.IContentListener;
import com.lib.view.widget.navi.INaviItemInfo;
import com.lib.view.widget.navi.INaviItemView;

/**
 * @ClassName:     NaviButtonView
 * @Description:   导航按钮
 */
public class NaviButtonView extends AlphaSwitchImageView implements INaviItemView {

    /**
     * Set by setData and returned by getItemInfo; null until setData has run.
     */
    private INaviItemInfo mItemInfo;

    /**
     * Index given to setData; it stays 0 until the first call.
     */
    private int mPosition;


    public NaviButtonView(Context context) {
        super(context);
        initView();
    }

    public NaviButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NaviButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Empty, but every constructor calls it after super, so setup placed here runs for all three.
     */
    private void initView() {

    }

    @Override
    public FocusParams getFocusParams() {
        // mFocusParams is inherited and is not assigned anywhere in this class.
        return mFocusParams;
    }

    @Override
    public void setData(INaviItemInfo itemInfo, int pos) {
        this.mItemInfo = itemInfo;
        mPosition = pos;
        // itemInfo must be non-null, or getFocusUrl throws NullPointerException. Both images use
        // the same converter and the "launcherImg" tag, with a null size array.
        PosterImageLoader.display((IConverter) HomeImageConverter.getInstance(), getFocusImg(), itemInfo.getFocusUrl(), "launcherImg", (int[]) null);
        PosterImageLoader.display((IConverter) HomeImageConverter.getInstance(), getDefImg(), itemInfo.getDefaultUrl(), "launcherImg", (int[]) null);
    }

    @Override
    public void setContentListener(IContentListener listener) {
        // One listener object receives clicks, focus changes and key events, so a later call
        // replaces all three handlers at once.
        setOnClickListener(listener);
        setOnFocusChangeListener(listener);
        setOnKeyListener(listener);
    }

    @Override
    public INaviItemInfo getItemInfo() {
        return mItemInfo;
    }

    @Override
    public void setSelectStatus() {
        setSelected(true);
        setImgStatus(1.0F);
    }

    @Override
    public void resetStatus() {
        // Undoes setSelectStatus with false and 0.0F.
        setSelected(false);
        setImgStatus(0.0F);
    }

    @Override
    public int getPosition() {
        return mPosition;
    }
}
