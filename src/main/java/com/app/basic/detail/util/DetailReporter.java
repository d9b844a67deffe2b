/*
 * Sends the detail page's BI events through BiLogHelper: area exposures, page show, error dialog,
 * focus back and location clicks. Each report builds a string map, adds the page tag and fires an
 * asynchronous event. Click reports go through sendPageClick, which also copies the click's fields
 * into the current PageInfo. Item and location clicks then send an area exposure for the same
 * table code. reportViewExpose decides whether a focus move deserves an exposure by comparing the
 * areas on both sides of the move.
 */
package com.app.basic.detail.util;

import android.text.TextUtils;
import android.view.View;

import com.app.basic.R;
import com.app.basic.detail.data.DetailItem;
import com.app.basic.detail.manager.DetailDataManager;
import com.app.basic.detail.module.recommend.FilmItemView;
import com.app.basic.detail.module.recommend.ImageItemView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.bi.BiLogHelper;
import com.lib.bi.PageInfo;

import java.util.HashMap;
import java.util.Map;

public class DetailReporter {

    public static final String PAGE_TAG = "DetailHomeActivity";

    // 焦点在不同区域间移动时上报区域曝光
    public static void reportViewExpose(View targetView, String area, String alg, String biz) {
        FocusManagerLayout focusLayout = DetailDataManager.getInstance().getFocusLayout();
        if (focusLayout != null) {
            // Each side is mapped to its nearest IFocusMemoryTag view, which may be the view
            // itself. If either side has none, nothing is sent.
            View fromTempView = ViewFinder.findFocusMemoryTagView(targetView);
            View toTempView = ViewFinder.findFocusMemoryTagView(focusLayout.getFocusedView());
            if (fromTempView != null && toTempView != null) {
                // An exposure is sent when the two areas are of different classes. For two areas
                // of the same recommend class (ImageItemView or FilmItemView), it is sent only
                // when both carry string module codes and the codes differ. Two areas of any other
                // same class, or recommend views without string codes, send nothing.
                boolean exposeFlag = !TextUtils.equals(fromTempView.getClass().getSimpleName(), toTempView.getClass().getSimpleName());
                if (!exposeFlag && (fromTempView instanceof ImageItemView || fromTempView instanceof FilmItemView)) { // 相邻两个控件都是推荐控件
                    Object fromObj = fromTempView.getTag(R.integer.detail_rcmd_module_code);
                    Object toObj = toTempView.getTag(R.integer.detail_rcmd_module_code);
                    if (fromObj instanceof String && toObj instanceof String) { // 相邻两个控件业务编码不同
                        exposeFlag = !TextUtils.equals((String) fromObj, (String) toObj);
                    }
                }
                if (exposeFlag) {
                    reportAreaExpose(area, alg, biz);
                }
            }
        }
    }

    /**
     * Nothing is sent without an area. Empty alg and biz values are left out of the map.
     */
    public static void reportAreaExpose(String area, String alg, String biz) {
        if (!TextUtils.isEmpty(area)) {
            Map<String, String> map = new HashMap<>();
            map.put("area", area);
            if (!TextUtils.isEmpty(alg)) {
                map.put("alg", alg);
            }
            if (!TextUtils.isEmpty(biz)) {
                map.put("biz", biz);
            }
            map.put("page", PAGE_TAG);
            BiLogHelper.getInstance().sendEventAsync("page_area_expose", false, map);
        }
    }

    // BI EVENT
    public static void reportDetailShow() {
        Map<String, String> map = new HashMap<>();
        map.put("sid", DetailDataManager.getInstance().sid);
        if (DetailDataManager.getInstance().getDetailInfo() != null) {
            // member_type is the product code when vipType is 1 and "free" for any other value.
            // Without detail info, neither member_type nor sid_title is sent.
            if (1 == DetailDataManager.getInstance().getDetailInfo().vipType) {
                map.put("member_type", DetailDataManager.getInstance().getDetailInfo().productCode);
            } else {
                map.put("member_type", "free");
            }
            map.put("sid_title", DetailDataManager.getInstance().getDetailInfo().title);
        }
        map.put("alg", DetailDataManager.getInstance().alg);
        map.put("biz", DetailDataManager.getInstance().biz);
        BiLogHelper.getInstance().sendEventAsync("detail", true, map);
    }

    public static void reportErrorDialog(int errorCode) {
        Map<String, String> map = new HashMap<>();
        map.put("error_code", String.valueOf(errorCode));
        map.put("page", PAGE_TAG);
        map.put("sid", DetailDataManager.getInstance().sid);
        map.put("content_type", DetailDataManager.getInstance().contentType);
        BiLogHelper.getInstance().sendEventAsync("error_dialog", false, map);
    }

