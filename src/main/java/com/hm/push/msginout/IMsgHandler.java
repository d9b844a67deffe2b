package com.hm.push.msginout;

/**
 * Receives the push messages in the app's process; type is a PushDefine code.
 */
public interface IMsgHandler {
    void onMsg(int type, int errorCode, String message, String deviceLoginResponse);
}
