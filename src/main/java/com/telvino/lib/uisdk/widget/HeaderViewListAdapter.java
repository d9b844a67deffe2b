/*
 * Presents header infos, then the wrapped adapter's items, then footer infos as one position
 * range. Each position method subtracts the header count, then the adapter count, to find the part
 * a position falls in: with 2 headers, 3 items and 1 footer, position 5 gives adjPosition 3 and
 * footer index 0. The lists are kept as passed, not copied, and a null adapter counts as zero
 * items.
 */
package com.telvino.lib.uisdk.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * Puts the header views of a list before the items of its adapter and the footer views after
 * them. Headers and footers have the view type ITEM_VIEW_TYPE_HEADER_OR_FOOTER.
 */
public class HeaderViewListAdapter implements WrapperListAdapter {

    private final ListAdapter mAdapter;
    private final ArrayList<AbsListView.FixedViewInfo> mHeaderViewInfos;
    private final ArrayList<AbsListView.FixedViewInfo> mFooterViewInfos;
    /**
     * Cached check of every header and footer; areAllItemsEnabled recomputes it, since the
     * caller's lists can change after construction.
     */
    private boolean mAreAllFixedViewsSelectable;

    public HeaderViewListAdapter(ArrayList<AbsListView.FixedViewInfo> headerViewInfos,
                                 ArrayList<AbsListView.FixedViewInfo> footerViewInfos, ListAdapter adapter) {
        mAdapter = adapter;
        // Null lists become empty ones, so the count and lookup methods need no null checks.
        mHeaderViewInfos = headerViewInfos != null ? headerViewInfos : new ArrayList<AbsListView.FixedViewInfo>();
        mFooterViewInfos = footerViewInfos != null ? footerViewInfos : new ArrayList<AbsListView.FixedViewInfo>();
        mAreAllFixedViewsSelectable = areAllListInfosSelectable(mHeaderViewInfos) && areAllListInfosSelectable(mFooterViewInfos);
    }

    public int getHeadersCount() {
        return mHeaderViewInfos.size();
    }

    public int getFootersCount() {
        return mFooterViewInfos.size();
    }

    /**
     * True for an empty list, so a list without fixed views never blocks areAllItemsEnabled.
     */
    private static boolean areAllListInfosSelectable(ArrayList<AbsListView.FixedViewInfo> infos) {
        for (AbsListView.FixedViewInfo info : infos) {
            if (!info.isSelectable) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Looks only at the wrapped adapter: headers and footers never make the list non-empty.
        return mAdapter == null || mAdapter.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        mAreAllFixedViewsSelectable = areAllListInfosSelectable(mHeaderViewInfos) && areAllListInfosSelectable(mFooterViewInfos);
        // With no adapter only the fixed views decide; otherwise all three parts must be enabled.
        return mAdapter == null ? mAreAllFixedViewsSelectable : mAreAllFixedViewsSelectable && mAdapter.areAllItemsEnabled();
    }

    @Override
    public int getCount() {
        // Example: 2 headers, 1 footer and 3 adapter items give 6.
        return getHeadersCount() + getFootersCount() + (mAdapter != null ? mAdapter.getCount() : 0);
    }

    @Override
    public boolean isEnabled(int position) {
        int numHeaders = getHeadersCount();
        if (position < numHeaders) {
            return mHeaderViewInfos.get(position).isSelectable;
        }
        int adjPosition = position - numHeaders;
        int adapterCount = mAdapter != null ? mAdapter.getCount() : 0;
        // Positions past the adapter items fall through to the footers; a position at or beyond
        // getCount makes the footer lookup throw IndexOutOfBoundsException.
        if (adjPosition < adapterCount) {
            return mAdapter.isEnabled(adjPosition);
        }
        return mFooterViewInfos.get(adjPosition - adapterCount).isSelectable;
    }

    @Override
    public Object getItem(int position) {
        int numHeaders = getHeadersCount();
        if (position < numHeaders) {
            return mHeaderViewInfos.get(position).data;
        }
        int adjPosition = position - numHeaders;
        int adapterCount = mAdapter != null ? mAdapter.getCount() : 0;
        if (adjPosition < adapterCount) {
            return mAdapter.getItem(adjPosition);
        }
        return mFooterViewInfos.get(adjPosition - adapterCount).data;
    }

    @Override
    public long getItemId(int position) {
        // Headers get a negative adjPosition, so they, footers and out-of-range positions all get
        // -1.
        int adjPosition = position - getHeadersCount();
        if (mAdapter != null && adjPosition >= 0 && adjPosition < mAdapter.getCount()) {
            return mAdapter.getItemId(adjPosition);
        }
        return -1;
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter != null && mAdapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int numHeaders = getHeadersCount();
        if (position < numHeaders) {
            // Fixed views are returned as stored and ignore convertView; only adapter rows may
            // reuse it.
            return mHeaderViewInfos.get(position).view;
        }
        int adjPosition = position - numHeaders;
        int adapterCount = mAdapter != null ? mAdapter.getCount() : 0;
        if (adjPosition < adapterCount) {
            return mAdapter.getView(adjPosition, convertView, parent);
        }
        return mFooterViewInfos.get(adjPosition - adapterCount).view;
    }

    @Override
    public int getItemViewType(int position) {
        int adjPosition = position - getHeadersCount();
        if (mAdapter != null && adjPosition >= 0 && adjPosition < mAdapter.getCount()) {
            return mAdapter.getItemViewType(adjPosition);
        }
        // All headers and footers report this one type.
        return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter != null ? mAdapter.getViewTypeCount() : 1;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers hear only the wrapped adapter's changes; changes to header or footer infos
        // send no notification from here.
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }
}
