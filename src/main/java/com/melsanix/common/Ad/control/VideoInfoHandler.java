/*
 * Receives service-authorization and configuration responses as a single shared instance, turns
 * them into a media model plus log and DNS settings, and reports results through listeners stored
 * by init. A successful service response optionally creates ads, then builds the language track
 * list, which sets languageType and cdnType. It then builds the bit stream list, which sets
 * btPostion, and notifies the track, bit stream and header/tail listeners in that order.
 * getVideoUrl later reads languageType and btPostion to pick a play URL, optionally rewriting its
 * host through HTTP DNS before handing it back. Listener and handler calls are null-checked, so
 * without init those notifications are simply skipped.
 */
package com.melsanix.common.Ad.control;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melsanix.common.Ad.Listener.OnAuthorizeResultListener;
import com.melsanix.common.Ad.Listener.OnBitStreamInfoListener;
import com.melsanix.common.Ad.Listener.OnErronListener;
import com.melsanix.common.Ad.Listener.OnHeaderTailerInfoListener;
import com.melsanix.common.Ad.Listener.OnTrackInfoListener;
import com.melsanix.common.Ad.Model.BitStream;
import com.melsanix.common.Ad.Model.ConfigModel;
import com.melsanix.common.Ad.Model.SDKMediaModel;
import com.melsanix.common.Ad.Model.SdkInitModel;
import com.melsanix.common.Ad.Model.TrackInfoModel;
import com.melsanix.common.Ad.Model.TrackVideoModel;
import com.melsanix.common.Ad.Model.VideoModel;
import com.melsanix.common.Ad.VideoUrlFetcher;
import com.melsanix.common.Ad.adfactory.AdFactory;
import com.melsanix.common.Ad.utils.NumberUtil;
import com.melsanix.common.NetWorkManager;
import com.melsanix.common.Util.DNSUtil;
import com.melsanix.common.Util.SPUtils;
import com.melsanix.common.log.MddLogApi;
import com.video.player.SdkPlayerController;
import com.video.player.common.LogUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Input arrives through the OnNetWorkListener callbacks below; the public fields are read and
 * written by other classes as well as by this one.
 */
public class VideoInfoHandler implements NetWorkManager.OnNetWorkListener {

    /**
     * Used as the log prefix in getVideoUrl.
     */
    private static String TAG = VideoInfoHandler.class.getSimpleName();
    /**
     * Private so the holder's instance is the only one.
     */
    private VideoInfoHandler() {
    }

    /**
     * The holder class is initialized only on the first getInstance call, so the instance is
     * created lazily and the JVM's class initialization guarantees it is created once.
     */
    private static class StaticSingletonHolder {
        private static final VideoInfoHandler instance = new VideoInfoHandler();
    }

    public static VideoInfoHandler getInstance() {
        return StaticSingletonHolder.instance;
    }

    private OnErronListener onErronListener;
    private Handler handlerHolder;
    private SdkInitModel sdkInitModel;
    private OnTrackInfoListener onTrackInfoListener;
    private OnBitStreamInfoListener onBitStreamInfoListener;
    private OnHeaderTailerInfoListener onHeaderTailerInfoListener;
    private OnAuthorizeResultListener onAuthorizeResultListener;
    /**
     * Starts at 2 and is overwritten by handleLanguage with the first track's CDN type whenever at
     * least one track exists.
     */
    private int cdnType = 2;
    /**
     * Language id compared with each track's parsed languageType; getPlayInfoListByLanguageType
     * may replace it with the first track's language when no track matches.
     */
    public int languageType = 0;
    /**
     * Holds a bit stream id taken from getVideoBiteId, not a list index, and is passed to
     * VideoUrlFetcher as a string.
     */
    public int btPostion = 0;
    /**
     * Replaced as a whole by handleBitStream rather than cleared and refilled.
     */
    public List<BitStream> bitStreamList = new ArrayList<>();
    /**
     * Null until a successful service response is parsed.
     */
    public SDKMediaModel sdkMediaModel;


