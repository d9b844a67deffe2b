/*
 * Embeds a cycle-mode live player in a given FrameLayout and wires a focusable frame around it. A
 * caller first binds the frame with bindFocus, which also keeps the title view that the event
 * listener updates. It then calls attach to create or reshow the PlayerView and start playback
 * from the item's siteCode. The shared listener reacts to player messages by toggling the player's
 * focusability, reporting window switches, updating the title or routing to a program page. stop
 * hides and clears the player for reuse; release finishes it, removes it and drops the reference,
 * so the next attach builds a new one.
 */
package com.app.basic.vod.player;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.app.basic.PageTracker;
import com.app.basic.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.cycle.model.ChannelInfo.ProgramData.ProgramInfo;
import com.hm.playsdk.player.PlayBIHelper;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.control.PageManager;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.plugin.res.ResManager;
import com.hm.playsdk.define.PlayDefine;

public class VodPlayerHelper {
    private View hostView;
    private FocusDrawRelativeLayout focusLayout;
    private PlayerView playerView;
    private FrameLayout container;
    private GlobalModel.ContentInfo.ContentItemInfo itemInfo;
    private FocusTextView titleView;

    /**
     * createPlayer must run first, because startPlay returns early while playerView is null. With
     * a null itemInfo the view is still created or reshown, but nothing is played.
     */
    public void attach(FrameLayout container, Rect rect, GlobalModel.ContentInfo.ContentItemInfo itemInfo) {
        this.container = container;
        this.itemInfo = itemInfo;
        createPlayer(rect);
        startPlay(rect);
    }

