package com.melsanix.common.Ad.State;

/*
 * Description: 片头片尾状态 0 片头  1 片尾
 */
public class HeaderTailerState {
    /**
     * Two values only: 0 for the opening part and 1 for the ending.
     */
    public static int headerState = 0;
    public static int tailerState = 1;
}
