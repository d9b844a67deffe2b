package com.app.sub.base;

import android.graphics.Rect;
import android.view.View;

import com.app.sub.R;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.helper.vodPlayList.SinglePagePlayListHelper;
import com.lib.data.model.GlobalModel;
import com.lib.trans.page.bus.BaseViewManager;
import com.module.subject.cache.SubjectUtils;
import com.telvino.lib.uisdk.util.ScaleUtil;

import java.util.List;

import subject.SubjectDataUtil;
import com.hm.playsdk.define.PlayDefine;

/**
 * Play window of the subject list pages (BaseSubPageManager.WINDOW_VIEW_MANAGER_ID): plays the
 * item of the first group that the route names, then each item the list sends.
 */
public class BaseWindowViewManager extends BaseViewManager {

    protected PlayerView playerView;

    protected GlobalModel.VideoDetail model;

    protected int playIndex = -1;

    /**
     * The window in the page, in design units (ScaleUtil): 960 by 540 at 60, 160, left of the list.
     */
    private Rect playRect = new Rect(ScaleUtil.scale(60), ScaleUtil.scale(160), ScaleUtil.scale(1020), ScaleUtil.scale(700));

    @Override
    public void bindView(View baseView) {
        playerView = (PlayerView) baseView.findViewById(R.id.subject_play_view);
    }

    @Override
    public <T> void setData(T data) {
        if (data instanceof GlobalModel.VideoDetail && SubjectDataUtil.hasListData((GlobalModel.VideoDetail) data)) {
            model = (GlobalModel.VideoDetail) data;
            // director carries the second level code of the route, as the list reads it
            play(SubjectDataUtil.findPlayIndex(model.director, model.iconCache.get(0).items));
        }
    }

    @Override
    public <T> void handleMessage(int eventId, T data) {
        if (eventId == BaseSubPageManager.MSG_PLAYEVENT_PLAY_PROGRAM && data instanceof Integer && model != null) {
            play((Integer) data);
        }
    }

    /**
     * Plays item index of the first group in the window, the whole group as the play list. Items
     * play by their link as the subject player does: 96 by program and episode, 95 by video. The
     * item already playing goes full screen instead.
     */
    private void play(int index) {
        List<GlobalModel.NavigationInfo> items = model.iconCache.get(0).items;
        if (playerView == null || index < 0 || index >= items.size()) {
            return;
        }
        if (index == playIndex) {
            playerView.setPlayStatus(PlayDefine.PLAY_STATUS.SET_SCALEMODE, true);
            return;
        }
        playIndex = index;
        GlobalModel.NavigationInfo item = items.get(index);
        PlayData.Builder builder = new PlayData.Builder();
        builder.listContentType(model.albumSid);
        builder.rect(playRect);
        builder.playMode(PlayDefine.PlayMode.MODE_COMBINATION);
        builder.playIndex(index);
        builder.playListHelper(SinglePagePlayListHelper.create(SubjectUtils.toPlayInfoList(items)));
        if (item.linkType == 96) {
            builder.pid(item.parentSid);
            builder.sid(item.linkValue);
        } else if (item.linkType == 95) {
            builder.vid(item.linkValue);
        } else {
            builder.sid(item.sid);
            builder.contentType(item.contentType);
        }
        playerView.startPlay(builder.create());
    }
}
