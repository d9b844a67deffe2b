/*
 * Factory for the detail page's row-reuse list: it picks a row view class from the row's module
 * type and an item view class from each item's view type string, then places each item at its
 * data's rect. It passes a pool size of 2 to the factory.
 */
package com.app.basic.detail.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.data.DetailItem;
import com.app.basic.detail.data.DetailRowData;
import com.app.basic.detail.module.BaseDetailModuleView;
import com.app.basic.detail.module.actorStar.ActorStarView;
import com.app.basic.detail.module.ad.AdModuleView;
import com.app.basic.detail.module.recommend.FilmItemView;
import com.app.basic.detail.module.recommend.ImageItemView;
import com.app.basic.detail.module.recommend.RcmdRowView;
import com.app.basic.detail.module.title.DetailTitleModuleView;
import com.app.basic.detail.module.wonderful.WonderfulView;
import com.quadarix.rowreuse.baseview.RowItemView;
import com.quadarix.rowreuse.factory.RowItemViewFactory;
import com.quadarix.rowreuse.holder.RowHolder;

public class DetailRowAdapter extends RowItemViewFactory<DetailRowData, DetailItem> {

    private Context context;

    public DetailRowAdapter(Context context) {
        this.context = context;
        setPoolSize(2);
    }

    @Override
    protected RowItemView<DetailItem> createItemView(ViewGroup parent, DetailItem data) {
        RowItemView<DetailItem> itemView;
        // Only the exact string "1" gives a film item; null, empty or any other value, such as the
        // "" from DetailAdItemData, gives an image item.
        if ("1".equals(data.getViewType())) {
            itemView = new FilmItemView(context);
        } else {
            itemView = new ImageItemView(context);
        }
        itemView.initPosition(data.getRect());
        return itemView;
    }

    @Override
    protected RowHolder<DetailRowData, DetailItem> createRowHolder(ViewGroup parent, int rowViewType) {
        BaseDetailModuleView rowView;
        if (rowViewType == DetailDefine.MODULE_TYPE_ACTOR_STAR) {
            rowView = new ActorStarView(context);
        } else if (rowViewType == DetailDefine.MODULE_TYPE_WONDERFUL) {
            rowView = new WonderfulView(context);
        } else if (rowViewType == DetailDefine.MODULE_TYPE_BANNER_AD){
            rowView = new AdModuleView(context);
        } else if (rowViewType == DetailDefine.MODULE_TYPE_TITLE_ONLY) {
            rowView = new DetailTitleModuleView(context);
        } else {
        	// Any type not matched above, MODULE_TYPE_RECOMMEND included, gets the recommend row
        	// view.
        	rowView = new RcmdRowView(context);
        }
        // Each row view is wrapped in a holder that also references this factory.
        return new RowHolder<>(rowView, this);
    }

}
