/*
 * Helpers that turn parsed subject data into the forms other code uses: play lists for the player,
 * history records, ad entries merged into item lists, and string resources for the subscribe
 * button and its toast. Ad entries made by buildAdItem carry contentType "ad_video", the video URL
 * in extra6, the source in extra7 and the ad struct in extraData; toPlayInfoList reads these back
 * to attach a VideoItem and the ad. Template switches come from a JSON asset that
 * isTemplateEnabled reads and parses on every call. No state is kept between calls.
 */
package com.module.subject.cache;

import android.content.Context;
import android.text.TextUtils;

import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.info.base.PlayInfo;
import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.data.model.GlobalModel;
import com.lib.file.FileUtils;
import com.lib.hostbusiness.R;
import com.lib.service.ServiceManager;
import com.lib.util.VirtualProgramHelper;
import com.quadarix.android.App;
import com.quadarix.android.config.ConfigException;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectUtils {

    /**
     * Asset read by readTemplateConfig; its JSON must hold a templateInfo object with a template
     * array of switch entries.
     */
    public static final String SUBJECT_CONFIG = "template_config.json";

    /**
     * Sends the tip to the log service under the fixed tag SubjectErrorCode.
     */
    public static void publishError(String tip) {
        ServiceManager.getLogService().publish("SubjectErrorCode", tip);
    }

    /**
     * True only when the group at 0 in iconCache exists and holds at least one item; a null at any
     * step gives false.
     */
    public static boolean hasSubjectItems(GlobalModel.VideoDetail data) {
        return (data != null && data.iconCache != null
                && data.iconCache.size() > 0 && data.iconCache.get(0).items != null
                && data.iconCache.get(0).items.size() > 0);
    }

    /**
     * Returns null for a null list, otherwise one PlayInfo per entry in the same order. The
     * entry's content type is kept unless link type 27, 7 or 33 replaces it with webcast, live or
     * sportlive. Link types 96 and 95 keep the type but fill program ids instead: 96 takes pid
     * from parentSid and sid from linkValue, while 95 takes only vid from linkValue.
     */
    public static List<PlayInfo> toPlayInfoList(List<GlobalModel.NavigationInfo> navList) {
        List<PlayInfo> playList = null;
        if (navList == null) {
            return playList;
        }
        playList = new ArrayList<PlayInfo>();
        PlayInfo play;
        String type;
        for (GlobalModel.NavigationInfo navInfo : navList) {
            play = new PlayInfo();
            type = navInfo.contentType;
            if (27 == navInfo.linkType) {
                type = "webcast";
            } else if (7 == navInfo.linkType) {
                type = "live";
            } else if (33 == navInfo.linkType) {
                type = "sportlive";
            } else if (96 == navInfo.linkType) {
                play.pid = navInfo.parentSid;
                play.sid = navInfo.linkValue;
                play.vid = "";
            }else if(95 == navInfo.linkType){
                play.pid = "";
                play.sid = "";
                play.vid = navInfo.linkValue;
            }

            play.contentType = type;
            play.title = navInfo.title;
            // The horizontal icon, which the parser stores in extra8, becomes the player image,
            // and width, which the parser fills from playingStatus, becomes playingStatus again.
            play.imgUrl = navInfo.extra8;
            play.algorithmType = navInfo.alg;
            play.moduleCode = navInfo.biz;
            play.productCode = navInfo.productCode;
            play.productName = navInfo.copyright;
            play.markCode = navInfo.markCode;
            play.playingStatus = navInfo.width;

            // Only ad entries with a video URL get a VideoItem; buildAdItem puts that URL in
            // extra6 and a source that is never empty in extra7.
            if ("ad_video".equals(type) && !TextUtils.isEmpty(navInfo.extra6)) {

                VideoItem video = new VideoItem();
                video.source = navInfo.extra7;
                video.playUrl = navInfo.extra6;

                play.getPlayList().add(video);
            }

            // The ad struct that buildAdItem stored in extraData is handed on in expandData under
            // the sequence-ad key; other entries get null expandData.
            if (navInfo.extraData != null) {
                Map<String, Object> expandData = new HashMap<>();
                expandData.put("subject.sequence.ad.key", navInfo.extraData);
                play.expandData = expandData;
            } else {
                play.expandData = null;
            }
            playList.add(play);
        }
        return playList;
    }

    /**
     * Maps a parsed subject to a history row using the parser's field slots: channelName holds the
     * code, tagName the title, actors and area the two icons, albumSid the content type, level the
     * anchor flag and episodeCount the data source. Returns null for null input.
     */
    public static DBDefine.INFO_HISTORY toHistoryInfo(GlobalModel.VideoDetail info, boolean isSubjectAddFlag) {
        if (info == null) {
            return null;
        }
        DBDefine.INFO_HISTORY info_history = new DBDefine.INFO_HISTORY();
        info_history.sid = info.channelName;
        info_history.title = info.tagName;

        info_history.linkData = info.typeName;
        info_history.imgUrl = info.actors;
        // When the second icon is empty and the mode (width) is 2, the first item image of the
        // first group is used; otherwise area is used, even when empty.
        if (TextUtils.isEmpty(info.area) && 2 == info.width
                && null != info.iconCache && null != info.iconCache.get(0) && null != info.iconCache.get(0).items
                && info.iconCache.get(0).items.size() > 0) {
            info_history.imgHorizentalUrl = info.iconCache.get(0).items.get(0).imgUrl;
        } else {
            info_history.imgHorizentalUrl = info.area;
        }
        info_history.tagIconCode = info.language;
        info_history.tagIconUrl = info.year;
        info_history.type = info.albumSid;
        info_history.programUpdateTime = info.updateTime;
        info_history.isSubjectAddFlag = isSubjectAddFlag;
        info_history.dataSource = info.episodeCount;

        // The anchor check comes first, so a subject with level 1 and albumSid "kids" becomes
        // subject_anchor.
        if (1 == info.level) {
            info_history.subType = "subject_anchor"; //个人专题
        } else if ("kids".equals(info.albumSid)) {
            info_history.subType = "subject_kids"; //儿童专题
        } else {
            info_history.subType = "subject_normal"; //普通专题
        }
        return info_history;

    }

    /**
     * 按广告的位置把广告插入到列表中
     */
    public static ArrayList<GlobalModel.NavigationInfo> mergeAdItems(List<SequenceAdItemStruct> adItemList, List<GlobalModel.NavigationInfo> infoList) {
        // Items keep their order, and each ad is put after the items that bring the merged list up
        // to its index. An ad is kept only when at least one item is added before it in its turn,
        // or when the merged list is still empty. Example: items A B C D with ads at index 2 then
        // 1 give A B ad C D; the second ad is dropped, because three entries already come before
        // it and no item is added for it.
        ArrayList<GlobalModel.NavigationInfo> mergeList = new ArrayList<>();
        Queue<SequenceAdItemStruct> adQueue = new ConcurrentLinkedQueue<SequenceAdItemStruct>();
        Queue<GlobalModel.NavigationInfo> infoQueue = new ConcurrentLinkedQueue<GlobalModel.NavigationInfo>();

        if (adItemList != null) {
            adQueue.addAll(adItemList);
        }

        infoQueue.addAll(infoList);

        // The loop ends as soon as either queue is empty, so ads left after the last item are not
        // added. If the items run out while filling up to an index, the ad goes at the end, at a
        // lower position than its index.
        while (!adQueue.isEmpty() && !infoQueue.isEmpty()) {
            SequenceAdItemStruct adItem = adQueue.poll();
            boolean isAdd = false;
            for (int mergeIndex = mergeList.size(); mergeIndex < adItem.index && !infoQueue.isEmpty(); mergeIndex++) {
                mergeList.add(infoQueue.poll());
                isAdd = true;
            }
            if (isAdd || mergeList.size() == 0) {
                mergeList.add(buildAdItem(adItem));
            } else {
                continue;
            }
        }

        if (!infoQueue.isEmpty()) {
            mergeList.addAll(infoQueue);
        }

        return mergeList;
    }

    /**
     * Accepts exactly the three content types that the parser sets for link types 27, 7 and 33.
     */
    public static boolean isLiveContentType(String contentType) {
        return ("webcast".equals(contentType)
                || "vodlive".equals(contentType)
                || "sportlive".equals(contentType));
    }

    /**
     * The ad owner id becomes the sid as text. A null picture URL becomes an empty string, and the
     * title stays empty unless the ad has metaData.
     */
    public static GlobalModel.NavigationInfo buildAdItem(SequenceAdItemStruct topAdItem) {
        GlobalModel.NavigationInfo adNavInfo = new GlobalModel.NavigationInfo();

        adNavInfo.sid = topAdItem.adOwnerId + "";
        adNavInfo.contentType = "ad_video";

        adNavInfo.imgUrl = topAdItem.adCreativeUrlPic == null ? "" : topAdItem.adCreativeUrlPic;
        adNavInfo.year = "";
        adNavInfo.title = "";
        if (null != topAdItem.metaData) {
            adNavInfo.title = topAdItem.metaData.recommendInfo;
        }
        adNavInfo.extra6 = topAdItem.adCreativeUrlVideo;
        adNavInfo.extra7 = TextUtils.isEmpty(topAdItem.adSource) ? "adsource" : topAdItem.adSource;
        adNavInfo.extraData = topAdItem;
        return adNavInfo;

    }

    /**
     * 模版开关
     */
    public static boolean isTemplateEnabled(int model, int subModel) {

        // The asset is read and parsed again on each call. A parse failure is printed and leaves
        // info null, which makes the result false.
        String json = SubjectUtils.readTemplateConfig(App.instance);
        ArrayList<GlobalModel.DisplaySize> info = null;
        try {
            info = SubjectUtils.parseTemplateConfig(json);
        } catch (ConfigException e) {
            e.printStackTrace();
        }
        GlobalModel.DisplaySize size = null;
        if (info != null)
            for (int i = 0; i < info.size(); i++) {
                // Only the first entry with a matching model is looked at. For model 101 that
                // entry is taken whatever its sub-model; for any other model its sub-model must
                // equal subModel, or the search ends without a match. Example: entries (5,1) then
                // (5,2) give false for model 5, sub-model 2.
                if (info.get(i).width == model) {
                    if (model == 101) {
                        size = info.get(i);
                        break;
                    }
                    if (info.get(i).height == subModel) {
                        size = info.get(i);
                        break;
                    }
                    // 只比较第一个同模版的配置
                    break;
                }
            }

        // True only when an entry was matched and has both isModelEnabled and isSubModelEnabled
        // set.
        return !(size == null || !size.enabled || !size.visible);
    }

    public static boolean isSpecialModel(int modelCode) {
        // Only model code 11 counts as special.
        return modelCode == 11;
    }

    /**
     * Returns null for null input, otherwise the same entry objects in the same order, changed in
     * place. When VirtualProgramHelper picks a program from an entry's virtualList, the entry
     * takes that program's sid, markCode, programInfo, supplyType, productCode and contentType,
     * its linkValue when that is non-empty, and link type 1. The parser always gives virtualList a
     * list, which may be empty.
     */
    public static ArrayList<GlobalModel.NavigationInfo> fillVirtualItems(ArrayList<GlobalModel.NavigationInfo> navs) {
        ArrayList<GlobalModel.NavigationInfo> resultInfos = null;
        if (navs != null) {
            resultInfos = new ArrayList<GlobalModel.NavigationInfo>();
            GlobalModel.NavigationInfo navigationInfo;
            for (int i = 0; i < navs.size(); i++) {
                navigationInfo = navs.get(i);
                GlobalModel.ProgramInfo bestProgram = VirtualProgramHelper.selectBestProgram(navigationInfo.virtualList);
                if (bestProgram != null) {
                    navigationInfo.sid = bestProgram.sid;
                    navigationInfo.markCode = bestProgram.markCode;
                    navigationInfo.programInfo = bestProgram.programInfo;
                    navigationInfo.supplyType = bestProgram.supplyType;
                    navigationInfo.linkType = 1;
                    navigationInfo.productCode = bestProgram.productCode;
                    navigationInfo.contentType = bestProgram.contentType;
                    if(!TextUtils.isEmpty(bestProgram.linkValue) ) {
                        bestProgram.linkValue.replace(navigationInfo.sid, bestProgram.sid);
                        navigationInfo.linkValue = bestProgram.linkValue;
                    }
                }
                resultInfos.add(navigationInfo);
            }
        }

        return resultInfos;
    }

    /**
     * 获取模版开关配置文件
     */
    public static String readTemplateConfig(final Context context) {
        // Returns the asset text as FileUtils gives it; nothing is cached, so isTemplateEnabled
        // reads the file again on each call.
        String json = FileUtils.readAsset(context, SUBJECT_CONFIG);
        return json;
    }

    /**
     * 解析模版开关配置文件
     */
    public static ArrayList<GlobalModel.DisplaySize> parseTemplateConfig(String json) throws ConfigException {
        // Each array element becomes a DisplaySize used as a switch record: model goes to width,
        // sub_model to height, isModelEnabled to enabled and isSubModelEnabled to visible. Missing
        // keys give 0 or false through the opt getters. A JSONException, for example from a
        // missing templateInfo object, is rethrown as ConfigException.
        ArrayList<GlobalModel.DisplaySize> configList = new ArrayList<GlobalModel.DisplaySize>();
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(json);
            jsonObj = jsonObj.getJSONObject("templateInfo");
            JSONArray array = jsonObj.optJSONArray("template");
            JSONObject config;
            GlobalModel.DisplaySize switchInfo;
            for (int i = 0; i < array.length(); i++) {
                config = array.getJSONObject(i);
                switchInfo = new GlobalModel.DisplaySize();
                switchInfo.width = config.optInt("model");
                switchInfo.height = config.optInt("sub_model");
                switchInfo.enabled = config.optBoolean("isModelEnabled");
                switchInfo.visible = config.optBoolean("isSubModelEnabled");

                configList.add(switchInfo);
            }
        } catch (JSONException e) {
            throw new ConfigException("subject config json file parser exception", e);
        }
        return configList;
    }

    public static int getSubscribeTextRes(boolean isCollect, boolean isAnchor) {
        // isCollect true selects the cancel or unsubscribe text and false the collect or subscribe
        // text; isAnchor selects the anchor wording.
        if (!isCollect) {
            if (isAnchor) {
                return R.string.subject_subscribe_anchor;
            } else {
                return R.string.subject_collect;
            }
        } else {
            if (isAnchor) {
                return R.string.subject_unsubscribe_anchor;
            } else {
                return R.string.subject_collect_cancel;
            }
        }
    }

    public static int getSubscribeToastRes(boolean isCollect, boolean isAnchor) {
        // Same choice as getSubscribeTextRes, made among the toast strings.
        if (!isCollect) {
            if (isAnchor) {
                return R.string.sub_subscribe_anchor_toast_txt;
            } else {
                return R.string.sub_collected_toast_txt;
            }
        } else {
            if (isAnchor) {
                return R.string.sub_unsubscribe_anchor_toast_txt;
            } else {
                return R.string.sub_collect_del_toast_txt;
            }
        }
    }
}
