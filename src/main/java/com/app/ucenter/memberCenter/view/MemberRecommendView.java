/*
 * Shows a titled, horizontally scrolling row of recommendation items, opens a clicked item's link,
 * and restores the row's selection and offset when the page comes back. setData styles the list,
 * builds the adapter and wires the click, focus and selection listeners. The selection listener
 * stores the selected child's x position in scrollX. getRecommendListViewScrollX exposes that
 * value so a caller can save it and later pass it, with the focused position, to setOnResume. The
 * adapter's item focus changes are forwarded to the listener given to
 * setMemberRecommendItemFocusChangeListener. That field is read when each callback fires, so the
 * listener may be set before or after setData.
 */
package com.app.ucenter.memberCenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.app.ucenter.R;
import com.app.ucenter.memberCenter.util.ClickStatsReporter;
import com.app.ucenter.memberCenter.adapter.MemberRecommendAdapter;
import com.app.ucenter.memberCenter.manager.MemberCenterViewManager;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.control.PageManager;
import com.lib.data.model.MemberRecommend;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.view.widget.toast.ToastWidget;
import com.plugin.res.ResManager;

import java.util.List;

/**
 * 推荐位
 */
public class MemberRecommendView extends FocusLinearLayout {
    private FocusListView mRecommendListView;
    private FocusTextView mTitle;
    private MemberRecommendAdapter mRecommendAdapter;
    private MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener mItemFocusChangeListener;
    /**
     * Left x of the most recently selected child, or 0 when the selection had no view; updated
     * only by the selection listener registered in setData.
     */
    int scrollX = 0;
    /**
     * Scaled edge length that handleListViewStyle applies to the ignored-edge, preview and offset
     * settings on both sides; setOnResume also uses it as the smallest non-zero restore offset.
     */
    private int PADDING = ScaleUtil.scale(132);

    public MemberRecommendView(Context context) {
        super(context);
        initView();
    }

    public MemberRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MemberRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Shared by all three constructors; the row itself is not focusable, so focus goes to the
     * list's items.
     */
    private void initView() {
        this.setHasChildOverlappingRendering(true);
        this.setClipChildren(false);
        this.setChildrenDrawingOrderEnabled(true);
        this.setFocusable(false);
        ResManager.getInstance().inflate(R.layout.view_member_center_recommend_view, this, true);
        mRecommendListView = (FocusListView) findViewById(R.id.member_center_recommend_listview);
        mTitle = (FocusTextView) findViewById(R.id.member_center_recommend_title);
    }


    /**
     * Called at the start of every setData, so the list's spacing, orientation and edge settings
     * are reapplied before each new adapter is attached.
     */
    private void handleListViewStyle() {
        mRecommendListView.setDividerWidth(ScaleUtil.scale(36));
        mRecommendListView.setOrientation(FocusListView.HORIZONTAL);//水平滑动
        mRecommendListView.setDisableParentFocusSearch(true);
        mRecommendListView.setClipChildren(false);
        mRecommendListView.setIgnoreEdge(true);
        mRecommendListView.setIgnoreEdgeLeftLength(PADDING);
        mRecommendListView.setIgnoreEdgeRightLength(PADDING);
        mRecommendListView.setOffsetPreViewLength(true, PADDING);//设置偏移的像素
        mRecommendListView.setPreviewLeftLength(PADDING);//预留边的长度
        mRecommendListView.setPreviewRightLength(PADDING);
        mRecommendListView.setHasChildOverlappingRendering(true);
    }

    /**
     * recyclerPosition is passed to the adapter for its focus callbacks, and layoutCode is only
     * used in click reporting; each call replaces the adapter and every listener.
     */
    public void setData(final List<MemberRecommend.Item> itemList, final int recyclerPosition, String typeTitle, final String layoutCode) {

        handleListViewStyle();
        mTitle.setText(typeTitle);
        mRecommendAdapter = new MemberRecommendAdapter(getContext(), itemList, recyclerPosition);
        mRecommendListView.setAdapter(mRecommendAdapter);
        mRecommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                try {
                    // linkType arrives as a string and is parsed here; a non-numeric value throws
                    // and falls through to the error toast without reporting or routing.
                    int linkType = Integer.parseInt(itemList.get(position).linkType);
                    String linkValue = itemList.get(position).linkValue;
                    // The reported position is 1-based, so the first item is sent as "1".
                    ClickStatsReporter.reportClick(linkType+"",linkValue,layoutCode,position+1+"");

                    AppRouterUtil.routerTo(parent.getContext(), new BasicRouterInfo.BasicRouterInfoBuilder()
                            .setLinkType(linkType)
                            .setLinkValue(linkValue)
                            .setSid(itemList.get(position).sid)
                            .setContentType(itemList.get(position).contentType)
                            .setEid(itemList.get(position).episodeSid)
                            .setLiveType(itemList.get(position).liveType)
                            .setLiveType2(itemList.get(position).liveType2)
                            .build());

                } catch (Exception e) {
                    // Any failure while reading the item or routing ends here and shows a short
                    // "parameter error, please configure correct parameters" toast on the top
                    // activity.
                    ToastWidget.makeText(PageManager.getInstance().getTopActivity(), "参数错误，请配置正确参数！", ToastWidget.LENGTH_SHORT).show();
                }
            }
        });
        // Relays item focus changes to the externally set listener; if none is set the event is
        // dropped.
        mRecommendAdapter.setMemberRecommendItemFocusChangeListener(new MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener() {
            @Override
            public void onFocusChangeListener(View v, boolean hasFocus, int index, View parentItemView, int recyclerPosition, int indexSize) {
                if (mItemFocusChangeListener != null) {
                    mItemFocusChangeListener.onFocusChangeListener(v, hasFocus, index, parentItemView, recyclerPosition, indexSize);
                }
            }
        });

        mRecommendListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(view!=null) {
                    // The x is relative to the list, so it is the offset setOnResume needs to put
                    // the same item back at the same place.
                    scrollX = (int)view.getX();
                } else {
                    scrollX = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public int getRecommendListViewScrollX(){
        return scrollX;
    }
    /**
     * Restores a saved row state: clamps the offset, positions the list, then hands focus to the
     * selected item.
     */
    public void setOnResume(int focusedPosition, int onResumScrollX) {
        //限制恢复时的偏移量
        if(onResumScrollX >= ScaleUtil.scale(978)) {
            onResumScrollX = ScaleUtil.scale(978);
        } else if (onResumScrollX != 0 && onResumScrollX <= 132) {
            onResumScrollX = PADDING;
        }
        mRecommendListView.setSelectionFromLeft(focusedPosition, onResumScrollX);
        // Waits 10 ms so the list can lay out the new selection before the selected view is read.
        // If there is still no selected view, focus is left unchanged.
        mRecommendListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecommendListView.getSelectedView() != null) {
                    peekFocusManagerLayout().setFocusedView(mRecommendListView.getSelectedView(), 0);
                }
            }
        }, 10);

    }

    public void setMemberRecommendItemFocusChangeListener(MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener listener) {
        mItemFocusChangeListener = listener;
    }

    /**
     * Walks up from the list's parent to the first FocusManagerLayout ancestor and returns it, or
     * null when no ancestor is one.
     */
    private FocusManagerLayout peekFocusManagerLayout() {
        FocusManagerLayout layout = null;

        ViewParent parent = mRecommendListView.getParent();
        while (!(parent instanceof FocusManagerLayout)) {
            if (parent == null) {
                return layout;
            }
            parent = parent.getParent();
        }

        if (parent instanceof FocusManagerLayout) {
            layout = (FocusManagerLayout) parent;
        }
        return layout;
    }
}
