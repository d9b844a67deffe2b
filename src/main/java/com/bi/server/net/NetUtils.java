/*
 * Reports whether the device is online and looks up its wired and wireless hardware addresses,
 * caching each address in a static field so later calls skip the lookup. getMacAddress prefers the
 * eth0 address. When that is empty, it stores the wlan0 address in the wired cache instead. Before
 * Gingerbread the addresses come from sysfs files or WifiManager; on later releases they come from
 * NetworkInterface, as upper-case colon-separated hex. Lookup failures are logged and leave an
 * empty string rather than throwing.
 */
package com.bi.server.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;

public class NetUtils
{
    private static final String TAG = "NetUtils";

    /**
     * Cached eth0 address; empty means not found yet, so the next call searches again.
     */
    private static String wiredMac = "";
    private static String wirelessMac = "";
    /**
     * When WifiManager reports this exact value on old releases, the wlan0 sysfs file is read
     * instead.
     */
    private static String defaultMac = "02:00:00:00:00:00";

    public static boolean isNetworkConnected(Context concurrentActivity)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)concurrentActivity.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        NetworkInfo anInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as not connected.
        return anInfo != null && anInfo.isConnected();
    }

    public static String getMacAddress(Context context)
    {
        // Called only to fill the wiredMac cache; its return value is not needed here.
        getWiredMac();
        if (TextUtils.isEmpty(wiredMac))
        {
            // falls back to the wireless address and caches it as the wired one
            wiredMac = getWirelessMac(context);
        }

        // After the fallback the wired cache holds the wlan0 address, so later calls return it
        // without checking eth0 again.
        return wiredMac;
    }

    public static String getWiredMac()
    {
        // Searches only when nothing is cached; an exception is logged and the cached, possibly
        // empty, value is returned.
        if (TextUtils.isEmpty(wiredMac))
        {
            try {
                return getWiredMacNew();
            }catch (Exception e){
                Log.d(TAG, "getWiredMac IOException: " + e.toString());
            }
        }
        return wiredMac;
    }

    private static String getWiredMacNew() throws java.io.IOException {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
        {
            // Keeps 17 characters, the length of six two-digit hex bytes joined by five colons
            // (6*2+5).
            wiredMac = FileUtils.readFileText("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
        }
        else
        {
            // Every interface is visited but only eth0 is used; if it has no hardware address the
            // cache is reset to empty.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                if (!intf.getName().equalsIgnoreCase("eth0"))
                {
                    continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if(mac == null){
                    wiredMac = "";
                    continue;
                }

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac)
                {
                    // Each byte becomes two hex digits plus a colon; %02X formats a negative Byte
                    // as unsigned, so 0x0A,0xFF gives "0A:FF:", then "0A:FF" after the last colon
                    // is removed.
                    buf.append(String.format("%02X:", aMac));
                }
                if (buf.length() > 0)
                {
                    buf.deleteCharAt(buf.length() - 1);
                }
                wiredMac =  buf.toString();
            }
        }

        return wiredMac;
    }


    public static String getWirelessMac(Context context)
    {
        String mac;
        if (TextUtils.isEmpty(wirelessMac))
        {
            try
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
                {
                    WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wi = null;
                    if (wm != null)
                        wi = wm.getConnectionInfo();
                    wirelessMac = wi.getMacAddress();
                    // Only the exact default value triggers the sysfs read; any other reported
                    // value is kept.
                    if (defaultMac.equals(wirelessMac))
                    {
                        wirelessMac = FileUtils.readFileText("/sys/class/net/wlan0/address").toUpperCase().substring(0, 17);
                    }
                    if (wirelessMac == null)
                    {
                        wirelessMac = "";
                    }
                }
                else
                {
                    for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces()))
                    {
                        if (!intf.getName().equalsIgnoreCase("wlan0"))
                            continue;
                        byte[] macBytes = intf.getHardwareAddress();
                        if(macBytes == null){
                            wirelessMac = "";
                            continue;
                        }
                        StringBuilder buf = new StringBuilder();
                        for (byte aMac : macBytes)
                        {
                            buf.append(String.format("%02X:", aMac));
                        }
                        if (buf.length() > 0)
                        {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        wirelessMac =  buf.toString();
                    }
                }
            }
            catch (Exception e)
            {
                Log.d(TAG, "getWirelessMac->Exception: " + e.toString());
                wirelessMac = "";
            }
            // All-zero forms in several notations count as no address, and the cache is cleared so
            // the next call retries.
            if (wirelessMac.equals("00:00:00:00:00:00") || wirelessMac.equals("0:0:0:0") || wirelessMac
                    .equals("00.00.00.00.00.00") || wirelessMac
                    .equals("0.0.0.0") || wirelessMac.equals("000000000000"))
            {
                mac = "";
                wirelessMac = "";
            }
            else
            {
                mac = wirelessMac.toUpperCase();
            }
        }
        else
        {
            mac = wirelessMac.toUpperCase();
        }
        return mac;
    }
}
