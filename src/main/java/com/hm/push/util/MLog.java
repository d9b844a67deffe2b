/*
 * Sends log lines to Android's log under one fixed tag, each prefixed with the current thread name
 * and the caller's tag. Error level goes to Log.e, with an optional exception. Every other level
 * goes to Log.d.
 */
package com.hm.push.util;

import android.util.Log;

public class MLog {
	
	private static final String TAG = "DexMsg";
	
	private static final int LEVEL_V = 0;
	private static final int LEVEL_W = 1;
	private static final int LEVEL_D = 2;
	private static final int LEVEL_I = 3;
	private static final int LEVEL_E = 4;
	
	//控制日志输出级别
	private static final int limitLevel = LEVEL_V;
	
	public static void v(String tag,String msg){
		log(LEVEL_V, tag, msg,null);
	}
	
	public static void w(String tag,String msg){
		log(LEVEL_W, tag, msg,null);
	}
	
	public static void d(String tag,String msg){
		log(LEVEL_D, tag, msg,null);
	}
	
	public static void i(String tag,String msg){
		log(LEVEL_I, tag, msg,null);
	}
	
	public static void e(String tag,String msg){
		log(LEVEL_E, tag, msg,null);
	}
	
	public static void e(String tag,String msg,Exception e){
		log(LEVEL_E, tag, msg,e);
	}
	
	private static void log(int level ,String tag,String msg,Exception e){
		
		// The limit is LEVEL_V (0), so every level passes this check.
		if(level >= limitLevel){
			if(level == LEVEL_E){
				if(e == null){
					Log.e(TAG, Thread.currentThread().getName() +" : "+tag+"::"+msg);
				}else{
					Log.e(TAG, Thread.currentThread().getName() +" : "+tag+"::"+msg,e);
				}
				
			}else{
				// Verbose, warn, debug and info messages all log at debug priority, so the level
				// value only matters for the limit check.
				Log.d(TAG, Thread.currentThread().getName() +" : "+tag+"::"+msg);
			}
		}
		
		
	}
	
}
