/*
 * Focusable list card for one match program, showing the start time, a status icon and either a
 * home/away team row with logos and score or a league logo with title and session line. setData
 * first resets the reused subviews through revertView, then picks the icons from
 * SportMatchUtils.getReservationStatus and fills the content through setViewInfo.
 * changeReserveState toggles the stored reservation and slides the two reservation icons out and
 * in one after the other. dispatchDraw paints a shadow drawable reaching past the card's bounds
 * before the children. Focus changes recolour the texts and are passed on to the focus listener of
 * the enclosing FocusRecyclerView.
 */
package com.app.basic.sport.match.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.app.basic.R;
import com.app.basic.sport.model.MatchListModel;
import com.app.basic.sport.match.SportMatchUtils;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.rowview.drawable.PlaceholderDrawable;
import com.lib.util.DateTimeUtil;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

/**
 * 比赛频道Item
 */
public class MatchProgramItemView extends FocusRelativeLayout {
    private FocusTextView mMatchTimeView;
    private FocusTextView mMatchTitleView;
    private FocusRelativeLayout mMatchLayoutView;
    private NetFocusImageView mHomeLogeView, mAwayLogoView;
    private FocusTextView mHomeNameView, mAwayNameView, mMatchScoreView;
    /**
     * In the reservable state the two icons share one spot: mMatchStateView shows the reservation
     * drawable and mMatchCancelView the reserved one, and only one is visible at a time. In other
     * states mMatchStateView alone shows the live, replay or passed icon.
     */
    private FocusImageView mMatchStateView, mMatchCancelView;// 预约 、 取消预约
    private NetFocusImageView mLeagueImgView;
    private FocusRelativeLayout mLeagueLayoutView;
    private FocusTextView mSessionTxtView;

    public MatchProgramItemView(Context context) {
        super(context);
        init();
    }

