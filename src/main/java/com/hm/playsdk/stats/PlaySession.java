/*
 * Tracks the BI cases of one video item's play as an ordered list of PlayStats, where the last
 * entry is the current case. Callers start a new case when playback restarts or switches. The
 * report getters take the current case's map and add this session's source and source area.
 * BiStatsManager matches a session to its video item through ownerHash.
 */
package com.hm.playsdk.stats;

import com.hm.playsdk.log.PlayUtil;

import java.util.ArrayList;
import java.util.Map;

public class PlaySession{

    public int index;
    public String source;
    public String mode;
    public String sourceArea;
    public String extraInfo;
    public int ownerHash;
    /**
     * Never empty after the first getCase; the last entry is the one every report reads.
     */
    private ArrayList<PlayStats> cases;
    /**
     * 最大重试次数
     *
     */
    private int maxRetryTimes = -1;

    public PlaySession(String sourceArea) {
        cases = new ArrayList<PlayStats>();
        extraInfo = "";
        mode = "0";
        this.sourceArea = sourceArea;
    }

    public void reset() {

    }

    public PlayStats getCurrentCase() {
        return getCase(false);
    }

    /**
     * Starts a new case that keeps the previous case's sessionId and cache flag, then records the
     * definition switch on it.
     */
    public void setCaseExtra(String extra) {
        PlayStats stats = startCase(true, true);
        stats.switchDefinition(extra);
    }

    public PlayStats getCase(boolean isNew) {
        return startCase(isNew, false);
    }

    /**
     * With an empty list a first case is made whatever isNew says. Otherwise isNew marks the last
     * case with playOver 1 and appends a new one, copying sessionId and isCached only when
     * alsoSetUrl is set. Without isNew the last case is returned.
     */
    public PlayStats startCase(boolean isNew, boolean alsoSetUrl) {
        PlayStats playStats;
        if (cases.isEmpty()) {
            playStats = new PlayStats();
            cases.add(playStats);
            PlayUtil.logDebug("cases is empty,new");
        } else {
            playStats = cases.get(cases.size() - 1);
            if (isNew) {
                playStats.playOver = 1;
                String prevSetHls = playStats.sessionId;
                boolean isCached = playStats.isCached;
                playStats = new PlayStats();
                if (alsoSetUrl) {
                    playStats.sessionId = prevSetHls;
                    playStats.isCached = isCached;
                }
                cases.add(playStats);
                PlayUtil.logDebug("mark the last has use");
            }
        }
        return playStats;
    }

    private Map<String, String> getCaseParams() {
        return getCurrentCase() != null ? getCurrentCase().getBufferReport() : null;
    }

    private Map<String, String> getStartParams() {
        return getCurrentCase() != null ? getCurrentCase().getPlayReport() : null;
    }

    private Map<String, String> getRetryParams() {
        Map<String, String> params = null;
        if (getCurrentCase() != null) {
            params = getCurrentCase().getSwitchReport();
            if (params != null) {
                // The retry count is the number of cases so far, for example 3 after two new
                // cases; the max is -1 by default.
                params.put(BiFieldNames.RETRYTIMES, cases.size() + "");
                params.put(BiFieldNames.MAXRETRYTIMES, maxRetryTimes + "");
            }
        }
        return params;
    }

    private Map<String, String> getAuthCaseParams() {
        return getCurrentCase() != null ? getCurrentCase().getParseReport() : null;
    }

    private Map<String, String> getExtraCaseParams() {
        return getCurrentCase() != null ? getCurrentCase().getPhraseReport() : null;
    }

    /**
     * Used by the buffer report: the current case's buffer map plus the source.
     */
    public Map<String, String> getSourceParams() {
        Map<String, String> params = getCaseParams();
        if (params != null) {
            params.put(BiFieldNames.SOURCE, source);
        }
        return params;
    }

    public Map<String, String> getSourceAreaParams() {
        Map<String, String> params = getStartParams();
        if (params != null) {
            params.put(BiFieldNames.SOURCE, source);
            params.put(BiFieldNames.SOURCEAREA, sourceArea);
        }
        return params;
    }

    /**
     * Used by start play; built on the retry map so the start event carries retry counts along
     * with the source fields.
     */
    public Map<String, String> getPlayUrlParams() {
        Map<String, String> params = getRetryParams();
        if (params != null) {
            params.put(BiFieldNames.SOURCE, source);
            params.put(BiFieldNames.PLAYURL, sourceArea);
            params.put(BiFieldNames.SOURCEAREA, sourceArea);
        }
        return params;
    }

    public Map<String, String> getAuthParams() {
        Map<String, String> params = getAuthCaseParams();
        if (params != null) {
            params.put(BiFieldNames.SOURCE, source);
            params.put(BiFieldNames.SOURCEAREA, sourceArea);
        }
        return params;
    }

    public Map<String, String> getExtraParams() {
        Map<String, String> params = getExtraCaseParams();
        if (params != null) {
            params.put(BiFieldNames.SOURCE, source);
            params.put(BiFieldNames.SOURCEAREA, sourceArea);
        }
        return params;
    }
}
