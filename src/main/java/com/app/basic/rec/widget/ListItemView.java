/*
 * A focusable list entry with a scrolling title and a subtitle. Focus starts the title's marquee,
 * shows the subtitle and reports the change to the custom listener. setCusSelected sets text and
 * background colours from the selected flag and the last known focus state. The preview-length
 * getters give the focus-position framework the distances it asks for around this item.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.plugin.res.ResManager;

public class ListItemView extends FocusRelativeLayout implements IItemFocusPositionListener {

    private ScrollingTextView mTitleView;
    private FocusTextView mSubTitleView;
    private boolean mIsFocused = false;
    private boolean mIsSelected = false;

    public ListItemView(Context context) {
        super(context);
        initView();
    }

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        this.setFocusable(true);
        this.setClipChildren(false);
        this.setClipToPadding(false);
        // Initial background, shown until setCusSelected first sets the colours.
        this.setBackgroundColor(Color.parseColor("#16ffffff"));
        // Inflates the layout straight into this view; the findViewById calls below depend on that
        // layout's ids.
        ResManager.getInstance().inflate(R.layout.rec_list_item_view, this,true);
        mTitleView = (ScrollingTextView) findViewById(R.id.rec_list_item_title);
       mSubTitleView = (FocusTextView) findViewById(R.id.rec_list_item_sub_title);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.video_list_focused_bg));
        this.setFocusable(true);
        this.setDrawFocusAboveContent(false);
        mFocusParams = new FocusParams(1.1F, 1.1F, 0, 1.0F);
        mFocusParams.setFocusDrawable(focusDrawable);
        this.setFocusParams(mFocusParams);
        setFocusPadding(new Rect(16, 6, 16, 36));
    }

    /**
     * Three states. Selected and focused gives white text on white_20. Selected but unfocused
     * gives white_80 on white_20. Not selected gives white_60 on white_10. Because onFocusChanged
     * does not reapply colours, callers must call this again after focus changes to update them.
     */
    public void setCusSelected(boolean isSelected){
        this.mIsSelected = isSelected;
        if(isSelected){//选中效果
            if(mIsFocused){//焦点--选中效果
                mTitleView.setTextColor(ResManager.getInstance().getColor(com.lib.common.R.color.white));
                setBackgroundColor(ResManager.getInstance().getColor(com.lib.common.R.color.white_20));
            }else{
                setBackgroundColor(ResManager.getInstance().getColor(com.lib.common.R.color.white_20));
                mTitleView.setTextColor(ResManager.getInstance().getColor(com.lib.common.R.color.white_80));
            }
        }else{//未选中
            mTitleView.setTextColor(ResManager.getInstance().getColor(com.lib.common.R.color.white_60));
            setBackgroundColor(ResManager.getInstance().getColor(com.lib.common.R.color.white_10));
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Stored before the listener runs, so a listener that calls setCusSelected sees the new
        // focus state.
        mIsFocused = gainFocus;
        //判断是否获得焦点
        if(gainFocus) {
            mTitleView.start();//开始跑马灯
            mSubTitleView.setVisibility(VISIBLE);//显示subTitle
        }else{
            mTitleView.finish();//取消跑马灯
            mSubTitleView.setVisibility(GONE);
        }
        //焦点改变时候的监听
        mListener.onFocusChange(this,gainFocus);
    }
    private int mPosition;
    private int mOffsetPosition;//最后一位的索引

    /**
     * 设置title和subTitle
     * @param title 标题
     * @param subTitle 子标题
     * @param position 当前分类位置
     * @param offsetPosition 分类的个数
     */
    public void setTitle(String title,String subTitle,int position,int offsetPosition){
        mPosition = position;
        // Stores the index of the last category; for example, 5 categories give 4.
        mOffsetPosition = offsetPosition - 1;
        mTitleView.setText(TextUtils.isEmpty(title) ? "" : title);
        mSubTitleView.setText(TextUtils.isEmpty(subTitle) ? "" : subTitle);
    }

    private CusOnFocusChangedListener mListener;
    /**
     * 自定义焦点改变监听
     */
    public interface CusOnFocusChangedListener {
        public void onFocusChange(View v, boolean isFocused);
    }
    /**
     * 设置自定义焦点改变监听
     */
    public void setChangedListener( CusOnFocusChangedListener changedListener){
        this.mListener = changedListener;
    }

    private int mPreviewTop;
    private int mPreviewBottom;
    /**
     * Sets the values the preview getters report; only the top value is returned by them.
     */
    public void setPreviewTopAndBottomLength(int pTop, int pBottom) {
        this.mPreviewTop = pTop;
        this.mPreviewBottom = pBottom;
    }

    @Override
    public int getPreviewTopLength() {
        return mPreviewTop;
    }

    /**
     * The bottom, left and right lengths always report Integer.MAX_VALUE, whatever was set.
     */
    @Override
    public int getPreviewBottomLength() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewLeftLength() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewRightLength() {
        return Integer.MAX_VALUE;
    }
}
