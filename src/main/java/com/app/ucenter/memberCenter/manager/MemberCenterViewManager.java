/*
 * Drives a vertically scrolling, D-pad focused member center list: bindView prepares the
 * FocusRecyclerView and registers account and rights listeners, and handleMessage builds or
 * refreshes the MemberCenterAdapter from MemberCenterDataHolder. An item focus listener records
 * which row and which item inside it hold focus. That shared state feeds the left/right key
 * handling in dispatchKeyEvent, the click routing and the Bundle save and restore. After a
 * refresh, focus is put back by one of three routes: a stored focus rect after a rights-only
 * update, the first card after a load or login change, or the saved row and item after
 * onRevertBundle.
 */
package com.app.ucenter.memberCenter.manager;

import android.support.v7.widget.SimpleItemAnimator;
import com.lib.data.model.MemberRecommend;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import com.app.ucenter.memberCenter.util.ClickStatsReporter;
import com.app.ucenter.memberCenter.util.MemberCenterDataHolder;
import com.app.ucenter.memberCenter.adapter.MemberCenterAdapter;
import com.app.ucenter.memberCenter.view.MemberBenefitsView;
import com.app.ucenter.memberCenter.view.MemberCardTypeView;
import com.app.ucenter.memberCenter.view.MemberLoginStatusView;
import com.app.ucenter.memberCenter.view.MemberRecommendView;
import com.app.ucenter.memberCenter.view.item.MemberBenefitsItemView;
import com.app.ucenter.memberCenter.view.item.MemberCardTypeItemView;
import com.app.ucenter.memberCenter.view.item.MemberListButtonItemView;
import com.app.ucenter.memberCenter.view.item.MemberRecommendItemView;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.account.AccountManager;
import com.lib.account.MemberManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.control.PageManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.view.widget.dialog.DialogWindow;
import com.lib.view.widget.toast.ToastWidget;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MemberCenterViewManager extends BaseViewManager {
    /**
     * The bound view itself. Rows are looked up in it by adapter position minus the adapter
     * position of its first attached child.
     */
    private FocusRecyclerView recyclerView;

    /**
     * Bundle keys written by onSaveBundle and read back with defaults by onRevertBundle.
     */
    private static final String SCROLL_OFFSET_KEY = "KEY_CONTENT_SCROLL";
    private static final String RECOMMEND_SCROLL_X_KEY = "KEY_RECOMMEND_LISTVIRE_SCROLL_X";

    /**
     * Set from outside through setFocusManagerLayout. restoreSavedFocus and onSaveBundle
     * dereference it without a null check, so it must be set before either runs; other methods
     * find the layout through findFocusManagerLayout instead.
     */
    public FocusManagerLayout focusManagerLayout;
    /**
     * Set by rightsListener and cleared by scheduleFocusRestore; while true and no account event
     * has fired, a refresh rebinds rows in place and brings back the stored focus rect.
     */
    private boolean rightsUpdated;
    /**
     * Set by any account state change and cleared only in the non-rights branch of
     * scheduleFocusRestore.
     */
    private boolean loginListenerFired;

    private MemberCenterAdapter adapter;
    /**
     * Reloaded from MemberCenterDataHolder on every handleMessage call; routeToMemberItem reads
     * the section at recyclerPosition - 1.
     */
    private List<MemberRecommend.Section> dataList;

    /**
     * True from onRevertBundle until restoreSavedFocus consumes it or onSaveBundle clears it;
     * while true, scheduleFocusRestore does not move focus itself.
     */
    boolean pendingFocusRestore = false;
    /**
     * Distance from the focus layout's top to the focused view, as saved in onSaveBundle; 0 when
     * nothing was focused at save time.
     */
    int savedScrollOffset = 0;
    /**
     * Index of the focused item inside its row; -1 means nothing has been focused, and
     * restoreSavedFocus then does nothing.
     */
    int focusPosition = -1;
    /**
     * Adapter position of the row that holds focus.
     */
    int recyclerPosition = 0;

    /**
     * Last item view to gain focus; its type selects the branch taken in dispatchKeyEvent.
     */
    private View lastFocusedItemView;
    /**
     * Starts as logged in; changed by setCurrentLoginStatus and accountEventListener, and pushed
     * to the adapter on the next notify message.
     */
    private boolean loginStatus = true;
    /**
     * Horizontal scroll of the recommend list, read 100 ms after one of its items gains focus and
     * passed to MemberRecommendView.setOnResume on restore.
     */
    private int recommendScrollX = 0;
    /**
     * Item count reported for the focused row; dispatchKeyEvent compares focusPosition with it for
     * the right-hand edge.
     */
    private int itemCount = 2;
    private Context context;
    private static final String FOCUS_POSITION_KEY = "KEY_CONTENT_FOCUS_POSITION";
    private static final String RECYCLER_POSITION_KEY = "KEY_RECYCLER_POSITION";
    private static final String RECOMMEND_FOCUSED_KEY = "KEY_RECOMMEND_FOCUSED";
    /**
     * True only while the last focused item is a MemberRecommendItemView; it adds 48 to the scroll
     * offset subtracted in restoreSavedFocus.
     */
    private boolean recommendFocused = false;


    //************************************消息ID******************************************//
    public static final int EVENT_ADD_DATA_MODEL = 0x104;
    /**
     * Message IDs handled in handleMessage: add always builds a new adapter, notify refreshes the
     * existing one or creates it if absent.
     */
    public static final int EVENT_NOTIFY_DATA_MODEL = 0x105;


    @Override
    public void bindView(View view) {
        super.bindView(view);
        // The bound view must be a FocusRecyclerView, or this cast throws ClassCastException.
        recyclerView = (FocusRecyclerView) view;
        context = view.getContext();
        // Besides configuring the list, this registers the account and rights listeners that
        // onPause removes.
        initRecyclerView();
    }


    /**
     * Does nothing; list data is read from MemberCenterDataHolder in handleMessage.
     */
    @Override
    public <T> void setData(T t) {
    }

    @Override
    public <T> void handleMessage(int msgId, T t) {
        super.handleMessage(msgId, t);
        // Refreshed for every message ID, including ones the switch ignores.
        dataList = MemberCenterDataHolder.getMemberCenterData();
        switch (msgId) {
            case EVENT_NOTIFY_DATA_MODEL:

                if (adapter != null)
                {
                    adapter.setLoginStatus(loginStatus);
                    // A rights-only update (rights changed, no account event) rebinds every
                    // existing row in place; any other refresh invalidates the whole data set.
                    if (rightsUpdated && !loginListenerFired)
                    {
                        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                    }
                    else
                    {
                        adapter.notifyDataSetChanged();
                    }
                } else
                {
                    // First notify before any adapter exists: build it and attach the item
                    // listeners, as the add message does.
                    adapter = new MemberCenterAdapter(recyclerView);
                    recyclerView.setAdapter(adapter);
                    setItemListeners();
                }
                scheduleFocusRestore();
                break;
            case EVENT_ADD_DATA_MODEL:
                // The add message replaces any existing adapter, so item listeners are set again
                // on the new one.
                adapter = new MemberCenterAdapter(recyclerView);
                recyclerView.setAdapter(adapter);
                // scheduleFocusRestore moves focus only when pendingFocusRestore is false and
                // restoreSavedFocus acts only when it is true, so at most one of them places focus
                // here.
                scheduleFocusRestore();
                setItemListeners();
                restoreSavedFocus();
                break;
            default:
                break;
        }
    }

    private void scheduleFocusRestore()
    {
        // When rights changed together with an account event or while logged out, the stored rect
        // is not resumed; only the flag is cleared and the focus requests that storeLastFocusRect
        // turned off are turned back on.
        if (rightsUpdated && (loginListenerFired || !loginStatus))
        {
            rightsUpdated = false;
            FocusManagerLayout layout = findFocusManagerLayout();
            if (layout != null) {
                layout.ignoreRequestFocus(false);
            }
        }
        // Runs only when logged in and no Bundle restore is pending.
        if (!pendingFocusRestore && loginStatus)
        {
            ServiceManager.getLogService().develop("MemberCenterViewManager-->", "setLoginStatusResetFocused mIsOnRightsUpdate: " + rightsUpdated + " / mIsLoginlistener: " + loginListenerFired);
            if (rightsUpdated && !loginListenerFired)
            {
                // 权益发送变化
                rightsUpdated = false;
                // Rights-only update: the focus rect saved by storeLastFocusRect is brought back
                // 10 ms later, once the rebinding from handleMessage has been posted ahead of it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resumeLastFocusRect();
                    }
                }, 10);
            } else
            {
                // Fresh load or login change: clears the account flag and, 1 ms later, focuses the
                // first item of the row at adapter position 1.
                loginListenerFired = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View firstItemView = recyclerView.getChildAt(0);
                        int firstPosition = recyclerView.getChildPosition(firstItemView);
                        // Converts adapter position 1 to a child index; with the first attached
                        // child at position 0 the index is 1, at position 1 it is 0. If that child
                        // is not a MemberCardTypeView, focus is left as it is.
                        View item1 = recyclerView.getChildAt(1 - firstPosition);
                        View view = null;
                        if (item1 instanceof MemberCardTypeView)
                        {
                            view = ((MemberCardTypeView) item1).getFocusView(0);
                        }
                        if (view != null) {
                            findFocusManagerLayout().setFocusedView(view, View.FOCUS_DOWN);
                        }
                    }
                }, 1);
            }

        }
    }

    /**
     * Called by rightsListener before it asks for a refresh; the saved rect is what the
     * rights-only branch of scheduleFocusRestore later resumes.
     */
    public void storeLastFocusRect() {
        FocusManagerLayout focusManagerLayout = findFocusManagerLayout();
        if (focusManagerLayout != null) {
            // Focus requests stay ignored until resumeLastFocusRect or scheduleFocusRestore turns
            // them back on.
            focusManagerLayout.ignoreRequestFocus(true);
            focusManagerLayout.storeLastFocusRect();
        }
    }

    /**
     * Counterpart of storeLastFocusRect: restores the saved rect, then lets focus requests through
     * again.
     */
    public void resumeLastFocusRect() {
        FocusManagerLayout focusManagerLayout = findFocusManagerLayout();
        if (focusManagerLayout != null) {
            focusManagerLayout.resumeLastFocusRect();
            focusManagerLayout.ignoreRequestFocus(false);
        }
    }

    /**
     * 重置焦点
     */
    public void setResetFocused() {
        // Does nothing until some item has gained focus through the adapter's focus listener.
        if (lastFocusedItemView != null) {
            findFocusManagerLayout().setFocusedView(lastFocusedItemView, View.FOCUS_DOWN);
        }
    }

    /**
     * Must be called before onSaveBundle or a Bundle restore, which use this field directly.
     */
    public void setFocusManagerLayout(FocusManagerLayout focusManagerLayout) {
        this.focusManagerLayout = focusManagerLayout;
    }

    /**
     * 给item设置点击事件和焦点变换监听事件
     */
    private void setItemListeners() {
        // Clicks are dispatched by item view type; for the button row only indexes 0 to 3 do
        // anything.
        adapter.setClickListener(new OnItemMemberTypeViewClickListener() {
            @Override
            public void onClickListener(View recyclerViewItemView, int index, View itemView, MemberRecommend.Item bean) {
                if (itemView instanceof MemberListButtonItemView) {
                    if (index == 0) {
                        ClickStatsReporter.reportClick("button", "my_pay_package", "", "");
                        AppRouterUtil.routerTo(context, new BasicRouterInfo.BasicRouterInfoBuilder().setLinkType(100035).build());
                    } else if (index == 1) {
                        ClickStatsReporter.reportClick("button", "purchase_history", "", "");
                        AppRouterUtil.routerTo(context, new BasicRouterInfo.BasicRouterInfoBuilder().setLinkType(100034).build());
                    } else if (index == 2) {
                        ClickStatsReporter.reportClick("button", "account_info", "", "");
                        // The account info button reports the click, then sends request 256 to the
                        // view manager with ID 2 rather than routing directly.
                        eventListener.handleViewManager(2, 256, null);
                    } else if (index == 3) {
                        ClickStatsReporter.reportClick("button", "exit", "", "");
                        // Logout happens only if the dialog's positive button is pressed.
                        showLogoutDialog();
                    }

                } else if (itemView instanceof MemberCardTypeItemView) {
                    // Card and benefit items both navigate from the link fields of their bean.
                    routeToMemberItem(bean);
                } else if (itemView instanceof MemberBenefitsItemView) {
                    routeToMemberItem(bean);
                }

            }
        });

        // Only focus gains are recorded; losing focus leaves the last values in place for key
        // handling and saving.
        adapter.setFocusChangeListener(new OnItemMemberTypeViewFocusChangeListener() {
            @Override
            public void onFocusChangeListener(View recyclerViewItemView, boolean hasFocus, int index, View itemView, int position, int itemCount) {
                if (hasFocus) {
                    MemberCenterViewManager.this.itemCount = itemCount;
                    MemberCenterViewManager.this.lastFocusedItemView = itemView;
                    MemberCenterViewManager.this.focusPosition = index;
                    MemberCenterViewManager.this.recyclerPosition = position;
                    // Cleared on every gain so a value from a previously focused recommend row
                    // does not carry over to another row.
                    MemberCenterViewManager.this.recommendFocused = false;
                    MemberCenterViewManager.this.recommendScrollX = 0;
                    if (itemView instanceof MemberRecommendItemView) {
                        MemberCenterViewManager.this.recommendFocused = true;
                        // The list's scroll is read 100 ms after focus arrives, so it includes any
                        // scroll that happens in that time.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View firstItemView = recyclerView.getChildAt(0);
                                int firstPosition = recyclerView.getChildPosition(firstItemView);
                                View item = recyclerView.getChildAt(recyclerPosition - firstPosition);
                                if (item instanceof MemberRecommendView)
                                {
                                    recommendScrollX = ((MemberRecommendView) item).getRecommendListViewScrollX();
                                }

                            }
                        }, 100);
                    }
                }
            }
        });
    }

    private void showLogoutDialog() {
        // The dialog is attached to the current top activity, not to this manager's context.
        DialogWindow.DialogBuilder builder = new DialogWindow.DialogBuilder(PageManager.getInstance().getTopActivity());
        builder.setTitle("确认退出帐号？");
        builder.setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AccountManager.getInstance().logout();
            }
        });
        builder.setNegativeButton("取消", null);

        DialogWindow dialogWindow = builder.create();
        // Back can dismiss the dialog without logging out.
        dialogWindow.setCancelable(true);

        dialogWindow.show();
    }

    /**
     * 会员卡类型及会员权益内容点击
     */
    private void routeToMemberItem(MemberRecommend.Item bean) {
        try {
            // A null or non-numeric linkType throws here; like any exception in this block, it
            // ends with the toast and no navigation.
            int linkType = Integer.parseInt(bean.linkType);
            String linkValue = bean.linkValue;
            // Section index is recyclerPosition - 1 and the reported position is 1-based; for
            // example row 2 with focusPosition 0 reports section 1's desc and "1". The report is
            // sent before routing, so it counts even if routing then throws.
            ClickStatsReporter.reportClick(linkType + "", linkValue, dataList.get(recyclerPosition - 1).desc, focusPosition + 1 + "");
            AppRouterUtil.routerTo(context, new BasicRouterInfo.BasicRouterInfoBuilder().setLinkType(linkType).setLinkValue(linkValue)
                    .setSid(bean.sid).
                            setContentType(bean.contentType).
                            setEid(bean.episodeSid).
                            setLiveType(bean.liveType).
                            setLiveType2(bean.liveType2).build());
        } catch (Exception e) {
            ToastWidget.makeText(PageManager.getInstance().getTopActivity(), "参数错误，请配置正确参数！", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Runs at most once per onRevertBundle, because the pending flag is cleared on entry.
     */
    private void restoreSavedFocus() {
        if (pendingFocusRestore) {
            pendingFocusRestore = false;
            if (focusPosition != -1) {
                int top = 0;
                if (recommendFocused)
                {
                    top = 48;
                }
                // Turned off before the scroll so the explicit focus set below picks the item, not
                // the layout's first-focus search.
                focusManagerLayout.setFindFirstFocusEnable(false);
                // Scrolls the saved row into view at savedScrollOffset minus a scaled 81, or 129
                // when a recommend item had focus; for example an offset of 300 on a card row
                // gives 300 - ScaleUtil.scale(81).
                recyclerView.getLayoutManager().scrollToPositionWithOffset(recyclerPosition, savedScrollOffset - ScaleUtil.scale(81 + top));
                // Deferred by 1 ms so the row's child view is found after the scroll request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View firstItemView = recyclerView.getChildAt(0);
                        int firstPosition = recyclerView.getChildPosition(firstItemView);
                        View item = recyclerView.getChildAt(recyclerPosition - firstPosition);
                        View view = null;
                        if (item instanceof MemberLoginStatusView) {
                            view = ((MemberLoginStatusView) item).getFocusView(focusPosition);
                        } else if (item instanceof MemberCardTypeView) {
                            view = ((MemberCardTypeView) item).getFocusView(focusPosition);
                        } else if (item instanceof MemberRecommendView) {
                            // A recommend row restores its own focus and horizontal scroll through
                            // setOnResume; no view is focused here for it.
                            if (recommendFocused)
                            {
                                ((MemberRecommendView) item).setOnResume(focusPosition, recommendScrollX);
                            }
                        } else if (item instanceof MemberBenefitsView)
                        {
                            view = ((MemberBenefitsView) item).getFocusView(focusPosition);
                        }
                        if (view != null) {
                            findFocusManagerLayout().setFocusedView(view, View.FOCUS_DOWN);
                        }
                    }
                }, 1);
            }
        }
    }

    @Override
    public <T> void onSaveBundle(T bundle) {
        super.onSaveBundle(bundle);
        // Saving ends any restore still waiting from an earlier onRevertBundle.
        pendingFocusRestore = false;
        ((Bundle) bundle).putInt(FOCUS_POSITION_KEY, focusPosition);
        ((Bundle) bundle).putInt(RECYCLER_POSITION_KEY, recyclerPosition);
        // The bundle must be a Bundle; the cast fails otherwise.
        View focusView = focusManagerLayout.getFocusedView();
        if (focusView != null) {
            Rect focusRect = new Rect();
            // Offsetting an empty rect into the focused view's coordinates leaves top as minus
            // that view's distance below the layout; a view 300 px down gives -300, stored as 300.
            // Without a focused view this key is not written and restore reads 0.
            focusManagerLayout.offsetRectIntoDescendantCoords(focusView, focusRect);
            ((Bundle) bundle).putInt(SCROLL_OFFSET_KEY, Math.abs(focusRect.top));
        }
        ((Bundle) bundle).putInt(RECOMMEND_SCROLL_X_KEY, recommendScrollX);
        ((Bundle) bundle).putBoolean(RECOMMEND_FOCUSED_KEY, recommendFocused);
    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
        // Marks a restore as pending; the next add message applies it through restoreSavedFocus,
        // and notify messages do not move focus meanwhile.
        pendingFocusRestore = true;

        savedScrollOffset = ((Bundle) bundle).getInt(SCROLL_OFFSET_KEY, 0);
        // Missing keys fall back to 0, not -1, so a Bundle lacking the focus key still restores
        // the first item of row 0.
        focusPosition = ((Bundle) bundle).getInt(FOCUS_POSITION_KEY, 0);
        recyclerPosition = ((Bundle) bundle).getInt(RECYCLER_POSITION_KEY, 0);
        recommendFocused = ((Bundle) bundle).getBoolean(RECOMMEND_FOCUSED_KEY, false);
        recommendScrollX = ((Bundle) bundle).getInt(RECOMMEND_SCROLL_X_KEY, 0);
    }

    private void initRecyclerView() {
        recyclerView.setClipChildren(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, 1, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setPreviewTopLength(ScaleUtil.scale(150));
        recyclerView.setPreviewBottomLength(ScaleUtil.scale(150));
        recyclerView.setPreloadBottomSpace(ScaleUtil.scale(150));
        recyclerView.setPreloadTopSpace(ScaleUtil.scale(150));
        recyclerView.setDisableVerticalParentFocusSearch(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setOnScrollListener(new FocusRecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 空闲时恢复图片加载，1 拖动及 2 惯性滑动时暂停
                switch (newState) {
                    case 0:
                        ImageLoader.getInstance().resume();
                        break;
                    case 1:
                        ImageLoader.getInstance().pause();
                        break;
                    case 2:
                        ImageLoader.getInstance().pause();
                        break;
                    // Any other state also resumes loading, so images are not left paused.
                    default:
                        ImageLoader.getInstance().resume();
                        break;
                }
            }
        });

        // These listeners are added here and removed in onPause; nothing else in this class adds
        // them again.
        AccountManager.getInstance().addListener(accountEventListener);
        MemberManager.getInstance().addRightsListener(rightsListener);

    }

    /**
     * 设置当前登录状态
     */
    public void setCurrentLoginStatus(boolean status) {
        // Takes effect on the adapter only at the next notify message, but is read right away by
        // scheduleFocusRestore and dispatchKeyEvent.
        loginStatus = status;
    }

    /**
     * 获取当前登录状态
     */
    public boolean getLoginStatus() {
        return loginStatus;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Both listener fields are assigned when the object is built, so these checks pass unless
        // a field is later set to null.
        if (accountEventListener != null) {
            AccountManager.getInstance().removeListener(accountEventListener);
        }
        if (rightsListener != null) {
            MemberManager.getInstance().removeRightsListener(rightsListener);
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down left and right are examined; everything else goes to super. Returning true
        // consumes the key.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keycode = KeyEventUtil.getKeyCode(event);
            if (keycode == KeyEvent.KEYCODE_DPAD_LEFT) {

                // Logged out with focus in row 0: every left and right press is swallowed.
                if (!loginStatus && recyclerPosition == 0) {
                    return true;
                }
                // Button row: left is consumed only at index 0 and right only at index 3; in
                // between the key goes to super.
                if (lastFocusedItemView instanceof MemberListButtonItemView) {
                    //已经在第一个 拦截事件
                    if (focusPosition == 0)
                        return true;
                } else if (lastFocusedItemView instanceof MemberCardTypeItemView) {
                    // Card row: left at index 0 is consumed; otherwise focus moves by hand to the
                    // previous item, and the key is consumed even if that item is not found.
                    if (focusPosition == 0) {
                        return true;
                    }
                    View firstItemView = recyclerView.getChildAt(0);
                    int firstPosition = recyclerView.getChildPosition(firstItemView);
                    View item = recyclerView.getChildAt(recyclerPosition - firstPosition);
                    View view = null;
                    if (item instanceof MemberCardTypeView) {
                        view = ((MemberCardTypeView) item).getFocusView(focusPosition - 1);
                    }

                    if (view != null) {
                        findFocusManagerLayout().setFocusedView(view, View.FOCUS_DOWN);
                    }
                    return true;
                } else if (lastFocusedItemView instanceof MemberBenefitsItemView) {

                    //已经在第一个 拦截事件
                    if (focusPosition == 0) {
                        return true;
                    }
                    View firstItemView = recyclerView.getChildAt(0);
                    int firstPosition = recyclerView.getChildPosition(firstItemView);
                    View item = recyclerView.getChildAt(recyclerPosition - firstPosition);
                    View view = null;
                    if (item instanceof MemberBenefitsView) {
                        view = ((MemberBenefitsView) item).getFocusView(focusPosition - 1);
                    }

                    if (view != null) {
                        findFocusManagerLayout().setFocusedView(view, View.FOCUS_DOWN);
                    }
                    return true;
                }
            } else if (keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {

                if (!loginStatus && recyclerPosition == 0) {
                    return true;
                }
                if (lastFocusedItemView instanceof MemberListButtonItemView) {
                    //已经在最后一个 拦截事件
                    if (focusPosition == 3)
                        return true;
                } else if (lastFocusedItemView instanceof MemberCardTypeItemView) {

                    // Card row right: consumed at index itemCount, moved by hand while below
                    // itemCount - 1, and passed to super at exactly itemCount - 1; with 3 items,
                    // indexes 0 and 1 move by hand and 2 goes to super.
                    if (focusPosition == itemCount) {
                        return true;
                    } else if (focusPosition < itemCount - 1) {
                        View firstItemView = recyclerView.getChildAt(0);
                        int firstPosition = recyclerView.getChildPosition(firstItemView);
                        View item = recyclerView.getChildAt(recyclerPosition - firstPosition);
                        View view = null;
                        if (item instanceof MemberCardTypeView) {
                            view = ((MemberCardTypeView) item).getFocusView(focusPosition + 1);
                        }
                        if (view != null) {
                            findFocusManagerLayout().setFocusedView(view, View.FOCUS_DOWN);
                        }
                        return true;
                    }
                } else if (lastFocusedItemView instanceof MemberBenefitsItemView) {

                    //已经在最后一个 拦截事件
                    if (focusPosition == itemCount) {
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Walks up from the list through its ancestors and returns the nearest FocusManagerLayout, or
     * null once the chain ends without one.
     */
    FocusManagerLayout findFocusManagerLayout() {
        ViewParent viewParent = recyclerView.getParent();
        while (!(viewParent instanceof FocusManagerLayout)) {
            if (viewParent == null) return null;
            viewParent = viewParent.getParent();
        }

        if (viewParent instanceof FocusManagerLayout) {
            return (FocusManagerLayout) viewParent;
        }
        return null;
    }


    /**
     * 处理账号事件监听
     */
    MoreTvAMDefine.OnAccountEventListener accountEventListener = new MoreTvAMDefine.OnAccountEventListener() {

        // Any state sets loginListenerFired; state 2 sets loginStatus true and 4 sets it false,
        // each sending request 256 with the new status to eventListener. Other states change only
        // the flag.
        @Override
        public void onStateChanged(int _state) {
            loginListenerFired = true;
            if (2 == _state) {
                loginStatus = true;
                eventListener.handleViewManager(getViewManagerId(), 256, true);
            } else if (4 == _state) {
                loginStatus = false;
                eventListener.handleViewManager(getViewManagerId(), 256, false);
            }

        }
    };

    MoreTvAMDefine.OnMemberRightsListener rightsListener = new MoreTvAMDefine.OnMemberRightsListener() {
        @Override
        public void onRightsUpdate() {
            // A rights change saves the focus rect with focus requests turned off, then asks for a
            // refresh; scheduleFocusRestore turns requests back on afterwards.
            ServiceManager.getLogService().develop("MemberCenterViewManager-->", "onRightsUpdate");
            rightsUpdated = true;
            storeLastFocusRect();
            eventListener.handleViewManager(getViewManagerId(), 256, true);
        }
    };

    /**
     * 会员功能列表控件 视图点击事件事监听
     */
    public interface OnItemMemberTypeViewClickListener {
        /**
         * index is the item's place in its row, itemView the clicked item and bean its data; the
         * click listener in setItemListeners reads only these three.
         */
        void onClickListener(View recyclerViewItemView, int index, View itemView, MemberRecommend.Item bean);
    }

    /**
     * 会员功能列表控件 焦点监听
     */
    public interface OnItemMemberTypeViewFocusChangeListener {
        /**
         * On a focus gain, index, itemView, position and itemCount are stored in focusPosition,
         * lastFocusedItemView, recyclerPosition and itemCount.
         */
        void onFocusChangeListener(View recyclerViewItemView, boolean hasFocus, int index, View itemView, int position, int itemCount);
    }


}
