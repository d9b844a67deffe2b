/*
 * Runs the live player for one match. bindView finds the status image and PlayerView inside the
 * page layout, registers the event listener and builds the play rectangle. setData keeps a
 * MatchInfo and starts playback only when it carries both players. Player events with ids 0, 1 and
 * 2 switch the status overlay between the not-started image, hidden and the ended image. On exit
 * the listener finishes playback and logs the key type. bindView must run before setData, because
 * startPlay uses both playerView and playRect.
 */
package com.app.basic.sport.live.manager;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.app.basic.R;
import com.app.basic.sport.model.MatchListModel;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.lib.service.ServiceManager;
import com.lib.trans.page.bus.BaseViewManager;
import com.plugin.res.ResManager;
import com.hm.playsdk.define.PlayDefine;

public class SportLiveMatchPlayViewManager extends BaseViewManager {
    private static final String TAG = "SportLiveMatchPlayViewManager";

    private Activity activity;
    private FocusManagerLayout layout;
    private FocusImageView statusView;
    private PlayerView playerView;

    private int playState = 1;
    private Rect playRect;

    private MatchListModel.MatchInfo matchInfo;

    /**
     * Handles the player's event messages and always delegates to the base listener afterwards, so
     * default handling still runs for every id, including ids not listed here.
     */
    private AbstractPlayerEventListener playEventListener = new AbstractPlayerEventListener() {

        @Override public Object onPlayEvent(MsgPlayEvent event) {
            if (event != null) {
                switch (event.getMsgId()) {
                    // Id 0 shows the live_play_notstar image over the player. Id 1 hides the
                    // overlay but keeps its layout space (INVISIBLE).
                    case 0:

                        if (statusView != null) {
                            statusView.setImageDrawable(
                                    ResManager.getInstance().getDrawable(R.drawable.live_play_notstar));
                            statusView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        if (statusView != null) {
                            statusView.setVisibility(View.INVISIBLE);
                        }
                        break;
                    // Id 2 shows the live_play_end image and also turns SET_SCALEMODE off on the
                    // player.
                    case 2: {
                        if (statusView != null) {
                            statusView.setImageDrawable(
                                    ResManager.getInstance().getDrawable(R.drawable.live_play_end));
                            statusView.setVisibility(View.VISIBLE);
                        }
                        playerView.setPlayStatus(PlayDefine.PLAY_STATUS.SET_SCALEMODE, false);
                    }
                    break;

                }
            }
            return super.onPlayEvent(event);
        }

        @Override public boolean handPlayerError(int type) {
            return false;
        }

        // Runs the base exit handling first, then stops the player, then publishes the key type to
        // the log service.
        @Override public void exit(String keyType) {
            super.exit(keyType);
            playerView.finishPlay();
            ServiceManager.getLogService().publish(TAG, "exit, type=" + keyType);
        }
    };

    public void setActivity(Activity activity){
        this.activity = activity;
    }

    @Override
    public void bindView(View view) {
        layout = (FocusManagerLayout) view;
        statusView = (FocusImageView) layout.findViewById(R.id.sport_live_match_play_status_view);
        playerView = (PlayerView) layout.findViewById(R.id.sport_live_match_player_view);
        playerView.setPlayEventListener(playEventListener);
        // The rectangle spans the 1920x1080 design area, from (0,0) to (1920,1080), with each
        // coordinate passed through ScaleUtil.scale for the current display.
        playRect = new Rect(ScaleUtil.scale(0), ScaleUtil.scale(0), ScaleUtil.scale(1920), ScaleUtil.scale(1080));
    }

    @Override
    public <T> void setData(T data) {
        // Data of any other type, null included, leaves the stored matchInfo in place. A later
        // setData(null) after a valid match therefore starts that stored match again.
        if(data instanceof MatchListModel.MatchInfo){
            matchInfo = (MatchListModel.MatchInfo) data;
        }

        // Playback needs both homePlayer and awayPlayer. If either is missing, nothing plays and
        // no error is reported.
        if(matchInfo != null && matchInfo.homePlayer != null && matchInfo.awayPlayer != null){
            startPlay(matchInfo.sid,matchInfo.contentType);
        }
    }

    /**
     * Builds the PlayData in MODE_SPORTLIVE with the fixed content type "sportlive" and the
     * rectangle from bindView, then hands it to the player.
     */
    private void startPlay(String sid, String contentType){
        PlayData.Builder builder = new PlayData.Builder();
        builder.sid(sid);
        builder.playMode(PlayDefine.PlayMode.MODE_SPORTLIVE);
        builder.contentType("sportlive");
        builder.rect(playRect);
        playerView.startPlay(builder.create());
    }

    private void resumePlay() {
        if (playState == 2) {
            Object playStatus = playerView.getPlayStatus(PlayDefine.PLAY_STATUS.GET_SCALEMODE);
            if (playStatus instanceof Boolean) {
                boolean isFullScreen = ((Boolean) playStatus).booleanValue();
                if (!isFullScreen && playerView != null){
                    playerView.setPlayStatus(PlayDefine.PLAY_STATUS.SET_SCALEMODE, true);
                }
            }
        }
    }
    /**
     * After base teardown, drops this manager's own reference to the listener.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        playEventListener = null;
    }
}
