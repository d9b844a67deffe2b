/*
 * Holds the state of the detail page being shown, in a lazily created singleton: the activity,
 * focus layout and event listener, the AlbumInfo, the Uri query values, and a derived VodPlayInfo.
 * buildListData merges layout and recommend results taken from DataStore memory into the page's
 * row list and records where the titbits row lands. Ad position info given through
 * setAdTypePositions is used by the next build only. getPlayInfo builds playback info from the
 * album once and reuses it until refreshPlayInfo or release. release resets the instance and drops
 * it, so the next getInstance creates a new one.
 */
package com.app.basic.detail.manager;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.app.basic.detail.data.AlbumInfo;
import com.app.basic.detail.data.DetailAdItemData;
import com.app.basic.detail.data.DetailRowData;
import com.app.basic.detail.data.DetailSectionBean;
import com.app.basic.detail.data.Episode;
import com.app.basic.detail.util.DetailUtils;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.defaults.RowItem;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.store.TitbitsMemoryCache;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.trans.event.task.JsonResult;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.util.CollectionUtil;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详情页面数据存储
 */
public class DetailDataManager {
    private static final String TAG = "DetailDataManager";
    private static DetailDataManager instance;
    // common
    private Activity activity;
    private BasePageManager.EventListener eventListener;
    private FocusManagerLayout focusLayout;

    // data
    private AlbumInfo detailInfo;
    private VodPlayInfo playInfo;

    // data extra
    public Uri uri;
    public String sid;
    public String alg;
    public String biz;
    public String contentType;
    /**
     * Episode sid to play. getPlayingEpisodeSid checks it against the album's episodes and
     * replaces it when it matches none.
     */
    public String playingSid;

    public static final String TYPE_NORMAL = "normal";
    private static final String TYPE_THEME = "theme";
    private static final String TYPE_SUBJECT = "subject";
    private static final String TYPE_TITBITS = "titbits";
    private static final String TYPE_PERSON = "person";
    private static final String TYPE_SIMILAR = "similar";

    private List<AdDefine.AdTypePositionInfo> adTypePositions;
    public boolean initialized = false;
    /**
     * While true, refreshPlayInfo leaves the cached playInfo untouched.
     */
    public boolean refreshLocked;
    /* 配置项 */
    private boolean titbitsAdded = false;
    /**
     * Set by addTitbitsModule to the list size on entry, which is the index of the first row it
     * adds (the divider if there is a summary). buildListData moves it down by one when an ad is
     * inserted at or before it. It stays -1 until then.
     */
    public int titbitsIndex = -1;
    public String titbitsKey = "";
    public String titbitsTag = "";
    public String extraTag = "";
    private List<IAdView> adViews = new ArrayList<>();

