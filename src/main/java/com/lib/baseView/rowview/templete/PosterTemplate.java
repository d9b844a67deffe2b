/*
 * Decides which poster view class represents an ElementInfo and builds it. resolveType turns card
 * data and the content's shape into a type string. An optional IPosterCreater is asked first, then
 * card style and content checks supply a base type, and applyShape adds an R_ prefix for round
 * shapes and an outer wrapper before a comma. createViewByType parses that string back, making
 * proxy views that hold a recursively built inner view for the part after the comma. The creater
 * is a static field shared by every caller.
 */
package com.lib.baseView.rowview.templete;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.lib.baseView.rowview.templete.creater.IPosterCreater;
import com.lib.baseView.rowview.templete.poster.AccountcenterPosterView;
import com.lib.baseView.rowview.templete.poster.CarouselPosterView;
import com.lib.baseView.rowview.templete.poster.GifPosterView;
import com.lib.baseView.rowview.templete.poster.InterestRecommendPosterView;
import com.lib.baseView.rowview.templete.poster.KidsRecentPosterView;
import com.lib.baseView.rowview.templete.poster.LayerPosterView;
import com.lib.baseView.rowview.templete.poster.RecentPosterView;
import com.lib.baseView.rowview.templete.poster.TagPosterView;
import com.lib.baseView.rowview.templete.poster.TitleCenterPosterView;
import com.lib.baseView.rowview.templete.poster.TitlePosterView;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.baseView.rowview.templete.poster.base.ShortVideoMultiProxyView;
import com.lib.baseView.rowview.templete.poster.base.ShortVideoProxyView;
import com.lib.baseView.rowview.templete.poster.base.TitleUnderProxyView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.util.CollectionUtil;
import com.quadarix.rowreuse.base.IRowItemView;

public class PosterTemplate {
    public static final String TITLE = "title";
    public static final String TAG = "tag";
    public static final String GIF = "gif";
    public static final String CAROUSEL = "carousel";
    public static final String LAYER = "layer";
    public static final String RECENTLYWATCHLINKVALUE = "recentlyWatched";//最近在看
    public static final String DEFAULT = "default";
    public static final String TITLE_UNDER = "titleUnder";
    public static final String TITLE_CENTER = "titleCenter";
    public static final String INTERESTRECOMMEND = "interestRecommend";//兴趣发现
    public static final String RECENTLYWATCHLINKVALUE_KIDS = "recentlyWatchedKids";//少儿最近在看
    public static final String ACCOUNTCENTER = "accountcenter";//帐号中心
    public static final String SHORTVIDEO = "shortVideo";

    public static final String SHORTVIDEOMULTI = "shortVideoMulti";

    /**
     * Optional hook set through setCreater. When it is null, or when it returns an empty type or a
     * null view, the built-in rules apply.
     */
    private static IPosterCreater creater;

    //description : 根据实体类,确定海报类型
    public static String resolveType(RecommendContentInfo contentModel, ElementInfo bean) {
        // The creater's answer still passes through applyShape, so shape prefixes and wrappers
        // apply to custom types too.
        String type = null;
        if (creater != null) {
            type = creater.type(contentModel, bean);
        }
        if (TextUtils.isEmpty(type)) {
            type = getTypeFromCard(contentModel, bean);
        }
        return applyShape(contentModel, type);
    }

    public static String getTypeFromCard(RecommendContentInfo contentModel, ElementInfo bean) {
        String type = null;
        // bean itself must not be null. A null data gives DEFAULT.
        CardInfo data = bean.data;
        if (data != null) {
            // Named layouts win over every content check below, even when the card also has a gif
            // or children.
            if ("interestBtLayout".equals(bean.data.styleType)) {
                type = PosterTemplate.INTERESTRECOMMEND; //兴趣发现
            } else if ("kidsRecentlyLayout".equals(bean.data.styleType)) {
                type = PosterTemplate.RECENTLYWATCHLINKVALUE_KIDS; //少儿最近在看
            } else if ("accountLayout".equals(bean.data.styleType)) {
                type = PosterTemplate.ACCOUNTCENTER; //帐号中心
            } else if ("launRecentlyLayout".equals(bean.data.styleType)) {
                type = PosterTemplate.RECENTLYWATCHLINKVALUE; //最近在看
            } else {
                // Content checks run in priority order: gif URL, then children (except for
                // playerListLayout cards), then poster layers, then title, then any badge or
                // virtual card, else DEFAULT.
                if (!TextUtils.isEmpty(data.gifUrl)) {
                    type = PosterTemplate.GIF;
                } else if (!CollectionUtil.isEmpty(data.childrenInfos) && !"playerListLayout".equals(data.styleType)) {
                    type = PosterTemplate.CAROUSEL;
                } else if (!CollectionUtil.isEmpty(data.posterImgs)) {
                    type = PosterTemplate.LAYER;
                } else if (bean.needShowTitle()) {
                    type = PosterTemplate.TITLE;
                } else if (bean.needShowScore() || bean.needShowVIPMark() || bean.needShowOperating()
                        || bean.needShowUpdateMark() || bean.isVirtualCard()) {
                    type = PosterTemplate.TAG;
                } else {
                    type = PosterTemplate.DEFAULT;
                }
            }
        }
        if (TextUtils.isEmpty(type)) {
            type = PosterTemplate.DEFAULT;
        }
        return type;
    }

