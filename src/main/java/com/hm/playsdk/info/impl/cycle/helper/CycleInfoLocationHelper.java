/*
 * Flattens a channel's per-day schedule into one program list and finds the program airing now,
 * reporting results through a ProgramLocationCallBack. loadProgramList must run first: it merges
 * the ChannelDay entries into programList, last day first, and locateCurrentProgram,
 * findNextProgram and getProgram then read that list. locateCurrentProgram compares the current
 * HH:mm text against each program's begin and end times. It stamps the match with its list index
 * and the seconds since its start, then passes it to the callback. findNextProgram steps on from
 * the index the callback reports, and release drops both the list and the callback.
 */
package com.hm.playsdk.info.impl.cycle.helper;

import android.annotation.SuppressLint;

import com.hm.playsdk.info.impl.cycle.model.ChannelInfo;
import com.hm.playsdk.log.PlayUtil;
import com.lib.service.ServiceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

//直播播放列表节目单加载和定位哪个类
public class CycleInfoLocationHelper {

    /**
     * Null until setCallBack runs and again after release. While it is null, results are still
     * computed but never reported, and findNextProgram starts at index 0.
     */
    private ProgramLocationCallBack callBack = null;
    private static final String logTag = "ProgramLocationHelper ";
    //当前频道的节目单列表
    private ArrayList<ChannelInfo.ChannelDay.ProgramInfo> programList = null;

    public CycleInfoLocationHelper() {
        programList = new ArrayList<ChannelInfo.ChannelDay.ProgramInfo>();
    }

