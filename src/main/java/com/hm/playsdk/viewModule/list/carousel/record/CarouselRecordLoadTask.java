/*
 * Takes a list of channel records and loads it into the shared caches of CarouselRecordUtil. It
 * clears the list and map, copies the input in sorted newest first, indexes the records by channel
 * sid, and sets the queried flag so later queries skip the database.
 */
package com.hm.playsdk.viewModule.list.carousel.record;

import com.lib.trans.event.task.InputOutputTask;
import com.zalneren.define.DBDefine;

import java.util.List;

public class CarouselRecordLoadTask extends InputOutputTask {
    private List<DBDefine.ChannelRecord> records;

    @Override
    public <Params> void inputs(Params params) {
        records = (List<DBDefine.ChannelRecord>) params;
    }

    @Override
    public <TResult> TResult outputs() {
        // Returns the list exactly as handed to inputs, not the sorted copy held in
        // CarouselRecordUtil.recordList.
        return (TResult) records;
    }

    @Override
    public boolean doTask() {
        // Both caches are cleared before the null check, so a null input still leaves them empty
        // and marked as queried.
        CarouselRecordUtil.recordMap.clear();
        CarouselRecordUtil.recordList.clear();
        if (records != null) {
            CarouselRecordUtil.recordList.addAll(records);
            CarouselRecordUtil.sortRecords();
            for (int i = 0; i < CarouselRecordUtil.recordList.size(); i++) {
                DBDefine.ChannelRecord record = CarouselRecordUtil.recordList.get(i);
                // With duplicate sids the later entry in the newest-first list, which is the older
                // record, overwrites the earlier one in the map.
                CarouselRecordUtil.recordMap.put(record.channelSid, record);
            }
        }

        CarouselRecordUtil.queried = true;
        return true;
    }
}
