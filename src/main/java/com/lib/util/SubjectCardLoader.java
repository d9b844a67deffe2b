package com.lib.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lib.data.model.GlobalModel;
import com.lib.data.table.CardInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.module.subject.loader.SubjectHttpRequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Auto-refresh cards: a card with autoRefresh 1 links to a subject (its linkValue is the subject
 * code) and always shows the subject's newest item. fetchInBatches loads the subjects a few at a
 * time; fillCardInfo puts the newest item's title and poster on a card, marking it for update.
 */
public class SubjectCardLoader {
    private static final String TAG = "SubjectCardLoader";
    static final int BATCH_SIZE = 4;
    static final String CACHE_PREFIX = "subjectCard";

    /** Subject code to its newest item. */
    private static final Map<String, GlobalModel.NavigationInfo> newest =
            Collections.synchronizedMap(new HashMap<String, GlobalModel.NavigationInfo>());
    private static final LinkedList<String> queue = new LinkedList<String>();
    private static int running;

    public static boolean isAutoRefreshLink(CardInfo card) {
        return card != null && card.autoRefresh == 1 && !TextUtils.isEmpty(card.linkValue);
    }

    /**
     * Queues the subject codes (each once) and loads them BATCH_SIZE at a time, the next batch
     * when the last of the previous one has answered.
     */
    public static void fetchInBatches(List<String> codes) {
        if (codes == null) {
            return;
        }
        synchronized (queue) {
            for (String code : new ArrayList<String>(codes)) {
                if (!TextUtils.isEmpty(code) && !queue.contains(code)) {
                    queue.add(code);
                }
            }
        }
        nextBatch();
    }

    /**
     * Puts the newest item of the card's subject on the card when it is loaded and differs.
     */
    public static void fillCardInfo(CardInfo card) {
        if (!isAutoRefreshLink(card)) {
            return;
        }
        GlobalModel.NavigationInfo item = newest.get(card.linkValue);
        if (item == null) {
            return;
        }
        String img = !TextUtils.isEmpty(item.extra8) ? item.extra8 : item.imgUrl;
        if (TextUtils.equals(card.title, item.title) && TextUtils.equals(card.imgUrl, img)) {
            return;
        }
        card.title = item.title;
        card.imgUrl = img;
        card.setNeedUpdateInfo(true);
    }

    private static void nextBatch() {
        List<String> batch = new ArrayList<String>();
        synchronized (queue) {
            if (running > 0) {
                return;
            }
            while (batch.size() < BATCH_SIZE && !queue.isEmpty()) {
                batch.add(queue.removeFirst());
            }
            running = batch.size();
        }
        for (final String code : batch) {
            SubjectHttpRequestManager.requestSubjectData(code, CACHE_PREFIX, new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int what, String message, boolean success, T data) {
                    if (success && data instanceof GlobalModel.VideoDetail) {
                        GlobalModel.NavigationInfo item = firstItem((GlobalModel.VideoDetail) data);
                        if (item != null) {
                            newest.put(code, item);
                        }
                    } else {
                        ServiceManager.getLogService().develop(TAG, "subject " + code + " not loaded: " + message);
                    }
                    boolean batchDone;
                    synchronized (queue) {
                        batchDone = --running <= 0;
                        running = Math.max(running, 0);
                    }
                    if (batchDone) {
                        nextBatch();
                    }
                }
            });
        }
    }

    private static GlobalModel.NavigationInfo firstItem(GlobalModel.VideoDetail detail) {
        SparseArray<GlobalModel.GroupInfo> groups = detail.iconCache;
        if (groups == null) {
            return null;
        }
        for (int i = 0; i < groups.size(); i++) {
            GlobalModel.GroupInfo group = groups.valueAt(i);
            if (group != null && group.items != null && !group.items.isEmpty()) {
                return group.items.get(0);
            }
        }
        return null;
    }
}
