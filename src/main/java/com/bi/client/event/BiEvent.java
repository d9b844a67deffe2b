package com.bi.client.event;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One BI log: its params become the "logs" object, baseInfo the "base_info" object of the body.
 * name is the upload url ("" for the configured server) and type the upload strategy code.
 */
public class BiEvent {
    public final String name;
    public final int type;
    public final JSONObject logs;
    public final String baseInfo;

    private BiEvent(Builder builder) {
        name = builder.name;
        type = builder.type;
        logs = builder.logs;
        baseInfo = builder.baseInfo;
    }

    public static class Builder {
        private String name = "";
        private int type;
        private JSONObject logs = new JSONObject();
        private String baseInfo = "";

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder addParam(String key, String value) {
            try {
                logs.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Takes the base info as JSON text; an empty text leaves the event without one.
         */
        public Builder addParams(String baseInfo) {
            if (!TextUtils.isEmpty(baseInfo)) {
                this.baseInfo = baseInfo;
            }
            return this;
        }

        /**
         * Puts value -> extra into the object held under key.
         */
        public Builder addExtra(String key, String value, String extra) {
            try {
                JSONObject sub = logs.optJSONObject(key);
                if (sub == null) {
                    sub = new JSONObject();
                    logs.put(key, sub);
                }
                sub.put(value, extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BiEvent build() {
            return new BiEvent(this);
        }
    }
}
