/*
 * Central switchboard for messages arriving over a long-lived link. dispatchLongMessage parses
 * each JSON message and hands its business data to the listeners registered for its business type.
 * setAvailable broadcasts link up and down changes to the availability listeners. As a lazily
 * created singleton, it lets registrations made anywhere share the same two listener collections.
 */
package com.lib.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkMessageManager {
    /**
     * volatile, so isAvailable sees the latest value written from any thread.
     */
    private volatile boolean available = false;

    private ArrayList<AvailableListener> availableListeners = new ArrayList<>();
    private Map<String, ArrayList<LongMessageListener>> longMessageListeners = new HashMap<>();

    private static LinkMessageManager instance;

    private LinkMessageManager() {
    }

    public static synchronized LinkMessageManager getInstance() {
        if (instance == null) {
            instance = new LinkMessageManager();
        }

        return instance;
    }

    public void dispatchLongMessage(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A message whose business_type is "x" reaches the listeners of "x"; optString turns a
            // nested business_data object into its JSON text, and an empty or missing field drops
            // the message silently.
            String businessType = jsonObject.optString("business_type");
            if (!TextUtils.isEmpty(businessType)) {
                String businessData = jsonObject.optString("business_data");
                if (!TextUtils.isEmpty(businessData)) {
                    ArrayList<LongMessageListener> listeners = longMessageListeners.get(businessType);
                    if (listeners != null) {
                        for (LongMessageListener listener : listeners) {
                            listener.onReceiveLongMessage(businessType, businessData);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed, and no listener is told.
            e.printStackTrace();
        }
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;

        // Listeners are notified on every call, even when the value did not change.
        if (this.available) {
            for (AvailableListener listener : availableListeners) {
                listener.available();
            }
        } else {
            for (AvailableListener listener : availableListeners) {
                listener.unAvailable();
            }
        }
    }

    public boolean addAvailableListener(AvailableListener listener) {
        // No null or duplicate check here, unlike addLongMessageListener, so a listener added
        // twice is notified twice.
        return availableListeners.add(listener);
    }

    public boolean removeAvailableListener(AvailableListener listener) {
        return availableListeners.remove(listener);
    }

    public void clearAvailableListeners() {
        availableListeners.clear();
    }

    public void addLongMessageListener(String businessType, LongMessageListener listener) {
        ArrayList<LongMessageListener> list = longMessageListeners.get(businessType);
        // The list is put back into the map even when the listener is null or already present, so
        // a null listener still creates an empty entry for the type.
        if (list == null) {
            list = new ArrayList<>();
        }

        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }

        longMessageListeners.put(businessType, list);
    }

    public void removeLongMessageListener(String businessType, LongMessageListener listener) {
        ArrayList<LongMessageListener> list = longMessageListeners.get(businessType);
        if (list != null && listener != null) {
            // Removes one occurrence; an emptied list stays in the map.
            list.remove(listener);
        }
    }

    public void clearLongMessageListeners() {
        longMessageListeners.clear();
    }

    public interface AvailableListener {
        void available();

        void unAvailable();
    }

    public interface LongMessageListener {
        void onReceiveLongMessage(String businessType, String jsonData);
    }
}
