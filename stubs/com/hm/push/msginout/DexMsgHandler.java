/*
 * Stand-in for the push SDK's message entry (com.hm.push.msginout.DexMsgHandler of push.jar, which
 * PushService loads), outside code that can't be had. Only the member PushService calls: the app's
 * messages (Push.login, logout, disconnect) come in here and go to the link PushService made
 * (stubs' com.hm.push.service.PushManager); true when a link took the message.
 */
package com.hm.push.msginout;

import com.hm.push.defineout.PushDefine;
import com.hm.push.service.PushManager;

public class DexMsgHandler {

    public static Boolean onMsg(Integer type, String msg) {
        PushManager link = PushManager.current;
        if (link == null) {
            return false;
        }
        if (type == PushDefine.stop) {
            link.disconnect();
        } else if (type == PushDefine.userLogin || type == PushDefine.userLogout) {
            link.user(type == PushDefine.userLogin ? msg : null);
        } else {
            return false;
        }
        return true;
    }
}