    /**
     * Overwrites every stored listener and the handler, including with null, and returns the
     * singleton so calls can be chained.
     */
    public VideoInfoHandler init(Handler handlerHolder,
                                 SdkInitModel sdkInitModel,
                                 OnErronListener onErronListener,
                                 OnTrackInfoListener onTrackInfoListener,
                                 OnBitStreamInfoListener onBitStreamInfoListener,
                                 OnHeaderTailerInfoListener onHeaderTailerInfoListener,
                                 OnAuthorizeResultListener onAuthorizeResultListener) {
        this.onErronListener = onErronListener;
        this.handlerHolder = handlerHolder;
        this.sdkInitModel = sdkInitModel;
        this.onTrackInfoListener = onTrackInfoListener;
        this.onBitStreamInfoListener = onBitStreamInfoListener;
        this.onHeaderTailerInfoListener = onHeaderTailerInfoListener;
        this.onAuthorizeResultListener = onAuthorizeResultListener;

        return StaticSingletonHolder.instance;
    }

    public void setCdnType(int cdnType) {
        this.cdnType = cdnType;
    }

    public int getCdnType() {
        return cdnType;
    }

    @Override
    public void onGetServiceSuccess(JSONObject jsonObject) {
        // Only the exact string "0" counts as success; a missing err_code gives null, which fails
        // the equals check and takes the error branch.
        if ("0".equals(jsonObject.getString("err_code"))) {

            // If parsing yields null, no listener is notified at all.
            this.sdkMediaModel = JSON.parseObject(jsonObject.getString("data"), SDKMediaModel.class);
            if (this.sdkMediaModel != null) {
                // Once useHttpDns is 1 it stays 1; otherwise each response replaces it with the
                // model's HTTP DNS flag.
                if (DNSUtil.useHttpDns != 1){
                    DNSUtil.useHttpDns = sdkMediaModel.getOpenHttpDns();
                }
                // An empty or missing video list is reported as 20002 to both the dot log and the
                // error listener, and the authorization listener is not called.
                if (isNoData()) {
                    dotSdkError("onGetServiceSuccess()", 1, 20002, "No have Data,"+"服务产品不存在"+":" + this.sdkMediaModel.toString());
                    callSdkError(20002, "No have Data,"+"服务产品不存在");
                } else {
                    // Success is reported before tracks and bit streams are processed, so this
                    // listener hears of it before the track and bit stream listeners do.
                    if (this.onAuthorizeResultListener!=null){
                        this.onAuthorizeResultListener.onAuthorizeResult(0, "successful authentication");
                    }
                    LogUtil.i("sdkMediaModel" + this.sdkMediaModel.toString());


                    // Both branches run initData(1); only non-VIP users get ads created from the
                    // model's ad list first.
                    if (isVip()) {
                        LogUtil.i("onGetServiceSuccess: IsVip()" + this.sdkMediaModel);
                        /*处理语言和数据信息*/
                        initData(1);
                    } else {
                        AdFactory.createAd(this.sdkMediaModel.getAdList());
                        this.initData(1);

                    }
                    // Called last, after the track, bit stream and header/tail listeners have
                    // already been notified through initData.
                    if (onGetServiceResultLisener != null) {
                        onGetServiceResultLisener.onGetServiceSucceed(jsonObject, sdkMediaModel);
                    }
                }
            }

        } else {
            // err_code is converted to an int by NumberUtil for the authorization and dot calls,
            // while the error listener receives the raw string.
            if (this.onAuthorizeResultListener!=null&&jsonObject!=null){
                this.onAuthorizeResultListener.onAuthorizeResult(NumberUtil.toInt(jsonObject.getString("err_code")),jsonObject.getString("err_msg"));
            }
            dotSdkError("onGetServiceSuccess()", 2, NumberUtil.toInt(jsonObject.getString("err_code")), "获取播放链接" + "服务端请求错误:" + jsonObject.getString("err_msg"));
            callSdkError(jsonObject.getString("err_code"), jsonObject.getString("err_msg"));
        }
    }
    /**
     * Receives the play URL, possibly with its host replaced by an HTTP DNS address.
     */
    public interface OnGetVideoUrlCallback{
        void onGetVideoUrl(String url);
    }
    /**
     * The URL sits in a one-element array so the anonymous DNS callback can replace it; it is
     * chosen from the current btPostion within the play list for languageType.
     */
    public void getVideoUrl(OnGetVideoUrlCallback onGetVideoUrlCallback){
        final String[] result = {VideoUrlFetcher.getVideoUrlByBitsteamId(String.valueOf(btPostion), getPlayInfoListByLanguageType(languageType))};
        // With HTTP DNS off, the callback runs at once on the caller's thread with the unchanged
        // URL, and lastVideoUrl is not updated on that path.
        if (DNSUtil.isUseHttpDns()){
            try {
                // new URL throws for a null or malformed URL, which sends control to the catch
                // block below; the host is also stored in SdkPlayerController.originHost.
                final String  host = new URL(result[0]).getHost();
                SdkPlayerController.originHost = host;
                DNSUtil.getAddrsByName(host, new DNSUtil.DNSCallback() {
                    @Override
                    public void onResult(String response) {
                        LogUtil.i(TAG+"-->" + "Host:" + host);
                        LogUtil.i(TAG+"-->" + "Url:" + result[0] );
                        LogUtil.i(TAG+"-->" +"Dns:"+response);
                        if (!TextUtils.isEmpty(host)&&!TextUtils.isEmpty(response)){
                            result[0] = result[0].replaceFirst(host,response.trim()+"/"+host);
                        }
                        // Without a handler, the URL is delivered on the DNS callback's thread.
                        if (handlerHolder!=null){
                            // The rewritten URL is delivered on the handler's thread, and
                            // lastVideoUrl is updated with it.
                            handlerHolder.post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.i(TAG+"-->"+"HTTPSDns result:"+result[0]);
                                    VideoUrlFetcher.lastVideoUrl = result[0];
                                    if (onGetVideoUrlCallback!=null){
                                        onGetVideoUrlCallback.onGetVideoUrl(result[0]);
                                    }
                                }
                            });

                        } else {
                            VideoUrlFetcher.lastVideoUrl = result[0];
                            if (onGetVideoUrlCallback!=null){
                                onGetVideoUrlCallback.onGetVideoUrl(result[0]);
                            }
                        }


                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                if (onGetVideoUrlCallback!=null){
                    onGetVideoUrlCallback.onGetVideoUrl(result[0]);
                }
            }
        }else {
            if (onGetVideoUrlCallback!=null){
                onGetVideoUrlCallback.onGetVideoUrl(result[0]);
            }
        }
    }

