/*
 * Presents the universal playback menu. It builds a menu tree with MenuBuilder from the current
 * play state and hands the root, together with a fresh click listener, to UniversalPlayMenuView.
 * onUpdate routes map messages to the view's in-place updaters, rebuilds the tree when the
 * definition list changes, or drops the builder on CLEAR_MENU_DATA. The builder is recreated
 * lazily in onResume and onUpdate. On resume, if the menu has no highlight entry, cached titbits
 * are attached to the VOD play info and the menu is rebuilt.
 */
package com.hm.playsdk.viewModule.menu.universal;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.defaults.RowItem;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.store.TitbitsMemoryCache;
import com.hm.playsdk.viewModule.base.PlayViewPresenter;
import com.hm.playsdk.viewModule.menu.MenuHelper;
import com.hm.playsdk.viewModule.menu.builder.MenuBuilder;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.hm.playsdk.viewModule.menu.define.MenuItem;
import com.hm.playsdk.viewModule.menu.util.MenuClickHelper;
import com.lib.util.CollectionUtil;

import java.util.HashMap;
import java.util.List;

public class UniversalMenuModule extends PlayViewPresenter<UniversalPlayMenuView>{
	
	/**
	 * Null after a CLEAR_MENU_DATA update; every method that reads it first checks for null and
	 * recreates it.
	 */
	private MenuBuilder menuBuilder;
	private Context menuContext;
	
	public UniversalMenuModule(){
		this("universalmenu");
	}
	
	public UniversalMenuModule(String id) {
		super("menu", id);
	}
	
	@Override
	public void onCreate(Context context,RelativeLayout parent, int showIndex) {
		this.menuContext = context;
		
		// The view and the builder must exist before refreshMenu runs, because it reads both.
		view=new UniversalPlayMenuView(menuContext);

		menuBuilder=new MenuBuilder();
		
		super.onCreate(context, parent, showIndex);
		refreshMenu();
	}
	
	@Override
	public void onResume(Object obj) {
		//update focus
		if(obj instanceof Integer&&view!=null){
			int focusType = (int) obj;
			view.setFocusType(focusType);
		}

		//update menu data
		if (menuBuilder==null) {
			menuBuilder=new MenuBuilder();
			refreshMenu();
		}
		
		// The search runs only when the play data has both pid and sid. Otherwise the flag stays
		// false, and loadEpisodeList is called but returns early on the same check.
		boolean isHaveHighlightData = false;
		MenuItem root = menuBuilder.getRootItem();
		PlayData data = PlayInfoCenter.getPlayData();
		if(data!=null&&!TextUtils.isEmpty(data.getPid())&&!TextUtils.isEmpty(data.getSid())&&root!=null&&!CollectionUtil.isEmpty(root.children)){
			for(int i = 0; i < root.children.size(); i++) {
				MenuItem menuItem = root.children.get(i);
				// The highlight entry is recognised only by its title text, highlightTitle.
				if(menuItem!=null&&TextUtils.equals(menuItem.title, MenuDefine.highlightTitle)){
					isHaveHighlightData = true;
					break;
				}
			}
		}
		// loadEpisodeList rebuilds the menu only when the titbits cache holds data, so most
		// resumes without cached data leave the menu as it is.
		if(!isHaveHighlightData){
			loadEpisodeList();
		}
		
		super.onResume(obj);
	}
	
	@Override
	public void onReset(Object oo) {
		// Empties the builder's entries but keeps the builder instance.
		if (menuBuilder!=null)
			menuBuilder.clear();
		super.onReset(oo);
	}
	
	@Override
	public void onDestory() {
		if(view!=null) view.release();
		super.onDestory();
		
		menuContext = null;
	}

	@Override
	public int getWeight() {
		return 90;
	}
	
	/**
	 * Rebuilds the tree, then installs a new MenuClickHelper listener and does a full setData on
	 * each call. It is a no-op for the view when the view is null.
	 */
	private void refreshMenu(){
		buildMenuItems();
		
		MenuItem root = menuBuilder.getRootItem();
		if(view!=null){
			MenuClickHelper clickHelper = new MenuClickHelper();
			view.setMenuItemClickListener(clickHelper.getMenuItemClickListener());
			view.setData(root);
		}
	 }
	
