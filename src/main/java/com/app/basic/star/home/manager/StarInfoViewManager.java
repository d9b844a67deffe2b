/*
 * Drives the content of the star detail screen. It binds the detail view, stage photo pager and
 * loading bar under the focus root, fills them from a StarDetailInfo once it arrives, and steers
 * D-pad keys between the poster grid, the intro header and the stage photos. Grid position 0 is
 * not a poster: posters start at 1 and run six per row, which the key, selection and click
 * handlers all rely on. Follow state is read from local storage and is toggled both locally and on
 * the server, while scroll position and guide arrow state go into a Bundle and are reapplied on
 * the next setData.
 */
package com.app.basic.star.home.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.R;
import com.app.basic.star.home.data.model.StarBaseInfo;
import com.app.basic.star.home.data.model.StarDetailInfo;
import com.app.basic.star.home.common.StarLogger;
import com.app.basic.star.home.view.stagePhotoView.StagePhotoView;
import com.app.basic.star.home.view.starDetailIntroduceView.StarDetailIntroduceView;
import com.app.basic.star.home.view.starDetailView.StarDetailView;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.account.task.UserDataHttpRequests;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.trans.event.EventParams;
import com.lib.util.CommonUtil;
import com.lib.util.PattleHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.cache.StorageHelper;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.List;

public class StarInfoViewManager extends BasicTokenViewManager {
    private static final String TAG = "StarInfoViewManager";
    /**
     * Bundle keys written by onSaveBundle and read back by onRevertBundle.
     */
    private static final String KEY_LEFT_GUIDE_ARROW_SHOW = "star_bundle_left_guide_arrow_show";
    private static final String KEY_ITEM_INDEX = "star_bundle_item_index_key";
    private static final String KEY_ITEM_TOP_INDEX = "star_bundle_item_top_index";

    private Context context;
    private FocusManagerLayout focusManagerLayout;
    private StarDetailView detailView;
    private ClickListener clickListener;
    public FocusRelativeLayout loadingBar;
    private StarBaseInfo starInfo;
    private List<GlobalModel.NavigationInfo> starItems;
    private StagePhotoView stagePhotoView;
    /**
     * True when the selected grid position is the first of a row of six (1, 7, 13 and so on),
     * which lets the left key open the stage photos.
     */
    private boolean isFocusOnRowStart;
    /**
     * Set by onRevertBundle so that the next setData restores the saved grid position once; it is
     * then cleared.
     */
    private boolean pendingRevert = false;
    /**
     * Set only when the backdrop is taken from backgroundImage outside compact mode, and only then
     * does moving into the posters turn on the mask.
     */
    private boolean hasDefaultBackground = false;
    /**
     * Whether the still button is showing; it is saved and restored with the bundle.
     */
    private boolean leftGuideArrowShow = true;
    private boolean hasStagePhotos = false;
    private boolean isFollowed = false;
    /**
     * The last selected grid position, where 0 is not a poster; it is also saved as the item
     * index.
     */
    private int currentPosition = 0;
    /**
     * Compact mode is read in bindView and turns off the default-background branch in setData.
     */
    private boolean isCompact = false;
    private int savedItemIndex;
    private int savedItemTop;
    private ItemClickListener itemClickListener;
    private ItemSelectListener itemSelectListener;
    private ScrollListener scrollListener;

