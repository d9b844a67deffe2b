/*
 * Shows a common error page made of an icon, a title and an optional hint, inflated from a layout
 * into a container that does not take focus itself. setData picks the icon by type and then fills
 * or hides the texts.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.common.R;
import com.plugin.res.ResManager;

/**
 * 
 * A widget，common  error main layout. 通用错误页
 */
public class CommonErrorView extends FocusRelativeLayout
{

	/** Common error icon. */
	private FocusImageView mErrorImageView;
	/** Common error title. */
	private FocusTextView mErrorTitle;
	/** common  error hint content */
	private FocusTextView mErrorHintContent;
	
	
	
	public CommonErrorView(Context context)
	{
		super(context);
		initView();
	}

	public CommonErrorView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	public CommonErrorView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	private void initView()
	{
		setFocusable(false);
		// With clipping off, children may draw beyond this view's bounds.
		setClipChildren(false);
		// Inflates with attach set to true, so the layout's views become children of this view and
		// the findViewById calls below can find them.
		ResManager.getInstance().inflate(R.layout.view_common_error_view,
				this, true);
		mErrorImageView = (FocusImageView) findViewById(R.id.common_error_icon);
		mErrorTitle = (FocusTextView) findViewById(R.id.common_error_title);
		mErrorHintContent = (FocusTextView) findViewById(R.id.common_error_hint_content);
	}

	/**
	 * 
	 * 设置common 错误页的数据
	 *
	 * @param type
	 *            icon type, 1 or more selects the brand error icon
	 *
	 * @param errorTitle
	 *            common error title 
	 *            
	 * @param hintContent
	 *            common  error hint content
	 */
	public void setData(int type,String errorTitle, String hintContent)
	{
		Drawable commonErrorIconDrawable = ResManager.getInstance().getDrawable(R.drawable.common_img_unnormal);
		// Any type of 1 or more, for example 3, selects the brand icon; 0 or a negative type keeps
		// the default icon.
		if (type >= 1) {
			commonErrorIconDrawable = ResManager.getInstance().getDrawable(R.drawable.common_img_brand_unnormal);
		}
		mErrorImageView.setImageDrawable(commonErrorIconDrawable);
		// An empty or null title leaves whatever text was shown before.
		if (!TextUtils.isEmpty(errorTitle))
		{
			mErrorTitle.setText(errorTitle);
			mErrorTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
		}
		if (!TextUtils.isEmpty(hintContent))
		{
			mErrorHintContent.setVisibility(VISIBLE);
			mErrorHintContent.setText(hintContent);
			// A non-empty hint overrides the title color set above, even when the title itself was
			// empty, so the final title color depends on both arguments.
			mErrorTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
		}else{
			// INVISIBLE keeps the hint's space in the layout, unlike GONE.
			mErrorHintContent.setVisibility(INVISIBLE);
		}
	}
}
