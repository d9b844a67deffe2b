/*
 * Assembles the episode chooser section: a header title with update text, an info view, a main
 * episode list and an optional navigator list beneath it, all handed to an EpisodeViewManager in
 * the constructor. setData sets the header, then sizes the main list and adds spacing rules
 * according to the album's episodeStyle. It shows the navigator only when positiveRanges is
 * non-empty and then lets the manager bind the album. Focus saving and restoring, key handling and
 * playing-state changes are passed on to the manager, which holds the focus and selection logic
 * for both lists.
 */
package com.app.basic.detail.module.detailInfo.episodeChoose.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.basic.R;
import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.data.AlbumInfo;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.util.CollectionUtil;
import com.plugin.res.ResManager;

public class EpisodeChooseView extends FocusRelativeLayout implements DetailDefine.IFocusMemory {
    /**
     * Bundle key written by onFocusStore and read by onFocusRestore, holding whether the main
     * episode list had focus.
     */
    public static final String KEY_EPISODE_LISTVIEW_HAS_FOCUS = "key_episode_listView_has_focus";
    private FocusTextView mTitleName;
    private EpisodeInfoView mEpisodeInfoView;
    private FocusRecyclerView mEpisodeListView;
    private FocusRecyclerView mEpisodeNaviListView;
    private EpisodeViewManager mEpisodeViewManage;

    public EpisodeChooseView(Context context) {
        super(context);
        initView();
    }

    /**
     * 初始化剧集选择
     */
    private void initView() {
        ResManager.getInstance().inflate(R.layout.episode_program_view, this, true);
        setClipChildren(false);
        mTitleName = (FocusTextView) findViewById(R.id.variety_show_program_view_title);
        mEpisodeInfoView = (EpisodeInfoView) findViewById(R.id.variety_show_item_info);

        mEpisodeListView = (FocusRecyclerView) findViewById(R.id.variety_show_program_view_content);
        mEpisodeListView.setTag(R.id.intercept_find_focus, 1);
        mEpisodeListView.setTag(R.id.find_focus_view, 1);
        // Down from the main list leads to the navigator list and up from the navigator leads
        // back, so the two lists form a vertical pair.
        mEpisodeListView.setNextFocusDownId(R.id.variety_show_tab_view_content);
        mEpisodeListView.setPreloadTopSpace(ScaleUtil.scale(300));
        mEpisodeListView.setPreloadBottomSpace(ScaleUtil.scale(300));
        mEpisodeListView.setClipChildren(false);
        mEpisodeListView.setFocusMemoryEnabled(true);
        mEpisodeListView.setDisableHorizontalParentFocusSearch(true);
        // With no item animator, adapter updates such as a changed playing item are applied
        // without change animations.
        mEpisodeListView.setItemAnimator(null);

        mEpisodeNaviListView = (FocusRecyclerView) findViewById(R.id.variety_show_tab_view_content);
        mEpisodeNaviListView.setNextFocusUpId(R.id.variety_show_program_view_content);
        mEpisodeNaviListView.setTag(R.id.find_focus_view, 1);
        mEpisodeNaviListView.setPreloadTopSpace(ScaleUtil.scale(300));
        mEpisodeNaviListView.setPreloadBottomSpace(ScaleUtil.scale(300));
        mEpisodeNaviListView.setClipChildren(false);
        mEpisodeNaviListView.setDisableHorizontalParentFocusSearch(true);
        mEpisodeNaviListView.setItemAnimator(null);

        mEpisodeViewManage = new EpisodeViewManager(getContext(), mEpisodeInfoView, mEpisodeListView, mEpisodeNaviListView);
    }

