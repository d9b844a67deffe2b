/*
 * Drives a sports match detail screen that plays the match's review clips in an embedded player.
 * bindView must run first, because it looks up and configures every view, sets the player listener
 * and fixes the play rectangle that setData and the listeners then use. setData fills the header
 * from a SportDetailInfo, gives the review list to the adapter and builds a PlayInfo list from it.
 * It registers that list with PlayInfoCenter and starts item 0. After that, list clicks, player
 * events and startPlay all share selectedIndex and playList. onSaveBundle and onRevertBundle carry
 * the list position across a rebuild, and the next setData applies it once.
 */
package com.app.basic.sport.detail.manager;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import com.app.basic.R;
import com.app.basic.sport.SportBIUtil;
import com.app.basic.sport.detail.adapter.SportReviewMatchAdapter;
import com.app.basic.sport.model.MatchListModel;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.helper.vodPlayList.SinglePagePlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.resource.PlayResColor;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.baseView.rowview.drawable.PlaceholderDrawable;
import com.lib.service.ServiceManager;
import com.lib.util.TextEllipsizeUtil;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.List;
import com.hm.playsdk.define.PlayDefine;

public class SportDetailViewManager extends BasicTokenViewManager {
    private static final String TAG = "SportDetailViewManager";
    private Activity activity;

    private FocusManagerLayout rootLayout;
    //播放器
    private FocusImageView playerImageView;
    private PlayerView playerView;
    //赛事信息
    private FocusTextView programTitleView;//赛事标题
    private FocusImageView programStatusImageView;//是否为直播
    private FocusRelativeLayout fightLayout;//对战模式
    private NetFocusImageView homeLogoView;//主队logo
    private FocusTextView homeNameView;//主队名字
    private NetFocusImageView awayLogoView;//客主队logo
    private FocusTextView awayNameView;//客队名字
    private FocusTextView scoreTextView;//比分
    private FocusRelativeLayout normalLayout;//单独模式
    private NetFocusImageView normalLeagueImageView;//联赛LOGO
    private FocusTextView normalTitleView;//赛事标题
    //赛事列表
    private FocusTextView reviewTitleView;
    private FocusListView reviewListView;
    private SportReviewMatchAdapter reviewAdapter;

