/*
 * Runs two helper passes over an ElementInfo's card data: SubjectCardLoader.fillCardInfo and
 * VirtualProgramHelper.applyVirtualProgram. recycle runs both on the node's own card, with the
 * fill first. recycleTree fills every child card, then fills the node's own card, then applies the
 * virtual-program step to each child. Every path does nothing when the node or its data is null.
 */
package com.app.basic.rec.widget;

import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.util.SubjectCardLoader;
import com.lib.util.VirtualProgramHelper;

public class ElementRecycler {

    /**
     * 处理节点自身的数据
     */
    protected static void recycle(ElementInfo data) {
        releaseData(data);
        recycleData(data);
    }

    /**
     * 处理节点及其子节点的数据
     */
    protected static void recycleTree(ElementInfo data) {
        releaseChildren(data);
        recycleChildren(data);
    }

    private static void recycleData(ElementInfo data) {
        if (data != null && data.getData() != null) {
            VirtualProgramHelper.applyVirtualProgram(data.getData());
        }
    }

    /**
     * recycleTree runs releaseChildren before this method, so every child card has already been
     * filled by the time this loop applies the virtual-program step.
     */
    private static void recycleChildren(ElementInfo data) {
        if (data != null && data.getData() != null) {
            releaseData(data);
            for (CardInfo card : data.data.childrenInfos) {
                VirtualProgramHelper.applyVirtualProgram(card);
            }
        }
    }

    private static void releaseData(ElementInfo data) {
        if (data != null && data.getData() != null) {
            SubjectCardLoader.fillCardInfo(data.data);
        }
    }

    private static void releaseChildren(ElementInfo data) {
        if (data != null && data.getData() != null) {
            for (CardInfo card : data.data.childrenInfos) {
                SubjectCardLoader.fillCardInfo(card);
            }
        }
    }

}
