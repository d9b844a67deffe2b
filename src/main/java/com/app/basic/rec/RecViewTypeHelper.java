/*
 * Maps recommendation elements to view-type strings and builds the row item widget for each type.
 * assignViewType first checks the element's styleType against four known layouts. Otherwise it
 * derives a type from the parent's shapeType and then lets a GIF URL, poster images or child items
 * override it in that order, so the last matching override wins. createRowItemView turns the
 * stored type back into a widget, asks the ad helper for the ad type and falls back to the
 * vertical widget for unknown types or an ad item the helper does not build.
 */
package com.app.basic.rec;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.app.basic.rec.widget.RecCarouselPosterWidget;
import com.app.basic.rec.widget.RecCircleWidget;
import com.app.basic.rec.widget.RecGifWidget;
import com.app.basic.rec.widget.RecHorizontalWidget;
import com.app.basic.rec.widget.RecListWidget;
import com.app.basic.rec.widget.RecNestWidget;
import com.app.basic.rec.widget.RecPlayNoTitleWidget;
import com.app.basic.rec.widget.RecPlayWidget;
import com.app.basic.rec.widget.RecSmallHorizontalWidget;
import com.app.basic.rec.widget.RecTextWidget;
import com.app.basic.rec.widget.RecVSListWidget;
import com.app.basic.rec.widget.RecVerticalWidget;
import com.lib.ad.util.AdOperationUtil;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableItemInfo;
import com.lib.util.CollectionUtil;
import com.quadarix.rowreuse.base.IRowItemView;

public class RecViewTypeHelper {
    public static final String VERTICAL = "vertical";
    public static final String HORIZONTAL = "horizontal";
    public static final String CIRCLE = "circle";
    public static final String SMALL_HORIZONTAL = "smallHorizontal";
    public static final String TEXT = "text";
    public static final String NEST = "nest";
    public static final String GIF = "gif";
    public static final String CAROUSEL = "carousel";
    public static final String PLAYER = "player";
    public static final String PLAYER_NO_TITLE = "playerNoTitle";
    public static final String PLAYER_LIST = "player_list";
    public static final String RACE = "race";

    /**
     * Precondition: recommendContentInfos and its first elementInfos list are non-empty; only that
     * first element's children are examined.
     */
    public static boolean hasChildren(TableItemInfo tableItemInfo) {
        return !CollectionUtil.isEmpty(tableItemInfo.recommendContentInfos.get(0).elementInfos.get(0).data.childrenInfos);
    }

    public static void assignViewType(RecommendContentInfo parent, ElementInfo elementInfo) {
        // An empty styleType and an unrecognised one both go to the shape rules; only the four
        // named styles bypass those rules and their overrides.
        if (TextUtils.isEmpty(elementInfo.data.styleType)) {
            assignViewTypeByShape(parent, elementInfo);
        } else if ("smallVideoList".equals(elementInfo.data.styleType)) {
            elementInfo.setViewType(PLAYER_NO_TITLE);
        } else if ("smallVideoNoList".equals(elementInfo.data.styleType)) {
            elementInfo.setViewType(PLAYER);
        } else if ("fightListLayout".equals(elementInfo.data.styleType)) {
            elementInfo.setViewType(RACE);
        } else if ("playerListLayout".equals(elementInfo.data.styleType)) {
            elementInfo.setViewType(PLAYER_LIST);
        } else {
            assignViewTypeByShape(parent, elementInfo);
        }
    }

    private static void assignViewTypeByShape(RecommendContentInfo parent, ElementInfo elementInfo) {
        // Shapes 0, 2 and any unlisted value give horizontal, and 1 and 6 give circle; 9999 gives
        // the ad type, which has no constant here and is matched by the same literal in
        // createRowItemView.
        switch (parent.shapeType) {
            case 0:
                elementInfo.setViewType(HORIZONTAL);
                break;
            case 1:
                elementInfo.setViewType(CIRCLE);
                break;
            case 2:
                elementInfo.setViewType(HORIZONTAL);
                break;
            case 3:
                elementInfo.setViewType(TEXT);
                break;
            case 4:
                elementInfo.setViewType(SMALL_HORIZONTAL);
                break;
            case 5:
                elementInfo.setViewType(VERTICAL);
                break;
            case 6:
                elementInfo.setViewType(CIRCLE);
                break;
            case 9999:
                elementInfo.setViewType("VIEW_TYPE_AD_REC");
                break;
            default:
                elementInfo.setViewType(HORIZONTAL);
                break;
        }

        // Overrides run only on the shape path, so an element typed by styleType keeps its type
        // whatever gif, posters or children it has.
        applyExtraViewTypes(elementInfo);
    }

    /**
     * Each check overwrites the one before, e.g. an element with both a gifUrl and childrenInfos
     * ends up as carousel, while one with a gifUrl and posterImgs ends up as nest.
     */
    private static void applyExtraViewTypes(ElementInfo elementInfo) {
        if (!TextUtils.isEmpty(elementInfo.data.gifUrl)) {
            elementInfo.setViewType(GIF);
        }
        if (!CollectionUtil.isEmpty(elementInfo.data.posterImgs)) {
            elementInfo.setViewType(NEST);
        }

        String styleType = TextUtils.isEmpty(elementInfo.data.styleType) ? "" : elementInfo.data.styleType;
        if (!CollectionUtil.isEmpty(elementInfo.data.childrenInfos)
                && !"playerListLayout".equals(styleType)) {
            elementInfo.setViewType(CAROUSEL);
        }
    }

    public static IRowItemView<ElementInfo> createRowItemView(ViewGroup parent, ElementInfo item) {
        // The type must have been assigned beforehand; each comparison calls equals on the
        // constant, so a null or unmatched type reaches the vertical fallback.
        String viewType = item.getViewType();
        IRowItemView<ElementInfo> recView;
        if (CIRCLE.equals(viewType)) {
            recView = new RecCircleWidget(parent.getContext());
        } else if (HORIZONTAL.equals(viewType)) {
            recView = new RecHorizontalWidget(parent.getContext());
        } else if (NEST.equals(viewType)) {
            recView = new RecNestWidget(parent.getContext());
        } else if (SMALL_HORIZONTAL.equals(viewType)) {
            recView = new RecSmallHorizontalWidget(parent.getContext());
        } else if (VERTICAL.equals(viewType)) {
            recView = new RecVerticalWidget(parent.getContext());
        } else if (PLAYER.equals(viewType)) {
            recView = new RecPlayWidget(parent.getContext());
        } else if (PLAYER_NO_TITLE.equals(viewType)) {
            recView = new RecPlayNoTitleWidget(parent.getContext());
        } else if (PLAYER_LIST.equals(viewType)) {
            recView = new RecListWidget(parent.getContext());
        } else if (RACE.equals(viewType)) {
            recView = new RecVSListWidget(parent.getContext());
        } else if (TEXT.equals(viewType)) {
            recView = new RecTextWidget(parent.getContext());
        } else if (GIF.equals(viewType)) {
            recView = new RecGifWidget(parent.getContext());
        } else if (CAROUSEL.equals(viewType)) {
            recView = new RecCarouselPosterWidget(parent.getContext());
        } else {
            // The ad helper may return null, in which case the ad slot is shown as a plain
            // vertical widget.
            if ("VIEW_TYPE_AD_REC".equals(viewType)) {
                recView = AdOperationUtil.createChannelAdItem(parent, item);
                if (recView != null) {
                    return recView;
                }
            }
            recView = new RecVerticalWidget(parent.getContext());
        }

        return recView;
    }
}
