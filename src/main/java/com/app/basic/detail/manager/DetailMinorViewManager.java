/*
 * Binds the detail page's secondary views (background image, loading view, stills panel and
 * summary/comment panel) and shows or hides them on page events. bindView must run before anything
 * else. setData reads the album from DetailDataManager to fill the stills and summary panels and
 * to start loading the background image asynchronously from the album's vertical icon. Showing a
 * panel moves focus to it through DetailDataManager, and each panel's dismiss listener reports
 * back through notifyViewManager.
 */
package com.app.basic.detail.manager;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.app.basic.R;
import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.module.summaryComment.SummaryCommentView;
import com.app.basic.star.home.view.stagePhotoView.StagePhotoView;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.CollectionUtil;
import com.lib.util.CommonUtil;
import com.lib.util.PattleHelper;
import com.lib.util.UiHelper;

/**
 * 页面其他分部综合管理
 *
 */
public class DetailMinorViewManager extends BaseViewManager implements DetailDefine.DetailEventId {
    private View rootView;
    /* 背景图片 */
    private ImageView backgroundView;
    /* loading View */
    private View loadingView;
    /* 剧照View */
    private StagePhotoView stagePhotoView;
    /* 简介／评论 View */
    private SummaryCommentView summaryCommentView;
    /* 剧照功能是否可以使用 */
    private boolean stagePhotoEnable;

    @Override
    public void bindView(View contentView) {
        super.bindView(contentView);
        rootView = contentView;
        // A single FocusParams object is shared by both panels.
        FocusParams focusParams = new FocusParams(1.0f, 1.0f, 1.0f, 1.0f);
        backgroundView = (ImageView) contentView.findViewById(R.id.detail_home_background_view);
        loadingView = contentView.findViewById(R.id.detail_home_loading_view);
        stagePhotoView = (StagePhotoView) contentView.findViewById(R.id.detail_home_stage_photo_view);
        stagePhotoView.setOnDismissListener(new StagePhotoView.OnDismissListener() {
            @Override
            public void onDismiss() {
                DetailDataManager.getInstance().notifyViewManager(ID_HIDE_STAGE_PHOTO, null);
            }
        });
        stagePhotoView.setFocusParams(focusParams);
        summaryCommentView = (SummaryCommentView) contentView.findViewById(R.id.detail_home_summary_comment_view);
        summaryCommentView.setTag(R.id.detail_left_border_tag, false);
        summaryCommentView.setOnDismissListener(new SummaryCommentView.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Drops the background taken from the page background view in ID_SHOW_SUMMERY; it is set
                // again each time the view is shown.
                summaryCommentView.setBackgroundDrawable(null);
                DetailDataManager.getInstance().notifyViewManager(ID_HIDE_SUMMARY, null);
            }
        });
        summaryCommentView.setFocusParams(focusParams);
    }

    /**
     * 处理消息
     *
     * @param event int
     * @param data  eventData
     * @param <T>   eventDataType
     */
    @Override
    public <T> void handleMessage(int event, T data) {
        switch (event) {
            // Any data that is not a Boolean counts as false and hides the panel.
            case ID_SHOW_SUMMERY:
                boolean show = false;
                if (data instanceof Boolean) {
                    show = (boolean) data;
                }
                summaryCommentView.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show) {
                    DetailDataManager.getInstance().setFocusedView(summaryCommentView);
                    // Uses a copy of the page background image so the overlay matches it. Falls back to a
                    // generated drawable while loadBackground has not delivered an image yet or it cannot be copied.
                    Drawable backgroundDrawable = backgroundView.getDrawable();
                    Drawable.ConstantState backgroundState = backgroundDrawable == null ? null : backgroundDrawable.getConstantState();
                    backgroundDrawable = backgroundState == null ? null : backgroundState.newDrawable();
                    if (backgroundDrawable == null) {
                        backgroundDrawable = UiHelper.createBackgroundDrawable();
                    }
                    summaryCommentView.setBackgroundDrawable(backgroundDrawable);
                }
                break;
            case ID_SHOW_STAGEPHOTO:
                // While stills are disabled the event is ignored entirely, whether it asks to show
                // or to hide.
                if (stagePhotoEnable) {
                    boolean showStage = false;
                    if (data instanceof Boolean) {
                        showStage = (boolean) data;
                    }
                    if (showStage) {
                        stagePhotoView.setStagePhotoViewInAnimaror();
                        DetailDataManager.getInstance().setFocusedView(stagePhotoView);
                    } else {
                        stagePhotoView.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setLoadingViewVisibility(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public <T> void setData(T data) {
        // The argument is ignored. Everything comes from DetailDataManager, which must already
        // hold an album.
        resetStagePhotoData();
        summaryCommentView.setAllData(DetailDataManager.getInstance().getDetailInfo());
        loadBackground(DetailDataManager.getInstance().getDetailInfo().verticalIcon);
    }

    public void resetStagePhotoData() {
        // In simplify mode the stills panel keeps its earlier data and enablement.
        if (!CommonUtil.isSimplifyMode()) {
            stagePhotoEnable = !CollectionUtil.isEmpty(DetailDataManager.getInstance().getDetailInfo().stills);
            stagePhotoView.setData(DetailDataManager.getInstance().getDetailInfo().stills);
        }
    }

    public boolean isStagePhotoEnable() {
        return stagePhotoEnable;
    }

    public boolean isSummaryViewShow() {
        return summaryCommentView.getVisibility() == View.VISIBLE;
    }

    public boolean isStagePhotoShow() {
        return stagePhotoView.getVisibility() == View.VISIBLE;
    }

    private void loadBackground(String imgUrl) {
        // When loading fails, or delivers no drawable, the previous background stays. A loaded
        // image fades in over 300 ms and later becomes the source of the summary panel's
        // background copy.
        new PattleHelper().loadDrawableFromUrl(imgUrl, new PattleHelper.OnPattleDrawableCallback() {
            @Override
            public void onDrawableCallback(Drawable data) {
                if (data != null) {
                    View backgroundView = DetailMinorViewManager.this.getBackgroundView();
                    if (backgroundView != null) {
                        if (backgroundView instanceof ImageView) {
                            ((ImageView) backgroundView).setImageDrawable(data);
                            ObjectAnimator.ofFloat(backgroundView, "alpha", 0.0f, 1.0f).setDuration(300).start();
                        } else {
                            backgroundView.setBackgroundDrawable(data);
                        }
                    }
                }
            }

            @Override
            public void onFailed() {
                // do nothing
            }
        });
    }

    private View getBackgroundView() {
        return backgroundView;
    }
}
