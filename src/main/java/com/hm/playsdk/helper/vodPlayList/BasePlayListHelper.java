/*
 * Maps an absolute play-list position to a page number and an index inside that page, serves items
 * from pageCache, and calls the subclass's requestData for a missing page or, near a page edge,
 * for the neighbouring page. Only one request runs at a time: requesting is set before requestData
 * and cleared by feedback, which then hands the data or a failure to the listener. This class only
 * forwards received data, so storing pages in pageCache is left to subclasses.
 */
package com.hm.playsdk.helper.vodPlayList;

import android.text.TextUtils;
import android.util.SparseArray;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.lib.trans.event.EventParams.IFeedback;

import java.util.List;

public abstract class BasePlayListHelper implements IPlayListHelper {
    protected String tagCode;
    protected int tagType;
    protected String listTitle;
    protected String contentType = "";
    protected String pid = "";
    protected int countPerPage = 0;
    /**
     * -1 means the size is unknown; while it is 0 or less, or equals countPerPage, every position
     * maps to page 1 and serves as its own index.
     */
    protected int totalCount = -1;
    protected int totalPages = 0;
    protected DataUpdateListener listener;

    private int preloadThreshold = 15;
    protected boolean requesting;
    /**
     * Page last passed to requestData; prefetchPage will not ask for that page again while this
     * still holds it.
     */
    private int pendingPage;

    protected IFeedback feedback = new IFeedback() {
        @Override
        public <T> void processFeedback(int code, String msg, boolean success, T data) {
            requesting = false;
            if (success) {
                onDataReceived(data);
            } else {
                onDataFailed();
            }
        }
    };
    /**
     * Last position served; prefetchPage compares it with the new position to tell the scroll
     * direction.
     */
    private int playIndex;

    protected SparseArray<List<PlayInfo>> pageCache = new SparseArray<>();

    @Override
    public void setData(PlayData playData) {
        contentType = TextUtils.isEmpty(playData.getListContentType()) ? playData.getContentType() : playData.getListContentType();
        tagCode = playData.getTagCode();
        tagType = playData.getTagType();
        pid = playData.getPid();
        listTitle = playData.getListTitle();
        playIndex = playData.getPlayIndex();
    }

    @Override
    public String getListTitle() {
        return listTitle == null ? "" : listTitle;
    }

    @Override
    public void setListener(DataUpdateListener listener) {
        this.listener = listener;
    }

    public DataUpdateListener getListener() {
        return listener;
    }

    @Override
    public int getCountPerPage() {
        return countPerPage;
    }

    @Override
    public int getTotleCount() {
        return totalCount;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    public List<PlayInfo> getPage(int pageNum) {
        return pageCache.get(pageNum) != null ? pageCache.get(pageNum) : null;
    }


    @Override
    public PlayInfo getItemData(int position) {
        PlayInfo data = null;
        // Example with totalCount 45 and countPerPage 20: position 30 gives page 2, index 10, and
        // position 50 is clamped to 44, giving page 3, index 4.
        int targetPage = getPageNumber(position);
        int indexInPage = getIndexInPage(position);
        List<PlayInfo> pageItems = getPage(targetPage);

        if (pageItems != null) {
            int loadedSize = pageItems.size();
            prefetchPage(position, indexInPage, targetPage, loadedSize);
            // Updated only after prefetchPage, which needs the previous position.
            playIndex = position;
            if (loadedSize > indexInPage) {
                data = pageItems.get(indexInPage);
            }

        } else {
            playIndex = position;

            PlayInfo cachedData = getCachedItem(position, targetPage, indexInPage);
            if (cachedData != null) {
                data = cachedData;
            } else if (!requesting) {
                requesting = true;
                pendingPage = targetPage;
                requestData(targetPage);
            }
        }
        return data;
    }

    protected PlayInfo getCachedItem(int position, int targetPage, int indexInPage) {
        return null;
    }


    private int getIndexInPage(int position) {
        if (totalCount > 0 && countPerPage > 0 && totalCount != countPerPage) {
            if (position >= (totalCount - 1)) {
                position = totalCount - 1;
            }
            position %= countPerPage;
        }
        return position;
    }


    private int getPageNumber(int position) {
        if (totalCount > 0 && countPerPage > 0 && totalCount != countPerPage) {
            if (position >= totalCount) {
                position = totalCount - 1;
            }
            return 1 + (position / countPerPage);
        }
        return 1;

    }

    private void prefetchPage(int position, int indexInPage, int targetPage, int loadedSize) {
        // The threshold is lowered permanently to countPerPage when it is larger, so a 10-item
        // page uses 10.
        if (preloadThreshold >= countPerPage) {
            preloadThreshold = countPerPage;
        }
        int remainItem = 0;
        int prefetchPage = 0;
        // Moving back or staying counts the items before the index and aims at the previous page;
        // moving forward counts the items left and aims at the next page. For example, index 6 of
        // 20 loaded leaves 14, which is within the default 15.
        if (playIndex >= position) {
            remainItem = indexInPage;
            prefetchPage = targetPage - 1;
        } else {
            remainItem = loadedSize - indexInPage;
            prefetchPage = targetPage + 1;
        }
        if (remainItem <= preloadThreshold && !requesting && getPage(prefetchPage) == null
                && pendingPage != prefetchPage) {
            // Pages outside 1..totalPages are never prefetched, so while a subclass leaves
            // totalPages at 0, no prefetch happens.
            if (prefetchPage <= totalPages && prefetchPage > 0) {
                requesting = true;
                pendingPage = prefetchPage;
                requestData(prefetchPage);
            }
        }
    }

    protected void onDataReceived(Object data) {
        PlayUtil.logWarn("get list data success!!!");
        if (listener != null) {
            listener.onDataUpdate(data);
        }
    }

    private void onDataFailed() {
        PlayUtil.logWarn("get list data falied!!! mDataUpdateListener:" + listener);
        if (listener != null) {
            listener.onGetDataFaild();
        }
    }

    @Override
    public void addPlayListData(List<PlayInfo> infoList) {
    }

    @Override
    public void clear() {
        if (pageCache != null) {
            pageCache.clear();
        }
        // pendingPage and playIndex keep their values across clear.
        totalCount = -1;
        requesting = false;
    }

    @Override
    public void release() {
        // Later feedback still clears requesting but reaches no listener.
        listener = null;
    }
}
