/*
 * Full-screen overlay that shows the menu: a background image at the bottom and a
 * UniversalMenuListView that draws the lists and takes keys. setData and updateData keep the
 * root's children and pass them on. The update methods look up a second-level list by title in the
 * list view's getSecondMenuMap and change checked and selected in place, without redrawing. It
 * hides itself on a timer: showing posts MSG_HIDE_VIEW, a key press cancels it and a key release
 * restarts it, so the menu closes 5 s after the last key release by calling
 * ViewMessages.showUniversalMenu(false).
 */
package com.hm.playsdk.viewModule.menu.universal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.hm.playsdk.R;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.log.DefinitionUtil;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.hm.playsdk.viewModule.menu.define.MenuItem;
import com.hm.playsdk.viewModule.menu.universal.view.UniversalMenuListView;
import com.hm.playsdk.viewModule.menu.util.MenuClickHelper;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.Map;

public class UniversalPlayMenuView extends AbstractPlayRelativeLayout implements Handler.Callback,IPlayView {
	
	private UniversalMenuListView mPlayMenuView;
	
	private ArrayList<MenuItem> mMeunInfos;
	
	/**
	 * Created lazily by sendEmptyMessageDelayed and set to null on hide, release and timeout, so
	 * every use of it goes through the null-checking helpers.
	 */
	private Handler mHandler;
	
	private MenuClickHelper.OnMenuItemClickListener mMenuItemClickListener;
	
	private static final int MSG_HIDE_VIEW = 10013; 
    /**
     * 5000 ms, measured from onShow or from the last key release.
     */
    private static final long HIDE_VIEW_TIME = 5000;
	
