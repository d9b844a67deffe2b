/*
 * Runs the page's background image and collect button. bindView finds both views. setData stores
 * the model and asks storage for the collect record of its channelName. The storage callback sets
 * favorited from whether a record came back and redraws the button. Each click reports the action,
 * saves the opposite state, shows a toast, redraws the button for that state and then flips
 * favorited. The button's text comes from the state and model.level. Its icons depend on the
 * button type, and model.width 2 overrides them.
 */
package com.app.sub.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.app.sub.R;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.widget.FocusImageButton;
import com.lib.baseView.widget.IIconButton;
import com.lib.control.PageManager;
import com.lib.data.model.GlobalModel;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.UiHelper;
import com.lib.view.widget.NetFocusImageView;
import com.lib.view.widget.toast.ToastWidget;
import com.module.subject.cache.SubjectUtils;
import com.quadarix.android.toolbar.ToolBarBtnView;
import com.plugin.res.ResManager;
import com.zalneren.cache.StorageHelper;
import com.zalneren.define.DBDefine;

import subject.SubjectDataUtil;
import subject.SubjectReporter;

public class BaseSubViewManager extends BaseViewManager {

    protected FocusManagerLayout managerLayout;

    protected Context context;

    /**
     * 模板的数据
     */
    protected GlobalModel.VideoDetail model;

    protected NetFocusImageView backgroundImage;

    /**
     * Found in bindView and used as both an IIconButton and a View. Its look depends on whether it
     * is a FocusImageButton or a ToolBarBtnView.
     */
    protected IIconButton collectButton;

    /**
     * The current collect state. It starts false, is set by the storage lookup after setData, and
     * is flipped at the end of each click.
     */
    private boolean favorited = false;

    protected static final int LEVEL_TWO = 2;

    protected static final int LEVEL_ONE = 1;

    protected static final String FOCUS_AREA_KEY = "focus_area_key";

    private DBDefine.INFO_HISTORY history;