    public void setCallBack(ProgramLocationCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Returns true only when the channel has at least one day. A null channel, or a null or empty
     * day list, leaves the current programList as it is and returns false.
     */
    public boolean loadProgramList(ChannelInfo channelInfo) {

        if (channelInfo != null) {
            ArrayList<ChannelInfo.ChannelDay> channelProgramList = channelInfo.channelDays;
            if (channelProgramList != null && channelProgramList.size() > 0) {
                arrangeProgramList(channelProgramList);
                return true;
            } else {
                PlayUtil.logError(logTag + "requestProgramList channelProgramList error");
            }
        } else {
            PlayUtil.logError(logTag + "requestProgramList channelList error");
        }
        return false;

    }

    /**
     * Walks the days from the last index to the first, so days [d0, d1, d2] give d2's programs,
     * then d1's, then d0's, each day keeping its own order. Each day's programs list must be
     * non-null, because addAll throws on null. Being synchronized with locateCurrentProgram keeps
     * a locate from running while the list is swapped.
     */
    @SuppressLint("SimpleDateFormat")
    private synchronized void arrangeProgramList(ArrayList<ChannelInfo.ChannelDay> channelProgramList) {

        PlayUtil.logInfo(logTag + "arrangeProgramList size:" + channelProgramList.size());
        int dataSize = channelProgramList.size();
        // 按天倒序合并节目单
        ArrayList<ChannelInfo.ChannelDay.ProgramInfo> programInfoList = new ArrayList<ChannelInfo.ChannelDay.ProgramInfo>();
        for (int i = dataSize - 1; i >= 0; i--) {
            ChannelInfo.ChannelDay channelDay = channelProgramList.get(i);
            programInfoList.addAll(channelDay.programs);
        }
        // The old list object is emptied before the field points at the new one, so anything still
        // holding the old list sees it empty.
        programList.clear();
        programList = programInfoList;
        PlayUtil.logInfo(logTag + "arrangeProgramList mProgramList size:" + programList.size());

    }

    /**
     * For a non-empty list, the callback always gets locationSuccess with a non-null program.
     * findCurrentProgram returns either the match or, at the last element, that last program.
     */
    public synchronized void locateCurrentProgram() {
        if (programList != null && programList.size() > 0) {
            ChannelInfo.ChannelDay.ProgramInfo program = findCurrentProgram();
            if (callBack != null) {
                callBack.locationSuccess(program);
            }

        } else {
            PlayUtil.logError(logTag + "locationCurProgram mProgramList is null");

            if (callBack != null) {
                callBack.locationFail();
            }
        }
    }

    private ChannelInfo.ChannelDay.ProgramInfo findCurrentProgram() {
        if (programList != null && programList.size() > 0) {
            // The time comes from the time service rather than the device clock.
            long currentTime = ServiceManager.getTimeService().getMillis();//当前时间毫秒数
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(currentTime);

            // For 03-15 20:05, time is "03-15 20:05" and curTime is "20:05". The checks below are
            // plain string comparisons, which order correctly only for zero-padded HH:mm text like
            // this.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
            String time = format.format(c.getTime());//当前的时间字符串
            String curTime = time.split(" ")[1];//时间中的 小时分钟时间
            for (int i = 0; i < programList.size(); i++) {
                ChannelInfo.ChannelDay.ProgramInfo program = programList.get(i);
                PlayUtil.logDebug("findPlayItem curtime:" + curTime
                        + " beginTime:" + program.beginTime + " endTime:" + program.endTime
                        + " title:" + program.title);
                //当前节目在其中，就是这个节目
                if (curTime.compareTo(program.beginTime) >= 0 && curTime.compareTo(program.endTime) <= 0) {
                    // Both times are parsed as MM-dd HH:mm with no year, and the millisecond
                    // difference is cast to int before dividing by 1000. For example, now 03-15
                    // 20:05 and start 03-15 20:00 give playOffset 300.
                    long programBeginTime = CyclePlayUtil.parseTime(program.playDate + " " + program
                            .beginTime, "MM-dd HH:mm");
                    //“当前时间”与节目（“开始时间”）差值
                    program.playOffset = (int) (CyclePlayUtil.parseTime(time, "MM-dd HH:mm") - programBeginTime) / 1000;
                    program.index = i;
                    return program;
                } else if (i == programList.size() - 1) {//未匹配时返回最后一个节目
                    // When no program contains the current time, the last program in the merged
                    // list is returned, with its offset worked out the same way.
                    long programBeginTime = CyclePlayUtil.parseTime(program.playDate
                            + " " + program.beginTime, "MM-dd HH:mm");
                    program.playOffset = (int) (CyclePlayUtil.parseTime(time,
                            "MM-dd HH:mm") - programBeginTime) / 1000;
                    program.index = i;
                    return program;
                }
            }

            //未找到当前节目
            return null;
        } else {
            return null;
        }
    }

    /**
     * The next index is the callback's current index plus one, not the last located program. For
     * example, a current index of 4 in a list of 5 gives 5, which returns null. When isCallback is
     * true, locationSuccess is still called even when the result is null.
     */
    public ChannelInfo.ChannelDay.ProgramInfo findNextProgram(boolean isCallback) {
        int newLocation = 0;
        if (callBack != null) {
            newLocation = callBack.getCurProgramIndex() + 1;
        }
        PlayUtil.logInfo(logTag + "findNextProgram mLocationBeginIndex:"
                + newLocation);
        ChannelInfo.ChannelDay.ProgramInfo returnProgram = null;
        if (programList != null && programList.size() > 0) {
            int dataSize = programList.size();
            if (newLocation >= 0 && newLocation < dataSize) {
                ChannelInfo.ChannelDay.ProgramInfo program = programList.get(newLocation);
                program.index = newLocation;
                returnProgram = program;
            }
        }
        if (callBack != null && isCallback) {
            callBack.locationSuccess(returnProgram);
        }
        return returnProgram;
    }

    /**
     * Unlike the locate methods, this does not write program.index.
     */
    public ChannelInfo.ChannelDay.ProgramInfo getProgram(int index) {
        if (index >= 0 && programList != null && index < programList.size()) {
            return programList.get(index);
        }
        return null;
    }

    // 定位回调方法集合
    public interface ProgramLocationCallBack {
        void locationSuccess(ChannelInfo.ChannelDay.ProgramInfo curProgram);

        void locationFail();

        int getCurProgramIndex();
    }

    /**
     * After this the helper can be loaded again, but nothing is reported until setCallBack is
     * called again.
     */
    public void release() {
        clearProgramList();
        callBack = null;
    }

    public void clearProgramList() {
        if (programList != null) {
            programList.clear();
        }
    }
}
