/*
 * Builds a two-pane screen: a vertical navigation list on the left and a program list on the
 * right, both inflated from one layout. setNavListData and setProgramListData fill the panes.
 * Focus moving to a different navigation item is reported to the outer navigation listener and
 * also sends a PAGE_REFRESH request to the program-list listener. dispatchKeyEvent catches down on
 * the last program row and up on the first. It then calls switchNavi, which moves the navigation
 * selection one step, reports the new entry to both listeners and PlaybackSession, and moves focus
 * to it. setOnProgramListFocusChangeListener must be called before any navigation focus or key
 * handling, because those paths call that listener without a null check.
 */
package com.module.subject.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.baseView.widget.ProgressBar;
import com.lib.data.model.GlobalModel;
import com.lib.hostbusiness.R;
import com.lib.service.ServiceManager;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.view.widget.navi.IContentListener;
import com.lib.view.widget.navi.INaviItemView;
import com.lib.view.widget.scroll.PauseOnScrollListener;
import com.module.subject.adapter.NaviTabAdapter;
import com.module.subject.adapter.ProgramListAdapter;
import com.module.subject.cache.SubjectListLayout;
import com.module.subject.manager.GroupSubjectPageManager;
import com.module.subject.manager.PlaybackSession;
import com.plugin.res.ResManager;

import java.util.ArrayList;

/**
 * 左侧导航+右侧列表View
 */
public class NavDoubleListView extends FocusRelativeLayout {

    /**
     * Log tag for the develop-level messages written on navigation changes.
     */
    private static final String TAG = "NavDoubleListView";

    private NaviListView mNavListView;
    private FocusListView mProgramListView;
    private FocusTextView mProgramNumTxt;
    private CommonErrorView mNullDataView;
    private View mSpecialView;
    private FocusManagerLayout mManagerLayout;
    private BasePageManager.EventListener mEventListener;
    private ProgressBar mListLoadingBar;

    /**
     * Current program rows; its size drives the count text and the last-row test in
     * dispatchKeyEvent.
     */
    private ArrayList<GlobalModel.NavigationInfo> mProgramListInfo;
    private ProgramListAdapter mProgramListAdapter;
    /**
     * Navigation rows; its size bounds the index in switchNavi, so setNavListData must have run
     * before any switch.
     */
    private ArrayList<GlobalModel.NaviItem> mNavListInfo;
    private NaviTabAdapter mNavListAdapter;

    private OnNavListFocusChangeListener mNavFocusChangeListener;
    /**
     * Despite its name, this receives PAGE_STATUS requests: PAGE_REFRESH when a different
     * navigation item gets a focus change, PAGE_UP or PAGE_DOWN from switchNavi, and
     * PAGE_GAINFOCUS when the navigation list does not consume a left press.
     */
    private OnProgramListRefreshListener mProgramListFocusChangeListener;
    private AdapterView.OnItemClickListener mOnProgramListItemClickListener;
    
    /**
     * Written only by switchNavi, just before it is passed to the program-list listener.
     */
    private PAGE_STATUS mPageStatus;
    public static enum PAGE_STATUS {
		PAGE_UP,
		PAGE_DOWN,
		PAGE_REFRESH,
		PAGE_GAINFOCUS
	}
    /**
     * True only after a switch started with isAutoSwitch; every manual up or down press clears it,
     * and notifySwitchNav forwards its current value.
     */
    private boolean mIsAutoSwitch = false;
    /**
     * Mirrors the focus state of the last program row whose focus changed; read through
     * getProListViewFocused.
     */
    private boolean mProListViewFocused;
    /**
     * Set by an up press in the program list and cleared on the next row focus gain, so the scroll
     * rule there can tell upward moves apart.
     */
    private boolean mIsKeyUp = false;

    public NavDoubleListView(Context context) {
        super(context);
        init();
    }

    public NavDoubleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavDoubleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space in the layout, so hiding it does not shift
     * neighbouring views.
     */
    public void setListLoading(boolean isLoading) {
        if (isLoading) {
            mListLoadingBar.setVisibility(VISIBLE);
        } else {
            mListLoadingBar.setVisibility(INVISIBLE);
        }
    }

