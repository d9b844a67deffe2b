/*
 * Builds a two-level menu tree under a root MenuItem: each add method creates a guide (parent)
 * item, attaches its children, then hangs the parent under the root through addChild. The builder
 * keeps rootItem and moreItem between calls, so menus accumulate in call order until clear() drops
 * both. Adding a top-level menu whose title matches an existing one replaces the old entry and
 * puts the new one at the end. Collect and single-cycle entries share one "more" parent, created
 * by whichever of the two runs first.
 */
package com.hm.playsdk.viewModule.menu.builder;

import android.text.TextUtils;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.impl.defaults.RowItem;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.viewModule.menu.MenuHelper;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.hm.playsdk.viewModule.menu.define.MenuItem;
import com.lib.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单数据组装
 */

public class MenuBuilder {
    /**
     * Created lazily by the first addChild; null before any menu is added and after clear().
     */
    private MenuItem rootItem;
    /**
     * Shared "more" parent; only addCollectMenu and addSingleCycleMenu set or reuse it.
     */
    private MenuItem moreItem;

    /**
     * Returns null when no menu has been added yet.
     */
    public MenuItem getRootItem() {
        return rootItem;
    }

    /**
     * 分集菜单
     */
    public void addEpisodeMenu() {

        final IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;

        // The episode parent is added only when the helper reports at least one item, and it is
        // attached with an empty children list.
        if (playListHelper != null && playListHelper.getTotleCount() > 0) {
            //这里用播单类型来判断
            final PlayData playData = PlayInfoCenter.getPlayData();
            // Short-list play data gives the playlist title; anything else, including null play
            // data, gives the episode title.
            final MenuItem parent = createGuideItem(playData != null && playData.isShortListType() ? MenuDefine.playlistTitle : MenuDefine.episodeTitle, MenuDefine.BoolFlag.FALSE, false);
            parent.dataType = MenuDefine.TYPE_MENU_DATA.EPISODE;

            attachChildren(parent, new ArrayList<MenuItem>());
            addChild(parent);
        }
    }

    /**
     * 精彩看点
     */
    public void addTitbitsMenu() {
        // Only VodPlayInfo carries subItems; other play info, or a null or empty list, adds
        // nothing.
        if (PlayInfoCenter.getPlayInfo() instanceof VodPlayInfo) {
            final List<RowItem> infoList = ((VodPlayInfo) PlayInfoCenter.getPlayInfo()).subItems;
            if (!CollectionUtil.isEmpty(infoList)) {
                String name = MenuDefine.highlightTitle;
                // In special-detail play the same highlight entries are labelled with the playlist
                // title instead.
                if (PlayUtil.isSpecialDetailPlay()) {
                    name = MenuDefine.playlistTitle;
                }
                MenuItem parentItem = createGuideItem(name, MenuDefine.BoolFlag.FALSE, false);
                parentItem.dataType = MenuDefine.TYPE_MENU_DATA.TITBITS;

                List<MenuItem> children = new ArrayList<>();

                for (int i = 0; i < infoList.size(); i++) {
                    final RowItem info = infoList.get(i);
                    // Each RowItem becomes a program-style child whose data is the RowItem itself,
                    // with none marked selected or checked.
                    MenuItem item = createItem(info, info.title, MenuDefine.TYPE_MENU_DATA.TITBITS, MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_PROGRAM, MenuDefine.BoolFlag.TRUE, false, false);
                    children.add(item);
                }

                attachChildren(parentItem, children);
                addChild(parentItem);

            }
        }
    }
    /**
     * 片源子菜单 default
     *
     * @param pickerIndex 默认播放信源index
     */
    public void addSourceMenu(List<VideoItem> sourceList, int pickerIndex, MenuDefine.TYPE_MENU_ITEM type) {
        // One source offers nothing to choose, so the menu is skipped for a null, empty or
        // one-entry list.
        if (sourceList == null || sourceList.size() <= 1) {
            return;
        }

        MenuItem parentItem = createGuideItem(MenuDefine.sourceTitle, MenuDefine.BoolFlag.FALSE, false);
        parentItem.dataType = MenuDefine.TYPE_MENU_DATA.SOURCE;

        List<MenuItem> children = new ArrayList<>();

        for (int i = 0; i < sourceList.size(); i++) {
            boolean select = false;
            // The picker index marks that source as both selected and checked; an index outside
            // 0..size-1 marks none.
            if (pickerIndex == i) {
                select = true;
            }
            VideoItem vo = sourceList.get(i);
            MenuItem item = createItem(vo, PlayUtil.getPlaySrcName(vo.source), MenuDefine.TYPE_MENU_DATA.SOURCE, type, MenuDefine.BoolFlag.TRUE, select, select);
            children.add(item);
        }
        // Several items can get the same display name; makeNamesUnique numbers them, e.g. two "X"
        // entries become "X1" and "X2".
        MenuHelper.makeNamesUnique(children);

        attachChildren(parentItem, children);
        addChild(parentItem);

    }

