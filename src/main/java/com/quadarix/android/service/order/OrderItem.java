/*
 * Base class for a group of reservation items that share one start time. Subclasses supply
 * onComing and onDone. The natural ordering is ascending start time, which lets the manager sort
 * groups into firing order.
 */
package com.quadarix.android.service.order;

import android.support.annotation.NonNull;
import android.text.format.DateFormat;

import com.lib.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public abstract class OrderItem<Item> implements Comparable {

    long startMillis;

    List<Item> items;

    OrderItem(long startMillis, Item item) {
        this.startMillis = startMillis;
        items = new ArrayList<>();
        items.add(item);
    }

    void addItem(Item item) {
        items.add(item);
    }

    abstract void onComing();

    abstract void onDone();

    public int compareByStart(@NonNull OrderItem otherItem) {
            long delta = startMillis - otherItem.startMillis;
            // Returns only the sign of the long difference instead of casting the difference to
            // int, which could lose the sign for large gaps.
            return delta < 0 ? -1 : (0 < delta ? 1 : 0);
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // The cast means comparing with anything that is not an OrderItem throws
        // ClassCastException.
        return compareByStart((OrderItem)o);
    }

    String currentTimeText() {
        // Formats the time service's corrected clock, not the raw device time.
        return DateFormat.format("yyyy-MM-dd kk:mm:ss", ServiceManager.getTimeService().getMillis()).toString();
    }
}