    /**
     * The null check here skips the lock. createInstance checks again under its lock, so racing
     * callers still share one instance.
     */
    public static DetailDataManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * The old object is cleared through reset before the reference is dropped. Code still holding
     * it sees null page references.
     */
    public static void release() {
        if (instance != null) {
            instance.reset();
        }
        instance = null;
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new DetailDataManager();
        }
    }

    private DetailDataManager() {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public FocusManagerLayout getFocusLayout() {
        return focusLayout;
    }

    public void setFocusLayout(FocusManagerLayout focusLayout) {
        this.focusLayout = focusLayout;
    }

    public View getFocusedView() {
        if (focusLayout != null) {
            return focusLayout.getFocusedView();
        }
        return null;
    }

    public void setFocusedView(View view) {
        if (view != null && focusLayout != null) {
            focusLayout.setFocusedView(view, 0);
        }
    }

    /**
     * detailInfo must not be null. The page sid and contentType now follow the album.
     */
    public void setDetailInfo(AlbumInfo detailInfo) {
        this.detailInfo = detailInfo;
        if (!TextUtils.equals(sid, detailInfo.sid)) {
            sid = detailInfo.sid;
        }
        this.contentType = detailInfo.contentType;
    }

    public AlbumInfo getDetailInfo() {
        return detailInfo;
    }

    /**
     * 剧照信息恢复
     */
    public void restoreStillInfo() {
        // In simplify mode the stills are never restored. Otherwise only a non-empty stored list
        // replaces them, and detailInfo must already be set.
        if (CommonUtil.isSimplifyMode()) {
            return;
        }
        List stillInfo = (List) DataStore.popMemory("key_memory_detail_still_info");
        if (!CollectionUtil.isEmpty(stillInfo)) {
            detailInfo.stills = stillInfo;
        }
    }

    public void setAdTypePositions(List<AdDefine.AdTypePositionInfo> adTypePositions) {
        this.adTypePositions = adTypePositions;
    }

    public void parseUri(Uri uri) {
        this.uri = uri;
        // sid falls back to the linkValue parameter when missing. alg and biz become "" when
        // absent, while contentType may stay null.
        sid = uri.getQueryParameter("sid");
        if (TextUtils.isEmpty(sid)) {
            sid = uri.getQueryParameter("linkValue");
        }
        contentType = uri.getQueryParameter("contentType");
        alg = uri.getQueryParameter("alg");
        alg = alg == null ? "" : alg;
        biz = uri.getQueryParameter("biz");
        biz = biz == null ? "" : biz;
    }

    public String getSid() {
        return sid;
    }

    public String getContentType() {
        // Prefers the album's content type once an album is set, and the Uri value before that.
        return detailInfo != null ? detailInfo.contentType : contentType;
    }

    public void setEventListener(BasePageManager.EventListener listener) {
        eventListener = listener;
    }

    public void notifyViewManager(int eventId, Object data) {
        if (eventListener != null) {
            // The first argument is always 1000. Events are dropped while no listener is set.
            eventListener.handleViewManager(1000, eventId, data);
        }
    }

    /**
     * 组装列表数据
     */
    public List<DetailRowData> buildListData() {
        // Returns null without an album. Otherwise it takes one of three paths: layout and
        // recommend data both valid, layout data only, or neither, which adds titbits and then
        // persons with fixed tags. Person rows use view type 100, titbits 200, recommend 300, ads
        // 400 and dividers 500.
        if (detailInfo == null) {
            return null;
        }
        List<DetailRowData> listData = new ArrayList<DetailRowData>();
        // Both results are read from DataStore memory on every build. Either may be missing or
        // invalid, which selects the path below.
        JsonResult<DetailSectionBean> layoutInfo = (JsonResult<DetailSectionBean>) DataStore.popMemory("key_memory_detail_layout_info");
        JsonResult<List<DetailRowData>> recommendInfo = (JsonResult<List<DetailRowData>>) DataStore.popMemory("key_memory_detail_recommend_info");
        if (isLayoutDataValid(layoutInfo) && isRecommendDataValid(recommendInfo)) {
            // 获取到布局信息和推荐数据信息
            DetailUtils.publishDetailInfo(TAG, "combinationRcmdListData with layout and recommend data");
            // The layout's subtitle is stored on the album as its layout code.
            detailInfo.layoutCode = layoutInfo.data.subtitle;
            // Recommend rows are keyed by their tag (title), so a later row of the same tag replaces
            // an earlier one. offsets counts how many items of each tag earlier layout modules have
            // used.
            Map<String, DetailRowData> recommend = new HashMap<String, DetailRowData>();
            Map<String, Integer> offsets = new HashMap<String, Integer>();
            for (DetailRowData rowData : recommendInfo.data) {
                recommend.put(rowData.title, rowData);
                offsets.put(rowData.title, 0);
            }

            // 循环处理布局信息
            for (DetailRowData module : layoutInfo.data.rows) {
                String tag = module.title;
                // The summary is kept only for modules with hasMore. It becomes the divider text,
                // so a module without hasMore gets no divider row.
                String summary = module.hasMore ? module.summary : "";
                DetailUtils.developDetailInfo(TAG, "module tag : " + tag + ", " + summary);
                // Simplify mode drops normal, theme and subject modules on this path only. The
                // layout-only path below does not check it.
                if (CommonUtil.isSimplifyMode() && CommonUtil.equalsAny(tag, TYPE_NORMAL, TYPE_THEME, TYPE_SUBJECT)) {
                    continue;
                }
                if (TYPE_NORMAL.equals(tag)) {
                    // 播放源列表
                    addDividerModule(listData, summary);
                    module.summary = summary;
                    listData.add(module);
                } else if (TYPE_PERSON.equals(tag)) {
                    // 演员表/主创团队信息
                    addPersonModule(listData, summary, module.subtitle);
                } else if (TYPE_TITBITS.equals(tag)) {
                    // 精彩看点
                    addTitbitsModule(listData, summary, module.subtitle);
                } else {
                    DetailRowData data = recommend.get(tag);
                    if (data == null) {
                        DetailUtils.publishDetailInfo(TAG, "invalid module tag : " + tag);
                        continue;
                    }
                    // Successive modules with the same tag take consecutive slices. Example: a
                    // "similar" recommend row with count 10 and two layout modules of count 6. The
                    // first takes 0-6 and moves the offset to 6. The second needs 6-12, which is
                    // past 10, so it is skipped and the offset stays 6.
                    int index = offsets.get(tag);
                    int maxIndex = index + module.count;
                    DetailUtils.publishDetailInfo(TAG, String.format("data size:%d layout range:%d-%d", data.count, index, maxIndex));
                    if (maxIndex <= data.count) {
                        DetailRowData newData = new DetailRowData();
                        newData.setRowViewType(300);
                        // Uses the recommend row's summary, falling back to the layout module's,
                        // and then clears it when the module has no hasMore.
                        newData.summary = TextUtils.isEmpty(data.summary) ? module.summary : data.summary;
                        newData.summary = module.hasMore ? newData.summary : "";
                        newData.hasMore = module.hasMore;
                        newData.title = module.title;
                        newData.subtitle = module.subtitle;
                        newData.imageUrl = data.imageUrl;
                        newData.actorItems = data.actorItems.subList(index, maxIndex);
                        for (int i = 0; i < module.count; i++) {
                            // subList is a view on data.actorItems, so these assignments change
                            // the shared item objects. This needs data.actorItems to hold at least
                            // data.count entries and module.sectionItems at least module.count.
                            newData.actorItems.get(i).titleType = module.sectionItems.get(i).title;
                            newData.actorItems.get(i).padding = module.sectionItems.get(i).padding;
                            newData.actorItems.get(i).tableCode = module.subtitle;
                        }
                        addDividerModule(listData, newData.summary);
                        listData.add(newData);
                        offsets.put(tag, maxIndex);
                    }
                }
            }
        } else if (isLayoutDataValid(layoutInfo)) {
            DetailUtils.publishDetailInfo(TAG, "combinationRcmdListData with layout data");
            detailInfo.layoutCode = layoutInfo.data.subtitle;
            // 获取到布局信息
            for (DetailRowData module : layoutInfo.data.rows) {
                String tag = module.title;
                String summary = module.hasMore ? module.summary : "";
                if (TYPE_NORMAL.equals(tag)) {
                    // 播放源列表
                    addDividerModule(listData, summary);
                    module.summary = summary;
                    listData.add(module);
                } else if (TYPE_PERSON.equals(tag)) {
                    // 演员表/主创团队信息
                    addPersonModule(listData, summary, module.subtitle);
                } else if (TYPE_TITBITS.equals(tag)) {
                    // 精彩看点
                    addTitbitsModule(listData, summary, module.subtitle);
                }
            }
        } else {
            // 直接添加预定义的模块信息
            DetailUtils.publishDetailInfo(TAG, "combinationRcmdListData only detail base info");
            // These fixed strings become the rows' subtitles, just as layout subtitles do on the
            // other paths.
            addTitbitsModule(listData, "", "wonderful");
            addPersonModule(listData, "", "actor");
        }

        /* 添加广告 */
        if (!CollectionUtil.isEmpty(adTypePositions)) {
            AdDefine.AdTypePositionInfo positionInfo = null;
            boolean isExEpisode = !CollectionUtil.isEmpty(detailInfo.episodes);
            for (AdDefine.AdTypePositionInfo typePositionInfo : adTypePositions) {
                if (AdDefine.AdType.DETAIL_HOME_AD == typePositionInfo.adType) {
                    if (AdDefine.AdViewType.DETAIL_AD_MEMBER_RECOMMEND == typePositionInfo.adViewType) {
                        detailInfo.memberRecommendAd = typePositionInfo;
                        continue;
                    }

                    if (AdDefine.AdViewType.DETAIL_AD_TOP_BANNER == typePositionInfo.adViewType) {
                        detailInfo.topBannerAd = typePositionInfo;
                        continue;
                    }

                    if (AdDefine.AdViewType.DETAIL_AD_MIDDLE_BANNER == typePositionInfo.adViewType) {
                        if (2 == typePositionInfo.position) {
                            if (isExEpisode) {
                                DetailUtils.publishDetailInfo(TAG, "Eplisode program donot support AD_CENTER_UP");
                                continue;
                            } else {
                                positionInfo = typePositionInfo;
                            }
                        } else {
                            positionInfo = typePositionInfo;
                        }
                    }
                }
            }

            if (positionInfo != null) {
                DetailRowData adModel = new DetailRowData();
                adModel.setRowViewType(400);
                adModel.adItems = new ArrayList<>();
                DetailAdItemData adItemData = new DetailAdItemData();
                adItemData.adInfo = positionInfo;
                adModel.adItems.add(adItemData);
                adModel.summary = "";

                // 有剧集列表时广告位置归零
                if (isExEpisode) {
                    // The position is rewritten on the shared info object itself.
                    positionInfo.position = 0;
                }
                // Example: position 5 on an album without episodes becomes 3. If the row at index
                // 2 is a divider (type 500), inserting at 3 would split it from its row, so the
                // position moves to 4. Positions 0 to 2 all become 0.
                positionInfo.position = positionInfo.position > 2 ? positionInfo.position - 2 : 0;
                if (positionInfo.position != 0 && positionInfo.position <= listData.size()
                        && listData.get(positionInfo.position - 1).getRowViewType() == 500) {
                    positionInfo.position++;
                }
                DetailUtils.publishDetailInfo(TAG, "combinationRcmdListData add ad info with index : " + positionInfo.position);
                // A position past the end of the list appends the ad instead of inserting it.
                if (listData.size() > positionInfo.position) {
                    listData.add(positionInfo.position, adModel);
                    // 精彩看点位置后移
                    if (titbitsAdded && titbitsIndex >= positionInfo.position) {
                        titbitsIndex++;
                        DetailUtils.publishDetailInfo(TAG, "titbis index change to : " + titbitsIndex);
                    }
                } else {
                    listData.add(adModel);
                }
            }
            // Consumed by this build. Later builds add no ad until setAdTypePositions is called
            // again.
            adTypePositions = null;
        }
        return listData;
    }

    private boolean isLayoutDataValid(JsonResult<DetailSectionBean> result) {
        return result != null && 200 == result.code && result.data != null && !CollectionUtil.isEmpty(result.data.rows);
    }

    private boolean isRecommendDataValid(JsonResult<List<DetailRowData>> result) {
        return result != null && 200 == result.code && !CollectionUtil.isEmpty(result.data);
    }

    public boolean hasTitbits() {
        // True once addTitbitsModule has run while an album was set. The row itself may still have
        // been left out.
        return titbitsAdded && titbitsIndex >= 0;
    }

    private void addTitbitsModule(List<DetailRowData> list, String summary, String tag) {
        if (detailInfo == null) {
            return;
        }
        // Index, key and tag are recorded before the checks below decide whether any row is added.
        titbitsAdded = true;
        titbitsIndex = list.size();
        DetailUtils.publishDetailInfo(TAG, "titbits module index : " + titbitsIndex);
        titbitsKey = summary;
        titbitsTag = tag;
        // 精彩看点
        List<RowItem> titbits = TitbitsMemoryCache.getCache(sid, playingSid);
        // With the thumbnailSimple style, the module is skipped when there are no cached titbits
        // and at most one episode. Otherwise the album's own titbits entry is put first, if it has
        // items and is not already present, and the cache is updated.
        if ("thumbnailSimple".equals(detailInfo.episodeStyle)) {
            if (CollectionUtil.isEmpty(titbits) && CollectionUtil.size(detailInfo.episodes) <= 1) {
                // 无预览图和剧集列表时不显示此模块
                return;
            }
            if (titbits == null) {
                titbits = new ArrayList<>();
            }

            if (detailInfo.titbits != null && !CollectionUtil.isEmpty(detailInfo.titbits.items)
                    && !titbits.contains(detailInfo.titbits)) {
                titbits.add(0, detailInfo.titbits);
                TitbitsMemoryCache.addCache(sid, playingSid, titbits);
            }
        }
        // A row is added only when there is at least one titbits entry, after its divider when the
        // summary is non-empty.
        if (!CollectionUtil.isEmpty(titbits)) {
            // 添加分割线信息
            addDividerModule(list, summary);
            DetailRowData model = new DetailRowData();
            model.setRowViewType(200);
            model.summary = summary;
            model.wonderfulItems = titbits;
            model.subtitle = tag;
            list.add(model);
        }
    }

    private void addPersonModule(List<DetailRowData> list, String summary, String tag) {
        // No row and no divider are added when the album has no actors.
        if (detailInfo == null || CollectionUtil.isEmpty(detailInfo.actors)) {
            return;
        }
        addDividerModule(list, summary);
        DetailRowData model = new DetailRowData();
        model.setRowViewType(100);
        model.filmItems = detailInfo.actors;
        model.summary = summary;
        model.subtitle = tag;
        list.add(model);
    }

    public void addDividerModule(List<DetailRowData> list, String summary) {
        // A null or empty summary adds nothing, which is how modules without hasMore end up
        // without a separator.
        if (!TextUtils.isEmpty(summary)) {
            DetailRowData model = new DetailRowData();
            model.setRowViewType(500);
            model.summary = summary;
            list.add(model);
        }
    }

    public void addAdView(IAdView adView) {
        // Duplicates are ignored. After reset the list is null, so later registrations are
        // dropped.
        if (adViews != null && !adViews.contains(adView)) {
            adViews.add(adView);
        }
    }

    public void notifyAdScroll() {
        if (adViews != null) {
            for (IAdView adView : adViews) {
                adView.onInteractEvent(AdDefine.AdInteractEvent.SCROLLER);
            }
        }
    }

    public String getPlayingEpisodeSid() {
        // Needs detailInfo to be set. An empty or unknown playingSid is replaced by the first
        // episode's eid, or by "" when there are no episodes. The corrected value is also stored
        // in playingSid.
        if (TextUtils.isEmpty(playingSid)) {
            playingSid = getFirstEpisodeSid();
        } else {
            boolean valid = false;
            if (!CollectionUtil.isEmpty(detailInfo.episodes)) {
                for (Episode episode : detailInfo.episodes) {
                    if (TextUtils.equals(playingSid, episode.eid)) {
                        valid = true;
                        break;
                    }
                }
            }
            if (!valid) {
                // 无效的剧集sid
                playingSid = getFirstEpisodeSid();
            }
        }
        DetailUtils.publishDetailInfo(TAG, "playingEpisodeSid : " + playingSid);
        return playingSid;
    }

    public String getFirstEpisodeSid() {
        if (CollectionUtil.isEmpty(detailInfo.episodes)) {
            return "";
        }
        return detailInfo.episodes.get(0).eid;
    }

    public VodPlayInfo getPlayInfo() {
        // Built once from the album and reused. pid is the album sid and sid is the playing
        // episode. Returns null while no album is set.
        if (playInfo == null && detailInfo != null) {
            VodPlayInfo info = new VodPlayInfo();
            info.pid = detailInfo.sid;
            info.contentType = detailInfo.contentType;
            info.sid = getPlayingEpisodeSid();
            info.title = detailInfo.title;
            info.imgUrl = detailInfo.verticalIcon;
            info.score = detailInfo.doubanScore;
            info.markCode = detailInfo.markCode;
            info.productCode = detailInfo.productCode;
            info.tagIconCode = detailInfo.tagIconCode;
            info.programType = detailInfo.contentType;
            info.episode = detailInfo.validEpisode;
            info.videoType = detailInfo.videoType;
            info.titbitsStyle = detailInfo.episodeStyle;
            info.playSource = detailInfo.supplier;
            info.copyrightCode = detailInfo.copyrightCode;
            //noinspection unchecked
            info.episodes = new ArrayList<PlayInfo>();
            if (!CollectionUtil.isEmpty(detailInfo.episodes)) {
                fillPlayInfoList(info.episodes, detailInfo.episodes);
            }
            playInfo = info;
        }
        return playInfo;
    }

    public void refreshPlayInfo() {
        // Drops the cached info and rebuilds it, which also revalidates playingSid, unless
        // refreshLocked is set.
        if (!refreshLocked) {
            playInfo = null;
            getPlayInfo();
        }
    }

    private void fillPlayInfoList(List<PlayInfo> list, List<Episode> episodes) {
        // Adds one PlayInfo per episode, in episode order, each carrying the album sid as pid.
        if (CollectionUtil.isEmpty(episodes) || detailInfo == null) {
            return;
        }
        PlayInfo playInfo;
        for (Episode epi : episodes) {
            playInfo = new PlayInfo();
            playInfo.pid = detailInfo.sid;
            playInfo.sid = epi.eid;
            playInfo.contentType = detailInfo.contentType;
            playInfo.title = epi.title;
            playInfo.status = epi.status;
            playInfo.episode = epi.episode;
            playInfo.episodeTitle = epi.episodeTitle;
            playInfo.imgUrl = epi.horizontalIcon;
            playInfo.markCode = epi.markCode;
            playInfo.tagIconCode = epi.tagIconCode;
            list.add(playInfo);
        }
    }

    private void reset() {
        // The uri, alg, biz, playingSid and titbits fields are not cleared here. release discards
        // the whole instance anyway.
        activity = null;
        contentType = "";
        sid = "";
        detailInfo = null;
        focusLayout = null;
        eventListener = null;
        if (adViews != null) {
            adViews.clear();
            adViews = null;
        }
        playInfo = null;
    }
}
