/*
 * Blocking HTTP client over HttpURLConnection: get and post both lead into request, which opens
 * the connection, writes the body for post, reads the whole reply and packs the outcome into an
 * HttpResponse instead of throwing. Callers read getResultCode for the outcome: 200 after a fully
 * read HTTP 200 reply, -200 when the host cannot be resolved, and 0 for every other failure,
 * including non-200 statuses. unescape turns backslash escapes back into characters.
 */
package com.bi.domain.http;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpUtil {
    /**
     * Sends no body; request treats any method other than "post" as a plain connect.
     */
    public static HttpResponse get(String url, Map<String, String> hearders) {
        return request("get", url, hearders, null);
    }

    /**
     * Builds the body from params as key=value pairs joined by '&' in the map's iteration order,
     * so {a=1, b=2} gives "a=1&b=2"; keys and values are appended as given.
     */
    public static HttpResponse post(String url, Map<String, String> headers, Map<String, String> params,
                                    String postJson) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            // Drops the trailing '&' left by the loop; skipped for an empty map so nothing is
            // deleted from an empty builder.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        // postJson is used only when params produced nothing, so a non-empty params map wins over
        // the JSON; with both absent the body is an empty string.
        if (sb.length() == 0 && postJson != null) {
            sb.append(postJson);
        }
        return request("post", url, headers, sb.toString());
    }

    /**
     * Every outcome is recorded in the returned response; exceptions are caught and stored with
     * setError rather than propagated.
     */
    private static HttpResponse request(String method, String url, Map<String, String> headers, String data) {
        final HttpResponse response = new HttpResponse();
        BufferedReader in = null;
        PrintWriter out = null;
        StringBuilder result = new StringBuilder();
        try {
            URL realUrl = new URL(url);
            // A null url never reaches this check, because new URL fails first and the generic
            // catch records code 0.
            if (url != null && url.startsWith("https")) {
                HttpsHelper.init();
            }
            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
            // Default headers are set first so that caller headers applied below replace any with
            // the same name, such as Content-Type.
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate,sdch");
            conn.setRequestProperty("Cache-Control", "max-age=0");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Connect and read each time out after 15 seconds; a timeout surfaces as an exception
            // and gives result code 0.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Only the exact lower-case "post" writes a body; setDoOutput must come before
            // getOutputStream, which itself opens the connection, so no explicit connect is needed
            // here.
            if ("post".equals(method)) {
                conn.setDoOutput(true);
                conn.setDoInput(true);
                out = new PrintWriter(conn.getOutputStream());
                out.print(data);
                out.flush();
            } else {
                conn.connect();
            }
            // getResponseCode sends the request if needed and blocks until the status line
            // arrives.
            int statusCode = conn.getResponseCode();
            response.setHttpStatus(statusCode);
            InputStream errorStream = null;
            // Any status other than 200, including other 2xx codes, ends here with result code 0.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                // result is still empty at this point, so the body becomes an empty string and the
                // error stream is closed unread.
                response.setBody(unescape(result.toString()));
                response.setResultCode(0);
                errorStream = conn.getErrorStream();
                if (errorStream != null) {
                    errorStream.close();
                }
                conn.disconnect();
                return response;
            }
            String enc = conn.getContentEncoding();
            // Only a Content-Encoding containing "gzip" is decompressed; any other or absent
            // encoding is read as is.
            if (null == enc || "".equals(enc) || !enc.contains("gzip")) {
                errorStream = conn.getInputStream();
            } else {
                errorStream = new GZIPInputStream(conn.getInputStream());
            }
            in = new BufferedReader(new InputStreamReader(errorStream));
            String line;
            // Lines are joined without separators, so line breaks in the reply are lost; the
            // reader decodes with the platform default charset.
            while ((line = in.readLine()) != null) {
                result.append(line);
            }
            response.setBody(result.toString());
            // 200 here marks a fully read body, separate from the HTTP status stored earlier.
            response.setResultCode(200);
        } catch (UnknownHostException e) {
            // Unknown host is the only failure with its own code, -200; the body holds whatever
            // was read before the failure.
            response.setBody(result.toString());
            response.setResultCode(-200);
            response.setError(e);
        } catch (Exception e) {
            // All other exceptions, including gzip or read errors part way through the body, give
            // code 0 with any partly read text as the body.
            response.setBody(result.toString());
            response.setResultCode(0);
            response.setError(e);
        } finally {
            // Close failures are only printed and do not change the response.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // Always hand back the response, even when an Error was raised
            return response;
        }
    }

    private static String unescape(String theString) {

        char aChar;
        int len = theString.length();
        StringBuffer outBuffer = new StringBuffer(len);

        for (int x = 0; x < len; ) {
            aChar = theString.charAt(x++);
            if (aChar == '\\') {
                aChar = theString.charAt(x++);
                if (aChar == 'u') {
                    // Read the xxxx
                    int value = 0;
                    for (int i = 0; i < 4; i++) {
                        aChar = theString.charAt(x++);
                        switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + aChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                // Any non-hex character aborts the whole decode, not just this
                                // escape.
                                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                        }
                    }
                    outBuffer.append((char) value);
                } else {
                    // A backslash followed by t, r, n or f maps to its control character; anything
                    // else, such as a second backslash or a quote, is kept as the escaped
                    // character itself.
                    if (aChar == 't')
                        aChar = '\t';
                    else if (aChar == 'r')
                        aChar = '\r';
                    else if (aChar == 'n')
                        aChar = '\n';
                    else if (aChar == 'f')
                        aChar = '\f';
                    outBuffer.append(aChar);
                }
            } else
                outBuffer.append(aChar);
        }
        return outBuffer.toString();
    }
}
