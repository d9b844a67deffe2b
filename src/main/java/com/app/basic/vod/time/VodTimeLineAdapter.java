/*
 * Turns day groups and paged program lists into one flat list where each day's date header row
 * comes before that day's program rows. initData reads the day groups, page size and current day
 * page from in-memory storage, and reads a map of program lists keyed by page number from the page
 * cache. calculateOffsets writes start and end positions and offsets into the shared DayGroup
 * objects. getProgramAt, getPageByPosition and getLocatePosition all depend on those values, so
 * initData must run before any of them.
 */
package com.app.basic.vod.time;

import android.view.View;
import android.view.ViewGroup;

import com.app.basic.sport.match.SportMatchUtils;
import com.app.basic.sport.match.view.MatchDateItemView;
import com.app.basic.sport.match.view.MatchDateItemViewHolder;
import com.app.basic.sport.match.view.MatchProgramItemView;
import com.app.basic.sport.match.view.MatchProgramItemViewHolder;
import com.app.basic.sport.model.MatchListModel;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.control.PageCacheRegistry;
import com.lib.core.AppInitializer;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;
import com.lib.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodTimeLineAdapter extends FocusRecyclerView.Adapter {

    private static final String TAG = "VodTimeLineAdapter";

    /**
     * View types returned by getItemViewType; onCreateViewHolder builds a date view or a clickable
     * program view from them.
     */
    private static final int TYPE_DATE = 0;
    private static final int TYPE_PROGRAM = 1;

    /**
     * Key of the in-memory map that holds pageSize, dayPageIndex and naviList.
     */
    public static final String VOD_TIME_LINE_INFO = "vod_time_line_info";

    //每页节目个数
    private int pageSize;
    //日期分组信息
    private List<MatchListModel.DayGroup> navList;
    //节目列表
    private Map<Integer, List<MatchListModel.MatchProgram>> programMap;
    //列表总数目: 日期头部个数 + 节目总个数
    private int itemCount = 0;
    //总的分页数
    private int pageCount;
    //某一天所在页码
    private int dayPageIndex;
    //头部标记（日期头部）
    private Boolean[] headerFlags;

    private View.OnClickListener clickListener;
    /**
     * Key of the page cache whose "vod_match_programs" attribute holds program lists keyed by
     * 1-based page number.
     */
    private String programCacheKey;

    public VodTimeLineAdapter(View.OnClickListener listener, String programCacheKey) {
        this.clickListener = listener;
        this.programCacheKey = programCacheKey;
    }

    public void initData() {
        //读取memory数据
        Object data = AppInitializer.getStorageManager().getMemoryData(VOD_TIME_LINE_INFO);
        // If there is no stored data, nothing is set, itemCount stays 0 and the list is empty.
        if (data != null) {
            HashMap<String, Object> map = (HashMap<String, Object>) data;
            // pageSize is read before calculateOffsets, which divides by it.
            pageSize = (Integer) map.get("pageSize");
            dayPageIndex = (Integer) map.get("dayPageIndex");
            navList = (List<MatchListModel.DayGroup>) map.get("naviList");

            //计算position
            calculateOffsets();

            //节目列表map
            programMap = DataStore.getAttr(PageCacheRegistry.getInstance().getCache(programCacheKey), "vod_match_programs", Map.class);
        }
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FocusRecyclerView.ViewHolder viewHolder = null;
        // getItemViewType returns only these two types, so the null fallback is not reached from
        // the adapter's own type values.
        if (viewType == TYPE_DATE) {
            //创建DateView
            MatchDateItemView itemView = new MatchDateItemView(parent.getContext());
            viewHolder = new MatchDateItemViewHolder(itemView);
        } else if (viewType == TYPE_PROGRAM) {
            //创建ProgramView
            MatchProgramItemView itemView = new MatchProgramItemView(parent.getContext());
            // Only program rows get the click listener; date headers are not clickable.
            itemView.setOnClickListener(clickListener);
            viewHolder = new MatchProgramItemViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        // The list position is stored as the tag so the shared click listener can tell which row
        // was clicked.
        holder.itemView.setTag(position);
        if (holder instanceof MatchDateItemViewHolder) {
            ((MatchDateItemViewHolder) holder).bindData(getProgramAt(position));
        } else if (holder instanceof MatchProgramItemViewHolder) {
            ((MatchProgramItemViewHolder) holder).bindData(getProgramAt(position));
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * 根据节目位置计算出所在页
     *
     * @param position 列表中的位置
     * @return 所在页码
     */
    public int getPageByPosition(int position) {
        // Positions below the list go to page 1 and positions at or past itemCount go to the last
        // page.
        if (position <= 0) {
            //第一页
            return 1;
        } else if (position < itemCount) {
            int count = navList.size();
            for (int i = 0; i < count; i++) {
                MatchListModel.DayGroup dayGroup = navList.get(i);
                // A header position also matches here because the range starts at startPosition.
                // With days of 3 and 2 programs and pageSize 2, position 4 (the second header)
                // gives 4 - 2 = 2, which is page 2.
                if (dayGroup.startPosition <= position && position <= dayGroup.endPosition) {
                    //节目数据的真实位置
                    position = position - dayGroup.offset;
                    break;
                }
            }
            return position / this.pageSize + 1;
        }else {
            //最后一页
            return pageCount;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions are treated as program rows, so headerFlags is never indexed
        // outside its bounds.
        return position >= 0 && position < itemCount && headerFlags[position] ? TYPE_DATE : TYPE_PROGRAM;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    /**
     * 计算回放节目列表定位项位置
     *
     * @return 列表中的位置，没有数据时为-1
     */
    public int getLocatePosition() {
        int position = -1;
        if (navList != null && navList.size() > 0) {
            //目标位置计算：（1-n)页用（pageSize * (n - 1) + m）算出
            int showPosition = 0;
            // targetPosition is a program data index without headers. Here dayPageIndex is 1-based
            // and showPosition is the index within that page.
            int targetPosition = pageSize * (dayPageIndex - 1);
            //定位最近展示的节目
            if (programMap != null) {
                List<MatchListModel.MatchProgram> programs = programMap.get(dayPageIndex);
                showPosition = SportMatchUtils.findShowPosition(programs);
                targetPosition += showPosition;
            }

            ServiceManager.getLogService().publish(TAG, "定位最近的节目，" + " position=" + targetPosition);

            //navList中计算目标节目之前的日期头部个数
            int count = 0;
            int dateCount = 0;
            for (int i = 0; i < navList.size(); i++) {
                // This loop counts each day whose first data index is at or below targetPosition.
                // With days of 3 and 2 programs, target 3 passes the second day's check (3 > 3 is
                // false), so dateCount is 2 and the list position is 5.
                if (count > targetPosition) {
                    break;
                }
                count += navList.get(i).matchNum;
                dateCount++;
            }
            //targetPosition 加上之前的日期头部个数
            position = targetPosition + dateCount;

            ServiceManager.getLogService().publish(TAG, "列表中实际位置，" + " realPos=" + position);
        }
        return position;
    }

    /**
     * 计算position
     */
    private void calculateOffsets() {
        if (navList != null && navList.size() > 0) {
            // offset counts the header rows up to and including the current day. Subtracting it
            // from a list position gives the program data index.
            int offset = 1;
            //算出总的programItem
            int realCount = 0;
            int position = 0;
            int count = navList.size();
            MatchListModel.DayGroup dayGroup;
            for (int i = 0; i < count; i++) {
                dayGroup = navList.get(i);
                dayGroup.dayDesc = DateTimeUtil.formatDateWithWeekday(dayGroup.matchDate);
                dayGroup.offset = offset;
                dayGroup.startPosition = position;
                // endPosition is inclusive: with a header at 0 and 3 programs, rows 1 to 3 are
                // programs and endPosition is 3.
                dayGroup.endPosition = dayGroup.startPosition + dayGroup.matchNum;
                // For days of 3 and 2 programs, starts are 0 and 4, ends are 3 and 6, and
                // itemCount becomes 7.
                position += (dayGroup.matchNum + 1);
                realCount += dayGroup.matchNum;
                offset += 1;
            }
            itemCount = position;

            //算出分页数
            if (realCount % pageSize == 0) {
                pageCount = realCount / pageSize;
            } else {
                pageCount = realCount / pageSize + 1;
            }

            //头部
            if (headerFlags == null) {
                headerFlags = new Boolean[itemCount];
            }
            for (int i = 0; i < navList.size(); i++) {
                dayGroup = navList.get(i);
                int start = dayGroup.startPosition;
                int end = dayGroup.endPosition;
                // Each day's range from start to end covers its header and all its programs, so
                // every index below itemCount gets a value.
                for (int j = start; j <= end; j++) {
                    if (j == start) {
                        headerFlags[j] = true;
                    } else {
                        headerFlags[j] = false;
                    }
                }
            }
        }
    }

    /**
     * 查找节目信息
     */
    public MatchListModel.MatchProgram getProgramAt(int position) {
        MatchListModel.MatchProgram program = null;
        int count = navList.size();
        for (int i = 0; i < count; i++) {
            MatchListModel.DayGroup dayGroup = navList.get(i);
            //日期
            if (position == dayGroup.startPosition) {
                program = new MatchListModel.MatchProgram();
                program.isDateItem = true;
                program.date = dayGroup.dayDesc;
                break;
            } else {
                //节目
                if (dayGroup.startPosition < position && position <= dayGroup.endPosition) {
                    //节目数据的真实位置
                    int dataPosition = position - dayGroup.offset;
                    //位于哪一页
                    int pageIndex = dataPosition / pageSize + 1;
                    //位于页的哪一个位置
                    int itemPostion = dataPosition % pageSize;
                    // For position 5 in the 3-and-2 example, the data index is 5 - 2 = 3, which is
                    // page 3/2+1 = 2, item 3%2 = 1. If that page has not been loaded, or the item
                    // is missing, the result is null.
                    if (programMap != null) {
                        List<MatchListModel.MatchProgram> programs = (ArrayList<MatchListModel.MatchProgram>) programMap.get(pageIndex);
                        if (programs != null && programs.size() > 0 && itemPostion < programs.size())
                            program = programs.get(itemPostion);
                    }
                    break;
                }
            }
        }
        return program;
    }

}
