/*
 * Holds process-wide defaults in static fields: a domain getter, a network handler and a DNS parse
 * type bit mask. Other code registers and reads them through plain assignments and returns with no
 * locking, so each getter returns null until its register method has run. getFirst and getSecond
 * read bits from a mask and fall back to the global one when given zero or a negative value.
 */
package com.dradavex.client.config;

import com.dradavex.client.DomainGetter;
import com.dradavex.client.net.INetHandler;
import com.dradavex.util.DomainLog;

public class DomainConfig {
    private static final String TAG = "DomainConfig";

    private static DomainGetter mDefaultDomainGetter;
    private static INetHandler mDefaultNetHandler;
    private static int mDnsParseType = 1048577;

    public static void registDefaultDomainGetter(DomainGetter mDomainGetter) {
        DomainConfig.mDefaultDomainGetter = mDomainGetter;
    }

    public static DomainGetter getDefaultDomainGetter() {
        return mDefaultDomainGetter;
    }

    public static void registDefaultNetHandler(INetHandler mNetHandler) {
        DomainConfig.mDefaultNetHandler = mNetHandler;
    }

    public static INetHandler getDefaultNetHandler() {
        return mDefaultNetHandler;
    }

    /**
     * Only "1", "2" and "3" replace the mask. Any other string, null included, is logged and the
     * current value is kept.
     */
    public static void setDnsParseType(String type){
        DomainLog.d(TAG, "set dns parse type : " + type);
        if("1".equals(type)){
            mDnsParseType = 1048577;
        }else if("2".equals(type)){
            mDnsParseType = 65552;
        }else if("3".equals(type)){
            mDnsParseType = 1;
        }else {
            DomainLog.d(TAG, "type : " + type + " undefined,will use default");
        }
    }

    public static int getDefaultDnsParseType(){
        return mDnsParseType;
    }

    public static int getFirst(int parseType){
        parseType = parseType <= 0 ? mDnsParseType : parseType;
        // 2 only when bit 0x1 is clear and bit 0x10000 is set, otherwise 1
        return (parseType & 0x1) == 0 && (parseType & 0x10000) != 0 ? 2 : 1;
    }

    /**
     * Bit 0x10 is tested before 0x100000, so a mask with both gives 1. Examples: 1048577
     * (0x100001) gives 2, 65552 (0x10010) gives 1, and 1 gives -1.
     */
    public static int getSecond(int parseType){
        parseType = parseType <= 0 ? mDnsParseType : parseType;
        return (parseType & 0x10) != 0 ? 1 :
                (parseType & 0x100000) != 0 ? 2 : -1;
    }
}
