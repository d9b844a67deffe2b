/*
 * Looks up an IP address for a host through DnsService and passes it to the caller's callback,
 * gated by the static ISOP switch; isUseHttpDns reports whether this path is on by combining that
 * switch with the numeric useHttpDns flag.
 */
package com.melsanix.common.Util;

import android.content.Context;

import com.melsanix.common.dns.DnsService;
import com.melsanix.common.dns.IpSet;

public class DNSUtil {
    public static int useHttpDns =0;
    private DNSCallback dnsCallback;
    public static boolean ISOP = true;
    public static String IS_OP = "HTTPDNS_IS_OPEN";
    public static void init(Context context) {
    }

    /**
     * No callback happens when ISOP is false or the returned set is null, so callers should not
     * wait on a reply in those cases.
     */
    public static void getAddrsByName(String host,final  DNSCallback dnsCallback) {
        if (ISOP){
            DnsService.getAddrsByName(host, new DnsService.OnDnsCallback() {
                @Override
                public void onResult(IpSet ipSet) {
                    if (ipSet != null){
                        String ip = ipSet.getIp();
                        if (((dnsCallback != null))){
                            dnsCallback.onResult(ip);
                        }
                    }
                }
            });
        }
    }

    public interface DNSCallback{
        void onResult(String ip);
    }

    public DNSCallback getDnsCallback() {
        return dnsCallback;
    }

    public void setDnsCallback(DNSCallback dnsCallback) {
        this.dnsCallback = dnsCallback;
    }

    public static boolean isUseHttpDns(){
        //0 代表不使用，1代表使用
        return useHttpDns==1&&ISOP;
    }
}
