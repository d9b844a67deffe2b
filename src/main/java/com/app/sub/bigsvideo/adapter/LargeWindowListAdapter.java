package com.app.sub.bigsvideo.adapter;

import android.content.Context;

import com.app.sub.base.BaseSubListAdapter;
import com.lib.data.model.GlobalModel;

import java.util.ArrayList;

/**
 * Program list beside the large play window: one title per row.
 */
public class LargeWindowListAdapter extends BaseSubListAdapter {

    public LargeWindowListAdapter(Context context, ArrayList<GlobalModel.NavigationInfo> items) {
        super(context, items);
    }

    @Override
    protected CharSequence getItemText(GlobalModel.NavigationInfo item) {
        return item.title;
    }
}
