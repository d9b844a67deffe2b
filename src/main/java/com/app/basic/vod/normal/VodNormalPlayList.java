/*
 * Turns a VOD site's program list into playback items for the play SDK's play-list helper. Program
 * pages are not taken from the request result. They are read from the "KEY_LIST_PROG" attribute of
 * the PageCache that controllerId selects, keyed first by siteCode plus contentType and then by
 * page index. They are converted to PlayInfo and stored in the inherited pageCache. Totals come
 * from the "KEY_LIST_INFO" attribute when the object is constructed. A site whose siteCode is
 * "collect" never issues a request; it is served from what is already cached.
 */
package com.app.basic.vod.normal;

import android.content.Context;

import com.app.basic.vod.site.ProgramSiteRequest;
import com.hm.playsdk.helper.vodPlayList.BasePlayListHelper;
import com.hm.playsdk.info.base.PlayInfo;
import com.lib.control.PageCache;
import com.lib.control.PageCacheRegistry;
import com.lib.data.model.GlobalModel;
import com.lib.util.DataStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VodNormalPlayList extends BasePlayListHelper {
    private Context context;
    private GlobalModel.ContentInfo.ContentItemInfo siteInfo;
    /**
     * Same siteCode plus contentType key that the view manager uses for "KEY_LIST_PROG" and
     * "KEY_LIST_INFO", so both sides see the same pages.
     */
    private String listKey;
    /**
     * Page of the latest requestData call; onDataReceived reads and stores this page, so each
     * response is attributed to the most recent request.
     */
    private int pageIndex;

    /**
     * Selects the PageCache in PageCacheRegistry that holds the shared list data; the view manager
     * passes its pageId here.
     */
    private String controllerId;

    public VodNormalPlayList(Context context, GlobalModel.ContentInfo.ContentItemInfo siteInfo) {
        this.context = context;
        this.siteInfo = siteInfo;
        this.contentType = this.siteInfo.contentType;
        this.countPerPage = 50;
        listKey = this.siteInfo.siteCode + this.siteInfo.contentType;
        onDataFailed();
    }

    public VodNormalPlayList(Context context, GlobalModel.ContentInfo.ContentItemInfo siteInfo,String controllerId) {
        this.context = context;
        this.siteInfo = siteInfo;
        this.contentType = this.siteInfo.contentType;
        this.countPerPage = 50;
        listKey = this.siteInfo.siteCode + this.siteInfo.contentType;
        this.controllerId = controllerId;
        onDataFailed();
        // Runs after onDataFailed because totalCount is only filled there; setting countPerPage to
        // it makes the whole "collect" list one page.
        if ("collect".equals(this.siteInfo.siteCode)) {
            this.countPerPage = totalCount;
        }
    }

    @Override
    public void requestData(int pageIndex) {
        if ("collect".equals(siteInfo.siteCode)) {
            // No network load; the cached pages are consumed at once and a null result is
            // forwarded to the base class.
            onDataReceived(null);
        } else {
            this.pageIndex = pageIndex;
            ProgramSiteRequest.loadProgramList(context, siteInfo.contentType, siteInfo, this.pageIndex, feedback, -1 ,controllerId);
        }
    }

    @Override
    protected void onDataReceived(Object data) {
        // The loaded programs are expected in the page cache, not in data, which is only passed on
        // to super.
        Map<String, Map<Integer, List<GlobalModel.NavigationInfo>>> progInfoMap = DataStore.getAttr(PageCacheRegistry.getInstance().getCache(controllerId), "KEY_LIST_PROG", Map.class);
        if (progInfoMap != null) {
            Map<Integer, List<GlobalModel.NavigationInfo>> currentPageList = progInfoMap.get(listKey);
            if (currentPageList != null) {
                // A missing page gives a null list, which buildPlayItems turns into an empty list
                // that is still stored for pageIndex.
                List<GlobalModel.NavigationInfo> programList = currentPageList.get(pageIndex);
                List<PlayInfo> playList = buildPlayItems((ArrayList<GlobalModel.NavigationInfo>) programList);
                pageCache.put(pageIndex, playList);
            }
        }
        // Called whether or not anything was cached, so the base class always sees the response.
        super.onDataReceived(data);
    }

    @Override
    protected PlayInfo getCachedItem(int pageSize, int pos, int index) {
        Map<String, Map<Integer, List<GlobalModel.NavigationInfo>>> progInfoMap = DataStore.getAttr(PageCacheRegistry.getInstance().getCache(controllerId), "KEY_LIST_PROG", Map.class);
        if (progInfoMap != null && progInfoMap.get(listKey) != null) {
            Map<Integer, List<GlobalModel.NavigationInfo>> navigationInfoListMap = progInfoMap.get(listKey);
            List<GlobalModel.NavigationInfo> navigationInfoArrayList = navigationInfoListMap.get(pos);
            List<PlayInfo> playList = buildPlayItems((ArrayList<GlobalModel.NavigationInfo>) navigationInfoArrayList);
            if (playList != null && playList.size() > 0) {
                this.pageCache.put(pos, playList);
                return playList.get(index);
            }
        }
        return super.getCachedItem(pageSize, pos, index);
    }

    /**
     * Copies totalCount from the entry's type field and totalPages from its pageCount; with no
     * cache or no entry for listKey, both keep their inherited values.
     */
    private void onDataFailed() {
        PageCache pageCache = PageCacheRegistry.getInstance().getCache(controllerId);
        if(pageCache!=null){
            Map<String, GlobalModel.CollectInfo> listInfoMap = DataStore.getAttr(pageCache, "KEY_LIST_INFO", Map.class);
            GlobalModel.CollectInfo collectInfo = listInfoMap != null ? listInfoMap.get(listKey) : null;
            if (collectInfo != null) {
                this.totalCount = collectInfo.type;
                this.totalPages= collectInfo.pageCount;
            }
        }
    }

    /**
     * Never returns null. linkType 96 sets pid from parentSid and sid from linkValue with an empty
     * vid. linkType 95 sets vid from linkValue with empty pid and sid. Other link types leave the
     * ids at PlayInfo's defaults, while the remaining fields are copied for every item.
     */
    private List<PlayInfo> buildPlayItems(List<GlobalModel.NavigationInfo> navigationInfos) {
        List<PlayInfo> playInfos = new ArrayList<>();
        if (navigationInfos != null && navigationInfos.size() > 0) {
            for (GlobalModel.NavigationInfo program : navigationInfos) {
                PlayInfo playInfo = new PlayInfo();
                if (96 == program.linkType) {
                    playInfo.pid = program.parentSid;
                    playInfo.sid = program.linkValue;
                    playInfo.vid = "";
                } else if (95 == program.linkType) {
                    playInfo.pid = "";
                    playInfo.sid = "";
                    playInfo.vid = program.linkValue;
                }
                playInfo.imgUrl = program.extra8;
                playInfo.contentType = program.contentType;
                playInfo.title = program.title;
                playInfo.productCode = program.productCode;
                playInfo.productName = program.copyright;
                playInfo.algorithmType = program.alg;
                playInfo.moduleCode = program.biz;
                playInfos.add(playInfo);
            }
        }
        return playInfos;
    }

}
