/*
 * Adds or removes a live-channel reservation, using only the values given to the constructor,
 * since inputs ignores its argument. doTask first saves the change locally through StorageHelper
 * and then sends the matching add or delete request through UserDataHttpRequests. Last, it tells
 * the order manager about the change when one exists. doTask returns true on every path that does
 * not throw.
 */
package com.app.basic.vod.site;

import com.lib.account.task.UserDataHttpRequests;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CommonUtil;
import com.zalneren.cache.StorageHelper;
import com.zalneren.define.LiveDefine;

public class CollectionUpdateTask extends InputOutputTask {
    private boolean add;
    private LiveDefine.LiveChannel program;
    private String tag;

    public CollectionUpdateTask(LiveDefine.LiveChannel program, boolean add, String tag) {
        this.program = program;
        this.add = add;
        this.tag = tag;
    }

    @Override
    public <Params> void inputs(Params params) {
    }

    @Override
    public boolean doTask() {
        StorageHelper.getInstance().saveLiveReservation(program, add);

        if (add) {//添加频道
            UserDataHttpRequests.addLiveChannel(program);
        } else {
            //删除频道
            UserDataHttpRequests.deleteLiveChannel(program);
        }

        // The order manager is notified only when present; without this check a missing manager
        // would throw after the change was already saved and sent.
        if (CommonUtil.getOrderManager() != null) {
            CommonUtil.getOrderManager().orderChanged();
        }
        return true;
    }

    @Override
    public <TResult> TResult outputs() {
        return null;
    }
}
