/*
 * Inflates a layout holding a moving image and a highlight image. setValue sets the moving image's
 * width in proportion to the value and hides the highlight only at 100. Every constructor runs
 * initView, which starts the view at 0.
 */
package com.lib.baseView.videoProgressBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lib.common.R;

public class VideoSourceProgressView extends RoundLayoutView {
	private ImageView mImage;
	private ImageView mHighImage;

	public VideoSourceProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public VideoSourceProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public VideoSourceProgressView(Context context) {
		super(context);
		initView();
	}

	public void setValue(int value) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImage.getLayoutParams();

		// Falls back to new params when the image has none yet, so the width can still be set.
		if (params == null) {
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}

		if(100 == value) {
			mHighImage.setVisibility(View.INVISIBLE);
		} else {
			mHighImage.setVisibility(View.VISIBLE);
		}

		// Width is value times 4.82, truncated to int. Example: 100 gives 482 and 50 gives 241.
		params.width = (int) (value * 4.82);

		// Setting the params back is what makes the new width take effect through a fresh layout
		// pass.
		mImage.setLayoutParams(params);
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_videosource_progress, this);

		mImage = (ImageView) findViewById(R.id.progress_image_move);
		mHighImage = (ImageView) findViewById(R.id.progress_image_highlight);

		mImage.setBackgroundResource(R.drawable.settings_playset_sort_progress);
		mHighImage.setBackgroundResource(R.drawable.settings_playset_sort_progress_highlight);

		setValue(0);
	}
}