    /**
     * Can be called again for the same view; each call replaces the focus params and click
     * listener on the focus layout. When hasFocus is true, focus is moved onto the focus layout
     * without animation.
     */
    public void bindFocus(View view, boolean hasFocus) {
        this.hostView = view;
        focusLayout = view.findViewById(R.id.vod_player_view_focus_view);
        focusLayout.setFocusable(true);
        FocusParams params = new FocusParams(1f, 1f, 0, 1f, 0, 0, 12, 200);
        params.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.video_focused_shadow)));
        focusLayout.setFocusPadding(new Rect(48, 16, 48, 90));
        focusLayout.setFocusParams(params);
        focusLayout.setShadow(ResManager.getInstance().getDrawable(R.drawable.def_video_shadow), new Rect(ScaleUtil.scale(12), ScaleUtil.scale(4), ScaleUtil.scale(12), ScaleUtil.scale(20)));
        titleView = view.findViewById(R.id.vod_home_player_title);
        // A click raises the player above its siblings in the container, makes it focusable and
        // sets PLAY_STATUS.SET_SCALEMODE to true; before a player exists the click does nothing.
        focusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerView != null) {
                    playerView.bringToFront();
                    playerView.setFocusable(true);
                    playerView.setPlayStatus(PlayDefine.PLAY_STATUS.SET_SCALEMODE, true);
                }
            }
        });
        if (hasFocus) {
            // Posted so the focus move runs on a later pass of the UI message queue rather than
            // during binding; if no FocusManagerLayout ancestor is found, focus is left as it is.
            hostView.post(new Runnable() {
                @Override
                public void run() {
                    FocusManagerLayout focusManagerLayout = findFocusManager();
                    if (focusManagerLayout != null) {
                        focusManagerLayout.setFocusedViewWithoutAnimation(focusLayout, View.FOCUS_LEFT);
                    }
                }
            });
        }

    }

    /**
     * Walks up from hostView's parent and returns the nearest FocusManagerLayout ancestor, or null
     * when the chain ends without one; bindFocus must have set hostView first.
     */
    private FocusManagerLayout findFocusManager() {
        FocusManagerLayout fml = null;
        ViewParent viewParent = hostView.getParent();
        while (viewParent != null) {
            if (viewParent instanceof FocusManagerLayout) {
                fml = (FocusManagerLayout) viewParent;
                break;
            }
            viewParent = viewParent.getParent();
        }
        return fml;
    }

    private void startPlay(Rect rect) {
        if (itemInfo == null || playerView == null) {
            return;
        }
        // The BI helper's static channel and page fields are refreshed from PageTracker before
        // every start, so the values current at start time are the ones in place for this
        // playback.
        PlayBIHelper.channelType = PageTracker.channelType;
        PlayBIHelper.pageIdentify = PageTracker.pageIdentify;
        PlayData.Builder builder = new PlayData.Builder();
        // Playback is keyed only by the item's siteCode as pid, in cycle mode with content type
        // cyclelive; rect gives the player its small-window bounds.
        builder.playMode(PlayDefine.PlayMode.MODE_CYCLE);
        builder.pid(itemInfo.siteCode);
        builder.isYueyueChannel(true);
        builder.contentType("cyclelive");
        builder.rect(rect);
        playerView.startPlay(builder.create());
    }

    /**
     * A PlayerView kept from an earlier attach is only made visible again, undoing stop, and keeps
     * its listener and layout. A new one starts unfocusable, so d-pad focus lands on the focus
     * frame until a click or a player message makes it focusable.
     */
    private void createPlayer(Rect rect) {
        if (playerView == null) {
            playerView = new PlayerView(container.getContext());
            playerView.setSmallBackground(rect);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            playerView.setFocusable(false);
            playerView.setPlayEventListener(playerListener);
            container.addView(playerView, params);
        } else {
            playerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by every PlayerView this helper creates. Message ids are matched as raw numbers; any
     * id not listed, and a null event, fall through to the base handler.
     */
    private IPlayerEventListener playerListener = new AbstractPlayerEventListener() {
        @Override
        public void onPlayInfoReady(PlayInfo playInfo, PlayInfo libPlayInfo, int curIndex) {
            super.onPlayInfoReady(playInfo, libPlayInfo, curIndex);
            playIndex = curIndex;
        }

        @Override
        public void onPlayTimeChanged(long stmp, long curTime, long duration) {
            super.onPlayTimeChanged(stmp, curTime, duration);
        }

        @Override
        public Object onPlayEvent(MsgPlayEvent event) {
            if (event == null) {
                return super.onPlayEvent(event);
            }
            // On id 4 the player gives up focus and a switch to window is reported; on id 3 it
            // takes focus and full is reported.
            if (event.getMsgId() == 4) {
                playerView.setFocusable(false);
                PageTracker.reportWindowSwitch("window");
            } else if (event.getMsgId() == 3) {
                playerView.setFocusable(true);
                PageTracker.reportWindowSwitch("full");
            } else if (event.getMsgId() == 5) {
                // Id 5 updates the title only when the payload is a ProgramInfo and bindFocus has
                // supplied a title view.
                if (event.getObj() instanceof ProgramInfo) {
                    if (titleView != null) {
                        ProgramInfo info = (ProgramInfo) event.getObj();
                        titleView.setText("正在播放：" + info.title);
                    }
                }
            } else if (event.getMsgId() == 25) {
                // Id 25 is answered with true and does not reach the base handler.
                return true;
            } else if (event.getMsgId() == 24) {
                //跳转到当前节目的详情页
                if (event.getObj() instanceof ProgramInfo) {
                    // Routes from the top activity using link type 1 with the program's
                    // contentType and sid.
                    ProgramInfo info = (ProgramInfo) event.getObj();
                    BasicRouterInfo basicRouterInfo = new BasicRouterInfo.BasicRouterInfoBuilder()
                            .setLinkType(1)
                            .setContentType(info.contentType)
                            .setSid(info.sid).build();
                    AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(), basicRouterInfo);
                }
            }
            return super.onPlayEvent(event);
        }

        @Override
        public void exit(String msg) {
            super.exit(msg);

        }

        @Override
        public boolean handPlayerError(int errorType) {
            return super.handPlayerError(errorType);
        }
    };
    int playIndex = 0;

    /**
     * Keeps the view in the container, so a later attach can show it again through createPlayer.
     */
    public void stop() {
        if (playerView != null) {
            playerView.setVisibility(View.INVISIBLE);
            playerView.clearPlay();
        }
    }

    /**
     * Removes the view from the container last given to attach and nulls the field, so the next
     * attach builds a fresh PlayerView and sets the listener again.
     */
    public void release() {
        if (playerView != null) {
            playerView.finishPlay();
            container.removeView(playerView);
            playerView = null;
        }
    }
}
