/*
 * Focus-aware list that only accepts a RowRecycleAdapter and lays rows out with its own
 * LinearLayoutManager. It reorders child drawing around the row that holds focus, finding that row
 * from the focused child or else from the enclosing FocusManagerLayout. stopAllRows and
 * stopOffscreenRows call onStop on row holders, both attached ones and pooled ones of content
 * types, and remember the attached ones in pausedHolders. resumeRows later resumes attached rows
 * from the visible ones outward, then any remembered holder left over, and empties the set.
 */
package com.quadarix.rowreuse.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.quadarix.rowreuse.adapter.RowRecycleAdapter;
import com.quadarix.rowreuse.holder.RowHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 悬浮效果的RecyclerView
 */
public class FocusRowRecycleView extends FocusRecyclerView {

    private static final String TAG = "FocusRowRecycleView";
    /**
     * Kept so getFirstVisiblePosition and getLastVisiblePosition can query it without casting.
     */
    private LinearLayoutManager layoutManager;
    /**
     * 上次选中的控件
     */
    private View lastSelectedView;

    /**
     * Attached holders stopped by stopRows. resumeRows resumes whatever is still here and clears
     * it.
     */
    private Set<RowHolder> pausedHolders = new HashSet<RowHolder>();

    public FocusRowRecycleView(Context context) {
        super(context);
        init();
    }

    public FocusRowRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusRowRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // The list itself takes no focus. With clipChildren off, a row's children may draw past
        // the row's bounds.
        setFocusable(false);
        setClipChildren(false);
        // 默认使用线性LayoutManager
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setAutoMeasureEnabled(true);
        setLayoutManager(layoutManager);
        setHasChildOverlappingRendering(true);
        ((android.support.v7.widget.SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);  // 关闭条目变化动画
        // Without this, Android never calls getChildDrawingOrder.
        setChildrenDrawingOrderEnabled(true);
    }

    public FocusManagerLayout getFocusManagerLayout() {
        ViewParent parent = getParent();
        // Walks up the ancestors and returns null once the chain ends without a
        // FocusManagerLayout.
        while (!(parent instanceof FocusManagerLayout)) {
            if (parent == null) {
                return null;
            }
            parent = parent.getParent();
        }
        return (FocusManagerLayout) parent;
    }

    // 焦点所在的行最后绘制，使其显示在其他行之上
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {

        // Recomputed on each call, since focus can move between draws.
        View focusRow = getFocusRow();
        if (focusRow == null) {
            return super.getChildDrawingOrder(childCount, i);
        }
        int indexOfChild = indexOfChild(focusRow);

        // If the found row is no longer a child, the default order is kept.
        if (indexOfChild < 0) {
            return super.getChildDrawingOrder(childCount, i);
        }

        // Example with 5 children and the focus row at index 1: i = 0..4 give 0, 4, 3, 2, 1.
        // Children after the focus row are drawn in reverse, and the focus row is drawn last.
        if (i < indexOfChild) {
            return i;
        }

        if (i < childCount - 1) {
            return indexOfChild + childCount - 1 - i;
        }
        return indexOfChild;
    }

    private View getFocusRow() {
        // 从焦点子 View 找到它所在的行, 作为焦点行
        View rowItemView = getChildOfThis(getFocusedChild());
        // When no child of this list holds focus, falls back to the global focused view of the
        // FocusManagerLayout. That view still resolves only if it lies inside this list.
        if (rowItemView == null) {
            // 从全局焦点布局获取焦点 View
            if (getFocusManagerLayout() == null) {
                rowItemView = null;
            } else {
                rowItemView = getChildOfThis(getFocusManagerLayout().getFocusedView());
                if (rowItemView == null) {
                    rowItemView = null;
                }
            }
        }
        return rowItemView;
    }

    private View getChildOfThis(View child) {
        if (child != null) {
            // Climbs until the parent is this list and returns the ancestor directly under it.
            // Stops with null when the chain reaches a non-View parent such as the window root.
            for (; child.getParent() != null; child = (View) child.getParent()) {
                if (child.getParent() == this) {
                    return child;
                } else if (child.getParent() instanceof View == false) {
                    break;
                }
            }
        }
        return null;
    }

    @Override
    public View getLastSelectedView() {
        return lastSelectedView;
    }

    @Override
    public void setLastSelectedView(View newSelectedView) {
        // Keeps at most one view selected through this method: the old one is deselected before
        // the new one is marked.
        if (lastSelectedView != null) {
            lastSelectedView.setSelected(false);
        }
        lastSelectedView = newSelectedView;
        if (lastSelectedView != null) {
            lastSelectedView.setSelected(true);
        }

    }

    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public int getPreviewTopLength() {
        return super.getPreviewTopLength();
    }

    @Override
    public int getPreviewBottomLength() {
        return super.getPreviewBottomLength();
    }

    @Override
    public int getPreviewLeftLength() {
        return super.getPreviewLeftLength();
    }

