/*
 * Supplies the horizontal menu list with cells. Items come from one of two sources. When dataType
 * is EPISODE and PlayInfoCenter holds a playlist helper, both the count and the items come from
 * that helper, and each item is wrapped in a new MenuItem. Otherwise they come from the list given
 * to the constructor or to setItems. getItemViewType maps each item's itemType to one of six
 * view-type codes, onCreateViewHolder builds the matching cell, and onBindViewHolder attaches the
 * listener and the data. dataType and itemType are read on every count and lookup, so changing
 * them changes what the next layout pass sees.
 */
package com.hm.playsdk.viewModule.menu.universal.view.adapter;

import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.hm.playsdk.viewModule.menu.define.MenuDefine.TYPE_MENU_DATA;
import com.hm.playsdk.viewModule.menu.define.MenuDefine.TYPE_MENU_ITEM;
import com.hm.playsdk.viewModule.menu.define.MenuItem;
import com.hm.playsdk.viewModule.menu.universal.view.EpisodeNumberItemView;
import com.hm.playsdk.viewModule.menu.universal.view.EpisodeProgramItemView;
import com.hm.playsdk.viewModule.menu.universal.view.EpisodeTitleItemView;
import com.hm.playsdk.viewModule.menu.universal.view.IUniversalMenuListener;
import com.hm.playsdk.viewModule.menu.universal.view.NaviMenuItemView;
import com.hm.playsdk.viewModule.menu.universal.view.UniversalNormalItemView;
import com.hm.playsdk.viewModule.menu.universal.view.holder.MenuItemHolder;

import java.util.List;

/**
 * File description.横版菜单-适配器
 *
 */
public class UniversalMenuAdapter extends FocusRecyclerView.Adapter<MenuItemHolder> {
    private static final String TAG = "UniversalPlayMenuAdapter";
    private static final int VIEW_TYPE_NAVI = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_NUMBER = 2;
    private static final int VIEW_TYPE_PROGRAM = 3;
    private static final int VIEW_TYPE_TITLE = 4;
    /**
     * SHORT items share EpisodeProgramItemView with PROGRAM items.
     */
    private static final int VIEW_TYPE_SHORT = 5;

    private MenuDefine.TYPE_MENU_DATA dataType;
    private MenuDefine.TYPE_MENU_ITEM itemType;

    private List<MenuItem> items;

    private IUniversalMenuListener listener;
    /**
     * The key under which onBindViewHolder stores the bound MenuItem on each item view.
     */
    private int itemTagKey = UniversalMenuAdapter.class.getName().hashCode();

    public UniversalMenuAdapter(List<MenuItem> items, IUniversalMenuListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setItems(List<MenuItem> data) {
        this.items = data;
    }

    @Override
    public MenuItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns codes 0–5, and every one of them is handled below.
        MenuItemHolder holder = null;
        if (viewType == VIEW_TYPE_NAVI) {
            holder = new MenuItemHolder(new NaviMenuItemView(parent.getContext()));
        } else if (viewType == VIEW_TYPE_NORMAL) {
            holder = new MenuItemHolder(new UniversalNormalItemView(parent.getContext()));
        } else if (viewType == VIEW_TYPE_NUMBER) {
            holder = new MenuItemHolder(new EpisodeNumberItemView(parent.getContext()));
        } else if (viewType == VIEW_TYPE_PROGRAM || viewType == VIEW_TYPE_SHORT) {
            holder = new MenuItemHolder(new EpisodeProgramItemView(parent.getContext()));
        } else if (viewType == VIEW_TYPE_TITLE) {
            holder = new MenuItemHolder(new EpisodeTitleItemView(parent.getContext()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MenuItemHolder itemHolder, int position) {
        // The listener is attached before bindData, so the cell has its listener by the time its
        // data is set.
        itemHolder.setContentListener3(listener);
        MenuItem item = getItemData(position);
        itemHolder.bindData(item, position);
        // The plain tag holds the holder and the keyed tag holds the MenuItem, so a listener can
        // reach either from the view.
        itemHolder.itemView.setTag(itemHolder);
        itemHolder.itemView.setTag(itemTagKey, item);
    }

    @Override
    public int getItemCount() {
        IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
        int count;
        // EPISODE data with no playlist helper falls back to the local list rather than reporting
        // zero items.
        if (dataType == TYPE_MENU_DATA.EPISODE && playListHelper != null) {
            count = playListHelper.getTotleCount();
        } else {
            if (items == null || items.size() == 0) {
                count = 0;
            } else {
                count = items.size();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Item types not listed below keep the NORMAL cell.
        int viewType = VIEW_TYPE_NORMAL;

        TYPE_MENU_ITEM typeItem = getItemData(position).itemType;
        if (typeItem == TYPE_MENU_ITEM.HAVE_CHILD) {
            viewType = VIEW_TYPE_NAVI;
        } else if (typeItem == TYPE_MENU_ITEM.UNIVERSAL_NORMAL) {
            viewType = VIEW_TYPE_NORMAL;
        } else if (typeItem == TYPE_MENU_ITEM.UNIVERSAL_NUMBER) {
            viewType = VIEW_TYPE_NUMBER;
        } else if (typeItem == TYPE_MENU_ITEM.UNIVERSAL_PROGRAM) {
            viewType = VIEW_TYPE_PROGRAM;
        } else if (typeItem == TYPE_MENU_ITEM.UNIVERSAL_TITLE) {
            viewType = VIEW_TYPE_TITLE;
        } else if (typeItem == TYPE_MENU_ITEM.UNIVERSAL_SHORT) {
            viewType = VIEW_TYPE_SHORT;
        }
        return viewType;
    }

    @Override
    public void onViewRecycled(MenuItemHolder itemHolder) {
        super.onViewRecycled(itemHolder);
        itemHolder.resetStatus2();
    }

    public MenuItem getItemData(int position) {
        MenuItem itemData = null;
        IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
        if (dataType == TYPE_MENU_DATA.EPISODE && playListHelper != null) {
            // Each call builds a new MenuItem from the helper's PlayInfo at
            // PlayUtil.reversePlayIndex(position), so no state set on it carries over between
            // binds.
            itemData = createMenuItem(playListHelper.getItemData(PlayUtil.reversePlayIndex(position)), position);
        }else if (items != null && items.size() > 0 && position <= items.size() - 1) {
            itemData = items.get(position);
            // This overwrites sortIndex on the shared list item with its current adapter position
            // on every lookup.
            itemData.sortIndex = position;
        }
        return itemData;
    }


    private MenuItem createMenuItem(PlayInfo item, int position) {
        MenuItem menuItem = new MenuItem();
        menuItem.data = item;
        menuItem.dataType = dataType;
        menuItem.itemType = itemType;
        // A null PlayInfo yields an empty title instead of failing.
        menuItem.title = item != null ? item.getTitle() : "";
        menuItem.position = 1;
        // Items built here are never selected, so a cell that reads selected, such as
        // UniversalNormalItemView, shows them without the check icon.
        menuItem.selected = false;
        menuItem.checked = false;
        menuItem.sortIndex = position;
        return menuItem;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the slot, not the item.
        return position;
    }

    public void setItemType(TYPE_MENU_ITEM itemType) {
        this.itemType = itemType;
    }

    public void setDataType(TYPE_MENU_DATA dataType) {
        this.dataType = dataType;
    }
}
