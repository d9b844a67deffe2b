/*
 * Collects timings and outcomes for the reported stages of one playback session: parse, phrase,
 * start-play load with its later buffering, and definition switch. Each stage is turned into a
 * string map for reporting. Callers pair start and end calls: startParse with endParse,
 * startPhrase with endPhrase, startLoad with endStartPlay, and startBuffer with endBuffer. The
 * session closes through endPlay, endPlayWithBreak or markPlayEnd. Each end call relies on its
 * matching start stamp, where -1 marks "not recorded yet". The error setters overwrite results and
 * codes at any point. The static PlayBIHelper.errorCode decides whether an interrupted parse or
 * phrase counts as failure or break.
 */
package com.hm.playsdk.stats;

import android.text.TextUtils;

import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.player.PlayBIHelper;
import com.lib.service.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Records timings and results for one playback session. After markPlayEnd sets playOver to 1, most
 * methods return early, so an instance is not reused. All times come from the time service,
 * the wall clock that BiAction's times use too, and do not depend on the calling thread.
 */
public class PlayStats {

    //------------------解析-------------------------------

    public long parseDuration = -1;

    //多模块播放type
    public int playerType = 0;
    //------------------启播-------------------------------
    public long loadDuration = -1;
    /**
     * Stays -1 until the first endBuffer, then counts finished buffer periods. bufferTotalTime is
     * the sum of bufferTimes, in milliseconds.
     */
    public int bufferCount = -1;
    public long bufferTotalTime = -1;
    public ArrayList<Long> bufferTimes = new ArrayList<Long>();
    private long loadStartTime = -1;
    public boolean isSeeking;
    public long playDuration = -1;
    public int videoTime;
    /**
     * Set to 200 after a normal start and to -4 after a seek start or a failed phrase. Set to -1
     * after a phrase break with no error code, -2 by setPlayError and -3 by setNonFatalError.
     * endPlayWithBreak checks for -1.
     */
    public int resultCode = -1;
    public String playResult = "failure";
    public String parseResult = "failure";
    public String phraseResult = "failure";
    public String parseErrorCode = "";
    public String phraseErrorCode = "";
    public boolean isParsing = false;
    public boolean isPhrasing = false;
    /**
     * Set to 1 only by markPlayEnd. isPlayOver tests it.
     */
    public int playOver = 0;
    public Map<String, Long> extras = new HashMap<String, Long>();

    //启播唯一标识id
    public String sessionId = UUID.randomUUID().toString();
    public String definition = "";
    /**
     * Changed to "playerror" by both error setters and to "playend" by endPlay.
     */
    public String exitType = "userexit";
    //错误码
    public String errorCode = "";
    public boolean isReady;
    public boolean hasSkip;
    public boolean isEnd;
    //是否播放成功
    public boolean isPlaying = false;
    /**
     * switchDefinition sets this to 1; it is not incremented.
     */
    public int userSwitchCount = 0;
    public int autoSwitchCount = 0;
    private long parseStartTime = -1;
    private long parseEndTime = -1;
    private long phraseStartTime = -1;
    private long phraseEndTime = -1;
    public String phraseInfo = "";
    public boolean isCompleted = false;

    //中间加载报结果
    public long startTime = -1;
    public long bufferEndTime = -1;
    public String bufferType = "play";
    public String bufferResult = "failure";
    public boolean isBuffering = false;

    //-----------------------切换码率------------------------
    public long switchStartTime = -1;
    public long playStartTime = -1;
    public long playEndTime = -1;
    public long endTime = -1;
    public boolean isCached;
    public boolean isTrailer;
    public boolean preAdShown;
    public boolean adStarted;
    public boolean playReported;
    public boolean canRetry;
    public boolean isPhraseReported;