    /**
     * Handles the storage lookup started in setData: any non-null value counts as followed, and
     * the button is redrawn with false as the second doFollow argument, while toggleFollow passes
     * true.
     */
    private EventParams.IFeedback followFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int type, String errorId, boolean success, T value) {
            if (value != null) {
                isFollowed = true;
            } else {
                isFollowed = false;
            }
            detailView.doFollow(isFollowed, false);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public <T> void setData(T obj) {
        // obj must be a StarDetailInfo, otherwise the cast throws. If baseInfo or programList is
        // null, nothing changes and the loading bar stays visible.
        StarBaseInfo info = ((StarDetailInfo) obj).baseInfo;
        ArrayList<GlobalModel.NavigationInfo> items = ((StarDetailInfo) obj).programList;
        if (info != null && items != null) {
            starInfo = info;
            starItems = items;
            detailView.setData(focusManagerLayout, starInfo, starItems, isCompact);
            if (pendingRevert) {
                pendingRevert = false;
                // Posting defers the restore to a later pass of this thread's looper, after
                // setData here has returned, and it needs a thread that has a Looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingBar.setVisibility(View.INVISIBLE);
                        detailView.setVisibility(View.VISIBLE);
                        detailView.getGridView().setSelectionFromTop(savedItemIndex, savedItemTop);
                    }
                }, 1);
                // An arrow that was hidden before the restore stays hidden, even when stills
                // exist.
                if (!leftGuideArrowShow) {
                    detailView.setStillButtonVisibility(View.INVISIBLE);
                }
            } else {
                loadingBar.setVisibility(View.INVISIBLE);
                detailView.setVisibility(View.VISIBLE);
            }

            // hasStagePhotos gates the left key and the still button, and the pager is filled only
            // when there are stills.
            if (info.stills != null && info.stills.size() > 0) {
                hasStagePhotos = true;
                stagePhotoView.setData(info.stills);
            } else {
                hasStagePhotos = false;
            }
            // Background priority: backgroundImage (not in compact mode), then image, then
            // backgroundImage. Only the first branch sets hasDefaultBackground, which enables the scroll
            // mask.
            if (!TextUtils.isEmpty(info.backgroundImage) && !isCompact) {
                hasDefaultBackground = true;
                detailView.setDefaultBackground(info.backgroundImage);
            } else if (!TextUtils.isEmpty(info.image)) {
                setBackgroundImg(info.image);
            } else if (!TextUtils.isEmpty(info.backgroundImage)) {
                setBackgroundImg(info.backgroundImage);
            }
            // Follow state is looked up by sid, and the answer arrives in followFeedback.
            StorageHelper.getInstance().getStarAttention(info.sid, followFeedback);

        }
    }

    public void setFollowNum(int followNum) {
        detailView.setFollowNum(followNum);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        isCompact = CommonUtil.isSimplifyMode();
        context = view.getContext();
        focusManagerLayout = (FocusManagerLayout) view;
        focusManagerLayout.setFindFirstFocusEnable(false);
        detailView = (StarDetailView) focusManagerLayout.findViewById(R.id.star_detail_view);
        // The detail view stays hidden until setData has data.
        detailView.setVisibility(View.INVISIBLE);
        stagePhotoView = (StagePhotoView) focusManagerLayout.findViewById(R.id.stage_photo_view_pager);
        loadingBar = (FocusRelativeLayout) focusManagerLayout.findViewById(R.id.star_loading_bar);

        itemClickListener = new ItemClickListener();
        clickListener = new ClickListener();
        itemSelectListener = new ItemSelectListener();
        scrollListener = new ScrollListener();
        detailView.setItemClickListener(itemClickListener);
        detailView.setClickListener(clickListener);
        detailView.setOnItemSelectListener(itemSelectListener);
        detailView.setOnScrollListener(scrollListener);

    }

    /**
     * The button is redrawn with the new state first. Then storage is saved, the local flag flips,
     * and the server add or delete is sent. The image falls back from image to backgroundImage to
     * squareImage, and stays unset when all are empty.
     */
    private void toggleFollow() {
        detailView.doFollow(!isFollowed, true);
        DBDefine.StarAttention info = new DBDefine.StarAttention();
        info.starName = starInfo != null ? starInfo.actorName : "";
        info.starSid = starInfo != null ? starInfo.sid : "";
        if(!TextUtils.isEmpty(starInfo.image)){
            info.imgUrl = starInfo.image;
        }else if(!TextUtils.isEmpty(starInfo.backgroundImage)) {
            info.imgUrl = starInfo.backgroundImage;
        }else if(!TextUtils.isEmpty(starInfo.squareImage)) {
            info.imgUrl = starInfo.squareImage;
        }

        // Storage gets the new state before the flag flips: a star that is not followed saves
        // true, isFollowed then becomes true, and addStar is sent.
        StorageHelper.getInstance().saveStarAttention(info, !isFollowed);
        isFollowed = !isFollowed;
       if(isFollowed){
           UserDataHttpRequests.addStar(info.starSid, null);
       }else{
           UserDataHttpRequests.deleteStar(info.starSid, null);
       }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every branch that does not consume the event falls through to super.dispatchKeyEvent.
        int code = KeyEventUtil.getKeyCode(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (code) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // While the stage photos are open, left is swallowed here instead of being
                    // passed to the pager.
                    if (isStagePhotoShown()) {
                        return true;
                    } else if (hasStagePhotos && (isFocusOnRowStart || detailView.isIntroduceViewHasFocus()) && detailView.getStillButtonVisibility() == View.VISIBLE) {
                        stagePhotoView.setStagePhotoViewInAnimaror();
                        return true;
                    } else if (detailView.isIntroduceViewHasFocus()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!isStagePhotoShown()) {
                        //焦点在行末或最后一个海报时拦截右键
                        if ((detailView.getPosterCount() >= 6 && currentPosition % 6 == 0) || (detailView.getPosterCount() < 6 && currentPosition == detailView.getPosterCount())) {
                            return true;
                        }
                    } else {
                        return stagePhotoView.dispatchKeyEvent(event);
                    }
                    break;
                default:
                    // Any other key goes straight to the open pager.
                    if (isStagePhotoShown()) {
                        return stagePhotoView.dispatchKeyEvent(event);
                    }
                    break;
            }
        } else {
            // Up and down are acted on when the key is released, after the press has already gone
            // through super.dispatchKeyEvent, and only while the grid is visible and the pager is
            // closed.
            if (detailView.getVisibility() == View.VISIBLE && !isStagePhotoShown()) {
                if (code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN) {
                    View selectedView = detailView.getGridView().getFocusedChild();
                    // Focus on the intro header brings the arrow back when stills exist, and
                    // clears the mask.
                    if (selectedView != null && selectedView instanceof StarDetailIntroduceView) {
                        if (detailView.getStillButtonVisibility() != View.VISIBLE) {
                            if (hasStagePhotos) {
                                detailView.setStillButtonVisibility(View.VISIBLE);
                                leftGuideArrowShow = true;
                            }

                            detailView.setIsShowMask(false);
                        }

                    } else {

                        // Focus in the posters hides the arrow only when there are more than six
                        // posters, that is more than one row, and the mask follows only with a
                        // default background.
                        if (detailView.getPosterCount() > 6 && detailView.getStillButtonVisibility() != View.INVISIBLE) {
                            detailView.setStillButtonVisibility(View.INVISIBLE);
                            leftGuideArrowShow = false;
                            if (hasDefaultBackground) {
                                detailView.setIsShowMask(true);
                            }
                        }
                    }
                }
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Loads the url through PattleHelper and applies the result as the backdrop; a null drawable
     * or a failure leaves the current backdrop in place.
     */
    public void setBackgroundImg(String url) {
        PattleHelper helper = new PattleHelper();
        helper.loadDrawableFromUrl(url, new PattleHelper.OnPattleDrawableCallback() {
            @Override
            public void onDrawableCallback(Drawable drawable) {
                if (drawable != null) {
                    detailView.setBackgroundImg(drawable);
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Pauses image loading while touch scrolling or flinging, and resumes it when idle or in any other state.
     */
    public class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    ImageLoader.getInstance().pause();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    ImageLoader.getInstance().resume();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    ImageLoader.getInstance().pause();
                    break;
                default:
                    ImageLoader.getInstance().resume();
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }


    public class ItemSelectListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // For example, position 7 gives 7 % 6 == 1, a row start, and position 6 gives 0.
            currentPosition = position;
            if (position % 6 == 1) {
                isFocusOnRowStart = true;
            } else {
                isFocusOnRowStart = false;
            }
            // Only first-row posters, positions 1 to 6, are passed to setIntroViewNextFocusId.
            if (position > 0 && position < 7) {
                detailView.setIntroViewNextFocusId(position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    public class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Because position 0 is not a poster, the item sits at position - 1: position 3 opens
            // starItems index 2. The log gets the item's own linkType, while the route uses a
            // fixed link type of 1.
            if (position > 0) {
                GlobalModel.NavigationInfo info = starItems.get(position - 1);
                StarLogger.reportClick("", info.linkType + "", info.linkValue,  position + "", info.title);
                AppRouterUtil.routerTo(context, new BasicRouterInfo.BasicRouterInfoBuilder().setLinkType(1).setLinkValue(info.linkValue).setContentType(info.contentType).setSid(info.sid).build());
            }
        }
    }

    public class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Views are matched by identity against the header's intro text and follow view.
            if (v == detailView.mHeadView.mStarIntroduceText) {
                // An empty intro opens nothing and logs nothing.
                if (!TextUtils.isEmpty(starInfo.intro)) {
                    detailView.showFullScreenIntro(focusManagerLayout, true);
                    StarLogger.reportClick("", "", "简介", "", "简介");
                }
            } else if (v == detailView.mHeadView.mStarFollowView) {
                toggleFollow();
            }
        }
    }

    public interface OnDismissClickListener {
        public void dismiss();
    }

    /**
     * Stage photos count as open whenever the pager is visible, and every key branch tests this
     * first.
     */
    public boolean isStagePhotoShown() {
        return stagePhotoView.getVisibility() == View.VISIBLE;
    }

    @Override
    public <T> void onSaveBundle(T outState) {
        super.onSaveBundle(outState);
        // Non-Bundle states are ignored. The saved index is the selected position, and the top is
        // the selected view's top, or 0 when nothing is selected.
        if (outState != null && outState instanceof Bundle) {
            Bundle outBundle = (Bundle) outState;
            outBundle.putBoolean(KEY_LEFT_GUIDE_ARROW_SHOW, leftGuideArrowShow);
            outBundle.putInt(KEY_ITEM_INDEX, currentPosition);
            int itemTop = 0;
            View selectedView = detailView.getGridView().getSelectedView();
            if (selectedView != null) {
                try {
                    itemTop = selectedView.getTop();
                } catch (Exception e) {
                    itemTop = 0;
                }
            }
            outBundle.putInt(KEY_ITEM_TOP_INDEX, itemTop);
        }

    }

    @Override
    public <T> void onRevertBundle(T savedBundle) {
        super.onRevertBundle(savedBundle);
        // This only records the values and sets pendingRevert, and the grid moves when setData
        // next runs. Missing keys read as 0 and false.
        if (savedBundle != null && savedBundle instanceof Bundle) {
            pendingRevert = true;
            Bundle inBundle = (Bundle) savedBundle;
            savedItemIndex = inBundle.getInt(KEY_ITEM_INDEX);
            savedItemTop = inBundle.getInt(KEY_ITEM_TOP_INDEX);
            leftGuideArrowShow = inBundle.getBoolean(KEY_LEFT_GUIDE_ARROW_SHOW);
        }

    }
}
