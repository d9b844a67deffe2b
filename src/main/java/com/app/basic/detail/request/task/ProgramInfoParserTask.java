/*
 * Parses the program detail reply into an AlbumInfo and prepares the episode navigation that the
 * detail page shows. doTask reads the status field and then fills in metadata, episodes and
 * persons. Between episodes and persons it calls buildEpisodeNavigation, which picks the episode
 * style and settles ascending or descending order from the reply and from a per-sid flag kept in
 * the storage manager's memory. It also builds page ranges, blocks of ten for numbered episodes or
 * month blocks for dated ones, once for each order. Ranges hold start and end positions into the
 * episode list, so each set is valid only for the list order it was built against.
 */
package com.app.basic.detail.request.task;

import android.text.TextUtils;

import com.app.basic.R;
import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.data.AlbumInfo;
import com.app.basic.detail.data.DetailActorBean;
import com.app.basic.detail.data.DetailStateInfo;
import com.app.basic.detail.data.Episode;
import com.app.basic.detail.util.DetailUtils;
import com.hm.playsdk.info.impl.defaults.ClipPlayInfo;
import com.hm.playsdk.info.impl.defaults.RowItem;
import com.lib.core.AppInitializer;
import com.lib.trans.event.task.JsonParseTask;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CollectionUtil;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class parses the main info of the program detail.
 */
public class ProgramInfoParserTask extends JsonParseTask {
    private static final String TAG = "ProgramInfoParserTask";

    /**
     * The episode count per page.默认每页剧集数是10
     */
    private final int episodesPerPage = 10;

    public ProgramInfoParserTask() {
    }

