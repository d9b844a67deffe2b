/*
 * Displays one row of item views and reuses them across rebinds, keying each view by a hash of its
 * item's rectangle so that views whose position and view type are unchanged are kept. setData
 * first compares the new item list with the views cached per index and returns mismatched ones to
 * the RowItemViewFactory. It then obtains or reuses a view for each item and binds it. Four
 * SparseArrays hold this bookkeeping and are updated together. The row also draws the child
 * holding focus last, and can swallow left or right key presses when no focus target remains
 * inside it.
 */
package com.quadarix.rowreuse.baseview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.telvino.lib.uisdk.util.DirectionUtils;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.quadarix.rowreuse.factory.RowItemViewFactory;
import com.quadarix.rowreuse.base.IProxyItemView;
import com.quadarix.rowreuse.base.IRowItemView;
import com.quadarix.rowreuse.base.IRowView;
import com.quadarix.rowreuse.data.IRowData;
import com.quadarix.rowreuse.data.IRowItemData;
import com.quadarix.rowreuse.listener.IRowItemListener;

import java.util.List;

/**
 *
 * 一行poster的View
 * poster可被复用
 * 每行所对应的数据层(IRowData)，Poster对应的数据层(IRowItemData)
 */
public class RowView<T extends IRowData, E extends IRowItemData> extends FocusRelativeLayout implements
        IRowView<T, E> {

    private static final String TAG = "RowView";
    /**
     * Row data last passed to setData; may be null, in which case onResume does nothing.
     */
    protected T mItemBean;
    /**
     * int 表示hashcode
     */
    private SparseArray<IRowItemView<E>> mViews = new SparseArray<>();

    /**
     * Maps a view's hashCode to the rect id it was stored under in mViews, so the old key can be
     * found when that view is removed.
     */
    private SparseArray<Integer> mViewIds = new SparseArray<>();
    /**
     * Maps an item's index in the row's data list to the view currently bound at that index;
     * recycleCurrent compares the new list against it.
     */
    private SparseArray<IRowItemView<E>> mViewPositions = new SparseArray<>();
    /**
     * Maps a view's hashCode to the view type it was bound for, which is passed to recycleItemView
     * along with the view when it goes back to the factory.
     */
    private SparseArray<String> mViewTyps = new SparseArray<>();

    /**
     * When true, draw order uses the focus found through the ancestor FocusManagerLayout; when
     * false, it uses the focused child as Android tracks it.
     */
    private boolean mCustomDrawOrder = true;
    private RowItemViewFactory<T, E> mRecycler;

    protected int mPosition;
    /**
     * When set, a DPAD right or left press is consumed if no focusable target lies that way inside
     * this row, so focus cannot leave the row sideways.
     */
    protected boolean mDisableRightParentFocusSearch;
    protected boolean mDisableLeftParentFocusSearch;

    protected IRowItemListener mRowItemListener;

    public RowView(Context context) {
        super(context);
        init();
    }

    public RowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public RowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Child drawing order must be enabled or getChildDrawingOrder is never called; clipping is off
     * so children may draw past the row's bounds.
     */
    protected void init() {
        setHasChildOverlappingRendering(true);
        setClipChildren(false);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public void setRecycler(RowItemViewFactory<T, E> recycler) {
        this.mRecycler = recycler;
    }

    @Override
    public void setData(T itemBean, RowItemViewFactory<T, E> recycler) {
        // Skips rebinding when equal row data is set again, but only after a completed bind and
        // while mustRefreshData is false; here mustRefreshData returns true, so this early return
        // happens only if a subclass overrides it.
        if (canUseLastData() && null != itemBean && itemBean.equals(mItemBean)) return;
        //1.最新的数据从头到尾去遍历头遍历对应的view位置和类型是否相同，如果不相同，就回收
        //2.对回收后的进行view的复制
        if (getChildCount() > 0) {
            // Returns views whose index, rect id or view type no longer match the new list before
            // any new views are requested.
            recycleCurrent(itemBean);
        }
        // If the cache and the actual children still disagree, everything is recycled so the maps
        // and the layout start in step.
        if (null != mViews && mViews.size() != getChildCount()) {
            recycle(true);
        }
        mItemBean = itemBean;
        mRecycler = recycler;
        // A null row is stored and binding stops here, leaving no items bound.
        if (null == itemBean) return;
        // i moves forward for every list entry, so it always matches the item's index in the list.
        int i = 0;
        for (IRowItemData data : itemBean.getRowDataList()) {
            try {
                // Reuses the view cached under this item's rect id, or obtains a new one from the
                // factory and adds it as a child; the cast assumes every list entry is of type E.
                IRowItemView<E> posterView = getPosterView((E) data, i);
                // A view already showing equal data only gets its listener refreshed, avoiding a
                // rebind.
                if (null != data && canUseLastData() && data.equals(posterView.getData())) {
                    posterView.setContentListener(mRowItemListener, mPosition);
                    continue;
                }
                posterView.setData((E) data);
                posterView.setContentListener(mRowItemListener, mPosition);
            } catch (Exception e) {
                // A failing item is logged and skipped so the rest of the row still binds.
                Log.e(TAG, "001-004-0024- create posterview failed", e);
            } finally {
                i++;
            }
        }
        // Marks a completed bind; canUseLastData requires this flag, and recycle() clears it.
        mDataStatus = true;
    }

    protected boolean canUseLastData() {
        return mDataStatus && !mustRefreshData();
    }

    protected boolean mustRefreshData() {
        return true;
    }

    @Override
    public T getData() {
        return mItemBean;
    }

    /**
     * Looks up by index in the current data list; returns null if no view is bound there.
     */
    public IRowItemView<E> getRowItemView(int position) {
        if (null != mViewPositions) {
            return mViewPositions.get(position);
        }
        return null;
    }

    /**
     * Looks up by the item's rect, so any item with the same rectangle returns the same view.
     */
    public IRowItemView<E> getRowItemView(E data) {
        if (null != mViews) {
            return mViews.get(generateId(data));
        }
        return null;
    }

    /**
     * A null row, or a cache whose size differs from the child count or from the new list length,
     * is fully recycled; otherwise views are checked one position at a time. Example: three cached
     * views and a four-item list give a full recycle, while three and three go position by
     * position.
     */
    private void recycleCurrent(T itemBean) {
        if (null == itemBean) {
            recycle(true);
        } else {
            List<? extends IRowItemData> rowDataList = itemBean.getRowDataList();
            if (mViewPositions.size() != getChildCount() || mViewPositions.size() != rowDataList.size()) {
                recycle(true);
            } else {
                try {
                    //对当前的数据和缓存在rowView对应位置View对应的Data数据依次判断，不同则回收
                    recycleDataList(rowDataList);
                } catch (Exception e) {
                    Log.e(TAG, "001-004-0025- recycle posterview failed", e);
                    // Any exception during the per-position check, such as a null view type, falls
                    // back to a full recycle.
                    recycle(true);
                }
            }
        }
    }

    /**
     * Walks the new list by index against the view cached at the same index, and releases that
     * view when the new item is null or its rect id or view type differs. The result is always
     * true.
     */
    private boolean recycleDataList(List<? extends IRowItemData> rowDataList) {
        for (int i = 0; i < rowDataList.size(); i++) {
            IRowItemData data = rowDataList.get(i);
            IRowItemView<E> view = mViewPositions.get(i);
            if (null != view) {
                int oldId = mViewIds.get(view.hashCode());
                if (null == data) {
                    //对应位置没有view了回收view
                    recycle(view, oldId, i);
                } else {
                    int id = generateId((E) data);
                    String viewType = data.getViewType();
                    if (oldId != id || !viewType.equals(mViewTyps.get(view.hashCode()))) {
                        //当前填入的数据与上次位置对应的数据不相同,需要回收上次位置的view,和data的位置标志
                        recycle(view, oldId, i);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Even for a reused view, all four maps are rewritten so the index, id and type reflect the
     * current item.
     */
    private IRowItemView<E> getPosterView(E elementBean, int index) {
        int id;
        String viewType;
        IRowItemView<E> view = mViews.get(generateId(elementBean));
        if (null == view) {
            view = getPostItemView(elementBean);
            addView(getContentView(view));
        }
        id = generateId(elementBean);
        viewType = elementBean.getViewType();
        mViews.put(id, view);
        mViewIds.put(view.hashCode(), id);
        mViewTyps.put(view.hashCode(), viewType);
        mViewPositions.put(index, view);
        return view;
    }

    /**
     * Folds the rect's four edges into one int key with the multiplier 31. Example: left 0, top 0,
     * right 100, bottom 50 gives 31*(31*(0+0)+100)+50 = 3150. Items with equal rects get the same
     * key and so share one cached view.
     */
    private int generateId(E itemData) {
        Rect rect = itemData.getRect();
        return 31 * (31 * (31 * rect.left + rect.top) + rect.right) + rect.bottom;
    }

    /**
     * Overridable hook; a factory must already have been supplied through setRecycler or setData.
     */
    protected IRowItemView<E> getPostItemView(E elementBean) {
        return mRecycler.obtainItemView(this, elementBean);
    }

    /**
     * The stored values reach item views only on the next setData or onResume, not views already
     * bound.
     */
    @Override
    public void setContentListener(IRowItemListener rowItemListener, int position) {
        this.mRowItemListener = rowItemListener;
        this.mPosition = position;
    }

    /**
     * Clears the completed-bind flag so the next setData rebinds fully, then recycles without
     * forcing.
     */
    @Override
    public void recycle() {
        mDataStatus = false;
        recycle(false);
    }

    /**
     * With must true, every view has its images released, is returned to the factory under its
     * stored type and is removed from the layout, and all maps are cleared. With must false,
     * nothing happens while getPoolSize() is 0; otherwise images are released, and views are
     * returned and removed only when getPoolSize() is exactly 2.
     */
    private void recycle(boolean must) {
        try {
            if (must || mRecycler.getPoolSize() > 0) {
                int key;
                for (int i = 0; i < mViews.size(); i++) {
                    key = mViews.keyAt(i);
                    IRowItemView<E> view = mViews.get(key);
                    view.recycleImg();
                    if (must || mRecycler.getPoolSize() == 2) {
                        mRecycler.recycleItemView(mViewTyps.get(view.hashCode()), view);
                        removeView(getContentView(view));
                    }
                }
                // The maps are cleared only in the same cases that removed the views, so they stay
                // matched to the children.
                if (must || mRecycler.getPoolSize() == 2) {
                    mViews.clear();
                    mViewTyps.clear();
                    mViewIds.clear();
                    mViewPositions.clear();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "001-004-0026- recycle row failed", e);
        }
    }

    /**
     * Releases one view: frees its images, returns it to the factory, and drops it from all four
     * maps and from the layout. The type is read before mViewTyps.remove because recycleItemView
     * needs it.
     */
    private void recycle(IRowItemView<E> view, int oldId, int i) {
        if (null != view) {
            view.recycleImg();
            mRecycler.recycleItemView(mViewTyps.get(view.hashCode()), view);
            mViews.remove(oldId);
            mViewPositions.remove(i);
            mViewTyps.remove(view.hashCode());
            mViewIds.remove(view.hashCode());
            removeView(getContentView(view));
        }
    }

    @Override
    public void reBuild() {
    }

    /**
     * Only frees images; views, maps and children stay so that onResume can rebind them.
     */
    @Override
    public void onStop() {
        int key;
        for (int i = 0; i < mViews.size(); i++) {
            key = mViews.keyAt(i);
            IRowItemView<E> view = mViews.get(key);
            view.recycleImg();
        }
    }


    @Override
    public void onResume() {
        // Rebinds every item without the equality check setData uses, so images freed by onStop
        // are loaded again.
        if (null == mItemBean) return;
        int i = 0;
        for (IRowItemData data : mItemBean.getRowDataList()) {
            IRowItemView<E> posterView = null;
            try {
                posterView = getPosterView((E) data, i);
                posterView.setData((E) data);
                posterView.setContentListener(mRowItemListener, mPosition);
            } catch (Exception e) {
                Log.e(TAG, "001-004-0027- resume posterview failed", e);
            } finally {
                i++;
            }
        }
    }

    /**
     * Frees images, detaches all views and clears the maps; the views are not handed back to the
     * factory.
     */
    @Override
    public void release() {
        int key;
        for (int i = 0; i < mViews.size(); i++) {
            key = mViews.keyAt(i);
            IRowItemView<E> view = mViews.get(key);
            view.recycleImg();
            removeView(getContentView(view));
        }
        mViews.clear();
        mViewTyps.clear();
        mViewIds.clear();
        mViewPositions.clear();
    }

    /**
     * Proxy item views are not Views themselves, so their wrapped View is what gets added or
     * removed; any other item view must itself be a View.
     */
    private View getContentView(IRowItemView<E> view) {
        if (view instanceof IProxyItemView) {
            return ((IProxyItemView) view).getView();
        }
        return (View) view;
    }

    @Override
    public void onScrollState(int newState) {
        for (int i = 0; i < mViews.size(); i++) {
            int key = mViews.keyAt(i);
            IRowItemView<E> view = mViews.get(key);
            view.onScrollState(newState);
        }
    }

    /**
     * Keeps children before the focused index in place, draws those after it in reverse, and draws
     * the focused child last so it sits on top. Example with 4 children and focus at index 1: i =
     * 0, 1, 2, 3 give 0, 3, 2, 1.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focusItem = mCustomDrawOrder ? getFocusItem() : getFocusedChild();
        if (null == focusItem) {
            return super.getChildDrawingOrder(childCount, i);
        }
        final int N = childCount;
        final int focusIndex = indexOfChild(focusItem);
        // Provide draw order by bumping the focused item to the end
        if (i < focusIndex) {
            return i;
        } else if (i < N - 1) {
            return focusIndex + N - 1 - i;
        } else {
            return focusIndex;
        }
    }

    /**
     * Climbs from the manager's focused view to the ancestor whose parent is this row and returns
     * that direct child; returns null when focus lies outside the row or no manager is found.
     */
    protected View getFocusItem() {
        View child = null;
        if (null != peekFocusManagerLayout()) {
            View focusView = peekFocusManagerLayout().getFocusedView();
            if (null != focusView) {
                while (focusView.getParent() != null) {
                    if (focusView.getParent() == this) {
                        child = focusView;
                        break;
                    }
                    if (focusView.getParent() instanceof View) {
                        focusView = (View) focusView.getParent();
                    } else {
                        break;
                    }
                }
            }
        }
        return child;
    }

    /**
     * Returns the focused view's drawing rect in this row's coordinates; if that view is not a
     * descendant the conversion throws and null is returned.
     */
    protected Rect getFocusRect() {
        Rect rect = null;
        if (null != peekFocusManagerLayout()) {
            View focusView = peekFocusManagerLayout().getFocusedView();
            if (null != focusView) {
                try {
                    Rect focusRect = new Rect();
                    focusView.getDrawingRect(focusRect);
                    offsetDescendantRectToMyCoords(focusView, focusRect);
                    rect = focusRect;
                } catch (Exception e) {
                }
            }
        }
        return rect;
    }


    /**
     * Returns the nearest FocusManagerLayout ancestor, or null if the parent chain ends first; the
     * hierarchy is walked again on every call.
     */
    public FocusManagerLayout peekFocusManagerLayout() {
        FocusManagerLayout focusManagerLayout = null;
        ViewParent paretn = getParent();
        while (!(paretn instanceof FocusManagerLayout)) {
            if (paretn == null) {
                return focusManagerLayout;
            }
            paretn = paretn.getParent();
        }
        if (paretn instanceof FocusManagerLayout) {
            focusManagerLayout = (FocusManagerLayout) paretn;
        }
        return focusManagerLayout;
    }

    public void enableCustomDrawOrder(boolean enable) {
        this.mCustomDrawOrder = enable;
    }

    //禁止左右焦点移出本行且行内无下一个焦点时，拦截按键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Consuming the key here keeps the press from reaching parent views when disParentSearch
        // blocks it.
        if (disParentSearch(getFocusRect(), KeyEventUtil.getKeyCode(event))) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * True only when a focus rect exists, the key is DPAD right with right search disabled or DPAD
     * left with left search disabled, and FocusFinder finds no next focus from that rect inside
     * this row. Example: focus on the last item, right pressed, right search disabled, nothing
     * found, so the result is true and the key is swallowed.
     */
    protected boolean disParentSearch(Rect focusedRect, int direction) {
        return !(null == focusedRect || !((direction == KeyEvent.KEYCODE_DPAD_RIGHT && mDisableRightParentFocusSearch)
                || (direction == KeyEvent.KEYCODE_DPAD_LEFT && mDisableLeftParentFocusSearch)))
                && null == FocusFinder.getInstance().findNextFocusFromRect(this, focusedRect,
                DirectionUtils.keyCodeToDirection(direction));
    }

    public void setDisableRightParentFocusSearch(boolean disableRightParentFocusSearch) {
        this.mDisableRightParentFocusSearch = disableRightParentFocusSearch;
    }

    public void setDisableLeftParentFocusSearch(boolean disableLeftParentFocusSearch) {
        this.mDisableLeftParentFocusSearch = disableLeftParentFocusSearch;
    }

    private int mEdgeGap = ScaleUtil.scale(20);
    private boolean mDataStatus = false;

    public void setEdgeGap(int edgeGap) {
        this.mEdgeGap = edgeGap;
    }
}
