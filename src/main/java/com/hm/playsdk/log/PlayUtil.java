/*
 * Gathers static helpers that the player uses to read the current playback state and turn it into
 * log lines, labels, indexes and report parameters. Almost every method reads shared state held by
 * PlayInfoCenter (play info, play data, the play parameters controller and the play list helper)
 * or cached configuration from AppShareManager, so each result reflects whatever that state holds
 * at the moment of the call. Several helpers build on others: getCurrentPlayIndex passes its
 * clamped index through reversePlayIndex, showSoonTitbitsTip asks getNextPlayInfo, which checks
 * isSpecialDetailPlay, and isVipRequired ends in getCurrentVipType. The two report methods fill a
 * parameter map and hand it to BiStatsManager as common parameters, while sendAdStatus and
 * queryMessage talk to PlayMsgCenter.
 */
package com.hm.playsdk.log;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.hm.playsdk.R;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.define.msg.ControllerExtraMsg;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.PlayInfoRequestDispatcher;
import com.hm.playsdk.info.impl.cycle.CyclePlayInfoRequester;
import com.hm.playsdk.info.impl.cycle.model.ChannelInfo;
import com.hm.playsdk.info.impl.cycle.model.CyclePlayInfo;
import com.hm.playsdk.info.impl.defaults.ClipPlayInfo;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.info.impl.defaults.VodPlayInfoRequester;
import com.hm.playsdk.info.impl.webcast.WebCastPlayInfo;
import com.hm.playsdk.info.impl.webcast.WebCastPlayInfoRequester;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.stats.BiEventReporter;
import com.hm.playsdk.stats.BiStatsManager;
import com.hm.playsdk.store.TitbitsMemoryCache;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.control.PageManager;
import com.lib.core.AppInitializer;
import com.lib.external.AppShareManager;
import com.lib.external.config.CmsConfig;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.view.widget.NetFocusImageView;
import com.lib.view.widget.toast.ToastWidget;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.CornerAdapterBitmapDisplayer;
import com.plugin.res.ResManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every method is static; the only state kept here is the lazily built source name table.
 */
public class PlayUtil {
    /**
     * Fixed tag passed to PlayLog for every line this class writes; the per-call tag is folded
     * into the message text instead.
     */
    private static final String LOG_TAG = "play--" ;
    /**
     * Default per-call tag for the untagged helpers, so their lines read "play->message" under
     * LOG_TAG.
     */
    private static final String TAG = "play";

    public static void logInfo(String message) {
        logTaggedInfo(TAG, message);
    }


    public static void logDebug(String message) {
        logTaggedDebug(TAG, message);
    }

    public static void logWarn(String message) {
        logTaggedWarn(TAG, message);
    }

    public static void logError(String message) {
        logThrowable(message, null);
    }

    /**
     * Forwards the message and throwable with the default tag; logError reaches here with a null
     * throwable.
     */
    public static void logThrowable(String message, Throwable e) {
        logTaggedThrowable(TAG, message, e);
    }

    /**
     * Info, debug and warn all end in PlayLog.warn, so these levels differ only in the method the
     * caller picks; only logTaggedThrowable goes to PlayLog.error.
     */
    public static void logTaggedInfo(String tag, String message) {
        PlayLog.warn(LOG_TAG, tag + "->" + message);
    }

    public static void logTaggedDebug(String tag, String message) {
        PlayLog.warn(LOG_TAG, tag + "->" + message);
    }

    public static void logTaggedThrowable(String tag, String message, Throwable e) {
        PlayLog.error(LOG_TAG, tag + "->" + message,e);
    }

    public static void logTaggedWarn(String tag, String message) {
        PlayLog.warn(LOG_TAG, tag + "->" + message);
    }