    @Override
    public int getPreviewRightLength() {
        return super.getPreviewRightLength();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // An Exception thrown while drawing children is printed and swallowed instead of
            // propagating.
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAdapter(FocusRecyclerView.Adapter adapter) {
        // A null adapter also fails this check, so setAdapter(null) throws.
        if (!(adapter instanceof RowRecycleAdapter)) {
            throw new RuntimeException("adapter must be RowRecycleAdapter");
        }
        super.setAdapter(adapter);
    }

    @Override
    public RowRecycleAdapter getAdapter() {
        return (RowRecycleAdapter) super.getAdapter();
    }

    public void stopAllRows() {
        stopRows(false);
    }

    public void stopOffscreenRows() {
        stopRows(true);
    }

    /**
     * @param keepScreenRows true->停止离屏rows false->停止所有 rows
     */
    private void stopRows(boolean keepScreenRows) {
        // With nothing attached, nothing is stopped, not even pooled holders.
        int childCount = getChildCount();
        if (childCount > 0) {

            int firstPos = getFirstVisiblePosition();
            int lastPos = getLastVisiblePosition();

            // 第0个子视图对应的 position
            FocusRecyclerView.LayoutParams viewLayoutParams = (FocusRecyclerView.LayoutParams) getChildAt(0).getLayoutParams();
            int offset = viewLayoutParams.getViewPosition();

            // 把可见 position 换算成 getChildAt 的 index
            int firstNeededIndex = firstPos - offset;
            // Example: child 0 at position 10 and visible positions 11–14 give indices 1–4, which
            // stopOffscreenRows skips.
            int lastNeededIndex = lastPos - offset;
            Log.d(TAG, "visiable is:" + firstNeededIndex + "-" + lastNeededIndex);

            for (int i = 0; i < childCount; i++) {
                // stopAllRows passes false, so every attached child is stopped.
                if (keepScreenRows && i >= firstNeededIndex && i <= lastNeededIndex) {
                    Log.d(TAG, "keep view for position:" + i);
                    continue;
                } else {
                    ViewHolder childViewHolder = getChildViewHolder(getChildAt(i));
                    if (childViewHolder instanceof RowHolder) {
                        RowHolder holder = (RowHolder) childViewHolder;
                        holder.onStop();
                        // Only attached holders are remembered for resumeRows.
                        pausedHolders.add(holder);
                    }
                }
            }

            // Without a pool, only the attached rows are stopped.
            RecycledViewPool recycledViewPool = getRecycledViewPool();
            if (recycledViewPool == null) {
                return;
            }

            // 取出回收池中各行类型的 holder 并停止
            List<ViewHolder> takenHolders = new ArrayList<ViewHolder>();
            // Drains the pool of each content position's type. Holders go back only after the
            // loop, so a type repeated on many rows is drained once and each pooled holder is
            // stopped once.
            for (int i = 0; i < getAdapter().getItemCount(); i++) {
                if (getAdapter().isTopPosition(i) || getAdapter().isBottomPosition(i)) {
                    continue;
                } else {
                    int type = getAdapter().getItemViewType(i);
                    while (true) {
                        ViewHolder viewHolder = recycledViewPool.getRecycledView(type);
                        if (viewHolder == null) {
                            break;
                        }
                        takenHolders.add(viewHolder);
                        if (viewHolder instanceof RowHolder) {
                            RowHolder holder = (RowHolder) viewHolder;
                            holder.onStop();
                        }
                    }
                }
            }
            // Returns the drained holders to the pool so they stay reusable.
            for (ViewHolder taken : takenHolders) {
                recycledViewPool.putRecycledView(taken);
            }
        }
    }

    public void resumeRows() {
        int childCount = getChildCount();
        if (childCount > 0) {
            int futuralBegin;
            int futuralEnd;

            int firstPos = getFirstVisiblePosition();
            int lastPos = getLastVisiblePosition();

            // 第0个子视图对应的 position
            FocusRecyclerView.LayoutParams viewLayoutParams = (FocusRecyclerView.LayoutParams) getChildAt(0).getLayoutParams();
            int offset = viewLayoutParams.getViewPosition();

            // 把可见 position 换算成 getChildAt 的 index
            int firstNeededIndex = firstPos - offset;
            int lastNeededIndex = lastPos - offset;

            // 先恢复可见行，再由近及远恢复其余的行
            Log.d(TAG, "resume from index :" + firstNeededIndex);
            for (int ix = firstNeededIndex; ix <= lastNeededIndex; ix++) {
                ViewHolder viewHolder = getChildViewHolder(getChildAt(ix));
                if (viewHolder instanceof RowHolder) {
                    RowHolder holder = (RowHolder) viewHolder;
                    holder.onResume();
                }
                // Holders resumed here are removed from pausedHolders, so the final pass does not
                // resume them a second time.
                pausedHolders.remove(viewHolder);
            }
            Log.d(TAG, "resume end index :" + lastNeededIndex);
            futuralBegin = firstNeededIndex - 1;
            futuralEnd = lastNeededIndex + 1;
            Log.d(TAG, "resume from " + futuralBegin + " - 0");
            Log.d(TAG, "resume from " + futuralEnd + " - " + childCount);
            // Example with 6 children and visible indices 2–3: after 2 and 3 it resumes 1 and 4,
            // then 0 and 5. Each side stops at its own end independently.
            while (futuralBegin >= 0 || futuralEnd < childCount) {
                if (futuralBegin >= 0) {
                    ViewHolder viewHolder = getChildViewHolder(getChildAt(futuralBegin));
                    if (viewHolder instanceof RowHolder) {
                        RowHolder holder = (RowHolder) viewHolder;
                        holder.onResume();
                    }
                    pausedHolders.remove(viewHolder);
                }
                if (futuralEnd < childCount) {
                    ViewHolder viewHolder = getChildViewHolder(getChildAt(futuralEnd));
                    if (viewHolder instanceof RowHolder) {
                        RowHolder holder = (RowHolder) viewHolder;
                        holder.onResume();
                    }
                    pausedHolders.remove(viewHolder);
                }
                futuralBegin--;
                futuralEnd++;
            }

            // Holders left here were stopped but no longer sit at any attached index, and they are
            // resumed now.
            for (RowHolder holder : pausedHolders) {
                Log.d(TAG, "resume from holder:" + holder);
                if (holder != null) {
                    holder.onResume();
                }
            }

            // Emptied so a later stop starts a fresh record.
            pausedHolders.clear();
        }

    }


}
