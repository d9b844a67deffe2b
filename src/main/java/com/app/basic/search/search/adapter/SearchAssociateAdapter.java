/*
 * Feeds a list of associated search words to a list view, one SearchAssociateItemView per entry
 * showing its key and value. setData swaps the backing list. getView builds or recycles the row
 * and re-installs a focus listener on the row's mFocusView each time the row is bound. That
 * listener forwards the focus change, the row and its position to the listener set through
 * setAssociateListViewFocusChangeListener, then recolors the row.
 */
package com.app.basic.search.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.basic.search.search.manager.SearchAssociateWordViewManager;
import com.app.basic.search.search.model.SearchDataModel;
import com.app.basic.search.search.view.item.SearchAssociateItemView;

import java.util.List;

public class SearchAssociateAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Held by reference and not copied; getCount reports zero while it is null.
     */
    private List<SearchDataModel.SearchWordInfo.SearchWordDetail> mData;

    public SearchAssociateAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<SearchDataModel.SearchWordInfo.SearchWordDetail> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData == null ? 0 : mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        SearchDataModel.SearchWordInfo.SearchWordDetail item = (SearchDataModel.SearchWordInfo.SearchWordDetail) getItem(position);
        // A new item view is built only when the list view has none to recycle; a recycled one is
        // simply retitled below.
        if (view == null) {
            view = new SearchAssociateItemView(mContext);
        }
        ((SearchAssociateItemView)view).setTitle(item.key,item.value);

        // Kept in a final local so the anonymous listener can capture it; the listener is replaced
        // on every bind, so a recycled row reports its current position.
        final View itemView = view;
        ((SearchAssociateItemView)view).mFocusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                if (mListViewFocusChangeListener != null) {
                    mListViewFocusChangeListener.onFocusChangeListener(itemView, b, position);
                }
                ((SearchAssociateItemView)itemView).setDataColor(b,false);
            }
        });
        return view;
    }

    SearchAssociateWordViewManager.OnItemAssociateListViewFocusChangeListener mListViewFocusChangeListener;

    public void setAssociateListViewFocusChangeListener(SearchAssociateWordViewManager.OnItemAssociateListViewFocusChangeListener onItemListViewFocusChangeListener) {
        mListViewFocusChangeListener = onItemListViewFocusChangeListener;
    }

}