    /**
     * Example with five items and style "text": position 0 gets RCMD_MODULE_PADDING on its left,
     * positions 0 to 3 get scale(36) on the right, and position 4 gets RCMD_MODULE_PADDING, so the
     * row is padded at both ends; styles other than thumbnail, thumbnailSimple and text use
     * scale(15) between items.
     */
    private void updateRecyclerView(final String episodeStyle, boolean isShowNavigator) {
        mEpisodeListView.addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, FocusRecyclerView focusRecyclerView, FocusRecyclerView.State state) {
                int position = ((FocusRecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (position == 0) {
                    rect.left = DetailDefine.RCMD_MODULE_PADDING;
                }
                boolean isLast = position == focusRecyclerView.getAdapter().getItemCount() - 1;
                if (CollectionUtil.containsString(episodeStyle, new String[]{"thumbnail", "thumbnailSimple"})) {
                    rect.right = isLast ? DetailDefine.RCMD_MODULE_PADDING : ScaleUtil.scale(36);
                } else if ("text".equals(episodeStyle)) {
                    rect.right = isLast ? DetailDefine.RCMD_MODULE_PADDING : ScaleUtil.scale(36);
                } else {
                    rect.right = isLast ? DetailDefine.RCMD_MODULE_PADDING : ScaleUtil.scale(15);
                }
            }
        });
        RelativeLayout.LayoutParams webLayoutParams = (RelativeLayout.LayoutParams) mEpisodeListView.getLayoutParams();
        // Row height follows the same style check: scale(267) for the two thumbnail styles,
        // scale(194) for text and scale(90) for any other style.
        if (CollectionUtil.containsString(episodeStyle, new String[]{"thumbnail", "thumbnailSimple"})) {
            webLayoutParams.height = ScaleUtil.scale(267);
        } else if ("text".equals(episodeStyle)) {
            webLayoutParams.height = ScaleUtil.scale(194);
        } else {
            webLayoutParams.height = ScaleUtil.scale(90);
        }
        mEpisodeListView.setLayoutParams(webLayoutParams);

