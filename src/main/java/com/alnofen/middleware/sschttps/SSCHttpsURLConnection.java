/*
 * Performs one HTTPS request with mutual TLS, then packages the outcome into an SSCHttpsResponse
 * instead of throwing. The client certificate comes from a PKCS12 stream, unlocked by a password
 * derived from the app id, and a single CA certificate is the only trust anchor. Callers set the
 * method, body, headers and timeouts through the setters, then call request. That call builds a
 * fresh SSLContext, opens the connection, writes any POST body, reads the whole reply as text and
 * closes the connection. The open connection sits in a lock-guarded field so that disconnect,
 * called from another thread, can abort a request in flight. The file-path overload only opens the
 * two files and delegates to the stream overload.
 */
package com.alnofen.middleware.sschttps;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.util.InetAddressUtils;

import com.bi.client.util.MD5Util;

public class SSCHttpsURLConnection {

    /**
     * Defaults to GET; a method other than GET or POST sets no request method on the connection,
     * leaving HttpURLConnection's own default in place.
     */
    private SSCUtils.METHOD mMethod = SSCUtils.METHOD.GET;
    /**
     * The body is written only for POST; if it is still null at that point, DataOutputStream.write
     * throws NullPointerException, which request catches and stores in the response.
     */
    private byte[] mPostData = null;
    /**
     * Created lazily on the first accepted header; a repeated field name replaces the earlier
     * value. The hostname verifier also reads its "Host" entry.
     */
    private HashMap<String, String> mRequestProperties = null;
    /**
     * Both values are in milliseconds and are copied onto the connection at each request; per
     * HttpURLConnection, zero means wait without limit.
     */
    private int mReadTimeout = 1500,
            mConnectTimeout = 1500;
    /**
     * Holds the connection of the request in progress, or null between requests; it is assigned
     * and cleared under mLock.
     */
    private HttpsURLConnection mUrlConnection;
    /**
     * Set for each request from the URL host before the handshake, and read later by the hostname
     * verifier callback.
     */
    private boolean mIsHostnameIp;
    private Object mLock = new Object();

    public SSCHttpsURLConnection() {
    }

    public SSCHttpsURLConnection(SSCUtils.METHOD method){
        mMethod = method;
    }

    public SSCHttpsURLConnection(SSCUtils.METHOD method, String postData) {
        mMethod = method;
        // String.getBytes uses the platform default charset; a null postData throws here, before
        // any request exists.
        mPostData = postData.getBytes();
    }

    public void setRequestMethod(SSCUtils.METHOD method) {
        mMethod = method;
    }

    public void setPostData(String postData) {
        mPostData = postData.getBytes();
    }

    public void setPostData(byte[] postData) {
        mPostData = postData;
    }

    /**
     * A null field or value is dropped without notice, so a header cannot be removed once it has
     * been set.
     */
    public void setRequestProperty(String field, String newValue) {
        if (field == null || newValue == null) {
            return;
        }
        if (mRequestProperties == null) {
            mRequestProperties = new HashMap<>();
        }
        mRequestProperties.put(field, newValue);
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.mReadTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.mConnectTimeout = connectTimeout;
    }

    /**
     * Also called at the start of every request, so a connection left over from an earlier call on
     * this object is closed before a new one opens.
     */
    public void disconnect() {
        disconnect(true);
    }

