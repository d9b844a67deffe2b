/*
 * Shows a row of clip groups for the current album through a TitbitsGroupView created in init and
 * filled by setData. Album info, the playing sid and the activity all come from the shared
 * DetailDataManager singleton. A click reports the location, then routes the clip one of three
 * ways: direct-play clips and link type 95 clips go to the view manager as full-screen PlayData
 * events, and any other link type goes through the app router. Callers can move or clear the
 * playing marker, and storing focus releases the group view.
 */
package com.app.basic.detail.module.wonderful;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.data.AlbumInfo;
import com.app.basic.detail.data.DetailItem;
import com.app.basic.detail.data.DetailRowData;
import com.app.basic.detail.manager.DetailDataManager;
import com.app.basic.detail.module.BaseDetailModuleView;
import com.app.basic.detail.util.DetailReporter;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.impl.defaults.ClipPlayInfo;
import com.hm.playsdk.viewModule.baseview.titbitsGroup.TitbitsGroupView;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.util.CommonUtil;
import com.quadarix.rowreuse.factory.RowItemViewFactory;

public class WonderfulView extends BaseDetailModuleView<DetailRowData, DetailItem> {

    private TitbitsGroupView mTitbitsGroupView;

    /**
     * Both are set by the last setData. mModuleCode fills both location fields of the click report
     * and stays null until data arrives.
     */
    private String mModuleTitle;
    private String mModuleCode;

    public WonderfulView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        mTitbitsGroupView = new TitbitsGroupView(getContext());
        mTitbitsGroupView.setLogPrefix("DetailInfo");
        this.addView(mTitbitsGroupView);
        // Focus changes go to an empty handler, so only clicks have any effect. The item object is
        // cast to ClipPlayInfo.
        mTitbitsGroupView.setTitbitsItemListener(new OnRecyclerItemListener() {
            @Override
            public void onItemFocusChangeListener(View view, int index, boolean b, Object o) {
                onTitbitsFocusChanged(view, index, b, (ClipPlayInfo) o);
            }

            @Override
            public void onItemClickListener(View view, int index, Object o) {
                onTitbitsClicked(view, index, (ClipPlayInfo) o);
            }

            public void onTitbitsFocusChanged(View view, int index, boolean b, ClipPlayInfo clipInfo) {

            }

            public void onTitbitsClicked(View view, int index, ClipPlayInfo clipInfo) {
                // The report is sent before routing, so every click is reported whichever route
                // follows.
                DetailReporter.reportLocationClick(mModuleCode, mModuleCode, String.valueOf(clipInfo.linkType), clipInfo.linkValue, index, clipInfo.reportInfo);
                handleTitbitsRoute(index, clipInfo);
            }
        });

    }

    public void clearPlayingAnim() {
        this.mTitbitsGroupView.clearPlayingAnim();
    }

    /**
     * Delegates with the given group index and vid; setData makes the same call with group 0 and
     * the playing sid.
     */
    public void changeTitbisPlay(int showingGroupIndex, String vid) {
        this.mTitbitsGroupView.changePlayingVid(showingGroupIndex, vid);
    }

    private void handleTitbitsRoute(int index, ClipPlayInfo clipInfo) {
        // isDirectPlay is checked first, so a direct-play clip is never routed by link type, even
        // when its linkType is 95.
        if (clipInfo.isDirectPlay) {
            PlayData.Builder builder = new PlayData.Builder();
            // Direct play uses the clip's linkValue as sid with an empty vid and jumpType 0, sent
            // as ID_EPISODE_CLICK.
            builder.sid(clipInfo.linkValue);
            // In both play branches, pid is the album sid from the data manager.
            builder.pid(DetailDataManager.getInstance().getSid());
            builder.contentType(DetailDataManager.getInstance().getContentType());
            builder.title(clipInfo.title);
            builder.vid("");
            builder.playIndex(index);
            builder.jumpType(0);
            PlayData playData = builder.create();
            // isNeedFullScreen is set on the built object after create(), not through the builder.
            playData.isNeedFullScreen = true;
            DetailDataManager.getInstance().notifyViewManager(DetailDefine.DetailEventId.ID_EPISODE_CLICK, playData);
            return;
        }
        // LinkType 95 replays the currently playing sid with the clip's vid and jumpType 1, sent
        // as ID_TITBITS_CLICK.
        if (95 == clipInfo.linkType) {
            PlayData.Builder builder = new PlayData.Builder();
            builder.pid(DetailDataManager.getInstance().getSid());
            builder.contentType(DetailDataManager.getInstance().getContentType());
            builder.sid(DetailDataManager.getInstance().playingSid);
            builder.vid(clipInfo.vid);

            builder.title(clipInfo.title);
            builder.playIndex(index);
            builder.linkType(clipInfo.linkType);
            // The group index and title are those of whichever group is showing at click time.
            builder.titbitsGroupIndex(mTitbitsGroupView.getShowingGroupIndex());
            builder.titbitsGroupTitlle(mTitbitsGroupView.getShowingGroupTitle());
            builder.jumpType(1);
            PlayData playData = builder.create();
            playData.isNeedFullScreen = true;
            DetailDataManager.getInstance().notifyViewManager(DetailDefine.DetailEventId.ID_TITBITS_CLICK, playData);
        } else {
            // Any other link type goes through the app router with the clip's link fields; a
            // recommendType that does not parse is passed as 0.
            BasicRouterInfo.BasicRouterInfoBuilder builder = new BasicRouterInfo.BasicRouterInfoBuilder();
            builder.setLinkType(clipInfo.linkType);
            builder.setLinkValue(clipInfo.linkValue);
            builder.setParentSid(clipInfo.parentSid);
            builder.setRecommendType(CommonUtil.parseIntOrDefault(clipInfo.recommendType, 0));
            AppRouterUtil.routerTo(DetailDataManager.getInstance().getActivity(), builder.build());
        }

    }

    /**
     * The clip list is replaced first and the playing marker applied afterwards, so the marker
     * lands on the new items.
     */
    @Override
    public void setData(DetailRowData itemBean, RowItemViewFactory<DetailRowData, DetailItem> recycler) {
        AlbumInfo posterObj = DetailDataManager.getInstance().getDetailInfo();
        // Without album info the row keeps its previous data. No clip is marked as playing here.
        if (mTitbitsGroupView != null && itemBean != null && posterObj != null) {
            this.mTitbitsGroupView.setData(itemBean.wonderfulItems, false);

            this.mModuleTitle = itemBean.summary;
            this.mModuleCode = itemBean.subtitle;
            // Only the thumbnailSimple style with a non-empty playing sid marks a playing item
            // in group 0.
            if (!TextUtils.isEmpty(DetailDataManager.getInstance().playingSid) && "thumbnailSimple".equals(posterObj.episodeStyle)) {
                this.mTitbitsGroupView.changePlayingVid(0, DetailDataManager.getInstance().playingSid);
            }

        }
    }

    /**
     * Storing focus calls release() on the group view instead of saving a position, and restore
     * does nothing.
     */
    @Override
    public void onFocusStore(Bundle parms) {
        if (mTitbitsGroupView != null) {
            mTitbitsGroupView.release();
        }
    }

    @Override
    public void onFocusRestore(Bundle parms) {

    }

    @Override
    public String getFocusMemoryTag() {
        return "wonderful";
    }


    @Override
    public String getModuleTitle() {
        return mModuleTitle;
    }


}
