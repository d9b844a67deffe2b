/*
 * Measures durations by storing a start time per key in a shared static map. stopTimer computes
 * the elapsed time and removes the entry.
 */
package com.lib.scene.core.base;

import java.util.HashMap;
import java.util.Map;

public class TimingScene extends BaseScene {
    protected static Map<String, Long> timers = new HashMap<>();

    public static void startTimer(String randomKey) {
        timers.put(randomKey, System.currentTimeMillis());
    }

    public static void stopTimer(String randomKey) {
        // Throws NullPointerException when startTimer was never called for this key, because the
        // null Long gets unboxed.
        long start = timers.get(randomKey);
        long ended = System.currentTimeMillis();
        long elapsed = ended - start;
        timers.remove(randomKey);
    }
}
