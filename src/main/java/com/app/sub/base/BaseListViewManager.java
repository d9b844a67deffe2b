/*
 * Shows the subject's program list and keeps one row marked as playing. bindView must run before
 * setData, since setData fills the count text and list found there. setData takes the first icon
 * group's rows, picks the playing row, builds an adapter from model.width and model.height, and
 * scrolls to that row. A click sends the position to the page manager, logs the click, may show a
 * toast, and moves the playing marker. onSaveBundle and onRevertBundle keep the indices across a
 * page restore, and fromBundle makes setData keep the restored row.
 */
package com.app.sub.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.sub.R;
import com.app.sub.bigsvideo.adapter.LargeWindowListAdapter;
import com.app.sub.svideo.adapter.ShortVideoListAdapter;
import com.app.sub.trailer.adapter.TrailerRightListAdapter;
import com.app.sub.util.ViewHelper;
import com.app.sub.vtime.adapter.VTimeLineProgramListAdapter;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.control.PageManager;
import com.lib.data.model.GlobalModel;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.view.widget.scroll.PauseOnScrollListener;
import com.lib.view.widget.toast.ToastWidget;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.List;

import subject.SubjectDataUtil;
import subject.SubjectReporter;

/**
 * 列表页父类
 */
public class BaseListViewManager extends BaseViewManager {

    /**
     * 列表页ID
     */
    public static final int BASE_LIST_VIEW_MANAGER_ID = 1929;

    /**
     * 播放列表的播放焦点跟随保存判断值
     */
    private static final String PLAYING_INDEX_KEY = "playing_index";

    /**
     * 列表的焦点跟随保存判断值
     */
    private static final String LIST_HAS_FOCUS_KEY = "list_hasfocus";

    /**
     * 列表的焦点跟随保存采集值
     */
    private static final String LIST_FOCUS_INDEX_KEY = "list_focus_index";

    /**
     * Set by setData. Its first icon group gives the rows, and its channelName, width and director
     * feed click reports, the adapter choice and the first playing row.
     */
    protected GlobalModel.VideoDetail model;

    protected FocusTextView programCountView;

    protected FocusListView listView;

    /**
     * Built by createAdapter for each model. It is null when model.width matches no adapter case.
     */
    protected BaseSubListAdapter adapter;

    protected Context viewContext;

    protected FocusManagerLayout managerLayout;

    protected List<GlobalModel.NavigationInfo> items;

    /**
     * Set only by onRevertBundle. When true, setData keeps the restored playIndex instead of
     * looking it up from model.director.
     */
    protected boolean fromBundle;
    /**
     * 记录列表的派发事件状态
     */
    protected boolean listHasFocus;


    /**
     * The row now marked as playing. Each marker move clears the row at this index before
     * overwriting it, so it must still hold the old row at that moment.
     */
    protected int playIndex;

    protected int focusIndex;

    /**
     * Follows the list's own focus state through the focus-change listener set in bindView.
     */
    private boolean listFocused;


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (eventListener != null) {
                // Target 2 equals BaseSubPageManager.LIST_VIEW_MANAGER_ID, so the page manager
                // passes this position to the window manager as a play request.
                eventListener.handleViewManager(2, BaseSubPageManager.MSG_ITEMCLICK_DATA, position);
            }

            //每次点击item选择记录
            Object obj = adapter.getItem(position);
            if (obj != null) {
                GlobalModel.NavigationInfo navigationInfo = (GlobalModel.NavigationInfo) obj;
                if (model != null) {
                    String name = "";
                    if (model.iconCache != null && model.iconCache.size() > 0) {
                        name = model.iconCache.get(0).name;
                    }
                    // The position is reported one-based, so the third row is sent as "3". The
                    // name is the first icon group's name, or empty if there is none.
                    SubjectReporter.reportClick(model.channelName, "", model.width, name, String.valueOf(position + 1), "", "" + navigationInfo.linkType, navigationInfo.linkValue, navigationInfo.title, navigationInfo.parentSid, navigationInfo.alg, navigationInfo.biz);
                }
                // Rows whose width is 1 or 3 also show a toast, but the click still goes through.
                if (navigationInfo.width == 1) {
                    ToastWidget.makeText(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(
                            R.string.sub_playbefore_toast), 1).show();
                } else if (navigationInfo.width == 3) {
                    ToastWidget.makeText(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(
                            R.string.sub_playend_toast), 1).show();
                }
            }

