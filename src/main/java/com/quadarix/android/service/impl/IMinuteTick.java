package com.quadarix.android.service.impl;

/**
 * Called by the time service once a minute.
 */
public interface IMinuteTick {
    void onMinuteTick();
}
