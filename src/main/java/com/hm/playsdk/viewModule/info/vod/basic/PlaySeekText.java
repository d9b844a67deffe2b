/*
 * Builds the floating time label that the seek bar moves along its fill: an arrow icon, 18 by 12
 * scaled, centred at the top, and a time text initialised to 00:00:00 and aligned to the bottom.
 * setText only replaces that text.
 */
package com.hm.playsdk.viewModule.info.vod.basic;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.resource.PlayViewHelper;

public class PlaySeekText extends FocusRelativeLayout
{
	private FocusTextView mSeekText;
	public PlaySeekText(Context context)
	{
		super(context);
		init(context);
	}
	private void init(Context context)
	{
		setGravity(Gravity.CENTER_HORIZONTAL);
		FocusImageView imageView = new FocusImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The arrow image is loaded by asset name through PlayViewHelper.
		PlayViewHelper.setDrawable(context, imageView, "playing_icon_arow.png");
		FocusRelativeLayout.LayoutParams layoutParams = new FocusRelativeLayout.LayoutParams(
				ScaleUtil.scale(18),ScaleUtil.scale(12));
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(imageView, layoutParams);
		// The time text uses 36 scaled size and the seek-time colour; bottom alignment keeps it
		// below the arrow.
		mSeekText = PlayViewHelper.createTextView(context,
				PlayResColor.playing_seek_time_color, "00:00:00",
				ScaleUtil.scale(36));
		mSeekText.setGravity(Gravity.CENTER);
		layoutParams = new FocusRelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(FocusRelativeLayout.ALIGN_PARENT_BOTTOM);
		// 时间显示上移一点
		layoutParams.bottomMargin = ScaleUtil.scale(30);
		addView(mSeekText, layoutParams);
	}
	public void setText(String timeText)
	{
		// Calls made while the text view is absent are ignored.
		if(mSeekText != null)
		{
			mSeekText.setText(timeText);
		}		
	}
}
