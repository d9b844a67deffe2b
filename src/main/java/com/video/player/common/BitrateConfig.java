/*
 * Counts playback stalls against smooth playback time to decide when stalling is frequent enough
 * to warn about or to treat as severe. Callers report each stall through addLoadCount and report
 * progress through addPlayCount. isLoadLowToast and isLoadLow then read the shared counters. A
 * timestamp of 0 means unset throughout.
 */
package com.video.player.common;

public class BitrateConfig {
    private int loadCount = 0;
    /**
     * Holds the earliest stall time in the current window, or 0 when none is recorded.
     */
    private long loadStartTime = 0;

    public int getLoadCount() {
        return loadCount;
    }

    public long getLoadStartTime() {
        return loadStartTime;
    }



    public int getPlayStartTime() {
        return playStartTime;
    }

    /**
     * Holds the start of the current smooth stretch, or 0 when unset; every stall clears it.
     */
    private int playStartTime = 0;

    private static final int PLAY_TIME_MAX = 60;//播放流畅阈值
    private static final int LOAD_NET_MAX = 6;//卡顿最大值
    private static final int LOAD_NET_TOAST = 3;//弹出提示的卡顿最大值
    private static final int LOAD_TIME_MAX = 6000;//卡顿的统计时间，单位ms



    /**
     * Returns a new instance on each call, so counters are never shared between callers.
     */
    public static BitrateConfig getDefault(){
        return new BitrateConfig();
    }
    /**
     * 增加卡顿数量，并记录时间，也需要重置播放数据
     */
    public void addLoadCount(long nowVideoTime){
        loadCount++;
        playStartTime = 0;

        // Example: stalls at 12000 and then 10000 leave loadStartTime at 10000, the earliest. A
        // stall reported at 0 leaves it unset.
        if(loadStartTime == 0){
            loadStartTime = nowVideoTime;
        }
        if(nowVideoTime < loadStartTime){
            loadStartTime = nowVideoTime;
        }
        LogUtil.i("卡顿了，记录卡顿时间:"+loadStartTime+"，第"+loadCount+"次");
    }

    /**
     * 增加播放数量，超过播放流畅阈值，重置卡顿数据
     */
    public void addPlayCount(int nowVideoTime){
        // Example: a call at 100 sets the start, and a call at 161 gives 61 > 60, which clears all
        // the stall data; the next call starts a new stretch.
        if(playStartTime==0){
            playStartTime = nowVideoTime;
        }else if(nowVideoTime - playStartTime > PLAY_TIME_MAX){
            loadCount = 0;
            loadStartTime = 0;
            playStartTime = 0;
            LogUtil.i("判断一定流畅播放后，清除卡顿数据:"+playStartTime);
        }
    }

    /**
     * 重置卡顿状态
     */
    public void resetLoad(){
        loadCount = 0;
        playStartTime = 0;
        loadStartTime = 0;
        LogUtil.i("卡顿重置");
    }

    /**
     * 是否卡顿达到提示次数,弹出提示
     * @return
     */
    public boolean isLoadLowToast(){
        /**
         * 卡顿数必须大于0，卡顿开始时间不为0，卡顿数等于卡顿弹出提示数值
         */
        if(loadCount != 0
                && loadStartTime != 0
                && loadCount == LOAD_NET_TOAST){
                // Only an exact count of 3 qualifies, so a fourth stall makes this false again.
                return true;
        }
        return false;
    }
    /**
     * 判断是否卡顿严重
     * @param nowVideoTime 视频播放进度
     * @return
     */
    public boolean isLoadLow(long nowVideoTime){
        boolean isLow = false;
        /**
         * 卡顿数必须大于0，卡顿开始时间不为0，卡顿数达到最大值，真正卡顿确认
         * 卡顿统计不能超过6000ms（6s）
         */
        if(loadCount != 0
                && loadStartTime != 0){
            // Six or more stalls is severe. Otherwise, for example, with a start of 2000 and now
            // 8500, 6500 exceeds 6000, so the count restarts from 8500 and false is returned.
            if(loadCount >= LOAD_NET_MAX){
                isLow = true;
            }else{
                LogUtil.i("卡顿:loadCount"+loadCount+",nowVideoTime:"+nowVideoTime+",loadStartTime:"+loadStartTime);
                /**
                 * 超过卡顿统计时间后，卡顿数清零，重新计时
                 */
                if(nowVideoTime - loadStartTime > LOAD_TIME_MAX){
                    loadCount = 0;
                    loadStartTime = nowVideoTime;
                    LogUtil.i("判断是否已经超过卡顿统计时间，超过就重置");
                }
            }
        }
        return isLow;
    }
    public String getLogTest(){
        return "记录卡顿 :"+loadCount;
    }

}
