/*
 * Binds the ContentUpdater table pipeline to a HomeView by overriding its hooks with
 * launcher-specific types. showData passes LauncherTableInfos into updateContent. prepareData
 * clears the collected lists and sizes the row pool. shouldSkipTable diverts "button" and "detail"
 * tables into buttonItems and detailItems, and notifyDataChanged hands both lists to HomeView with
 * the content. rowAdapter builds poster item views and row holders for the list HomeView exposes.
 * init must run first, since most methods dereference homeView without a null check.
 */
package com.app.launcher.viewpresenter.widget;

import android.view.ViewGroup;

import com.app.launcher.entity.LauncherRecommendContent;
import com.app.launcher.entity.LauncherTableInfos;
import com.app.launcher.viewpresenter.base.HomeImageConverter;
import com.app.launcher.viewpresenter.base.IPosterClickListener;
import com.app.launcher.viewpresenter.base.LauncherIView;
import com.telvino.lib.uisdk.util.DirectionUtils;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.rowview.baseview.ContentListView;
import com.lib.baseView.rowview.factory.RowHolderFactory;
import com.lib.baseView.rowview.templete.PosterTemplate;
import com.lib.baseView.rowview.templete.poster.base.IConverterPosterView;
import com.lib.baseView.rowview.update.ContentUpdater;
import com.lib.baseView.rowview.update.IScrollStateListener;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableInfos;
import com.lib.data.table.TableItemInfo;
import com.lib.data.table.ThemeData;
import com.lib.external.AppShareManager;
import com.lib.external.config.AppConfig;
import com.quadarix.rowreuse.base.IRowItemView;
import com.quadarix.rowreuse.baseview.RowView;
import com.quadarix.rowreuse.factory.RowItemViewFactory;
import com.quadarix.rowreuse.holder.RowHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class WidgetPresenter extends ContentUpdater implements LauncherIView {

	private HomeView homeView;
	private List<TableItemInfo> detailItems = new ArrayList<TableItemInfo>();
	private List<TableItemInfo> buttonItems = new ArrayList<TableItemInfo>();
	private LauncherRecommendContent editorInfo;

	/**
	 * Images are recycled under the "launcherImg" tag. Poster views that accept a converter get
	 * the shared HomeImageConverter.
	 */
	private RowItemViewFactory<LauncherRecommendContent, ElementInfo> rowAdapter = new RowItemViewFactory<LauncherRecommendContent, ElementInfo>(){

	@Override
	protected String getImageRecycleTag() {
		return "launcherImg";
	}

	@Override
	protected IRowItemView<ElementInfo> createItemView(ViewGroup viewGroup, ElementInfo elementInfo) {
		IRowItemView<ElementInfo> itemView = PosterTemplate.createView(viewGroup, elementInfo);
		if(itemView instanceof IConverterPosterView){
			((IConverterPosterView)itemView).setConverter(HomeImageConverter.getInstance());
		}
		return itemView;
	}

	@Override
	protected RowHolder<LauncherRecommendContent, ElementInfo> createRowHolder(ViewGroup parent, int type){
		RowHolder<LauncherRecommendContent, ElementInfo> rowHolder = RowHolderFactory.createHolder(parent,type, rowAdapter);
		// Only holders whose view is a RowView get right-side parent focus search disabled; other
		// holder views are left as built.
		if(rowHolder.itemView instanceof RowView){
			((RowView)rowHolder.itemView).setDisableRightParentFocusSearch(true);
		}
		return rowHolder;
	}
};

	@Override
	protected void onElementUpdated(RecommendContentInfo scr, RecommendContentInfo dest) {
		applyContentInfo((LauncherRecommendContent) scr, dest);
	}

	@Override
	protected void prepareData(TableInfos tableInfos) {
		updateColumnCount((LauncherTableInfos) tableInfos);
	}

	@Override
	protected void onTableRowUpdated(TableItemInfo tableItemInfo, RecommendContentInfo infos) {
		updatePreviewLengths(tableItemInfo, (LauncherRecommendContent) infos);
	}

	@Override
	protected Set getUpdateCodes(TableInfos tableInfos) {
		return getRecommendKeys((LauncherTableInfos) tableInfos);
	}

	@Override
	protected RecommendContentInfo createContentInfo() {
		return createLauncherContent();
	}

	@Override
	public void showData(Object o, AppConfig.DefinitionOption definitionOption) {
		// The cast throws ClassCastException for any other TableInfos type.
		super.updateContent((LauncherTableInfos) o,definitionOption);
	}

	@Override
	public void init(ViewGroup parent) {
		// The view fills the parent and receives rowAdapter, so getContentListView and all
		// homeView calls depend on this having run.
		homeView=new HomeView(parent.getContext());
		parent.addView(homeView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		homeView.initContent(rowAdapter);
	}

	@Override
	public void setVisibility(int var) {
		homeView.setVisibility(var);
	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	public void setPosterClickListener(IPosterClickListener listener){
		homeView.setPosterClickListener(listener);
	}

	@Override
	public void onThemeChanged(ThemeData themeData, boolean is_first_open, boolean isThemeChanged) {

	}

	public void setScrollStateListener(IScrollStateListener scrollStateListener) {
		homeView.setScrollStateListener(scrollStateListener);
	}

	public void stopHome() {
		homeView.onStop();
	}

	public void resumeHome() {
		homeView.onResume();
	}


	@Override
	protected ContentListView getContentListView() {
		return homeView.getRightView();
	}

	@Override
	protected RowItemViewFactory getRowAdapter() {
		return rowAdapter;
	}

	/**
	 * createContentInfo goes through this method, so a subclass can supply its own content type.
	 */
	protected LauncherRecommendContent createLauncherContent() {
		return new LauncherRecommendContent();
	}

	protected void applyContentInfo(LauncherRecommendContent scr, RecommendContentInfo dest) {
		super.onElementUpdated(scr, dest);
		scr.setNaviPosition(scr.getNaviPosition());
	}

	protected Set<String> getRecommendKeys(LauncherTableInfos tableInfos) {
		// The table's own elementCodes set is returned, not a copy made here.
		return tableInfos.elementCodes;
	}

	@Override
	protected void onTableUpdated(TableItemInfo tableItemInfo) {
		// Tables reported here are added to the same detail list that shouldSkipTable fills.
		detailItems.add(tableItemInfo);
	}

	@Override
	protected void notifyDataChanged(ThemeData themeData, List content, boolean isBid, int bidPosition, int bidRowPosition) {
		super.notifyDataChanged(themeData, content, isBid, bidPosition, bidRowPosition);
		// HomeView gets the button and detail lists collected since the last prepareData alongside
		// the content rows.
		homeView.notifyDataSetChange(themeData,content,buttonItems,detailItems,isBid,bidPosition,bidRowPosition);
	}

	protected void updatePreviewLengths(TableItemInfo tableItemInfo, LauncherRecommendContent recommendContentInfo) {
		super.onTableRowUpdated(tableItemInfo, recommendContentInfo);
		// The navi position is the number of detail tables collected so far, so a row after two
		// detail tables gets 2.
		recommendContentInfo.setNaviPosition(detailItems.size());
		// the row following the editor row sets the preview lengths of both rows
		if ("editor_my".equals(tableItemInfo.tableCode) && recommendContentInfo.elementInfos.size() > 0) {
			editorInfo = recommendContentInfo;
		} else if (editorInfo != null && recommendContentInfo.elementInfos.size() > 0) {
			for (ElementInfo eitem : editorInfo.elementInfos) {
				// Each editor element's top length is the scaled 1080 minus the content list's
				// current preview bottom length.
				eitem.setPreviewTopLength(ScaleUtil.scale(1080) - getContentListView().getPreviewBottomLength());
			}
			for (ElementInfo eitem : recommendContentInfo.elementInfos) {
				int eheight = eitem.getRect().height();
				if (eheight > 0) {
					// With a rect height of 200, the top length is ScaleUtil.scale(166) and the
					// bottom length is ScaleUtil.scale(714). Elements with a zero or negative
					// height keep their lengths.
					eitem.setPreviewTopLength(ScaleUtil.scale(1080 - 914));
					eitem.setPreviewBottomLength(ScaleUtil.scale(1080 - 166 - eheight));
				}
			}
			// Clearing the field means only the first non-empty row after an editor row is
			// adjusted. Empty rows in between leave it pending.
			editorInfo = null;
		}
	}

	@Override
	protected boolean shouldSkipTable(TableItemInfo ti) {
		// The method returns true for button and detail tables, which are kept in the lists
		// instead. Any other actionType, null included, returns false.
		boolean skip = true;
		if ("button".equals(ti.actionType)) {
			// A button with no position (-1) takes the number of content rows built so far. For
			// example, three rows before it give 3.
			if (ti.getContentPosition() == -1)ti.setContentPosition(contentInfos.size());
			buttonItems.add(ti);
		} else if ("detail".equals(ti.actionType)) {
			detailItems.add(ti);
		} else {
			skip = false;
		}
		return skip;
	}

	protected void updateColumnCount(LauncherTableInfos tableInfos) {
		buttonItems.clear();
		detailItems.clear();
		// The first argument asks whether the player is high-config; the meaning of the literal
		// true is not shown here.
		AppConfig.DefinitionOption option = AppShareManager.getInstance().getDefinitionOption(AppShareManager.getInstance().isPlayerHighConfig(), true);
		// With option.id 4, a table with 6 recommend items gets pool size 2, while 4 items, or a
		// null option, get 1.
		if (option == null || tableInfos.recommendContentInfoSize <= option.id) {
			rowAdapter.setPoolSize(1);
		} else {
			rowAdapter.setPoolSize(2);
		}
	}

	/**
	 * 恢复键盘事件的焦点
	 */
	public void restoreFocus() {
		if (homeView != null) {
			FocusManagerLayout focusManagerLayout = DirectionUtils.findFocusManagerLayout(homeView);
			// checkFocus runs only when the enclosing FocusManagerLayout reports it lost focus, so
			// a view that still holds focus is left alone.
			if(focusManagerLayout != null && focusManagerLayout.isLostFocused()){
				homeView.checkFocus();
			}
		}
	}

	public void preloadContent(boolean isSingleWidget) {
		// Before init, preloadContent does nothing and resetToDefault returns false.
		if (homeView != null)
			homeView.initContentPreload(isSingleWidget);
	}

	public boolean resetToDefault() {
		if (homeView != null)
			return homeView.reset2Default();
		return false;
	}
}
