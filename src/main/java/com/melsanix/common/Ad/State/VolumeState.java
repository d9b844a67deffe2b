package com.melsanix.common.Ad.State;

/*
 * Description: 声音状态 0 静音 1 减少音量 2 增加音量
 */
public class VolumeState {

    /**
     * An int field left at its default 0 equals VOLUMEMUTE.
     */
    public static int VOLUMEMUTE = 0;
    public static int VOLUMEREDUCE = 1;
    public static int VOLUMEADD = 2;


}