        // The navigator uses the narrow scale(15) spacing whatever the episodeStyle; when hidden
        // it is GONE, so it takes no space in the layout.
        if (isShowNavigator) {
            mEpisodeNaviListView.setVisibility(View.VISIBLE);
            mEpisodeNaviListView.addItemDecoration(new FocusRecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect rect, View view, FocusRecyclerView focusRecyclerView, FocusRecyclerView.State state) {
                    int position = ((FocusRecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    if (position == 0) {
                        rect.left = DetailDefine.RCMD_MODULE_PADDING;
                    }
                    boolean isLast = position == focusRecyclerView.getAdapter().getItemCount() - 1;
                    rect.right = isLast ? DetailDefine.RCMD_MODULE_PADDING : ScaleUtil.scale(15);
                }
            });
        } else {
            mEpisodeNaviListView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns whether focus sits on the lowest list: the navigator when the manager reports
     * episode groups, otherwise the main list.
     */
    public boolean cannotConsumeKeyDown() {
        if (mEpisodeViewManage.hasEpisodeGroups()) {
            return mEpisodeNaviListView.hasFocus();
        } else {
            return mEpisodeListView.hasFocus();
        }
    }

    /**
     * 列表项重新获取焦点
     */
    public void resumeChooseItemFocus() {
        if (mEpisodeViewManage != null) {
            mEpisodeViewManage.requestCurrentEpisodeFocus();
        }
    }

    /**
     * Records whether the manager reports focus on the episode list; a null bundle is ignored.
     */
    @Override
    public void onFocusStore(Bundle bundle) {
        if (mEpisodeViewManage != null && bundle != null) {
            bundle.putBoolean(KEY_EPISODE_LISTVIEW_HAS_FOCUS, mEpisodeViewManage.hasEpisodeFocus());
        }
    }

    /**
     * When the bundle lacks the key, the default true is passed, so the manager is asked to focus
     * the episode list.
     */
    @Override
    public void onFocusRestore(Bundle bundle) {
        if (mEpisodeViewManage != null && bundle != null) {
            mEpisodeViewManage.requestEpisodeFocus(bundle.getBoolean(KEY_EPISODE_LISTVIEW_HAS_FOCUS, true));
        }
    }

    @Override
    public String getFocusMemoryTag() {
        return "episode_choose";
    }

    /**
     * The manager sees every key event first; when its handleDownKey returns true, the event stops
     * there and the normal dispatch is skipped.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mEpisodeViewManage != null) {
            return mEpisodeViewManage.handleDownKey(event) || super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 选择集去播，更改选择集选中状态
     */
    public void setPlaySid(String sid) {
        if (mEpisodeViewManage != null) {
            mEpisodeViewManage.updatePlayingSid(sid);
        }
    }

    public void clearPlayingAnim() {
        if (mEpisodeViewManage != null) {
            mEpisodeViewManage.clearPlayingAnim();
        }
    }

    /**
     * data must be non-null, since its episodeStyle is read without a check; for thumbnailSimple
     * the header view and title are hidden and setUpdateInfo is skipped, so the title keeps
     * whatever text it had.
     */
    public void setData(AlbumInfo data, String playingSid) {
        if ("thumbnailSimple".equals(data.episodeStyle)) {
            findViewById(R.id.variety_show_program_view_episode).setVisibility(View.GONE);
            mTitleName.setVisibility(View.GONE);
        } else {
            setUpdateInfo(data);
        }
        // The navigator flag comes from positiveRanges, not from the manager's episode groups that
        // cannotConsumeKeyDown checks.
        updateRecyclerView(data.episodeStyle, !CollectionUtil.isEmpty(data.positiveRanges));
        mEpisodeViewManage.bind(data, playingSid);
    }

    /**
     * Builds "（update/total，desc）". Example: contentType 0, updateEpisode "12", episodeCount 40,
     * period "d" gives "（" + the update string for 12 + "/" + the total string for 40 + "，d）".
     * When updateEpisode equals the count as text, the update part and desc are both left out.
     * With count 0 and no update the result is "（）".
     */
    public void setUpdateInfo(AlbumInfo infoEntity) {
        // 更新信息
        StringBuilder title = new StringBuilder();
        title.append("（");
        // isFull only means a total is known: any non-zero episodeCount adds the total part, and
        // the slash before it when an update part is present.
        boolean isFull = infoEntity.episodeCount != 0;
        if (!TextUtils.isEmpty(infoEntity.validEpisode) && !TextUtils.equals(String.valueOf(infoEntity.episodeCount), infoEntity.validEpisode)) {
            // Example: isTimeItem 1, validEpisode "12345678", episodeCount 0 and an empty period
            // give "（" plus the second format string filled with "1234-56-78" plus "）", with no
            // slash and no total.
            if (infoEntity.isTimeItem == 0) {
                title.append(String.format(ResManager.getInstance().getString(R.string.detail_episode_happienuts), infoEntity.validEpisode));
            } else {
                String showDate = infoEntity.validEpisode;
                // An eight-character value is split 4-2-2 with hyphens, so "12345678" becomes
                // "1234-56-78"; other lengths are used as given.
                if (!TextUtils.isEmpty(showDate) && 8 == showDate.length()) {
                    showDate = String.format("%s-%s-%s", showDate.substring(0, 4), showDate.substring(4, 6), showDate.substring(6));
                }
                title.append(String.format(ResManager.getInstance().getString(R.string.detail_variety_happienuts), showDate));
            }
            if (isFull) {
                title.append("/");
            }
        }
        if (isFull) {
            if (infoEntity.isTimeItem == 0) {
                title.append(String.format(ResManager.getInstance().getString(R.string.detail_full_episode), String.valueOf(infoEntity.episodeCount)));
            } else {
                title.append(String.format(ResManager.getInstance().getString(R.string.detail_full_variety), String.valueOf(infoEntity.episodeCount)));
            }
        }
        // This condition does not require validEpisode to be set: count 0, an empty validEpisode
        // and period "p" give "（，p）", since "0" differs from the empty string.
        if (!TextUtils.isEmpty(infoEntity.period) && !TextUtils.equals(String.valueOf(infoEntity.episodeCount), infoEntity.validEpisode)) {
            title.append("，");
            title.append(infoEntity.period);
        }
        title.append("）");
        mTitleName.setText(title.toString());
    }
}