            // The marker moves only when the row changes. The old row is cleared before playIndex
            // is overwritten, so both views are updated.
            if (playIndex != position) {
                adapter.setCurrentPlayIndex(position);
                setItemPlayingStatus(playIndex, false);
                setItemPlayingStatus(position, true);
                playIndex = position;
            }
        }
    };

    @Override
    public void bindView(View baseView) {
        super.bindView(baseView);
        viewContext = baseView.getContext();
        managerLayout = (FocusManagerLayout) baseView;
        programCountView = (FocusTextView) baseView.findViewById(R.id.subject_programlist_count);

        listView = (FocusListView) baseView.findViewById(R.id.subject_vertical_listview);
        listView.setScrollMode(1);
        listView.setPreviewTopLength(0);
        listView.setIgnoreEdge(true);
        listView.setOffsetPreViewLength(true);
        listView.setPreviewBottomLength(48);

        listView.setDisableParentFocusSearch(true);
        listView.setOnItemClickListener(itemClickListener);
        listView.setTag(R.id.find_focus_view, 1);
        // Starts true for a fresh page. onRevertBundle replaces it with the saved value.
        listHasFocus = true;
        listView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                listFocused = hasFocus;
            }
        });
        listView.setOnScrollListener(new PauseOnScrollListener(true, true, null));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void setData(T data) {
        if (data instanceof GlobalModel.VideoDetail) {
            model = (GlobalModel.VideoDetail) data;
            // Without list data nothing changes, so the earlier adapter and count stay in place.
            if (SubjectDataUtil.hasListData(model)) {
                items = SubjectDataUtil.filterItems(model.iconCache.get(0).items);
                int count = items.size();
                programCountView.setText(String.format(ResManager.getInstance().getString(R.string.sub_str_num), count));
                // director holds the second-level value set by the page manager. It is used only
                // on a fresh load, never after a bundle restore.
                if (!fromBundle && !TextUtils.isEmpty(model.director)) {
                    playIndex = SubjectDataUtil.findPlayIndex(model.director, items);
                }
                adapter = createAdapter(viewContext, model);
                if (adapter != null) {
                    adapter.setCurrentPlayIndex(playIndex);
                }
                listView.setAdapter(adapter);
                // Here index equals playIndex, so the same row is cleared and then marked, and the
                // list scrolls it to mid-height.
                setPlayListStatus(playIndex);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled, and only while the list holds focus.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (listView.hasFocus()) {
                int keyCode = KeyEventUtil.getKeyCode(event);
                // Left is consumed and reported with BASE_LIST_VIEW_MANAGER_ID as both target and
                // event. Every other key goes to the list itself.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (eventListener != null) {
                        eventListener.handleViewManager(BASE_LIST_VIEW_MANAGER_ID, BASE_LIST_VIEW_MANAGER_ID, null);
                    }
                    return true;
                } else {
                    return listView.dispatchKeyEvent(event);
                }
            }
        }
        // Key-up events, and any key while the list lacks focus, are left for other handlers.
        return false;
    }

    @Override
    public <T> void onSaveBundle(T params) {
        super.onSaveBundle(params);
        if (params instanceof Bundle) {
            Bundle bd = (Bundle) params;
            // Saves the selected row, the playing row and the focus state under the keys that
            // onRevertBundle reads back.
            bd.putInt(LIST_FOCUS_INDEX_KEY, listView.getSelectedItemPosition());
            bd.putInt(PLAYING_INDEX_KEY, playIndex);
            bd.putBoolean(LIST_HAS_FOCUS_KEY, listView.hasFocus());
        }
        if (model != null) {
            // With director cleared, a later setData on this same model skips findPlayIndex and
            // keeps playIndex.
            model.director = null;
        }

    }

    @Override
    public <T> void onRevertBundle(T params) {
        super.onRevertBundle(params);
        if (params instanceof Bundle) {
            fromBundle = true;
            Bundle bd = (Bundle) params;
            // Bundle.getInt returns 0 for a missing key, so both indices default to the first row.
            focusIndex = bd.getInt(LIST_FOCUS_INDEX_KEY);
            playIndex = bd.getInt(PLAYING_INDEX_KEY);
            listHasFocus = (Boolean) bd.get(LIST_HAS_FOCUS_KEY);
        }
    }

    /**
     * Moves the playing marker to index and centres that row, using half the list height as its
     * top offset.
     */
    public void setPlayListStatus(int index) {

        if (adapter != null) {
            adapter.setCurrentPlayIndex(index);
        }

        //先将current处的焦点去掉
        setItemPlayingStatus(playIndex, false);

        //焦点移到正在播放的条目
        listView.setSelectionFromTop(index, listView.getHeight() / 2);

        //设置正在播放焦点
        setItemPlayingStatus(index, true);

        playIndex = index;
    }

    /**
     * Does the same marker move as setPlayListStatus, but pins the row at a scaled 304-unit top
     * offset. It calls the adapter without a null check, so setData must already have built one.
     */
    public void updatePlayListStatus(int index) {
        adapter.setCurrentPlayIndex(index);
        setItemPlayingStatus(playIndex, false);

        int marginTop = ScaleUtil.scale(304);
        //焦点移到播放的条目
        listView.setSelectionFromTop(index, marginTop);
        //设置正在播放焦点
        setItemPlayingStatus(index, true);
        playIndex = index;
    }

    /**
     * Only visible rows have child views, and the child is found by offset. For example, with
     * first = 5 and index = 7, child 2 is updated. Rows off screen have only the adapter's current
     * play index.
     */
    private void setItemPlayingStatus(int index, boolean status) {
        int first = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        if (first <= index && index <= end) {

            ViewHelper.ISubListItem item = (ViewHelper.ISubListItem) listView.getChildAt(index - first);
            if (item != null) {
                item.setPlayingStatus(status);
            }
        }
    }

    /**
     * 创建列表页Adapter
     *
     * @param context
     * @param model
     * @return
     */
    protected BaseSubListAdapter createAdapter(Context context, GlobalModel.VideoDetail model) {
        ArrayList<GlobalModel.NavigationInfo> items = model.iconCache.get(0).items;
        // For width 2, height 0 gives the large-window adapter and height 1 the short-video one.
        // Any other height, such as 5, falls into case 7 and gets the timeline adapter. Width 8
        // passes model.isFree to the trailer adapter.
        switch (model.width) {
            case 2:
                if (model.height == 0) {
                    return new LargeWindowListAdapter(context, items);
                } else if (model.height == 1) {
                    return new ShortVideoListAdapter(context, items);
                }
                // falls through
            case 7:
                return new VTimeLineProgramListAdapter(context, items);
            case 8:
                return new TrailerRightListAdapter(context, items, model.isFree);
            default:
                break;
        }
        // Any other width gives null, and setData then sets no play index on the adapter.
        return null;
    }
}