    /**
     * Notified once per successful, non-empty service response with both the raw JSON and the
     * parsed model.
     */
    public interface OnGetServiceResultLisener {
        void onGetServiceSucceed(JSONObject jsonObject, SDKMediaModel sdkMediaModel);
    }

    private OnGetServiceResultLisener onGetServiceResultLisener;

    public void setOnGetServiceResultLisener(OnGetServiceResultLisener onGetServiceResultLisener) {
        this.onGetServiceResultLisener = onGetServiceResultLisener;
    }



    /**
     * Only 1 is passed here; 0 would skip everything. handleLanguage must run before
     * handleBitStream because it sets the languageType that the bit stream list is built from.
     */
    private void initData(int requestType) {
        if (requestType != 0) {
            handleLanguage();
            handleBitStream();
            LogUtil.i("current_playing_stream_id: btPostion :  "+  btPostion);
            LogUtil.i("current_language  :  "+  languageType);
            LogUtil.i("current_playing_stream URL : "+ VideoUrlFetcher.getVideoUrlByBitsteamId(String.valueOf(btPostion), getPlayInfoListByLanguageType(languageType)));
        }

    }

    /**
     * With two or more tracks, only the first two are turned into track entries.
     */
    private void handleLanguage() {

        if (sdkMediaModel == null) {
            LogUtil.i("handleLanguage: sdkMediaModel== null :  btPostion" + btPostion);
            return;
        }

        if (sdkMediaModel.getVideoInfoList() == null) {
            LogUtil.i("handleLanguage: sdkMediaModel.getVideoInfoList()== null :  btPostion" + btPostion);
            return;
        }

        if (sdkMediaModel.getVideoInfoList().size() >= 2 && sdkMediaModel.getVideoInfoList() != null) {
            // Labels follow position, not the second track's own language: a first track of "0"
            // makes the order Cantonese then Mandarin, and anything else gives Mandarin then
            // Cantonese. languageType is not changed in this two-track case.
            if ("0".equals(sdkMediaModel.getVideoInfoList().get(0).getLanguageType())) {
                List<TrackInfoModel> trackInfoList = new ArrayList<>();
                TrackInfoModel model1 = new TrackInfoModel();
                TrackVideoModel   videoModel1 = sdkMediaModel.getVideoInfoList().get(0);
                model1.setTrackInfoId(videoModel1.getLanguageType());
                model1.setTrackInfoName("粤语");
                trackInfoList.add(model1);

                /*粤语播放的 是 哪个 CDN类型*/
                cdnType = videoModel1.getCdnType();
                LogUtil.i("handleLanguage:cdnType:"+cdnType);

                TrackInfoModel model2 = new TrackInfoModel();
                model2.setTrackInfoId(sdkMediaModel.getVideoInfoList().get(1).getLanguageType());
                model2.setTrackInfoName("国语");

                trackInfoList.add(model2);
                sdkMediaModel.setTrackInfoModel(trackInfoList);
                if (onTrackInfoListener!=null){
                    onTrackInfoListener.onTrackInfoList(sdkMediaModel.getTrackInfoModel());
                }
            } else {
                List<TrackInfoModel> trackInfoList = new ArrayList<>();
                TrackInfoModel model1 = new TrackInfoModel();
                TrackVideoModel videoModel1 = sdkMediaModel.getVideoInfoList().get(0);
                model1.setTrackInfoId(videoModel1.getLanguageType());
                model1.setTrackInfoName("国语");
                trackInfoList.add(model1);
                cdnType = videoModel1.getCdnType();
                LogUtil.i("handleLanguage:cdnType:"+cdnType);

                TrackInfoModel model2 = new TrackInfoModel();
                model2.setTrackInfoId(sdkMediaModel.getVideoInfoList().get(1).getLanguageType());
                model2.setTrackInfoName( "粤语");

                trackInfoList.add(model2);

                sdkMediaModel.setTrackInfoModel(trackInfoList);
                if (onTrackInfoListener!=null){
                    onTrackInfoListener.onTrackInfoList(sdkMediaModel.getTrackInfoModel());
                }
            }
        } else {
            // With a single track, languageType is taken from it, and the label is Mandarin for 1
            // and Cantonese for any other value.
            if (sdkMediaModel.getVideoInfoList() != null && sdkMediaModel.getVideoInfoList().size() == 1) {
                List<TrackInfoModel> trackInfoList = new ArrayList<>();
                TrackInfoModel trackInfoModel = new TrackInfoModel();
                TrackVideoModel   videoModel3 = sdkMediaModel.getVideoInfoList().get(0);

                 cdnType = videoModel3.getCdnType();
                LogUtil.i("handleLanguage:cdnType:"+cdnType);

                videoModel3.getPlayInfoList();

                languageType = NumberUtil.toInt(videoModel3.getLanguageType());
                trackInfoModel.setTrackInfoId(sdkMediaModel.getVideoInfoList().get(0).getLanguageType());
                trackInfoModel.setTrackInfoName(languageType==1?"国语":"粤语");
                trackInfoList.add(trackInfoModel);
                sdkMediaModel.setTrackInfoModel(trackInfoList);
                if (onTrackInfoListener!=null){
                    onTrackInfoListener.onTrackInfoList(trackInfoList);
                }
            } else {
                // No tracks: languageType resets to 0 and the listener receives a null track list.
                languageType = 0;
                sdkMediaModel.setTrackInfoModel(null);
                if (onTrackInfoListener!=null){
                    onTrackInfoListener.onTrackInfoList(null);
                }
            }
        }
    }


