/*
 * Static helpers that read the current playback state from PlayInfoCenter and turn it into data
 * for the settings menu: the episode list style, copies of the source and definition lists,
 * whether an episode list has enough images for an image layout, and numbering of duplicate item
 * titles. The methods keep no state of their own, so each call reflects whatever play data, play
 * info and play params PlayInfoCenter holds at that moment.
 */
package com.hm.playsdk.viewModule.menu;

import android.text.TextUtils;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.log.DefinitionUtil;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.hm.playsdk.viewModule.menu.define.MenuItem;
import com.lib.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 弹窗设置帮助类,处理一些通用的逻辑
 *
 */
public class MenuHelper {

    /**
     * 获取分集样式类型
     */
    public static MenuDefine.TYPE_MENU_ITEM getMenuItemType() {
        MenuDefine.TYPE_MENU_ITEM epListType = null;
        // Without a playlist helper there is no episode menu style at all, so null is returned
        // before play data is looked at.
        if (PlayInfoCenter.getInstance().playListHelper == null) {
            return null;
        }

        final PlayData playData = PlayInfoCenter.getPlayData();
        // Short-list play data takes precedence over any listType on the parent VodPlayInfo.
        if (playData != null && playData.isShortListType()) {
            epListType = MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_SHORT;
        } else if (PlayInfoCenter.getPlayInfo() instanceof VodPlayInfo) {
            final VodPlayInfo vodPlayInfo = (VodPlayInfo) PlayInfoCenter.getPlayInfo();
            final VodPlayInfo parentInfo = vodPlayInfo.parentInfo;
            // "thumbnail" and "thumbnailSimple" both map to UNIVERSAL_PROGRAM. An unrecognised or
            // empty listType, a missing parent, or play info that is not a VodPlayInfo leaves the
            // result null.
            if (parentInfo != null && !TextUtils.isEmpty(parentInfo.listType)) {
                if ("number".equals(parentInfo.listType)) {
                    epListType = MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NUMBER;
                } else if ("thumbnail".equals(parentInfo.listType)) {
                    epListType = MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_PROGRAM;
                } else if ("text".equals(parentInfo.listType)) {
                    epListType = MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_TITLE;
                } else if ("thumbnailSimple".equals(parentInfo.listType)) {
                    epListType = MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_PROGRAM;
                }
            }
        }

        return epListType;
    }

    public static List<VideoItem> getSourceList() {
        // Always returns a new list, empty when there are no play params or no video items, so
        // callers can test its size without a null check.
        List<VideoItem> sourceList = new ArrayList<>();
        final PlayAdController playAdController = PlayInfoCenter.getPlayParams();
        if (playAdController != null) {
            if (playAdController.videoItems != null && playAdController.videoItems.size() > 0) {
                sourceList.addAll(playAdController.videoItems);
            }
        }
        return sourceList;
    }

    public static List<PlayDefine.PriorityItem> getDefinitionList() {
        // Unlike getSourceList, the result stays null when there are no params or no definitions;
        // addDefinitionMenu treats null as no menu.
        List<PlayDefine.PriorityItem> definitionList = null;
        final PlayAdController playAdController = PlayInfoCenter.getPlayParams();
        if (playAdController != null) {
            List<String> defiList = playAdController.definitions;
            if (!CollectionUtil.isEmpty(defiList)) {
                definitionList = new ArrayList<>();
                for (int i = 0; i < defiList.size(); i++) {
                    final PlayDefine.PriorityItem item = new PlayDefine.PriorityItem();
                    // Each raw definition string is turned into an id, and the id then gives the
                    // display name and numeric priority, keeping the input order.
                    item.id = DefinitionUtil.getDefinitionOrDefault(defiList.get(i));
                    item.name = DefinitionUtil.normalizeDefinition(item.id);
                    item.priority = DefinitionUtil.definitionToMoreTvNum(item.id);
                    definitionList.add(item);
                }
            }
        }
        return definitionList;
    }


    /**
     * 名字是否有图片样式显示条件
     */
    public static boolean hasEnoughImages(VodPlayInfo vodPlayInfo) {

        int imagesNum = 0, epNum = 0;
        // Counting happens only for rank 0 with a non-empty play list; otherwise both counts stay
        // 0, and 0 >= 0 makes the result true.
        if (vodPlayInfo != null && vodPlayInfo.rank == 0 && vodPlayInfo.getPlayList() != null && vodPlayInfo.getPlayList().size() > 0) {
            // Images are counted over episodes, while the episode total comes from getPlayList().
            for (PlayInfo info : vodPlayInfo.episodes) {
                if (!TextUtils.isEmpty(info.getImgUrl())) {
                    imagesNum++;
                }
            }
            epNum = vodPlayInfo.getPlayList().size();
        }
        // True when at least half the episodes have an image: 5 images of 10 episodes gives 10 >=
        // 10, true; 4 of 10 gives 8 >= 10, false.
        return imagesNum * 2 >= epNum;
    }

    /**
     * Appends a 1-based counter to every title that occurs more than once, changing the items in
     * place; titles seen once are left unchanged.
     */
    public static void makeNamesUnique(List<MenuItem> sourceList){
        Map<String,String> names = new HashMap<>();

        // First pass maps each title to a comma-joined string of the indexes where it appears,
        // e.g. titles A, B, A give A -> "0,2" and B -> "1".
        for (int i = 0; i < sourceList.size(); i++) {
            final MenuItem item = sourceList.get(i);
            final String key = item.title;
            String value = names.get(key);
            if (value != null){
                value += "," + i;
                names.put(key, value);
            } else {
                value = i + "";
                names.put(key, value);
            }
        }

        for (String key : names.keySet()) {
            String value = names.get(key);

            // Only keys with a comma, meaning two or more occurrences, are renamed; for A -> "0,2"
            // the items become "A1" and "A2", numbered in list order.
            if (value.indexOf(",") != -1){
                String[] arr = value.split(",");
                for (int i = 0; i < arr.length; i++) {
                    int index = Integer.parseInt(arr[i]);
                    MenuItem item = sourceList.get(index);
                    item.title = item.title + (i + 1);
                }
            }
        }

    }

}
