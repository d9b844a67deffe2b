/*
 * Reports whether a network is connected and of which type, and reads the device's MAC, IPv4,
 * gateway, DNS, SSID, Bluetooth and telephony identifiers. Availability and type both come from
 * the active NetworkInfo that getActiveInfo fetches. MACs are read from the kernel interfaces by
 * name, and WifiManager is asked only when the wifi interface gives nothing. The address readers
 * turn missing values and caught exceptions into empty strings instead of null.
 */
package com.app.tools;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dradavex.util.DnsUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * State of the device's network: whether a link is up and of which type, and the addresses of the
 * interfaces. Addresses the system does not give come back as empty strings.
 */
public class NetworkUtils {

    /**
     * getNetworkType's value when no network is active.
     */
    public static final int TYPE_NONE = -1;

    /**
     * Interface names passed to NetworkInterface.getByName; a device without an interface of that
     * name gets "" for its MAC.
     */
    private static final String ETHERNET = "eth0";
    private static final String WIFI = "wlan0";

    /**
     * A null context or a missing ConnectivityManager gives null, which the callers read as no
     * network.
     */
    private static NetworkInfo getActiveInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // A network can be active while still connecting, so only a connected one counts as
        // available.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * The ConnectivityManager type of the connected network (1 wifi, 9 ethernet, ...), or
     * TYPE_NONE.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // An active network that is not yet connected also gives TYPE_NONE, so callers never see a
        // type for a link that can't carry traffic.
        return info != null && info.isConnected() ? info.getType() : TYPE_NONE;
    }

    public static int getNetworkStatus(Context context) {
        return getNetworkType(context);
    }

    public static int getNetType(Context context) {
        return getNetworkType(context);
    }

    /**
     * MAC of the wired interface when there is one, else of the wifi interface.
     */
    public static String getMacAddress() {
        // The wired interface is preferred; when neither interface exists the result is "".
        String mac = getEthernetMac();
        return mac.length() > 0 ? mac : getInterfaceMac(WIFI);
    }

    /**
     * MAC of the interface that carries the active network: the wifi one on wifi, else the wired
     * one when present.
     */
    public static String getMacAddress(Context context) {
        // Only on wifi is the WifiManager fallback used; every other type, TYPE_NONE included,
        // goes through the wired-then-wifi interface order.
        if (getNetworkType(context) == ConnectivityManager.TYPE_WIFI) {
            return getWifiMac(context);
        }
        return getMacAddress();
    }

    public static String getEthernetMac() {
        return getInterfaceMac(ETHERNET);
    }

    public static String getWifiMac(Context context) {
        String mac = getInterfaceMac(WIFI);
        // WifiInfo is asked only when the interface read gave nothing, and a null context skips
        // that fallback.
        if (mac.length() == 0 && context != null) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                mac = info.getMacAddress();
            }
        }
        return mac;
    }

    public static String getWifiSsid(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // getSSID wraps a UTF-8 name in double quotes, so every quote is stripped: "Home" becomes
        // Home.
        return ssid == null ? "" : ssid.replace("\"", "");
    }

    public static String getBluetoothMac(Context context) {
        // Without the Bluetooth permission getAddress throws SecurityException, which gives "".
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            String address = adapter == null ? null : adapter.getAddress();
            return address == null ? "" : address;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        // The catch covers SecurityException, which getDeviceId throws without the phone-state
        // permission.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = manager == null ? null : manager.getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            // No telephony on the box, or no permission to read it.
            return "";
        }
    }

    /**
     * First IPv4 address of an interface that is up, loopback left out.
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The two DNS servers of the system ("" where unknown); see DnsUtil.
     */
    public static String[] getDnsServers() {
        // The array comes straight from DnsUtil.
        return DnsUtil.getdns();
    }

    /**
     * The default gateway of the active network.
     */
    public static String getGateway(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // From M on, the first default route with a gateway on the active network is used; if none
        // is found the result is "" with no fallback to DHCP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LinkProperties properties = manager.getLinkProperties(manager.getActiveNetwork());
            if (properties != null) {
                for (RouteInfo route : properties.getRoutes()) {
                    if (route.isDefaultRoute() && route.getGateway() != null) {
                        return route.getGateway().getHostAddress();
                    }
                }
            }
            return "";
        }
        // Before M only the wifi DHCP lease is read, so a wired-only device gets "" here when wifi
        // has no lease.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
        if (dhcp == null || dhcp.gateway == 0) {
            return "";
        }
        int g = dhcp.gateway;
        // DhcpInfo keeps the first octet in the low byte: 0x0101A8C0 gives 192.168.1.1. The & 0xff
        // after each shift also drops the sign bits that >> copies in.
        return (g & 0xff) + "." + ((g >> 8) & 0xff) + "." + ((g >> 16) & 0xff) + "." + ((g >> 24) & 0xff);
    }

    private static String getInterfaceMac(String name) {
        try {
            NetworkInterface nif = NetworkInterface.getByName(name);
            byte[] address = nif == null ? null : nif.getHardwareAddress();
            if (address == null || address.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // The & 0xff stops a negative byte printing as ffffffab; each byte becomes two
                // lowercase digits, joined by colons, e.g. 00:1a:2b:3c:4d:5e.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure of the lookup or the read gives "".
            return "";
        }
    }
}
