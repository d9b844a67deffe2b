/*
 * Detail-page row showing actors in a horizontal focus list. init builds the list and its adapter.
 * setData stamps every actor with the row's module code and passes the list to the adapter.
 * Clicking an item reports the click and routes to that person with link type 69. onFocusStore
 * saves the selected index under a fixed key, and onFocusRestore selects that index again at a
 * computed left offset. It also hands the list to DetailDataManager as the focused view. The
 * summary, returned by getModuleTitle, feeds the base class's position and preview calculations.
 */
package com.app.basic.detail.module.actorStar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.adapter.DetailActorAdapter;
import com.app.basic.detail.data.DetailActorBean;
import com.app.basic.detail.data.DetailItem;
import com.app.basic.detail.data.DetailRowData;
import com.app.basic.detail.manager.DetailDataManager;
import com.app.basic.detail.module.BaseDetailModuleView;
import com.app.basic.detail.util.DetailReporter;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.util.CollectionUtil;
import com.quadarix.rowreuse.factory.RowItemViewFactory;

/**
 * TD: 主演
 */

public class ActorStarView extends BaseDetailModuleView<DetailRowData, DetailItem>
        implements AdapterView.OnItemClickListener {

    private static final String KEY_FOCUS_MEMORY_INDEX = "actor_focus_memory_index";

    /**
     * The same gap is used for the list divider and in getSelectLeftOffset, so changing it here
     * keeps the two in step.
     */
    private static final int DIVIDER_WIDTH = ScaleUtil.scale(48);
    private FocusListView lvActor;

    private DetailActorAdapter mAdapter;

    private String mModuleTitle;
    private String mModuleCode; //模块编码

    public ActorStarView(Context context) {
        super(context);
    }

    protected void init() {
        super.init();

        RelativeLayout.LayoutParams mlp;

        // The row is as tall as one actor item.
        mlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DetailDefine.ACTOR_ITEM_HEIGHT);
        lvActor = new FocusListView(getContext());
        addView(lvActor, mlp);

        lvActor.setDividerWidth(DIVIDER_WIDTH);
        lvActor.setOrientation(LinearLayout.HORIZONTAL);
        lvActor.setClipChildren(false);
        lvActor.setIgnoreEdge(true);
        // The module padding is applied at both list edges and to the preview offset, and it is
        // also the base of getSelectLeftOffset.
        lvActor.setOffsetPreViewLength(true, DetailDefine.RCMD_MODULE_PADDING);
        lvActor.setIgnoreEdgeLeftLength(DetailDefine.RCMD_MODULE_PADDING);
        lvActor.setIgnoreEdgeRightLength(DetailDefine.RCMD_MODULE_PADDING);
        lvActor.setScrollMode(1);
        lvActor.setOnItemClickListener(this);

        mAdapter = new DetailActorAdapter(getContext());
        lvActor.setAdapter(mAdapter);
    }

    @Override
    public void setData(DetailRowData itemBean, RowItemViewFactory<DetailRowData, DetailItem> recycler) {
        // An empty or null list skips the stamping step but is still passed to the adapter.
        if (!CollectionUtil.isEmpty(itemBean.filmItems)) {
            for (DetailActorBean actor : itemBean.filmItems) {
                // Each actor carries the module code, taken from subtitle.
                actor.moduleCode = itemBean.subtitle;
            }
        }
        mAdapter.setData(itemBean.filmItems);
        // The summary becomes the module title, which changes getPosition in the base class.
        mModuleTitle = itemBean.summary;
        mModuleCode = itemBean.subtitle;
    }

    @Override
    public void onItemClick(com.telvino.lib.uisdk.widget.AdapterView<?> parent, View view, int position, long id) {
        DetailActorBean actorBean = mAdapter.getItem(position);
        //上报点击
        DetailReporter.reportLocationClick(mModuleCode, mModuleCode,
                String.valueOf(69), actorBean.personSid, position, "");
        BasicRouterInfo.BasicRouterInfoBuilder routerBuilder = new BasicRouterInfo.BasicRouterInfoBuilder();
        routerBuilder.setLinkType(69);
        routerBuilder.setSid(actorBean.personSid);
        routerBuilder.setTitle(actorBean.personName);
        AppRouterUtil.routerTo(getContext(), routerBuilder.build());
    }

    @Override
    public void onFocusStore(Bundle bundle) {
        // Only the selected index is saved, not the scroll offset. The offset is rebuilt on
        // restore.
        bundle.putInt(KEY_FOCUS_MEMORY_INDEX, lvActor.getSelectedItemPosition());
    }

    @Override
    public void onFocusRestore(Bundle bundle) {
        if (bundle != null) {
            // With no saved entry, restore falls back to the first actor.
            int position = bundle.getInt(KEY_FOCUS_MEMORY_INDEX, 0);
            lvActor.setSelectionFromLeft(position, getSelectLeftOffset(position));
            DetailDataManager.getInstance().setFocusedView(lvActor);
        }
    }

    @Override
    public String getFocusMemoryTag() {
        return "actor";
    }

    @Override
    public String getModuleTitle() {
        return mModuleTitle;
    }

    private int getSelectLeftOffset(int aPosition) {
        // The selected item is placed at slot min(position, 3). For example, position 6 gives 3
        // slots, which is padding + 3 * (ACTOR_ITEM_WIDTH + 48) if the divider scales to 48, while
        // position 2 gives 2 slots.
        int firstPos = aPosition >= 4 ? 3 : aPosition;
        int leftOffset = firstPos * (DetailDefine.ACTOR_ITEM_WIDTH + DIVIDER_WIDTH);
        return DetailDefine.RCMD_MODULE_PADDING + leftOffset;
    }
}