    /**
     * 在播放参数的Activity上显示提示
     * @param msg
     */
    public static void showToast(String msg) {
        // The toast needs an Activity, so it is shown only when play parameters exist and their
        // context is one; otherwise the message is dropped without notice.
        PlayAdController pac = PlayInfoCenter.getPlayParams();
        if (pac != null && pac.context instanceof Activity) {
            ToastWidget.makeText((Activity) pac.context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    //详情信息是否为缩略图列表样式的点播
    public static boolean isSpecialDetailPlay() {
        // True only when the detail info is a VodPlayInfo whose listType equals
        // MenuDefine.thumbnailStyle; a null detail info fails the instanceof check and gives
        // false.
        PlayInfo detailInfo = PlayInfoCenter.getInstance().detailInfo;
        return detailInfo instanceof VodPlayInfo && MenuDefine.thumbnailStyle.equals(((VodPlayInfo) detailInfo).listType);
    }

    /**
     * True for any non-empty type outside the six listed ones: "live" gives true, "tv" gives
     * false, and null or "" gives false.
     */
    public static boolean isOtherContentType(String contentType) {
        return !(TextUtils.isEmpty(contentType) || contentType.equals("movie") || contentType.equals("tv") || contentType.equals("zongyi") || contentType.equals("jilu") || contentType.equals("comic") || contentType.equals("kids"));
    }

    /**
     * 点播判断是否是TVB视频
     */
    public static boolean isTvbContent(String contentType) {
        // True only when the type is non-empty and contains "tvb" anywhere as a case-sensitive
        // substring; null gives false.
        return !(TextUtils.isEmpty(contentType) || !contentType.contains("tvb"));
    }

    /**
     * 获取当前内容类型
     */
    public static String getCurrentContentType() {
        // Starts empty so that missing play info yields "" rather than null.
        String contentType = "";
        if (PlayInfoCenter.getPlayInfo() != null) {
            contentType = PlayInfoCenter.getPlayInfo().getContentType();
            // For cycle playback the type of the underlying baseInfo replaces the wrapper's own
            // type whenever baseInfo is present.
            if (PlayInfoCenter.getPlayInfo() instanceof CyclePlayInfo) {
                PlayInfo statisticsPlayInfo = ((CyclePlayInfo) PlayInfoCenter.getPlayInfo()).baseInfo;
                if (statisticsPlayInfo != null) {
                    contentType = statisticsPlayInfo.getContentType();
                }
            }
        }
        return contentType;
    }

    /**
     * 播放器上报 填充field(播放分类)
     */
    public static String getPlayCategory(PlayData playData) {
        String category = "default";
        // The order of checks matters. MODE_COMBINATION is tested first, and the two special
        // defines map to "default" before MODE_CYCLE and MODE_WEBCAST are looked at.
        if (playData.getPlayMode() == PlayDefine.PlayMode.MODE_COMBINATION) {
            //短视频模式
            category = "shortvideo";
        } else if (playData.checkSpecialDefine(1, 1)) {
            category = "default";
        } else if (playData.checkSpecialDefine(1, 2)) {
            category = "default";
        } else if (PlayDefine.PlayMode.MODE_CYCLE == playData.getPlayMode()) {
            category = "cycle";
        } else if (PlayDefine.PlayMode.MODE_WEBCAST == playData.getPlayMode()) {
            category = "webcast";
        } else {
            // Only plain playback reaches this branch; several series-like types collapse into
            // "tv", so "kids" yields "tv", while an unlisted type yields "default".
            String contentType = playData.getContentType();
            if ("movie".equals(contentType)) {
                category = "movie";
            } else if ("zongyi".equals(contentType) || "jilu".equals(contentType) || "tv".equals(contentType) || "comic".equals(contentType) || "kids".equals(contentType)) {
                category = "tv";
            } else if ("live".equals(contentType)) {
                category = "live";
            } else {
                category = "default";
            }
        }
        return category;
    }

    /**
     * 转换时间
     *
     * @param p 总秒数
     */
    public static String formatDuration(long p) {

        // Splits total seconds into fields; 3725 gives hour 1, minute 2, second 5.
        long second = p % 60;
        long minute = (p / 60) % 60;
        long hour = p / 3600;
        String disTime;
        // The hour field appears only when non-zero and is not wrapped at 24: 3725 formats as
        // "1:02:05", 125 as "02:05", and 90000 as "25:00:00".
        if (hour > 0) {
            disTime = String.format("%d:%02d:%02d", hour, minute, second);
        } else {
            disTime = String.format("%02d:%02d", minute, second);
        }
        return disTime;
    }

    /**
     * 当前影片是否需要vip; 特殊播放和预告片直接返回false
     */
    public static boolean isVipRequired() {
        // Trailers (jump type 1) and the two special defines never require VIP here, whatever the
        // video's own VIP type; a null PlayData skips this check and falls through to the type
        // test.
        PlayData playData = PlayInfoCenter.getPlayData();
        if (null != playData
                && (playData.checkSpecialDefine(1, 1)
                || playData.checkSpecialDefine(1, 2)
                || playData.getJumpType() == 1)) {
            return false;
        }
        // Only VIP type 1 counts as required; 0, the value returned when no play info exists, does
        // not.
        return getCurrentVipType() == 1;
    }

    /**
     * 是否按下了导航键
     *
     * @param event
     */
    public static boolean isNavigationKey(KeyEvent event) {
        // The key code is read through KeyEventUtil and the event action is not examined, so both
        // the down and up events of a listed key return true.
        int keyCode = KeyEventUtil.getKeyCode(event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return false;
    }

    /**
     * 用于截图图片加载
     *
     * @param view
     * @param uri
     * @param listener
     */
    public static void loadCornerImage(Context context, NetFocusImageView view, String uri, int[] cornerRadii,
                                       ImageLoadingListener listener) {
        // One placeholder drawable built from the radii is passed for all three image slots of
        // loadNetImg.
        Drawable bitmap = PosterImageLoader.createPlaceholder(cornerRadii);
        // cornerRadii must hold at least four entries; the first four become the displayer's
        // corner radii in order.
        view.loadNetImg(uri, bitmap, bitmap, bitmap, new CornerAdapterBitmapDisplayer(cornerRadii[0], cornerRadii[1],
                cornerRadii[2], cornerRadii[3]));
    }

    /**
     * 根据plurlList中是配置顺序
     * 取多个Source中配置文件中order最靠前的Source对应的index
     *
     * @param playurlList
     */
    public static int getDefaultSourceIndex(List<VideoItem> playurlList) {
        // Falls back to index 0 both when the list is empty and when no entry's source appears in
        // the configured sources.
        int selectIndex = 0;
        if (CollectionUtil.isEmpty(playurlList)) {
            logError("playurlList is null ,return");
            return selectIndex;
        }

        int favaIndex = findPreferredSourceIndex(playurlList);
        if (favaIndex != -1) {
            selectIndex = favaIndex;
        }
        return selectIndex;
    }

    /**
     * 根据plurlList中是配置顺序
     * 取多个Source中配置文件中order最靠前的Source对应的index
     *
     * @param playurlList
     * @return -1:not find
     */
    public static int findPreferredSourceIndex(List<VideoItem> playurlList) {
        // The order of the configured source list acts as the priority ranking; an entry with an
        // empty source, or one absent from the config, is never chosen.
        List<CmsConfig.SourceInfo> supportSourceList = AppShareManager.getInstance().getCacheConfig().sources;
        int selectIndex = -1;
        if (!CollectionUtil.isEmpty(supportSourceList) && !CollectionUtil.isEmpty(playurlList)) {
            int sourceIndex;
            // Keeps the lowest config position seen so far. The list entry whose source comes
            // earliest in the config sources wins. With config [qq, youku] and list [youku, qq], the
            // result is 1. The strict '<' means that when two list entries share a source, the
            // first one stays.
            int favaorIndex = Integer.MAX_VALUE;
            int playurlSize = playurlList.size();
            for (int i = 0; i < playurlSize; i++) {
                String code = playurlList.get(i).source;
                if (!TextUtils.isEmpty(code)) {
                    int size = supportSourceList.size();
                    for (int j = 0; j < size; j++) {
                        if (code.equals(supportSourceList.get(j).code)) {
                            sourceIndex = j;
                            // The inner loop does not stop at the first match, so if the config
                            // lists a code twice, each position is compared and only the lowest
                            // one counts.
                            if (sourceIndex >= 0 && sourceIndex < favaorIndex) {
                                favaorIndex = sourceIndex;//配置中的source下标
                                selectIndex = i;//实际要选择的ListIndex
                            }
                        }
                    }
                }
            }
        }
        return selectIndex;
    }

    /**
     * 获取影片的鉴权类型, 未配置时为1
     *
     * @param code video code
     */
    public static int getVideoSourceAuthable(String code) {
        List<CmsConfig.SourceInfo> supportSourceList = AppShareManager.getInstance().getCacheConfig().sources;
        // 1 is the result when the config list is empty, the code is empty, or no entry matches.
        int authable = 1;
        if (!CollectionUtil.isEmpty(supportSourceList) && !TextUtils.isEmpty(code)) {
            for (int i = 0; i < supportSourceList.size(); i++) {
                CmsConfig.SourceInfo source = supportSourceList.get(i);
                // Null config entries are skipped, and the first entry with an equal code decides.
                if (null != source && TextUtils.equals(code, source.code)) {
                    authable = source.authable;
                    break;
                }
            }
        }
        PlayUtil.logDebug("PlayUtil getVideoSourceAuthable : " + code + " = " + authable);
        return authable;
    }

    public static String getPlaySrcNameFromConfig(String code) {
        //source name
        Map<String, String> playSrcNames = AppShareManager.getInstance().getCacheConfig().sourceNames;
        // Returns null when the config map is missing, empty or lacks the code; a key present with
        // a null value also returns null through get.
        if (playSrcNames == null || playSrcNames.isEmpty() || playSrcNames == null || !playSrcNames.containsKey(code)) {
            return null;
        }
        return playSrcNames.get(code);
    }

    public static String getPlaySrcName(String code) {
        logTaggedInfo("PlayUtil.getPlaySrcName", "code:" + code);
        //source name
        String value = getPlaySrcNameFromConfig(code);
        // An empty configured name falls through to the built-in table, so the config overrides a
        // source only with a non-empty name.
        if (!TextUtils.isEmpty(value)) {
            logTaggedInfo("PlayUtil.getPlaySrcName", "srcName:" + value);
            return value;
        }
        // Codes absent from the built-in table, null included, get the generic fallback label.
        if (getSrcNameMap().containsKey(code)) {
            value = getSrcNameMap().get(code);
        } else {
            value = "其它视频源";
        }
        return value;
    }

    /**
     * Created on the first getSrcNameMap call and kept in this static field afterwards; its
     * content is fixed once built.
     */
    private static Map<String, String> sourceNameMap = null;

    public static Map<String, String> getSrcNameMap() {
        if (null == sourceNameMap) {
            // Several codes map to the same display name, so aliases of one source share one
            // label.
            sourceNameMap = new HashMap<String, String>();
            sourceNameMap.put("sohu", "搜狐");
            sourceNameMap.put("sohu2", "搜狐");
            sourceNameMap.put("youku", "优酷");
            sourceNameMap.put("pptv", "PPTV");
            sourceNameMap.put("pps", "PPS");
            sourceNameMap.put("qq", "腾讯");
            sourceNameMap.put("tencent", "腾讯");
            sourceNameMap.put("tencent2", "腾讯");
            sourceNameMap.put("tv189", "TV189");
            sourceNameMap.put("m1905", "电影网");
            sourceNameMap.put("taomi", "淘米");
            sourceNameMap.put("tudou", "土豆");
            sourceNameMap.put("lekan", "乐看");
            sourceNameMap.put("kumi", "酷米");
            sourceNameMap.put("cntv", "央视网");
            sourceNameMap.put("ku6", "酷六");
            sourceNameMap.put("sina", "新浪");
            sourceNameMap.put("ifeng", "凤凰网");
            sourceNameMap.put("mtime", "时光网");
            sourceNameMap.put("douban", "豆瓣");
            sourceNameMap.put("yinyuetai", "音悦台");
            sourceNameMap.put("qita", "其他视频源");
            sourceNameMap.put("letv", "乐视");
            sourceNameMap.put("leshi", "乐视");
            sourceNameMap.put("qiyi", "爱奇艺");
            sourceNameMap.put("iqiyi", "爱奇艺");
            sourceNameMap.put("56com", "56.com");
            sourceNameMap.put("56", "56.com");
            sourceNameMap.put("wasu", "华数");
            sourceNameMap.put("huashu", "华数");
            sourceNameMap.put("xunlei", "迅雷看看");
            sourceNameMap.put("kankan", "迅雷看看");
            sourceNameMap.put("kankannews", "迅雷看看");
            sourceNameMap.put("fengxing", "风行网");
            sourceNameMap.put("funshion", "风行网");
            sourceNameMap.put("fengxin", "风行网");
            sourceNameMap.put("baiduyun", "百度云视频");
            sourceNameMap.put("baiduyun1", "百度云(1)视频");
            sourceNameMap.put("baiduyun2", "百度云(2)视频");
        }
        return sourceNameMap;
    }

    public static void reportPlayStart() {
        // Every key written here becomes a common parameter for later stats events through
        // setCommonParams at the end.
        Map<String, String> params = new HashMap<String, String>();
        PlayInfo info = PlayInfoCenter.getPlayInfo();
        if (info != null) {
            params.put("video_sid", info.getSid());
            params.put("content_type", info.getContentType());
            params.put("video_name", info.getTitle());

            // These placeholders make sure the keys exist with "" whenever play info is present;
            // later steps overwrite only those they can fill.
            params.put("vid", "");
            params.put("sid", "");
            params.put("sid_title", "");
            params.put("sid_content_type", "");
            params.put("eid", "");
            params.put("eid_title", "");
            params.put("eid_content_type", "");
            params.put("source_video_type", "");

            PlayAdController pac = PlayInfoCenter.getPlayParams();
            // Values passed from the detail page through the current video item override the vid
            // and the content_type taken from play info.
            if (pac != null && pac.getCurrentVideoItem() != null && pac.getCurrentVideoItem().vodInfo != null) { // 从详情传到播放器的参数
                params.put("vid", pac.getCurrentVideoItem().vodInfo.vid);
                params.put("content_type", pac.getCurrentVideoItem().vodInfo.contentType);
            }

            // With no vid the play info's sid is treated as the episode id, so the eid fields copy
            // its sid, title and type.
            if (TextUtils.isEmpty(info.getVid())) { // 点播有可能只有eid
                params.put("eid", info.getSid());
                params.put("eid_title", info.getTitle());
                params.put("eid_content_type", info.getContentType());
            }

            // A VOD item with parent info reports the parent as both episode and series; without
            // one the item itself is the episode, and the series id comes from PlayData unless the
            // jump type is 1.
            if (info instanceof VodPlayInfo && ((VodPlayInfo) info).parentInfo != null) {
                params.put("episode_sid", ((VodPlayInfo) info).parentInfo.getPid());
                params.put("episode_name", ((VodPlayInfo) info).parentInfo.getTitle());

                params.put("sid", ((VodPlayInfo) info).parentInfo.getPid());
                params.put("sid_title", ((VodPlayInfo) info).parentInfo.getTitle());
                params.put("sid_content_type", ((VodPlayInfo) info).parentInfo.getContentType());
            } else {
                params.put("episode_sid", info.getSid());
                params.put("episode_name", info.getTitle());

                PlayData data = PlayInfoCenter.getPlayData();
                if (data != null) {
                    if (1 != data.getJumpType()) { // 非预告片填充sid
                        params.put("sid", data.getPid());
                    }
                }
            }
            // An empty product code is reported as "free".
            params.put("member_type", TextUtils.isEmpty(info.getProductCode()) ? "free" : info.getProductCode());
            params.put("source_type", "");
        }

        // play_type starts at "live" and is overwritten in order: VOD gives "positive", try-see
        // gives "look", jump type 1 gives "prevue"; the last applicable one wins, so a try-see
        // trailer reports "prevue".
        params.put("play_type", "live"); //  positive,look,prevue, live
        // Runs even when info is null, and dereferences the current session and its current case
        // from BiStatsManager.
        params.put("play_session_id", BiStatsManager.getInstance().getCurrentSession().getCurrentCase().sessionId);

        if (info instanceof VodPlayInfo) {
            params.put("play_type", "positive"); // 点播播放为positive
            if (PlayInfoCenter.getPlayParams() != null && PlayInfoCenter.getPlayParams().isTrySee) {
                params.put("play_type", "look");
            }
            PlayData data = PlayInfoCenter.getPlayData();
            if (data != null) {
                if (data.getJumpType() == 1) {
                    params.put("play_type", "prevue");

                    // For trailers the source video type comes from the titbit chosen by
                    // titbitsIndex, and only when that index lies inside the current group's
                    // items.
                    VodPlayInfo playInfo = (((VodPlayInfo) info));
                    if (playInfo.titbitsGroup != null) {
                        if (!CollectionUtil.isEmpty(playInfo.titbitsGroup.items)) {
                            int count = ((VodPlayInfo) info).titbitsGroup.items.size();
                            if (playInfo.titbitsIndex >= 0 && playInfo.titbitsIndex < count) {
                                ClipPlayInfo clipPlayInfo = playInfo.titbitsGroup.items.get(playInfo.titbitsIndex);
                                if (clipPlayInfo != null) {
                                    params.put("source_video_type", clipPlayInfo.sourceVideoType);
                                }
                            }
                        }
                    }
                }
            }
        } else if (info instanceof CyclePlayInfo) {
            CyclePlayInfo playInfo = (CyclePlayInfo) info;
            // The cycle sid comes from getCurrentSid, which prefers the base info's sid over the
            // cycle info's own.
            params.put("sid", getCurrentSid());
            params.put("channel_group", playInfo.groupCode);
            params.put("channel_group_name", playInfo.groupName);
            params.put("source_type", "carousel");
        } else if (info instanceof WebCastPlayInfo) {
            params.put("source_type", "live");
        } else {
            // Any other info type, null included, is reported with source_type "sport".
            params.put("source_type", "sport");
        }

        BiStatsManager.getInstance().setCommonParams(params);
    }


    public static void reportPlayStat() {
        Map<String, String> params = new HashMap<String, String>();
        // Unlike reportPlayStart, the ids here come from PlayData and, when a play list exists,
        // from the list item at the play index.
        PlayData data = PlayInfoCenter.getPlayData();
        if (data != null) {
            params.put("vid", data.getVid());
            params.put("eid", data.getSid());
            params.put("sid", data.getPid());
            IPlayListHelper helper = PlayInfoCenter.getInstance().playListHelper;
            // With a non-empty play list, PlayData values are set first and replaced by the item's
            // values when the index is in range and the item exists.
            if (helper != null && helper.getTotleCount() > 0) {
                params.put("video_sid", data.getSid());
                params.put("content_type", data.getContentType());
                params.put("video_name", data.getTitle());
                int index = data.getPlayIndex();
                if (index >= 0 && index < helper.getTotleCount()) {
                    PlayInfo info = helper.getItemData(index);
                    if (info != null) {
                        params.put("video_sid", info.getSid());
                        params.put("content_type", info.getContentType());
                        params.put("video_name", info.getTitle());
                        params.put("vid", info.getVid());
                        params.put("eid", info.getSid());
                        params.put("sid", info.getPid());
                    }
                }
            }
            // Episode fields always come from PlayData, never from the list item, and member type
            // is always reported as free here.
            params.put("episode_sid", data.getPid());
            params.put("episode_name", data.getListTitle());
            params.put("member_type", "free");
            params.put("source_type", "");
        }
        params.put("play_type", "live"); //  positive,look,prevue, live
        params.put("play_session_id", BiStatsManager.getInstance().getCurrentSession().getCurrentCase().sessionId);
        // The playback kind is decided by the concrete requester behind the dispatcher; any other
        // requester leaves play_type "live" and source_type as set above, which is "" when
        // PlayData exists and absent otherwise.
        IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
        if (requester instanceof PlayInfoRequestDispatcher) {
            IPlayInfoRequest r = ((PlayInfoRequestDispatcher) requester).getRequester();
            if (r instanceof VodPlayInfoRequester) {
                // VOD changes only play_type, so source_type keeps the value set above.
                params.put("play_type", "positive"); // 点播播放为positive
            } else if (r instanceof CyclePlayInfoRequester) {
                params.put("source_type", "carousel");
            } else if (r instanceof WebCastPlayInfoRequester) {
                params.put("source_type", "live");
            } else {
                params.put("source_type", "sport");
            }
        }

        BiStatsManager.getInstance().setCommonParams(params);
    }

    /**
     * 判断当前时间是否处于一个可播放的时间段
     */
    public static boolean isInPlayTimeRange() {

        // A missing or empty segment list means the current time is never in range.
        List<String> timeList = AppShareManager.getInstance().getSettings().tcSourceTimeSegments;
        if (timeList == null || timeList.isEmpty()) {
            return false;
        } else {
            // The current time comes from ServiceManager's time service and is formatted as
            // zero-padded 24-hour "HH:mm", the same shape normalizeTime produces, so plain string
            // comparison orders them correctly.
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            String nowTime = timeFormat.format(new Date(ServiceManager.getTimeService().getMillis()));
            String[] arrStr;
            String start;
            String end;

            // Malformed segments are skipped rather than failing the whole check: empty text, no
            // dash, other than two parts, an empty side, or a side without a colon.
            for (String time : timeList) {
                if (TextUtils.isEmpty(time)) {
                    continue;
                }

                if (time.contains("-") == false) {
                    continue;
                }

                arrStr = time.split("-");
                if (arrStr.length != 2) {
                    continue;
                }

                if (TextUtils.isEmpty(arrStr[0]) || TextUtils.isEmpty(arrStr[1])) {
                    continue;
                }

                start = normalizeTime(arrStr[0]);
                end = normalizeTime(arrStr[1]);
                if (start == null || end == null) {
                    continue;
                }

                // 这种比较在"00：00"到"23：59"之间是ok的
                if (start.compareTo(nowTime) <= 0 && end.compareTo(nowTime) >= 0) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Strips all spaces and left-pads hour and minute to two digits, so " 9:5" becomes "09:05";
     * longer parts stay as they are, and only the first two colon-separated parts are used, so
     * "9:05:30" becomes "09:05".
     */
    private static String normalizeTime(String arg) {
        if (arg.contains(":") == false) {
            return null;
        }

        arg = arg.replaceAll(" ", "");
        String[] arr = arg.split(":");
        String begin = arr[0];
        String end = arr[1];
        while (begin.length() < 2) {
            begin = "0" + begin;
        }

        while (end.length() < 2) {
            end = "0" + end;
        }

        return begin + ":" + end;
    }

    public static boolean queryMessageByKey(String key) {
        return queryMessage(key, null);
    }

    /**
     * Sends a query message through PlayMsgCenter and reads the synchronous reply; anything other
     * than a Boolean, null included, reads as false.
     */
    public static boolean queryMessage(String key, String data) {
        Object obj = PlayMsgCenter.getInstance().sendMsgForResult(new ControllerExtraMsg(6, key, data));
        if (obj instanceof Boolean) {
            return (boolean) obj;
        }

        return false;
    }

    /**
     * 简版模式或详情播放状态标志为"1"时返回false, 否则由AppShareManager的配置决定
     */
    public static boolean isPlayBlocked() {
        // Simplify mode always reports not blocked; otherwise a stored detail play status of "1"
        // also reports not blocked, and any other value leaves the decision to isPlayerHighConfig.
        boolean isBlocked = false;
        if (!CommonUtil.isSimplifyMode()) {
            // The stored status defaults to "0" when the preference is absent.
            Object info = DataStore.getPref("key_detail_play_status", (Object) "0");
            if (!"1".equals(info)) {
                isBlocked = AppShareManager.getInstance().isPlayerHighConfig();
            }
        }
        return isBlocked;
    }

    /**
     * 获取真实的播放index
     * 内存中记录的排序与当前排序不一致时, 反转index
     * 比如:
     * 总共4集; 反向-index2, 真实index1; 反向-index1, 真实index2
     *
     * @param playIndex
     */
    public static int reversePlayIndex(int playIndex) {
        PlayData data = PlayInfoCenter.getPlayData();
        PlayAdController controller = PlayInfoCenter.getPlayParams();
        boolean isReverseIndex = false;
        // Reversal needs PlayData with a pid, the play parameters, and a Boolean sort flag held in
        // memory under that pid; if any piece is missing the index is returned unchanged.
        if (data != null && !TextUtils.isEmpty(data.getPid()) && controller != null) {
            String key = data.getPid();
            Object object = AppInitializer.getStorageManager().getMemoryData(key);
            //需要反转显示
            if (object instanceof Boolean
                    && ((Boolean) object).booleanValue() != controller.isDesc) {
                isReverseIndex = true;
            }

            if (isReverseIndex) {
                IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
                // Mirrors the index within the list: with 4 items index 1 becomes 4 - 1 - 1 = 2
                // and index 3 becomes 0; an empty list or an index at or past the count returns
                // the index unchanged.
                if (playListHelper != null && playListHelper.getTotleCount() > 0 && playIndex < playListHelper.getTotleCount()) {
                    return playListHelper.getTotleCount() - playIndex - 1;
                }
            }
        }
        return playIndex;
    }

    public static String getCurrentPid() {
        // Starts from PlayData's pid; cycle playback replaces it with the program's linkSid when
        // non-empty, and VOD with the parent info's pid when a parent exists; without PlayData the
        // result is "" even if play info exists.
        String pid = "";
        if (PlayInfoCenter.getPlayData() != null) {
            pid = PlayInfoCenter.getPlayData().getPid();
            if (PlayInfoCenter.getPlayInfo() instanceof CyclePlayInfo) {
                ChannelInfo.ChannelDay.ProgramInfo programInfo = ((CyclePlayInfo) PlayInfoCenter.getPlayInfo()).program;
                if (programInfo != null && !TextUtils.isEmpty(programInfo.linkSid)) {
                    pid = programInfo.linkSid;
                }
            } else if (PlayInfoCenter.getPlayInfo() instanceof VodPlayInfo) {
                VodPlayInfo vodPlayInfo = (VodPlayInfo) PlayInfoCenter.getPlayInfo();
                if (vodPlayInfo.parentInfo != null) {
                    pid = vodPlayInfo.parentInfo.getPid();
                }
            }
        }

        return pid;
    }


    public static String getCurrentSid() {
        // For cycle playback the base info's sid wins when present; without play info the result
        // is "".
        String sid = "";
        if (PlayInfoCenter.getPlayInfo() != null) {
            sid = PlayInfoCenter.getPlayInfo().getSid();
            if (PlayInfoCenter.getPlayInfo() instanceof CyclePlayInfo) {
                PlayInfo playInfo = ((CyclePlayInfo) PlayInfoCenter.getPlayInfo()).baseInfo;
                if (playInfo != null) {
                    sid = playInfo.getSid();
                }
            }
        }
        return sid;
    }


    public static String getCurrentVid() {
        // Only VOD playback yields a vid, taken from the current video item's vodInfo; every other
        // case returns "".
        String vid = "";
        if (PlayInfoCenter.getPlayInfo() != null
                && PlayInfoCenter.getPlayInfo() instanceof VodPlayInfo) {
            PlayAdController pac = PlayInfoCenter.getPlayParams();
            if (pac != null && pac.getCurrentVideoItem() != null && pac.getCurrentVideoItem().vodInfo != null) {
                vid = pac.getCurrentVideoItem().vodInfo.vid;
            }
        }
        return vid;
    }

    /**
     * 获取当前影片的vip类型
     */
    public static int getCurrentVipType() {
        // Starts from the play info's own VIP type, then VOD takes the current video item's
        // vodInfo value and cycle takes the base info's value when those exist; no play info gives
        // 0.
        int vipType = 0;
        if (PlayInfoCenter.getPlayInfo() != null) {
            vipType = PlayInfoCenter.getPlayInfo().getVipType();
            if (PlayInfoCenter.getPlayInfo() instanceof VodPlayInfo) {
                PlayAdController pac = PlayInfoCenter.getPlayParams();
                if (pac != null && pac.getCurrentVideoItem() != null && pac.getCurrentVideoItem().vodInfo != null) {
                    vipType = pac.getCurrentVideoItem().vodInfo.vipType;
                }
            }
            if (PlayInfoCenter.getPlayInfo() instanceof CyclePlayInfo) {
                PlayInfo playInfo = ((CyclePlayInfo) PlayInfoCenter.getPlayInfo()).baseInfo;
                if (playInfo != null) {
                    vipType = playInfo.getVipType();
                }
            }
        }
        return vipType;
    }

    public static String getCurrentProductCode() {
        String productCode = "";
        // Cycle playback reads the base info's code; VOD reads its own code and falls back to the
        // parent info's code when empty; other kinds give "".
        if (PlayInfoCenter.getPlayInfo() instanceof CyclePlayInfo) {
            PlayInfo playInfo = ((CyclePlayInfo) PlayInfoCenter.getPlayInfo()).baseInfo;
            if (playInfo != null) {
                productCode = playInfo.getProductCode();
            }
        } else if (PlayInfoCenter.getPlayInfo() instanceof VodPlayInfo) {
            VodPlayInfo vodPlayInfo = (VodPlayInfo) PlayInfoCenter.getPlayInfo();
            productCode = vodPlayInfo.getProductCode();
            if (TextUtils.isEmpty(productCode)) {
                if (vodPlayInfo.parentInfo != null) {
                    productCode = vodPlayInfo.parentInfo.productCode;
                }
            }
        }

        // Normalizes null to "" so callers never receive null.
        return TextUtils.isEmpty(productCode) ? "" : productCode;

    }

    /**
     * 时间戳转换
     *
     * @param time
     * @param formatStr
     */
    public static String formatTime(long time, String formatStr) {
        // An empty or null pattern defaults to a full date-time pattern with seconds.
        if (TextUtils.isEmpty(formatStr)) {
            formatStr = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat formats = new SimpleDateFormat(formatStr);

        String timeString = "";
        // A formatting failure yields "" instead of an exception.
        try {
            timeString = formats.format(new Date(time));
        } catch (Exception e) {
            timeString = "";
        }

        return timeString;
    }

    public static int getCurrentPlayIndex() {
        // Returns 0 before reversal when PlayData or the play list helper is missing, and clamps
        // an out-of-range index or an empty list to 0.
        int index = 0;
        PlayData data = PlayInfoCenter.getPlayData();
        IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
        if (data != null && playListHelper != null) {
            index = data.getPlayIndex();
            int count = playListHelper.getTotleCount();

            if (index < 0 || count <= 0 || index >= count) {
                index = 0;
            }
        }

        // The clamped index then goes through reversePlayIndex, so with 4 items in reversed order
        // a stored index 0 comes back as 3.
        index = reversePlayIndex(index);
        return index;
    }

    public static boolean isRemoteVolumeModel() {
        // Only the exact stored string "1" enables remote volume mode; a missing value defaults to
        // "".
        String modelValue = (String) AppInitializer.getStorageManager().getSharedPreferenceData("key_remote_vol_model", "", 2);
        return TextUtils.equals(modelValue, "1");

    }

    public static void adjustVolume(boolean up) {
        AudioManager am = null;

        PlayAdController dispatcherData = PlayInfoCenter.getPlayParams();
        // The audio manager comes from the play parameters' context; without play parameters or a
        // context nothing is adjusted.
        if (null == am && dispatcherData != null && dispatcherData.context != null) {
            am = (AudioManager) dispatcherData.context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (am != null) {
            // Moves the music stream one step up or down depending on the flag.
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                    9);
        }
    }

    /**
     * 记录播放的数据
     *
     * @param data
     */
    public static void recordPlayIndex(PlayData data) {
        if (data != null) {
            // The play index is recorded first; for trailers under VOD it is replaced by the
            // titbit index within the current trailer group.
            BiEventReporter.currentPlayIndex = data.getPlayIndex();
            if (data.getJumpType() == 1) {//预告片的索引
                PlayInfo info = PlayInfoCenter.getPlayInfo();
                if (info instanceof VodPlayInfo) {
                    BiEventReporter.currentPlayIndex = ((VodPlayInfo) info).titbitsIndex;//预告清单的索引
                }
            }
        }
    }

    /**
     * 发送播放SDK当前广告播放状态
     *
     * @param isStart
     * @param type
     * @param adSurplusTime
     */
    public static void sendAdStatus(boolean isStart, int type, long adSurplusTime) {
        try {
            Bundle bundle = new Bundle();
            // A start event carries type, current 0 and total 1; an end event carries isSkip
            // false; oid is added only when the current video item has vodInfo.
            JSONObject json = new JSONObject();
            PlayAdController pda = PlayInfoCenter.getPlayParams();
            if (pda != null && pda.getCurrentVideoItem() != null && pda.getCurrentVideoItem().vodInfo != null) {
                json.put("oid", pda.getCurrentVideoItem().vodInfo.vid);
            }
            json.put("action", isStart ? "start" : "end");
            json.put("adSurplusTime", adSurplusTime);
            if (isStart) {
                json.put("type", type);
                json.put("current", 0);
                json.put("total", 1);
            } else {
                json.put("isSkip", false);
            }
            // The JSON travels as a string under the "tadStatus" key, and the bundle goes out as a
            // string message with no reply expected.
            bundle.putString("tadStatus", json.toString());

            // 不需要回调
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_TENCENTAD, "tencentADStatus", bundle));
        } catch (Exception e) {
            // JSON errors are caught and only logged, so a failed status is not retried.
            logError("onAdStart adParams Exception e:" + e.getMessage());
        }
    }

    /**
     * 非预告片已播放到最后一集且有花絮时, 显示花絮播放提示tips
     */
    public static void showSoonTitbitsTip() {
        // Shows the tip only for non-trailer VOD playback whose next item does not exist, as
        // judged by getNextPlayInfo with its descending-order rule, and whose subItems list is
        // non-empty; the toast is anchored to the top Activity from PageManager.
        PlayData playData = PlayInfoCenter.getPlayData();
        PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
        if (playData != null
                && playData.getJumpType() == 0 //非预告片
                && PlayUtil.getNextPlayInfo(playData.getPlayIndex()) == null //已经播放到底
                && playInfo instanceof VodPlayInfo
                && !CollectionUtil.isEmpty(((VodPlayInfo) playInfo).subItems)) {
            ToastWidget.makeText(PageManager.getInstance().getTopActivity(),
                    ResManager.getInstance().getString(R.string.play_soon_titbits_tips),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取到下一集影片信息
     */
    public static PlayInfo getNextPlayInfo(int playIndex) {
        PlayInfo leftPlayInfo = null;
        IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;

        if (playListHelper != null) {
            // By default the next item is the following index.
            int tempIndex = playIndex + 1;

            PlayData data = PlayInfoCenter.getPlayData();
            PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
            PlayAdController dispatcherData = PlayInfoCenter.getPlayParams();
            boolean isSpecialDetailPlay = PlayUtil.isSpecialDetailPlay();
            // 倒序时下一集为前一个index
            if (!isSpecialDetailPlay && (playInfo instanceof VodPlayInfo)
                    && data != null && !data.isShortListType() && dispatcherData != null) {
                PlayUtil.logError("getNextPlayInfo isDesc:" + dispatcherData.isDesc);
                if (dispatcherData.isDesc) {
                    tempIndex = playIndex - 1;
                }
            }

            PlayInfo itemPlayInfo = null;
            // An index outside 0 to count - 1 gives null, which callers such as showSoonTitbitsTip
            // read as the end of the list.
            if (tempIndex >= 0 && playListHelper.getTotleCount() > tempIndex) { //如果有下一个,获取新的影片信息
                itemPlayInfo = playListHelper.getItemData(tempIndex);
            }

            if (itemPlayInfo != null) {
                // Builds a new PlayInfo copying the ids, content type, title, algorithm type,
                // module code and play list entries, with playIndex set to the chosen list index
                // rather than the item's own value.
                leftPlayInfo = new PlayInfo();
                leftPlayInfo.pid = itemPlayInfo.getPid();
                leftPlayInfo.sid = itemPlayInfo.getSid();
                leftPlayInfo.vid = itemPlayInfo.getVid();
                leftPlayInfo.contentType = itemPlayInfo.getContentType();
                leftPlayInfo.title = itemPlayInfo.getTitle();
                leftPlayInfo.playIndex = tempIndex; // 用playIndex填充获取到的下一集的序号
                if (itemPlayInfo instanceof PlayInfo) {
                    leftPlayInfo.algorithmType = itemPlayInfo.algorithmType;
                    leftPlayInfo.moduleCode = itemPlayInfo.moduleCode;
                }
                if (null != itemPlayInfo.getPlayList()) {
                    // Entries are added into the list the new object returns from getPlayList.
                    leftPlayInfo.getPlayList().addAll(itemPlayInfo.getPlayList());
                }
                leftPlayInfo.title = itemPlayInfo.getTitle();
            }
        }
        return leftPlayInfo;
    }

    public static void refreshTitbitsGroups() {
        PlayData playData = PlayInfoCenter.getPlayData();
        PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
        // Only VOD playback with PlayData is handled; a populated subItems list is kept as is, so
        // the cache is read only when the list is empty.
        if (playData == null || !(playInfo instanceof VodPlayInfo)) {
            return;
        }

        VodPlayInfo info = (VodPlayInfo) playInfo;

        if (!CollectionUtil.isEmpty(info.subItems)) {
            return;
        }

        // The cache is keyed by pid and sid; an empty result ends the method with nothing
        // selected.
        info.subItems = TitbitsMemoryCache.getCache(playData.getPid(), playData.getSid());
        logDebug("PlayUtil refreshTitbitsGroups pid:" + playData.getPid() + " sid:" + playData.getSid());
        if (!CollectionUtil.isEmpty(info.subItems)) {
            logDebug("PlayUtil refreshTitbitsGroups titbitsGroups size:" + info.subItems.size());
        } else {
            return;
        }
        boolean isEpisode = playData.getJumpType() == 1;
        boolean isSpecialDetailPlay = PlayUtil.isSpecialDetailPlay();
        // Group and item selection happen only for trailers or thumbnail-style detail play.
        if (isEpisode || isSpecialDetailPlay) {
            int groupIndex = playData.getTitbitsGroupIndex();
            // An out-of-range stored group index is reset to 0 and written back to PlayData so
            // later reads agree with the selected group.
            if (groupIndex < 0 || groupIndex >= info.subItems.size()) {
                groupIndex = 0;
                playData.changeTitbitsGroupIndex(groupIndex);
            }
            info.titbitsGroup = info.subItems.get(groupIndex);
            if (info.titbitsGroup == null || CollectionUtil.isEmpty(info.titbitsGroup.items)) {
                return;
            }

            for (int i = 0; i < info.titbitsGroup.items.size(); i++) {
                // Each item says whether it is identified by sid or by vid; the first item whose
                // id equals that id of the current info sets titbitsIndex, and if none matches
                // titbitsIndex keeps its previous value.
                String updateKey = info.titbitsGroup.items.get(i).useSid ? info.getSid() : info.getVid();
                String subUrl = info.titbitsGroup.items.get(i).id;
                if (TextUtils.equals(updateKey, subUrl)) { // 播放的信息在当前分组中, 直接更新索引
                    info.titbitsIndex = i;
                    return;
                }
            }
        }
    }

    public static void setDoToSeeing(boolean goOn) {
        PlayUtil.logTaggedDebug(LOG_TAG, "doToSeeing hasRight:" + goOn);
        PlayAdController controller = PlayInfoCenter.getPlayParams();
        if (controller != null) {
            // Having the right (goOn true) ends try-see mode, lacking it turns try-see on;
            // trySeeTime is reset to 0 in both cases.
            controller.isTrySee = !goOn;
            controller.trySeeTime = 0L;
        }
    }
}
