package com.lib.trans.event.work;

/**
 * A work run by WorkExecutor, known there by its id while it runs.
 */
public interface BaseWorker extends Runnable {
    String getWorkId();

    long getStartExecuteTime();

    /**
     * Flags the work so its feedback is not delivered; returns the cancelled flag.
     */
    boolean cancel();
}