    /**
     * Each call to getPlayInfoListByLanguageType builds a fresh list and may rewrite languageType
     * through its fallback, so every lookup here ends up on the same resolved language.
     */
    private List<BitStream> handleBitStream() {
        List<BitStream> bitStreamList = new ArrayList<>();

        // With exactly one stream, it is selected unconditionally and any previous btPostion is
        // discarded.
        if (getPlayInfoListByLanguageType(languageType).size() == 1) {

            btPostion = NumberUtil.toInt(getPlayInfoListByLanguageType(languageType).get(0).getVideoBiteId());

            BitStream bitStream1 = new BitStream();
            bitStream1.setBitStreamId(getPlayInfoListByLanguageType(languageType).get(0).getVideoBiteId());
            bitStream1.setBitStreamName(getPlayInfoListByLanguageType(languageType).get(0).getVoideBiteName());
            bitStreamList.add(bitStream1);
            this.bitStreamList = bitStreamList;
            if (onBitStreamInfoListener!=null){
                onBitStreamInfoListener.onBitStreamListUpdate(bitStreamList);
                onBitStreamInfoListener.onBitStreamSelected(NumberUtil.toInt(bitStreamList.get(0).getBitStreamId()));
            }
        } else {
            // Zero or several streams take this branch; with zero, the loop adds nothing.
            for (int i = 0; i < getPlayInfoListByLanguageType(languageType).size(); i++) {
                BitStream bitStream1 = new BitStream();
                bitStream1.setBitStreamId(getPlayInfoListByLanguageType(languageType).get(i).getVideoBiteId());
                bitStream1.setBitStreamName(getPlayInfoListByLanguageType(languageType).get(i).getVoideBiteName());
                bitStreamList.add(bitStream1);
            }
            this.bitStreamList = bitStreamList;
            // With several streams, setBtPosition keeps the earlier choice when
            // getSwitchBitStreamId can match it.
            setBtPosition(this.bitStreamList);
            if (onBitStreamInfoListener!=null){
                onBitStreamInfoListener.onBitStreamListUpdate(bitStreamList);
                // The selected id is looked up again from the new btPostion rather than read from
                // btPostion directly.
                onBitStreamInfoListener.onBitStreamSelected(NumberUtil.toInt(VideoUrlFetcher.getSwitchBitStreamId(String.valueOf(btPostion), bitStreamList)));
            }
        }
        // Header and tail times are reported after every bit stream update, from the same model.
        if (onHeaderTailerInfoListener!=null){
            onHeaderTailerInfoListener.onHeaderTailerInfoReady(sdkMediaModel.getVideoHeaderTime(),sdkMediaModel.getVideoTailerTime());
        }
        return bitStreamList;

    }

