/*
 * A static facade that forwards event reporting, timers, scene start and stop, and business-path
 * calls to the core scene classes. Callers can then depend on this one class. It adds no state or
 * logic of its own.
 */
package com.lib.scene;

import com.lib.scene.core.base.BaseScene;
import com.lib.scene.core.base.BusinessPathEvents;
import com.lib.scene.core.base.EventReporter;
import com.lib.scene.core.base.SceneControl;
import com.lib.scene.core.base.TimingScene;

import java.util.Map;

public class BiProxy extends BaseScene {
    static final String TAG = "BaseBIProxy";

    /**
     * EventReporter.onEvent builds a type-1 event from every map entry plus base info and posts
     * it.
     */
    public static void onEvent(Map<String, String> params) {
        EventReporter.onEvent(params);
    }

    /**
     * EventReporter.reportParams has an empty body, so nothing is sent.
     */
    public static void sendParams(Map<String, String> params) {
        EventReporter.reportParams(params);
    }

    public static void stopTimer(String randomKey) {
        TimingScene.stopTimer(randomKey);
    }

    /**
     * Has the same delegate as stopTimer, and throws the same way when no timer was started under
     * randomKey.
     */
    public static void stopTimerKey(String randomKey) {
        TimingScene.stopTimer(randomKey);
    }

    public static void start() {
        SceneControl.start();
    }

    public static void stop() {
        SceneControl.stop();
    }

    public static void recordEvent(String path, String eventID) {
        BusinessPathEvents.recordEvent(path, eventID);
    }

    public static void recordWithExtra(String path, String eventID, String extra) {
        BusinessPathEvents.recordWithExtra(path, eventID, extra);
    }

    /**
     * BusinessPathEvents returns an empty string for every event ID.
     */
    public static String getBusinessPath(String eventID) {
        return BusinessPathEvents.getBusinessPath(eventID);
    }
}
