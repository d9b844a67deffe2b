/*
 * Fallback AdAccess that performs no ad work: most methods only publish a "load ad plugin failed"
 * log entry whose code prefix marks the placement group. Request methods that null-check their
 * callback finish it at once with false and null. Obtain methods return a blank View, so callers
 * always get a non-null view to attach. Key handlers return false. The four screensaver members
 * skip logging: the request calls back directly and the gap is 0.
 */
package com.lib.ad.util;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.lib.ad.live.WebcastAdItemStruct;
import com.lib.ad.play.PreAdItemStruct;
import com.lib.ad.subject.BgAdItemStruct;
import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.ad.subject.SequenceAdStruct;
import com.lib.service.ServiceManager;

import java.util.List;
import java.util.Map;

/**
 * Package-private, so outside code reaches it only through AdAccess.ins().
 */
class AdAccessProtectImpl extends AdAccess {

    private static final String TAG = "AdAccessProtectImpl";

    @Override
    public void requestSubjectBgAd(RequestCallback<BgAdItemStruct> callback, int linkType, String linkValue) {
        // Codes group by placement: 004-008 background, 004-009 live, 004-010 sequence, 004-011
        // tag, 004-012 pause, 004-013 exit, 004-014 pre-roll and special pre-roll, 004-007 TVB
        // pre-roll.
        ServiceManager.getLogService().publish(TAG, "004-008-0016-load ad plugin failed");
        // The null check lets callers pass no callback; when one is given, it hears the failure
        // synchronously, before this method returns.
        if (null != callback) {
            // Callers must accept null data whenever the first argument is false.
            callback.onFinish(false, null);
        }
    }

    @Override
    public void requestWebcastAd(RequestCallback<WebcastAdItemStruct> callback, int linkType, String linkValue) {
        // Same immediate false-and-null completion as the background request, under the live code.
        ServiceManager.getLogService().publish(TAG, "004-009-0016-load ad plugin failed");
        if (null != callback) {
            callback.onFinish(false,null);
        }
    }

    @Override
    public void actionSubjectBgExpose(BgAdItemStruct item) {
        // Exposure reports only log, since no ad was delivered.
        ServiceManager.getLogService().publish(TAG, "004-008-0016-load ad plugin failed");
    }

    @Override
    public void requestSubjectSequenceAd(RequestCallback<SequenceAdStruct> callback, String code) {
        // The code argument is ignored; the callback gets false and null.
        ServiceManager.getLogService().publish(TAG, "004-010-0016-load ad plugin failed");
        if (null != callback) {
            callback.onFinish(false, null);
        }
    }

    @Override
    public void actionSubjectSequencePlayingStart(SequenceAdItemStruct item) {
        // Playback start, end and click for sequence items only log; the progress values are
        // dropped.
        ServiceManager.getLogService().publish(TAG, "004-010-0016-load ad plugin failed");
    }

    @Override
    public void actionSubjectSequencePlayingEnd(SequenceAdItemStruct item, long progress) {
        ServiceManager.getLogService().publish(TAG, "004-010-0016-load ad plugin failed");
    }

    @Override
    public void actionSubjectSequenceClick(SequenceAdItemStruct item, long progress) {
        ServiceManager.getLogService().publish(TAG, "004-010-0016-load ad plugin failed");
    }

    @Override
    public View actionPlayTagObtainView(Context context) {
        ServiceManager.getLogService().publish(TAG, "004-011-0016-load ad plugin failed");
        // A plain empty View in the caller's context lets layout code add it without a null check;
        // later calls that pass it back only log.
        return new View(context);
    }

    @Override
    public void actionPlayTagStartPlay(View view, Map<String, Object> params) {
        ServiceManager.getLogService().publish(TAG, "004-011-0016-load ad plugin failed");
    }

    @Override
    public void actionPlayTagProgress(View view, int progress) {
        ServiceManager.getLogService().publish(TAG, "004-011-0016-load ad plugin failed");
    }

    @Override
    public void actionPlayTagClear(View view) {
        ServiceManager.getLogService().publish(TAG, "004-011-0016-load ad plugin failed");
    }

    @Override
    public View actionPlayPauseObtainView(Context context) {
        ServiceManager.getLogService().publish(TAG, "004-012-0016-load ad plugin failed");
        // Blank placeholder View, as for the tag placement.
        return new View(context);
    }

    @Override
    public void actionPlayPauseStartPlay(View view, Map<String, Object> params) {
        // Start, show, hide and clear for the pause view only log and leave the view untouched.
        ServiceManager.getLogService().publish(TAG, "004-012-0016-load ad plugin failed");
    }

    @Override
    public void actionPlayPauseShow(View view) {
        ServiceManager.getLogService().publish(TAG, "004-012-0016-load ad plugin failed");
    }

    @Override
    public void actionPlayPauseHide(View view) {
        ServiceManager.getLogService().publish(TAG, "004-012-0016-load ad plugin failed");
    }

    @Override
    public void actionPlayPauseClear(View view) {
        ServiceManager.getLogService().publish(TAG, "004-012-0016-load ad plugin failed");
    }


    @Override
    public View actionPlayExitObtainView(Context context) {
        ServiceManager.getLogService().publish(TAG, "004-013-0016-load ad plugin failed");
        // Blank placeholder View for the exit placement.
        return new View(context);
    }

