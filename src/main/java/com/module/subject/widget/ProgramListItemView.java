/*
 * Renders one row of the program list: a title, a playing indicator, auto and VIP tag images, and
 * a shadow frame that is the part that actually takes focus. The title color follows two flags. It
 * is white and bold while the row is playing, white when the row is focused, and white_40
 * otherwise. Focus changes on the shadow frame update the title and are forwarded to the
 * OnListItemFocusChangeListener when one is set.
 */
package com.module.subject.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.baseView.widget.PlayingImageView;
import com.lib.hostbusiness.R;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

/**
 * Description 合辑右侧视频列表单元格
 */
public class ProgramListItemView extends FocusRelativeLayout{

    private FocusDrawRelativeLayout mShadowView;
    private FocusTextView mTitleTxt;
    private PlayingImageView mPlayingImg;
    private NetFocusImageView mAutoTagImg;
    private NetFocusImageView mVipTagImg;
    /**
     * Whether the row shows the auto tag while not playing; it must be set before setPlayingStatus
     * to take effect.
     */
    private boolean mHasAutoTag;
    /**
     * Tracks focus of the shadow frame, not of this layout, so setTitleHighlight can pick the
     * color for a row that is not playing.
     */
    private boolean mHasFocus = false;
    private boolean mIsPlaying = false;

    private NavDoubleListView.OnListItemFocusChangeListener mListItemFocusChangeListener;

    public ProgramListItemView(Context context) {
        super(context);
        init();
    }

    public ProgramListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgramListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Playing hides the auto tag. Not playing shows it only when mHasAutoTag is set; otherwise the
     * tag's visibility is left as it was.
     */
    public void setPlayingStatus(boolean isPlayingElement) {
            mPlayingImg.setVisibility(isPlayingElement);
            if(isPlayingElement){
            	mAutoTagImg.setVisibility(INVISIBLE);
            } else {
                if (mHasAutoTag) {
                	mAutoTagImg.setVisibility(VISIBLE);
                }
            }
            setTitleHighlight(isPlayingElement);
    }

    public void setHasAutoTag(boolean hasAutoTag) {
        this.mHasAutoTag = hasAutoTag;
    }

    /**
     * Example: a row that is not playing but is focused gets white at normal weight; one that is
     * neither playing nor focused gets white_40 at normal weight.
     */
    public void setTitleHighlight(boolean isPlayingElement) {
        mIsPlaying = isPlayingElement;
        if(isPlayingElement) {
            mTitleTxt.setTextColor(ResManager.getInstance().getColor(R.color.white));
            mTitleTxt.setTypeface(null, Typeface.BOLD);
        }else{
            int sColor = mHasFocus ?  ResManager.getInstance().getColor(R.color.white) :
                    ResManager.getInstance().getColor(R.color.white_40);
            mTitleTxt.setTextColor(sColor);
            mTitleTxt.setTypeface(null, Typeface.NORMAL);
        }
    }

    public void setOnItemFocusChangeListener(NavDoubleListView.OnListItemFocusChangeListener listener) {
        this.mListItemFocusChangeListener = listener;
    }

    private void init() {
        ResManager.getInstance().inflate(R.layout.view_sublist_item,this,true);
        mTitleTxt = (FocusTextView) findViewById(R.id.listitem_title);
        mTitleTxt.setLineSpacing(0, 1.3f);
        mTitleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(30));


        mPlayingImg = (PlayingImageView) findViewById(R.id.listitem_play_img);
        mAutoTagImg = (NetFocusImageView)findViewById(R.id.sub_auto_tag);
        mVipTagImg = (NetFocusImageView)findViewById(R.id.sub_vip_tag);
        mShadowView = (FocusDrawRelativeLayout) findViewById(R.id.program_item_shadow);
        mShadowView.setBackgroundColor(Color.parseColor("#16ffffff"));
        int left = ScaleUtil.scale(8);
        int right = ScaleUtil.scale(8);
        int top = ScaleUtil.scale(4);
        int bottom = ScaleUtil.scale(12);
        // The shadow drawable is given scaled bounds of 8 left, 4 top, 8 right and 12 bottom.
        mShadowView.setShadow(
                ResManager.getInstance().getDrawable(R.drawable.common_list_item_shadow),
                new Rect(left, top, right, bottom));
        initFocusParam();

    }


    private void initFocusParam() {

        // The inner shadow frame, not this row, is made focusable, so its listener below is the
        // one that sees focus.
        mShadowView.setFocusable(true);
        FocusParams params = new FocusParams(1.1f, 1.1f, 0f, 1f);
        FocusDrawable focusDrawable = new FocusDrawable(
                ResManager.getInstance().getDrawable(R.drawable.common_list_item_shadow_focused));

        params.setFocusDrawable(focusDrawable);
        //阴影绘制在内容的下边
        setDrawFocusAboveContent(false);
        // Children are not clipped, so drawing that goes past a child's bounds stays visible.
        setClipChildren(false);
        // Focus padding uses raw pixel values, unlike the scaled shadow bounds set in init.
        mShadowView.setFocusPadding(new Rect(48, 12, 45, 86));
        mShadowView.setFocusParams(params);
        mShadowView.setOnFocusChangeListener(mOnFocusChangeListener);
    }
    
    /**
     * Focus or playing keeps the title white; only a row that is neither focused nor playing turns
     * white_40. Text weight is not touched here, so a playing row stays bold.
     */
    private OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            mHasFocus = hasFocus;
            int sColor = 0;
            if (hasFocus || mIsPlaying) {
                sColor = ResManager.getInstance().getColor(R.color.white);
            } else {
                sColor = ResManager.getInstance().getColor(R.color.white_40);
            }
            mTitleTxt.setTextColor(sColor);
            if (mListItemFocusChangeListener != null) {
                // The view passed on is the shadow frame, not this row.
                mListItemFocusChangeListener.onItemFocusChange(v, hasFocus);
            }
        }
    };
}
