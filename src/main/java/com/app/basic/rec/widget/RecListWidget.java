/*
 * Builds a vertical text list of ListItemView rows from the cards in an ElementInfo, with thin
 * divider views between rows, and keeps one row marked as selected. The selected index is held in
 * mLastSelectedPosition and mirrored in each CardInfo.isSelected flag, so setData, the per-row
 * focus listener, setSelected and setUnselected all update both together. D-pad up and down are
 * consumed here and turned into explicit focus moves through the nearest FocusManagerLayout
 * ancestor. Left, or down from the last row, lets focus leave the list. A shadow is painted around
 * the bounds beneath the children, and the focused row is drawn last.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.app.basic.PageTracker;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.common.R;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.router.AppRouterUtil;
import com.quadarix.rowreuse.base.IRowItemView;
import com.quadarix.rowreuse.data.IRowData;
import com.quadarix.rowreuse.listener.IRowItemListener;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.List;

public class RecListWidget extends FocusRelativeLayout implements IFocusSelected , IRowItemView<ElementInfo> {
	public static final String VIEW_TAG="VIEW_LIST_TAG";

	boolean mIsFocused=false;

	private Drawable mShadowDrawable;
	/**
	 * Distances the shadow reaches past the left, top, right and bottom edges: none on the left,
	 * more on the right and bottom.
	 */
	private Rect mShadowPaddingRect;
	private Rect mShadowRect= new Rect();

	/**
	 * Index of the selected row. It starts at 0 and, during binding, takes the last card whose
	 * isSelected flag is set.
	 */
	private int mLastSelectedPosition=0;
	/**
	 * Rows in card order, without the dividers. Index i here matches card i, while the same row is
	 * child 2i of the layout.
	 */
	private List<ListItemView> mViews=new ArrayList<ListItemView>();

	ElementInfo mElementBean;

    private IRowItemListener rowItemListener;
	private CusOnFocusChangeListenerProxy mListenerProxy;

	public RecListWidget(Context context) {
		super(context);
		this.initView();
	}


	public RecListWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}

	public RecListWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView();
	}

	private void initView(){

		this.setClipChildren(false);
		this.setClipToPadding(false);
		this.setTag(VIEW_TAG);
		// The container itself does not take focus, so focus lands on the individual rows.
		this.setFocusable(false);
		// Without this, getChildDrawingOrder below would not be consulted.
		this.setChildrenDrawingOrderEnabled(true);

		int left=ScaleUtil.scale(0);
		int top=ScaleUtil.scale(4);
		int right=ScaleUtil.scale(12);
		int bottom=ScaleUtil.scale(20);

		mShadowPaddingRect=new Rect(left, top, right, bottom);
		mShadowDrawable=ResManager.getInstance().getDrawable(R.drawable.vod_video_shadow_right);
		this.setTag(com.app.basic.R.id.find_focus_view,1);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
	    
		// The rect grows outward from the view's bounds by the padding; initView disables clipping
		// so this part stays visible.
		mShadowRect.left=0-mShadowPaddingRect.left;
		mShadowRect.right=this.getWidth()+mShadowPaddingRect.right;
		
		mShadowRect.top=0-mShadowPaddingRect.top;
		mShadowRect.bottom=this.getHeight()+mShadowPaddingRect.bottom;
		
		if(mShadowDrawable!=null){
			 mShadowDrawable.setBounds(mShadowRect);
		     mShadowDrawable.draw(canvas);
		}

		// The shadow is drawn before super so the children paint over it.
		super.dispatchDraw(canvas);
	}

	/**
	 * Draws children before the focused one in their order, then those after it in reverse, and
	 * the focused child last so nothing covers it. With 5 children and focus at 2, draw steps 0 to
	 * 4 return children 0, 1, 4, 3, 2.
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int index) {
		
		
		View focusView = getFocusedChild();
		 if(focusView==null){
			 return super.getChildDrawingOrder(childCount, index);
		 }else{
			
			 int focusPosition = indexOfChild(focusView);
			 
			 int reorderIndex=index;
			 
			 if(index<focusPosition){
				 reorderIndex=index;
			 }else{
				 if(index < childCount -1){
					 reorderIndex=focusPosition+childCount-1-index;
					 
				 }
				 else{
					 reorderIndex=focusPosition;
				 }
			 }
			 return reorderIndex;
		 }
		
	}

	@Override
	public boolean canInside() {
		return true;
	}

	@Override
	public View getFocusView() {
		return null;
	}

	@Override
	public void setContentListener(IRowItemListener rowItemListener, int index) {
		this.rowItemListener = rowItemListener;
	}

	@Override
	public ElementInfo getData() {
		return mElementBean;
	}

	/**
	 * The first call creates a row and a divider for each card. Later calls on a view that already
	 * has children only refresh the titles and selection of the existing rows, so they rely on the
	 * card count matching the first build.
	 */
	@Override
	public void setData(ElementInfo elementInfo) {
		mElementBean = elementInfo;
		if(mElementBean.data!=null){
			ElementRecycler.recycle(elementInfo);
			int count=mElementBean.data.childrenInfos.size();
			if(this.getChildCount()>0){
				for(int i=0;i<count;i++){
					CardInfo cardInfo=mElementBean.data.childrenInfos.get(i);
					if(cardInfo.isSelected){
						mLastSelectedPosition=i;
					}
					mViews.get(i).setCusSelected(cardInfo.isSelected);
					mViews.get(i).setTitle(cardInfo.title,cardInfo.recommandInfo, i, count);
				}
			}else{

				// Row height in scaled pixels; each divider adds scale(2) between rows.
				int itemHeight= ScaleUtil.scale(135);

				// t is the running top margin. With three cards, in design units, the rows start
				// at 0, 137 and 274 and the dividers at 135 and 272.
				int t=0;
				for(int i=0;i<count;i++){
					final CardInfo cardInfo=mElementBean.data.childrenInfos.get(i);
					final ListItemView view = new ListItemView(getContext());
					mViews.add(view);

					if(cardInfo.isSelected){
						mLastSelectedPosition=i;
						view.setCusSelected(true);
					}
					view.setChangedListener(new RecListItemFocusListener(i, cardInfo));

					view.setTitle(cardInfo.title,cardInfo.recommandInfo, i, count);
					// Equals the list's full height minus one row, plus 150. For three cards:
					// 2·scale(135) + scale(150) + 2·scale(2).
					view.setPreviewTopAndBottomLength((count-1)*itemHeight + ScaleUtil.scale(150)+ScaleUtil.scale(2)*(count-1), 0);

					// Copied to a final local so each click listener keeps the row it was created
					// for.
					final int position = i;
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Re-reads the card from the current element rather than the captured
							// one, so rows reused by a later setData open the new card.
							CardInfo cardInfo=mElementBean.data.childrenInfos.get(position);
							// Packs the card location and the row into one index: location 3, row
							// 2 gives 302.
							int listIndex=cardInfo.locationIndex*100+position;
							PageTracker.reportCardClickNext(cardInfo, listIndex);
							AdOperationUtil.checkIfNeedNofityPlayerAdEvent(AdDefine.AdInteractEvent.CLICKED,
									cardInfo, position);
							AppRouterUtil.routerTo(getContext(), cardInfo);
						}
					});

					RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,itemHeight);

					params.setMargins(0, t, 0, 0);
					t = t + itemHeight;
					addView(view,params);

					// Only rows other than the last get a divider, so n cards produce 2n−1
					// children.
					if(i<count-1){

						View line = new View(getContext());
						line.setBackgroundResource(com.app.basic.R.color.white_20);
						params = new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ScaleUtil.scale(2));

						params.setMargins(0, t, 0, 0);
						t=t+ScaleUtil.scale(2);

						addView(line,params);
					}
				}
			}
		}
	}
	/**
	 * Per-row focus callback. position is fixed at creation, while cardInfo is re-read from the
	 * current element on every call.
	 */
	class RecListItemFocusListener implements ListItemView.CusOnFocusChangedListener{
		public int position;
		public CardInfo cardInfo;
		public RecListItemFocusListener(int position, CardInfo cardInfo) {
			super();
			this.position = position;
			this.cardInfo = cardInfo;
		}
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			cardInfo = mElementBean.data.childrenInfos.get(position);

			if(hasFocus){
				int listIndex = cardInfo.locationIndex * 100 + position;
				// Gaining focus marks the card selected before the focus change is reported.
				mElementBean.data.childrenInfos.get(position).isSelected = true;

				PageTracker.reportTextBarFocusChange(cardInfo,
						listIndex);

				mIsFocused = true;
				if(position != mLastSelectedPosition){  //不相等，说明要移动到别的列表项，把之前的项清除
					setUnselected(mLastSelectedPosition);
				}
				// Records the new index; when this row was already selected it changes nothing.
				setSelected(position);

			}

			// Both the proxy and rowItemListener are notified, for loss as well as gain, only when
			// a proxy has been set.
			if(mListenerProxy != null){
				mListenerProxy.onFocusChange(v, hasFocus, position, cardInfo);//代理给使用该控件的controller进行处理
				if (rowItemListener != null)
					rowItemListener.onFocusChange(v,hasFocus);
			}
		}
		
	}

	@Override
	public IRowData getRowData() {
		return null;
	}

	@Override
	public void recycleImg() {

	}

	@Override
	public String getImgRecyleTag() {
		return null;
	}

	@Override
	public void setImgRecyleTag(String tag) {

	}

	@Override
	public void onScrollState(int state) {
		
	}

	protected Rect mRect;
	private int mWidth;
	private int mHeight;

	@Override
	public void initPosition(Rect rect) {

		// rect is in design units; its size and left/top are scaled into RelativeLayout params.
		this.mRect = rect;
		mWidth=ScaleUtil.scale(rect.width());
		mHeight=ScaleUtil.scale(rect.height());


		int left = ScaleUtil.scale(rect.left);
		int top = ScaleUtil.scale(rect.top);

		RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(mWidth, mHeight);
		params.leftMargin = left;
		params.topMargin = top;
		this.setLayoutParams(params);
	}


	public void setListenerProxy(CusOnFocusChangeListenerProxy proxy) {
		this.mListenerProxy = proxy;
	}

	/**
	 * Updates both the card flag and the row view. Child index 2·position skips the dividers, so
	 * row 3 is child 6; the position 0 branch yields the same index.
	 */
	public void setSelected(int position){
		if(position!=mLastSelectedPosition){
			setUnselected(mLastSelectedPosition);
			mLastSelectedPosition=position;
			mElementBean.data.childrenInfos.get(position).isSelected=true;
			ListItemView itemView;
			if(position == 0){
				itemView = (ListItemView) getChildAt(0);
			}else{
				itemView = (ListItemView) getChildAt(position + position);
			}
			
			if(itemView!=null)
				itemView.setCusSelected(true);
		}
	}
	
	/**
	 * Clears the card flag and the row highlight, finding the row with the same 2·position child
	 * lookup as setSelected.
	 */
	private void setUnselected(int position){
		mElementBean.data.childrenInfos.get(position).isSelected=false;
		ListItemView itemView;
		if(position == 0){
			itemView = (ListItemView) getChildAt(0);
		}else{
			itemView = (ListItemView) getChildAt(position + position);
		}
		itemView.setCusSelected(false);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		int action= event.getAction();
		int keyCode= event.getKeyCode();

		if(action== KeyEvent.ACTION_DOWN){

			// −1 when none of the rows holds focus.
			int realFocusPosition=getRealFocusIndex();

			int typeSize=mViews.size();

			// Restores the highlight on the selected row and clears mIsFocused. The event then
			// falls through to the default dispatch, so focus can leave the list.
			if(keyCode== KeyEvent.KEYCODE_DPAD_LEFT || ( keyCode== KeyEvent.KEYCODE_DPAD_DOWN && realFocusPosition == typeSize - 1 )){

				ListItemView itemView=mViews.get(mLastSelectedPosition);
				if(itemView !=null ){
					itemView.setCusSelected(true);
				}

				mIsFocused=false;

			}else if(keyCode== KeyEvent.KEYCODE_DPAD_DOWN || keyCode== KeyEvent.KEYCODE_DPAD_UP || keyCode== KeyEvent.KEYCODE_DPAD_RIGHT){

				// Right leaves this unchanged, so it refocuses the selected row.
				int newPosition=mLastSelectedPosition;

				switch (keyCode){
					case KeyEvent.KEYCODE_DPAD_UP:
						// Up moves one above the selected row when that row is focused or nothing
						// is focused. If the selection lies below the focused row, it goes just
						// above the focused row; otherwise it stays. Example: selected 2, focused
						// 2 gives 1.
						if(newPosition>0)
							if( realFocusPosition ==-1 || mLastSelectedPosition == realFocusPosition)
								newPosition = newPosition-1;
							else if(newPosition > realFocusPosition)
								newPosition = realFocusPosition-1;
							else
								newPosition = mLastSelectedPosition;

						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:

						// Down mirrors up: selected 1, focused 1 gives 2; selected 1, focused 3
						// gives 4 before clamping.
						if(realFocusPosition ==-1 || mLastSelectedPosition == realFocusPosition)
							newPosition = newPosition+1;
						else if(newPosition <= realFocusPosition)
							newPosition = realFocusPosition+1;
						else
							newPosition = mLastSelectedPosition;



						break;
				}

				// Clamps to 0..size−1, so down on the last of 4 rows stays at 3.
				if(newPosition<0)
					newPosition=0;
				else if(newPosition>= mViews.size())
					newPosition=mViews.size()-1;

				View newItemView = mViews.get(newPosition);

				FocusManagerLayout focusManageLayout=peekFocusManagerLayout();
				// Focus is handed to the focus manager with the key code. Returning true consumes
				// the event, so the default handling does not move focus again.
				focusManageLayout.setFocusedView(newItemView, keyCode);

				return true;
			}

		}
        return super.dispatchKeyEvent(event);
	}
	private int getRealFocusIndex(){

		int size= mViews.size();

		for (int i = 0; i < size; i++) {
			if (mViews.get(i).isFocused()) {
				return  i;
			}
		}

		return -1;
	}

	@Override
	public View getSelectedView() {
		return mViews.get(mLastSelectedPosition);
	}
	
	/**
	 * Walks up the ancestors to the first FocusManagerLayout, returning null if it reaches the top
	 * without one.
	 */
	private FocusManagerLayout peekFocusManagerLayout(){
		ViewParent parent=getParent();
		while(!(parent instanceof FocusManagerLayout)){
    		if(parent == null)
    			return null;
    		parent=parent.getParent();
    	}
		return (FocusManagerLayout) parent;
	}

	/**
	 * Lets a controller receive row focus changes together with the row position and its card.
	 */
	public static interface CusOnFocusChangeListenerProxy {
		public void onFocusChange(View v, boolean hasFocus, int position, CardInfo cardInfo);
	}
}