    /**
     * Index into playList of the clip being played. It is set to 0 by setData, changed by list
     * clicks when the position differs, and set from player message 7.
     */
    private int selectedIndex = 0;
    /**
     * Attached to the player image view, so clicking the player only goes through resumePlay and
     * never restarts playback.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resumePlay();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicking the clip that is already playing does not restart it. It only goes through
            // resumePlay, like a click on the player.
            if (position != selectedIndex) {
                startPlay(position);
                selectedIndex = position;
            }
            resumePlay();
            if (playList != null) {
                // The position is used directly on playList, which works because the adapter and
                // playList are both built from detailData.reviewList in the same order.
                PlayInfo playInfo = playList.get(position);
                SportBIUtil.sendPageLocationClick(1, playInfo.sid, position, playInfo.contentType);
            }
        }
    };

    private AbstractPlayerEventListener playerEventListener = new AbstractPlayerEventListener() {
        @Override
        public void exit(String type) {
            super.exit(type);
            // This clears SET_SCALEMODE on exit, and resumePlay sets the same status back to true.
            playerView.setPlayStatus(PlayDefine.PLAY_STATUS.SET_SCALEMODE, false);
            ServiceManager.getLogService().publish(TAG, "exit, type=" + type);
            // When playback ends, the end-of-play overlay gets a top-to-bottom gradient and is
            // shown. startPlay hides it again and clears its background.
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{PlayResColor.playing_start_bg_top_color, PlayResColor.playing_start_bg_bottom_color});
            playOverBgView.setImageDrawable(drawable);
            playOverLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public Object onPlayEvent(MsgPlayEvent mMsgPlayEvent) {
            if (null == mMsgPlayEvent)
                return super.onPlayEvent(mMsgPlayEvent);

            ServiceManager.getLogService().publish(TAG, "onPlayEvent, MsgPlayEvent id=" + mMsgPlayEvent.getMsgId()
                    + "  type=" + mMsgPlayEvent.getMsgType()
                    + "  obj=" + mMsgPlayEvent.getObj());

            // Message 7 carrying an Integer is used as the player's current list index. The list
            // selection and selectedIndex follow it, so a later click on that item is not treated
            // as a new clip.
            if (mMsgPlayEvent.getMsgId() == 7) {
                if (mMsgPlayEvent.getObj() instanceof Integer) {
                    int index = (int) mMsgPlayEvent.getObj();
                    reviewListView.setSelection(index);
                    selectedIndex = index;
                }
            }
            return super.onPlayEvent(mMsgPlayEvent);
        }
    };

    //播放结束
    private FocusRelativeLayout playOverLayout;
    private FocusImageView playOverBgView;


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void bindView(View pViewGroup) {
        rootLayout = (FocusManagerLayout) pViewGroup;
        rootLayout.setClipChildren(false);
        //播放器
        playerImageView = (FocusImageView) rootLayout.findViewById(R.id.sport_detail_player_img_view);
        playerImageView.setFocusable(true);
        playerImageView.setDrawFocusAboveContent(true);
        FocusParams id_vods_all_pgrid_itemParams = new FocusParams(1.0f, 1.0f,
                0.0f, 1.0f,
                new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        playerImageView.setFocusParams(id_vods_all_pgrid_itemParams);
        playerImageView.setFocusPadding(48, 16, 48, 90);
        playerImageView.setOnClickListener(clickListener);

        //标题信息
        programTitleView = (FocusTextView) rootLayout.findViewById(R.id.sport_detail_program_title_view);
        programStatusImageView = (FocusImageView) rootLayout.findViewById(R.id.sport_detail_program_status_img_view);
        fightLayout = (FocusRelativeLayout) rootLayout.findViewById(R.id.sport_detail_fight_layout_view);
        homeLogoView = (NetFocusImageView) rootLayout.findViewById(R.id.sport_detail_home_player_logo_img_view);
        homeNameView = (FocusTextView) rootLayout.findViewById(R.id.sport_detail_home_name_txt_view);
        awayLogoView = (NetFocusImageView) rootLayout.findViewById(R.id.sport_detail_away_player_logo_img_view);
        awayNameView = (FocusTextView) rootLayout.findViewById(R.id.sport_detail_away_name_txt_view);
        scoreTextView = (FocusTextView) rootLayout.findViewById(R.id.sport_detail_program_score_txt_view);
        reviewTitleView = (FocusTextView) rootLayout.findViewById(R.id.sport_detail_review_title_txt_view);

        normalLayout = (FocusRelativeLayout) rootLayout.findViewById(R.id.sport_detail_normal_layout_view);
        normalLeagueImageView = (NetFocusImageView) rootLayout.findViewById(R.id.sport_detail_normal_league_img_view);
        normalTitleView = (FocusTextView) rootLayout.findViewById(R.id.sport_detail_normal_match_title_view);

        //播放结束区域
        playOverLayout = (FocusRelativeLayout) rootLayout.findViewById(R.id.sport_detail_play_over_layout);
        playOverBgView = (FocusImageView) rootLayout.findViewById(R.id.sport_detail_play_over_bg);

        //赛事列表
        reviewListView = (FocusListView) rootLayout.findViewById(R.id.sport_detail_review_list_view);
        reviewListView.setOrientation(FocusListView.HORIZONTAL);
        reviewListView.setDividerWidth(36);
        reviewListView.setIgnoreEdge(true);
        reviewListView.setClipChildren(false);
        reviewListView.setClipToPadding(false);
        reviewListView.setPreviewLeftLength(10);
        reviewListView.setPreviewRightLength(40);
        reviewListView.setOnItemClickListener(itemClickListener);

        playerView = (PlayerView) rootLayout.findViewById(R.id.sport_detail_player_view);
        playerView.setPlayEventListener(playerEventListener);

        // Rect takes left, top, right and bottom, so at scale 1 the player window is 942 - 132 =
        // 810 wide and 544 - 88 = 456 tall. Every startPlay passes this rectangle.
        playRect = new Rect(ScaleUtil.scale(132), ScaleUtil.scale(88), ScaleUtil.scale(942), ScaleUtil.scale(544));

    }

    private Rect playRect;

    @Override
    public <T> void setData(T pData) {
        // Data of any other type is ignored, and the screen keeps what it shows.
        if (pData instanceof MatchListModel.SportDetailInfo) {

            detailData = (MatchListModel.SportDetailInfo) pData;
            updateMatchInfo();

            // A matchStatus of 2 gets the live tag, and every other value gets the replay tag.
            switch (detailData.matchStatus) {
                case 2://直播
                    programStatusImageView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.rec_tag_live));
                    break;
                default:
                    programStatusImageView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.rec_tag_replay));
                    break;
            }

            reviewTitleView.setText("赛事回顾");
            if (null == reviewAdapter) {
                reviewAdapter = new SportReviewMatchAdapter();
            }
            reviewAdapter.setData(detailData.reviewList);
            reviewListView.setAdapter(reviewAdapter);

            // revertBundle is set by onRevertBundle before this call. It is cleared after use so
            // later setData calls do not jump back to the saved position. Bundle.getInt returns 0
            // for a missing key, so a save without a selected view restores a left offset of 0.
            if (null != revertBundle) {
                int selectPos = revertBundle.getInt("SelectedItemPos");
                int selectLeft = revertBundle.getInt("SelectedItemLeft");
                reviewListView.setSelectionFromLeft(selectPos, selectLeft);
                // Posted so the focus change runs after the list has laid out its children. Before
                // that, getSelectedView may have nothing to return.
                reviewListView.post(new Runnable() {
                    @Override
                    public void run() {
                        rootLayout.setFocusedView(reviewListView.getSelectedView(), View.FOCUS_DOWN);
                    }
                });
                revertBundle = null;
            }

            // With a null or empty review list, nothing is registered or played and playList is
            // not reassigned.
            if (detailData.reviewList != null && detailData.reviewList.size() > 0) {
                playList = toPlayItems(detailData.reviewList);
                PlayInfoCenter.registPlayListHelper(SinglePagePlayListHelper.create(playList), false);
                selectedIndex = 0;
                startPlay(selectedIndex);
            }


        }

    }

    private List<PlayInfo> playList;

    /**
     * raceType 1 uses the head-to-head layout, and any other value uses the single-title layout.
     * INVISIBLE keeps the hidden layout's space, so the header does not shift.
     */
    private void updateMatchInfo() {
        if (detailData != null) {
            PlaceholderDrawable placeholderDrawable = new PlaceholderDrawable(null);
            if (detailData.raceType == 1) {
                programTitleView.setText(detailData.title + detailData.matchTag);
                normalLayout.setVisibility(View.INVISIBLE);
                fightLayout.setVisibility(View.VISIBLE);

                MatchListModel.MatchPlayer home = detailData.homePlayer;
                MatchListModel.MatchPlayer away = detailData.awayPlayer;
                // Logos, names and score are written only when both players are present. Otherwise
                // those views keep whatever they showed before.
                if (home != null && away != null) {
                    homeLogoView.loadNetImg(home.logo, placeholderDrawable, placeholderDrawable, placeholderDrawable, null);
                    homeNameView.setText(home.name);
                    awayLogoView.loadNetImg(away.logo, placeholderDrawable, placeholderDrawable, placeholderDrawable, null);
                    awayNameView.setText(away.name);
                    scoreTextView.setText(home.score + " : " + away.score);
                }

            } else {
                normalLayout.setVisibility(View.VISIBLE);
                fightLayout.setVisibility(View.INVISIBLE);
                normalLeagueImageView.loadNetImg(detailData.leagueLogo, placeholderDrawable, placeholderDrawable, placeholderDrawable, null);
                programTitleView.setText(detailData.title);
                String text = TextEllipsizeUtil.ellipsizeToWidth(detailData.matchTag, 650, 36);
                normalTitleView.setText(text);
            }
        }

    }

