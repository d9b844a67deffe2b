/*
 * Integer codes for forward and backward seeking during ad playback.
 */
package com.melsanix.common.Ad.State;

/*
 * Description:  广告播放器seek状态
 */
public class SeekState {
    public static int SEEKADFORWARD = 3301;
    public static int SEEKADBACK = 3302;
}