    /**
     * 清晰度子菜单 default
     */
    public void addDefinitionMenu(List<PlayDefine.PriorityItem> definitionList, String currentDefinition, MenuDefine.TYPE_MENU_ITEM type) {
        // Null means no menu, but an empty list still adds the definition parent with no children.
        if (definitionList == null) {
            return;
        }
        MenuItem parentItem = createGuideItem(MenuDefine.definitionTitle, MenuDefine.BoolFlag.FALSE, false);
        parentItem.dataType = MenuDefine.TYPE_MENU_DATA.DEFINITION;
        List<MenuItem> children = new ArrayList<>();
        for (int i = 0; i < definitionList.size(); i++) {
            final PlayDefine.PriorityItem priorityItem = definitionList.get(i);
            boolean current = false;

            // Matching is against the id, not the display name; an empty or null currentDefinition
            // leaves every item unchecked.
            if (!TextUtils.isEmpty(currentDefinition)) {
                if (currentDefinition.equals(priorityItem.id)) {
                    current = true;
                }
            }
            MenuItem item = createItem(priorityItem, priorityItem.name, MenuDefine.TYPE_MENU_DATA.DEFINITION, type, MenuDefine.BoolFlag.TRUE, current, current);
            children.add(item);
        }
        attachChildren(parentItem, children);
        addChild(parentItem);
    }

    /**
     * 比例子菜单
     */
    public void addScaleMenu(int ratio, MenuDefine.TYPE_MENU_ITEM type) {
        // A playScale from play params in 0..3 overrides the passed ratio; outside that range, or
        // without params, the argument is kept.
        final PlayAdController playAdController = PlayInfoCenter.getPlayParams();
        if (playAdController != null) {
            int scale = playAdController.playScale;
            if (scale >= 0 && scale <= 3) {
                ratio = scale;
            }
        }
        MenuItem parentItem = createGuideItem(MenuDefine.scaleTitle, MenuDefine.BoolFlag.FALSE, false);
        parentItem.dataType = MenuDefine.TYPE_MENU_DATA.SCALE;

        // Only ratios 0, 2 and 3 have items, and the same number is stored as each item's data;
        // any other ratio, including 1, marks no item.
        MenuItem originalItem = createItem(0, MenuDefine.originalTitle, MenuDefine.TYPE_MENU_DATA.SCALE, type, MenuDefine.BoolFlag.TRUE, ratio == 0, ratio == 0);
        MenuItem item16to9 = createItem(2, MenuDefine.ratio16To9, MenuDefine.TYPE_MENU_DATA.SCALE, type, MenuDefine.BoolFlag.TRUE, ratio == 2, ratio == 2);
        MenuItem item4to3 = createItem(3, MenuDefine.ratio4To3, MenuDefine.TYPE_MENU_DATA.SCALE, type, MenuDefine.BoolFlag.TRUE, ratio == 3, ratio == 3);

        List<MenuItem> children = new ArrayList<>();
        children.add(originalItem);
        children.add(item16to9);
        children.add(item4to3);

        attachChildren(parentItem, children);
        addChild(parentItem);
    }

