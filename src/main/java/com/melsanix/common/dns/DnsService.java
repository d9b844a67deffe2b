/*
 * Resolves a domain name over HTTP. It sends a GET to a DNS server read from the tv.server system
 * property, falling back to a default address. The first entry of the response that is not "0" is
 * stored in an IpSet. getAddrsByName queues getNetIp on a single worker thread and passes the
 * result to the callback there, so lookups run one at a time in submission order. getNetIp itself
 * blocks on network I/O.
 */
package com.melsanix.common.dns;

import com.video.player.common.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DnsService {

    private static final String TAG = DnsService.class.getSimpleName();
    OnDnsCallback dnsCallback;

    private static final Executor executorService = Executors.newFixedThreadPool(1);

    public interface OnDnsCallback {
        public void onResult(IpSet ipSet);
    }

    /**
     * The callback runs on the executor thread, not the caller's thread. A null callback still
     * performs the lookup and logging.
     */
    public static void getAddrsByName(final String domain, final OnDnsCallback dnsCallback) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                IpSet ipSet = DnsService.getNetIp(domain);
                LogUtil.d(TAG + " --> getAddrsByName:" + ipSet.getIp());
                if (dnsCallback != null) {
                    dnsCallback.onResult(ipSet);
                }
            }
        });
    }

    /**
     * Never returns null. On a non-200 response or any exception, the IpSet comes back without an
     * IP set.
     */
    public static IpSet getNetIp(String domain) {
        IpSet ipSet = new IpSet();
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        try {
            //拼装http请求的url地址
            StringBuilder url = new StringBuilder("http://").append(System.getProperty("tv.server", "119.29.29.29")).append("/d?");
            url.append("dn=").append(domain);
            LogUtil.d(TAG + "--> Request DNS URL:" + url.toString());
            //建立http连接,并且是get请求
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();

            // getResponseCode is where the request is actually sent and the response headers are
            // read.
            int responseCode = conn.getResponseCode();
            //判断是否连接成功，成功则是返回值是200
            if (responseCode == 200) {
                //创建一个输入流
                inputStream = conn.getInputStream();
                //把InputStream转换成BufferedReader
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                StringBuilder sb = new StringBuilder();
                String line = null;
                //通过读取reader里面的每行数据然后拼接成String
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                //关流
                inputStream.close();
                //返回的响应数据
                String data = sb.toString().trim();
                // The body is a semicolon-separated list, and the first entry not equal to "0" is
                // kept. Surrounding whitespace is trimmed first, so both "a;b\n" and "a\n"
                // yield "a".
                String[] networkStrings = data.split(";");
                if (networkStrings.length > 0) {
                    for (String netString : networkStrings) {
                        // "0" entries are skipped. For example, a body of "0;x" sets "x". If every
                        // entry is "0", no IP is set.
                        if (!"0".equals(netString)) {
                            ipSet.setIp(netString);
                            break;
                        }
                    }
                }
            } else {
                LogUtil.i(TAG + "--> Request DNS URL Error");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG + "--> Request DNS URL Error" + e.toString());
        } finally {
            // The stream may already be closed above. Closing here covers the paths where an
            // exception skipped that close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return ipSet;
    }
}
