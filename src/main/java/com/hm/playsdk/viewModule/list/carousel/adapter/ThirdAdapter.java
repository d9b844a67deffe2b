/*
 * Adapter for the third menu level: the programs of the first day in a channel's ChannelInfo.
 * findPlayPosition picks which row to focus from the wall-clock time and the playing sid. In
 * replay mode, onBindViewHolder marks each row as ended, playing or not started relative to the
 * channel's playIndex. The playing sid and channel sid are passed to each row when it is bound.
 */
package com.hm.playsdk.viewModule.list.carousel.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.info.impl.cycle.model.ChannelInfo;
import com.hm.playsdk.info.impl.cycle.model.ChannelInfo.ChannelDay;
import com.hm.playsdk.info.impl.cycle.model.ChannelInfo.ChannelDay.ProgramInfo;
import com.hm.playsdk.viewModule.list.carousel.CarouselModel;
import com.hm.playsdk.viewModule.list.carousel.view.item.ThirdItemView;
import com.lib.service.ServiceManager;
import com.lib.util.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ThirdAdapter extends FocusRecyclerView.Adapter {
    private static String TAG = "LevelThreeRecyclerAdapter";

    private String channelCode;

    private ArrayList<ChannelDay.ProgramInfo> programs;
    private View.OnClickListener clickListener;

    private boolean isReplay = false;
    private int playingIndex = -1;
    private String channelSid;
    private String playingSid;

    public void setPrograms(String channelCode, ChannelInfo channelInfo) {
        this.channelCode = channelCode;

        // programs is always cleared. The replay flag, playing index and channel sid are only
        // replaced when the channel has at least one day; otherwise they keep earlier values.
        programs = null;
        if (channelInfo != null) {
            if (channelInfo.channelDays != null && channelInfo.channelDays.size() > 0) {
                // Replay mode is on only when the channel type is the string "4".
                isReplay = "4".equals(channelInfo.type);
                playingIndex = channelInfo.playIndex;

                ChannelDay channelDay = channelInfo.channelDays.get(0);
                programs = channelDay != null ? channelDay.programs : null;
                channelSid = channelInfo.sid;
            }
        }
    }

    public void setPlayingSid(String playingSid){
        this.playingSid = playingSid;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public String getSidAt(int position){
        ProgramInfo info = programs.get(position);
        return info == null ? "" : info.sid;
    }

    /**
     * Only rows with status 0 are considered. Order of preference: among rows whose sid equals
     * playingSid (when checkSid), the one whose begin is closest to now; else the last row whose
     * begin-to-end range contains now; else the row whose begin is nearest now; else 0. For
     * example, at 10:30 with A 10:00–11:00 and B 11:00–12:00 and no sid match, A's index is
     * returned; if B's sid matches, B's index wins.
     */
    public int findPlayPosition(String playingSid, boolean checkSid) {

        int startPos =-1;
        int nearPos = -1;

        SparseArray<ProgramInfo> array = new SparseArray<>();
        String curTime = DateTimeUtil.formatHourMinute(ServiceManager.getTimeService().getMillis());
        // The current time is cut to hours and minutes and parsed again, so only time of day takes
        // part in the comparisons with program begin and end values.
        long time = DateTimeUtil.parseWithFormat(new SimpleDateFormat("HH:mm"), curTime);
        
        if (programs != null && programs.size() > 0) {
            // Starts at the current epoch millis, so any program's distance from the time-of-day
            // value normally beats it.
            long minDistance = ServiceManager.getTimeService().getMillis();
            for (int i = 0; i < programs.size(); i++) {
                ProgramInfo pi = programs.get(i);

                if (pi != null && 0 == pi.status) {
                    if (checkSid && TextUtils.equals(playingSid, pi.sid)) {
                        array.put(i, pi);
                    }

                    if (DateTimeUtil.isNotAfter(pi.beginMillis, time)
                            && DateTimeUtil.isNotAfter(time,pi.endMillis)) {
                        // A later row that also contains the time overwrites this, so the last
                        // such row is kept.
                        startPos = i;
                    }

                    long distance = timeDistance(time, pi.beginMillis);
                    if (distance < minDistance) {
                        minDistance = distance;
                        nearPos = i;
                    }
                }
            }
        }

        ServiceManager.getLogService().publish(TAG,
                "mChannelCode=" + channelCode + " ,inRangePos=" + startPos
                + " ,nearestPos=" + nearPos);

        if(array.size() > 0){ //优先判断有相同sid的情况
            long minQuotienet = ServiceManager.getTimeService().getMillis();
            // A sid match outranks the in-range row, so the earlier choice is discarded.
            startPos = -1;

            for (int i = 0; i <array.size(); i++) {
                int pos = array.keyAt(i);
                ProgramInfo pi = array.valueAt(i);
                long distance = timeDistance(time, pi.beginMillis);
                if (distance < minQuotienet) {
                    minQuotienet = distance;
                    startPos = pos;
                }
            }
        }else if(startPos == -1){ //没有相同sid时，有当前节目找当前节目，没有当前节目找最近的
            startPos=(nearPos != -1 ? nearPos: 0);
        }
        
        return startPos;
    }

    private long timeDistance(long t1, long t2){
        return Math.abs(t1 - t2);
    }

    public ProgramInfo getProgram(int position) {
        return programs != null && position >= 0 && position < programs.size() 
                ? programs.get(position) : null;
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        ThirdItemView view = new ThirdItemView(parent.getContext());
        view.setOnClickListener(clickListener);
        return new ThirdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        int state = 0;
        // Outside replay mode every row gets state 0. In replay with playingIndex 3, rows 0–2 are
        // STATE_END, row 3 is STATE_PALYING, and rows from 4 on are STATE_UNSTART.
        if (isReplay) {
            state = position < playingIndex ? CarouselModel.STATE_END
                    : (position == playingIndex ? CarouselModel.STATE_PALYING : CarouselModel.STATE_UNSTART);
        }

        ProgramInfo program = programs.get(position);
        ThirdViewHolder tvh = (ThirdViewHolder) holder;
        tvh.bindItem(program, playingSid, state, isReplay, this.channelSid);
    }

    @Override
    public int getItemCount() {
        return programs == null ? 0 : programs.size();
    }
}
