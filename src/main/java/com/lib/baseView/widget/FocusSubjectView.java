/*
 * Wraps an inner FocusDrawRelativeLayout that takes focus and draws the shadow and focus drawable,
 * while the outer layout stays non-focusable and forwards click and focus-change listeners to it.
 * The inner view's focus listener starts or finishes the scrolling title. Once
 * setUpdateTimeVisible(true) has been called, that listener also shows the update-time label only
 * while the inner view is focused. Fade callbacks set the title's white alpha between 0.6 and 1
 * via drawTitleWithAlpha, and setData, setTagIcon and setWidthHeight fill in the poster, title,
 * badge icons and inner size.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.common.R;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class FocusSubjectView extends FocusRelativeLayout {
    private FocusDrawRelativeLayout mFocusView;
    private NetFocusImageView mPosterView;
    private NetFocusImageView mVipView;
    private NetFocusImageView mOperateView;
    public ScrollingTextView mTitleView;
    private FocusTextView mUpdateTimeTV;
    /**
     * Set only by setUpdateTimeVisible and read by the focus listener; it starts false, so focus
     * never shows the label until the caller enables it.
     */
    private boolean isVisible;

    private float mStartAlphaWeight = 0.6f;
    private float mEndAlphaWeight = 1f;

    public FocusSubjectView(Context context) {
        super(context);
        initView(context);
    }

    public FocusSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FocusSubjectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setFocusable(false);
        setClipChildren(false);
        LayoutInflater.from(context).inflate(R.layout.focus_subject_view, this, true);

        mFocusView = (FocusDrawRelativeLayout) findViewById(R.id.focus_subject_item_focus_view);
        mPosterView = (NetFocusImageView) findViewById(R.id.focus_subject_item_view_poster);
        mVipView = (NetFocusImageView) findViewById(R.id.focus_subject_item_view_vip);
        mOperateView = (NetFocusImageView) findViewById(R.id.focus_subject_item_view_corner_image);
        mTitleView = (ScrollingTextView) findViewById(R.id.focus_subject_item_view_title);
        mUpdateTimeTV = (FocusTextView) findViewById(R.id.focus_subject_item_view_update_time_view);
        Drawable drawable = ResManager.getInstance().getDrawable(R.drawable.long_video_mark_bg);
        mUpdateTimeTV.setBackgroundDrawable(drawable);

        // Same shadow drawable and scaled paddings of 12, 4, 12 and 20 as the video tiles, but
        // here the inner view draws the shadow.
        mFocusView.setShadow(ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow), new Rect(ScaleUtil.scale(12),ScaleUtil.scale(4),ScaleUtil.scale(12),ScaleUtil.scale(20)));
        mFocusView.setFocusable(true);
        // initFocusParams needs mFocusView already assigned; the listener it installs reads
        // mTitleView and mUpdateTimeTV only when focus changes.
        initFocusParams();
    }

    private void initFocusParams() {
        FocusParams focusParams = new FocusParams(1.1f,1.1f,0,1,0,-10,12,200);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        focusParams.setFocusDrawable(focusDrawable);
        // Lets the inner view take focus in touch mode as well.
        mFocusView.setFocusableInTouchMode(true);
        mFocusView.setFocusParams(focusParams);
        mFocusView.setFocusPadding(new Rect(48, 16,48,90));
        mFocusView.setOnDrawFocusListener( mOnDrawFocusListener );
        // Any later call to setOnFocusChangeListener replaces this listener on mFocusView,
        // dropping both the title scrolling and the update-time toggling.
        mFocusView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if( focus){
                    mTitleView.start();
                }else{
                    mTitleView.finish();
                }
                // When the flag is false nothing here touches the label, so it keeps whatever
                // visibility it last had.
                if(isVisible) {
                    if (focus) {
                        mUpdateTimeTV.setVisibility(View.VISIBLE);
                    } else {
                        mUpdateTimeTV.setVisibility(View.INVISIBLE);
                    }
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
        super.setOnClickListener(l);
        mFocusView.setOnClickListener(l);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        super.setOnFocusChangeListener(l);
        mFocusView.setOnFocusChangeListener( l );
    }

    private void drawTitleWithAlpha(float scale){
        float alphaFrom = mStartAlphaWeight;
        float alphaEnd = mEndAlphaWeight;

        // For example, a scale of 0.25 gives 0.6 + 0.4 * 0.25 = 0.7, and 0.7 * 255 = 178.5, which
        // truncates to an alpha of 178.
        float current = alphaFrom + (alphaEnd - alphaFrom) * scale;
        int rootAlpha = (int) (current * 255);
        int focusColor = Color.argb(rootAlpha,255,255,255);
        mTitleView.setTextColor(focusColor);
        mTitleView.invalidate();
    }

    /**
     * Assigned in a field initializer, which runs before the constructor body, so it is ready when
     * initFocusParams hands it to mFocusView.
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

    public void setData(String posterImgUrl, String title){
        // The same scaled radius goes to all four placeholder corners and to the radius argument
        // of loadNetImg.
        int radius = ScaleUtil.scale(8);
        Drawable placeholderDrawable = PosterImageLoader.createPlaceholder(new int[]{radius, radius, radius, radius});
        mPosterView.loadNetImg(posterImgUrl,radius,placeholderDrawable,placeholderDrawable,placeholderDrawable);

        // A null or empty title keeps the previous text, so a reused view shows its old title.
        if( !TextUtils.isEmpty(title) ){
            mTitleView.setText(title);
        }
    }

    public void setTagIcon(String vipImgCode,String operateImgCode){
        // The two lookups are independent: a missing or empty value hides only that icon with GONE
        // and leaves the other as resolved.
        String vipIcon = AppShareManager.getInstance().getCmsConfigValue(vipImgCode);
        if( !TextUtils.isEmpty(vipIcon)  ){
            mVipView.setVisibility(View.VISIBLE);
            mVipView.loadNetImg(vipIcon);
        }else{
            mVipView.setVisibility(View.GONE);
        }
        String operateIcon = AppShareManager.getInstance().getCmsConfigValue(operateImgCode);
        if( !TextUtils.isEmpty(operateIcon)  ){
            mOperateView.setVisibility(View.VISIBLE);
            mOperateView.loadNetImg(operateIcon);
        }else{
            mOperateView.setVisibility(View.GONE);
        }
    }

    public void setWidthHeight(int width,int height){
        // Sizes only the inner focus view, and the cast needs its parent to supply
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mFocusView.getLayoutParams();
        ll.width = width;
        ll.height = height;
        mFocusView.setLayoutParams(ll);
    }

    public void setUpdateTimeVisible(boolean isVisible){
        this.isVisible = isVisible;
        // Disabling hides the label at once, but enabling does not show it; the label appears on
        // the next focus gain.
        if(!isVisible){
            mUpdateTimeTV.setVisibility(View.INVISIBLE);
        }
    }

}