    public MatchProgramItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatchProgramItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this, so all subview fields and the shadow fields are set before
     * setData or the first draw can run.
     */
    private void init() {
        ResManager.getInstance().inflate(R.layout.view_match_program_item, this, true);
        mMatchTitleView = (FocusTextView) findViewById(R.id.match_program_title_txt_view);
        mMatchTimeView = (FocusTextView) findViewById(R.id.match_program_time_txt_view);
        mMatchTitleView = (FocusTextView) findViewById(R.id.match_program_title_txt_view);
        // 比赛
        mMatchLayoutView = (FocusRelativeLayout) findViewById(R.id.match_players_layout_view);
        mHomeNameView = (FocusTextView) findViewById(R.id.match_home_name_txt_view);
        mHomeLogeView = (NetFocusImageView) findViewById(R.id.match_home_logo_img_view);
        mMatchScoreView = (FocusTextView) findViewById(R.id.match_score_txt_view);
        mAwayLogoView = (NetFocusImageView) findViewById(R.id.match_away_logo_img_view);
        mAwayNameView = (FocusTextView) findViewById(R.id.match_away_name_txt_view);
        // 联赛
        mLeagueLayoutView = (FocusRelativeLayout) findViewById(R.id.match_league_layout_view);
        mLeagueImgView = (NetFocusImageView) findViewById(R.id.match_league_logo_img_view);
        mSessionTxtView = (FocusTextView) findViewById(R.id.match_program_session_txt_view);
        mMatchStateView = (FocusImageView) findViewById(R.id.match_status_img_view);
        mMatchCancelView = (FocusImageView) findViewById(R.id.match_other_img_view);

        // The card itself takes focus, and its listener both restyles the texts and notifies the
        // parent list.
        setOnFocusChangeListener(mChangeListener);
        setFocusable(true);
        setClipChildren(false);
        setFocusParams(new FocusParams(1.05f, 1.05f, 0.0f, 1.0f,
                new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused))));
        setFocusPadding(48, 16, 48, 90);

        // Shadow margin in scaled pixels: 12 left and right, 4 above and 20 below the card;
        // dispatchDraw reads this rect on every draw.
        mShadowPaddingRect = new Rect(
                ScaleUtil.scale(12),
                ScaleUtil.scale(4),
                ScaleUtil.scale(12),
                ScaleUtil.scale(20)
        );
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow);

    }

    /**
     * 更新数据
     */
    public void setData(MatchListModel.MatchProgram info) {
        // Reset first because list items are recycled: without it a previous item's icon
        // visibility, slide offset or texts would stay when info is null or a branch leaves a view
        // untouched.
        revertView();

        if (info != null) {
            mMatchTimeView.setText(DateTimeUtil.formatTimeOfDay(info.startTime));

            // Status 1 is reservable and 2 is live; any other value is treated as a finished
            // match.
            int ret = SportMatchUtils.getReservationStatus(info);
            switch (ret) {
                // 可预约
                case 1:
                    mMatchStateView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.indicator_fixture_list_reservation));
                    mMatchCancelView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.indicator_fixture_list_reserved));

                    // Already reserved: show the reserved icon and park the hidden reservation
                    // icon 168 scaled px to the right, the same place onDrawFadeInAnimation slides
                    // it in from. The else branch does the mirror image.
                    if (SportMatchUtils.isReserved(info.sid)) {
                        mMatchCancelView.setVisibility(VISIBLE);
                        mMatchStateView.setVisibility(INVISIBLE);
                        mMatchStateView.setTranslationX(ScaleUtil.scale(168));
                    } else {
                        mMatchStateView.setVisibility(VISIBLE);
                        mMatchCancelView.setVisibility(INVISIBLE);
                        mMatchCancelView.setTranslationX(ScaleUtil.scale(168));
                    }
                    // Passing false keeps the score hidden ("VS") for matches that have not
                    // started.
                    setViewInfo(info, false);
                    break;

                // 直播中
                case 2:
                    mMatchStateView.setVisibility(VISIBLE);
                    mMatchStateView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.indicator_fixture_list_live));
                    setViewInfo(info, false);
                    break;

                default:
                    mMatchStateView.setVisibility(VISIBLE);
                    // A value of 1 in either the full-court or the collection field selects the
                    // replay icon; otherwise the passed icon.
                    if (info.isHaveFullCourt == 1 || info.isHaveCollection == 1) {
                        mMatchStateView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.indicator_fixture_list_replay));
                    } else {
                        mMatchStateView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.indicator_fixture_list_passed));
                    }
                    // Only finished matches pass true, so only they can show a score.
                    setViewInfo(info, true);
                    break;
            }
        }
    }

    /**
     * 恢复初始化
     */
    private void revertView() {
        // Restores what setData relies on: both icons hidden at translation 0, both content
        // layouts hidden and the three texts cleared. Names, score and logos are not cleared here;
        // setViewInfo overwrites those of the layout it makes visible.
        mMatchStateView.setVisibility(INVISIBLE);
        mMatchCancelView.setVisibility(INVISIBLE);
        mMatchStateView.setTranslationX(0);
        mMatchCancelView.setTranslationX(0);

        mMatchLayoutView.setVisibility(INVISIBLE);
        mLeagueLayoutView.setVisibility(INVISIBLE);

        mMatchTimeView.setText("");
        mMatchTitleView.setText("");
        mSessionTxtView.setText("");
    }

    /**
     * 改变预约状态
     */
    public void changeReserveState(MatchListModel.MatchProgram item) {
        // If item.sid is reserved, the reservation is removed and the reserved icon slides out
        // before the reservation icon slides in; otherwise it is added and the order is reversed.
        // The stored state changes before the animation starts.
        if (item != null) {
            // 取消预约动画
            if (SportMatchUtils.isReserved(item.sid)) {
                SportMatchUtils.removeReservation(item);
                onDrawFadeOutAnimation(mMatchCancelView, mMatchStateView);
            } else { // 添加预约
                SportMatchUtils.addReservation(item);
                onDrawFadeOutAnimation(mMatchStateView, mMatchCancelView);
            }

        }
    }

    private void setViewInfo(MatchListModel.MatchProgram info, boolean isStartMatch) {
        // The team layout needs raceType 1 and both players; otherwise the league logo, title and
        // session are shown.
        if (info.raceType == 1 && info.homePlayer != null && info.awayPlayer != null) {
            // The title carries the match tag here, since the team layout has no separate session
            // line.
            mMatchTitleView.setText(info.title + info.matchTag);
            mMatchLayoutView.setVisibility(View.VISIBLE);
            mLeagueLayoutView.setVisibility(View.INVISIBLE);

            mHomeNameView.setText(info.homePlayer.name);
            // One placeholder is used for all three drawable slots of both team logos.
            PlaceholderDrawable emptyDrawable = new PlaceholderDrawable(null);
            mHomeLogeView.loadNetImg(info.homePlayer.logo, 0, emptyDrawable, emptyDrawable, emptyDrawable);
            mAwayNameView.setText(info.awayPlayer.name);
            mAwayLogoView.loadNetImg(info.awayPlayer.logo, 0, emptyDrawable, emptyDrawable, emptyDrawable);
            // The score shows only for a finished match with both scores zero or more: home 2 and
            // away 1 gives "2 : 1". A negative score or a match not yet started shows "VS".
            if (isStartMatch && info.homePlayer.score >= 0 && info.awayPlayer.score >= 0) {
                String scoreStr = info.homePlayer.score + " : " + info.awayPlayer.score;
                mMatchScoreView.setText(scoreStr);
            } else {
                mMatchScoreView.setText("VS");
            }
        } else {
            mMatchLayoutView.setVisibility(View.INVISIBLE);
            mLeagueLayoutView.setVisibility(View.VISIBLE);

            PlaceholderDrawable emptyDrawable = new PlaceholderDrawable(null);
            mLeagueImgView.loadNetImg(info.leagueLogo, 0, emptyDrawable, emptyDrawable, emptyDrawable);

            // Here the tag goes to its own session line instead of the title.
            mMatchTitleView.setText(info.title);
            mSessionTxtView.setText(info.matchTag);
        }
    }

    /**
     * Reused on every draw so dispatchDraw allocates nothing.
     */
    private Rect mShadowRect = new Rect();
    private Rect mShadowPaddingRect;
    private Drawable mShadowDrawable;

    /**
     * The shadow is drawn before super.dispatchDraw so the children paint over it. With scaled
     * padding 12, 4, 12 and 20 on a 300 by 200 card, the shadow rect runs from (-12, -4) to (312,
     * 220).
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        mShadowRect.left = 0 - mShadowPaddingRect.left;
        mShadowRect.right = getWidth() + mShadowPaddingRect.right;
        mShadowRect.top = 
0 - mShadowPaddingRect.top;
        mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
        mShadowDrawable.setBounds(mShadowRect);
        mShadowDrawable.draw(canvas);

        super.dispatchDraw(canvas);
    }

    /**
     * Both a focus gain and a focus loss are forwarded, each with this card as the view argument.
     */
    private OnFocusChangeListener mChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            changeViewDisplay(hasFocus);

            // 将焦点变化通知所在的FocusRecyclerView
            ViewParent parentView = v.getParent();
            // Walks up until a FocusRecyclerView, a FocusManagerLayout or a null parent; reaching
            // a FocusManagerLayout first ends the search without notifying any list.
            while (!((parentView instanceof FocusRecyclerView) || parentView == null || (parentView instanceof FocusManagerLayout))) {
                parentView = parentView.getParent();
            }
            if (parentView instanceof FocusRecyclerView) {
                FocusRecyclerView pageList = (FocusRecyclerView) parentView;
                OnFocusChangeListener focusChangeListener = pageList.getOnFocusChangeListener();
                if (focusChangeListener != null) {
                    focusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        }
    };


    /**
     * 改变布局显示效果
     */
    private void changeViewDisplay(boolean hasFocus) {
        // Focused: time and title use white_80, names and session white. Unfocused, each steps
        // down one level, to white_60 and white_80.
        if (hasFocus) {
            mMatchTimeView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
            mMatchTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
            mHomeNameView.setTextColor(ResManager.getInstance().getColor(R.color.white));
            mAwayNameView.setTextColor(ResManager.getInstance().getColor(R.color.white));
            mSessionTxtView.setTextColor(ResManager.getInstance().getColor(R.color.white));
        } else {
            mMatchTimeView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            mMatchTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            mHomeNameView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
            mAwayNameView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
            mSessionTxtView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
        }
    }

    /**
     * 淡出后再淡人动画
     *
     * @param target 淡出后再淡人的动画View
     */
    private void onDrawFadeOutAnimation(final View view, final View target) {
        // Slides view right from 0 to 168 scaled px over 200 ms; target starts its slide only
        // after this one ends, so the two icons never move at the same time.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", new float[]{ScaleUtil.scale(0), ScaleUtil.scale(168)});
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden only after it has slid fully out, then the other icon takes its place.
                view.setVisibility(INVISIBLE);
                onDrawFadeInAnimation(target);
            }
        });
        animator.start();
    }

    /**
     * 淡入动画
     */
    private void onDrawFadeInAnimation(final View view) {
        // Made visible before the slide so it is seen moving from 168 scaled px back to its
        // resting offset of 0.
        view.setVisibility(VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", new float[]{ScaleUtil.scale(168), ScaleUtil.scale(0)});
        animator.setDuration(200);
        animator.start();
    }

}
