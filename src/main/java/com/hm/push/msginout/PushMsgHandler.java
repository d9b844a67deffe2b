/*
 * Hands an incoming push message to the handler that Push holds, and returns whether a handler was
 * registered.
 */
package com.hm.push.msginout;

import com.hm.push.main.Push;

public class PushMsgHandler {
	
	public static boolean onMsg(Integer type, Integer error, String content , String deviceLoginResponse){
		boolean ret = false;
		if(Push.getMsgHandler() != null){
			Push.getMsgHandler().onMsg(type, error, content ,deviceLoginResponse);
			ret = true;
		}
		return ret;
	}
	
}
