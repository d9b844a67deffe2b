package com.app.sub.trailer.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.app.sub.R;
import com.app.sub.base.BaseSubListAdapter;
import com.lib.data.model.GlobalModel;
import com.plugin.res.ResManager;

import java.util.ArrayList;

/**
 * Trailer list on the right of the preview. In a subject that is not free, items that carry a
 * member mark code are labelled as member content.
 */
public class TrailerRightListAdapter extends BaseSubListAdapter {

    private boolean isFree;

    public TrailerRightListAdapter(Context context, ArrayList<GlobalModel.NavigationInfo> items, boolean isFree) {
        super(context, items);
        this.isFree = isFree;
    }

    @Override
    protected CharSequence getItemText(GlobalModel.NavigationInfo item) {
        if (!isFree && !TextUtils.isEmpty(item.markCode)) {
            return ResManager.getInstance().getString(R.string.sub_member_tag) + " " + item.title;
        }
        return item.title;
    }
}
