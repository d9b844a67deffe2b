/*
 * Sends a string body by HTTP POST and hands the outcome to a ResultCallBack, first routing the
 * request to an address from the app's HTTP DNS cache when one is available. postRequest does its
 * work on the calling thread, so callers run it off the main thread. Every outcome ends in exactly
 * one callback: onSuccess with the full body, or onError with a message and code. The connection
 * is always released in the finally block.
 */
package cn.gd.snm.tvmanager;

import android.util.Log;

import com.dradavex.client.dns.DnsParseCache;
import com.dradavex.network.Response;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpUtils {
	private static final String HTTP_TAG = "HttpUtils";
	
    public static void postRequest(String restServiceURL, JSONObject postContent, ResultCallBack callBack) {
        HttpURLConnection postConn = null;
        try {
            if (callBack == null) {
            	Log.e(HTTP_TAG, SdkConstants.LOG_PREFIX + SdkConstants.ErrorCodes.CALLBACK_NULL);
            	return;
            }
        	URL postUrl = new URL(restServiceURL);
            Log.i(HTTP_TAG,"restServiceURL ="+postUrl.toString());
            // The host goes through the app's HTTP DNS like the service domains: the request is
            // sent to the address it answers, with the host name as header.
            Response dns = DnsParseCache.getActiveRsp(postUrl.getHost());
            // The first entry of the DNS message is used, with entries split on comma or
            // semicolon: "A,B;C" gives "A". A missing cache entry, a status other than 200 or a
            // null message leaves ip empty, so the original URL is used unchanged.
            String ip = dns == null || dns.getStatus() != 200 || dns.getMsg() == null ? "" : dns.getMsg().split(",|;")[0];
            // getFile keeps the path and query, so only the host part is swapped for the resolved
            // address.
            postConn = (HttpURLConnection) (ip.isEmpty() ? postUrl : new URL(postUrl.getProtocol() + "://" + ip + postUrl.getFile())).openConnection();
            // Set in both branches, so the server sees the original host even when the connection
            // goes to a raw address.
            postConn.setRequestProperty("Host", postUrl.getHost());
            postConn.setConnectTimeout(10 * 1000);
            postConn.setReadTimeout(10 * 1000);
            postConn.setRequestMethod("POST");
            postConn.setDoInput(true);
            postConn.setDoOutput(true);
            postConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            DataOutputStream dos = new DataOutputStream(postConn.getOutputStream());
            // String.valueOf turns a null postContent into the text "null" instead of throwing.
            dos.write(String.valueOf(postContent).getBytes("UTF-8"));
            dos.flush();
            dos.close();
            postConn.connect();
            int resultCode = postConn.getResponseCode();
            if (resultCode == HttpURLConnection.HTTP_OK) {
                InputStream is = postConn.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuffer resultReturn = new StringBuffer();
                String line;
                while ((line = in.readLine()) != null) {
                    // Every line gets CRLF appended, so a non-empty body always ends with CRLF; an
                    // empty body yields "".
                    resultReturn.append(line).append("\r\n");
                }
                callBack.onSuccess(resultReturn.toString()); 
            } else {
                // Any code other than 200, including redirects, lands here, with the numeric code
                // passed as a string such as "404".
                callBack.onError("服务器响应成功，返回值错误", String.valueOf(postConn.getResponseCode()));
            }
        } catch (IOException e) {
	        Log.e(HTTP_TAG,"IOException e="+e.toString());
	        callBack.onError("服务器响应失败", SdkConstants.ErrorCodes.SERVER_RESPONSE_FAILED);
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(HTTP_TAG, "Exception e=" + e.toString());
            callBack.onError("其他失败", SdkConstants.ErrorCodes.OTHER_FAILED);
            e.printStackTrace();
        } finally {
            if (postConn != null) {
                postConn.disconnect();
            }
        }
    }
    
    /**
     * onSuccess and onError run on whatever thread called postRequest.
     */
    public interface ResultCallBack {
        void onSuccess(String content);

        void onError(String errorMessage, String errorCode);
    }
}