    //description : 根据形状类型,加上圆形前缀及外层海报类型
    private static String applyShape(RecommendContentInfo contentModel, String type) {
        type = (type != null) ? type : PosterTemplate.DEFAULT;
        // Shapes 1 and 6 are round. For shape 6 with base type title, this gives R_title, which
        // the branch below turns into titleUnder,R_tag.
        if (contentModel.shapeType == 1 || contentModel.shapeType == 6) {
            type = "R_" + type;
        }
        // Wrapper shapes put the outer type first and the inner type after a comma. For shapes 4,
        // 5, 6 and 7 a title inner type becomes tag, while shape 3 keeps it as is.
        if (4 == contentModel.shapeType) {
            type = SHORTVIDEO + "," + mapTitleToTag(type);
        } else if (7 == contentModel.shapeType) {
            type = SHORTVIDEOMULTI + "," + mapTitleToTag(type);
        } else if (5 == contentModel.shapeType || 6 == contentModel.shapeType) {
            type = TITLE_UNDER + "," + mapTitleToTag(type);
        } else if (3 == contentModel.shapeType) {
            type = TITLE_CENTER + "," + type;
        }


        return type;
    }

    /**
     * Only the exact strings title and R_title change; anything else returns unchanged.
     */
    private static String mapTitleToTag(String type) {
        if (PosterTemplate.TITLE.equals(type)) {
            type = PosterTemplate.TAG;
        } else if ("R_title".equals(type)) {
            type = "R_tag";
        }
        return type;
    }

    //描述 : 根据poster类型,生成对应海报
    public static IRowItemView<ElementInfo> createView(ViewGroup parent, ElementInfo itemBean) {
        // A non-null view from the creater wins; otherwise the view is built from the item's view
        // type string.
        IRowItemView<ElementInfo> view = null;
        if (creater != null) {
            view = creater.createView(parent, itemBean);
            if (view != null) {
                return view;
            }
        }
        view = createViewByType(parent, itemBean.getViewType());
        return view;
    }


    //描述 : 根据poster类型,生成对应海报
    public static IRowItemView<ElementInfo> createViewByType(ViewGroup parent, String type) {
        // The R_ prefix is checked on the whole string before the comma split. So titleUnder,R_tag
        // keeps isCircle false here, and the recursive call for R_tag makes a round TagPosterView.
        type = (type != null) ? type : PosterTemplate.DEFAULT;
        boolean isCircle = false;
        if (type.startsWith("R_")) {
            type = type.substring(2);
            isCircle = true;
        }
        String clickType = PosterTemplate.DEFAULT;
        if (type != null && type.contains(",")) {
            String[] types = type.split(",");
            // Only the first two comma parts are used. clickType stays DEFAULT when there is no
            // comma.
            type = types[0];
            clickType = types[1];
        }
        IRowItemView view = null;
        if (PosterTemplate.TITLE.equals(type)) {
            view = new TitlePosterView(parent.getContext());
        } else if (PosterTemplate.TAG.equals(type)) {
            view = new TagPosterView(parent.getContext());
        } else if (PosterTemplate.DEFAULT.equals(type)) {
            view = new PosterView(parent.getContext());
        } else if (PosterTemplate.GIF.equals(type)) {
            view = new GifPosterView(parent.getContext());
        } else if (PosterTemplate.CAROUSEL.equals(type)) {
            view = new CarouselPosterView(parent.getContext());
        } else if (PosterTemplate.LAYER.equals(type)) {
            view = new LayerPosterView(parent.getContext());
        } else if (PosterTemplate.INTERESTRECOMMEND.equals(type)) {
            view = new InterestRecommendPosterView(parent.getContext());
        } else if (PosterTemplate.RECENTLYWATCHLINKVALUE.equals(type)) {
            view = new RecentPosterView(parent.getContext());
        } else if (PosterTemplate.RECENTLYWATCHLINKVALUE_KIDS.equals(type)) {
            view = new KidsRecentPosterView(parent.getContext());
        } else if (PosterTemplate.ACCOUNTCENTER.equals(type)) {
            view = new AccountcenterPosterView(parent.getContext());
        } else if (PosterTemplate.SHORTVIDEO.equals(type)) {
            // Each proxy branch builds its inner poster by recursing on clickType; for example,
            // shortVideo,tag gives a ShortVideoProxyView around a TagPosterView.
            view = new ShortVideoProxyView(parent.getContext());
            ((ShortVideoProxyView) view).attachPosterView(createViewByType(parent, clickType));

        } else if (PosterTemplate.SHORTVIDEOMULTI.equals(type)) {
            view = new ShortVideoMultiProxyView(parent.getContext());
            ((ShortVideoMultiProxyView) view).attachPosterView(createViewByType(parent, clickType));

        } else if (PosterTemplate.TITLE_UNDER.equals(type)) {
            view = new TitleUnderProxyView(parent.getContext());
            ((TitleUnderProxyView) view).attachPosterView(createViewByType(parent, clickType));
        } else if (PosterTemplate.TITLE_CENTER.equals(type)) {
            // TitleCenterPosterView takes no inner view, so the part after the comma (the original
            // type from shape 3) is not used here.
            view = new TitleCenterPosterView(parent.getContext());
        } else {
            // Unknown types fall back to the plain PosterView.
            view = new PosterView(parent.getContext());
        }
        // The round flag reaches only PosterView instances. For wrapped types, the inner view got
        // its flag from its own recursive call.
        if (view instanceof PosterView) {
            PosterView posterView = (PosterView) view;
            posterView.setCircle(isCircle);
        }
        return view;
    }

    /**
     * Replaces the static creater for all later resolveType and createView calls; passing null
     * restores the built-in rules.
     */
    public static void setCreater(IPosterCreater creater) {
        PosterTemplate.creater = creater;
    }
}