    @Override
    public void bindView(View baseView) {
        // With no view, nothing is bound and the later calls find null views.
        if (baseView == null) {
            return;
        }
        context = baseView.getContext();
        managerLayout = (FocusManagerLayout) baseView;
        managerLayout.setFindFirstFocusEnable(false);
        backgroundImage = (NetFocusImageView) baseView.findViewById(R.id.subject_bg_img);
        backgroundImage.setImageDrawable(UiHelper.createBackgroundDrawable());
        collectButton = (IIconButton) baseView.findViewById(R.id.subject_collect_view);
        ((View) collectButton).setNextFocusRightId(R.id.subject_collect_view);
        ((View) collectButton).setOnClickListener(collectClickListener);
        // The shadow drawable is chosen by button type.
        if (collectButton instanceof ToolBarBtnView) {
            collectButton.setBtnShadowDrawable(ResManager.getInstance().getDrawable(R.drawable.toolbar_special_normal));
        } else {
            collectButton.setBtnShadowDrawable(ResManager.getInstance().getDrawable(R.drawable.btn_movie_collection_normal_bg));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void setData(T data) {
        if (data instanceof GlobalModel.VideoDetail) {
            model = (GlobalModel.VideoDetail) data;
            // The answer comes back through feedbackListener, which sets favorited and redraws the
            // button.
            StorageHelper.getInstance().getCollectRecord(model.channelName, -1, feedbackListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 网络加载背景图
     */
    public void setBackgroundByUrl() {
        Drawable background = UiHelper.createBackgroundDrawable();
        // model.sid is the image source, and one generated drawable serves as every fallback.
        // setData must run first so model is set.
        backgroundImage.loadNetImg(model.sid, 0, background, background, background, null);
    }

    private View.OnClickListener collectClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (model != null) {
                // Reports the button's current text, which is the label before the toggle.
                SubjectReporter.reportClick(model.channelName, "", model.width, "", "", "" + collectButton.getBtnText(), "", "", "", "", "", "");
            }
            DBDefine.INFO_HISTORY ih = SubjectDataUtil.createHistory(model, true);
            // Saves the opposite of the current state, so a false favorited saves true.
            StorageHelper.getInstance().saveCollectRecord(ih, !favorited);
            if (!favorited) {

            }
            // Runs before the flip, so the toast is chosen from the old state.
            showCollectToast();
            boolean isFirstType = model == null ? false : model.level == 1;
            // The text is chosen for the new state, !favorited.
            int stringResId = SubjectUtils.getSubscribeTextRes(!favorited, isFirstType);
            Drawable icon = null;
            Drawable hovered = null;
            // Icons are chosen for the state after the toggle. With favorited false, the click
            // sets the "faved" star and then favorited turns true. Width 2 replaces both icons
            // with the short-video pair.
            if (favorited) {
                icon = ResManager.getInstance().getDrawable(R.drawable.star_fav_normal);
                if (collectButton instanceof FocusImageButton) {
                    hovered = ResManager.getInstance().getDrawable(R.drawable.subject_unfavorite_focused);
                } else if (collectButton instanceof ToolBarBtnView) {
                    hovered = ResManager.getInstance().getDrawable(R.drawable.ic_short_video_unsubscribe_focused);
                }
                if (model != null && model.width == 2) {
                    icon = ResManager.getInstance().getDrawable(R.drawable.ic_short_video_unsubscribe_normal);
                    hovered = ResManager.getInstance().getDrawable(R.drawable.ic_short_video_unsubscribe_focused);
                }

            } else {
                icon = ResManager.getInstance().getDrawable(R.drawable.star_faved_normal);
                if (collectButton instanceof FocusImageButton) {
                    hovered = ResManager.getInstance().getDrawable(R.drawable.subject_favorited_focused);
                } else if (collectButton instanceof ToolBarBtnView) {
                    hovered = ResManager.getInstance().getDrawable(R.drawable.ic_short_video_subscribe_focused);
                }
                if (model != null && model.width == 2) {
                    icon = ResManager.getInstance().getDrawable(R.drawable.ic_short_video_subscribe_normal);
                    hovered = ResManager.getInstance().getDrawable(R.drawable.ic_short_video_subscribe_focused);
                }

            }
            collectButton.setBtnText(ResManager.getInstance().getString(stringResId));
            collectButton.setBtnIcons(icon, hovered);
            // Flipped last, because the save, the toast and the icon choice above all read the old
            // value.
            favorited = !favorited;
        }
    };

    /**
     * Draws the button for the current favorited value, with the same mapping as a click after its
     * flip. model is set by setData before the lookup that calls this, so model.width is read
     * without a check.
     */
    private void updateCollectState() {
        if (collectButton != null) {
            boolean isFirstType = model != null && model.level == 1;
            int stringResId = SubjectUtils.getSubscribeTextRes(favorited, isFirstType);

            Drawable icon = null;
            Drawable hovered = null;
            if (favorited) {
                icon = ResManager.getInstance().getDrawable(R.drawable.star_faved_normal);
                if (collectButton instanceof FocusImageButton) {
                    hovered = ResManager.getInstance().getDrawable(R.drawable.subject_favorited_focused);
                } else if (collectButton instanceof ToolBarBtnView) {
                    hovered = ResManager.getInstance().getDrawable(R.drawable.ic_short_video_subscribe_focused);
                }
                if (model.width == 2) {
                    icon = ResManager.getInstance().getDrawable(R.drawable.ic_short_video_subscribe_normal);
                    hovered = ResManager.getInstance().getDrawable(R.drawable.ic_short_video_subscribe_focused);
                }

            } else {
                icon = ResManager.getInstance().getDrawable(R.drawable.star_fav_normal);
                if (collectButton instanceof FocusImageButton) {
                    hovered = ResManager.getInstance().getDrawable(R.drawable.subject_unfavorite_focused);
                } else if (collectButton instanceof ToolBarBtnView) {
                    hovered = ResManager.getInstance().getDrawable(R.drawable.ic_short_video_unsubscribe_focused);
                }
                if (model.width == 2) {
                    icon = ResManager.getInstance().getDrawable(R.drawable.ic_short_video_unsubscribe_normal);
                    hovered = ResManager.getInstance().getDrawable(R.drawable.ic_short_video_unsubscribe_focused);
                }

            }
            collectButton.setBtnText(ResManager.getInstance().getString(stringResId));
            collectButton.setBtnIcons(icon, hovered);
        }
    }

    /**
     * isFirstType is true only when a model exists and its level is 1. It picks the toast text
     * together with the old favorited value.
     */
    private void showCollectToast() {
        boolean isFirstType = true;
        if (model == null) {
            isFirstType = false;
        } else {
            isFirstType = (model.level == 1) ? true : false;
        }
        int stringResId = SubjectUtils.getSubscribeToastRes(favorited, isFirstType);
        ToastWidget.makeText(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(stringResId), ToastWidget.LENGTH_SHORT).show();
    }

    private EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int code, String extData, boolean success, T onEvent) {
            // Any returned record counts as collected, and a null result counts as not collected.
            // The button is redrawn either way.
            if (onEvent != null) {
                favorited = true;
            } else {
                favorited = false;
            }
            updateCollectState();
        }
    };

}
