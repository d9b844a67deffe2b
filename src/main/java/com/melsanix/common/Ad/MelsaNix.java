/*
 * Holds the SDK's process-wide state as a lazily created singleton. initSdk stores the app
 * parameters, createPlayView builds the single playback view, and start merges both with
 * per-episode data into an SdkInitModel that it hands to the view's next method. UpdateAccountId
 * edits the stored parameters, so it changes the account used by later start calls. Errors go out
 * as numeric string codes through the view's onErronListener. release tears down the view and
 * drops the singleton, so the next getInstance builds a fresh one.
 */
package com.melsanix.common.Ad;

import android.content.Context;
import android.text.TextUtils;

import com.melsanix.common.Ad.Listener.OnInitializedListener;
import com.melsanix.common.Ad.Model.ParameterModel;
import com.melsanix.common.Ad.Model.SdkInitModel;
import com.melsanix.common.Ad.Model.SdkStartModel;

public class MelsaNix {

    /**
     * Marked volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile MelsaNix instance = null;

    private MelsaNixView melsaNixView;

    private ParameterModel parameterModel;

    private SdkInitModel sdkInitModel;

    private MelsaNix(){

    }

    //更新账号id
    public void UpdateAccountId(String account_id){
        if(TextUtils.isEmpty(account_id)){
            return;
        }
        if (parameterModel != null) {
            parameterModel.setAccount_id(account_id);
        } else {
            // Without a view from createPlayView nothing is reported. Calling before
            // initSdk reports code 20212.
            if(melsaNixView != null && melsaNixView.onErronListener != null){
                melsaNixView.onErronListener.sdkErron(String.valueOf(20212), "account is empty");
            }
        }
    }

    public static MelsaNix getInstance(){
        if (instance == null){
            synchronized (MelsaNix.class){
                if (instance == null){
                    instance = new MelsaNix();
                }
            }
        }
        return instance;
    }

    /**
     * 创建播放视图
     * */
    public MelsaNixView createPlayView(Context context) {
        // The view is built once; later calls return that same view and ignore the context passed
        // in.
        if(melsaNixView ==null){
            melsaNixView = new MelsaNixView(context);
        }
        return melsaNixView;
    }

    /**
     * 初始化sdk
     * */
    public void initSdk(ParameterModel parameterModel, OnInitializedListener onInitializedListener){
        // Stored even when no listener is given or the app id is empty, so start can use it
        // afterwards. Only the listener branch reads parameterModel here, so it must be non-null
        // when a listener is passed.
        this.parameterModel=parameterModel;
        if(onInitializedListener !=null){
            if(!TextUtils.isEmpty(parameterModel.getApp_id())){
                onInitializedListener.onSuccess();
            }else{
                onInitializedListener.onFailed("initialization failed please check the parameters");
            }
        }
    }

    /**
     * 创建播放器准备资源
     * */
    public void start(SdkStartModel sdkStartModel) {
        // Both episodeNo and video_id are required, otherwise code 20002 is reported. initSdk and
        // createPlayView must have run first, because both parameterModel and melsaNixView are
        // dereferenced.
        if(!TextUtils.isEmpty(sdkStartModel.getEpisodeNo()) && !TextUtils.isEmpty(sdkStartModel.getVideo_id())){
            sdkInitModel = new SdkInitModel();
            sdkInitModel.setEpisodeNo(sdkStartModel.getEpisodeNo());
            sdkInitModel.setVideo_id(sdkStartModel.getVideo_id());
            sdkInitModel.setApp_secret(parameterModel.getApp_secret());
            sdkInitModel.setApp_id(parameterModel.getApp_id());
            sdkInitModel.setAccount_id(parameterModel.getAccount_id());
            // An account id given for this start overrides the one from initSdk or
            // UpdateAccountId, without changing the stored parameters.
            if(!TextUtils.isEmpty(sdkStartModel.getAccount_id())){
                sdkInitModel.setAccount_id(sdkStartModel.getAccount_id());
            }
            sdkInitModel.setBitStreamId(sdkStartModel.getBitStreamId());
            sdkInitModel.setProgress(sdkStartModel.getProgress());
            sdkInitModel.setSupportTryWatch(sdkStartModel.getSupportTryWatch());
            //seekTo 的等待时间
            sdkInitModel.setSeekToDelayTims(sdkStartModel.getSeekToDelayTims());
            //seekComplete 的等待时间
            sdkInitModel.setSeekCompleteDelayTims(sdkStartModel.getSeekCompleteDelayTims());
            sdkInitModel.setLanguage(sdkStartModel.getLanguage());
            melsaNixView.next(sdkInitModel);
        }else{
            if(melsaNixView.onErronListener != null){
               melsaNixView.onErronListener.sdkErron(String.valueOf(20002), "please check the broadcast parameters");
            }
        }
    }

    /**
     * 释放所有资源
     * */
    public void release() {
        if(melsaNixView != null){
            melsaNixView.release();
            // The singleton is cleared only when a view exists. A fresh getInstance then starts
            // with no view and no parameters, so createPlayView and initSdk must run again.
            instance =null;
        }
    }
}
