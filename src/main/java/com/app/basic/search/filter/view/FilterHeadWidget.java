/*
 * Vertical stack of FilterHeadLinearLayout rows, one per filter code, each holding FocusTextView
 * choices, with one selected choice per row marked by the id search_detail_choice_selected.
 * setFilterData builds the rows from SearchModels.FilterChoices and a list of selected indexes;
 * setFocusScrollParam and setFocusPosition must be called before it, since row building reads
 * their values. mFocusedPosition holds the last focused column of each row and mCurrentFocusRow
 * the current row; ChoiceFocusListener updates both, and dispatchKeyEvent uses them to move UP and
 * DOWN through the enclosing FocusManagerLayout. A click moves the selection mark within its row
 * and sends every row's selected index to the OnItemClickListener.
 */
package com.app.basic.search.filter.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.app.basic.R;
import com.app.basic.search.model.SearchModels;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.List;

public class FilterHeadWidget extends FocusLinearLayout {
	private List<FilterHeadLinearLayout> mHeadLayoutList = new ArrayList<FilterHeadLinearLayout>();
	/**
	 * Per-row scroll offsets applied as rows are added, indexed together with mScrollYList.
	 */
	private ArrayList<Integer> mScrollXList = null;
	private ArrayList<Integer> mScrollYList = null;
	/**
	 * Choices pre-selected while building; resetInitStatus scrolls each one's row back to 0.
	 */
	private List<FocusTextView> firstViews = new ArrayList<FocusTextView>();
	private OnItemClickListener mListener;
	/**
	 * Set while building to the selected choice of the row built when exactly one row is attached,
	 * the second; afterwards ChoiceFocusListener replaces it with each newly focused choice.
	 */
	private FocusTextView mFirstFocusView;
	/**
	 * Index of the last row, code count minus 1.
	 */
	private int allRows;
	private int mCurrentFocusRow = 0;
	/**
	 * Created at the first call's size and reused by later calls.
	 */
	int[] mFocusedPosition = null;
	/**
	 * When set, overrides the selected indexes as each row's starting focus column.
	 */
	int[] mRevertFocusedPos = null;
	FocusManagerLayout managerLayout;

	public FilterHeadWidget(Context context) {
		super(context);
		init();
	}

