/*
 * Declares every ad operation the app calls, grouped by placement: column background and sequence
 * ads, the on-demand tag, pause, exit, pre-roll, TVB pre-roll and special pre-roll views,
 * screensaver ads and live pre-roll. View-based groups start with an Obtain method that creates
 * the view, and their other methods take that view back. Requests report through a RequestCallback
 * instead of returning a value. The static accessor ins always hands out the single
 * AdAccessProtectImpl created at class load.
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

import java.util.List;
import java.util.Map;

public abstract class AdAccess {
    private static AdAccess sIns;
    /**
     * Created once when the class loads; it is the instance that ins returns.
     */
    private static AdAccessProtectImpl sProtectImpl = new AdAccessProtectImpl();

    public AdAccess() {
    }

    /**
     * Returns the fallback instance, not sIns, so callers get the same object on every call.
     */
    public static AdAccess ins() {
        return sProtectImpl;
    }

    /**
     * 栏目背景广告接口
     */
    public abstract void requestSubjectBgAd(RequestCallback<BgAdItemStruct> callback, int ad_type,String type);

    /**
     * Reports exposure of a background item, such as one delivered by requestSubjectBgAd.
     */
    public abstract void actionSubjectBgExpose(BgAdItemStruct bgAdItemStruct);

    /**
     * Delivers a SequenceAdStruct for the given album_sid through the callback.
     */
    public abstract void requestSubjectSequenceAd(RequestCallback<SequenceAdStruct> callback,String album_sid);

    public abstract void actionSubjectSequencePlayingStart(SequenceAdItemStruct sequenceAdItemStruct);

    /**
     * stopPosition carries the playback position at the end or at the click.
     */
    public abstract void actionSubjectSequencePlayingEnd(SequenceAdItemStruct sequenceAdItemStruct,long stopPosition);
    public abstract void actionSubjectSequenceClick(SequenceAdItemStruct sequenceAdItemStruct,long stopPosition);

    /**
     * 点播标签广告接口
     */
    public abstract View actionPlayTagObtainView(Context context);

    /**
     * Takes the view returned by actionPlayTagObtainView, plus free-form extras.
     */
    public abstract void actionPlayTagStartPlay(View view, Map<String, Object> extras);

    /**
     * position is the current playback position reported to the tag view.
     */
    public abstract void actionPlayTagProgress(View view, int position);

    public abstract void actionPlayTagClear(View view);

    /**
     * 点播暂停广告接口
     */


    public abstract View actionPlayPauseObtainView(Context context);

    public abstract void actionPlayPauseStartPlay(View view, Map<String, Object> extras);

    public abstract void actionPlayPauseShow(View view);

    public abstract void actionPlayPauseHide(View view);

    public abstract void actionPlayPauseClear(View view);

    /**
     * 点播退出广告接口
     */

    public abstract View actionPlayExitObtainView(Context context);

    public abstract void actionPlayExitStartPlay(View view, Map<String, Object> extras);

    public abstract void actionPlayExitShow(View view);

    public abstract void actionPlayExitHide(View view);

    public abstract void actionPlayExitClear(View view);

    public abstract View actionPlayPreObtainView(Context context);

    /**
     * Results come back as a list of PreAdItemStruct through the callback, not as a return value.
     */
    public abstract void actionPlayPreRequest(View view, Map<String, Object> extras, RequestCallback<List<PreAdItemStruct>> callback);

    public abstract void actionPlayPreProgress(View view, int progress, int maxProgress, int maxCount);

    public abstract void actionPlayPreSkip(View view, int updateCount, int progress, String from);

    public abstract void actionPlayPreClear(View view);

    /**
     * 点播TVB前贴片广告接口
     */
    public abstract View actionPlayTVBPreObtainView(Context context);

    public abstract void actionPlayTVBPreRequest(View view, Map<String, Object> extras, RequestCallback<List<PreAdItemStruct>> callback);

    public abstract void actionPlayTVBPreProgress(View view, int progress, int maxProgress, int maxCount);

    public abstract void actionPlayTVBPreSkip(View view, int updateCount, int progress, String from);

    public abstract void actionPlayTVBPreClear(View view);

    /**
     * Returns whether the key event was handled; the fallback returns false.
     */
    public abstract boolean actionPlayTVBPreKeyEvent(KeyEvent keyEvent,View mVideoView,int updateCount,int progress);

    public abstract View actionPlayPreSpecObtainView(Context context);

    public abstract void actionPlayPreSpecAdStart(View view, Map<String, Object> extras, boolean isSelected);

    public abstract void actionPlayPreSpecAdEnd(View view);

    /**
     * Same boolean contract as the TVB key handler, for the special pre-roll view.
     */
    public abstract boolean actionPlayPreSpecKeyEvent(View view, KeyEvent event);

    public abstract void actionPlayPreSpecScreen(View view, boolean isSelected);

    public abstract void actionPlayPreSpecClear(View view);

    /**
     * 通用内嵌屏保广告接口
     */
    public abstract void requestScreenSaverAd(RequestCallback<IMaterial> callback);

    /**
     * Gap between inserted screensaver ads; the fallback returns 0.
     */
    public abstract int obtainScreenSaverInsertAdGap();

    public abstract void actionScreenSaverExpose(IMaterial item);

    public abstract void actionScreenSaverClick(IMaterial item);

    /**
     * 直播前贴片广告接口
     */
    public abstract void requestWebcastAd(RequestCallback<WebcastAdItemStruct> callback,int ad_type,String type);

}
