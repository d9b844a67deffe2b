package com.melsanix.common.Ad.utils.checker;

/**
 * Lets the caller of a check decide whether its negative or positive outcome stops there; true
 * intercepts.
 */
public interface OnInterceptListener {
    boolean onNegativeIntercept(CheckManager manager, Object checker);

    boolean onPositiveIntercept(CheckManager manager, Object checker);
}