    private void setBtPosition(List<BitStream> bitStreamList) {

        // The previous btPostion is passed in so the earlier selection can carry over. -1 falls
        // back to the first entry when the list has one.
        btPostion = NumberUtil.toInt(VideoUrlFetcher.getSwitchBitStreamId(String.valueOf(btPostion), bitStreamList));
        if (btPostion == -1 && !bitStreamList.isEmpty()) {
            btPostion = NumberUtil.toInt(bitStreamList.get(0).getBitStreamId());
        }
        LogUtil.i("current btPostion:", btPostion + "");

    }

    /**
     * Concatenates the play lists of every track whose parsed language equals the argument; for
     * example, with tracks "0" and "1", a request for 1 returns the second track's list. The
     * result is an empty list, never null, when there is no model or no tracks.
     */
    public List<VideoModel> getPlayInfoListByLanguageType(int languageType) {
        List<VideoModel> videoModelList = new ArrayList<>();
        if (sdkMediaModel != null && sdkMediaModel.getVideoInfoList() != null && sdkMediaModel.getVideoInfoList().size() > 0) {
            List<TrackVideoModel> trackVideoModelList = sdkMediaModel.getVideoInfoList();
            for (TrackVideoModel trackVideoModel : trackVideoModelList) {
                if (NumberUtil.toInt(trackVideoModel.getLanguageType()) == languageType) {
                    videoModelList.addAll(trackVideoModel.getPlayInfoList());
                }
            }
            // Fall back to the first track when the requested language is not available
            if (videoModelList.isEmpty()) {
                // For example, a request for 2 with tracks "0" and "1" sets the field languageType
                // to 0 and returns the first track's list; this side effect happens even when only
                // the return value was wanted.
                this.languageType = NumberUtil.toInt(trackVideoModelList.get(0).getLanguageType());
                videoModelList.addAll(trackVideoModelList.get(0).getPlayInfoList());
            }

        }
        return videoModelList;
    }


