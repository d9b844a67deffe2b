/*
 * Builds the search screen from four view managers (keyboard, hot list, associate words, results).
 * Each manager is bound to its own sub-view of the inflated layout and handed to the page manager.
 * The page manager then receives the activity, any saved state and the call to build its views,
 * and saved state flows back out through onSaveBundle to the same page manager.
 */
package com.app.basic.search.search;

import android.os.Bundle;
import android.view.View;

import com.app.basic.R;
import com.app.basic.search.search.manager.SearchAllHotViewManager;
import com.app.basic.search.search.manager.SearchAssociateWordViewManager;
import com.app.basic.search.search.manager.SearchKeyBoardViewManager;
import com.app.basic.search.search.manager.SearchPageManager;
import com.app.basic.search.search.manager.SearchResultViewManager;
import com.lib.baseView.MedusaActivity;
import com.lib.util.UiHelper;
import com.plugin.res.ResManager;

public class SearchActivity extends MedusaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = ResManager.getInstance().inflate(R.layout.activity_search, null, false);
		setContentView(root);
		root.setBackgroundDrawable(UiHelper.createBackgroundDrawable());
		SearchKeyBoardViewManager keyBoardViewManager = new SearchKeyBoardViewManager();
		keyBoardViewManager.bindView(findViewById(R.id.search_keyboard));
		SearchAllHotViewManager searchAllHotViewManager = new SearchAllHotViewManager();
		searchAllHotViewManager.bindView(findViewById(R.id.search_all_hot));
		SearchAssociateWordViewManager associateWordViewManager = new SearchAssociateWordViewManager();
		associateWordViewManager.bindView(findViewById(R.id.search_associate_word_view));
		SearchResultViewManager resultViewMananger = new SearchResultViewManager();
		resultViewMananger.bindView(findViewById(R.id.search_result));
		// Each manager is bound to its view before it is registered, so the page manager receives
		// managers that already hold their views.
		pageManager.addViewManager(keyBoardViewManager,searchAllHotViewManager,associateWordViewManager,resultViewMananger);
		pageManager.bindActivity(getSingleActivity());
		// Saved state is handed over before initViews, so the views are built after the page
		// manager has the earlier values. On a first launch the bundle is null and this step is
		// skipped.
		if (savedInstanceState!=null){
			pageManager.onRevertBundle(savedInstanceState);
		}
		pageManager.initViews();
	}

	@Override
	protected void onSaveBundle(Bundle bundle) {
		super.onSaveBundle(bundle);
		pageManager.onSaveBundle(bundle);
	}

	@Override
	public void initPageManager() {
		// pageManager is used in onCreate and onSaveBundle, and assigning it here is what gives
		// those calls a SearchPageManager.
		pageManager = new SearchPageManager();
	}

}