    /**
     * Optional; when set, switchNavi also tells this layout which navigation view now has focus.
     */
    public void setFocusManagerLayout(FocusManagerLayout managerLayout) {
        this.mManagerLayout = managerLayout;
    }

    /**
     * The layout must be inflated first because both helpers look their views up by id.
     */
    private void init() {
        ResManager.getInstance().inflate(R.layout.view_double_list, this, true);
        initNavList();
        initProgramList();
    }

    private void initNavList() {
        mNavListView = (NaviListView) findViewById(R.id.nav_listview);
        mNavListView.setTag(R.id.find_focus_view, 1);
        mNavListView.setItemFocusEnabled(true);
    }

    private void initProgramList() {
        mProgramListView = (FocusListView) findViewById(R.id.programlist_listview);
        mProgramListView.setClipChildren(false);
        mProgramListView.setScrollMode(1);
        mProgramListView.setTag(R.id.find_focus_view, 1);
        mProgramListView.setDividerHeight(ScaleUtil.scale(14));
        mProgramListView.setIgnoreEdge(true);
        mProgramListView.setPreviewTopLength(ScaleUtil.scale(16));
        mProgramListView.setPreviewBottomLength(ScaleUtil.scale(36));
        // mOnProListItemClickListener already exists here: Java runs field initializers after
        // super() and before the rest of the constructor body, which is where init is called.
        mProgramListView.setOnItemClickListener(mOnProListItemClickListener);
        mProgramListView.setDisableParentFocusSearch(true);
        mProgramListView.setTag(R.id.intercept_find_focus, 0);
        mProgramListView.setOnScrollListener(new PauseOnScrollListener(true, true, null));
        mProgramNumTxt = (FocusTextView) findViewById(R.id.view_listnum_txt);
        mListLoadingBar = (ProgressBar) findViewById(R.id.view_list_loadingbar);
        mNullDataView = (CommonErrorView) findViewById(R.id.view_nodata_view);
        // Prepares the empty-data view's message once; showing it is left to the caller through
        // getNullDataTxt.
        mNullDataView.setData(0, ResManager.getInstance().getString(R.string.data_empty_try_again), "");

    }

    /**
     * A null list is ignored and keeps the old adapter. A non-null list always gets a fresh
     * adapter wired to the navigation focus callback.
     */
    public void setNavListData(ArrayList<GlobalModel.NaviItem> listData) {
        if (listData == null)
            return;

        mNavListInfo = listData;
        mNavListAdapter = new NaviTabAdapter(mNavListInfo, mOnNavListFocusChangeListener);
        mNavListView.setAdapter(mNavListAdapter);
    }

    /**
     * The adapter is created on the first call and reused afterwards through updateData plus
     * notifyDataSetChanged, so the list view keeps one adapter. Both positions are passed to the
     * adapter on every call. Null input leaves everything unchanged, including the count text.
     */
    public void setProgramListData(ArrayList<GlobalModel.NavigationInfo> listData, int navPosition, int programmPosition) {
        if (listData == null)
            return;

        mProgramListInfo = listData;
        if (mProgramListAdapter == null) {
            mProgramListAdapter = new ProgramListAdapter(mProgramListInfo, mOnListItemFocusChangeListener);
            mProgramListAdapter.setCurrentPlayIndex(programmPosition);
            mProgramListAdapter.setNavPosition(navPosition);
            mProgramListView.setAdapter(mProgramListAdapter);
        } else {
            mProgramListAdapter.updateData(mProgramListInfo);
            mProgramListAdapter.setCurrentPlayIndex(programmPosition);
            mProgramListAdapter.setNavPosition(navPosition);
            mProgramListAdapter.notifyDataSetChanged();
        }
        //加载视频数量
        mProgramNumTxt.setText(String.format(ResManager.getInstance().getString(R.string.sub_str_num),
                mProgramListInfo.size()));
    }

    /* 通过外界获取导航聚焦信息 */
    public void setNavFocusChangeListener(OnNavListFocusChangeListener outNavFocusChangeListener) {
        this.mNavFocusChangeListener = outNavFocusChangeListener;
    }

