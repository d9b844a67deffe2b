/*
 * Keeps a list of elements and, on a java.util.Timer, asks LinkCacheManager for fresh VS info for
 * each element's linkValue. When a reply comes back, it rebinds every RecVSListWidget shown in the
 * row view with its own data. Elements are collected with addElement. startRefresh refreshes once
 * at once and then repeats every refreshInterval. setPaused suppresses the rebinding, and release
 * cancels the timer and evicts the cached entries.
 */
package com.app.basic.rec.album;

import android.text.TextUtils;
import android.view.View;

import com.app.basic.R;
import com.app.basic.rec.task.LinkCacheManager;
import com.app.basic.rec.widget.RecVSListWidget;
import com.lib.data.table.ElementInfo;
import com.lib.trans.event.EventParams;
import com.quadarix.rowreuse.baseview.FocusRowRecycleView;
import com.quadarix.rowreuse.baseview.RowView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 每5分钟轮询更新直播列表数据
 */
public class PeriodicRefresher {
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * Milliseconds; used as both the first delay and the period of the scheduled task.
     */
    final int refreshInterval = 300000;
    /**
     * Copy-on-write, so refreshAll can iterate on the Timer thread without a
     * ConcurrentModificationException while the list changes.
     */
    private List<ElementInfo> elements = new CopyOnWriteArrayList<>();
    private FocusRowRecycleView rowView;
    private String liveTitle;

    public PeriodicRefresher(FocusRowRecycleView rowView) {
        this.rowView = rowView;
        liveTitle = rowView.getContext().getString(R.string.recommend_live);
    }

    public void addElement(ElementInfo elementInfo) {
        for (ElementInfo item : elements) {
            // Deduplicates by linkValue only when the new one is non-empty; an element with an
            // empty linkValue is always appended, as is the first element added to an empty list.
            if (!TextUtils.isEmpty(elementInfo.data.linkValue)) {
                if (TextUtils.equals(item.data.linkValue, elementInfo.data.linkValue)) {
                    return;
                }
            }
        }
        elements.add(elementInfo);
    }

    public void setPaused(boolean isPaused) {
        paused = isPaused;
    }

    private boolean paused = false;

    public void release() {
        // The timer is cancelled only when both timer and task exist; cached entries are evicted
        // and the list cleared in either case.
        if (refreshTimer != null && refreshTask != null) {
            refreshTask.cancel();
            refreshTimer.cancel();
            refreshTask = null;
            refreshTimer = null;
        }

        for (ElementInfo item : elements) {
            LinkCacheManager.removeCachedVsInfo(item.data.linkValue);
        }
        elements.clear();
    }

    private EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int showAreaIndex, String areaCode, boolean isAccessSuccess, T obj) {
            // While paused, replies are dropped and nothing is redrawn; later replies still arrive
            // as long as the timer runs.
            if (paused) {
                return;
            }

            // Walks every visible row and re-sets each RecVSListWidget's current data on itself;
            // other child views are skipped.
            for (int i = 0; i < rowView.getChildCount(); i++) {
                RowView rowChild = (RowView) rowView.getChildAt(i);
                for (int j = 0; j < rowChild.getChildCount(); j++) {
                    View widget = rowChild.getChildAt(j);
                    if (widget instanceof RecVSListWidget) {
                        RecVSListWidget vsWidget = (RecVSListWidget) widget;
                        vsWidget.setData(vsWidget.getData());
                    }
                }
            }
        }
    };

    public void startRefresh() {
        // With no elements, no timer is created, so calling again after addElement starts it.
        if (elements.size() == 0) {
            return;
        }

        // Only the call that creates the timer refreshes immediately; the scheduled task then
        // first fires after one full refreshInterval.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshAll();
        }

        refreshTask = new TimerTask() {
            @Override
            public void run() {
                refreshAll();
            }
        };
        refreshTimer.schedule(refreshTask, refreshInterval, refreshInterval);
    }

    private void refreshAll() {
        for (ElementInfo item : elements) {
            LinkCacheManager.requestVsInfo(item.data.linkValue, liveTitle, feedback);
        }
    }
}
