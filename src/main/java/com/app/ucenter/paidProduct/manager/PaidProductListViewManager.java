/*
 * Manages the paid-product list. setData installs click and right-key hooks, sets a one-column
 * layout and attaches the adapter. Both hooks record the selected position and that row's top
 * offset, which onSaveBundle writes to the bundle. onRevertBundle reads them back and marks a
 * pending restore. The restore runs at once if the adapter exists, otherwise at the end of
 * setData, so either call order works.
 */
package com.app.ucenter.paidProduct.manager;

import android.os.Bundle;
import android.view.View;

import com.app.ucenter.messageCenter.view.MessgeCenterListView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.lib.account.MoreTvAMDefine;
import com.lib.trans.page.bus.BaseViewManager;

import java.util.ArrayList;

public class PaidProductListViewManager extends BaseViewManager {

    private MessgeCenterListView listView;
    private ArrayList<MoreTvAMDefine.MemberProduct> items;
    private PaidProductListAdapter adapter;
    /**
     * True from onRevertBundle until the next restoreFocus; onSaveBundle also clears it.
     */
    boolean pendingRestore = false;
    /**
     * Pixel offset of the selected row from the list top, taken from the row's getY.
     */
    int scrollY = 0;
    /**
     * -1 means there is no position to restore.
     */
    int selectedPosition = -1;
    static final String SCROLL_POSITION_KEY = "KEY_CONTENT_SCROLL";
    static final String FOCUS_POSITION_KEY = "";

    @Override
    public void bindView(View v) {
        super.bindView(v);
        listView = (MessgeCenterListView) v;
    }

    @Override
    public <T> void setData(T data) {
        if (data == null)return;
        // Unchecked cast: data must be an ArrayList of member products, or a ClassCastException is
        // thrown here.
        items = (ArrayList<MoreTvAMDefine.MemberProduct>) data;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                PaidProductListViewManager.this.selectedPosition = position;
                PaidProductListViewManager.this.scrollY = (int) v.getY();
            }
        });
        listView.setOnRightKeyListener(new MessgeCenterListView.OnMessageItemRightKey() {
            @Override
            public void onRightKey() {
                PaidProductListViewManager.this.selectedPosition = listView.getSelectedItemPosition();
                PaidProductListViewManager.this.scrollY = (int) listView.getSelectedView().getY();
            }
        });

        configureList();
        adapter = new PaidProductListAdapter(listView.getContext(),items);
        listView.setAdapter(adapter);
        // Runs after setAdapter, so the list has rows to select.
        restoreFocus();
    }

    private void restoreFocus() {
        if (pendingRestore) {
            pendingRestore = false;
            if (selectedPosition != -1) {
                // Places the saved row scrollY pixels from the top. The posted runnable later
                // reads the selected view from the list itself, not from selectedPosition, which
                // is reset right away.
                listView.setSelectionFromTop(selectedPosition, scrollY);
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.peekFocusManagerLayout().setFindFirstFocusEnable(true);
                        View target = listView.getFocusView(listView.getSelectedView());
                        listView.peekFocusManagerLayout().setFocusedView(target, View.FOCUS_DOWN);
                    }
                },200);
                selectedPosition = -1;
            }
        }
    }

    @Override
    public <T> void onSaveBundle(T obj) {
        super.onSaveBundle(obj);
        // Saving cancels any restore that has not yet run.
        pendingRestore = false;
        Bundle bundle = (Bundle) obj;
        bundle.putInt(SCROLL_POSITION_KEY, scrollY);
        listView.getFocusedView();
        bundle.putInt(FOCUS_POSITION_KEY, selectedPosition);
    }

    @Override
    public <T> void onRevertBundle(T obj) {
        super.onRevertBundle(obj);
        pendingRestore = true;
        Bundle bundle = (Bundle) obj;
        scrollY = bundle.getInt(SCROLL_POSITION_KEY, 0);
        // If the key is missing this reads 0, not -1, so a restore still happens and targets the
        // first row.
        selectedPosition = bundle.getInt(FOCUS_POSITION_KEY, 0);
        if (adapter != null) {
            restoreFocus();
        }
    }

    private void configureList() {
        listView.setDisableParentFocusSearch(true);
        listView.setNumColumns(1);
        listView.setPreviewBottomLength(0);
    }
}
