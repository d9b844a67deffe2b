/*
 * Holds template name constants and static helpers for VOD pages. templateTypeOf turns an item's
 * template name into a numeric layout type, and normalizeTemplate turns it into a supported
 * template name. Both read imageUrl and fall back to linkValue when imageUrl is empty. Other
 * helpers build rounded placeholder drawables, turn stored collect or history records into
 * NavigationInfo lists, and set a frame's clip padding depending on whether a sibling toolbar is
 * shown. Two overloads copy programs into LiveChannel reservation records.
 */
package com.app.basic.vod;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.app.basic.R;
import com.app.basic.vod.live.LiveProgramItem;
import com.app.basic.vod.view.VodRectFrameLayout;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.data.model.GlobalModel;
import com.zalneren.define.DBDefine;
import com.zalneren.define.LiveDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：点播模版模版工具类
 */

public class VodTemplateUtils {

    /**
     * Template names are compared with an item's imageUrl or linkValue; HOME, TIME_LINE, PLAYER,
     * LIVE_YUYUE and WEBVIEW select child managers in VodRightViewManager.
     */
    public static final String HOME = "template_layout_page";
    //长视频
    public static final String LONG_VIDEO = "template_vertical_normal";
    //大长视频
    public static final String LARGE_LONG_VIDEO = "template_vertical_large";
    //长视频-带背景
    public static final String SPECIAL_LONG_VIDEO = "template_vertical_background";
    //赛程
    public static final String TIME_LINE = "template_league_reservation";
    //横版 三列
    public static final String SUBJECT = "template_horizontal_three";
    //横版 双排字
    public static final String SHORT_VIDEO = "template_horizontal_double_text";
    public static final String SHORT_LIVE_VIDEO = "template_horizontal_normal";
    //横版 单排字
    public static final String SHORT_SINGLE_VIDEO = "template_horizontal_single_text";
    //直播预约
    public static final String LIVE_YUYUE = "template_program_preview_normal";
    //webview
    public static final String WEBVIEW = "template_webview";

    /**
     * Fallback key that VodRightViewManager uses when no other template name matches.
     */
    public static final String DEFAULT = "DEFAULT_STYLE";
    //播放器模版
    public static final String PLAYER = "template_cantonese_play";
    //五个圆角的模版
    public static final String STAR = "template_round_five";
    //  商品模版
    public static final String MERCHANDISE = "template_shopping_goods";

    /**
     * Reads imageUrl, or linkValue when imageUrl is empty. It returns 1 for
     * template_vertical_normal and for unknown names, and 9, 16, 2, 3, 4, 5, 7 or 8 for the
     * others. For an unknown name it also overwrites imageUrl with LONG_VIDEO. For example, an
     * empty imageUrl with linkValue template_foo returns 1 and leaves imageUrl set to
     * template_vertical_normal, so later calls read imageUrl instead of linkValue.
     */
    public static int templateTypeOf(GlobalModel.ContentInfo.ContentItemInfo item) {
        // 1 is the long-video type and the result for any name that is not matched below.
        int cType = 1;

        if (TextUtils.isEmpty(item.imageUrl)) {
            // linkValue must be non-null when imageUrl is empty, because equals is called on it.
            if (!item.linkValue.equals(VodTemplateUtils.LONG_VIDEO)) {
                if (item.linkValue.equals(VodTemplateUtils.LARGE_LONG_VIDEO)) {
                    cType = 9;
                } else if (item.linkValue.equals(VodTemplateUtils.SPECIAL_LONG_VIDEO)) {
                    cType = 16;
                } else if (item.linkValue.equals(VodTemplateUtils.SHORT_VIDEO)) {
                    cType = 2;
                } else if (item.linkValue.equals(VodTemplateUtils.SUBJECT)) {
                    cType = 3;
                } else if (item.linkValue.equals(VodTemplateUtils.STAR)) {
                    cType = 4;
                } else if (item.linkValue.equals(MERCHANDISE)) {
                    cType = 5;
                } else if (item.linkValue.equalsIgnoreCase(VodTemplateUtils.SHORT_SINGLE_VIDEO)) {
                    // 横版 单排字
                    cType = 7;
                } else if (item.linkValue.equalsIgnoreCase(VodTemplateUtils.SHORT_LIVE_VIDEO)) {
                    // SHORT_SINGLE_VIDEO and SHORT_LIVE_VIDEO are the only names matched ignoring
                    // case, so TEMPLATE_HORIZONTAL_NORMAL also gives 8.
                    cType = 8;
                }else {
                    // For an unknown linkValue the type stays 1, and imageUrl is rewritten so the
                    // item now names the long-video template.
                    item.imageUrl = VodTemplateUtils.LONG_VIDEO;
                }
            }
        } else {
            // Same mapping as the branch above, applied to imageUrl.
            if (!item.imageUrl.equals(VodTemplateUtils.LONG_VIDEO)) {
                if (item.imageUrl.equals(VodTemplateUtils.LARGE_LONG_VIDEO)) {
                    cType = 9;
                } else if (item.imageUrl.equals(VodTemplateUtils.SPECIAL_LONG_VIDEO)) {
                    cType = 16;
                } else if (item.imageUrl.equals(VodTemplateUtils.SHORT_VIDEO)) {
                    cType = 2;
                } else if (item.imageUrl.equals(VodTemplateUtils.SUBJECT)) {
                    cType = 3;
                } else if (item.imageUrl.equals(VodTemplateUtils.STAR)) {
                    cType = 4;
                } else if (item.imageUrl.equals(MERCHANDISE)) {
                    cType = 5;
                } else if (item.imageUrl.equalsIgnoreCase(VodTemplateUtils.SHORT_SINGLE_VIDEO)) {
                    // 横版 单排字
                    cType = 7;
                } else if (item.imageUrl.equalsIgnoreCase(VodTemplateUtils.SHORT_LIVE_VIDEO)) {
                    cType = 8;
                }else {
                    // An unknown imageUrl is replaced the same way, so the item settles on the
                    // long-video template.
                    item.imageUrl = VodTemplateUtils.LONG_VIDEO;
                }
            }
        }
        return cType;
    }