    /**
     * force is only logged; both callers get the same behaviour. Clearing the field in finally
     * means it ends up null even when disconnect throws.
     */
    private void disconnect(boolean force) {
        Log.d("SSCSDK", "disconnect forced: " + force + " mUrlConnection == null ? " + (mUrlConnection == null));

        if (mUrlConnection != null) {
            try {
                synchronized (mLock) {
                    mUrlConnection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                synchronized (mLock) {
                    mUrlConnection = null;
                }
            }
        }
    }

    /**
     * Close failures are printed and swallowed, so cleanup of the remaining streams continues.
     */
    private void closeIfNotNull(Closeable object) {
        if (object != null) {
            try {
                object.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Returns a response in every case: any exception, from loading the keys to reading the body,
     * is stored through setException, and fields not yet reached keep their defaults. caIn and
     * certIn are read here but not closed; closing them is the caller's job.
     */
    public SSCHttpsResponse request(final InputStream caIn, final InputStream certIn, final String URL, final String appId) {
        disconnect();

        KeyStore keystore;
        HttpsURLConnection connection = null;
        SSCHttpsResponse response = new SSCHttpsResponse();
        // The same appId must yield the password used both to load the PKCS12 store and to recover
        // its private key; a different appId makes load or init fail, and that exception ends up
        // in the response.
        String password = MD5Util.digestString("\"" + appId + ", Inc.\"#middleware");

        DataOutputStream output = null;
        InputStreamReader inputStream = null;
        OutputStream os = null;
        BufferedReader in = null;

        try {
            //Client cert
            keystore = KeyStore.getInstance("PKCS12");
            keystore.load(certIn, password.toCharArray());
            KeyManagerFactory keyFactory = KeyManagerFactory.getInstance("X509");
            keyFactory.init(keystore, password.toCharArray());
            final KeyManager[] keyManagers = keyFactory.getKeyManagers();

            //Server Trust
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // Only the first certificate in caIn is read. It becomes the sole entry of an empty
            // in-memory trust store, so the server chain must lead to that CA.
            X509Certificate certificate2 = (X509Certificate) certificateFactory.generateCertificate(caIn);
            final KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            trustStore.setCertificateEntry("ca", certificate2);
            final TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustFactory.init(trustStore);
            // The factory is initialised from one keystore, so the first trust manager is taken as
            // the X509 one; the wrapper below forwards every call to it unchanged.
            final X509TrustManager origTrustmanager = (X509TrustManager) trustFactory.getTrustManagers()[0];
            TrustManager[] managers = new TrustManager[]{new X509TrustManager() {
                public X509Certificate[] getAcceptedIssuers() {
                    return origTrustmanager.getAcceptedIssuers();
                }

                public void checkClientTrusted(
                        X509Certificate[] certs, String authType)
                        throws CertificateException {
                    origTrustmanager.checkClientTrusted(certs, authType);
                }

                public void checkServerTrusted(
                        X509Certificate[] certs, String authType)
                        throws CertificateException {

                    // Every failure, an invalid certificate date included, refuses the server.
                    origTrustmanager.checkServerTrusted(certs, authType);
                }
            }};

            SSLContext context = SSLContext.getInstance("TLS");
            // The client key manager is wrapped in MyKeyManager; passing null for SecureRandom
            // lets the platform choose its default.
            context.init(new KeyManager[]{new MyKeyManager((X509KeyManager) keyManagers[0])}, managers, null);

            URL url = new URL(URL);
            connection = (HttpsURLConnection) url.openConnection();

            // Stored before any network activity, so a concurrent disconnect can abort the
            // connect, the body write or the read.
            synchronized (mLock) {
                mUrlConnection = connection;
            }

            String host = url.getHost();
            mIsHostnameIp = InetAddressUtils.isIPv4Address(host) || InetAddressUtils.isIPv6Address(host);

            connection.setSSLSocketFactory(context.getSocketFactory());

            connection.setConnectTimeout(mConnectTimeout);
            connection.setReadTimeout(mReadTimeout);

            if (mRequestProperties != null && mRequestProperties.size() > 0) {
                for (String key : mRequestProperties.keySet()) {
                    connection.setRequestProperty(key, mRequestProperties.get(key));
                }
            }

            connection.setHostnameVerifier(new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    boolean verified = false;

                    //If host is IP, do not verify, if not we verify cert dns
                    if (mIsHostnameIp) {
                        verified = true;
                    } else {
                        String dns = hostname;

                        //If we have a "Host" header, use it as the domain to match with the dns
                        if (mRequestProperties != null && mRequestProperties.containsKey("Host")) {
                            dns = mRequestProperties.get("Host");
                        }

                        verified = HttpsURLConnection.getDefaultHostnameVerifier().verify(dns, session);

                    }

                    return verified;
                }
            });

            if (mMethod == SSCUtils.METHOD.GET) {
                connection.setRequestMethod("GET");
            } else if (mMethod == SSCUtils.METHOD.POST) {
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                // Per HttpURLConnection, getOutputStream connects implicitly, so for POST the TLS
                // handshake happens here and the later connect call has no further effect.
                os = connection.getOutputStream();
                output = new DataOutputStream(os);
                output.write(mPostData);
                output.flush();
                // Closing the body streams and nulling the references keeps finally from closing
                // them a second time.
                output.close();
                output = null;

                os.close();
                os = null;
            }

            connection.connect();

            int statusCode = connection.getResponseCode();
            InputStream responseInput;
            // Only a status of exactly 200 reads the normal stream. Any other code, 201 or 204
            // included, reads the error stream, which may be null. In that case an empty byte
            // stream is read, so the stored result is "".
            if (statusCode == 200) {
                responseInput = connection.getInputStream();
            } else {
                responseInput = connection.getErrorStream();
            }
            if (responseInput == null) {
                responseInput = new ByteArrayInputStream(new byte[0]);
            }

            inputStream = new InputStreamReader(responseInput);
            in = new BufferedReader(inputStream);
            String response_body = "";
            String inputLine;

            StringBuilder responseBuilder = new StringBuilder(response_body);

            // readLine strips line terminators, so a body of "a\nb" is stored as "ab".
            while ((inputLine = in.readLine()) != null) {
                responseBuilder.append(inputLine);
            }

            inputStream.close();
            in.close();
            in = null;

            response_body = responseBuilder.toString();

            // getResponseCode returns the status already read above; it does not send the request
            // again.
            response.setCode(connection.getResponseCode());
            response.setResult(response_body);
            response.setContentType(connection.getContentType());
            response.setContentLength(connection.getContentLength());
            response.setContentEncoding(connection.getContentEncoding());
        } catch (KeyStoreException e) {
            response.setException(e);
        } catch (NoSuchAlgorithmException e) {
            response.setException(e);
        } catch (CertificateException e) {
            response.setException(e);
        } catch (IOException e) {
            response.setException(e);
        } catch (UnrecoverableKeyException e) {
            response.setException(e);
        } catch (KeyManagementException e) {
            response.setException(e);
        } catch (Exception e) {
            response.setException(e);
        } finally {

            // References set to null after a normal close are skipped here, so only streams left
            // open by an exception get closed.
            closeIfNotNull(output);
            closeIfNotNull(os);
            closeIfNotNull(inputStream);
            closeIfNotNull(in);
        }

        // The connection is disconnected even after a failure, and the field is then cleared under
        // the lock so that a later disconnect finds nothing to close.
        if (connection != null) {
            connection.disconnect(); // stops socket
        }

        synchronized (mLock) {
            mUrlConnection = null;
        }

        return response;
    }

    /**
     * Both files are opened before delegating. If either path cannot be opened, the
     * FileNotFoundException goes into a new response and no request is made. The finally block
     * closes whichever streams did open, since the stream overload leaves them open.
     */
    public SSCHttpsResponse request(final String caFile, final String certFile, final String URL, final String appId) {

        File cert = new File(caFile);
        File client = new File(certFile);

        SSCHttpsResponse response;
        FileInputStream caIn = null;
        FileInputStream certIn = null;
        try {
            caIn = new FileInputStream(cert);
            certIn = new FileInputStream(client);
            response = request(caIn, certIn, URL, appId);
        } catch (FileNotFoundException e) {
            response = new SSCHttpsResponse();
            response.setException(e);
        } finally {
            closeIfNotNull(caIn);
            closeIfNotNull(certIn);
        }

        return response;
    }
}
