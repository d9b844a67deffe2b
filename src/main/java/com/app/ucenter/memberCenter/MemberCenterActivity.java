/*
 * Builds the member center screen: it inflates the layout, shows a loading overlay, attaches a
 * MemberCenterViewManager to the recycler view and hands control to the MemberCenterPageManager
 * created in initPageManager, which loads or restores the data and later hides the overlay.
 */
package com.app.ucenter.memberCenter;

import android.os.Bundle;
import android.view.View;

import com.app.ucenter.R;
import com.app.ucenter.memberCenter.manager.MemberCenterPageManager;
import com.app.ucenter.memberCenter.manager.MemberCenterViewManager;
import com.lib.baseView.LoadingOverlay;
import com.lib.baseView.MedusaActivity;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.UiHelper;
import com.plugin.res.ResManager;

public class MemberCenterActivity extends MedusaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View member_center_view = ResManager.getInstance().inflate(R.layout.activity_member_center, null, false);
		setContentView(member_center_view);
		LoadingOverlay.showLoading(getSingleActivity());
		member_center_view.setBackgroundDrawable(UiHelper.createBackgroundDrawable());
		BaseViewManager viewManager = new MemberCenterViewManager();
		viewManager.bindView(member_center_view.findViewById(R.id.member_center_recycler_view));
		// The view manager must be added before bindActivity, because bindActivity passes the
		// focus layout to it and would fail with no view manager set.
		pageManager.addViewManager(viewManager);
		pageManager.bindActivity(getSingleActivity());
		// The restore must run before initViews, since initViews reuses cached data only when
		// onRevertBundle has marked the page as restored.
		if (savedInstanceState != null) {
			pageManager.onRevertBundle(savedInstanceState);
		}
		pageManager.initViews();
	}

	@Override
	public void initPageManager() {
		pageManager = new MemberCenterPageManager();
	}
}