    /**
     * 更多-->收藏 设置是否已收藏
     */
    public void addCollectMenu(boolean isStocked) {
        // The title follows isStocked and so do both flags, while the data is always true; unlike
        // single cycle, BoolFlag.FALSE is passed here.
        String title = isStocked ? MenuDefine.cancelCollectTitle:MenuDefine.collectTitle;
        MenuItem item = createItem(true, title
                , MenuDefine.TYPE_MENU_DATA.COLLECT, MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NORMAL
                , MenuDefine.BoolFlag.FALSE,isStocked,isStocked);

        List<MenuItem> children = new ArrayList<>();
        children.add(item);

        // The first of the collect and single-cycle calls creates the more parent and registers it
        // with the root; later calls only append to it, so it keeps its first position among the
        // menus.
        if(moreItem == null){
            MenuItem parentItem = createGuideItem(MenuDefine.moreTitle, MenuDefine.BoolFlag.FALSE, false);
            parentItem.dataType = MenuDefine.TYPE_MENU_DATA.MORE;
            attachChildren(parentItem,children);
            moreItem = parentItem;
            addChild(moreItem);
        } else {
            attachChildren(moreItem,children);
        }
    }

    /**
     * 更多-->单集循环 设置是否选中
     */
    public void addSingleCycleMenu(boolean flag) {
       // Same pattern as addCollectMenu, with flag setting both selected and checked.
       MenuItem item = createItem(true, MenuDefine.singleCycleTitle,
              MenuDefine.TYPE_MENU_DATA.SINGLE_CYCLE, MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NORMAL,
              MenuDefine.BoolFlag.TRUE, flag, flag);
       List<MenuItem> children = new ArrayList<>();
       children.add(item);

       // Each call appends a new entry to the shared parent; existing children are not checked, so
       // two calls give two single-cycle entries.
       if(moreItem == null){
           MenuItem parentItem = createGuideItem(MenuDefine.moreTitle, MenuDefine.BoolFlag.FALSE, false);
           parentItem.dataType = MenuDefine.TYPE_MENU_DATA.MORE;
           attachChildren(parentItem,children);
           moreItem = parentItem;
           addChild(moreItem);
       } else {
           attachChildren(moreItem,children);
       }
    }

    /**
     * 创建导航数据
     */
    private MenuItem createGuideItem(String title, int isSingle, boolean current) {
        // Guide items carry no data, are never selected and use the HAVE_CHILD type, so the view
        // treats them as parents.
        return createItem(null, title, MenuDefine.TYPE_MENU_DATA.GUIDE, MenuDefine.TYPE_MENU_ITEM.HAVE_CHILD, isSingle, false, current);
    }

    /**
     * 创建功能数据
     */
    private <T> MenuItem createItem(T data, String title, MenuDefine.TYPE_MENU_DATA dataType, MenuDefine.TYPE_MENU_ITEM menuItemType, int isSingle, boolean gotoNext, boolean current) {
        // isSingle is stored as position, gotoNext as selected and current as checked.
        MenuItem item = new MenuItem();

        item.data = data;
        item.dataType = dataType;
        item.itemType = menuItemType;

        item.title = title;
        item.position = isSingle;
        item.selected = gotoNext;
        item.checked = current;

        return item;
    }

    private void addChild(MenuItem item) {
        if (item == null) {
            return;
        }
        if (rootItem == null) {
            // The root is a bare MenuItem with no title, data or type; only its children list is
            // used.
            rootItem = new MenuItem();
        }

        // An earlier top-level menu with the same title is removed first, so rebuilding e.g. the
        // source menu replaces it instead of duplicating it. Only the first match is removed, and
        // empty or null titles never match.
        for (int i = 0; i < rootItem.children.size(); i++) {
            MenuItem exists = rootItem.children.get(i);
            String name = exists.title;

            if (!TextUtils.isEmpty(name) && name.equals(item.title)) {
                rootItem.children.remove(exists);
                break;
            }
        }

        rootItem.children.add(item);
        item.parent = rootItem;
    }

    private void attachChildren(MenuItem parent, List<MenuItem> children) {
        // A null parent or list is ignored and null children are skipped; children are appended
        // after any already on the parent.
        if (parent == null || children == null) {
            return;
        }
        for (MenuItem child : children) {
            if (child == null) {
                continue;
            }
            child.parent = parent;
            parent.children.add(child);
        }
    }

    public void clear() {
        if (rootItem != null) {
            rootItem = null;
        }
        // Resetting moreItem along with the root makes the next collect or single-cycle call
        // create a fresh more parent under the new root instead of adding to one in the dropped
        // tree.
        if (moreItem != null) {
            moreItem = null;
        }
    }
}
