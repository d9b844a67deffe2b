/*
 * Shows a recommendation card as up to four stacked rows of match entries, with the fourth row
 * also opening a full list, and shows a placeholder panel when there are no entries. initPosition
 * sizes the card and builds the rows. setData and onScrollState schedule message 0 on mHandler
 * after 500 ms, but only while the card is on screen and scrolling is idle. Message 0 runs
 * refresh, which reads the cached VSInfo list for the element's linkValue and then either posts
 * message 1 to bind rows or swaps in the empty panel. The focused row is drawn last, above a
 * shadow painted behind all rows.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.util.TypedValue;

import com.app.basic.PageTracker;
import com.app.basic.rec.model.VSInfo;
import com.app.basic.rec.task.LinkCacheManager;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.rowview.drawable.RoundedColorDrawable;
import com.lib.common.R;
import com.lib.control.PageManager;
import com.lib.data.table.ElementInfo;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.util.DateTimeUtil;
import com.lib.view.widget.toast.ToastWidget;
import com.quadarix.rowreuse.base.IRowItemView;
import com.quadarix.rowreuse.data.IRowData;
import com.quadarix.rowreuse.listener.IRowItemListener;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.List;

public class RecVSListWidget extends FocusRelativeLayout implements IRowItemView<ElementInfo> {
    static final String TAG = "RecVSListWidget";
    /**
     * 焦点影子绘图
     */
    private Drawable mShadowDrawable;
    /**
     * 焦点影子padding rect
     */
    private Rect mShadowPaddingRect;
    /**
     * 焦点影子大小
     */
    private Rect mShadowRect = new Rect();
    /**
     * list item 的高度
     */
    private int mItemHeight = ScaleUtil.scale(96);
    /**
     * Card size in scaled pixels, set by initPosition; the empty panel is created at this size, so
     * initPosition must run before refresh can show it.
     */
    private int mHeight;
    private int mWidth;
    /**
     * 子项创建后需要获得焦点的子项序号
     */
    private int mFocusIndex = -1;

    ElementInfo mElementBean;
    /**
     * Copied from the element's linkValue in setData; the fourth row reports and routes with it as
     * both link value and content type.
     */
    private String contentType;
    /**
     * Replaced by the cached list in refresh only when the cache returns one; on a cache miss the
     * previous entries are kept and bound again.
     */
    private List<VSInfo> mVsInfos = new ArrayList<>();

    /**
     * The four row views built by initViews, indexed by row; cleared when the empty panel replaces
     * them.
     */
    private List<VSListItemView> mVsViews = new ArrayList<>();
    private IRowItemListener rowItemListener;

    /**
     * 空视图
     */
    private boolean isShowEmpty = false;
    /**
     * Last state passed to onScrollState; 0 is treated as idle, the only state in which a refresh
     * is scheduled.
     */
    private int mScrollState = 0;


    /**
     * Every constructor runs initView, so the shadow setup is in place however the view is
     * created.
     */
    public RecVSListWidget(Context context) {
        super(context);
        initView();
    }

    public RecVSListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecVSListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected Rect mRect;

    /**
     * 用于接收子项点中焦点的位置
     *
     * @param index
     */
    public void setFocusIndex(int index) {
        // Read once by the runnable posted in initViews, which focuses that child and then resets
        // the index to -1.
        this.mFocusIndex = index;
    }

    private void initView() {
        // The card never takes focus itself, only its rows do. Clipping is turned off so the
        // shadow drawn outside the bounds stays visible. Custom drawing order lets
        // getChildDrawingOrder bring the focused row to the front.
        this.setFocusable(false);
        this.setClipChildren(false);
        this.setClipToPadding(false);
        this.setChildrenDrawingOrderEnabled(true);
        // How far the shadow extends past each edge, in scaled pixels: 15 left and right, 7 above
        // and 24 below.
        mShadowPaddingRect = new Rect(ScaleUtil.scale(15), ScaleUtil.scale(7), ScaleUtil.scale(15), ScaleUtil.scale(24));
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.common_un_focus);
    }

    @Override
    public View getFocusView() {
        return getFocusItem();
    }

    @Override
    public void setContentListener(IRowItemListener rowItemListener, int position) {
        this.rowItemListener = rowItemListener;
    }

    @Override
    public ElementInfo getData() {
        return mElementBean;
    }

    @Override
    public void setData(ElementInfo bean) {
        this.mElementBean = bean;
        // Nothing is scheduled when the element has no data. Removing message 0 before sending it
        // restarts the 500 ms delay, so rapid rebinding leads to a single cache read.
        if (this.mElementBean.data != null) {
            ElementRecycler.recycle(bean);
            contentType = mElementBean.data.linkValue;
            if (visiableOnScreen() && mScrollState == 0) {
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 500);
            }

        }

    }

    /**
     * Message 0 reloads entries from the cache; message 1 binds the loaded entries to the row
     * views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                refresh();
                break;

            case 1:
                for (int i = 0; i < mVsInfos.size(); i++) {
                    VSInfo vsInfo = mVsInfos.get(i);
                    // At most four entries are bound. Returning also skips the hiding loop below,
                    // which would do nothing here anyway because it starts at the list size.
                    if (i > 3) {
                        return;
                    }
                    VSListItemView item = mVsViews.get(i);
                    // Only the first row receives preview lengths, and Integer.MAX_VALUE means the
                    // element has none. The bottom length is made relative to the first row: a
                    // scaled card height of 384, a bottom length of 0 and an item height of 96
                    // give 288.
                    if (i == 0 && mElementBean.getPreviewBottomLength() != Integer.MAX_VALUE) {
                        int size = ScaleUtil.scale(mElementBean.getRect().height()) + mElementBean.getPreviewBottomLength() - mItemHeight;
                        item.setPreviewTopAndBottomLength(mElementBean.getPreviewTopLength(), size);
                    } else if (i == 0 && mElementBean.getPreviewBottomLength() == Integer.MAX_VALUE) {
                    }
                    item.setVisibility(View.VISIBLE);
                    item.setData(vsInfo, i);
                    // Listeners are attached again on each bind because they capture the entry;
                    // this replaces the entry-less listener that initViews gave row 3.
                    item.setOnClickListener(new ItemClickListener(i, vsInfo));
                    item.setOnFocusChangeListener(new FocusChangeListener(i));
                }
                // Rows past the data are hidden and made unclickable, but only up to index 2, so
                // the fourth row always stays visible with a click listener.
                for (int i = mVsInfos.size(); i < 3 && i < mVsViews.size(); i++) {
                    VSListItemView item = mVsViews.get(i);
                    item.setVisibility(View.INVISIBLE);
                    item.setOnClickListener(null);
                }
                break;

            default:
                break;
            }
        }
    };

    private void refresh() {
        if (mElementBean == null || mElementBean.data == null) {
            return;
        }
        // The cache lookup is keyed by the element's linkValue and asks for a List; its entries
        // are cast to VSInfo without a check.
        Object vsListObj = LinkCacheManager.getCachedVsInfo(mElementBean.data.linkValue, List.class);

        if (vsListObj != null) {
            mVsInfos = (List<VSInfo>) vsListObj;
        }

        if (mVsInfos.size() > 0) {
            // When returning from the empty panel, the panel is removed first so that initViews,
            // which does nothing while any child exists, rebuilds the four rows.
            if (isShowEmpty) {
                removeAllViews();
                isShowEmpty = false;
                initViews();
            }

            // Binding is delayed 20 ms, and a pending bind is replaced rather than queued twice.
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 20);
        } else {
            isShowEmpty = true;
            removeAllViews();
            mVsViews.clear();
            initEmptyView();
        }

    }

    public void initViews() {
        // The guard stops repeated calls from initPosition or refresh from adding a second set of
        // rows.
        if (getChildCount() > 0) {
            return;
        }
        // Rows alternate between two grey shades. The first row uses a one-colour gradient and the
        // last fades between two shades. Each row's top margin is mItemHeight times its index, so
        // the shorter row 3 (81 scaled pixels) starts at 3 × mItemHeight.
        for (int i = 0; i < 4; i++) {
            VSListItemView item = new VSListItemView(this.getContext());
            mVsViews.add(item);
            if (i % 2 == 0) {
                if (i == 0) {
                    item.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM
                            , new int[]{Color.parseColor("#545b64"),
                            Color.parseColor("#545b64")}));
                } else {
                    item.setBackgroundColor(Color.parseColor("#545b64"));
                }

            } else {
                if (i == 3) {
                    item.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM
                            , new int[]{Color.parseColor("#4b535c"),
                            Color.parseColor("#343c47")}));
                } else {
                    item.setBackgroundColor(Color.parseColor("#4d535c"));
                }
            }
            item.setPosition(i);
            if (i == 3) {
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ScaleUtil.scale(81));
                params.setMargins(0, mItemHeight * i, 0, 0);
                // Only the fourth row gets listeners here, with no entry, so it can be clicked
                // before any data is bound.
                item.setOnClickListener(new ItemClickListener(i, null));
                item.setOnFocusChangeListener(new FocusChangeListener(i));
                addView(item, params);
            } else if (i == 0) {
                addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight));
            } else {
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight);
                params.setMargins(0, mItemHeight * i, 0, 0);
                addView(item, params);
            }
        }
        // Posted so that focus moves only after the rows are attached; child indices match row
        // indices because the rows are the only children.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (mFocusIndex != -1) {
                    View view = getChildAt(mFocusIndex);
                    mFocusIndex = -1;
                    peekFocusManagerLayout().setFocusedView(view, View.FOCUS_DOWN);
                }
            }
        });
    }

    private void initEmptyView() {
        Drawable focusDrawable = new RoundedColorDrawable(Color.parseColor("#16ffffff"), ScaleUtil.scale(8));
        FocusRelativeLayout srcFocusLayoutView = new FocusRelativeLayout(getContext());
        this.addView(srcFocusLayoutView, new LayoutParams(mWidth, mHeight));
        FocusImageView mImgView = new FocusImageView(getContext());
        mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImgView.setImageDrawable(focusDrawable);
        srcFocusLayoutView.addView(mImgView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        FocusTextView titleView = new FocusTextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("赛程获取失败，请稍后再试");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(28));
        titleView.setTextColor(Color.parseColor("#66ffffff"));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        srcFocusLayoutView.addView(titleView, params);
    }

    public FocusManagerLayout peekFocusManagerLayout() {
        ViewParent parent = this.getParent();
        while (!(parent instanceof FocusManagerLayout)) {
            if (parent == null) {
                return null;
            }

            parent = parent.getParent();
        }

        return (FocusManagerLayout) parent;
    }

    /**
     * focus change listener
     */
    class FocusChangeListener implements OnFocusChangeListener {
        public int position;

        public FocusChangeListener(int position) {
            this.position = position;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (rowItemListener != null) {
                rowItemListener.onFocusChange(view, hasFocus);
            }
        }
    }

    class ItemClickListener implements OnClickListener {
        private int position;
        private VSInfo vsInfo;

        public ItemClickListener(int position, VSInfo vsInfo) {
            this.position = position;
            this.vsInfo = vsInfo;
        }

        @Override
        public void onClick(View view) {
            // The reported position packs the card's location index and the row: location index 2
            // and row 1 give 201.
            int location = mElementBean.data.locationIndex * 100 + position;
            if (position == 3) {
                // The fourth row reports link type 82 with the card's contentType; other rows
                // report their own entry's link.
                PageTracker.reportCardClickWithLink(mElementBean.data, 82, contentType, location);
            } else {
                PageTracker.reportCardClickWithLink(mElementBean.data, vsInfo.linkType, vsInfo.linkValue, location);
            }

            FocusRecyclerView recycler = peekRecycleView(view);
            recycler.setLastSelectedView(view);

            // An entry with status 1 whose start time DateTimeUtil finds more than fifteen minutes
            // ahead shows a not-started toast instead of opening.
            if (position != 3 && vsInfo != null && vsInfo.status == 1 && DateTimeUtil.isOverFifteenMinutesAhead(vsInfo.startTime)) {
                ToastWidget.makeText(PageManager.getInstance().getTopActivity(), "比赛未开始", Toast.LENGTH_SHORT).show();
            } else {
                if (position == 3) {
                    boolean isStatu = false;
                    // The fourth row opens only if some entry other than the last has a status
                    // other than 3; otherwise a no-recent-matches toast is shown. With statuses
                    // [3, 3, 1], isStatu stays false because the last entry is not checked.
                    for (int i = 0; i < mVsInfos.size() - 1; i++) {
                        VSInfo vsInfo1 = mVsInfos.get(i);
                        if (vsInfo1.status != 3) {
                            isStatu = true;
                        }
                    }
                    if (!isStatu) {
                        ToastWidget.makeText(PageManager.getInstance().getTopActivity(), "近期无赛事", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The fourth row routes with link type 82 and contentType; other rows route to
                // their entry's link with the card's contentType.
                if (position == 3) {
                    AppRouterUtil.routerTo(getContext(), new BasicRouterInfo.BasicRouterInfoBuilder()
                            .setLinkType(82)
                            .setLinkValue(contentType)
                            .setContentType(contentType)
                            .build());
                } else {
                    AppRouterUtil.routerTo(getContext(), new BasicRouterInfo.BasicRouterInfoBuilder()
                            .setLinkType(vsInfo.linkType)
                            .setLinkValue(vsInfo.linkValue)
                            .setContentType(contentType)
                            .build());
                }

            }
        }
    }

    @Override
    public IRowData getRowData() {
        return null;
    }

    @Override
    public boolean canInside() {
        return true;
    }

    @Override
    public void recycleImg() {

    }

    @Override
    public void initPosition(Rect _rect) {
        // Converts the layout rect to pixels with ScaleUtil and places the card through margins in
        // its parent, then builds the rows. Only this method sets mWidth and mHeight.
        mRect = _rect;
        mWidth = ScaleUtil.scale(_rect.width());
        mHeight = ScaleUtil.scale(_rect.height());

        int left = ScaleUtil.scale(_rect.left);
        int top = ScaleUtil.scale(_rect.top);
        LayoutParams params = new LayoutParams(mWidth, mHeight);
        params.leftMargin = left;
        params.topMargin = top;

        setLayoutParams(params);

        initViews();
    }

    @Override
    public String getImgRecyleTag() {
        return null;
    }

    @Override
    public void setImgRecyleTag(String rt) {

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shadow rect is the card's bounds grown by the padding rect on each side. It is drawn
        // before super.dispatchDraw, so it lies under every row.
        mShadowRect.left = 0 - mShadowPaddingRect.left;
        mShadowRect.right = getWidth() + mShadowPaddingRect.right;
        mShadowRect.top = 0 - mShadowPaddingRect.top;
        mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
        if (mShadowDrawable != null) {
            mShadowDrawable.setBounds(mShadowRect);
            mShadowDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending refresh so that no cache read runs for a detached card.
        mHandler.removeMessages(0);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Children before the focused one keep their order; the rest are drawn in reverse, so the
        // focused child comes last. With four children and focus on index 1, draw slots 0 to 3 map
        // to children 0, 3, 2 and 1.
        View focusItem = getFocusItem();         // 当前有焦点的item
        int patchDrawingOrder = 0;
        if (focusItem == null) {
            patchDrawingOrder = super.getChildDrawingOrder(childCount, i);
        } else {
            int index = indexOfChild(focusItem);         // 焦点item 的 index
            if (i < index) {
                patchDrawingOrder = i;
            } else if (i >= index) {
                if (i < childCount - 1) {
                    patchDrawingOrder = index + childCount - 1 - i;  // 焦点item 放到最后
                } else {
                    patchDrawingOrder = index;
                }
            }
        }
        return patchDrawingOrder;
    }

    /**
     * Climbs from the view that the FocusManagerLayout reports as focused until it reaches a
     * direct child of this card. Returns null when there is no manager, no focused view, or the
     * focused view lies outside this card.
     */
    private View getFocusItem() {
        if (peekFocusManagerLayout() == null)
            return null;
        View focusItem = peekFocusManagerLayout().getFocusedView();
        if (focusItem == null) {
            return null;
        }

        while (focusItem.getParent() != null) {
            if (focusItem.getParent() == this) {
                return focusItem;
            } else if (focusItem.getParent() instanceof View) {
                focusItem = (View) focusItem.getParent();
            } else {
                return null;
            }
        }

        return null;
    }

    @Override
    public void onScrollState(int mScrollState) {
        this.mScrollState = mScrollState;
        // When scrolling settles and the card is on screen, a refresh is scheduled as in setData;
        // nothing happens while scrolling.
        if (mScrollState == 0) {
            if (visiableOnScreen()) {
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 500);
            }
        }
    }

    private FocusRecyclerView mRecycleView;

    protected boolean visiableOnScreen() {
        return visialbeLength() > 0;
    }

    /**
     * For a card whose top is above the screen, the visible height is top plus height (top -50 and
     * height 300 give 250). Otherwise it is the rest of a 1080-scaled-pixel screen below the top,
     * so a top at or below that line counts as hidden. As a side effect this caches the enclosing
     * recycler.
     */
    private int visialbeLength() {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        int top = loc[1];
        mRecycleView = peekRecycleView(this);
        if (top < 0) {
            return top + getHeight();
        } else {
            return ScaleUtil.scale(1080) - top;
        }
    }

    protected FocusRecyclerView peekRecycleView(View view) {
        // Once visialbeLength has cached a recycler, that recycler is returned whatever view is
        // passed. Otherwise parents are searched recursively, and the result is not cached here.
        if (mRecycleView != null) {
            return mRecycleView;
        }
        if (view != null && view instanceof FocusRecyclerView) {
            return (FocusRecyclerView) view;
        } else {
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof View) {
                return peekRecycleView((View) parent);
            } else {
                return null;
            }
        }
    }
}