	public UniversalPlayMenuView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// Lets child views draw outside this layout's bounds.
		setClipChildren(false);
		
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		
		FocusImageView bgImage = new FocusImageView(context);
		bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
		bgImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.playing_info_bg));
		// The background height is scaled from 540 design units by ScaleUtil and pinned to the
		// bottom edge.
		LayoutParams bgParams = new LayoutParams(LayoutParams.MATCH_PARENT,ScaleUtil.scale(540));
		bgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(bgImage,bgParams);
		
		mPlayMenuView = new UniversalMenuListView(context);
		LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// Added after the background, so the list draws on top of it.
		addView(mPlayMenuView,listParams);
	}

	public void setData(MenuItem meunInfos){
		if(meunInfos!=null){
			// The cast relies on children being an ArrayList, which MenuItem sets by default; any
			// other List assigned there would throw ClassCastException.
			mMeunInfos = (ArrayList<MenuItem>) meunInfos.children;
			if(mPlayMenuView!=null){
				mPlayMenuView.setData(mMeunInfos);
			}
		}
	}
	
	public void updateData(MenuItem meunInfos){
		if(meunInfos!=null){
			mMeunInfos = (ArrayList<MenuItem>) meunInfos.children;
			if(mPlayMenuView!=null){
				mPlayMenuView.updateData(mMeunInfos);
			}
		}
	}
	
	public void setMenuItemClickListener(MenuClickHelper.OnMenuItemClickListener menuItemClick){
		mMenuItemClickListener = menuItemClick;
		if(mPlayMenuView!=null){
			mPlayMenuView.setMenuItemClickListener(mMenuItemClickListener);
		}
	}
	
	
	public void setFocusType(int type){
		if(mPlayMenuView!=null){
			mPlayMenuView.setFocusType(type);
		}
	}
	
	/**
	 * Matches by position. For example, sourceType 1 with three items checks only item 1. A
	 * negative value changes nothing, and a value past the end unchecks every item.
	 */
	public void updateSourceMenu(int sourceType){
		
		if(sourceType<0){
			return;
		}
		
		if(mPlayMenuView!=null&&mPlayMenuView.getSecondMenuMap()!=null){
			Map<String,ArrayList<MenuItem>> data = mPlayMenuView.getSecondMenuMap();
			if(data!=null&&data.containsKey(MenuDefine.sourceTitle)){
				ArrayList<MenuItem> item = data.get(MenuDefine.sourceTitle);
				if(item!=null&&item.size()>0){
					for(int i=0;i<item.size();i++){
						if(i==sourceType){
							item.get(i).checked = true;
							item.get(i).selected = true;
						}else{
							item.get(i).checked = false;
							item.get(i).selected = false;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Matches the code against each PriorityItem.id, skipping items whose data is of another type.
	 * On a match it also writes the definition into the play params through
	 * getDefinitionOrDefault. If nothing matches, every item is unchecked and the params stay as
	 * they were.
	 */
	public void updateDefinitionMenu(String definitionCode){
		
		if(TextUtils.isEmpty(definitionCode)){
			return;
		}
		
		if(mPlayMenuView!=null&&mPlayMenuView.getSecondMenuMap()!=null){
			Map<String,ArrayList<MenuItem>> data = mPlayMenuView.getSecondMenuMap();
			if(data!=null&&data.containsKey(MenuDefine.definitionTitle)){
				ArrayList<MenuItem> item = data.get(MenuDefine.definitionTitle);
				if(item!=null&&item.size()>0){
					for(int i=0;i<item.size();i++){
						Object itemData = item.get(i).data;
						if(itemData instanceof PlayDefine.PriorityItem){
							PlayDefine.PriorityItem priorityItem = (PlayDefine.PriorityItem) itemData;
							if(TextUtils.equals(definitionCode, priorityItem.id)){
								PlayInfoCenter.getPlayParams().definition = DefinitionUtil.getDefinitionOrDefault(definitionCode);
								item.get(i).checked = true;
								item.get(i).selected = true;
							}else{
								item.get(i).checked = false;
								item.get(i).selected = false;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Checks the items whose Integer data equals scaleType; there is no range check, so an unknown
	 * value unchecks every Integer item.
	 */
	public void updateScaleMenu(int scaleType){
		
		if(mPlayMenuView!=null&&mPlayMenuView.getSecondMenuMap()!=null){
			Map<String,ArrayList<MenuItem>> data = mPlayMenuView.getSecondMenuMap();
			if(data!=null&&data.containsKey(MenuDefine.scaleTitle)){
				ArrayList<MenuItem> item = data.get(MenuDefine.scaleTitle);
				if(item!=null&&item.size()>0){
					for(int i=0;i<item.size();i++){
						Object itemData = item.get(i).data;
						if(itemData instanceof Integer){
							int changeType = (int) itemData;
							if(changeType==scaleType){
								item.get(i).checked = true;
								item.get(i).selected = true;
							}else{
								item.get(i).checked = false;
								item.get(i).selected = false;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Items carry a Boolean, and the one equal to isSystem is checked.
	 */
	public void updatePlayerMenu(boolean isSystem){
		
		if(mPlayMenuView!=null&&mPlayMenuView.getSecondMenuMap()!=null){
			Map<String,ArrayList<MenuItem>> data = mPlayMenuView.getSecondMenuMap();
			if(data!=null&&data.containsKey(MenuDefine.playerTitle)){
				ArrayList<MenuItem> item = data.get(MenuDefine.playerTitle);
				if(item!=null&&item.size()>0){
					for(int i=0;i<item.size();i++){
						Object itemData = item.get(i).data;
						if(itemData instanceof Boolean){
							boolean playerType = (boolean) itemData;
							if(playerType==isSystem){
								item.get(i).checked = true;
								item.get(i).selected = true;
							}else{
								item.get(i).checked = false;
								item.get(i).selected = false;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Only the first SINGLE_CYCLE item in the "more" list changes; the other switches there keep
	 * their state.
	 */
	public void updateSingleCycleMenu(boolean isCycle){
		if(mPlayMenuView!=null&&mPlayMenuView.getSecondMenuMap()!=null){
			Map<String,ArrayList<MenuItem>> data = mPlayMenuView.getSecondMenuMap();
			if(data!=null&&data.containsKey(MenuDefine.moreTitle)){
				ArrayList<MenuItem> item = data.get(MenuDefine.moreTitle);
				if(item!=null&&item.size()>0){
					for(int i=0;i<item.size();i++){
						MenuItem menuItem = item.get(i);
						if(menuItem.dataType==MenuDefine.TYPE_MENU_DATA.SINGLE_CYCLE){
							menuItem.checked = isCycle;
							menuItem.selected = isCycle;
							break;
						}
					}
				}
			}
		}
	}
	
	public void updateCollectMenu(boolean isCollect){
		if(mPlayMenuView!=null&&mPlayMenuView.getSecondMenuMap()!=null){
			Map<String,ArrayList<MenuItem>> data = mPlayMenuView.getSecondMenuMap();
			if(data!=null&&data.containsKey(MenuDefine.moreTitle)){
				ArrayList<MenuItem> item = data.get(MenuDefine.moreTitle);
				if(item!=null&&item.size()>0){
					for(int i=0;i<item.size();i++){
						MenuItem menuItem = item.get(i);
						if(menuItem.dataType==MenuDefine.TYPE_MENU_DATA.COLLECT){
							menuItem.checked = isCollect;
							menuItem.selected = isCollect;
							// The label follows the state: it reads cancelCollectTitle while
							// collected and collectTitle otherwise.
							menuItem.title = isCollect?MenuDefine.cancelCollectTitle:MenuDefine.collectTitle;
							break;
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onShow() {
		setVisibility(VISIBLE);
		if(mPlayMenuView!=null){
			mPlayMenuView.show(true);
		}
		
        // Starts the auto-hide countdown each time the menu is shown.
        sendEmptyMessageDelayed(MSG_HIDE_VIEW, HIDE_VIEW_TIME);
	}
	
	@Override
	public void onHide() {
		setVisibility(INVISIBLE);
		if(mPlayMenuView!=null){
			mPlayMenuView.show(false);
		}
		
		removeMessages(MSG_HIDE_VIEW);
		// Dropping the handler means the next countdown runs on a newly created one.
		mHandler = null;
	}

	@Override
	public void release() {
		if(mPlayMenuView!=null){
			mPlayMenuView.release();
		}

		removeMessages(MSG_HIDE_VIEW);
		mHandler = null;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_HIDE_VIEW) {
			// Timeout path: the hide is requested through ViewMessages rather than done directly,
			// and false is returned.
			ViewMessages.showUniversalMenu(false);
			removeMessages(MSG_HIDE_VIEW);
			mHandler = null;
		} 
		return false;
	}
    
    private void removeMessages(int msgId) {
        if (mHandler != null) {
        	mHandler.removeMessages(msgId);
        }
    }
    
    private void sendEmptyMessageDelayed(int msgId, long delayMills) {
        if (mHandler == null) {
        	// Handler(Callback) binds to the looper of the calling thread and routes messages to
        	// handleMessage.
        	mHandler = new Handler(this);
        }
        mHandler.sendEmptyMessageDelayed(msgId, delayMills);
    }

	@Override
	public View getDefaultFocueView() {
		return mPlayMenuView!=null?mPlayMenuView.getCurrFocusView():null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A key release restarts the countdown and a key press cancels it, so a held key keeps the
		// menu open.
		if(KeyEvent.ACTION_UP==event.getAction()){
			sendEmptyMessageDelayed(MSG_HIDE_VIEW, HIDE_VIEW_TIME);
		}else if(event.getAction()==KeyEvent.ACTION_DOWN){
			removeMessages(MSG_HIDE_VIEW);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onGetKeyDown(int keyCode, KeyEvent event) {
		return super.onGetKeyDown(keyCode, event);
	}

	@Override
	public boolean onGetKeyUp(int keyCode, KeyEvent event) {
		// Key releases go to the list view when it exists, and to the base class otherwise.
		return mPlayMenuView!=null?mPlayMenuView.onGetKeyUp(keyCode, event):super.onGetKeyUp(keyCode, event);
	}

	
}
