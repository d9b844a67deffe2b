/*
 * Draws one row of the network check: a title and a status icon. setData resets the row to a dim
 * title with the icon hidden. startAnimation picks an icon and title colour by type and then plays
 * a scale-in on the icon.
 */
package com.app.newsetting.module.general.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.newsetting.entity.SettingDefine;
import com.app.settings.R;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.conner.RoundCornerView;
import com.plugin.res.ResManager;

/**
 * 网络检测文字显示UI
 *
 *
 */

public class TestingText extends FocusRelativeLayout {

    private TextView titleText;

    private ImageView statusImage;

    private Animation mScaleAnimation;

    private RoundCornerView mShadowImg;

    public TestingText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TestingText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TestingText(Context context)
    {
        super(context);
        initView();
    }

    private void initView() {
        ResManager.getInstance().inflate(R.layout.view_setting_nettesting_text, this, true);
        titleText = (FocusTextView) findViewById(R.id.nettesting_text_title);
        statusImage = (FocusImageView) findViewById(R.id.nettesting_image_status);
        mShadowImg = (RoundCornerView) findViewById(R.id.item_shadow_img);
        // The shadow is drawn at 30% alpha.
        mShadowImg.setCustomAlpha(0.3f);
        // The animation is built once and reused by every startAnimation call.
        mScaleAnimation=createScaleAnim();
    }

    public void setData(String title) {
        titleText.setText(title);
        titleText.setTextColor(ResManager.getInstance().getColor(R.color.white_30));
        statusImage.setVisibility(INVISIBLE);
    }

    /**
     * Type 0 shows the checkbox drawable with a white title. Type 1 shows the error icon with a
     * dim title. Type 2 hides the icon again. Any other type leaves the icon visible with whatever
     * drawable it had before. The scale animation is started in every case, even when the icon is
     * hidden.
     */
    public void startAnimation(int type) {
        statusImage.setVisibility(VISIBLE);
        if(0 == type){
            statusImage.setImageDrawable(ResManager.getInstance().getDrawable(SettingDefine.KEY_FLAG_CHECKBOX));
            titleText.setTextColor(ResManager.getInstance().getColor(R.color.white));
        } else if(1 == type){
            titleText.setTextColor(ResManager.getInstance().getColor(R.color.white_30));
            statusImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_error));
        } else if(2 == type){
            statusImage.setVisibility(INVISIBLE);
            titleText.setTextColor(ResManager.getInstance().getColor(R.color.white_30));
        }
        statusImage.startAnimation(mScaleAnimation);
    }

    /**
     * Scales from 0 to full size around the view centre in 500 ms. With fillAfter false, no
     * transform stays on the view once the animation ends.
     */
    private ScaleAnimation createScaleAnim(){
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f,0.0f, 1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        anim.setFillAfter(false);
        return anim;
    }

}
