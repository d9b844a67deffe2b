/*
 * Wraps an inner FocusDrawRelativeLayout that owns focus, shadow and focus drawable, while the
 * outer layout stays non-focusable and forwards click listeners, focus-change listeners and focus
 * padding to it. When the inner view gains focus the scrolling title starts, and when it loses
 * focus the title finishes. The inner view's fade callbacks drive the title's alpha between 0.6
 * and 1 through drawTitleWithAlpha. setData loads a poster and title, setOperateIcon shows or
 * hides a corner icon from a config lookup, and setWidth makes the inner view square.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.rowview.drawable.PlaceholderDrawable;
import com.lib.common.R;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class FocusStarView extends FocusRelativeLayout {

    private FocusDrawRelativeLayout mFocusView;
    private NetFocusImageView mImgView;
    private NetFocusImageView mOperateView;
    public ScrollingTextView mTitleView;

    /**
     * Title alpha bounds for drawTitleWithAlpha: a scale of 0 maps to the first and a scale of 1
     * to the second.
     */
    private float mTxtFromAlpha = 0.6f;
    private float mTxtEndAlpha = 1f;

    public FocusStarView(Context context) {
        super(context);
        initView(context);
    }

    public FocusStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FocusStarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setClipChildren(false);
        // Focus goes to mFocusView, which is made focusable below, not to this outer layout.
        setFocusable(false);

        LayoutInflater.from(context).inflate(R.layout.focus_star_view, this, true);
        mFocusView = (FocusDrawRelativeLayout) findViewById(R.id.focus_star_focus_view);
        mImgView = (NetFocusImageView) findViewById(R.id.focus_star_image_view);
        mOperateView = (NetFocusImageView) findViewById(R.id.focus_star_image_view_corner_image);
        mTitleView = (ScrollingTextView) findViewById(R.id.focus_star_title_view);

        mFocusView.setFocusable(true);
        // The rectangle is scaled padding around the inner view for its shadow, which the inner
        // view draws.
        mFocusView.setShadow(ResManager.getInstance().getDrawable(R.drawable.common_actors_shadow), new Rect(ScaleUtil.scale(10),ScaleUtil.scale(4),ScaleUtil.scale(10),ScaleUtil.scale(16)));

        FocusParams focusParams = new FocusParams(1.1f,1.1f,0,1,0,-10,12,200);
        FocusDrawable focusDrawable = new FocusDrawable(getContext(),R.drawable.common_actors_focused);
        focusParams.setFocusDrawable(focusDrawable);
        mFocusView.setFocusPadding(new Rect(44, 16,44,86));
        mFocusView.setFocusParams(focusParams);
        // mOnDrawFocusListener is already non-null here, because field initializers run before the
        // constructor body reaches initView.
        mFocusView.setOnDrawFocusListener( mOnDrawFocusListener );
        // Any later call to setOnFocusChangeListener replaces this listener on mFocusView, so
        // after such a call the title scrolls only if the new listener starts it.
        mFocusView.setOnFocusChangeListener( new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if( focus){
                    mTitleView.start();
                }else{
                    mTitleView.finish();
                }
            }
        } );

    }

    @Override
    public boolean canInside() {
        return true;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Set on both layouts so that clicks on the focusable inner view reach the same listener.
        super.setOnClickListener(l);
        mFocusView.setOnClickListener(l);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        super.setOnFocusChangeListener(l);
        mFocusView.setOnFocusChangeListener( l );
    }

    public void setData(String posterImgUrl, String title){
        // One placeholder instance fills all three placeholder slots of loadNetImg.
        PlaceholderDrawable placeholderDrawable = new PlaceholderDrawable(new int[]{Integer.MAX_VALUE});
        mImgView.loadNetImg(posterImgUrl,Integer.MAX_VALUE,placeholderDrawable,placeholderDrawable,placeholderDrawable);
        // A null or empty title leaves the previous text in place, so a reused view keeps its old
        // title.
        if( !TextUtils.isEmpty(title) ){
            mTitleView.setText(title);
        }
    }

    public void setOperateIcon(String operateImgCode){
        // The code is resolved through AppShareManager's CMS config; a null or empty result hides
        // the icon with GONE, so it takes no layout space.
        String operateIcon = AppShareManager.getInstance().getCmsConfigValue(operateImgCode);
        if( !TextUtils.isEmpty(operateIcon)  ){
            mOperateView.setVisibility(View.VISIBLE);
            mOperateView.loadNetImg(operateIcon);
        }else{
            mOperateView.setVisibility(View.GONE);
        }
    }

    public void setWidth(int size){
        // The one size goes to both the width and the height of the inner view, making it square;
        // the outer layout's own params are untouched.
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mFocusView.getLayoutParams();
        ll.width = size;
        ll.height = size;
        mFocusView.setLayoutParams(ll);
    }
    @Override
    public void setFocusPadding(int left, int top, int right, int bottom) {
        // Sends the padding to the inner view, which draws the focus drawable, instead of applying
        // it to this layout.
        mFocusView.setFocusPadding( new Rect(left,top,right,bottom) );
    }

    private void drawTitleWithAlpha(float scale){
        float alphaFrom = mTxtFromAlpha;
        float alphaEnd = mTxtEndAlpha;

        // Linear interpolation: a scale of 0.5 gives 0.6 + 0.4 * 0.5 = 0.8, and 0.8 * 255 = 204; a
        // scale of 0 gives 153 after truncation and a scale of 1 gives 255.
        float current = alphaFrom + (alphaEnd - alphaFrom) * scale;
        int rootAlpha = (int) (current * 255);
        int focusColor = Color.argb(rootAlpha,255,255,255);
        mTitleView.setTextColor(focusColor);
        mTitleView.invalidate();
    }
    /**
     * Fade-in and fade-out share one mapping, so the alpha follows whatever scale the inner view
     * reports, in either direction.
     */
    private FocusDrawRelativeLayout.OnDrawFocusListener mOnDrawFocusListener = new FocusDrawRelativeLayout.OnDrawFocusListener() {
        @Override
        public void onFadeInAnimation(float scale) {
            drawTitleWithAlpha(scale);
        }

        @Override
        public void onFadeOutAnimation(float scale) {
            drawTitleWithAlpha(scale);
        }
    };
}
