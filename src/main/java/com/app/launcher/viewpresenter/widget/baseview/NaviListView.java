/*
 * A vertical list in two parts: a column of header navigation buttons built from a list of table
 * items, and below it a focus-aware RecyclerView whose layout manager and view are exposed to
 * callers. Each rebuild of the header detaches the old buttons into a cache keyed by tableCode
 * hash, reuses cached buttons whose codes match, and then releases the leftovers. Key dispatch
 * ties the two parts together: pressing up from the first list item moves focus to the last header
 * button through the nearest FocusManagerLayout ancestor. The class also tracks one selected view
 * and can clear the selection state of list children.
 */
package com.app.launcher.viewpresenter.widget.baseview;

import android.content.Context;
import android.support.v7.widget.SimpleItemAnimator;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.app.launcher.viewpresenter.widget.navi.NaviButtonView;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.data.table.TableItemInfo;
import com.lib.view.widget.navi.IContentListener;
import com.lib.view.widget.navi.INaviItemInfo;
import com.lib.view.widget.navi.INaviItemView;

import java.util.List;

public class NaviListView extends FocusLinearLayout {
    private FocusRecyclerView mRecycleView;

    private int previewBottomLength;
    private int previewTopLength;

    private View mLastSelectedView;
    /**
     * Header buttons waiting for reuse, keyed by generateCode, so at most one button is kept per
     * code.
     */
    private SparseArray<NaviButtonView> mHeaderRecycler = new SparseArray<>();
    private List<TableItemInfo> mHeadInfos;
    private FocusLinearLayout mHeaderView;
    private LinearLayoutManager mLayoutManager;

    public NaviListView(Context context) {
        super(context);
        init();
    }