	/**
	 * Clears the builder, then adds entries in a fixed order: episodes (skipped for special detail
	 * play), titbits, source marked at the current sourceIndex, definition marked at the current
	 * definition, scale, and single-cycle. Single-cycle is added only for "mv" content or when the
	 * play data asks for it.
	 */
	private void buildMenuItems(){
		menuBuilder.clear();
		
		if(!PlayUtil.isSpecialDetailPlay()){
			    menuBuilder.addEpisodeMenu();
		}
		menuBuilder.addTitbitsMenu();
		List<VideoItem> sourceModels = MenuHelper.getSourceList();
		menuBuilder.addSourceMenu(sourceModels, PlayInfoCenter.getPlayParams().sourceIndex,MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NORMAL);
		List<PlayDefine.PriorityItem> definitionModels = MenuHelper.getDefinitionList();
		menuBuilder.addDefinitionMenu(definitionModels, PlayInfoCenter.getPlayParams().definition,MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NORMAL);
		menuBuilder.addScaleMenu(0,MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NORMAL);
		if("mv".equals(PlayInfoCenter.getPlayInfo().getContentType())||PlayInfoCenter.getPlayData().isNeedSingleCycleMenu()){
		    menuBuilder.addSingleCycleMenu(PlayInfoCenter.getPlayParams().singleCycle);
		}
		
	}

	
	@Override
	public void onUpdate(Object obj) {
		super.onUpdate(obj);
		if(obj instanceof HashMap){
			if(view!=null){
				@SuppressWarnings("unchecked")
                HashMap<Integer, Object> updateMap = (HashMap<Integer, Object>) obj;
				// The payload sits under key 1. For example, the map {0:2, 1:"code"} reaches
				// updateDefinitionMenu("code"), and {0:4, 1:2} checks source position 2.
				Integer type = (Integer) updateMap.get(MenuDefine.UPDATE_MENU_TYPE.UPDATE_MENU_KEY);
				if(type== MenuDefine.UPDATE_MENU_TYPE.UPDATE_DEFINITION_MENU){
					view.updateDefinitionMenu((String) updateMap.get(MenuDefine.UPDATE_MENU_TYPE.UPDATE_MENU_VALUE));
				}else if(type== MenuDefine.UPDATE_MENU_TYPE.UPDATE_COLLECT_MENU){
					view.updateCollectMenu((Boolean) updateMap.get(MenuDefine.UPDATE_MENU_TYPE.UPDATE_MENU_VALUE));
				}else if(type== MenuDefine.UPDATE_MENU_TYPE.UPDATE_SOURCE_MENU){
					view.updateSourceMenu((int) updateMap.get(MenuDefine.UPDATE_MENU_TYPE.UPDATE_MENU_VALUE));
				}else if(type== MenuDefine.UPDATE_MENU_TYPE.UPDATE_SINGLECYCLE_MENU){
					view.updateSingleCycleMenu((Boolean) updateMap.get(MenuDefine.UPDATE_MENU_TYPE.UPDATE_MENU_VALUE));
				}else if(type== MenuDefine.UPDATE_MENU_TYPE.UPDATE_SCALE_MENU){
					view.updateScaleMenu((int) updateMap.get(MenuDefine.UPDATE_MENU_TYPE.UPDATE_MENU_VALUE));
				}else if(type== MenuDefine.UPDATE_MENU_TYPE.UPDATE_PLAYER_MENU){
					view.updatePlayerMenu((Boolean) updateMap.get(MenuDefine.UPDATE_MENU_TYPE.UPDATE_MENU_VALUE));
				}else if(type== MenuDefine.UPDATE_MENU_TYPE.UPDATE_DEFINITIONLIST_MENU){
					// The builder may be null after a clear, and buildMenuItems needs it.
					if(menuBuilder == null){
						menuBuilder = new MenuBuilder();
					}
					if(view!=null){
						// When the menu is visible, the tree is rebuilt and passed through
						// updateData, which keeps the current listener. When it is hidden,
						// refreshMenu does a full setData with a new listener.
						if(view.getVisibility()==View.VISIBLE){
							buildMenuItems();
							view.updateData(menuBuilder.getRootItem());
						}else{
							refreshMenu();
						}
					}
				}
			}
		}else if(obj instanceof Integer){
			//清空菜单数据
			if((int)obj ==MenuDefine.UPDATE_MENU_TYPE.CLEAR_MENU_DATA&& menuBuilder != null){
				// Nulling the builder makes the next onResume or onUpdate build a fresh one.
				// Integers other than 8 are ignored.
				menuBuilder.clear();
				menuBuilder = null;
			}
		}else{
			// Any other object, including null (for which instanceof is false), triggers a full
			// rebuild.
			if(menuBuilder==null) {
				menuBuilder = new MenuBuilder();
			}
			refreshMenu();
		}
	}
	
	/**
	 * Returns without change when pid or sid is empty, when the play info is not a VodPlayInfo, or
	 * when the cache is empty for that pid and sid. Otherwise it replaces subItems with the cached
	 * rows and rebuilds the menu, so the tree is built again with them.
	 */
	private void loadEpisodeList(){
		PlayData playData = PlayInfoCenter.getPlayData();
		if(playData==null||TextUtils.isEmpty(playData.getPid())||TextUtils.isEmpty(playData.getSid())){
			return;
		}
		
		PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
		if(!(playInfo instanceof VodPlayInfo)){
			return;
		}
		List<RowItem> titbits = TitbitsMemoryCache.getCache(playData.getPid(), playData.getSid());
		if(CollectionUtil.isEmpty(titbits)){
			return;
		}
		((VodPlayInfo)playInfo).subItems = titbits;
		refreshMenu();
    }
	
}