    /*判断是否是付费用户*/
    public boolean isVip() {
        // Only the string "1" counts as VIP; a null or any other value counts as non-VIP.
        if (sdkMediaModel == null) return false;
        return "1".equals(sdkMediaModel.getIsVip()) ? true : false;
    }

    /*判断没有数据播放源*/
    private boolean isNoData() {
        // Assumes sdkMediaModel is non-null; the only caller checks that first.
        return sdkMediaModel.getVideoInfoList() == null || sdkMediaModel.getVideoInfoList().size() == 0 ? true : false;
    }


    /**
     * Nothing is logged until init has supplied an SdkInitModel; the video and account ids are
     * appended to every message.
     */
    private void dotSdkError(String from, int errorCode, int detailCode, String msg) {
        if (sdkInitModel!=null){
            DotController.getInstance().dotSdkError(from, errorCode, detailCode, msg+",VideoId:"+sdkInitModel.getVideo_id()+",Account_id:"+sdkInitModel.getAccount_id());
        }
    }

    /**
     * Converts the numeric code to a string and delegates to the String overload.
     */
    private void callSdkError(int errorCode, String errorMsg) {
        if (onErronListener != null) {
            callSdkError(String.valueOf(errorCode), errorMsg);
        }
    }

    private void callSdkError(String errorCode, String errorMsg) {
        if (onErronListener != null) {
            onErronListener.sdkErron(errorCode, errorMsg);
        }
    }

    /**
     * Always uses code 20001; the authorization listener and dot log get the throwable's message,
     * while the error listener gets the fixed text "network error".
     */
    @Override
    public void onGetServiceError(Throwable error) {
        if (this.onAuthorizeResultListener!=null){
            this.onAuthorizeResultListener.onAuthorizeResult(20001,error.getMessage());
        }

        dotSdkError("onGetServiceError", 2, 20001, error.getMessage());
        callSdkError(20001, "network error");
    }

    @Override
    public void onGetConfigSuccess(JSONObject response) {
        // A null parse result leaves every log and DNS setting untouched.
        ConfigModel configModel = JSON.parseObject(response.getString("data"), ConfigModel.class);
        if (configModel != null) {
            LogUtil.i("get configuration successful:" + response.toString());
            initLogConfig(configModel);
        }
    }

    private void initLogConfig(ConfigModel configModel) {

        // Zero means "not provided", so the current MddLogApi limits are kept.
        if (configModel.getLogUploadCountLimit() != 0) {
            MddLogApi.UPLOAD_COUNT_LIMIT = configModel.getLogUploadCountLimit();
        }
        if (configModel.getLogUploadTimeLimit() != 0) {
            // The limit is given in minutes and stored in milliseconds, so 5 becomes 300000.
            MddLogApi.READ_COUNT_WAIT_TIME = configModel.getLogUploadTimeLimit()*60*1000;
        }

        // The flag is both applied to MddLogApi and persisted through SPUtils; only the value 1
        // turns it on.
        if (configModel.getIsLogUploadOpen() == 1) {
            MddLogApi.isOpen = true;
            SPUtils.putBoolean("logIsOpen",true);

            if (handlerHolder!=null){
                // Message that triggers the log upload
                handlerHolder.sendEmptyMessage(516);
            }

        } else {
            SPUtils.putBoolean("logIsOpen",false);
            MddLogApi.isOpen = false;
        }

        // Sets DNSUtil.ISOP and persists it, separately from DNSUtil.useHttpDns, which
        // onGetServiceSuccess sets.
        if (configModel.getOpenHttpDns() == 1){
            DNSUtil.ISOP = true;
            SPUtils.putBoolean(DNSUtil.IS_OP,true);
        }else {
            DNSUtil.ISOP = false;
            SPUtils.putBoolean(DNSUtil.IS_OP,false);
        }
    }

    @Override
    public void onGetConfigError(Throwable error) {
        // A config failure is only dotted; no listener is told.
        dotSdkError("onGetConfigError", 2, 20001, error.getMessage());
    }

    /**
     * Reads the static field that getVideoUrl updates only after an HTTP DNS lookup completes.
     */
    public String getLastUrl(){
        return VideoUrlFetcher.lastVideoUrl;
    }


}