    /**
     * Does nothing until setData has built playList. The index must lie inside playList, because
     * get throws for anything out of range.
     */
    private void startPlay(int index) {
        if (playList != null && playerView != null) {
            // Hides the overlay that exit showed, so the new clip is not covered.
            playOverLayout.setVisibility(View.GONE);
            playOverBgView.setBackgroundDrawable(null);
            PlayInfo playInfo = playList.get(index);
            PlayData.Builder builder = new PlayData.Builder();
            builder.listTitle("节目列表");//列表标题
            builder.sid(playInfo.getSid());//SID
            builder.playMode(PlayDefine.PlayMode.MODE_VOD);//播放模式
            builder.contentType(playInfo.getContentType());//播放内容类型
            // Passes the same index the clip has in the list registered with PlayInfoCenter, so
            // the player's position in that list matches the clicked item.
            builder.playIndex(index);
            builder.rect(playRect);//坐标数据
            playerView.startPlay(builder.create());
        }
    }

    private MatchListModel.SportDetailInfo detailData;

    /**
     * Returns null for a null or empty list rather than an empty one. Each entry copies sid,
     * title, image and linkType and is always given contentType "sports".
     */
    private List<PlayInfo> toPlayItems(List<MatchListModel.ReviewMatchItem> infoList) {
        List<PlayInfo> playList = null;
        if (infoList != null && infoList.size() > 0) {
            playList = new ArrayList<>();
            for (int i = 0; i < infoList.size(); i++) {
                MatchListModel.ReviewMatchItem item = infoList.get(i);
                PlayInfo info = new PlayInfo();
                info.sid = item.sid;
                info.contentType = "sports";
                info.title = item.title;
                info.imgUrl = item.image;
                info.linkType = item.linkType;
                playList.add(info);
            }
        }
        return playList;
    }

