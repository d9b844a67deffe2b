/*
 * Hosts full-screen playback through a PlayerView. onCreate marks the page open in memory storage,
 * gives the player focus and starts it with PlayData parsed from the route's playData parameter.
 * The player reports events and errors to playEventListener, which can route to other content,
 * record the playing index, fetch titbits or exit. Exiting finishes playback and sends a back
 * press. Activity resume and destroy restart and release the player, and page destroy clears the
 * open flag.
 */
package com.app.basic.play;

import android.os.Bundle;
import android.view.View;

import com.app.basic.R;
import com.telvino.lib.uisdk.util.DirectionUtils;
import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.defaults.ClipPlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.player.PlayBIHelper;
import com.hm.playsdk.store.TitbitsMemoryCache;
import com.lib.core.AppInitializer;
import com.lib.router.AppRouterUtil;
import com.lib.router.BackPressHandler;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.plugin.res.ResManager;
import com.hm.playsdk.define.PlayDefine;

public class PlayActivity extends ScreenPlayActivity {
    private PlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This flag stays true while this page is open and is set back to false in onPageDestroy.
        AppInitializer.getStorageManager().saveMemoryData("key_play_activity",true);
        View view = ResManager.getInstance().inflate(R.layout.activity_play, null, false);
        setContentView(view);
        playerView = (PlayerView) view.findViewById(R.id.player_view);
        playerView.setPlayEventListener(playEventListener);
        playerView.setFocusable(true);
        // Places focus on the player view inside its surrounding focus manager layout so key input
        // goes to the player.
        DirectionUtils.findFocusManagerLayout(playerView).setFocusedView(playerView, View.FOCUS_DOWN);
        String url = AppRouterUtil.getCurrPageRouteUri().getQueryParameter("playData");
        PlayData playData = PlayData.UrlParser.parse(url);
        playerView.startPlay(playData);
    }


    /**
     * Requests titbits for the current pid and sid only when the memory cache holds none for that
     * pair. Nothing happens when no play data is set.
     */
    private void requestPlayInfo() {
        if (PlayInfoCenter.getPlayData() != null) {
            String pid = PlayInfoCenter.getPlayData().getPid();
            String sid = PlayInfoCenter.getPlayData().getSid();
            if (CollectionUtil.isEmpty(TitbitsMemoryCache.getCache(pid, sid))) {
                PlaySDK.getHttpRequest().requestTitbits(pid, sid, null);
            }
        }
    }

    /**
     * 播放器获取对应事件信息
     */
    private IPlayerEventListener playEventListener = new AbstractPlayerEventListener() {
        @Override
        public Object onPlayEvent(MsgPlayEvent playEvent) {
            if (playEvent != null) {
                switch (playEvent.getMsgId()) {
                    // Builds a route with link type 1 from the PlayInfo's sid, content type,
                    // algorithm and module code, and finishes the current playback before routing.
                    // Objects that are not PlayInfo are ignored.
                    case 9:
                        if (playEvent.getObj() instanceof PlayInfo) {
                            PlayInfo playInfo = (PlayInfo) playEvent.getObj();
                            BasicRouterInfo.BasicRouterInfoBuilder routerBuilder = new BasicRouterInfo.BasicRouterInfoBuilder();
                            routerBuilder.setLinkType(1);
                            routerBuilder.setSid(playInfo.getSid()).setContentType(playInfo.getContentType());
                            routerBuilder.setOperateMode("keyFinishAndStart");
                            routerBuilder.setAlg(playInfo.algorithmType);
                            routerBuilder.setBiz(playInfo.moduleCode);
                            if (playerView != null) {
                                playerView.finishPlay();
                            }
                            AppRouterUtil.routerTo(getSingleActivity(), routerBuilder.build());
                        }
                        break;
                    case 12:
                        // Returns true at once; this is the only case that skips the base
                        // listener.
                        return true;
                    case 7:
                        if (playEvent.getObj() instanceof Integer) {
                            // Stores the Integer payload as the play index in memory storage.
                            int params = (Integer) playEvent.getObj();
                            PlayUtil.logDebug("onPlayEvent play_program params:" + params);
                            AppInitializer.getStorageManager().saveMemoryData("key_play_index", params);
                        }
                        break;
                    case 20:
                        requestPlayInfo();
                        break;
                    case 29:
                        // Routes to the clip's link target with its parent sid. Unlike the
                        // PlayInfo case, the player is not finished here first.
                        if (playEvent.getObj() instanceof ClipPlayInfo) {
                            ClipPlayInfo mClipVideo = (ClipPlayInfo) playEvent.getObj();
                            BasicRouterInfo.BasicRouterInfoBuilder routerBuilder = new BasicRouterInfo.BasicRouterInfoBuilder();
                            routerBuilder.setLinkType(mClipVideo.linkType);
                            routerBuilder.setLinkValue(mClipVideo.linkValue);
                            routerBuilder.setParentSid(mClipVideo.parentSid);
                            routerBuilder.setContentType(mClipVideo.contentType);
                            routerBuilder.setOperateMode("keyFinishAndStart");
                            AppRouterUtil.routerTo(getSingleActivity(), routerBuilder.build());
                        }
                        break;

                }
            }
            // Every event except the early-return case also goes to the base listener, including
            // ids not matched above.
            return super.onPlayEvent(playEvent);
        }

        @Override
        public void exit(String exitType) {
            // Lets the base listener handle the exit first, then finishes playback and leaves the
            // page.
            super.exit(exitType);
            exitPlay(exitType);
        }

        @Override
        public boolean handPlayerError(int errorCode) {
            boolean flag = false;
            // Only this error code is handled here. It reports the fixed error code and shows the
            // not-supported dialog, where cancel or back exits and the click button does nothing.
            // All other codes go to the base handler.
            if (errorCode == 6) {
                flag = true;
                PlayBIHelper.reportErrorDialog("002-001-0013");
                AppRouterUtil.showRouterNotSupportDialog(getSingleActivity(), true, new AppRouterUtil.DialogClickListener() {

                    @Override
                    public void click() {
                    }

                    @Override
                    public void cancle() {
                        exitPlay("notsupportexit");
                    }

                    @Override
                    public void back() {
                        exitPlay("notsupportexit");
                    }
                });
            } else {
                flag = super.handPlayerError(errorCode);
            }
            return flag;
        }

    };

    /**
     * Shared exit path: it logs the exit type, finishes playback if the view exists, then sends a
     * back press.
     */
    private void exitPlay(String exitType) {
        ServiceManager.getLogService().publish("PlayActivity", "doExit : " + exitType);
        if (playerView != null) {
            playerView.finishPlay();
        }
        BackPressHandler.handleBackPress();
    }

    /**
     * This page creates no page manager. All of its work goes through playerView.
     */
    @Override
    public void initPageManager() {

    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (playerView != null) {
            // Asks the player to restart each time the activity resumes.
            playerView.setPlayStatus(PlayDefine.PLAY_STATUS.SET_RESTARTPLAYER, null);
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (playerView != null) {
            // Releases the player when the activity is destroyed; onPageDestroy separately resets
            // the page-open flag.
            playerView.setPlayStatus(PlayDefine.PLAY_STATUS.SET_RELEASEPLAYER, null);
        }
    }

    @Override
    protected void onPageDestroy() {
        super.onPageDestroy();
        AppInitializer.getStorageManager().saveMemoryData("key_play_activity",false);
    }
}