    public void setOnProgramListItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnProgramListItemClickListener = listener;
    }
    
    public void setOnProgramListFocusChangeListener(OnProgramListRefreshListener listener) {
    	mProgramListFocusChangeListener = listener;
    }

    public void setEventListener(BasePageManager.EventListener eventListener) {
        mEventListener = eventListener;
    }

    public FocusListView getProgramListView() {
        return mProgramListView;
    }

    public NaviListView getNavListView() {
        return mNavListView;
    }

    public CommonErrorView getNullDataTxt() {
        return mNullDataView;
    }

    public FocusTextView getProgramNumTxt() {
        return mProgramNumTxt;
    }

    public ProgramListAdapter getProgramListAdapter() {
        return mProgramListAdapter;
    }

    public boolean isAutoSwitch(){
    	return mIsAutoSwitch;
    }

    /**
     * Items that are not INaviItemView are ignored. When the changed item is not the current
     * selection, the outer listener gets its sid and the program list is asked to refresh; this
     * happens on both focus gain and focus loss. Example: item 0 is selected and focus lands on
     * item 2, so a refresh is sent for item 2's sid and item 2 becomes the selection. Focus later
     * returning to item 2 sends nothing.
     */
    private IContentListener mOnNavListFocusChangeListener = new IContentListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (!(v instanceof INaviItemView)) {
                return;
            }
            
            View lastSelectedView = mNavListView.getLastSelectedView();
            if(lastSelectedView != null && lastSelectedView != v){
            	if(mNavFocusChangeListener != null){
            		GlobalModel.NaviItem itemInfo = (GlobalModel.NaviItem) ((INaviItemView) v).getItemInfo();
            		ServiceManager.getLogService().develop(TAG, "IContentListener hasFocus--" + hasFocus + "  navCode--" + itemInfo.sid);
                    mNavFocusChangeListener.onFocusChange(hasFocus, itemInfo.sid);
                    
                    mProgramListFocusChangeListener.onFocusChange(PAGE_STATUS.PAGE_REFRESH);
            	}
            }

            // Only a gain moves the selection marker: the old item's status is reset before the
            // new item is marked.
            if (hasFocus) {
            	if(lastSelectedView instanceof INaviItemView){
            		((INaviItemView) lastSelectedView).resetStatus();
            	}
                ((INaviItemView) v).setSelectStatus();
                mNavListView.setLastSelectedView(v);
            }
        }
        
        // Keys are not consumed here; navigation keys are handled in dispatchKeyEvent.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Forwards program clicks to the owner's listener when one is set, then marks the program list
     * selected in either case.
     */
    private AdapterView.OnItemClickListener mOnProListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mOnProgramListItemClickListener != null) {
                mOnProgramListItemClickListener.onItemClick(parent, view, position, id);
            }
            mProgramListView.setSelected(true);
        }
    };

    /**
     * Pins the first and last rows at fixed offsets when they take focus. Focus on row 0 scrolls
     * to row 0 with LIST_FIRST_PADDING_TOP. So does focus on the first visible row when the move
     * was not an up press. Focus on the last row uses LIST_LAST_PADDING_TOP.
     */
    private OnListItemFocusChangeListener mOnListItemFocusChangeListener = new OnListItemFocusChangeListener() {

        @Override
        public void onItemFocusChange(View v, boolean hasFocus) {
        	
            mProListViewFocused = hasFocus;
            if (hasFocus) {
                int position = mProgramListView.getSelectedItemPosition();
                if (position == 0 
                		|| (!mIsKeyUp 
                				&& position == mProgramListView.getFirstVisiblePosition())) {
                    mProgramListView.setSelectionFromTop(0, SubjectListLayout.LIST_FIRST_PADDING_TOP);
                }
                // getCount covers every row, so count - 1 is the last index. Example: with 10
                // rows, reaching row 9 uses the last-row offset. With a single row both branches
                // apply and the last one wins.
                int ProgramPosition = mProgramListAdapter.getCount();
                if (mProgramListView.getSelectedItemPosition() == ProgramPosition - 1) {
                    mProgramListView.setSelectionFromTop(ProgramPosition - 1, SubjectListLayout.LIST_LAST_PADDING_TOP);
                }
                
                
                // Cleared so that mIsKeyUp affects only the focus gain right after an up press.
                mIsKeyUp = false;
            }
        }
    };

    /**
     * Receives whether the navigation item gained focus, plus its sid as navCode.
     */
    public interface OnNavListFocusChangeListener {
        void onFocusChange(boolean hasFocus, String navCode);
    }
    
    public interface OnProgramListRefreshListener {
        void onFocusChange(PAGE_STATUS pageStatus);
    }

    /**
     * Passed to ProgramListAdapter; ProgramListItemView accepts this type for its focus callback.
     */
    public interface OnListItemFocusChangeListener {
        void onItemFocusChange(View view, boolean hasFocus);
    }

    /**
     * Only ACTION_DOWN presses get special handling; other actions go straight to super. The cases
     * have no break. Down with neither list focused falls into the up case, then the left case,
     * then default, and so ends in super.dispatchKeyEvent. Left without navigation focus ends in
     * super the same way.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int action = event.getAction();
        boolean intercept = false;
        int listSize = 0;
        // With no program data, listSize stays 0 and the last-row test compares against -1.
        if(mProgramListInfo != null)
        	listSize = mProgramListInfo.size();
        if (action == KeyEvent.ACTION_DOWN) {
            int keyCode = KeyEventUtil.getKeyCode(event);
            // 两个列表都没有焦点时，继续交给后面的分支处理
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (mProgramListView.hasFocus()) {
                        // Example: with 12 rows and index 11 selected, the key switches to the
                        // next navigation entry and is consumed instead of moving in the list.
                        if (mProgramListView.getSelectedItemPosition() == listSize - 1) {
                            mIsAutoSwitch = false;
                            // Here switchNavi runs before notifySwitchNav, while for the up key it
                            // runs after; both orders send mIsAutoSwitch as false.
                            switchNavi(false, true, false);
                            notifySwitchNav();
                            intercept = true;
                        } else {
                            intercept = mProgramListView.dispatchKeyEvent(event);
                        }
                        return intercept;
                    } else if (mNavListView.hasFocus()) {
                        // Any up or down press while the navigation list has focus counts as a
                        // manual switch before the list moves focus itself.
                        mIsAutoSwitch = false;
                        notifySwitchNav();
                        intercept = mNavListView.dispatchKeyEvent(event);
                        return intercept;
                    }
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (mProgramListView.hasFocus()) {
                    	// Recorded before focus moves, so the row reached by this press skips the
                    	// first-visible-row scroll.
                    	mIsKeyUp = true;
                        if (mProgramListView.getSelectedItemPosition() == 0) {
                            mIsAutoSwitch = false;
                            notifySwitchNav();
                            switchNavi(false, false, false);
                            intercept = true;
                        } else {
                            intercept = mProgramListView.dispatchKeyEvent(event);
                        }
                        return intercept;
                    } else if (mNavListView.hasFocus()) {
                        mIsAutoSwitch = false;
                        notifySwitchNav();
                        intercept = mNavListView.dispatchKeyEvent(event);
                        return intercept;
                    }
                case KeyEvent.KEYCODE_DPAD_LEFT:
                	if (mNavListView.hasFocus()) {
                        intercept = mNavListView.dispatchKeyEvent(event);
                        if (!intercept) {
        					// The navigation list did not consume left, so the program-list
        					// listener gets PAGE_GAINFOCUS.
        					mProgramListFocusChangeListener.onFocusChange(PAGE_STATUS.PAGE_GAINFOCUS);
        				} 
                        return intercept;
        			}
                default:
                    return super.dispatchKeyEvent(event);
            }
        }
        intercept = super.dispatchKeyEvent(event);
        return intercept;
    }


    /**
     * Moves the navigation selection one step from the index stored in the focused program row's
     * item_position_tag, which is 0 if the tag is absent. When isPlayFail is set, one is added
     * first. Example with 5 entries: tag 3, play fail and down give 4, which is the last entry, so
     * the index wraps to 0 only if the switch is automatic. Nothing happens when no program row
     * has focus or the target item has no view.
     */
    public void switchNavi(boolean isAutoSwitch, boolean isDownSwitch, boolean isPlayFail) {
    	
    	mIsAutoSwitch = isAutoSwitch;
    	View curProgramItemView = mProgramListView.getFocusedView();
        // The navigation index comes from the focused program row, so a switch needs a focused
        // ProgramListItemView.
        if (!(curProgramItemView instanceof ProgramListItemView)) {
            return;
        }
        int naviPosition = 0;
	    Object object = curProgramItemView.getTag(R.id.item_position_tag);
	    if(object instanceof Integer){
	    	naviPosition =  (Integer) object;
	    }
	    if (isPlayFail) {
	    	naviPosition++;
	    }
            
        if (isDownSwitch) {
            /* 向下切换导航 */
            if (naviPosition >= mNavListInfo.size() - 1) {
                // Already on the last entry: a manual switch stops here, while an automatic one
                // loops back to 0.
                if (!isAutoSwitch) {
                    return;
                }else{
                	//循环播放需需切换回第一项
                	naviPosition = 0;
                }
            } else {
                naviPosition += 1;
            }
        } else {
            /* 向上切换导航 */
            if (naviPosition <= 0) {
                return;
            }
            naviPosition -= 1;
        }
        
        View activatedItemView = mNavListView.getLayoutManager().findViewByPosition(naviPosition);
        View lastSelectedViewe = mNavListView.getLastSelectedView();
        // A null view, meaning that position has no view, ends the switch below and leaves
        // mSpecialView null.
        mSpecialView = activatedItemView;
        if (activatedItemView == null)
            return;
        // The target is already the selected entry, so there is nothing to report.
        if (activatedItemView == lastSelectedViewe) {
            return;
        }
        
        if (!(activatedItemView instanceof INaviItemView)) {
            return;
        }
        
        // Status is swapped before the listeners run, so the new entry is already marked when they
        // react.
        if(lastSelectedViewe !=null)
        	((INaviItemView) lastSelectedViewe).resetStatus();
        ((INaviItemView) activatedItemView).setSelectStatus();
        mNavListView.setLastSelectedView(activatedItemView);

        /* 切换导航 */
        if(isDownSwitch){
        	mPageStatus = PAGE_STATUS.PAGE_DOWN;
        }else{
        	mPageStatus = PAGE_STATUS.PAGE_UP;
        }
        
        // The entry's sid goes to the outer listener and to PlaybackSession as the current nav
        // code. The program list then gets PAGE_UP or PAGE_DOWN, and focus moves to the new
        // navigation item. Unlike in the focus callback, mNavFocusChangeListener is called here
        // without a null check.
        GlobalModel.NaviItem itemInfo = (GlobalModel.NaviItem) ((INaviItemView) activatedItemView).getItemInfo();
        ServiceManager.getLogService().develop(TAG, "switchNavi --navCode--" + itemInfo.sid);
        mNavFocusChangeListener.onFocusChange(true, itemInfo.sid);
        PlaybackSession.getInstance().setCurNavCode(itemInfo.sid);
        mProgramListFocusChangeListener.onFocusChange(mPageStatus);
        mSpecialView.requestFocus();

        // Posted to the navigation list's queue, so the manager layout records the focused view
        // after the current key event and focus request have finished.
        if(mManagerLayout != null && mSpecialView != null)
        	mNavListView.post(new Runnable() {
				
				@Override
				public void run() {
					mManagerLayout.setFocusedView(mSpecialView, View.FOCUS_DOWN);	
				}
			});
    }
    
    /**
     * Moves the selection marker to navPosition without notifying any listener. If that position
     * has no view, the old view's status is reset but it stays lastSelectedView.
     */
    public void changeNavSelectedStatus(int navPosition){
    	View lastSelectedViewe = mNavListView.getLastSelectedView();
        if(lastSelectedViewe !=null)
        	((INaviItemView) lastSelectedViewe).resetStatus();
        View activatedItemView = mNavListView.getLayoutManager().findViewByPosition(navPosition);
    	if(activatedItemView != null){
    		((INaviItemView) activatedItemView).setSelectStatus();
            mNavListView.setLastSelectedView(activatedItemView);
    	}
    }

    /**
     * Tells the page manager that a subject switch happened, with a flag saying whether it was
     * automatic. Nothing is sent when no event listener is set.
     */
    private void notifySwitchNav() {
        if (mEventListener != null) {
            mEventListener.handleViewManager(GroupSubjectPageManager.PROGRAM_LIST_VIEW_MANAGER_ID, GroupSubjectPageManager.MSG_SWITCH_SUBJECT, mIsAutoSwitch);
        }
    }

    public boolean getProListViewFocused() {
        return mProListViewFocused;
    }
}
