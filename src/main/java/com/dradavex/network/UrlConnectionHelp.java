/*
 * Performs blocking HTTP GET and POST with HttpURLConnection and packs the outcome into a Response
 * holding the HTTP code, body text, status and any exception. sendPost builds the body string;
 * then both entry points call send. send sets fixed headers, 15-second timeouts and the caller's
 * headers, writes the body for POST, and reads the body only on a 200 reply, unzipping gzip.
 * Status is 200 on success, -200 when the host cannot be resolved, and 0 otherwise.
 */
package com.dradavex.network;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

public class UrlConnectionHelp {

    public static Response sendGet(String url, Map<String, String> headParams) {
        // A GET passes a null body, which send never writes.
        return send("get", url, headParams, null);
    }

    public static Response sendPost(String url, Map<String, String> headParams, Map<String, String> params,
            String postJson) {
        StringBuilder sb = new StringBuilder();
        // postJson is used only when params is non-null, and then it takes precedence over params;
        // null params give an empty body.
        if (params != null) {
            if (postJson != null) {
                sb.append(postJson);
            } else {
                for (Entry<String, String> item : params.entrySet()) {
                    // Pairs are joined without URL encoding, in the map's iteration order: {a=1,
                    // b=2} gives "a=1&b=2&" before trimming.
                    sb.append(item.getKey()).append("=").append(item.getValue()).append("&");
                }
                if (sb.length() > 0) {
                    // Drops the trailing '&'; an empty map leaves "".
                    sb.deleteCharAt(sb.length() - 1);
                }
            }
        }

        return send("post", url, headParams, sb.toString());
    }

    private static Response send(final String requestMethod, final String urlString, Map<String, String> headParams,
            final String senderString) {

        PrintWriter out = null;
        BufferedReader in = null;
        Response response = new Response();
        StringBuilder bodyString = new StringBuilder();
        try {

            URL url = new URL(urlString);
            HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
            // The fixed headers are set first, so a headParams entry with the same name replaces
            // them.
            urlConn.setRequestProperty("accept", "*/*");
            urlConn.setRequestProperty("connection", "Keep-Alive");
            urlConn.setRequestProperty("Accept-Encoding", "gzip, deflate,sdch");
            urlConn.setRequestProperty("Cache-Control", "max-age=0");
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Connect and read timeouts are 15 s each; a timeout is caught by the generic handler
            // and gives status 0.
            urlConn.setConnectTimeout(15000);
            urlConn.setReadTimeout(15000);
            if (headParams != null) {
                for (Entry<String, String> item : headParams.entrySet()) {
                    urlConn.setRequestProperty(item.getKey(), item.getValue());
                }
            }

            if ("post".equals(requestMethod)) {
                // Setting doOutput makes HttpURLConnection send a POST, and getOutputStream opens
                // the connection.
                urlConn.setDoOutput(true);
                urlConn.setDoInput(true);
                out = new PrintWriter(urlConn.getOutputStream());
                out.print(senderString);
                out.flush();
            } else {
                urlConn.connect();
            }
            // Sends the request if needed and reads the status line.
            int code = urlConn.getResponseCode();
            response.setHttpCode(code);
            // Any code other than 200, including other 2xx codes, is a failure. The body is not
            // read here, so msg is the decoded empty string.
            if (code != HttpURLConnection.HTTP_OK) {
                response.setMsg(decodeUnicode(bodyString.toString()));
                response.setStatus(0);
                urlConn.disconnect();
                return response;
            }

            InputStream is = null;
            String encoding = urlConn.getContentEncoding();
            // Only a Content-Encoding containing gzip is unwrapped; any other encoding is read
            // as-is.
            if (encoding != null && !"".equals(encoding) && encoding.contains("gzip")) {
                is = new GZIPInputStream(urlConn.getInputStream());
            } else {
                is = urlConn.getInputStream();
            }

            in = new BufferedReader(new InputStreamReader(is));
            String line;
            // readLine strips line terminators, so a multi-line body is joined without newlines;
            // bytes are decoded with the platform default charset.
            while ((line = in.readLine()) != null) {
                bodyString.append(line);
            }

            response.setMsg(bodyString.toString());
            response.setStatus(200);
        } catch (UnknownHostException e) {
            // -200 marks an unresolved host, separate from the 0 used for every other exception.
            response.setMsg(bodyString.toString());
            response.setStatus(-200);
            response.setException(e);

        } catch (Exception e) {
            response.setMsg(bodyString.toString());
            response.setStatus(0);
            response.setException(e);

        } finally {
            // Errors while closing are printed and ignored; the response built above is still
            // returned.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return response;
    }

    /*
     * 把Unicode编码的字符串转换成中文
     */
    private static String decodeUnicode(String theString) {
        char aChar;
        int len = theString.length();
        StringBuffer outBuffer = new StringBuffer(len);
        for (int x = 0; x < len;) {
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
                                // Each hex digit shifts the value left 4 bits: "0041" goes 0, 0,
                                // 4, then (4<<4)+1 = 65, which is 'A'.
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
                                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                        }
                    }
                    outBuffer.append((char)value);
                } else {
                    if (aChar == 't')
                        aChar = '\t';
                    else if (aChar == 'r')
                        aChar = '\r';
                    else if (aChar == 'n')
                        aChar = '\n';
                    else if (aChar == 'f')
                        aChar = '\f';
                    // Escapes other than t, r, n and f keep the escaped char itself.
                    outBuffer.append(aChar);
                }
            } else
                outBuffer.append(aChar);
        }
        return outBuffer.toString();
    }
}
