/*
 * Turns list data cached per page into the cards of an Android list, drawing each card with one of
 * several templates. The constructor stores the PageCache token before it calls setSiteItemInfo,
 * because that method reads both cache maps through the token and builds the shared lookup key
 * from the site item's siteCode and contentType. getItem turns a flat list position into a 1-based
 * page number and an offset within that page, and an ad item at that position takes the place of
 * the program. getView hands the work to handleStyle, which picks a template from mStyle, builds
 * or reuses a card through a holder kept in the view tag, and fills it with empty placeholders
 * when the item is not loaded yet.
 */
package com.app.basic.vod.normal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.basic.R;
import com.app.basic.vod.VodTemplateUtils;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.baseView.score.ScoreTextView;
import com.lib.baseView.widget.FocusLargeLongVideoView;
import com.lib.baseView.widget.FocusLiveView;
import com.lib.baseView.widget.FocusLongVideoView;
import com.lib.baseView.widget.FocusShortDoubleVideoView;
import com.lib.baseView.widget.FocusShortVideoView;
import com.lib.baseView.widget.FocusStarView;
import com.lib.baseView.widget.FocusSubjectView;
import com.lib.control.PageCache;
import com.lib.data.model.GlobalModel;
import com.lib.data.model.GlobalModel.NavigationInfo;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;
import com.lib.util.DateTimeUtil;
import com.lib.util.TextWidthUtils;
import com.lib.util.VirtualProgramHelper;
import com.lib.view.widget.NetFocusImageView;
import com.nostra13.universalimageloader.core.display.CornerAdapterBitmapDisplayer;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * @Note 点播列表适配器
 */
public class VodAdapter extends BaseAdapter {

    /**
     * Only used to construct new card views when no recycled view is supplied.
     */
    private Context mContext;                             // 使用上下文
    /**
     * Site item this adapter last accepted; its siteCode and contentType form the cache key, and
     * handleStyle reads its contentType and passes it to the ad helpers on every bind.
     */
    GlobalModel.ContentInfo.ContentItemInfo mSiteItem;
    /**
     * Map from site key to page number to program list, as returned by DataStore under
     * "KEY_LIST_PROG"; null until a program map has been read.
     */
    Map<String, Map<Integer, ArrayList<GlobalModel.NavigationInfo>>> items;

    /**
     * Page map for the current key only; getItem fills it again from items when it is null, so
     * pages added to the cache later can still be found.
     */
    Map<Integer, ArrayList<GlobalModel.NavigationInfo>> baseItems;

    /**
     * 每页的大小
     */
    private int mPageSize;
    private int mFocusedPosition;
    /**
     * 列表总项目数量
     */
    private int mCount = 0;

    /**
     * 展示模板类型
     */
    private int mStyle = 1;   //默认模板
    static final int ITEM_COUNT = 5;

    /**
     * Lookup key shared by both cache maps, built by plain string joining, e.g. siteCode "abc" and
     * contentType "hot" give "abchot".
     */
    private String key;
    /**
     * Cache scope passed to every DataStore.getAttr call; it must be set before setSiteItemInfo
     * runs.
     */
    private PageCache mPageToken;

    public VodAdapter(Context context, GlobalModel.ContentInfo.ContentItemInfo siteItem, int focusedIndex, PageCache pageToken) {
        mContext = context;
        mFocusedPosition = focusedIndex;
        // The token has to be stored before setSiteItemInfo, which reads through it at once.
        mPageToken = pageToken;
        setSiteItemInfo(siteItem);
    }