    /**
     * 标准化Template name
     */
    public static String normalizeTemplate(GlobalModel.ContentInfo.ContentItemInfo item) {
        // With imageUrl empty, linkValue is returned unchanged even if it is unknown. With
        // imageUrl set, only the long, short, subject, star, merchandise, single-text and
        // horizontal-normal names pass through, and any other name, such as
        // template_vertical_large, becomes LONG_VIDEO.
        if (TextUtils.isEmpty(item.imageUrl)) {
            return item.linkValue;
        } else {
            if (item.imageUrl.equals(VodTemplateUtils.LONG_VIDEO)) {
                return item.imageUrl;
            } else if (item.imageUrl.equals(VodTemplateUtils.SHORT_VIDEO)) {
                return item.imageUrl;
            } else if (item.imageUrl.equals(VodTemplateUtils.SUBJECT)) {
                return item.imageUrl;
            } else if (item.imageUrl.equals(STAR)) {
                return item.imageUrl;
            } else if (item.imageUrl.equals(MERCHANDISE)) {
                return item.imageUrl;
            } else if (item.imageUrl.equalsIgnoreCase(VodTemplateUtils.SHORT_SINGLE_VIDEO)) {
                // 横版 单排字
                return item.imageUrl;
            } else if (item.imageUrl.equalsIgnoreCase(VodTemplateUtils.SHORT_LIVE_VIDEO)) {
                return item.imageUrl;
            } else {
                return VodTemplateUtils.LONG_VIDEO;
            }
        }
    }


    /**
     * Numeric content type codes. The values are not contiguous; for example, 8, 10 to 15 and 17
     * are unused, so a new code must be checked against every existing one.
     */
    public static class ContentType {

        public static final int TYPE_NOTYPE = -1;
        public static final int TYPE_CATEGORY = 0;
        public static final int TYPE_AREA = 1;
        public static final int TYPE_SEARCH = 2;
        public static final int TYPE_NORMAL = 3;
        public static final int TYPE_BIANPAI = 4;
        /*** 猜你喜欢*/
        public static final int TYPE_GUSESSYOULIKE = 5;
        public static final int TYPE_MULTI_SEARCH = 6;
        public static final int TYPE_COLLECT = 7;
        public static final int TYPE_SINGER = 9;
        public static final int TYPE_MY_APPOINTMENT = 16;

        public static final int TYPE_RECOMMEND = 18;


        public static final int TYPE_WEBCAST_PROGRAM = 31;// 直播节目
        public static final int TYPE_WEBCAST_PROGRAM_PREVUE = 32;// 直播预览
        public static final int TYPE_WEBCAST_PROGRAM_SECONDLEVEL = 33;// 直播二级页面
        public static final int TYPE_SUBSCRIPTION = 34;// 直播订阅

        public static final int TYPE_LIVE_SCHEDULE = 35;
        public static final int TYPE_PUBLIC_PAGE = 36;
        public static final int TYPE_ZONE_MATCH_PROJECT = 37;
        public static final int TYPE_CANTONESE = 38;

        public static final int TYPE_LIVE_LIST = 25;// 直播列表页面

        public static final int TYPE_ZONE_MATCH_LEAGUE = 44;

        public static final int TYPE_WEBVIEW = 45;// webview

    }

    /**
     * The values are scaled from 8, 230 and 344 units once, when the class loads; the literal
     * values apply only until the static block runs.
     */
    static int cornerRadius = 8;
    static int posterWidth = 230;
    static int posterHeight = 344;