    @Override
    public void actionPlayExitStartPlay(View view, Map<String, Object> params) {
        // Exit view calls only log; the params map is not read.
        ServiceManager.getLogService().publish(TAG, "004-013-0016-load ad plugin failed");
    }

    @Override
    public void actionPlayExitShow(View view) {
        ServiceManager.getLogService().publish(TAG, "004-013-0016-load ad plugin failed");
    }

    @Override
    public void actionPlayExitHide(View view) {
        ServiceManager.getLogService().publish(TAG, "004-013-0016-load ad plugin failed");
    }

    @Override
    public void actionPlayExitClear(View view) {
        ServiceManager.getLogService().publish(TAG, "004-013-0016-load ad plugin failed");
    }

    @Override
    public View actionPlayPreObtainView(Context context) {
        ServiceManager.getLogService().publish(TAG, "004-014-0016-load ad plugin failed");
        // Blank placeholder View for the pre-roll placement.
        return new View(context);
    }

    @Override
    public void actionPlayPreRequest(View view, Map<String, Object> params, RequestCallback<List<PreAdItemStruct>> callback) {
        // Only logs; the callback argument is not called.
        ServiceManager.getLogService().publish(TAG, "004-014-0016-load ad plugin failed");
    }

    @Override
    public void actionPlayPreProgress(View view, int progress, int adIndex, int adTotal) {
        // Progress and skip values are dropped and nothing is drawn on the view.
        ServiceManager.getLogService().publish(TAG, "004-014-0016-load ad plugin failed");
    }

    @Override
    public void actionPlayPreSkip(View view, int adIndex, int adTotal, String code) {
        ServiceManager.getLogService().publish(TAG, "004-014-0016-load ad plugin failed");
    }

    @Override
    public void actionPlayPreClear(View view) {
        ServiceManager.getLogService().publish(TAG, "004-014-0016-load ad plugin failed");
    }

    @Override
    public View actionPlayTVBPreObtainView(Context context) {
        ServiceManager.getLogService().publish(TAG, "004-007-0016-load ad plugin failed");
        // Blank placeholder View for the TVB pre-roll placement.
        return new View(context);
    }

    @Override
    public void actionPlayTVBPreRequest(View view, Map<String, Object> params, RequestCallback<List<PreAdItemStruct>> callback) {
        // Same as the plain pre-roll request: it logs and leaves the callback uncalled.
        ServiceManager.getLogService().publish(TAG, "004-007-0016-load ad plugin failed");
    }

    @Override
    public void actionPlayTVBPreProgress(View view, int progress, int adIndex, int adTotal) {
        ServiceManager.getLogService().publish(TAG, "004-007-0016-load ad plugin failed");
    }

    @Override
    public void actionPlayTVBPreSkip(View view, int adIndex, int adTotal, String code) {
        ServiceManager.getLogService().publish(TAG, "004-007-0016-load ad plugin failed");
    }

    @Override
    public boolean actionPlayTVBPreKeyEvent(KeyEvent event, View view, int adIndex, int adTotal) {
        ServiceManager.getLogService().publish(TAG, "004-007-0016-load ad plugin failed");
        // False reports the key as not handled by the ad.
        return false;
    }

    @Override
    public void actionPlayTVBPreClear(View view) {
        ServiceManager.getLogService().publish(TAG, "004-007-0016-load ad plugin failed");
    }

    @Override
    public View actionPlayPreSpecObtainView(Context context) {
        // Special pre-roll shares the 004-014 code with plain pre-roll, so the log code alone does
        // not tell them apart.
        ServiceManager.getLogService().publish(TAG, "004-014-0016-load ad plugin failed");
        return new View(context);
    }

    @Override
    public void actionPlayPreSpecAdStart(View view, Map<String, Object> params, boolean isFullScreen) {
        // isFullScreen is ignored and no view state changes.
        ServiceManager.getLogService().publish(TAG, "004-014-0016-load ad plugin failed");
    }

    @Override
    public void actionPlayPreSpecAdEnd(View view) {
        ServiceManager.getLogService().publish(TAG, "004-014-0016-load ad plugin failed");
    }

    @Override
    public boolean actionPlayPreSpecKeyEvent(View view, KeyEvent keyEvent) {
        ServiceManager.getLogService().publish(TAG, "004-014-0016-load ad plugin failed");
        // Returns false, as the TVB key handler does.
        return false;
    }

    @Override
    public void actionPlayPreSpecScreen(View view, boolean isFullScreen) {
        ServiceManager.getLogService().publish(TAG, "004-014-0016-load ad plugin failed");
    }

    @Override
    public void actionPlayPreSpecClear(View view) {
        ServiceManager.getLogService().publish(TAG, "004-014-0016-load ad plugin failed");
    }

    @Override
    public void requestScreenSaverAd(RequestCallback<IMaterial> callback) {
        // No null check here, unlike the other requests: the callback must be non-null, or this
        // throws a NullPointerException.
        callback.onFinish(false, null);
    }

    @Override
    public int obtainScreenSaverInsertAdGap() {
        // Always 0 here.
        return 0;
    }

    /**
     * Exposure and click for screensaver materials do nothing, not even log.
     */
    @Override
    public void actionScreenSaverExpose(IMaterial material) {

    }

    @Override
    public void actionScreenSaverClick(IMaterial material) {

    }

}