    public NaviListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NaviListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setFocusable(false);
        // Header is added before the list so it sits above it in this vertical layout.
        addHeaderView();
        addRecycleView();
    }

    private void addHeaderView() {
        mHeaderView = new FocusLinearLayout(getContext());
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(mHeaderView, blp);
    }

    private void addRecycleView() {
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setRecycleChildrenOnDetach(true);
        mRecycleView = new FocusRecyclerView(getContext());
        mRecycleView.setLayoutManager(mLayoutManager);
        mRecycleView.setHasChildOverlappingRendering(true);
        ((SimpleItemAnimator) mRecycleView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(mRecycleView, blp);
    }

    /**
     * Rebuilds the header: existing buttons go into the cache, then one button per item is taken
     * from the cache or created. The first button gets a top margin of 80 and each later one gets
     * -20, so consecutive 116-high buttons overlap. A null list leaves the header empty.
     */
    public void setHeadList(List<TableItemInfo> headInfos, IContentListener listener) {
        mHeadInfos = headInfos;
        recycleHeader();

        if (headInfos != null) {
            for (int i = 0; i < headInfos.size(); i++) {
                TableItemInfo info = headInfos.get(i);
                NaviButtonView navigationButton = buildButtonView(info);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScaleUtil.scale(270), ScaleUtil.scale(116));
                if (i == 0) {
                    lp.topMargin = ScaleUtil.scale(80);
                } else {
                    lp.topMargin = ScaleUtil.scale(-20);
                }

                navigationButton.setLayoutParams(lp);
                navigationButton.setContentListener(listener);
                navigationButton.setData(info, i);
                mHeaderView.addView(navigationButton);
            }
        }

        // Runs after the rebuild, so only buttons that no new item claimed are still cached at
        // this point.
        releaseRecycler();
    }

    // 优先复用同一 tableCode 的按钮
    private NaviButtonView buildButtonView(TableItemInfo tableItemInfo) {
        // An item with a null tableCode, or a null item, maps to code 0, so all such buttons share
        // one cache slot.
        int code = generateCode(tableItemInfo);
        NaviButtonView btnView = mHeaderRecycler.get(code);
        if (btnView != null) {
            mHeaderRecycler.remove(code);
        } else {
            btnView = new NaviButtonView(getContext());
        }

        return btnView;
    }

    private void releaseRecycler() {
        // Leftovers are released only when two or more remain. Example: old headers A, B, C and
        // new list A, D leave B and C, so both are released; new list A, B leaves only C, which
        // stays cached for a later call.
        if (mHeaderRecycler.size() >= 2) {
            while (mHeaderRecycler.size() > 0) {
                int code = mHeaderRecycler.keyAt(0);
                NaviButtonView view = mHeaderRecycler.get(code);
                view.release();
                mHeaderRecycler.remove(code);
            }
        }
    }

    private void recycleHeader() {
        while (mHeaderView.getChildCount() > 0) {
            // The cast holds because setHeadList is the only code shown that adds children to the
            // header.
            NaviButtonView child = (NaviButtonView) mHeaderView.getChildAt(0);
            mHeaderView.removeView(child);

            INaviItemInfo itemInfo = child.getItemInfo();
            // A child whose item info is not a TableItemInfo is removed but not cached; put
            // replaces any button already stored under the same code.
            if (itemInfo instanceof TableItemInfo) {
                mHeaderRecycler.put(generateCode((TableItemInfo) itemInfo), child);
            }
        }
    }

    private int generateCode(TableItemInfo tableItemInfo) {
        int code = 0;
        if (tableItemInfo != null) {
            String tableCode = tableItemInfo.tableCode;
            if (tableCode != null) {
                code = tableCode.hashCode();
            }
        }
        return code;
    }

    public View getLastSelectedView() {
        return mLastSelectedView;
    }

    /**
     * Clears selection on the previous view before marking the new one, so at most one view
     * tracked here is selected; passing null only clears it.
     */
    public void setLastSelectedView(View view) {
        if (mLastSelectedView != null) {
            mLastSelectedView.setSelected(false);
        }

        mLastSelectedView = view;
        if (mLastSelectedView != null) {
            mLastSelectedView.setSelected(true);
        }
    }

    public int getFirstVisiblePosition() {
        return mLayoutManager.findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return mLayoutManager.findLastVisibleItemPosition();
    }

    public LinearLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public FocusRecyclerView getRecycleView() {
        return mRecycleView;
    }

    /**
     * Returning false means a focus request on this layout is never handed down to the header or
     * the list.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return false;
    }

    public void setPreviewBottomLength(int previewBottomLength) {
        this.previewBottomLength = previewBottomLength;
        // Stored here for the getter and also forwarded to the RecyclerView.
        mRecycleView.setPreviewBottomLength(previewBottomLength);
    }

    public int getPreviewBottomLength() {
        return previewBottomLength;
    }

    public void setPreviewTopLength(int previewTopLength) {
        this.previewTopLength = previewTopLength;
        mRecycleView.setPreviewTopLength(previewTopLength);
    }

    public int getPreviewTopLength() {
        return previewTopLength;
    }

    public int getListHeight() {
        return mRecycleView.getHeight();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only up key presses with at least one header button get the special handling below;
        // every other event goes to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_UP) {
            if (mLayoutManager != null && mHeaderView.getChildCount() > 0) {
                // Up on the topmost header button is consumed, so focus stays where it is.
                if (mHeaderView.getChildAt(0).isFocused()) {
                    return true;
                }

                // 列表首项向上时，焦点移到最后一个头部按钮
                View first = mLayoutManager.findViewByPosition(0);
                if (first != null && first.isFocused()) {
                    // The focused item gets the event first, and the jump to the header happens
                    // only if the item does not consume it.
                    if (first.dispatchKeyEvent(event)) {
                        return true;
                    } else {
                        View last = mHeaderView.getChildAt(mHeaderView.getChildCount() - 1);
                        if (last != null) {
                            peekFocusManagerLayout().setFocusedView(last, FOCUS_UP);
                            return true;
                        }
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Walks up the parent chain and returns the first FocusManagerLayout it meets, or null if it
     * reaches the top without finding one.
     */
    public FocusManagerLayout peekFocusManagerLayout() {
        FocusManagerLayout parentLayout = null;
        ViewParent parent = getParent();
        while (true) {
            if (parent instanceof FocusManagerLayout) {
                parentLayout = (FocusManagerLayout) parent;
                break;
            } else if (parent == null) {
                break;
            }

            parent = parent.getParent();
        }

        return parentLayout;
    }

    /**
     * Only children the RecyclerView currently has attached are visited; each one except innerView
     * loses its selected state and, if it is an INaviItemView, has its own status reset.
     */
    public void resetStatus(View innerView) {
        int childCount = mRecycleView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mRecycleView.getChildAt(i);
            if (innerView != childAt) {
                if (childAt != null) {
                    childAt.setSelected(false);
                }

                if (childAt instanceof INaviItemView) {
                    ((INaviItemView) childAt).resetStatus();
                }
            }
        }
    }
}
