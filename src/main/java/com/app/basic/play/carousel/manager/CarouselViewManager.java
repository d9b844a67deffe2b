/*
 * Drives carousel (cycle) playback in a PlayerView. bindView finds the player in the bound layout
 * and attaches the event listener, and setData builds a PlayData from the current route URI and
 * starts play. On exit, the listener finishes play and triggers a back press. On two play events
 * it finishes play and routes to a detail or program page instead. playerView is set to null after
 * finishing, so later exit or route events skip it.
 */
package com.app.basic.play.carousel.manager;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.app.basic.R;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.cycle.model.ChannelInfo;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.control.PageManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BackPressHandler;
import com.lib.router.BasicRouterInfo;

public class CarouselViewManager extends BasicTokenViewManager {
    private FocusManagerLayout focusLayout;
    private PlayerView playerView;//循环切台播放View

    private IPlayerEventListener playEventListener = new AbstractPlayerEventListener() {
        @Override
        public void exit(String exitWay) {
            super.exit(exitWay);
            // The player is finished before the back press, and nulling playerView keeps a later
            // exit or route event from finishing it a second time.
            if (playerView != null) {
                playerView.finishPlay();
                playerView = null;
            }
            BackPressHandler.handleBackPress();
        }

        @Override
        public Object onPlayEvent(MsgPlayEvent event) {
            // A null event skips the switch and goes straight to the base handling.
            if(event == null){
                return super.onPlayEvent(event);
            }
            switch (event.getMsgId()) {
                // Message 9 carries a PlayInfo; the detail route uses linkType 1 and passes on its
                // sid, content type, algorithm type and module code. A payload of any other type
                // is ignored.
                case 9: {
                    // 打开详情页
                    if (event.getObj() instanceof PlayInfo) {
                        PlayInfo playInfo = (PlayInfo) event.getObj();
                        BasicRouterInfo.BasicRouterInfoBuilder builder = new BasicRouterInfo.BasicRouterInfoBuilder();
                        builder.setLinkType(1);
                        builder.setSid(playInfo.getSid()).setContentType(playInfo.getContentType());
                        //透传播放字段到详情页
                        builder.setAlg(playInfo.algorithmType);
                        builder.setBiz(playInfo.moduleCode);
                        if (playerView != null) {
                            playerView.finishPlay();
                            playerView = null;
                        }
                        AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(), builder.build());
                    }
                    break;
                }

                case 24: {// 跳转到节目对应页面
                    // Message 24 carries a ProgramInfo, whose sid is used both as the sid and as
                    // the link value.
                    if (event.getObj() instanceof ChannelInfo.ChannelDay.ProgramInfo) {
                        ChannelInfo.ChannelDay.ProgramInfo programInfo = (ChannelInfo.ChannelDay.ProgramInfo) event.getObj();

                        BasicRouterInfo basicRouterInfo = new BasicRouterInfo.BasicRouterInfoBuilder()
                                .setLinkType(1)
                                .setContentType(programInfo.contentType)
                                .setSid(programInfo.sid)
                                .setLinkValue(programInfo.sid)
                                .build();
                        if (playerView != null) {
                            playerView.finishPlay();
                            playerView = null;
                        }
                        AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(), basicRouterInfo);
                    }
                    break;
                }
            }
            // Every event, handled here or not, is also passed to the base listener, and its
            // result is returned.
            return super.onPlayEvent(event);
        }
    };

    @Override
    public void bindView(View view) {
        focusLayout = (FocusManagerLayout) view;
        // view must be a FocusManagerLayout that contains the carousel player view id; otherwise
        // the cast or the listener call below fails.
        focusLayout.setBackgroundDrawable(null);
        playerView = (PlayerView) view.findViewById(R.id.activity_carousel_player_view);
        playerView.setPlayEventListener(playEventListener);
        playerView.setFocusable(true);
    }

    @Override
    public <T> void setData(T data) {
        // The data argument is ignored, and the current route URI must be non-null because its
        // query parameters are read directly.
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        String playData = uri.getQueryParameter("playData");
        // Matched without regard to case, so from=TRUE or from=true both mark the play as coming
        // from history.
        boolean fromHistory = "true".equalsIgnoreCase(uri.getQueryParameter("from"));
        if(!TextUtils.isEmpty(playData)){
            // A parsed playData keeps its own fields, but content type and play mode are always
            // forced to cyclelive and cycle mode; without playData, a bare cycle PlayData is
            // played.
            PlayData model = PlayData.UrlParser.parse(playData);
            model.changeContentType("cyclelive");
            model.changePlayMode(PlayDefine.PlayMode.MODE_CYCLE);
            model.setCarouselHistory(fromHistory);
            playerView.startPlay(model);
        }else{
            PlayData.Builder builder = new PlayData.Builder();
            builder.contentType("cyclelive");
            builder.playMode(PlayDefine.PlayMode.MODE_CYCLE);
            playerView.startPlay(builder.create());
        }
    }
}
