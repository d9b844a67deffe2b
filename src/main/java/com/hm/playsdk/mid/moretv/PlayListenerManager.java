/*
 * Turns the player SDK's listener callbacks into play events on a TVBMediaEventCallback, logging
 * every callback and forwarding some as a numeric event code with an optional Bundle.
 * Bitstream-list updates rewrite the shared definitions list on PlayInfoCenter's PlayAdController,
 * and bitstream selection reads that same list back into its event bundle. So "defList" only
 * reflects the SDK's streams if a list update came first. Video-size changes resend the stored
 * scale through PlayMsgCenter instead of the callback. release() drops the callback, after which
 * no callback event is sent.
 */
package com.hm.playsdk.mid.moretv;

import android.os.Bundle;
import android.text.TextUtils;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.log.DefinitionUtil;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.mid.base.TVBMediaEventCallback;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.lib.util.CollectionUtil;
import com.melsanix.common.Ad.Listener.OnBitStreamChangedListener;
import com.melsanix.common.Ad.Listener.OnBitStreamInfoListener;
import com.melsanix.common.Ad.Listener.OnBufferChangedListener;
import com.melsanix.common.Ad.Listener.OnBufferingUpdateListener;
import com.melsanix.common.Ad.Listener.OnErronListener;
import com.melsanix.common.Ad.Listener.OnHeaderTailerInfoListener;
import com.melsanix.common.Ad.Listener.OnSeekCompleteListener;
import com.melsanix.common.Ad.Listener.OnStateChangedListener;
import com.melsanix.common.Ad.Listener.OnVideoSizeChangedListener;
import com.melsanix.common.Ad.Model.BitStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayListenerManager implements OnBitStreamChangedListener, OnBitStreamInfoListener, OnBufferChangedListener, OnBufferingUpdateListener, OnErronListener, OnHeaderTailerInfoListener, OnSeekCompleteListener, OnStateChangedListener,
        OnVideoSizeChangedListener
{

    private final String tag = "TVBPlayListenerManager";
    /**
     * Target for all forwarded events; null after release() or if null was passed in, and every
     * forwarding path checks it first.
     */
    private TVBMediaEventCallback mediaEventCallback;

    public PlayListenerManager(TVBMediaEventCallback callback)
    {
        PlayUtil.logError("TVBPlayListenerManager creat!");
        mediaEventCallback = callback;
    }

    @Override
    public void onPrepared()
    {
        PlayUtil.logTaggedDebug(tag, "onPrepared!");
        if (mediaEventCallback != null)
        {
            mediaEventCallback.onPlayEvent(112, null);
        }
    }

    @Override
    public void onAdStart()
    {
        PlayUtil.logTaggedDebug(tag, "onAdStart!");
        if (mediaEventCallback != null)
        {
            mediaEventCallback.onPlayEvent(604, null);
        }
    }

    /**
     * The error argument is only logged; event 902 is forwarded whatever its value.
     */
    @Override
    public void onAdEnd(int error)
    {
        PlayUtil.logTaggedDebug(tag, "onAdEnd! type:" + error);
        if (mediaEventCallback != null)
        {
            mediaEventCallback.onPlayEvent(902, null);
        }
    }

    /**
     * Ad skip and ad pause are logged only and produce no play event.
     */
    @Override
    public void onAdSkip()
    {
        PlayUtil.logTaggedDebug(tag, "onAdSkip!");
    }

    @Override
    public void onAdPaused()
    {
        PlayUtil.logTaggedDebug(tag, "onAdPaused!");
    }

    @Override
    public void onStarted()
    {
        // The callback reference is logged here so a missing callback shows up when playback
        // starts but nothing is forwarded.
        PlayUtil.logTaggedDebug(tag, "onStarted! mMediaEventCallback:"+mediaEventCallback);
        if (mediaEventCallback != null)
        {
            mediaEventCallback.onPlayEvent(106, null);
        }
    }

    @Override
    public void onPaused()
    {
        PlayUtil.logTaggedDebug(tag, "onPaused!");
    }

    @Override
    public void onCompleted()
    {
        PlayUtil.logTaggedDebug(tag, "onCompleted!");

        if (mediaEventCallback != null)
            mediaEventCallback.onPlayEvent(110, null);
    }

    @Override
    public void onStopped()
    {
        PlayUtil.logTaggedDebug(tag, "onStopped!");
    }

    /**
     * Only logs; errors reach the callback through sdkErron instead.
     */
    @Override
    public void onError(int type, String message)
    {
        PlayUtil.logError("TVBPlayListenerManager onError! type:" + type+" message:"+message);
    }

    @Override
    public void onNext()
    {
        PlayUtil.logTaggedDebug(tag, "onNext!");
    }

    @Override
    public void onBitStreamListUpdate(List<BitStream> bitStreamList)
    {
        PlayUtil.logTaggedDebug(tag, "onBitStreamListUpdate! bitStreamList:"+bitStreamList);

        // A null or empty list returns at once, leaving the previously stored definitions
        // untouched.
        if (CollectionUtil.isEmpty(bitStreamList))
        {
            return;
        }
        if (mediaEventCallback != null)
        {
            List<String> definitionList = new ArrayList<String>();
            for (int i = 0; i < bitStreamList.size(); i++)
            {
                BitStream bitStream = bitStreamList.get(i);
                // Entries that are null or have a blank id are skipped rather than converted.
                if (bitStream != null && !TextUtils.isEmpty(bitStream.getBitStreamId()))
                {
                    definitionList.add(DefinitionUtil.reverseTvbCode(bitStream.getBitStreamId()));
                }
            }
            PlayAdController playParams = PlayInfoCenter.getPlayParams();
            if (playParams != null && playParams.definitions != null)
            {
                // The stored list is only replaced when at least one id converted, so a list of
                // blank ids keeps the old definitions.
                if (!CollectionUtil.isEmpty(definitionList))
                {
                    // Sorts the converted names in natural String order before storing them.
                    Collections.sort(definitionList);
                    // Clears and refills the existing list object in place, so anything holding
                    // playParams.definitions sees the new contents.
                    playParams.definitions.clear();
                    playParams.definitions.addAll(definitionList);
                }

            }
        }
    }

    @Override
    public void onBitStreamSelected(int type)
    {
        PlayUtil.logTaggedDebug(tag, "onBitStreamSelected! type:" + type);
        // "curDef" is always present, converted from the SDK's type number via tvbNumToMoreTvNum.
        Bundle bundle = new Bundle();
        bundle.putInt("curDef", DefinitionUtil.tvbNumToMoreTvNum(type));
        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        if (playParams != null && playParams.definitions != null)
        {
            // Converts each stored definition name back to a number, keeping the order written by
            // onBitStreamListUpdate.
            ArrayList<Integer> defList = new ArrayList<Integer>();
            for (int i = 0; i < playParams.definitions.size(); i++)
            {
                defList.add(DefinitionUtil.definitionToMoreTvNum(playParams.definitions.get(i)));
            }

            // When no definitions are stored, "defList" is left out, so receivers of event 700
            // must allow for the missing key.
            if (!CollectionUtil.isEmpty(defList))
            {
                bundle.putIntegerArrayList("defList", defList);
            }
        }
        if (mediaEventCallback != null)
        {
            mediaEventCallback.onPlayEvent(700, bundle);
        }
    }

    @Override
    public void onBufferStart()
    {
        PlayUtil.logTaggedDebug(tag, "onBufferStart!");
        if (mediaEventCallback != null)
        {
            mediaEventCallback.onPlayEvent(103, null);
        }
    }

    @Override
    public void onBufferEnd()
    {
        PlayUtil.logTaggedDebug(tag, "onBufferEnd!");
        if (mediaEventCallback != null)
        {
            mediaEventCallback.onPlayEvent(105, null);
        }
    }

    /**
     * Percent updates are logged only; buffering is reported through onBufferStart and
     * onBufferEnd.
     */
    @Override
    public void onBufferingUpdate(int percent)
    {
        PlayUtil.logTaggedDebug(tag, "onBufferingUpdate! percent:" + percent);
    }

    @Override
    public void onVideoSizeChanged(int width, int heigth)
    {
        PlayUtil.logTaggedDebug(tag, "onVideoSizeChanged! width:" + width+" heigth:"+heigth);
        // Width and height are not used; the current playScale is re-sent so the scale handler
        // reapplies it to the new size. This message goes out even after release().
        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        if (playParams != null)
        {
            PlayMsgCenter.getInstance()
                    .sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_SCALE, "changeScaleSave", Integer.valueOf(playParams.playScale)));
        }
    }

    @Override
    public void sdkErron(String errorCode, String errorMsg)
    {
        PlayUtil.logError("TVBPlayListenerManager sdkErron! type:" + errorCode+" message:"+errorMsg);
        // these SDK error codes are not reported as a play error
        if (!"703".equals(errorCode) && !"704".equals(errorCode)
                && !"705".equals(errorCode) && !"1005".equals(errorCode))
        {

            // Every field except "extra" is fixed, and BIString joins type, what and the error
            // code with underscores, so error code "500" gives "400101_0_500".
            if (mediaEventCallback != null)
            {
                Bundle bundle = new Bundle();
                bundle.putString("lastUrl", "");
                bundle.putString("type", "400101");
                bundle.putString("what", "0");
                bundle.putString("extra", errorCode);
                bundle.putString("lastDownloadNum", "0");
                StringBuffer BIString = new StringBuffer();
                BIString.append("400101").append("_").append("0").append("_").append(errorCode);
                bundle.putString("BIString", BIString.toString());

                mediaEventCallback.onPlayEvent(109, bundle);
            }
        }
    }

    /**
     * Bitstream changes, seek completion and header/tail info are only logged here.
     */
    @Override
    public void OnBitStreamChanging(BitStream fromBitStream, BitStream toBitStream)
    {

        PlayUtil.logTaggedDebug(tag, "OnBitStreamChanging! fromBitStream:"+fromBitStream+" toBitStream:"+toBitStream);
    }

    @Override
    public void OnBitStreamChanged(BitStream bitStream)
    {
        PlayUtil.logTaggedDebug(tag, "OnBitStreamChanged! bitStream:"+bitStream);
    }

    @Override
    public void onSeekCompleted()
    {
        PlayUtil.logTaggedDebug(tag, "onSeekCompleted!");

    }

    @Override
    public void onHeaderTailerInfoReady(String header, String tailer)
    {
        PlayUtil.logTaggedDebug(tag, "onHeaderTailerInfoReady! headerTime:" + header+" tailerTime:"+tailer);

    }

    /**
     * Clears the callback, after which callbacks still log and onVideoSizeChanged still posts its
     * scale message, but no play event is forwarded.
     */
    public void release()
    {
        PlayUtil.logDebug("TVBPlayListenerManager release!");
        mediaEventCallback = null;
    }

}
