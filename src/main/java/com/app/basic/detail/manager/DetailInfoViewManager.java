/*
 * Builds the detail info column inside a DetailInfoView: a base info view always, and a spacer
 * plus an episode chooser when the album has episodes and its style allows a chooser. bindView
 * must run before setData, and setData before resetToolbar or the first two handleMessage cases,
 * which use baseInfoView without a null check. setData also records in
 * DetailDataManager.initialized whether the chooser was filled. Page events arrive by id through
 * handleMessage, and onRevertBundle hands saved focus to the child named by the stored tag.
 */
package com.app.basic.detail.manager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.data.AlbumInfo;
import com.app.basic.detail.module.detailInfo.DetailInfoView;
import com.app.basic.detail.module.detailInfo.baseInfo.BaseInfoView;
import com.app.basic.detail.module.detailInfo.episodeChoose.view.EpisodeChooseView;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.CollectionUtil;

/**
 * Implementing DetailEventId lets the ID_ constants be used unqualified in handleMessage.
 */
public class DetailInfoViewManager extends BaseViewManager implements DetailDefine.DetailEventId {

    private Context context;
    private DetailInfoView detailInfoView;
    private BaseInfoView baseInfoView;
    private EpisodeChooseView episodeChooseView;

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        // Kept for building child views later; setData builds nothing once onDestroy has nulled
        // it.
        this.context = rootView.getContext();
        detailInfoView = new DetailInfoView(context);
    }

    public DetailInfoView getDetailInfoView() {
        return detailInfoView;
    }

    /**
     * The generic setter does nothing; data comes through the two-argument overload.
     */
    @Override
    public <T> void setData(T object) {

    }

    /**
     * initialized is reset to false and becomes true only when the chooser is filled, so it
     * reflects the latest album.
     */
    public void setData(AlbumInfo albumInfo, boolean isResume) {
        DetailDataManager.getInstance().initialized = false;
        if (baseInfoView == null) {
            if (context == null) {
                return;
            }
            baseInfoView = new BaseInfoView(context);
            detailInfoView.addChildView(baseInfoView, null);
        }
        baseInfoView.setData(albumInfo, isResume);
        // albumInfo must not be null. Episode styles "thumbnailSimple" and "none" never show the
        // chooser.
        if (!CollectionUtil.isEmpty(albumInfo.episodes)
                && !CollectionUtil.containsString(albumInfo.episodeStyle, new String[]{"thumbnailSimple", "none"})) {
            DetailDataManager.getInstance().initialized = true;
            if (episodeChooseView == null) {
                // The spacer and the chooser are added only once.
                detailInfoView.addChildView(new View(context), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DetailDefine.DETAIL_ITEM_AREA_INTERVAL));
                episodeChooseView = new EpisodeChooseView(context);
                detailInfoView.addChildView(episodeChooseView, null);
            }
            // The chooser receives the current playingSid to mark the playing episode.
            episodeChooseView.setData(albumInfo, DetailDataManager.getInstance().playingSid);
        }
    }

    /**
     * Requires setData to have built baseInfoView first.
     */
    public void resetToolbar() {
        baseInfoView.resetToolbar();
    }

    @Override
    public <T> void handleMessage(int what, T object) {
        switch (what) {
            case ID_SHOW_STAGEPHOTO:
                // These first two cases need baseInfoView. The chooser cases skip when no chooser was
                // built.
                baseInfoView.setShowStagePhotonEntranceView();
                break;
            case ID_REQ_FIRST_FOCUS_VIEW:
                // Any non-Boolean payload, including null, is treated as false.
                if (object instanceof Boolean) {
                    baseInfoView.requestFocusView((Boolean) object);
                } else {
                    baseInfoView.requestFocusView(false);
                }
                break;
            case ID_PLAY_SMALL_WINDOW:
                if (episodeChooseView != null) {
                    episodeChooseView.resumeChooseItemFocus();
                }
                break;

            case ID_PLAYER_EPISODE_CB:
                if (episodeChooseView != null) {
                    // A null payload becomes the text "null" through String.valueOf.
                    episodeChooseView.setPlaySid(String.valueOf(object));
                }
                break;

            case ID_PLAYER_EPISODE_CLEAR_STATU:
                if (episodeChooseView != null) {
                    episodeChooseView.clearPlayingAnim();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The bundle is cast without a check. A missing tag defaults to "" and matches nothing, and if
     * the named child has not been built yet the handler is null, so focus is not restored.
     */
    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
        Bundle data = (Bundle) bundle;
        String tag = data.getString("key_focus_memory_tag", "");
        DetailDefine.IFocusMemory focusHandler = null;
        if (CollectionUtil.containsString(tag,
                new String[]{"base_info", "base_info_tag", "base_info_toolbar"})) {
            focusHandler = baseInfoView;
        } else if ("episode_choose".equals(tag)) {
            focusHandler = episodeChooseView;
        }
        if (focusHandler != null) {
            focusHandler.onFocusRestore(data);
        }
    }

    /**
     * Only context and baseInfoView are cleared; episodeChooseView and detailInfoView are kept.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        context = null;
        if (baseInfoView != null) {
            baseInfoView.onDestory();
            baseInfoView = null;
        }
    }
}