	public FilterHeadWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FilterHeadWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setClipChildren(false);
		setClipToPadding(false);
	}

	public void setFocusScrollParam(ArrayList<Integer> xList, ArrayList<Integer> yList) {
		this.mScrollXList = xList;
		this.mScrollYList = yList;
	}
	
	public void setFocusPosition(int[] positions){
		
		this.mRevertFocusedPos = positions;
		
	}

	/**
	 * i is pre-incremented, so addItem gets 1-based numbers while detailFocusedPos is read
	 * 0-based; rows are appended after any already present.
	 */
	public void setFilterData(final SearchModels.FilterChoices filterSite,
                              List<Integer> detailFocusedPos) {
		initFocusedPosition(filterSite.codes.size(), detailFocusedPos);
		int i = 0;
		for (String code : filterSite.codes) {
			List<SearchModels.FilterChoices.FilterChoice> siteItems = filterSite.choicesByCode.get(code);
			addItem(siteItems, ++i, detailFocusedPos.get(i - 1));
		}
	}

	/**
	 * 获取列表的头布局
	 */
	public List<FilterHeadLinearLayout> getHeadLayoutList() {
		return mHeadLayoutList;
	}

	private void initFocusedPosition(int size, List<Integer> detailFocusedPos) {
		allRows = size - 1;
		// Starts on the last row, so isFocusLastRow is true right after building.
		mCurrentFocusRow = allRows;
		
		if (mFocusedPosition == null) {
			mFocusedPosition = new int[size];
		}
		
		for (int i = 0; i < size; i++) {
			
			if ( mRevertFocusedPos != null) {
				
				mFocusedPosition[i] = mRevertFocusedPos[i];
				
			} else {
				mFocusedPosition[i] = detailFocusedPos.get(i);
			}
		}
	}

	private void addItem(List<SearchModels.FilterChoices.FilterChoice> siteItems,
                         int index, int selectedIndex) {
		FilterHeadLinearLayout filterHeadLinearLayout = new FilterHeadLinearLayout(getContext());
		filterHeadLinearLayout.setClipChildren(false);
		
		addChoices(index - 1, filterHeadLinearLayout, siteItems, selectedIndex);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		final int LAYOUT_MARGIN = ScaleUtil.scale(24);
		// With 1-based index every row, the first included, gets this top margin.
		if (index > 0) {
			lp.setMargins(0, LAYOUT_MARGIN, 0, 0);
		}
		
		mHeadLayoutList.add(filterHeadLinearLayout);
		addView(filterHeadLinearLayout, lp);

		// Offsets apply only to rows with an entry in mScrollXList, after the row is attached.
		if (mScrollXList != null && (index - 1) < mScrollXList.size()) {
			filterHeadLinearLayout.scrollTo(mScrollXList.get(index - 1), mScrollYList.get(index - 1));
		}
	}

	private void addChoices(final int rowNum, LinearLayout filterHeadLinearLayout, 
			List<SearchModels.FilterChoices.FilterChoice> siteItems, int selectedIndex) {
		
		int j = 0;
		for (SearchModels.FilterChoices.FilterChoice item : siteItems) {
			FocusTextView choiceView = (FocusTextView) ResManager.getInstance().inflate(R.layout.filter_head_item, null, false);
			choiceView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.filter_choices_btn_normal));

			FocusParams filterHeadWidgetFocusParams = new FocusParams(1.1f, 1.1f, 0f, 1f, 0f, 0f, 12, 200);
			filterHeadWidgetFocusParams.setFocusDrawable(new FocusDrawable(getContext(),
					R.drawable.filter_choices_btn_focused));
			choiceView.setFocusParams(filterHeadWidgetFocusParams);
			choiceView.setFocusable(true);
			choiceView.setFocusPadding(0, 0, 0, 0);
			
			choiceView.setText(item.name);
			choiceView.setDrawFocusAboveContent(false);

			// Each choice is 180 by 60 scaled units with a 12 gap on its right, except the row's
			// last.
			int width = ScaleUtil.scale(180);
			int height = ScaleUtil.scale(60);
			int innerMargin = ScaleUtil.scale(12);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
			if (j != siteItems.size() - 1) {
				lp.setMargins(0, 0, innerMargin, 0);
			}

			// A selectedIndex outside the row marks no choice.
			if (j == selectedIndex) {
				choiceView.setBackgroundResource(R.drawable.filter_choices_btn_pressed);
				choiceView.setId(R.id.search_detail_choice_selected);
				choiceView.setTextColor(getResources().getColor(R.color.white_80));
				if (getChildCount() == 1) {
					mFirstFocusView = choiceView;
				}
				firstViews.add(choiceView);
			}
			filterHeadLinearLayout.addView(choiceView, lp);
			// Carries the 0-based row and column so focus updates mFocusedPosition.
			choiceView.setOnFocusChangeListener(new ChoiceFocusListener(rowNum, j));
			choiceView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The mark moves first, then the new indexes are reported.
					setSelectedView(v);
					findSelectedPosition();
				}
			});
			j++;
		}
	}

	public int[] getFocusPosition() {
		return mFocusedPosition;
	}

	/**
	 * A row without a marked choice yields -1, since indexOfChild gets null; selections at columns
	 * 2 and 0 give [2, 0].
	 */
	private void findSelectedPosition() {
		if (mListener != null) {
			List<Integer> items = new ArrayList<Integer>();
			int rowCount = getChildCount();
			for (int i = 0; i < rowCount; i++) {
				ViewGroup childView = (ViewGroup)getChildAt(i);
				FocusTextView view = (FocusTextView) childView.findViewById(R.id.search_detail_choice_selected);
				
				items.add(childView.indexOfChild(view));
			}
			mListener.onItemClick(items);
		}
	}
	
	/**
	 * Refusing here keeps the head itself from taking focus through requestFocus.
	 */
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		return false;
	}
	
	/**
	 * Keeps one marked choice per row: the old one reverts to id -1, normal background and
	 * white_40 text.
	 */
	private void setSelectedView(View v) {
		View selectedView = ((ViewGroup)v.getParent()).findViewById(R.id.search_detail_choice_selected);
		if (selectedView != null) {
			selectedView.setId(-1);
			((FocusTextView) selectedView).setTextColor(getResources().getColor(R.color.white_40));
			selectedView.setBackgroundResource(R.drawable.filter_choices_btn_normal);
		}
		v.setBackgroundResource(R.drawable.filter_choices_btn_pressed);
		v.setId(R.id.search_detail_choice_selected);
		((FocusTextView) v).setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// When keyDown or keyUp returns false at an edge row, the event goes on to the base class.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			boolean flag = false;
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				flag = keyDown();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				
				flag = keyUp();
			}
			if (flag) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private boolean keyDown() {
		if (mCurrentFocusRow == allRows) {
			return false;
		} else {
			// Example: on row 0 with mFocusedPosition [1, 4, 0], DOWN focuses column 4 of row 1.
			int row = ++mCurrentFocusRow;
			int position = getFocusPosition()[row];
			ViewGroup rowView = (ViewGroup) getChildAt(row);
			FocusTextView view = (FocusTextView) rowView.getChildAt(position);
			peekFocusManagerLayout().setFocusedView(view, View.FOCUS_DOWN);
			return true;
		}
	}

	private boolean keyUp() {
		if (mCurrentFocusRow == 0) {
			return false;
		} else {
			int row = --mCurrentFocusRow;
			int position = getFocusPosition()[row];
			ViewGroup rowView = (ViewGroup) getChildAt(row);
			FocusTextView view = (FocusTextView) rowView.getChildAt(position);
			peekFocusManagerLayout().setFocusedView(view, View.FOCUS_UP);
			return true;
		}

	}

	/**
	 * Used by the grid when UP leaves it for the head.
	 */
	public View getLastRowFocusView() {
		ViewGroup rowView = (ViewGroup) getChildAt(allRows);
		return rowView.getChildAt(getFocusPosition()[allRows]);
	}

	public boolean isFocusLastRow() {
		return mCurrentFocusRow == allRows;
	}

	/**
	 * 将每行的滚动位置复位
	 */
	public void resetInitStatus() {
		// Rows with no pre-selected choice are not listed, so their scroll is left as is.
		if (firstViews != null && firstViews.size() > 0) {
			for (int i = 0; i < firstViews.size(); i++) {
				FilterHeadLinearLayout headLayout = (FilterHeadLinearLayout) (firstViews.get(i)
						.getParent());
				headLayout.scrollTo(0, 0);
			}
		}
	}

	public View getFirstFocusView() {
		return mFirstFocusView;
	}

	/**
	 * Finds and caches the nearest FocusManagerLayout ancestor; null, uncached, when there is
	 * none.
	 */
	private FocusManagerLayout peekFocusManagerLayout() {
		if (managerLayout == null) {
			ViewParent parent = getParent();
			while (!(parent instanceof FocusManagerLayout)) {
				if (parent == null) {
					return null;
				}
				parent = parent.getParent();
			}
			if (parent instanceof FocusManagerLayout) {
				managerLayout = (FocusManagerLayout) parent;
				return managerLayout;
			} else {
				return null;
			}
		} else {
			return managerLayout;
		}
	}

	class ChoiceFocusListener implements OnFocusChangeListener {

		int row;
		int column;

		public ChoiceFocusListener(int row, int column) {
			this.row = row;
			this.column = column;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Loss of focus restores white_40 for id -1 or white_80 for the marked choice.
			if (hasFocus) {
				((FocusTextView) v).setTextColor(getResources().getColor(R.color.white));
				((FocusTextView) v).setTypeface(null, Typeface.BOLD);
				mFirstFocusView = (FocusTextView) v;
				getFocusPosition()[row] = column;
				mCurrentFocusRow = row;
			} else {
				if (v.getId() == -1) {
					((FocusTextView) v).setTextColor(getResources().getColor(R.color.white_40));
				} else if (v.getId() == R.id.search_detail_choice_selected) {
					((FocusTextView) v).setTextColor(getResources().getColor(R.color.white_80));
				}
				((FocusTextView) v).setTypeface(null, Typeface.NORMAL);
			}
		}

	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Receives one index per row, in row order.
	 */
	public interface OnItemClickListener {
		public void onItemClick(List<Integer> id);
	}
}
