/*
 * Gives IPlayerEventListener default bodies so that a subclass can override only the events it
 * needs. Most callbacks just log their name and some of their arguments through PlayUtil.logInfo.
 * onPlayTimeChanged does nothing. handPlayerError returns false. onPlayEvent answers one message
 * id itself.
 */
package com.hm.playsdk.base;

import android.support.annotation.Keep;

import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.log.PlayUtil;

@Keep
public abstract class AbstractPlayerEventListener implements IPlayerEventListener {

    @Override
    public void onPreparePlayInfo(String playId, PlayInfo curPI, int index) {
        PlayUtil.logInfo("onPreparePlayInfo-->" + playId + ":" + index);
    }

    @Override
    public void onPlayInfoReady(PlayInfo targetPI, PlayInfo curPI, int index) {
        PlayUtil.logInfo("onPlayInfoReady-->" + targetPI + ":" + index);
    }

    @Override
    public void onStartPlay(PlayInfo targetPI, PlayInfo curPI, int index) {
        PlayUtil.logInfo("onStartPlay-->" + targetPI + ":" + index);
    }

    @Override
    public void onPlayTimeChanged(long stime, long rtime, long dataTotalTime) {
    }

    @Override
    public void exit(String type) {
        PlayUtil.logInfo("exit-->" + type);
    }

    @Override
    public Object onPlayEvent(MsgPlayEvent playEvent) {
        PlayUtil.logInfo("onPlayEvent--:" + playEvent);
        // A null event is mapped to -1, so it falls through to the null result instead of
        // throwing. Message id 14 returns Boolean true, and every other id returns null.
        switch (playEvent != null ? playEvent.getMsgId() : -1) {
            case 14:
                //返回当前状态合法
                return true;
        }
        return null;
    }

    @Override
    public boolean handPlayerError(int errorType) {
        PlayUtil.logInfo("handPlayerError-->" + errorType);
        return false;
    }

    @Override
    public void onFocusChange(boolean isPlaying, int errorCount) {
        // Only isPlaying is logged; errorCount is not used here.
        PlayUtil.logInfo("onFocusChange-->" + isPlaying);
    }

    @Override
    public void onTipClick(PlayInfo targetPI, PlayInfo curPI, int index) {
        PlayUtil.logInfo("onTipClick-->" + targetPI + ":" + index);
    }
}
