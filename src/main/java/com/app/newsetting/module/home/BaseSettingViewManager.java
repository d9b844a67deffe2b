/*
 * Base view manager for settings pages. It sets up the shared list view, stores a pending value
 * sent with message 1280, and works out list offsets from a row count.
 */
package com.app.newsetting.module.home;

import android.view.View;

import com.app.newsetting.entity.SettingDefine;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.trans.page.bus.BaseViewManager;

import java.util.ArrayList;

public class BaseSettingViewManager extends BaseViewManager {

    /**
     * Sizes are scaled for the screen once, when the class loads.
     */
    public final static int LIST_GAP = ScaleUtil.scale(12);
    public final static int LIST_ITEM_HEIGHT = ScaleUtil.scale(110);

    private final String logTag = "BaseSettingViewManager";

    protected String text = "";
    protected FocusTextView titleText;
    protected FocusTextView summaryText;
    protected FocusListView listView;
    protected Integer pendingValue = 0;

    protected ArrayList<SettingDefine.Item> items;

    /**
     * listView must be non-null once super.bindView returns, or these setup calls fail.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        listView.setScrollMode(2);
        listView.setDividerHeight(ScaleUtil.scale(12));
        listView.setPreviewBottomLength(ScaleUtil.scale(88));
        listView.setIgnoreEdge(true);
    }

    @Override
    public <T> void setData(T t) {
    }

    /**
     * For message 1280, msg must be an Integer or the cast throws. A null msg is stored as a null
     * pendingValue.
     */
    @Override
    public <T> void handleMessage(int a, T msg) {
        super.handleMessage(a, msg);
        switch (a) {
            case 1280:
                pendingValue = (Integer) msg;
                break;
        }
    }

    /**
     * The count is capped at five rows. Example: count 3 gives 3 × (LIST_ITEM_HEIGHT + LIST_GAP),
     * and count 8 gives 5 × that sum. A negative count is not capped and gives a negative offset.
     */
    protected int getItemOffset(int count) {
        int min = count >= 6 ? 5 : count;
        return (LIST_ITEM_HEIGHT + LIST_GAP) * min;
    }
}
