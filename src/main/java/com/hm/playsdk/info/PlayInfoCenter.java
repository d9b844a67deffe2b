/*
 * Keeps one PlayInfoCenter per player id in a static SparseArray and routes every static accessor
 * to the center for the current player id, creating that center on first use. Each center holds
 * the info requester, the PlayInfoManager, the playlist helper and the message center for its
 * player. Registrations made with isWaiting true are parked in static fields and applied to
 * whichever center becomes current on the next setCurrentPlayView call. release tears down one
 * center's members but also clears the whole static map, the parked registrations and the current
 * id.
 */
package com.hm.playsdk.info;

import android.support.annotation.Keep;
import android.util.SparseArray;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.info.base.PlayInfo;

/**
 * 用于各个模块寻求松耦合，可控制播放器外部信息的传入，请仅保存需要在不同模块之间传输的信息
 */
@Keep
public class PlayInfoCenter implements IPlayBase {

    /**
     * 播放器信息请求的具体实现类，具体类型请查看IPlayInfoRequest内的实现
     */
    public IPlayInfoRequest infoRequester;



    public PlayInfoManager infoManager;

    /**
     * 当前的节目信息manager，通过该接口访问当前节目信息，具体请见IPlayListHelper
     */
    public IPlayListHelper playListHelper;

    /**
     * 消息管理中心
     */
    public PlayMsgCenter msgCenter;

    /**
     * 是否已被释放
     */
    public boolean isRelease = true;

    public boolean needRegistListHelper = false;

    /**
     * 所有已创建的PlayInfoCenter
     */
    private static SparseArray<PlayInfoCenter> mInfoCenters = new SparseArray<>();
    /**
     * 当前的PlayInfoCenter
     */
    public static int mCurrentPlayerId = -1;

    private static IPlayListHelper mWaitingRegistListHelper = null;
    private static IPlayInfoRequest mWaitingRegistRequester = null;
    private static PlayInfo mWaitingSetDetailInfo = null;

    public String displayID = "";

    /**
     * 通过当前的PlayView的mInfoCenterId获取当前的InfoCenter
     */
    public static PlayInfoCenter getInstance() {
        // Lazily creates the center for the current id; before any setCurrentPlayView call this is
        // key -1.
        PlayInfoCenter center = mInfoCenters.get(mCurrentPlayerId);
        if (center == null) {
            center = new PlayInfoCenter();
            mInfoCenters.put(mCurrentPlayerId, center);
        }
        return center;
    }

    /**
     * 设置PlayView的mInfoCenterId
     */
    public static void setCurrentPlayView(int id) {
        // The id is set first so the parked registrations below land on the new player's center.
        // Example: after registInfoRequester(r, true), setCurrentPlayView(3) gets or creates the
        // center for key 3, gives it r and marks it as not released.
        mCurrentPlayerId = id;
        if (mWaitingRegistListHelper != null) {
            registPlayListHelper(mWaitingRegistListHelper, false);
            mWaitingRegistListHelper = null;
        }
        if (mWaitingRegistRequester != null) {
            registInfoRequester(mWaitingRegistRequester, false);
            mWaitingRegistRequester = null;
        }
        if (mWaitingSetDetailInfo != null) {
            setDetailInfo(mWaitingSetDetailInfo, false);
            mWaitingSetDetailInfo = null;
        }
    }

    /**
     * 注册一个信息请求器
     * 
     * @param requester
     */
    public static void registInfoRequester(IPlayInfoRequest requester, boolean isWaiting) {
        if (isWaiting) {
            mWaitingRegistRequester = requester;
        } else {
            // The previous requester is told it is detached before being replaced, even when the
            // same object is registered again.
            if (getInstance().infoRequester != null) {
                getInstance().infoRequester.onDetachedFromInfoManager();
            }
            getInstance().infoRequester = requester;
            // Registering a requester is what clears isRelease, which starts true;
            // PlayInfoManager.isActive and onInfoError both depend on this flag.
            getInstance().isRelease = false;
        }
    }

    public static PlayInfo getPlayInfo() {
        return getInstance().infoRequester != null ? getInstance().infoRequester.getPlayInfo() : null;
    }

    /**
     * 返回manager，不存在时自动创建
     */
    public static PlayInfoManager getManager() {
        // Never returns null: a fresh manager is made whenever the current center has none,
        // including right after release.
        if (getInstance().infoManager == null) {
            getInstance().infoManager = new PlayInfoManager();
        }
        return getInstance().infoManager;
    }

    /**
     * The returned value stays null until setPlayData has run on the current manager.
     */
    public static PlayAdController getPlayParams() {
        return getManager() != null ? getManager().playParams : null;
    }

    public static PlayData getPlayData() {
        return getPlayParams() != null ? getPlayParams().playData : null;
    }

    public static void registPlayListHelper(IPlayListHelper helper, boolean isWaiting) {
        if (helper != null) {
            // Set on the current center even when the helper itself is parked for later; passing
            // null does not reset it, and only release clears it.
            getInstance().needRegistListHelper = true;
        }
        if (isWaiting) {
            mWaitingRegistListHelper = helper;
        } else {
            getInstance().playListHelper = helper;
        }
    }

    public static void setDetailInfo(PlayInfo detailInfo, boolean isWaiting) {
        if (isWaiting) {
            mWaitingSetDetailInfo = detailInfo;
        } else {
            getInstance().detailInfo = detailInfo;
        }
    }

    public PlayInfo detailInfo;

    public FocusManagerLayout managerLayout;

    @Override
    public void release() {
        // Only this center's members are released, yet the static map of all centers is cleared
        // and the current id reset to -1, so the next getInstance builds a new, empty center.
        isRelease = true;
        needRegistListHelper = false;
        if (infoRequester != null) {
            infoRequester.release();
            infoRequester = null;
        }
        if (infoManager != null) {
            infoManager.release();
            infoManager = null;
        }
        if (playListHelper != null) {
            playListHelper.release();
            playListHelper = null;
        }
        if (msgCenter != null) {
            msgCenter.release();
            msgCenter = null;
        }
        managerLayout = null;
        mWaitingRegistListHelper = null;
        mWaitingRegistRequester = null;
        mWaitingSetDetailInfo = null;
        mInfoCenters.clear();
        mCurrentPlayerId = -1;
        detailInfo = null;
    }

}
