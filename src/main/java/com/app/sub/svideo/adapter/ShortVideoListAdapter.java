package com.app.sub.svideo.adapter;

import android.content.Context;

import com.app.sub.base.BaseSubListAdapter;
import com.lib.data.model.GlobalModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Short video list: the title, then the video length (itemDuration, in seconds) as m:ss when
 * known.
 */
public class ShortVideoListAdapter extends BaseSubListAdapter {

    public ShortVideoListAdapter(Context context, ArrayList<GlobalModel.NavigationInfo> items) {
        super(context, items);
    }

    @Override
    protected CharSequence getItemText(GlobalModel.NavigationInfo item) {
        int seconds = item.pageSize;
        if (seconds <= 0) {
            return item.title;
        }
        return item.title + "  " + String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
