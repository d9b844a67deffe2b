/*
 * Factory for the "watermask" tip: it builds a WaterMaskView in onCreate. On resume it passes a
 * HashMap parameter to the view as size, position and logo type; any other parameter type only
 * runs the base resume.
 */
package com.hm.playsdk.viewModule.tips.watermask;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.tips.PlayTipView;

import java.util.HashMap;

/**
 * 水印
 */
public class WaterMaskFactory extends PlayTipView<WaterMaskView> {

	public WaterMaskFactory() {
		super("watermask");
	}

	@Override
	public void onCreate(Context context, RelativeLayout rootLayout, int level) {
		view = new WaterMaskView(context);
		super.onCreate(context, rootLayout, level);
	}

	@Override
	public int getWeight() {
		return 0;
	}

	@Override
	public void onResume(Object param) {
		super.onResume(param);
		if (param instanceof HashMap && view != null) {
			HashMap<String, Integer> map = (HashMap<String, Integer>) param;
			view.setWaterMaskInfo(map);
		}
	}
}
