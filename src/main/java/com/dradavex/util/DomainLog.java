/*
 * Writes log lines under a single Android tag, dropping any whose level is below limitLevel and
 * prefixing each with the calling thread's name when enabled. setLogLevel also switches
 * NetMonitor's log mode, to All at level 0 and to RELEASE otherwise.
 */
package com.dradavex.util;

import android.util.Log;

import com.alnofen.netavailability.NetMonitor;

public class DomainLog {
    private static final String TAG = "Domain";
    /**
     * With the default of 3, only i and e calls are printed, and d, w and v are dropped.
     */
    private static int limitLevel = 3;//limt level to print log
    private static boolean enableThreadName = true;//if print thread name head
    public static void setLogLevel(int level){
        limitLevel = level;
        if(limitLevel == 0){
            NetMonitor.getInstance().setLogMode(NetMonitor.LogMode.All);
        }else{
            NetMonitor.getInstance().setLogMode(NetMonitor.LogMode.RELEASE);
        }
    }

    public static void enableThreadName(boolean enable){
        enableThreadName = enable;
    }

    public static void v(String msgHead,String msg){
        log(0,msgHead,msg,null);
    }

    public static void w(String msgHead,String msg){
        log(1,msgHead,msg,null);
    }

    public static void d(String msgHead,String msg){
        log(2,msgHead,msg,null);
    }

    public static void i(String msgHead,String msg){
        log(3,msgHead,msg,null);
    }

    public static void e(String msgHead,String msg){
        log(4,msgHead,msg,null);
    }

    public static void e(String msgHead,String msg,Exception ex){
        log(4,msgHead,msg,ex);
    }

    /**
     * 0  verbose
     * 1  warning
     * 2  debug
     * 3  information
     * 4  error
     */
    private static void log(int level, String msgHead,String msg, Exception ex){
        // Only level 4 goes to Log.e and every other passing level is written with Log.d, so
        // i("Net","up") on the main thread gives "main : Net::up".
        if(level >= limitLevel) {
            if (level == 4) {
                if (ex == null)
                    Log.e(TAG, getThreadName() + msgHead + "::" + msg);
                else
                    Log.e(TAG, getThreadName() + msgHead + "::" + msg,ex);
            } else {
                Log.d(TAG, getThreadName() + msgHead + "::" + msg);
            }
        }
    }

    private static String getThreadName(){
        String head = enableThreadName ? Thread.currentThread().getName() + " : " : "";
        return head;
    }
}
