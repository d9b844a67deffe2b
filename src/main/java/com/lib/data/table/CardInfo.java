/*
 * Builds a home-screen card from one of two sources: a JSON string read by parserCardInfo, or
 * EXCardInfo and EXSignGroupsInfo objects copied in by converte. Both paths fill the inherited
 * routing fields and this class's display fields. A group of two or more items becomes
 * childrenInfos, while a single item may carry posterImgs instead. Animated and multi-poster data
 * is then dropped on low-end or simplified devices, tag fields are cleared when a richer visual is
 * kept, and styleType is forced for two linkType values. cast copies another card's content into
 * this one and raises the casted flag that needUpdateInfo reports, while clone makes a deep copy
 * of the lists and inner objects.
 */
package com.lib.data.table;

import android.text.TextUtils;

import com.lib.external.AppShareManager;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.lib.util.CommonUtil;
import com.lib.util.VirtualProgramHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and written in place by parserCardInfo, converte and cast, so each of those
 * calls overwrites the card's current content rather than building a new card.
 */
public class CardInfo extends BasicRouterInfo implements Serializable, Cloneable {

    public boolean isDefault;//是否默认的图片或者标题
    public boolean isAdCard;

    /**
     * Position of the card in its row; parserChildrenInfo and converteChildrensData copy it to
     * every child, so it has to be set before parsing or converting.
     */
    public int locationIndex;
    public String markUrl;
    //海报标签
    public String tagIconCode;
    /**
     * Layout key taken from the data; converDataToStyleType may overwrite it for linkType 85 or
     * 78. The values smallVideoNoList, smallVideoList and playerListLayout switch parsing to the
     * window fields instead of posters.
     */
    public String styleType;
    /**
     * Kept as text; resetTags sets it to the string "0", not to null.
     */
    public String score;
    public int subType;
    public String subContentType;
    public String restUri;
    public String recommandInfo;
    public String tag;
    public int sign;
    public int isCoverTag;
    public String prefectureCode;
    public int isCloseBarrage;//是否关闭弹幕
    public int dataType;//数据类型
    public int titleType;
    public int updateInfoType;
    public int rightTagType;//右上角角标类型
    public String clickUrl;
    public String gifUrl;

    /**
     * windowLinkType and the window strings are filled only when styleType is one of the
     * small-video or player-list layouts; the strings start as empty text until then.
     */
    public int windowLinkType;
    public String windowLinkValue = "";
    public String windowPid = "";
    public String windowContentType = "";

    public int clickBehavier;
    public AccountPosterInfo accountPosterInfo;
    public InfoHiStory infoHiStory;

    /**
     * One-based position of a child within its parent's childrenInfos, for example the third entry
     * of contents gets 3; top-level cards leave it at 0.
     */
    public int contentIndex;
    public String elementCode;
    public String tableCode;
    public int unreadMessageSize;//未读消息
    /**
     * Per-poster images read from posterImg; kept only for a single-item, non-small-video card,
     * and nulled when the player is not high-config or simplify mode is on.
     */
    public ArrayList<PosterImg> posterImgs;
    public boolean hasNewVersion;

    public static final String NEED_BIG_DATA_RECOMMEND = "1";// 需要大数据动态加载
    public static final String NO_BIG_DATA_RECOMMEND = "0";// 不需要大数据动态加载
    public static final String BIG_DATA_RECOMMEND_UPDATED = "2";// 大数据已回调
    /**
     * Set by every cast method, including the inner classes' cast methods, which write this outer
     * field. needUpdateInfo reports it and resetUpdateInfoFlag clears it.
     */
    public boolean casted;
    /**
     * Chooses which simplify-mode check resetDataForDevicePerformance uses: AppShareManager when
     * true, CommonUtil otherwise.
     */
    private boolean isLauncher;
    public boolean isSelected;
    /**
     * Filled only when the source group has two or more items; each child is itself a CardInfo
     * with its own trimmed data.
     */
    public ArrayList<CardInfo> childrenInfos;

    /**
     * When this is 1, 3 or 6, markCode is not copied from the source in parsing, cast or converte.
     */
    public int shapeType;

    public int carouselIndex;

