/*
 * A static holder routes two queries to a callback set from outside: ContentListView asks
 * isShowing before moving focus, and delayRequest forwards to delayRequestSubject.
 */
package com.lib.baseView.rowview.baseview;

public class QuitPersuadeMgrHolder {

    public interface QutMgrCallback {
        boolean isShowing();
        void delayRequestSubject();
    }

    /**
     * With no callback set, isShowing returns false and delayRequest does nothing.
     */
    public static QutMgrCallback callback;

    public static boolean isShowing() {
        // The callback is public and static, so any code can replace it or clear it to null
        // between calls.
        if (callback != null) {
            return callback.isShowing();
        }
        return false;
    }

    public static void delayRequest() {
        if (callback != null) {
            callback.delayRequestSubject();
        }
    }
}