    public static void reportLinkValue(String linkValue) {
        Map<String, String> map = new HashMap<>();
        map.put("link_value", linkValue);
        sendPageClick(map);
    }

    public static void reportLinkTypeClick(String linkType, String linkValue, String sid, String element_code) {
        Map<String, String> map = new HashMap<>();
        map.put("link_type", linkType);
        map.put("link_value", linkValue);
        map.put("sid", sid);
        map.put("element_code", element_code);
        sendPageClick(map);
    }

    public static void reportLinkStyleClick(String linkStyle, String linkValue, String sidTitle, String locationIndex) {
        Map<String, String> map = new HashMap<>();
        map.put("link_style", linkStyle);
        map.put("link_value", linkValue);
        // sid comes from DetailDataManager, not from the arguments.
        map.put("sid", DetailDataManager.getInstance().getSid());
        map.put("sid_title", sidTitle);
        map.put("location_index", locationIndex);
        sendPageClick(map);
    }

    /**
     * detail页location 点击上报统一接口
     *
     * @param tableCode  模块编码
     * @param linkType   跳转业务类型
     * @param linkValue  跳转业务参数
     * @param index      模块内焦点坐标
     * @param sourceType 来源视频类型
     */
    public static void reportLocationClick(String tableCode, String elementCode, String linkType, String linkValue, int index, String sourceType) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(tableCode)) {
            map.put("table_code", tableCode);
        }
        if (!TextUtils.isEmpty(elementCode)) {
            map.put("element_code", elementCode);
        }
        map.put("link_type", linkType);
        map.put("link_value", linkValue);
        // location_index is 1-based, so index 0 is sent as "1"; reportItemClick does the same.
        map.put("location_index", String.valueOf(index + 1));
        if (!TextUtils.isEmpty(sourceType)) {
            map.put("source_video_type", sourceType);
        }
        sendPageClick(map);

        // The follow-up exposure carries no alg or biz, and none is sent when tableCode is empty
        // because reportAreaExpose requires an area.
        reportAreaExpose(tableCode, "", "");
    }

    public static void reportItemClick(DetailItem bean) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(bean.tableCode)) {
            map.put("table_code", bean.tableCode);
        }
        if (!TextUtils.isEmpty(bean.alg)) {
            map.put("alg", bean.alg);
        }
        if (!TextUtils.isEmpty(bean.biz)) {
            map.put("biz", bean.biz);
        }
        map.put("link_type", String.valueOf(bean.linkType));
        map.put("link_value", bean.linkValue);
        map.put("location_index", String.valueOf(bean.index + 1));
        map.put("sid_title", bean.title);
        map.put("sid", bean.parentSid);
        sendPageClick(map);

        reportAreaExpose(bean.tableCode, bean.alg, bean.biz);
    }

    /**
     * The current PageInfo is updated before the event is sent, so it holds the fields of the
     * latest click.
     */
    private static void sendPageClick(Map<String, String> map) {
        map.put("page", PAGE_TAG);
        fillPageParams(map);
        BiLogHelper.getInstance().sendEventAsync("page_location_click", false, map);
    }

    public static void reportFocusBack() {
        // Sent only when detail info is loaded.
        if (DetailDataManager.getInstance().getDetailInfo() != null) {
            Map<String, String> map = new HashMap<>();
            map.put("sid", DetailDataManager.getInstance().getDetailInfo().sid);
            map.put("sid_title", DetailDataManager.getInstance().getDetailInfo().title);
            BiLogHelper.getInstance().sendEventAsync("detail_focus_back", false, map);
        }
    }

    /**
     * A key missing from the map sets the matching PageInfo field to null; for example,
     * reportLinkValue clears accessArea and locationIndex. Does nothing when no page is current.
     */
    private static void fillPageParams(Map<String, String> params) {
        PageInfo pageInfo = BiLogHelper.getInstance().peekCurrentPage();
        if (pageInfo != null && params != null) {
            pageInfo.pageTab = PAGE_TAG;
            pageInfo.accessArea = params.get("table_code");
            pageInfo.subAccessArea = params.get("element_code");
            pageInfo.locationIndex = params.get("location_index");
            pageInfo.linkType = params.get("link_type");
            pageInfo.linkValue = params.get("link_value");
            pageInfo.parentSid = params.get("sid");
        }
    }

}