    /**
     * Non-static inner class, so every instance is bound to an outer CardInfo. Equality is defined
     * by its toString text, so two instances with the same avatar, status, name and period are
     * equal even when attached to different cards.
     */
    public class AccountPosterInfo implements Cloneable, Serializable {
        public String avatar = "";
        public int status;
        public String name = "";
        public String period = "";

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public void cast(AccountPosterInfo accountPosterInfo) {
            // Writes the enclosing card's casted flag, not a field of this object, so casting
            // account info marks the whole card for update.
            casted = true;
            avatar = accountPosterInfo.avatar;
            status = accountPosterInfo.status;
            name = accountPosterInfo.name;
            period = accountPosterInfo.period;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof AccountPosterInfo)) {
                return false;
            }
            return toString().equals(obj.toString());
        }

        @Override
        public String toString() {
            return String.format("avatar=%s&status=%s&name=%s&period=%s",
                    avatar, status, name, period);
        }
    }

    /**
     * Viewing-history record attached to a card. Like AccountPosterInfo, it is a non-static inner
     * class whose cast raises the outer card's casted flag and whose equality compares toString
     * output.
     */
    public class InfoHiStory implements Cloneable, Serializable {
        public int isHD;
        public int duration;
        public int viewDuration;
        public String episodeCount = "";
        public String viewEpisode = "";
        public String updateEpisode = "";
        public String linkData = "";
        public String sid = "";
        public String episodeSid = "";
        public String episodeSidList = "";
        public String imgUrl = "";
        public String imgHorizentalUrl = "";
        public String title = "";
        public String type = "";
        public String subType = "";
        public boolean hasNewEpisode;
        public long addDateTime;
        public long databaseUpdateTime = 0;// 数据库update 日期
        public long programUpdateTime;
        public boolean offLineFlag;
        public boolean playOver;//是否整部看完
        public String tagCode = "";
        public String updateTime = "";
        public boolean updateFlag;// true则表示数据改变
        public boolean isAppointment;
        public String browseEpisode = "";// 浏览至的集

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();

        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof InfoHiStory)) {
                return false;
            }
            // Only fields named in toString take part, so two records that differ only in
            // episodeSid, episodeSidList, imgUrl or imgHorizentalUrl compare equal.
            return toString().equals(obj.toString());
        }

        /**
         * 应用指定的副本来作为当前的数据信息对象
         */
        public void cast(InfoHiStory info) {
            // Sets the outer card's casted flag, which clone has to restore afterwards.
            casted = true;
            isHD = info.isHD;
            duration = info.duration;
            viewDuration = info.viewDuration;
            episodeCount = info.episodeCount;
            viewEpisode = info.viewEpisode;
            updateEpisode = info.updateEpisode;
            linkData = info.linkData;
            sid = info.sid;
            episodeSid = info.episodeSid;
            episodeSidList = info.episodeSidList;
            imgUrl = info.imgUrl;
            imgHorizentalUrl = info.imgHorizentalUrl;
            title = info.title;
            type = info.type;
            subType = info.subType;
            addDateTime = info.addDateTime;
            databaseUpdateTime = info.databaseUpdateTime;
            programUpdateTime = info.programUpdateTime;
            offLineFlag = info.offLineFlag;
            playOver = info.playOver;
            tagCode = info.tagCode;
            updateTime = info.updateTime;
            updateFlag = info.updateFlag;
            isAppointment = info.isAppointment;
            browseEpisode = info.browseEpisode;
            hasNewEpisode = info.hasNewEpisode;
        }

        @Override
        public String toString() {
            return String.format("isHD=%s&duration=%s&viewDuration=%s" +
                            "&episodeCount=%s&viewEpisode=%s&updateEpisode=%s" +
                            "&linkData=%s&sid=%s&title=%s&type=%s&subType=%s" +
                            "&addDateTime=%s&databaseUpdateTime=%s&programUpdateTime=%s" +
                            "&offLineFlag=%s&playOver=%s&tagCode=%s&updateTime=%s" +
                            "&updateFlag=%s&isAppointment=%s&browseEpisode=%s" +
                            "&hasNewEpisode=%s",
                    isHD, duration, viewDuration,
                    episodeCount, viewEpisode, updateEpisode,
                    linkData, sid, title, type, subType,
                    addDateTime, databaseUpdateTime, programUpdateTime,
                    offLineFlag, playOver, tagCode, updateTime,
                    updateFlag, isAppointment, browseEpisode,
                    hasNewEpisode);
        }
    }

    public CardInfo() {
        super();
    }

    /**
     * With bigDataPadDateFlag false, data is an object holding a contents array; with true, it is
     * the single item itself. Exceptions from parsing are caught and logged inside parserCardInfo.
     */
    public CardInfo(String data, boolean bigDataPadDateFlag) throws Exception {
        parserCardInfo(data, bigDataPadDateFlag);
    }

    /**
     * locationIndex and shapeType are assigned before parsing because parserCardInfo reads
     * shapeType to decide on markCode and hands locationIndex to each child.
     */
    public CardInfo(String data, boolean bigDataPadDateFlag, int location, int shapeType) throws Exception{
        this.locationIndex = location;
        this.shapeType = shapeType;
        parserCardInfo(data, bigDataPadDateFlag);

    }

    /**
     * isLauncher is also set first, so the device-performance trimming during parsing uses the
     * matching simplify-mode check.
     */
    public CardInfo(String data, boolean bigDataPadDateFlag, int location, int shapeType, boolean isLauncher) throws Exception{
        this.locationIndex = location;
        this.shapeType = shapeType;
        this.isLauncher = isLauncher;
        parserCardInfo(data, bigDataPadDateFlag);

    }

    public CardInfo(String data, boolean bigDataPadDateFlag, boolean isLauncher) throws Exception {
        this.isLauncher = isLauncher;
        parserCardInfo(data, bigDataPadDateFlag);
    }

    /**
     * Builds an empty placeholder card; nothing is parsed.
     */
    public CardInfo(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public CardInfo(boolean isDefault, boolean isLauncher) {
        this.isDefault = isDefault;
        this.isLauncher = isLauncher;
    }

    /**
     * 填充 给予非默认内容
     *
     * @param cardInfo 副本来源对象
     */
    public CardInfo cast(CardInfo cardInfo, boolean serviceTag) {
        this.casted = serviceTag;
        return cast(cardInfo);
    }

    /**
     * 填充 给予非默认内容
     *
     * @param cardInfo 副本来源对象
     */
    public CardInfo cast(CardInfo cardInfo) {
        // Copies content by reference, so posterImgs, childrenInfos, infoHiStory and
        // accountPosterInfo end up shared with the source card rather than duplicated. Positional
        // fields such as locationIndex, shapeType, contentIndex and styleType keep this card's
        // values.
        casted = true;
        markUrl = cardInfo.markUrl;
        if (1 != shapeType && 6 != shapeType && 3 != shapeType)
            markCode = cardInfo.markCode;
        tagIconCode = cardInfo.tagIconCode;
        imgUrl = cardInfo.imgUrl;
        sid = cardInfo.sid;
        linkType = cardInfo.linkType;
        linkValue = cardInfo.linkValue;
        title = cardInfo.title;
        score = cardInfo.score;
        contentType = cardInfo.contentType;
        programInfo = cardInfo.programInfo;
        subType = cardInfo.subType;
        subContentType = cardInfo.subContentType;
        restUri = cardInfo.restUri;
        jumpParameter = cardInfo.jumpParameter;
        recommandInfo = cardInfo.recommandInfo;
        packageName = cardInfo.packageName;
        liveType = cardInfo.liveType;
        liveType2 = cardInfo.liveType2;
        sign = cardInfo.sign;
        isCoverTag = cardInfo.isCoverTag;
        prefectureCode = cardInfo.prefectureCode;
        isCloseBarrage = cardInfo.isCloseBarrage;
        dataType = cardInfo.dataType;
        clickUrl = cardInfo.clickUrl;
        gifUrl = cardInfo.gifUrl;
        selectSid = cardInfo.selectSid;
        parentSid = cardInfo.parentSid;
        posterImgs = cardInfo.posterImgs;
        childrenInfos = cardInfo.childrenInfos;
        infoHiStory = cardInfo.infoHiStory;
        accountPosterInfo = cardInfo.accountPosterInfo;
        hasNewVersion = cardInfo.hasNewVersion;
        unreadMessageSize = cardInfo.unreadMessageSize;

        //推荐数据
        dataSource = cardInfo.dataSource;
        eid = cardInfo.eid;
        biz = cardInfo.biz;
        alg = cardInfo.alg;
        // Marks the card as real content even if it began as a placeholder.
        isDefault = false;
        autoRefresh = cardInfo.autoRefresh;
        virtualList = cardInfo.virtualList;// 虚拟排期

        //处理含有非图片资源信息的情况
        resetDataForDevicePerformance(null);
        // Re-applied because styleType is not copied from the source: this card keeps its own
        // styleType unless linkType 85 or 78 overrides it.
        converDataToStyleType(this);
        return this;
    }

    public void parserCardInfo(String data, boolean bigDataPadDateFlag) {
        try {
            JSONObject itemData = null;
            JSONArray jsonArray = null;
            // List form: only the first element of contents describes this card; any further
            // elements become children below.
            if (!bigDataPadDateFlag) {
                jsonArray = new JSONObject(data).getJSONArray("contents");
                // An empty contents array returns before any field is set, leaving the card as
                // constructed.
                if (jsonArray.length() == 0)
                    return;

                itemData = jsonArray.getJSONObject(0);
            } else {
                // Single-item form used for big-data recommendation results.
                itemData = new JSONObject(data);
            }
            markUrl = itemData.optString("markUrl");
            if (1 != shapeType && 6 != shapeType && 3 != shapeType)
                markCode = itemData.optString("markCode");
            tagIconCode = itemData.optString("tagIconCode");
            sid = itemData.optString("sid");
            styleType = itemData.optString("styleType");
            linkType = itemData.optInt("linkType");
            linkValue = itemData.optString("linkValue");
            title = itemData.optString("title");
            score = itemData.optString("score");
            contentType = itemData.optString("contentType");
            programInfo = itemData.optString("programInfo");
            subType = itemData.optInt("subType");
            recommendType = itemData.optInt("recommendType");
            dataSource = itemData.optInt("dataSource");
            subContentType = itemData.optString("subContentType");
            restUri = itemData.optString("restUri");
            // jumpParameter mirrors restUri on the JSON path, while the converte path takes it
            // from its own field.
            jumpParameter = restUri;
            recommandInfo = itemData.optString("recommendInfo");
            packageName = itemData.optString("packageName");
            tag = itemData.optString("tag");
            liveType = itemData.optString("liveType");
            liveType2 = itemData.optString("liveType2");
            sign = itemData.optInt("sign");
            isCoverTag = itemData.optInt("isCoverTag");
            prefectureCode = itemData.optString("prefectureCode");
            isCloseBarrage = itemData.optInt("isCloseBarrage");
            // dataType arrives as text and is mapped to an int by TableDataHelp.
            dataType = TableDataHelp.getInstance().conversionDataType(itemData.optString("dataType"));
            titleType = itemData.optInt("titleType");

            updateInfoType = itemData.optInt("updateInfoType");
            rightTagType = itemData.optInt("rightTagType");
            clickUrl = itemData.optString("clickUrl");
            // The single-item form reads its image from verticalIcon and never reads gifUrl,
            // posters or children.
            if (bigDataPadDateFlag) {
                imgUrl = itemData.optString("verticalIcon");
            } else {
                gifUrl = itemData.optString("gifUrl");
                imgUrl = itemData.optString("imgUrl");
            }
            selectSid = itemData.optString("selectSid");
            parentSid = itemData.optString("parentSid");
            autoRefresh = itemData.optInt("autoRefresh");

            isDefault = false;
            // Order matters: several items win over the small-video check, and poster images are
            // read only when neither applies. For example, contents of 3 entries whose first has
            // styleType smallVideoList still yields three children and no window fields.
            if (!bigDataPadDateFlag) {

                if (jsonArray != null && jsonArray.length() > 1) {
                    parserChildrenInfo(jsonArray);
                } else if ("smallVideoNoList".equals(styleType) || "smallVideoList".equals(styleType) || "playerListLayout".equals(styleType)) {//不需要解析海报
                    windowLinkType = itemData.optInt("windowLinkType");
                    windowLinkValue = itemData.optString("windowLinkValue", "");
                    windowContentType = itemData.optString("windowContentType", "");
                    windowPid = itemData.optString("windowParentSid", "");
                    clickBehavier = itemData.optInt("clickBehavier");
                } else if (jsonArray == null || (jsonArray != null && jsonArray.length() <= 1)) {
                    parserPosterImg(itemData.optJSONArray("posterImg"));
                }
            }
            // 虚拟排期
            JSONArray virtualArray = itemData.optJSONArray("virtualList");
            if (virtualArray != null && virtualArray.length() > 0) {
                virtualList = VirtualProgramHelper.parseVirtualList(virtualArray);
            }

            // Trims before the tag reset below, so a gifUrl nulled here no longer triggers
            // resetTags in the last branch.
            resetDataForDevicePerformance(null);

            //只要展示多个海报就不加载gif和横图
            if (jsonArray != null && jsonArray.length() > 1) {
                gifUrl = null;
                posterImgs = null;
                resetTags();
            } else if ("smallVideoNoList".equals(styleType) || "smallVideoList".equals(styleType) || "playerListLayout".equals(styleType)) {
                gifUrl = null;
                posterImgs = null;
                resetTags();
            } else if (posterImgs != null && posterImgs.size() > 0) {
                gifUrl = null;
                resetTags();
            } else if (!TextUtils.isEmpty(gifUrl)) {
                resetTags();
            }
            // Runs last so the linkType override wins over the styleType read from JSON.
            converDataToStyleType(this);
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish("CardInfo", "001-001-0002" + "-" + "CardInfo parserInfo error");
        }
    }

    /**
     * 省电模式或非高配置时清除动图、多海报和子海报数据
     **/
    private void resetDataForDevicePerformance(CardInfo target) {
        //判断省电模式
        boolean isSimplifyMode = isLauncher ? AppShareManager.getInstance().isSimplifyMode() : CommonUtil.isSimplifyMode();
        // Trims when the player is not reported as high-config or simplify mode is on. A null
        // target means this card, otherwise the given child; children are still judged by this
        // card's isLauncher, not their own.
        if (!AppShareManager.getInstance().isPlayerHighConfig() || isSimplifyMode) {
            if (target != null){
                target.gifUrl = null;
                target.posterImgs = null;
                target.childrenInfos = null;
            } else {
                gifUrl = null;
                posterImgs = null;
                childrenInfos = null;
            }
        }
    }

    /**
     * Clears the title, update and corner tags so they do not overlay a GIF, a poster set or
     * children; score becomes "0" and markCode null.
     */
    private void resetTags() {
        titleType = 0;
        updateInfoType = 0;
        rightTagType = 0;
        score = "0";
        markCode = null;
    }

    /**
     * Requires at least two items, like its caller. Each element is re-serialized and parsed by
     * parserChildrenData, and the children inherit this card's locationIndex.
     */
    private void parserChildrenInfo(JSONArray data) {
        if (data != null && data.length() > 1) {
            childrenInfos = new ArrayList<CardInfo>();
            try {
                // The index follows source positions, so a skipped element leaves a gap: if
                // element 1 yields null, the next child still gets contentIndex 3.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject itemData = data.getJSONObject(i);
                    if (itemData != null) {
                        CardInfo itemInfo = parserChildrenData(itemData.toString());
                        if (itemInfo != null) {
                            itemInfo.contentIndex = i + 1;// 从1 开始
                            itemInfo.locationIndex = locationIndex;
                            childrenInfos.add(itemInfo);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a child from one item object. Unlike the parent parse, it reads imgUrl and gifUrl
     * unconditionally and skips posters, window fields, update tags and resetTags. Returns null
     * when data is null or not valid JSON.
     */
    private CardInfo parserChildrenData(String data) {
        if (data != null) {
            try {
                JSONObject itemData = new JSONObject(data);
                CardInfo itemInfo = new CardInfo();
                itemInfo.markUrl = itemData.optString("markUrl");
                // The markCode check reads the parent's shapeType, because the child was just
                // created with shapeType 0.
                if (1 != shapeType && 6 != shapeType && 3 != shapeType)
                    itemInfo.markCode = itemData.optString("markCode");
                itemInfo.tagIconCode = itemData.optString("tagIconCode");
                itemInfo.imgUrl = itemData.optString("imgUrl");
                itemInfo.sid = itemData.optString("sid");
                itemInfo.styleType = itemData.optString("styleType");
                itemInfo.linkType = itemData.optInt("linkType");
                itemInfo.linkValue = itemData.optString("linkValue");
                itemInfo.title = itemData.optString("title");
                itemInfo.score = itemData.optString("score");
                itemInfo.contentType = itemData.optString("contentType");
                itemInfo.programInfo = itemData.optString("programInfo");
                itemInfo.subType = itemData.optInt("subType");
                itemInfo.recommendType = itemData.optInt("recommendType");
                itemInfo.dataSource = itemData.optInt("dataSource");
                itemInfo.subContentType = itemData.optString("subContentType");
                itemInfo.restUri = itemData.optString("restUri");
                itemInfo.jumpParameter = itemInfo.restUri;
                itemInfo.recommandInfo = itemData.optString("recommendInfo");
                itemInfo.packageName = itemData.optString("packageName");
                itemInfo.tag = itemData.optString("tag");
                itemInfo.liveType = itemData.optString("liveType");
                itemInfo.liveType2 = itemData.optString("liveType2");
                itemInfo.sign = itemData.optInt("sign");
                itemInfo.isCoverTag = itemData.optInt("isCoverTag");
                itemInfo.prefectureCode = itemData.optString("prefectureCode");
                itemInfo.isCloseBarrage = itemData.optInt("isCloseBarrage");
                itemInfo.dataType = TableDataHelp.getInstance().conversionDataType(itemData.optString("dataType"));
                itemInfo.titleType = itemData.optInt("titleType");
                itemInfo.clickUrl = itemData.optString("clickUrl");
                itemInfo.gifUrl = itemData.optString("gifUrl");
                itemInfo.selectSid = itemData.optString("selectSid");
                itemInfo.parentSid = itemData.optString("parentSid");
                itemInfo.isDefault = false;
                // 虚拟排期
                JSONArray virtualArray = itemData.optJSONArray("virtualList");
                if (virtualArray != null && virtualArray.length() > 0) {
                    itemInfo.virtualList = VirtualProgramHelper.parseVirtualList(virtualArray);
                }

                // Passes the child as target, so trimming nulls the child's lists while the
                // decision still uses the parent's isLauncher.
                resetDataForDevicePerformance(itemInfo);
                converDataToStyleType(itemInfo);
                return itemInfo;
            } catch (JSONException e) {
                e.printStackTrace();
                ServiceManager.getLogService().publish("CardInfo", "001-001-0002" + "-" + "CardInfo parserChildrenData error");
            }
        }
        return null;
    }

    /**
     * Leaves posterImgs untouched when the array is missing or empty. Null entries are skipped,
     * and an exception mid-loop keeps the images read so far.
     */
    private void parserPosterImg(JSONArray posterImg) {
        if (posterImg == null || posterImg.length() == 0)
            return;
        posterImgs = new ArrayList<PosterImg>();
        try {
            for (int i = 0; i < posterImg.length(); i++) {
                JSONObject itemData = posterImg.getJSONObject(i);
                if (itemData != null) {
                    PosterImg itemInfo = new PosterImg();
                    itemInfo.childrenViewUrl = itemData.optString("childrenViewUrl");
                    itemInfo.index = itemData.optInt("index");
                    itemInfo.animationPosition = itemData.optInt("animationPosition");
                    posterImgs.add(itemInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish("CardInfo", "001-001-0002" + "-" + "CardInfo parserPosterImg error");
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field shallowly; the steps below replace the lists and inner
        // objects with copies so edits to the clone do not reach the original. Lists that
        // CollectionUtil reports empty stay as super.clone copied them.
        CardInfo clone = (CardInfo) super.clone();
        if (!CollectionUtil.isEmpty(posterImgs)) {
            clone.posterImgs = new ArrayList<>();
            for (int i = 0; i < posterImgs.size(); i++) {
                PosterImg posterImg = (PosterImg) posterImgs.get(i).clone();
                clone.posterImgs.add(posterImg);
            }
        }
        if(!CollectionUtil.isEmpty(childrenInfos)){
            clone.childrenInfos = new ArrayList<>();
            for (int i = 0; i < childrenInfos.size(); i++) {
                // Recursive: each child's clone copies its own posters and children in the same
                // way.
                CardInfo childrenInfo = (CardInfo) childrenInfos.get(i).clone();
                clone.childrenInfos.add(childrenInfo);
            }
        }

        if(infoHiStory != null){
            // Created through clone.new so the copy belongs to the clone; its cast then writes
            // clone.casted, not this card's flag.
            clone.infoHiStory = clone.new InfoHiStory();
            clone.infoHiStory.cast(infoHiStory);
        }
        if(accountPosterInfo != null){
            clone.accountPosterInfo = clone.new AccountPosterInfo();
            clone.accountPosterInfo.cast(accountPosterInfo);
        }
        // Restores the flag that the inner cast calls just set to true, so the clone reports
        // needUpdateInfo exactly like the original.
        clone.casted = casted;
        return clone;
    }

    /**
     * linkType 85 always maps to accountMessagelayout; linkType 78 maps to settinglayout only when
     * linkValue is empty or "default". Other cards and a null target keep their styleType, and
     * both results are styles that updateContentOnly reports true for.
     */
    private void converDataToStyleType(CardInfo target) {
        if (target != null && target.linkType == 85) {
            target.styleType = "accountMessagelayout";
        } else if (target != null && target.linkType == 78 &&
                (TextUtils.isEmpty(target.linkValue) || "default".equals(target.linkValue))) {
            target.styleType = "settinglayout";
        }
    }

    @Override
    public String toString() {
        // Only image and title are included.
        return String.format("imgUrl=%s&title=%s", imgUrl, title);
    }

    /**
     * Returns casted, which every cast sets and resetUpdateInfoFlag clears.
     */
    public boolean needUpdateInfo() {
        return casted;
    }

    public void setNeedUpdateInfo(boolean update) {
        this.casted = update;
    }

    public void resetUpdateInfoFlag() {
        this.casted = false;
    }

    /**
     * 仅需要更新内容
     */
    public boolean updateContentOnly() {
        // True for the two recently-layout styles and for the two styles that
        // converDataToStyleType assigns.
        return "launRecentlyLayout".equals(styleType) || "kidsRecentlyLayout".equals(styleType)
                || "accountMessagelayout".equals(styleType) || "settinglayout".equals(styleType);
    }

    /**
     * Light copy from an EXCardInfo: no markCode, styleType, children, posters, trimming or casted
     * change, and isDefault becomes false.
     */
    public void converte(EXCardInfo cardInfo) {
        tagIconCode = cardInfo.tagIconCode;
        imgUrl = cardInfo.imgUrl;
        sid = cardInfo.sid;
        linkType = cardInfo.linkType;
        linkValue = cardInfo.linkValue;
        title = cardInfo.title;
        score = cardInfo.score;
        contentType = cardInfo.contentType;
        programInfo = cardInfo.programInfo;
        subContentType = cardInfo.subContentType;
        restUri = cardInfo.restUri;
        recommandInfo = cardInfo.recommandInfo;
        packageName = cardInfo.packageName;
        liveType = cardInfo.liveType;
        liveType2 = cardInfo.liveType2;
        sign = cardInfo.sign;
        prefectureCode = cardInfo.prefectureCode;
        gifUrl = cardInfo.gifUrl;
        selectSid = cardInfo.selectSid;
        //非默认
        isDefault = false;
    }

    /**
     * Full conversion from the structured EX model, following the same steps as parserCardInfo.
     */
    public void converte(EXCardInfo cardInfo, EXSignGroupsInfo signGroupInfo, int location_index, int shape_type, boolean isLauncher, String elementCode, String tableCode){
        // When no card is given, the group's first entry is used as the card. If both are absent,
        // only the positional fields are stored and the card becomes a default placeholder.
        if (cardInfo == null && signGroupInfo != null && !CollectionUtil.isEmpty(signGroupInfo.contents)) {
            cardInfo = signGroupInfo.contents.get(0);
        }
        try {
            // Positional fields come first because the markCode check, the children and the
            // trimming below read them.
            this.locationIndex = location_index;
            this.shapeType = shape_type;
            this.isLauncher = isLauncher;
            this.elementCode = elementCode;
            this.tableCode = tableCode;
            if (cardInfo == null) {
                isDefault = true;
            } else {
                markUrl = cardInfo.markUrl;
                if (1 != shapeType && 6 != shapeType && 3 != shapeType) {
                    markCode = cardInfo.markCode;
                }
                tagIconCode = cardInfo.tagIconCode;
                imgUrl = cardInfo.imgUrl;
                sid = cardInfo.sid;
                styleType = cardInfo.styleType;
                linkType = cardInfo.linkType;
                linkValue = cardInfo.linkValue;
                title = cardInfo.title;
                score = cardInfo.score;
                contentType = cardInfo.contentType;
                programInfo = cardInfo.programInfo;
                // EX numeric fields arrive as strings and are turned into ints by
                // CommonUtil.parseIntOrDefault with 0 as the fallback.
                subType = CommonUtil.parseIntOrDefault(cardInfo.subType, 0);
                recommendType = CommonUtil.parseIntOrDefault(cardInfo.recommendType, 0);
                dataSource = CommonUtil.parseIntOrDefault(cardInfo.dataSource, 0);
                subContentType = cardInfo.subContentType;
                restUri = cardInfo.restUri;
                recommandInfo = cardInfo.recommandInfo;
                packageName = cardInfo.packageName;
                jumpParameter = cardInfo.jumpParameter;
                tag = cardInfo.tag;
                liveType = cardInfo.liveType;
                liveType2 = cardInfo.liveType2;
                sign = cardInfo.sign;
                isCoverTag = CommonUtil.parseIntOrDefault(cardInfo.isCoverTag, 0);
                prefectureCode = cardInfo.prefectureCode;
                isCloseBarrage = CommonUtil.parseIntOrDefault(cardInfo.isCloseBarrage, 0);
                dataType = TableDataHelp.getInstance().conversionDataType(cardInfo.dataType);
                titleType = cardInfo.titleType;
                updateInfoType = cardInfo.updateInfoType;
                rightTagType = cardInfo.rightTagType;
                clickUrl = cardInfo.clickUrl;
                gifUrl = cardInfo.gifUrl;
                selectSid = cardInfo.selectSid;
                autoRefresh = cardInfo.autoRefresh;
                isDefault = false;
                // Same priority as parserCardInfo: a group of two or more builds children,
                // small-video styles copy the window fields, and otherwise poster images are
                // converted. The first entry of a multi-item group is also the card's own content.
                if (signGroupInfo != null && signGroupInfo.contents != null && signGroupInfo.contents.size() > 1) {
                    converteChildrensData(signGroupInfo, this.tableCode, this.elementCode);
                } else if ("smallVideoNoList".equals(styleType) || "smallVideoList".equals(styleType) || "playerListLayout".equals(styleType)) {
                    windowLinkType = cardInfo.windowLinkType;
                    windowLinkValue = cardInfo.windowLinkValue;
                    windowContentType = cardInfo.windowContentType;
                    clickBehavier = cardInfo.clickBehavier;
                } else if(signGroupInfo == null || signGroupInfo.contents == null || (signGroupInfo.contents != null && signGroupInfo.contents.size() <= 1)){
                    convertePosterImg(cardInfo.posterImg);
                }
                // The virtual schedule is converted only when present; otherwise the current
                // virtualList is kept.
                if(!CollectionUtil.isEmpty(cardInfo.virtualList)){
                    virtualList = VirtualProgramHelper.convertVirtualCards(cardInfo.virtualList);
                }

                //处理含有非图片资源信息的情况
                resetDataForDevicePerformance(null);
                //只要展示多个海报就不加载gif和横图
                if(signGroupInfo != null && signGroupInfo.contents != null && signGroupInfo.contents.size() > 1){
                    gifUrl = null;
                    posterImgs = null;
                    resetTags();
                } else if("smallVideoNoList".equals(styleType) || "smallVideoList".equals(styleType) || "playerListLayout".equals(styleType)){
                    gifUrl = null;
                    posterImgs = null;
                    resetTags();
                } else if (posterImgs != null && posterImgs.size() > 0) {
                    gifUrl = null;
                    resetTags();
                } else if (!TextUtils.isEmpty(gifUrl)) {
                    resetTags();
                }

                converDataToStyleType(this);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Every entry of the group, including the first one already copied into this card, becomes a
     * child numbered from 1 and stamped with this card's position and codes.
     */
    private void converteChildrensData(EXSignGroupsInfo signGroupInfo, String tableCode, String elementCode) {
        if (signGroupInfo.contents != null && signGroupInfo.contents.size() > 1) {
            childrenInfos = new ArrayList<CardInfo>();
            try {
                for (int i = 0; i < signGroupInfo.contents.size(); i++) {
                    CardInfo itemInfo = new CardInfo();
                    // Because this call is made on the child itself, "this" and itemInfo are the
                    // same object inside converteChildCardInfo. The child first takes this card's
                    // shapeType and isLauncher, so the markCode check and trimming follow this card.
                    itemInfo.shapeType = shapeType;
                    itemInfo.isLauncher = isLauncher;
                    itemInfo.converteChildCardInfo(itemInfo, signGroupInfo.contents.get(i));//转换
                    itemInfo.contentIndex = i + 1;// 从1 开始
                    itemInfo.locationIndex = locationIndex;
                    itemInfo.tableCode = tableCode;
                    itemInfo.elementCode = elementCode;
                    childrenInfos.add(itemInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null entries are skipped; an empty or null list leaves posterImgs unchanged.
     */
    private void convertePosterImg(List<EXPosterImgInfo> posterImg) {
        if (!CollectionUtil.isEmpty(posterImg)) {
            posterImgs = new ArrayList<PosterImg>();
            try {
                for (int i = 0; i < posterImg.size(); i++) {
                    EXPosterImgInfo EXPosterImg = posterImg.get(i);
                    if (EXPosterImg != null) {
                        PosterImg itemInfo = new PosterImg();
                        itemInfo.childrenViewUrl = EXPosterImg.childrenViewUrl;
                        itemInfo.index = EXPosterImg.index;
                        itemInfo.animationPosition = EXPosterImg.animationPosition;
                        posterImgs.add(itemInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ServiceManager.getLogService().publish("CardInfo", "001-001-0002" + "-" + "CardInfo parserPosterImg error");
            }
        }
    }

    /**
     * Copies child-level fields only; update tags, autoRefresh and window fields stay at their
     * defaults.
     */
    private void converteChildCardInfo(CardInfo itemInfo, EXCardInfo eXInfo) {
        itemInfo.markUrl = eXInfo.markUrl;
        if (1 != shapeType && 6 != shapeType && 3 != shapeType)
            itemInfo.markCode = eXInfo.markCode;
        itemInfo.tagIconCode = eXInfo.tagIconCode;
        itemInfo.imgUrl = eXInfo.imgUrl;
        itemInfo.sid = eXInfo.sid;
        itemInfo.styleType = eXInfo.styleType;
        itemInfo.linkType = eXInfo.linkType;
        itemInfo.linkValue = eXInfo.linkValue;
        itemInfo.title = eXInfo.title;
        itemInfo.score = eXInfo.score;
        itemInfo.contentType = eXInfo.contentType;
        itemInfo.programInfo = eXInfo.programInfo;
        itemInfo.subType = CommonUtil.parseIntOrDefault(eXInfo.subType, 0);
        recommendType = CommonUtil.parseIntOrDefault(eXInfo.recommendType, 0);
        dataSource = CommonUtil.parseIntOrDefault(eXInfo.dataSource, 0);
        itemInfo.subContentType = eXInfo.subContentType;
        itemInfo.restUri = eXInfo.restUri;
        itemInfo.recommandInfo = eXInfo.recommandInfo;
        itemInfo.packageName = eXInfo.packageName;
        itemInfo.jumpParameter = eXInfo.jumpParameter;
        itemInfo.tag = eXInfo.tag;
        itemInfo.liveType = eXInfo.liveType;
        itemInfo.liveType2 = eXInfo.liveType2;
        itemInfo.sign = eXInfo.sign;
        itemInfo.isCoverTag = CommonUtil.parseIntOrDefault(eXInfo.isCoverTag, 0);
        itemInfo.prefectureCode = eXInfo.prefectureCode;
        itemInfo.isCloseBarrage = CommonUtil.parseIntOrDefault(eXInfo.isCloseBarrage, 0);
        dataType = TableDataHelp.getInstance().conversionDataType(eXInfo.dataType);
        itemInfo.titleType = eXInfo.titleType;
        itemInfo.clickUrl = eXInfo.clickUrl;
        itemInfo.gifUrl = eXInfo.gifUrl;
        itemInfo.selectSid = eXInfo.selectSid;
        itemInfo.isDefault = false;
        // 虚拟排期
        if (!CollectionUtil.isEmpty(eXInfo.virtualList)) {
            itemInfo.virtualList = VirtualProgramHelper.convertVirtualCards(eXInfo.virtualList);
        }

        // Trims the child by the device check and then applies the linkType style override to it.
        resetDataForDevicePerformance(itemInfo);
        converDataToStyleType(itemInfo);
    }
}