    /**
     * 设置该Adapter适配的数据
     *
     * @param siteItem
     */
    @SuppressWarnings("unchecked")
    public void setSiteItemInfo(GlobalModel.ContentInfo.ContentItemInfo siteItem) {
        // A null site item empties the adapter, so getCount returns 0 and getItem returns null;
        // mSiteItem and mStyle keep their earlier values.
        if (siteItem == null) {
            items = null;
            baseItems = null;
            mCount = 0;
        } else {
            try {
                mSiteItem = siteItem;
                // Unchecked cast of the collection-info map; a value of another type throws
                // ClassCastException, which the catch below logs.
                Map<String, GlobalModel.CollectInfo> colItems = DataStore.getAttr(mPageToken, "KEY_LIST_INFO", Map.class);
                if (colItems != null) {
                    // The key is built only when the collection-info map exists, so it must also
                    // match the entry written into the program map.
                    key = mSiteItem.siteCode + mSiteItem.contentType;
                    if (colItems != null) {
                        if (colItems.get(key) != null) {
                            // The total count comes from the entry's type field and the page size
                            // from its y field; both are set before the program map is read, so a
                            // missing program map leaves a nonzero count and every cell draws its
                            // empty state.
                            mCount = colItems.get(key).type;
                            mPageSize = colItems.get(key).y;
                            // The program map is fetched again on every call, so a fresh call
                            // always sees the latest cached pages.
                            items = DataStore.getAttr(mPageToken, "KEY_LIST_PROG", Map.class);
                            if (items != null) {
                                baseItems = items.get(key);
                                // The template is chosen only when program data exists; otherwise
                                // the earlier or default style of 1 stays in place.
                                mStyle = VodTemplateUtils.templateTypeOf(mSiteItem);  //获取展示模板
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure here is only logged; fields set before the exception keep their new
                // values.
                ServiceManager.getLogService().publish("vod", "VodAdapter setSiteItemInfo: " + e.getMessage());
            }
        }
    }

    @Override
    public int getCount() {
        // The count comes from the cached total rather than from the loaded pages, so the list can
        // be longer than the data fetched so far.
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns null before any program map has been read; callers treat null as a
        // not-yet-loaded cell.
        if (items == null) {
            return null;
        }
        try {
            NavigationInfo menuInfo = null;

            // Fills the page map lazily, in case it was missing when setSiteItemInfo ran.
            if (baseItems == null) {
                baseItems = items.get(key);
            }
            // Pages are numbered from 1. With mPageSize 20, position 45 gives page 3 and offset 5,
            // and position 19 gives page 1 and offset 19. A page size of 0 throws
            // ArithmeticException, which the catch logs before returning null.
            int index = (position / mPageSize) + 1;
            int offpos = position % mPageSize;
            if (baseItems != null) {
                ArrayList<NavigationInfo> pageItems = baseItems.get(index);
                if (pageItems != null && !pageItems.isEmpty()) {

                    // The page exists but holds fewer entries than the offset; with 12 entries
                    // loaded, offset 15 returns null.
                    if (offpos > pageItems.size() - 1) { // 因为该位置的item还没有获取到
                        return null;
                    } else { // 获取到了
                        // The ad lookup runs only once the page holding the position is loaded,
                        // and a non-null ad item replaces the program at that position.
                        menuInfo = AdOperationUtil.getListPageAdItem(mSiteItem, position);
                        if (menuInfo != null) {
                            return menuInfo;
                        }
                        menuInfo = pageItems.get(offpos);
                        // The program item goes through VirtualProgramHelper before it is
                        // returned; ad items skip this step.
                        VirtualProgramHelper.applyVirtualProgram(menuInfo);
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
            return menuInfo;
        } catch (Exception e) {
            // Exceptions are logged and fall through to a null result, which renders as an empty
            // card.
            ServiceManager.getLogService().publish("vod", "VodAdapter getItem: "+e.getMessage());
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // All positions share the one template chosen for the site, so a recycled view always
        // comes from the same template.
        return mStyle;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent is not used; views are created from mContext.
        return handleStyle(convertView, position);
    }

    /**
     * Declares one holder per template, but only the holder for the current mStyle is ever
     * assigned. Each case makes its view on first use, then binds either the item or empty values,
     * and returns the view.
     */
    private View handleStyle(View convertView, int position) {
        LongVideoHolder longHolder = null;
        ShortVideoHolder shortHolder = null;
        SubjectHolder subjectHolder = null;
        SimpleSubjectHolder simpleSubjectHolder = null;
        ShortDoubleHolder shortDoubleHolder = null;
        StarHolder starHolder = null;
        LiveHolder liveHolder = null;
        // May be null for pages not yet loaded; every template below has a branch that clears its
        // fields for that case.
        final NavigationInfo navigationInfo = (NavigationInfo) getItem(position);
        // Runs on every bind, before any view setup, with the item and position as they are,
        // including a null item.
        AdOperationUtil.checkIfNeedNofityAdEvent(navigationInfo, AdDefine.AdInteractEvent.SHOW, mSiteItem, position);
        // Template numbers handled: 1 long video, 9 and 16 large long video, 7 short video, 3
        // subject, 5 simple subject, 2 short double, 4 star, 8 live. Any other value reaches the
        // default and returns convertView unchanged.
        switch (getItemViewType(position)) {
            case 1:
                // Holder pattern: on first creation the child views are looked up once and kept in
                // the tag, and later binds read them back from the tag.
                if (convertView == null) {
                    longHolder = new LongVideoHolder();
                    convertView = new FocusLongVideoView(mContext);
                    longHolder.posterView = (NetFocusImageView) convertView.findViewById(R.id.focus_long_video_view_poster);
                    longHolder.scoreView = (ScoreTextView) convertView.findViewById(R.id.focus_long_video_view_score_text);
                    longHolder.cornerView = (NetFocusImageView) convertView.findViewById(R.id.focus_long_video_view_corner_image);
                    longHolder.vipView = (NetFocusImageView) convertView.findViewById(R.id.focus_long_video_view_vip);
                    longHolder.titleView = (ScrollingTextView) convertView.findViewById(R.id.focus_long_video_view_title);
                    longHolder.titleStatusView = (FocusTextView) convertView.findViewById(R.id.focus_long_video_view_title_status);
                    convertView.setTag(longHolder);
                } else {
                    longHolder = (LongVideoHolder) convertView.getTag();
                }
                // Clears the corner and VIP badges first, so a recycled card does not keep the
                // previous item's badges while new images load or when the new item has none.
                resetView(longHolder.cornerView, longHolder.vipView);
                if (navigationInfo != null) {
                    longHolder.titleView.setText(TextUtils.isEmpty(navigationInfo.title) ? "" : navigationInfo.title);
                    //长视频模板
                    LongVideoHolder exposureHolder = longHolder;
                    Drawable cornerDrawable = VodTemplateUtils.createCornerDrawable();
                    // Poster corners use a radius of ScaleUtil.scale(8), and the same drawable
                    // serves for all three placeholder arguments.
                    exposureHolder.posterView.loadNetImg(
                            navigationInfo.imgUrl, ScaleUtil.scale(8),
                            cornerDrawable, cornerDrawable, cornerDrawable);
                    if (!TextUtils.isEmpty(navigationInfo.programInfo)) {
                        exposureHolder.titleStatusView.setVisibility(View.VISIBLE);
                        String programInfo = navigationInfo.programInfo;
                        // programInfo is styled by TextWidthUtils.colorDigits with Color.WHITE
                        // before it is shown.
                        SpannableString spannableString = TextWidthUtils.colorDigits(programInfo, Color.WHITE);
                        exposureHolder.titleStatusView.setText(spannableString);
                    } else {
                        // INVISIBLE rather than GONE keeps the card layout the same whether or not
                        // the status line is present.
                        exposureHolder.titleStatusView.setVisibility(View.INVISIBLE);
                    }
                    // The badge URL is not read from the item directly; the item's imageUrl is
                    // used as a key into the CMS config values.
                    exposureHolder.cornerView.loadNetImg(
                            AppShareManager.getInstance()
                                    .getCmsConfigValue(navigationInfo.imageUrl));
                    // The VIP badge works the same way, with markCode as the config key.
                    exposureHolder.vipView.loadNetImg(
                            AppShareManager.getInstance()
                                    .getCmsConfigValue(navigationInfo.markCode));
                    if (!TextUtils.isEmpty(navigationInfo.score)) {
                        String sign = navigationInfo.score;
                        // 评分可能是"10"，也可能是带小数的值，小数只保留一位
                        String[] _s = navigationInfo.score.split("\\.");
                        if (_s[0].equals("10")) {
                            sign = "10";
                        } else {
                            if (_s.length > 1 && _s[1].length() > 1) {
                                sign = _s[0] + "." + _s[1].substring(0, 1);
                            }
                        }
                        // A score that parses to zero, such as "0" or "0.0", hides the score view
                        // instead of showing a zero.
                        if (0 != Float.valueOf(sign)) {
                            exposureHolder.scoreView.setVisibility(View.VISIBLE);
                            exposureHolder.scoreView.setText(sign);
                        } else {
                            exposureHolder.scoreView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        exposureHolder.scoreView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Empty state: the poster loads an empty URL, so only the placeholder shows,
                    // and the status, badges and score are cleared or hidden.
                    longHolder.titleView.setText("");

                    //长视频模板
                    LongVideoHolder exposureHolder = longHolder;
                    Drawable cornerDrawable = VodTemplateUtils.createCornerDrawable();
                    exposureHolder.posterView.loadNetImg(
                            "", ScaleUtil.scale(8),
                            cornerDrawable, cornerDrawable, cornerDrawable);
                    exposureHolder.titleStatusView.setVisibility(View.INVISIBLE);
                    exposureHolder.cornerView.loadNetImg("");
                    exposureHolder.vipView.loadNetImg("");
                    exposureHolder.scoreView.setVisibility(View.INVISIBLE);
                }
                break;
            case 9:
                if (convertView == null) {
                    // Templates 9 and 16 share FocusLargeLongVideoView and differ only in the
                    // boolean passed to setData.
                    convertView = new FocusLargeLongVideoView(mContext);
                }
                ((FocusLargeLongVideoView) convertView).setData(navigationInfo, false);
                break;
            case 16:
                if (convertView == null) {
                    convertView = new FocusLargeLongVideoView(mContext);
                }
                ((FocusLargeLongVideoView) convertView).setData(navigationInfo, true);
                break;
            case 7:
                if (convertView == null) {
                    shortHolder = new ShortVideoHolder();
                    convertView = new FocusShortVideoView(mContext);
                    shortHolder.posterView = (NetFocusImageView) convertView.findViewById(R.id.focus_short_video_view_poster);
                    shortHolder.titleView = (FocusTextView) convertView.findViewById(R.id.focus_short_video_view_title);
                    shortHolder.titleSubView = (FocusTextView) convertView.findViewById(R.id.focus_short_video_view_title_sub);
                    shortHolder.timeView = (FocusTextView) convertView.findViewById(R.id.focus_short_video_view_time);
                    // The time background is set once, at creation, and reused views keep it.
                    shortHolder.timeView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.long_video_mark_bg));
                    shortHolder.cornerView = (NetFocusImageView) convertView.findViewById(R.id.focus_short_video_view_corner_image);
                    shortHolder.vipView = (NetFocusImageView) convertView.findViewById(R.id.focus_short_video_view_vip);
                    shortHolder.flagView = (NetFocusImageView) convertView.findViewById(R.id.focus_short_video_view_flag);
                    convertView.setTag(shortHolder);
                } else {
                    shortHolder = (ShortVideoHolder) convertView.getTag();
                }
                resetView(shortHolder.cornerView, shortHolder.vipView);
                if (navigationInfo != null) {
                    ((FocusShortVideoView) convertView).useRealTitleSize(navigationInfo.title);
                    shortHolder.titleView.setText(navigationInfo.title);
                    // Both title views receive the same title.
                    shortHolder.titleSubView.setText(navigationInfo.title);
                    // Durations of zero or less hide the time view; otherwise the raw number is
                    // shown, e.g. 125 is shown as "125".
                    if (navigationInfo.duration <= 0) {
                        shortHolder.timeView.setVisibility(View.INVISIBLE);
                    } else {
                        shortHolder.timeView.setVisibility(View.VISIBLE);
                        shortHolder.timeView.setText(String.valueOf(navigationInfo.duration));
                    }

                    {
                        //短视频模板
                        ShortVideoHolder exposureHolder = shortHolder;
                        Drawable ld = VodTemplateUtils.createCornerDrawable();
                        // Corner values are scale(8), scale(8), 0 and 0, so only the first two
                        // corners of the loaded bitmap get a radius.
                        CornerAdapterBitmapDisplayer cornerAdapterBitmapDisplayer = new CornerAdapterBitmapDisplayer(
                                ScaleUtil.scale(8), ScaleUtil.scale(8), 0, 0);
                        // A non-empty extra8 is preferred over imgUrl as the poster address.
                        String url = TextUtils.isEmpty(navigationInfo.extra8) ? navigationInfo.imgUrl : navigationInfo.extra8;
                        exposureHolder.posterView.loadNetImg(url, ld, ld, ld, cornerAdapterBitmapDisplayer);
                        exposureHolder.cornerView.loadNetImg(AppShareManager.getInstance().getCmsConfigValue(navigationInfo.imageUrl));
                        exposureHolder.vipView.loadNetImg(AppShareManager.getInstance().getCmsConfigValue(navigationInfo.markCode));
                        if (navigationInfo.height == 1) {
                            exposureHolder.flagView.setImageDrawable(null);
                        } else {
                            exposureHolder.flagView.setImageDrawable(null);
                        }
                    }

                } else {
                    // Empty state clears all three text views and the images but leaves the time
                    // view's visibility as it was.
                    shortHolder.titleView.setText("");
                    shortHolder.titleSubView.setText("");
                    shortHolder.timeView.setText("");
                    //短视频模板
                    ShortVideoHolder exposureHolder = shortHolder;
                    Drawable ld = VodTemplateUtils.createCornerDrawable();
                    exposureHolder.posterView.loadNetImg("", ScaleUtil.scale(8), ld, ld, ld);
                    exposureHolder.cornerView.loadNetImg("");
                    exposureHolder.vipView.loadNetImg("");
                    exposureHolder.flagView.setImageDrawable(null);
                }
                break;
            case 3:
                if (convertView == null) {
                    subjectHolder = new SubjectHolder();
                    convertView = new FocusSubjectView(mContext);
                    subjectHolder.posterView = (NetFocusImageView) convertView.findViewById(R.id.focus_subject_item_view_poster);
                    subjectHolder.titleView = (FocusTextView) convertView.findViewById(R.id.focus_subject_item_view_title);
                    subjectHolder.cornerView = (NetFocusImageView) convertView.findViewById(R.id.focus_subject_item_view_corner_image);
                    subjectHolder.vipView = (NetFocusImageView) convertView.findViewById(R.id.focus_subject_item_view_vip);
                    subjectHolder.updateTimeView = (FocusTextView) convertView.findViewById(R.id.focus_subject_item_view_update_time_view);
                    convertView.setTag(subjectHolder);
                } else {
                    subjectHolder = (SubjectHolder) convertView.getTag();
                }
                resetView(subjectHolder.cornerView, subjectHolder.vipView);
                if (navigationInfo != null) {
                    subjectHolder.titleView.setText(navigationInfo.title);
                    //主题模板
                    SubjectHolder exposureHolder = subjectHolder;
                    Drawable cornerDrawable = VodTemplateUtils.createCornerDrawable();
                    // 先走extra8，再走imgUrl
                    String url = TextUtils.isEmpty(navigationInfo.extra8) ? navigationInfo.imgUrl : navigationInfo.extra8;
                    exposureHolder.posterView.loadNetImg(url, ScaleUtil.scale(8),
                            cornerDrawable, cornerDrawable, cornerDrawable);
                    exposureHolder.cornerView.loadNetImg(
                            AppShareManager.getInstance().getCmsConfigValue(navigationInfo.imageUrl));
                    exposureHolder.vipView.loadNetImg(
                            AppShareManager.getInstance().getCmsConfigValue(navigationInfo.markCode));

                    // contentType is read from the adapter's site item, not from the row item.
                    String contentType = mSiteItem.contentType;

                    // Only these four content types show a relative publish time; every other type
                    // hides the line.
                    if (contentType.equals("hot") || contentType.equals("interest") || contentType.equals("game") || contentType.equals("sports")) {
                        if(!TextUtils.isEmpty(navigationInfo.publishTime)) {
                            // publishTime is parsed as a long and formatted with
                            // DateTimeUtil.formatTimeAgo; an empty result hides the line.
                            String time = DateTimeUtil.formatTimeAgo(Long.valueOf(navigationInfo.publishTime));

                            if(!TextUtils.isEmpty(time)) {
                                exposureHolder.updateTimeView.setVisibility(View.VISIBLE);
                                exposureHolder.updateTimeView.setText(time);
                            }else {
                                exposureHolder.updateTimeView.setVisibility(View.INVISIBLE);
                                exposureHolder.updateTimeView.setText("");
                            }
                        }else {
                            exposureHolder.updateTimeView.setVisibility(View.INVISIBLE);
                            exposureHolder.updateTimeView.setText("");
                        }
                    } else {
                        // Hidden without clearing its text, unlike the other hidden cases here.
                        exposureHolder.updateTimeView.setVisibility(View.INVISIBLE);
                    }

                } else {
                    subjectHolder.titleView.setText("");
                    //主题模板
                    SubjectHolder exposureHolder = subjectHolder;
                    Drawable cornerDrawable = VodTemplateUtils.createCornerDrawable();
                    exposureHolder.posterView.loadNetImg("", ScaleUtil.scale(8),
                            cornerDrawable, cornerDrawable, cornerDrawable);
                    exposureHolder.cornerView.loadNetImg("");
                    exposureHolder.vipView.loadNetImg("");
                    exposureHolder.updateTimeView.setVisibility(View.INVISIBLE);
                    exposureHolder.updateTimeView.setText("");
                }
                break;
            case 5:
                if (convertView == null) {
                    simpleSubjectHolder = new SimpleSubjectHolder();
                    // Template 5 reuses FocusSubjectView but binds only the poster and title, so
                    // it needs no resetView call.
                    convertView = new FocusSubjectView(mContext);
                    simpleSubjectHolder.posterView = (NetFocusImageView) convertView.findViewById(R.id.focus_subject_item_view_poster);
                    simpleSubjectHolder.titleView = (FocusTextView) convertView.findViewById(R.id.focus_subject_item_view_title);
                    convertView.setTag(simpleSubjectHolder);
                } else {
                    simpleSubjectHolder = (SimpleSubjectHolder) convertView.getTag();
                }
                if (navigationInfo != null) {
                    // The image URL is always imgUrl here; extra8 is not consulted for this
                    // template.
                    simpleSubjectHolder.titleView.setText(navigationInfo.title);
                    {
                        //主题模板
                        SimpleSubjectHolder exposureHolder = simpleSubjectHolder;
                        Drawable cornerDrawable = VodTemplateUtils.createCornerDrawable();
                        String url = TextUtils.isEmpty(navigationInfo.imgUrl) ? navigationInfo.imgUrl : navigationInfo.imgUrl;
                        exposureHolder.posterView.loadNetImg(url, ScaleUtil.scale(8),
                                cornerDrawable, cornerDrawable, cornerDrawable);
                    }
                } else {
                    simpleSubjectHolder.titleView.setText("");
                    Drawable cornerDrawable = VodTemplateUtils.createCornerDrawable();
                    simpleSubjectHolder.posterView.loadNetImg("", ScaleUtil.scale(8),
                            cornerDrawable, cornerDrawable, cornerDrawable);
                }
                break;
            case 2:
                if (convertView == null) {
                    shortDoubleHolder = new ShortDoubleHolder();
                    convertView = new FocusShortDoubleVideoView(mContext);
                    shortDoubleHolder.posterView = (NetFocusImageView) convertView.findViewById(R.id.focus_short_video_view_poster);
                    shortDoubleHolder.titleView = (FocusTextView) convertView.findViewById(R.id.focus_short_video_view_title);
                    shortDoubleHolder.timeView = (FocusTextView) convertView.findViewById(R.id.focus_short_video_view_time);

                    shortDoubleHolder.cornerView = (NetFocusImageView) convertView.findViewById(R.id.focus_short_video_view_corner_image);
                    shortDoubleHolder.vipView = (NetFocusImageView) convertView.findViewById(R.id.focus_short_video_view_vip);
                    shortDoubleHolder.flagView = (NetFocusImageView) convertView.findViewById(R.id.focus_short_video_view_flag);
                    convertView.setTag(shortDoubleHolder);
                } else {
                    shortDoubleHolder = (ShortDoubleHolder) convertView.getTag();
                }
                resetView(shortDoubleHolder.cornerView, shortDoubleHolder.vipView);
                if (navigationInfo != null) {
                    shortDoubleHolder.titleView.setText(navigationInfo.title);
                    if (navigationInfo.duration <= 0) {
                        shortDoubleHolder.timeView.setVisibility(View.INVISIBLE);
                    } else {
                        shortDoubleHolder.timeView.setVisibility(View.VISIBLE);
                        shortDoubleHolder.timeView.setText(String.valueOf(navigationInfo.duration));
                    }

                    {
                        //短视频模板
                        ShortDoubleHolder exposureHolder = shortDoubleHolder;

                        // One scaled radius is shared by the placeholder and the displayer, so the
                        // placeholder and the loaded bitmap are rounded on the same corners.
                        final int cornerL = ScaleUtil.scale(8);

                        // Placeholder rounded only on the first two of its four corner values,
                        // matching the displayer on the next line.
                        Drawable cornerDrawable = PosterImageLoader.createPlaceholder(new int[]{cornerL, cornerL, 0, 0});
                        CornerAdapterBitmapDisplayer displayer = new CornerAdapterBitmapDisplayer(cornerL, cornerL, 0, 0);

                        String imgUrl = TextUtils.isEmpty(navigationInfo.extra8) ? navigationInfo.imgUrl : navigationInfo.extra8;
                        exposureHolder.posterView.loadNetImg(imgUrl, cornerDrawable,
                                cornerDrawable, cornerDrawable, displayer);

                        exposureHolder.cornerView.loadNetImg(
                                AppShareManager.getInstance()
                                        .getCmsConfigValue(navigationInfo.imageUrl));
                        exposureHolder.vipView.loadNetImg(
                                AppShareManager.getInstance()
                                        .getCmsConfigValue(navigationInfo.markCode));
                        if (navigationInfo.height == 1) {
                            exposureHolder.flagView.setImageDrawable(null);
                        } else {
                            exposureHolder.flagView.setImageDrawable(null);
                        }
                    }

                } else {
                    shortDoubleHolder.titleView.setText("");
                    shortDoubleHolder.timeView.setText("");
                    //短视频模板
                    ShortDoubleHolder exposureHolder = shortDoubleHolder;
                    final int cornerL = ScaleUtil.scale(8);

                    Drawable cornerDrawable = PosterImageLoader.createPlaceholder(new int[]{cornerL, cornerL, 0, 0});
                    // The empty state uses the overload that takes a plain radius rather than a
                    // bitmap displayer.
                    exposureHolder.posterView.loadNetImg("", cornerL,
                            cornerDrawable, cornerDrawable, cornerDrawable);
                    exposureHolder.cornerView.loadNetImg("");
                    exposureHolder.vipView.loadNetImg("");
                    exposureHolder.flagView.setImageDrawable(null);
                }
                break;
            case 4:
                if (convertView == null) {
                    starHolder = new StarHolder();
                    convertView = new FocusStarView(mContext);
                    starHolder.imageView = (NetFocusImageView) convertView.findViewById(R.id.focus_star_image_view);
                    starHolder.titleView = (FocusTextView) convertView.findViewById(R.id.focus_star_title_view);
                    starHolder.cornerView = (NetFocusImageView) convertView.findViewById(R.id.focus_star_image_view_corner_image);
                    convertView.setTag(starHolder);
                } else {
                    starHolder = (StarHolder) convertView.getTag();
                }
                if (navigationInfo != null) {
                    starHolder.titleView.setText(navigationInfo.title);

                    // 人物模板，全圆角
                    {

                        //人物模板
                        StarHolder exposureHolder = starHolder;
                        // The radius is Integer.MAX_VALUE, so every corner takes the largest
                        // radius the image allows, and the placeholder comes from
                        // createMaxCornerDrawable.
                        Drawable maxCornerDrawable = VodTemplateUtils.createMaxCornerDrawable();
                        exposureHolder.imageView.loadNetImg(navigationInfo.imgUrl,
                                Integer.MAX_VALUE,
                                maxCornerDrawable, maxCornerDrawable, maxCornerDrawable);
                        // The config lookup is given "default_circular" as its second argument,
                        // unlike the other templates' badge lookups.
                        exposureHolder.cornerView.loadNetImg(
                                AppShareManager.getInstance()
                                        .getCmsConfigValue(navigationInfo.imageUrl, "default_circular"));

                    }
                } else {
                    starHolder.titleView.setText("");

                    //人物模板
                    StarHolder exposureHolder = starHolder;
                    Drawable maxCornerDrawable = VodTemplateUtils.createMaxCornerDrawable();
                    exposureHolder.imageView.loadNetImg("",
                            Integer.MAX_VALUE,
                            maxCornerDrawable, maxCornerDrawable, maxCornerDrawable);
                    // The star template never calls resetView, so its badge is cleared only by
                    // this empty load or replaced by the next load.
                    exposureHolder.cornerView.loadNetImg("");
                }
                break;
            case 8:
                if (convertView == null) {
                    liveHolder = new LiveHolder();
                    convertView = new FocusLiveView(mContext);
                    liveHolder.posterView = (NetFocusImageView) convertView
                            .findViewById(R.id.focus_live_item_view_poster);
                    liveHolder.titleView = (FocusTextView) convertView
                            .findViewById(R.id.focus_live_item_view_title);
                    liveHolder.cornerView = (NetFocusImageView) convertView
                            .findViewById(R.id.focus_live_item_view_corner_image);
                    liveHolder.vipView = (NetFocusImageView) convertView
                            .findViewById(R.id.focus_live_item_view_vip);
                    liveHolder.updateTimeView = (FocusTextView) convertView
                            .findViewById(R.id.focus_live_item_view_update_time_view);
                    liveHolder.bottomMarkLayout = (FocusLinearLayout) convertView
                            .findViewById(R.id.focus_live_item_bottom_mark_bg);
                    // The bottom mark background and the default host image are set once, at
                    // creation, and are not reset on reuse.
                    liveHolder.bottomMarkLayout.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.long_video_mark_bg));
                    liveHolder.headNameView = (FocusTextView) convertView.findViewById(R.id.focus_live_item_head_name_view);
                    liveHolder.headView = (NetFocusImageView) convertView.findViewById(R.id.focus_live_item_head_view);
                    liveHolder.headView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.live_host_normal));
                    convertView.setTag(liveHolder);
                } else {
                    liveHolder = (LiveHolder) convertView.getTag();
                }
                resetView(liveHolder.cornerView, liveHolder.vipView);
                if (navigationInfo != null) {
                    liveHolder.titleView.setText(navigationInfo.title);
                    {
                        //直播模板
                        LiveHolder exposureHolder = liveHolder;
                        Drawable cornerDrawable = VodTemplateUtils.createCornerDrawable();
                        exposureHolder.posterView.loadNetImg(
                                navigationInfo.imgUrl, ScaleUtil.scale(8),
                                cornerDrawable, cornerDrawable, cornerDrawable);
                        // The corner view shows a drawable chosen from linkType here instead of a
                        // CMS badge URL; linkType values other than 1 and 27 hide it.
                        if (navigationInfo.linkType == 1) {    //回看角标
                            liveHolder.cornerView.setVisibility(View.VISIBLE);
                            liveHolder.cornerView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.live_tag_replay));  //设置回看角标
                        } else if (navigationInfo.linkType == 27) {
                            // Current time comes from ServiceManager's time service rather than
                            // the device clock.
                            long systemTime = ServiceManager.getTimeService().getMillis();
                            // The tag shows while startTime is at or after now: startTime 5000 ms
                            // ahead gives 5000 >= 0 and a visible tag, while a start 1 ms in the
                            // past hides it. isFree then picks live_tag_reserved over
                            // live_tag_reserve.
                            if (navigationInfo.startTime - systemTime >= 0) {
                                boolean isReserve = navigationInfo.isFree;
                                liveHolder.cornerView.setVisibility(View.VISIBLE);
                                if (isReserve) {
                                    liveHolder.cornerView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.live_tag_reserved));
                                } else {
                                    liveHolder.cornerView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.live_tag_reserve));
                                }
                            } else {
                                liveHolder.cornerView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            liveHolder.cornerView.setVisibility(View.INVISIBLE);
                        }
                        // updateTime is written into headNameView, not into updateTimeView, and an
                        // empty value hides the whole bottom mark layout.
                        String time = navigationInfo.updateTime;
                        if (TextUtils.isEmpty(time)) {
                            liveHolder.headNameView.setText("");
                            liveHolder.bottomMarkLayout.setVisibility(View.INVISIBLE);
                        } else {
                            // Any length other than 10 gets one full-width space appended, so
                            // "12:30" becomes six characters while a 10-character value stays
                            // unchanged.
                            if (time.length() != 10) {
                                time = time + "　";//全角空格
                            }
                            liveHolder.headNameView.setText(time);
                            liveHolder.bottomMarkLayout.setVisibility(View.VISIBLE);
                        }

                    }

                } else {
                    liveHolder.titleView.setText("");
                    //直播模板
                    LiveHolder exposureHolder = liveHolder;
                    Drawable cornerDrawable = VodTemplateUtils.createCornerDrawable();
                    exposureHolder.posterView.loadNetImg(
                            "", ScaleUtil.scale(8),
                            cornerDrawable, cornerDrawable, cornerDrawable);
                    // Empty state clears the corner drawable without changing its visibility and
                    // hides the bottom mark.
                    liveHolder.cornerView.setImageDrawable(null);
                    liveHolder.bottomMarkLayout.setVisibility(View.INVISIBLE);
                }
                break;

            // An unknown template returns convertView as passed in, which may be null.
            default:
                break;
        }
        return convertView;
    }

    /**
     * Null-tolerant helper that clears both badges; the long, short, short double, subject and
     * live templates call it before binding.
     */
    private void resetView(NetFocusImageView cornerView, NetFocusImageView vipView) {
        if (null != cornerView) {
            cornerView.setImageDrawable(null);
        }

        if (null != vipView) {
            vipView.setImageDrawable(null);
        }
    }

    // 明星推荐界面
    static class StarHolder {
        /**
         * Loaded with the largest corner radius, and its placeholder comes from
         * createMaxCornerDrawable.
         */
        NetFocusImageView imageView;
        FocusTextView titleView;
        /**
         * Badge loaded from a CMS config lookup that passes "default_circular" as a second
         * argument.
         */
        NetFocusImageView cornerView;

    }

    // 单点视频模板
    static class ShortVideoHolder {
        NetFocusImageView posterView;
        FocusTextView titleView;
        /**
         * Receives the same title text as titleView.
         */
        FocusTextView titleSubView;
        /**
         * Shows the raw duration number, or stays invisible when the duration is zero or less.
         */
        FocusTextView timeView;
        NetFocusImageView cornerView;
        NetFocusImageView vipView;
        /**
         * Set to no drawable on every bind, whether or not the item is present.
         */
        NetFocusImageView flagView;

    }

    // 单点视频模板
    static class ShortDoubleHolder {
        NetFocusImageView posterView;
        FocusTextView titleView;
        FocusTextView subTitleView;
        FocusTextView timeView;
        /**
         * Cleared by resetView before each bind, then loaded from the config value keyed by
         * imageUrl.
         */
        NetFocusImageView cornerView;
        NetFocusImageView vipView;
        NetFocusImageView flagView;

    }

    // 主题模板界面
    static class SubjectHolder {
        NetFocusImageView posterView;
        FocusTextView titleView;
        NetFocusImageView cornerView;
        NetFocusImageView vipView;
        /**
         * Shows the relative publish time only for the hot, interest, game and sports content
         * types.
         */
        FocusTextView updateTimeView;

    }

    /**
     * Holder for template 5, keeping just the poster and title of a FocusSubjectView.
     */
    static class SimpleSubjectHolder {
        NetFocusImageView posterView;
        FocusTextView titleView;

    }

    // 长视频模板界面
    static class LongVideoHolder {
        NetFocusImageView posterView;
        /**
         * Shows the score cut to one decimal, or "10", and stays invisible when the score is empty
         * or zero.
         */
        ScoreTextView scoreView;
        NetFocusImageView cornerView;
        NetFocusImageView vipView;
        ScrollingTextView titleView;
        /**
         * Shows programInfo styled by colorDigits, or stays invisible when programInfo is empty.
         */
        FocusTextView titleStatusView;
    }

    // 直播模板界面
    static class LiveHolder {
        NetFocusImageView posterView;
        FocusTextView titleView;
        NetFocusImageView cornerView;
        NetFocusImageView vipView;
        FocusTextView updateTimeView;    //底部显示的时间
        FocusLinearLayout bottomMarkLayout;  //底部显示的遮罩层布局
        NetFocusImageView headView;      //主持人的头像
        /**
         * The live template writes the item's updateTime into this view, padded with a full-width
         * space when it is not 10 characters long.
         */
        FocusTextView headNameView;    //主持的名字
    }
}
