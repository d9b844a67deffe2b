/*
 * Drives one info-loading session for the player as a chain of Runnables posted to PlayMsgCenter,
 * each calling the matching step of the current IPlayInfoRequest. beginSession starts the chain
 * with the prepare step; results come back through onPrepareFinished, onBuildPlayListResult,
 * setSourceList and onRequestDbResult, which either post the next task or report an error, and
 * checkAndStart finally sends onInfoReady or a midInitError. A random UUID per session, mirrored
 * into a ThreadLocal, lets isActive reject calls from a superseded session, while isCurrentRequest
 * lets HttpRequestHelper drop stale responses. release removes the queued tasks and drops every
 * task reference.
 */
package com.hm.playsdk.info;

import com.hm.playsdk.MidSdk;
import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.define.msg.ControllerMsg;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.mid.base.IOnMidInitCallBack;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.stats.BiEventReporter;
import com.hm.playsdk.stats.BiStatsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlayInfoManager implements IPlayBase {

    /**
     * Created lazily by setPlayData; several steps return early while it is null or stopped.
     */
    public PlayAdController playParams;

    /**
     * Replaced by a new UUID string on each beginSession and compared by reference in
     * isCurrentRequest and isActive.
     */
    private String requestId;

    private Runnable prepareInfoTask = new Runnable() {
        @Override
        public void run() {
            // Copies the id that is current when the task runs into that thread's ThreadLocal, so
            // isActive also holds on the thread running the chain.
            if (requestIdHolder != null) {
                requestIdHolder.set(requestId);
            }
            IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
            if (requester != null) {
                requester.prePareInfo(PlayInfoManager.this);
            }
        }

        @Override
        public String toString() {
            return "prepare info";
        }
    };

    private Runnable requestInfoTask = new Runnable() {
        @Override
        public void run() {
            IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
            if (requester != null) {
                requester.requestInfo(PlayInfoManager.this);
            }
        }

        @Override
        public String toString() {
            return "request info";
        }
    };

    private Runnable buildPlayListTask = new Runnable() {
        @Override
        public void run() {
            IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
            if (requester != null) {
                requester.buildPlayList(PlayInfoManager.this);
            }
        }

        @Override
        public String toString() {
            return "build playlist";
        }
    };

    private Runnable processInfoTask = new Runnable() {
        @Override
        public void run() {
            IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
            if (requester != null) {
                requester.processInfo(PlayInfoManager.this);
            }
        }

        @Override
        public String toString() {
            return "process info";
        }
    };

    private Runnable requestDbTask = new Runnable() {
        @Override
        public void run() {
            IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
            if (requester != null) {
                requester.requestDB(PlayInfoManager.this);
            }
        }

        @Override
        public String toString() {
            return "request db";
        }
    };

    private Runnable midInitTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Clears the MidSdk init callback before deciding, then succeeds when the content
            // needs no Mid init or Mid is already initialized, and otherwise reports a failure.
            MidSdk.setInitCallback((IOnMidInitCallBack)null);
            if (shouldSkipMid()) {
                notifySuccess();
            } else {
                notifyFailure();
            }
        }

        @Override
        public String toString() {
            return "mid init time out";
        }
    };


    /**
     * Per-thread copy of the session id; it is set only in beginSession and in prepareInfoTask, so
     * isActive can pass only on those threads.
     */
    private ThreadLocal<String> requestIdHolder = new ThreadLocal<>();

    public void setPlayData(PlayData data) {
        if (playParams == null) {
            playParams = new PlayAdController();
        }
        playParams.playData = data;
    }

    public void beginSession() {
        // Earlier steps and every other queued PlayMsgCenter task are dropped before the new id is
        // made, so queued work from the old session does not run.
        removeCallbacks();
        PlayMsgCenter.getInstance().removeAllTasks();
        requestId = UUID.randomUUID().toString();
        if (requestIdHolder != null) {
            requestIdHolder.set(requestId);
        }
        PlayMsgCenter.getInstance().postTask(prepareInfoTask);
    }

    public void onPrepareFinished(int code) {
        if (!isActive()) {
            return;
        }
        // Code 0 means success and moves on to the request step; any other code ends the session
        // with an onError message carrying that code.
        if (code == 0) {
            PlayMsgCenter.getInstance().postTask(requestInfoTask);
        } else {
            onInfoError(code);
        }
    }

    public void onBuildPlayListResult(int code) {
        if (!isActive()) {
            return;
        }
        if (code == 0) {
            // On success the controller receives requestPlayInfoSuccess before the playlist build
            // is queued.
            PlayUtil.reportPlayStart();
            PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.requestPlayInfoSuccess));
            PlayMsgCenter.getInstance().postTask(buildPlayListTask);
        } else {
            PlayUtil.reportPlayStat();
            onInfoError(code);
        }
    }

    public void setSourceList(List<VideoItem> count) {
        // Ignored when the center is released, when no play params exist, when playback has
        // stopped, or when called from a stale session.
        if (PlayInfoCenter.getInstance().isRelease || playParams == null || playParams.isStopped) {
            return;
        }
        if (!isActive()) {
            return;
        }
        PlayUtil.reportPlayStart();
        ControllerStrMsg msg;
        // The parameter is the source list; it is read by addAll so it must be non-null, and it is
        // copied so later changes to the caller's list do not alter videoItems.
        int defaultSource = PlayUtil.getDefaultSourceIndex(count);
        playParams.sourceIndex = defaultSource;
        List<VideoItem> items = new ArrayList<>();
        items.addAll(count);
        playParams.videoItems = items;
        // The BI request-info mark is only set once play data has been supplied.
        if (PlayInfoCenter.getPlayData() != null) {
            BiStatsManager.getInstance().getCurrentAction().markRequestInfo("");
        }

        msg = new ControllerStrMsg(PlayModelDefine.ID.ACTION_SOURCE, "initSource");
        PlayMsgCenter.getInstance().sendMsg(msg);
        PlayMsgCenter.getInstance().postTask(processInfoTask);
    }

    public void onRequestDbResult(int code) {
        if (!isActive()) {
            return;
        }
        // Uses the same convention as onPrepareFinished: 0 posts the database step and anything
        // else reports the error.
        if (code == 0) {
            PlayMsgCenter.getInstance().postTask(requestDbTask);
        } else {
            onInfoError(code);
        }
    }

    public void checkAndStart() {
        if (!isActive()) {
            return;
        }
        // An empty source is used when there are no params or no current item.
        String content = playParams != null && playParams.getCurrentVideoItem() != null ?
                playParams.getCurrentVideoItem().source : "";
        // TVB content can only start once MidSdk is initialized. Otherwise failure is sent with
        // midInitError.
        if (PlayUtil.isTvbContent(content) && !MidSdk.isInitialized()) {
            notifyFailure();
        } else {
            notifySuccess();
        }
    }

    private void notifySuccess() {
        if (!isActive()) {
            return;
        }
        PlayUtil.reportPlayStart();
        BiEventReporter.reportVideoInfo();
        PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.onInfoReady));
    }

    private void notifyFailure() {
        if (!isActive()) {
            return;
        }
        PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.onError, Integer.valueOf(PlayDefine.ErrorType.midInitError)));
    }

    public void savePlayRecord(boolean isPauseOrExit) {
        // The BI case report is skipped for live content and when there is no current item; the
        // requester still saves its record in every case, and no isActive check applies.
        if (playParams != null && !(PlayInfoCenter.getInstance().infoRequester != null && PlayInfoCenter.getInstance().infoRequester.isLive()) && playParams.getCurrentVideoItem() != null) {
            BiEventReporter.reportCurrentCase();
        }
        IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
        if (requester != null) {
            requester.savePlayRecord(isPauseOrExit);
        }
    }

    public void onInfoError(final int code) {
        // Beyond the stale-session check, errors are also dropped when the center is released,
        // when params are missing or when playback has stopped.
        if (PlayInfoCenter.getInstance().isRelease || playParams == null || playParams.isStopped) {
            return;
        }
        if (!isActive()) {
            return;
        }
        PlayUtil.logError(" get info error ");
        PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.onError, Integer.valueOf(code)));
    }

    public void notifyStartPlay() {
        if (!isActive()) {
            return;
        }
        IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
        if (requester != null) {
            requester.onStartPlay();
        }
    }


    /**
     * Runs without an isActive check, so completion reaches the requester even where isActive
     * would be false.
     */
    public void notifyPlayComplete() {
        IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
        if (requester != null) {
            requester.onPlayComplete();
        }
    }

    public void changePlayTitle(String title) {
        if (!isActive()) {
            return;
        }
        IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
        if (requester != null) {
            requester.changePlayTitle(title);
        }
    }

    private void removeCallbacks() {
        PlayMsgCenter.getInstance().removeTask(prepareInfoTask);
        PlayMsgCenter.getInstance().removeTask(requestInfoTask);
        PlayMsgCenter.getInstance().removeTask(buildPlayListTask);
        PlayMsgCenter.getInstance().removeTask(processInfoTask);
        PlayMsgCenter.getInstance().removeTask(requestDbTask);
        PlayMsgCenter.getInstance().removeTask(midInitTimeoutTask);
    }

    @Override
    public void release() {
        // Tasks are removed from the queue before their references are cleared, because removeTask
        // is given those same Runnable objects.
        removeCallbacks();
        if (playParams != null) {
            playParams.release();
            playParams = null;
        }
        prepareInfoTask = null;
        requestInfoTask = null;
        buildPlayListTask = null;
        processInfoTask = null;
        requestDbTask = null;
        midInitTimeoutTask = null;
        saveExceptionRecordTask = null;
        if (requestIdHolder != null) {
            // remove clears only the calling thread's value; setting the field to null then makes
            // isActive false on every thread.
            requestIdHolder.remove();
            requestIdHolder = null;
        }
    }

    /**
     * HttpRequestHelper captures this reference before a blocking request and later compares it
     * through isCurrentRequest; before the first beginSession it is null.
     */
    public String getRequestId() {
        return requestId;
    }

    // identity comparison: only the exact id instance of the current session counts
    public boolean isCurrentRequest(String id) {
        return id == requestId;
    }

    public boolean isActive() {
        // A thread that never stored an id reads null, which fails this test once a session has
        // begun.
        return requestIdHolder != null
                && requestId == requestIdHolder.get()
                && !PlayInfoCenter.getInstance().isRelease;
    }

    /**
     * Delegates to the requester's saveExceptionRecord, either inline or through the queue.
     */
    private Runnable saveExceptionRecordTask = new Runnable() {
        @Override
        public void run() {
            IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
            if (requester != null) {
                requester.saveExceptionRecord();
            }
        }

        @Override
        public String toString() {
            return "save play record for 5 seconds";
        }
    };

    /**
     * With sync the save runs on the caller's thread, otherwise it is queued on PlayMsgCenter;
     * release sets the task to null, so call this only before release.
     */
    public void runSaveExceptionRecord(boolean sync) {
        if (sync) {
            saveExceptionRecordTask.run();
        } else {
            PlayMsgCenter.getInstance().postTask(saveExceptionRecordTask);
        }
    }

    /**
     * Mirrors the test in checkAndStart: TVB content with Mid not yet initialized gives false, so
     * the timeout task reports failure, while any other content or an initialized Mid gives true.
     */
    private boolean shouldSkipMid() {
        String content = playParams != null && playParams.getCurrentVideoItem() != null ? playParams.
                getCurrentVideoItem().source : "";
        return !PlayUtil.isTvbContent(content) || MidSdk.isInitialized();
    }

}
