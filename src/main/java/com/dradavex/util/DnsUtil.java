/*
 * Reads the device's net.dns1 and net.dns2 system properties on a pool thread and caches them in a
 * static array. getdns starts that read on first use and returns empty placeholders until it
 * finishes, while isGettingDns stops a second read from starting meanwhile. Once the read has run,
 * the array stays non-null, so later calls return it without reading again.
 */
package com.dradavex.util;

import com.dradavex.thread.DomainExecutor;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DnsUtil {
    private static final String TAG = "DnsGet";
    private static volatile String[] dns = null;
    private static volatile boolean isGettingDns = false;
    public synchronized static String[] getdns(){
        String[] dnsTemp = null;
        if (dns != null && !isGettingDns) {
            dnsTemp =  dns;
        }else if(isGettingDns) {
            DomainLog.d(TAG,"now dns has in process,return space value first");
            dnsTemp = new String[]{"",""};
        }
        else{
            isGettingDns = true;
            DomainExecutor.getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    readDns();
                }
            });
            dnsTemp = new String[]{"",""};
        }
        return dnsTemp;
    }

    private static String[] readDns() {
        BufferedReader reader = null;
        Process process = null;
        DomainLog.d(TAG,"start read dns");
        try {
            // The array is published before it is filled, but getdns only hands it out once
            // isGettingDns drops back to false.
            dns = new String[]{"",""};

            for (int i = 1; i <= 2; i++) {
                process = Runtime.getRuntime().exec("getprop net.dns" + i);
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each output line of the property is appended to its slot with no separator,
                    // so slot 0 holds net.dns1 and slot 1 holds net.dns2.
                    dns[i - 1] += line;
                }

                destoryIO(process,reader);
            }

            DomainLog.d(TAG,"dns is "+ dns);
            isGettingDns = false;
            return dns;
        } catch (Exception e) {
            isGettingDns = false;
        }finally{
            isGettingDns = false;
            destoryIO(process,reader);
        }
        return dns;
    }

    private static void destoryIO(Process process, BufferedReader reader){
        try {
            if (reader != null)
                reader.close();
        } catch (Exception e) {
        }
        try {
            if (process != null)
                process.destroy();
        } catch (Exception e) {
        }
    }

    public static String getdnsString(){
        String dnsString = " , ";
        try {
            String[] dnsTemp = getdns();
            // While the read is pending this yields "," from the two empty placeholders; the " , "
            // default remains only if getdns throws.
            dnsString = dnsTemp[0]+","+dnsTemp[1];
        }catch (Exception e){

        }
        return dnsString;
    }
}
