/*
 * Drives the message list: setData builds the adapter, restores a saved position, adds the hidden
 * delete menu once and asks the data store to update the records. The Menu key toggles the delete
 * menu, saving the focused view and returning focus to it on close, and Back also closes an open
 * menu. Clicking an item records its top offset and position, then routes by the item's link type.
 * Saving the bundle stores scroll offset and position; reverting reads them back and marks a
 * pending restore that the next setData carries out.
 */
package com.app.ucenter.messageCenter.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.ucenter.R;
import com.app.ucenter.home.view.UCenterDeleteMenuView;
import com.app.ucenter.messageCenter.MessageCenterItem;
import com.app.ucenter.messageCenter.adapter.MessageCenterListAdapter;
import com.app.ucenter.messageCenter.data.MessageDataStore;
import com.app.ucenter.messageCenter.view.MessageCenterNormalItemView;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心ViewManager
 */
public class MessageCenterViewManager extends BasicTokenViewManager {
    public static final int EVENT_DELETE_ALL_MODEL = 0x105;

    private FocusManagerLayout layout; //最外层布局

    private CommonErrorView noMessageView; // 没消息 占位图
    private FocusRecyclerView recyclerView; // 消息内容列表
    private UCenterDeleteMenuView deleteMenu; // 删除全部菜单

    /**
     * View that held focus when the delete menu opened; focus returns there when the menu closes.
     */
    private View lastFocusedView;

    private MessageCenterListAdapter adapter; // 消息内容列表adapter

    private List<MessageCenterItem> messages = new ArrayList<>();

    private boolean menuShowing = false; // 删除全部菜单 是否显示
    private boolean pendingFocusRestore = false; // 标识焦点丢失后回来 是否需要恢复焦点

    private int scrollY = 0;  //列表滑动位置 用于返回页面时恢复
    private int focusPosition = -1; //标识列表焦点位置 用于返回页面时恢复列表焦点 -1标识没有焦点

