/*
 * Data for one detail page row: it holds every list a module may need, and its row view type
 * selects which list is handed out as the row's items.
 */
package com.app.basic.detail.data;

import com.app.basic.detail.DetailDefine;
import com.hm.playsdk.info.impl.defaults.RowItem;
import com.quadarix.rowreuse.data.IRowData;
import com.quadarix.rowreuse.data.IRowItemData;

import java.util.List;

public class DetailRowData implements IRowData {

    public String title;
    public String subtitle;
    public List<DetailItemData> sectionItems; //节目
    public String summary;
    public List<DetailActorBean> filmItems; //影人和人物
    public List<RowItem> wonderfulItems; //精彩片段
    public int count;
    public List<DetailItem> actorItems;
    public String imageUrl;
    public boolean hasMore;
    public List<DetailAdItemData> adItems;

    /**
     * Zero until setRowViewType is called; that matches no module type, so it falls to the default
     * branch.
     */
    private int rowViewType;

    @Override
    public void setRowViewType(int rowViewType) {
        this.rowViewType = rowViewType;
    }

    @Override
    public int getRowViewType() {
        return this.rowViewType;
    }

    @Override
    public List<? extends IRowItemData> getRowDataList() {
        List<? extends IRowItemData> itemDataList;
        int rowViewType = getRowViewType();
        // Actor and banner types return actorItems and adItems, highlights return wonderfulItems,
        // and every other type returns actorItems. A list that was never set comes back null, and
        // filmItems and sectionItems are never returned here.
        switch (rowViewType) {
            case DetailDefine.MODULE_TYPE_ACTOR_STAR:
                itemDataList = actorItems;
                break;
            case DetailDefine.MODULE_TYPE_BANNER_AD:
                itemDataList = adItems;
                break;
            case DetailDefine.MODULE_TYPE_WONDERFUL:
                itemDataList = wonderfulItems;
                break;
            default:
                itemDataList = actorItems;
        }
        return itemDataList;
    }
}
