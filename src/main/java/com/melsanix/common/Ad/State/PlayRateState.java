/*
 * Lists playback speed multipliers as float fields, ranging from 0.75 up to 2.0.
 */
package com.melsanix.common.Ad.State;

/*
 *Description: 倍速播放速率
 */
public class PlayRateState  {
    public static float SPEED75X = 0.75f;
    public static float SPEED1X = 1.0f;
    public static float SPEED2X = 1.25f;
    public static float SPEED3X = 1.5f;
    public static float SPEED4X = 2.0f;

}