    public void startParse(String definition) {
        parseStartTime = ServiceManager.getTimeService().getMillis();
        this.definition = definition;
        isParsing = true;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public void switchDefinition(String definition) {
        this.definition = definition;
        userSwitchCount = 1;
    }

    /**
     * isBreak false gives "success". A break with a non-empty PlayBIHelper.errorCode gives
     * "failure", and a break without one gives "break".
     */
    public void endParse(boolean isBreak) {
        if (isPlayOver()) {
            return;
        }
        // setPlayError also stamps parseEndTime, so endParse after a fatal error returns here.
        if (parseEndTime != -1) {
            PlayUtil.logError("source--> error,has endParse");
            return;
        }
        parseEndTime = ServiceManager.getTimeService().getMillis();
        parseDuration = parseEndTime - parseStartTime;
        isParsing = false;
        if (!isBreak) {
            parseResult = "success";
        } else if (!TextUtils.isEmpty(PlayBIHelper.errorCode)) {
            parseResult = "failure";
        } else {
            parseResult = "break";
        }
    }

    /**
     * 中间每次loading开始
     */
    public void startBuffer() {
        if (isPlayOver()) {
            return;
        }
        // isPlaying turns true in endStartPlay, so buffering before the first successful start is
        // typed "startPlay".
        if (isPlaying) {
            bufferType = "play";
        } else {
            bufferType = "startPlay";
        }
        isBuffering = true;
        startTime = ServiceManager.getTimeService().getMillis();
        // Clearing the end stamp re-arms endBuffer, whose guard refuses a second end for the same
        // period.
        bufferEndTime = -1;

    }

    public void endBuffer(int currentPosition, boolean isPlayerDestory) {
        if (isPlayOver()) {
            return;
        }
        if (bufferEndTime != -1) {
            PlayUtil.logError("source--> error,has end buffer");
            return;
        }
        isBuffering = false;
        bufferEndTime = ServiceManager.getTimeService().getMillis();
        if (isPlayerDestory) {
            bufferResult = "cancel";
        } else {
            bufferResult = "success";
        }
        videoTime = currentPosition;

        // Example: startTime 1000 and bufferEndTime 1750 give item 750. On the first call
        // bufferCount goes -1 to 0 to 1, and bufferTotalTime goes -1 to 0 to 750.
        long item = bufferEndTime - startTime;
        bufferTimes.add(item);
        if (bufferCount == -1) {
            bufferCount = 0;
        }
        bufferCount++;
        if (bufferTotalTime == -1) {
            bufferTotalTime = 0;
        }
        bufferTotalTime += item;
    }

    public void startSwitch() {
        switchStartTime = ServiceManager.getTimeService().getMillis();
    }

    public void endStartPlay(boolean isSeek) {
        if (isPlayOver()) {
            return;
        }
        // The start stamp is taken before the loadStartTime check. So even without startLoad, the
        // play report and markPlayEnd get a start time, though loadDuration and the result stay
        // unset.
        playStartTime = ServiceManager.getTimeService().getMillis();
        if (loadStartTime == -1) {
            PlayUtil.logError("source--> error,no startPlay");
            return;
        }
        // Example: loadStartTime 5000 and playStartTime 6200 give 1200.
        loadDuration = playStartTime - loadStartTime;//播放启播加载耗时
        if (isSeek) {
            resultCode = -4;
        } else {
            resultCode = 200;
        }
        playResult = "success";
        isPlaying = true;
        endTime = ServiceManager.getTimeService().getMillis();
    }

    /**
     * Marks both play and parse as failed with the same code. It stamps the parse end, which makes
     * a later endParse return early. It does not check isPlayOver.
     */
    public void setPlayError(String errCodeStr) {
        resultCode = -2;
        playResult = "failure";
        exitType = "playerror";
        errorCode = errCodeStr;
        parseResult = "failure";
        parseErrorCode = errCodeStr;
        endTime = ServiceManager.getTimeService().getMillis();
        parseEndTime = ServiceManager.getTimeService().getMillis();
        isParsing = false;
    }

    /**
     * Same as setPlayError but with resultCode -3, and the parse fields are left as they are.
     */
    public void setNonFatalError(String errCodeStr) {
        resultCode = -3;
        playResult = "failure";
        exitType = "playerror";
        errorCode = errCodeStr;
        endTime = ServiceManager.getTimeService().getMillis();
        isParsing = false;
    }

    public void startPhrase(String phraseInfo) {
        this.phraseInfo = phraseInfo;
        phraseStartTime = ServiceManager.getTimeService().getMillis();
        isPhrasing = true;
    }

    /**
     * resultCode -4 is set for any unsuccessful call before the start check. So it applies even
     * when startPhrase never ran, while the phrase fields stay unchanged. A break with no
     * PlayBIHelper.errorCode becomes "break" with resultCode -1, which endPlayWithBreak then
     * reports as a break.
     */
    public void endPhrase(boolean isSuccess, boolean isBreak, String errCodeStr) {
        if (!isSuccess) {
            resultCode = -4;
        }
        if (phraseStartTime == -1) {
            PlayUtil.logError("phrase--> error, has not start");
            return;
        }
        if (isBreak) {
            if (!TextUtils.isEmpty(PlayBIHelper.errorCode)) {
                phraseResult = "failure";
            } else {
                phraseResult = "break";
                resultCode = -1;
            }
        } else if (isSuccess) {
            phraseResult = "success";
        } else {
            phraseResult = "failure";
        }
        phraseEndTime = ServiceManager.getTimeService().getMillis();
        isPhrasing = false;
        phraseErrorCode = errCodeStr;
    }

    /**
     * exitType becomes "playend" even when markPlayEnd returns early at one of its guards.
     */
    public void endPlay(int videoTime) {
        markPlayEnd(videoTime);
        exitType = "playend";
    }

    public void markPlayEnd(int videoTime) {
        if (isPlayOver()) {
            return;
        }
        if (playEndTime != -1) {
            PlayUtil.logError("source--> error, has end play");
            return;
        }
        // startLoad sets switchStartTime. So a session that loaded but never started can still
        // end, with playDuration left at -1.
        if (playStartTime == -1 && switchStartTime == -1) {
            PlayUtil.logError("source--> error,no startPlay");
            return;
        }
        playOver = 1;
        isParsing = false;
        playEndTime = ServiceManager.getTimeService().getMillis();
        endTime = ServiceManager.getTimeService().getMillis();
        this.videoTime = videoTime;
        playDuration = -1;
        // Example: playStartTime 6200 and playEndTime 66200 give 60000.
        if (playStartTime != -1) {
            playDuration = playEndTime - playStartTime;
        }
    }

    /**
     * playResult is changed before markPlayEnd's guards run, so it changes even when the end
     * itself is refused.
     */
    public void endPlayWithBreak(int videoTime) {
        if (resultCode == -1) {
            playResult = "break";
        }
        markPlayEnd(videoTime);
    }

    public void startLoad(int playerType) {
        if (isPlayOver()) {
            return;
        }
        this.playerType = playerType;
        loadStartTime = ServiceManager.getTimeService().getMillis();
        // This also starts the switch timer, so the switch report runs from load start to endTime.
        startSwitch();
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    /**
     * Logs an error every time it finds the session over, so each refused call leaves a log line.
     */
    public boolean isPlayOver() {
        boolean isOver = false;
        if (playOver == 1) {
            PlayUtil.logError("source--> error,this case has over,can't use");
            isOver = true;
        }
        return isOver;
    }

    /**
     * Numbers become decimal strings, so unset stamps appear as "-1". Only the latest buffer
     * period is reported; earlier ones remain only in bufferTimes and the totals.
     */
    public Map<String, String> getBufferReport() {
        Map<String, String> bufferMap = new HashMap<String, String>();
        bufferMap.put("definition", definition);
        bufferMap.put("buffer_type", bufferType);
        bufferMap.put("video_time", videoTime + "");
        bufferMap.put("start_time", startTime + "");
        bufferMap.put("result", bufferResult);
        bufferMap.put("end_time", bufferEndTime + "");
        bufferMap.put("start_play_session_id", sessionId);
        return bufferMap;
    }

    public Map<String, String> getPlayReport() {
        Map<String, String> playMap = new HashMap<String, String>();
        playMap.put("definition", definition);
        playMap.put("result", playResult);
        playMap.put("exit_type", exitType);
        playMap.put("error_code", errorCode);
        playMap.put("video_time", videoTime + "");
        playMap.put("start_time", playStartTime + "");
        playMap.put("end_time", playEndTime + "");
        playMap.put("start_play_session_id", sessionId);
        return playMap;
    }

    /**
     * end_time is endTime. Whichever ran last of endStartPlay, either error setter or markPlayEnd
     * stamped it.
     */
    public Map<String, String> getSwitchReport() {
        Map<String, String> switchMap = new HashMap<String, String>();
        switchMap.put("definition", definition);
        switchMap.put("user_switch", userSwitchCount + "");
        switchMap.put("auto_switch", autoSwitchCount + "");
        switchMap.put("result", playResult);
        switchMap.put("error_code", errorCode);
        switchMap.put("start_time", switchStartTime + "");
        switchMap.put("end_time", endTime + "");
        switchMap.put("start_play_session_id", sessionId);
        switchMap.put("player_type", playerType + "");
        return switchMap;
    }

    /**
     * The "prase" key holds the fixed text "parse" here and phraseInfo in getPhraseReport, so both
     * maps share the same keys.
     */
    public Map<String, String> getParseReport() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("result", parseResult);
        map.put("error_code", parseErrorCode);
        map.put("start_time", parseStartTime + "");
        map.put("end_time", parseEndTime + "");
        map.put("prase", "parse");
        return map;
    }

    //启播阶段结果
    public Map<String, String> getPhraseReport() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("result", phraseResult);
        map.put("error_code", phraseErrorCode);
        map.put("start_time", phraseStartTime + "");
        map.put("end_time", phraseEndTime + "");
        map.put("prase", phraseInfo);
        return map;
    }
}
