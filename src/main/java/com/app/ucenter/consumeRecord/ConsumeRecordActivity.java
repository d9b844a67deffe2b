/*
 * Builds the consume-record screen: it inflates the layout, binds a list manager and a detail
 * manager to their child views, and registers both with the page manager that initPageManager
 * creates. The page manager then gets the activity, any saved state, and finally initViews, which
 * starts the order request.
 */
package com.app.ucenter.consumeRecord;

import android.os.Bundle;
import android.view.ViewGroup;

import com.app.ucenter.R;
import com.app.ucenter.consumeRecord.manager.ConsumeRecordDetailViewManager;
import com.app.ucenter.consumeRecord.manager.ConsumeRecordListViewManager;
import com.app.ucenter.consumeRecord.manager.ConsumeRecordPageManager;
import com.lib.baseView.MedusaActivity;
import com.lib.trans.page.bus.BaseViewManager;
import com.plugin.res.ResManager;

public class ConsumeRecordActivity extends MedusaActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup viewGroup = (ViewGroup) ResManager.getInstance().inflate( R.layout.activity_consume_record , null, false );
		setContentView(viewGroup);
		BaseViewManager viewManager = new ConsumeRecordListViewManager();
		viewManager.bindView(viewGroup.findViewById( R.id.consume_record_main_list ));
		BaseViewManager viewManager2 = new ConsumeRecordDetailViewManager();
		viewManager2.bindView(viewGroup.findViewById( R.id.consume_record_detail ));
		// Order matters here: the page manager treats the first argument as the list manager and
		// the second as the detail manager.
		pageManager.addViewManager( viewManager, viewManager2 );
		pageManager.bindActivity(getSingleActivity());
		// Restoring before initViews lets the list reapply its saved selection once the order data
		// arrives.
		if( savedInstanceState != null ){
			pageManager.onRevertBundle(savedInstanceState);
		}
		pageManager.initViews();
	}
	@Override
	public void initPageManager() {
		pageManager = new ConsumeRecordPageManager();
	}
}