    @Override
    public boolean doTask() {

        JsonResult result = new JsonResult();

        try {
            // The body is parsed from the task's message whatever the HTTP status; only the JSON
            // status field decides success.
            JSONObject content = new JSONObject(mHttpTaskResult.getMessage());
            result.code = content.optInt("status");

            // Metadata is parsed first because isTimeItem decides how episodes are filtered, and
            // navigation needs both episodeStyle and the filtered episode list.
            if (200 == result.code) {
                AlbumInfo albumInfo = new AlbumInfo();
                result.data = albumInfo;
                // A reply without a data object leaves obj null, so the next line throws and the
                // catch sets code -1.
                JSONObject obj = content.optJSONObject("data");
                parseMetadata(albumInfo, obj.optJSONObject("metadata"));
                // Episodes with no status get 1. Albums with isTimeItem 0 keep only integer
                // episode values, and all other albums keep only dated ones.
                albumInfo.episodes = parseEpisodes(obj.optJSONArray("episodes"), 1, albumInfo.isTimeItem == 0);
                buildEpisodeNavigation(albumInfo);
                parsePersons(albumInfo, obj.optJSONArray("persons"));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // Any exception, including a NumberFormatException while building numbered ranges,
            // ends the parse with code -1. The task still returns true and publishes the result,
            // so failure shows only in the code.
            result.code = -1;
        }
        mJsonResult = result;
        return true;
    }

    /**
     * 解析剧集专辑
     * @see AlbumInfo
     */
    private void parseMetadata(AlbumInfo album, JSONObject json) {

        // Missing keys become empty strings or 0 through the opt getters; validEpisode and
        // validEpisodeText are both read from the same field.
        album.sid = json.optString("sid");
        album.contentType = json.optString("contentType");
        album.title = json.optString("title");
        album.supplier = json.optString("supplier");
        album.episodeCount = json.optInt("episodeCount");
        album.validEpisode = json.optString("validEpisode");
        album.validEpisodeText = json.optString("validEpisode");
        album.period = json.optString("period");
        album.information = json.optString("information");
        if (!TextUtils.isEmpty(album.information)) {

            // Escapes that arrive as literal backslash pairs are turned into real newline,
            // carriage return and tab characters before trimming.
            album.information = album.information.replace("\\n", "\n").replace("\\r", "\r").replace("\\t", "\t");
            album.information = album.information.trim();
            // trim only strips characters up to U+0020, so this pattern also removes leading and
            // trailing full-width spaces (U+3000), including runs mixed with ordinary whitespace.
            album.information = album.information.replaceAll("^[\\s\u3000]*|[\\s\u3000]*$", "");
        }
        album.year = json.optString("year");
        album.area = json.optString("area");
        album.duration = json.optInt("duration");
        album.verticalIcon = json.optString("verticalIcon");
        album.horizontalIcon = json.optString("horizontalIcon");
        album.tagIconCode = json.optString("tagIconCode");
        album.doubanScore = json.optString("doubanScore");
        album.vipType = json.optInt("vipType");
        album.markCode = json.optString("markCode");
        album.productCode = json.optString("productCode");
        album.productName = json.optString("productName");
        // isTimeItem 0 selects numbered episodes, and any other value selects dated ones, for
        // episode filtering, default style and range building; the sort fallback tests for 1
        // instead.
        album.isTimeItem = json.optInt("isTimeItem");
        album.sort = json.optString("sort");
        album.episodeStyle = json.optString("episodeStyle");
        album.copyrightCode = json.optString("copyrightCode");
        album.brandCode = json.optString("brandCode");
        album.tags = CollectionUtil.toStringList(json.optJSONArray("tags"));
    }

    /**
     * 解析剧集里的每一集剧
     * @see Episode
     */
    private List<Episode> parseEpisodes(JSONArray array, final int defStatus, final boolean isSort) {
        // Each array element goes through the callback, and entries that fail the episode check
        // come back as null.
        return CollectionUtil.mapObjects(array, new CollectionUtil.IForeachTrans() {
            @Override
            public Object foreachTrans(Object o) {
                Episode episode = null;
                if (isSort) {
                    // In numbered mode the episode must be a JSON integer; a quoted number such as
                    // "5" is a String and is rejected.
                    if (((JSONObject) o).opt("episode") instanceof Integer) {
                        episode = parseEpisode((JSONObject) o);
                    }
                } else {
                    String tmp = ((JSONObject) o).optString("episode");
                    // In dated mode only "0" or an eight-character value passes, the yyyyMMdd form
                    // that buildDateRanges reads; the characters themselves are not checked.
                    if ("0".equals(tmp) || (!TextUtils.isEmpty(tmp) && tmp.length() == 8)) {
                        episode = parseEpisode((JSONObject) o);
                    }
                }
                return episode;
            }

            public Episode parseEpisode(JSONObject json) {
                Episode episode = new Episode();
                episode.eid = json.optString("eid");
                episode.title = json.optString("title");
                episode.status = json.optInt("status", defStatus);
                episode.episode = json.optString("episode");
                episode.episodeTitle = json.optString("episodeTitle");
                episode.episodeIndex = json.optString("episodeIndex");
                episode.verticalIcon = json.optString("verticalIcon");
                episode.horizontalIcon = json.optString("horizontalIcon");
                episode.markUrl = json.optString("markUrl");
                episode.markCode = json.optString("markCode");
                episode.tagIconCode = json.optString("tagIconCode");
                episode.brief = json.optString("brief");
                return episode;
            }
        });
    }

    /**
     * 解析页面上人物列表详情
     */
    private void parsePersons(final AlbumInfo album, JSONArray array) {

        // The name lists are filled as a side effect of the mapping. Only persons with both
        // personName and squareImg count, and ROLE_TYPE_DIRECTOR goes to directors.
        album.directors = new ArrayList<>();
        album.casts = new ArrayList<>();
        album.actors = CollectionUtil.mapObjects(array, new CollectionUtil.IForeachTrans() {
            @Override
            public Object foreachTrans(Object o) {
                // Entries missing a name or a square image yield null and are added to neither
                // name list.
                DetailActorBean person = null;
                if (!TextUtils.isEmpty(((JSONObject) o).optString("personName"))
                        && !TextUtils.isEmpty(((JSONObject) o).optString("squareImg"))) {
                    person = parsePerson((JSONObject) o);
                    if (DetailDefine.ROLE_TYPE_DIRECTOR == person.roleType) {
                        album.directors.add(person.personName);
                    } else {
                        album.casts.add(person.personName);
                    }
                }
                return person;
            }

            public DetailActorBean parsePerson(JSONObject json) {
                final DetailActorBean person;
                person = new DetailActorBean();
                person.personSid = json.optString("personSid");
                person.personName = json.optString("personName");
                person.roleName = json.optString("roleName");
                person.headImg = json.optString("headImg");
                person.roleImg = json.optString("roleImg");
                person.roleType = json.optInt("roleType");
                person.squareImg = json.optString("squareImg");
                return person;
            }
        });
    }

    /**
     * 构造剧集导航：确定剧集样式和排序方向，并生成正序、倒序的分段导航
     */
    private void buildEpisodeNavigation(AlbumInfo album) {

        // With no episodes nothing is styled, sorted or paged, and episodeStyle stays as the reply
        // gave it.
        if (album == null || CollectionUtil.isEmpty(album.episodes)) {
            return;
        }

        //接口未配置剧集样式时，按类型给默认样式
        if (TextUtils.isEmpty(album.episodeStyle)) {
            // Movies default to thumbnailSimple, which later turns every episode into a titbits
            // row. Other types get number when isTimeItem is 0 and thumbnail otherwise.
            if ("movie".equals(album.contentType)) {
                album.episodeStyle = "thumbnailSimple";
            } else {
                if (album.isTimeItem == 0) {
                    album.episodeStyle = "number";
                } else {
                    album.episodeStyle = "thumbnail";
                }
            }
        }

        //thumbnail样式校验不通过时，改用text样式
        if ("thumbnail".equals(album.episodeStyle) && !DetailUtils.isMostEpisodeTitled(album)) {
            // The check also applies when the reply itself sends thumbnail, not only to the
            // default chosen above.
            album.episodeStyle = "text";
        }
        DetailUtils.publishDetailInfo(TAG, "The final episode style : " + album.episodeStyle);

        if ("thumbnailSimple".equals(album.episodeStyle)) {
            // The thumbnailSimple path builds no ranges and leaves the episode order and the
            // stored sort flag untouched.
            transEpisodeToTitbits(album);
        } else {
            // Only "desc" (any case) from the reply means descending; any other or empty value
            // means ascending.
            boolean isNegativeSort = "desc".equalsIgnoreCase(album.sort);

            //内存中保存的排序优先
            Object obj = AppInitializer.getStorageManager().getMemoryData(album.sid);
            DetailUtils.publishDetailInfo(TAG, "Memory sort is positive : " + obj + ", api sort : " + album.sort + ", isTimeItem : " + album.isTimeItem);
            if (obj instanceof Boolean) {
                // A stored Boolean replaces the reply's order: flipping only when the two differ
                // leaves isNegativeSort equal to the stored value.
                if (isNegativeSort != ((Boolean) obj).booleanValue()) {
                    isNegativeSort = !isNegativeSort;
                }
            } else {
                // With no stored value, descending order is kept only when isTimeItem is 1, so a
                // numbered album sent as desc starts ascending.
                if (1 != album.isTimeItem && isNegativeSort) {
                    //正序
                    isNegativeSort = false;
                }
            }

            //保存排序标记
            album.reverseOrder = isNegativeSort;
            // The flag is stored under the sid, so the next parse of the same program starts from
            // this order instead of the reply's.
            AppInitializer.getStorageManager().saveMemoryData(album.sid, album.reverseOrder);
            DetailUtils.publishDetailInfo(TAG, "The final data reverse state : " + isNegativeSort);

            //正序时把前面为0的剧集移到末尾
            if (!isNegativeSort && "0".equals(album.episodes.get(0).episode)) {
                // Only the leading run is moved: episodes 0, 0, 1, 2 become 1, 2, 0, 0, while a 0
                // further down stays where it is.
                List<Episode> zeroList = new ArrayList<>();
                for (Episode item : album.episodes) {
                    if ("0".equals(item.episode)) {
                        zeroList.add(item);
                    } else {
                        break;
                    }
                }
                album.episodes = album.episodes.subList(zeroList.size(), album.episodes.size());
                album.episodes.addAll(zeroList);
            }

            album.positiveRanges = new ArrayList<>();
            album.reverseRanges = new ArrayList<>();
            // Ranges are built only for more than ten episodes; with ten or fewer both range lists
            // stay empty.
            if (album.episodes.size() > episodesPerPage) {
                if (album.isTimeItem == 0) {
                    buildForwardRanges(album);
                } else {
                    buildDateRanges(album, false);
                }
                //反转后构建倒序导航
                Collections.reverse(album.episodes);
                // Reverse ranges index into the reversed list, and positive ranges into the
                // unreversed one.
                if (album.isTimeItem == 0) {
                    buildReverseRanges(album);
                } else {
                    buildDateRanges(album, true);
                }
                // Restores the order the positive ranges were built on, so the final reversal
                // below starts from the same list.
                Collections.reverse(album.episodes);
            }

            /**
             * 生成倒序、正序顶部导航选项
             */
            if (CollectionUtil.size(album.positiveRanges) > episodesPerPage) {
                // Only when there are more than ten ascending ranges does each list get an
                // order-switch entry at index 0, labelled with the opposite order. This shifts
                // range positions in both lists by one and sets hasOrderToggle.
                DetailStateInfo info = new DetailStateInfo();
                info.isOrderToggle = true;
                info.title = ResManager.getInstance().getString(R.string.detail_reverse_order);
                album.positiveRanges.add(0, info);
                info = new DetailStateInfo();
                info.isOrderToggle = true;
                info.title = ResManager.getInstance().getString(R.string.detail_positive_order);
                album.reverseRanges.add(0, info);
                album.hasOrderToggle = true;
            }

            //真正转为倒序
            if (isNegativeSort) {
                // From here the episodes match the reverse ranges when descending and the positive
                // ranges when ascending.
                Collections.reverse(album.episodes);
            }
        }
    }

    /**
     * 构建剧集正序顶部导航信息
     */
    private void buildForwardRanges(AlbumInfo album) {
        // currMinCount is the top number of the page being filled (10, 20, ...), preIndex is where
        // that page starts in the list, and preEpisodeCount is the last number recorded inside a
        // page.
        int currMinCount = 10;
        int preEpisodeCount = -1;
        int preIndex = 0;
        int count, i, size = album.episodes.size();
        Episode item;
        DetailStateInfo info = null;
        for (i = 0; i < size; i++) {
            item = album.episodes.get(i);
            info = null;
            count = Integer.parseInt(item.episode);
            // Reaching the page's top number closes the page: for episodes 1 to 25 this closes
            // 1-10 at index 9 and 11-20 at index 19.
            if (count == currMinCount) {
                info = new DetailStateInfo();
                info.startIndex = preIndex;
                info.endIndex = i;
                info.fromEpisode = currMinCount - episodesPerPage + 1;
                info.toEpisode = currMinCount;
                currMinCount += episodesPerPage;
                preIndex = i + 1;
            } else if (count > currMinCount) {
                // A jump past the page top after numbers of this page were seen closes the page at
                // the previous entry with its nominal bounds. For example, 8 followed by 15 gives
                // a range titled 1-10, and the new entry opens the next page.
                if (preEpisodeCount > currMinCount - episodesPerPage) {
                    info = new DetailStateInfo();
                    info.startIndex = preIndex;
                    info.endIndex = i - 1;
                    info.fromEpisode = currMinCount - episodesPerPage + 1;
                    info.toEpisode = currMinCount;
                    preIndex = i;
                } else if (preEpisodeCount > currMinCount) {
                    info = new DetailStateInfo();
                    info.startIndex = preIndex;
                    info.endIndex = i - 1;
                    info.toEpisode = (preEpisodeCount + episodesPerPage) / episodesPerPage;
                    info.fromEpisode = info.toEpisode - episodesPerPage + 1;
                    preIndex = i;
                } else {
                    // Nothing from the current page was seen yet, as when the list starts at 15,
                    // so no range is closed and only the number is kept.
                    preEpisodeCount = count;
                }
                // The next page top is the multiple of ten above count: 15 gives 20 and 20 gives
                // 30.
                currMinCount = (count / episodesPerPage + 1) * episodesPerPage;
                // A jump onto the last entry yields a range from count rounded down to a multiple
                // of ten up to count, so a final 35 gives 30-35.
                if (i == size - 1) {
                    info = new DetailStateInfo();
                    info.startIndex = preIndex;
                    info.endIndex = i;
                    info.fromEpisode = count / episodesPerPage * episodesPerPage;
                    info.toEpisode = count;
                }
            } else if (count == 0 || i == size - 1) {
                // A 0 right after a closed page is skipped by moving preIndex past it. Otherwise
                // the open page ends at the entry before the 0 and takes that entry's number as
                // its top.
                if (count == 0 && preIndex == i) {
                    info = null;
                    preIndex = i + 1;
                } else {
                    info = new DetailStateInfo();
                    info.startIndex = preIndex;
                    info.endIndex = i;
                    // For episodes 1 to 25 the last entry closes 21-25, because currMinCount is
                    // then 30 and the lower bound is 30 - 10 + 1.
                    info.fromEpisode = currMinCount - episodesPerPage + 1;
                    info.toEpisode = count;
                    if (count == 0) {
                        info.endIndex = info.endIndex - 1;
                        info.toEpisode = Integer.parseInt(album.episodes.get(info.endIndex).episode);
                        preIndex = i + 1;
                    }
                }
            } else {
                preEpisodeCount = count;
            }
            if (info != null) {
                // A range covering one number is titled by that number alone; otherwise the title
                // is from-to.
                if (info.fromEpisode == info.toEpisode) {
                    info.title = String.valueOf(info.fromEpisode);
                } else {
                    info.title = String.valueOf(info.fromEpisode) + "-" + info.toEpisode;
                }
                album.positiveRanges.add(info);
            }
        }
    }

    /**
     * 构造顶部剧集倒序导航数据
     */
    private void buildReverseRanges(AlbumInfo album) {
        // The list arrives reversed, so pages count down from the first non-zero number rather
        // than from multiples of ten.
        album.reverseRanges = new ArrayList<>();
        // 过滤剧集前面为0的脏数据,获取开始位置
        int start = 0, size = album.episodes.size();
        for (Episode episode : album.episodes) {
            if ("0".equals(episode.episode)) {
                start = start + 1;
            } else {
                break;
            }
        }
        // For episodes 25 down to 1, currMinCount starts at 16, the bottom of the first page
        // 25-16.
        int currMinCount = Integer.parseInt(album.episodes.get(start).episode) - episodesPerPage + 1;
        int count, i;
        int preEpisodeCount = -1;
        int preIndex = start;
        Episode item;
        DetailStateInfo info = null;
        for (i = start; i < size; i++) {
            item = album.episodes.get(i);
            info = null;
            count = Integer.parseInt(item.episode);
            // Hitting the page bottom closes the page: 25-16 at index 9, then 15-6 at index 19,
            // and currMinCount drops by ten each time.
            if (count == currMinCount) {
                info = new DetailStateInfo();
                info.startIndex = preIndex;
                info.endIndex = i;
                info.fromEpisode = currMinCount + episodesPerPage - 1;
                info.toEpisode = currMinCount;
                currMinCount -= episodesPerPage;
                preIndex = i + 1;
            } else if (count < currMinCount) {
                // 此时可以把当前位置作为跳转的起始位置
                if (preEpisodeCount < currMinCount + episodesPerPage) {
                    // A drop below the page bottom after numbers of this page were seen closes the
                    // page at the previous entry with its nominal bounds.
                    info = new DetailStateInfo();
                    info.startIndex = preIndex;
                    info.endIndex = i - 1;
                    info.fromEpisode = currMinCount + episodesPerPage - 1;
                    info.toEpisode = currMinCount;
                    preIndex = i;
                } else if (preEpisodeCount < currMinCount) {
                    info = new DetailStateInfo();
                    info.startIndex = preIndex;
                    info.endIndex = i - 1;
                    info.fromEpisode = Integer.parseInt(album.episodes.get(start).episode)
                            - (int) Math.ceil((Integer.parseInt(album.episodes.get(start).episode) - count) / episodesPerPage + 1) * episodesPerPage + episodesPerPage
                            + 1;
                    info.toEpisode = info.fromEpisode - episodesPerPage + 1;
                    preIndex = i;
                } else {
                    preEpisodeCount = count;
                }
                // The new bottom stays aligned to the first number. With a first number of 25 and
                // count 12, the integer division (25 - 12) / 10 gives 1, so the bottom is 25 - 2 *
                // 10 + 1 = 6, the page 15-6.
                currMinCount = Integer.parseInt(album.episodes.get(start).episode)
                        - (int) Math.ceil((Integer.parseInt(album.episodes.get(start).episode) - count) / episodesPerPage + 1) * episodesPerPage + 1;
                if (i == size - 1) {
                    // 由于当度不处理当前位置数据的特殊性, 做特殊判断, 否则就会把当前的位置数据剪去
                    info = new DetailStateInfo();
                    info.startIndex = preIndex;
                    info.endIndex = i;
                    info.fromEpisode = count / episodesPerPage * episodesPerPage;
                    info.toEpisode = count;
                }
            } else if (count == 0 || i == size - 1) {
                if (count == 0 && preIndex == i) {
                    info = null;
                    preIndex = i + 1;
                } else {
                    info = new DetailStateInfo();
                    info.startIndex = preIndex;
                    info.endIndex = i;
                    // For 25 down to 1 the final entry closes 5-1, because currMinCount is then -4
                    // and the top is -4 + 10 - 1.
                    info.fromEpisode = currMinCount + episodesPerPage - 1;
                    info.toEpisode = count;
                    if (count == 0) {
                        info.endIndex = info.endIndex - 1;
                        info.toEpisode = Integer.parseInt(album.episodes.get(info.endIndex).episode);
                        preIndex = i + 1;
                    }
                }
            } else {
                preEpisodeCount = count;
            }
            if (info != null) {
                if (info.fromEpisode == info.toEpisode) {
                    info.title = String.valueOf(info.fromEpisode);
                } else {
                    info.title = String.valueOf(info.fromEpisode) + "-" + info.toEpisode;
                }
                album.reverseRanges.add(info);
            }
        }
    }

    /**
     * Build the month ranges for the album. The date format is yyyyMMdd，just like 20160131
     */
    private void buildDateRanges(AlbumInfo album, boolean isNegative) {
        // Groups consecutive entries by the yyyyMM prefix of eight-character episode values. Other
        // entries, such as "0", join the month before them, entries before the first date join the
        // first month's range, and with no dated entry no range is made.
        String currYearMonth, preYearMonth = null;
        int i, start = 0, size = album.episodes.size();
        Episode episode;
        DetailStateInfo info;
        for (i = 0; i < size; i++) {
            episode = album.episodes.get(i);
            if (episode.episode != null && episode.episode.length() == 8) {
                currYearMonth = episode.episode.substring(0, 6);
                if (preYearMonth != null) {
                    // A change of month closes the previous month over start to i - 1 and opens a
                    // new one at i, so months A, A, B give A over 0-1 and, at the end, B over 2-2.
                    if (!TextUtils.equals(preYearMonth, currYearMonth)) {
                        info = new DetailStateInfo();
                        info.isDateRange = true;
                        info.title = formatMonthTitle(preYearMonth);
                        info.startIndex = start;
                        info.endIndex = i - 1;
                        // isNegative only picks the list that receives the range; one loop serves
                        // both orders because the caller reverses the episodes between the two
                        // calls.
                        if (!isNegative) {
                            album.positiveRanges.add(info);
                        } else {
                            album.reverseRanges.add(info);
                        }
                        start = i;
                    } else {
                        currYearMonth = preYearMonth;
                    }
                }
            } else {
                currYearMonth = preYearMonth;
            }
            // The last open month is closed at the final entry, whether or not that entry is itself
            // an 8-character date.
            if (i == size - 1 && currYearMonth != null) {
                info = new DetailStateInfo();
                info.isDateRange = true;
                info.title = formatMonthTitle(currYearMonth);
                info.startIndex = start;
                info.endIndex = i;
                if (!isNegative) {
                    album.positiveRanges.add(info);
                } else {
                    album.reverseRanges.add(info);
                }
            }
            preYearMonth = currYearMonth;
        }
    }

    private String formatMonthTitle(String yearMonth) {
        String title = yearMonth;
        try {
            // The current month gets its own string, other months of the current year get the
            // month-only format, and earlier or later years get the year-month format with the
            // year cut to two digits by year % 100.
            int year = Integer.parseInt(yearMonth.substring(0, 4));
            int month = Integer.parseInt(yearMonth.substring(4, 6));
            int currYear = Calendar.getInstance().get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, hence the + 1 before comparing with the parsed
            // month.
            int currMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            if (year == currYear && month == currMonth) {
                title = ResManager.getInstance().getString(R.string.detail_date_nav_curr_month);
            } else if (year == currYear) {
                title = String.format(ResManager.getInstance().getString(R.string.detail_date_nav_month), month);
            } else {
                title = String.format(ResManager.getInstance().getString(R.string.detail_date_nav_year_month), year % 100, month);
            }
        } catch (Exception e) {
            // 解析失败时使用原始的年月字符串
            title = yearMonth;
        }
        return title;
    }

    private void transEpisodeToTitbits(AlbumInfo mDetailBean) {
        DetailUtils.publishDetailInfo(TAG, "transEpisodeToTitbits");
        // Replaces the titbits row with a visible row titled "正片" that holds one enabled clip per
        // episode in the parsed order. Each clip's index counts from 0, and both its id and
        // episodeId are set to the episode's eid.
        mDetailBean.titbits = new RowItem();
        mDetailBean.titbits.visible = true;
        mDetailBean.titbits.items = new ArrayList<>();
        mDetailBean.titbits.title = "正片";

        ClipPlayInfo item;
        Episode episode;
        int index = 0;
        for (Episode tmp : mDetailBean.episodes) {
            episode = tmp;
            item = new ClipPlayInfo();
            item.linkType = 96;
            item.episodeId = episode.eid;
            item.id = episode.eid;
            item.title = episode.title;
            item.imgUrl = episode.horizontalIcon;
            item.markCode = episode.markCode;
            item.tagIconCode = episode.tagIconCode;
            item.enabled = true;
            item.index = index++;
            mDetailBean.titbits.items.add(item);
        }
    }
}
