/*
 * Stacks a default image and a focus image, both filling a focusable layout, and cross-fades
 * between them while focus animates. Each fade frame becomes a progress of frameValue over range.
 * That progress passes through mIn and sets the default image's alpha to 1 - p and the focus
 * image's alpha to p. The focus drawable is a fully transparent ColorDrawable, so only the images
 * change visibly.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.interpolator.BezierInterpolator;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.baseView.rowview.interpolator.BlendInterpolator;
import com.lib.baseView.rowview.interpolator.PowerInterpolator;
import com.lib.view.widget.NetFocusImageView;

public class AlphaSwitchImageView extends FocusRelativeLayout{
	
	private NetFocusImageView mDefImg;
	private NetFocusImageView mFocusImg;
	/**
	 * Shapes the fade curve; setInterpolator can replace it, and a null value makes drawFade use
	 * the raw linear progress.
	 */
	private Interpolator mIn = new PowerInterpolator(2.0);

	public AlphaSwitchImageView(Context context) {
		super(context);
		init();
	}
	
	public AlphaSwitchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public AlphaSwitchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		
		setFocusable(true);
		mFocusParams = new FocusParams(1.2f, 1.2f, 0f, 1.0f);
        // ColorDrawable(0) is fully transparent, so the focus frame itself draws nothing visible.
        mFocusParams.setFocusDrawable(new FocusDrawable(new ColorDrawable(0)));
        mFocusParams.setFadeInInterpolator(new BezierInterpolator(0.4f, 0.6f, 0.64f, 1.07f));
        mFocusParams.setFadeOutInterpolator(new BlendInterpolator());
        
        // Order matters: the focus image is added second, so it draws above the default image.
        mDefImg = createImgView();
        mFocusImg = createImgView();
        // Starts with the default image fully opaque and the focus image invisible.
        setImgStatus(0f);
	}
	
	public NetFocusImageView getDefImg() {
		return mDefImg;
	}
	
	public NetFocusImageView getFocusImg() {
		return mFocusImg;
	}
	
	public void setInterpolator(Interpolator in){
		mIn = in;
	}
	
	private NetFocusImageView createImgView() {
		 NetFocusImageView imageView = new NetFocusImageView(getContext());
		 imageView.setFocusable(false);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return imageView;
	}
    
    @Override
    public FocusParams getFocusParams() {
	    return mFocusParams;
    }
    
    @Override
    public void onDrawFadeOutAnimation(int frameValue, int range) {
    	super.onDrawFadeOutAnimation(frameValue, range);
    	// Float division, so a range of 0 gives Infinity or NaN rather than throwing.
    	drawFade((float) (frameValue) / (float) range);
    }

    @Override
    public void onDrawFadeInAnimation(int frameValue, int range) {
    	super.onDrawFadeInAnimation(frameValue, range);
    	drawFade((float)(frameValue) / (float)range);
    }

    private void drawFade(float progress) {
		// Example with no interpolator: frame 5 of range 10 gives 0.5, so both images sit at half
		// alpha.
		setImgStatus(mIn != null ? mIn.getInterpolation(progress) : progress);
    }

    public void setImgStatus(float progress){
    	 // The two alphas always sum to 1, so the pair reads as one image changing over.
    	 mDefImg.setAlpha(1-progress);
    	 mFocusImg.setAlpha(progress);
    }
    
    /**
     * Swaps both images for transparent drawables; each null check guards a view that is not
     * there.
     */
    public void release() {
    	if(null != mDefImg) {
    		mDefImg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
    	}
    	if(null != mFocusImg) {
    		mFocusImg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
    	}
    }
    
}
