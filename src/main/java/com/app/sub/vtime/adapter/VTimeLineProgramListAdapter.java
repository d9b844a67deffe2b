package com.app.sub.vtime.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.app.sub.base.BaseSubListAdapter;
import com.lib.data.model.GlobalModel;

import java.util.ArrayList;

/**
 * Time line list: each row starts with the item's time line label (the parser keeps it in
 * packageName), then the title.
 */
public class VTimeLineProgramListAdapter extends BaseSubListAdapter {

    public VTimeLineProgramListAdapter(Context context, ArrayList<GlobalModel.NavigationInfo> items) {
        super(context, items);
    }

    @Override
    protected CharSequence getItemText(GlobalModel.NavigationInfo item) {
        if (TextUtils.isEmpty(item.packageName)) {
            return item.title;
        }
        return item.packageName + "  " + item.title;
    }
}
