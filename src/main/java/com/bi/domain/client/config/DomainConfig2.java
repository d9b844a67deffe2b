/*
 * Holds process-wide defaults: a provider, a net handler and a dns type bitmask that
 * setDnsParseType picks from string codes. getNetType and getPreferType read bits of a given type,
 * or of the global mask when the type is not positive. DomainClient2 uses them to choose its
 * request order and retry cap.
 */
package com.bi.domain.client.config;

import com.bi.domain.client.DomainProvider;
import com.bi.domain.client.net.INetHandler;
import com.bi.domain.log.Logger;

public class DomainConfig2{

    private static final String TAG = "DomainConfig";

    private static  DomainProvider provider;
    private static  INetHandler netHandler;

    /**
     * Same value as code "1"; it stays until setDnsParseType receives a known code, and unknown
     * codes leave the current mask unchanged.
     */
    private static int dnsType = 1048577;

    public static void setProvider(DomainProvider provider ){
        DomainConfig2.provider = provider;
    }

    public static DomainProvider getProvider(){
        return provider;
    }
    public static void setNetHandler(INetHandler netHandler){
        DomainConfig2.netHandler = netHandler;
    }
    public static INetHandler getNetHandler(){
        return netHandler;
    }

    public static void setDnsParseType(String type){

        Logger.info(TAG,"set dns parse type : "+type);

        if("1".equals(type)){
            dnsType = 1048577;

        }
        else if("2".equals(type)){
            dnsType = 65552;

        }
        else if("3".equals(type)){
            dnsType = 1;
        }
        else if("4".equals(type)){
            dnsType = 65536;
        }else{

            Logger.info(TAG,"type : "+ type + " undefined,will use default");
        }
    }


    public  static int getDnsType(){

        return dnsType;
    }

    // returns 1 to request by domain first, 2 to request by dns-resolved ip first
    public static int getNetType(int type){

        // 当不传入type，使用默认的策略
        if (type <= 0) {
            type = dnsType;
        }

        // Example: 65552 has bit 0x10000 set and bit 1 clear, giving 2; 1048577 has bit 1 set,
        // giving 1.
        return (( type & 1) == 0) && ((type & 0x10000) != 0) ? 2 : 1;
    }

    public static int getPreferType(int type){

        // 当不传入type，使用默认的策略
        if (type <= 0){
            type = dnsType;
        }

        // 0x10 is checked first, so 65552 gives 1 and 1048577 gives 2; the masks for codes "3" and
        // "4" set neither bit and give -1.
        if((type & 0x10) != 0){
            return 1;
        }else if((type & 0x100000) != 0){
            return 2;
        }

        return -1;
    }


}
