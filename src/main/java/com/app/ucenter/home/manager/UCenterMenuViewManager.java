/*
 * Shows and hides a bottom delete menu laid over the page's root layout, and reports the user's
 * choice back to the page. handleMessage takes a Boolean visibility flag and posts a code to the
 * handler: code 0 builds the menu once, code 1 refreshes its labels and shows it again, and code 2
 * hides it. "Delete one" hides the menu and reports MENU_DELETE_ONE_EVENT at once, while "delete
 * all" hides it and opens a confirmation dialog whose buttons and dismissal report the result.
 * Button and dialog text depend on the tab type last given to setData, so setData should come
 * before the menu is shown.
 */
package com.app.ucenter.home.manager;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.app.ucenter.R;
import com.app.ucenter.home.model.UCenterTabInfo;
import com.app.ucenter.home.view.UCenterDeleteMenuView;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.control.PageManager;
import com.lib.view.widget.dialog.DialogWindow;
import com.plugin.res.ResManager;

public class UCenterMenuViewManager extends BasicTokenViewManager {

    /**
     * Event ids passed through eventListener to the page, worked out as 1024, 1040 and 1041; the
     * page matches on these exact values.
     */
    public static final int MENU_DELETE_ONE_EVENT = 1024;
    public static final int MENU_DELETE_ALL_EVENT = MENU_DELETE_ONE_EVENT + 16;
    public static final int MENU_DELETE_CANCEL_EVENT = MENU_DELETE_ALL_EVENT + 1;

    private FocusManagerLayout rootLayout;

    private UCenterTabInfo tabInfo;
    private UCenterDeleteMenuView deleteMenuView;

    @Override
    public void bindView(View layout) {
        super.bindView(layout);
        // The bound layout must be a FocusManagerLayout, because the menu view is later added to
        // it as a child.
        rootLayout = (FocusManagerLayout) layout;
    }

    @Override
    public <T> void setData(T params) {
        // A null or non-UCenterTabInfo argument fails the instanceof test and leaves the previous
        // tab in place.
        if (params instanceof UCenterTabInfo) {
            tabInfo = (UCenterTabInfo) params;
        }
    }

    @Override
    public <T> void handleMessage(int id, T params) {
        super.handleMessage(id, params);
        // params must be a non-null Boolean; unboxing null throws NullPointerException, and the id
        // argument is not used for the choice here.
        boolean visible = (Boolean) params;
        if (visible) {
            // The work is posted rather than done inline, so view changes run on the looper of the
            // thread that built this manager.
            if (deleteMenuView == null) {
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(1);
            }
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    // 0: create and show the menu, 1: show the existing menu, 2: hide the menu
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                showDeleteMenu();
                break;
            case 1:
                // Labels are set again because the tab, and so the button text, may have changed
                // since the menu was built.
                deleteMenuView.setData(getDeleteButtonText(), ResManager.getInstance().getString(R.string.btn_delete_all));
                deleteMenuView.setVisibility(View.VISIBLE);
                deleteMenuView.obtainFocus();
                break;
            case 2:
                // INVISIBLE keeps the view attached, which lets code 1 reuse it instead of
                // building a new one.
                deleteMenuView.setVisibility(View.INVISIBLE);
                break;
            }
        }
    };

    private void showDeleteMenu() {
        if (deleteMenuView == null) {
            deleteMenuView = new UCenterDeleteMenuView(rootLayout.getContext());
            deleteMenuView.setMenuClickListener(menuClickListener);
            deleteMenuView.setData(getDeleteButtonText(), ResManager.getInstance().getString(R.string.btn_delete_all));
            // The menu spans the full width, with a height of 540 scaled by ScaleUtil, and sits at
            // the bottom of the root layout.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    ScaleUtil.scale(540));
            params.gravity = Gravity.BOTTOM;
            rootLayout.addView(deleteMenuView, params);
        }
        // Focus is requested after the view is attached so key input goes to the menu.
        deleteMenuView.obtainFocus();
    }

    private final UCenterDeleteMenuView.MenuClickListener menuClickListener = new UCenterDeleteMenuView.MenuClickListener() {
        @Override
        public void onDeleteOne() {
            deleteMenuView.setVisibility(View.INVISIBLE);
            // No payload is sent; the page uses its own current tab to decide what to delete.
            eventListener.handleViewManager(getViewManagerId(), MENU_DELETE_ONE_EVENT, null);
        }

        @Override
        public void onDeleteAll() {
            deleteMenuView.setVisibility(View.INVISIBLE);
            // Nothing is reported here; the confirmation dialog sends the delete-all or cancel
            // event.
            showDeleteDialog();
        }
    };

    private String getDeleteButtonText() {
        // This is the default for a null tabInfo or an unlisted type; types 1 to 4 all use it. For
        // example, type 5 gives the short-video label, while type 9 keeps the record label.
        String text = ResManager.getInstance().getString(R.string.delete_btn_record);
        if (tabInfo != null) {
            switch (tabInfo.type) {
            case 1:
            case 2:
            case 3:
            case 4:
                text = ResManager.getInstance().getString(R.string.delete_btn_record);
                break;
            case 5:
                text = ResManager.getInstance().getString(R.string.delete_btn_short_video);
                break;
            case 6:
                text = ResManager.getInstance().getString(R.string.delete_btn_subcribe_anchor);
                break;
            case 7:
                text = ResManager.getInstance().getString(R.string.delete_btn_star_attention);
                break;
            }
        }
        return text;
    }

    private String getDeleteDialogTip() {
        // A null tab, type 1 or an unlisted type leaves the dialog message empty.
        String text = "";
        if (tabInfo != null) {
            switch (tabInfo.type) {
            case 2:
                text = ResManager.getInstance().getString(R.string.dialog_tip_program_history);
                break;
            case 3:
                text = ResManager.getInstance().getString(R.string.dialog_tip_program_collect);
                break;
            case 4:
                text = ResManager.getInstance().getString(R.string.dialog_tip_subject_collect);
                break;
            case 5:
                text = ResManager.getInstance().getString(R.string.dialog_tip_short_video_collect);
                break;
            case 6:
                text = ResManager.getInstance().getString(R.string.dialog_tip_subscribe_anchor);
                break;
            case 7:
                text = ResManager.getInstance().getString(R.string.dialog_tip_star_attention);
                break;
            }
        }
        return text;
    }

    private void showDeleteDialog() {
        // Cancel is set as the positive button and Delete as the negative one, and the dialog is
        // attached to the topmost activity from PageManager. The dismiss listener also reports
        // MENU_DELETE_CANCEL_EVENT, which covers the dialog closing without a button press.
        new DialogWindow.DialogBuilder(PageManager.getInstance().getTopActivity()).setMessage(getDeleteDialogTip())
                .setPositiveButton(ResManager.getInstance().getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        eventListener.handleViewManager(getViewManagerId(), MENU_DELETE_CANCEL_EVENT, null);
                    }
                }).setNegativeButton(ResManager.getInstance().getString(R.string.dialog_btn_delete), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        eventListener.handleViewManager(getViewManagerId(), MENU_DELETE_ALL_EVENT, null);
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        eventListener.handleViewManager(getViewManagerId(), MENU_DELETE_CANCEL_EVENT, null);
                    }
                }).show();
    }

}