    @Override
    public void bindView(View contentView) {
        super.bindView(contentView);

        layout = (FocusManagerLayout) contentView;
        noMessageView = (CommonErrorView) layout.findViewById(R.id.message_center_no_message);
        recyclerView = (FocusRecyclerView) layout.findViewById(R.id.message_center_main_list);
        recyclerView.setPreloadTopSpace(100);
        recyclerView.setPreloadBottomSpace(100);
        recyclerView.setDisableVerticalParentFocusSearch(true);
        recyclerView.setPreviewBottomLength(145);
        recyclerView.setPreviewTopLength(144);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), 1, false));
        recyclerView.setTag(R.id.find_focus_view, 3);
    }

    @Override
    public <T> void setData(T data) {
        // Data that is not a List leaves the previous list in place.
        if (data instanceof List<?>) {
            messages = (List<MessageCenterItem>) data;
        }

        // An empty list returns before any adapter or menu exists, so key handling below stays
        // disabled.
        if (messages == null || messages.size() == 0) {
            return;
        }

        adapter = new MessageCenterListAdapter(messages, itemClickListener);
        recyclerView.setAdapter(adapter);

        // Restoring runs after the adapter is attached so the saved position exists in the list.
        restoreFocus();
        showDeleteMenu();

        // Each successful setData sends the shared list to the store as an update.
        MessageDataStore.updateMessages();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // With no adapter or no items, key downs return false without reaching the base class.
            if (adapter == null || adapter.getItemCount() == 0) {
                return false;
            }

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU:
                    if (menuShowing) {
                        menuShowing = false;
                        deleteMenu.setVisibility(View.INVISIBLE);

                        // A second Menu press closes the menu and moves focus back to the view
                        // saved when it opened.
                        layout.setFocusedView(lastFocusedView, View.FOCUS_DOWN);
                        return true;
                    }

                    menuShowing = true;

                    // The focused view is captured before focus moves into the menu.
                    lastFocusedView = layout.getFocusedView();
                    deleteMenu.setVisibility(View.VISIBLE);
                    deleteMenu.obtainFocus();

                    return true;
                // With the menu closed, Back falls through to default and reaches the base class.
                case KeyEvent.KEYCODE_BACK:
                    if (menuShowing) {
                        menuShowing = false;
                        deleteMenu.setVisibility(View.INVISIBLE);

                        layout.setFocusedView(lastFocusedView, View.FOCUS_DOWN);
                        return true;
                    }
                default:
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 删除全部菜单消息点击回调
     */
    private final UCenterDeleteMenuView.MenuClickListener menuClickListener = new UCenterDeleteMenuView.MenuClickListener() {
        @Override
        public void onDeleteOne() {
            deleteMenu.setVisibility(View.INVISIBLE);

            // The store is cleared first; its delete task refetches the unread count when it
            // reports back.
            MessageDataStore.clearMessages();

            messages.clear();
            adapter.clear();

            recyclerView.setVisibility(View.INVISIBLE);
            noMessageView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDeleteAll() {
            // Both menu choices perform the same full clear.
            onDeleteOne();
        }

    };


    /**
     * 消息点击回调
     */
    private MessageCenterNormalItemView.OnMessageClickListener itemClickListener = new MessageCenterNormalItemView.OnMessageClickListener() {
        @Override
        public void onClick(MessageCenterNormalItemView itemView) {
            // The item's top offset is stored so a later restore can scroll it back to the same
            // spot.
            scrollY = itemView.getTop();
            focusPosition = recyclerView.getChildPosition(itemView);

            final MessageCenterItem item = adapter.getItem(focusPosition);
            openMessage(item);
        }
    };

    /**
     * 新建 删除全部菜单 并添加至layout
     */

    private void showDeleteMenu() {
        // The menu is built once; later setData calls reuse it.
        if (deleteMenu == null) {
            deleteMenu = new UCenterDeleteMenuView(layout.getContext());
            deleteMenu.setData("全部清除");
            deleteMenu.setMenuClickListener(menuClickListener);

            // Full width, scaled height, anchored to the bottom of the layout.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtil.scale(540));
            params.gravity = Gravity.BOTTOM;

            layout.addView(deleteMenu, params);

            deleteMenu.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 焦点丢失后，重新找回来修复列表焦点
     */
    private void restoreFocus() {
        // Set only by onRevertBundle; cleared first so a later setData does not repeat the
        // restore.
        if (pendingFocusRestore) {
            pendingFocusRestore = false;
            if (focusPosition != -1) {
                recyclerView.scrollToPositionWithOffset(focusPosition, scrollY);
                // Posting defers the lookup until after the scroll has laid out the row, then
                // resets focusPosition to -1.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (layout != null) {
                            View view = recyclerView.getViewByPosition(focusPosition);
                            layout.setFocusedView(view, View.FOCUS_DOWN);

                            focusPosition = -1;
                        }
                    }
                });
            }
        }
    }

    /**
     * 打开消息
     */
    private void openMessage(MessageCenterItem itemBean) {
        if (itemBean == null) {
            return;
        }

        // A value of 0 means nothing is routed.
        int contentType = 0;

        String linkValue = itemBean.linkValue;
        String sid = itemBean.sid;
        int target = itemBean.linkType;

        BasicRouterInfo.BasicRouterInfoBuilder builder = new BasicRouterInfo.BasicRouterInfoBuilder();

        // linkType 1, 5 and 6 need a sid (content types tv, movie and zongyi, link type 1), 8
        // needs linkValue (69), 36 uses updateUrl as the sid (58). For example, type 6 with a sid
        // yields zongyi and link type 1; any other type keeps 0.
        if (target > 0) {
            switch (target) {
                case 1:
                case 5:
                case 6:
                    if (!TextUtils.isEmpty(sid)) {
                        builder.setSid(sid);
                        if (target == 1) {
                            builder.setContentType("tv");
                        } else if (target == 6) {
                            builder.setContentType("zongyi");
                        } else {
                            builder.setContentType("movie");
                        }
                        contentType = 1;
                    } else {
                        return;
                    }
                    break;
                case 8:
                    if (!TextUtils.isEmpty(linkValue)) {
                        builder.setLinkValue(linkValue);
                        builder.setTitle(itemBean.linkName);
                        contentType = 69;
                    } else {
                        return;
                    }
                    break;
                case 36:
                    final String updateUrl = itemBean.updateUrl;
                    if (!TextUtils.isEmpty(updateUrl)) {
                        builder.setSid(updateUrl);
                        contentType = 58;
                    } else {
                        return;
                    }
            }
        }

        builder.setLinkType(contentType);
        if (contentType != 0) {
            AppRouterUtil.routerTo(recyclerView.getContext(), builder.build());
        }
    }


    @Override
    public <T> void onSaveBundle(T params) {
        super.onSaveBundle(params);

        // Saving cancels any restore still pending from an earlier revert.
        pendingFocusRestore = false;

        Bundle bundle = (Bundle) params;
        bundle.putInt("scrollY", scrollY);
        bundle.putInt("focusPosition", focusPosition);
    }

    @Override
    public <T> void onRevertBundle(T params) {
        super.onRevertBundle(params);

        pendingFocusRestore = true;

        Bundle bundle = (Bundle) params;
        scrollY = bundle.getInt("scrollY", 0);
        // Values missing from the bundle read as 0.
        focusPosition = bundle.getInt("focusPosition", 0);
    }
}
