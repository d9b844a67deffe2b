package com.melsanix.common.Ad.State;

/**
 * Setup error codes; strings like ErronCode's, as the leading zero is part of the code.
 */
public class ErronState {
    /**
     * initData got no video, app or episode id.
     */
    public static String ERRONSTATE0111 = "0111";
}