    /**
     * Only an explicit Boolean false from GET_SCALEMODE sets SET_SCALEMODE to true. Any other
     * result leaves the player as it is.
     */
    private void resumePlay() {
        Object obj = playerView.getPlayStatus(PlayDefine.PLAY_STATUS.GET_SCALEMODE);
        if (obj instanceof Boolean) {
            if (!((Boolean) obj)) {
                if (playerView != null) {
                    playerView.setPlayStatus(PlayDefine.PLAY_STATUS.SET_SCALEMODE, true);
                }
            }
        }
    }

    /**
     * Holds the bundle from onRevertBundle until the next setData with a SportDetailInfo applies
     * it.
     */
    private Bundle revertBundle;

    @Override
    public <T> void onSaveBundle(T bundle) {
        if (bundle instanceof Bundle) {
            Bundle bd = (Bundle) bundle;
            // The position and the selected child's left edge are stored together so setData can
            // call setSelectionFromLeft with both. The left edge is skipped when nothing is
            // selected.
            bd.putInt("SelectedItemPos", reviewListView.getSelectedItemPosition());
            View selectedView = reviewListView.getSelectedView();
            if (selectedView != null) {
                bd.putInt("SelectedItemLeft", selectedView.getLeft());
            }


        }
    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        if (bundle instanceof Bundle) {
            revertBundle = (Bundle) bundle;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            // Playback is finished only when bindView has found the player view.
            playerView.finishPlay();
        }
    }
}