    static {
        cornerRadius = ScaleUtil.scale(8);
        posterWidth = ScaleUtil.scale(230);
        posterHeight = ScaleUtil.scale(344);
    }

    /**
     * Uses the scaled radius for all four corners.
     */
    public static Drawable createCornerDrawable() {
        return PosterImageLoader.createPlaceholder(new int[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius});
    }

    /**
     * Passes Integer.MAX_VALUE as every corner radius instead of the scaled radius.
     */
    public static Drawable createMaxCornerDrawable() {
        return PosterImageLoader.createPlaceholder(new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE});
    }

    /**
     * Accepts a collect store, using its mCollectList, or a list. The elements must be
     * INFO_HISTORY records, and null elements are skipped. imgUrl is always copied, while sid,
     * title, score, updateTime and type are copied only when non-null, so NavigationInfo keeps its
     * own defaults for the rest. The record's type becomes contentType and its dataSource becomes
     * recommendType.
     */
    public static ArrayList<GlobalModel.NavigationInfo> toContentList(Object data) {
        ArrayList<GlobalModel.NavigationInfo> newList = new ArrayList<GlobalModel.NavigationInfo>();
        ArrayList list = null;
        if (data instanceof DBDefine.INFO_COLLECT_STORE) {
            list = ((DBDefine.INFO_COLLECT_STORE) data).mCollectList;
        } else if (data instanceof List) {
            list = (ArrayList) data;
        }
        // Null data, an unsupported type and an empty list all give null rather than an empty
        // list.
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            GlobalModel.NavigationInfo item = new GlobalModel.NavigationInfo();
            DBDefine.INFO_HISTORY temINFO = (DBDefine.INFO_HISTORY) list.get(i);
            if (temINFO == null) {
                continue;
            }
            if (temINFO != null) {
                item.imgUrl = temINFO.imgUrl;
            }
            if (temINFO.sid != null) {
                item.sid = temINFO.sid;
            }
            if (temINFO.title != null) {
                item.title = temINFO.title;
            }
            if (temINFO.score != null) {
                item.score = temINFO.score;
            }
            if (temINFO.updateTime != null) {
                // updateTime is kept as is, and type goes to contentType below.
                item.updateTime = temINFO.updateTime;
            }
            if (temINFO.type != null) {
                item.contentType = temINFO.type;
            }
            item.recommendType = temINFO.dataSource;
            newList.add(item);
        }
        return newList;
    }


    /**
     * Searches the parent's descendants for the toolbar. Returns false when the toolbar is
     * visible, and true when it is absent or not visible. A VodRectFrameLayout gets a clip padding
     * rect with a scaled 90 top inset when the toolbar is visible, and a null rect otherwise. A
     * null view returns true and changes nothing.
     */
    public static boolean adjustClipPadding(View v) {
        boolean hasToolBar = true;
        if (v != null) {
            ViewParent parent = v.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                View toolbar = ((ViewGroup) parent).findViewById(R.id.poster_right_toolbar);
                if (toolbar != null) {
                    hasToolBar = toolbar.getVisibility() == View.VISIBLE ? false : true;
                }
            }
            if (v instanceof VodRectFrameLayout) {
                ((VodRectFrameLayout) v).setClipPaddingRect(hasToolBar ? null : new Rect(0, ScaleUtil.scale(90), 0, 0));
            }
        }
        return hasToolBar;
    }

    /**
     * Null in gives null out. The program becomes a live reservation record (liveReservation_new):
     * sid, title, content type, image, score, start and end times, play date (held in area) and
     * sort index. Keep this mapping in step with the LiveProgramItem overload below.
     */
    public static LiveDefine.LiveChannel toStoreInfo(GlobalModel.NavigationInfo info) {
        LiveDefine.LiveChannel pro = null;
        if (null != info) {
            pro = new LiveDefine.LiveChannel();
            pro.sid = info.sid;
            pro.title = info.title;
            pro.contentType = info.contentType;
            pro.imgUrl = info.imgUrl;
            pro.score = info.score;
            pro.startTimestamp = info.startTime;
            pro.endTimestamp = info.endTime;
            pro.playDate = info.area;
            pro.sortIndex = info.sortIndex;
        }
        return pro;
    }

    /**
     * Copies the same fields as the NavigationInfo overload, but from a LiveProgramItem, and a
     * null program likewise gives null.
     */
    public static LiveDefine.LiveChannel toStoreInfo(LiveProgramItem info) {
        LiveDefine.LiveChannel pro = null;
        if (null != info) {
            pro = new LiveDefine.LiveChannel();
            pro.sid = info.sid;
            pro.title = info.title;
            pro.contentType = info.contentType;
            pro.imgUrl = info.imgUrl;
            pro.score = info.score;
            pro.startTimestamp = info.startTime;
            pro.endTimestamp = info.endTime;
            pro.playDate = info.area;
            pro.sortIndex = info.sortIndex;
        }
        return pro;
    }
}
