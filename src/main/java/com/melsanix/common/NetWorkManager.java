/*
 * Sends the SDK's JSON POST requests for play service info, SDK config, recorder data and
 * watermark config, and passes each reply that parses as a JSON object to the listener registered
 * through the matching setter. Play service and config bodies carry a sign: an uppercase MD5 of
 * the URL-encoded data, the timestamp and the app secret. Recorder and watermark bodies carry no
 * sign. When a play service, config or watermark request fails at the transport level, getDnsUrl
 * swaps the URL's host for an address from DNSUtil and the same body is posted once more, with the
 * retry started from the handler's thread. release cancels requests through the request manager
 * and sets isRelease, which stops pending DNS retries from calling back.
 */
package com.melsanix.common;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melsanix.common.Ad.Model.RecorderModel;
import com.melsanix.common.Ad.Model.SdkInitModel;
import com.melsanix.common.Util.DNSUtil;
import com.melsanix.common.Util.DeviceUtil;
import com.melsanix.common.Util.MD5;
import com.melsanix.common.Util.PublicNetworkUtil;
import com.melsanix.common.Util.TvInfoUtil;
import com.melsanix.common.networklibrary.RequestFactory;
import com.melsanix.common.networklibrary.callback.IRequestCallback;
import com.melsanix.common.networklibrary.entity.RequestEntity;
import com.melsanix.common.networklibrary.entity.ResponseEntity;
import com.video.player.common.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class NetWorkManager {

    /**
     * Set to true only by release and never reset. getDnsUrl checks it when DNS answers and again
     * on the handler thread, so a retry that resolves after release never reaches its callback.
     */
    private boolean isRelease = false;
    /**
     * Thread on which DNS retry callbacks run; release clears every message queued on it.
     * getDnsUrl posts to it without a null check, so it must be non-null whenever a fallback can
     * run.
     */
    private Handler handler;
    /**
     * Receives results from getVideoInfo, getConfig and their DNS fallbacks; a null listener makes
     * those results silently dropped.
     */
    private OnNetWorkListener onNetWorkListener;
    private OnGetRecorderListener onGetRecorderListener;
    /**
     * Path suffixes appended to PublicNetworkUtil.getNetWorkHead(context) to form the play service
     * and config URLs.
     */
    private static String play = "/playService";
    private static String token = "/token";
    private static String config = "/config";
    private OnGetWatermarkListener onGetWatermarkListener;
    /**
     * Used by the DNS fallbacks to rebuild the base URL; the first attempts of getVideoInfo and
     * getConfig use the context passed to them instead.
     */
    private Context context;

    public void setOnNetWorkListener(OnNetWorkListener onNetWorkListener) {
        this.onNetWorkListener = onNetWorkListener;
    }

    /**
     * Service callbacks come from getVideoInfo and its fallback. Config success comes from
     * getConfig or its fallback, but config error comes only from a transport failure of the
     * fallback. A non-200 or non-object config reply invokes nothing.
     */
    public interface OnNetWorkListener {
        void onGetServiceSuccess(JSONObject jsonObject);

        void onGetServiceError(Throwable throwable);

        void onGetConfigSuccess(JSONObject jsonObject);

        void onGetConfigError(Throwable throwable);
    }

    private static String TAG = NetWorkManager.class.getSimpleName();

    public NetWorkManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Gives true only when str parses to a JSON object, for example "{\"a\":1}". An array such as
     * "[1]", a bare scalar, or text that throws while parsing all give false. Callers use it to
     * decide whether to call JSON.parseObject on the reply.
     */
    public static boolean isJSON2(String str) {
        boolean result = false;
        try {
            Object obj = JSON.parse(str);
            result = obj instanceof JSONObject;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Posts {"timestamp": ms, "data": "<text>"}, where data is the channelId/episodeNo object
     * turned into a JSON string, not a nested object. There is no sign and no DNS retry. Only a
     * 200 reply holding a JSON object reaches onGetRecorderSuccess, and only a transport failure
     * reaches onGetRecorderError.
     */
    public void getVideoRecorder(RecorderModel recorderModel) {
        long timeMillis = System.currentTimeMillis();
        JSONObject datajson = new JSONObject();
        datajson.put("channelId", recorderModel.getChannelId());
        datajson.put("episodeNo", recorderModel.getEpisodeNo());
        JSONObject json = new JSONObject();
        json.put("timestamp", timeMillis);
        json.put("data", datajson.toString());
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setRequestBodyJson(json.toString());
        RequestFactory.getRequestManager().post(BuildConfig.RECORDER_URL, requestEntity, new IRequestCallback() {
            @Override
            public void onSuccess(ResponseEntity responseEntity) {

                // A non-200 code or a body that is not a JSON object ends here with no listener
                // call.
                if (responseEntity.getCode() == 200) {
                    String resString = responseEntity.getResponse();
                    if (null != responseEntity) {
                        LogUtil.i(TAG + "-->http-post", "getVideoRecorder " + BuildConfig.VERSION_NAME + ",Response:" + responseEntity.toString());
                    }
                    if (isJSON2(resString)){
                        JSONObject resJsonObject = JSON.parseObject(responseEntity.getResponse());
                        if (null != onGetRecorderListener) {
                            onGetRecorderListener.onGetRecorderSuccess(resJsonObject);
                        }
                    }
                }
            }

            @Override
            public void onSuccessInBackground(ResponseEntity responseEntity) {

            }

            @Override
            public void onFailure(Throwable throwable) {
                if (null != onGetRecorderListener) {
                    onGetRecorderListener.onGetRecorderError(throwable);
                }
            }
        });

    }

    /**
     * Collects device fields from TvInfoUtil and DeviceUtil plus the video fields of sdkInitModel
     * into data, then signs and posts the body to the play service URL. account_id is sent only
     * when non-empty.
     */
    public void getVideoInfo(SdkInitModel sdkInitModel, Context context) {
        long timeMillis = System.currentTimeMillis();
        JSONObject datajson = new JSONObject();
        if(!TextUtils.isEmpty(sdkInitModel.getAccount_id())){
            datajson.put("account_id", sdkInitModel.getAccount_id());
        }
        datajson.put("vendor", TvInfoUtil.getBrand());//手机厂商
        datajson.put("model", TvInfoUtil.getModel());//手机型号
        datajson.put("system_version", TvInfoUtil.getSystemVersion());
        datajson.put("sdk_version", TvInfoUtil.getSDKVersion());//SDK版本
        datajson.put("app_version", BuildConfig.VERSION_NAME);//app版本
        datajson.put("mac_address", DeviceUtil.getAddressMAC(context));//设备mac地址
        datajson.put("video_id", sdkInitModel.getVideo_id()); //视频id
        datajson.put("episodeNo", sdkInitModel.getEpisodeNo());
        datajson.put("support_try_watch ", sdkInitModel.getSupportTryWatch());
        datajson.put("app_id", sdkInitModel.getApp_id());
        // A negative login status, such as -1, leaves login_status out of data entirely.
        if(sdkInitModel.getLoginStatus()>-1){
            datajson.put("login_status", sdkInitModel.getLoginStatus());
        }
        JSONObject json = new JSONObject();
        json.put("timestamp", timeMillis);
        json.put("data", datajson.toString());
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setTag(sdkInitModel.getVideo_id());
        try {
            // Sign input example: "data=%7B...%7D&timestamp=1700000000000&app_secret=<secret>".
            // The data and timestamp are URL-encoded as UTF-8, and the secret is appended as is.
            // The MD5 hex is uppercased and stored as "sign" next to the same timestamp and data,
            // so both sides can rebuild the same input.
            StringBuffer sb = new StringBuffer();
            sb.append("data=").append(URLEncoder.encode(datajson.toString(), "utf-8"));
            sb.append("&timestamp=").append(URLEncoder.encode(String.valueOf(timeMillis), "utf-8"));
            sb.append("&app_secret=").append(getAppSecret());
            String MD5Encode = MD5.MD5Encode(sb.toString()).toUpperCase();//进行32位加密
            json.put("sign", MD5Encode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Set only after the sign is added, so the posted body includes it; the fallback reuses
        // this same entity with its timestamp and sign unchanged.
        requestEntity.setRequestBodyJson(json.toString());
        LogUtil.i(TAG + "-->http-post","getVideoInfo " + BuildConfig.VERSION_NAME + ",request:" + json.toString());
        android.util.Log.i("http-post", PublicNetworkUtil.getNetWorkHead(context) + play+datajson.toString());
        RequestFactory.getRequestManager().post(PublicNetworkUtil.getNetWorkHead(context)+play, requestEntity, new IRequestCallback() {
            @Override
            public void onSuccess(ResponseEntity responseEntity) {
                // Success is reported only for a 200 reply whose body is a JSON object, and the
                // return skips the error call. Any other code, or a 200 reply with a non-object
                // body, falls through to onGetServiceError with the code in the message, for
                // example "getVideoInfo answer 500".
                if (responseEntity.getCode() == 200) {
                    String resString = responseEntity.getResponse();
                    if (null != responseEntity) {
                        LogUtil.i(TAG + "-->http-post","getVideoInfo " + BuildConfig.VERSION_NAME + ",Response:" + responseEntity.toString());
                    }
                    if (isJSON2(resString)) {
                        JSONObject resJsonObject = JSON.parseObject(responseEntity.getResponse());
                        if (null != onNetWorkListener) {
                            onNetWorkListener.onGetServiceSuccess(resJsonObject);
                        }
                        return;
                    }
                }
                if (null != onNetWorkListener) {
                    onNetWorkListener.onGetServiceError(new Exception("getVideoInfo answer " + responseEntity.getCode()));
                }
            }
            @Override
            public void onSuccessInBackground(ResponseEntity responseEntity) {
            }
            // A transport failure does not reach the listener here; it starts one DNS-based retry
            // with the same request entity.
            @Override
            public void onFailure(Throwable throwable) {
                LogUtil.i(TAG + "-->http-post", "onFailure getVideoInfo Msg:"+throwable.getMessage());
                LogUtil.i(TAG + "-->http-post", "onFailure requestBaseUrl");
                requestVideoInfoWhenFail(requestEntity);
            }
        });
    }

    /**
     * Resolves the host of the play service URL, then posts the same entity to the URL with the
     * host replaced. Any reply is handled like the first attempt. A transport failure on this
     * retry reports onGetServiceError, and no further retry follows.
     */
    private void requestVideoInfoWhenFail(final RequestEntity requestEntity) {
        getDnsUrl(PublicNetworkUtil.getNetWorkHead(context)+play, new OnGetDnsUrlCallback() {
            @Override
            public void onGetDnsUrl(String url) {
                RequestFactory.getRequestManager().post(url, requestEntity, new IRequestCallback() {
                    @Override
                    public void onSuccess(ResponseEntity responseEntity) {
                        // Set to 1 as soon as the resolved address answers at all, before the
                        // status code is checked.
                        DNSUtil.useHttpDns = 1;
                        if (responseEntity.getCode() == 200) {
                            String resString = responseEntity.getResponse();
                            if (isJSON2(resString)){
                                JSONObject resJsonObject = JSON.parseObject(responseEntity.getResponse());
                                if (null != onNetWorkListener) {
                                    onNetWorkListener.onGetServiceSuccess(resJsonObject);
                                }
                                return;
                            }
                        }
                        if (null != onNetWorkListener) {
                            onNetWorkListener.onGetServiceError(new Exception("getVideoInfo answer " + responseEntity.getCode()));
                        }
                    }

                    @Override
                    public void onSuccessInBackground(ResponseEntity responseEntity) {

                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        LogUtil.i(TAG + "-->http-post", "getVideoInfo final onFailure Msg:"+throwable.getMessage());
                        if (null != onNetWorkListener) {
                            onNetWorkListener.onGetServiceError(throwable);
                        }
                    }
                });
            }
        });
    }

    /**
     * The cancelAll call goes to the request manager returned by the static RequestFactory, so it
     * is not scoped to this instance. removeCallbacksAndMessages(null) drops every queued message,
     * including DNS callbacks already posted; isRelease covers callbacks that are still in flight.
     */
    public void release(String id) {
        RequestFactory.getRequestManager().cancelAll();
        isRelease = true;
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Success fires only for a 200 reply holding a JSON object; error fires only on a transport
     * failure.
     */
    public interface OnGetRecorderListener {

        void onGetRecorderSuccess(JSONObject jsonObject);

        void onGetRecorderError(Throwable throwable);

    }

    public void setOnGetRecorderListener(OnGetRecorderListener onGetRecorderListener) {
        this.onGetRecorderListener = onGetRecorderListener;
    }


    public OnGetWatermarkListener getOnGetWatermarkListener() {
        return onGetWatermarkListener;
    }

    public void setOnGetWatermarkListener(OnGetWatermarkListener onGetWatermarkListener) {
        this.onGetWatermarkListener = onGetWatermarkListener;
    }

    /**
     * onGetWatermarkError may receive null: the first attempt passes null for a non-200 code.
     */
    public interface OnGetWatermarkListener {

        void onGetWatermarkSuccess(JSONObject jsonObject);

        void onGetWatermarkError(Throwable throwable);
    }

    //获取sdk配置 app_id
    public void getConfig(String app_id, Context context) {

        // Builds and signs the body the same way as getVideoInfo, with only app_id in data, and
        // posts it to the config URL. Only a 200 reply with a JSON object reaches
        // onGetConfigSuccess. A transport failure triggers one DNS retry through
        // requestConfigWhenFail.
        JSONObject datajson = new JSONObject();
        datajson.put("app_id", app_id);
        long timeMillis = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        json.put("timestamp", timeMillis);
        json.put("data", datajson.toString());
        RequestEntity requestEntity = new RequestEntity();
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("data=").append(URLEncoder.encode(datajson.toString(), "utf-8"));
            sb.append("&timestamp=").append(URLEncoder.encode(String.valueOf(timeMillis), "utf-8"));
            sb.append("&app_secret=").append(getAppSecret());
            String MD5Encode = MD5.MD5Encode(sb.toString()).toUpperCase();//进行32位加密
            json.put("sign", MD5Encode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Attached after signing so the sign travels with the body and with the fallback retry.
        requestEntity.setRequestBodyJson(json.toString());
        android.util.Log.i("http-post", "getCinfig version:" + BuildConfig.VERSION_NAME + ",request:" + json.toString());
        android.util.Log.i("http-post", PublicNetworkUtil.getNetWorkHead(context)+config+datajson.toString());
        RequestFactory.getRequestManager().post(PublicNetworkUtil.getNetWorkHead(context)+config, requestEntity, new IRequestCallback() {

            @Override
            public void onSuccess(ResponseEntity responseEntity) {
                android.util.Log.i("http-post", "getCinfig version:" + BuildConfig.VERSION_NAME + ",Response:" + responseEntity.toString());
                // Non-200 codes and non-object bodies invoke no callback on this path.
                if (responseEntity.getCode() == 200) {
                    String resString = responseEntity.getResponse();
                    if(isJSON2(resString)){
                        JSONObject resJsonObject = JSON.parseObject(responseEntity.getResponse());
                        if (null != onNetWorkListener) {
                            onNetWorkListener.onGetConfigSuccess(resJsonObject);
                        }
                    }

                }
            }

            @Override
            public void onSuccessInBackground(ResponseEntity responseEntity) {
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtil.i(TAG + "-->http-post", "getConfig onFailure requestBaseUrl , MSG:"+throwable.getMessage());
                requestConfigWhenFail(requestEntity);
            }
        });
    }

    /**
     * Same retry pattern as requestVideoInfoWhenFail, on the config URL. Only a transport failure
     * of this retry reports onGetConfigError; a non-200 or non-object reply ends silently.
     */
    private void requestConfigWhenFail(final RequestEntity requestEntity) {

        getDnsUrl(PublicNetworkUtil.getNetWorkHead(context)+config, new OnGetDnsUrlCallback() {
            @Override
            public void onGetDnsUrl(String url) {
                RequestFactory.getRequestManager().post(url, requestEntity, new IRequestCallback() {
                    @Override
                    public void onSuccess(ResponseEntity responseEntity) {
                        DNSUtil.useHttpDns = 1;
                        if (responseEntity.getCode() == 200) {
                            String resString = responseEntity.getResponse();
                            if(isJSON2(resString)){
                                JSONObject resJsonObject = JSON.parseObject(responseEntity.getResponse());
                                if (null != onNetWorkListener) {
                                    onNetWorkListener.onGetConfigSuccess(resJsonObject);
                                }
                            }

                        }
                    }

                    @Override
                    public void onSuccessInBackground(ResponseEntity responseEntity) {

                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        LogUtil.i(TAG + "-->http-post", "getConfig onFailure final , MSG:"+throwable.getMessage());
                        if (null != onNetWorkListener) {
                            onNetWorkListener.onGetConfigError(throwable);
                        }
                    }
                });
            }
        });

    }

    //获取水印信息
    public void getWatermark(String episodeNo, String channelId) {
        // The body is the bare channelId/episodeNo object, with no timestamp wrapper and no sign,
        // posted to BuildConfig.WATERMARK_URL. A 200 reply that is not a JSON object invokes no
        // callback.
        JSONObject datajson = new JSONObject();
        datajson.put("channelId", channelId);
        datajson.put("episodeNo", episodeNo);
        RequestEntity requestEntity = new RequestEntity();

        requestEntity.setRequestBodyJson(datajson.toString());
        android.util.Log.i("http-post", "getWatermark version:" + BuildConfig.VERSION_NAME + ",request:" + datajson.toString());
        RequestFactory.getRequestManager().post(BuildConfig.WATERMARK_URL, requestEntity, new IRequestCallback() {
            @Override
            public void onSuccess(ResponseEntity responseEntity) {
                android.util.Log.i("http-post", "getWatermark version:" + ",Response:" + responseEntity.toString());
                if (responseEntity.getCode() == 200) {
                    String resString = responseEntity.getResponse();
                    if(isJSON2(resString)){
                        JSONObject resJsonObject = JSON.parseObject(responseEntity.getResponse());
                        if (null != onGetWatermarkListener) {
                            onGetWatermarkListener.onGetWatermarkSuccess(resJsonObject);
                        }
                    }
                }else{
                    // Non-200 codes are reported with a null throwable, so listeners must accept
                    // null.
                    if (null != onGetWatermarkListener) {
                        onGetWatermarkListener.onGetWatermarkError(null);
                    }
                }
            }

            @Override
            public void onSuccessInBackground(ResponseEntity responseEntity) {

            }

            @Override
            public void onFailure(Throwable throwable) {

                // A transport failure starts one DNS-based retry of the watermark request with the
                // same entity.
                LogUtil.i(TAG + "-->http-post", "getConfig onFailure requestBaseUrl , MSG:"+throwable.getMessage());
                requestWatermarkWhenFail(requestEntity);
            }
        });
    }

    /**
     * Resolves the host of WATERMARK_URL and re-posts the same entity. Unlike the first attempt, a
     * non-200 reply here invokes no callback; only a transport failure reports
     * onGetWatermarkError.
     */
    private void requestWatermarkWhenFail(final RequestEntity requestEntity) {

        getDnsUrl(BuildConfig.WATERMARK_URL, new OnGetDnsUrlCallback() {
            @Override
            public void onGetDnsUrl(String url) {
                RequestFactory.getRequestManager().post(url, requestEntity, new IRequestCallback() {
                    @Override
                    public void onSuccess(ResponseEntity responseEntity) {
                        DNSUtil.useHttpDns = 1;
                        if (responseEntity.getCode() == 200) {
                            String resString = responseEntity.getResponse();
                            if(isJSON2(resString)){
                                JSONObject resJsonObject = JSON.parseObject(responseEntity.getResponse());
                                if (null != onGetWatermarkListener) {
                                    onGetWatermarkListener.onGetWatermarkSuccess(resJsonObject);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccessInBackground(ResponseEntity responseEntity) {

                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        LogUtil.i(TAG + "-->http-post", "getConfig onFailure final , MSG:"+throwable.getMessage());
                        if (null != onGetWatermarkListener) {
                            onGetWatermarkListener.onGetWatermarkError(throwable);
                        }
                    }
                });
            }
        });

    }

    /**
     * Receives the URL with its host replaced by the resolved address, or null when resolution
     * gave nothing usable.
     */
    public interface OnGetDnsUrlCallback {

        void onGetDnsUrl(String dnsUrl);
    }

    public void getDnsUrl(final String url, final OnGetDnsUrlCallback onGetDnsUrlCallback) {
        // A one-element array lets the anonymous callbacks write and read the result, since
        // captured locals must be effectively final.
        final String[] result = {null};
        String host = null;
        try {
            host = new URL(url).getHost();
            final String finalHost = host;
            DNSUtil.getAddrsByName(host, new DNSUtil.DNSCallback() {
                @Override
                public void onResult(String dns) {
                    if (isRelease) {
                        return;
                    }
                    LogUtil.i(TAG + "-->" + "Host:" + finalHost);
                    LogUtil.i(TAG + "-->" + "Url:" + url);
                    LogUtil.i(TAG + "-->" + "Dns:" + dns);
                    // Replace the host name with the resolved IP address
                    if (!TextUtils.isEmpty(finalHost) && !TextUtils.isEmpty(dns)) {
                        result[0] = url.replaceFirst(finalHost.trim(), dns.trim());
                    }
                    LogUtil.i(TAG + "-->" + "result:" + result[0]);
                    // The retry starts from the handler's thread. isRelease is checked again here
                    // to cover a release that happens between this post and the run.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isRelease) {
                                return;
                            }
                            if (null != onGetDnsUrlCallback) {
                                onGetDnsUrlCallback.onGetDnsUrl(result[0]);
                            }
                        }
                    });
                }
            });
        } catch (MalformedURLException e1) {
            // For a malformed URL the exception is only printed and the callback never runs, so
            // the failed request's listener receives no call at all.
            e1.printStackTrace();
        }
    }

    /**
     * Returns BuildConfig.SECRET as a new String; it is the last part of the signed text built in
     * getVideoInfo and getConfig.
     */
    public String getAppSecret() {
        StringBuffer sb = new StringBuffer();
        sb.append(BuildConfig.SECRET);
        return sb.toString();
    }

}
