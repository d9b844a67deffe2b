/*
 * Process-wide session that keeps the subject page's nav codes: the current (focused) code, the
 * previous (playing) code, a static focus code and per-channel second codes. getInstance creates
 * the session lazily. release drops it, so the next call starts with empty codes, but the static
 * focus code stays null until setFocusNavCode. currentModel is static and survives release.
 */
package com.module.subject.manager;

import android.text.TextUtils;

import com.lib.data.model.GlobalModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放session
 */

public class PlaybackSession {

    private static String staticNavCode = "";

    private static PlaybackSession instance;

    /**
     * The unsynchronized check is repeated inside the synchronized createInstance, so concurrent
     * first calls keep one instance.
     */
    public static PlaybackSession getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.clearStaticNavCode();
        }
        instance = null;
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new PlaybackSession();
        }
    }

    private String preNavCode = "";
    private String curNavCode = "";
    /**
     * Static, so it outlives release and is shared with any later instance.
     */
    private static GlobalModel.VideoDetail currentModel;
    private String mapKey = "";
    private Map<String, String> secondCodeMap;

    public void setFocusNavCode(String navCode) {
        staticNavCode = navCode;
        curNavCode = navCode;
    }

    public String getStaticNavCode() {
        return staticNavCode;
    }

    public void setPreNavCode(String navCode) {
        this.preNavCode = navCode;
    }

    /**
     * 获取当前选中的频道
     */
    public String getCurNavCode() {
        return curNavCode;
    }

    public void setCurNavCode(String navCode) {
        curNavCode = navCode;
    }

    public String getSecondCode(String key) {
        // Returns "" when nothing was ever stored and null for an unknown key.
        return secondCodeMap != null ? secondCodeMap.get(key) : "";
    }

    public String getPreNavCode() {
        return preNavCode;
    }

    /**
     * mapKey records the key of the latest write.
     */
    public void putSecondCode(String key, String code) {
        this.mapKey = key;
        if (secondCodeMap == null) {
            secondCodeMap = new HashMap<String, String>();
        }
        secondCodeMap.put(mapKey, code);
    }

    public String getMapKey() {
        return mapKey;
    }

    public GlobalModel.VideoDetail getCurrentModel() {
        return currentModel;
    }

    public void setCurrentModel(GlobalModel.VideoDetail model) {
        currentModel = model;
    }

    /**
     * @return true表示当前频道与播放的频道不相同
     */
    public boolean hasNavChanged() {
        return !TextUtils.equals(curNavCode, preNavCode);
    }

    /**
     * @return true 表示两个频道号相同
     */
    public boolean isSameCode(String firstCode, String secondCode) {
        return !TextUtils.isEmpty(firstCode) && firstCode.equals(secondCode);
    }

    /**
     * @return true 表示播放频道和即将播放的频道号相同
     */
    public boolean isNavCodeMatched() {
        // An empty previous code never matches, so nothing counts as playing before a play is
        // recorded.
        return !TextUtils.isEmpty(preNavCode) && preNavCode.equals(curNavCode);
    }

    private void clearStaticNavCode() {
        staticNavCode = null;
    }

}
