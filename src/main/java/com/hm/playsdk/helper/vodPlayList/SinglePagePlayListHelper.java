/*
 * Holds a whole play list as page 1, so the base class's paging never leaves page 1 and
 * requestData answers from memory.
 */
package com.hm.playsdk.helper.vodPlayList;

import com.hm.playsdk.info.base.PlayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理一页数据就是所有数据的情况
 */
public class SinglePagePlayListHelper extends BasePlayListHelper {


    public static SinglePagePlayListHelper create(List<PlayInfo> infos){
        SinglePagePlayListHelper listHelper = new SinglePagePlayListHelper();
        int size = 0;
        // A null or empty list stores no page and leaves both counts at 0.
        if(infos!=null && infos.size() > 0){
            listHelper.setPage(infos);
            size = infos.size();
        }
        listHelper.totalCount = size;
        listHelper.countPerPage = size;
        return listHelper;
    }

    private SinglePagePlayListHelper(){
    }

    private void setPage(List<PlayInfo> infos){
        pageCache.put(1, infos);
    }

    @Override
    public void requestData(int page) {
        // Replies synchronously through feedback, which clears requesting and passes the page to
        // the listener; any page other than 1 gives null data.
        feedback.processFeedback(0, "", true, getPage(page));
    }

    @Override
    public void addPlayListData(List<PlayInfo> infos) {
        if (infos != null) {
            List<PlayInfo> cache = pageCache.get(1);
            if (cache == null) {
                cache = new ArrayList<>();
                cache.addAll(infos);
                pageCache.put(1, cache);
            } else {
                cache.addAll(infos);
            }
            totalCount = cache.size();
            // Keeping countPerPage equal to totalCount keeps every position on page 1.
            countPerPage = totalCount;
        }
    }

}
