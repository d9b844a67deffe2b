/*
 * Contract for a paged play list: callers give it PlayData, register a DataUpdateListener, then
 * read items by absolute position, which may trigger requestData for the page holding that
 * position; results and failures come back through the listener.
 */
package com.hm.playsdk.helper.vodPlayList;

import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.base.PlayInfo;

import java.util.List;

public interface IPlayListHelper extends IPlayBase {
    String getListTitle();

    void setData(PlayData playData);

    void setListener(DataUpdateListener listener);

    void requestData(int page);

    int getCountPerPage();

    PlayInfo getItemData(int position);

    int getTotleCount();

    String getContentType();

    void addPlayListData(List<PlayInfo> infoList);

    void clear();

    interface DataUpdateListener {
        void onDataUpdate(Object obj);

        void onGetDataFaild();
    }
}
