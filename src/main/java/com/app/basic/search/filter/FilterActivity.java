/*
 * Builds the filter screen and starts its data loading. onCreate inflates the layout, shows a
 * loading overlay and sets the focus animation. It then binds a FilterViewManager to the
 * FilterPageManager and restores any saved state before calling initViews. initViews is what
 * starts the first network or cache request.
 */
package com.app.basic.search.filter;

import android.os.Bundle;
import android.view.View;

import com.app.basic.R;
import com.app.basic.search.filter.manager.FilterPageManager;
import com.app.basic.search.filter.manager.FilterViewManager;
import com.telvino.lib.uisdk.focus.AnimationSetter;
import com.telvino.lib.uisdk.interpolator.BezierInterpolator;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.LoadingOverlay;
import com.lib.baseView.MedusaActivity;
import com.lib.util.UiHelper;
import com.plugin.res.ResManager;

public class FilterActivity extends MedusaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mainView = ResManager.getInstance().inflate(R.layout.activity_filter, null, false);
		mainView.setBackgroundDrawable(UiHelper.createBackgroundDrawable());
		setContentView(mainView);
		// The overlay stays up until FilterPageManager.loadFilterChoices calls hideLoading, just
		// after it issues the filter-choices request.
		LoadingOverlay.showLoading(getSingleActivity());
		FocusManagerLayout focusManagerLayout = (FocusManagerLayout) findViewById(R.id.filter_focusmanager);
		BezierInterpolator executeinterpolator = new BezierInterpolator(0.53F, 0.33F, 0.35F, 0.97F);
		BezierInterpolator layoutinterpolator = new BezierInterpolator(0.48F, 0.46F, 0.59F, 1.0F);
		focusManagerLayout.setAnimationSetter(new AnimationSetter(15, 250, 1.0F, 1.0F, 0.0F, 1.0F,
				layoutinterpolator, executeinterpolator));

		// FilterPageManager keeps the first view manager it is given as its only view manager and
		// registers its event listener on it, so the binding must happen before onRevertBundle or
		// initViews touch viewManager.
		FilterViewManager vm = new FilterViewManager();
		vm.bindView(focusManagerLayout);
		pageManager.bindActivity(getSingleActivity());
		pageManager.addViewManager(vm);

		// Restoring must come before initViews: it sets the restoring flag, so initViews keeps the
		// saved content type, filter and page instead of reading the route and building a default
		// filter.
		if (savedInstanceState != null) {
			pageManager.onRevertBundle(savedInstanceState);
		}
		pageManager.initViews();
	}

	@Override
	public void initPageManager() {
		// Supplies the FilterPageManager that onCreate then binds, restores and initializes
		// through pageManager.
		pageManager = new FilterPageManager();
	}
}
