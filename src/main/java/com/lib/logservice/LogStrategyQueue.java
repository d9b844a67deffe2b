/*
 * A work queue that never grows past mSize: each add, offer or put first polls the head when full,
 * so the newest task is kept and the oldest waiting one is dropped.
 */
package com.lib.logservice;

import android.support.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 日志策略队列
 */

public class LogStrategyQueue extends LinkedBlockingQueue {
    /**
     * With 100, inserting a 101st element removes the oldest queued element first, so the size
     * stays at 100.
     */
    private long mSize = 100;  //队列最大长度，超出时丢弃最早的任务

    @Override
    public boolean add(Object object) {
        if (size() >= mSize) {
            poll();
        }

        return super.add(object);
    }

    @Override
    public boolean offer(@NonNull Object object) {
        if (size() >= mSize) {
            poll();
        }

        return super.offer(object);
    }

    @Override
    public void put(Object object) throws InterruptedException {
        if (size() >= mSize) {
            poll();
        }

        super.put(object);
    }
}
