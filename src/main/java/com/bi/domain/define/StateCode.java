/*
 * Integer status values: 200 success, 0 error, -200 host error.
 */
package com.bi.domain.define;

public class StateCode {
    public static final int STATE_ERROR = 0;
    public static final int STATE_SUCCESS = 200;
    public static final int STATE_HOSTERROR = -200;

}
