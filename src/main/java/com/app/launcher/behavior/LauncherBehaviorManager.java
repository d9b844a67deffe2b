/*
 * Static registry that passes each behavior event to every registered listener in the order they
 * were added. The list is process-wide, so a listener stays until removed, and one added twice
 * gets each event twice.
 */
package com.app.launcher.behavior;

import com.app.launcher.behavior.event.BehaviorEvent;

import java.util.ArrayList;

/**管理各栏目及其控件的行为相关事件
 */

public class LauncherBehaviorManager {
    private static ArrayList<BehaviorListener> listeners = new ArrayList<>();

    public interface BehaviorListener {
        void push(BehaviorEvent event);
    }

    public static void notifyListeners(BehaviorEvent event){
        for(BehaviorListener listener:listeners){
            listener.push(event);
        }
    }

    public static void addListener(BehaviorListener listener){
        listeners.add(listener);
    }

    public static void removeListener(BehaviorListener listener){
        listeners.remove(listener);
    }

}
