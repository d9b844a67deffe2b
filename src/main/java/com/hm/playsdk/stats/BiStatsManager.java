/*
 * Keeps the shared BI state for the player in a lazily made singleton. It holds one BiAction per
 * program sid, an ordered list of PlaySession objects, and the common and extra param maps that
 * reports copy from. getSession reuses the last session while it still belongs to the current
 * video item and starts a new one otherwise. reset drops the whole instance, so all of this starts
 * empty again.
 */
package com.hm.playsdk.stats;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.log.PlayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BiStatsManager {

    private static BiStatsManager instance;
    private Map<String, BiAction> actionMap;
    private Map<String, String> commonParams;
    private Map<String, String> extraParams;
    private List<PlaySession> sessions;

    /**
     * Created on first call; after reset the next call starts with no actions, sessions or params.
     */
    public static BiStatsManager getInstance() {
        if (instance == null) {
            instance = new BiStatsManager();
        }
        return instance;
    }

    public static void reset(){
        instance = null;
    }


    public BiAction getCurrentAction() {
        // Keyed by the sid of the current play data, so all plays of one program share a single
        // action.
        return getAction(PlayInfoCenter.getPlayData().getSid());
    }

    public BiAction getAction(String key) {
        if (actionMap == null) {
            actionMap = new HashMap<String, BiAction>();
        }
        BiAction action = actionMap.get(key);
        if (action == null) {
            action = createAction(key);
        }
        PlayUtil.logDebug("get BIaction from " + key);
        return action;
    }

    /**
     * Replaces any action already stored under the key, giving fresh timing and a new session id.
     */
    public BiAction createAction(String key) {
        if (actionMap == null) {
            actionMap = new HashMap<String, BiAction>();
        }
        BiAction action = new BiAction();
        actionMap.put(key, action);
        return action;
    }

    public PlaySession getCurrentSession() {
        return getSession(false);
    }

    public PlaySession getSession(boolean split) {
        PlayAdController params = PlayInfoCenter.getPlayParams();
        VideoItem videoItem = null;
        PlaySession session = null;
        // Without play params or a current video item, a throwaway session is returned and not
        // stored, so any flags set on it are lost.
        if (params == null || (videoItem = params.getCurrentVideoItem()) == null) {
            return new PlaySession("");
        }
        if (sessions == null) {
            sessions = new ArrayList<>();
        }
        if (sessions.size() == 0) {
            session = videoItem.toPlaySession();
            sessions.add(session);
        } else {
            if (split) {
                session = videoItem.toPlaySession();
                sessions.add(session);
            } else {
                session = sessions.get(sessions.size() - 1);
                // Example: while item A plays, repeated calls return the same session; once item B
                // is current, its hash differs and a new session is appended.
                if (session.ownerHash != videoItem.hashCode()) {
                    session = videoItem.toPlaySession();
                    sessions.add(session);
                }
            }
        }
        return session;
    }

    public void fillCommonParams(Map<String, String> params, String[] keys) {
        if (commonParams != null) {
            for (String key : keys) {
                if (commonParams.containsKey(key)) {
                    params.put(key, commonParams.get(key));
                }
            }
        }
    }

    public void putCommonParam(String key, String value) {
        if (commonParams != null) {
            commonParams.put(key, value);
        }
    }

    /**
     * Stored as given, so putCommonParam writes into the caller's map; until this is called,
     * putCommonParam does nothing.
     */
    public void setCommonParams(Map<String, String> params) {
        commonParams = params;
    }

    public void clearCommonParams() {
        commonParams = null;
    }

    public void fillExtraParams(Map<String, String> params, String[] keys) {
        if (extraParams != null) {
            for (String key : keys) {
                if (extraParams.containsKey(key)) {
                    params.put(key, extraParams.get(key));
                } else if (BiFieldNames.ADDINFO.equals(key)) {
                    params.put(key, "");
                }
            }
        }
    }

    public void putExtraParams(String luaScript, String autoVersion, String addInfo) {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put(BiFieldNames.LUASCRIPT, luaScript);
        extraParams.put(BiFieldNames.AUTOVERSION, autoVersion);
        extraParams.put(BiFieldNames.ADDINFO, addInfo == null ? "" : addInfo);
    }
}
